/*
 * Collects a name and a delay for a scene command, with Enter on either field hiding the keyboard.
 * The OK button refuses empty or blank entries with a toast, otherwise posts
 * EVENT_SCENE_DEVICE_CMD_INFO_UPDATE on EventBus carrying a two-element list (trimmed name first,
 * trimmed delay text second) and closes. Nothing is parsed or stored here; any subscriber of that
 * event must interpret the strings.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SceneCommandInfoEditActivity extends BaseFragmentActivity
{
    EditText et_name;
    EditText et_time;
    RelativeLayout rl_titlebar;
    TextView tv_;
    TextView tv_1_;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_scene_command_info);
        rl_titlebar=(RelativeLayout) findViewById(R.id.rl_titlebar);
        et_name=(EditText) findViewById(R.id.et_name);
        et_time=(EditText) findViewById(R.id.et_time);
        tv_=(TextView) findViewById(R.id.tv_);
        tv_1_=(TextView) findViewById(R.id.tv_1_);

        // Enter toggles the soft keyboard off; returning false still lets the field process the
        // key.
        et_name.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode  == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        et_time.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode  == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        // The title is left blank; the right button reads OK and drives rightClick.
        initTitlebar("  ", true, true, R.drawable.fanhui, -1,null, getString(R.string.OK));
    }

    @Override
    protected void leftClick()
    {
        finish();
        hideKeyboard();
    }

    @Override
    protected void rightClick()
    {
        // Both checks trim first, so a name or delay of only spaces counts as empty and stops the
        // post.
        if(et_name.getText().toString().trim().length()<1){
            new ZZToast(SceneCommandInfoEditActivity.this).show(getString(R.string.Please_enter_name));
            return;
        }
        if(et_time.getText().toString().trim().length()<1){
            new ZZToast(SceneCommandInfoEditActivity.this).show(getString(R.string.Enter_Delay_Time));
            return;
        }
        EventEntity eventEntity=new EventEntity(EventEntity.EVENT_SCENE_DEVICE_CMD_INFO_UPDATE);
        // The order matters to any receiver: index 0 is the name, index 1 the delay, still as
        // unparsed text.
        List<String> list=new ArrayList<String>();
        list.add(et_name.getText().toString().trim());
        list.add(et_time.getText().toString().trim());
        eventEntity.setObj(list);
        EventBus.getDefault().post(eventEntity);
        finish();
        hideKeyboard();
    }

    @Override
    public void changeLang() {
        tv_.setText(getString(R.string.Please_enter_name));
        tv_1_.setText(getString(R.string.Delay));
        // Localises the delay hint through getLangString, keyed by the seconds label.
        et_time.setHint(getLangString("秒"));
    }
}
