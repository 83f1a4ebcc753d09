/*
 * Screen where a logged-in user sends a red envelope of gold coins into a chat room. onCreate
 * loads the stored login record and the chat room entity from the intent extras, and finishes if
 * either is absent; it then fills the header with avatar, level and name. Tapping send runs
 * checkNumber and then requestSendRedEnvelope. That call posts message 2 to show a progress dialog
 * and starts an HTTP request whose reply comes back to the same handler under code 10041. On
 * success the new coin balance is saved, and the amount, count and sign are returned to the caller
 * with result code 10006.
 */
package com.pritero.showvideo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.SendRedEnvelopeRq;
import com.pritero.showvideo.http.entity.SendRedEnvelopeRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.ImageViewUtil;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.SystemControllerUtil;

/**
 * 发红包
 */
public class UyiSendRedEnvelopesActivity extends MyAcitvity {
	/**
	 * Shared instance used for every toast and for the progress dialog opened on message 2 and
	 * closed on 10041.
	 */
	private MyDialog mMyDialog = null; // 对话框
	private LoginEntity mLoginEntity = null;
	private LoginService mLoginService = null;
	/**
	 * Read from the "chatroomRs" extra; its roomid goes into the send request.
	 */
	private ChatroomRsEntity mChatroomRsEntity = null;

	private TextView titleTextView;
	private Button leftBtn;

