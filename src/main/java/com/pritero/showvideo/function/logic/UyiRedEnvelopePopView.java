/*
 * Shows a centered popup for one red envelope, parsed from an "@userid"-separated message. The
 * grab button sends request 10043 with the room id and sign taken from that message. The reply
 * arrives on a main-looper Handler: a result of "1" with a positive coin count goes to the
 * caller's callback as a "23" line joining the current user's six fields, the sender's six fields
 * and the coin count. Anything else shows a toast with the server's message or a default text.
 * Each getInstance call builds a new object, so all state belongs to one popup.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.callback.UyiCommonCallback;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.http.entity.KnockRedEnvelopeRq;
import com.pritero.showvideo.http.entity.KnockRedEnvelopeRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;

/**
 * 抢红包弹出框: shows the envelope of a room "22" line (or of a "7" broadcast) and grabs it with 10043;
 * what was got goes back through the callback as the room line "23".
 */
public class UyiRedEnvelopePopView implements View.OnClickListener {
	private Activity mContext;
	private PopupWindow mPopupWindow;
	private UyiCommonCallback mCallback;
	/** 红包发送者: (0) name, (1) id, (2) talent, (3) riches, (4) role, (5) head url */
	private String mSenderInfo;
	private String mSign;
	private String mRoomid;

	private UyiRedEnvelopePopView(Activity context) {
		mContext = context;
	}

	public static UyiRedEnvelopePopView getInstance(Activity context) {
		return new UyiRedEnvelopePopView(context);
	}

	/**
	 * @param message room body "22@userid<sender>@userid sign@userid totalCoin@userid count@userid roomid",
	 *                or broadcast body "7@userid<sender>@userid<room 14 fields>@userid sign@userid totalCoin@userid count"
	 * @param isSystemMessage true for the broadcast form
	 */
	public void showPopupWindow(String message, boolean isSystemMessage, UyiCommonCallback callback) {
		// Limit -1 keeps trailing empty fields, so the fixed indexes below still line up when the
		// last fields are empty.
		String[] fields = message.split("@userid", -1);
		mCallback = callback;
		// Fields 1 to 6 are the sender's six values, rejoined with the same separator so the reply
		// line carries them unchanged.
		mSenderInfo = TextUtils.join("@userid", java.util.Arrays.copyOfRange(fields, 1, 7));
		String totalCoin;
		// Broadcast form: the fourteen room fields occupy indexes 7 to 20, so the room id is the
		// first of them, and sign and total coin fall at 21 and 22.
		if (isSystemMessage) {
			mRoomid = fields[7];
			mSign = fields[21];
			totalCoin = fields[22];
		} else {
			mSign = fields[7];
			totalCoin = fields[8];
			mRoomid = fields[10];
		}
		View view = mContext.getLayoutInflater().inflate(R.layout.redenvelope_popwindow, null);
		((TextView) view.findViewById(R.id.redenvelope_from_textview)).setText(mContext.getString(R.string.chatroom_res_redenvelope_from, fields[1]));
		((TextView) view.findViewById(R.id.redenvelope_coin_textview)).setText(totalCoin);
		view.findViewById(R.id.knock_redenvelope_btn).setOnClickListener(this);
		view.findViewById(R.id.close_redenvelope_btn).setOnClickListener(this);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// With a background set, the focusable popup closes on an outside touch or the back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.knock_redenvelope_btn) {
			LoginEntity loginEntity = DB_CommonData.getLoginInfo(mContext.getApplicationContext());
			// Without a stored login nothing is sent, yet the popup still closes below.
			if (loginEntity != null) {
				KnockRedEnvelopeRq rq = new KnockRedEnvelopeRq();
				rq.userid = loginEntity.userid;
				rq.roomid = mRoomid;
				rq.sign = mSign;
				rq.version = UpdataVersionLogic.mCurrentVersion;
				rq.channelID = LocalInformation.getChannelId(mContext);
				new HttpMessage(mHandler, 10043, rq);
			}
		}
		// Both buttons, grab and close, end by dismissing the popup.
		mPopupWindow.dismiss();
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			KnockRedEnvelopeRs rs = msg.getData().getParcelable("result");
			int coin = 0;
			// Any parse failure, including a null reply or a null key, leaves coin at 0, which is
			// then treated as nothing got.
			try {
				coin = Integer.parseInt(rs.key.getcoin);
			} catch (Exception e) {
			}
			if (rs != null && "1".equals(rs.result) && coin > 0) {
				LoginEntity l = DB_CommonData.getLoginInfo(mContext.getApplicationContext());
				// Empty levels default to "0" for talent and "1" for riches and role, in the same
				// six-field order as mSenderInfo.
				String myInfo = l.username + "@userid" + l.userid + "@userid" + (TextUtils.isEmpty(l.talentlevel) ? "0" : l.talentlevel)
						+ "@userid" + (TextUtils.isEmpty(l.richeslevel) ? "1" : l.richeslevel) + "@userid" + (TextUtils.isEmpty(l.role) ? "1" : l.role)
						+ "@userid" + l.headiconurl;
				mCallback.commonCallback(true, "23@userid" + myInfo + "@userid" + mSenderInfo + "@userid" + coin, null);
			} else {
				MyDialog.getInstance().getToast(mContext, rs != null && !TextUtils.isEmpty(rs.msg) ? rs.msg : mContext.getString(R.string.chatroom_res_redenvelope_taken));
			}
		}
	};
}
