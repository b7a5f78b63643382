/*
 * Shows a list of countries with dialling codes, sorted by letter, and returns the tapped country
 * to the screen that started it. onCreate builds the empty list and adapter and attaches the item
 * and back handlers. It then fills the list from a string array chosen by the app language. Every
 * exit sets result code 1 on the shared intent field: a tap sends the chosen name and number,
 * while the back arrow and the back key send "0" for both. The intent is created at the end of
 * onCreate, before any handler can run.
 */
package com.ixmelix.GreenSmart.activity.register;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.activity.BaseActivity;
import com.ixmelix.GreenSmart.activity.findpassword.PhoneFindPasswordActivity;
import com.ixmelix.GreenSmart.util.CharacterParserUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 国家编码Activity
 */
public class countryNum extends BaseActivity {

    String TAG = "CountryActivity";
    /**
     * Backs the adapter, and click positions index into it directly, so it must keep the order
     * that was handed to the adapter.
     */
    private List<CountrySortModel> mAllCountryList;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private CountryComparator pinyinComparator;
    private CharacterParserUtil characterParserUtil;
    private GetCountryNameSort countryChangeUtil;

    private CountrySortAdapter adapter;

    private ListView country_lv_countryList;
    /**
     * Result intent shared by every exit path, created in onCreate after the handlers are
     * attached.
     */
    private Intent intent;
    private RelativeLayout topLayou;
    private TextView tv_title;
    private ImageView btn_titlebar_right, iv_back;


    /**
     * 得到国家列表
     */
    private void getCountryList(int lang) {
        String[] county;
        // lang 1 selects the _ch array; any other value falls back to the _en array.
        if (lang == 1) {
            county = getResources().getStringArray(R.array.country_code_list_ch);
        } else {
            county = getResources().getStringArray(R.array.country_code_list_en);
        }
        for (String aCounty : county) {
            // Each entry has the form name*number, and the asterisk is escaped because split takes
            // a regex. For "Name*123", country[0] is "Name" and country[1] is "123"; an entry
            // without an asterisk would make country[1] throw.
            String[] country = aCounty.split("\\*");
            String countryName = country[0];
            String countryNumber = country[1];
            String pinyin = characterParserUtil.getSelling(countryName);
            CountrySortModel sortModel = new CountrySortModel(countryName, countryNumber, pinyin);
            // 字母排序得到key
            String sortString = countryChangeUtil.getSortLetterBySortKey(pinyin);
            // 如果key为空得到countryName再次排序
            if (sortString == null) {
                sortString = countryChangeUtil.getSortLetterBySortKey(countryName);
            }
            sortModel.sortLetters = sortString;
            mAllCountryList.add(sortModel);
        }
        // 按拼音排序后刷新列表
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter.updateListView(mAllCountryList);
    }


    /**
     * 初始化控件
     */
    private void initView() {
        country_lv_countryList = (ListView) findViewById(R.id.list_country);
        mAllCountryList = new ArrayList<>();

        pinyinComparator = new CountryComparator();
        characterParserUtil = new CharacterParserUtil();
        countryChangeUtil = new GetCountryNameSort();
        // The list is still empty here, so this sort has no effect; the real ordering happens in
        // getCountryList.
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter = new CountrySortAdapter(this, mAllCountryList);
        country_lv_countryList.setAdapter(adapter);
    }

    private void setListener() {
        country_lv_countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into mAllCountryList because the adapter was built on,
                // and updated with, that same list.
                String countryName = mAllCountryList.get(position).countryName;
                String countryNumber = mAllCountryList.get(position).countryNumber;
                intent.putExtra("countryName", countryName);
                intent.putExtra("countryNumber", countryNumber);
                // Result code 1 is used both for a real pick and for the "0" cancel values, so the
                // caller has to read the extras to tell them apart.
                setResult(1, intent);
                Log.e(TAG, "countryName: + " + countryName + "countryNumber: " + countryNumber);
                finish();
            }
        });
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit, leaving the other window flags as they
        // were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void initSystemBar() {

        // Tinting runs only on API 19+, matching the @TargetApi(19) on setTranslucentStatus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //使用颜色资源
            tintManager.setStatusBarTintResource(SkinRes.getColorResource(Color.GREEN));
        }

    }

    @Override
    public void changeLang() {

    }

    public void initTittle() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.select_country));
        btn_titlebar_right = (ImageView) findViewById(R.id.iv_menu);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_titlebar_right.setVisibility(View.INVISIBLE);
        topLayou = (RelativeLayout) findViewById(R.id.ation_bar);
        topLayou.setBackgroundColor(Color.parseColor(SkinRes.getColorString(1)));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" in both extras marks that no country was chosen.
                intent.putExtra("countryName", "0");
                intent.putExtra("countryNumber", "0");
                setResult(1, intent);
                finish();
            }
        });
    }

    //返回键事件
    @Override
    public void onBackPressed() {
        Log.e("onBackPressed", "onBackPressed: ");
        intent.putExtra("countryName", "0");
        intent.putExtra("countryNumber", "0");
        setResult(1, intent);

        // setResult comes before super.onBackPressed, which finishes the activity, so the cancel
        // values reach the caller.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_num);
        initSystemBar();

        // The language is read before the list is filled so that getCountryList picks the matching
        // array.
        int lang = APP.app.getLang();
        initView();
        setListener();
        initTittle();
        getCountryList(lang);

        int type = getIntent().getIntExtra("type", 0);
        intent = new Intent();
        // type 1 sets PhoneFindPasswordActivity as the component, any other value
        // PhoneRegisterLoginActivity. setResult only hands the extras back, so neither class is
        // started from here.
        if (type == 1) {
            intent.setClass(this, PhoneFindPasswordActivity.class);
        } else {
            intent.setClass(this, PhoneRegisterLoginActivity.class);
        }
    }

}
