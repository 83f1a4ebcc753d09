/*
 * Lets the user enter the SMS code sent to a phone number passed in through the intent, either to
 * bind the phone (type "1") or to reset a password (type "3"). onCreate reads the intent extras,
 * builds the views and starts a one-second Timer. Timer ticks, request starts and server replies
 * all arrive as messages on mHandler, so every view change happens on the thread that created that
 * handler. Submitting sends a 10035 request and resending sends a 10034 request through
 * HttpMessage with mHandler, and the handler cases with those ids read the "result" parcel. A
 * successful bind opens the binding-success screen, and a successful reset opens the
 * reset-password screen with the phone, the code and any returned user id.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.CheckPhoneRq;
import com.pritero.showvideo.http.entity.ServerResponseRs;
import com.pritero.showvideo.http.entity.SmsCodeRq;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.PhoneInformationUtil;
import com.pritero.showvideo.util.SystemControllerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UyiSmsCodeActivity extends MyAcitvity {
	private Button leftBtn,rightBtn,nextstep_btn;
	private TextView titleTextView,smscode_textview,time_textview;
	/**
	 * Replaced by the intent's "type" extra; it decides the login check in onResume and which
	 * success path the 10035 reply takes.
	 */
	private String mSmsCodeType="1"; // "1绑定手机", "3重置密码"
	private EditText phonenumber_edittext;
	private String mPhoneNumber=null;
	private MyDialog mMyDialog=null;
	private Timer mTimer=null;
	/**
	 * Seconds left before a resend is allowed; each tick lowers it by one, and a successful resend
	 * sets it back to 60.
	 */
	private int mCurrentTime=60;
	private LoginEntity mLoginEntity=null;
	private PhoneInformationUtil  mUtils=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smscode);
		mMyDialog = MyDialog.getInstance();
		mUtils=PhoneInformationUtil.getInstance(this);
		getSmsCodeType();
		init();
		runTimer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		///判断用户是否登录
		mLoginEntity = DB_CommonData.getLoginInfo(getApplicationContext());
		// Only the bind flow requires a logged-in user; for a reset the requests fall back to user
		// id "10000".
		if (mLoginEntity == null&&"1".equals(mSmsCodeType)) {
			mMyDialog.getToast(UyiSmsCodeActivity.this, getString(R.string.dialog_login));
			finish();
		}
	}

	private void init() {
		topInit();
		centerInit();
	}

	private void topInit(){
		titleTextView=(TextView)findViewById(R.id.topTitle);
		String mTitle=this.getString(R.string.system_setting_input_smscode);
		// Shows the input-code string without its first character, since the substring starts at
		// index 1.
		titleTextView.setText(mTitle.substring(1, mTitle.length()));
		leftBtn=(Button)findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		rightBtn=(Button)findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.GONE);
	}
	
	private void centerInit(){
		
		smscode_textview=(TextView)findViewById(R.id.smscode_textview);
		
		// The regex replaces each digit that has three digits before it and three after it with
		// "*", so 13812345678 becomes 138*****678; numbers of six digits or fewer stay unchanged.
		smscode_textview.setText(String.format(getString(R.string.system_setting_res_smscodedes),mPhoneNumber.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*")));
		
		time_textview=(TextView)findViewById(R.id.time_textview);
		// Starts at 60 because the first tick arrives a second later. No click listener is set
		// here, so resending only becomes possible once the countdown in mHandler reaches zero.
		time_textview.setText(String.format(getString(R.string.system_setting_res_regetsms),mCurrentTime));
		phonenumber_edittext=(EditText)findViewById(R.id.phonenumber_edittext);
		nextstep_btn=(Button)findViewById(R.id.nextstep_btn);
		nextstep_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.nextstep_btn:
				String mSmsCodeStr=phonenumber_edittext.getText().toString();
				if (!TextUtils.isEmpty(mSmsCodeStr)) {
					// Message 2 hides the keyboard and opens the progress dialog; the 10035 reply
					// case closes it whatever the outcome.
					mHandler.sendEmptyMessage(2);
					SmsCodeRq mSmsCodeRq=new SmsCodeRq();
					// Without a logged-in user id the request carries "10000" instead.
					if (mLoginEntity!=null&&!TextUtils.isEmpty(mLoginEntity.userid)) {
						mSmsCodeRq.userid=mLoginEntity.userid;///用户ID
					}else {
						mSmsCodeRq.userid="10000";///用户ID
					}
					mSmsCodeRq.smscode=mSmsCodeStr;///验证码
					mSmsCodeRq.type=mSmsCodeType;///"1绑定手机", "3重置密码"
					mSmsCodeRq.version=UpdataVersionLogic.mCurrentVersion;//应用版本号
					mSmsCodeRq.channelID=LocalInformation.getChannelId(this);///渠道号
					mSmsCodeRq.deviceid=LocalInformation.getUdid(this);///UDID
					mSmsCodeRq.imei=mUtils.getIMEI();
					mSmsCodeRq.imsi=mUtils.getIMSI();
					new HttpMessage(mHandler,10035,mSmsCodeRq);
				} else {
					mMyDialog.getToast(this, getString(R.string.system_setting_input_smscode));
				}
				break;
		// Reachable only after the countdown has attached this activity as the label's click
		// listener.
		case R.id.time_textview:
			mHandler.sendEmptyMessage(2);
			CheckPhoneRq mCheckPhoneRq=new CheckPhoneRq();
			if (mLoginEntity!=null&&!TextUtils.isEmpty(mLoginEntity.userid)) {
				mCheckPhoneRq.userid=mLoginEntity.userid;///用户ID
			}else {
				mCheckPhoneRq.userid="10000";///用户ID
			}
			mCheckPhoneRq.phonenumber=mPhoneNumber;///手机号
			mCheckPhoneRq.type=mSmsCodeType;///"1绑定手机", "3重置密码"
			mCheckPhoneRq.version=UpdataVersionLogic.mCurrentVersion;//应用版本号
			mCheckPhoneRq.channelID=LocalInformation.getChannelId(this);///渠道号
			mCheckPhoneRq.deviceid=LocalInformation.getUdid(this);///UDID
			mCheckPhoneRq.imei=mUtils.getIMEI();
			mCheckPhoneRq.imsi=mUtils.getIMSI();
			new HttpMessage(mHandler,10034,mCheckPhoneRq);
			break;
		case R.id.leftBtn:
			SystemControllerUtil.getInstance(this).shutdownKeybroad(leftBtn);
			finish();break;
		default:
			break;
		}
	}
	private void getSmsCodeType() {
		// An empty or missing "type" or "phonenumber" extra closes the screen with an error toast.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			String mType = mBundle.getString("type");
			String mPhoneNum = mBundle.getString("phonenumber");
			if(!TextUtils.isEmpty(mType)){
				mSmsCodeType = mType;
			}else{
				finish();
				mMyDialog.getToast(this, getString(R.string.error_res_exception));
			}
			if(!TextUtils.isEmpty(mPhoneNum)){
				mPhoneNumber = mPhoneNum;
			}else{
				finish();
				mMyDialog.getToast(this, getString(R.string.error_res_exception));
			}
		}
	}
	/**
	 * Runs on the Timer's own thread, so it only posts message 1 and leaves all view changes to
	 * mHandler.
	 */
	class SmsCodeTask extends TimerTask{
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	}
	private void runTimer() {
		mTimer = new Timer();
		// The first tick comes after one second, then one every second until cancelled at zero or
		// in onDestroy.
		mTimer.schedule(new SmsCodeTask(), 1000, 1000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks, so no message 1 is posted after the activity is
		// destroyed.
		if (mTimer!=null) {
			mTimer.cancel();
		}
	}
	/**
	 * Built while the activity is constructed, so messages posted from the Timer thread and by
	 * HttpMessage are handled on the thread that created the activity.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 10034: // 检测手机号码
			{
				Bundle bundle = msg.getData();
				ServerResponseRs checkPhoneRs = bundle.getParcelable("result");
				if (checkPhoneRs == null) {
					mMyDialog.getToast(UyiSmsCodeActivity.this,getString(R.string.system_setting_res_serverrequestfail));
				} else {
					// Result "0" shows the server's message, "1" restarts the countdown, and any
					// other value only closes the progress dialog.
					if("0".equals(checkPhoneRs.result)){
						mMyDialog.getToast(UyiSmsCodeActivity.this, checkPhoneRs.msg);
					}else if("1".equals(checkPhoneRs.result)){
						mCurrentTime=60;
						time_textview.setBackgroundResource(R.drawable.ue_smscodetime_focus);
						smscode_textview.setText(String.format(getString(R.string.system_setting_res_smscodedes),mPhoneNumber.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*")));
						// Keeps the label unclickable while counting; setOnClickListener in the
						// zero branch makes it clickable again.
						time_textview.setClickable(false);
						runTimer();
					}
				}
				mMyDialog.closeProgressDialog(null);
			}
				break;
			case 10035: // 提交手机验证码
			{
				Bundle bundle = msg.getData();
				ServerResponseRs getSmsCodeRs = bundle.getParcelable("result");
				if (getSmsCodeRs == null) {
					mMyDialog.getToast(UyiSmsCodeActivity.this,getString(R.string.system_setting_res_serverrequestfail));
				} else {
					// Result "0" shows the server's message; only "1" moves on, and the screen
					// finishes in both success branches.
					if("0".equals(getSmsCodeRs.result)){
						mMyDialog.getToast(UyiSmsCodeActivity.this, getSmsCodeRs.msg);
					}else if("1".equals(getSmsCodeRs.result)){
						// The bind flow needs nothing from the reply, while every other type needs
						// the returned key to continue.
						if("1".equals(mSmsCodeType)){
							setResult(UyiCheckPhoneActivity.REQUESTCODE);
							mMyDialog.getToast(UyiSmsCodeActivity.this, getString(R.string.system_setting_bingdingphonesuccess));
							SystemControllerUtil.getInstance(UyiSmsCodeActivity.this).shutdownKeybroad(leftBtn);
							Intent smsCodeIntent =new Intent(UyiSmsCodeActivity.this,UyiBindingPhoneSuccessActivity.class);
							smsCodeIntent.putExtra("phonenumber", mPhoneNumber);
							startActivity(smsCodeIntent);
						}else{
							if(getSmsCodeRs.key!=null){
								setResult(UyiCheckPhoneActivity.REQUESTCODE);
								SystemControllerUtil.getInstance(UyiSmsCodeActivity.this).shutdownKeybroad(leftBtn);
								Intent smsCodeIntent =new Intent(UyiSmsCodeActivity.this,UyiResetPassWordActivity.class);
								if(!TextUtils.isEmpty(getSmsCodeRs.key.userid)){
									smsCodeIntent.putExtra("userid", getSmsCodeRs.key.userid);
								}
								smsCodeIntent.putExtra("phonenumber", mPhoneNumber);///手机号
								// Forwards the code exactly as the user typed it.
								smsCodeIntent.putExtra("smscode", phonenumber_edittext.getText().toString());///验证码
								startActivity(smsCodeIntent);
							}else{
								mMyDialog.getToast(UyiSmsCodeActivity.this,getString(R.string.system_setting_res_serverrequestfail));
							}
						}
						// Runs for any "1" result, including a reset whose key was null and which
						// only showed a failure toast.
						finish();
					}
				}
				mMyDialog.closeProgressDialog(null);
			}
				break;
			case 1:
				// From 60 the first tick shows 59; on the tick that reaches 0 the timer is
				// cancelled and resend is enabled.
				mCurrentTime--;
				if (mCurrentTime > 0) {
					time_textview.setText(String.format(getString(R.string.system_setting_res_regetsms), mCurrentTime));
				} else {
					mTimer.cancel();
					time_textview.setBackgroundResource(R.drawable.ue_smscodetime_unfocus);
					// Shows the first four characters of the countdown format string, with no
					// number.
					time_textview.setText(getString(R.string.system_setting_res_regetsms).substring(0, 4));
					time_textview.setOnClickListener(UyiSmsCodeActivity.this);
				}
				break;
			case 2:
				SystemControllerUtil.getInstance(UyiSmsCodeActivity.this).shutdownKeybroad(leftBtn);
				mMyDialog.getProgressDialog(UyiSmsCodeActivity.this);
				break;
			default:break;
			}
			return false;
		}
	});
}
