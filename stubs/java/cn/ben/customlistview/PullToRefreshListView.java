/*
 * Stand-in for the app author's own widget library cn.ben.customlistview (not published anywhere),
 * replacing its PullToRefreshListView: PullToRefreshBase around a ListView.
 */
package cn.ben.customlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isAtTop() {
		ListView l = refreshableView;
		return l.getChildCount() == 0
				|| (l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop());
	}

	@Override
	protected boolean isAtBottom() {
		ListView l = refreshableView;
		return l.getChildCount() == 0 || l.getLastVisiblePosition() >= l.getCount() - 1;
	}
}
