/*
 * Downloads an update APK with the system DownloadManager into the public Downloads folder as
 * update.apk, over Wi-Fi only, and then opens the installer. Callers use startDownload, which
 * first deletes an old update.apk, and pass the returned id to listener. When the completion
 * broadcast for that id arrives, the receiver unregisters itself and installs through a
 * FileProvider URI from Android N on, or through the download manager's own URI below that.
 */
package com.aspsine.d8app.mango.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class VersionUpdate {
    public static final String TAG = VersionUpdate.class.getSimpleName();
    private String mApkPath = "update.apk";
    private Context context;
    /**
     * Must name the folder that setDestinationInExternalPublicDir writes to, because
     * apkForAndroidN and checkRemove rebuild the file location from this path.
     */
    String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS;
    DownloadManager downloadManager;
    private long downloadId;
    private BroadcastReceiver broadcastReceiver;

    public VersionUpdate(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    // true if the download manager is enabled
    public boolean canDownloadState() {
        try {
            // Throws IllegalArgumentException when the downloads provider package is absent; the
            // catch below then returns false.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // The default and enabled states pass; only the three disabled states lead to false.
            if (state != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && state != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that isn't an activity.
     */
    public static void startInstall(Context context, Uri uri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    public long startDownload(String url, String title, String description) {
        // Clears the old file so the new download can take the fixed name that apkForAndroidN
        // opens later.
        checkRemove();
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
        // On mobile data the download waits in the queue until Wi-Fi is available.
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mApkPath);
        req.setTitle(title);
        req.setDescription(description);
        req.setMimeType("application/vnd.android.package-archive");
        // Pass this id to listener so the completion receiver acts only on this download.
        downloadId = downloadManager.enqueue(req);
        return downloadId;
    }

    /**
     * Broadcasts for other ids are ignored, and the receiver stays registered until the matching
     * id arrives.
     */
    public void listener(final long Id) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long ID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (ID == Id) {
                    // Unregisters through the outer context, the same one the receiver was
                    // registered with.
                    VersionUpdate.this.context.unregisterReceiver(this);
                    Toast.makeText(context.getApplicationContext(), "新版应用:" + Id + " 下载完成!", Toast.LENGTH_LONG).show();
                    apkForAndroidN(context, ID);
                }
            }
        };
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Used below Android N. getUriForDownloadedFile returns null if the download failed or was
     * removed, and then only an error is logged.
     */
    private static void installApk(Context context, long downloadApkId) {
        //创建隐式Intent，设置安装程序
        DownloadManager dManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        Intent install = new Intent(Intent.ACTION_VIEW);
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadApkId);
        if (downloadFileUri != null) {
            Log.d("DownloadManager", downloadFileUri.toString());
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        } else {
            Log.e("DownloadManager", "download error");
        }
    }

    private void apkForAndroidN(Context context, long downloadApkId) {
        Log.d("downloadpath", "apkForAndroidN: ----->" + path);
        File file = new File(path, mApkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(TAG, "apkForAndroidN: package name is "+context.getPackageName());
            Uri apkUri = FileProvider.getUriForFile(context, "com.aspsine.d8app.d8.fileprovider", file);  //第二个参数为AndroidManifest文件中指定的authorities
            //增加读权限
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            //安装
            installApk(context, downloadApkId);
        }
    }

    /**
     * Deletes each entry named update.apk in the Downloads folder. listFiles returns null when the
     * folder is missing or unreadable, and then the loop is skipped.
     */
    public void checkRemove() {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null && file.exists() && file.isDirectory()) {
            for (int i = 0; i < files.length; i++) {
                Log.d("filefile", "checkRemove: " + files[i].getName());
                if (files[i].getName().equals(mApkPath)) {
                    Log.d("filefile", "checkRemove: have found");
                    files[i].delete();
                }

            }
        }
    }
}
