/*
 * Shows the DVD remote screen and turns each of its 38 image buttons into a key code from 0 to 36.
 * onCreate inflates activity_dvd, then initView looks up every button and initListener registers
 * this activity as their click listener, so those two must run in that order. onClick maps the
 * pressed button's id to its code and passes it to the inherited WifiIFClick when the field ttt
 * equals 6, or to panelOnClick for any other value. getDeviceEntity supplies a new DeviceEntity
 * named from the DVD string resource with panel id 17, and the title-bar buttons either close the
 * screen or call rightMenu.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

/**
 * Implementing View.OnClickListener lets one onClick method serve every button, so a button only
 * reacts once initListener has passed this activity to it.
 */
public class DVDActivity extends DeviceBaseActivity implements View.OnClickListener {
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity deviceEntityTmp = new DeviceEntity();
        deviceEntityTmp.getDeviceItem().setName(getString(R.string.DVD));
        deviceEntityTmp.getDeviceItem().setPanel_id(17);
        return deviceEntityTmp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvd);
        initView();
        initListener();
        initTitleBar();
    }

    /**
     * The buttons are declared in a different order from their key codes; the code each one sends
     * is fixed only by the switch in onClick, so reordering these fields changes nothing that is
     * sent.
     */
    private ImageButton dvdshang;
    private ImageButton dianyuan;
    private ImageButton jingyin;
    private ImageButton shengdao;
    private ImageButton zhishi;
    private ImageButton pingxian;
    private ImageButton sheding;
    private ImageButton biancheng;
    private ImageButton caidan;
    private ImageButton biaoti;
    private ImageButton yuyan1;
    private ImageButton yuyan2;
    private ImageButton shuaxin;
    private ImageButton bofang;
    private ImageButton houtui;
    private ImageButton kuaijin;
    private ImageButton tingzhi;
    private ImageButton zanting;
    private ImageButton shang;
    private ImageButton xia;
    private ImageButton zhuo;
    private ImageButton you;
    private ImageButton shangyishou;
    private ImageButton xiayishou;
    private ImageButton ok;


    private ImageButton vol_up;
    private ImageButton vol_down;

    /**
     * Eleven buttons numbered tv_0 to tv_10; their codes are not their numbers, since tv_1 to
     * tv_10 send 6 to 15 and tv_0 sends 16.
     */
    private ImageButton tv_0;
    private ImageButton tv_1;
    private ImageButton tv_2;
    private ImageButton tv_3;
    private ImageButton tv_4;
    private ImageButton tv_5;
    private ImageButton tv_6;
    private ImageButton tv_7;
    private ImageButton tv_8;
    private ImageButton tv_9;
    private ImageButton tv_10;

    /**
     * Every one of the 38 buttons found by initView is registered here; a button added to the
     * layout and to initView but left out of this list stays silent even if onClick has a case for
     * it.
     */
    private void initListener() {

        dvdshang.setOnClickListener(this);
        dianyuan.setOnClickListener(this);
        jingyin.setOnClickListener(this);
        shengdao.setOnClickListener(this);
        zhishi.setOnClickListener(this);
        pingxian.setOnClickListener(this);
        sheding.setOnClickListener(this);
        biancheng.setOnClickListener(this);
        caidan.setOnClickListener(this);
        biaoti.setOnClickListener(this);
        yuyan1.setOnClickListener(this);
        yuyan2.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_7.setOnClickListener(this);
        tv_8.setOnClickListener(this);
        tv_9.setOnClickListener(this);
        tv_10.setOnClickListener(this);
        tv_0.setOnClickListener(this);
        shuaxin.setOnClickListener(this);
        bofang.setOnClickListener(this);
        houtui.setOnClickListener(this);
        kuaijin.setOnClickListener(this);
        tingzhi.setOnClickListener(this);
        zanting.setOnClickListener(this);
        shang.setOnClickListener(this);
        ok.setOnClickListener(this);
        xia.setOnClickListener(this);
        zhuo.setOnClickListener(this);
        you.setOnClickListener(this);
        shangyishou.setOnClickListener(this);
        xiayishou.setOnClickListener(this);
        vol_up.setOnClickListener(this);
        vol_down.setOnClickListener(this);
    }

    /**
     * Each id must exist in activity_dvd as an ImageButton: a wrong view type makes the cast throw
     * ClassCastException, and an id absent from the layout leaves the field null, so initListener
     * then throws NullPointerException.
     */
    private void initView() {

        dvdshang = (ImageButton) findViewById(R.id.dvdshang);
        dianyuan = (ImageButton) findViewById(R.id.dianyuan);
        jingyin = (ImageButton) findViewById(R.id.jingyin);
        shengdao = (ImageButton) findViewById(R.id.shengdao);
        zhishi = (ImageButton) findViewById(R.id.zhishi);
        pingxian = (ImageButton) findViewById(R.id.pingxian);
        sheding = (ImageButton) findViewById(R.id.sheding);
        biancheng = (ImageButton) findViewById(R.id.biancheng);
        caidan = (ImageButton) findViewById(R.id.caidan);
        biaoti = (ImageButton) findViewById(R.id.biaoti);
        yuyan1 = (ImageButton) findViewById(R.id.yuyan1);
        yuyan2 = (ImageButton) findViewById(R.id.yuyan2);
        tv_1 = (ImageButton) findViewById(R.id.tv_1);
        tv_2 = (ImageButton) findViewById(R.id.tv_2);
        tv_3 = (ImageButton) findViewById(R.id.tv_3);
        tv_4 = (ImageButton) findViewById(R.id.tv_4);
        tv_5 = (ImageButton) findViewById(R.id.tv_5);
        tv_6 = (ImageButton) findViewById(R.id.tv_6);
        tv_7 = (ImageButton) findViewById(R.id.tv_7);
        tv_8 = (ImageButton) findViewById(R.id.tv_8);
        tv_9 = (ImageButton) findViewById(R.id.tv_9);
        tv_10 = (ImageButton) findViewById(R.id.tv_10);
        tv_0 = (ImageButton) findViewById(R.id.tv_0);
        shuaxin = (ImageButton) findViewById(R.id.shuaxin);
        bofang = (ImageButton) findViewById(R.id.bofang);
        houtui = (ImageButton) findViewById(R.id.houtui);
        kuaijin = (ImageButton) findViewById(R.id.kuaijin);
        tingzhi = (ImageButton) findViewById(R.id.tingzhi);
        zanting = (ImageButton) findViewById(R.id.zanting);
        shang = (ImageButton) findViewById(R.id.shang);
        ok = (ImageButton) findViewById(R.id.ok);
        xia = (ImageButton) findViewById(R.id.xia);
        zhuo = (ImageButton) findViewById(R.id.zhuo);
        you = (ImageButton) findViewById(R.id.you);
        shangyishou = (ImageButton) findViewById(R.id.shangyishou);
        xiayishou = (ImageButton) findViewById(R.id.xiayishou);
        vol_up = (ImageButton) findViewById(R.id.vol_up);
        vol_down = (ImageButton) findViewById(R.id.vol_down);

    }


    @Override
    protected void leftClick() {
        this.finish();
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    public void onClick(View v) {
        // The value 6 is the only one that selects WifiIFClick; every other value of ttt,
        // including 0, falls through to the panelOnClick branch.
        if (ttt == 6) {
            switch (v.getId()) {

                // Codes run 0 to 36 in the order of these cases, not in field order; for example
                // dianyuan sends 0 although dvdshang is declared first.
                case R.id.dianyuan:
                    WifiIFClick(0);
                    break;
                case R.id.dvdshang:
                    WifiIFClick(1);
                    break;
                case R.id.zhishi:
                    WifiIFClick(2);
                    break;
                case R.id.pingxian:
                    WifiIFClick(3);
                    break;
                case R.id.vol_up:
                    WifiIFClick(4);
                    break;
                case R.id.vol_down:
                    WifiIFClick(5);
                    break;
                // For tv_1 to tv_9 the code is the button's number plus 5, so tv_3 sends 8 and
                // tv_9 sends 14; tv_10 continues the run with 15.
                case R.id.tv_1:
                    WifiIFClick(6);
                    break;
                case R.id.tv_2:
                    WifiIFClick(7);
                    break;
                case R.id.tv_3:
                    WifiIFClick(8);
                    break;
                case R.id.tv_4:
                    WifiIFClick(9);
                    break;
                case R.id.tv_5:
                    WifiIFClick(10);
                    break;
                case R.id.tv_6:
                    WifiIFClick(11);
                    break;
                case R.id.tv_7:
                    WifiIFClick(12);
                    break;
                case R.id.tv_8:
                    WifiIFClick(13);
                    break;
                case R.id.tv_9:
                    WifiIFClick(14);
                    break;
                case R.id.tv_10:
                    WifiIFClick(15);
                    break;
                // tv_0 does not follow the plus-5 rule (which would give 5, already taken by
                // vol_down); it comes after tv_10 with 16.
                case R.id.tv_0:
                    WifiIFClick(16);
                    break;
                case R.id.shuaxin:
                    WifiIFClick(17);
                    break;
                case R.id.shengdao:
                    WifiIFClick(18);
                    break;
                case R.id.tingzhi:
                    WifiIFClick(19);
                    break;
                case R.id.bofang:
                    WifiIFClick(20);
                    break;
                case R.id.zanting:
                    WifiIFClick(21);
                    break;
                case R.id.shangyishou:
                    WifiIFClick(22);
                    break;
                case R.id.xiayishou:
                    WifiIFClick(23);
                    break;
                case R.id.houtui:
                    WifiIFClick(24);
                    break;
                case R.id.kuaijin:
                    WifiIFClick(25);
                    break;
                case R.id.biancheng:
                    WifiIFClick(26);
                    break;
                case R.id.sheding:
                    WifiIFClick(27);
                    break;
                case R.id.shang:
                    WifiIFClick(28);
                    break;
                case R.id.xia:
                    WifiIFClick(29);
                    break;
                case R.id.zhuo:
                    WifiIFClick(30);
                    break;
                case R.id.you:
                    WifiIFClick(31);
                    break;
                case R.id.caidan:
                    WifiIFClick(32);
                    break;
                case R.id.ok:
                    WifiIFClick(33);
                    break;
                case R.id.jingyin:
                    WifiIFClick(34);
                    break;
                case R.id.biaoti:
                    WifiIFClick(35);
                    break;
                // yuyan1 falls through to yuyan2's case, so both buttons send the same code 36 and
                // cannot be told apart by the receiver.
                case R.id.yuyan1:
                case R.id.yuyan2:
                    WifiIFClick(36);
                    break;
                // Ids that are not in this table, such as the title-bar views, are ignored without
                // sending anything.
                default:
                    break;
            }

        } else {
            // Mirror of the switch above with panelOnClick in place of WifiIFClick; any change to
            // a code must be made in both places or the two paths will send different numbers for
            // the same button.
            switch (v.getId()) {

                case R.id.dianyuan:
                    panelOnClick(0);
                    break;
                case R.id.dvdshang:
                    panelOnClick(1);
                    break;
                case R.id.zhishi:
                    panelOnClick(2);
                    break;
                case R.id.pingxian:
                    panelOnClick(3);
                    break;
                case R.id.vol_up:
                    panelOnClick(4);
                    break;
                case R.id.vol_down:
                    panelOnClick(5);
                    break;
                case R.id.tv_1:
                    panelOnClick(6);
                    break;
                case R.id.tv_2:
                    panelOnClick(7);
                    break;
                case R.id.tv_3:
                    panelOnClick(8);
                    break;
                case R.id.tv_4:
                    panelOnClick(9);
                    break;
                case R.id.tv_5:
                    panelOnClick(10);
                    break;
                case R.id.tv_6:
                    panelOnClick(11);
                    break;
                case R.id.tv_7:
                    panelOnClick(12);
                    break;
                case R.id.tv_8:
                    panelOnClick(13);
                    break;
                case R.id.tv_9:
                    panelOnClick(14);
                    break;
                case R.id.tv_10:
                    panelOnClick(15);
                    break;
                case R.id.tv_0:
                    panelOnClick(16);
                    break;
                case R.id.shuaxin:
                    panelOnClick(17);
                    break;
                case R.id.shengdao:
                    panelOnClick(18);
                    break;
                case R.id.tingzhi:
                    panelOnClick(19);
                    break;
                case R.id.bofang:
                    panelOnClick(20);
                    break;
                case R.id.zanting:
                    panelOnClick(21);
                    break;
                case R.id.shangyishou:
                    panelOnClick(22);
                    break;
                case R.id.xiayishou:
                    panelOnClick(23);
                    break;
                case R.id.houtui:
                    panelOnClick(24);
                    break;
                case R.id.kuaijin:
                    panelOnClick(25);
                    break;
                case R.id.biancheng:
                    panelOnClick(26);
                    break;
                case R.id.sheding:
                    panelOnClick(27);
                    break;
                case R.id.shang:
                    panelOnClick(28);
                    break;
                case R.id.xia:
                    panelOnClick(29);
                    break;
                case R.id.zhuo:
                    panelOnClick(30);
                    break;
                case R.id.you:
                    panelOnClick(31);
                    break;
                case R.id.caidan:
                    panelOnClick(32);
                    break;
                case R.id.ok:
                    panelOnClick(33);
                    break;
                case R.id.jingyin:
                    panelOnClick(34);
                    break;
                case R.id.biaoti:
                    panelOnClick(35);
                    break;
                // As in the first switch, yuyan1 and yuyan2 share code 36 through fall-through.
                case R.id.yuyan1:
                case R.id.yuyan2:
                    panelOnClick(36);
                    break;
                default:
                    break;
            }

        }
    }
}
