/*
 * Adds a smart-home host by its UID. The user types a UID, or taps a row to copy one into the UID
 * field, then presses the add button. saveuid rejects a UID that is already stored or is not
 * exactly 16 characters. Otherwise it stores a new HostItem through HostList, calls
 * HostList.connectAll and opens HomeActivity. Each list row shows a UID from host_list and whether
 * a stored host already has it.
 */
package com.ixmelix.GreenSmart.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.DeviceClassList;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.dorterio.IOTC.st_LanSearchInfo;

import java.util.ArrayList;

public class AddHostActivity extends BaseFragmentActivity {

	ArrayAdapter<String> adapter;
	ArrayList<String> host_list;
	DeviceClassList classList = new DeviceClassList();
	HostList hList = new HostList();
	HostEntity hostEn;
	TextView tv1,tv2,tv3;
	
	Button bt_addHost;
	EditText etName, etUid, etPwd;
	ListView lv_host;
	String host_uid, myHostUid;
	st_LanSearchInfo[] myHostList;
	private HostEntity hEn;

	/**
	 * The duplicate check comes before the length check, so a stored UID is reported as existing
	 * even if its length is wrong. A new UID must be exactly 16 characters; for example, 15
	 * characters gives the illegal-ID toast.
	 */
	private void saveuid() {
		hEn = null;
		// This local HostList hides the field hList, so the lookup and addNew go through a new
		// instance.
		HostList hList = new HostList();
		for (HostEntity h : hList.getList()) {
			if (h.getHostItem().getUid().equals(host_uid)) {
				hEn = h;
				break;
			}
		}
		if (hEn != null) {
			Toast.makeText(getApplicationContext(), "主机已存在", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (host_uid == null || host_uid.length() != 16) {
			Toast.makeText(getApplicationContext(), "非法ID", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Store the new host
		HostItem item = new HostItem();
		item.setUid(host_uid);
		// The saved entity is kept in hEn, the same field the duplicate lookup fills.
		hEn = hList.addNew(item);
		// Try to connect
		HostList.connectAll();
		Intent intent = new Intent();
		intent.setClass(getApplication(), HomeActivity.class);
		startActivity(intent);
	}

	/**
	 * Caches a row's two TextViews in the row view's tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView title;
		public TextView text;
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Shows no rows while host_list is null.
			return host_list == null ? 0 : host_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are handled only by position; getItem and getItemId return no real data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_host_listview,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.first_uid);
				holder.text = (TextView) convertView.findViewById(R.id.first_zt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(host_list.get(position));
			// Scans the field hList for a host whose UID matches this row; a match shows the
			// already-added label, and no match shows not-added.
			HostEntity buffer=null;
			for (HostEntity he : hList.getList()) {
				if(he.getHostItem().getUid().equals(host_list.get(position))){
					buffer=he;
					break;
				}
			}
			if(buffer==null){
				holder.text.setText("未添加");
			}else{
				holder.text.setText("该主机已添加");
			}
			return convertView;
		}

	}

	@Override
	public void changeLang() {
	}

	@Override
	protected void leftClick() {
		// Back opens HomeActivity without finishing this screen.
		Intent intent = new Intent();
		intent.setClass(getApplication(), HomeActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_host);
		initTitlebar(LangRes.getString("添加主机"), true, false,
				R.drawable.fanhui, -1, null, null);
		
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv3 = (TextView) findViewById(R.id.textView3);
		etName = (EditText) findViewById(R.id.et_username);
		etUid = (EditText) findViewById(R.id.et_hostUid);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		lv_host = (ListView) findViewById(R.id.lv_host);

		bt_addHost = (Button) findViewById(R.id.bt_add_host);

		MyAdapter adapter = new MyAdapter(this);
		lv_host.setAdapter(adapter);

		lv_host.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row only fills the UID field; nothing is saved until the add button is
				// pressed.
				myHostUid = host_list.get(position);
				Log.i("TAG", host_list.get(position));
				etUid.setText(myHostUid);
			}

		});

		bt_addHost.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				host_uid = etUid.getText().toString();
				saveuid();
			}
		});

	}

	@Override
	protected void rightClick() {
	}

}
