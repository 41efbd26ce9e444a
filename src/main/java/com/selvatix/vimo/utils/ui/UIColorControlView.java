/*
 * Color picker with four parts: a bar of main colors, a grid of sub colors for the main column
 * currently shown, a row of recent colors, and a default-color button. Dragging across the main
 * bar switches which column's sub colors are shown and moves an arrow over that column. Tapping a
 * sub color, a recent color or the default button records the focused color and reports it through
 * ColorControlListener. Two sets of indexes drive the highlight: mCurMainIndex is the column being
 * shown, while mFocusMainIndex/mFocusSubIndex point at the selected color. A sub button is
 * highlighted only when the shown column is the focused one. setColor loads a color, the default
 * and the recent list.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.manager.ColorHistoryManager;
import com.selvatix.vimo.color_manager.ColorManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.event.DRPanGestureRecognizer;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.DpConverter;

public class UIColorControlView extends DRFrameLayout{
    /**
     * Assigned in getUIReferences from the inflated layout.
     */
    protected PerformClickLinearLayout mMainColorContainer;
    protected GridLayout mMainColorGrid;
    protected GridLayout mSubColorGrid;
    protected ImageView mCurArrow;
    protected LinearLayout mRecentColorContainer;
    protected Button mDefaultBtn;

    /**
     * Color last chosen or loaded. After a sub color tap it is passed to the listener as is.
     */
    private ColorInfo mSelectedColor2;
    /**
     * Must be set by setColor before the default button is tapped, because its click handler
     * dereferences it.
     */
    private ColorInfo mDefaultColor2;

    /**
     * mFocusMainIndex/mFocusSubIndex locate the selected color in ColorManager.subColors and are
     * -1 when it matches none. mCurMainIndex is the column whose sub colors are on screen.
     */
    protected int mFocusMainIndex = 0;
    protected int mFocusSubIndex = 0;
    protected int mCurMainIndex = 0;

    /**
     * Widths in pixels. The bar-position math assumes every main button is MAIN_COLOR_BTN_SIZE
     * wide.
     */
    private final static int ARROW_BTN_SIZE = DpConverter.dpToPx(20);
    private final static int MAIN_COLOR_BTN_SIZE = DpConverter.dpToPx(30);

    private UIColorControlView.ColorControlListener colorControlListener;

    /**
     * onColorSelect receives the chosen color. The drag pair brackets a pan over the main bar, and
     * the end call is also sent on cancel.
     */
    public interface ColorControlListener {
        void onColorSelect(ColorInfo ARGBColor);

        void onStartDragFromUIColorView(UIColorControlView view);
        void onEndDragFromUIColorView(UIColorControlView view);
    }

    public UIColorControlView(@NonNull Context context) {
        super(context);
    }

    public UIColorControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIColorControlView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UIColorControlView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ui_color_control_view;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        for (int i = 0;i < mMainColorGrid.getChildCount();i++) {
            FrameLayout mainColorItem = (FrameLayout) mMainColorGrid.getChildAt(i);
            mainColorItem.setTag(i);
            mainColorItem.setBackgroundColor(ColorManager.mainBarColors[i]);
        }

        setSubColorFromMainIndex(mFocusMainIndex);
    }

    @Override
    protected void getUIReferences() {
        mMainColorContainer = (PerformClickLinearLayout) findViewById(R.id.main_color_container);
        mMainColorGrid = (GridLayout) findViewById(R.id.main_color_grid);
        mSubColorGrid = (GridLayout) findViewById(R.id.sub_color_grid);
        mCurArrow = (ImageView) findViewById(R.id.cur_arrow);

        mRecentColorContainer = (LinearLayout) findViewById(R.id.recent_color_container);
        mDefaultBtn = (Button) findViewById(R.id.default_color_btn);
    }

    @Override
    protected void addEvent() {
        // Returning true consumes every touch that reaches this view itself, so it does not pass
        // on to the parent.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mDefaultBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through setFocusColor so that a default equal to a sub color is also
                // highlighted in the grid. The listener receives a copy.
                setFocusColor(mDefaultColor2);
                updateFocus();

                if (colorControlListener != null)
                    colorControlListener.onColorSelect(mDefaultColor2.copy());
            }
        });

        // A pan over the main bar maps the finger's x to a main column on start and on every move.
        // Only start, finish and cancel are reported to the listener.
        mMainColorContainer.setOnTouchListener(new DRPanGestureRecognizer(mContext, new DRPanGestureRecognizer.DRGestureHandler() {
            @Override
            public boolean onStart(DRPanGestureRecognizer gestureRecognizer, MotionEvent event) {
                selectMainColorFromBarPosition((int)event.getX());

                if (colorControlListener != null)
                    colorControlListener.onStartDragFromUIColorView(UIColorControlView.this);

                return true;
            }

            @Override
            public boolean onDrag(DRPanGestureRecognizer gestureRecognizer, MotionEvent event, float distance, float velocity, CGPoint velocityPoint) {
                selectMainColorFromBarPosition((int)event.getX());
                return true;
            }

            @Override
            public boolean onFinish(DRPanGestureRecognizer gestureRecognizer, MotionEvent event) {

                if (colorControlListener != null)
                    colorControlListener.onEndDragFromUIColorView(UIColorControlView.this);

                return true;
            }

            @Override
            public boolean onCancel(DRPanGestureRecognizer gestureRecognizer, MotionEvent event) {

                if (colorControlListener != null)
                    colorControlListener.onEndDragFromUIColorView(UIColorControlView.this);

                return true;
            }
        }));
    }

    /**
     * The old buttons are hidden and then removed. The row is rebuilt from ColorHistoryManager in
     * its order, one 30dp square per color. Colors that are not ARGB get a button with no
     * background color, but it still responds to clicks.
     */
    protected void updateRecentColor() {
        for (int i = 0;i < mRecentColorContainer.getChildCount();i++ ) {
            View recentChild = mRecentColorContainer.getChildAt(i);
            recentChild.setVisibility(GONE);
        }

        mRecentColorContainer.removeAllViews();
        for (int i = 0;i < ColorHistoryManager.shared().count();i++) {
            ColorInfo recentColor = ColorHistoryManager.shared().getColorAtIndex(i);

            FrameLayout colorBtn = new FrameLayout(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DpConverter.dpToPx(30), DpConverter.dpToPx(30));

            lp.gravity = Gravity.CENTER;
            lp.topMargin = DpConverter.dpToPx(5);
            lp.leftMargin = DpConverter.dpToPx(2);
            lp.rightMargin = DpConverter.dpToPx(2);
            lp.bottomMargin = DpConverter.dpToPx(5);

            colorBtn.setLayoutParams(lp);

            if (recentColor.isARGB())
                colorBtn.setBackgroundColor(recentColor.getARGBColor());

            // The ColorInfo rides on the tag so the click handler knows which color was tapped.
            // The listener receives a copy.
            colorBtn.setTag(recentColor);
            mRecentColorContainer.addView(colorBtn);

            colorBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorInfo selectedColor = (ColorInfo) v.getTag();

                    setFocusColor(selectedColor);
                    updateFocus();

                    if (colorControlListener != null)
                        colorControlListener.onColorSelect(selectedColor.copy());
                }
            });
        }
    }

    /**
     * Divides x by the main button width and clamps the result to the child range. With a 90 px
     * button, x = 200 gives 2, x beyond the bar gives the last index, and x = −200 gives −2
     * clamped to 0.
     */
    protected int convertPixelToIndex(int pixel) {
        if (pixel == 0)
            return 0;
        else
            return Math.min(Math.max(pixel / MAIN_COLOR_BTN_SIZE, 0), mMainColorGrid.getChildCount()-1);
    }

    protected void selectMainColorFromBarPosition(int pixel) {
        int mainIndex = convertPixelToIndex(pixel);

        // The sub grid is rebuilt only when the column changes, but the arrow moves on every call.
        if (mainIndex != mCurMainIndex) {
            mCurMainIndex = mainIndex;
            setSubColorFromMainIndex(mCurMainIndex);
        }

        // Centers the arrow over the column: the button's left edge, plus half its width, minus
        // half the arrow's width. For index 2 with 90 px buttons and a 60 px arrow, that gives 180
        // + 45 − 30 = 195.
        int cursorPos = mainIndex * MAIN_COLOR_BTN_SIZE + MAIN_COLOR_BTN_SIZE/2 - ARROW_BTN_SIZE/2;
        mCurArrow.setX(cursorPos);
    }

    /**
     * Recolors each sub button from subColors[mainIndex], tags it with its index, sets its
     * highlight and replaces its click handler. The highlight test compares against mCurMainIndex,
     * not the mainIndex argument.
     */
    protected void setSubColorFromMainIndex(int mainIndex) {
        for (int i = 0;i < mSubColorGrid.getChildCount();i++) {
            UIFocusButton btn = (UIFocusButton) mSubColorGrid.getChildAt(i);
            btn.setTag(i);
            btn.setBackgroundColor(ColorManager.subColors[mainIndex][i]);

            if (mFocusMainIndex == mCurMainIndex && mFocusSubIndex == i)
                btn.setFocus(true);
            else
                btn.setFocus(false);

            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap makes the shown column the focused one, so after updateFocus only the
                    // tapped button stays highlighted.
                    int subIndex = (int) v.getTag();
                    mFocusMainIndex = mCurMainIndex;
                    mFocusSubIndex = subIndex;
                    mSelectedColor2 = new ColorInfo(ColorManager.subColors[mCurMainIndex][subIndex]);

                    updateFocus();

                    if (colorControlListener != null)
                        colorControlListener.onColorSelect(mSelectedColor2);
                }
            });
        }
    }

    /**
     * Reapplies highlights without recoloring. At most the focused sub index is lit, and only
     * while its column is shown.
     */
    protected void updateFocus() {
        for (int i = 0;i < mSubColorGrid.getChildCount();i++) {
            UIFocusButton btn = (UIFocusButton) mSubColorGrid.getChildAt(i);
            if (mFocusMainIndex == mCurMainIndex && mFocusSubIndex == i) {
                btn.setFocus(true);
            } else {
                btn.setFocus(false);
            }
        }
    }

    /**
     * defaultColor must be non-null. A default whose value is 0 is shown with the transparent
     * drawable instead of a flat color. The recent row is rebuilt on every call, and updateFocus
     * runs after setFocusColor so the highlight follows the new indexes.
     */
    public void setColor(ColorInfo color, ColorInfo defaultColor) {
        mDefaultColor2 = defaultColor;
        if (mDefaultColor2.getARGBColor() == 0x0) {
            mDefaultBtn.setBackgroundColor(0x00000000);
            mDefaultBtn.setBackground(getResources().getDrawable(R.drawable.color_transparent));
        } else {
            mDefaultBtn.setBackgroundColor(mDefaultColor2.getARGBColor());
        }

        setFocusColor(color);

        updateRecentColor();
        updateFocus();
    }

    public void setColorControlListener(UIColorControlView.ColorControlListener colorControlListener) {
        this.colorControlListener = colorControlListener;
    }

    /**
     * Null and non-ARGB colors leave the current state untouched. A value of 0 clears focus
     * without moving the arrow or the sub grid. Otherwise subColors is searched for an exact
     * match. break exits only the inner loop, so if the color appears in several columns, the last
     * column wins. With no match, focus is cleared and mCurMainIndex is kept. In both cases the
     * arrow and sub grid are redrawn for mCurMainIndex.
     */
    private void setFocusColor(ColorInfo newColor) {
        if (newColor == null || newColor.isARGB() == false)
            return;

        mSelectedColor2 = newColor;

        if (mSelectedColor2.getARGBColor() == 0x0) {
            mFocusMainIndex = mFocusSubIndex = -1;
        }
        else {
            mFocusMainIndex = mFocusSubIndex = -1;
            // The outer bound is the main grid's column count, so subColors needs at least that
            // many rows, each with an entry per sub button.
            for (int i = 0;i < mMainColorGrid.getColumnCount();i++) {
                for (int j = 0;j < mSubColorGrid.getChildCount();j++) {
                    if (ColorManager.subColors[i][j] == newColor.getARGBColor()) {
                        mCurMainIndex = i;
                        mFocusMainIndex = i;
                        mFocusSubIndex = j;
                        break;
                    }
                }
            }
            mCurArrow.setX(mCurMainIndex * MAIN_COLOR_BTN_SIZE + MAIN_COLOR_BTN_SIZE/2 - ARROW_BTN_SIZE/2);
            setSubColorFromMainIndex(mCurMainIndex);
        }
    }
}
