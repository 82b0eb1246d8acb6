/*
 * Shows remote pictures at full size, either in a dialog or in ShowBigImage depending on whether a
 * cached copy already exists locally. Downloads images into a cache directory under names built
 * from an MD5 of the URL, and decodes image files downsampled to fit a target size. Every helper
 * is static and keeps no state between calls.
 */
package com.telvotia.fippedclassroom.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ab.bitmap.AbImageDownloader;
import com.easemob.util.PathUtil;
import com.telvotia.fippedclassroom.activity.ShowBigImage;
import com.telvotia.malafippedclassroom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtil {

    /**
     * 展示大图
     *
     * @param url
     * @param mInflater
     * @param context
     */
    public static void showPic(String url, LayoutInflater mInflater,
                               Context context) {

        final View imgEntryView = mInflater.inflate(R.layout.dialog_photo_entry,
                null);

        AlertDialog dialog = new AlertDialog.Builder(context).create();

        ImageView img = (ImageView) imgEntryView.findViewById(R.id.large_image);
        // Index 0 is passed to setWidth and index 1 to setHeight, so the downloader targets the
        // full screen size.
        int[] screenWH = WindowsUtil.getScreenWH(context);
        // 初始化下载器
        AbImageDownloader mAbImageDownloader = new AbImageDownloader(context);
        mAbImageDownloader.setWidth(screenWH[0]);
        mAbImageDownloader.setHeight(screenWH[1]);
        // 设置图片的类型
        mAbImageDownloader.setType(AbImageDownloader.ORIGINALIMG);
        // 设置进度条
        mAbImageDownloader.setLoadingView(imgEntryView
                .findViewById(R.id.progressBar));

        // The dialog is shown straight after display is called, without waiting for the picture to
        // arrive.
        mAbImageDownloader.display(img, url);

        dialog.setView(imgEntryView); // 自定义dialog
        dialog.show();

    }

    /**
     * 显示大图，本地有缓存时直接使用本地文件
     *
     * @param context
     * @param remoteFilePath
     */
    public static void showBIGimage(Context context, String remoteFilePath, Integer doodle) {
        System.out.println(" PathUtil.getInstance().getImagePath().getAbsolutePath() ---" + PathUtil.getInstance().getImagePath().getAbsolutePath());
        System.out.println(remoteFilePath.substring(remoteFilePath.lastIndexOf("/") + 1) + "-----------------!!!");

        // The cache name joins the two characters before the last slash with the file name, e.g.
        // ".../files/ab/img.jpg" maps to imagePath + "/abimg.jpg"; a path with fewer than two
        // characters before its last slash makes substring throw.
        String localFullSizePath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
                + remoteFilePath.substring(remoteFilePath.lastIndexOf("/") - 2, remoteFilePath.lastIndexOf("/")) + remoteFilePath.substring(remoteFilePath.lastIndexOf("/") + 1);

        Intent intent = new Intent(context, ShowBigImage.class);

        if (doodle != null) {
            // The doodle extra is left out entirely when doodle is null.
            intent.putExtra("doodle", doodle);
        }

        File file = new File(localFullSizePath);
        // A cached file is sent as a file Uri under "uri", otherwise the path is sent under
        // "remotepath"; the activity receives exactly one of the two.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            intent.putExtra("uri", uri);

            System.err.println("here need to check why download everytime");
        } else {
            intent.putExtra("remotepath", remoteFilePath);

        }

        context.startActivity(intent);
    }


    public static File getImageUri(String url, File localFile) {
        // 本地缓存文件
        File imageFile = null;
        // The cache name is the MD5 of the whole URL plus the extension after its last dot, e.g.
        // ".../a/pic.png" gives the hash followed by ".png"; a URL without a dot makes substring
        // throw.
        File tmpFile = new File(localFile, MD5.GetMD5Code(url)
                + url.substring(url.lastIndexOf(".")));
        Log.d("ImageUtil", tmpFile.getAbsolutePath());
        // An existing cache file is returned without any network request.
        if (!tmpFile.exists()) {
            // 下载
            try {
                // This is blocking network I/O on the calling thread, with a five-second connect
                // timeout and no read timeout set here.
                HttpURLConnection conn = (HttpURLConnection) new URL(url)
                        .openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Any status other than 200 returns null without creating the file.
                if (conn.getResponseCode() == 200) {
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    InputStream inputStream = conn.getInputStream();
                    byte[] buff = new byte[1024];
                    int len = -1;
                    while (true) {
                        // The file is returned only after the stream reaches its end and both
                        // streams have been closed.
                        if ((len = inputStream.read(buff)) == -1) {
                            Log.d("ImageUtil", "imagelaodddd");
                            inputStream.close();
                            fos.close();
                            imageFile = tmpFile;
                            break;
                        }
                        fos.write(buff, 0, len);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                imageFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                // A failed transfer deletes the partial file, so the next call downloads it again
                // instead of returning it from the cache.
                tmpFile.delete();
                imageFile = null;
            }
        } else {
            imageFile = tmpFile;
        }
        return imageFile;
    }

    /**
     * 按传入高宽压缩图片的高宽
     *
     * @param imgFile
     * @param screenHeight
     * @param screenWidth
     */
    public static Bitmap getBM(File imgFile, int screenHeight, int screenWidth) {
        int heightRatio = 0;
        int widthRatio = 0;
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

		/* Decode the bitmap metadata */
        bmpFactoryOptions.inJustDecodeBounds = true;
        // This first pass fills only outHeight and outWidth and does not allocate any pixels.
        BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmpFactoryOptions);

        // The ratios round up, e.g. a 4000x1000 image with a height bound of 1280 and a width
        // bound of 720 gives 4 and 2; the larger value, 4, becomes inSampleSize so both sides fit.
        // Note that the height is the second argument and the width the third.
        heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) screenHeight);
        widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) screenWidth);

        Log.v("HEIGHTRATIO", "" + heightRatio);
        Log.v("WIDTHRATIO", "" + widthRatio);

		/* Sample by the larger of the two ratios */
        if (heightRatio > widthRatio) {
            bmpFactoryOptions.inSampleSize = heightRatio;
        } else {

            bmpFactoryOptions.inSampleSize = widthRatio;
        }

		/* Decode the actual bitmap */
        bmpFactoryOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmpFactoryOptions);
    }

}
