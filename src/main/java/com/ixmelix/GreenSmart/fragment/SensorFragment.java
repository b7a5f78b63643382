/*
 * Lists the user's sensors in a swipe list whose rows open an edit item (rename) and a delete
 * item, and switches to an empty view whenever the list has no rows. onCreateView builds the
 * views, loads sDeviceList, attaches SensorAdapter and then wires the listeners, so listeners and
 * adapter can rely on every field being set. The adapter reads the shared sDeviceList on every
 * call, so each change to it is followed by notifyDataSetChanged. EventBus update and add events
 * reload the list on a background thread and swap it in on the UI thread.
 */
package com.ixmelix.GreenSmart.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ScreenUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
 * 传感器
 */
public class SensorFragment extends Fragment {
	/**
	 * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private SensorAdapter adapter;
	private SwipeMenuListView listview;
	private LinearLayout llEmpty;
	private TextView tvEmpty;
	/**
	 * Backing data for the adapter. Delete mutates it in place, while onMessage replaces it with a
	 * freshly loaded list.
	 */
	private DeviceList sDeviceList;

	public SensorFragment() {
		// Required empty public constructor
	}

	/**
	 * Must run after listview, adapter and sDeviceList are assigned, because the listeners index
	 * straight into sDeviceList.
	 */
	private void initListener() {
		// listview step 2. listener item click event
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is the menu item's order of addition in setSMEListView: 0 is the edit item
				// and 1 is the delete item.
				switch (index) {
					case 0:// 弹出编辑框
						// 弹出编辑名称
						showUpdateDialog(position);
						break;
					case 1:// 点击删除设备
						// The empty view is switched in when removing a row leaves the list empty.
						sDeviceList.del(position);
						// getCount rereads the list size, so this notification drops the removed
						// row.
						adapter.notifyDataSetChanged();
						if (sDeviceList.getList().size() == 0){
							listview.setVisibility(View.GONE);
							llEmpty.setVisibility(View.VISIBLE);
						}
						break;
				}
				return false;
			}
		});
		// A tap on a row opens the sensor's panel, as the other device lists do (event 11).
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EventEntity eventEntity = new EventEntity();
				eventEntity.setEventId(EventEntity.EVENT_DEVICE_CONTROL);
				// The row position matches the list index because getItem and getViewAndReusable
				// read the same list in the same order.
				eventEntity.setObj(sDeviceList.getList().get(position));
				EventBus.getDefault().post(eventEntity);
			}
		});
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment SensorFragment.
	 */
	public static SensorFragment newInstance(String param1, String param2) {
		SensorFragment fragment = new SensorFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	/*
	 * 初始化和配置滑动控件
	 */
	private void setSMEListView() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Adding edit before delete fixes their indexes for onMenuItemClick. Both items get a
			// width of ScreenUtils.dip2px(APP.app, 90).
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getActivity());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.parseColor("#999999")));
				// set item width
				openItem.setWidth(ScreenUtils.dip2px(APP.app,90));
				// set item title
				openItem.setTitle(getString(R.string.Edit1));
				// set item title fontsize
				openItem.setTitleSize(17);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
				// set item width
				deleteItem.setWidth(ScreenUtils.dip2px(APP.app,90));
				// set item title
				deleteItem.setTitle(getString(R.string.delete));
				// set item title fontsize
				deleteItem.setTitleSize(17);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listview.setMenuCreator(creator);
	}

	/**
	 * Opens a rename dialog for the device at position and writes a non-empty trimmed name into
	 * that entity.
	 */
	private void showUpdateDialog(final int position) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		//__恢复键盘本身的弹出属性__
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The content view is set only after show(), because AlertDialog installs its own layout
		// when it is first shown and would otherwise replace this one.
		window.setContentView(R.layout.dialog_edit_infor_device);
		final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		final EditText etContent = (EditText) dialog.findViewById(R.id.et_content);
		TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tv_title.setText(getString(R.string.Modify));
		tv_update.setText(getString(R.string.OK));
		tvCancel.setText(getString(R.string.cancel));

		// Pre-fills the field with the current name and puts the cursor after its last character.
		// A null or empty name leaves the field blank.
		if (!TextUtils.isEmpty(sDeviceList.getList().get(position).getDeviceItem().getName()))
		{
			etContent.setText(sDeviceList.getList().get(position).getDeviceItem().getName() + "");
			etContent.setSelection(sDeviceList.getList().get(position).getDeviceItem().getName()
					.length());
		}
		tv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is already dismissed at this point, so a blank or all-space entry
				// only shows a toast and keeps the old name.
				String name = etContent.getEditableText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(getActivity(), getString(R.string.input_error),
							Toast.LENGTH_LONG).show();
				} else {
					DeviceEntity deviceEntity = sDeviceList.getList().get(position);
					deviceEntity.getDeviceItem().setName(name);
					// The adapter reads the name from this same entity object, so the row shows
					// the new name the next time the list redraws.
					deviceEntity.update();
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Uses the activity's decor view window token, so it closes the keyboard whichever view has
	 * focus. It does nothing if no input method service is returned.
	 */
	public void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_sensor, null);
		// Paired with EventBus.getDefault().unregister(this) in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		listview = (SwipeMenuListView) v.findViewById(R.id.listview);
		llEmpty = (LinearLayout) v.findViewById(R.id.ll_empty);
		tvEmpty = (TextView) v.findViewById(R.id.tv_empty);
		setSMEListView();
		// The adapter maps these same two panel ids to the door and motion-sensor labels, and
		// onMessage reloads with the same pair.
		sDeviceList = DeviceList.getUserDeviceListByPanelId(2001,2002);
		adapter = new SensorAdapter();
		listview.setAdapter(adapter);
		// An empty list hides the list view and shows llEmpty instead. onMessage repeats this
		// check after each reload.
		if (sDeviceList.getList().size() > 0){
			listview.setVisibility(View.VISIBLE);
			llEmpty.setVisibility(View.GONE);
		}else{
			listview.setVisibility(View.GONE);
			llEmpty.setVisibility(View.VISIBLE);
		}
        initListener();
        return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * ASYNC delivery runs the list load off the UI thread. The field swap and all view changes are
	 * posted to the UI thread, so the adapter never sees sDeviceList change during layout.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onMessage(EventEntity message) {
		switch (message.getEventId()){
			case EventEntity.EVENT_DEVICE_UPDATE:
				final DeviceList newList = DeviceList.getUserDeviceListByPanelId(2001,2002);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sDeviceList = newList;
						if (sDeviceList.getList().size() > 0){
							listview.setVisibility(View.VISIBLE);
							llEmpty.setVisibility(View.GONE);
						}else{
							listview.setVisibility(View.GONE);
							llEmpty.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();//同步数据
					}
				});
				break;
			// After a successful add, the list is shown without checking its size, and the
			// keyboard is hidden.
			case EventEntity.EVENT_SENSOR_ADD_SUCCESS:
				final DeviceList addedList = DeviceList.getUserDeviceListByPanelId(2001, 2002);
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						sDeviceList = addedList;
						hideKeyboard();
						listview.setVisibility(View.VISIBLE);
						llEmpty.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();// 同步数据
					}
				});
				break;
		}
	}

	/**
	 * Rows come from sDeviceList at call time, so replacing the field and then notifying is enough
	 * to show a new list.
	 */
	class SensorAdapter extends BaseSwipeListAdapter{

		@Override
		public int getCount() {
			// A null inner list gives zero rows instead of failing.
			return sDeviceList.getList() == null ? 0 : sDeviceList.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return sDeviceList.getList() == null ? null :sDeviceList.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids shift after a delete.
			return position;
		}

		class ViewHolder {
			TextView tv;
			TextView tv1;
			TextView tv2;
		}
		@Override
		public ContentViewWrapper getViewAndReusable(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused. The holder is
			// only attached as the view's tag.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item,null);
			//view 的容器
			ViewHolder vhd = new ViewHolder();
			vhd.tv = (TextView) (view.findViewById(R.id.tv));
			vhd.tv1 = (TextView) (view.findViewById(R.id.tv1));
			vhd.tv2 = (TextView) (view.findViewById(R.id.tv2));
			view.setTag(vhd);
			vhd.tv.setText(sDeviceList.getList().get(position).getDeviceItem().getName());
			vhd.tv1.setText(sDeviceList.getList().get(position).getDeviceItem().getNo());
			// The panel id picks the type label: 2001 gives the door label and 2002 gives the
			// motion-sensor label. Any other id leaves tv2 with the layout's own text.
			if (sDeviceList.getList().get(position).getDeviceItem().getPanel_id() == 2001) {// 门磁
				vhd.tv2.setText(R.string.door);
			}else if (sDeviceList.getList().get(position).getDeviceItem().getPanel_id() == 2002) {// 人体感应
				vhd.tv2.setText(R.string.motion_sensor);
			}
			return new ContentViewWrapper(view, false);
		}
	}
}
