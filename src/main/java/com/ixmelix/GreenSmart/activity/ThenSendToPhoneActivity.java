/*
 * Shows a text field and a save button under the send_phone title. initView looks up the views and
 * skins the button. initListener then attaches a click handler to the button that finishes the
 * activity. onCreate must keep this order, since the listener needs btn_save to be found first.
 * The back button also finishes the screen.
 */
package com.ixmelix.GreenSmart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;

public class ThenSendToPhoneActivity extends BaseFragmentActivity {
    private TextView tv_send_left;
    private EditText et_content;
    private Button btn_save;

    private void initView() {

        tv_send_left = (TextView) findViewById(R.id.tv_send_left);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_save = (Button) findViewById(R.id.btn_save);

        setSkinBackgroundDrawable(btn_save, 8);

    }

    @Override
    public void changeLang() {

        initTitlebar(getString(R.string.send_phone), true, false, R.drawable.fanhui, -1, null, "");
    }

    private void initListener() {
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });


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
        setContentView(R.layout.activity_then_send_to_phone);
        initView();

        initListener();
    }
}
