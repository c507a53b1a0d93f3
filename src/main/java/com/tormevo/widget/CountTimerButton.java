/*
 * Button that, once startTimer runs, disables itself and counts down 60 seconds showing whole
 * seconds left, then restores its saved label and re-enables. stopTimer cancels a running count
 * and restores the same way; startTimer calls it first, so a second start restarts the count
 * instead of stacking timers.
 */
package com.tormevo.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码倒计时按钮：倒计时60秒，结束前不可点击
 */
public class CountTimerButton extends Button {

    private CountDownTimer mTimer;
    private CharSequence mText;

    public CountTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //开始倒计时
    public void startTimer() {
        stopTimer();
        // The label is saved after stopTimer, so a restart saves the restored text rather than a
        // countdown value.
        mText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59001 ms left shows 60秒, and 1 ms left shows 1秒.
                setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        mTimer.start();
    }

    //停止倒计时
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            reset();
        }
    }

    private void reset() {
        mTimer = null;
        setText(mText);
        setEnabled(true);
    }
}
