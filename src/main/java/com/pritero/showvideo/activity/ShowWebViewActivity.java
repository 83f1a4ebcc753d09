/*
 * Displays a titled web page in a WebView, using the url, title and location strings passed in the
 * intent. A non-empty url is loaded directly. Otherwise a usable location loads a bundled map page
 * and exposes latitude and longitude to its script through the "android" bridge object. Links open
 * inside the same view, and the back key walks the page history before closing the screen with
 * RESULT_OK.
 */
package com.pritero.showvideo.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.ym.R;

public class ShowWebViewActivity extends MyAcitvity {	
	private TextView titleTextView;
    private Button leftBtn;
	private String url = null;
	private String title = null;
	private String location = null;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showwebview);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        location = getIntent().getStringExtra("location");
		topInit();
		initWebView();
	}
	
	public void topInit(){
		titleTextView = (TextView)findViewById(R.id.topTitle);
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(title);
		leftBtn = (Button)findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}
	
	/**
	 * 初始化 WebView
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initWebView(){
		webView=(WebView) findViewById(R.id.webview);
		// Starts the page at 25 percent zoom; the built-in zoom controls enabled below let the
		// user enlarge it.
		webView.setInitialScale(25);
		WebSettings webSettings = webView.getSettings ();
		// 设置Web视图
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		// 显示放大缩小 controler
		webSettings.setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView arg0, int progress) {
			}
		});
		
		// The url wins when both extras are given. Location is used only when url is null or
		// empty, and the literal text "null" counts as no location.
		if (url != null && !"".equals(url)){
			webView.loadUrl(url);
		}else if(location !=null && !"".equals(location) && !"null".equals(location)){
			webView.loadUrl("file:///android_asset/googlemap.html");
			webView.addJavascriptInterface(new JavaScriptInterface(), "android");
		}
		
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 点击链接继续在当前browser中响应
		webView.setWebViewClient(new MyWebViewClient());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with history goes back one page and is consumed. A back press with no
		// history closes the screen through back().
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		return false;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:/* 返回 */
			back();
			break;
		}
	}
	
	public void back(){
		webView.removeAllViews();
		this.setResult(RESULT_OK);
		finish();
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
	}
	
	private class JavaScriptInterface    
	{   
	    // 以下两个方法以HTML可以访问的变量形式传递给JavaScript   
	    @android.webkit.JavascriptInterface
	    public double getLatitude(){  
	    	double latitude = 0;
	    	// Expects "lat,lng": for example "31.23,121.47" gives 31.23 here and 121.47 from
	    	// getLongitude. Fewer than two parts yields 0, and a non-numeric part makes
	    	// parseDouble throw NumberFormatException.
	    	if( !(location == null ||  location.split(",").length <2) ){
	    		latitude = Double.parseDouble(location.split(",")[0]);
			}
	    	return latitude;
	    }   
	    @android.webkit.JavascriptInterface
	    public double getLongitude(){  
	    	double latitude = 0;
	    	if( !(location == null ||  location.split(",").length <2) ){
	    		latitude = Double.parseDouble(location.split(",")[1]);
			}
	    	return latitude;
	    }  
	}
}
