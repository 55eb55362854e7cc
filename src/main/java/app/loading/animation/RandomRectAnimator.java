/*
 * Animates each bar of a RectLoadingView on its own. attach builds one endlessly reversing linear
 * animator per bar, with a random low point in [0.1, 0.3), a random high point in [0.8, 1.0) and a
 * random length of 0.7 to 1.3 times the view's duration. Every frame writes that bar's fraction.
 * start and cancel start or cancel every animator and do nothing before attach.
 */
package app.loading.animation;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.ui.controls.rectloadingview.RectLoadingView;

public class RandomRectAnimator implements LoadingAnimator {
    public ValueAnimator[] animators;



    @Override
    public void cancel() {
        if (animators!=null){
            for (int i = 0; i < animators.length; i++) {
                if (animators[i]!=null){
                    animators[i].cancel();
                }
            }
        }
    }

    @Override
    public void attach(final RectLoadingView rectView) {
        // There is one animator per bar. The random values chosen below are kept for every later
        // start.
        animators=new ValueAnimator[rectView.getFractions().length];

        for (int i = 0; i < animators.length; i++) {

            float start=(float) (Math.random()*0.2+0.1);
            float end=(float) (Math.random()*0.2+0.8);

            animators[i] = ValueAnimator.ofFloat(start, end);//start to end
            animators[i].setRepeatCount(ValueAnimator.INFINITE);
            animators[i].setRepeatMode(ValueAnimator.REVERSE);
            // With a view duration of 1000 and a random draw of 0.5, this gives 1000 * (0.3 + 0.7)
            // = 1000 ms per pass; REVERSE makes each repeat run back down.
            animators[i].setDuration((long) (rectView.getDuration()*(Math.random()*0.6+0.7)));
            animators[i].setInterpolator(new LinearInterpolator());
            final int index=i;
            animators[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rectView.setFraction(index, (float) animation.getAnimatedValue());
                }
            });
        }
    }

    @Override
    public void start() {
        if (animators!=null){
            for (int i = 0; i < animators.length; i++) {
                if (animators[i]!=null){
                    animators[i].start();
                }
            }
        }
    }
}
