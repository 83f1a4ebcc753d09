/*
 * Shows the user's recharge history in a pull-to-refresh list loaded ten records at a time.
 * firstLoad decides whether the next ApiClient.getRechargeList call starts at record 1 and
 * replaces the adapter contents, or starts after itemCount and appends to them. Resumes, pulls and
 * taps on the empty-view text trigger loads, and onSuccess or onError update the pull label, the
 * progress bar and the empty-view text. createAdapter must run before initViews, which attaches
 * the adapter to the list.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ben.customlistview.PullToRefreshBase.OnRefreshListener;
import cn.ben.customlistview.PullToRefreshListView;
import cn.ben.utils.BUtils;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.adapter.RechargeListAdapter;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 充值记录
 */
public class RechargeListActivity extends BaseActivity implements
		View.OnClickListener, OnRefreshListener, ActivityCallback {

	/**
	 * Running total of records received; the next page starts at itemCount + 1.
	 */
	private int itemCount;
	private PullToRefreshListView pullListView;
	private ListView refreshableListView;

	/**
	 * True means the next response replaces the list rather than appending to it.
	 */
	boolean firstLoad = true;

	private Context context;
	private FrameLayout emptyView;
	private TextView footerText;
	private ProgressBar progressBar;

	private RechargeListAdapter adapter;

	private void initViews() {

		pullListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		refreshableListView = (ListView) pullListView.getRefreshableView();
		pullListView.setOnRefreshListener(this);

		emptyView = (FrameLayout) findViewById(R.id.live_info_empty_container);
		progressBar = (ProgressBar) emptyView.findViewById(R.id.empty_loading);
		// 0 is View.VISIBLE: the spinner shows in the empty view until a response arrives.
		progressBar.setVisibility(0);

		footerText = (TextView) emptyView.findViewById(R.id.empty_txt);
		// Tapping the empty-view text retries the load.
		footerText.setOnClickListener(this);

		refreshableListView.setEmptyView(emptyView);
		refreshableListView.setAdapter(this.adapter);
	}

	@Override
	protected void showTitle() {
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.title_recharge_record);
	}

	@Override
	public void onError(int type, int error_code) {

		// 8 is View.GONE: the text is shown with an error message and the spinner is hidden.
		this.footerText.setVisibility(0);
		progressBar.setVisibility(8);

		switch (error_code) {
		// Code 100 shows a network error hint and any other code a generic load-failed hint; both
		// end the refresh animation.
		case 100:
			this.footerText.setText(R.string.unknown_network_error_hint);
			pullListView.onRefreshComplete();
			break;
		default:
			this.footerText.setText(R.string.empty_unload_view_hint);
			pullListView.onRefreshComplete();
		}

	}

	@Override
	public void onSuccess(int type, Object data) {
		HashMap map = (HashMap) data;
		int item_count = ((Integer) map.get("item_count")).intValue();
		// An empty page leaves the list data, itemCount and firstLoad untouched, and shows the
		// empty-view text.
		if (item_count < 1) {
			pullListView.setPullLabel("没有更多了");
			pullListView.onRefreshComplete();
			this.footerText.setVisibility(0);
			progressBar.setVisibility(8);
		} else {
			ArrayList list = (ArrayList) map.get("inner_list");

			// Example: a first response of 10 sets itemCount to 10, the next request starts at 11,
			// and a further 10 appended bring itemCount to 20.
			if (firstLoad) {
				firstLoad = false;
				this.itemCount = item_count;
				this.adapter.clearData();
				this.adapter.setData(list);
			} else {
				this.itemCount += item_count;
				this.adapter.addData(list);
			}

			pullListView.onRefreshComplete();
			// The pull label records when the last successful load happened.
			pullListView.setPullLabel("上次刷新时间:"
					+ BUtils.getSimpleDateFormat().format(new Date()));
			this.footerText.setVisibility(8);
			progressBar.setVisibility(8);
		}
	}

	public void loadData() {
		if (this.firstLoad) {
			ApiClient.getRechargeList(context, this, 1, 10);
		} else {
			ApiClient.getRechargeList(context, this, this.itemCount + 1, 10);
		}
	}

	public RechargeListAdapter createAdapter() {
		this.adapter = new RechargeListAdapter(this.context, sharedImageLoader, null,
				R.layout.list_item_recharge, new String[] { "recharge_time",
						"recharge_type", "recharge_card_number",
						"recharge_money", "recharge_state",
						"recharge_buy_type" }, new int[] { R.id.recharge_time,
						R.id.recharge_type, R.id.recharge_card_number,
						R.id.recharge_money, R.id.recharge_state,
						R.id.recharge_buy_type });

		return this.adapter;
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		// A retry sets firstLoad to false, so the request continues after itemCount and appends
		// instead of resetting.
		case R.id.empty_txt: {
			progressBar.setVisibility(0);
			footerText.setVisibility(8);
			firstLoad = false;
			loadData();
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_list_activity);
		this.context = this;
		createAdapter();
		initViews();
	}

	@Override
	public void onRefresh() {
		// A pull from the top reloads from record 1; a pull from the bottom loads the next page.
		this.firstLoad = pullListView.hasPullFromTop();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a successful first load firstLoad is false, so each resume requests the page after
		// itemCount and appends it.
		loadData();
	}
}
