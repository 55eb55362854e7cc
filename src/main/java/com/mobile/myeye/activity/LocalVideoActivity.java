/*
 * Plays one local recording in a VideoView and shows the file's name; playback is requested at
 * once. Only the first path of the array is used, even when more are passed, and SDK messages and
 * clicks are not acted on.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;
import android.widget.VideoView;

import app.ui.base.BaseActivity;

import com.lib.MsgContent;
import com.xmeye.tabapro.R;

import java.io.File;

/**
 * Plays a local recording: the first of the paths in the extra "filePaths".
 */
public class LocalVideoActivity extends BaseActivity {
    public VideoView videoView;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_video);
        // The extra must be a non-empty String array, because it is indexed without a check.
        String path = getIntent().getStringArrayExtra("filePaths")[0];
        ((TextView) findViewById(R.id.tv_local_video_name)).setText(new File(path).getName());
        videoView = (VideoView) findViewById(R.id.vv_local_video);
        videoView.setVideoPath(path);
        // start can be called before the file is prepared: VideoView remembers the request and
        // begins once preparation finishes.
        videoView.start();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {
    }
}
