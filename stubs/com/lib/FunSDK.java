/*
 * Stand-in for the vendor's camera SDK (com.lib.FunSDK), written for this project: cameras,
 * recorders and the cloud are not reached. Handles are bound to an IFunSDKResult, and every
 * request answers later, on the main looper, to the handle's callback.
 */
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.bean.HandleConfigData;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Every public call runs under the class lock, reads or changes the simulated account and devices
 * held in SdkState, and returns at once. Its answer goes through send and reply and reaches the
 * callback bound to the handle later, on the main looper, in the order it was queued. Handles from
 * GetId and players from MediaPlayByTime draw on the same counter, so their numbers never collide.
 * Nothing here waits on a device, so long jobs such as an upgrade post all their steps within one
 * call.
 */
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
        // Any id not bound yet, such as RegUser's -1, gets a fresh number; a bound id keeps its
        // number and takes the new callback.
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
            // The datagram is sent on its own thread, so the caller, which holds the class lock,
            // never waits on the name lookup or the socket.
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

    // Requests. Each is answered from the simulated state (SdkState), later, on the main looper:
    // what as below, arg1 >= 0 or an error code, str the name or serial sent, pData the device's
    // JSON, seq the request's seq; device answers carry the device's network type as arg2.

    /** Loads the simulated account and devices from a JSON text (null or empty: an empty account). */
    public static synchronized void loadState(String json) {
        SdkState.load(json);
    }

    /** Loads them from a JSON file (a missing file: an empty account). */
    public static synchronized void loadStateFile(String path) {
        SdkState.loadFile(path);
    }

    /** 5128: the config name (name.[channel] for a channel) as the device holds it. */
    public static synchronized int DevGetConfigByJson(int user, String devId, String name, int outBufLen, int channel, int timeout, int seq) {
        String fullName = HandleConfigData.getFullName(name, channel);
        int result = SdkState.reach(devId, true, null, null);
        Object value = result == 0 ? SdkState.part(SdkState.device(devId), "configs").get(fullName) : null;
        if (result == 0 && value == null) {
            result = SdkState.NOT_FOUND;
        }
        deviceReply(user, 5128, result, devId, name, result == 0 ? SdkState.answer(fullName, 100, value, user) : null, seq);
        return 0;
    }

    /** 5129: stores the value under the request's Name as the device's config. */
    public static synchronized int DevSetConfigByJson(int user, String devId, String name, String json, int channel, int timeout, int seq) {
        String fullName = HandleConfigData.getFullName(name, channel);
        int result = SdkState.reach(devId, true, null, null);
        Object value = SdkState.requestValue(json);
        if (result == 0) {
            JSONObject configs = SdkState.part(SdkState.device(devId), "configs");
            if (!configs.containsKey(fullName) || value == null) {
                result = SdkState.NOT_FOUND;
            } else {
                configs.put(fullName, value);
            }
        }
        deviceReply(user, 5129, result, devId, name, result == 0 ? SdkState.answer(fullName, 100, null, user) : null, seq);
        return 0;
    }

    /**
     * 5131, str the command name. Answers come from the device's "commands"; GetStorageHeadData
     * answers a zip of the device's StorageInfo; OPConsumerProCmd adds, renames and deletes the
     * 433 MHz accessories of config Consumer.AddedAlarmDev; OPPTZControl ClearPreset deletes a preset
     * of config Uart.PTZPreset.[channel].
     */
    public static synchronized int DevCmdGeneral(int user, String devId, int cmdReq, String cmdName, int retSize, int timeout, byte[] data, int cmdRes, int seq) {
        int result = SdkState.reach(devId, true, null, null);
        byte[] reply = null;
        if (result == 0) {
            JSONObject device = SdkState.device(devId);
            String input = data == null ? null : new String(data, StandardCharsets.UTF_8);
            if ("GetStorageHeadData".equals(cmdName)) {
                reply = storageHeadData(SdkState.part(device, "configs").get("StorageInfo"));
            } else if ("OPConsumerProCmd".equals(cmdName)) {
                Object value = SdkState.requestValue(input);
                if (value instanceof JSONObject && consumerCommand(device, (JSONObject) value)) {
                    reply = SdkState.answer(cmdName, 100, value, user);
                }
            } else if ("OPPTZControl".equals(cmdName)) {
                Object value = SdkState.requestValue(input);
                if (value instanceof JSONObject && presetCommand(device, (JSONObject) value)) {
                    reply = SdkState.answer(cmdName, 100, null, user);
                }
            } else {
                Object value = SdkState.command(device, cmdName, input);
                reply = value == null ? null : SdkState.answer(cmdName, 100, value, user);
            }
            result = reply == null ? SdkState.NOT_FOUND : 0;
        }
        deviceReply(user, 5131, result, devId, cmdName, reply, seq);
        return 0;
    }

    /**
     * 5150: a request to a device that is reachable but not logged in. CheckVerifyCode checks the
     * device's verifyCode (none: Ret 221, the device must restart for one; another: Ret 222);
     * SetNewPassword, after a good check, sets the password of its UserName. Others answer from
     * "commands".
     */
    public static synchronized int DevConfigJsonNotLogin(int user, String devId, String name, String json, int cmdReq, int channel, int cmdRes, int timeout, int seq) {
        int result = SdkState.reach(devId, false, null, null);
        byte[] reply = null;
        if (result == 0) {
            JSONObject device = SdkState.device(devId);
            Object value = SdkState.requestValue(json);
            JSONObject request = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
            int ret = 100;
            if ("CheckVerifyCode".equals(name)) {
                String code = device.getString("verifyCode");
                ret = code == null ? 221 : code.equals(request.getString("VerifyCode")) ? 100 : 222;
                device.put("codeChecked", ret == 100);
                value = null;
            } else if ("SetNewPassword".equals(name)) {
                if (!device.getBooleanValue("codeChecked")) {
                    ret = 222;
                } else if (!Objects.equals(request.getString("UserName"), device.getString("user"))) {
                    result = SdkState.NO_USER;
                } else {
                    device.put("password", request.getString("NewPassword"));
                    device.remove("verifyCode");
                    device.remove("codeChecked");
                }
                value = null;
            } else {
                value = SdkState.command(device, name, json);
                result = value == null ? SdkState.NOT_FOUND : 0;
            }
            if (ret != 100) {
                result = SdkState.REFUSED;
            }
            reply = result == 0 || result == SdkState.REFUSED ? SdkState.answer(name, ret, value, user) : null;
        }
        deviceReply(user, 5150, result, devId, name, reply, seq);
        return 0;
    }

    /** 5100: arg1 and arg3 the channel count, pData an SDK_ChannelNameConfigAll of the device's "channels". */
    public static synchronized int DevGetChnName(int user, String devId, String devUser, String devPwd, int seq) {
        int result = SdkState.reach(devId, true, devUser, devPwd);
        byte[] reply = null;
        int count = 0;
        if (result == 0) {
            JSONObject device = SdkState.device(devId);
            JSONArray titles = device.containsKey("channels") ? device.getJSONArray("channels") : new JSONArray(Collections.singletonList(device.getString("name")));
            SDK_ChannelNameConfigAll channels = new SDK_ChannelNameConfigAll();
            count = Math.min(titles.size(), channels.st_channelTitle.length);
            for (int i = 0; i < count; i++) {
                ByteUtils.writeString(channels.st_channelTitle[i], titles.getString(i));
            }
            channels.nChnCount = count;
            reply = ByteUtils.toBytes(channels);
            result = count;
        }
        send(user, 5100, result, netType(devId), devId, reply, seq, count);
        return 0;
    }

    /** 5109 for command 4 (device information): arg1 the length of an H264_DVR_DEVICEINFO made from SystemInfo. */
    public static synchronized int DevGetAttr(int user, String devId, int command, int outBufLen, int channel, int timeout, int seq) {
        int result = SdkState.reach(devId, true, null, null);
        JSONObject system = result == 0 ? SdkState.part(SdkState.device(devId), "configs").getJSONObject("SystemInfo") : null;
        byte[] reply = null;
        if (result == 0 && (command != 4 || system == null)) {
            result = SdkState.NOT_FOUND;
        } else if (result == 0) {
            H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
            ByteUtils.writeString(info.st_0_sSoftWareVersion, system.getString("SoftWareVersion"));
            ByteUtils.writeString(info.st_1_sHardWareVersion, system.getString("HardWare"));
            ByteUtils.writeString(info.st_4_sSerialNumber, system.getString("SerialNo"));
            info.st_5_byChnNum = system.getIntValue("VideoInChannel");
            int[] time = parseTime(system.getString("BuildTime"));
            info.st_3_tmBuildTime.st_0_year = time[0];
            info.st_3_tmBuildTime.st_1_month = time[1];
            info.st_3_tmBuildTime.st_2_day = time[2];
            reply = ByteUtils.toBytes(info);
            result = reply.length;
        }
        send(user, 5109, result, netType(devId), devId, reply, seq, command);
        return 0;
    }

    /** 5125: arg1 1 when the device has a newer firmware to install ("newFirmware"), else 0. */
    public static synchronized int DevCheckUpgrade(int user, String devId, int seq) {
        int result = SdkState.reach(devId, true, null, null);
        if (result == 0) {
            result = SdkState.device(devId).getString("newFirmware") == null ? 0 : 1;
        }
        deviceReply(user, 5125, result, devId, devId, null, seq);
        return 0;
    }

    /**
     * 5119, then 5120 steps (arg1 1 download, 2 upload, 3 upgrade, with arg2 the percent; 10 the
     * end: arg2 0 done, 200 already newest), then 5103 (the device restarts) and 5104 (back).
     * The device's "newFirmware" becomes its SystemInfo SoftWareVersion.
     */
    public static synchronized int DevStartUpgrade(int user, String devId, int type, int seq) {
        int result = SdkState.reach(devId, true, null, null);
        deviceReply(user, 5119, result, devId, devId, null, seq);
        if (result != 0) {
            return 0;
        }
        JSONObject device = SdkState.device(devId);
        String firmware = device.getString("newFirmware");
        if (firmware == null) {
            send(user, 5120, 10, 200, devId, null, seq, 0);
            return 0;
        }
        // Each step posts 0, 50 and 100 per cent at once: nine 5120 messages before the end one,
        // with no time passing between them.
        for (int step = 1; step <= 3; step++) {
            for (int percent = 0; percent <= 100; percent += 50) {
                send(user, 5120, step, percent, devId, null, seq, 0);
            }
        }
        SdkState.part(SdkState.part(device, "configs"), "SystemInfo").put("SoftWareVersion", firmware);
        device.remove("newFirmware");
        send(user, 5120, 10, 0, devId, null, seq, 0);
        deviceReply(user, 5103, 0, devId, devId, null, seq);
        deviceReply(user, 5104, 0, devId, devId, null, seq);
        return 0;
    }

    /**
     * No answer: the device keeps the alarm attribute as its "alarmAttr", and while it asks for
     * pushes ({"AlarmPush":true}) sends its alarms to the handle (see pushAlarms).
     */
    public static synchronized int DevSetAttrAlarm(int user, String devId, int command, byte[] data, int len, int channel, int timeout, int seq) {
        if (SdkState.reach(devId, true, null, null) == 0) {
            String attr = new String(data, 0, len, StandardCharsets.UTF_8);
            SdkState.device(devId).put("alarmAttr", attr);
            if (JSON.parseObject(attr).getBooleanValue("AlarmPush")) {
                pushAlarms(user, devId);
            }
        }
        return 0;
    }

    /** 6010, str the serial, pData the alarm's JSON: each of the device's alarms with "sent" false, once, marked sent. */
    static void pushAlarms(int user, String devId) {
        for (Object item : SdkState.list(SdkState.device(devId), "alarms")) {
            JSONObject alarm = (JSONObject) item;
            if (Boolean.FALSE.equals(alarm.getBoolean("sent"))) {
                alarm.put("sent", true);
                send(user, 6010, 0, 0, devId, alarm.toJSONString().getBytes(StandardCharsets.UTF_8), 0, 0);
            }
        }
    }

    /** The login the SDK uses for the device from now on. */
    public static synchronized int DevSetLocalPwd(String devId, String devUser, String devPwd) {
        SdkState.localLogins.put(devId, new String[]{devUser, devPwd});
        return 0;
    }

    /** No answer: each request logs in afresh, so there is no session to end. */
    public static int DevLogout(int user, String devId, int seq) {
        return 0;
    }

    /** 5004: puts the device of the SDBDeviceInfo bytes in the account (an unknown serial: a new, offline device). */
    public static synchronized int SysAddDevice(int user, byte[] deviceInfo, String devUser, String devPwd, int seq) {
        SDBDeviceInfo info = ByteUtils.fromBytes(new SDBDeviceInfo(), deviceInfo);
        String serial = ByteUtils.bytesToString(info.st_0_Devmac);
        JSONObject device = SdkState.device(serial);
        int result = SdkState.added(device) ? SdkState.ALREADY_ADDED : 0;
        if (device == null) {
            device = new JSONObject();
            device.put("sn", serial);
            device.put("type", info.st_7_nType);
            device.put("user", ByteUtils.bytesToString(info.st_4_loginName));
            device.put("password", ByteUtils.bytesToString(info.st_5_loginPsw));
            device.put("online", false);
            SdkState.devices.add(device);
        }
        if (result == 0) {
            device.put("added", true);
            device.put("name", info.getDeviceName());
        }
        send(user, 5004, result, 0, serial, null, seq, 0);
        return 0;
    }

    /** 5005: the account's record of the device takes the name of the SDBDeviceInfo bytes. */
    public static synchronized int SysChangeDevInfo(int user, byte[] deviceInfo, String devUser, String devPwd, int seq) {
        SDBDeviceInfo info = ByteUtils.fromBytes(new SDBDeviceInfo(), deviceInfo);
        String serial = ByteUtils.bytesToString(info.st_0_Devmac);
        JSONObject device = SdkState.device(serial);
        int result = SdkState.added(device) ? 0 : SdkState.NOT_IN_ACCOUNT;
        if (result == 0) {
            device.put("name", info.getDeviceName());
        }
        send(user, 5005, result, 0, serial, null, seq, 0);
        return 0;
    }

    /** 5006: takes the device out of the account. */
    public static synchronized int SysDeleteDev(int user, String devId, String devUser, String devPwd, int seq) {
        JSONObject device = SdkState.device(devId);
        int result = SdkState.added(device) ? 0 : SdkState.NOT_IN_ACCOUNT;
        if (result == 0) {
            device.put("added", false);
        }
        send(user, 5006, result, 0, devId, null, seq, 0);
        return 0;
    }

    /** One 5009 per serial of the ';'-separated list: arg1 1 online, 0 offline or unknown. */
    public static synchronized int SysGetDevState(int user, String devIds, int seq) {
        for (String serial : devIds.split(";")) {
            // Empty pieces, as from ";;" or a trailing ';', are skipped, so they get no answer.
            if (!serial.isEmpty()) {
                send(user, 5009, SdkState.reach(serial, false, null, null) == 0 ? 1 : 0, 0, serial, null, seq, 0);
            }
        }
        return 0;
    }

    /** The account's devices, as the SDK holds them after login (no request: the app reads them at once). */
    public static synchronized SDBDeviceInfo[] SysGetDevList() {
        java.util.List<SDBDeviceInfo> list = new java.util.ArrayList<>();
        for (int i = 0; i < SdkState.devices.size(); i++) {
            JSONObject device = SdkState.devices.getJSONObject(i);
            if (SdkState.added(device)) {
                SDBDeviceInfo info = new SDBDeviceInfo();
                ByteUtils.writeString(info.st_0_Devmac, device.getString("sn"));
                ByteUtils.writeString(info.st_1_Devname, device.getString("name"));
                ByteUtils.writeString(info.st_4_loginName, device.getString("user"));
                ByteUtils.writeString(info.st_5_loginPsw, device.getString("password"));
                info.st_7_nType = device.getIntValue("type");
                list.add(info);
            }
        }
        return list.toArray(new SDBDeviceInfo[0]);
    }

    /**
     * 5073 from the capability server. The request is {"sn":serial,"caps":[names]}; str answers
     * the device's "abilities" among them as JSON, pData is the serial.
     */
    public static synchronized int SysGetDevAbilitySetFromServer(int user, String json, int seq) {
        JSONObject request = JSON.parseObject(json);
        String serial = request.getString("sn");
        JSONObject device = SdkState.device(serial);
        JSONObject abilities = new JSONObject();
        if (device != null) {
            JSONObject known = SdkState.part(device, "abilities");
            for (Object name : request.getJSONArray("caps")) {
                if (known.containsKey(name)) {
                    abilities.put((String) name, known.get(name));
                }
            }
        }
        send(user, 5073, device == null ? SdkState.NO_DEVICE : 0, 0, abilities.toJSONString(), serial.getBytes(StandardCharsets.UTF_8), seq, 0);
        return 0;
    }

    /** 5075: with the code the account server sent, the account and its devices are gone. */
    public static synchronized int SysCancellationAccount(int user, String code, int seq) {
        int result = code != null && code.equals(SdkState.account.getString("code")) ? 0 : SdkState.WRONG_CODE;
        if (result == 0) {
            SdkState.account = new JSONObject();
            for (int i = 0; i < SdkState.devices.size(); i++) {
                SdkState.devices.getJSONObject(i).put("added", false);
            }
        }
        send(user, 5075, result, 0, null, null, seq, 0);
        return 0;
    }

    /** 8504: binds the signed-in third-party login to the account, given its user and password. */
    public static synchronized int SysBindingAccount(int user, String userName, String password, int seq) {
        int result = accountUser(userName);
        if (result == 0 && !Objects.equals(password, SdkState.account.getString("password"))) {
            result = SdkState.WRONG_PASSWORD;
        }
        if (result == 0) {
            SdkState.account.put("bound", true);
        }
        send(user, 8504, result, 0, userName, null, seq, 0);
        return 0;
    }

    /** 5054: the account server mails its verify code (the account's "code", else a new one) to email. */
    public static synchronized int SysSendBindingEmailCode(int user, String email, String userName, String phoneId, int seq) {
        send(user, 5054, sendCode(email, userName), 0, email, null, seq, 0);
        return 0;
    }

    /** 5055: email becomes the account's, given the code sent to it. */
    public static synchronized int SysBindingEmail(int user, String userName, String phoneId, String email, String code, int seq) {
        send(user, 5055, bind("email", email, userName, code), 0, email, null, seq, 0);
        return 0;
    }

    /** 5050: the account server texts its verify code to phone. */
    public static synchronized int SysSendBindingPhoneCode(int user, String phone, String userName, String phoneId, int seq) {
        send(user, 5050, sendCode(phone, userName), 0, phone, null, seq, 0);
        return 0;
    }

    /** 5051: phone becomes the account's, given the code sent to it. */
    public static synchronized int SysBindingPhone(int user, String userName, String phoneId, String phone, String code, int seq) {
        send(user, 5051, bind("phone", phone, userName, code), 0, phone, null, seq, 0);
        return 0;
    }

    /** 5066: arg1 0 when WeChat alarm push is on for the device (account "wxAlarm"), else -604600. */
    public static synchronized int SysWXAlarmStateCheck(int user, String devId, int seq) {
        int result = SdkState.device(devId) == null ? SdkState.NO_DEVICE
                : SdkState.list(SdkState.account, "wxAlarm").contains(devId) ? 0 : SdkState.WX_NOT_LINKED;
        send(user, 5066, result, 0, devId, null, seq, 0);
        return 0;
    }

    /** 5064: turns WeChat alarm push on for the device. */
    public static synchronized int SysOpenWXAlarmListen(int user, String devId, int seq) {
        send(user, 5064, SdkState.link("wxAlarm", devId, true), 0, devId, null, seq, 0);
        return 0;
    }

    /** 5065: turns it off. */
    public static synchronized int SysCloseWXAlarmListen(int user, String devId, int seq) {
        send(user, 5065, SdkState.link("wxAlarm", devId, false), 0, devId, null, seq, 0);
        return 0;
    }

    /** 5049: the account's user info as JSON in str; authorizes.wxbind is the account's "wxbind". */
    public static synchronized int SysGetUserInfo(int user, int seq) {
        JSONObject account = SdkState.account;
        int result = account.containsKey("user") ? 0 : SdkState.NO_USER;
        JSONObject authorizes = new JSONObject();
        authorizes.put("wxbind", account.getBooleanValue("wxbind"));
        JSONObject data = new JSONObject();
        data.put("username", account.getString("user"));
        data.put("authorizes", authorizes);
        JSONObject info = new JSONObject();
        info.put("data", data);
        send(user, 5049, result, 0, result == 0 ? info.toJSONString() : null, null, seq, 0);
        return 0;
    }

    /** The user the SDK logs in to the device with: DevSetLocalPwd's, else the device's own. */
    public static synchronized String DevGetLocalUserName(String devId) {
        return localLogin(devId, 0, "user");
    }

    public static synchronized String DevGetLocalPwd(String devId) {
        return localLogin(devId, 1, "password");
    }

    static String localLogin(String devId, int index, String key) {
        String[] local = SdkState.localLogins.get(devId);
        JSONObject device = SdkState.device(devId);
        return local != null ? local[index] : device == null ? "" : SdkState.nonNull(device.getString(key));
    }

    /** 5000: signs the account's user in, given its password; str the user name. */
    public static synchronized int SysLoginToAccount(int user, String userName, String password, int seq) {
        int result = accountUser(userName);
        if (result == 0 && !Objects.equals(password, SdkState.account.getString("password"))) {
            result = SdkState.WRONG_PASSWORD;
        }
        send(user, 5000, result, 0, userName, null, seq, 0);
        return 0;
    }

    /** 5010: a new account with this user and password, when the server holds none yet. */
    public static synchronized int SysRegisterAccount(int user, String userName, String password, int seq) {
        int result = SdkState.account.containsKey("user") ? SdkState.USER_EXISTS : 0;
        if (result == 0) {
            SdkState.account.put("user", userName);
            SdkState.account.put("password", password);
        }
        send(user, 5010, result, 0, userName, null, seq, 0);
        return 0;
    }

    /**
     * 5074: the account server sends its verify code for cancelling to the account's email, else to
     * its phone; str the address, arg2 1 for an email.
     */
    public static synchronized int SysSendCancellationCode(int user, String userName, int seq) {
        String email = SdkState.account.getString("email");
        String address = email != null ? email : SdkState.account.getString("phone");
        int result = address == null ? SdkState.CODE_NOT_SENT : sendCode(address, userName);
        send(user, 5074, result, email != null ? 1 : 0, address, null, seq, 0);
        return 0;
    }

    /** Nothing to release: the network is simulated. */
    public static int MyUnInitNetSDK() {
        return 0;
    }

    /** {year, month 1-12, day, hour, minute, second} in local time, as seconds since 1970. */
    public static int ToTimeType(int[] time) {
        // The month is 1-based here and moved to GregorianCalendar's 0-based one. The fields are
        // read in the default time zone, so {1970, 1, 1, 0, 0, 0} gives 0 only where that zone is
        // UTC.
        return (int) (new GregorianCalendar(time[0], time[1] - 1, time[2], time[3], time[4], time[5]).getTimeInMillis() / 1000);
    }

    /** Video is not decoded: a media file that exists gets a plain placeholder picture as its thumbnail. */
    public static int GetMediaThumbnail(String mediaPath, String jpgPath) {
        return new File(mediaPath).isFile() && writePicture(jpgPath) ? 0 : -1;
    }

    /**
     * The fisheye frame in a picture's header: the text FishEyeSW there gives a software-dewarped
     * frame, FishEye a frame; none, or no readable file, gives null.
     */
    public static SDK_FishEyeFrame JPGHead_Read_Exif(String jpgPath) {
        byte[] head = new byte[65536];
        int length;
        try (FileInputStream in = new FileInputStream(jpgPath)) {
            // Only the first read, up to 64 KB, is searched. An empty file reads -1, which is kept
            // as 0, so the text is empty and the result is null.
            length = Math.max(in.read(head), 0);
        } catch (IOException e) {
            return null;
        }
        String text = new String(head, 0, length, StandardCharsets.ISO_8859_1);
        // FishEyeSW is tested first because any text holding it also holds FishEye.
        return text.contains("FishEyeSW") ? new SDK_FishEyeFrameSW() : text.contains("FishEye") ? new SDK_FishEyeFrame() : null;
    }

    static int accountUser(String userName) {
        return userName != null && userName.equals(SdkState.account.getString("user")) ? 0 : SdkState.NO_USER;
    }

    static int sendCode(String address, String userName) {
        int result = accountUser(userName);
        if (result == 0) {
            if (!SdkState.account.containsKey("code")) {
                // A code is made only once and then reused by every later send until the account
                // is replaced. It is six digits with leading zeros: 42 gives "000042".
                SdkState.account.put("code", String.format("%06d", new Random().nextInt(1000000)));
            }
            SdkState.account.put("codeSentTo", address);
        }
        return result;
    }

    static int bind(String key, String address, String userName, String code) {
        int result = accountUser(userName);
        // The address must be the one the code was last sent to before the code itself is checked.
        // A good bind clears codeSentTo, so binding again needs a new send.
        if (result == 0 && !Objects.equals(address, SdkState.account.getString("codeSentTo"))) {
            result = SdkState.CODE_NOT_SENT;
        } else if (result == 0 && !Objects.equals(code, SdkState.account.getString("code"))) {
            result = SdkState.WRONG_CODE;
        } else if (result == 0) {
            SdkState.account.put(key, address);
            SdkState.account.remove("codeSentTo");
        }
        return result;
    }

    /** The accessory list changes an OPConsumerProCmd {"Cmd","Arg1","Arg2"} asks for; false: not done. */
    static boolean consumerCommand(JSONObject device, JSONObject command) {
        JSONObject configs = SdkState.part(device, "configs");
        JSONArray added = configs.getJSONArray("Consumer.AddedAlarmDev");
        if (added == null) {
            return false;
        }
        String id = command.getString("Arg1");
        switch (String.valueOf(command.getString("Cmd"))) {
            case "StartAddDev":
                // The accessories waiting to pair in range of the device join it.
                added.addAll(SdkState.list(device, "pairing"));
                device.remove("pairing");
                return true;
            case "StopAddDev":
                return true;
            case "DeleteDev":
                return added.removeIf(accessory -> id != null && id.equals(((JSONObject) accessory).getString("DevID")));
            case "ChangeDevName":
                for (Object accessory : added) {
                    if (id != null && id.equals(((JSONObject) accessory).getString("DevID"))) {
                        ((JSONObject) accessory).put("DevName", command.getString("Arg2"));
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /** The storage header data: a zip with the device's StorageInfo as JSON; null when it has none. */
    static byte[] storageHeadData(Object storageInfo) {
        if (storageInfo == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("StorageInfo.json"));
            zip.write(JSON.toJSONString(storageInfo).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /** A small grey JPEG, the placeholder for pictures that are not decoded here. */
    static boolean writePicture(String path) {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new java.awt.Color(0x607080));
        graphics.fillRect(0, 0, 160, 90);
        graphics.dispose();
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            return ImageIO.write(image, "jpg", file);
        } catch (IOException e) {
            return false;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" as {year, month, day, hour, minute, second}; missing parts are 0. */
    static int[] parseTime(String text) {
        int[] time = new int[6];
        // Month, day, hour, minute and second parts that are missing stay 0. A part that is not a
        // number throws NumberFormatException.
        String[] parts = text == null ? new String[0] : text.split("[- :]");
        for (int i = 0; i < Math.min(parts.length, 6); i++) {
            time[i] = Integer.parseInt(parts[i]);
        }
        return time;
    }

    static int netType(String devId) {
        JSONObject device = SdkState.device(devId);
        return device == null ? 0 : device.getIntValue("netType");
    }

    static void deviceReply(int user, int what, int arg1, String devId, String str, byte[] data, int seq) {
        send(user, what, arg1, netType(devId), str, data, seq, 0);
    }

    /** Logs the answer (see log) and posts it to the handle. */
    static void send(int user, int what, int arg1, int arg2, String str, byte[] data, int seq, int arg3) {
        log(what + " " + str + " " + arg1);
        MsgContent ex = new MsgContent();
        ex.str = str;
        ex.pData = data;
        ex.seq = seq;
        ex.arg3 = arg3;
        reply(user, what, arg1, arg2, ex);
    }

    // Record search, download and playback of a device's "records": [{"channel", "begin", "end"
    // ("yyyy-MM-dd HH:mm:ss"), "size" (KB), "name"}]. Video is not decoded: a download holds the
    // record's description, and a player only keeps where it is.

    /** Player handle to {devId, channel, time (seconds since 1970), paused}. */
    static final Map<Integer, Object[]> players = new HashMap<>();

    /** 5101: arg1 the count, pData the H264_DVR_FILE_DATA of the channel's records between begin and end, at most maxCount. */
    public static synchronized int DevFindFile(int user, String devId, int channel, SDK_SYSTEM_TIME begin, SDK_SYSTEM_TIME end, int maxCount, int timeout, int seq) {
        int result = SdkState.reach(devId, true, null, null);
        ByteArrayOutputStream files = new ByteArrayOutputStream();
        if (result == 0) {
            for (Object item : SdkState.list(SdkState.device(devId), "records")) {
                JSONObject record = (JSONObject) item;
                H264_DVR_FILE_DATA file = recordFile(record);
                // result counts the matches, so no record is taken once it reaches maxCount. A
                // record matches when it ends after begin and starts no later than end. A record
                // from 10:00 to 11:00 matches a search from 10:30 to 12:00, but not one from
                // 11:00, since its end is not after that begin.
                if (result < maxCount && record.getIntValue("channel") == channel
                        && toTime(file.st_4_endTime) > toTime(begin) && toTime(file.st_3_beginTime) <= toTime(end)) {
                    byte[] bytes = ByteUtils.toBytes(file);
                    files.write(bytes, 0, bytes.length);
                    result++;
                }
            }
        }
        deviceReply(user, 5101, result, devId, devId, files.toByteArray(), seq);
        return 0;
    }

    /** 5116 (arg1 0 or an error), 5118 with arg1 50 and 100 per cent, then 5117 once the file at path holds the record. */
    public static synchronized int DevDownloadByFile(int user, String devId, byte[] fileData, String path, int seq) {
        int result = SdkState.reach(devId, true, null, null);
        String name = ByteUtils.bytesToString(ByteUtils.fromBytes(new H264_DVR_FILE_DATA(), fileData).st_2_fileName);
        JSONObject found = null;
        // Every record is checked, so when several share a name the last one is downloaded.
        for (Object item : result == 0 ? SdkState.list(SdkState.device(devId), "records") : new JSONArray()) {
            if (name.equals(recordName((JSONObject) item))) {
                found = (JSONObject) item;
            }
        }
        if (result == 0 && found == null) {
            result = SdkState.NOT_FOUND;
        }
        deviceReply(user, 5116, result, devId, name, null, seq);
        if (result != 0) {
            return 0;
        }
        deviceReply(user, 5118, 50, devId, name, null, seq);
        deviceReply(user, 5118, 100, devId, name, null, seq);
        try (FileWriter writer = new FileWriter(path)) {
            writer.write(found.toJSONString());
        } catch (IOException e) {
            result = SdkState.NOT_FOUND;
        }
        deviceReply(user, 5117, result, devId, name, null, seq);
        return 0;
    }

    /** 5501 (arg1 0, or an error when the channel has no record from beginTime to endTime); returns the player. */
    public static synchronized int MediaPlayByTime(int user, String devId, int channel, int beginTime, int endTime, android.view.View view, int seq) {
        int result = SdkState.reach(devId, true, null, null);
        boolean recorded = false;
        for (Object item : result == 0 ? SdkState.list(SdkState.device(devId), "records") : new JSONArray()) {
            H264_DVR_FILE_DATA file = recordFile((JSONObject) item);
            recorded |= ((JSONObject) item).getIntValue("channel") == channel && toTime(file.st_4_endTime) > beginTime
                    && toTime(file.st_3_beginTime) <= endTime;
        }
        if (result == 0 && !recorded) {
            result = SdkState.NOT_FOUND;
        }
        // A number is taken even when the play fails, but only a good play is stored. Seeks,
        // pauses and stops on a failed player's number therefore do nothing.
        int player = nextId++;
        if (result == 0) {
            players.put(player, new Object[]{devId, channel, beginTime, false});
        }
        deviceReply(user, 5501, result, devId, devId, null, seq);
        return player;
    }

    /** No answer: the player goes on from time. */
    public static synchronized int MediaSeekToTime(int player, int time) {
        if (players.containsKey(player)) {
            players.get(player)[2] = time;
        }
        return 0;
    }

    /** No answer: pause 1 holds the player, 0 lets it go on. */
    public static synchronized int MediaPause(int player, int pause) {
        if (players.containsKey(player)) {
            players.get(player)[3] = pause == 1;
        }
        return 0;
    }

    public static synchronized int MediaStop(int player) {
        players.remove(player);
        return 0;
    }

    /** OPPTZControl {"Command":"ClearPreset","Parameter":{"Channel","Preset"}}; false: no such preset. */
    static boolean presetCommand(JSONObject device, JSONObject control) {
        JSONObject parameter = control.getJSONObject("Parameter");
        JSONArray presets = SdkState.part(device, "configs").getJSONArray("Uart.PTZPreset.[" + parameter.getIntValue("Channel") + "]");
        return "ClearPreset".equals(control.getString("Command")) && presets != null
                && presets.removeIf(preset -> ((JSONObject) preset).getIntValue("Id") == parameter.getIntValue("Preset"));
    }

    static H264_DVR_FILE_DATA recordFile(JSONObject record) {
        H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
        file.st_0_ch = record.getIntValue("channel");
        file.st_1_size = record.getIntValue("size");
        ByteUtils.writeString(file.st_2_fileName, recordName(record));
        setTime(file.st_3_beginTime, parseTime(record.getString("begin")));
        setTime(file.st_4_endTime, parseTime(record.getString("end")));
        return file;
    }

    /** The record's name, else one made of its channel and times. */
    static String recordName(JSONObject record) {
        String name = record.getString("name");
        // Dashes, spaces and colons are dropped from the times, so channel 1 gives "1_" + begin
        // digits + "_" + end digits + ".h264".
        return name != null ? name : (record.getIntValue("channel") + "_" + record.getString("begin") + "_" + record.getString("end")).replaceAll("[- :]", "") + ".h264";
    }

    static void setTime(SDK_SYSTEM_TIME time, int[] fields) {
        time.st_0_year = fields[0];
        time.st_1_month = fields[1];
        time.st_2_day = fields[2];
        time.st_4_hour = fields[3];
        time.st_5_minute = fields[4];
        time.st_6_second = fields[5];
    }

    static int toTime(SDK_SYSTEM_TIME time) {
        return ToTimeType(new int[]{time.st_0_year, time.st_1_month, time.st_2_day, time.st_4_hour, time.st_5_minute, time.st_6_second});
    }

    /** Posts a reply on the main looper to the callback bound to the handle, if it is still bound. */
    static void reply(final int user, final int what, final int arg1, final int arg2, final MsgContent ex) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IFunSDKResult callback;
            // The callback is looked up when the message runs, not when it was queued. A handle
            // unregistered in between gets nothing.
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
