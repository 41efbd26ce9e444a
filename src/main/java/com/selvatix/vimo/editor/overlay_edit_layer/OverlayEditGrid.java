/*
 * Draws a grid of thin line views over this frame. refresh() removes all children and adds
 * numYSections + 1 horizontal lines spaced height / numYSections apart and numXSections + 1
 * vertical lines spaced width / numXSections apart, each placed by its margins. changeLineColor()
 * sets the shared base color and repaints every line, and highlightGridLines() repaints all lines
 * in that base color before marking one line per axis. refresh() reads getHeight() and getWidth(),
 * so before layout the spacing is zero and every line of an axis sits at offset 0.
 */
package com.selvatix.vimo.editor.overlay_edit_layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syletia.vimoutil.util.DpConverter;

public class OverlayEditGrid extends FrameLayout {

    private static final int LINE_WIDTH = DpConverter.dpToPx(1);
    private int numXSections = 3;
    private int numYSections = 3;
    private static final int GRID_LINE_COLOR_INVISIBLE = 0x00000000;   // fully transparent
    private static final int GRID_LINE_COLOR_VISIBLE = 0x66FFFFFF;
    private static final int GRID_SUBLINE_COLOR = 0x33FFFFFF;
    /**
     * Shared base color used by changeLineColor(), highlightGridLines() and refresh(), so lines
     * rebuilt by refresh() keep the last faded or visible choice.
     */
    private int gridLineColor = GRID_LINE_COLOR_VISIBLE;

    private View mXLines[];
    private View mYLines[];

    public OverlayEditGrid(Context context) {
        super(context);
    }

    public OverlayEditGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayEditGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OverlayEditGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A horizontal line spans the full width, is LINE_WIDTH tall and is pushed down by topMargin =
     * loc; a vertical line is the same turned sideways, using leftMargin.
     */
    private View createGridLineView(boolean horizontal, int loc, int gridColor) {
        View lineView;
        int w = horizontal ? FrameLayout.LayoutParams.MATCH_PARENT : LINE_WIDTH;
        int h = horizontal ? LINE_WIDTH : FrameLayout.LayoutParams.MATCH_PARENT;

        lineView = new View(getContext());
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(w, h);
        lparams.leftMargin = horizontal ? 0 : loc;
        lparams.topMargin = horizontal ? loc : 0;
        lineView.setLayoutParams(lparams);
        lineView.setBackgroundColor(gridColor);
        return lineView;
    }

    public void changeLineColor(boolean fadeVisible){
        if(fadeVisible) gridLineColor = GRID_LINE_COLOR_VISIBLE;
        else gridLineColor = GRID_LINE_COLOR_INVISIBLE;

        if(mYLines != null) {
            // The bound is inclusive because each array holds sections + 1 entries, one per
            // boundary including both outer edges; a null array means that axis has zero or fewer
            // sections.
            for (int i = 0; i <= numYSections; i++) {
                mYLines[i].setBackgroundColor(gridLineColor);
            }
        }
        if(mXLines != null) {
            for (int i = 0; i <= numXSections; i++) {
                mXLines[i].setBackgroundColor(gridLineColor);
            }
        }
    }


    /**
     * alignX and alignY are indexes into the line arrays (0 to the section count); a negative
     * value highlights nothing on that axis, and an index above the count throws
     * ArrayIndexOutOfBoundsException.
     */
    public void highlightGridLines(int alignX, int alignY) {
        if (mYLines != null) {
            for (int i = 0; i <= numYSections; i++) {
                // Every line is reset first, so only the newly chosen line stays highlighted.
                mYLines[i].setBackgroundColor(gridLineColor);
            }
            if (alignY >= 0) {
                mYLines[alignY].setBackgroundColor(0xFF09FBAE);
            }
        }

        if (mXLines != null) {
            for (int i = 0; i <= numXSections; i++) {
                mXLines[i].setBackgroundColor(gridLineColor);
            }
            if (alignX >= 0) {
                mXLines[alignX].setBackgroundColor(0xFF09FBAE);
            }
        }
    }

    public void refresh() {
        this.removeAllViews();
        mXLines = null;
        mYLines = null;

        if (numYSections > 0) {
            mYLines = new View[numYSections + 1];
            int height = getHeight();
            // Integer division drops the remainder: with height 1000 and 3 sections secH is 333,
            // giving lines at 0, 333, 666 and 999.
            int secH = height / numYSections;
            for (int i = 0, y = 0; i < numYSections + 1; ++i, y += secH) {
                mYLines[i] = createGridLineView(true, y, gridLineColor);
                this.addView(mYLines[i]);
            }
        }

        if (numXSections > 0) {
            mXLines = new View[numXSections + 1];
            int width = getWidth();
            int secW = width / numXSections;
            for (int i = 0, x = 0; i < numXSections + 1; ++i, x += secW) {
                mXLines[i] = createGridLineView(false, x, gridLineColor);
                this.addView(mXLines[i]);
            }
        }
    }

    /**
     * Arguments come in y-then-x order, and the grid is rebuilt at once with the current view
     * size.
     */
    public void setGridParams(int ySections, int xSections) {
        numXSections = xSections;
        numYSections = ySections;
        refresh();
    }
}
