/*
 * Shows a web page whose address and optional title come from the intent extras "url" and "title".
 * Back, forward, reload and close buttons drive the WebView, and the back key moves through page
 * history before closing the screen. A wait dialog is shown when loading starts, and a
 * WebViewClientHandler given this activity is installed as the page client.
 */
package com.ixdelor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.download.CommonUtils;
import com.zalnolia.tools.ui.WaitProgressDialog;

public class BOCWebViewActivity extends Activity implements View.OnClickListener {
	WebView webView;
	/**The previous web page button*/
	private ImageButton navBackButton;
	/**The previous view button*/
	private ImageButton goBackButton;
	/**The next view button*/
	private ImageButton goForwardButton;
	/**The reflash button*/
	private ImageButton reloadButton;
	/**The close button*/
	private Button closeButton;
	/**The title of activity*/
	private TextView titleView;
	/**The top bar*/
	private RelativeLayout titleBar;
	WaitProgressDialog progressDialog;
	/**Html reader client*/
	WebViewClient webViewClient = new WebViewClientHandler(this);

	private WebSettings settings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = this.getIntent().getStringExtra("url");
		this.getWindow();
		// requestWindowFeature has to come before setContentView; Android throws if it is
		// requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.native_web_page);
			titleBar = (RelativeLayout)this.findViewById(R.id.webview_header);
			
			titleView = (TextView)findViewById(R.id.web_title);

			CommonUtils.setFullWidthLayout(titleBar);
			
			webView = (WebView) findViewById(R.id.native_webview);
			webView.loadUrl(url);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.requestFocus();
			
			settings = webView.getSettings();
			settings.setSupportZoom(true);
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(true);
			settings.setLoadsImagesAutomatically(true);

			navBackButton = (ImageButton) findViewById(R.id.nav_back_button);
			goBackButton = (ImageButton) findViewById(R.id.go_back_button);
			goForwardButton = (ImageButton) findViewById(R.id.go_forward_button);
			reloadButton = (ImageButton) findViewById(R.id.reload_button);
			closeButton = (Button) findViewById(R.id.bocweb_view_activity_close_button);
			CommonUtils.setItemSize(closeButton);
			navBackButton.setOnClickListener(this);
			goBackButton.setOnClickListener(this);
			goForwardButton.setOnClickListener(this);
			reloadButton.setOnClickListener(this);
			closeButton.setOnClickListener(this);
			
			String title = this.getIntent().getStringExtra("title");
			// A missing or empty title leaves the layout's own text in place.
			if(title != null && !"".equalsIgnoreCase(title)){
				titleView.setText(title);
			}

			webView.setWebViewClient(webViewClient);
			progressDialog = new WaitProgressDialog(this, this.getString(R.string.loading_net_message));

			// Start the progress bar
			progressDialog.show(null);
	}

	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.bocweb_view_activity_close_button:
			finish();
			break;
		// The nav-back button acts like the back key, while go_back only moves within history and
		// never closes the screen.
		case R.id.nav_back_button:
			navigateBackOrClose();
			break;
		case R.id.go_back_button:
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.go_forward_button:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.reload_button:
			webView.reload();
			break;
		}
	}

	/**On the onKeyDown occur, intercept the back key*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key on ACTION_DOWN is consumed; every other key returns false without
		// reaching the superclass.
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				navigateBackOrClose();
				result = true;
				break;
			}
		}
		return result;
	}

	/**Whether to return to the previous state or have closed the webpage*/
	private void navigateBackOrClose() {
		// At the first page, loading is stopped and the screen is finished instead of going back.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			webView.stopLoading();
			finish();
		}
	}
}
