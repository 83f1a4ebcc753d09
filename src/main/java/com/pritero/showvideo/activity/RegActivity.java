/*
 * Collects a nickname, password, sex and agreement tick, registers the user with the server, then
 * logs in with the credentials the server returns. A submit click validates the form with
 * checkRegSubmit, shows a progress dialog and sends the request. The handler takes the reply under
 * code 10001, and on success it stores regTime and starts RegUserLoginLogic, which logs in up to
 * twice in the background and saves the login record. The same handler also serves two local
 * codes: 1 scrolls the form to the bottom and 2 hides the keyboard.
 */
package com.pritero.showvideo.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.RqLogic;
import com.pritero.showvideo.function.logic.SystemMessageManageLogic;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.RegRq;
import com.pritero.showvideo.http.entity.ServerResponseRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.PhoneInformationUtil;
import com.pritero.showvideo.util.SystemControllerUtil;
import com.pritero.showvideo.view.UnregloginView;

/**
 * 注册界面
 */
public class RegActivity extends MyAcitvity {

	private Button leftBtn, reg_submit;
	private TextView titleTextView, reg_article;
	private CheckBox reg_agree_btn;
	private MyDialog myDialog;
	private EditText reg_nickname, reg_password;
	private RadioButton btn_sex_boy, btn_sex_girl;
	private ScrollView scrollView;

	/**
	 * Set only when the main checks in checkRegSubmit pass ("1" for girl, "0" for boy), then read
	 * by registUserId and the handler, so validation has to come before sending.
	 */
	private String sexCode;
	private PhoneInformationUtil util = null;
	private LoginService loginService = null;

