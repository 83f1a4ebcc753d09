/*
 * Stand-in for the app author's own widget library cn.ben.customlistview (not published anywhere),
 * replacing its PinnedHeaderListView: a ListView that draws a pinned header view over its top once
 * the first row has scrolled away, and
 * calls IXListViewListener.onRefresh on a drag down at the top and onLoadMore on a drag up at the
 * end or a tap on its "load more" footer (shown while pull-load is enabled).
 */
package cn.ben.customlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class PinnedHeaderListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int THRESHOLD = 60;
	private View pinnedHeader;
	private IXListViewListener listener;
	private TextView footer;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime = "";
	private float downY;

	public PinnedHeaderListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		pinnedHeader = view;
		requestLayout();
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && footer == null) {
			footer = new TextView(getContext());
			footer.setGravity(Gravity.CENTER);
			footer.setPadding(0, 20, 0, 20);
			footer.setText("查看更多");
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			addFooterView(footer, null, false);
		} else if (!enable && footer != null) {
			removeFooterView(footer);
			footer = null;
		}
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loading = false;
		if (footer != null) {
			footer.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	private void loadMore() {
		if (!loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float dy = ev.getY() - downY;
			if (dy > THRESHOLD && getFirstVisiblePosition() == 0 && !refreshing) {
				refreshing = true;
				listener.onRefresh();
			} else if (dy < -THRESHOLD && footer != null && getLastVisiblePosition() >= getCount() - 1) {
				loadMore();
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeader != null) {
			pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeader != null && getFirstVisiblePosition() > 0) {
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}
}
