/*
 * Controls an air purifier. Each of twelve image buttons maps to a fixed key index from 0 to 11. A
 * tap sends that index through WifiIFClick when the inherited field ttt is 6, or through
 * panelOnClick otherwise. getDeviceEntity supplies a new entity with the purifier name and panel
 * id 18. The title bar's left action closes the screen and its right action opens the inherited
 * right menu.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class AirCleanerActivity extends DeviceBaseActivity implements View.OnClickListener
{

    private ImageButton dianyuan, jingyin, dingshi, jieneng, zidong, shang, fengliang,
            xia, qingxin, chuwei, shijian, baocun;

    /**
     * Must run after setContentView, because findViewById looks up these ids in the
     * activity_aircleaner layout. This activity is the one listener for all twelve buttons, so
     * onClick tells them apart by view id.
     */
    private void initView()
    {
        dianyuan = (ImageButton) findViewById(R.id.dianyuan);
        jingyin = (ImageButton) findViewById(R.id.jingyin);
        dingshi = (ImageButton) findViewById(R.id.dingshi);
        jieneng = (ImageButton) findViewById(R.id.jieneng);
        zidong = (ImageButton) findViewById(R.id.zidong);
        shang = (ImageButton) findViewById(R.id.shang);
        fengliang = (ImageButton) findViewById(R.id.fengliang);
        xia = (ImageButton) findViewById(R.id.xia);
        qingxin = (ImageButton) findViewById(R.id.qingxin);
        chuwei = (ImageButton) findViewById(R.id.chuwei);
        shijian = (ImageButton) findViewById(R.id.shijian);
        baocun = (ImageButton) findViewById(R.id.baocun);
        dianyuan.setOnClickListener(this);
        jingyin.setOnClickListener(this);
        dingshi.setOnClickListener(this);
        jieneng.setOnClickListener(this);
        zidong.setOnClickListener(this);
        shang.setOnClickListener(this);
        fengliang.setOnClickListener(this);
        xia.setOnClickListener(this);
        qingxin.setOnClickListener(this);
        chuwei.setOnClickListener(this);
        shijian.setOnClickListener(this);
        baocun.setOnClickListener(this);
    }

    @Override
    public DeviceEntity getDeviceEntity()
    {
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.Air_purifier).toString());
        entity.getDeviceItem().setPanel_id(18);
        return entity;
    }

    @Override
    protected void leftClick()
    {
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // ttt is inherited; the value 6 selects WifiIFClick and any other value selects
        // panelOnClick.
        if (ttt == 6)
        {
            switch (v.getId())
            {
                case R.id.baocun:
                    WifiIFClick(11);
                    break;
                case R.id.dianyuan:
                    WifiIFClick(0);
                    break;
                case R.id.fengliang:
                    WifiIFClick(2);
                    break;
                case R.id.qingxin:
                    WifiIFClick(6);
                    break;
                case R.id.jingyin:
                    WifiIFClick(5);
                    break;
                case R.id.dingshi:
                    WifiIFClick(3);
                    break;
                case R.id.jieneng:
                    WifiIFClick(4);
                    break;
                case R.id.zidong:
                    WifiIFClick(1);
                    break;
                case R.id.shang:
                    WifiIFClick(8);
                    break;
                case R.id.xia:
                    WifiIFClick(9);
                    break;
                case R.id.chuwei:
                    WifiIFClick(7);
                    break;
                case R.id.shijian:
                    WifiIFClick(10);
                    break;
            }
        } else
        {
            // A view id that is not listed falls through the switch and sends nothing.
            switch (v.getId())
            {
                case R.id.baocun:
                    panelOnClick(11);
                    break;
                case R.id.dianyuan:
                    panelOnClick(0);
                    break;
                case R.id.fengliang:
                    panelOnClick(2);
                    break;
                case R.id.qingxin:
                    panelOnClick(6);
                    break;
                case R.id.jingyin:
                    panelOnClick(5);
                    break;
                case R.id.dingshi:
                    panelOnClick(3);
                    break;
                case R.id.jieneng:
                    panelOnClick(4);
                    break;
                case R.id.zidong:
                    panelOnClick(1);
                    break;
                case R.id.shang:
                    panelOnClick(8);
                    break;
                case R.id.xia:
                    panelOnClick(9);
                    break;
                case R.id.chuwei:
                    panelOnClick(7);
                    break;
                case R.id.shijian:
                    panelOnClick(10);
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView and initTitleBar run after setContentView so that the layout's views exist when
        // they are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aircleaner);
        initView();
        initTitleBar();
    }

    @Override
    protected void rightClick()
    {
        rightMenu();
    }
}
