/*
 * Startup screen that checks the device, registers it with the server and stores the returned user
 * data. Each onResume fetches the shared UserManager, posts message 1001 to the handler, fills in
 * the SMS tip and shows an error dialog when there is no network or SIM. The ActivityCallback
 * methods receive the register result. onSuccess copies the response fields into UserManager and
 * BUtils storage and then posts 1000. onError on type 4 posts 1001 again after five seconds, up to
 * twelve times before giving up.
 */
package cn.ym.voicefriend.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ben.utils.BLog;
import cn.ben.utils.BUtils;
import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.Preloader;
import cn.ym.voicefriend.common.UserManager;

import java.util.HashMap;

/**
 * 这个activity只用来启动，做启动时需要的一些动作，比如设置启动快捷方式、注册并请求用户信息。
 */

public class SplashActivity extends BaseActivity implements ActivityCallback {

	static final String logTag = SplashActivity.class.getSimpleName();

	UserManager userSettings;
	Context context;

	/**
	 * Static, so the retry count lasts for the whole process and is not reset when a new instance
	 * of this activity is created.
	 */
	private static int retryCount = 0;
	Dialog errorDialog;

	Handler handler = new SplashHandler(this);

	/**
	 * Touching outside cannot dismiss the dialog. A cancel goes to DialogCancelListener and the
	 * retry button goes to DialogRetryListener.
	 */
	private void showErrorDialog(int msgResId) {
		hideErrorDialog();
		errorDialog = new Dialog(context, R.style.colorfulDialog);
		View dialogView = View.inflate(context, R.layout.layout_dialog_loading, null);
		TextView msgText = (TextView) dialogView
				.findViewById(R.id.dialog_msg);
		Button retryButton = (Button) dialogView
				.findViewById(R.id.retry_button);

		retryButton.setOnClickListener( new DialogRetryListener(this));
		msgText.setText(msgResId);
		errorDialog.setContentView(dialogView);
		errorDialog.setOnCancelListener(new DialogCancelListener(this));

		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.show();
	}


	private void handleIntent(Intent intent) {
		BLog.d(logTag, ">>> handlerIntent" + intent.toString());
		// The extra is read under the key "form". Only the value "notif_new" schedules
		// PreloadRunnable three seconds later, and any other value or a missing value does
		// nothing.
		String from = intent.getStringExtra("form");
		if (!TextUtils.isEmpty(from)) {
			if (from.equals("notif_new")) {// 前台点击新消息栏到达
				handler.postDelayed(new PreloadRunnable(this), 3000L);
			}
		}
	}

	// 释放对话框对象
	private void releaseDialog() {
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
	}


	/**
	 * Only hides the dialog and keeps the reference, so releaseDialog can still dismiss it and
	 * drop it in onDestroy.
	 */
	private void hideErrorDialog() {
		// 如果错误提示对话框显示了，隐藏掉
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
	}

	final void registerDevice() {
		BLog.d(logTag, "register retry count >>> " + retryCount);
		ApiClient.register(context, this);
	}

	final void addShortcut() {
		BLog.d(logTag, ">>> addSelfShortcut");
		// Launcher shortcut broadcast. Setting "duplicate" to false asks the launcher not to add a
		// second icon, and the shortcut reopens this activity through a MAIN/LAUNCHER intent.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setComponent(new ComponentName(this, SplashActivity.class));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
		sendBroadcast(shortcut);
		userSettings.setShortcutAdded(true);
	}

	final void preload2() {
		BLog.d(logTag, ">>> preload() ");
		userSettings.attach(this);
		if (!BUtils.isNetworkAvailable(context)) {
			// Offline path: instead of calling Preloader, a message with what 100 and arg1 4 is
			// delivered after 800 ms.
			Message m = Message.obtain();
			m.arg1 = 4;
			m.what = 100;
			handler.sendMessageDelayed(m, 800L);
		} else {
			Preloader.preload(context, handler);
		}
	}

