/*
 * Lets a logged-in user write a site-wide broadcast of a small (15-character) or large
 * (30-character) kind, add emoji from a grid, and send it to the server for validation. onResume
 * reloads the stored login and reads the chat room entity from the launching intent. Click,
 * item-click and key handlers edit the text and the layout. The send button checks the text and
 * the riches level, then posts a request through HttpMessage. The reply comes back on mHandler as
 * message 10039; on success the stored gold balance is updated and the composed content is
 * returned to the caller with result code 10005.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.adapter.ChattingHeaderAdapter;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.emoji.EmojiSpecies;
import com.pritero.showvideo.emoji.SwitcheSpan;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.ValidateSendBroadcastRq;
import com.pritero.showvideo.http.entity.ValidateSendBroadcastRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.SystemControllerUtil;

/**
 * 发送全站广播
 * 
 */
public class UyiSendBroadcastActivity extends MyAcitvity
{
	// top start
	private TextView titleTextView;
	private Button leftBtn;
	private LinearLayout sendbroadcast_inputtext_layout; 
	private EditText inputtext_edittext;
	private ImageView inputtext_imageview;
	
	private ImageView smallbroadcast_imageview; 
	private ImageView bigbroadcast_imageview; 
	private TextView numbertext_textview;
	
	private LinearLayout chatting_header_layout; 
	private GridView chatting_header_grid; 
	private ChattingHeaderAdapter mChattingHeaderAdapter = null;
	
	private LinearLayout smallbroadcast_layout; 
	private TextView smallbroadcast_textview;
	private TextView smallbroadcast1_textview;
	private LinearLayout bigbroadcast_layout; 
	private TextView bigbroadcast_textview;
	private TextView bigbroadcast1_textview;
	private Button sendbroadcast_btn;  

	/**
	 * Character limit of the selected broadcast kind: 15 for small, 30 for large. Other methods
	 * test this value against 15 to tell which kind is selected, so setBroadcastType must keep the
	 * two numbers in step.
	 */
	private int mDefaltBroadcast = 15;
	
	/**
	 * Reloaded on every onResume. The check and request methods read its richeslevel and userid,
	 * and the 10039 reply writes a new gold balance into it and saves it through mLoginService.
	 */
	private LoginEntity mLoginEntity = null;
	private LoginService mLoginService = null;
	private MyDialog mMyDialog = null;
	/**
	 * Filled from the "chatroomRs" intent extra. requestValidateSendBroadcast reads its roomid, so
	 * the activity must be started with that extra.
	 */
	private ChatroomRsEntity mChatroomRsEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// 初始化
		setContentView(R.layout.activity_sendbroadcast);
		
		mMyDialog =  MyDialog.getInstance();
		mLoginService = new LoginService();
		
