/*
 * A horizontal scroll view whose touch scrolling can be switched off, whose x position is held
 * inside a configurable range, and which reports to one listener when a gesture starts, while the
 * position changes, and when scrolling has settled. The touch listener calls WillScroll on the
 * first down or move of a gesture. On any other action it starts at most one background thread.
 * That thread polls scrollX every 100 ms until it stops changing, then calls DidScroll.
 * onScrollChanged forwards positions inside mScrollRange as Scrolling events and snaps positions
 * outside the range back to a bound.
 */
package com.selvatix.vimo.utils.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGPointRange;
import com.syletia.vimoutil.util.CGRange2;

public class VimoHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Gates both the touch handling below and the clamping and callbacks in onScrollChanged.
	 */
	private boolean enableScrolling = true;

	protected CGPointRange mScrollRange;
	/**
	 * While true, onScrollChanged still clamps the position but skips the Scrolling callback.
	 */
	protected boolean mIgnoreScrollingEvent = false;

	/**
	 * Set on the first down or move of a gesture and cleared by any other action, so WillScroll
	 * fires once per gesture.
	 */
	public boolean touched;
	/**
	 * Non-null only while a settle-detector thread is polling; read and written under the view's
	 * monitor.
	 */
	public Thread scrollDetectThread;
	public VimoScrollViewListener mListener;

	public boolean isScrollEnabled() {
		return enableScrolling;
	}

	public void setScrollEnable(boolean enable) {
		enableScrolling = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// When disabled, returns false so the view never intercepts touches meant for its
		// children.
		return enableScrolling && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {

		// When disabled, super never sees the event, so dragging cannot move the content.
		return enableScrolling && super.onTouchEvent(ev);
	}


	public VimoHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public VimoHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VimoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VimoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void init() {
		// Starts unbounded, so no clamping happens until a range is set.
		mScrollRange = CGPointRange.kCGPointRangeInfinite();
		this.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				final int maskedAction = action & MotionEvent.ACTION_MASK;

				// Up, cancel, pointer-up and any other action count as the end of the gesture.
				if (maskedAction != MotionEvent.ACTION_DOWN
						&& maskedAction != MotionEvent.ACTION_MOVE
						&& maskedAction != MotionEvent.ACTION_POINTER_DOWN) {
					// Locking on the view makes the null check and the creation atomic against the
					// thread clearing the field, so an up that arrives while one detector polls
					// starts no second one.
					synchronized (VimoHorizontalScrollView.this) {
						if (scrollDetectThread == null) {
							// wait until the scroll position stays unchanged for two checks in a row
							scrollDetectThread = new Thread(new Runnable() {
								@Override
								public void run() {
									// Example readings 120 then 150, 150 then 150, 150 then 150
									// give counts 0, 1, 2, so the loop ends after three 100 ms
									// sleeps.
									int contCnt = 0;
									int oldX;
									do {
										oldX = getScrollX();
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											// An interrupt only cuts one sleep short; polling
											// carries on.
											e.printStackTrace();
										}

										if (oldX == getScrollX()) {
											contCnt++;
										} else
											contCnt = 0;
									} while (contCnt < 2);

									// Runs on the detector thread, not the UI thread.
									if (mListener != null) {
										mListener.vimoScrollViewDidScroll(VimoHorizontalScrollView.this);
									}

									synchronized (VimoHorizontalScrollView.this) {
										scrollDetectThread = null;
									}
								}
							});

							scrollDetectThread.start();
						}
					}

					touched = false;
				}
				else {
					if (!touched) {
						if (mListener != null) {
							mListener.vimoScrollViewWillScroll(VimoHorizontalScrollView.this);
						}
					}
					touched = true;
				}

				// Returning false leaves the event to onTouchEvent, so this listener only
				// observes.
				return false;
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// With scrolling disabled, positions are neither clamped nor reported.
		if (!enableScrolling)
			return;

		CGPointRange scrollRange = mScrollRange;
		if (CGPointRange.CGPointRangeContainsPoint(scrollRange, CGPoint.CGPointMake(l, t))) {

			if (mListener != null && !mIgnoreScrollingEvent) {
				mListener.vimoScrollViewScrolling(this, l, t, oldl, oldt);
			}
		} else {
			// Example: with getMaxX() 500 and l 520, x becomes 500; with start.x 10.4 and l 3,
			// ceil gives 11, so the int cast stays inside; otherwise x stays l.
			float x = l;

			if (l > mScrollRange.getMaxX()) {
				x = mScrollRange.getMaxX();
			} else if (l < mScrollRange.start.x) {
				x = (float)Math.ceil(mScrollRange.start.x);
			}

			// Re-enters onScrollChanged with the clamped value, which is then checked against the
			// range again.
			this.setScrollX((int) x);
		}
	}

	@Override
	public void setScrollX(int x) {
		super.setScrollX(x);
	}

	public void setScrollX_NoCallbacks(int x) {
		// Restores the earlier flag rather than false, so an ignore set by a caller stays in
		// force.
		boolean old = mIgnoreScrollingEvent;

		mIgnoreScrollingEvent = true;
		super.setScrollX(x);
		mIgnoreScrollingEvent = old;
	}

	public boolean isIgnoreScrollingEvent() {
		return mIgnoreScrollingEvent;
	}

	public void setIgnoreScrollingEvent(boolean mIgnoreScrollingEvent) {
		this.mIgnoreScrollingEvent = mIgnoreScrollingEvent;
	}

	public CGPointRange getScrollRange() {
		return mScrollRange;
	}

	public void setScrollRange(CGPointRange mScrollRange) {
		this.mScrollRange = mScrollRange;
	}

	/** The editor hands its horizontal pixel range; only x is read when scrolling. */
	public void setScrollRange(CGRange2 range) {
		// An infinite range maps to the infinite point range; otherwise the points (mStart, 0) and
		// (mLength, 0) go to CGPointRangeMake.
		setScrollRange(range.isInfiniteRange() ? CGPointRange.kCGPointRangeInfinite()
				: CGPointRange.CGPointRangeMake(CGPoint.CGPointMake(range.mStart, 0f), CGPoint.CGPointMake(range.mLength, 0f)));
	}


	public void setListener(VimoScrollViewListener aListener) {
		mListener = aListener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean performClick() {
		return true;
	}
}
