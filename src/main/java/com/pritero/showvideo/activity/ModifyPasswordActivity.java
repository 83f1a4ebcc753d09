/*
 * Password change form that checks three fields locally and sends the change to the server.
 * onCreate loads the stored login once. The save button runs submitFindUser, which validates the
 * input, shows a progress dialog and builds a SetPassRq tagged 1006 for the handler. The handler
 * reads the reply: on result "1" it writes the new password into the local login record, closes
 * the dialog and finishes; otherwise it shows the server message or an error. The back button
 * reuses the same handler with message 1 to hide the keyboard.
 */
package com.pritero.showvideo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.SetPassRq;
import com.pritero.showvideo.http.entity.SetPassRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.util.SystemControllerUtil;

/**
 * 修改密码
 * 
 */
public class ModifyPasswordActivity extends MyAcitvity {
	
    /**
     * Top Layout
     */
	private TextView titleTextView;
	private Button leftBtn;
	private Button rightBtn;
	/**
	 * Center Layout
	 */
	private EditText oldpassword_editText;// 旧密码
	private EditText newspassword_editText;// 新密码
	private EditText renewspassword_editText;// 确认密码
	
	private String friendId = "";
	private MyDialog myDialog;
	private LoginService loginService = null;
	/**
	 * Loaded once in onCreate; if it is null, submitFindUser shows the upload-failure toast
	 * instead of sending anything.
	 */
	private LoginEntity loginEntity = null;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_modify_password);
		myDialog = MyDialog.getInstance();
		loginService = new LoginService();
		loginEntity = DB_CommonData.getLoginInfo(this);
		init();
	}
	
	
	private void init(){
		topInit();
		centerInit();
	}
	
	
	private void centerInit() {
		oldpassword_editText =(EditText)findViewById(R.id.oldpassword_editText);
		newspassword_editText = (EditText)findViewById(R.id.newspassword_editText);
		renewspassword_editText = (EditText)findViewById(R.id.renewspassword_editText);
	}


	/**
	 * Top Init
	 */
	public void topInit() {
		titleTextView = (TextView)findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.system_setting_modify_password));
		
		leftBtn = (Button)findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
		
		rightBtn = (Button)findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.button_save);
		rightBtn.setOnClickListener(this);
	}
	
	
	private void submitFindUser(){	
		
		// Checks run in order and only the first failure is reported: an old password, a new one
		// and a confirmation must each be non-empty, the two new entries must match, and only then
		// is the length checked. For example, "abc12" entered twice passes the match but fails the
		// fewer-than-6 check.
		if(KOStringUtil.getInstance().isNull(oldpassword_editText.getText().toString())){
			myDialog.getToast(this, getString(R.string.system_setting_res_oldpassword));
		}else if(KOStringUtil.getInstance().isNull(newspassword_editText.getText().toString())){
			myDialog.getToast(this, getString(R.string.system_setting_res_newpassword));
		}else if(KOStringUtil.getInstance().isNull(renewspassword_editText.getText().toString())){
			myDialog.getToast(this, getString(R.string.system_setting_res_renewpassword));
		}else if(!newspassword_editText.getText().toString().equals(renewspassword_editText.getText().toString())){
			myDialog.getToast(this, getString(R.string.system_setting_res_passworddiffence));
		}else if(newspassword_editText.getText().toString().length()<6){
			myDialog.getToast(this, getString(R.string.system_setting_res_newpassword_moresix));
		}else if(loginEntity != null){
			// 显示等待提示框
			myDialog.getProgressDialog(this, null);
			// 上传新密码   存储到本地              显示设置成功
			SetPassRq setPassRq = new SetPassRq();
			setPassRq.userid = loginEntity.userid;
			setPassRq.oldpass = oldpassword_editText.getText().toString();
			setPassRq.newpass = newspassword_editText.getText().toString();
			setPassRq.version = UpdataVersionLogic.mCurrentVersion;
			 // The handler below expects the reply with what 1006, a boolean "isNetWork" and a
			 // parcelable "result".
			 new HttpMessage(handler, 1006, setPassRq);;
		}else{
			myDialog.getToast(this, getString(R.string.userinfo_upload_fail));
		}
	}
	
	/***************************************
	 * Activity Control Method Area Start
	 ***************************************/
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 1){
				// 隐藏软键盘
				SystemControllerUtil.getInstance(ModifyPasswordActivity.this).shutdownKeybroad(leftBtn);
			}else{
				// getBoolean returns false when the key is missing, so a reply without "isNetWork"
				// is treated as a network error.
				if(msg.getData().getBoolean("isNetWork")){
					switch (msg.what) {
					case 1006:
						SetPassRs setPassRs = (SetPassRs)msg.getData().getParcelable("result");
						if(setPassRs != null ){
						// "1" means success; any other result shows the server's msg text and
						// keeps the screen open for another try.
						if(setPassRs.result.equals("1")){
							if(loginEntity != null){
								// The local copy takes the new password from the field as it reads
								// when the reply arrives.
								loginEntity.password = newspassword_editText.getText().toString();
								loginService.saveOrUpdateLoginInfo(loginEntity);
							}
							myDialog.getToast(ModifyPasswordActivity.this, getString(R.string.userinfo_upload_pic_ok));
							SystemControllerUtil.getInstance(ModifyPasswordActivity.this).shutdownKeybroad(oldpassword_editText);
							myDialog.closeProgressDialog("CLOSE_DIALOG");
							finish();
						}else{
							myDialog.getToast(ModifyPasswordActivity.this, setPassRs.msg);
							myDialog.closeProgressDialog("CLOSE_DIALOG");
						}
						}else{
							myDialog.getToast(ModifyPasswordActivity.this, getString(R.string.system_setting_error_finduser));
							myDialog.closeProgressDialog("CLOSE_DIALOG");
						}
						break;
					default:
						break;
					}
				}else{
					myDialog.getToast(ModifyPasswordActivity.this, getString(R.string.error_network));
					myDialog.closeProgressDialog("CLOSE_DIALOG");
				}
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:
			// The keyboard-hide message is only queued; it runs on the looper after finish has
			// been requested.
			handler.sendEmptyMessage(1);
			finish();
			break;
			
		case R.id.rightBtn:
			submitFindUser();
			break;

		default:
			break;
		}
		
	}
	/***************************************
	 * Activity Control Method Area End
	 ***************************************/
}