		init();
	}
	@Override
	protected void onResume()
	{ 
		super.onResume();
		// Reading here instead of in onCreate picks up login changes made while the activity was
		// in the background.
		mLoginEntity = DB_CommonData.getLoginInfo(this);
		if(mLoginEntity == null)
		{
			mMyDialog.getToast(this, getString(R.string.error_res_exception));	
			// finish() does not return from this method, so getChatroomRs still runs after it.
			finish();
		}
		getChatroomRs(getIntent());
	}
	
	private void getChatroomRs(Intent intent)
    {
    	Bundle bundle = intent.getExtras();
    	if(bundle!=null)
    	{ 
    		// The extra must hold a ChatroomRsEntity. If the intent has no extras, the field keeps
    		// its earlier value, which is null on the first resume.
    		mChatroomRsEntity = (ChatroomRsEntity)bundle.get("chatroomRs");
    	}
    }
	
	private void init()
	{  
		topInit();
		centerInit();
	}
	
	public void topInit()
	{

		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.userinfo_res_sendbroadcast));
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		// Back-button clicks go to onClick, which routes them through mHandler message 1.
		leftBtn.setOnClickListener(this);
	}
 
	private void centerInit()
	{ 
		
		sendbroadcast_inputtext_layout = (LinearLayout) findViewById(R.id.sendbroadcast_inputtext_layout);
		sendbroadcast_inputtext_layout.setOnClickListener(this);
		inputtext_edittext = (EditText) findViewById(R.id.inputtext_edittext);
		// Swaps the wrapping layout's background to show whether the edit text has focus.
		inputtext_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				//更改背景
				if(hasFocus)
				{ 
					sendbroadcast_inputtext_layout.setBackgroundResource(R.drawable.textinput_focus);
				}
				else
				{
					sendbroadcast_inputtext_layout.setBackgroundResource(R.drawable.textinput_unfocus);
				}
			}
		});
		inputtext_imageview = (ImageView) findViewById(R.id.inputtext_imageview);
		inputtext_imageview.setOnClickListener(this);
		smallbroadcast_imageview = (ImageView) findViewById(R.id.smallbroadcast_imageview);
		bigbroadcast_imageview = (ImageView) findViewById(R.id.bigbroadcast_imageview);
		numbertext_textview = (TextView) findViewById(R.id.numbertext_textview);
		
		chatting_header_layout = (LinearLayout) findViewById(R.id.chatting_header_layout);
		chatting_header_grid = (GridView) findViewById(R.id.chatting_header_grid);
		// Grid positions line up with the EmojiSpecies arrays that onItemClick indexes by the same
		// position.
		if (mChattingHeaderAdapter == null)
		{
			int[] mEmojiResId = EmojiSpecies.getInstance().mEmojiResId;
			mChattingHeaderAdapter = new ChattingHeaderAdapter(this, mEmojiResId);
		}
		chatting_header_grid.setAdapter(mChattingHeaderAdapter);
		chatting_header_grid.setOnItemClickListener(this);
		
		smallbroadcast_layout = (LinearLayout) findViewById(R.id.smallbroadcast_layout);
		smallbroadcast_layout.setOnClickListener(this);
		smallbroadcast_textview = (TextView) findViewById(R.id.smallbroadcast_textview);
		// The costs shown are fixed strings filled into the count format: "200" for small here and
		// "500" for large below.
		smallbroadcast_textview.setText(String.format(getString(R.string.userinfo_res_broadcastcount), "200")); 
		smallbroadcast1_textview = (TextView) findViewById(R.id.smallbroadcast1_textview);
		bigbroadcast_layout = (LinearLayout) findViewById(R.id.bigbroadcast_layout);
		bigbroadcast_layout.setOnClickListener(this);
		bigbroadcast_textview = (TextView) findViewById(R.id.bigbroadcast_textview);
		bigbroadcast_textview.setText(String.format(getString(R.string.userinfo_res_broadcastcount), "500")); 
		bigbroadcast1_textview = (TextView) findViewById(R.id.bigbroadcast1_textview);
		sendbroadcast_btn = (Button) findViewById(R.id.sendbroadcast_btn);
		sendbroadcast_btn.setOnClickListener(this);
		
		// Focus starts on the wrapping layout instead of the edit text.
		sendbroadcast_inputtext_layout.setFocusable(true);
		sendbroadcast_inputtext_layout.setFocusableInTouchMode(true);
		sendbroadcast_inputtext_layout.requestFocus();
		sendbroadcast_inputtext_layout.requestFocusFromTouch();
		
		inputtext_edittext.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Shows the current length against the limit, for example 7 of 15. An emoji counts
				// as the full length of its code string, not as one icon.
				numbertext_textview.setText(String.format(getString(R.string.userinfo_res_broadcasttextcount), s.length(), mDefaltBroadcast));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){ }
			
			@Override
			public void afterTextChanged(Editable s){ }
		});
		
		// Starts in the small kind, which also installs the first length filter.
		setBroadcastType(true); 
	}
	
	
	private void setBroadcastType(boolean isSmallBroadcast)
	{
		// Clears the text first because a LengthFilter only limits new input. Without this, 20
		// characters typed under the large limit would survive a switch to the small limit of 15.
		inputtext_edittext.setText(""); 
		if(isSmallBroadcast)
		{
			mDefaltBroadcast = 15; 
			smallbroadcast_imageview.setBackgroundResource(R.drawable.confirm_select);
			smallbroadcast_textview.setTextColor(getResources().getColorStateList(R.color.ue_gift5_bg));
			smallbroadcast1_textview.setTextColor(getResources().getColorStateList(R.color.ue_gift5_bg));
			bigbroadcast_imageview.setBackgroundResource(R.drawable.confirm_unselect);
			bigbroadcast_textview.setTextColor(getResources().getColorStateList(R.color.ue_liveroom_sendmessage_color));
			bigbroadcast1_textview.setTextColor(getResources().getColorStateList(R.color.ue_myinfo_address_color));
			// Clearing the text above fires the watcher with the old limit, so the counter is
			// rewritten here with the new one.
			numbertext_textview.setText(String.format(getString(R.string.userinfo_res_broadcasttextcount), "0", "15"));
		}
		else
		{
			mDefaltBroadcast = 30; 
			smallbroadcast_imageview.setBackgroundResource(R.drawable.confirm_unselect);
			smallbroadcast_textview.setTextColor(getResources().getColorStateList(R.color.ue_liveroom_sendmessage_color));
			smallbroadcast1_textview.setTextColor(getResources().getColorStateList(R.color.ue_myinfo_address_color));
			bigbroadcast_imageview.setBackgroundResource(R.drawable.confirm_select);
			bigbroadcast_textview.setTextColor(getResources().getColorStateList(R.color.ue_gift5_bg));
			bigbroadcast1_textview.setTextColor(getResources().getColorStateList(R.color.ue_gift5_bg));
			numbertext_textview.setText(String.format(getString(R.string.userinfo_res_broadcasttextcount), "0", "30"));
		}
		// Replaces any earlier filter, so the edit text only ever enforces the current limit.
		inputtext_edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mDefaltBroadcast) });
	}
	
    /**
     * Messages 1 and 2 are posted by this class. Message 10039 is the what value given to
     * HttpMessage, and it carries the parsed reply under "result". handleMessage returns false for
     * every message.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
		
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1://左侧返回按钮：关闭键盘并退出
					// Hides the soft keyboard before finishing; leftBtn is the view passed for
					// that.
					SystemControllerUtil.getInstance(UyiSendBroadcastActivity.this).shutdownKeybroad(leftBtn);
					UyiSendBroadcastActivity.this.finish();
					break;
				case 2://开启对话框
					SystemControllerUtil.getInstance(UyiSendBroadcastActivity.this).shutdownKeybroad(leftBtn);
					mMyDialog.getProgressDialog(UyiSendBroadcastActivity.this, null);
					break;
				case 10039:	
					ValidateSendBroadcastRs mValidateSendBroadcastRs = (ValidateSendBroadcastRs)msg.getData().getParcelable("result");
					// A null reply is treated as a failed server request.
					if(mValidateSendBroadcastRs == null)
					{
						mMyDialog.getToast(UyiSendBroadcastActivity.this,getString(R.string.system_setting_res_serverrequestfail)); 
					}
					else
					{
						// Result "0" shows the server's message and keeps the activity open.
						// Result "1" is success. Any other value only closes the progress dialog.
						if("0".equals(mValidateSendBroadcastRs.result))
						{
							mMyDialog.getToast(UyiSendBroadcastActivity.this,mValidateSendBroadcastRs.msg);
						}
						else if("1".equals(mValidateSendBroadcastRs.result))
						{ 
							
							//更新金币余额
							if(mValidateSendBroadcastRs.key!=null && !TextUtils.isEmpty(mValidateSendBroadcastRs.key.myGold))
							{
								// The balance is only replaced when the reply carries a non-empty
								// myGold.
								mLoginEntity.myGold = mValidateSendBroadcastRs.key.myGold;
								mLoginService.saveOrUpdateLoginInfo(mLoginEntity);	
							}
							
							//返回消息
							String broadcastContent = "";
							// Content is the kind digit, then the literal text "@userid", then the
							// converted input. For example, a small broadcast of "hi" gives
							// "1@userid" plus getSmileStr("hi").
							if(mDefaltBroadcast == 15){
								broadcastContent += "1";
							}else{
								broadcastContent += "2";
							}
							broadcastContent += ("@userid" +  SwitcheSpan.getSmileStr(inputtext_edittext.getText().toString()));
							// Hands the content back to the calling activity under the extra
							// "broadcastContent" with result code 10005.
							setResult(10005, new Intent().putExtra("broadcastContent", broadcastContent));
							UyiSendBroadcastActivity.this.finish();
						}
					} 
					// Runs for a null reply and for every result value, closing the dialog that
					// message 2 opened.
					mMyDialog.closeProgressDialog(null);
					break;
				default:
					break;
			}
			return false;
		}
	});
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			insertIcon(EmojiSpecies.getInstance().mEmojiCodePansi[position], SwitcheSpan.getEmojiDrawable(EmojiSpecies.getInstance().mEmojiCodePansi[position]));
		}
		catch (Exception e)
		{
			Log.i("UyiSendBroadcastActivity", "UyiSendBroadcastActivity hava a mistake!!!");  
		}
	}
	
	/**
	 * Wraps the code string in an ImageSpan covering all of it. The text keeps the code
	 * characters, which getSmileStr later converts, while the field shows the drawable.
	 */
	public void insertIcon(String title, int id)
	{ 
		SpannableString ss = new SpannableString(title);
		Drawable d = getResources().getDrawable(id);
		// An ImageSpan needs drawable bounds; the intrinsic size draws the icon at its natural
		// size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Equal values mean a bare cursor. Selected text counts as freed space: with a limit of
		// 15, 12 characters of text, 3 of them selected and a 4-character code, 12 - 3 + 4 = 13,
		// so it fits.
		int start = inputtext_edittext.getSelectionStart();
		int end = inputtext_edittext.getSelectionEnd();
		// An emoji whose code string does not fit in the remaining length is not inserted.
		if (inputtext_edittext.getText().length() - (end - start) + ss.length() > mDefaltBroadcast)
		{
			return;
		}
		if (start == end)
		{ 
			inputtext_edittext.getText().insert(start, ss);
		}
		else
		{ 
			inputtext_edittext.getText().replace(start, end, ss);
		}
		int index = start + ss.length();
		// Moves the cursor just past the inserted emoji.
		inputtext_edittext.setSelection(index);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean f = false;
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && chatting_header_layout.getVisibility() == View.VISIBLE)
		 {
			 chatting_header_layout.setVisibility(View.GONE); 
			 inputtext_imageview.setBackgroundResource(R.drawable.sendbroadcast_face_unselect);
		 }
		 else
		 {
			 f = super.onKeyDown(keyCode, event);
		 }
		 return f;
	}
	@Override
	public void onClick(View v)
	{
		// The parent's click handling runs first, before the cases below.
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.inputtext_imageview://录入表情和键盘切换按钮
				// Toggles the emoji grid and switches the icon to match.
				if(chatting_header_layout.getVisibility() == View.VISIBLE)
				{
					chatting_header_layout.setVisibility(View.GONE); 
					inputtext_imageview.setBackgroundResource(R.drawable.sendbroadcast_face_unselect);
				}
				else
				{
					chatting_header_layout.setVisibility(View.VISIBLE);	
					inputtext_imageview.setBackgroundResource(R.drawable.sendbroadcast_face_select);
				}
				break;
			case R.id.smallbroadcast_layout:	
				setBroadcastType(true);
				break;
			case R.id.bigbroadcast_layout:
				setBroadcastType(false);
				break;
			case R.id.sendbroadcast_btn://发送全站广播
				// The request is only sent when the text check passes.
				if(checkBroadcastText())
				{
					requestValidateSendBroadcast();
				}
				break;
			case R.id.leftBtn:	
				mHandler.sendEmptyMessage(1);
				break; 
		}
	}
	
	/**
	 * An empty text is reported before the level check. A missing richeslevel counts as 0, so the
	 * user also fails the rule that the level must be at least 5.
	 */
	private boolean checkBroadcastText()
	{
		boolean f = false;
		int richesLevel = 0;
		if( mLoginEntity!=null && !TextUtils.isEmpty(mLoginEntity.richeslevel)) 
		{
			richesLevel = Integer.parseInt(mLoginEntity.richeslevel);
		}
		String mInputText = inputtext_edittext.getText().toString();
		if( TextUtils.isEmpty(mInputText) )
		{
			mMyDialog.getToast(this, getString(R.string.userinfo_res_sendbroadcastcontent)); 
		}
		else if(richesLevel < 5)
		{
			mMyDialog.getToast(this, getString(R.string.chatroom_res_sendbroadcastlevel)); 
		}
		else
		{
			f = true;
		}
		return f;
	}
	
	
	/**
	 * With no userid only a toast is shown. Otherwise message 2 hides the keyboard and opens the
	 * progress dialog, and then the request is sent. Its type is "1" or "2", taken from the limit
	 * in the same way as the returned content.
	 */
	private void requestValidateSendBroadcast()
	{
		if( !TextUtils.isEmpty(mLoginEntity.userid)) 
		{     
			mHandler.sendEmptyMessage(2);
			ValidateSendBroadcastRq mValidateSendBroadcastRq = new ValidateSendBroadcastRq();
			mValidateSendBroadcastRq.userid = mLoginEntity.userid;
			if(mDefaltBroadcast == 15){
				mValidateSendBroadcastRq.type = "1";
			}else{
				mValidateSendBroadcastRq.type = "2";
			}
			// The server receives the text after getSmileStr has converted the emoji code strings,
			// not the raw edit text.
			mValidateSendBroadcastRq.content = SwitcheSpan.getSmileStr(inputtext_edittext.getText().toString());
			mValidateSendBroadcastRq.roomid = mChatroomRsEntity.roomid;
			mValidateSendBroadcastRq.version = UpdataVersionLogic.mCurrentVersion;
			mValidateSendBroadcastRq.channelID = LocalInformation.getChannelId(this);
			// HttpMessage is given mHandler and 10039, so the reply comes back as the 10039 case
			// above.
			new HttpMessage(mHandler, 10039, mValidateSendBroadcastRq);
		}
		else
		{
			mMyDialog.getToast(this, getString(R.string.error_res_idexception));
		}
	}
}
