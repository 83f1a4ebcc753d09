/*
 * Frame layout that gives its AdapterView child pull-to-refresh: a header view sits just above the
 * top edge, and every child is shifted down together as the user drags. dispatchTouchEvent feeds a
 * GestureDetector whose onScroll moves the children by a damped drag distance and switches between
 * the moving and over states. Lifting the finger either springs the children back or starts a
 * refresh. Child positions come from the Lrtb box stored as each child's tag in onLayout plus the
 * shared offset moveDis. Once a refresh starts, the listener must call refreshFinish to release
 * the header, which also updates the last-update text.
 */
package com.pritero.showvideo.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ym.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的view。把需要刷新的AdapterView加入此View,如果正确加入,则自动获得刷新的功能
 */
public class PullRefreshView extends FrameLayout implements GestureDetector.OnGestureListener {
	/**
	 * Base left, right, top and bottom of a child as laid out with no drag offset; moveView adds
	 * the offset to t and b.
	 */
	class Lrtb {
		int l, r, t, b;

		Lrtb(int _l, int _r, int _t, int _b) {
			l = _l;
			r = _r;
			t = _t;
			b = _b;
		}
	};

	@SuppressWarnings("unused")
	private static final String TAG = "PullRefreshView";
	private View mFreshView;
	private ImageView mRefreshViewImage;
	private TextView mRefreshText;
	private TextView mRefreshTime;
	private ProgressBar mRefreshViewProgress;
	private AdapterView<?> mAdapterView;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	private GestureDetector mGestureDetector;
	/**
	 * Static, so every instance shares the texts loaded by the most recently constructed one.
	 */
	private static String sStringDrag;
	private static String sStringRelease;
	private static String sStringLoading;
	private static String sStringUpdate;
	private long mLastUpdateTime = 0;

	public interface OnPullRefreshViewListener {
		public void onRefresh();
	}

	/**
	 * Current vertical offset of all children in pixels; onLayout applies it, so a relayout keeps
	 * the dragged position.
	 */
	private int moveDis;
	private OnPullRefreshViewListener mListener;

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStringInfo();
		mGestureDetector = new GestureDetector(getContext(), this);

