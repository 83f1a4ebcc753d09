/*
 * Converts between the logged-in user's two balances, myGold and myGameBean, in the direction held
 * in mType. Each onResume reloads the stored login, closing the screen if there is none, then
 * rebuilds the dialog helper, the LoginService and all views, and fills them from that login. The
 * next-step click validates the amount against the selected source balance, then sends a request
 * tagged 10038 through mHandler. On a successful reply, the returned balances are written into the
 * same LoginEntity, saved through LoginService, and redrawn.
 */
package com.pritero.showvideo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.GameCoinChangeRq;
import com.pritero.showvideo.http.entity.GameCoinChangeRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.SystemControllerUtil;

/**
 * 游戏币兑换
 */
public class UyiGameCoinChangeActivity extends MyAcitvity {
	
	/**
	 * Loaded in onResume; the 10038 success path changes it in place and saves it, so the screen
	 * and the stored login stay in step.
	 */
	private LoginEntity mLoginEntity = null;
	private LoginService mLoginService = null;
	
	private TextView titleTextView;
	private Button leftBtn;
	
	private TextView recharge_username_textview;
	
	private TextView recharge_userid_textview;
	
	private TextView recharge_balance_textview;
	
	private TextView recharge_gamebean_textview;
	
	private TextView cointodou_textview;
	
	private TextView cointodou1_textview;
	
	private TextView doutocoin_textview;
	
	private TextView doutocoin1_textview;
	
	private EditText number_edittext;
	
	private Button nextstep_btn;
	
	private LinearLayout cointodou_layout;
	
	private LinearLayout doutocoin_layout;
	
	private ImageView cointodou_imageview;
	
	private ImageView doutocoin_imageview;
	
	private MyDialog mMyDialog = null;
	
	/**
	 * initData ends by reapplying this value, so the chosen direction stays highlighted after
	 * every redraw.
	 */
	private String mType = "1"; //1 币兑换豆 2 豆兑换币
	
	/**
	 * what 1 hides the keyboard and closes the screen, what 2 hides it and shows progress, and
	 * what 10038 carries the server reply under "result".
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 1:
				SystemControllerUtil.getInstance(UyiGameCoinChangeActivity.this).shutdownKeybroad(leftBtn);
				finish();
				break;
			case 2:
				SystemControllerUtil.getInstance(UyiGameCoinChangeActivity.this).shutdownKeybroad(leftBtn);
				mMyDialog.getProgressDialog(UyiGameCoinChangeActivity.this, null);
				break;
			case 10038:
				Bundle data_G = message.getData();
				GameCoinChangeRs mGameCoinChangeRs = (GameCoinChangeRs)data_G.getParcelable("result");
				if(mGameCoinChangeRs == null){
					mMyDialog.getToast(UyiGameCoinChangeActivity.this, getString(R.string.system_setting_res_serverrequestfail));
				}else{
					if("0".equals(mGameCoinChangeRs.result)){
						mMyDialog.getToast(UyiGameCoinChangeActivity.this, mGameCoinChangeRs.msg);
					}else if("1".equals(mGameCoinChangeRs.result)){
						// Each balance is replaced only when the reply has a non-empty value for
						// it; otherwise the stored value is kept.
						if(mGameCoinChangeRs.key != null && !TextUtils.isEmpty(mGameCoinChangeRs.key.myGold)){
							mLoginEntity.myGold = mGameCoinChangeRs.key.myGold;
						}
						if(mGameCoinChangeRs.key != null && !TextUtils.isEmpty(mGameCoinChangeRs.key.myGameBean)){
							mLoginEntity.myGameBean = mGameCoinChangeRs.key.myGameBean;
						}
						// Saving comes first, then initData redraws the name, id and both
						// balances, so the new values show at once.
						mLoginService.saveOrUpdateLoginInfo(mLoginEntity);
						initData();
						mMyDialog.getToast(UyiGameCoinChangeActivity.this, getString(R.string.recharge_res_trade_success));
					}
				}
				// Closes the progress dialog for every 10038 outcome, including a null reply.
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
        setContentView(R.layout.activity_gamecoinchange);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	mLoginEntity = DB_CommonData.getLoginInfo(this); // 获取已登录用户信息
    	// Returning here skips creating mMyDialog and mLoginService, so nothing below runs without
    	// a login.
    	if(mLoginEntity == null){
    		finish();
    		return;
    	}
    	
    	mMyDialog = MyDialog.getInstance();
    	
    	mLoginService = new LoginService();
    	
    	// Runs on every resume, so views are looked up again and listeners reattached before
    	// initData redraws from the freshly loaded login.
    	init();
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
    	titleTextView.setText(getString(R.string.userinfo_res_gamecoinchange));
    	
    	leftBtn = (Button) findViewById(R.id.leftBtn);
    	leftBtn.setBackgroundResource(R.drawable.top_btn_back);
    	leftBtn.setOnClickListener(this);
    }
    
    /**
     * 中间信息
     */
    private void centerInit(){
    	recharge_username_textview = (TextView) findViewById(R.id.recharge_username_textview);
    	recharge_userid_textview = (TextView) findViewById(R.id.recharge_userid_textview);
    	
    	recharge_balance_textview = (TextView) findViewById(R.id.recharge_balance_textview);
    	recharge_gamebean_textview = (TextView) findViewById(R.id.recharge_gamebean_textview);
    	
    	cointodou_textview = (TextView) findViewById(R.id.cointodou_textview);
    	cointodou1_textview = (TextView) findViewById(R.id.cointodou1_textview);
    	
    	doutocoin_textview = (TextView) findViewById(R.id.doutocoin_textview);
    	doutocoin1_textview = (TextView) findViewById(R.id.doutocoin1_textview);
    	
    	number_edittext = (EditText) findViewById(R.id.number_edittext);
    	
    	cointodou_layout = (LinearLayout) findViewById(R.id.cointodou_layout);
    	cointodou_layout.setOnClickListener(this);
    	
    	doutocoin_layout = (LinearLayout) findViewById(R.id.doutocoin_layout);
    	doutocoin_layout.setOnClickListener(this);
    	
    	nextstep_btn = (Button) findViewById(R.id.nextstep_btn);
    	nextstep_btn.setOnClickListener(this);
    	
    	cointodou_imageview = (ImageView) findViewById(R.id.cointodou_imageview);
    	doutocoin_imageview = (ImageView) findViewById(R.id.doutocoin_imageview);
    	
    	initData();
    }
    
