/*
 * Shows toasts through one static Toast shared by every method, so a new message replaces the one
 * on screen instead of queuing behind it. The plain variants reuse that toast by changing its text
 * and duration; the Safe variants cancel it and build a fresh one with the given context.
 */
package com.ixmelix.GreenSmart.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showLongToast(Context context, int strId) {
        if (null == toast) {
            // The first call creates the toast with this context; later calls only update it,
            // whatever context they pass.
            toast = Toast.makeText(context, context.getResources().getText(strId), Toast.LENGTH_LONG);
        } else {
            // The resource id is resolved through the caller's context, and the duration is reset
            // because the shared toast may carry a short one from an earlier call.
            toast.setText(context.getResources().getText(strId));
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showLongToast(Context context, String content) {
        if (null == toast) {
            toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showLongToastSafe(Context context, String content) {
        if (null == toast) {
            toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        } else {
            // Cancelling first hides the old toast before its replacement is shown.
            toast.cancel();
            toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showShortToast(Context context, int strId) {
        if (null == toast) {
            toast = Toast.makeText(context, context.getResources().getText(strId), Toast.LENGTH_SHORT);
        } else {
            toast.setText(context.getResources().getText(strId));
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showShortToast(Context context, String content) {
        if (null == toast) {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showShortToastSafe(Context context, String content) {
        if (null == toast) {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

}
