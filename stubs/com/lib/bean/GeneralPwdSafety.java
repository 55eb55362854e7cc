/*
 * Stand-in for the camera SDK's password-safety bean (com.lib.bean), written for this project: the
 * config "General.PwdSafety", spelled as its JSON: the chosen questions (index into the device's
 * QuestionDelivery) and their answers.
 */
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class GeneralPwdSafety {
    @JSONField(name = "PwdReset")
    public List<PwdReset> PwdReset = new ArrayList<>();

    public static class PwdReset {
        @JSONField(name = "QuestionIndex")
        public int QuestionIndex;
        @JSONField(name = "QuestionAnswer")
        public String QuestionAnswer;
    }
}
