/*
 * initLayout builds the adapter over a media manager, starts the alarm query for the session's
 * device and shows a loading dialog. The query answers through onResult, which fills the adapter
 * and switches the empty tip. Row actions arrive through ViewActionListener. Item and share load
 * the alarm's picture asynchronously through the adapter, while look-record moves the session to
 * the alarm's channel and opens playback. onDestroy releases the query's SDK id and the media
 * manager.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.adapter.AlarmPushAdapter;
import app.alarm.callback.BooleanCallback;
import app.alarm.callback.ViewActionListener;
import app.alarm.presenter.AlarmInfoQuery;
import app.client.core.AppSession;
import app.media.AlarmMediaManager;
import app.ui.base.BaseActivity;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.entity.AlarmInfo;
import com.xmeye.tabapro.R;

import java.io.File;

/**
 * The current device's alarms of the last seven days, newest first. A row shows its picture, share
 * sends the picture to another app, look-record plays the record from the alarm's time.
 */
public class AlarmPushInfoActivity extends BaseActivity implements BooleanCallback, ViewActionListener {
    public RecyclerView recyclerView;
    public TextView emptyTip;
    public ImageView pictureView;
    public AlarmMediaManager mediaManager;
    public AlarmPushAdapter adapter;
    public AlarmInfoQuery query;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_push_info);
        recyclerView = (RecyclerView) findViewById(R.id.rv_alarm_push_info);
        emptyTip = (TextView) findViewById(R.id.tv_alarm_push_info_empty);
        pictureView = (ImageView) findViewById(R.id.iv_alarm_push_info_picture);
        // The picture doubles as its own close button: onViewClick hides it for this id.
        pictureView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The manager and the query both take the session's devId as it is now; a later change of
        // the session device does not change this page.
        mediaManager = new AlarmMediaManager(this, AppSession.getInstance().devId);
        adapter = new AlarmPushAdapter(mediaManager, recyclerView);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        query = new AlarmInfoQuery(this);
        query.setSerialNo(AppSession.getInstance().devId);
        // The loading dialog stays up until onResult dismisses it, whatever the outcome.
        LoadingDialog.show(this);
        query.queryAlarms();
    }

    @Override
    public void onResult(boolean result) {
        LoadingDialog.dismiss();
        // The result flag is not checked: the adapter always gets the query's current list, and
        // the empty tip follows isAlarmListEmpty.
        adapter.setAlarms(query.getAlarms());
        emptyTip.setVisibility(query.isAlarmListEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, int i) {
        LoadingDialog.show(this);
        // loadThumbnail answers later. The dialog is closed in the callback on success and failure
        // alike, and a failed load leaves the picture hidden.
        adapter.loadThumbnail(i, new AlarmMediaManager.ThumbnailCallback() {
            @Override
            public void onThumbnailResult(boolean ok, String path, Bitmap bitmap, int position) {
                LoadingDialog.dismiss();
                if (ok && bitmap != null) {
                    pictureView.setImageBitmap(bitmap);
                    pictureView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onLookRecordClick(View view, int i) {
        // Playback by time of the session's device, on the alarm's channel, from the alarm's start.
        AlarmInfo alarm = query.getAlarms().get(i);
        AppSession.getInstance().channel = alarm.getChannel();
        // The target is named by class string. The alarm's start time goes in the "time" extra
        // unchanged, and the channel set just above is read by the playback page.
        startActivity(new Intent().setClassName(this, "com.mobile.myeye.activity.PlaybackActivity").putExtra("time", alarm.getStartTime()));
    }

    @Override
    public void onShareClick(View view, int i) {
        LoadingDialog.show(this);
        adapter.loadThumbnail(i, new AlarmMediaManager.ThumbnailCallback() {
            @Override
            public void onThumbnailResult(boolean ok, String path, Bitmap bitmap, int position) {
                LoadingDialog.dismiss();
                if (ok && path != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // Other apps get a content URI from the app's FileProvider, with authority
                    // package name + ".fileprovider", not a raw file path. The read-permission
                    // flag lets the chosen app open that one URI.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AlarmPushInfoActivity.this, getPackageName() + ".fileprovider", new File(path)));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, FunSDK.TS("Share")));
                }
            }
        });
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.iv_alarm_push_info_picture) {
            pictureView.setVisibility(View.GONE);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // This page acts on no SDK messages and returns 0.
        return 0;
    }

    @Override
    public void onDestroy() {
        // Both releases happen before the base teardown, while the query and the manager are still
        // reachable.
        FunSDK.UnRegUser(query.sdkId);
        mediaManager.release();
        super.onDestroy();
    }
}
