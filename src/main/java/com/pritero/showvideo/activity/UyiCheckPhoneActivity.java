/*
 * Collects a phone number for one of two flows, binding a phone from settings or recovering a
 * password, and starts the SMS-code screen once the server accepts it. The flow type is read from
 * the launching intent before any view is set up, and it picks the title and description text. The
 * next-step click checks the number locally, queues a progress message on mHandler and sends a
 * request tagged 10034. mHandler's 10034 case reads the reply and, on success, opens the SMS
 * screen with the same number and type. In the binding flow, each resume closes the screen if no
 * login is stored.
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
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.PhoneInformationUtil;
import com.pritero.showvideo.util.SystemControllerUtil;

/**
 * 验证手机号码
 */
public class UyiCheckPhoneActivity extends MyAcitvity {
	
	/**
	 * Reloaded on every onResume; null when no login is stored, which onClick allows for in the
	 * find-password flow.
	 */
	private LoginEntity mLoginEntity = null;
	
	private TextView titleTextView;
	private Button leftBtn;
	private Button rightBtn;
	
	private EditText phonenumber_edittext;
	
	private TextView checkphone_textview;
	
	private Button nextstep_btn;
	
	/**
	 * Used both as the request code for the SMS screen and as the result code that
	 * onActivityResult compares against.
	 */
	public static int REQUESTCODE = 1;
	
	private String mCheckPhoneType = "1"; //1 设置中绑定手机 2 忘记密码
	
	private MyDialog mMyDialog = null;
	
	/**
	 * Filled by checkPhoneNumber and read later by the request and by the 10034 case, so it must
	 * hold the number that was last validated.
	 */
	private String mPhoneNumber = null;
	
	private PhoneInformationUtil mUtils = null;
	
	/**
	 * Runs on the main thread: what 1 hides the keyboard and shows progress, what 10034 carries
	 * the server reply under the "result" key. Returning false lets the Handler's own
	 * handleMessage also run.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 1:
				SystemControllerUtil.getInstance(UyiCheckPhoneActivity.this).shutdownKeybroad(phonenumber_edittext);
				mMyDialog.getProgressDialog(UyiCheckPhoneActivity.this);
				break;
			case 10034:
				Bundle data_CP = message.getData();
				ServerResponseRs mServerResponseRs = (ServerResponseRs)data_CP.getParcelable("result");
				if(mServerResponseRs == null){
					mMyDialog.getToast(UyiCheckPhoneActivity.this, getString(R.string.system_setting_res_serverrequestfail));
				}else{
					// A result of "0" shows the server's own msg text; "1" moves on to the SMS
					// screen; any other result only closes the progress dialog.
					if("0".equals(mServerResponseRs.result)){
						mMyDialog.getToast(UyiCheckPhoneActivity.this, mServerResponseRs.msg);
					}else if("1".equals(mServerResponseRs.result)){
						SystemControllerUtil.getInstance(UyiCheckPhoneActivity.this).shutdownKeybroad(leftBtn);
						Intent smsCodeIntent = new Intent(UyiCheckPhoneActivity.this,UyiSmsCodeActivity.class);
						smsCodeIntent.putExtra("phonenumber", mPhoneNumber);
						smsCodeIntent.putExtra("type", mCheckPhoneType);
						startActivityForResult(smsCodeIntent, REQUESTCODE);
					}
				}
				// Closes the progress dialog opened by what 1 in every 10034 outcome, including a
				// null reply.
				mMyDialog.closeProgressDialog(null);
				break;
			default:
				break;
			}
			
			return false;
		}
	});
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkphone);
        
        mMyDialog = MyDialog.getInstance();
        
        mUtils = PhoneInformationUtil.getInstance(this);
        
        // Must run before init, because topInit and centerInit pick their texts from
        // mCheckPhoneType.
        getCheckPhoneType();
        
        init();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Re-read on each resume so that a login made while this screen was in the background is
    	// picked up.
    	mLoginEntity = DB_CommonData.getLoginInfo(getApplicationContext()); // 获取已登录用户信息
    	//绑定手机时未登录
    	if(mLoginEntity == null && "1".equals(mCheckPhoneType)){
			mMyDialog.getToast(this, getString(R.string.dialog_login));
			finish();
		}
    }
    
    /**
     * 初始化
     */
    private void init(){
    	
    	topInit();
    	centerInit();
    }
    
