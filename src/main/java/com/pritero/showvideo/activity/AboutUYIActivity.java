/*
 * Shows a static about screen whose title comes from a string resource, with the top-left button
 * wired to this activity's onClick so it can close the screen.
 */
package com.pritero.showvideo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ym.R;

public class AboutUYIActivity extends MyAcitvity {
	private TextView titleTextView;
	private Button leftBtn;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.activity_about_uyitv);
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.system_setting_pritero_about));
		leftBtn = (Button)findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The base class sees the click first; here only the back button id is acted on.
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.leftBtn://返回键
			finish();
			break;
		}
	}
}
