/*
 * Custom view that draws a filled sine wave scrolling sideways without end. An animator created on
 * attach sweeps a phase from 0 to 2π every 2 seconds and repeats. Each update stores the phase,
 * reports the wave's height at the horizontal center to the listener and redraws the view.
 * Detaching from the window cancels the animator.
 */
package com.soltedex.mobile.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 一直向前流动的波浪，每一帧把波浪在中间位置的高度告诉监听者
 */
public class WaveView extends View {

    private static final double TWO_PI = 2 * Math.PI;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator animator;
    private float phase;
    private OnWaveAnimationListener listener;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setOnWaveAnimationListener(OnWaveAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, (float) TWO_PI);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                if (listener != null) {
                    // The value passed is a height above the bottom edge, not a y coordinate
                    // measured from the top.
                    listener.OnWaveAnimation(heightAt(getWidth() / 2f));
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * 波浪在 x 处距底边的高度
     */
    private float heightAt(float x) {
        float amplitude = getHeight() / 4f;
        // The height from the bottom is h/2 + (h/4)·sin(2πx/w + phase), which stays between h/4
        // and 3h/4; for example, h=200, phase 0 and x=w/4 give 100 + 50 = 150. A zero width skips
        // the division and uses the phase alone.
        double angle = getWidth() == 0 ? phase : TWO_PI * x / getWidth() + phase;
        return (float) (getHeight() / 2f + amplitude * Math.sin(angle));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        path.reset();
        path.moveTo(0, height);
        // Samples every 4 pixels and turns each height into a canvas y; the outline starts and
        // ends on the bottom edge, so the closed path fills the area below the wave.
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, height - heightAt(x));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    public interface OnWaveAnimationListener {
        void OnWaveAnimation(float y);
    }
}
