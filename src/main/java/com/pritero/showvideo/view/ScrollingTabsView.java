/*
 * A horizontal strip of tabs built from a TabsAdapter, one tab per page of a ViewPager; tapping a
 * tab turns the pager to that page, and page changes mark the matching tab as selected. setAdapter
 * and setViewPager may be called in either order, because the tabs are built only once both are
 * set and the pager has an adapter.
 */
package com.pritero.showvideo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pritero.showvideo.adapter.TabsAdapter;

/**
 * 礼物页的标签栏: one tab a page of the ViewPager; a tab tap turns to its page, and the tab of the
 * current page is shown selected.
 */
public class ScrollingTabsView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private LinearLayout mContainer;
	private TabsAdapter mAdapter;
	private ViewPager mPager;

	public ScrollingTabsView(Context context) {
		this(context, null);
	}

	public ScrollingTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer);
	}

	public void setAdapter(TabsAdapter adapter) {
		mAdapter = adapter;
		initTabs();
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Setting this view as the pager's listener replaces any listener set earlier.
		mPager.setOnPageChangeListener(this);
		initTabs();
	}

	private void initTabs() {
		if (mAdapter == null || mPager == null || mPager.getAdapter() == null)
			return;
		// Old tabs are removed so that a second call rebuilds the strip rather than appending to
		// it.
		mContainer.removeAllViews();
		for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
			// Copied to a final local so that each click listener keeps its own page index.
			final int position = i;
			View tab = mAdapter.getView(i);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mContainer.addView(tab);
		}
		selectTab(mPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
