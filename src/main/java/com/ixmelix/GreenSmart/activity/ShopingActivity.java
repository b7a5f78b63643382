/*
 * Shows a store web page. When a login exists, it posts to a server endpoint, reads "buyAddress"
 * from the JSON reply and loads that URL in a web view with JavaScript on. The right title button
 * shares the same URL through OnekeyShare. The back key steps back through web history. With no
 * history left, a second press within 2 seconds closes the screen.
 */
package com.ixmelix.GreenSmart.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;
import com.ixmelix.GreenSmart.view.ProgressWebView;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;

/**
 * 描述：商城
 */
public class ShopingActivity extends BaseFragmentActivity {


    private ProgressWebView mWebView;
    /**
     * Stays empty until a successful reply, so sharing before then passes an empty URL.
     */
    private String url = "";
    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoping);
        mWebView = (ProgressWebView) findViewById(R.id.webView);
        shoping();
        initTitlebar(getString(R.string.Mall), true,true, R.drawable.fanhui, R.drawable.common_forward_normal,null, null);
    }

    @Override
    public void changeLang() {

    }

    /**
     * 描述：获取商城的url
     **/
    private void shoping() {
        // Without a login nothing is requested, no loading dialog appears and the page stays
        // blank.
        if (APP.app.getLogin(mContext) != null) {
            dialogUtil.showLoading(mContext);
            FinalHttp fh = new FinalHttp();
            // Both callbacks dismiss the loading dialog first, so it closes whether the request
            // fails or succeeds.
            fh.post(HttpUrlUtils.GetUrl("getSystemFullText_if.do"), new AjaxCallBack<String>(mContext) {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    dialogUtil.dismissLoading();
                    dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
                }

                @Override
                public void onSuccess(String t) {
                    dialogUtil.dismissLoading();
                    JSONObject object = null;
                    // A body that is not valid JSON is logged and leaves object null, so no page
                    // is loaded and no toast is shown.
                    try {
                        object = JSON.parseObject(t);
                    } catch (RuntimeException e) {
                        Log.e("onSuccess", "parse failed", e);
                    }
                    if (object != null) {
                        // fastjson returns null for a missing key, and that null is passed on to
                        // loadUrl.
                        url = object.getString("buyAddress");
                        Log.e("onSuccess", "onSuccess: " + url);
                        setWeb();
                    }
                }
            });
        }
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        showShare();
    }

    /**
     * Returning the default result lets the web view load clicked links itself and keeps
     * navigation inside this screen.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public void setWeb() {
        WebSettings settings = mWebView.getSettings();
        //支持javascript
        settings.setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new MyWebViewClient());

    }

    /**
     * Time of the last back press that showed the exit toast; 0 means no such press yet.
     */
    private long exitTime = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                // Example: exitTime 0, press at 10000 ms, difference over 2000, toast shown,
                // exitTime 10000. A press at 11500 ms (difference 1500) closes the screen; a press
                // at 12500 ms shows the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    mWebView.goBack();
                    Toast.makeText(getApplicationContext(), getString(R.string.tt), Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title link, shared link and site link all use url, so the share points at the loaded
     * store page.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("分享");
        oks.setTitleUrl(url);
        oks.setText("发现一个不错的网站");
        oks.setImageUrl("https://cbu01.alicdn.com/img/ibank/2016/261/078/" +
                "3027870162_1015786901.jpg");
        oks.setUrl(url);
        oks.setComment("我是测试评论文本");
        oks.setSite("Brightvale");
        oks.setSiteUrl(url);

        oks.setVenueName("ai-Home");
        oks.setVenueDescription("This is a beautiful place!");

        // 启动分享GUI
        oks.show(ShopingActivity.this);
    }

}
