/*
 * Drives a Wi-Fi curtain screen: the slider, the open, close and stop buttons and the plus/minus
 * steps send a target percentage through the shared APP.app.dorterioHost. Status events come back
 * through handleEvent into rehandle, which plays a frame animation of the curtain and moves the
 * slider. isflag decides whether positions pass straight through or are mirrored as 100 minus the
 * value, for outgoing commands and incoming status alike. When type is TYPE_GET_CMD or
 * TYPE_VOICE_CMD, the controls pass values to panelOnClick instead of sending them, and a zero
 * chuan_id blocks every control with an offline toast.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.RangeSeekBar;

public class WifiWindowCurtainsActivity extends DeviceBaseActivity implements View.OnClickListener {

    private RangeSeekBar seekBar;
    private Button button_left;
    private Button button_center;
    private Button button_right;
    DeviceEntity de;
    private ImageView anmiton, iv_state_right;// 动画效果
    private AnimationDrawable drawable;
    /**
     * Five curtain frames in order; rehandle treats index 0 to 4 as the picture for 0, 25, 50, 75
     * and 100 percent and plays them forward to open and backward to close.
     */
    int[] draw = new int[]{ R.drawable.cur1, R.drawable.cur2, R.drawable.cur3, R.drawable.cur4,R.drawable.cur5};
    /**
     * True means device status is shown as is; false means it is mirrored as 100 minus the status.
     * Seeded from sensor_notify in initView and flipped by iv_state_right.
     */
    boolean isflag = true;
    boolean isOpen;
    /**
     * Last display value derived from device status, after the isflag mirroring.
     */
    int getNopositions = 0;
    int position = 0;
    /**
     * Last value handed to rehandle; the plus/minus buttons step from it.
     */
    private int positions;
    private Runnable runnable;
    private ImageView imageViewadd;
    private ImageView imageViewsub;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_window_curtains);

        // initView must run before initListener, which attaches listeners to the views that
        // initView looks up.
        initView();
        initTitleBar();

        // The host object is shared, so its mUID is set to this curtain before asking for its
        // state.
        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.wifiProductState();

        initListener();

    }

    /**
     * Animates the curtain from previousPosition to the given 0 to 100 position, then stores it as
     * the new previousPosition, sets the slider to it and closes the loading state. The animation
     * length depends on how many 25 percent steps the move spans.
     */
    public void rehandle(int positions) {
        Log.e("rehandle", "rehandle:pppp= " + previousPosition + " numm = " + positions);

        // 动画效果
        drawable = new AnimationDrawable();
        // When the two positions are equal, num stays 0 and isOpen keeps its value from the last
        // call, so no frames are built.
        int num = 0;
        if (positions > previousPosition) {
            num = positions - previousPosition;
            isOpen = true;
        } else if (positions < previousPosition) {
            num = previousPosition - positions;
            isOpen = false;
        }

        this.positions = positions;
        // Number of quarter steps moved. Example: previousPosition 10 and positions 60 give num 50
        // and count 2.0, so the opening 2 to 3 branch with previousPosition in (0, 25] plays
        // draw[1] to draw[3] at 250 ms each.
        float count = (float) num / 25;
        if (isOpen == true) {
            if (count != 0.0) {
                // Moves of less than one quarter pick frames by the target position; the larger
                // buckets below pick them by previousPosition.
                if (count < 1) {
                    if (positions <= 0) {
                        drawable.addFrame(this.getResources().getDrawable(draw[0]), 330);
                    } else if (positions > 0 && positions <= 25) {
                        drawable.addFrame(this.getResources().getDrawable(draw[0]), 330);
                        drawable.addFrame(this.getResources().getDrawable(draw[1]), 330);
                    } else if (positions > 25 && positions <= 50) {
                        drawable.addFrame(this.getResources().getDrawable(draw[1]), 330);
                        drawable.addFrame(this.getResources().getDrawable(draw[2]), 330);
                    } else if (positions > 50 && positions <= 75) {
                        drawable.addFrame(this.getResources().getDrawable(draw[2]), 330);
                        drawable.addFrame(this.getResources().getDrawable(draw[3]), 330);

                    } else if (positions > 75 && positions <= 100) {
                        drawable.addFrame(this.getResources().getDrawable(draw[3]), 330);
                        drawable.addFrame(this.getResources().getDrawable(draw[4]), 330);
                    }
                    drawable.setOneShot(true);
                    anmiton.setBackgroundDrawable(drawable);
                    drawable.start();
                } else if (1 <= count && count < 2) {
                    if (previousPosition <= 0) {
                        drawable.addFrame(this.getResources().getDrawable(draw[0]), 330);
                        drawable.addFrame(this.getResources().getDrawable(draw[1]), 330);
                    } else if (previousPosition <= 25) {
                        drawable.addFrame(this.getResources().getDrawable(draw[1]), 330);
                        drawable.addFrame(this.getResources().getDrawable(draw[2]), 330);

                    } else if (previousPosition > 25 && previousPosition <= 50) {
                        drawable.addFrame(this.getResources().getDrawable(draw[2]), 330);
                        drawable.addFrame(this.getResources().getDrawable(draw[3]), 330);

                    } else if (previousPosition > 50 && previousPosition <= 75) {
                        drawable.addFrame(this.getResources().getDrawable(draw[3]), 330);
                        drawable.addFrame(this.getResources().getDrawable(draw[4]), 330);
                    }
                    drawable.setOneShot(true);
                    anmiton.setBackgroundDrawable(drawable);
                    drawable.start();
                } else if (2 <= count && count < 3) {
                    if (previousPosition <= 0) {
                        drawable.addFrame(this.getResources().getDrawable(draw[1]), 250);
                        drawable.addFrame(this.getResources().getDrawable(draw[2]), 250);
                        drawable.addFrame(this.getResources().getDrawable(draw[3]), 250);
                    } else if (previousPosition > 0 && previousPosition <= 25) {
                        drawable.addFrame(this.getResources().getDrawable(draw[1]), 250);
                        drawable.addFrame(this.getResources().getDrawable(draw[2]), 250);
                        drawable.addFrame(this.getResources().getDrawable(draw[3]), 250);

                    } else if (previousPosition > 25 && previousPosition <= 50) {
                        drawable.addFrame(this.getResources().getDrawable(draw[2]), 250);
                        drawable.addFrame(this.getResources().getDrawable(draw[3]), 250);
                        drawable.addFrame(this.getResources().getDrawable(draw[4]), 250);

                    }
                    drawable.setOneShot(true);
                    anmiton.setBackgroundDrawable(drawable);
                    drawable.start();
                } else if (3 <= count && count <= 4) {
                    if (previousPosition <= 25) {
                        drawable.addFrame(this.getResources().getDrawable(draw[0]), 200);
                        drawable.addFrame(this.getResources().getDrawable(draw[1]), 200);
                        drawable.addFrame(this.getResources().getDrawable(draw[2]), 200);
                        drawable.addFrame(this.getResources().getDrawable(draw[3]), 200);
                        drawable.addFrame(this.getResources().getDrawable(draw[4]), 200);
                    }
                    drawable.setOneShot(true);
                    anmiton.setBackgroundDrawable(drawable);
                    drawable.start();
                }
            }
        } else if (count != 0) {
            if (count < 1) {
                if (previousPosition <= 0) {
                    drawable.addFrame(this.getResources().getDrawable(draw[0]), 330);
                } else if (previousPosition > 0 && previousPosition <= 25) {
                    drawable.addFrame(this.getResources().getDrawable(draw[1]), 330);
                    drawable.addFrame(this.getResources().getDrawable(draw[0]), 330);

                } else if (previousPosition > 25 && previousPosition <= 50) {
                    drawable.addFrame(this.getResources().getDrawable(draw[2]), 330);
                    drawable.addFrame(this.getResources().getDrawable(draw[1]), 330);

                } else if (previousPosition > 50 && previousPosition <= 75) {
                    drawable.addFrame(this.getResources().getDrawable(draw[3]), 330);
                    drawable.addFrame(this.getResources().getDrawable(draw[2]), 330);
                } else if (previousPosition > 75 && previousPosition <= 100) {
                    drawable.addFrame(this.getResources().getDrawable(draw[4]), 330);
                    drawable.addFrame(this.getResources().getDrawable(draw[3]), 330);
                }
                drawable.setOneShot(true);
                anmiton.setBackgroundDrawable(drawable);
                drawable.start();
            } else if (1 <= count && count < 2) {
                if (previousPosition <= 25) {
                    drawable.addFrame(this.getResources().getDrawable(draw[1]), 330);
                    drawable.addFrame(this.getResources().getDrawable(draw[0]), 330);
                } else if (previousPosition > 25 && previousPosition <= 50) {
                    drawable.addFrame(this.getResources().getDrawable(draw[2]), 330);
                    drawable.addFrame(this.getResources().getDrawable(draw[1]), 330);
                } else if (previousPosition > 50 && previousPosition <= 75) {
                    drawable.addFrame(this.getResources().getDrawable(draw[3]), 330);
                    drawable.addFrame(this.getResources().getDrawable(draw[2]), 330);

                } else if (previousPosition > 75 && previousPosition <= 100) {
                    drawable.addFrame(this.getResources().getDrawable(draw[4]), 330);
                    drawable.addFrame(this.getResources().getDrawable(draw[3]), 330);

                }
                drawable.setOneShot(true);
                anmiton.setBackgroundDrawable(drawable);
                drawable.start();
            } else if (2 <= count && count < 3) {
                if (previousPosition <= 75) {
                    drawable.addFrame(this.getResources().getDrawable(draw[3]), 250);
                    drawable.addFrame(this.getResources().getDrawable(draw[2]), 250);
                    drawable.addFrame(this.getResources().getDrawable(draw[1]), 250);
                    drawable.addFrame(this.getResources().getDrawable(draw[0]), 250);

                } else if (previousPosition > 75 && previousPosition <= 100) {
                    drawable.addFrame(this.getResources().getDrawable(draw[4]), 250);
                    drawable.addFrame(this.getResources().getDrawable(draw[3]), 250);
                    drawable.addFrame(this.getResources().getDrawable(draw[2]), 250);
                    drawable.addFrame(this.getResources().getDrawable(draw[1]), 250);

                }
                drawable.setOneShot(true);
                anmiton.setBackgroundDrawable(drawable);
                drawable.start();
            } else if (3 <= count && count <= 4) {
                if (previousPosition <= 100) {
                    drawable.addFrame(this.getResources().getDrawable(draw[4]), 200);
                    drawable.addFrame(this.getResources().getDrawable(draw[3]), 200);
                    drawable.addFrame(this.getResources().getDrawable(draw[2]), 200);
                    drawable.addFrame(this.getResources().getDrawable(draw[1]), 200);
                    drawable.addFrame(this.getResources().getDrawable(draw[0]), 200);
                }
                drawable.setOneShot(true);
                anmiton.setBackgroundDrawable(drawable);
                drawable.start();
            }
        }
        // Updated only after the frames are chosen, because every branch above compares against
        // the old value.
        previousPosition = positions;
        // Keeps the slider in step with status that came from the device rather than from the
        // user.
        seekBar.setValue(positions);
        handler.removeCallbacks(runnable);
        dismissLoading();
    }

    /**
     * Starts at 0, so the first status after opening the screen animates from fully closed.
     */
    private int previousPosition;

    private void initListener() {
        button_left.setOnClickListener(this);
        button_center.setOnClickListener(this);
        button_right.setOnClickListener(this);
        imageViewadd.setOnClickListener(this);
        imageViewsub.setOnClickListener(this);
    }

    private void initView() {

        seekBar = (RangeSeekBar) findViewById(R.id.seekbar);
        button_left = (Button) findViewById(R.id.button_left);
        button_center = (Button) findViewById(R.id.button_center);
        button_right = (Button) findViewById(R.id.button_right);
        anmiton = (ImageView) findViewById(R.id.panel_image);
        imageViewadd = (ImageView) findViewById(R.id.imageView8);
        imageViewsub = (ImageView) findViewById(R.id.imageView9);
        iv_state_right = (ImageView) findViewById(R.id.iv_right2);
        // A sensor_notify other than 0 or 1 leaves isflag at its default of true.
        if (deviceEntity.getDeviceItem().getSensor_notify() == 0) {
            iv_state_right.setSelected(false);
            isflag = false;
        } else if (deviceEntity.getDeviceItem().getSensor_notify() == 1) {
            iv_state_right.setSelected(true);
            isflag = true;
        }

        iv_state_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the mirroring, saves it to the device item and redraws at once from the
                // stored status. Example: status 30 shows 30 with isflag on and 70 with it off.
                if (!v.isSelected()) {
                    iv_state_right.setSelected(true);
                    isflag = true;
                    deviceEntity.getDeviceItem().setSensor_notify(1);
                    getNopositions = deviceEntity.getDeviceItem().getStatus();
                } else {
                    iv_state_right.setSelected(false);
                    isflag = false;
                    deviceEntity.getDeviceItem().setSensor_notify(0);
                    getNopositions = 100 - deviceEntity.getDeviceItem().getStatus();
                }
                // Sets the slider before rehandle runs; rehandle then sets it to the same value
                // again after animating.
                seekBar.setValue(getNopositions);
                rehandle(getNopositions);
                // Saves the new sensor_notify value on the device entity.
                deviceEntity.update();
            }
        });

        seekBar.setOnRangeChangedListener(new PanelListener());


    }

    /**
     * Turns slider movement into curtain commands; values set from code only update the label.
     */
    class PanelListener implements RangeSeekBar.OnRangeChangedListener {

        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue,
                                   float rightValue, boolean isFromUser) {
            // The label shows the raw slider value, before the mirroring and the zero substitution
            // below.
            seekBar.setProgressDescription((int) leftValue + "%");
            position = (int) leftValue;
            if (isFromUser) {
                // A chuan_id of 0 is treated as the host being offline, and nothing is sent.
                if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
                    new ZZToast(APP.app).show(getString(R.string.host_offline1));
                } else {
                    if (type == TYPE_GET_CMD||type == TYPE_VOICE_CMD) {
                        panelOnClick(position);
                    } else {

                        if (isflag) {
                            // 0 is the value the center (stop) button sends, so a slider at 0
                            // sends 2 instead.
                            if (position == 0) {
                                position = 2;
                            }
                            // dorterioHost is shared through APP.app, so the target device id is set
                            // right before every command.
                            APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                            APP.app.dorterioHost.wifiCurtains(position);
                        } else {
                            // Mirrored mode sends 100 minus the slider value; 100 would map to 0,
                            // the stop value, so it becomes 2. Example: a slider at 30 sends 70.
                            if(100==position)
                            {
                                position=2;
                            }else {
                                // The mirrored value is written back into position, so position
                                // then holds what was sent, not what the slider shows.
                                position=100-position;
                            }
                            APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                            APP.app.dorterioHost.wifiCurtains(position);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    public void handleEvent(EventEntity eventEntity) {
        // Only curtain status events are handled; any other event id is ignored.
        switch (eventEntity.getEventId()) {
            case EventEntity.EVENT_WIFICUR_STATUS:
                de = (DeviceEntity) eventEntity.getObj();
                // Reference comparison: only an event carrying this exact DeviceEntity instance
                // updates the screen.
                if (deviceEntity == de) {
                    Log.e("handleEvent", "handleEvent222: " +
                            "" + de.getDeviceItem().getStatus() + " " + deviceEntity.getDeviceItem().getSensor_notify());
                    // Same mirroring as the slider commands, so the display matches what the user
                    // dragged to.
                    if (!isflag) {
                        getNopositions = 100 - de.getDeviceItem().getStatus();
                    } else {
                        getNopositions = de.getDeviceItem().getStatus();
                    }
                    rehandle(getNopositions);
                }

                break;
        }
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // The same offline check as the slider, applied to every button and image click.
        if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
        } else {

            // In TYPE_GET_CMD mode the three buttons map to fixed values: left 100, right 2,
            // center 0. The plus/minus images do nothing here.
            if (type == TYPE_GET_CMD) {
                switch (view.getId()) {
                    case R.id.button_left:
                        panelOnClick(100);
                        break;
                    case R.id.button_right:
                        panelOnClick(2);
                        break;
                    case R.id.button_center:
                        panelOnClick(0);
                        break;
                }
            } else if (type == TYPE_VOICE_CMD) {
                // In TYPE_VOICE_CMD mode all three buttons pass only 1 or 0, chosen by isflag and
                // not by which button was pressed.
                switch (view.getId()) {
                    case R.id.button_left:
                    case R.id.button_right:
                    case R.id.button_center:
                        if (isflag) {
                            panelOnClick(1);
                        } else {
                            panelOnClick(0);
                        }
                        break;
                }
            } else {
                // Direct control: each branch sets mUID on the shared host right before its
                // command.
                APP.app.vibrator();
                switch (view.getId()) {// 控制开、关、停
                    case R.id.imageView8:
                        // Steps up one quarter from the last rehandled value and caps at 100.
                        // Example: positions 80 gives 105, so 100 is sent.
                        int milliseconds = positions + 25;
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        if (milliseconds >= 100) {
                            APP.app.dorterioHost.wifiCurtains(100);
                        } else {
                            APP.app.dorterioHost.wifiCurtains(milliseconds);
                        }
                        break;
                    case R.id.imageView9:
                        // Steps down one quarter; any result at or below 0 sends 2 rather than the
                        // stop value 0. Example: positions 10 gives -15, so 2 is sent.
                        int milliseconds2 = positions - 25;
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        if (milliseconds2 <= 0) {
                            APP.app.dorterioHost.wifiCurtains(2);
                        } else {
                            APP.app.dorterioHost.wifiCurtains(milliseconds2);
                        }

                        break;
                    // Left and right swap their 100 and 2 targets when isflag is false, so left
                    // always matches the direction shown on screen.
                    case R.id.button_left:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        if (isflag) {
                            APP.app.dorterioHost.wifiCurtains(100);
                        } else {
                            APP.app.dorterioHost.wifiCurtains(2);
                        }
                        break;
                    case R.id.button_right:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        if (isflag) {
                            APP.app.dorterioHost.wifiCurtains(2);
                        } else {
                            APP.app.dorterioHost.wifiCurtains(100);
                        }
                        break;
                    case R.id.button_center:
                        // Stop freezes the running frame animation where it is before sending 0 to
                        // the device.
                        if (anmiton.getBackground() instanceof AnimationDrawable) {
                            drawable = (AnimationDrawable) anmiton.getBackground();
                            //帧动画暂停
                            drawable.stop();
                        }
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiCurtains(0);
                        break;
                }
            }
        }
    }
}