    /**
     * 填充数据
     */
    private void initData(){
    	// An empty username or userid leaves that view's previous text in place.
    	if(!TextUtils.isEmpty(mLoginEntity.username)){
			recharge_username_textview.setText(mLoginEntity.username);
		}
    	
    	if(!TextUtils.isEmpty(mLoginEntity.userid)){
			recharge_userid_textview.setText("(" + mLoginEntity.userid + ")");
		}
    	
    	// An empty balance is shown as "0" followed by the coin unit; the game bean balance below
    	// is handled the same way.
    	if(!TextUtils.isEmpty(mLoginEntity.myGold)){
    		recharge_balance_textview.setText(mLoginEntity.myGold + getString(R.string.userinfo_res_bi));
    	}else{
    		recharge_balance_textview.setText("0" + getString(R.string.userinfo_res_bi));
    	}
    	
    	if(!TextUtils.isEmpty(mLoginEntity.myGameBean)){
    		recharge_gamebean_textview.setText(mLoginEntity.myGameBean + getString(R.string.userinfo_res_bean));
    	}else{
    		recharge_gamebean_textview.setText("0" + getString(R.string.userinfo_res_bean));
    	}
    	
    	// Reapplies the current direction, so the highlight matches mType after each refresh.
    	setChangeType(mType);
    }
    
    /**
     * 选中的类型
     */
    private void setChangeType(String type){
    	// A type other than "1" or "2" changes neither the highlight nor mType.
    	if("1".equals(type)){
    		mType = "1";
    		
    		cointodou_imageview.setBackgroundResource(R.drawable.confirm_select);
    		cointodou_textview.setTextColor(getResources().getColorStateList(R.color.ue_gift5_bg));
    		cointodou1_textview.setTextColor(getResources().getColorStateList(R.color.ue_gift5_bg));
    		
    		doutocoin_imageview.setBackgroundResource(R.drawable.confirm_unselect);
    		doutocoin_textview.setTextColor(getResources().getColorStateList(R.color.ue_myinfo_address_color));
    		doutocoin1_textview.setTextColor(getResources().getColorStateList(R.color.ue_liveroom_sendmessage_color));
    	}else if("2".equals(type)){
    		mType = "2";
    		
    		cointodou_imageview.setBackgroundResource(R.drawable.confirm_unselect);
    		cointodou_textview.setTextColor(getResources().getColorStateList(R.color.ue_myinfo_address_color));
    		cointodou1_textview.setTextColor(getResources().getColorStateList(R.color.ue_liveroom_sendmessage_color));
    		
    		doutocoin_imageview.setBackgroundResource(R.drawable.confirm_select);
    		doutocoin_textview.setTextColor(getResources().getColorStateList(R.color.ue_gift5_bg));
    		doutocoin1_textview.setTextColor(getResources().getColorStateList(R.color.ue_gift5_bg));
    	}
    }
    
