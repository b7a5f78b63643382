/*
 * Shows scenes in a draggable grid and lets the user run, stop, open, edit or delete them.
 * onCreateView builds a SceneList and its parallel execution-status list on an IO thread, then
 * attaches the adapter on the main thread. EventBus messages rebuild both lists in the background
 * and swap them in on the UI thread. The adapter binds each cell from sceneList and ExeStatusList
 * by the same position, so the two lists must always be replaced together. Taps first end edit
 * mode; otherwise they start or stop the scene or open it.
 */
package com.ixmelix.GreenSmart.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.SceneActivity;
import com.ixmelix.GreenSmart.activity.SceneAddActivity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.SceneEntity;
import com.ixmelix.GreenSmart.model.SceneList;
import com.ixmelix.GreenSmart.util.LruCacheUtil;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.ixmelix.GreenSmart.view.DragGridBaseAdapter;
import com.ixmelix.GreenSmart.view.DragGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScenePageFragment extends Fragment {
	private DragGridView dgv_scene;
	private SceneList sceneList;
	private SceneAdapter sceneAdapter;
	private LruCache<Integer, Bitmap> senceCache;
	/**
	 * Holds one status per scene, indexed like sceneList; item clicks and getView read it by
	 * position, so its length must match the scene list.
	 */
	private List<Integer> ExeStatusList;

	public ScenePageFragment() {
		super();
		senceCache = LruCacheUtil.getSenceCache();
		ExeStatusList = new ArrayList<Integer>();
	}

	private void initListener() {
		dgv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final SceneEntity sceneEntity = sceneList.get(position);
				if (sceneEntity != null) {
					if (sceneList.closeEditing() > 0) {// 如果是编辑状态 则单击时结束编辑
						sceneAdapter.notifyDataSetChanged();
					} else {
						// When no scene was in edit mode, the cached status decides the action;
						// any status other than 1 or 3 does nothing.
						switch (ExeStatusList.get(position)) {
						case 1:// 启动
							sceneEntity.exe(true);
							break;
						case 3:// 停止
							sceneEntity.stopExe();
							break;
						default:

							break;
						}

					}

				}
			}
		});
		dgv_scene
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Only ends edit mode; returning false leaves the long click unconsumed.
						if (sceneList.closeEditing() > 0) {
							sceneAdapter.notifyDataSetChanged();
						}
						return false;
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_scenepage, null);
		// onCreateView can run again for the same instance while unregistering happens only in
		// onDestroy, and EventBus throws if a subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		dgv_scene = (DragGridView) view.findViewById(R.id.dgv_scene);
		// Doubling the scroll friction makes a fling stop sooner.
		dgv_scene.setFriction(ViewConfiguration.getScrollFriction() * 2);

		Observable.create(new Observable.OnSubscribe<SceneList>() {

			@Override
			public void call(Subscriber<? super SceneList> subscriber) {
				// Runs on an IO thread, so both fields are assigned off the main thread before
				// onNext hands control back.
				sceneList = new SceneList(3);
				// 将要执行的状态列表一次性生成，不可以在getview中再去获取，不然会阻塞界面
				ExeStatusList = sceneList.getExeStatus();
				subscriber.onNext(sceneList);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<SceneList>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(SceneList sceneList) {
						// The adapter is created only once sceneList exists, because getCount
						// dereferences it.
						sceneAdapter = new SceneAdapter();
						dgv_scene.setAdapter(sceneAdapter);
					}
				});
		initListener();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onMessage(EventEntity eventEntity) {
		switch (eventEntity.getEventId()) {
		// There is no break, so after evicting the pictures this case also runs the rebuild below.
		case EventEntity.EVENT_SCENE_UPDATE:// 清空图片缓存后继续重新获取列表
			senceCache.evictAll();
		case EventEntity.EVENT_SCENESCENE_UPDATE:
			// With ASYNC delivery this list is built on a background thread, keeping the slow
			// status lookup off the UI.
			final SceneList newSceneList = new SceneList(3);
			// 将要执行的状态列表一次性生成，不可以在getview中再去获取，不然会阻塞界面
			final List<Integer> newExeStatusList = newSceneList.getExeStatus();
			// ASYNC delivery calls this off the main thread, so swapping in the new lists and the
			// adapter refresh must be posted to the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sceneList = newSceneList;
					ExeStatusList = newExeStatusList;
					sceneAdapter.notifyDataSetChanged();
				}
			});
			break;
		default:
			break;
		}
	}

	class SceneAdapter extends BaseAdapter implements DragGridBaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * -1 hides nothing, since grid positions start at 0.
		 */
		private int mHidePosition = -1;

		public SceneAdapter() {
			mInflater = LayoutInflater.from(getActivity());
		}

		public int getCount() {

			return sceneList.getList().size();
		}

		public Object getItem(int position) {
			return sceneList.getList().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final SceneEntity entity = (SceneEntity) sceneList.getList().get(
					position);
			ViewHolder holder;
			if ((convertView == null)) {
				convertView = mInflater.inflate(R.layout.item_scene, null);
				holder = new ViewHolder();
				convertView.setVisibility(View.VISIBLE);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv_del = (ImageView) convertView
						.findViewById(R.id.iv_del);
				holder.iv_edit = (ImageView) convertView
						.findViewById(R.id.iv_edit);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.view_progress = (ImageView) convertView
						.findViewById(R.id.view_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Records which position this recycled view now shows, so a late picture load can tell
			// whether it still belongs here.
			holder.position = position;
			// Recycled views may still show another scene's icons, so they are reset here and
			// shown again only when the flag is 1.
			holder.iv_del.setVisibility(View.GONE);
			holder.iv_edit.setVisibility(View.GONE);
			holder.tv_name.setText(entity.getItem().getName());

			holder.tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap on the name opens the scene, while a tap elsewhere in the cell runs or
					// stops it through the grid's item listener.
					if (sceneList.closeEditing() > 0) {// 如果是编辑状态 则单击时结束编辑
						sceneAdapter.notifyDataSetChanged();
					} else {
						openScene(entity);
					}
				}
			});
			// Loads on the shared thread pool so several cells can load at once; the cache is
			// keyed by the scene item id, so a hit skips getPic.
			new AsyncTask<ViewHolder, Void, Bitmap>() {
				private ViewHolder holder;

				protected Bitmap doInBackground(ViewHolder... params) {
					holder = params[0];
					Bitmap bitmap = senceCache.get(entity.getItem().getId());
					if (bitmap == null) {
						bitmap = entity.getPic();
						senceCache.put(entity.getItem().getId(), bitmap);
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					// If the view was rebound to another position meanwhile, the bitmap is dropped
					// so it cannot overwrite the newer cell's picture.
					if (holder.position == position) {
						holder.iv_pic.setImageBitmap(result);
					}

				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder);

			switch (ExeStatusList.get(position)) {
			case 1:// 启动
				holder.view_progress.setVisibility(View.GONE);
				break;
			case 3:// 停止
				holder.view_progress.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.view_progress
						.getLayoutParams();
				// Example: if dip2px returns 190 for 95 and progress is 0.25, the overlay is
				// (int)(190 × 0.75) = 142 pixels tall.
				layoutParams.height = (int) (ScreenUtils.dip2px(getActivity(),
						95) * (1 - entity.getProgress()));// 矩形高度=图片高度*未完成的部分
				holder.view_progress.setLayoutParams(layoutParams);
				break;
			default:

				break;
			}

			// Visibility is set on every bind because recycled views may carry the hidden state
			// from an earlier position.
			if (position == mHidePosition) {
				convertView.setVisibility(View.INVISIBLE);// 只有mHidePosition对应的项不可见，其他的为Visible
			} else {
				convertView.setVisibility(View.VISIBLE);
			}
			if (entity.getFlag() == 1) {
				holder.iv_del.setVisibility(View.VISIBLE);
				holder.iv_edit.setVisibility(View.VISIBLE);
			}
			holder.iv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (entity != null) {
						entity.del();
					}
				}
			});
			holder.iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (entity != null) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), SceneAddActivity.class);
						// Passes the scene id plus a type of 1, which the edit screen receives as
						// extras.
						intent.putExtra("sceneId", entity.getItem().getId());
						intent.putExtra("type", 1);
						startActivity(intent);

					}

				}
			});
			return convertView;
		}

		public void reorderItems(int oldPosition, int newPosition) {
			// Reorders in place without rebuilding ExeStatusList; setHideItem and stopDrag rebuild
			// it before the grid redraws.
			sceneList.reorder(oldPosition, newPosition, 3);
			sceneList.update();
		}

		public void setHideItem(int hidePosition) {
			this.mHidePosition = hidePosition;
			// The status list is rebuilt here because the hidden position and order may have
			// changed, and getView reads statuses by position.
			ExeStatusList = sceneList.getExeStatus();
			notifyDataSetChanged();
		}

		/**
		 * 停止拖拽
		 */
		@Override
		public void stopDrag(int index) {
			// Setting the flag to 1 makes getView show the delete and edit icons on the dropped
			// item. The posted event has an id that this fragment's onMessage ignores, so it only
			// reaches other subscribers.
			sceneList.get(index).setFlag(1);
			ExeStatusList = sceneList.getExeStatus();
			notifyDataSetChanged();
			EventEntity refresh = new EventEntity(EventEntity.EVENT_MAINSCENE_UPDATE);
			EventBus.getDefault().post(refresh);
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_pic;
			ImageView iv_del;
			ImageView iv_edit;
			ImageView view_progress;
			public int position;

		}

	}

	/**
	 * Ignores a null scene; otherwise opens the scene screen with the scene item id as the sceneId
	 * extra.
	 */
	public void openScene(SceneEntity sceneEntity) {
		if (sceneEntity != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SceneActivity.class);
			intent.putExtra("sceneId", sceneEntity.getItem().getId());
			startActivity(intent);
		}
	}

}
