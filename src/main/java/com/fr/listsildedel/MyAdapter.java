/*
 * Builds each row in code as a vertical LinearLayout holding a letter header and a title, and
 * reuses views through a ViewHolder stored as the layout's tag. A section is the upper-case first
 * char of a row's letter, or '#' when the letter is null or empty. A row shows its header only
 * when it is the first row of its section, so headers appear once per letter only when the list is
 * grouped by letter.
 */
package com.fr.listsildedel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of Content by name, with the index letter shown above the first row of each letter. As a
 * SectionIndexer it lets the SideBar jump to a letter (section = the upper-case letter's char).
 */
public class MyAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<Content> list;

	public MyAdapter(Context mContext, List<Content> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/** Shows a new list, e.g. the rows left after filtering. */
	public void updateListView(List<Content> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Padding is 10dp converted to pixels. At density 2.0, pad is 20px and the header's
			// vertical padding is 5px.
			float density = mContext.getResources().getDisplayMetrics().density;
			int pad = (int) (10 * density);
			holder = new ViewHolder();
			holder.tvLetter = new TextView(mContext);
			holder.tvLetter.setBackgroundColor(Color.LTGRAY);
			holder.tvLetter.setPadding(pad, pad / 4, pad, pad / 4);
			holder.tvTitle = new TextView(mContext);
			holder.tvTitle.setTextSize(16);
			holder.tvTitle.setPadding(pad, pad, pad, pad);
			layout.addView(holder.tvLetter);
			layout.addView(holder.tvTitle);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Content content = list.get(position);
		// A row is the first of its group when the search for its section returns its own
		// position. For the letters b, B, c, rows 0 and 2 show the headers B and C, and row 1
		// hides its header.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(content.getLetter() == null ? "#" : content.getLetter().toUpperCase());
		} else {
			// GONE removes the header's space, and it must be set on every bind because a recycled
			// view may still show a header from an earlier row.
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(content.getName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied, and callers pass a char such as 'A' directly to
		// getPositionForSection.
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan, so every getView call costs O(n). A section with no rows gives
		// -1.
		for (int i = 0; i < list.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String letter = list.get(position).getLetter();
		if (letter == null || letter.length() == 0) {
			return '#';
		}
		return Character.toUpperCase(letter.charAt(0));
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
