package app.loading.animation;

import com.ui.controls.rectloadingview.RectLoadingView;

/**
 * attach must be called before start2. Both start2 and cancel2 are no-ops before attach.
 */
public interface LoadingAnimator {

    /**
     * Builds the animators for the view's current bar count.
     */
    void attach(RectLoadingView view);
    void start2();
    void cancel2();
}
