package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * E-mail field that offers common mail domains once a name is typed: "abc" or "abc@q" lists
 * "abc@qq.com" and the like, and picking one completes the address.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    private static final String[] DOMAINS = {"@qq.com", "@163.com", "@126.com", "@sina.com", "@sohu.com",
            "@gmail.com", "@hotmail.com", "@outlook.com", "@yahoo.com", "@139.com"};

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setThreshold(1);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, DOMAINS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setText(getNamePart() + getItem(position));
                return tv;
            }
        });
    }

    /** The typed text before any "@". */
    private String getNamePart() {
        String text = getText().toString();
        int index = text.indexOf('@');
        return index == -1 ? text : text.substring(0, index);
    }

    /**
     * Filters the domains by the part from "@" on; with no "@" yet all domains are offered.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String t = text.toString();
        int index = t.indexOf('@');
        if (t.length() == 0 || index == 0) {
            dismissDropDown();
        } else if (index == -1) {
            super.performFiltering("@", keyCode);
        } else {
            super.performFiltering(t.substring(index), keyCode);
        }
    }

    @Override
    protected void replaceText(CharSequence text) {
        super.replaceText(getNamePart() + text);
    }
}
