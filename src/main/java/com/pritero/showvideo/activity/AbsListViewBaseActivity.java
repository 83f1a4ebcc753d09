/*
 * Base for list screens that pause image loading while the list scrolls or flings. The two flags
 * survive recreation through the saved-instance bundle, and onResume attaches a
 * PauseOnScrollListener built from them and the inherited imageLoader, so a subclass must assign
 * gridView before onResume runs.
 */
package com.pritero.showvideo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class AbsListViewBaseActivity extends MyMainAcitvity {

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	protected ListView gridView;

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// The defaults match the field initialisers: scrolling keeps loading images, while
		// flinging pauses it.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
	}

	protected View createFooterView() {
		View footerView = getLayoutInflater().inflate(R.layout.kryptanium_adapterview_footer, null);
		return footerView;
	}

	private void applyScrollListener() {
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}
}
