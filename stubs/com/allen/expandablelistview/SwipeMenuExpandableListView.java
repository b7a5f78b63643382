// Stand-in for com.allen.expandablelistview.SwipeMenuExpandableListView (expandable swipe-menu list library): an
// ExpandableListView whose rows (from a BaseSwipeMenuExpandableListAdapter) slide sideways to show the menus its
// SwipeMenuExpandableCreator builds; a tap on a menu button calls the listener with the group and child position
// (child -1 for a group row) and the button index.
package com.allen.expandablelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeTouchHelper;

public class SwipeMenuExpandableListView extends ExpandableListView {

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuItemClickListenerForExpandable {
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    private SwipeMenuExpandableCreator mMenuCreator;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuItemClickListenerForExpandable mOnMenuItemClickListener;
    private final SwipeTouchHelper mTouchHelper;

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchHelper = new SwipeTouchHelper(this, new SwipeTouchHelper.Host() {
            @Override
            public void onSwipeStart(int position) {
                if (mOnSwipeListener != null) mOnSwipeListener.onSwipeStart(position);
            }

            @Override
            public void onSwipeEnd(int position) {
                if (mOnSwipeListener != null) mOnSwipeListener.onSwipeEnd(position);
            }

            @Override
            public void cancelListTouch(MotionEvent ev) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                SwipeMenuExpandableListView.super.onTouchEvent(cancel);
                cancel.recycle();
            }
        });
    }

    public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * The swipe adapter is shown through a plain ExpandableListAdapter, so the list keeps one recycling pool for
     * groups and one for children whatever group/child types the adapter reports.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter instanceof BaseSwipeMenuExpandableListAdapter ? new RowAdapter(adapter) : adapter);
    }

    void createMenu(SwipeMenu menu, boolean group) {
        if (mMenuCreator == null) return;
        if (group) mMenuCreator.createGroup(menu);
        else mMenuCreator.createChild(menu);
    }

    void attach(SwipeMenuLayout layout) {
        layout.setOnMenuItemTapListener(new SwipeMenuLayout.OnMenuItemTapListener() {
            @Override
            public boolean onMenuItemTap(SwipeMenuLayout row, SwipeMenu menu, int index) {
                return mOnMenuItemClickListener != null
                        && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getChildPosition(), menu, index);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTouchHelper.onInterceptTouchEvent(ev)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchHelper.onTouchEvent(ev)) return true;
        return super.onTouchEvent(ev);
    }

    private static class RowAdapter implements ExpandableListAdapter {

        private final ExpandableListAdapter mAdapter;

        RowAdapter(ExpandableListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return mAdapter.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mAdapter.getChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mAdapter.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mAdapter.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mAdapter.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mAdapter.getChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return mAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return mAdapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return mAdapter.isChildSelectable(groupPosition, childPosition);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            mAdapter.onGroupExpanded(groupPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            mAdapter.onGroupCollapsed(groupPosition);
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return mAdapter.getCombinedChildId(groupId, childId);
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return mAdapter.getCombinedGroupId(groupId);
        }
    }
}
