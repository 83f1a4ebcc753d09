/*
 * Message reminder screen that, as written, only sets its title and a back button, because
 * centerInit adds no content. The back button hides the soft keyboard and then finishes the
 * activity.
 */
package com.pritero.showvideo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.util.SystemControllerUtil;

/**
 * 消息提醒
 * 
 */
public class MessageRemindActivity extends MyAcitvity {
	
	private TextView titleTextView;
	private Button leftBtn;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_messageremind);
		init();
	}
	
	
	public void init(){
		
		topInit();
		
		centerInit();
	}
	
	private void topInit() {
		titleTextView = (TextView)findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.system_setting_res_messageremind));

		leftBtn = (Button)findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}
	
	private void centerInit(){
	}
 

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:
			// Hides the soft keyboard, using leftBtn for the call, before the activity closes.
			SystemControllerUtil.getInstance(MessageRemindActivity.this).shutdownKeybroad(leftBtn);
			finish();
			break;

		default:
			break;
		}
		
	}
	
	

}
