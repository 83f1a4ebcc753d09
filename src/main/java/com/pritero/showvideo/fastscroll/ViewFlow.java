/*
 * A carousel that holds a single child, the adapter view at mCurrent. setSelection clamps the
 * position, rebuilds the child reusing the old one and tells the indicator. A horizontal swipe
 * beyond the touch slop moves one step, and once startAutoFlowTimer runs it steps forward every
 * mTimeSpan. A touch stops the automatic step and releasing restarts its full wait.
 */
package com.pritero.showvideo.fastscroll;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Carousel: shows one adapter view at a time, moves to the neighbour on a horizontal swipe and,
 * once started, on its own every time span. The indicator is told of every switch.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mCurrent;
	/**
	 * Read by the indicator as the number of dots; 1 until set.
	 */
	private int mSideBuffer = 1;
	private FlowIndicator mIndicator;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private float mDownX;
	private boolean mDragging;
	private final int mTouchSlop;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAutoFlow && mAdapter != null) {
				// The runnable posts itself again, so it repeats until stopAutoFlowTimer or a
				// touch removes it; the step is clamped, so at the last adapter position it stays
				// there.
				setSelection(mCurrent + 1);
				mHandler.postDelayed(this, mTimeSpan);
			}
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// On a data change the current position is shown again, rebuilt from the new data.
			setSelection(mCurrent);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** number of real items (the adapter itself reports an endless count) */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mAutoFlowRunnable);
		mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unregistered so its changes no longer reach this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
			setSelection(0);
		}
	}

	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrent;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Clamped into the adapter's range: with 5 items, 7 becomes 4 and -1 becomes 0.
		mCurrent = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		View old = getSelectedView();
		removeAllViewsInLayout();
		// The old child is passed as convertView, so the adapter can reuse it.
		View child = mAdapter.getView(mCurrent, old, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, 0, lp, true);
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(child, mCurrent);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View child = getSelectedView();
		if (child != null) {
			// The child always gets exactly the carousel's own size.
			child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View child = getSelectedView();
		if (child != null) {
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			// A new touch cancels any pending automatic step, so the view does not switch under
			// the finger.
			mHandler.removeCallbacks(mAutoFlowRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger has moved beyond the touch slop, the gesture is taken from the
			// child.
			mDragging = Math.abs(ev.getX() - mDownX) > mTouchSlop;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resumeAutoFlow();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop) {
				// A leftward swipe moves forward: down at x 300 and up at x 200 gives dx -100, so
				// mCurrent + 1 when 100 is above the slop.
				setSelection(dx < 0 ? mCurrent + 1 : mCurrent - 1);
			}
			mDragging = false;
			resumeAutoFlow();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			resumeAutoFlow();
			return true;
		}
		// Always true, so the rest of the gesture keeps coming here.
		return true;
	}

	private void resumeAutoFlow() {
		if (mAutoFlow) {
			// The pending step is removed first, so the wait restarts at the full time span.
			mHandler.removeCallbacks(mAutoFlowRunnable);
			mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the automatic step while detached; mAutoFlow keeps its value.
		mHandler.removeCallbacks(mAutoFlowRunnable);
	}
}
