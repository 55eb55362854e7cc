/*
 * Presenter contract with one support check, receiving FunSDK results.
 */
package facerecognition.contract;

import com.lib.IFunSDKResult;

public interface FaceRecognitionPresenter extends IFunSDKResult {
    void checkSupport();
}
