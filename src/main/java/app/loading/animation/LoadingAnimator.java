package app.loading.animation;

import com.ui.controls.rectloadingview.RectLoadingView;

/**
 * attach must be called before start. Both start and cancel are no-ops before attach.
 */
public interface LoadingAnimator {

    /**
     * Builds the animators for the view's current bar count.
     */
    void attach(RectLoadingView view);
    void start();
    void cancel();
}
