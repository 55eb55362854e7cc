/*
 * Drives a looping wave of bar heights on a RectLoadingView. attach reads the bar count and
 * duration from the view, works out each bar's timing and builds one grow and one shrink animator
 * per bar. start resets every bar to 0.1 and launches the grow animators, each delayed by its
 * index times delayStep. When a bar's grow ends, its shrink runs, and the end of bar 0's shrink
 * calls start again. The stopped flag is shared by these listeners and cancel, and start does
 * nothing until attach has run.
 */
package app.loading.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ui.controls.rectloadingview.RectLoadingView;

public class DelayedRectAnimator implements LoadingAnimator {
    /**
     * Indexed by bar; entry i raises bar i from 0.1 to 1.0 and, when it ends, starts
     * shrinkAnimators[i].
     */
    public ValueAnimator[] growAnimators;
    public ValueAnimator[] shrinkAnimators;

    /**
     * Read by the grow end listeners and by bar 0's shrink end listener; while true they chain
     * nothing further.
     */
    public boolean stopped;

    public float[] fractions;
    /**
     * Each entry is used as that bar's shrink duration, not as a start delay; the grow delays come
     * from delayStep.
     */
    public long[] startDelays;
    public long delayStep, totalDuration;


    public RectLoadingView view;

    @Override
    public void cancel() {
        // Set before the loops, since the end callbacks that cancel triggers check this flag.
        stopped=true;
        if (growAnimators!=null){
            for (int i = 0; i < growAnimators.length; i++) {
                if (growAnimators[i]!=null){
                    growAnimators[i].cancel();
                }
            }
        }

        if (shrinkAnimators!=null){
            for (int i = 0; i < shrinkAnimators.length; i++) {
                if (shrinkAnimators[i]!=null){
                    shrinkAnimators[i].cancel();
                }
            }
        }
    }

    @Override
    public void attach(final RectLoadingView rectView) {
        this.view =rectView;
        fractions=rectView.getFractions();
        computeDelays(rectView.getDuration(),fractions.length);
        growAnimators=new ValueAnimator[fractions.length];
        shrinkAnimators=new ValueAnimator[fractions.length];

        for (int i = 0; i < fractions.length; i++) {
            createGrowAnimator(i,rectView);
            createShrinkAnimator(i,rectView);
        }

    }

    @Override
    public void start() {
        stopped=false;

        if (view!=null){
            float[]fractions= view.getFractions();
            for (int i = 0; i < fractions.length; i++) {
                // Every bar drops to 0.1 so that bars still waiting out their grow delay already
                // show the height their grow begins from.
                fractions[i]=0.1f;
            }
            view.setFractions(fractions);
        }
        if (growAnimators!=null){
            for (int i = 0; i < growAnimators.length; i++) {
                if (growAnimators[i]!=null){
                    growAnimators[i].start();
                }
            }
        }
    }

    public final void createShrinkAnimator(final int index,final RectLoadingView rectView) {
        shrinkAnimators[index] =ValueAnimator.ofFloat(1.0f,0.1f);
        shrinkAnimators[index].setDuration(startDelays[index]);
        shrinkAnimators[index].setInterpolator(new DecelerateInterpolator());
        shrinkAnimators[index].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rectView.setFraction(index, (float) animation.getAnimatedValue());
            }
        });

        // the first bar finishing its shrink restarts the whole cycle
        if (index==0){
            // Only one bar carries this listener, so start runs once per cycle rather than once
            // per bar.
            shrinkAnimators[index].addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!stopped){
                        start();
                    }
                }
            });
        }
    }


    public final void createGrowAnimator(final int index,final RectLoadingView rectView) {
        growAnimators[index]=ValueAnimator.ofFloat(0.1f,1.0f);
        // Grow length is fixed at 1000 ms whatever the view's duration, so one cycle lasts 1000 +
        // duration - totalDuration; with duration 1200 and 5 bars that is 1000 + 1200 - 300 = 1900
        // ms.
        growAnimators[index].setDuration(1000);
        growAnimators[index].setStartDelay(delayStep*index);
        growAnimators[index].setInterpolator(new AccelerateInterpolator());
        growAnimators[index].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rectView.setFraction(index, (float) animation.getAnimatedValue());
            }
        });

        growAnimators[index].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled grow also reaches this end callback, so the stopped check keeps the
                // shrink from running after cancel.
                if (shrinkAnimators[index]!=null&&!stopped){
                    shrinkAnimators[index].start();
                }
            }
        });
    }

    // staggers the bars so every shrink ends at the same moment
    public final void computeDelays(long duration, int count) {
        // With duration 1200 and 5 bars: totalDuration = 2400 / 8 = 300, delayStep = 150 and
        // startDelays = 900, 750, 600, 450, 300. Bar 4 grows from 600 to 1600 ms and shrinks until
        // 1900, the same end as bar 0, which grows from 0 to 1000 and then shrinks for 900 more.
        // The +3 keeps the divisor positive even with zero bars.
        totalDuration=2L *duration/(count+3);
        delayStep= totalDuration /2;
        startDelays=new long[count];

        for (int i = 0; i < startDelays.length; i++) {
            // The smallest entry is duration - delayStep*(count+1), which cannot go negative for a
            // non-negative duration because delayStep is at most duration/(count+3);
            // ValueAnimator.setDuration rejects negative values.
            startDelays[i]=duration - totalDuration -delayStep*i ;
        }
    }



}
