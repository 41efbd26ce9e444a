/*
 * All work happens in onLayout. It clamps the wanted position mNextX into 0..mMaxX and computes
 * the shift dx from mCurrentX. It then drops children that the shift would push off either edge
 * into a reuse queue, fetches adapter views to fill both sides, and lays the children out from
 * mDisplayOffset. A drag adds to mNextX directly, and a fling runs the Scroller; both request a
 * layout. While the scroller is running, each layout posts another layout. Adapter changes arrive
 * through mDataObserver.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Horizontal list of adapter views that the user scrolls sideways. Only the items in view are
 * attached as children (child i is not adapter position i once the list has scrolled); views that
 * leave are handed back to the adapter as convertView. A tap on an item is reported through the
 * OnItemSelectedListener.
 *
 * The scroll runs from 0 to the limit given by setMax. Without setMax, or with autoMaxSize, the
 * limit is measured once the last item is laid out: the right edge of the items less the view's
 * width, plus addSize when autoMaxSize is set.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public boolean autoMaxSize = false;
    public int addSize = 0;

    protected ListAdapter mAdapter;
    protected Scroller mScroller;
    /**
     * mCurrentX is the position the children are laid out for; mNextX is the position the next
     * layout moves to.
     */
    protected int mCurrentX;
    protected int mNextX;

    /**
     * These are the adapter positions just left of the first child and just right of the last, so
     * child i is position mLeftViewIndex + 1 + i.
     */
    private int mLeftViewIndex = -1;
    private int mRightViewIndex = 0;
    /**
     * Integer.MAX_VALUE stands for no limit yet.
     */
    private int mMaxX = Integer.MAX_VALUE;
    private boolean mMaxSet = false;
    /**
     * The x of the first child's left edge, before the current dx is added.
     */
    private int mDisplayOffset = 0;
    private boolean mDataChanged = false;
    private GestureDetector mGesture;
    private final Queue<View> mRemovedViewQueue = new LinkedList<>();

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // onChanged rebuilds the items and keeps the scroll position in onLayout;
            // onInvalidated goes back to the start.
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        initView();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        // A limit from setMax survives a reset; a measured one is dropped and measured again.
        if (!mMaxSet) mMaxX = Integer.MAX_VALUE;
        mScroller = new Scroller(getContext());
        mGesture = new GestureDetector(getContext(), mOnGesture);
    }

    private synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    /** Sets the scroll limit; autoMaxSize, when set, measures it again from the items. */
    public void setMax(int max) {
        mMaxSet = true;
        mMaxX = max;
    }

    /** Moves the list so that x is at its left edge, at once. */
    public synchronized void scrollToX(int x) {
        // Stops any fling first; otherwise onLayout would replace mNextX with the scroller's
        // position.
        mScroller.forceFinished(true);
        mNextX = x;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void addAndMeasureChild(final View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        // AT_MOST with the list's own size means no item is measured wider or taller than the
        // list.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mAdapter == null) {
            return;
        }

        if (mDataChanged) {
            // Keeps the scroll position across a data change; the items are built again.
            int oldCurrentX = mCurrentX;
            initView();
            removeAllViewsInLayout();
            // For example, with an old position of 500, a width of 300 and items 100 wide,
            // refilling from item 0 stops after items 0 to 7. positionItems then starts at -500,
            // so item 5 sits at 0. Items 0 to 4 lie off-screen until the next layout removes them.
            mNextX = oldCurrentX;
            mDataChanged = false;
        }

        // While a fling runs, the scroller decides the position, not the drag.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }

        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            // max(0, …) keeps a negative limit from setMax at 0.
            mNextX = Math.max(0, mMaxX);
            mScroller.forceFinished(true);
        }

        // For example, going from 200 to 250 gives dx -50, and every child moves 50 px left.
        int dx = mCurrentX - mNextX;

        // Removing first fills the queue that fillList then reuses as convertView.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);

        mCurrentX = mNextX;

        if (!mScroller.isFinished()) {
            // Posted rather than requested during layout; this gives one more layout per frame
            // until the fling ends.
            post(this::requestLayout);
        }
    }

    private void fillList(final int dx) {
        int edge = 0;
        // Edges are read in the current layout; the fill loops add dx to judge where they will
        // land.
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, final int dx) {
        while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
            // An empty queue gives null, so the adapter builds a new view.
            View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();

            if (mRightViewIndex == mAdapter.getCount() - 1 && (autoMaxSize || !mMaxSet)) {
                // mCurrentX plus rightEdge is the content width. For example, 0 + 1000 − a width
                // of 400 gives 600, and 650 with autoMaxSize and an addSize of 50.
                mMaxX = mCurrentX + rightEdge - getWidth() + (autoMaxSize ? addSize : 0);
            }

            if (mMaxX < 0) {
                mMaxX = 0;
            }
            mRightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, final int dx) {
        // Keeps prepending while a gap would show left of the first child and earlier items
        // remain.
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            // Shifted left by each prepended width, so positionItems starts at the new first
            // child.
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(final int dx) {
        View child = getChildAt(0);
        // When a child is removed from the left, its width is added so the remaining children keep
        // their places.
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            // Stepping back means this item is fetched again when the list scrolls back to it.
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(final int dx) {
        if (getChildCount() > 0) {
            // dx is applied once, here; the children are then placed edge to edge.
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first. The gesture detector sees every event, even one a child
        // consumed.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Touching down stops a fling. Returning true makes dispatchTouchEvent report the down
            // as handled, so the rest of the gesture reaches the list.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            synchronized (HorizontalListView.this) {
                // The velocity is negated so a leftward swipe scrolls forward; the fling is
                // bounded to 0..mMaxX.
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which moves the list forward;
                // onLayout clamps the result.
                mNextX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                        && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                    OnItemSelectedListener listener = getOnItemSelectedListener();
                    if (listener != null) {
                        // For example, mLeftViewIndex 4 and a tap on the third child (i = 2) give
                        // position 7.
                        int position = mLeftViewIndex + 1 + i;
                        listener.onItemSelected(HorizontalListView.this, child, position, mAdapter.getItemId(position));
                    }
                    break;
                }
            }
            return true;
        }
    };
}
