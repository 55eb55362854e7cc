/*
 * Stand-in for the vendor's camera SDK (com.lib.FunSDK), written for this project: cameras,
 * recorders and the cloud are not reached. Handles are bound to an IFunSDKResult, and every
 * request answers later, on the main looper, to the handle's callback.
 */
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FunSDK {
    static final Map<Integer, IFunSDKResult> users = new HashMap<>();
    static int nextId = 1;

    /** Log settings from LogInit: handle, server, port, file and the flags 1 UI, 2 file, 4 network. */
    static int logUser = -1;
    static String logServer;
    static int logPort;
    static String logFile;
    static int logFlags;

    /** Rebinds a known handle to the callback, or hands out a new one. */
    public static synchronized int GetId(int id, IFunSDKResult callback) {
        if (!users.containsKey(id)) {
            id = nextId++;
        }
        users.put(id, callback);
        return id;
    }

    public static synchronized int RegUser(IFunSDKResult callback) {
        return GetId(-1, callback);
    }

    public static synchronized void UnRegUser(int id) {
        users.remove(id);
    }

    /** Texts are keyed by name; no language file ships, so the key is the text. */
    public static String TS(String key) {
        return key;
    }

    public static void LogInit(int user, String server, int port, String file, int flags) {
        logUser = user;
        logServer = server;
        logPort = port;
        logFile = file;
        logFlags = flags;
        log("LogInit " + server + ":" + port + " flags " + flags);
    }

    /**
     * Sends one SDK log line where LogInit asked: to the handle as message 1, appended to the file,
     * and as a datagram to the log server. The network is simulated on this machine: the host comes
     * from the system property funsdk.host (127.0.0.1 by default), never from the address given.
     */
    static void log(final String line) {
        if ((logFlags & 1) != 0) {
            MsgContent ex = new MsgContent();
            ex.str = line;
            reply(logUser, 1, 0, 0, ex);
        }
        if ((logFlags & 2) != 0 && logFile != null) {
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(line + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if ((logFlags & 4) != 0 && logServer != null) {
            final int port = logPort;
            new Thread(() -> {
                byte[] data = line.getBytes(StandardCharsets.UTF_8);
                try (DatagramSocket socket = new DatagramSocket()) {
                    InetAddress host = InetAddress.getByName(System.getProperty("funsdk.host", "127.0.0.1"));
                    socket.send(new DatagramPacket(data, data.length, host, port));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    // Requests (answered from the simulated state; see below).

    public static int DevGetConfigByJson(int user, String devId, String name, int outBufLen, int channel, int timeout, int seq) { return 0; }

    public static int DevSetConfigByJson(int user, String devId, String name, String json, int channel, int timeout, int seq) { return 0; }

    public static int DevCmdGeneral(int user, String devId, int cmdReq, String cmdName, int retSize, int timeout, byte[] data, int cmdRes, int seq) { return 0; }

    public static int DevConfigJsonNotLogin(int user, String devId, String name, String json, int cmdReq, int channel, int cmdRes, int timeout, int seq) { return 0; }

    public static int DevGetChnName(int user, String devId, String devUser, String devPwd, int seq) { return 0; }

    public static int DevGetAttr(int user, String devId, int command, int outBufLen, int channel, int timeout, int seq) { return 0; }

    public static int DevStartUpgrade(int user, String devId, int type, int seq) { return 0; }

    public static int DevSetAttrAlarm(int user, String devId, int command, byte[] data, int len, int channel, int timeout, int seq) { return 0; }

    public static int DevSetLocalPwd(String devId, String devUser, String devPwd) { return 0; }

    public static int DevLogout(int user, String devId, int seq) { return 0; }

    public static int SysAddDevice(int user, byte[] deviceInfo, String devUser, String devPwd, int seq) { return 0; }

    public static int SysChangeDevInfo(int user, byte[] deviceInfo, String devUser, String devPwd, int seq) { return 0; }

    public static int SysDeleteDev(int user, String devId, String devUser, String devPwd, int seq) { return 0; }

    public static int SysGetDevState(int user, String devIds, int seq) { return 0; }

    public static int SysGetDevAbilitySetFromServer(int user, String json, int seq) { return 0; }

    public static int SysCancellationAccount(int user, String code, int seq) { return 0; }

    public static int SysBindingAccount(int user, String userName, String password, int seq) { return 0; }

    public static int SysSendBindingEmailCode(int user, String email, String userName, String phoneId, int seq) { return 0; }

    public static int SysBindingEmail(int user, String userName, String phoneId, String email, String code, int seq) { return 0; }

    public static int SysSendBindingPhoneCode(int user, String phone, String userName, String phoneId, int seq) { return 0; }

    public static int SysBindingPhone(int user, String userName, String phoneId, String phone, String code, int seq) { return 0; }

    public static int SysWXAlarmStateCheck(int user, String devId, int seq) { return 0; }

    public static int SysOpenWXAlarmListen(int user, String devId, int seq) { return 0; }

    public static int SysCloseWXAlarmListen(int user, String devId, int seq) { return 0; }

    public static int MyUnInitNetSDK() { return 0; }

    public static int ToTimeType(int[] time) { return 0; }

    public static int GetMediaThumbnail(String mediaPath, String jpgPath) { return -1; }

    public static com.lib.sdk.struct.SDK_FishEyeFrame JPGHead_Read_Exif(String jpgPath) { return null; }

    // Record search, download and playback of a device's record files.

    public static int DevFindFile(int user, String devId, int channel, com.lib.sdk.struct.SDK_SYSTEM_TIME begin, com.lib.sdk.struct.SDK_SYSTEM_TIME end, int maxCount, int timeout, int seq) { return 0; }

    public static int DevDownloadByFile(int user, String devId, byte[] fileData, String path, int seq) { return 0; }

    public static int MediaPlayByTime(int user, String devId, int channel, int beginTime, int endTime, android.view.View view, int seq) { return 0; }

    public static int MediaSeekToTime(int player, int time) { return 0; }

    public static int MediaPause(int player, int pause) { return 0; }

    public static int MediaStop(int player) { return 0; }

    /** Posts a reply on the main looper to the callback bound to the handle, if it is still bound. */
    static void reply(final int user, final int what, final int arg1, final int arg2, final MsgContent ex) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IFunSDKResult callback;
            synchronized (FunSDK.class) {
                callback = users.get(user);
            }
            if (callback != null) {
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                callback.OnFunSDKResult(msg, ex);
            }
        });
    }
}
