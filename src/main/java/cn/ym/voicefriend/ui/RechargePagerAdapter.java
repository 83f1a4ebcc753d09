/*
 * Gives the recharge pager one amount fragment per title in RechargeActivity's static title array,
 * each created with its own recharge type.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * RechargeActivity 的两页：充值玫瑰（类型 1）和充值抱抱（类型 2）。
 */
public class RechargePagerAdapter extends FragmentPagerAdapter {

	public RechargePagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Types start at 1: position 0 makes type 1 and position 1 makes type 2.
		return RechargeAmountFragment.newInstance(position + 1);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return RechargeActivity.rechargeTitles[position];
	}

	@Override
	public int getCount() {
		return RechargeActivity.rechargeTitles.length;
	}
}
