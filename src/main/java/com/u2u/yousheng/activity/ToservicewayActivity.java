/*
 * Loads the page named by the webViewUrl extra into a WebView with JavaScript on, and keeps every
 * followed link inside that WebView. Each page title is copied into the top-bar centre text, which
 * starts empty because initTopBar is given "". The back key steps through the WebView history
 * before it leaves the screen.
 */
package com.u2u.yousheng.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.u2u.yousheng.R;

/**
 * Shows the web page given in the "webViewUrl" extra (terms, service way, about, law pages). The
 * bar title is the page's own title.
 */
public class ToservicewayActivity extends BaseActivity {
	/**
	 * Kept as a field because onKeyDown needs its history after onCreate has returned.
	 */
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_toserviceway);
		initTopBar(R.drawable.topbar_left, "", 0);
		// Final so the WebChromeClient below can write each received title into it.
		final TextView topbarCenter = (TextView) findViewById(R.id.topbar_center);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView instead of a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView this load was handled here, because loadUrl was
				// already called on the same view.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				topbarCenter.setText(title);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("webViewUrl"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks back through the pages opened here before closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// With no history left, or for any other key, the default handling runs, so back then
		// closes the activity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
