/*
 * Lets the user choose an RGB colour with a colour wheel or three seek bars and returns it to the
 * caller. Every change updates the red, green and blue number views and tints the img_color
 * preview. Wheel changes push their values into the seek bars, whose listeners keep redstr,
 * greenstr and bluestr in step. Save rebuilds a "#rrggbb" string from the three number views and
 * returns it as "results" with result code 1. The back button and the left title button return "0"
 * instead.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.controldevice.WifiLightBeltActivity;
import com.ixmelix.GreenSmart.view.ColorPickerView;

public class colorspicker extends BaseFragmentActivity {
    /**
     * Read only in rightClick as the "type" extra; nothing in this class assigns it, so it sends
     * 0.
     */
    int count;
    /**
     * Last progress of each channel, written by its seek bar listener and read by setColor.
     */
    int redstr;
    int greenstr;
    int bluestr;
    ColorPickerView colorPickerView;
    ImageView img_color;
    ImageView img_picker;
    SeekBar seekBar1;
    SeekBar seekBar2;
    SeekBar seekBar3;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    String TAG = "onProgressChanged";
    private Intent intent;
    String color;
    boolean isli;
    /**
     * Filled by save with the "#rrggbb" string that rightClick returns.
     */
    String colors;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_pickerr);
        initView();
        initRgbPicker();
    }


    private void initView() {
        initTitlebar(getString(R.string.color), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
        img_color = (ImageView) findViewById(R.id.img_color);
        img_picker = (ImageView) findViewById(R.id.img_picker);
        seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        seekBar3 = (SeekBar) findViewById(R.id.seekBar3);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        // Besides user drags, this listener also fires when the wheel callback calls setProgress,
        // so wheel moves refresh these fields as well.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int red, boolean b) {
                tv1.setText(red + "");
                redstr = red;
                setColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int green, boolean b) {
                tv2.setText(green + "");
                greenstr = green;
                setColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int blue, boolean b) {
                tv3.setText(blue + "");
                bluestr = blue;
                setColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar sead) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Each channel becomes two hex digits: 0 gives "0" and is widened to "00", and 10 gives "a"
     * and is padded to "0a". Red 255, green 10 and blue 0 therefore make "#ff0a00". Channels are
     * expected to stay within 0 to 255, so each part ends up exactly two digits long, as
     * Color.parseColor needs.
     */
    private void setColor() {
        String red1 = Integer.toHexString(redstr);
        String red2 = Integer.toHexString(greenstr);
        String red3 = Integer.toHexString(bluestr);
        if (red1.equals("0")) {
            red1 = "00";
        }
        if (red2.equals("0")) {
            red2 = "00";
        }
        if (red3.equals("0")) {
            red3 = "00";
        }
        if(red1.length()!=2){
            red1="0"+ red1;
        }
        if(red2.length()!=2){
            red2="0"+ red2;
        }
        if(red3.length()!=2){
            red3="0"+ red3;
        }

        String color="#" + red1+red2+red3;
        img_color.setColorFilter(Color.parseColor(color.toString()));
        Log.e(TAG, "setColor: "+color );
        Log.e(TAG, "setColor: red == "+red1+" green == "+red2+" blue == "+red3);

    }


    private void initRgbPicker() {
        colorPickerView = (ColorPickerView) findViewById(R.id.color_picker);
        // The wheel is given the img_picker view and the value 25 for its marker.
        colorPickerView.setImgPicker(mContext,img_picker,25);
        colorPickerView.setColorChangedListener(new ColorPickerView.onColorChangedListener() {

            @Override
            public void colorChanged(int red, int green, int blue) {
                // Setting progress fires the seek bar listeners, which update the channel fields
                // and call setColor before the tint below is applied again.
                seekBar1.setProgress(red);
                seekBar2.setProgress(green);
                seekBar3.setProgress(blue);
                tv1.setText(red + "");
                tv2.setText(green + "");
                tv3.setText(blue + "");
                String red1 = Integer.toHexString(red);
                String red2 = Integer.toHexString(green);
                String red3 = Integer.toHexString(blue);
                if (red1.equals("0")) {
                    red1 = "00";
                }
                if (red2.equals("0")) {
                    red2 = "00";
                }
                if (red3.equals("0")) {
                    red3 = "00";
                }
                // pad single hex digits so the colour string stays six digits long
                if (red1.length() != 2) {
                    red1 = "0" + red1;
                }
                if (red2.length() != 2) {
                    red2 = "0" + red2;
                }
                if (red3.length() != 2) {
                    red3 = "0" + red3;
                }
                img_color.setColorFilter(Color.parseColor("#"+red1+red2+red3));
            }

            @Override
            public void stopColorChanged(int red, int green, int blue) {

            }
        });

    }

    @Override
    protected void leftClick() {
        // Cancelling returns result code 1 with "results" set to "0" and "type" set to 0.
        intent = new Intent(mContext, WifiLightBeltActivity.class);
        intent.putExtra("results", "0");
        intent.putExtra("type", 0);
        setResult(1,intent);
        finish();
    }

    @Override
    public void changeLang() {

    }


    @Override
    public void onBackPressed() {
        // The hardware back key goes through leftClick, so the caller gets the same "0" result.
        this.leftClick();
    }

    @Override
    protected void rightClick() {
        // save runs first, so colors holds the values now shown before the check.
        save();
        if (colors != null || colors.length() == 7) {
            intent = new Intent(mContext, WifiLightBeltActivity.class);
            intent.putExtra("results", colors);
            intent.putExtra("type", count);
            setResult(1, intent);
            finish();
        }

    }

    public void save() {
        // save reads the decimal text in the number views, not the channel fields; for example
        // "128" becomes "80" and "5" becomes "05".
        String red1 = Integer.toHexString(Integer.parseInt(tv1.getText().toString()));
        String red2 = Integer.toHexString(Integer.parseInt(tv2.getText().toString()));
        String red3 = Integer.toHexString(Integer.parseInt(tv3.getText().toString()));
        if (red1.equals("0")) {
            red1 = "00";
        }
        if (red2.equals("0")) {
            red2 = "00";
        }
        if (red3.equals("0")) {
            red3 = "00";
        }
        if(red1.length()!=2){
            red1="0"+ red1;
        }
        if(red2.length()!=2){
            red2="0"+ red2;
        }
        if(red3.length()!=2){
            red3="0"+ red3;
        }
        Log.e(TAG, "save: red == "+red1+" green == "+red2+" blue == "+red3);
        colors ="#"+red1+red2+red3;
        Log.e(TAG, "save: "+colors );


    }

}
