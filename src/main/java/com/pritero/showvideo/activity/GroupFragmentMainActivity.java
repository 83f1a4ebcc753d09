/*
 * The main screen: a bottom bar of five tab buttons, each showing one fragment in a single
 * container. showTab keeps every created fragment under its tag and only detaches and attaches
 * them, so each keeps its state. The static mCallback lets other code show or hide the message
 * badge from any thread while this screen exists, and a silent version check runs once at
 * creation.
 */
package com.pritero.showvideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import cn.ym.R;

import com.pritero.showvideo.callback.UyiCommonCallback;
import com.pritero.showvideo.fragment.HallFragment;
import com.pritero.showvideo.fragment.LiveRoomFragment;
import com.pritero.showvideo.fragment.MessageFragment;
import com.pritero.showvideo.fragment.RankingFragment;
import com.pritero.showvideo.fragment.SettingFragment;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;

/**
 * 主界面: five bottom tabs, each a fragment that hosts one tab activity
 * (0 live rooms, 1 ranking, 2 messages, 3 me, 4 settings), and the unread badge on the
 * message tab.
 */
public class GroupFragmentMainActivity extends FragmentActivity implements View.OnClickListener {

	/** shows (true) or hides (false) the unread badge of the message tab; any thread */
	public static UyiCommonCallback mCallback;

	/** the tab on screen */
	private static int mCurrentPage = 0;

	/**
	 * TAB_IDS and TAGS are parallel: index i is both the button and the fragment tag of page i.
	 */
	private static final int[] TAB_IDS = { R.id.main_tab_liveroom, R.id.main_tab_ranking,
			R.id.main_tab_message, R.id.main_tab_me, R.id.main_tab_setting };

	private static final String[] TAGS = { "liveroom", "ranking", "message", "me", "setting" };

	private View mMessageBadge;

	public static void setCurrentPage(int page) {
		mCurrentPage = page;
	}

	public static int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_fragment_main);
		MyApplication.getInstance().setActivity(this);
		mMessageBadge = findViewById(R.id.main_tab_message_badge);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		mCallback = new UyiCommonCallback() {
			@Override
			public void commonCallback(final boolean sucess, String reason, String json) {
				// The callback may arrive on any thread, so the view change is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMessageBadge.setVisibility(sucess ? View.VISIBLE : View.GONE);
					}
				});
			}
		};
		// A fresh start opens tab 0; after recreation it opens mCurrentPage, which changes only
		// through setCurrentPage, and the restored fragments are found by tag.
		showTab(savedInstanceState == null ? 0 : mCurrentPage);
		// 静默检查新版本 (sets the "new version" mark shown in the settings tab)
		new UpdataVersionLogic().updataVersionLogic(this, false);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showTab(i);
			}
		}
	}

	/** detaches the tab on screen and attaches tab {@code page}, so its activity resumes again */
	private void showTab(int page) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			Fragment f = fm.findFragmentByTag(TAGS[i]);
			// Every other attached tab is detached, so one fragment at a time is in the container.
			if (i != page && f != null && !f.isDetached()) {
				ft.detach(f);
			}
		}
		Fragment f = fm.findFragmentByTag(TAGS[page]);
		// A tab is added the first time it is shown and attached afterwards.
		if (f == null) {
			ft.add(R.id.main_fragment_container, newTab(page), TAGS[page]);
		} else {
			ft.attach(f);
		}
		// commit is applied later on the main thread, not during this call.
		ft.commit();
		for (int i = 0; i < TAB_IDS.length; i++) {
			// The selected state marks the button of the shown page only.
			findViewById(TAB_IDS[i]).setSelected(i == page);
		}
	}

	private Fragment newTab(int page) {
		switch (page) {
		case 1:
			return new RankingFragment();
		case 2:
			return new MessageFragment();
		case 3:
			return new HallFragment();
		case 4:
			return new SettingFragment();
		default:
			return new LiveRoomFragment();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared so later callers no longer reach a destroyed screen; callers must check it for
		// null.
		mCallback = null;
		super.onDestroy();
	}
}
