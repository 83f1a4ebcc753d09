/*
 * Resets an account password and then logs the user back in. The phone number, SMS code and user
 * id arrive as intent extras, and the submit button sends a reset request tagged 10036. mHandler
 * receives each HTTP reply. A successful reset starts UserLoginLogic, which retries through
 * reLoginLogic until mLoginCount passes 3. Once the XMPP connection is authenticated, getUserinfo
 * sends request 1003, and its reply stores the login record and closes the screen.
 */
package com.pritero.showvideo.activity;

import android.os.AsyncTask;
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
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.RqLogic;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.ResetPassWordRq;
import com.pritero.showvideo.http.entity.ServerResponseRs;
import com.pritero.showvideo.http.entity.UserInfoRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.SystemControllerUtil;
import com.pritero.showvideo.xmpp.core.XmppManager;

/**
 * 修改密码Activity
 */
public class UyiResetPassWordActivity extends MyAcitvity {
	
	/*top*/
	private TextView titleTextView;
	private Button leftBtn;
	private Button rightBtn;
	
	/*center*/
	private TextView userid_textview;
	private EditText password_edittext;
	private Button submit_btn;
	
	private MyDialog mMyDialog = null;
	
	private LoginService mLoginService = null;
	private MyApplication myApplication = null;
	
