/*
 * Dialog built from a theme and a message. Its layout is set only in onCreate, which runs when the
 * dialog is first shown. The message is put in the text view then, and the OK view is wired to
 * dismiss.
 */
package com.ixmelix.GreenSmart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;

/**
 * Message box: shows one message and an OK button that closes it.
 */
public class DialogActivity extends Dialog {
    private String message;

    public DialogActivity(Context context, int theme, String message) {
        super(context, theme);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_box);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