	// 总金额
	private EditText totalmenoy_edittext;
	// 红包个数
	private TextView count_textview;
	// 发送
	private Button sendredenvelopes_btn;
	// 头像
	private ImageView head_imageview;
	// 等级
	private ImageView level_imageview;
	// 用户名称
	private TextView userinfo_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendredenvelopes);

		mMyDialog = MyDialog.getInstance();
		mLoginService = new LoginService();

		mLoginEntity = DB_CommonData.getLoginInfo(this);
		// centerInit reads fields of mLoginEntity, so returning before init keeps a missing login
		// record from reaching it.
		if (mLoginEntity == null) {
			finish();
			return;
		}

		init();
		// Runs after init, so the views are set up even when the room entity is missing and the
		// activity is about to finish.
		getChatroomRs(getIntent());
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getChatroomRs(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mChatroomRsEntity = (ChatroomRsEntity) bundle.get("chatroomRs");
		}

		// finish only schedules closing; the caller's remaining code still runs.
		if (mChatroomRsEntity == null) {
			finish();
		}
	}

	private void init() {
		topInit();
		centerInit();
	}

	public void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.userinfo_res_sendredenvelopes));

		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		// The click goes to onClick, which posts message 1 so the keyboard is hidden before
		// finishing.
		leftBtn.setOnClickListener(this);
	}

	private void centerInit() {
		totalmenoy_edittext = (EditText) findViewById(R.id.totalmenoy_edittext);

		count_textview = (TextView) findViewById(R.id.count_textview);
		count_textview.setOnClickListener(this);

		sendredenvelopes_btn = (Button) findViewById(R.id.sendredenvelopes_btn);
		sendredenvelopes_btn.setOnClickListener(this);

		head_imageview = (ImageView) findViewById(R.id.head_imageview);
		level_imageview = (ImageView) findViewById(R.id.level_imageview);
		userinfo_textview = (TextView) findViewById(R.id.userinfo_textview);

		// The avatar loads asynchronously; only onLoadingComplete acts, rounding the bitmap
		// through ImageViewUtil and setting it as the view background.
		if (!TextUtils.isEmpty(mLoginEntity.headiconurl)) {
			mImageLoader.displayImage(mLoginEntity.headiconurl, head_imageview, mOptions,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					BitmapDrawable bbb = new BitmapDrawable(ImageViewUtil.toRoundCorner(loadedImage, 200));
					head_imageview.setBackgroundDrawable(bbb);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		
		if(!TextUtils.isEmpty(mLoginEntity.richeslevel)){
			// ChatroomUtil maps the level string to a drawable resource id.
			level_imageview.setBackgroundResource(ChatroomUtil.getUserLevelDrawableID(mLoginEntity.richeslevel));
		}
		
		if(!TextUtils.isEmpty(mLoginEntity.username)){
			userinfo_textview.setText(mLoginEntity.username);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.count_textview:
			// Only these two counts are offered, matching the values checkNumber accepts.
			final String mItems[] = {"20","50"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(mItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index of the tapped item in mItems.
					count_textview.setText(mItems[which]);
				}
			});
			builder.create().show();
			break;
		case R.id.sendredenvelopes_btn:
			if(checkNumber()){
				requestSendRedEnvelope();
			}
			break;
			
		}

	}

	/**
	 * 发红包网络请求
	 */
	private void requestSendRedEnvelope() {
		// Without a userid no request is made and no progress dialog is shown, only an error
		// toast.
		if (!TextUtils.isEmpty(mLoginEntity.userid)) {
			// Queued before the request is built, so the handler hides the keyboard and opens the
			// progress dialog.
			mHandler.sendEmptyMessage(2);
			SendRedEnvelopeRq mSendRedEnvelopeRq=new SendRedEnvelopeRq();
			mSendRedEnvelopeRq.userid=mLoginEntity.userid;
			mSendRedEnvelopeRq.roomid=mChatroomRsEntity.roomid;
			// The amount and count are sent as the raw strings that checkNumber has just
			// validated.
			mSendRedEnvelopeRq.totalCoin=totalmenoy_edittext.getText().toString();
			mSendRedEnvelopeRq.count=count_textview.getText().toString();
			mSendRedEnvelopeRq.version = UpdataVersionLogic.mCurrentVersion;
			mSendRedEnvelopeRq.channelID = LocalInformation.getChannelId(this);
			// 10041 is the what code under which the handler reads the reply from the "result"
			// key.
			new HttpMessage(mHandler, 10041, mSendRedEnvelopeRq);
		} else {
			mMyDialog.getToast(this, getString(R.string.error_res_idexception));
		}
	}

	/**
	 * 检验数据
	 * 
	 * @return
	 */
	private boolean checkNumber() {
		// Accepts an integer amount that is a multiple of 100 and lies between 2000 and 1000000, a
		// count of "20" or "50", and an amount no greater than the stored balance. For example,
		// "2500" with count "20" and a balance of "3000" passes, "2550" fails the multiple check
		// and "1900" fails the range. Each failure shows its own toast and returns false.
		boolean resultb = false;
		String mNumber = totalmenoy_edittext.getText().toString();

		if (TextUtils.isEmpty(mNumber)) {
			mMyDialog.getToast(this, getString(R.string.userinfo_res_sendredenvelopes_inputtotalmenoy));
		} else {
			try {

				// Non-numeric text, or a value outside the int range, throws NumberFormatException
				// and is caught below.
				int number = Integer.parseInt(mNumber);
				Long myGold = 0L;

				if (number % 100 != 0) {
					mMyDialog.getToast(this, getString(R.string.userinfo_res_inputnumberhundred));
				}else if (number>=2000&&number<=1000000) {
					String count=count_textview.getText().toString();
					if (TextUtils.isEmpty(count)||(!"20".equals(count))&&(!"50".equals(count))) {
						mMyDialog.getToast(this, getString(R.string.userinfo_res_sendredenvelopes_inputcount));
						return false;
					}
					// With no stored balance myGold stays 0, so every amount fails the balance
					// check. A non-numeric balance throws here and shows the format toast.
					if (mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.myGold)) {
						myGold = Long.parseLong(mLoginEntity.myGold);
					}

					if (number > myGold) {
						// 金币不足
						mMyDialog.getToast(this, getString(R.string.chatroom_res_notaccount));
					} else {
						resultb = true;
					}
				}else {
					mMyDialog.getToast(this, getString(R.string.userinfo_res_inputnumberhundred1));
				}

			} catch (NumberFormatException e) {
				mMyDialog.getToast(this, getString(R.string.userinfo_res_inputnumberstyle));
			}
		}
		return resultb;
	}

	// 通过Handler机制更新UI
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 10041:
				// Null when no parsed result is attached to the message; a request-failed toast is
				// shown.
				SendRedEnvelopeRs mSendRedEnvelopeRs = msg.getData().getParcelable("result");
				if (mSendRedEnvelopeRs == null) {
					mMyDialog.getToast(UyiSendRedEnvelopesActivity.this, getString(R.string.system_setting_res_serverrequestfail));
				} else {
					// A result of "0" shows the server's message. Results other than "0" or "1"
					// only close the dialog.
					if ("0".equals(mSendRedEnvelopeRs.result)) {
						mMyDialog.getToast(UyiSendRedEnvelopesActivity.this, mSendRedEnvelopeRs.msg);
					} else if ("1".equals(mSendRedEnvelopeRs.result)) {
						// The balance is persisted so later checks and screens see the amount
						// after sending.
						if (mSendRedEnvelopeRs.key != null && !TextUtils.isEmpty(mSendRedEnvelopeRs.key.myGold)) {
							mLoginEntity.myGold = mSendRedEnvelopeRs.key.myGold;
							mLoginService.saveOrUpdateLoginInfo(mLoginEntity);
						}
						
						Intent redEnvelopesIntent=new Intent();
						redEnvelopesIntent.putExtra("totalCoin", totalmenoy_edittext.getText().toString());
						redEnvelopesIntent.putExtra("count", count_textview.getText().toString());
						// sign is null when the reply carries no key object.
						redEnvelopesIntent.putExtra("sign", mSendRedEnvelopeRs.key != null ? mSendRedEnvelopeRs.key.sign : null);
						// The caller receives the amount, count and sign under result code 10006.
						setResult(10006, redEnvelopesIntent);
						finish();
					}
				}
				// Reached for every 10041 reply, so the progress dialog closes whether the request
				// succeeds or fails.
				mMyDialog.closeProgressDialog(null);
				break;
			case 1:
				SystemControllerUtil.getInstance(UyiSendRedEnvelopesActivity.this).shutdownKeybroad(leftBtn); // 关闭键盘
				finish();
				break;
			case 2:
				SystemControllerUtil.getInstance(UyiSendRedEnvelopesActivity.this).shutdownKeybroad(leftBtn); // 关闭键盘
				mMyDialog.getProgressDialog(UyiSendRedEnvelopesActivity.this, null);
				break;
			}
			// Returning false also lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

}
