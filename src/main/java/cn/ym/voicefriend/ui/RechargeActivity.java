/*
 * Hosts the recharge screen as a tabbed pager: onCreate inflates the layout, sets the title, and
 * binds a RechargePagerAdapter to a ViewPager whose pages are switched through a TabPageIndicator.
 * rechargeTitles holds two static, package-visible tab labels.
 */
package cn.ym.voicefriend.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.ym.voicefriend.R;

import com.viewpagerindicator.TabPageIndicator;

/**
 * 充值页面
 */
public class RechargeActivity extends FragmentActivity {

	/** title */
	static final String[] rechargeTitles = new String[] { "充值玫瑰", "充值抱抱" };

	private void showTitle() {
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.title_recharge);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge_fragment_layout);
		showTitle();
		RechargePagerAdapter adapter = new RechargePagerAdapter(this, getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.lifecycle_pager);
		pager.setAdapter(adapter);
		// The indicator is given the pager only after setAdapter, because it builds its tabs from
		// the pager's adapter.
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.lifecycle_ind);
		indicator.setViewPager(pager);
	}

	/**
	 * Finishes the activity and returns to the previous screen.
	 */
	public void onBack(View v) {
		finish();
	}
}
