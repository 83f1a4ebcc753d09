/*
 * Runs a prepaid-card recharge screen: the user picks one of three card types, enters the card
 * number and password, and taps an amount button. Submitting passes a validation chain and then a
 * confirm dialog. The dialog sends an order request with reply code 1023. The handler stores the
 * returned order entity and starts a background POST, whose raw response comes back as message 2.
 * On "200" the success screen opens, and when it returns this screen finishes. The UI thread
 * shares the selection state (mCurrentValue, mCurrentPosition) with the order and login entities
 * through mHandler.
 */
package com.pritero.showvideo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.callback.ShenZhouFuPayCallback;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.ShenZhouFuPopWindowLogic;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.core.HttpConnectionUtil;
import com.pritero.showvideo.http.entity.OrderPayEntity;
import com.pritero.showvideo.http.entity.OrderPayRs;
import com.pritero.showvideo.http.entity.ShenZhouFuOrderPayRq;
import com.pritero.showvideo.http.entity.ShenZhouFuPayRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.SystemControllerUtil;
import com.pritero.showvideo.view.StateTouchListener;

import java.util.HashMap;

/**
 * Recharge form whose buttons and card-type row all register this activity as their click
 * listener, so every tap arrives in onClick.
 */
public class ShenZhouFuPayActivity extends MyAcitvity
{
	/**
	 * Id for the confirm dialog used by showDialog, onCreateDialog and removeDialog.
	 */
	private final static int DIALOG_SHENZHOUFUPAY_TIP = 101;

	private TextView titleTextView;
	private Button leftBtn;

	// 充值用户名称
	private TextView recharge_username_textview;
	// 充值用户编号
	private TextView recharge_userid_textview;
	// 用户余额
	private TextView recharge_balance_textview;

	// 卡类型选择
	private LinearLayout cardtype_layout;
	private TextView cardtype_textview;

	// 卡号
	private EditText cardnumber_edittext;
	// 卡密码
	private EditText cardpassword_edittext;

	// 充值金额
	private Button ten_pay_btn;
	private Button twenty_pay_btn;
	private Button thirty_pay_btn;
	private Button fifty_pay_btn;
	private Button one_hundred_pay_btn;
	private Button two_hundred_pay_btn;
	private Button three_hundred_pay_btn;
	private Button five_hundred_pay_btn;

	// 确认提交
	private Button reg_submit;

	/**
	 * Stored login read in onCreate. When it is null or has an empty userid, confirming sends
	 * message 4 instead of an order request.
	 */
	private LoginEntity loginEntity = null;
	private MyDialog myDialog = null;

	/**
	 * Card-type labels filled from resources in onCreate. The chosen index, not the label, is what
	 * gets sent as cardTypeCombine.
	 */
	private String[] mCardType = new String[3];

	// 记录当前卡的类型位置
	private int mCurrentPosition = 0;
	// 记录当前的金额
	private String mCurrentValue = "-1";

	// 记录来自哪位好友的ID
	private String friendid = "";

	// 订单实体
	private OrderPayEntity orderPayEntity = null;
	// 登录Srevice
	private LoginService loginService = null;
	// Applicaition引用
	private MyApplication myApplication = null;

