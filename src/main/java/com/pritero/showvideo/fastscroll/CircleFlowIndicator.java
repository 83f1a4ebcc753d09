/*
 * Draws one dot per real carousel item, taking the count from ViewFlow.getViewsCount and the
 * current item from onSwitched, and redraws on every scroll or switch.
 */
package com.pritero.showvideo.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the carousel, one per real item; the current one is filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow mViewFlow;
	private int mCurrent;
	private final float mRadius;
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp in pixels: at density 2 the radius is 6 px.
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mActivePaint.setColor(0xFFFFFFFF);
		mInactivePaint.setColor(0x88FFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrent = position;
		invalidate();
	}

	private int count() {
		return mViewFlow != null ? Math.max(mViewFlow.getViewsCount(), 0) : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit it asks for 4 radii per dot: five dots at radius 6 need 120 px plus
		// padding.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (count() * mRadius * 4) + getPaddingLeft() + getPaddingRight()
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		float step = mRadius * 4;
		// Centres the row: width 200, radius 6 and five dots give step 24 and first centre (200 -
		// 120) / 2 + 12 = 52, then 76, 100, 124 and 148.
		float left = (getWidth() - step * count) / 2 + step / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// Positions beyond the real items wrap around: position 7 with five dots fills dot 2.
			canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrent % count ? mActivePaint : mInactivePaint);
		}
	}
}
