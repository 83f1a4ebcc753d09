package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * STAND-IN for the UnionPay payment plug-in (not available): starts the given pay screen for a
 * result with the transaction number; see com.unionpay.uppay.PayActivity.
 */
public class UPPayAssistEx {
	public static final int REQUEST_PAY = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_PAY);
		return 0;
	}
}
