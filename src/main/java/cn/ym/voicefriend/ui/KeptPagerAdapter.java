/*
 * Builds each page as a fresh list of nicknames and fills it from the server: page 0 asks for fans
 * and every other page for idols. A page created again after destroyItem sends its request again.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;

/**
 * KeptActivity 的两页：粉丝（收藏我的人）和偶像（我收藏的人），各是一列昵称。
 */
class KeptPagerAdapter extends PagerAdapter implements IconPagerAdapter {
	private final Context context;
	private final String[] titles;
	/**
	 * Read by page index, so this array needs at least as many entries as titles.
	 */
	private final int[] icons;

	KeptPagerAdapter(Context context, String[] titles, int[] icons) {
		this.context = context;
		this.titles = titles;
		this.icons = icons;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ListView listView = new ListView(context);
		final ArrayAdapter<String> names = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1);
		listView.setAdapter(names);
		ActivityCallback callback = new ActivityCallback() {
			public void onSuccess(int type, Object result) {
				ArrayList list = (ArrayList) ((HashMap) result).get("inner_list");
				// A reply without inner_list leaves the page empty.
				if (list == null) return;
				for (Object item : list) {
					names.add(String.valueOf(((HashMap) item).get("nickname")));
				}
			}

			// Errors are dropped, and the page stays empty.
			public void onError(int type, int code) {
			}
		};
		// Only the first page of 50 is requested, so a longer list shows just its first 50 names.
		if (position == 0) ApiClient.getFans(context, callback, 1, 50);
		else ApiClient.getIdols(context, callback, 1, 50);
		container.addView(listView);
		return listView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The list view itself is the page key that instantiateItem returns.
		return view == object;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getIconResId(int index) {
		return icons[index];
	}
}
