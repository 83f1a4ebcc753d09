/*
 * Shows a screen for exchanging points for gold in three tiers (100, 1000 and 10000 gold), each
 * costing its fixed point price scaled by a discount from the server. onCreate loads the stored
 * login record and, if it has a user id, sends request 10030 through HttpMessage. mHandler
 * receives that reply, stores the balance and discount, and redraws the prices. A tier click sets
 * mType and checks the local balance against the discounted cost before showing a confirmation
 * dialog; confirming sends request 10031 with mType, and its reply updates the balance and shows a
 * success dialog. mType and mDiscount are shared by onClick, onCreateDialog and the request
 * builders, so a tier click must come before its dialog is built.
 */
package com.pritero.showvideo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.IntegralDiscountRq;
import com.pritero.showvideo.http.entity.IntegralDiscountRs;
import com.pritero.showvideo.http.entity.IntegralExchangeRq;
import com.pritero.showvideo.http.entity.IntegralExchangeRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;

/**积分兑换界面
 */
public class IntegralMallActivity extends MyAcitvity{
	/**
	 * Login record read from DB_CommonData. Its myIntegral string is the balance that onClick
	 * parses, and both reply branches of mHandler overwrite it.
	 */
	private LoginEntity mLoginEntity 		  	= null;
	/**我的自定义提示*/
	private MyDialog mMyDialog			   		= null;
	
	private TextView titleTextView;
	private Button leftBtn;
	
	private TextView integral_username_textview;
	private TextView integral_userid_textview;
	private TextView integral_balance_textview;
	private TextView integral_discount_textview;
	
	private TextView integral_onegold_textview;
	private TextView integral_twogold_textview;
	private TextView integral_threegold_textview;
	
	private TextView integral_fixed_oneprice_textview;
	private TextView integral_current_oneprice_textview;
	private TextView integral_fixed_twoprice_textview;
	private TextView integral_current_twoprice_textview;
	private TextView integral_fixed_threeprice_textview;
	private TextView integral_current_threeprice_textview;
	
	private LinearLayout exchange_gold100_layout;
	private LinearLayout exchange_gold1000_layout;
	private LinearLayout exchange_gold10000_layout;
	
	  /**
	   * Discount on a scale where 10 means full price, so a tier costs its fixed price times
	   * mDiscount/10. Example: 8.5 gives (int)(10*8.5) = 85 points for the 100 tier, 850 for 1000
	   * and 8500 for 10000.
	   */
	  private float mDiscount = 10;//当前折扣，默认不打折
	  /**
	   * Ids passed to showDialog; onCreateDialog switches on them to build the matching dialog.
	   */
	  private final int DIALOG_INTEGRAL_EXCHAGE = 101;
	  private final int DIALOG_EXCHAGNE_SUCCESS = 102;
	  
	  /**
	   * Tier code "1", "2" or "3", set by the last tier click. It is read both when building the
	   * confirmation text and when sending the exchange request, so both use the same tier.
	   */
	  private String mType = "1";
	 