		addFreshView();
		initAnimation();
		// Must follow addFreshView and setStringInfo, since the init state writes to the header's
		// views and uses the loaded texts.
		setState(state_init);
	}

	public void destroy() {
		/* 内存清理 */
		mAdapterView = null;
		mFlipAnimation = null;
		mFreshView = null;
		mGestureDetector = null;
		mListener = null;
	}

	private void setStringInfo() {
		sStringDrag = getContext().getString(R.string.kryptanium_pull_refresh_pullrefresh);
		sStringRelease = getContext().getString(R.string.kryptanium_pull_refresh_loosenfresh);
		sStringLoading = getContext().getString(R.string.kryptanium_pull_refresh_loading);
		sStringUpdate = getContext().getString(R.string.kryptanium_pull_refresh_updateat);
	}

	/**
	 * 最上面的提示刷新的View
	 */
	private int mFreshViewH;

	private void addFreshView() {
		// Inflated without a parent and added as a child; onLayout later recognizes it by
		// reference and places it above the top edge.
		View mOverView = inflate(getContext(), R.layout.kryptanium_pull_refreshview_head, null);
		mFreshView = mOverView;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mOverView, params);

		mRefreshViewImage = (ImageView) mOverView.findViewById(R.id.kryptanium_pull_refreshview_image);
		mRefreshViewProgress = (ProgressBar) mOverView.findViewById(R.id.kryptanium_pull_refreshview_progress);
		mRefreshText = (TextView) mOverView.findViewById(R.id.kryptanium_pull_refreshview_text);
		mRefreshTime = (TextView) mOverView.findViewById(R.id.kryptanium_pull_refreshview_time);
	}

	/**
	 * Raw X of the down event last seen by onScroll; a different value means a new gesture, so the
	 * drag direction is decided again.
	 */
	private float downX;

	private float downY;

	/**
	 * Raw Y at finger-down; the drag distance is always measured from here, not from the previous
	 * scroll event.
	 */
	private int startY;

	/* 滑动的方向 */
	private final static byte orientation_horizontal = 1;
	private final static byte orientation_vertical = 2;
	private byte orientation;

	boolean isMoveing = false;
	int isDestroyClick = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_DOWN is handled before the gesture detector sees it, so startY is set before any
		// onScroll of this gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			isMoveing = true;
			isDestroyClick = 0;
			startY = (int) ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			isMoveing = false;
			// On release, a pull past the threshold starts a refresh and a shorter one springs
			// back; in the refreshing or init state nothing changes.
			if (state == state_over) {
				startRefresh();
			} else if (state == state_moving) {
				releaseView();
			}
		}
		boolean rt = mGestureDetector.onTouchEvent(ev);
		if (rt) {
			// When onScroll consumed the move, children receive a cancel instead, so the list
			// neither scrolls nor registers a click during the pull.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			rt = super.dispatchTouchEvent(ev);
		} else {
			rt = super.dispatchTouchEvent(ev);
		}
		return rt;
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distancex, float distancey) {
		// No dragging while a refresh is running.
		if (state == 4) {
			return false;
		}
		/* 判断出横向或纵向拖动 */

		if (Math.abs(event1.getRawX() - downX) > 0.0000001) {
			// The direction is fixed from the first scroll of each gesture: for example, 10 px
			// sideways and 30 px down gives vertical.
			downX = event1.getRawX();
			float disx = event2.getRawX() - event1.getRawX();
			float disy = event2.getRawY() - event1.getRawY();
			if (Math.abs(disy) >= Math.abs(disx)) {
				orientation = orientation_vertical;
			} else {
				orientation = orientation_horizontal;
			}
		}
		if (orientation == orientation_horizontal) {
			return false;
		}

		// Pulling applies when the list is missing or empty, or when it shows its first item fully
		// at the top and either it is already shifted down or the finger is moving down; distancey
		// is previous minus current Y, so a positive value means moving up.
		if (mAdapterView == null || mAdapterView.getChildAt(0) == null
				|| (mAdapterView.getFirstVisiblePosition() == 0 && mAdapterView.getChildAt(0).getTop() >= 0
						&& (mAdapterView.getTop() > 0 || !(distancey > 0)))) {
			// Drag is damped by 2.2: a 220 px pull moves the children 100 px, so with a 100 px
			// header its top passes 0, and the state switches to over, only beyond that.
			int dis = (int) ((event2.getRawY() - startY) / 2.2);
			moveView(dis);
			if (mFreshView != null && mFreshView.getTop() > 0) {
				setState(state_over);
			} else {
				setState(state_moving);
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The header is placed its own height above the top and every other child at the top, all
		// shifted by moveDis; the last AdapterView child found becomes the one checked in
		// onScroll.
		int len = getChildCount();
		for (int i = 0; i < len; i++) {
			View view = getChildAt(i);
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			int _top = 0;
			if (mFreshView != null && mFreshView == view) {
				mFreshViewH = height;
				_top -= height;
			} else if (view instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) view;
			}
			view.layout(0, moveDis + _top, width, moveDis + _top
					+ height);
			// The tag stores the unshifted box, so moveView can move children without waiting for
			// a new layout.
			view.setTag(new Lrtb(0, width, _top, _top + height));
		}
	}

    /**
     *
     * 设置下拉刷新View的状态 <br>
     * 此方法仅被内部调用
     */

	private int state = state_nosetting;
	private static final int state_nosetting = 0;
	private static final int state_over = 1;
	private static final int state_moving = 2;
	private static final int state_init = 3;
	private static final int state_refreshing = 4;

	/**
	 * The arrow animation starts only when crossing between moving and over, so repeated onScroll
	 * calls in one state do not restart it; state takes the new value last, so the checks see the
	 * previous one.
	 */
	private void setState(final int s) {
		switch (s) {
		case state_nosetting:
			break;
		case state_over:
			if (state == state_moving) {
				mRefreshViewImage.setVisibility(View.VISIBLE);
				mRefreshViewProgress.setVisibility(View.INVISIBLE);
				mRefreshViewImage.clearAnimation();
				mRefreshViewImage.startAnimation(mFlipAnimation);
				setRefreshText(sStringRelease);
			}
			break;
		case state_moving:
			if (state == state_over) {
				mRefreshViewImage.setVisibility(View.VISIBLE);
				mRefreshViewProgress.setVisibility(View.INVISIBLE);
				mRefreshViewImage.clearAnimation();
				mRefreshViewImage.startAnimation(mReverseFlipAnimation);
				setRefreshText(sStringDrag);
			}
			break;
		case state_init:
			// Resets only the offset value; releaseView then moves the children back.
			moveDis = 0;
			mRefreshViewImage
					.setImageResource(R.drawable.kryptanium_pull_refreshview_arrow);
			mRefreshViewImage.setVisibility(View.VISIBLE);
			mRefreshViewProgress.setVisibility(View.INVISIBLE);
			setRefreshText(sStringDrag);
			break;
		case state_refreshing:
			mRefreshViewProgress.setVisibility(View.VISIBLE);
			mRefreshViewImage.clearAnimation();
			mRefreshViewImage.setVisibility(View.INVISIBLE);
			setRefreshText(sStringLoading);
			break;
		}
		state = s;
	}

    /**
     *
     * 放手 <br>仅被内部调用
     */

	private void releaseView() {
		setState(state_init);
		moveView(0);
	}

    /**
     *
     * 开始加载数据 <br>
     * 如果调用者实现了监听器，必须手动调用 refreshFinish 函数
     */

	private void startRefresh() {
		setState(state_refreshing);
		// Shifts everything down by the header's height, so the header sits fully visible at the
		// top during loading.
		moveView(mFreshViewH);
		if (mListener != null) {
			mListener.onRefresh();
		} else {
			// Without a listener the refresh finishes at once with the current time.
			refreshFinish(false, System.currentTimeMillis(), "");
		}
	}
	public void manualreFresh(){
		// Starts a refresh without a drag, whatever state the view is in.
		startRefresh();
	}

    /**
     *
     * 移动所有的子View<br>
     * <b>
     * 此方法仅被内部调用
     * </b>
     */
	private void moveView(int dis) {
		moveDis = dis;
		int len = getChildCount();
		for (int i = 0; i < len; i++) {
			View view = getChildAt(i);
			Lrtb lrtb = (Lrtb) view.getTag();
			// A child without a tag is moved relative to its current box, so for it offsets
			// accumulate across calls.
			if (view.getTag() == null) {
				int left = view.getLeft();
				int top = view.getTop();

				Lrtb lrtb_new = new Lrtb(left, left + view.getWidth(), top, top
						+ view.getHeight());
				view.layout(lrtb_new.l, lrtb_new.t + dis, lrtb_new.r, lrtb_new.b
						+ dis);
			} else {
				view.layout(lrtb.l, lrtb.t + dis, lrtb.r, lrtb.b + dis);
			}
		}
		invalidate();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private void initAnimation() {
		// The arrow turns 180 degrees around its center in 150 ms; fillAfter keeps it turned until
		// the reverse animation or clearAnimation.
		mFlipAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(150);
		mFlipAnimation.setFillAfter(true);

		mReverseFlipAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(150);
		mReverseFlipAnimation.setFillAfter(true);
	}

	private void setRefreshText(String text) {
		mRefreshText.setText(text);
	}

    /**
     *
     * 刷新结束
     * @param success 刷新新数据是否成功
     * @param time 刷新结束的时间
     * @param errMsg 失败的提示
     */
	public void refreshFinish(boolean success, long time, String errMsg) {
		setLastUpdateTime(time);
		// Releases only from the moving, over or refreshing state, so a second call after release
		// does nothing beyond updating the time.
		if (state != state_nosetting && state != state_init) {
			releaseView();
		}
	}

	public void refreshFinish() {
		// Reports success with the current time.
		refreshFinish(true, System.currentTimeMillis(), null);
	}

    /**
     *
     * 设置刷新新数据的监听器
     * @param listener
     */
	public void setOnPullRefreshViewListener(OnPullRefreshViewListener listener) {
		mListener = listener;
	}

    /**
     *
     * 设置刷新的时间
     * @param lastUpdateTime
     */
	public void setLastUpdateTime(long lastUpdateTime) {
		mLastUpdateTime = lastUpdateTime;
		// Zero clears the text; otherwise the time is formatted as month-day hour:minute in the
		// default time zone and appended to the update prefix.
		if (mLastUpdateTime == 0) {
			mRefreshTime.setText("");
		} else {
			SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm");
			String s = sf.format(new Date(mLastUpdateTime));
			mRefreshTime.setText(sStringUpdate + s);
		}
		mRefreshTime.invalidate();
	}
}
