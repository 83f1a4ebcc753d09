/*
 * Shows a recommended user with a head image, a hint text and a call button, filling them through
 * a chain of requests started by ApiClient.getRecommend in onCreate. onSuccess handles two request
 * types: type 30 stores recommend_hint and account and posts message 74 to handler, and type 14
 * stores recommendInfo and posts message 100. loadRecommend and initViews are package-visible
 * final methods that are not called in this file; loadRecommend either posts 404 or requests the
 * account's voices, and initViews binds recommendInfo to the views. The head image opens the
 * user's profile, and the button starts a call or leads to profile completion; both close this
 * dialog.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ben.utils.AsyncImageLoader;
import cn.ben.utils.BUtils;
import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.UserManager;

import java.util.HashMap;

public class RecommendDialogActivity extends BaseActivity implements
		View.OnClickListener, ActivityCallback {

	private Context context;
	private Button actionButton;

	private HashMap recommendInfo;

	private UserManager appState;
	private Handler handler = new RecommendHandler(this);
	private String account;
	private String recommendHint;
	private AsyncImageLoader imageLoader;
	private TextView textView;

	final void loadRecommend() {
		if (TextUtils.isEmpty(account)) {
			// An empty or null account posts 404 instead of requesting voices.
			handler.sendEmptyMessage(404);
		} else {
			requestRecommend(account);
		}
	}

	private void requestRecommend(String paramString) {
		// Requests the first 10 voices of the given account, with this activity as the callback.
		ApiClient.getTaVoices(context, this, paramString, 1, 10);
	}

	private void requestCallInfo() {
		ApiClient.getRecommend(context, this);
	}

	/**
	 * Needs recommendInfo to be set, since head_url is read from it; the content frame is cleared
	 * first, so repeated calls do not stack hint views.
	 */
	final void initViews() {

		ImageView headIcon = (ImageView) findViewById(R.id.recommend_dialog_head_image);
		imageLoader.loadAndShowHead(headIcon, (String) recommendInfo
				.get("head_url"));
		headIcon.setOnClickListener(this);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.rlyt_content);
		frameLayout.removeAllViews();
		textView = (TextView) View.inflate(context,
				R.layout.hot_item_footer_text_layout, null);
		// A missing or empty hint falls back to a fixed message.
		if (TextUtils.isEmpty(recommendHint)) {
			recommendHint = "人气音缘宝贝此刻正寂寞呢~给她打个电话吧~";
		}
		textView.setText(recommendHint);
		frameLayout.addView(textView);
		actionButton = (Button) findViewById(R.id.btn_start_call);
		actionButton.setOnClickListener(this);
	}

	final void onRequestDone() {

	}

	@Override
	public void onError(int paramInt1, int paramInt2) {

		// Error 100 shows a toast and closes the dialog whatever the request type; other errors
		// are acted on only for request type 14.
		if (paramInt2 == 100) {
			Toaster.showShort(this, R.string.unknown_network_error_hint);
			finish();
		} else if (paramInt1 == 14) {
			onRequestDone();
		}
	}

	/**
	 * 把各种已知类型的数据更新到表面和模型上。
	 * 
	 * @param paramInt
	 *            请求类型。
	 * @param paramObject
	 *            请求返回的数据。
	 */
	@Override
	public void onSuccess(int paramInt, Object paramObject) {
		switch (paramInt) {
		case 14:
			// The stored map is later passed as the who extra, and for a call it is given a type
			// of 2.
			recommendInfo = (HashMap) paramObject;
			handler.sendEmptyMessage(100);
			return;
		case 30:
			HashMap infoMap = (HashMap) paramObject;
			recommendHint = (String) infoMap.get("recommend_hint");
			account = (String) infoMap.get("account");
			handler.sendEmptyMessage(74);
			return;
		default:
			return;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.recommend_dialog_head_image:
			Intent headIntent = new Intent(this.context,
					TaInformationActivity.class);
			headIntent.putExtra("who", recommendInfo);
			// FLAG_ACTIVITY_NEW_TASK is added only when opening the profile screen.
			headIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(headIntent);
			finish();
			break;
		case R.id.btn_start_call:
			// With a complete profile, CallActivity starts; otherwise the hint_type preference,
			// defaulting to 0, picks the CompileInfomationActivity form (form 2) when it is 0, or
			// CompileDialogActivity for any other value.
			if (appState.isInfoComplete()) {
				Intent btnIntent = new Intent(context, CallActivity.class);
				// This changes the shared recommendInfo map itself before it is sent.
				recommendInfo.put("type", "2");
				btnIntent.putExtra("who", recommendInfo);
				context.startActivity(btnIntent);
			} else if (BUtils.get(context, "hint_type", "0").equals("0")) {
				Intent btnIntent = new Intent(context,
						CompileInfomationActivity.class);
				btnIntent.putExtra("form", 2);
				btnIntent.putExtra("who", recommendInfo);
				context.startActivity(btnIntent);
			} else {
				Intent btnIntent = new Intent(context,
						CompileDialogActivity.class);
				context.startActivity(btnIntent);
			}

			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appState = UserManager.getInstance(this.getApplication());
		imageLoader = new AsyncImageLoader();
		requestCallInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
