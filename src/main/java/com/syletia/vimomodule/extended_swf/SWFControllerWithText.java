package com.syletia.vimomodule.extended_swf;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.flagstone.transform.Movie;
import com.selvatix.swfinterface.SWFControllerDelegate;
import com.syletia.swfinterface.SWFController;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie player that also shows text units (a label's text, a caption's text and name) over
 * the movie, in list order, and can mirror the whole frame horizontally (xFlip) or vertically
 * (yFlip). Unit index i is the i-th unit of the list given.
 */
public class SWFControllerWithText extends SWFController {
    private final String mAssetName;
    private final List<SWFTextUnit> mTextUnits;
    private boolean mXFlip = false;
    private boolean mYFlip = false;

    public SWFControllerWithText(Movie movie, String assetName, List<SWFTextUnit> textUnits, SWFControllerDelegate delegate) {
        super(movie, delegate);
        mAssetName = assetName;
        mTextUnits = textUnits != null ? new ArrayList<>(textUnits) : new ArrayList<>();
    }

    @Override
    public String getAssetName() {
        return mAssetName;
    }

    /** The unit at idx, or null when there is none (a caption without a name has one unit). */
    public SWFTextUnit getTextUnitAt(int idx) {
        return idx >= 0 && idx < mTextUnits.size() ? mTextUnits.get(idx) : null;
    }

    public boolean isXFlip() {
        return mXFlip;
    }

    public void setXFlip(boolean xFlip) {
        mXFlip = xFlip;
    }

    public boolean isYFlip() {
        return mYFlip;
    }

    public void setYFlip(boolean yFlip) {
        mYFlip = yFlip;
    }

    /** Asks the target view to redraw (after a unit's text, font or colour changed). */
    public void invalidate() {
        if (mTargetView != null) {
            mTargetView.postRefresh();
        }
    }

    @Override
    protected void _draw(Canvas canvas, final Matrix matrix) {
        float width = getFrameWidth();
        float height = getFrameHeight();
        Matrix frameMatrix = new Matrix(matrix);
        if (mXFlip || mYFlip) {
            frameMatrix.preScale(mXFlip ? -1f : 1f, mYFlip ? -1f : 1f, width / 2f, height / 2f);
        }
        super._draw(canvas, frameMatrix);

        canvas.save();
        canvas.concat(frameMatrix);
        for (SWFTextUnit unit : mTextUnits) {
            unit.draw(canvas, getCurrentFrame(), getFrameRate(), width, height);
        }
        canvas.restore();
    }
}
