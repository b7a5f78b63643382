/*
 * Counts down on a button, showing the remaining seconds and keeping it unclickable on each tick,
 * then restoring the R.string.regain label and clickability when the timer finishes.
 */
package com.ixmelix.GreenSmart.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;

public class ZZTimeCount extends CountDownTimer {
    private Context mContext;
    private Button mBtnGetCode;

    public ZZTimeCount(long millisInFuture, long countDownInterval, Context context, Button btnGetCode) {
        super(millisInFuture, countDownInterval);
        mContext = context;
        mBtnGetCode = btnGetCode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mBtnGetCode.setClickable(false);
        // Integer division floors, so 59500 ms shows "59" followed by the Second string.
        mBtnGetCode.setText("" + millisUntilFinished / 1000 + mContext.getText(R.string.Second));

    }

    @Override
    public void onFinish() {
        mBtnGetCode.setText(R.string.regain);
        mBtnGetCode.setClickable(true);
    }
}
