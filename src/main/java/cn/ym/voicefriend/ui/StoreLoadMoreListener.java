/*
 * Hands each click to StoreActivity.loadGoods; which page comes next is tracked there.
 */
package cn.ym.voicefriend.ui;

import android.view.View;

/**
 * 商城标题栏的“更多”：加载下一页商品。
 */
class StoreLoadMoreListener implements View.OnClickListener {
	private final StoreActivity activity;

	StoreLoadMoreListener(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadGoods();
	}
}
