/*
 * Splash screen that makes app start depend on runtime permissions, then sends the user to login
 * or home. onCreate calls checkAllPermission, which either asks for the missing permissions
 * (answered in onRequestPermissionsResult) or goes straight to start(); every fully granted path
 * ends in start(). start() launches BridgeService and initialises SysDB. A second later it counts
 * hosts and certain panel devices, runs the first-launch language and name setup when the "first"
 * preference is not "OK", and picks the next activity from the "first" and "guide" preferences and
 * the stored login.
 */
package com.ixmelix.GreenSmart.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.model.RoomList;
import com.ixmelix.GreenSmart.model.SceneList;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.service.BridgeService;
import com.ixmelix.GreenSmart.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StartActivity extends AppCompatActivity {
    private RelativeLayout main;
    /**
     * Created while the activity is built on the main thread, so the runnable posted in start()
     * also runs on the UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Set to this in onCreate; the delayed runnable uses it for preference reads and for building
     * intents.
     */
    private Context mContext;

    /**
     * Saves "first" = "OK" to mark first-launch setup as done, then closes this activity; later
     * starts skip checkLanguage because of that flag.
     */
    private void changeLanguage(){
        SharedPreferencesUtil.save(this, "first", "OK");
        finish();
    }

    /**
     * 修改预设房间与场景名称
     */
    private void changeRoomSceneName(){
        // Loads the preset rooms and scenes; renaming needs at least three of each, otherwise
        // nothing is changed.
        RoomList roomList=new RoomList();
        SceneList sceneList=new SceneList(3);
        if(roomList.size()<3||sceneList.size()<3){
            return;
        }
        // The first three rooms and scenes take names from the string resources of the current
        // locale, and update() writes both lists back.
        roomList.get(0).getRoomItem().setName(getString(R.string.room1));
        roomList.get(1).getRoomItem().setName(getString(R.string.room2));
        roomList.get(2).getRoomItem().setName(getString(R.string.room3));

        sceneList.get(0).getItem().setName(getString(R.string.sence1));
        sceneList.get(1).getItem().setName(getString(R.string.sence2));
        sceneList.get(2).getItem().setName(getString(R.string.sence3));

        roomList.update();
        sceneList.update();
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this request.
     */
    private static final int PERMISSION_REQUEST_CODE=1;
    private void checkAllPermission(){
        // Runtime permissions exist only from API 23; below that the install-time grant is enough
        // and start() runs directly.
        if(Build.VERSION.SDK_INT>=23){
            // Only denied permissions are collected, so a user who granted everything earlier
            // reaches start() without seeing a dialog.
            List<String> lacks= new ArrayList<String>();
            for(String permission:PERMISSIONS_STORAGE){
                if(checkSelfPermission(permission)==PackageManager.PERMISSION_DENIED){
                    lacks.add(permission);
                }
            }
            if(!lacks.isEmpty()){
                String[] permissions=new String[lacks.size()];
                lacks.toArray(permissions);
                // The answer arrives later in onRequestPermissionsResult, which calls start() only
                // when all were granted.
                requestPermissions(permissions, PERMISSION_REQUEST_CODE);
            }else{
                System.out.println("startActivity   PERMISSION_REQUEST_CODE3");
                start();
            }
        }else{
            System.out.println("startActivity   PERMISSION_REQUEST_CODE1");
            start();
        }
    }

    /**
     * Each of these must be granted, or onRequestPermissionsResult closes the activity.
     */
    public static final String[] PERMISSIONS_STORAGE = {  //申请的权限组
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Any denied permission, or an empty result, finishes the activity before start() is
        // reached.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("startActivity   PERMISSION_REQUEST_CODE2");
        if(requestCode==PERMISSION_REQUEST_CODE){//1
            if(grantResults.length>0){//0
                for(int i=0;i<grantResults.length;i++){
                    //只要有一个权限没有通过，就禁止这个APK
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED) {
                        System.out.println("startActivity   " + permissions[i]);
                        finish();
                        return;
                    }
                }
            }else{
                finish();
                return;
            }
            start();
        }
    }

    //检查语言（目前支持中、英、俄、德、繁）
    private void checkLanguage() {
        // 简体中文中国大陆 ：zh-CN
        // 繁体中文中国台湾 ：zh-TW
        // 繁体中文中国香港 ：zh-HK
        // 英语美国 ：en-US
        // 英语英国 ：en-GB
        // 日语日本 ：ja-JP
        // 德语德国 ：de-DE
        String language = null;
        Locale locale = null;
        // From API 24 the first entry of the user's locale list is the preferred one; older
        // versions only offer Locale.getDefault().
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Builds a language-country key. For example, German in Germany gives "de-DE" and language
        // 5, while "en-GB" or "zh-HK" match no case and fall to the default 2, the same as
        // "en-US".
        language = locale.getLanguage() + "-" + locale.getCountry();
        switch (language) {
            case "zh-CN":
                APP.app.setLang(1);
                break;
            case "en-US":
                APP.app.setLang(2);
                break;
            case "zh-TW":
                APP.app.setLang(3);
                break;
            case "ru-RU":
                APP.app.setLang(4);
                break;
            case "de-DE":
                APP.app.setLang(5);
                break;
            default:
                APP.app.setLang(2);
                break;
        }
        changeLanguage();
    }

    private void start() {//启动BridgeService
        // The service is started before the database init and the delayed routing, so it is
        // already running for whichever screen follows.
        Intent intent = new Intent();
        intent.setClass(this, BridgeService.class);
        startService(intent);

        SysDB.init(this);

        // The 1000 ms delay keeps the splash visible before routing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int uniqueCount=0;
                HostList hostList=new HostList();
                DeviceList deviceList=new DeviceList(2);
                // Each device whose panel id is one of the listed values (3001 to 3012, except
                // 3011) has its chuan id set to 0 and counts once, and the host count is added
                // afterwards. For example, two such devices and one host give uniqueCount 3.
                for(DeviceEntity deviceEntity:deviceList.getList()){
                    if(deviceEntity.getDeviceItem().getPanel_id()==3001||deviceEntity.getDeviceItem().getPanel_id()==3002||
                            deviceEntity.getDeviceItem().getPanel_id()==3004||deviceEntity.getDeviceItem().getPanel_id()==3008||
                            deviceEntity.getDeviceItem().getPanel_id()==3003||deviceEntity.getDeviceItem().getPanel_id()==3005||
                            deviceEntity.getDeviceItem().getPanel_id()==3009||deviceEntity.getDeviceItem().getPanel_id()==3012||
                            deviceEntity.getDeviceItem().getPanel_id()==3010||deviceEntity.getDeviceItem().getPanel_id()==3007||
                            deviceEntity.getDeviceItem().getPanel_id()==3006){
                        deviceEntity.getDeviceItem().setChuan_id(0);
                        uniqueCount +=1;
                    }
                }
                uniqueCount+=hostList.getList().size();

                // On the first start only, checkLanguage() takes the phone's language, saves "first" = "OK"
                // and calls finish() before the preference reads below; finish() does not stop this
                // runnable, which still starts the next screen.
                if(!SharedPreferencesUtil.getByDefault(mContext, "first", "").equals("OK")){
                    checkLanguage();
                    changeRoomSceneName();//修改预设房间与场景名称
                }
                APP.app.getLang();
                Intent intent;
                // If "first" is not OK, or "guide" is not OK, the user goes to LoginActivity with
                // type 10. With both OK and no stored login, the user goes to LoginActivity, and
                // type 10 is added only when uniqueCount is 0. With a login present, an MQTT
                // connection is opened and HomeActivity follows.
                if(SharedPreferencesUtil.getByDefault(mContext, "first", "").equals("OK")){
                    if(SharedPreferencesUtil.getByDefault(mContext, "guide", "").equals("OK")){
                        if(APP.app.getLogin()==null){
                            intent= new Intent(mContext, LoginActivity.class);
                            if(uniqueCount ==0) {
                                intent.putExtra("type",10);
                            }
                        }else{
                            Log.e("run", "run: "+uniqueCount);
                            // creatConnect is run on its own thread, off the UI thread that runs
                            // this runnable.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MqttManager.getInstance().creatConnect();
                                }
                            }).start();
                            intent= new Intent(mContext, HomeActivity.class);
                        }
                    }else{
                        intent= new Intent(mContext, LoginActivity.class);
                        intent.putExtra("type",10);
                    }
                }else{
                    intent= new Intent(mContext, LoginActivity.class);
                    intent.putExtra("type",10);
                }

                // The splash finishes after launching the next screen, so Back does not return to
                // it.
                startActivity(intent);
                finish();
            }
        },1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mContext=this;
        // Translucent status and navigation bars need API 19 (KITKAT).
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){//透明化系统通知栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        main=(RelativeLayout)findViewById(R.id.main);
        // The permission check is the last step of onCreate; everything after it goes through
        // start().
        checkAllPermission();
    }
}
