package com.drareren.eurogin2017.activities;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * Keeps the pages of a web screen loading inside its WebView. The screen that creates it passes
 * itself as the Context and hooks onPageFinished to hide its loading message.
 */
public class PageLoadWebViewClient extends WebViewClient {

	protected final Context context;

	public PageLoadWebViewClient(Context context) {
		this.context = context;
	}
}
