/*
 * Shows the page given by the launching intent's "url" extra in a JavaScript-enabled WebView. The
 * on-screen back control and the hardware back key both move through the WebView's history before
 * the activity closes.
 */
package cn.ym.voicefriend.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ben.utils.BUtils;
import cn.ym.voicefriend.R;

public class WebViewActivity extends Activity {
	private WebView webView;
	private Context context;
	private String pageUrl; // 网页地址
	private static int keyDownCount = 0;

	/**
	 * Steps back one page at a time, and closes the activity once there is no history left.
	 */
	public void onBack(View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);

		context = this;

		pageUrl = getIntent().getStringExtra("url");
		String isPic=getIntent().getStringExtra("isPic");
		// Only the exact value "yes" hides the top bar.
		if(isPic.equals("yes")){
			findViewById(R.id.webview_top_bar).setVisibility(View.GONE);
		}


		webView = (WebView) findViewById(R.id.webView_meta_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(pageUrl);
		System.out.println("lian@@@@@@@@@@@@@@@@@@@@@@@@@izhi:　" + BUtils.get(context, "indwapUrl", ""));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keyDownCount++;
		boolean back = false;
		// The back key returns to the start page instead of stepping back one page at a time
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// Moving by minus the current index lands on entry 0; from index 3, the offset is -3.
			webView.goBackOrForward(-webView.copyBackForwardList().getCurrentIndex());
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
}
