/*
 * Dialog whose layout is set in the constructor, so setMessage may be called before show; the text
 * view is looked up once and kept.
 */
package com.ixmelix.GreenSmart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;

/**
 * Waiting dialog: a spinning progress indicator with a message under it.
 */
public class LoadingDialog extends Dialog {
    private TextView tvMessage;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading_message);
        tvMessage = (TextView) findViewById(R.id.tv_loading_message);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
