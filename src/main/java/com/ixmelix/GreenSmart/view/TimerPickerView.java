/*
 * Draws up to three entries on either side of the selection around the vertical centre. Each is
 * shifted by the drag offset moveLen and scaled and faded by its distance from the centre. A drag
 * adds to moveLen, and whenever moveLen passes half a row the selection moves one entry and
 * moveLen is taken back by one row height. This keeps the text following the finger without jumps.
 * Lifting or cancelling drops the offset and reports the selected entry.
 */
package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker of strings: the selected entry sits large in the middle with its neighbours
 * smaller and fainter above and below. Dragging scrolls through the list; when the finger lifts
 * the nearest entry is selected and reported to the onSelectListener. setSelected only moves the
 * selection and reports nothing. setData selects the first entry.
 */
public class TimerPickerView extends View {
    /**
     * Two entries are fully shown on each side of the centre, so the view height is split into
     * 2*2+1 = 5 rows.
     */
    private static final int SHOWN_EACH_SIDE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> dataList = new ArrayList<>();
    private int currentSelected = 0;
    /** Finger offset from the selected entry's place while dragging, in pixels. */
    private float moveLen = 0;
    private float lastDownY;
    private onSelectListener selectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public TimerPickerView(Context context) {
        this(context, null);
    }

    public TimerPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    public void setData(List<String> data) {
        this.dataList = data;
        currentSelected = 0;
        moveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        // Out-of-range indexes are ignored, as is a String that is not in the list.
        if (selected >= 0 && selected < dataList.size()) {
            currentSelected = selected;
            moveLen = 0;
            invalidate();
        }
    }

    public void setSelected(String selectedItem) {
        int index = dataList.indexOf(selectedItem);
        if (index != -1) {
            setSelected(index);
        }
    }

    private float itemHeight() {
        // This is the height of one row: a 500-pixel view gives 100.
        return getHeight() / (2f * SHOWN_EACH_SIDE + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // One extra entry on each side is drawn so it can slide into view during a drag.
        for (int i = -SHOWN_EACH_SIDE - 1; i <= SHOWN_EACH_SIDE + 1; i++) {
            int index = currentSelected + i;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + moveLen;
            float distance = Math.abs(y - centerY) / itemHeight;
            // Scale falls from 1 at the centre to 0 three rows away. One row away it is 1 - 1/3,
            // about 0.67, which gives text 0.67 of a row high and alpha about 196.
            float scale = Math.max(0, 1 - distance / (SHOWN_EACH_SIDE + 1));
            paint.setTextSize(itemHeight * (0.4f + 0.4f * scale));
            paint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            // Subtracting the average of descent and ascent centres the text vertically on y.
            canvas.drawText(dataList.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent may not intercept the vertical drag once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastDownY;
                lastDownY = event.getY();
                float itemHeight = itemHeight();
                // Whole steps move the selection; the list does not wrap around.
                while (moveLen > itemHeight / 2 && currentSelected > 0) {
                    currentSelected--;
                    moveLen -= itemHeight;
                }
                // Moving the finger up makes moveLen negative and selects later entries. At either
                // end of the list the loops stop, so moveLen can keep growing past half a row and
                // the end entry is drawn off centre until the finger lifts.
                while (moveLen < -itemHeight / 2 && currentSelected < dataList.size() - 1) {
                    currentSelected++;
                    moveLen += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The entry snaps back to the centre without animation, and a plain tap with no
                // move also reports the current entry.
                moveLen = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(dataList.get(currentSelected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
