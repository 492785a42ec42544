/*
 * Shows a two-second countdown splash, then opens MainActivity and closes itself.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.countDown)
    TextView countDown;
    private Handler handler = new Handler();
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViewAndData() {
        hideTitle();
        // Runs 2000 ms with ticks every 1000 ms. onTick gets the remaining milliseconds and
        // integer-divides them, so 1,999 ms remaining displays "1 s".
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
                countDown.setText(l / 1000 + " s");
            }

            @Override
            public void onFinish() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finishing here keeps the splash off the back stack, so back from MainActivity
                // does not return to it.
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash with back stops the timer, so the main screen doesn't open after it.
        countDownTimer.cancel();
    }
}