	@Override
	public void onError(int type, int res) {
		// A res of 100 is ignored entirely; only other res values with type 4 count toward
		// retries.
		switch (res) {
		case 100:
			break;
		default:
			switch (type) {
			case 4:
				// The post-increment compares the old count, so counts 0 through 11 pass and
				// twelve retries are scheduled. The thirteenth failure shows the no-network toast
				// and closes the screen. The toast shows the new count, which is 1 on the first
				// retry.
				if (retryCount++ < 12) {
					Toaster.showShort(this, BUtils.strFormat(context, R.string.core_service_not_ready,
							retryCount + ""));
					handler.sendEmptyMessageDelayed(1001, 5000L);
				} else {
					Toaster.showShort(this, R.string.no_network);
					finish();
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onSuccess(int type, Object responObj) {
		BLog.d(logTag, ">>> onSucceed() " + responObj.toString());
		
		switch (type) {
		
		case 4:
			// The response is read as a map. "sex" and "first" must be Integer objects and
			// "switch" must be non-null, otherwise the cast or the equals call throws.
			// remain_msg_num is parsed from its string form, so either a number or numeric text
			// works.
			HashMap resp = (HashMap) responObj;
			
			userSettings.setPassword((String)resp.get("password"));
			userSettings.setSmsp((String)resp.get("smsp"));
			int sex = (Integer)resp.get("sex");
			userSettings.setSex(sex);
			int remainMsgNum = new Integer(String.valueOf(resp.get("remain_msg_num")));
			userSettings.setRemainMsgNum(remainMsgNum);
			
			String phoneNumber = (String)resp.get("phone");
			userSettings.setPhone(phoneNumber);
			
			
			String nickName = (String)resp.get("nickname");
			
			// The nickname is replaced only when it is non-empty, differs from the stored one and
			// is not the literal "no".
			if (!TextUtils.isEmpty(nickName) && !nickName.equals(userSettings.getNickname())
					&& !nickName.equals("no")) {
				userSettings.setNickname(nickName);
			}

		
			
			// 判断是否为female
			String isf = (String)resp.get("isf");
			
			userSettings.setRegistered(true);
			
			String formatSwitch = (String)resp.get("switch");
			userSettings.setSwitchEnabled(formatSwitch.equals("1") ? true : false);
			
			BUtils.set(context, "hint_type", (String)resp.get("hint_type"));
			BUtils.set(context, "hint", (String)resp.get("hint"));
			BUtils.set(context, "first", ((Integer)resp.get("first")).intValue());
			
			userSettings.setHintHelpMale((String)resp.get("hint_help_male"));
			userSettings.setHintHelpFemale((String)resp.get("hint_help_female"));
			userSettings.setNotice((String)resp.get("notice"));
			
			
			// Only the exact string "1" marks the user as female; null, empty or any other value
			// clears the flag.
			if(!TextUtils.isEmpty(isf) && isf.equals("1")){
				userSettings.setFemale(true);
			} else {
				userSettings.setFemale(false);
			}
			
			// Message 1000 is posted only after every field has been stored.
			handler.sendEmptyMessage(1000);
			BLog.d(logTag, ">>> onSucceed() sex->" + sex);
			break;
		default:
			break;
		}
	}

	// ################################## activity 生命周期 ##################################
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.activity_splash);
		BLog.d(logTag, ">>> onCreate");
	}

	@Override
	protected void onDestroy() {
		releaseDialog();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		BLog.d(logTag, ">>> onNewIntent" + intent.toString());
	}

	@Override
	protected void onPause() {
		this.hideErrorDialog();
		super.onPause();
	}

	@Override
	public void onResume() {
		// userSettings is first assigned here, so preload2, addShortcut and onSuccess depend on
		// onResume having run.
		userSettings = UserManager.getInstance(getApplication());
		handler.sendEmptyMessage(1001);
		((TextView) findViewById(R.id.sms_tip)).setText(String.format(getString(R.string.sms_tip),
				userSettings.getSmsTipValue()));
		super.onResume();
		// If there is neither network nor SIM, the SIM dialog replaces the network one, because
		// showErrorDialog hides any earlier dialog first.
		if (!BUtils.isNetworkAvailable(context)) {
			showErrorDialog(R.string.no_network);
		}
		// On an emulator a message is shown and message 1002 is posted 1.5 seconds later.
		if (BUtils.isEmulator()) {
			showMessage(R.string.msg_emulator);
			handler.sendEmptyMessageDelayed(1002, 1500L);
		}
		if (!BUtils.isSimReady(context)) {
			showErrorDialog(R.string.msg_sim);
		}
	}
}
