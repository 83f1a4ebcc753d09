/*
 * Asks the server whether a newer app version exists and acts on the answer. updataVersionLogic
 * stores the activity and flags, loads the login record and sends a request carrying version name,
 * channel, IMSI, device id and user id. The response comes back to the handler under code 1021. A
 * blocked device gets a toast and the app exits. Update codes "0" or "1" open the update dialog,
 * and "2" only reports that the app is current. A missing response triggers one retry.
 * isShowLoading decides whether progress and toast messages appear. The static mCurrentVersion and
 * isNewVersion are read by other classes.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.http.entity.UpdateVersionRq;
import com.pritero.showvideo.http.entity.UpdateVersionRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.notification.NotificationDownloadService;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.PhoneInformationUtil;
import com.pritero.showvideo.util.UpdateVersion;

/**
 * 系统升级业务逻辑
 * 
 * @category 系统升级业务逻辑
 *
 */
public class UpdataVersionLogic {
	private UpdateVersion updateVersion = null;
	private Activity mActivity = null;
	private MyDialog myDialog = null;
	private LoginEntity mLoginEntity = null;
	/**
	 * Overwritten with the installed version name on every request; other classes send it as their
	 * request version, so until a check has run they send this default.
	 */
	public static String mCurrentVersion = "2.8.9";
	
	private boolean isShowLoading;
	private boolean isRetried;
	/**
	 * 是否有新版本
	 * true:有新版本；false：无新版本
	 */
	public static boolean isNewVersion = false;
	
	/**
	 * Entry point that must be called before anything else, since every other method relies on the
	 * fields it sets; resetting isRetried here allows one retry per call.
	 */
	public void updataVersionLogic(Activity activity,boolean isShowLoading) {
		mActivity = activity;

		
		myDialog = new MyDialog();
		this.isShowLoading=isShowLoading;
		this.isRetried = false;
		mLoginEntity = DB_CommonData.getLoginInfo(mActivity);
		updateVersion = new UpdateVersion(activity);
		requestUpdateVersion();
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs this
	 * object; Handler(Callback) fails on a thread without a looper.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1021:// 版本更新接口
				UpdateVersionRs updateVersionRs = msg.getData()
						.getParcelable("result");
				if (updateVersionRs != null) {
					// Only result "1" means the server answered normally; any other value shows
					// the server's msg text when loud.
					if ("1".equals(updateVersionRs.result)) {
						// 检测后台设备唯一识别码是否已被封号,封号者,请求更新接口后,直接退出应用
						if (!TextUtils.isEmpty(updateVersionRs.key.isblack)
								&& "1".equals(updateVersionRs.key.isblack)) {
							// 设备无法使用!!!
							myDialog.getToast(mActivity,
									"\u8bbe\u5907\u65e0\u6cd5\u4f7f\u7528!!!");
							// Waits one second on a background thread so the toast stays visible
							// before the app is closed.
							new Thread() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									CommonData
											.exitApp(mActivity);
								}
							}.start();
						} else {
							// 有新版本
							if ("0".equals(updateVersionRs.key.update) || "1".equals(updateVersionRs.key.update)) {
								isNewVersion = true;
								showDialogUpdate(updateVersionRs.key.update,
										updateVersionRs.key.descri,
										updateVersionRs.key.url);
							} else if ("2".equals(updateVersionRs.key.update)) {//不更新
								if (isShowLoading) {
									myDialog.getToast(mActivity, mActivity
											.getString(R.string.system_setting_res_versionlast));
								}
							}
						}
					} else {
						if (isShowLoading) {
							myDialog.getToast(mActivity, updateVersionRs.msg);
						}
					}
				} else {
					if (isShowLoading) {
						// 版本更新异常,请稍后再试
						myDialog.getToast(mActivity, mActivity
								.getString(R.string.system_setting_res_update_fail));
					}
					// 请求失败后重新请求
					if (!isRetried) {
						isRetried = true;
						requestUpdateVersion();
					}
				}

				if (isShowLoading) {
					myDialog.closeProgressDialog(null);
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run too.
			return false;
		}
	});

	private void requestUpdateVersion() {
		if (isShowLoading) {
			// 正在检查更新...
			myDialog.getProgressDialog(mActivity, null);
		}
		mCurrentVersion = String.valueOf(updateVersion.getVersionName());

		UpdateVersionRq updateVersionRq = new UpdateVersionRq();
		updateVersionRq.version = String.valueOf(updateVersion
				.getVersionName());
		updateVersionRq.channelID = LocalInformation.getChannelId(mActivity);
		// 获取IMSI
		updateVersionRq.imsi = PhoneInformationUtil.getInstance(
				mActivity).getIMSI();
		updateVersionRq.deviceid = LocalInformation.getUdid(mActivity);
		if (mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)) {
			updateVersionRq.userid = mLoginEntity.userid;
		} else {
			updateVersionRq.userid = "";
		}
		new HttpMessage(handler, 1021,
				updateVersionRq);
	}

	/**
	 * Nothing is shown when url is empty, although isNewVersion has already been set.
	 */
	private void showDialogUpdate(final String updateStatus, String des,
			final String url) {
		// 立即更新
		String confirm_btn = mActivity.getString(R.string.system_setting_res_immediately_update);
		// 稍后再说
		String cancel_btn = mActivity.getString(R.string.system_setting_res_update_later);

		// For a forced update the cancel button quits the app instead of postponing.
		if ("1".equals(updateStatus)) {
			cancel_btn = mActivity.getString(R.string.system_setting_res_update_exit);// 退出
		}
		if (!TextUtils.isEmpty(url)) {
			new AlertDialog.Builder(mActivity)
					.setTitle(mActivity.getString(R.string.system_setting_update_version))
					.setMessage(des)
					.setCancelable(false)
					.setPositiveButton(confirm_btn,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A forced update downloads through updateVersion.downFile; an
									// optional one hands the url to NotificationDownloadService
									// with id 0 to download in the background.
									if ("1".equals(updateStatus)) {
										updateVersion.downFile(url);
									} else {
										Intent updateIntent = new Intent(
												mActivity,
												NotificationDownloadService.class);
										updateIntent.putExtra("id", 0);
										updateIntent.putExtra("url", url);
										mActivity.startService(updateIntent);
									}
								}
							})
					.setNegativeButton(cancel_btn,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if ("1".equals(updateStatus)) {
										// Sends the user to the home screen, then kills this
										// process so the old version cannot keep running.
										Intent home = new Intent(Intent.ACTION_MAIN);
										home.addCategory(Intent.CATEGORY_HOME);
										home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mActivity.startActivity(home);
										android.os.Process.killProcess(android.os.Process.myPid());
									} else {
										dialog.dismiss();
									}
								}
							}).create().show();
		}
	}
}