    @Override
	public void onClick(View view) {
    	super.onClick(view);
		switch (view.getId()) {
		case R.id.nextstep_btn:
			if(checkNumber()){
				// A login without a userid gets the exception toast, and no request or progress
				// dialog follows.
				if(!TextUtils.isEmpty(mLoginEntity.userid)){
					mHandler.sendEmptyMessage(2);
					GameCoinChangeRq mGameCoinChangeRq = new GameCoinChangeRq();
					mGameCoinChangeRq.userid = mLoginEntity.userid;
					mGameCoinChangeRq.type = mType;
					// The count is sent as the typed text, which checkNumber has just parsed and
					// checked.
					mGameCoinChangeRq.count = number_edittext.getText().toString();
					mGameCoinChangeRq.version = UpdataVersionLogic.mCurrentVersion;
					mGameCoinChangeRq.channelID = LocalInformation.getChannelId(this);
					// The reply is handled by mHandler's 10038 case.
					new HttpMessage(mHandler, 10038, mGameCoinChangeRq);
					
				}else{
					mMyDialog.getToast(this, getString(R.string.error_res_exception));
				}
			}
			break;
		case R.id.cointodou_layout:
			setChangeType("1");
			break;
		case R.id.doutocoin_layout:
			setChangeType("2");
			break;
		case R.id.leftBtn:
			// Closing goes through the handler, which hides the keyboard before finishing.
			mHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}
	}
    
    /**
     * 验证兑换数量
     */
    private boolean checkNumber(){
    	String mNumber = number_edittext.getText().toString();
    	
    	if(TextUtils.isEmpty(mNumber)){
    		mMyDialog.getToast(this, getString(R.string.userinfo_res_inputnumber));
    		return false;
    	}else{
    		try {
    			// The stored balances are parsed inside the same try, so a non-numeric balance
    			// also ends in the format toast, just like typed input such as "abc".
    			Long number = Long.parseLong(mNumber);
    			Long myGold = 0L;
    			Long myGameBean = 0L;
    			if(mLoginEntity != null){
    				if(!TextUtils.isEmpty(mLoginEntity.myGold)){
    					myGold = Long.parseLong(mLoginEntity.myGold);
    				}
    				
    				if(!TextUtils.isEmpty(mLoginEntity.myGameBean)){
    					myGameBean = Long.parseLong(mLoginEntity.myGameBean);
    				}
    			}
    			
				// For example, "250" leaves remainder 50 and is rejected here; "-100" passes this
				// step but fails the range check below.
				if(number % 100 != 0){
					mMyDialog.getToast(this, getString(R.string.userinfo_res_inputnumberhundred));
					return false;
				}else{
					// The amount must lie from 100 to 1,000,000; "2000000" is a multiple of 100
					// but is rejected here.
					if(number < 100 || number > 1000000){
						mMyDialog.getToast(this, getString(R.string.userinfo_res_betweenonetoone));
						return false;
					}else{
						// The amount is checked only against the source balance: coins for "1",
						// game beans for "2". For example, 100 with myGold "50" in type "1" is
						// refused, since 100 > 50.
						if("1".equals(mType)){
							if(number > myGold){
								mMyDialog.getToast(this, getString(R.string.chatroom_res_notaccount));
								return false;
							}
						}else if("2".equals(mType)){
							if(number > myGameBean){
								mMyDialog.getToast(this, getString(R.string.chatroom_res_notaccount));
								return false;
							}
						}
						return true;
					}
					
				}
			} catch (NumberFormatException e) {
				mMyDialog.getToast(this, getString(R.string.userinfo_res_inputnumberstyle));
				return false;
			}
    	}
    }

}
