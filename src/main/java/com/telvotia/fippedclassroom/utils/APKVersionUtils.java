/*
 * Handles in-app updates. It asks the version endpoint for the latest version string, compares it
 * with the installed versionName and, when the two differ, asks the user whether to update. If the
 * user accepts, it downloads the APK named after that version to external storage with a progress
 * dialog, checks that the file has this app's package name and identical signatures, and only then
 * opens the system installer; a file that fails the check is deleted. Every network, dialog and
 * install step reads the context field, and the shared versionName field holds the last version
 * read from the server.
 */
package com.telvotia.fippedclassroom.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.telvotia.fippedclassroom.FLApplication;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class APKVersionUtils implements Serializable {

    private static final long serialVersionUID = -3049598117376700511L;

    protected static final String TAG = "APKVersionUtils";
    public static final String UPDATE_VERSION_URL = "http://api.classroom.example/upload/resources/app_";
    public Context context;

    /**
     * Overwritten by each successful version response; the prompt receives its own copy as a
     * parameter.
     */
    String versionName = null;

    /**
     * Holds the last prompt builder for getBuilder; it is null until a prompt is shown and again
     * after closeAlertDialog.
     */
    AlertDialog.Builder builder;

    public String getCurrentVersionName(Context context){
        // Returns null when the package lookup fails; the callers then treat any server version as
        // new, because equals(null) is false.
        String versionName = null;
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    private void download(String url) {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(context);
        pd.setTitle("软件正在更新...");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //设置为水平样式
        pd.show();
        final String name;
        FinalHttp fhttp = new FinalHttp();
        // The name keeps its leading slash, so ".../app_1.2.apk" yields "/app_1.2.apk", which can
        // be appended directly to the storage directory path.
        name = url.substring(url.lastIndexOf("/"), url.length());
        String target = null;
        // 判断SD卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // Saves at the root of external storage; when storage is not mounted, target stays
            // null and that null is what the download receives.
            target = Environment.getExternalStorageDirectory() + name;
        }
        AjaxCallBack<File> ajaxcallBack = new AjaxCallBack<File>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                // Byte counts are cast to int for the dialog, so sizes above Integer.MAX_VALUE
                // wrap around.
                pd.setMax((int) count);
                pd.setProgress((int) current);

            }

            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                pd.dismiss();
                // Anything that fails the package and signature check is deleted and never reaches
                // the installer.
                if (!isSignedLikeThisApp(t)) {
                    if (t != null) {
                        t.delete();
                    }
                    return;
                }
                installNewAPK(t, context);
            }
        };
        fhttp.download(url, target, ajaxcallBack);
    }

    private boolean isSignedLikeThisApp(File apk) {
        // A missing download is rejected before the package manager is asked to parse it.
        if (apk == null || !apk.exists()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // Rejects archives the package manager cannot parse, archives without signatures and
        // archives whose package name differs from this app's, so only a build of this same app
        // can pass.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // True only when both signature arrays match element by element in the same order; a
            // build that has the right package name but a different signature still fails.
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装新版
     */
    public void installNewAPK(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // ACTION_VIEW with the package-archive MIME type hands the file Uri to the system package
        // installer; this method does not wait for the installation to finish.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public APKVersionUtils(Context context) {
        super();
        // Only this constructor sets context; the five-argument constructor below stores nothing.
        this.context = context;

    }

    public APKVersionUtils(String versionName, String versionCode, String versionInfo, String versionSize,
            String versionUrl) {
    }


    /**
     * 检查更新
     */
    public void checkUpdateVersion() {

        String URL = "https://api.classroom.example/client/getClientVersion.action?";
        AbHttpUtil httpUtil = AbHttpUtil.getInstance(context);

        AbRequestParams params = new AbRequestParams();
        params.put("client", "android");
        String cookie = FLApplication.dbsp.getString("cookie");
        // Attaches the string saved under "cookie", so the request carries the stored session
        // cookies; when that string is null, no Cookie header is sent.
        if (cookie != null)
            params.putHeader("Cookie", cookie);

        httpUtil.get(URL, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.d(TAG, content);
                JSONObject json;
                try {
                    json = new JSONObject(content);
                    versionName = json.getString("version");
                    // Any difference counts as an update, including a server version that is older
                    // than the installed one, because the strings are only tested for equality;
                    // e.g. "1.2" against an installed "1.3" still shows the prompt.
                    if (!versionName.equals(getCurrentVersionName(context))) {
                        showAlertDialogUpdateVersion(versionName);
                    }

                } catch (JSONException e) {
                    // A body that cannot be parsed, or one without a "version" key, ends the check
                    // silently, with no prompt.
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                super.onFailure(statusCode, content, error);
                Log.d("VERSION:", error.getMessage());

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

        });
    }

    /**
     * 手动检测更新
     */
    public void checkUpdate() {

        String URL = "https://api.classroom.example/client/getClientVersion.action?";
        AbHttpUtil httpUtil = AbHttpUtil.getInstance(context);

        AbRequestParams params = new AbRequestParams();
        params.put("client", "android");
        String cookie = FLApplication.dbsp.getString("cookie");
        if (cookie != null)
            params.putHeader("Cookie", cookie);

        httpUtil.get(URL, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                System.out.println(content + "------version name--------");
                JSONObject json;
                try {
                    json = new JSONObject(content);
                    versionName = json.getString("version");
                    if (!versionName.equals(getCurrentVersionName(context))) {
                        showAlertDialogUpdateVersion(versionName);
                    } else {
                        // Only this manual path tells the user when no update exists;
                        // checkUpdateVersion stays silent in that case.
                        Toast.makeText(context, "您已经是最新版本", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                super.onFailure(statusCode, content, error);
                Log.d("VERSION:", error.getMessage());

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });


    }

    public void showAlertDialogUpdateVersion(final String versionName){
        // 版本与本地版本不同，提示是否更新
        builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新");
        builder.setMessage("发现新版本！版本：" + versionName);
        builder.setNegativeButton("下次再说",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        builder.setPositiveButton("现在升级",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("VERSIONURL", UPDATE_VERSION_URL + versionName + ".apk");
                        // The download URL is rebuilt from the version that was prompted, e.g.
                        // "1.2" gives UPDATE_VERSION_URL + "1.2.apk".
                        download(UPDATE_VERSION_URL + versionName + ".apk");

                    }

                });
        builder.show();
    }

    public void closeAlertDialog(){
        if(builder != null){
            // Only drops the reference: a dialog already shown from this builder stays open, and
            // getBuilder returns null from then on.
            builder = null;
        }
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

}
