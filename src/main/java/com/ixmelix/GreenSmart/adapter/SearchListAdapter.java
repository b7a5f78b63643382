package com.ixmelix.GreenSmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IP cameras found by a LAN search, one row per camera id. Each entry is a map with
 * "camera_name", "cameraid" and "camera_ip". Rows use the framework's two-line list item: the name
 * above the camera id.
 */
public class SearchListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    public SearchListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds a found camera. Returns false, adding nothing, when a camera with that id is already
     * listed.
     */
    public synchronized boolean AddCamera(String name, String did, String ip) {
        for (Map<String, Object> map : listItems) {
            if (did.equals(map.get("cameraid"))) {
                return false;
            }
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("camera_name", name);
        map.put("cameraid", did);
        map.put("camera_ip", ip);
        listItems.add(map);
        return true;
    }

    public synchronized void ClearAll() {
        listItems.clear();
    }

    /**
     * The entry at position, or null when there is none.
     */
    public synchronized Map<String, Object> getItemContent(int position) {
        if (position < 0 || position >= listItems.size()) {
            return null;
        }
        return listItems.get(position);
    }

    @Override
    public synchronized int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemContent(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Map<String, Object> map = getItemContent(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) map.get("camera_name"));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText((String) map.get("cameraid"));
        return convertView;
    }
}