	// 保存注册时间
	private String regTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		myDialog = MyDialog.getInstance();
		util = new PhoneInformationUtil(getApplicationContext());
		loginService = new LoginService();
		init();
	}

	/**
	 * 初始化界面控件
	 */
	private void init() {
		topInit();
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Queued rather than called directly, so the scroll to the bottom runs later on the main
		// thread, after onCreate has returned.
		handler.sendEmptyMessage(1);
		reg_nickname = (EditText) findViewById(R.id.reg_nickname);
		reg_password = (EditText) findViewById(R.id.reg_password);

		btn_sex_boy = (RadioButton) findViewById(R.id.btn_sex_boy);
		btn_sex_girl = (RadioButton) findViewById(R.id.btn_sex_girl);

		reg_submit = (Button) findViewById(R.id.reg_submit);
		reg_submit.setOnClickListener(this);
		reg_agree_btn = (CheckBox) findViewById(R.id.reg_agree_btn);
		reg_agree_btn.setOnClickListener(this);
		reg_article = (TextView) findViewById(R.id.reg_article);
		// 画一条下划线
		reg_article.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 防锯齿
		reg_article.getPaint().setAntiAlias(true);
		reg_article.setOnClickListener(this);
	}

	/**
	 * initialize the title
	 */
	public void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.reg_res_reg));
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reg_submit:
			// Validation runs only when the network is available; otherwise a toast is shown and
			// nothing is sent.
			if (CommonData.getInstance().isNetwork(RegActivity.this)) {
				// 校验提交信息
				if (checkRegSubmit()) {
					myDialog.getProgressDialog(this, null);
					registUserId(10001); // 注册
				}
			} else {
				myDialog.getToast(RegActivity.this, getString(R.string.error_network));
			}
			// Runs on every submit click, valid or not, and hides the keyboard through the
			// handler's code 2.
			handler.sendEmptyMessage(2);
			break;
		case R.id.leftBtn:
			// 关闭键盘
			SystemControllerUtil.getInstance(RegActivity.this).shutdownKeybroad(leftBtn);
			// The title button, the system back key and a successful registration all hand the
			// same result code to the caller.
			setResult(UnregloginView.KEY_UNREGLOGIN_BACK);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		setResult(UnregloginView.KEY_UNREGLOGIN_BACK);
		super.onBackPressed();
	}

	/**
	 * 注册用户
	 */
	private void registUserId(int what) {

		// All fields are read from the current form, and sex comes from the sexCode set by
		// checkRegSubmit, so this must only run after a passing check. The handler's switch
		// handles replies under 10001, the code that onClick passes in here.
		RegRq regRq = new RegRq();
		regRq.imei = util.getIMEI();
		regRq.imsi = util.getIMSI();
		regRq.username = reg_nickname.getText().toString().trim();
		regRq.userpass = reg_password.getText().toString().trim();
		regRq.sex = this.sexCode;
		regRq.channelID = LocalInformation.getChannelId(RegActivity.this);
		regRq.deviceid = LocalInformation.getUdid(RegActivity.this);
		regRq.version = UpdataVersionLogic.mCurrentVersion;
		new HttpMessage(handler, what, regRq);
	}

	/**
	 * 校验注册信息
	 * 
	 * @return 验证合法返回true，否则返回false
	 */
	public boolean checkRegSubmit() {

		// 昵称为空
		boolean flag = false;
		// Checks run in order and only the first failure is toasted. For example, nickname "a"
		// fails the length test, and password "abc12" (5 chars) fails the 6 to 10 range. Password
		// "abc_1234" passes the length but fails the letters-and-digits pattern, because matches
		// needs the whole string to fit it.
		if (TextUtils.isEmpty(reg_nickname.getText().toString().trim())) {
			myDialog.getToast(this, getString(R.string.reg_check_nickname_exceedlength));
		} else if (reg_nickname.getText().toString().trim().length() < 2) {
			myDialog.getToast(this, getString(R.string.reg_check_nickname_exceedlength));
			// 密码为空
		} else if (TextUtils.isEmpty(reg_password.getText().toString().trim())) {
			myDialog.getToast(this, getString(R.string.reg_check_pwd_exceedlength));
		} else if (reg_password.getText().toString().trim().length() < 6
				|| reg_password.getText().toString().trim().length() > 10) {
			myDialog.getToast(this, getString(R.string.reg_check_pwd_exceedlength));
			// 密码含有特殊字符
		} else if (!reg_password.getText().toString().trim().matches("[0-9a-zA-Z]+$")) {
			myDialog.getToast(this, getString(R.string.reg_check_pwd));
			// 是否同意协议
		} else if (!reg_agree_btn.isChecked()) {
			myDialog.getToast(this, getString(R.string.reg_check_agree));
			// 性别为空
		} else if (!btn_sex_girl.isChecked() && !btn_sex_boy.isChecked()) {
			myDialog.getToast(this, getString(R.string.reg_check_sex_empty));
		} else {
			// Reaching this branch means one of the two buttons is checked: girl gives "1",
			// otherwise boy gives "0".
			if (btn_sex_girl.isChecked()) {
				this.sexCode = "1";
			} else {
				this.sexCode = "0";
			}
			flag = true;
		}
		// 如果昵称中存在特殊字符也不能注册
		String nickname = reg_nickname.getText().toString().trim();
		// Runs after the chain above whatever its outcome, so it can turn a passing form into a
		// failure and may add a second toast.
		if (!"".equals(nickname) && CommonData.getInstance().isSpecialCharacters(nickname)) {
			flag = false;
			myDialog.getToast(RegActivity.this, getString(R.string.reg_check_nickname_special));
		}
		return flag;
	}

	/**
	 * 二次登陆逻辑
	 */
	class RegUserLoginLogic extends AsyncTask<LoginEntity, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(LoginEntity... params) {

			String result = null;
			if (Looper.myLooper() == null) Looper.prepare();
			LoginEntity loginEntity = params[0];
			// A null entity skips both login attempts and returns null, which onPostExecute treats
			// as a failure.
			if (loginEntity != null) {
				result = RqLogic.getInstance().sendLogin(getApplicationContext(), loginEntity.userid, loginEntity.password);
				if (result != "login_ok") {
					try {
						// Waits 10 seconds (2000 ms × 5) and then tries once more.
						Thread.sleep(2000 * 5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 登陆一次失败后再登陆一次
					result = RqLogic.getInstance().sendLogin(getApplicationContext(), loginEntity.userid, loginEntity.password);
				}
				if (result == "login_ok") {
					// A success records the system message and stores the login entity. It relies
					// on regTime already being set by the handler.
					SystemMessageManageLogic.getIntance().saveSystemMessage2DB(RegActivity.this, "1", null, null, regTime);
					myDialog.getToast(getApplicationContext(), getString(R.string.reg_reg_success));
					loginService.saveOrUpdateLoginInfo(loginEntity);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Both branches close the progress dialog opened on submit; only the success branch
			// sets the result and finishes the screen.
			if (result == "login_ok") {
				myDialog.getToast(getApplicationContext(), getString(R.string.reg_reg_success));
				setResult(UnregloginView.KEY_UNREGLOGIN_BACK);
				finish();
			} else {
				myDialog.getToast(RegActivity.this, getString(R.string.reg_res_error));
			}
			myDialog.closeProgressDialog("CLOSE_DIALOG");
			super.onPostExecute(result);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Codes 1 and 2 are local UI requests; every other code is read as a server reply
			// whose Bundle holds an isNetWork flag and a parcelable result.
			if (msg.what == 1) {
				scrollView.fullScroll(View.FOCUS_DOWN);
			} else if (msg.what == 2) {
				InputMethodManager m = (InputMethodManager) RegActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(reg_submit.getWindowToken(), 0);
			} else {
				ServerResponseRs regRs = null;
				if (msg.getData().getBoolean("isNetWork")) {
					switch (msg.what) {
					case 10001:
						regRs = (ServerResponseRs) msg.getData().getParcelable("result");
						if (regRs == null) {
							myDialog.getToast(RegActivity.this, getString(R.string.reg_res_error));
							myDialog.closeProgressDialog("CLOSE_DIALOG");
						} else {
							// Result "0" shows the server's own message, "-1" shows a refusal
							// dialog, and "1" with a key goes on to log in; the failure branches
							// close the progress dialog here.
							if (regRs.result.equals("0")) {
								myDialog.getToast(RegActivity.this, regRs.msg);
								myDialog.closeProgressDialog("CLOSE_DIALOG");
							} else {
								if ("-1".equals(regRs.result)) {
									myDialog.getAlertDialog(RegActivity.this, getString(R.string.util_tips),
											getString(R.string.reg_res_refused));
									myDialog.closeProgressDialog("CLOSE_DIALOG");
								} else if ("1".equals(regRs.result)) {
									// On this path the progress dialog stays open;
									// RegUserLoginLogic closes it when the login finishes.
									LoginEntity entity = new LoginEntity();
									if (regRs.key != null) {
										entity.userid = regRs.key.userid;
										entity.password = regRs.key.userpass;
										entity.username = RegActivity.this.reg_nickname.getText().toString().trim();
										entity.sex = RegActivity.this.sexCode;
										// 注册时间
										regTime = regRs.key.time;
										// regTime is assigned just above so that the task, which
										// reads it on success, sees the time from this reply.
										new RegUserLoginLogic().execute(entity);

									} else {
										myDialog.getToast(RegActivity.this, getString(R.string.reg_res_error));
										myDialog.closeProgressDialog("CLOSE_DIALOG");
									}
								}
							}
						}
						break;
					}
				} else {
					myDialog.getToast(RegActivity.this, getString(R.string.error_network));
					myDialog.closeProgressDialog("CLOSE_DIALOG");
				}
			}
			return false;
		}
	});
}
