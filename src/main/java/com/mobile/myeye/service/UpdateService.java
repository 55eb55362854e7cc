/*
 * Downloads an app package from the configured update URL on a background thread. Its progress
 * shows in a notification, which opens the installer once the download is complete. onStartCommand
 * starts one download at a time, guarded by isDownloading, which the thread clears when it ends.
 * downloadFile writes to getPackageFile and reports 5% steps to updateProgress. Failures reach
 * updateProgress as -1 through progressHandler. updateProgress throttles updates, sets the text
 * and, at 100, attaches the install intent.
 */
package com.mobile.myeye.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.core.app.NotificationCompat;

import app.config.alarm.AlarmConfigNames;

import com.lib.FunSDK;
import com.xmeye.tabapro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public boolean isDownloading;
    /**
     * Starts at 100 and onCreate adds 1, so every service instance posts under 101.
     */
    public int notificationId = 100;

    /**
     * Starting at 0 lets the first call pass the throttle in updateProgress.
     */
    public long lastUpdateTime = 0;

    /**
     * Has no methods, so binding gives a client a connection but nothing to call.
     */
    public class UpdateBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        notificationId = notificationId + 1;
        this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationBuilder = new NotificationCompat.Builder(this);
    }

    @Override
    public void onDestroy() {
        this.cancelNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && !isDownloading) {
            isDownloading = true;
            startDownloadThread();
        }
        // True both when a download was already running and when one was just started, so every
        // start with an intent shows the toast.
        if (isDownloading) {
            Toast.makeText(this, FunSDK.TS("downloading"), Toast.LENGTH_SHORT).show();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    // 开启下载文件的线程
    public void startDownloadThread() {
        new Message();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty URL skips the download without any message; a false result is
                    // reported as progress -1, which updateProgress shows as a failure.
                    if (!AlarmConfigNames.appUpdateUrl.equals("") && !downloadFile(AlarmConfigNames.appUpdateUrl)) {
                        progressHandler.obtainMessage(0, -1, 0).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    Message.obtain();
                    msg.arg1 = -1;
                    msg.what = 0;
                    progressHandler.sendMessage(msg);
                } finally {
                    // Cleared however the thread ends, so a later start command can begin a new
                    // download.
                    isDownloading = false;
                }
            }
        }).start();
    }

    // 更新进度条
    public void updateProgress(int nProgress) {
        // Lets a call through only when more than a second has passed since the last shown update,
        // or for 100 and -1; 5 at 0 ms followed by 10 at 400 ms shows only 5.
        if (System.currentTimeMillis() - lastUpdateTime > 1000 || nProgress == 100 || nProgress == -1) {
            lastUpdateTime = System.currentTimeMillis();
        } else {
            return;
        }
        if (notificationBuilder == null) {
            return;
        }
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("1003");
            NotificationChannel notificationChannel = new NotificationChannel("1003", FunSDK.TS("Download"),
                    NotificationManager.IMPORTANCE_LOW
            ); //创建通知渠道
            notificationManager.createNotificationChannel(notificationChannel); //注册通知渠道
        }
        if (nProgress == -1) {
            notificationBuilder.setContentTitle(FunSDK.TS("Download_Failed"));
            Toast.makeText(getApplicationContext(), FunSDK.TS("Download_Failed"), Toast.LENGTH_SHORT).show();
            //发起一个下载失败的通知
        } else if (nProgress == 100) {
            notificationBuilder.setContentTitle(FunSDK.TS("Download_Complete"));
            notificationBuilder.setContentText(FunSDK.TS("Click_Install"));
            Intent install = new Intent(Intent.ACTION_VIEW);
            // From Android 7 the installer gets a content Uri from the app's FileProvider, with
            // read access granted; earlier versions get a plain file Uri to the same file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        getApplicationContext().getPackageName() + ".fileprovider",
                        getPackageFile());
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getApplicationContext().getPackageManager().canRequestPackageInstalls();
                }
            } else {
                install.setDataAndType(Uri.fromFile(getPackageFile()),
                        "application/vnd.android.package-archive");
            }
            PendingIntent pi = PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(pi);
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            //安装下载完成后的apk
        } else {
            notificationBuilder.setContentTitle(FunSDK.TS("downloading"));
            notificationBuilder.setContentText(nProgress + "% ");
        }
        //设置进度条，第三个参数是否显示具体的进度值(不确定的进度条)
        notificationBuilder.setProgress(100, nProgress, false);
        // Always the same id, so each update replaces the previous notification.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * With no Looper given, it binds to the main thread, where the service is created, so failure
     * messages from the download thread are handled there; only what 0 is acted on, with arg1 as
     * the progress.
     */
    public final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateProgress(msg.arg1);
            }
        }
    };

    /**
     * The downloaded package, kept where no other app can replace it before it is installed: the
     * app's own files; before Android 7 the installer reads only a file Uri, so the app's own folder
     * on shared storage.
     */
    public File getPackageFile() {
        return new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : getExternalFilesDir(null), "xmeye.apk");
    }

    public final boolean downloadFile(String strURL) {
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(strURL);
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            int length = (int) entity.getContentLength(); //获取文件大小
            // A missing or zero content length fails before anything is written, since progress is
            // a share of that length.
            if (length <= 0) {
                return false;
            }
            is = entity.getContent();

            if (is != null) {
                int limit = 0;
                File file = getPackageFile();
                fileOutputStream = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int ch = -1;
                int process = 0;

                while ((ch = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, ch);
                    process += ch;

                    // Reports every 5% step the byte count has reached, several at once if needed.
                    // With length 10000, after 1024 bytes (10.24%) the first pass reports 5
                    // because limit is 0, then 10.24 - 5 >= 5 reports 10, and 10.24 - 5 < 10
                    // stops. 100 comes only once the whole length has arrived. These calls run on
                    // the download thread itself.
                    while (limit == 0 || ((double) process / length) * 100 - 5 >= limit) {
                        limit = limit + 5;
                        //更新进度
                        updateProgress(limit);
                    }
                }
            }
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            return true;
        } catch (Exception ex) {
            //下载异常
            ex.printStackTrace();
        } finally {
            // Both streams are closed however the download ends.
            try {
                if (is != null) {
                    is.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after any exception, which the caller turns into a -1 progress update.
        return false;
    }

    public void cancelNotification() {
        // Called from onDestroy, so stopping the service also removes a finished notification and
        // its install action.
        notificationManager.cancel(notificationId);
    }
}
