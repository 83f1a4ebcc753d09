/*
 * Shows one of three level tables (wealth, talent or experience), chosen by the "type" extra of
 * the launching intent. onCreate reads the type into mType before init, because centerInit
 * branches on it. That branch sets the title, the four column headers and their background colour,
 * and picks which static level array from SaveBaseInfoToDB feeds the UserLevelAdapter. The only
 * interaction is the back button, which finishes the activity.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.adapter.UserLevelAdapter;
import com.pritero.showvideo.function.logic.SaveBaseInfoToDB;

// 用户等级列表
public class UserLevelActivity extends MyAcitvity {
	private ListView mListView = null;// 列表
	private UserLevelAdapter userLevelAdapter = null;// 适配器
	private LinearLayout loading_layout;
	private RelativeLayout nodata_layout;// 无数据界面
	private TextView nodata_textview;
	private Button leftBtn;// 标题左边的按钮
	private TextView titleTextView;// 标题
	/**
	 * Defaults to "0" and is replaced only by a non-empty "type" extra, so a missing or empty
	 * extra shows the wealth table.
	 */
	private String mType = "0";// 0表示财富等级，1表示才艺等级，2表示经验等级

	private TextView userlevel01_textview;
	private TextView userlevel02_textview;
	private TextView userlevel03_textview;
	private TextView userlevel04_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlevel);
		// Must run before init, since centerInit reads mType to pick the headers and the data
		// source.
		getLevelType(getIntent());
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only mType is updated here; the views already built by centerInit keep the type they
		// were set up with.
		getLevelType(intent);
	}

	// 从intent中获取等级类型
	private void getLevelType(Intent intent) {
		Bundle extra = intent.getExtras();
		// Missing extras or an empty string keep the current mType, so a later intent without a
		// type does not reset it to "0".
		if (extra != null) {
			String type = extra.getString("type");
			if (TextUtils.isEmpty(type) == false) {
				mType = type;
			}
		}
	}

	public void init() {
		topInit();
		centerInit();
	}

	private void topInit() {
		titleTextView = ((TextView) findViewById(R.id.topTitle));
		// Placeholder title that centerInit overwrites for each known type; topInit has to run
		// first so titleTextView is set before centerInit uses it.
		titleTextView.setText(getString(R.string.userinfo_res_userwealthlever));

		// 设置标题左边的按钮
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}

	private void centerInit() {
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		nodata_textview = (TextView) findViewById(R.id.nodata_textview);
		userlevel01_textview = (TextView) findViewById(R.id.userlevel01_textview);
		userlevel02_textview = (TextView) findViewById(R.id.userlevel02_textview);
		userlevel03_textview = (TextView) findViewById(R.id.userlevel03_textview);
		userlevel04_textview = (TextView) findViewById(R.id.userlevel04_textview);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		// Shown while the adapter is built and hidden again at the end of this method, because the
		// rows come from in-memory arrays and nothing is awaited.
		loading_layout.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.listView);

		// Example: type "1" skips this branch and takes the next one, which colours all four
		// headers with the talent background and binds SaveBaseInfoToDB.mTalentLevels; in each
		// branch mType is also handed to the adapter.
		if ("0".equals(mType)) {
			titleTextView.setText(getString(R.string.userinfo_res_userwealthlever));

			userlevel01_textview.setBackgroundResource(R.color.userinfo_userwealth_list_bg);
			userlevel01_textview.setText(getString(R.string.userinfo_res_userwealthlever));
			userlevel02_textview.setBackgroundResource(R.color.userinfo_userwealth_list_bg);
			userlevel02_textview.setText(getString(R.string.userinfo_res_totalgold));
			userlevel03_textview.setBackgroundResource(R.color.userinfo_userwealth_list_bg);
			userlevel03_textview.setText(getString(R.string.userinfo_res_newprivileges));
			userlevel04_textview.setBackgroundResource(R.color.userinfo_userwealth_list_bg);
			userlevel04_textview.setText(getString(R.string.userinfo_res_levelchatban));

			userLevelAdapter = new UserLevelAdapter(UserLevelActivity.this, SaveBaseInfoToDB.mUserLevels, mType);
		} else if ("1".equals(mType)) {
			titleTextView.setText(getString(R.string.userinfo_res_usertalentlevel));

			userlevel01_textview.setBackgroundResource(R.color.userinfo_talentlever_finish_bg);
			userlevel01_textview.setText(getString(R.string.userinfo_res_usertalentlevel));
			userlevel02_textview.setBackgroundResource(R.color.userinfo_talentlever_finish_bg);
			userlevel02_textview.setText(getString(R.string.userinfo_res_totaljifen));
			userlevel03_textview.setBackgroundResource(R.color.userinfo_talentlever_finish_bg);
			userlevel03_textview.setText(getString(R.string.userinfo_res_newprivileges));
			userlevel04_textview.setBackgroundResource(R.color.userinfo_talentlever_finish_bg);
			userlevel04_textview.setText(getString(R.string.userinfo_res_integraldiscount));

			userLevelAdapter = new UserLevelAdapter(UserLevelActivity.this, SaveBaseInfoToDB.mTalentLevels, mType);

		} else if ("2".equals(mType)) {
			titleTextView.setText(getString(R.string.userinfo_res_experience1));

			userlevel01_textview.setBackgroundResource(R.color.uyi_balloon1_bg);
			userlevel01_textview.setText(getString(R.string.userinfo_res_experiencelevel));
			userlevel02_textview.setBackgroundResource(R.color.uyi_balloon1_bg);
			userlevel02_textview.setText(getString(R.string.userinfo_res_accumulate_popularlove));
			userlevel03_textview.setBackgroundResource(R.color.uyi_balloon1_bg);
			userlevel03_textview.setText(getString(R.string.userinfo_res_popularlove_growuptime));
			userlevel04_textview.setBackgroundResource(R.color.uyi_balloon1_bg);
			userlevel04_textview.setText(getString(R.string.userinfo_res_popularlove_savemax));

			userLevelAdapter = new UserLevelAdapter(UserLevelActivity.this, SaveBaseInfoToDB.mExperienceLevelArrays, mType);
		}

		// 设置adapter
		mListView.setAdapter(userLevelAdapter);
		mListView.setCacheColorHint(Color.WHITE);
		loading_layout.setVisibility(View.GONE);

		// Removes the list's default line between rows.
		mListView.setDivider(null);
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
