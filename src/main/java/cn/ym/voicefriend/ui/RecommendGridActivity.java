/*
 * Shows recommended users in two tabs, using a ViewPager driven by RecommendPagerAdapter and a
 * TabPageIndicator, and opens the tab chosen from the user's sex. titles is a static field
 * reloaded from resources on each onCreate, and tabIconIds holds the two tab icons; both are
 * package-visible.
 */
package cn.ym.voicefriend.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.UserManager;

/**
 * 推荐页面。
 */
public class RecommendGridActivity extends FragmentActivity {

	static String[] titles;
	static final int[] tabIconIds = { R.drawable.tab_female,
			R.drawable.tab_male };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_tabs);
		titles = getResources().getStringArray(R.array.recommend_tag_array);
		RecommendPagerAdapter adapter = new RecommendPagerAdapter(this, getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.lifecycle_pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.lifecycle_ind);
		indicator.setViewPager(pager);

		int flag = UserManager.getInstance(this.getApplication()).getSex();
		// A sex value of 2 opens tab 0; any other value opens tab 1.
		if (flag == 2) {
			indicator.setCurrentItem(0);
		} else {
			indicator.setCurrentItem(1);
		}
	}
}
