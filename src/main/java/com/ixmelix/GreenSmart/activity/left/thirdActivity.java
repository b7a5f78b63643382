/*
 * Shows the activity_third layout under a title bar whose back button closes the screen; the right
 * button does nothing.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.os.Bundle;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;

/**
 * The "third" entry of the home "+" menu: a titled screen with a back button.
 */
public class thirdActivity extends BaseFragmentActivity {

    @Override
    public void changeLang() {
        // Reads the title from resources on each call, so it follows the current language.
        initTitlebar(getString(R.string.third), true, false,
                R.drawable.fanhui, -1, null, null);
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);
    }
}
