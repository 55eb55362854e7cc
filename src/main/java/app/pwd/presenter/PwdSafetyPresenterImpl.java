/*
 * Loads and saves the current device's password safety questions through FunSDK and shows the
 * results in a PwdSafetyView. The expected call order is loadSafetyQuestions first. Its 5150 reply
 * always triggers requestQuestionDelivery and keeps any saved questions in savedQuestions. The
 * 5131 reply then fills both spinners with the offered questions and selects the saved ones.
 * saveSafety sends General.PwdSafety, and its 5129 reply shows a toast. On success it also
 * finishes the screen with result 1000. Each request first calls obtainSdkId, so replies come back
 * to this instance's OnFunSDKResult.
 */
package app.pwd.presenter;

import android.os.Message;
import android.util.Log;

import app.util.ByteUtils;
import app.client.core.AppSession;
import app.pwd.contract.PwdSafetyPresenter;
import app.pwd.contract.PwdSafetyView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.GeneralPwdSafety;
import com.lib.bean.HandleConfigData;
import com.xmeye.tabapro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PwdSafetyPresenterImpl implements PwdSafetyPresenter {
    public PwdSafetyView view;
    /**
     * This is only a seed for FunSDK.GetId. After construction it holds whatever id GetId
     * returned.
     */
    public int sdkId = 16711935;
    /**
     * Stays null until a GetSafetyQuestion reply parses, and each later parse replaces it.
     */
    public List<String> savedQuestions;
    public String[] questions;

    public PwdSafetyPresenterImpl(PwdSafetyView view) {
        this.view = view;
        obtainSdkId();
    }

    @Override
    public void requestQuestionDelivery() {
        FunSDK.DevCmdGeneral(obtainSdkId(), AppSession.getInstance().devId, 1360, "QuestionDelivery", 0, 5000, null, -1, 0);
    }

    @Override
    public void loadSafetyQuestions() {
        //获取密码安全设置--已经保存的问题
        FunSDK.DevConfigJsonNotLogin(obtainSdkId(), AppSession.getInstance().devId, "GetSafetyQuestion", "", 1650, -1, 0, 5000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        Log.d("Apple", "OnFunSDKResult" + msg.what + "---pre");
        switch (msg.what) {
            // requestQuestionDelivery is sent for every 5150 reply, even a failed or unrelated
            // one. So the spinners are filled even when no questions have been saved yet.
            case 5150:
                //获取已设置的安全问题后再请求问题配置
                requestQuestionDelivery();
                if ("GetSafetyQuestion".equals(msgContent.str)) {
                    if (msg.arg1 >= 0) {
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            try {
                                // A reply without saved questions throws here and keeps the earlier ones.
                                JSONArray jsonArray = new JSONObject(ByteUtils.bytesToString(msgContent.pData))
                                        .getJSONObject("GetSafetyQuestion").getJSONArray("Question");
                                savedQuestions = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    savedQuestions.add((String) jsonArray.get(i));
                                    Log.d("apple", savedQuestions.get(i));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case 5131:
                if ("QuestionDelivery".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        view.showToast(FunSDK.TS("Get_F"));
                        view.finish();
                    } else {
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            try {
                                JSONArray jsonArray = new JSONObject(ByteUtils.bytesToString(msgContent.pData))
                                        .getJSONArray("QuestionDelivery");
                                // The position in this array is the value a spinner selects.
                                // questionIds just mirrors it: for three questions it is {0, 1,
                                // 2}.
                                questions = new String[jsonArray.length()];
                                int[] questionIds = new int[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    questions[i] = (String) jsonArray.get(i);
                                    questionIds[i] = i;
                                }
                                view.setQuestionItems(R.id.sp_question1, questions, questionIds);
                                view.setQuestionItems(R.id.sp_question2, questions, questionIds);
                                // The first match overall goes to the first spinner, and every
                                // later match goes to the second. Example: offered [A, B, C] and
                                // saved [B, C]. For B, i=1 selects spinner 1 and index becomes 1.
                                // For C, i=2 selects spinner 2 and stops. A saved list with one
                                // entry leaves the second spinner at its default.
                                if (savedQuestions != null) {
                                    int index = 0;
                                    for (int j = 0; j < savedQuestions.size(); j++) {
                                        if (savedQuestions.get(j) != null) {
                                            for (int i = 0; i < questions.length; i++) {
                                                if (index == 0 && questions[i].equals(savedQuestions.get(j))) {
                                                    //设置第一个Spinner选项选中
                                                    view.selectQuestion(R.id.sp_question1, i);
                                                    index++;
                                                    Log.d("apple-pre-1safe", questions[i]);
                                                } else if (questions[i].equals(savedQuestions.get(j))) {
                                                    //设置第二个Spinner选项选中
                                                    view.selectQuestion(R.id.sp_question2, i);
                                                    Log.d("apple-pre-2safe", questions[i]);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            // Reply to saveSafety. On failure the screen stays open so the user can try again.
            case 5129:
                if ("General.PwdSafety".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        view.showToast(FunSDK.TS("Save_Failed"));
                    } else {
                        view.showToast(FunSDK.TS("Save_Success"));
                        //成功返回
                        view.setResult(1000);
                        view.finish();
                    }
                }
                break;
        }
        // Every message returns 0, whether it was handled or not.
        return 0;
    }

    @Override
    public void saveSafety(GeneralPwdSafety pwdSafety) {
        // The bean is turned into the request body by HandleConfigData.getSendData, along with the
        // "0x1" passed here. The other numbers go to FunSDK as they are.
        FunSDK.DevSetConfigByJson(obtainSdkId(), AppSession.getInstance().devId, "General.PwdSafety", HandleConfigData.getSendData("General.PwdSafety", "0x1", pwdSafety), -1, 5000, 0);
    }

    /**
     * Calls GetId with the current id and this instance as the result receiver, then stores what
     * comes back. It is synchronized so that concurrent calls do not interleave the read and write
     * of sdkId.
     */
    public synchronized int obtainSdkId() {
        sdkId = FunSDK.GetId(sdkId, this);
        return sdkId;
    }

}
