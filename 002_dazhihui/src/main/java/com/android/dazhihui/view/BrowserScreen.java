package com.android.dazhihui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.TitleView;

/**
 * 内置浏览器：打开 "nexturl" 的网页，标题为 "names"。
 * The title bar shows the address being opened and turns while the page loads; a bar under it
 * shows the progress. Links stay in this browser (BrowserWebViewClient), phone links dial; back
 * steps back through the pages, then closes the screen.
 */
public class BrowserScreen extends WindowsManager {
	WebView webView;
	/** The address of the page shown or being opened. */
	String currentUrl;
	/** Turns in the title bar while a page loads. */
	LoadingBar loadingBar;
	/** The load progress of the page, 0 to 100. */
	LoadingBar progressView;
	private TitleView titleView;

	@Override
	public void setupViews() {
		setContentView(R.layout.browser_layout);
		LinearLayout layout = (LinearLayout) findViewById(R.id.browser_layout);
		setParentView(layout);
		titleView = (TitleView) findViewById(R.id.browser_upbar);
		((TaskBar) findViewById(R.id.browser_btnbar)).setSelectedIndex(-1);
		loadingBar = new LoadingBar(this, android.R.attr.progressBarStyleSmall);
		titleView.addView(loadingBar, 1);
		progressView = new LoadingBar(this, android.R.attr.progressBarStyleHorizontal);
		layout.addView(progressView, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		webView = (WebView) findViewById(R.id.browser_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new BrowserChromeClient(this));

		Bundle extras = getIntent().getExtras();
		String title = extras == null ? null : extras.getString("names");
		titleView.setTitle(title == null ? "" : title);
		currentUrl = extras == null ? null : extras.getString("nexturl");
		if (currentUrl != null)
			webView.loadUrl(currentUrl);
	}

	/** The address being opened, shown under the title. */
	void updateUrl(String url) {
		currentUrl = url;
		titleView.setTitleInfo(url);
	}

	/** Counts the visit of a known news page. */
	void reportUrl(String url) {
		NewsList.reportUrl(url);
	}

	/** The task bar's refresh: the page shown is loaded again. */
	public void reloadPage() {
		webView.reload();
	}

	/** After the user logged in or bound a phone elsewhere: the page is opened afresh. */
	public void refreshPage() {
		if (currentUrl != null)
			webView.loadUrl(currentUrl);
	}

	/** One page back, when there is one. */
	public void navigateBack() {
		if (webView.canGoBack())
			webView.goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.stopLoading();
		super.onDestroy();
	}

	/** A progress bar that is shown from start() to stop(). */
	static class LoadingBar extends ProgressBar {
		LoadingBar(Context context, int style) {
			super(context, null, style);
			setMax(100);
			setVisibility(View.GONE);
		}

		void start() {
			setProgress(0);
			setVisibility(View.VISIBLE);
		}

		void stop() {
			setVisibility(View.GONE);
		}

		/** Shown while the page is not complete. */
		void updateProgress(int progress) {
			setProgress(progress);
			setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
		}
	}
}