	// 支付成功返回回来requestCode
	private int REQUESTCODE = 10001;

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity. Codes: 1
	 * shows progress, 2 carries the card-payment response, 3 closes progress, 4 reports not logged
	 * in. Any other code is a network reply looked up by its request code.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		public boolean handleMessage(android.os.Message msg)
		{
			if (msg.what == 1)
			{
				myDialog.getProgressDialog(ShenZhouFuPayActivity.this, getString(R.string.recharge_res_shenzhoufupaystyle_requestrecharge), null);
			}
			else if (msg.what == 2)
			{
				// Whole response body from syncConnect. The comparisons call equals on the
				// literal, so a null body falls through to the general failure toast.
				String reuslt = (String) msg.obj;
				if ("200".equals(reuslt))
				{
					Intent intent = new Intent(ShenZhouFuPayActivity.this, ShenZhouFuPaySuccessActivity.class);
					intent.putExtra("userid", loginEntity.userid);
					intent.putExtra("account", mCurrentValue + getString(R.string.recharge_res_yuan));
					// Coins are the yuan amount times 100, so choosing "50" sends "5000".
					intent.putExtra("coin", String.valueOf(Integer.parseInt(mCurrentValue) * 100));
					// orderPayEntity was stored by the 1023 branch before shenZhouFuPay started,
					// so it is set whenever message 2 arrives.
					intent.putExtra("orderid", orderPayEntity.d);
					startActivityForResult(intent, REQUESTCODE);
				}
				else if ("104".equals(reuslt))
				{
					myDialog.getToast(getApplicationContext(), getString(R.string.recharge_res_shenzhoufupaystyle_codepasswordfail));
				}
				else
				{
					myDialog.getToast(getApplicationContext(), getString(R.string.recharge_res_shenzhoufupaystyle_fail));
				}
				// The progress dialog is closed after every payment outcome, success or failure.
				myDialog.closeProgressDialog("CLOSE_DIALOG");
			}
			else if (msg.what == 3)
			{
				myDialog.closeProgressDialog("CLOSE_DIALOG");
			}
			else if (msg.what == 4)
			{
				// 未登陆
				myDialog.getToast(ShenZhouFuPayActivity.this, getString(R.string.userinfo_res_unlogin));
			}
			else
			{
				// A reply whose bundle has isNetWork false gets only the network-error toast,
				// whatever its request code.
				if (msg.getData().getBoolean("isNetWork"))
				{
					switch (msg.what)
					{
						case 1003:// 用户获取详细
						{
							UserInfoRs userInfoRs = msg.getData().getParcelable("result");
							// Only result "1" is treated as valid, and only the first element of
							// the list is converted.
							if (userInfoRs != null && "1".equals(userInfoRs.result))
							{
								String userid = "";
								String password = "";
								// The userid and password are kept from the stored login, because
								// the converted entity takes them as arguments. If the stored
								// userid is empty, both are passed as empty strings.
								if (ShenZhouFuPayActivity.this.loginEntity != null)
								{
									if (!TextUtils.isEmpty(loginEntity.userid))
									{
										userid = loginEntity.userid;
										password = loginEntity.password;
									}
								}
								// 转换用户信息对象
								LoginEntity loginEntity = CommonData.getInstance().userTransform(userInfoRs.list.get(0), userid, password);
								// 保持用户信息
								loginService.saveOrUpdateLoginInfo(loginEntity);
								// 改变APP全局变量为true
								myApplication.setGetUserInfo(true);
								// 记录当前用户
								ShenZhouFuPayActivity.this.loginEntity = loginEntity;

								// Same success launch as message 2, but with the freshly saved
								// login entity.
								Intent intent = new Intent(ShenZhouFuPayActivity.this, ShenZhouFuPaySuccessActivity.class);
								intent.putExtra("userid", ShenZhouFuPayActivity.this.loginEntity.userid);
								intent.putExtra("account", mCurrentValue + getString(R.string.recharge_res_yuan));
								intent.putExtra("coin", String.valueOf(Integer.parseInt(mCurrentValue) * 100));
								intent.putExtra("orderid", ShenZhouFuPayActivity.this.orderPayEntity.d);
								startActivityForResult(intent, REQUESTCODE);
							}
							myDialog.closeProgressDialog("CLOSE_DIALOG");
							break;
						}
						case 1023:
						{
							OrderPayRs orderPayRs = msg.getData().getParcelable("result");
							// A null reply means the server request failed, so toast and close
							// progress.
							if (orderPayRs == null)
							{
								myDialog.getToast(ShenZhouFuPayActivity.this, getString(R.string.system_setting_res_serverrequestfail));
								myDialog.closeProgressDialog("CLOSE_DIALOG");
							}
							else
							{
								// "0" shows the server's own message. "1" with a key stores the
								// order and starts the card payment, leaving the progress dialog
								// open until message 2 closes it.
								if ("0".equals(orderPayRs.result))
								{
									// 获取订单信息失败
									myDialog.getToast(ShenZhouFuPayActivity.this, orderPayRs.msg);
									myDialog.closeProgressDialog("CLOSE_DIALOG");
								}
								else if ("1".equals(orderPayRs.result) && orderPayRs.key != null)
								{
									// 订单信息对象
									orderPayEntity = orderPayRs.key;
									// 启动请求
									shenZhouFuPay(orderPayEntity);
								}
							}
							break;
						}
					}

				}
				else
				{
					// 网络可能不可行
					myDialog.getToast(ShenZhouFuPayActivity.this, getString(R.string.error_network));
					myDialog.closeProgressDialog("CLOSE_DIALOG");
				}
			}
			// Returning false lets Handler also run its own handleMessage after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenzhoufupaystyle);
		// Index order here (0, 1, 2) is the value later sent as the card type.
		mCardType[0] = getString(R.string.recharge_res_shenzhoufupaystyle_yidong);
		mCardType[1] = getString(R.string.recharge_res_shenzhoufupaystyle_liantong);
		mCardType[2] = getString(R.string.recharge_res_shenzhoufupaystyle_dianxin);

		// Loaded before init because centerInit fills the user labels from this entity.
		this.loginEntity = DB_CommonData.getLoginInfo(this);
		this.myDialog = MyDialog.getInstance();
		this.loginService = new LoginService();
		this.myApplication = (MyApplication) getApplication();
		init();
		getFriendID(this.getIntent());
		// Must follow init, since it needs the amount buttons found there. It leaves all of them
		// unselected and mCurrentValue at "-1".
		setButtonBg(null);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A reused activity picks up a new friendid here. An intent without one keeps the previous
		// value.
		getFriendID(intent);
	}

