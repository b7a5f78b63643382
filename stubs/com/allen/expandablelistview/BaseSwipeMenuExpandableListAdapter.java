// Stand-in for com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter (expandable swipe-menu list
// library): an expandable adapter whose group and child rows get the swipe menus of the
// SwipeMenuExpandableListView they are shown in; subclasses supply the content views and say which rows swipe.
package com.allen.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuLayout;

public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public abstract boolean isGroupSwipable(int groupPosition);

    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = recycled(convertView, true);
        ContentViewWrapper wrapper = getGroupViewAndReUsable(groupPosition, isExpanded, layout == null ? null : layout.getContentView(), parent);
        layout = wrap(layout, wrapper, true, groupPosition, -1, parent);
        layout.setSwipeEnabled(isGroupSwipable(groupPosition));
        return layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = recycled(convertView, false);
        ContentViewWrapper wrapper = getChildViewAndReUsable(groupPosition, childPosition, isLastChild, layout == null ? null : layout.getContentView(), parent);
        layout = wrap(layout, wrapper, false, groupPosition, childPosition, parent);
        layout.setSwipeEnabled(isChildSwipable(groupPosition, childPosition));
        return layout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static SwipeMenuLayout recycled(View convertView, boolean group) {
        if (!(convertView instanceof SwipeMenuLayout)) return null;
        SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
        return layout.isGroup() == group ? layout : null;
    }

    private static SwipeMenuLayout wrap(SwipeMenuLayout layout, ContentViewWrapper wrapper, boolean group,
                                        int groupPosition, int childPosition, ViewGroup parent) {
        if (layout != null && wrapper.isReusable() && layout.getContentView() == wrapper.getView()) {
            if (layout.getPosition() != groupPosition || layout.getChildPosition() != childPosition) layout.closeNow();
            layout.setPosition(groupPosition, childPosition);
            return layout;
        }
        SwipeMenu menu = new SwipeMenu(parent.getContext());
        SwipeMenuExpandableListView list = parent instanceof SwipeMenuExpandableListView ? (SwipeMenuExpandableListView) parent : null;
        if (list != null) list.createMenu(menu, group);
        layout = new SwipeMenuLayout(wrapper.getView(), menu, group);
        if (list != null) list.attach(layout);
        layout.setPosition(groupPosition, childPosition);
        return layout;
    }
}
