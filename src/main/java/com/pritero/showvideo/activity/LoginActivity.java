/*
 * Login screen that checks the typed user id and password, validates them with the server, then
 * logs in and fetches the user profile before closing with a result for the caller. A tap on the
 * login button sends a validation request whose reply comes back to the shared handler as message
 * 10037. On success a background task performs the actual login and saves the credentials. It then
 * asks for user info, which comes back as message 1003, is stored locally and closes the screen.
 * Every path that leaves this screen sets the same result code, and onResume closes it at once
 * whenever a stored login already exists.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.RqLogic;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.UserInfoRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.entity.ValidateLoginRq;
import com.pritero.showvideo.http.entity.ValidateLoginRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.PhoneInformationUtil;
import com.pritero.showvideo.util.SharePreferenceSave;
import com.pritero.showvideo.util.SystemControllerUtil;
import com.pritero.showvideo.view.UnregloginView;

public class LoginActivity extends MyAcitvity {
	
	//系统管理类
	private SystemControllerUtil 		systemControllerUtil = null;
	//服务类
	private LoginService mLoginService = null;
	/**
	 * Application object whose user-info flag decides when a profile request is sent and is set
	 * once a profile has been saved.
	 */
	private MyApplication mMyApplication = null;
	//暂存登录用户
	private LoginEntity mLoginEntity = null;
	//适配进入登录界面window的展示位置---start
	private ScrollView scrollView;
	//适配进入登录界面window的展示位置---end
	private Button						user_reg_submit;
	private Button 						user_login;
	private EditText 					login_userid;
	private EditText 					login_password;
	private TextView					login_forgotpassword;
	private TextView 		titleTextView;
	/**左边按钮**/
	private Button 			leftBtn;//Button 通用左按钮  
	/**
	 * Set from the input fields by checkLogin, then replaced by the user id returned in the
	 * validation reply before the login task reads it.
	 */
	private String userid;
	private String password;
	/**
	 * Last user id saved in shared preferences, used only to prefill the user id field.
	 */
	private String defaultUserid = null;
	//设备信息类
	private PhoneInformationUtil mUtils = null;
	/** dialog */
	private MyDialog mMyDialog;
	/**
	 * Runs on the main thread. Code 1 scrolls the form to the bottom, and code 2 hides the
	 * keyboard and shows the progress dialog. Any other code is a network reply whose bundle
	 * carries an isNetWork flag and a parcelable result.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if(msg.what == 1){
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
			else if(msg.what == 2){
				//请求数据需要调用启动进度框
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				
				m.hideSoftInputFromWindow(leftBtn.getWindowToken(), 0);
				mMyDialog.getProgressDialog(LoginActivity.this,null);
			}
			///////////////////////////接受
			else{
				// When isNetWork is false, no reply code is examined: a network error toast is
				// shown and the progress dialog is closed.
				if(msg.getData().getBoolean("isNetWork")){
					switch (msg.what) {
					case 10037://用户登录
						ValidateLoginRs mValidateLoginRs = (ValidateLoginRs)msg.getData().getParcelable("result");
						// Three outcomes: no reply body shows a generic failure, result "0" shows
						// the server's own message, and result "1" continues the login.
						if(mValidateLoginRs == null){
							mMyDialog.getToast(LoginActivity.this,getString(R.string.system_setting_res_serverrequestfail));	
							mMyDialog.closeProgressDialog("CLOSE_DIALOG");
						}else if("0".equals(mValidateLoginRs.result)){
							mMyDialog.getToast(LoginActivity.this,mValidateLoginRs.msg);		
							mMyDialog.closeProgressDialog("CLOSE_DIALOG");							
						} else if("1".equals(mValidateLoginRs.result)){
							// A device flagged with isblack "1" gets a toast, and the app exits
							// after one second on a separate thread so the toast has time to show.
							if(mValidateLoginRs.key != null && !TextUtils.isEmpty(mValidateLoginRs.key.isblack) && "1".equals(mValidateLoginRs.key.isblack)){
								mMyDialog.getToast(LoginActivity.this,"设备无法使用!!!");
								new Thread() {
									public void run() {
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										//退出程序
										CommonData.exitApp(LoginActivity.this);
									}
								}.start();
								return false;
							}
							// A result of "1" without a user id in the key is treated like a
							// failed request.
							if(mValidateLoginRs.key != null && !TextUtils.isEmpty(mValidateLoginRs.key.userid)){
								userid = mValidateLoginRs.key.userid;
								userLoginLogic();
							}else{
								mMyDialog.getToast(LoginActivity.this,getString(R.string.system_setting_res_serverrequestfail));
								mMyDialog.closeProgressDialog("CLOSE_DIALOG");
							}
						}
						break;
					// The progress dialog is closed whatever the reply. When the result is not "1"
					// the screen simply stays open for another try.
					case 1003://获取用户信息
						UserInfoRs userInfoRs = (UserInfoRs)msg.getData().getParcelable("result");
						if(userInfoRs!= null && "1".equals(userInfoRs.result)){
							String userid = "";
							String password = "";
							// The reply does not carry credentials, so they are taken from the
							// login stored by the background task and combined with the profile.
							if(mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)){
								userid = mLoginEntity.userid;
								password = mLoginEntity.password;
							}
							// Only the first entry of the returned list is converted and saved.
							LoginEntity loginEntity = CommonData.getInstance().userTransform(userInfoRs.list.get(0),userid	,password);
							mLoginService.saveOrUpdateLoginInfo(loginEntity);
							mMyApplication.setGetUserInfo(true);
							setResult(UnregloginView.KEY_UNREGLOGIN_BACK);
							LoginActivity.this.finish();
						}
						mMyDialog.closeProgressDialog("CLOSE_DIALOG");								
						break;
					}
				}else{
					mMyDialog.getToast(LoginActivity.this,getString(R.string.error_network));
					mMyDialog.closeProgressDialog("CLOSE_DIALOG");			
				}
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 读取上一次登录用户名
		defaultUserid = SharePreferenceSave.getInstance(this).getParameterSharePreference("login_userid");
		mMyDialog = MyDialog.getInstance();
		mUtils = PhoneInformationUtil.getInstance(this);
		mLoginService = new LoginService();
		mMyApplication = (MyApplication)getApplication();
		init();
		systemControllerUtil = SystemControllerUtil.getInstance(LoginActivity.this);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		systemControllerUtil.registBroadcastReceiver();
	}

	protected void onResume() {
		super.onResume();
		// Any stored login with a non-empty user id, for example one saved after a successful
		// login, closes this screen as soon as it becomes visible.
		mLoginEntity = DB_CommonData.getLoginInfo(getApplicationContext());
		if(mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)){
			setResult(UnregloginView.KEY_UNREGLOGIN_BACK);
			LoginActivity.this.finish();
		}
	}
	
	private void init() {
		//基本ui
		topInit();
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		// Queued instead of called directly, so the scroll runs after onCreate returns.
		mHandler.sendEmptyMessage(1);
		login_userid = (EditText)findViewById(R.id.login_userid);
		// The literal text "null" is treated like a missing value, so it is never shown as a user
		// id.
		if(!TextUtils.isEmpty(defaultUserid) && !"null".equals(defaultUserid)){
			login_userid.setText(defaultUserid);
		}
		login_password = (EditText) findViewById(R.id.login_password);
		user_reg_submit = (Button)findViewById(R.id.user_reg_submit);
		user_reg_submit.setOnClickListener(this);
		user_login = (Button)findViewById(R.id.user_login);
		user_login.setOnClickListener(this);
		login_forgotpassword = (TextView)findViewById(R.id.login_forgotpassword);
		login_forgotpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下画线  
		login_forgotpassword.getPaint().setAntiAlias(true);//抗锯齿 
		login_forgotpassword.setOnClickListener(this);
	}
	public void topInit(){
		//标题设置
		titleTextView = (TextView)findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.liveroom_login));
		
		/**左边按钮**/
		leftBtn = (Button)findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_reg_submit:
			Intent intent = new Intent(getApplicationContext(), RegActivity.class);
			intent.putExtra("LoginActivity", "LoginActivity");
			startActivity(intent);
			break;
		case R.id.user_login:
			//判断用户信息
			if(checkLogin()){
				// The progress message is queued while the request is started at once, so the
				// dialog opens on the next pass of the main loop.
				mHandler.sendEmptyMessage(2);
				validateLoginRq();
			}
			break;
		case R.id.login_forgotpassword:
			Intent checkPhoneIntent = new Intent(this,UyiCheckPhoneActivity.class);
			checkPhoneIntent.putExtra("type", "2");
			startActivity(checkPhoneIntent);
			break;
		case R.id.leftBtn://左边按钮
			// Hides the keyboard before leaving, using the back button's window.
			SystemControllerUtil.getInstance(LoginActivity.this).shutdownKeybroad(leftBtn);
			setResult(UnregloginView.KEY_UNREGLOGIN_BACK);
			LoginActivity.this.finish();
			break;
		}
		// Runs after the switch for every click, including the ones that finish the activity.
		super.onClick(v);
	}
	public void onBackPressed() {
		// Gives the caller the same result code as the top back button and the automatic close.
		setResult(UnregloginView.KEY_UNREGLOGIN_BACK);
		super.onBackPressed();
	}
	/**请求数据，登录**/
	private void validateLoginRq(){
		ValidateLoginRq mValidateLoginRq = new ValidateLoginRq();
		mValidateLoginRq.userid = userid;
		mValidateLoginRq.deviceid = LocalInformation.getUdid(this);
		mValidateLoginRq.imei = mUtils.getIMEI();
		mValidateLoginRq.imsi = mUtils.getIMSI();
		mValidateLoginRq.version = UpdataVersionLogic.mCurrentVersion;
		mValidateLoginRq.channelID = LocalInformation.getChannelId(this);
		mValidateLoginRq.password = password;
		new HttpMessage(mHandler, 10037,mValidateLoginRq);
	}
	/**登录**/
	private void userLoginLogic(){
		LoginEntity loginEntity = new LoginEntity();
		loginEntity.userid = userid;
		loginEntity.password = password;
		new RegUserLoginLogic().execute(loginEntity);
	}
	/**
	 * Tries the login once and, if the result is not login_ok, waits five seconds and tries
	 * exactly one more time. On success it saves the credentials, reloads mLoginEntity for the
	 * 1003 handler and requests the profile, all from the worker thread.
	 */
	class RegUserLoginLogic extends AsyncTask<LoginEntity,Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(LoginEntity... params) {
			String result = null;
			if(params[0]!= null){
				result = RqLogic.getInstance().sendLogin(getApplicationContext(), params[0].userid, params[0].password);
				if(result !="login_ok"){ //登陆失败
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					result = RqLogic.getInstance().sendLogin(getApplicationContext(), params[0].userid, params[0].password);
				}
				if(result =="login_ok"){
					mLoginService.saveOrUpdateLoginInfo(params[0]);
					mLoginEntity = DB_CommonData.getLoginInfo(getApplicationContext());
					getUserinfo(params[0]);
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			 if(result !="login_ok"){ //登陆失败
				result.equals("login_fail");
				mMyDialog.getToast(LoginActivity.this,result);
				mMyDialog.closeProgressDialog("CLOSE_DIALOG");
			}
			super.onPostExecute(result);
		}
	}
	
	/**获取用户信息**/
	private void getUserinfo(LoginEntity loginEntity){
		if(!mMyApplication.isGetUserInfo()){
			if(loginEntity != null && !KOStringUtil.getInstance().isNull(loginEntity.userid)){
				UserInfoRq userInfoRq = new UserInfoRq();
				userInfoRq.userid = loginEntity.userid;
				userInfoRq.friendid="0";
				userInfoRq.version = UpdataVersionLogic.mCurrentVersion;
				new HttpMessage(mHandler, 1003, userInfoRq);
			}
		}else{ //获取过了 
			if(loginEntity != null && TextUtils.isEmpty(loginEntity.username)){
				UserInfoRq userInfoRq = new UserInfoRq();
				userInfoRq.userid  = loginEntity.userid;
				userInfoRq.friendid="0";
				userInfoRq.version = UpdataVersionLogic.mCurrentVersion;
				new HttpMessage(mHandler, 1003, userInfoRq);
			}
		}
	}
	
	/**
	 * Stores the trimmed field values in userid and password even when validation fails. The
	 * password must be 6 to 10 characters inclusive: "abc12" (5 characters) is rejected, while
	 * "abcdef" (6 characters) passes.
	 */
	public boolean checkLogin(){
		boolean flag = false;
		userid = login_userid.getText().toString().trim();
		password = login_password.getText().toString().trim();
		if(TextUtils.isEmpty(userid)){
			mMyDialog.getToast(LoginActivity.this, getString(R.string.login_res_error_id_empty));
		}else if(TextUtils.isEmpty(password)){
			mMyDialog.getToast(LoginActivity.this, getString(R.string.login_res_error_password_empty));
		}else{
			if(password.length()>=6 && password.length()<= 10){
				flag = true;
			}else{
				mMyDialog.getToast(LoginActivity.this, getString(R.string.reg_check_pwd_exceedlength));
			}
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate and closes any progress dialog still
		// open, so it does not outlive the activity.
		systemControllerUtil.unregistBroadcastReceiver();
		mMyDialog.closeProgressDialog("CLOSE_DIALOG");
	}
}
