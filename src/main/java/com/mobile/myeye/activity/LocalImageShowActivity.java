/*
 * Shows one local picture and its file name, decoding the whole file into a Bitmap on the main
 * thread. No SDK messages or clicks are acted on.
 */
package com.mobile.myeye.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.base.BaseActivity;

import com.lib.MsgContent;
import com.xmeye.tabapro.R;

import java.io.File;

/**
 * Shows a local picture, the path in the extra "iamgePath".
 */
public class LocalImageShowActivity extends BaseActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_image_show);
        // The extra must be present, because the path is used unchecked. BitmapFactory.decodeFile
        // returns null for a file it cannot read, which leaves the image view empty.
        String path = getIntent().getStringExtra("iamgePath");
        ((TextView) findViewById(R.id.tv_local_image_name)).setText(new File(path).getName());
        ((ImageView) findViewById(R.id.iv_local_image)).setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {
    }
}
