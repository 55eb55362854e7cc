/*
 * Fetches and caches the alarm pictures of one device serial. Each picture is stored as one JPEG
 * per alarm id and type in a cache folder, and cachedBitmap decodes it and keeps one bitmap per
 * file and size in memory. When neither copy exists, download sends a picture search to the alarm
 * server under a fresh seq and records the request. OnFunSDKResult matches the reply by seq,
 * decodes the picture from the file and hands it to that request's callback. release unregisters
 * the manager from the SDK.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.SparseArray;

import app.util.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.mobile.myeye.entity.AlarmInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The pictures of one device's alarms: each is fetched once from the alarm server into the cache
 * folder, and kept in memory at each size asked for.
 */
public class AlarmMediaManager implements IFunSDKResult {
    public int sdkId;
    public String serialNo;
    public File cacheDir;
    public ThumbnailCallback thumbnailCallback;
    /**
     * The key is the file name plus the size, e.g. <serial>_42_1.jpg:120x90, or :0x0 for the full
     * picture. Entries are never removed.
     */
    public Map<String, Bitmap> bitmaps = new HashMap<>();
    /** Downloads on their way, by seq. */
    public SparseArray<Request> requests = new SparseArray<>();
    /**
     * Starts at 1 and only grows, so each download gets its own seq.
     */
    public int nextSeq = 1;

    public AlarmMediaManager(Context context, String serialNo) {
        this.serialNo = serialNo;
        cacheDir = new File(context.getCacheDir(), "alarm_pictures");
        cacheDir.mkdirs();
        // Registers this manager so the SDK's replies arrive in OnFunSDKResult under sdkId.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    public void setThumbnailCallback(ThumbnailCallback callback) {
        thumbnailCallback = callback;
    }

    /** The picture at w x h (0, 0: as it is), to the callback, fetched first when it is not here. */
    public void loadImage(AlarmInfo alarm, int type, int w, int h, ThumbnailCallback callback) {
        Bitmap bitmap = cachedBitmap(alarm, type, w, h);
        if (bitmap != null) {
            // A cached picture is answered at once, with position 0.
            callback.onThumbnailResult(true, pictureFile(alarm, type).getPath(), bitmap, 0);
        } else {
            download(alarm, type, w, h, 0, callback);
        }
    }

    /**
     * The picture at w x h when it is here; else null, and the thumbnail callback gets it with
     * position once fetched. An alarm without a picture, or one on its way, is not asked for.
     */
    public Bitmap getThumbnail(AlarmInfo alarm, int type, int position, int w, int h) {
        Bitmap bitmap = cachedBitmap(alarm, type, w, h);
        // A request counts as already on its way only when one still open has the same alarm id,
        // type and size.
        if (bitmap == null && alarm.getPicSize() > 0 && !isLoading(alarm, type, w, h)) {
            download(alarm, type, w, h, position, thumbnailCallback);
        }
        return bitmap;
    }

    public boolean isLoading(AlarmInfo alarm, int type, int w, int h) {
        for (int i = 0; i < requests.size(); i++) {
            Request request = requests.valueAt(i);
            if (request.alarm.getId() == alarm.getId() && request.type == type && request.w == w && request.h == h) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        FunSDK.UnRegUser(sdkId);
    }

    public File pictureFile(AlarmInfo alarm, int type) {
        return new File(cacheDir, serialNo + "_" + alarm.getId() + "_" + type + ".jpg");
    }

    public Bitmap cachedBitmap(AlarmInfo alarm, int type, int w, int h) {
        File file = pictureFile(alarm, type);
        String key = file.getName() + ":" + w + "x" + h;
        Bitmap bitmap = bitmaps.get(key);
        // Decoding from disk happens only on a miss. A failed decode is not stored, so the next
        // call tries it again.
        if (bitmap == null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null && w > 0 && h > 0) {
                // Scaled to exactly w by h, without keeping the aspect ratio. A 0 in either
                // dimension keeps the full size.
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
            if (bitmap != null) {
                bitmaps.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public void download(AlarmInfo alarm, int type, int w, int h, int position, ThumbnailCallback callback) {
        XPMS_SEARCH_ALARMPIC_REQ req = new XPMS_SEARCH_ALARMPIC_REQ();
        ByteUtils.writeString(req.st_00_Uuid, serialNo);
        req.st_01_ID = alarm.getId();
        // nextSeq++ hands out the current value and then advances it.
        int seq = nextSeq++;
        // Recorded before sending, so the reply can always find its request.
        requests.put(seq, new Request(alarm, type, w, h, position, callback));
        // The picture is fetched into this path, which is where cachedBitmap looks for it.
        MpsClient.SearchAlarmPic(sdkId, pictureFile(alarm, type).getPath(), ByteUtils.toBytes(req), seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only message 6004 is handled; every other reply is ignored.
        if (msg.what == 6004) {
            Request request = requests.get(ex.seq);
            // Removed before the callback runs, so a callback that asks again starts a new
            // download instead of being treated as still loading.
            requests.remove(ex.seq);
            if (request == null || request.callback == null) {
                return 0;
            }
            // A negative arg1 counts as failure. Otherwise the file is decoded at the requested
            // size, and a null result still counts as failure.
            Bitmap bitmap = msg.arg1 < 0 ? null : cachedBitmap(request.alarm, request.type, request.w, request.h);
            // The path comes from the reply's str when the picture loaded, and is null when it did
            // not.
            request.callback.onThumbnailResult(bitmap != null, bitmap == null ? null : ex.str, bitmap, request.position);
        }
        return 0;
    }

    public static class Request {
        public AlarmInfo alarm;
        public int type;
        public int w;
        public int h;
        public int position;
        public ThumbnailCallback callback;

        public Request(AlarmInfo alarm, int type, int w, int h, int position, ThumbnailCallback callback) {
            this.alarm = alarm;
            this.type = type;
            this.w = w;
            this.h = h;
            this.position = position;
            this.callback = callback;
        }
    }

    public interface ThumbnailCallback {
        void onThumbnailResult(boolean ok, String path, Bitmap bitmap, int position);
    }
}
