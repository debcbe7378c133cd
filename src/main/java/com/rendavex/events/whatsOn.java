/*
 * Loads the link extra in a WebView with JavaScript on. Its WebViewClient keeps followed links in
 * this view, and with no link the view stays blank.
 */
package com.rendavex.events;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class whatsOn extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		setContentView(web);
		String link = getIntent().getStringExtra("link");
		if (link != null)
			web.loadUrl(link);
	}
}
