/*
 * Shows a swipeable gallery of album images whose URLs arrive in the "useralbumrqUrls" extra,
 * opening at the "position" extra. topInit must run before centerInit, which replaces the title
 * according to "isPersonalInfo". centerInit then builds the ViewPager with UseralbumrqAdapter and
 * the inherited image loader and options.
 */
package com.pritero.showvideo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.adapter.UseralbumrqAdapter;

import java.util.ArrayList;

public class UseralbumrqActivity extends MyAcitvity{
	ViewPager viewpager;
	private Button leftBtn;// 标题左边的按钮
	private TextView titleTextView;// 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useralbumrq);
		init();
	}

	private void init() {
		topInit();
		centerInit();
	}
	
	private void centerInit() {
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			ArrayList<String> useralbumrqUrls = extras.getStringArrayList("useralbumrqUrls");
			// Defaults to the first page when absent; e.g. position 3 opens the fourth image.
			int position = extras.getInt("position", 0);
			boolean isPersonalInfo = extras.getBoolean("isPersonalInfo", false);
			if (isPersonalInfo) {
				titleTextView.setText(getString(R.string.userinfo_res_myphoto));
			} else {
				titleTextView.setText(getString(R.string.userinfo_res_friendalbumrq));
			}
			// Without a URL list the pager gets no adapter and only the title changes.
			if (null != useralbumrqUrls) {
				viewpager = (ViewPager) findViewById(R.id.viewpager);
				viewpager.setAdapter(new UseralbumrqAdapter(this, useralbumrqUrls, mImageLoader, mOptions));
				viewpager.setCurrentItem(position);
			}
		}
	}

	private void topInit() {
		titleTextView = ((TextView) findViewById(R.id.topTitle));
		// Kept only when the intent has no extras; otherwise centerInit overwrites it.
		titleTextView.setText(getString(R.string.chatroom_res__recharge));
		// 设置标题左边的按钮
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:// 点击左上角的按钮结束当前的activity
			finish();
			break;
		}
	}
}
