/*
 * Each instance holds at most one loading dialog and one toast. A new call replaces them rather
 * than stacking them, while every alert is built and shown fresh. Loading dialogs can be cancelled
 * with back but not by touching outside them. dismissLoading closes the current dialog only when
 * it is showing.
 */
package com.ixmelix.GreenSmart.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.view.dialog.LoadingDialog;

/**
 * 描述:dialog弹窗
 */
public class DialogUtil {

    /**
     * The field keeps the dialog after dismissal, so the isShowing check stops a second dismiss.
     */
    private LoadingDialog dialog;
    private AlertDialog.Builder alert;

    private Toast toast;
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A dialog that is still showing is dismissed first, so only one loading dialog is on screen.
     * The message comes from the waiting string resource.
     */
    public void showLoading(Context context) {
        if (dialog != null && dialog.isShowing()) {
            Log.e("showLoading", "showLoading: ");
            dismissLoading();
        }
        dialog = new LoadingDialog(context);
        dialog.setMessage(context.getString(R.string.waiting));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * Works like the one-argument form, but the caller supplies the title and message.
     */
    public void showLoading(Context context,String title,String Message) {
        if (dialog != null && dialog.isShowing()) {
            dismissLoading();
        }
        dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(Message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * A null title, message or listener is skipped, and with no listener no button is added. Each
     * call creates a new builder, so an earlier alert stays open.
     */
    public void alertShow(Context context, String title, String Message, DialogInterface.OnClickListener positiveListener) {
        alert = new AlertDialog.Builder(context);
        if (title != null) {
            alert.setTitle(title);
        }
        if (Message != null) {
            alert.setMessage(Message);
        }
        if (positiveListener != null) { //按钮事件回调
            alert.setPositiveButton("确定",positiveListener);
        }
        alert.show();
    }


    /**
     * One toast is reused, so a new message replaces the text of the current toast. The context
     * from the first call is kept for all later calls.
     */
    public void showToast(Context mContext, String msg) {
        if (toast == null) {
            toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