    /**
     * 顶部
     */
    private void topInit(){
    	titleTextView = (TextView) findViewById(R.id.topTitle);
    	// Only "2" gets the find-password title; "1" and any other value get the binding title.
    	if("2".equals(mCheckPhoneType)){
    		titleTextView.setText(getString(R.string.system_setting_res_findpassword));
    	}else{
    		titleTextView.setText(getString(R.string.system_setting_bangding_phone));
    	}
    	
    	leftBtn = (Button) findViewById(R.id.leftBtn);
    	leftBtn.setBackgroundResource(R.drawable.top_btn_back);
    	leftBtn.setVisibility(View.VISIBLE);
    	leftBtn.setOnClickListener(this);
    	
    	rightBtn = (Button) findViewById(R.id.rightBtn);
    	rightBtn.setVisibility(View.GONE);
    }
    
    /**
     * 中间
     */
    private void centerInit(){
    	phonenumber_edittext = (EditText) findViewById(R.id.phonenumber_edittext);
    	checkphone_textview = (TextView) findViewById(R.id.checkphone_textview);
    	
    	// A type other than "1" or "2" leaves the description as the layout defines it.
    	if("1".equals(mCheckPhoneType)){
    		checkphone_textview.setText(getString(R.string.system_setting_res_bindingphonedes));
    	}else if("2".equals(mCheckPhoneType)){
    		checkphone_textview.setText(getString(R.string.system_setting_res_findpassworddes));
    	}
    	
    	nextstep_btn = (Button) findViewById(R.id.nextstep_btn);
    	nextstep_btn.setOnClickListener(this);
    }
    
    @Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.nextstep_btn:
				if(checkPhoneNumber()){
					// Queued before the request is built, so the keyboard is hidden and progress
					// is shown while the request is sent.
					mHandler.sendEmptyMessage(1);
					CheckPhoneRq mCheckPhoneRq = new CheckPhoneRq();
					if(mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)){
						mCheckPhoneRq.userid = mLoginEntity.userid;
					}else{
						// With no stored login, or one with an empty userid, the request carries
						// the fixed id "10000".
						mCheckPhoneRq.userid = "10000";
					}
					mCheckPhoneRq.phonenumber = mPhoneNumber;
					mCheckPhoneRq.type = mCheckPhoneType;
					mCheckPhoneRq.version = UpdataVersionLogic.mCurrentVersion;
					mCheckPhoneRq.channelID = LocalInformation.getChannelId(this);
					mCheckPhoneRq.deviceid = LocalInformation.getUdid(this);
					mCheckPhoneRq.imei = mUtils.getIMEI();
					mCheckPhoneRq.imsi = mUtils.getIMSI();
					// The reply is handled by mHandler's 10034 case.
					new HttpMessage(mHandler, 10034, mCheckPhoneRq);
				}
				break;
			case R.id.leftBtn:
				SystemControllerUtil.getInstance(this).shutdownKeybroad(leftBtn);
				finish();
				break;
			default:
				break;
		}
	}
    
    /**
     * 验证手机号
     */
    private boolean checkPhoneNumber(){
    	// Overwritten on every attempt, so an entry that fails validation is still held in
    	// mPhoneNumber.
    	mPhoneNumber = null;
    	mPhoneNumber = phonenumber_edittext.getText().toString();
    	//非空
    	if(TextUtils.isEmpty(mPhoneNumber)){
    		mMyDialog.getToast(this, getString(R.string.system_setting_input_phonenumber));
    		return false;
    	}else{
    		// Only the length is checked: any 11-character entry passes, while a 10-character
    		// entry shows the error toast and stops.
    		if(mPhoneNumber.length() == 11){
    			return true;
    		}else{
    			mMyDialog.getToast(this, getString(R.string.system_setting_input_errorphonenumber));
    			return false;
    		}
    	}
    }
    
    /**
     * 获取type
     */
    private void getCheckPhoneType(){
    	Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			String mType = mBundle.getString("type");
			// A missing or empty "type" extra keeps the default "1", the binding flow.
			if(!TextUtils.isEmpty(mType)){
				mCheckPhoneType = mType;
			}
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// When the SMS screen returns result code 1, this screen closes as well, so going back
    	// does not land here again.
    	if(resultCode == REQUESTCODE){
    		finish();
    	}
    }
}
