/*
 * Shows a help page in a WebView with JavaScript enabled. It picks one page when the app language
 * is 2 and the other page for every other language, and keeps followed links inside the same
 * WebView.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;

public class HelpActivity extends BaseFragmentActivity implements OnClickListener{

	private WebView webView;

	/**
	 * Help page addresses: urls is used for language 2 and url for every other language.
	 */
	private String url = "http://vendor.example/help/?lang=zh-hans";
	private String urls = "http://vendor.example/help-2/?lang=en";

	@Override
	public void changeLang() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		webView = (WebView) findViewById(R.id.webview);

		initTitlebar(getString(R.string.about_), true, false, R.drawable.fanhui, -1, null, null);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A wide viewport combined with overview mode scales the page to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		if (APP.app.getLang() == 2) {
			webView.loadUrl(urls);
		} else {
			webView.loadUrl(url);
		}

		// Loading the link in this view and returning true keeps navigation inside the WebView
		// rather than handing it to another app.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			};

			@Override
			public void onPageFinished(WebView view, String url) {
			};
		});

	}

	@Override
	protected void rightClick() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}

	}

}
