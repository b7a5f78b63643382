/*
 * Draws its 27 labels in equal horizontal bands over the view's height and maps the Y of a touch
 * to the band under it. When the list has header views, the adapter is unwrapped from
 * HeaderViewListAdapter, and the found position is shifted by the header count so the selection
 * lands on the data row.
 */
package com.fr.listsildedel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Vertical A-Z (and #) index bar. Touching a letter shows it in the text view set with
 * setTextView and scrolls the list set with setListView to the first row of that letter.
 */
public class SideBar extends View {

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private TextView mTextDialog;
	private ListView mListView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// Each label gets an equal share of the height. At 540px each band is 20px, and the text
		// size is 16 or 80% of the width, whichever is smaller.
		float single = (float) height / LETTERS.length;
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(single * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits 80% of the way down each band, and the text is centred
			// horizontally.
			canvas.drawText(LETTERS[i], width / 2f, single * i + single * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Lifting or cancelling hides the letter popup. Every other action, including down and
		// move, selects a letter, so dragging scrolls through the list.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// Y as a fraction of the height picks the band. At height 540, y=110 gives 110/540*27 =
		// 5.5, which truncates to 5, the letter F.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// A touch dragged above or below the view gives an index out of range and is consumed
		// without any change.
		if (index < 0 || index >= LETTERS.length) {
			return true;
		}
		String letter = LETTERS[index];
		if (mTextDialog != null) {
			mTextDialog.setText(letter);
			mTextDialog.setVisibility(View.VISIBLE);
		}
		if (mListView != null) {
			Adapter adapter = mListView.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof SectionIndexer) {
				// The letter's char is the section, which matches MyAdapter's upper-case char
				// sections, and '#' finds the rows that have no letter.
				int position = ((SectionIndexer) adapter).getPositionForSection(letter.charAt(0));
				// -1 means no row has that letter, so the list stays where it is.
				if (position != -1) {
					mListView.setSelection(position + mListView.getHeaderViewsCount());
				}
			}
		}
		return true;
	}
}
