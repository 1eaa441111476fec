/*
 * Forwards each CountDownTimer tick, and the final finish, to an OnCallBack listener.
 */
package com.soltedex.mobile.util;

import android.os.CountDownTimer;

public class MyCountDownTimer extends CountDownTimer {

    private OnCallBack callBack;

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    public MyCountDownTimer(long millisInFuture, long countDownInterval, OnCallBack callBack) {
        super(millisInFuture, countDownInterval);
        this.callBack = callBack;
    }

    /**
     * This constructor leaves callBack null, so setCallBack must be called before the timer starts
     * because onTick and onFinish dereference it.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        callBack.onTicking(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        callBack.onFinish();

    }

    public interface OnCallBack {
        void onTicking(long millisUntilFinished);
        void onFinish();
    }
}
