/*
 * Shows a searchable, letter-indexed list of infrared brands for one panel type and opens
 * IrControlWayActivity for the tapped brand. onCreate adds a search header and a floating letter
 * view for SideBar, opens the local ir.db, and calls irDeviceList. brands maps the panel id to the
 * brands table's device id and loads the rows into listzi, sorted by pinyin. Typing in the search
 * field filters listzi by substring or pinyin initials and hands the result to the adapter.
 * onDestroy removes the floating view and closes the database.
 */
package com.ir.GreenSmart.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.PanelList;
import com.fr.listsildedel.Content;
import com.fr.listsildedel.MyAdapter;
import com.fr.listsildedel.PinyinComparator;
import com.fr.listsildedel.PinyinUtils;
import com.fr.listsildedel.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class IrPanelListActivity extends BaseFragmentActivity {
	private MyAdapter adapter;
	private View head;
	private ListView mListView;
	SQLiteDatabase db;
	DeviceEntity deviceEntity;
	String device_id_code;
	PanelList panelList = new PanelList(1, 1000);
	final List<String> list = new ArrayList<String>();
	EditText editText;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	/**
	 * Holds every loaded brand; filterData reads it and never adds or removes entries.
	 */
	List<Content> listzi = new ArrayList<Content>();
	ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
	private Integer sam = 0;
	private EditText etSearch;
	int getpanel_id = -1;
	int item_id = -1;
	DataConvert dataconvert = new DataConvert();
	private String panel_id;
	private String host_id;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_ir);
		Intent intent = getIntent();
		host_id = intent.getStringExtra("host_id");
		panel_id = intent.getStringExtra("panel_id");
		mListView = (ListView) findViewById(R.id.list);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		head = LayoutInflater.from(this).inflate(R.layout.head, null);
		etSearch = (EditText) head.findViewById(R.id.editText1);
		mListView.addHeaderView(head);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// The letter view is added straight to the window manager, so onDestroy has to remove it.
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);

		// Lifts StrictMode checks for the main thread before the database is opened and queried on
		// it below.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		db = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.ixmelix.GreenSmart/database/ir.db", null);
		irDeviceList();

		initTitlebar(getString(R.string.Infrared_code), true, false, R.drawable.fanhui, -1, null, null);

		// 初始化监听事件
		initListener();

	}

	private void initListener() {
		// 每当输入框内出现变化时执行回调
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Refilters on every change to the search text.
				filterData(s.toString()); // 过滤数据
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 过滤数据
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<Content> filterList = new ArrayList<Content>();
		// An empty query uses listzi itself, so the sort below reorders listzi in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterList = listzi;
		} else {
			filterList.clear();
			for (Content content : listzi) {
				String name = content.getName();
				// A brand matches if the query appears in its name or starts
				// PinyinUtils.getFirstSpell(name); both tests are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| PinyinUtils.getFirstSpell(name).startsWith(
								filterStr.toString())) {
					filterList.add(content);
				}
			}
		}
		Collections.sort(filterList, new PinyinComparator());
		adapter.updateListView(filterList);

	}

	public SQLiteDatabase dbopen() {
		return db;
	}

	public void irDeviceList() {
		brands(panel_id);// 获取品牌列表
	}

	public void brands(String device_id) {

		// Panel ids 7, 17, 18 and 19 map to brands-table device ids 5, 4, 6 and 7; others such as
		// "1" pass unchanged, and a null id throws in the string switch.
		switch (device_id) {// 将默认panel_id转换成需要的device_id
		case "7":
			device_id = "5";
			break;

		case "17":
			device_id = "4";
			break;
		case "18":
			device_id = "6";
			break;
		case "19":
			device_id = "7";
			break;
		}
		System.out.println("device_id---->" + device_id);

		list.clear();
		Cursor cursor = db.query("brands", new String[] { "id", "device_id",
				"brandname", "model_q", "model_list" }, "device_id=?",
				new String[] { device_id }, null, null, null);
		// 获取品牌列表
		while (cursor.moveToNext()) {
			Content content = new Content();
			String name = cursor.getString(cursor.getColumnIndex("brandname"));
			content.setName(name);
			// 分类字母
			if (name.substring(0, 1).equals("长")) {
				content.setLetter("C");
			} else {
				// 将美的，海信这些以汉字命名的品牌进行转拼音处理
				String sortstring = PinyinUtils.getFirstSpell(name).substring(0, 1)
						.toUpperCase();
				// 判断首字符
				if (sortstring.matches("[A-Z]")) {
					content.setLetter(sortstring.toUpperCase());
				} else {
					// 其他首字母都按照#号处理
					content.setLetter("#");
				}
			}
			content.setDevice_id(cursor.getInt(cursor
					.getColumnIndex("device_id")));
			content.setModel_q(cursor.getInt(cursor.getColumnIndex("model_q")));
			content.setModel_list(cursor.getString(cursor
					.getColumnIndex("model_list")));
			listzi.add(content);
			Log.d("msg", name);
		}
		cursor.close();

		// 根据名字拼音排序
		Collections.sort(listzi, new PinyinComparator());

		// filterData later replaces this adapter's contents through updateListView.
		adapter = new MyAdapter(this, listzi);
		mListView.setAdapter(adapter);

		indexBar.setListView(mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is reduced by one because the search header added in onCreate takes row
				// 0.
				Log.d(IrPanelListActivity.class.toString(), "model_q = " + ((Content) adapter.getItem(position - 1)).getModel_q() + " : model_list = " + ((Content) adapter.getItem(position - 1)).getModel_list());
				Intent intent = new Intent(IrPanelListActivity.this,
						IrControlWayActivity.class);
				intent.putExtra("host_id", host_id);
				// Forwards the unmapped panel_id, while device_id comes from the tapped row; this
				// screen then finishes.
				intent.putExtra("panel_id", panel_id);
				intent.putExtra("device_id", "" + ((Content) adapter.getItem(position - 1)).getDevice_id());
				intent.putExtra("model_q", "" + ((Content) adapter.getItem(position - 1)).getModel_q());
				intent.putExtra("model_list", ((Content) adapter.getItem(position - 1)).getModel_list());
				startActivity(intent);
				IrPanelListActivity.this.finish();

			}
		});

	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除悬浮显示字母的窗体
		if (mWindowManager != null) {
			mWindowManager.removeView(mDialogText);
		}
		// Closes the database opened in onCreate.
		if (db != null) {
			db.close();
		}
	}
}
