/*
 * Shows store goods in a grid, fetched from the server ten at a time. onCreate builds the adapter
 * before initViews binds it to the grid, then loadGoods requests goods starting at offset.
 * onSuccess appends the returned items and advances offset by their count, while onError shows a
 * message in the empty view. Tapping the empty text, or a call to onLoadMore, requests again from
 * the current offset.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import cn.ym.voicefriend.R;
import cn.ym.voicefriend.adapter.GoodsAdapter;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;

public class  StoreActivity extends BaseActivity implements View.OnClickListener,
		ActivityCallback {
	private GridView gridView;
	private GoodsAdapter adapter;
	private FrameLayout emptyView;
	private ProgressBar progressBar;
	private TextView emptyText;
	// 当前商品列表的偏移量
	private int offset = 1;

	private Context context;

	private TextView loadMoreButton;

	
	private void initViews() {
		gridView = (GridView) findViewById(R.id.gridView);
		emptyView = (FrameLayout) findViewById(R.id.empty_layout);
		progressBar = (ProgressBar) emptyView
				.findViewById(R.id.progress_bar);
		// The progress bar starts visible, so the empty view shows loading until the first
		// response hides it.
		progressBar.setVisibility(View.VISIBLE);
		emptyText = (TextView) emptyView
				.findViewById(R.id.empty_text);
		loadMoreButton = (TextView) findViewById(R.id.text_btn_left);
		loadMoreButton.setOnClickListener(new StoreLoadMoreListener(this));
		emptyText.setOnClickListener(this);
		gridView.setEmptyView(emptyView);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void showTitle() {
		TextView titleText = (TextView) findViewById(R.id.text_title2);
		titleText.setVisibility(View.VISIBLE);
		TextView titleText2 = (TextView) findViewById(R.id.text_title);
		titleText2.setVisibility(View.GONE);
		titleText.setText(R.string.store_btn);
	}

	@Override
	public void onError(int type, int res) {

		emptyText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// A res of 100 is shown as no network, and any other failure as data not found.
		if (res == 100) {
			emptyText.setText(R.string.no_network);
		} else {
			emptyText.setText(R.string.data_not_found);
		}
	}

	@Override
	public void onSuccess(int type, Object responObj) {

		HashMap hashMap = (HashMap) responObj;

		// item_count must be an Integer in the response map.
		int count = (Integer)hashMap.get("item_count");
		
		// A response with no items leaves offset unchanged, so the next request asks from the same
		// position.
		if (count < 1) {
			emptyText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			return;
		}
		// Offset counts items, not pages. Starting at 1, a first response of 10 items moves it to
		// 11, and the next call asks from item 11.
		offset += count;
		adapter.addItems((ArrayList)hashMap.get("inner_list"));
		emptyText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	public void loadGoods() {

		// The page size is fixed at 10.
		ApiClient.getGoods(context, this, offset, 10);
	}

	public GoodsAdapter createAdapter() {
		adapter = new GoodsAdapter(context, sharedImageLoader, null,
				R.layout.app_goods_list, new String[] { 
				"goods_url", "goods_name", "goods_price", "goods_id" }, new int[] { 
						R.id.goods_img, R.id.goods_title, R.id.goods_price, R.id.goods_id });
		return adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.activity_store);
		// createAdapter must run before initViews, because initViews hands the adapter to the
		// grid.
		createAdapter();
		initViews();
		loadGoods();
	}

	public void onBack(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		loadGoods();
	}

	public void onLoadMore(View v) {
		loadGoods();
	}
}
