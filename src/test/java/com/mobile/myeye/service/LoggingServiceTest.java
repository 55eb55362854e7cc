/*
 * Checks that LoggingService writes each log line to its in-memory queue, to logging.log under the
 * application's log directory and to a UDP server, and that the queue is bounded. The server
 * address, port and net flag come from preferences read in onStartCommand, so they are written
 * before it runs.
 */
package com.mobile.myeye.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import app.util.PreferenceHelper;

import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggingServiceTest {

    @Test
    public void logsToTheQueueTheFileAndTheServerWithTheFlagsOred() throws Exception {
        // A UDP socket on a free loopback port plays the log server. The 5 s timeout makes receive
        // throw rather than hang if nothing arrives.
        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            LoggingService service = Robolectric.buildService(LoggingService.class).create().get();
            PreferenceHelper prefs = PreferenceHelper.getInstance(service);
            prefs.putString("logging_server", "127.0.0.1");
            prefs.putInt("logging_port", server.getLocalPort());
            // logging_net 4 is ORed into logFlags, which then reads 7, so queue, file and network
            // output are all on.
            prefs.putInt("logging_net", 4);
            service.onStartCommand(null, 0, 1);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(7, service.logFlags);
            // The first queued line, the log file and the first datagram all carry the LogInit
            // line, which names the server.
            assertTrue(LoggingService.getLogQueue().peek().text.startsWith("LogInit 127.0.0.1"));
            assertTrue(new String(Files.readAllBytes(new File(MyEyeApplication.logDirectory, "logging.log").toPath())).contains("LogInit"));
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            server.receive(packet);
            assertTrue(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).startsWith("LogInit"));
        }
    }

    @Test
    public void queueKeepsTheNewest800() {
        LoggingService service = Robolectric.buildService(LoggingService.class).create().get();
        Message msg = Message.obtain();
        msg.what = 1;
        for (int i = 0; i < 801; i++) {
            MsgContent ex = new MsgContent();
            ex.str = "line " + i;
            service.OnFunSDKResult(msg, ex);
        }
        assertEquals(800, LoggingService.getLogQueue().size());
        assertEquals("line 1", LoggingService.getLogQueue().peek().text);
    }
}
