/*
 * Shows the page from the "key-web-view-url" extra in a WebView with JavaScript and built-in zoom
 * enabled. The action bar is titled from "key-web-view-title". A loading message appears before
 * the load starts and is hidden when the page finishes.
 */
package com.drareren.eurogin2017.activities;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;

public class WebViewActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		String actionBarTitle = this.getIntent().getStringExtra("key-web-view-title");
		String pageUrl = this.getIntent().getStringExtra("key-web-view-url");

		initViews();

		loadPage(pageUrl);

		setupActionBar(3, actionBarTitle);

	}

	private void loadPage(String url){
		Log.i("WEBVIEW", "url " + url);
		serviceHelper.showLoadingMessage(R.string.loading);
		WebView webView = (WebView)findViewById(R.id.webview_site);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// super.onPageFinished runs first, then the loading message shown in loadPage is hidden.
		webView.setWebViewClient(new PageLoadWebViewClient(this) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				serviceHelper.hideLoading();
			}
		});
		webView.loadUrl(url);
	}
}
