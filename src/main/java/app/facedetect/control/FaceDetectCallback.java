/*
 * Receives loading-state changes and face-detection enable updates from the presenter.
 */
package app.facedetect.control;

public interface FaceDetectCallback {
    void setLoading(boolean isLoading);
    void onFaceEnableChanged(boolean isEnable);
}
