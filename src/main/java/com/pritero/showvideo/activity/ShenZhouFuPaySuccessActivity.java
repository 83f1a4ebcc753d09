/*
 * Shows the confirmation screen after a Shenzhoufu card recharge is submitted and fills four
 * labels from the launching intent's extras. It then refreshes the logged-in user's profile in the
 * background. getUserInfo starts a worker thread that sends two user-info requests tagged 1003,
 * one after about 2 seconds and another about 30 seconds later. mHandler takes each reply,
 * rebuilds the stored login record and flags the application as holding fresh user info. The back
 * button and the close button both finish with result code 10001.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.UserInfoRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.CommonData;

public class ShenZhouFuPaySuccessActivity extends MyAcitvity {
	private TextView titleTextView;
	private Button leftBtn;
	
	private TextView userid_textview, account_textview, coin_textview, orderid_textview;
	private Button reg_submit;
	
	private LoginEntity loginEntity = null;
	private MyDialog myDialog = null;
	private LoginService loginService = null;
	private MyApplication myApplication = null;
	
	/**
	 * Passed to setResult as the result code (10001), so the caller's onActivityResult sees 10001
	 * in resultCode.
	 */
	private int REQUESTCODE = 10001;
	/**
	 * Built during field initialization on the main thread, so its callback runs on the UI thread
	 * and may touch dialogs and the application object.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			Bundle bundle=msg.getData();
			// A reply marked as not networked shows the network-error toast and closes the
			// progress dialog, whatever its what code.
			if (bundle.getBoolean("isNetWork")) {
				switch (msg.what) {
				case 1003:
					UserInfoRs userInfoRs = bundle.getParcelable("result");
					// Only result "1" counts as success. The profile comes from the first list
					// element, and it is merged with the stored userid and password, or with empty
					// strings when no login is stored.
					if (userInfoRs != null && "1".equals(userInfoRs.result)) {
						String userid = "", password = "";
						if (loginEntity != null && !TextUtils.isEmpty(loginEntity.userid)) {
							userid = loginEntity.userid;
							password = loginEntity.password;
						}
						LoginEntity newLoginEntity = CommonData.getInstance().userTransform(userInfoRs.list.get(0), userid, password);
						loginService.saveOrUpdateLoginInfo(newLoginEntity);
						myApplication.setGetUserInfo(true);
					}
					break;
				}	
			} else {
				myDialog.getToast(ShenZhouFuPaySuccessActivity.this, getString(R.string.error_network));
				myDialog.closeProgressDialog("CLOSE_DIALOG");
			}
			return false;
		}		
	});	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenzhoufupay_success);
		// Read once here; getUserInfo and the handler both use this snapshot, so a user without a
		// stored userid gets no refresh.
		loginEntity = DB_CommonData.getLoginInfo(this);
		myDialog = MyDialog.getInstance();
		loginService = new LoginService();
		myApplication = (MyApplication) getApplication();

		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.recharge_res_shenzhoufupaystyle_paytijiaosuccess));
		
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);

		userid_textview = (TextView) findViewById(R.id.userid_textview);	
		account_textview = (TextView) findViewById(R.id.account_textview);	
		coin_textview = (TextView) findViewById(R.id.coin_textview);	
		orderid_textview = (TextView) findViewById(R.id.orderid_textview);

		reg_submit = (Button) findViewById(R.id.reg_submit);
		reg_submit.setOnClickListener(this);	
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();	
		if(bundle != null){
			String userid = bundle.getString("userid");
			userid_textview.setText(userid);	
			String account = bundle.getString("account");
			account_textview.setText(account);
			String coin = bundle.getString("coin");
			// The coin amount is shown with the currency unit string appended.
			coin_textview.setText(coin+getString(R.string.userinfo_res_bi));
			String orderid = bundle.getString("orderid");
			orderid_textview.setText(orderid);
		}
		//用户信息
		getUserInfo();
	}	
	private void getUserInfo(){
		// Without a stored userid no request is built, and the screen only shows the extras.
		if(loginEntity != null && !TextUtils.isEmpty(loginEntity.userid)){
			// 延时获取用户信息，30秒后再获取一次
			new Thread(){
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
					UserInfoRq userInfoRq = new UserInfoRq();
					userInfoRq.userid = loginEntity.userid;
					// The same request object is used for both sends, so both ask for the same
					// user with friendid "0" and the current app version.
					userInfoRq.friendid = "0";
					userInfoRq.version = UpdataVersionLogic.mCurrentVersion;
					new HttpMessage(mHandler, 1003, userInfoRq);
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
					new HttpMessage(mHandler, 1003, userInfoRq);
				}
			}.start();
		}
		
	}	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:			
			setResult(REQUESTCODE);
			finish();	
			break;
		case R.id.reg_submit: //关闭
			setResult(REQUESTCODE);
			finish();	
			break;
		}
	}
}