       @Override
       protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_integralmall);
           mLoginEntity  							= DB_CommonData.getLoginInfo(this);
           mMyDialog   							 	= new MyDialog();
           init();
           // The discount is only requested for a logged-in user with an id; without one the
           // screen keeps the undiscounted prices.
           if(mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)){
        	   requestIntegralDiscount();//请求折扣
           }
       }
       
       @Override
       protected void onResume() {
           super.onResume();
           // Reloads the login record only if onCreate found none; it neither refreshes the labels
           // nor requests the discount again.
           if(mLoginEntity == null) 
        	     mLoginEntity  				    = DB_CommonData.getLoginInfo(this);
       }
       
       private void init() {
    	   topInit();
    	   centerInit();
       }
       
       private void topInit() {
    	   //---------top--------------
    	   titleTextView 				  			= (TextView) findViewById(R.id.topTitle);
    	   titleTextView.setText(getString(R.string.integral_res_exchange));
    	   leftBtn 					  	  			= (Button) findViewById(R.id.leftBtn);
    	   leftBtn.setVisibility(View.VISIBLE);
    	   leftBtn.setBackgroundResource(R.drawable.top_btn_back);
    	   // The back button's click goes to this activity's onClick, which finishes the screen.
    	   leftBtn.setOnClickListener(this);
       }
       
       private void centerInit() {
    	   integral_username_textview = (TextView)findViewById(R.id.integral_username_textview);
    	   integral_userid_textview = (TextView)findViewById(R.id.integral_userid_textview);
    	   integral_balance_textview = (TextView)findViewById(R.id.integral_balance_textview);
    	   integral_discount_textview = (TextView)findViewById(R.id.integral_discount_textview);
    	   
    	   integral_onegold_textview = (TextView)findViewById(R.id.integral_onegold_textview);
    	   integral_twogold_textview = (TextView)findViewById(R.id.integral_twogold_textview);
    	   integral_threegold_textview = (TextView)findViewById(R.id.integral_threegold_textview);
    	   
    	   integral_fixed_oneprice_textview = (TextView)findViewById(R.id.integral_fixed_oneprice_textview);
    	   integral_current_oneprice_textview = (TextView)findViewById(R.id.integral_current_oneprice_textview);
    	   integral_fixed_twoprice_textview = (TextView)findViewById(R.id.integral_fixed_twoprice_textview);
    	   integral_current_twoprice_textview = (TextView)findViewById(R.id.integral_current_twoprice_textview);
    	   integral_fixed_threeprice_textview = (TextView)findViewById(R.id.integral_fixed_threeprice_textview);
    	   integral_current_threeprice_textview = (TextView)findViewById(R.id.integral_current_threeprice_textview);
    	   
    	   exchange_gold100_layout = (LinearLayout)findViewById(R.id.exchange_gold100_layout);
    	   // Each tier layout routes its click to onClick, which picks the tier by view id.
    	   exchange_gold100_layout.setOnClickListener(this);
    	   
    	   exchange_gold1000_layout = (LinearLayout)findViewById(R.id.exchange_gold1000_layout);
    	   exchange_gold1000_layout.setOnClickListener(this);
    	   
    	   exchange_gold10000_layout = (LinearLayout)findViewById(R.id.exchange_gold10000_layout);
    	   exchange_gold10000_layout.setOnClickListener(this);
    	   
    	   // Each user field is written only when non-empty, so a missing value leaves the
    	   // layout's default text.
    	   if(mLoginEntity != null){
    		   if(!TextUtils.isEmpty(mLoginEntity.username)){
    			   integral_username_textview.setText(mLoginEntity.username);
    		   }
    		   if(!TextUtils.isEmpty(mLoginEntity.userid)){
    			   integral_userid_textview.setText("("+mLoginEntity.userid+")");
    		   }
    		   if(!TextUtils.isEmpty(mLoginEntity.myIntegral)){
    			   integral_balance_textview.setText(mLoginEntity.myIntegral+getString(R.string.userinfo_res_jifen));
    		   }
    	   }
    	   
		   // integral_res_manygold is a format pattern taking the gold amount. The fixed price
		   // label shows the undiscounted point cost, which equals the gold amount.
		   integral_onegold_textview.setText(String.format(getString(R.string.integral_res_manygold), "100"));
		   integral_fixed_oneprice_textview.setText("100"+getString(R.string.integral_res_integral));
		   
		   integral_twogold_textview.setText(String.format(getString(R.string.integral_res_manygold), "1000"));
		   integral_fixed_twoprice_textview.setText("1000"+getString(R.string.integral_res_integral));
		   
		   integral_threegold_textview.setText(String.format(getString(R.string.integral_res_manygold), "10000"));
		   integral_fixed_threeprice_textview.setText("10000"+getString(R.string.integral_res_integral));
       }
       
       /**
        * Called only after a discount parses. Below 10 it strikes through the fixed prices and
        * shows the discounted ones. At 10 or more it only sets the no-discount label, leaving the
        * current-price views as they were.
        */
       private void showAfterDiscount() {
    	   if(mDiscount<10) {
    		    integral_fixed_oneprice_textview.setText("100"+getString(R.string.integral_res_integral));
    		    integral_fixed_oneprice_textview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    		    integral_fixed_twoprice_textview.setText("1000"+getString(R.string.integral_res_integral));
    		    integral_fixed_twoprice_textview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    		    integral_fixed_threeprice_textview.setText("10000"+getString(R.string.integral_res_integral));
    		    integral_fixed_threeprice_textview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    		    
    		    integral_current_oneprice_textview.setVisibility(View.VISIBLE);
    		    integral_current_twoprice_textview.setVisibility(View.VISIBLE);
    		    integral_current_threeprice_textview.setVisibility(View.VISIBLE);
    		    // The int cast truncates. Example: a discount of 9.99 gives 99.9, shown as 99;
    		    // 100*9.99 gives 999.
    		    integral_current_oneprice_textview.setText((int)(10*mDiscount)+getString(R.string.integral_res_integral));
    		    integral_current_twoprice_textview.setText((int)(100*mDiscount)+getString(R.string.integral_res_integral));
    		    integral_current_threeprice_textview.setText((int)(1000*mDiscount)+getString(R.string.integral_res_integral));
       		}else{
       			// Overwrites the discount label that mHandler set just before calling this method.
       			integral_discount_textview.setText(getString(R.string.integral_res_undiscount));
       		}
        }
       /**请求积分折扣值*/
       private void requestIntegralDiscount() {
           if(mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)){
               // This progress dialog stays up until mHandler's case 10030 closes it, which
               // happens on every outcome of that reply.
               mMyDialog.getProgressDialog(IntegralMallActivity.this, null);
               
               IntegralDiscountRq mIntegralDiscountRq = new IntegralDiscountRq();
               mIntegralDiscountRq.userid = mLoginEntity.userid;
               mIntegralDiscountRq.channelID = LocalInformation.getChannelId(this);
               mIntegralDiscountRq.version = UpdataVersionLogic.mCurrentVersion;
               
               // 10030 is the message code; mHandler's case 10030 reads the reply from the
               // "result" parcelable.
               new HttpMessage(mHandler,10030,mIntegralDiscountRq);
           }
       }
       /**请求兑换*/
       private void requestIntegralExchange() {
           // No progress dialog is shown here, because the confirm button shows it just before
           // calling. mHandler's case 10031 closes it.
           if(mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)){
               IntegralExchangeRq mIntegralExchangeRq = new IntegralExchangeRq();
               mIntegralExchangeRq.userid = mLoginEntity.userid;
               // Sends the tier chosen by the last click, the same one named in the confirmation
               // text.
               mIntegralExchangeRq.type = mType;
               mIntegralExchangeRq.channelID = LocalInformation.getChannelId(this);
               mIntegralExchangeRq.version = UpdataVersionLogic.mCurrentVersion;
               
               new HttpMessage(mHandler,10031,mIntegralExchangeRq);
           }
       }
       
       @Override
       public void onClick(View v) {
			// The balance is parsed on every click. If the login record is null or myIntegral is
			// null or not a number, the balance stays 0 and every tier check fails with the
			// not-enough toast.
			long mMyIntegral = 0;
		    try {
		    	if(mLoginEntity != null)
		    		mMyIntegral = Long.parseLong(mLoginEntity.myIntegral);
			} catch (NumberFormatException e) {
			}
		   switch (v.getId()) {
		   case R.id.leftBtn:
			 finish(); 
			break;
		   case R.id.exchange_gold100_layout:
			   // mType is set before the check so that onCreateDialog and requestIntegralExchange
			   // both see this tier.
			   mType = "1";
			    // Uses the same truncated cost as the displayed price. Example: with a balance of
			    // 90 and a discount of 8.5, the cost is 85 and the dialog opens; at a discount of
			    // 10 the cost is 100 and the toast is shown instead.
			    if(mMyIntegral >= (int)(10*mDiscount)) {
			    	showDialog(DIALOG_INTEGRAL_EXCHAGE);
			    }else{
			    	mMyDialog.getToast(this, getString(R.string.integral_res_not_enough));
			    }
			break;
		   case R.id.exchange_gold1000_layout:
			   mType = "2";
			    if(mMyIntegral >= (int)(100*mDiscount)) {
			    	showDialog(DIALOG_INTEGRAL_EXCHAGE);
			    }else{
			    	mMyDialog.getToast(this, getString(R.string.integral_res_not_enough));
			    }
			break;
		   case R.id.exchange_gold10000_layout:
			   mType = "3";
			    if(mMyIntegral >= (int)(1000*mDiscount)) {
			    	showDialog(DIALOG_INTEGRAL_EXCHAGE);
			    }else{
			    	mMyDialog.getToast(this, getString(R.string.integral_res_not_enough));
			    }
			break;
		   default:
			break;
		   }
           // The superclass handler runs after the switch for every view, including the back
           // button after finish.
           super.onClick(v);
       }
       
       /**兑换确认框与兑换成功提示框*/
       @Deprecated
       @Override
   	   protected Dialog onCreateDialog(int id) {
		       // These are managed dialogs, which the activity caches per id. Every button and the
		       // cancel listener call removeDialog, so the next showDialog rebuilds the text from
		       // the current mType and mDiscount.
		       Dialog mDialog = null;
		       switch (id) {
		       case DIALOG_INTEGRAL_EXCHAGE:
		    	   // If mType matches none of the three codes, the message stays empty.
		    	   String message = "";
		    	   if("1".equals(mType)) 
		    	     message = String.format(getString(R.string.integral_res_exchangetip), new String[]{"100",(int)(10*mDiscount)+""});
		    	   else if("2".equals(mType)) 
		    		 message = String.format(getString(R.string.integral_res_exchangetip), new String[]{"1000",(int)(100*mDiscount)+""});
		    	   else if("3".equals(mType)) 
		    		 message = String.format(getString(R.string.integral_res_exchangetip), new String[]{"10000",(int)(1000*mDiscount)+""});
		     	mDialog = new AlertDialog.Builder(IntegralMallActivity.this)
		     	.setTitle(getString(R.string.util_tips))
				.setMessage(message)
				.setPositiveButton(getString(R.string.util_ok), 
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_INTEGRAL_EXCHAGE);
							// The progress dialog is shown before the request so that mHandler's
							// case 10031 has one to close.
							runOnUiThread(new Runnable() {
								public void run() {
									    mMyDialog.getProgressDialog(IntegralMallActivity.this, null);//显示加载进度框
										requestIntegralExchange();//请求兑换
								}
							});
						}
					})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
						  removeDialog(DIALOG_INTEGRAL_EXCHAGE);
						}
					})
				.setNegativeButton(getString(R.string.util_cancel),
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						  removeDialog(DIALOG_INTEGRAL_EXCHAGE);
						}
		             }).create();
				break;	
		       // Shown by mHandler only when an exchange reply has result "1".
		       case DIALOG_EXCHAGNE_SUCCESS:
		    	   mDialog = new AlertDialog.Builder(IntegralMallActivity.this)
			     	.setTitle(getString(R.string.util_tips))
					.setMessage(getString(R.string.integral_res_exchangesuccess))
					.setPositiveButton(getString(R.string.util_ok), 
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							  removeDialog(DIALOG_EXCHAGNE_SUCCESS);
							}
					}).create();
				   break;
			default:
				// Any other id goes to the superclass.
				mDialog = super.onCreateDialog(id);
				break;
		       }
		       return mDialog;
  	    }
       
       /**
        * Callback-based Handler that receives both request replies by message code. Returning
        * false also lets the Handler's own handleMessage run.
        */
       private Handler mHandler = new Handler(new Handler.Callback() {
    	    @Override
   		    public boolean handleMessage(Message msg) {
        	switch (msg.what) {
        	case 10030:
        		IntegralDiscountRs mIntegralDiscountRs = msg.getData().getParcelable("result");
        		// A null "result" means no parsed reply arrived, so a generic request-failure
        		// toast is shown.
        		if(mIntegralDiscountRs == null){
        			mMyDialog.getToast(IntegralMallActivity.this, getString(R.string.system_setting_res_serverrequestfail));
        		}else {
         		  // Result "0" shows the server's message. Result "1" with a key applies the
         		  // balance and discount. Any other result changes nothing, but the progress
         		  // dialog is still closed below.
         		  if("0".equals(mIntegralDiscountRs.result)) {//失败
         			 mMyDialog.getToast(IntegralMallActivity.this, mIntegralDiscountRs.msg);
        		  }else if("1".equals(mIntegralDiscountRs.result)&&mIntegralDiscountRs.key!=null) {//成功 
        			  if(!TextUtils.isEmpty(mIntegralDiscountRs.key.myIntegral)){
        				  mLoginEntity.myIntegral = mIntegralDiscountRs.key.myIntegral;
        				  integral_balance_textview.setText(mIntegralDiscountRs.key.myIntegral+getString(R.string.userinfo_res_jifen));
        			  }
        			  if(!TextUtils.isEmpty(mIntegralDiscountRs.key.discount)) {
						try {
							// If the discount fails to parse, the earlier mDiscount is kept and
							// the prices are not redrawn.
							mDiscount = Float.parseFloat(mIntegralDiscountRs.key.discount);
							integral_discount_textview.setText(mDiscount+getString(R.string.integral_res_zerodiscount));
        			        showAfterDiscount();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
        			  }
        		  }
        		}
        		// Placed after all branches so the discount progress dialog closes on every
        		// outcome.
        		mMyDialog.closeProgressDialog("CLOSE_DIALOG");
				break;
        	case 10031:
        	  // Closed first, before any toast or dialog appears, whatever the reply holds.
        	  mMyDialog.closeProgressDialog("CLOSE_DIALOG");
        	  IntegralExchangeRs mIntegralExchangeRs = msg.getData().getParcelable("result");
        	  if(mIntegralExchangeRs == null) {
        		 mMyDialog.getToast(IntegralMallActivity.this, getString(R.string.integral_res_exchangereset));
        	  } else {
        		  if("0".equals(mIntegralExchangeRs.result)) {//失败
        			 mMyDialog.getToast(IntegralMallActivity.this, mIntegralExchangeRs.msg);
        		  }else if("1".equals(mIntegralExchangeRs.result)) {//成功
        			  // On success, the server's description toast comes first, then the new
        			  // balance is stored, then the success dialog opens.
        			  if(!TextUtils.isEmpty(mIntegralExchangeRs.key.des)){
        				  mMyDialog.getToast(IntegralMallActivity.this, mIntegralExchangeRs.key.des);
        			  }
        			  if(!TextUtils.isEmpty(mIntegralExchangeRs.key.myIntegral)){
        				  // Storing the new balance in mLoginEntity means the next tier click
        				  // checks against the balance after this exchange.
        				  mLoginEntity.myIntegral = mIntegralExchangeRs.key.myIntegral;
        				  integral_balance_textview.setText(mLoginEntity.myIntegral+getString(R.string.userinfo_res_jifen));
        			  }
        			  showDialog(DIALOG_EXCHAGNE_SUCCESS);
        		  }
        	  }
        	break;
          	}
        	return false;
        }
   	 	});
	}
