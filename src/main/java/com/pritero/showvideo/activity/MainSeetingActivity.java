/*
 * Settings screen that switches between a logged-out and a logged-in layout and sends each row to
 * another screen or action. onCreate inflates the layout, registers the activity with
 * MyApplication and wires every clickable view to this activity's onClick. onResume re-reads the
 * stored login each time the screen comes back, and the resulting loginEntity decides which panel
 * shows. onClick also reads loginEntity to gate the account rows. The exit button opens a managed
 * confirmation dialog that saves two preferences, runs CommonData.exitLogin on a worker thread and
 * then calls onResume again on the UI thread so the panels reflect the new login state.
 */
package com.pritero.showvideo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.SharePreferenceSave;

/**
 * Main >> Setting
 * 
 */
public class MainSeetingActivity extends MyMainAcitvity {
	
    /**
     * Top Layout
     */
	private TextView titleTextView;
	/**
	 * Both header buttons are hidden in topInit, so this screen shows only its title in the top
	 * bar.
	 */
	private Button leftBtn;
	private Button rightBtn;
	
	/**
	 * Center Layout
	 */
	// Setting login Layout 
	private LinearLayout setting_login_layout;
	/**
	 * Register and login buttons; onClick opens RegActivity and LoginActivity from them.
	 */
	private Button user_reg_submit;
	private Button user_login;
	
	private LinearLayout setting_modifypassword_layout;// 修改密码
	private LinearLayout setting_phonebinding_layout;// 手机绑定
	/**
	 * Label whose text and color onResume sets from the stored login's isbangemail value.
	 */
	private TextView phonebinding_textview;
	private LinearLayout setting_msgsetting_layout;// 消息设置
	
	private LinearLayout setting_feedback_layout;// 意见反馈
	private LinearLayout setting_userhelp_layout;// 使用手册
	private LinearLayout setting_aboutme_layout;// 关于优艺
	private Button setting_exit_button;// 退出登陆
	private LinearLayout setting_recommendfriend_layout;// 推荐朋友
	private LinearLayout setting_updateversion_layout;// 更新版本
	private TextView current_version_textview;// 当前版本
	/**
	 * Shown only if UpdataVersionLogic.isNewVersion was true when centerInit ran; it is not
	 * re-checked on resume.
	 */
	private ImageView newversion_imageview;
	/**
	 * Null means no stored login; reloaded in every onResume and read by onClick and the exit
	 * dialog.
	 */
	private LoginEntity loginEntity = null;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the logout confirmation.
	 */
	private final int DIALOG_SETTING_EXIT = 10001;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		MyApplication myApplication = (MyApplication)getApplication();
		myApplication.setActivity(this);
		
