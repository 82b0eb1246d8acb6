/*
 * Prepares a picture for upload. It decodes the file named by the PATH extra at reduced size and
 * lets the user rotate it in 90-degree steps. On confirm it writes a new JPEG and returns that
 * path under the same PATH key with RESULT_OK. A missing path or an undecodable file ends the
 * screen at once with RESULT_CANCELED. mBitmap is replaced on each rotation, and it is what save()
 * writes.
 */
package com.telvotia.fippedclassroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.telvotia.malafippedclassroom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发图前整理图片：缩小到适合上传的大小，可左右旋转。
 * extra "PATH" 为原图路径；确定后返回 RESULT_OK，"PATH" 为新写出的图片
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	public static final String PATH = "PATH";
	private static final int MAX_SIDE = 1024;
	private ImageView mImageView;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		mImageView = (ImageView) findViewById(R.id.crop_image);
		String path = getIntent().getStringExtra(PATH);
		// decode is skipped for an empty path. Either way, a null bitmap falls into the cancel
		// branch below.
		mBitmap = TextUtils.isEmpty(path) ? null : decode(path);
		if (mBitmap == null) {
			Toast.makeText(this, "未在存储卡中找到这个文件", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mImageView.setImageBitmap(mBitmap);
		((Button) findViewById(R.id.okBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.cancelBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.rotateLeft)).setOnClickListener(this);
		((Button) findViewById(R.id.rotateRight)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotateLeft:
			rotate(-90);
			break;
		case R.id.rotateRight:
			rotate(90);
			break;
		case R.id.okBtn:
			String saved = save();
			// A failed save keeps the screen open so the user can try again or cancel.
			if (saved == null) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra(PATH, saved));
			finish();
			break;
		case R.id.cancelBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	private void rotate(float degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Each turn creates a new bitmap, with width and height swapped for ±90 degrees;
		// filter=true smooths the result. Four right turns bring the picture back to its starting
		// orientation.
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
		mImageView.setImageBitmap(mBitmap);
	}

	/** 写到图片目录(没有存储卡时写到应用缓存目录)，返回路径 */
	private String save() {
		String dir = AbFileUtil.getFullImageDownPathDir();
		File folder = TextUtils.isEmpty(dir) ? getCacheDir() : new File(dir);
		folder.mkdirs();
		// The current millisecond time gives each save a new file name.
		File out = new File(folder, "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(out);
			// Uses JPEG quality 90 of 100. The stream is closed in finally whether compress
			// succeeds or an IOException is thrown.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			return out.getPath();
		} catch (IOException e) {
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Reads only the image bounds first, then doubles the sample size until both sides fit within
	 * MAX_SIDE. For a 3000x2000 image, 3000/1 and 3000/2=1500 both exceed 1024, but 3000/4=750
	 * does not. The sample is therefore 4, and the bitmap decodes at about 750x500. If the bounds
	 * cannot be read, the loop does not run and the second decode returns null.
	 */
	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
