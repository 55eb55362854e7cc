/*
 * Face settings page backed by two presenters. FaceDetectPresenter starts with the
 * SupportFaceDetectV2 ability query, then drives the switch through setLoading and
 * onFaceEnableChanged. A tap on the switch writes Detect.FaceDetection with the switch's new
 * state. FaceRecognitionPresenterImpl checks recognition support separately and answers through
 * showSupported or, when login fails, through showErrorCode.
 */
package com.mobile.myeye.device.alarm.face.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import app.facedetect.control.FaceDetectCallback;
import app.facedetect.impl.FaceDetectPresenter;
import app.ui.base.BaseActivity;
import app.ui.dialog.LoadingDialog;
import facerecognition.contract.FaceRecognitionView;
import facerecognition.impl.FaceRecognitionPresenterImpl;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xmeye.tabapro.R;

/**
 * Face settings of the current channel: the face detection switch, once the channel is found to
 * support it and its config has arrived, and whether the channel supports face recognition.
 */
public class FaceDetectActivity extends BaseActivity implements FaceDetectCallback, FaceRecognitionView {
    public FaceDetectPresenter presenter;
    public FaceRecognitionPresenterImpl recognitionPresenter;
    public CheckBox faceSwitch;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_face_detect);
        faceSwitch = (CheckBox) findViewById(R.id.cb_face_detect);
        faceSwitch.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        presenter = new FaceDetectPresenter(this);
        // Starts the presenter's chain with the ability named in the general command.
        presenter.sendGeneralCmd("ChannelSystemFunction@SupportFaceDetectV2");
        // The presenter's waiting dialog shows on the screen in front: this one.
        LoadingDialog.attach(this);
        recognitionPresenter = new FaceRecognitionPresenterImpl(this);
        recognitionPresenter.checkSupport();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.cb_face_detect) {
            // A CheckBox toggles before its click is reported, so isChecked() is already the state
            // the user chose, and it is written as is.
            presenter.setFaceConfig("Detect.FaceDetection", faceSwitch.isChecked());
        }
    }

    /** The switch waits while the face config loads; it starts disabled, until a config is asked for. */
    @Override
    public void setLoading(boolean isLoading) {
        faceSwitch.setEnabled(!isLoading);
    }

    @Override
    public void onFaceEnableChanged(boolean isEnable) {
        // setChecked does not fire the click listener, so showing the device's state writes
        // nothing back.
        faceSwitch.setChecked(isEnable);
    }

    @Override
    public void showSupported(boolean supported) {
        // The label is looked up on each call and stays hidden whenever support is false.
        findViewById(R.id.tv_face_recognition).setVisibility(supported ? View.VISIBLE : View.GONE);
    }

    /** Reason 2: the device refused the password; 3: it does not know the user. */
    @Override
    public void showErrorCode(int what, int errorCode) {
        // Any code other than 2 shows the unknown-user text; the what argument is not read.
        Toast.makeText(this, FunSDK.TS(errorCode == 2 ? "EE_DVR_PASSWORD_NOT_VALID" : "EE_DVR_LOGIN_USER_NOEXIST"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Only the face detection presenter's id is released here.
        FunSDK.UnRegUser(presenter.funSdkId);
        super.onDestroy();
    }
}