		// Must run after setContentView, since every findViewById in init needs the inflated
		// layout.
		init();
	}
	
	
	public void init(){
		topInit();
		centerInit();
	}
	
	/**
	 * Top Init
	 */
	public void topInit() {
		titleTextView = (TextView)findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.system_setting_res_settingemail));
		
		leftBtn = (Button)findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.GONE);
		
		rightBtn = (Button)findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.GONE);
	}


	/**
	 * Center Init
	 */
	private void centerInit(){
		setting_modifypassword_layout = (LinearLayout) findViewById(R.id.setting_modifypassword_layout);
		setting_modifypassword_layout.setOnClickListener(this);
		
		setting_phonebinding_layout = (LinearLayout) findViewById(R.id.setting_phonebinding_layout);
		setting_phonebinding_layout.setOnClickListener(this);
		phonebinding_textview = (TextView) findViewById(R.id.phonebinding_textview);
		
		setting_msgsetting_layout = (LinearLayout) findViewById(R.id.setting_msgsetting_layout);
		setting_msgsetting_layout.setOnClickListener(this);
		
		setting_recommendfriend_layout = (LinearLayout) findViewById(R.id.setting_recommendfriend_layout);
		setting_recommendfriend_layout.setOnClickListener(this);
		
		setting_feedback_layout = (LinearLayout) findViewById(R.id.setting_feedback_layout);
		setting_feedback_layout.setOnClickListener(this);
		
		setting_userhelp_layout = (LinearLayout) findViewById(R.id.setting_userhelp_layout);
		setting_userhelp_layout.setOnClickListener(this);
		
		setting_aboutme_layout = (LinearLayout) findViewById(R.id.setting_aboutme_layout);
		setting_aboutme_layout.setOnClickListener(this);
		
		setting_exit_button = (Button) findViewById(R.id.setting_exit_button);
		setting_exit_button.setOnClickListener(this);
		
		user_reg_submit = (Button)findViewById(R.id.user_reg_submit);
		user_reg_submit.setOnClickListener(this);
		
		user_login = (Button)findViewById(R.id.user_login);
		user_login.setOnClickListener(this);
		
		setting_updateversion_layout = (LinearLayout) findViewById(R.id.setting_updateversion_layout);
		setting_updateversion_layout.setOnClickListener(this);
		current_version_textview = (TextView) findViewById(R.id.current_version_textview);
		newversion_imageview = (ImageView)findViewById(R.id.newversion_imageview);
		if(UpdataVersionLogic.isNewVersion){
			newversion_imageview.setVisibility(View.VISIBLE);
		}else{
			newversion_imageview.setVisibility(View.GONE);
		}
		// The format string gets "V" plus the current version, so a version of "2.1" is shown as
		// "V2.1".
		current_version_textview.setText(String.format(getString(R.string.system_setting_res_currentversion), "V"+UpdataVersionLogic.mCurrentVersion));
		
		setting_login_layout = (LinearLayout) findViewById(R.id.setting_login_layout);
		setting_login_layout.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read here rather than in onCreate so that coming back from login, or calling onResume
		// after logout, shows the current state.
		loginEntity = DB_CommonData.getLoginInfo(getApplicationContext());
		if(loginEntity != null){
			// The label changes to the bound text and address color only when isbangemail is
			// non-empty; an empty value leaves the label as it was.
			if(!TextUtils.isEmpty(loginEntity.isbangemail)){
				if(!TextUtils.isEmpty(loginEntity.isbangemail)){
					phonebinding_textview.setText(getString(R.string.system_setting_res_areadybingphone));
					phonebinding_textview.setTextColor(getResources().getColorStateList(R.color.ue_myinfo_address_color));
				}else {
					phonebinding_textview.setText(getString(R.string.system_setting_res_nobingphone));
					phonebinding_textview.setTextColor(getResources().getColorStateList(R.color.red));
				}		
			}
			// Logged in: hide the login/register panel and offer the exit button instead.
			setting_login_layout.setVisibility(View.GONE);
			setting_exit_button.setVisibility(View.VISIBLE);
		}else {
			// No stored login: show the login panel, hide exit, and reset the binding label to the
			// red not-bound text.
			setting_login_layout.setVisibility(View.VISIBLE);
			setting_exit_button.setVisibility(View.GONE);
			phonebinding_textview.setText(getString(R.string.system_setting_res_nobingphone));
			phonebinding_textview.setTextColor(getResources().getColorStateList(R.color.red));

		}
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
	
		case R.id.user_reg_submit:
			Intent regIntent = new Intent(getApplicationContext(), RegActivity.class);
			regIntent.putExtra("LoginActivity", "LoginActivity");
			startActivity(regIntent);
			break;
			
		case R.id.user_login:
			Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(loginIntent);
			break;	
		
		case R.id.setting_modifypassword_layout:
			// These account rows need a login as of the last onResume; otherwise a toast asks the
			// user to log in.
			if (loginEntity != null) {
				Intent setting_modifypassword_intent = new Intent(MainSeetingActivity.this, ModifyPasswordActivity.class);
				startActivity(setting_modifypassword_intent);
			} else {
				MyDialog.getInstance().getToast(this, getString(R.string.dialog_login));
			}
			break;
			
		case R.id.setting_phonebinding_layout:
			if (loginEntity != null) {
				// A non-empty isbangemail is treated as the bound number and passed on as
				// "phonenumber"; an empty one starts the phone check flow with type "1".
				if(!TextUtils.isEmpty(loginEntity.isbangemail)){
					Intent intent = new Intent(MainSeetingActivity.this, UyiBindingPhoneSuccessActivity.class);
					intent.putExtra("phonenumber", loginEntity.isbangemail);
					startActivity(intent);
				}else{
					Intent checkPhoneIntent = new Intent(MainSeetingActivity.this, UyiCheckPhoneActivity.class);
					checkPhoneIntent.putExtra("type", "1");
					startActivity(checkPhoneIntent);
				}
			} else {
				MyDialog.getInstance().getToast(this, getString(R.string.dialog_login));
			}
			break;
			
		case R.id.setting_msgsetting_layout:
			if (loginEntity != null) {
				Intent msgSettingIntent = new Intent(getApplicationContext(), UyiMessageSettingActivity.class);
				startActivity(msgSettingIntent);
			} else {
				MyDialog.getInstance().getToast(this, getString(R.string.dialog_login));
			}
			break;
			
		case R.id.setting_recommendfriend_layout:
			// An "smsto:" URI with no recipient opens a message composer that is prefilled with
			// the recommendation text from resources.
			Uri smsToUri = Uri.parse("smsto:");
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);           
			mIntent.putExtra("sms_body", getResources().getString(R.string.system_setting_recommendfriend_content));            
			startActivity(mIntent);
			break;
	
		case R.id.setting_feedback_layout:
			startActivity(new Intent(MainSeetingActivity.this, FeedbackActivity.class));
			break;
			
		case R.id.setting_userhelp_layout:
			startActivity(new Intent(MainSeetingActivity.this, UserHelpActivity.class));
			break;
			
		case R.id.setting_updateversion_layout:
			new UpdataVersionLogic().updataVersionLogic(MainSeetingActivity.this, true);
			break;
			
		case R.id.setting_aboutme_layout:
			startActivity(new Intent(MainSeetingActivity.this, AboutUYIActivity.class));
			break;
			
		case R.id.setting_exit_button:
			// showDialog builds the dialog through onCreateDialog the first time and reuses the
			// cached instance afterwards, until removeDialog is called.
			showDialog(DIALOG_SETTING_EXIT);
			break;
			
		default:
			break;
		}
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		
		case DIALOG_SETTING_EXIT:
			dialog = new AlertDialog.Builder(MainSeetingActivity.this).setTitle(getString(R.string.util_tips)).setMessage(getString(R.string.system_setting_res_exitlogin_info))
			.setPositiveButton(getString(R.string.util_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The current userid is kept under "login_userid" before logout, and only when
					// one is present; FILTERUSERLEVEL is reset to "-1" either way.
					if (loginEntity != null && !TextUtils.isEmpty(loginEntity.userid))
						SharePreferenceSave.getInstance(MainSeetingActivity.this).saveOnlyParameters("login_userid", loginEntity.userid);
					SharePreferenceSave.getInstance(MainSeetingActivity.this).saveOnlyParameters("FILTERUSERLEVEL", "-1");
					// exitLogin runs off the UI thread; onResume is then posted back to the UI
					// thread so it can touch views while it re-reads the login and toggles the
					// panels.
					new Thread() {
						@Override
						public void run() {
							CommonData.getInstance().exitLogin();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									onResume();
								}
							});
						}
					}.start();
				}
			}).setNegativeButton(getString(R.string.util_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel discards the cached dialog, so the next exit click builds a new one;
					// OK leaves it cached.
					removeDialog(DIALOG_SETTING_EXIT);
				}
			}).create();
			break;

		default:
			// Ids other than DIALOG_SETTING_EXIT fall through to the base implementation.
			return super.onCreateDialog(id);
		}
		return dialog;
	}

}
