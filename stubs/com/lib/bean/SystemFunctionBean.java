/*
 * Stand-in for the camera SDK's SystemFunction bean (com.lib.bean), written for this project: the
 * device's ability flags, grouped and spelled as the JSON "SystemFunction" has them.
 */
package com.lib.bean;

public class SystemFunctionBean {
    public AlarmFunction AlarmFunction = new AlarmFunction();
    public OtherFunction OtherFunction = new OtherFunction();

    public static class AlarmFunction {
        public boolean PEAInHumanPed;
        public boolean HumanDectionNVRNew;
    }

    public static class OtherFunction {
        public boolean SupportAlarmVoiceTipsType;
    }
}
