package com.dorterio.Smarthome.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of learned sensor keys (AddSensor). A plain ListView for layouts.
 */
public class QQListView extends ListView {

	public QQListView(Context context) {
		super(context);
	}

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QQListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
