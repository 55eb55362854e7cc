/*
 * Checks that UpdateService downloads the app package over HTTP into the app's files and posts
 * notification 101 showing progress, failure or an install intent. A local HttpServer serves a 100
 * KiB package, a 4 KiB package and a 404. Each test points the URL at one of them, either through
 * the APP_UPDATE_URL meta-data the main screen reads or through AlarmConfigNames.appUpdateUrl. The
 * download finishes asynchronously, so waitForTitle polls the notification title while idling the
 * main looper.
 */
package com.mobile.myeye.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.config.alarm.AlarmConfigNames;

import com.mobile.myeye.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.xmeye.tabapro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * 100 KiB of zero bytes; the install test compares the saved file with it byte for byte.
     */
    static final byte[] APK = new byte[100 * 1024];
    HttpServer server;
    String base;

    @Before
    public void serve() throws Exception {
        // FileProvider keeps its roots in a static cache, while each test has its own storage.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Port 0 picks a free port, and base keeps the resulting URL prefix for the tests.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xmeye.apk", exchange -> {
            // Declares the exact length, then writes the bytes. close ends the exchange so the
            // client sees the full body.
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.createContext("/small.apk", exchange -> {
            exchange.sendResponseHeaders(200, 4096);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.close();
        });
        server.createContext("/missing.apk", exchange -> {
            // A length of -1 means no body, so the client gets a bare 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    static Notification notification(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    /**
     * Returns null while notification 101 is not posted yet, so waitForTitle can poll before the
     * service posts.
     */
    static String title(Context context) {
        Notification n = notification(context);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    /**
     * Polls up to 100 times at 50 ms each, about 5 s, idling the main looper each time so posted
     * notification updates run. It then asserts on the last title seen.
     */
    static void waitForTitle(Context context, String title) throws InterruptedException {
        for (int i = 0; i < 100 && !title.equals(title(context)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(title, title(context));
    }

    @Test
    public void promptOnTheMainScreenDownloadsTheAppAndOffersToInstallIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The URL goes into the app's meta-data, where the main screen looks for it, before the
        // activity is created.
        info.applicationInfo.metaData.putString("APP_UPDATE_URL", base + "/xmeye.apk");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops services the main activity started at setup, so the next started service is the
        // one the update prompt starts.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.tv_app_update).performClick();
        // Confirming the dialog's right button starts UpdateService.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        assertEquals("downloading", ShadowToast.getTextOfLatestToast());
        waitForTitle(app, "Download_Complete");

        // The finished notification's content intent views the package through the file provider
        // URI.
        assertEquals("Click_Install", notification(app).extras.getString(Notification.EXTRA_TEXT));
        Intent install = shadowOf(notification(app).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package stays in the app's own files, where no other app can replace it.
        assertEquals("content://com.xmeye.tabapro.fileprovider/files/xmeye.apk", install.getData().toString());
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getFilesDir(), "xmeye.apk").toPath()));
    }

    @Test
    public void failureIsShownAndASecondStartDownloadsAgain() throws Exception {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // Setting the static URL directly bypasses the meta-data. A 404 ends in a Download_Failed
        // title and toast.
        AlarmConfigNames.appUpdateUrl = base + "/missing.apk";
        service.onStartCommand(new Intent(), 0, 1);
        waitForTitle(service, "Download_Failed");
        assertEquals("Download_Failed", ShadowToast.getTextOfLatestToast());

        // A file of a few reads still reaches 100 %.
        AlarmConfigNames.appUpdateUrl = base + "/small.apk";
        // A second start, with startId 2 on the same service, downloads again.
        service.onStartCommand(new Intent(), 0, 2);
        waitForTitle(service, "Download_Complete");
    }

    @Test
    public void progressShowsFivePercentStepsAtMostOnceASecond() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // The first update at 5 posts the title downloading and the text 5%. An immediate update
        // to 10 is dropped because less than a second has passed since lastUpdateTime. Moving
        // lastUpdateTime back 1001 ms lets it show 10% with progress 10.
        service.updateProgress(5);
        assertEquals("downloading", title(service));
        assertEquals("5% ", notification(service).extras.getString(Notification.EXTRA_TEXT));
        service.updateProgress(10);
        assertEquals("5% ", notification(service).extras.getString(Notification.EXTRA_TEXT));
        service.lastUpdateTime -= 1001;
        service.updateProgress(10);
        assertEquals("10% ", notification(service).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(10, notification(service).extras.getInt(Notification.EXTRA_PROGRESS));
    }
}
