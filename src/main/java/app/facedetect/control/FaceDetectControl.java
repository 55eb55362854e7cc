/*
 * Operations to read, write and probe face-detection settings, plus SDK result handling.
 */
package app.facedetect.control;

import com.lib.IFunSDKResult;

public interface FaceDetectControl extends IFunSDKResult {
    void setFaceConfig(String jsonName,boolean enable);
    void getFaceConfig(String jsonName);
    void sendGeneralCmd(String cmdName);
}
