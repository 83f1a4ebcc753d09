/*
 * Stand-in for the voice app's fast-recharge billing (the phone/SMS payment SDK behind
 * RechargeCenterActivity's first row), which can't be had. It answers UNPAID: a message, no balance or
 * counter change, no network. Only a test's own call to setPaidForTest(true) makes it answer paid; then it
 * counts the completed fast recharge in pref fast_recharge_count (the cap PropsActivity reads).
 */
package cn.ym.voicefriend.payment;

import android.content.Context;

import cn.ben.utils.BUtils;
import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;

public class RechargeRequester {
	private static boolean paid;
	private final Context context;

	public RechargeRequester(Context context) {
		this.context = context;
	}

	/** For tests only: the outcome the next payments get. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** amount: yuan as text, e.g. "10"; rechargeType: 1 roses, otherwise hugs. */
	public void pay(String amount, int rechargeType) {
		if (!paid) {
			Toaster.showShort(context, R.string.recharge_unpaid);
			return;
		}
		BUtils.set(context, "fast_recharge_count", BUtils.get(context, "fast_recharge_count", 0) + 1);
		Toaster.showShort(context, R.string.recharge_paid);
	}
}
