/*
 * Recharge screen where the user picks a payment method. On every resume it fills the name, id and
 * balance from the stored login. A "friendid" extra is captured from the launching intent and from
 * any later onNewIntent, then forwarded to the chosen payment screen. AliPayActivity serves two
 * methods, told apart by paytype "1" or "3"; ShenZhouFuPayActivity gets no paytype.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;

/**
 * 充值
 * 
 */
public class PayStyleActivity extends MyAcitvity {
	
	private TextView titleTextView;
	private Button leftBtn;
	
	private TextView recharge_username_textview;// 用户昵称
	private TextView recharge_userid_textview;//  用户ID
	private TextView recharge_balance_textview;// 剩余艾币
	private LinearLayout alipaystyle_layout;// 支付宝
	private LinearLayout shenzhoufupaystyle_layout;// 神州付
	private LinearLayout unionpaystyle_layout;// 银联支付
	
	/**
	 * Starts as "" and is replaced only by a non-empty extra, so a later intent without "friendid"
	 * keeps the earlier value.
	 */
	private String friendid = "";
	private LoginEntity mLoginEntity = null;

	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shoppingrecharge_style);
		// The window resizes for the soft keyboard and starts with the keyboard hidden.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
		init();	
		getFriendID(getIntent());
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		mLoginEntity = DB_CommonData.getLoginInfo(this);
		// With no login, or an empty userid, the three text views keep whatever they showed
		// before.
		if(mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)){
			recharge_username_textview.setText(mLoginEntity.username);
			// The id is wrapped in parentheses, e.g. "(1024)", and the balance is myGold followed
			// by the currency unit string.
			recharge_userid_textview.setText("("+mLoginEntity.userid+")");
			recharge_balance_textview.setText(mLoginEntity.myGold+getString(R.string.userinfo_res_bi));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getFriendID(intent);
	}

	private void init(){
		topInit();
		centerInit();
	}
	
	
	private void centerInit(){
		recharge_username_textview = (TextView) findViewById(R.id.recharge_username_textview);
		recharge_userid_textview = (TextView) findViewById(R.id.recharge_userid_textview);
		recharge_balance_textview = (TextView) findViewById(R.id.recharge_balance_textview);
		alipaystyle_layout = (LinearLayout) findViewById(R.id.alipaystyle_layout);
		alipaystyle_layout.setOnClickListener(this);
		shenzhoufupaystyle_layout = (LinearLayout) findViewById(R.id.shenzhoufupaystyle_layout);
		shenzhoufupaystyle_layout.setOnClickListener(this);
		unionpaystyle_layout = (LinearLayout) findViewById(R.id.unionpaystyle_layout);
		unionpaystyle_layout.setOnClickListener(this);
	}
	
	
	
	private void topInit() {
		titleTextView = (TextView)findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.chatroom_res__recharge));

		leftBtn = (Button)findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}
	
	private void getFriendID(Intent intent){
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			String friendid = bundle.getString("friendid");
			if(!TextUtils.isEmpty(friendid)){
				this.friendid = friendid;
			}
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// UnionPay and Alipay open the same AliPayActivity and differ only by paytype: "3" here,
		// "1" for Alipay.
		case R.id.unionpaystyle_layout:  // 银联支付
			Intent unionpaystyleIntent = new Intent(this, AliPayActivity.class);
			unionpaystyleIntent.putExtra("friendid", friendid);
			unionpaystyleIntent.putExtra("paytype", "3");
			startActivity(unionpaystyleIntent);
			break;

		case R.id.alipaystyle_layout:  // 支付宝
			Intent alipaystyleIntent = new Intent(this, AliPayActivity.class);
			alipaystyleIntent.putExtra("friendid", friendid);
			alipaystyleIntent.putExtra("paytype", "1");
			startActivity(alipaystyleIntent);
			break;
			
		case R.id.shenzhoufupaystyle_layout:  // 神州付
			// This method goes to its own activity and is sent only friendid, with no paytype.
			Intent shenzhoufupaystyleIntent = new Intent(this, ShenZhouFuPayActivity.class);
			shenzhoufupaystyleIntent.putExtra("friendid", friendid);
			startActivity(shenzhoufupaystyleIntent);
			break;
			
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
		
	}
}