	/**
	 * friendid is overwritten only by a non-empty extra, so it otherwise stays "" or its earlier
	 * value.
	 */
	private void getFriendID(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			String friendid = bundle.getString("friendid");
			if (!TextUtils.isEmpty(friendid))
			{
				this.friendid = friendid;
			}
		}
	}

	private void init()
	{
		topInit();
		centerInit();
	}

	/**
	 * Runs on a new thread because syncConnect blocks. It copies the order entity's fields into a
	 * ShenZhouFuPayRq and POSTs its map to the address taken from the entity. The response is
	 * handed back to the UI thread as message 2.
	 */
	private void shenZhouFuPay(final OrderPayEntity orderPayEntity)
	{
		new Thread()
		{
			public void run()
			{
				ShenZhouFuPayRq shenZhouFuPayRq = new ShenZhouFuPayRq();
				shenZhouFuPayRq.version = orderPayEntity.a;
				shenZhouFuPayRq.merId = orderPayEntity.b;
				shenZhouFuPayRq.payMoney = orderPayEntity.c;
				shenZhouFuPayRq.orderId = orderPayEntity.d;
				shenZhouFuPayRq.returnUrl = orderPayEntity.e;
				shenZhouFuPayRq.cardInfo = orderPayEntity.m;
				shenZhouFuPayRq.merUserName = orderPayEntity.f;
				shenZhouFuPayRq.merUserMail = orderPayEntity.g;
				shenZhouFuPayRq.privateField = orderPayEntity.h;
				shenZhouFuPayRq.verifyType = orderPayEntity.i;
				shenZhouFuPayRq.cardTypeCombine = orderPayEntity.j;
				shenZhouFuPayRq.md5String = orderPayEntity.k;

				String url = orderPayEntity.l;
				HashMap<String, String> shenZhouFuMap = shenZhouFuPayRq.getMap();
				String result = HttpConnectionUtil.getInstance().syncConnect(url, shenZhouFuMap, HttpConnectionUtil.HttpMethod.POST);

				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				// sendMessage queues the result for mHandler's thread, so the UI work in the
				// handler happens off this worker thread.
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/** TOP初始化 */
	private void topInit()
	{
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.recharge_res_shenzhoufupaystyle_recharge));

		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		// The back button is handled by the leftBtn case in onClick.
		leftBtn.setOnClickListener(this);
	}

	/** 中间区域初始化 */
	private void centerInit()
	{
		recharge_username_textview = (TextView) findViewById(R.id.recharge_username_textview);
		recharge_userid_textview = (TextView) findViewById(R.id.recharge_userid_textview);
		recharge_balance_textview = (TextView) findViewById(R.id.recharge_balance_textview);
		// User name, id and balance are shown only when a stored login exists; otherwise the
		// labels keep their layout text.
		if (this.loginEntity != null)
		{
			// 用户名称
			recharge_username_textview.setText(loginEntity.username);
			// 用户编号
			recharge_userid_textview.setText("(" + loginEntity.userid + ")");
			// 用户余额
			recharge_balance_textview.setText(loginEntity.myGold + getString(R.string.userinfo_res_bi));
		}

		// 卡类型选择
		cardtype_layout = (LinearLayout) findViewById(R.id.cardtype_layout);
		cardtype_layout.setOnClickListener(this);
		cardtype_layout.setOnTouchListener(new StateTouchListener());
		// 卡类型选择内容
		cardtype_textview = (TextView) findViewById(R.id.cardtype_textview);

		// 卡号
		cardnumber_edittext = (EditText) findViewById(R.id.cardnumber_edittext);
		// 卡密码
		cardpassword_edittext = (EditText) findViewById(R.id.cardpassword_edittext);

		// 充值按钮相关
		ten_pay_btn = (Button) findViewById(R.id.ten_pay_btn);
		ten_pay_btn.setOnClickListener(this);
		twenty_pay_btn = (Button) findViewById(R.id.twenty_pay_btn);
		twenty_pay_btn.setOnClickListener(this);
		thirty_pay_btn = (Button) findViewById(R.id.thirty_pay_btn);
		thirty_pay_btn.setOnClickListener(this);
		fifty_pay_btn = (Button) findViewById(R.id.fifty_pay_btn);
		fifty_pay_btn.setOnClickListener(this);
		one_hundred_pay_btn = (Button) findViewById(R.id.one_hundred_pay_btn);
		one_hundred_pay_btn.setOnClickListener(this);
		two_hundred_pay_btn = (Button) findViewById(R.id.two_hundred_pay_btn);
		two_hundred_pay_btn.setOnClickListener(this);
		three_hundred_pay_btn = (Button) findViewById(R.id.three_hundred_pay_btn);
		three_hundred_pay_btn.setOnClickListener(this);
		five_hundred_pay_btn = (Button) findViewById(R.id.five_hundred_pay_btn);
		five_hundred_pay_btn.setOnClickListener(this);

		// 提交按钮
		reg_submit = (Button) findViewById(R.id.reg_submit);
		reg_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Calls super.onClick first, then dispatches on the view id.
		switch (v.getId())
		{
			// 提交
			case R.id.reg_submit:
			{
				String cardnumber = cardnumber_edittext.getText().toString();
				String cardpassword = cardpassword_edittext.getText().toString();

				// Checks run in order: card number, card password, chosen amount. The first
				// failure shows its toast, and the dialog opens only when all three pass.
				if (TextUtils.isEmpty(cardnumber))
				{
					// 卡号不能为空
					myDialog.getToast(getApplicationContext(), getString(R.string.recharge_res_shenzhoufupaystyle_cardnumber));
				}
				else if (TextUtils.isEmpty(cardpassword))
				{
					// 卡密码不能为空
					myDialog.getToast(getApplicationContext(), getString(R.string.recharge_res_shenzhoufupaystyle_cardpassword));
				}
				else if ("-1".equals(mCurrentValue))
				{
					// 充值金额不能为空
					myDialog.getToast(getApplicationContext(), getString(R.string.recharge_res_shenzhoufupaystyle_selectrechagevalue));
				}
				else
				{
					// The dialog message is formatted from mCurrentValue when onCreateDialog
					// builds it. Both buttons call removeDialog, so the next show is rebuilt with
					// the current amount rather than reused.
					showDialog(DIALOG_SHENZHOUFUPAY_TIP);
				}
				break;
			}
			// 充值卡选择
			case R.id.cardtype_layout:
				// Choosing a card type stores its index and label, then setButtonBg(null) clears
				// the amount. A different card type therefore requires picking an amount again.
				ShenZhouFuPopWindowLogic.getInstance(this).showPopupWindow(v, mCardType, new ShenZhouFuPayCallback()
				{

					@Override
					public void shenZhouFuPayCallback(int position, String value)
					{
						mCurrentPosition = position;
						cardtype_textview.setText(value);
						setButtonBg(null);
					}
				});
				break;
			case R.id.ten_pay_btn:
				// Amounts are stored as decimal strings in yuan and parsed with Integer.parseInt
				// when the order and success intent are built.
				mCurrentValue = "10";
				setPayVaule((Button) v);
				break;
			case R.id.twenty_pay_btn:
				mCurrentValue = "20";
				setPayVaule((Button) v);
				break;
			case R.id.thirty_pay_btn:
				mCurrentValue = "30";
				setPayVaule((Button) v);
				break;
			case R.id.fifty_pay_btn:
				mCurrentValue = "50";
				setPayVaule((Button) v);
				break;
			case R.id.one_hundred_pay_btn:
				mCurrentValue = "100";
				setPayVaule((Button) v);
				break;
			case R.id.two_hundred_pay_btn:
				mCurrentValue = "200";
				setPayVaule((Button) v);
				break;
			case R.id.three_hundred_pay_btn:
				mCurrentValue = "300";
				setPayVaule((Button) v);
				break;
			case R.id.five_hundred_pay_btn:
				mCurrentValue = "500";
				setPayVaule((Button) v);
				break;
			case R.id.leftBtn:
				finish();
				break;
		}
	}

	/**
	 * Walks all eight amount buttons, highlighting the tapped one and resetting the rest to black
	 * text on white.
	 */
	private void setPayVaule(Button currentBtn)
	{
		Button[] buttons = { ten_pay_btn, twenty_pay_btn, thirty_pay_btn, fifty_pay_btn, one_hundred_pay_btn, two_hundred_pay_btn, three_hundred_pay_btn, five_hundred_pay_btn };
		for (int i = 0; i < buttons.length; i++)
		{
			// Buttons are matched by equals, which for views is identity, so only the tapped
			// instance is highlighted.
			if (currentBtn.equals(buttons[i]))
			{
				buttons[i].setTextColor(getResources().getColor(R.color.ue_main_bg));
				buttons[i].setBackgroundResource(R.drawable.ue_recharge_frame_bg);
			}
			else
			{
				buttons[i].setTextColor(getResources().getColor(R.color.black));
				buttons[i].setBackgroundResource(R.color.white);
			}

			setButtonBg(currentBtn);
		}
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case DIALOG_SHENZHOUFUPAY_TIP:
				dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.util_tips))
														.setMessage(String.format(getString(R.string.recharge_res_shenzhoufupaystyle_confirm), mCurrentValue))
														.setPositiveButton(getString(R.string.recharge_res_shenzhoufupaystyle_ok), new DialogInterface.OnClickListener()
														{
															@Override
															public void onClick(DialogInterface dialog, int which)
															{
																// Hides the keyboard and drops the dialog before
																// anything else, so the next confirm rebuilds it.
																SystemControllerUtil.getInstance(ShenZhouFuPayActivity.this).shutdownKeybroad(leftBtn);
																removeDialog(DIALOG_SHENZHOUFUPAY_TIP);
																if (loginEntity != null && !TextUtils.isEmpty(loginEntity.userid))
																{
																	// Progress is shown through the handler, the same
																	// path the 1023 and message-2 branches use to close
																	// it.
																	mHandler.sendEmptyMessage(1);
																	// 请求订单信息
																	ShenZhouFuOrderPayRq orderPayRq = new ShenZhouFuOrderPayRq();
																	orderPayRq.userid = loginEntity.userid;
																	// account and param both carry the amount, parsed
																	// and re-stringified; for example "100" stays "100".
																	orderPayRq.account = String.valueOf(Integer.parseInt(mCurrentValue));
																	orderPayRq.paytype = "2";
																	orderPayRq.friendid = friendid;
																	// Card-type index 0 to 2 as set by the popup
																	// callback; it is 0 if the user never opened the
																	// popup.
																	orderPayRq.cardTypeCombine = String.valueOf(mCurrentPosition);
																	orderPayRq.cardCode = cardnumber_edittext.getText().toString();
																	orderPayRq.cardPassword = cardpassword_edittext.getText().toString();
																	orderPayRq.param = String.valueOf(Integer.parseInt(mCurrentValue));
																	orderPayRq.version = UpdataVersionLogic.mCurrentVersion;
																	// Joins userid, an underscore and the current epoch
																	// milliseconds.
																	orderPayRq.time = loginEntity.userid + "_" + System.currentTimeMillis();
																	// Code 1023 is the request code that the handler's
																	// 1023 branch reads an OrderPayRs for.
																	new HttpMessage(mHandler, 1023, orderPayRq);
																}
																else
																{
																	// Without a logged-in user, no request is made and
																	// only the not-logged-in toast appears.
																	mHandler.sendEmptyMessage(4);
																}
															}
														}).setNegativeButton(getString(R.string.recharge_res_shenzhoufupaystyle_cancel), new DialogInterface.OnClickListener()
														{

															@Override
															public void onClick(DialogInterface dialog, int which)
															{
																// Removing rather than dismissing forces the next
																// showDialog to rebuild the dialog with the current
																// amount.
																removeDialog(DIALOG_SHENZHOUFUPAY_TIP);
															}
														}).create();
				break;
			default:
				// Ids other than the confirm dialog fall back to the parent's handling.
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the success screen finishes this activity, so the recharge form is
		// not left behind it.
		if (REQUESTCODE == requestCode)
		{
			// 支付成功后直接关闭，到充值窗口
			finish();
		}
	}

	/**
	 * Only a null argument does anything: it resets all eight buttons to unselected and
	 * re-registers this activity as their listener. It also sets mCurrentValue to "-1", which
	 * blocks submit until an amount is tapped again.
	 */
	private void setButtonBg(Button currentBtn)
	{
		if (currentBtn == null)
		{
			Button[] buttons = { ten_pay_btn, twenty_pay_btn, thirty_pay_btn, fifty_pay_btn, one_hundred_pay_btn, two_hundred_pay_btn, three_hundred_pay_btn, five_hundred_pay_btn };
			for (int i = 0; i < buttons.length; i++)
			{
				buttons[i].setTextColor(getResources().getColor(R.color.black));
				buttons[i].setBackgroundResource(R.color.white);
				buttons[i].setOnClickListener(this);
			}
			mCurrentValue = "-1";
		}
	}
}
