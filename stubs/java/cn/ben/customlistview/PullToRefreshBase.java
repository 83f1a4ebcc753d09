/*
 * Stand-in for the app author's own widget library cn.ben.customlistview (not published anywhere),
 * replacing its PullToRefreshBase: a vertical layout holding a label and a refreshable view. A drag
 * down while the view is at its top, or up while it is at its end, past a threshold, calls the
 * OnRefreshListener; hasPullFromTop() tells which end it was.
 */
package cn.ben.customlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int THRESHOLD = 60;
	private final TextView label;
	protected final T refreshableView;
	private OnRefreshListener listener;
	private boolean pullFromTop = true;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(GONE);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isAtTop();

	protected abstract boolean isAtBottom();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		listener = l;
	}

	public void setPullLabel(String text) {
		label.setText(text);
	}

	public boolean hasPullFromTop() {
		return pullFromTop;
	}

	public void onRefreshComplete() {
		refreshing = false;
		label.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			return (dy > THRESHOLD && isAtTop()) || (dy < -THRESHOLD && isAtBottom());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE) {
			label.setVisibility(VISIBLE);
			return true;
		}
		if (action == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			if (!refreshing && Math.abs(dy) > THRESHOLD && listener != null) {
				pullFromTop = dy > 0;
				refreshing = true;
				listener.onRefresh();
			} else {
				label.setVisibility(GONE);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
