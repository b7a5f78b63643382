/*
 * Shows one fixed web page in a WebView under a title bar whose left button closes the screen.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;

/**
 * 关于我们界面(webView实现)
 */
public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {
	public WebView webview;

    @Override
	public void changeLang() {
	}


    @Override
    protected void leftClick() {

        finish();
    }

    @Override
    protected void rightClick() {

    }


    @Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		// The WebView comes from the activity_help layout, and show() runs before the title bar is
		// set up.
		webview = (WebView) findViewById(R.id.webview);
		show();

		initTitlebar(getString(R.string.about), true, false,
				R.drawable.fanhui, -1, null, null);
	}

	/**
	 * 使用webView加载页面
	 */
	void show() {
		webview.loadUrl("http://vendor-site.example/");
		// The client is set right after loadUrl, before the page loads, so the first page's links
		// are caught as well.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each clicked link loads in this same WebView; returning true keeps the system
				// from handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished( WebView view, String url) {
			}
			
			
		});
	}
}
