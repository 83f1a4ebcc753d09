/*
 * Confirms a bound phone number and quietly refreshes the stored login record. onCreate reads the
 * number from the intent, closing the screen if it is empty, and shows it masked. Every onResume
 * reloads the login entry and, when it has a user id, requests user info tagged 1003. The handler
 * saves the returned profile over the stored login, keeping the stored id and password, and marks
 * the application as having fetched user info.
 */
package com.pritero.showvideo.activity;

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
import com.pritero.showvideo.http.entity.UserInfoRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.util.CommonData;

import java.util.ArrayList;

/**
 * Shown after a phone number has been bound.
 */
public class UyiBindingPhoneSuccessActivity extends MyAcitvity {

	private Button leftBtn;
	private TextView titleTextView;
	private Button rightBtn;

	private MyDialog mMyDialog=null;

	private String  mPhoneNumber =null;
	private TextView phonenumber_textview=null;

	private LoginEntity mLoginEntity=null;
	private LoginService mloginService = null;

	/**
	 * Created with the instance so it is ready before onResume sends the first request.
	 */
	private Handler mHandler =new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1003:
				UserInfoRs mUserInfoRs = msg.getData().getParcelable(
						"result");
				if (mUserInfoRs != null) {
					if ("1".equals(mUserInfoRs.result)) {
						UserInfoRsEntity mUserInfoRsEntity=null;
						ArrayList<UserInfoRsEntity> userInfoRsEntityList = mUserInfoRs.list;
						if(userInfoRsEntityList!=null && userInfoRsEntityList.size()>0){
							mUserInfoRsEntity = userInfoRsEntityList.get(0);
						}
						// The reply is applied only if its first entry belongs to the stored user,
						// so a stale or foreign profile never overwrites the login record.
						if (mLoginEntity != null && mUserInfoRsEntity!=null && mUserInfoRsEntity.userid.equals(mLoginEntity.userid)) {
							// keep the stored credentials when refreshing the login info
							String userid = "";
							String password = "";
							if (mLoginEntity != null && ! KOStringUtil.getInstance().isNull(mLoginEntity.userid)) {
								 userid = mLoginEntity.userid;
								 password = mLoginEntity.password;
							}
							// The server entity does not supply the credentials. The stored id and
							// password are carried over into the new LoginEntity before saving.
							LoginEntity loginEntity = CommonData
									.getInstance().userTransform(mUserInfoRsEntity,
											userid, password);

							mloginService.saveOrUpdateLoginInfo(loginEntity);
							MyApplication mMyApplication =(MyApplication)getApplication();
							// Records on the shared application object that fresh user info has
							// been saved.
							mMyApplication.setGetUserInfo(true);
						}
					}
				}
				break;

			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bingphonesuccess);

		// Must be obtained before getPhoneNumber, which uses it for the error toast.
		mMyDialog=MyDialog.getInstance();

		mloginService = new LoginService();

		// Runs before init because centerInit reads mPhoneNumber.
		getPhoneNumber();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLoginEntity=DB_CommonData.getLoginInfo(this);

		// Because this runs on every resume, returning to the screen repeats the request.
		getUserinfo();
	}

	/**
	 * Requests the logged-in user's info.
	 */
   private void getUserinfo(){
	   // With no stored login or an empty user id, no request is sent.
	   if (mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)) {
		UserInfoRq mUserInfoRq= new UserInfoRq();
		mUserInfoRq.userid=mLoginEntity.userid;
		mUserInfoRq.friendid="0";
		mUserInfoRq.version=UpdataVersionLogic.mCurrentVersion;
		new HttpMessage(mHandler, 1003, mUserInfoRq);
	}

   }

	private void init() {
		topInit();
		centerInit();

	}

	/**
	 * Title bar.
	 */
	private void topInit() {
		titleTextView = (TextView)findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.system_setting_bangding_phone));

		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		rightBtn = (Button)findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.GONE);

	}

	private void centerInit() {
		phonenumber_textview = (TextView)findViewById(R.id.phonenumber_textview);
		// For example, "13812345678" is shown as "138*****678"; a number of six digits or fewer
		// has no digit to mask and is shown as is.
		if (!TextUtils.isEmpty(mPhoneNumber)) {
			// mask every digit except the first three and the last three
			phonenumber_textview.setText(mPhoneNumber.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*"));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.leftBtn:
			UyiBindingPhoneSuccessActivity.this.finish();
			break;

		}
	}

	/**
	 * Reads the bound phone number from the intent; closes the screen if it is empty.
	 */
   private void  getPhoneNumber(){
	  Bundle mBundle = this.getIntent().getExtras();
	  // With no extras bundle at all, the screen stays open and the number text is left unset.
	  if(mBundle!=null){
		  String mPhoneNum = mBundle.getString("phonenumber");
		  if(!TextUtils.isEmpty(mPhoneNum)){
			  mPhoneNumber=mPhoneNum;
		  }else{
			  // finish() does not return early, so the toast still shows and init still runs on
			  // the closing screen.
			  this.finish();
			  mMyDialog.getToast(this,getString(R.string.error_res_exception));
		  }
	  }
   }

}
