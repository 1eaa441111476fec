/*
 * Horizontal progress bar for page loading: start animates progress toward 90% of max, and
 * complete jumps straight to max. Each of them first cancels any running animation, and detaching
 * from the window cancels it too.
 */
package com.soltedex.mobile.widget.coolindicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * 网页加载进度条：start() 让进度自己向前走，complete() 直接走满
 */
public class CoolIndicator extends ProgressBar {

    private ValueAnimator animator;

    public CoolIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void start() {
        stopAnimator();
        setVisibility(VISIBLE);
        setProgress(0);
        // With a max of 100 the animation runs from 0 to 90 over 3 seconds and slows as it goes,
        // so it never reaches full on its own.
        animator = ValueAnimator.ofInt(0, getMax() * 9 / 10);
        animator.setDuration(3000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Progress only moves forward, so animated values below the current progress are
                // ignored.
                if (value > getProgress()) {
                    setProgress(value);
                }
            }
        });
        animator.start();
    }

    public void complete() {
        stopAnimator();
        setProgress(getMax());
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }
}
