/*
 * Dismisses the recharge result dialog and, only after a success, closes the detail screen too;
 * after a failure the screen stays for another try.
 */
package cn.ym.voicefriend.ui;

import android.view.View;

/**
 * 充值结果对话框的按钮：关闭对话框；成功时关闭充值页，失败时留下重试。
 */
class RechargeRetryListener implements View.OnClickListener {
	private final RechargeDetailActivity activity;
	private final boolean isSuccess;

	RechargeRetryListener(RechargeDetailActivity activity, boolean isSuccess) {
		this.activity = activity;
		this.isSuccess = isSuccess;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
		if (isSuccess) activity.finish();
	}
}
