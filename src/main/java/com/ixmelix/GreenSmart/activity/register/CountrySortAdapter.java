/*
 * Shows a list of CountrySortModel that is expected to be sorted by sortLetters: a row shows its
 * letter header only when its letter differs from the row above, so an unsorted list would repeat
 * headers.
 */
package com.ixmelix.GreenSmart.activity.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;

import java.util.List;

/**
 * Rows of the country-code list: name and dialling code, with the index letter shown above the
 * first country of each letter.
 */
public class CountrySortAdapter extends BaseAdapter {
    private Context mContext;
    private List<CountrySortModel> mList;

    public CountrySortAdapter(Context context, List<CountrySortModel> list) {
        this.mContext = context;
        // Keeps the caller's list itself, not a copy, so later changes to it show after the next
        // redraw.
        this.mList = list;
    }

    /**
     * Shows list from now on.
     */
    public void updateListView(List<CountrySortModel> list) {
        // The new list replaces the old one outright; nothing is merged.
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_country_sort, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_country_letter);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_country_name);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_country_number);
            // The holder is stored in the tag so recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CountrySortModel model = mList.get(position);
        String letter = model.sortLetters;
        // For example, rows with letters A, A, B show headers on rows 0 and 2; row 0 always counts
        // as first.
        boolean first = position == 0 || letter == null || !letter.equals(mList.get(position - 1).sortLetters);
        // A row without a letter never shows a header, even when it is first.
        if (first && letter != null) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(letter);
        } else {
            // Hiding is needed as well as showing, because a recycled view may still have its
            // header visible.
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.countryName);
        holder.tvNumber.setText(model.countryNumber);
        return convertView;
    }

    static class ViewHolder {
        TextView tvLetter;
        TextView tvName;
        TextView tvNumber;
    }
}
