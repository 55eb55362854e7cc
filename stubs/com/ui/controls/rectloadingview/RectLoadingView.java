/*
 * Stand-in for the vendor UI-controls bar loading view (com.ui.controls.rectloadingview),
 * written for this project: a row of bars whose heights are fractions of the view's height. Its
 * LoadingAnimator moves them while the view is on screen.
 */
package com.ui.controls.rectloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.loading.animation.DelayedRectAnimator;
import app.loading.animation.LoadingAnimator;

public class RectLoadingView extends View {
    public float[] fractions = {0.1f, 0.1f, 0.1f, 0.1f, 0.1f};
    public long duration = 1000;
    public LoadingAnimator animator = new DelayedRectAnimator();
    public Paint paint = new Paint();

    public RectLoadingView(Context context) {
        this(context, null);
    }

    public RectLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x33, 0x66, 0xCC));
    }

    public float[] getFractions() {
        return fractions;
    }

    public void setFractions(float[] fractions) {
        this.fractions = fractions;
        invalidate();
    }

    public void setFraction(int index, float fraction) {
        fractions[index] = fraction;
        invalidate();
    }

    public long getDuration() {
        return duration;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.attach(this);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (2f * fractions.length - 1);
        for (int i = 0; i < fractions.length; i++) {
            float barHeight = getHeight() * fractions[i];
            float top = (getHeight() - barHeight) / 2;
            canvas.drawRect(2 * i * barWidth, top, (2 * i + 1) * barWidth, top + barHeight, paint);
        }
    }
}
