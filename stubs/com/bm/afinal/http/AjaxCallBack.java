// Stand-in for com.bm.afinal.http.AjaxCallBack (a repackaged aFinal fork): the callbacks of one FinalHttp request,
// all called on the main thread.
package com.bm.afinal.http;

import android.content.Context;

public class AjaxCallBack<T> {

    private Context mContext;

    public AjaxCallBack() {
    }

    public AjaxCallBack(Context context) {
        mContext = context;
    }

    /** Before the request is sent. */
    public void onStart() {
    }

    /** Progress of a download: {@code count} bytes in all (-1 if unknown), {@code current} received so far. */
    public void onLoading(long count, long current) {
    }

    /** The response body (a String for post, the written File for download). */
    public void onSuccess(T t) {
    }

    /** The request failed: {@code errorNo} is the HTTP status, or 0 when no response came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
