/*
 * Count-down timer bound to a TextView. It captures the view's text when built, shows the seconds
 * left on each tick, and puts the captured text back when done.
 */
package com.dorvafen.android.bitoutiao.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the code button, which can't be clicked meanwhile, then restores its text.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView textView;
    private final CharSequence text;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // Captured at construction, so onFinish restores what the view showed when the timer was
        // made, not when start was called.
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division floors the value, so 59,400 ms left shows as 59s.
        textView.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        textView.setClickable(true);
    }
}
