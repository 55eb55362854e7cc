/*
 * View contract that shows a support result or an error with a reason code.
 */
package facerecognition.contract;

public interface FaceRecognitionView {
    void showSupported(boolean supported);

    void showErrorCode(int what, int errorCode);
}
