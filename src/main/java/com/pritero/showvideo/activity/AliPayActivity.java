/*
 * Recharges a user's coin balance by one of two payment routes, chosen by the paytype extra. Route
 * "1" sends order request 1020 and hands the returned order string to the AliPay SDK on a worker
 * thread. Route "3" sends request 10033 and starts the UnionPay screen with the returned
 * transaction number. Results come back through mHandler or onActivityResult. A successful payment
 * leads to getUserInfo, which fetches the user record again (request 1003), stores it through
 * LoginService and finishes the screen. The amount buttons only fill the amount field, and submit
 * reads that field.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ym.R;

import com.alipay.android.app.lib.PayResult;
import com.alipay.android.app.sdk.AliPay;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.OrderPayEntity;
import com.pritero.showvideo.http.entity.OrderPayRq;
import com.pritero.showvideo.http.entity.OrderPayRs;
import com.pritero.showvideo.http.entity.UnionPayRq;
import com.pritero.showvideo.http.entity.UserInfoRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.CommonData;

public class AliPayActivity extends MyAcitvity {
	private TextView titleTextView;
	private Button leftBtn;

	private TextView recharge_username_textview;
	private TextView recharge_userid_textview;
	private TextView recharge_balance_textview;
	/**
	 * Last preset amount chosen; it stays -1 until a preset button is pressed and is used only to
	 * fill the amount field.
	 */
	private int currentBalance = -1;
	private Button ten_pay_btn;
	private Button fifty_pay_btn;
	private Button one_hundred_pay_btn;
	private Button two_hundred_pay_btn;
	private Button five_hundred_pay_btn;
	private Button one_thousand_pay_btn;
	private Button reg_submit;
	private TextView recharge_tip1_textview;
	private EditText put_balance_edittext;
	private LoginEntity loginEntity = null;
	private MyDialog myDialog = null;//服務器回調  提示
	/**
	 * Local message codes share mHandler with the server request codes 1003, 1020 and 10033, so
	 * they must stay distinct from those values.
	 */
	private final int RQF_PAY = 10001;
	private final int DIALOG_PAY_SUCCESS_SHOW = 10003;
	private LoginService loginService = null;
	private MyApplication myApplication = null;
	private String friendid = "";
	/**
	 * These defaults hold while the intent carries no non-empty value: friendid stays empty and
	 * the route is "1". Any other paytype leaves the title and tip unset and makes submit do
	 * nothing.
	 */
	private String mPayType = "1";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shoppingrecharge);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Snapshot of the stored login at creation time; it is replaced only after a successful
		// user-info refresh.
		loginEntity = DB_CommonData.getLoginInfo(this);
		myDialog = MyDialog.getInstance();
		loginService = new LoginService();
		myApplication = (MyApplication) getApplication(); 
		// Extras must be read before init, because topInit and centerInit pick the title and tip
		// text from mPayType.
		getFriendID(getIntent());
		init();
	}
	/***
	 * 加载页面
	 */
	private void init(){
		topInit();
		centerInit();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the fields are updated here; the title and tip already shown are not rebuilt, so a
		// new paytype changes what submit sends but not the visible text.
		getFriendID(intent);
	}
	private void getFriendID(Intent intent)
	{
		Bundle bundle=intent.getExtras();             
		if(bundle!=null){   
	        String userid = bundle.getString("friendid");
	        // An empty or missing extra keeps the previous value instead of clearing it, so a
	        // later intent without friendid reuses the earlier one.
	        if(!TextUtils.isEmpty(userid))
	        	friendid = userid;
	        
	       String mPayType_ = bundle.getString("paytype");
	        if(!TextUtils.isEmpty(mPayType_))
	        	mPayType = mPayType_;
	    }
	}
	/***
	 * 頭部初始化
	 */
	private void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		if("1".equals(mPayType))
			titleTextView.setText(getString(R.string.recharge_res_alipay));
		else if  ("3".equals(mPayType))
			titleTextView.setText(getString(R.string.recharge_res_unionpaystyle_recharge));
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}
	/***
	 * 用户支付中心
	 */
	private void centerInit() {
		recharge_username_textview = (TextView) findViewById(R.id.recharge_username_textview);
		recharge_userid_textview = (TextView) findViewById(R.id.recharge_userid_textview);
		recharge_balance_textview = (TextView) findViewById(R.id.recharge_balance_textview);
		// Without a stored login the labels keep their layout text, but the buttons below are
		// still wired.
		if (loginEntity != null) {
			recharge_username_textview.setText(loginEntity.username);
			recharge_userid_textview.setText("(" + loginEntity.userid + ")");
			recharge_balance_textview.setText(loginEntity.myGold
					+ getString(R.string.userinfo_res_bi));
		}
			ten_pay_btn = (Button) findViewById(R.id.ten_pay_btn);
			ten_pay_btn.setOnClickListener(this);
			fifty_pay_btn = (Button) findViewById(R.id.fifty_pay_btn);
			fifty_pay_btn.setOnClickListener(this);
			one_hundred_pay_btn = (Button) findViewById(R.id.one_hundred_pay_btn);
			one_hundred_pay_btn.setOnClickListener(this);
			two_hundred_pay_btn = (Button) findViewById(R.id.two_hundred_pay_btn);
			two_hundred_pay_btn.setOnClickListener(this);
			five_hundred_pay_btn = (Button) findViewById(R.id.five_hundred_pay_btn);
			five_hundred_pay_btn.setOnClickListener(this);
			one_thousand_pay_btn = (Button) findViewById(R.id.one_thousand_pay_btn);
			one_thousand_pay_btn.setOnClickListener(this);
			reg_submit = (Button) findViewById(R.id.reg_submit);
			reg_submit.setOnClickListener(this);
			recharge_tip1_textview = (TextView) findViewById(R.id.recharge_tip1_textview);
			if("1".equals(mPayType))
				recharge_tip1_textview
				.setText(String.format(
						getString(R.string.recharge_res_rechargeprompt_content_1),
						getString(R.string.recharge_res_alipaystyle)));
			else if ("3".equals(mPayType))
				recharge_tip1_textview
				.setText(String.format(
						getString(R.string.recharge_res_rechargeprompt_content_1),
						getString(R.string.recharge_res_unionpay)));
			put_balance_edittext = (EditText) findViewById(R.id.put_balance_edittext);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.reg_submit://支付
				// Submit needs a login with a user id and a non-empty amount field. The amount is
				// sent exactly as typed, whether it came from a preset or from manual entry.
				if(loginEntity!=null && !TextUtils.isEmpty(loginEntity.userid))
				{
					String balance = put_balance_edittext.getText().toString();
					if(!TextUtils.isEmpty(balance))
					{
						if("1".equals(mPayType))
						{
						// The dialog opened here is closed either in the 1020 reply branch or in
						// the network-error branch of mHandler.
						myDialog.getProgressDialog(this, null);
						OrderPayRq orderPayRq = new OrderPayRq();
						orderPayRq.userid = loginEntity.userid;
						orderPayRq.account = balance;
						orderPayRq.paytype = "1";
						orderPayRq.friendid = friendid;
						orderPayRq.version = UpdataVersionLogic.mCurrentVersion;
						new HttpMessage(mHandler, 1020, orderPayRq);
						}else  if ("3".equals(mPayType))
						{
							myDialog.getProgressDialog(this, null);
							UnionPayRq unionPayRq = new UnionPayRq();
							unionPayRq.userid = loginEntity.userid;
							unionPayRq.account = balance;
							unionPayRq.paytype = "3";
							unionPayRq.friendid = friendid;
							unionPayRq.version = UpdataVersionLogic.mCurrentVersion;
							// Code 10033 routes the reply to the UnionPay branch, which reads it
							// as an OrderPayRs just like the 1020 reply.
							new HttpMessage(mHandler, 10033, unionPayRq);
						}
					}else{
						myDialog.getToast(this, getString(R.string.recharge_res_shenzhoufupaystyle_selectrechagevalue));
					}
				}else{
					myDialog.getToast(this, getString(R.string.userinfo_res_unlogin));
				}
			break;
			case R.id.ten_pay_btn:
				// Example: pressing the 50 button sets currentBalance to 50, highlights that
				// button and writes "50" into the amount field.
				currentBalance = 10;
				setPayVaule(ten_pay_btn);
				break;
			case R.id.fifty_pay_btn:
				currentBalance = 50;
				setPayVaule(fifty_pay_btn);
				break;
			case R.id.one_hundred_pay_btn:
				currentBalance = 100;
				setPayVaule(one_hundred_pay_btn);
				break;
			case R.id.two_hundred_pay_btn:
				currentBalance = 200;
				setPayVaule(two_hundred_pay_btn);
				break;
			case R.id.five_hundred_pay_btn:
				currentBalance = 500;
				setPayVaule(five_hundred_pay_btn);
				break;
			case R.id.one_thousand_pay_btn:
				currentBalance = 1000;
				setPayVaule(one_thousand_pay_btn);
				break;
			case R.id.leftBtn:
				finish();
			break;
		}
	}
	private void getUserInfo()
	{
		if(loginEntity!=null && !TextUtils.isEmpty(loginEntity.userid)){//更新用户信息
			myDialog.getProgressDialog(AliPayActivity.this, getString(R.string.recharge_res_alipay_updatecoin), null);
			// The thread sleeps two seconds and then sends request 1003 with friendid "0", so the
			// refresh reply reaches mHandler at least that much later.
			new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					UserInfoRq userInfoRq = new UserInfoRq();
					userInfoRq.userid = loginEntity.userid;
					userInfoRq.friendid = "0";
					userInfoRq.version = UpdataVersionLogic.mCurrentVersion;
					new HttpMessage(mHandler, 1003, userInfoRq);
					 
				}
			}.start();
			
		}else
		{
			// With no logged-in user there is nothing to fetch, so posting this code only closes
			// the progress dialog.
			mHandler.sendEmptyMessage(DIALOG_PAY_SUCCESS_SHOW);
		}
		
	}
	/***
	 * 支付寶支付
	 * @param orderInfo
	 */
	private void aliPayAdapter(final String orderInfo) {
		// pay returns its result string only when the SDK finishes, so the call runs off the main
		// thread and the string is posted back to mHandler as RQF_PAY.
		new Thread() {
			public void run() {
				AliPay alipay = new AliPay(AliPayActivity.this, mHandler);
				String result = alipay.pay(orderInfo);
				// 必须异步调用
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/***
	 * mHandler
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The local codes are tested before the isNetWork flag. Their messages carry no such
			// flag, so getBoolean would return false and send them into the network-error branch.
			if (msg.what == DIALOG_PAY_SUCCESS_SHOW) {
				myDialog.closeProgressDialog("CLOSE_DIALOG");
			} else if (msg.what == RQF_PAY) {
			
				 PayResult payResult = new PayResult((String) msg.obj);
				 // 判断resultStatus 为“9000”则代表支付成功
				 if(payResult!=null)
				 {
					 // On success the balance is refreshed through getUserInfo. Any other status
					 // only closes the dialog, with no message shown.
					 if ("9000".equals(payResult.getResultStatus())) {
					getUserInfo();
					 }
					 else{
				  	myDialog
				 							.closeProgressDialog("CLOSE_DIALOG");
						 }
				 }
				 else
				 {
					 myDialog.getToast(AliPayActivity.this, getString(R.string.recharge_res_trade_fail));
					 myDialog
							.closeProgressDialog("CLOSE_DIALOG");
				 }
			} else {
				if (msg.getData().getBoolean(
						"isNetWork")) {
					switch (msg.what) {
					case 1003:
						UserInfoRs userInfoRs = (UserInfoRs) msg
								.getData().getParcelable("result");
						if (userInfoRs != null) {
							if ("1"
									.equals(userInfoRs.result)) {
								// The stored user id and password are passed to userTransform
								// along with the first list entry, so the saved record keeps the
								// current credentials.
								String userid = "";
								String password = "";
								if (loginEntity != null
										&& !TextUtils
												.isEmpty(loginEntity.userid)) {
									userid = loginEntity.userid;
									password = loginEntity.password;
								}
								LoginEntity loginEntity_ = CommonData
										.getInstance().userTransform(
												userInfoRs.list.get(0), userid,
												password);
								loginService
										.saveOrUpdateLoginInfo(loginEntity_);
								myApplication.setGetUserInfo(true);
								// The field is replaced before init so the labels show the new
								// balance; the screen then finishes with a success toast. A result
								// other than "1" only closes the dialog.
								loginEntity = loginEntity_;
								init();
								myDialog.getToast(AliPayActivity.this, getString(R.string.recharge_res_trade_success));
								finish();
							}
						}
						myDialog
								.closeProgressDialog("CLOSE_DIALOG");
						break;
					case 1020:
						OrderPayRs orderPayRs = (OrderPayRs) msg
								.getData().getParcelable("result");
						if (orderPayRs == null) {
							myDialog.getToast(
									AliPayActivity.this,
									getString(R.string.system_setting_res_serverrequestfail));
						} else {
							if ("0"
									.equals(orderPayRs.result)) {
								myDialog.getToast(
										AliPayActivity.this,
										orderPayRs.msg);
							} else if ("1"
									.equals(orderPayRs.result)) {
								// A null key makes the flow end silently: the dialog closes and no
								// payment starts.
								if (orderPayRs.key != null) {
									OrderPayEntity orderPayEntity = orderPayRs.key;
									String orderInfo = orderPayEntity.getOrderInfo();
									aliPayAdapter(orderInfo);
								}
							}
						}
						myDialog
								.closeProgressDialog("CLOSE_DIALOG");
						break;
					case 10033:
						OrderPayRs mOrderPayRs = (OrderPayRs) msg
						.getData().getParcelable("result");
				if (mOrderPayRs == null) {
					myDialog.getToast(
							AliPayActivity.this,
							getString(R.string.system_setting_res_serverrequestfail));
				} else {
					if ("0"
							.equals(mOrderPayRs.result)) {
						myDialog.getToast(AliPayActivity.this, mOrderPayRs.msg);
					} else if ("1"
							.equals(mOrderPayRs.result)) {
						if (mOrderPayRs.key != null) {
							OrderPayEntity orderPayEntity = mOrderPayRs.key;
							if (!TextUtils.isEmpty(orderPayEntity.transactionNumber)) {
								// Only a non-empty transaction number starts the UnionPay screen;
								// otherwise the dialog just closes.
								UPPayAssistEx.startPayByJAR(AliPayActivity.this, PayActivity.class, null, null, orderPayEntity.transactionNumber, "00");//"00"线上环境接入
							}
						}
					}
				}
				myDialog
				.closeProgressDialog("CLOSE_DIALOG");
						break;
					}
				} else {
					// For any server code, a false isNetWork flag shows the network-error toast
					// and closes the dialog.
					myDialog.getToast(
							AliPayActivity.this,
							getString(R.string.error_network));
					myDialog.closeProgressDialog("CLOSE_DIALOG");
				}
			}
			return false;
		}
	});

	/**
	 * Compares the pressed button against all six presets. The pressed one gets the highlight
	 * colour and frame, and the rest are reset to black on white. The amount field is then
	 * overwritten with currentBalance, which the caller sets first.
	 */
	private void setPayVaule(Button currentBtn) {
		Button[] buttons = { ten_pay_btn, fifty_pay_btn, one_hundred_pay_btn,
				two_hundred_pay_btn, five_hundred_pay_btn, one_thousand_pay_btn };
		for (int i = 0; i < buttons.length; i++) {
			if (currentBtn.equals(buttons[i])) {
				buttons[i].setTextColor(getResources().getColor(
						R.color.ue_main_bg));
				buttons[i].setBackgroundResource(R.drawable.ue_recharge_frame_bg);
			} else {
				buttons[i].setTextColor(getResources().getColor(
						R.color.black));
				buttons[i].setBackgroundResource(R.color.white);
			}
		}
		put_balance_edittext.setText(String.valueOf(currentBalance));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent is ignored. "success" triggers the same balance refresh as an AliPay 9000
		// status, "fail" and "cancel" only show a toast, and any other string does nothing.
		if (data != null) {
			Bundle myData = data.getExtras();
			String str = myData.getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				getUserInfo();
			} else if (str.equalsIgnoreCase("fail")) {
				myDialog.getToast(AliPayActivity.this, getString(R.string.recharge_res_trade_fail));
			} else if (str.equalsIgnoreCase("cancel")) {
				myDialog.getToast(AliPayActivity.this, getString(R.string.recharge_res_trade_cancel));
			}
		}

	}

}
