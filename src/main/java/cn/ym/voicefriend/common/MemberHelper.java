/*
 * Shows the out-of-hugs dialog and opens the top-up screen for membership, VIP or hugs.
 * getInstance builds a fresh helper around the given context on every call, and the dialog needs a
 * context that can show windows.
 */
package cn.ym.voicefriend.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ym.voicefriend.ui.RechargeActivity;

/**
 * Membership offers. Membership, VIP and hugs are bought on the top-up screen; the member level
 * itself comes from the server (UserManager.getMemberLevel) and changes only once paid.
 */
public final class MemberHelper {
	private final Context context;

	private MemberHelper(Context context) {
		this.context = context;
	}

	public static MemberHelper getInstance(Context context) {
		return new MemberHelper(context);
	}

	/** The "no hugs left" offer: become a member or buy hugs. */
	public void showDialog() {
		// The positive button opens the top-up screen; the negative button only closes the dialog.
		new AlertDialog.Builder(context).setTitle("抱抱已用完")
				.setMessage("开通会员或充值抱抱后可以继续抱TA")
				.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openMember();
					}
				}).setNegativeButton("取消", null).show();
	}

	public void openMember() {
		Intent intent = new Intent(context, RechargeActivity.class);
		// Lets startActivity work when the helper holds a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void openVip() {
		// VIP is bought on the same screen as membership.
		openMember();
	}
}