	/*数据*/
	private String mPhoneNumber = null;
	private String mSmsCode = null;
	private String mUserid = null;
	/**
	 * Counts login attempts across every UserLoginLogic run, which is why it lives on the activity
	 * and not on the task.
	 */
	private int mLoginCount = 1;//自动登录3次用
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_resetpassword);
		
		// The dialog helper must be set before getSmsCodeAndPhoneNumber, because that method shows
		// toasts when extras are missing.
		mMyDialog = MyDialog.getInstance();
		// Runs before init so that centerInit can already show mUserid.
		getSmsCodeAndPhoneNumber();
		
		mLoginService = new LoginService();
		myApplication = (MyApplication)getApplication();
		init();
	}
	private void init() {
		topInit();
		centerInit();
	}
	private void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		String mTitle = getString(R.string.system_setting_res_resetpassword);
		// Shows the string resource without its first character.
		titleTextView.setText(mTitle.substring(1, mTitle.length()));
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.GONE);
	}
	private void centerInit() {
		userid_textview = (TextView) findViewById(R.id.userid_textview);
		if (!TextUtils.isEmpty(mUserid)) {
			userid_textview.setText(mUserid);
		}
		password_edittext = (EditText)findViewById(R.id.password_edittext);
		submit_btn = (Button)findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
			case R.id.leftBtn:{
								// Hides the keyboard before closing so it does not stay on screen
								// over the previous activity.
								SystemControllerUtil.getInstance(this).shutdownKeybroad(leftBtn);
								finish();
								break;
			}
			case R.id.submit_btn:{
								if (checkSubmit()) {
									if (!TextUtils.isEmpty(mUserid)) {
										SystemControllerUtil.getInstance(this).shutdownKeybroad(leftBtn);
										// The progress dialog opened here stays up until a handler
										// branch or reLoginLogic closes it.
										mMyDialog.getProgressDialog(this, null);
										ResetPassWordRq mResetPassWordRq = new ResetPassWordRq();
										mResetPassWordRq.userid = mUserid;
										// The server checks the reset with phone number and SMS
										// code joined by an underscore, for example "phone_code".
										mResetPassWordRq.validatekey = mPhoneNumber + "_" + mSmsCode;
										mResetPassWordRq.newpass = password_edittext.getText().toString();
										mResetPassWordRq.version = UpdataVersionLogic.mCurrentVersion;
										mResetPassWordRq.channelID = LocalInformation.getChannelId(this);
										// The reply comes back to mHandler with what = 10036.
										new HttpMessage(mHandler,10036,mResetPassWordRq);
									}else {
										mMyDialog.getToast(this, getString(R.string.error_res_exception));
									}
								}
								break;
			}
		}
	}
	
	/**
	 * Accepts only trimmed passwords of 6 to 10 characters made of ASCII letters and digits. For
	 * example "abc123" passes, "abc12" fails on length, and "abc_123" fails the pattern. Each
	 * failure shows a toast and returns false.
	 */
	private boolean checkSubmit() {
		boolean flag = false;
		if (TextUtils.isEmpty(password_edittext.getText().toString().trim())){
			mMyDialog.getToast(this, getString(R.string.reg_check_pwd_exceedlength));
		}else if (password_edittext.getText().toString().trim().length() < 6 || password_edittext.getText().toString().trim().length() > 10) {
			mMyDialog.getToast(this, getString(R.string.reg_check_pwd_exceedlength));
		}else if (!password_edittext.getText().toString().trim().matches("[0-9a-zA-Z]+$")) {
			mMyDialog.getToast(this, getString(R.string.reg_check_pwd));
		}else {
			flag = true;
		}
		
		return flag;
	}
	/**
	 * Runs on the thread that created the activity, so the UI can be updated directly. Returning
	 * false lets the Handler's own handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1003:{
				// Handles the profile reply that getUserinfo requests after a successful re-login.
				UserInfoRs getUserInfoRs = (UserInfoRs) msg.getData().getParcelable("result");
				if (getUserInfoRs != null && "1".equals(getUserInfoRs.result)) {
					if (!KOStringUtil.getInstance().isNull(mUserid) && !KOStringUtil.getInstance().isNull(password_edittext.getText().toString())) {
						String aloneUserId = mUserid;
						String aloneUserPwd = password_edittext.getText().toString();
						if (getUserInfoRs.list.size() > 0) {
							// Only the first profile entry is used. It is combined with the user
							// id and the new password into the stored login record.
							LoginEntity loginBean = CommonData.getInstance().userTransform(getUserInfoRs.list.get(0),aloneUserId,aloneUserPwd);
							mLoginService.saveOrUpdateLoginInfo(loginBean);

							// Marks in the application that the user info has been loaded.
							myApplication.setGetUserInfo(true);

							mMyDialog.getToast(UyiResetPassWordActivity.this, getString(R.string.system_setting_res_resetpasswordsuccess));
							mMyDialog.closeProgressDialog(null);
							finish();
						} else {
							mMyDialog.getToast(UyiResetPassWordActivity.this, getString(R.string.system_setting_res_resetpasswordfail));
							mMyDialog.closeProgressDialog(null);
						}
					}else {
						mMyDialog.getToast(UyiResetPassWordActivity.this, getString(R.string.system_setting_res_resetpasswordfail));
						mMyDialog.closeProgressDialog(null);
					}
				}else {
					mMyDialog.getToast(UyiResetPassWordActivity.this, getString(R.string.system_setting_res_resetpasswordfail));
					mMyDialog.closeProgressDialog(null);
				}
					break;
			}
			case 10036:{
				// A null result means no parsed reply came back. "0" shows the server's own
				// message, and "1" means the reset succeeded.
				ServerResponseRs mResetPassWordRs = (ServerResponseRs) msg.getData().getParcelable("result");
				if (mResetPassWordRs == null) {
					mMyDialog.getToast(UyiResetPassWordActivity.this, getString(R.string.system_setting_res_serverrequestfail));
					mMyDialog.closeProgressDialog(null);
				}else {
					if ("0".equals(mResetPassWordRs.result)) {
						mMyDialog.getToast(UyiResetPassWordActivity.this, mResetPassWordRs.msg);
						mMyDialog.closeProgressDialog(null);
					}else if ("1".equals(mResetPassWordRs.result)) {
						/*重置密码成功后，去自动登录*/
						new UserLoginLogic().execute(mUserid,password_edittext.getText().toString());
					}
				}
				break;
			}
			}
			return false;
		}
	});
	/**
	 * Logs in on a background thread and, on failure, schedules a new instance through
	 * reLoginLogic. A new instance is needed each time because an AsyncTask can be executed only
	 * once.
	 */
	class UserLoginLogic extends AsyncTask<String, Void, String>{
		
		private String mLoginUserid = null;
		private String mLoginPassword = null;
		
		public UserLoginLogic() {
			super();
		}
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			
			// The first run raises the count from 1 to 2. Later retries make it 3 and then 4, and
			// 4 stops further retries, so there are three attempts in total.
			mLoginCount++;//纪录次数
			
			mLoginUserid = params[0];
			mLoginPassword = params[1];
			String mChatServers = null;
			// If either value is empty, no request is sent and null is returned, which leads to a
			// retry.
			if (!KOStringUtil.getInstance().isNull(mLoginUserid) && !KOStringUtil.getInstance().isNull(mLoginPassword)) {
				mChatServers = RqLogic.getInstance().sendLogin(getApplicationContext(), mLoginUserid, mLoginPassword);
			}
			return mChatServers;
		}

		/**
		 * Runs on the UI thread. The user info is fetched only when the login call reports success
		 * and the XMPP connection exists and is authenticated. Every other outcome goes to
		 * reLoginLogic.
		 */
		@Override
		protected void onPostExecute(String result) {
			
			if (result == null) {
				reLoginLogic(mLoginUserid,mLoginPassword);
			}else {
				if (result != "login_ok") {
					reLoginLogic(mLoginUserid,mLoginPassword);
				}else if (XmppManager.getInstance().getConnection() != null && XmppManager.getInstance().getConnection().isAuthenticated()) {
					getUserinfo();
				}else {
					reLoginLogic(mLoginUserid,mLoginPassword);
				}
				super.onPostExecute(result);
			}
		}
	}
	/**
	 * Gives up once mLoginCount exceeds 3: it shows the failure toast and closes the progress
	 * dialog. Otherwise it starts another login with the same credentials.
	 */
	private void reLoginLogic(String userid,String password) {
		if (mLoginCount > 3) {
			mMyDialog.getToast(this, getString(R.string.system_setting_reloginfail));
			mMyDialog.closeProgressDialog(null);
		}else {
			new UserLoginLogic().execute(userid,password);
		}
	}	
	/**
	 * The reply arrives as message 1003. friendid "0" is sent with the user's own id.
	 */
	private void getUserinfo() {
		if (!TextUtils.isEmpty(mUserid)) {
			UserInfoRq mUserInfoRq =new UserInfoRq();
			mUserInfoRq.userid = mUserid;
			mUserInfoRq.friendid = "0";
			mUserInfoRq.version = UpdataVersionLogic.mCurrentVersion;
			new HttpMessage(mHandler,1003,mUserInfoRq);
		}
	}
	/**
	 * Reads the extras "phonenumber", "smscode" and "userid". A missing phone number or SMS code
	 * finishes the activity. A missing user id leaves mUserid null, so a later submit shows only
	 * an error toast.
	 */
	private void getSmsCodeAndPhoneNumber() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			String mPhoneNum = mBundle.getString("phonenumber");
			String mSmsCode = mBundle.getString("smscode");
			String userid = mBundle.getString("userid");
			if (!TextUtils.isEmpty(mPhoneNum)) {
				mPhoneNumber = mPhoneNum;
			}else {
				finish();
				mMyDialog.getToast(this, getString(R.string.error_res_exception));
			}
			if (!TextUtils.isEmpty(mSmsCode)) {
				this.mSmsCode = mSmsCode;
			}else {
				finish();
				mMyDialog.getToast(this, getString(R.string.error_res_exception));
			}
			if (!TextUtils.isEmpty(userid)) {
				mUserid = userid;
			}
		}
	}
	
}
