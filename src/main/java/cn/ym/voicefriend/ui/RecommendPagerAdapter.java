/*
 * Feeds the recommendation pager: every page is a RecommendFragment, while titles and icons come
 * from RecommendGridActivity's static arrays, read at the same index.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

/** The recommendation tabs: female users (sex 1) first, then male users (sex 2). */
public class RecommendPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	public RecommendPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions are zero-based but the fragment's argument starts at 1, so page 0 gets 1 and
		// page 1 gets 2.
		return RecommendFragment.newInstance(position + 1);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return RecommendGridActivity.titles[position];
	}

	@Override
	public int getIconResId(int index) {
		return RecommendGridActivity.tabIconIds[index];
	}

	@Override
	public int getCount() {
		// The page count is the length of titles, so tabIconIds needs at least as many entries.
		return RecommendGridActivity.titles.length;
	}
}
