/*
 * Shows a web page inside a fragment with JavaScript enabled. The URL, an optional title and an
 * optional IWebView delegate come from the map in dataIn. URL loading is offered to the delegate
 * first. Each finished page replaces the title with the page's own title. Both the back button and
 * onBackPressed step through WebView history before leaving.
 */
package com.alvoria.guessstar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvoria.guessstar.R;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.Utils;

import java.util.HashMap;

public class WebViewFragement extends KXFragment
{
	private WebView webView;
	private TextView title;
	/**
	 * Read from the "delegate" entry, but only when the map also has a "url" key. When it is null,
	 * the WebView handles every URL itself.
	 */
	private IWebView delegate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		initUI((ViewGroup) view);
		return view;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.webview_fragment;
	}

	private void initUI(ViewGroup viewGroup) {
		SimpleButton btn = (SimpleButton) viewGroup.findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks back through page history first and pops the fragment only when no history
				// is left.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					getContext().popTopFragment();
				}
			}
		});
		
		btn = (SimpleButton) viewGroup.findViewById(R.id.btn_coin);
		// Made INVISIBLE rather than GONE, so it keeps its space in the shared title-bar layout.
		btn.setVisibility(View.INVISIBLE);
		
		title = (TextView) viewGroup.findViewById(R.id.center_text);
		title.setTextSize(14);
		
		webView = (WebView) viewGroup.findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webView.requestFocus(View.FOCUS_DOWN);
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (delegate != null) {
					return delegate.shouldOverrideUrl(WebViewFragement.this, view, url);
				}
				
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Overwrites any "title" given in dataIn once a page finishes loading.
				setTitle(webView.getTitle());
			}
		});
		
		if (dataIn != null && dataIn instanceof HashMap) {
			HashMap<String, Object> data = (HashMap<String, Object>) dataIn;
			if (data != null && data.containsKey("url")) {
				String url = (String) data.get("url");
				delegate = (IWebView) data.get("delegate");
				if (url != null && url.length()>=0) {
					webView.loadUrl(url);
				}
			}
			
			if (data.containsKey("title")) {
				String titleStr = String.valueOf(data.get("title"));
				if (!Utils.isNullOrEmpty(titleStr)) {
					setTitle(titleStr);
				}
			}
		}
	}
	
	private void setTitle(String str) {
		title.setText(str);
	}
	
	public static interface IWebView {
		public boolean shouldOverrideUrl(WebViewFragement fragement, WebView view, String url);
	}

	@Override
	public boolean onBackPressed() {
		// Returns false after stepping back one page and true when there is no history left.
		if (webView.canGoBack()) {
			webView.goBack();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onDetach() {
		// Stops any load in progress before the fragment detaches.
		webView.stopLoading();
		super.onDetach();
	}
	
}
