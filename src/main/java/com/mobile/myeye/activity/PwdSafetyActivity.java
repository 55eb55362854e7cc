/*
 * Lets the user pick two recovery questions and type their answers, then gives them to the
 * presenter to save. The presenter fills the spinners through setQuestionItems, which also keeps
 * questionIndexs, the device's question number for each list position. It preselects saved
 * questions through selectQuestion. On save, each spinner position is mapped through that array.
 * The presenter's sdkId is unregistered in onDestroy.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.pwd.contract.PwdSafetyView;
import app.pwd.presenter.PwdSafetyPresenterImpl;
import app.ui.base.BaseActivity;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.GeneralPwdSafety;
import com.xmeye.tabapro.R;

/**
 * Password safety of the current device: two questions, each with its answer, that recover the
 * password. The device's saved questions are preselected; a save answers result 1000.
 */
public class PwdSafetyActivity extends BaseActivity implements PwdSafetyView {
    public PwdSafetyPresenterImpl presenter;
    /**
     * Starts empty so that a save tap before any question list arrives does nothing.
     */
    public int[] questionIndexs = new int[0];

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pwd_safety);
        findViewById(R.id.tv_pwd_safety_save).setOnClickListener(this);
        presenter = new PwdSafetyPresenterImpl(this);
        presenter.loadSafetyQuestions();
    }

    @Override
    public void setQuestionItems(int spinnerId, String[] items, int[] indexs) {
        // Each call replaces questionIndexs, so the last index array set must line up with the
        // items of both spinners.
        questionIndexs = indexs;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) findViewById(spinnerId)).setAdapter(adapter);
    }

    @Override
    public void selectQuestion(int spinnerId, int position) {
        ((Spinner) findViewById(spinnerId)).setSelection(position);
    }

    @Override
    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewClick(int id) {
        // The length check keeps saving blocked until a question list has been set.
        if (id == R.id.tv_pwd_safety_save && questionIndexs.length > 0) {
            GeneralPwdSafety pwdSafety = new GeneralPwdSafety();
            pwdSafety.PwdReset.add(pwdReset(R.id.sp_question1, R.id.et_answer1));
            pwdSafety.PwdReset.add(pwdReset(R.id.sp_question2, R.id.et_answer2));
            presenter.saveSafety(pwdSafety);
        }
    }

    public GeneralPwdSafety.PwdReset pwdReset(int spinnerId, int answerId) {
        GeneralPwdSafety.PwdReset reset = new GeneralPwdSafety.PwdReset();
        // Maps spinner position to the device's question index; with indexs {0, 2, 5}, choosing
        // the third item stores 5.
        reset.QuestionIndex = questionIndexs[((Spinner) findViewById(spinnerId)).getSelectedItemPosition()];
        // The answer is taken as typed; no check for an empty answer is made here.
        reset.QuestionAnswer = ((EditText) findViewById(answerId)).getText().toString();
        return reset;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No reply is handled in this activity; it always returns 0.
        return 0;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(presenter.sdkId);
        super.onDestroy();
    }
}
