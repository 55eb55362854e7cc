/*
 * Stand-in for the camera SDK's human detection bean (com.lib.bean), written for this project: the
 * config "Detect.HumanDetection" of a channel, with its pedestrian rules (JSON PedRule).
 */
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class HumanDetectionBean {
    @JSONField(name = "Enable")
    private boolean enable;
    @JSONField(name = "ShowTrack")
    private boolean showTrack;
    @JSONField(name = "PedRule")
    private List<PedRule> pedRules = new ArrayList<>();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public List<PedRule> getPedRules() {
        return pedRules;
    }

    public void setPedRules(List<PedRule> pedRules) {
        this.pedRules = pedRules;
    }

    /** A rule: type 0 a line to cross, 1 an area to enter. */
    public static class PedRule {
        @JSONField(name = "Enable")
        private boolean enable;
        @JSONField(name = "RuleType")
        private int ruleType;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }
    }
}
