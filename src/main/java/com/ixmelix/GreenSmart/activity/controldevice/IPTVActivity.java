/*
 * IPTV remote screen with twelve image buttons, each mapped to its own key index from 0 to 11.
 * onCreate inflates the layout, then initView binds every button with this activity as the
 * listener, then the inherited title bar is set up. onClick turns the tapped view id into its
 * index and sends it through WifiIFClick when the inherited ttt equals 6, otherwise through
 * panelOnClick. getDeviceEntity returns a new entity named from R.string.IPTV with panel id 19.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class IPTVActivity extends DeviceBaseActivity implements View.OnClickListener {
    /**
     * The field order here does not follow key order; the index for each button is fixed only by
     * the two switches in onClick.
     */
    private ImageButton dianyuan;
    private ImageButton fanhui;
    private ImageButton caidan2;
    private ImageButton caidan1;
    private ImageButton caidan3;
    private ImageButton vol_up;
    private ImageButton vol_down;
    private ImageButton ok;
    private ImageButton shang;
    private ImageButton xia;
    private ImageButton zhuo;
    private ImageButton you;

    /**
     * Must follow setContentView in onCreate, otherwise every findViewById returns null and the
     * first setOnClickListener call throws.
     */
    private void initView() {
        dianyuan = (ImageButton) findViewById(R.id.dianyuan);
        fanhui = (ImageButton) findViewById(R.id.fanhui);
        caidan2 = (ImageButton) findViewById(R.id.caidan2);
        caidan1 = (ImageButton) findViewById(R.id.caidan1);
        caidan3 = (ImageButton) findViewById(R.id.caidan3);
        vol_up = (ImageButton) findViewById(R.id.vol_up);
        vol_down = (ImageButton) findViewById(R.id.vol_down);
        ok = (ImageButton) findViewById(R.id.ok);
        shang = (ImageButton) findViewById(R.id.shang);
        xia = (ImageButton) findViewById(R.id.xia);
        zhuo = (ImageButton) findViewById(R.id.zhuo);
        you = (ImageButton) findViewById(R.id.you);
        dianyuan.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        caidan2.setOnClickListener(this);
        caidan1.setOnClickListener(this);
        caidan3.setOnClickListener(this);
        vol_up.setOnClickListener(this);
        vol_down.setOnClickListener(this);
        ok.setOnClickListener(this);
        shang.setOnClickListener(this);
        xia.setOnClickListener(this);
        zhuo.setOnClickListener(this);
        you.setOnClickListener(this);
    }

    /**
     * A new entity is built on every call, so no two callers receive the same instance from this
     * method.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.IPTV));
        entity.getDeviceItem().setPanel_id(19);
        return entity;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iptv);
        initView();
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        // Index table used by both branches: dianyuan 0, shang 1, xia 2, zhuo 3, you 4, ok 5,
        // caidan1 6, caidan2 7, fanhui 8, vol_up 9, vol_down 10, caidan3 11. The caidan keys are
        // not consecutive, because caidan3 takes 11, after the volume keys.
        if (ttt == 6) {
            switch (v.getId()) {
                case R.id.dianyuan:
                    WifiIFClick(0);
                    break;
                case R.id.ok:
                    WifiIFClick(5);
                    break;
                case R.id.shang:
                    WifiIFClick(1);
                    break;
                case R.id.xia:
                    WifiIFClick(2);
                    break;
                case R.id.zhuo:
                    WifiIFClick(3);
                    break;
                case R.id.you:
                    WifiIFClick(4);
                    break;
                case R.id.vol_up:
                    WifiIFClick(9);
                    break;
                case R.id.vol_down:
                    WifiIFClick(10);
                    break;
                case R.id.fanhui:
                    WifiIFClick(8);
                    break;
                case R.id.caidan1:
                    WifiIFClick(6);
                    break;
                case R.id.caidan2:
                    WifiIFClick(7);
                    break;
                case R.id.caidan3:
                    WifiIFClick(11);
                    break;
                default:
                    break;
            }
        } else {
            // This branch mirrors the table above for the other send path; for example vol_down
            // sends 10 here through panelOnClick. Any id outside the twelve falls to default and
            // sends nothing, so a new button needs a case in both switches.
            switch (v.getId()) {
                case R.id.dianyuan:
                    panelOnClick(0);
                    break;
                case R.id.ok:
                    panelOnClick(5);
                    break;
                case R.id.shang:
                    panelOnClick(1);
                    break;
                case R.id.xia:
                    panelOnClick(2);
                    break;
                case R.id.zhuo:
                    panelOnClick(3);
                    break;
                case R.id.you:
                    panelOnClick(4);
                    break;
                case R.id.vol_up:
                    panelOnClick(9);
                    break;
                case R.id.vol_down:
                    panelOnClick(10);
                    break;
                case R.id.fanhui:
                    panelOnClick(8);
                    break;
                case R.id.caidan1:
                    panelOnClick(6);
                    break;
                case R.id.caidan2:
                    panelOnClick(7);
                    break;
                case R.id.caidan3:
                    panelOnClick(11);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the inherited menu from the right title bar action, while leftClick closes the screen.
     */
    @Override
    protected void rightClick() {
        rightMenu();
    }

}
