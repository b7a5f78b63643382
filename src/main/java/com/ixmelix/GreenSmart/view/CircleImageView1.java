package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image with a border, used for the colour swatches of the Wi-Fi light and timer screens.
 */
public class CircleImageView1 extends CircleImageView {

    public CircleImageView1(Context context) {
        super(context);
    }

    public CircleImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
