// Stand-in for com.baoyz.swipemenulistview.BaseSwipeListAdapter (SwipeMenuListView fork): an adapter whose rows
// get the swipe menu of the SwipeMenuListView they are shown in; subclasses supply the content view.
package com.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeListAdapter extends BaseAdapter {

    public abstract ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper wrapper = getViewAndReusable(position, layout == null ? null : layout.getContentView(), parent);
        if (layout == null || !wrapper.isReusable() || layout.getContentView() != wrapper.getView()) {
            SwipeMenu menu = new SwipeMenu(parent.getContext());
            if (parent instanceof SwipeMenuListView) ((SwipeMenuListView) parent).createMenu(menu);
            layout = new SwipeMenuLayout(wrapper.getView(), menu, false);
            if (parent instanceof SwipeMenuListView) ((SwipeMenuListView) parent).attach(layout);
        } else if (layout.getPosition() != position) {
            layout.closeNow();
        }
        layout.setPosition(position, -1);
        return layout;
    }
}
