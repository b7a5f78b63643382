package com.ixmelix.GreenSmart.view.custompanle.dialogplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Content of a DialogPlus, made from a layout resource when the dialog is created.
 */
public class ViewHolder {
    private int viewResourceId;
    private View contentView;

    public ViewHolder(int viewResourceId) {
        this.viewResourceId = viewResourceId;
    }

    View getView(Context context) {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(viewResourceId, null);
        }
        return contentView;
    }
}
