/*
 * Extends the base SWF controller with an asset name, a tint colour and a draw mode, all of which
 * it only stores. It also remembers the target view when that view is the engine's SWFView. The
 * nested Builder collects the movie, delegate, repeat settings and target view. build then makes
 * the controller, applies those settings and hands the controller to the target view.
 */
package com.syletia.swfinterface;

import com.flagstone.transform.Movie;
import com.selvatix.swfinterface.SWFControllerDelegate;

/**
 * The engine's SWF player: the same timeline playback as com.selvatix.swfinterface.SWFController,
 * made with a Builder and shown in a com.syletia.swfinterface.SWFView.
 */
public class SWFController extends com.selvatix.swfinterface.SWFController {
    /**
     * Set only by Builder.build; there is no setter.
     */
    private String mAssetName;
    private Object mTintColor;
    private SWFView mTargetSWFView;
    private int mDrawMode;

    public SWFController(Movie movie, SWFControllerDelegate delegate) {
        super(movie, delegate);
    }

    public String getAssetName() {
        return mAssetName;
    }

    /** The color the movie is tinted with (a ColorInfo); kept for the renderer. */
    public Object getTintColor() {
        return mTintColor;
    }

    public void setTintColor(Object tintColor) {
        mTintColor = tintColor;
    }

    /** How the movie is fitted to its target view (the actors set 1); kept for the renderer. */
    public int getDrawMode() {
        return mDrawMode;
    }

    public void setDrawMode(int drawMode) {
        mDrawMode = drawMode;
    }

    public SWFView getTargetView() {
        return mTargetSWFView;
    }

    public void setTargetView(SWFView view) {
        // The cast routes the call to the interface override below, so both overloads record the
        // view the same way.
        setTargetView((com.selvatix.swfinterface.SWFViewInterface) view);
    }

    @Override
    public void setTargetView(com.selvatix.swfinterface.SWFViewInterface view) {
        // Another SWFViewInterface is still passed to the base class, but getTargetView then
        // returns null.
        mTargetSWFView = view instanceof SWFView ? (SWFView) view : null;
        super.setTargetView(view);
    }

    public static class Builder {
        private Movie mMovie;
        private String mAssetName;
        private SWFControllerDelegate mDelegate;
        /**
         * Defaults used when withRepeat is never called: no repeat and no delay.
         */
        private boolean mRepeat = false;
        private int mRepeatDelay = 0;
        private SWFView mTargetView;

        public Builder() {
        }

        public Builder withMovie(Movie movie) {
            mMovie = movie;
            return this;
        }

        public Builder withAssetName(String assetName) {
            mAssetName = assetName;
            return this;
        }

        public Builder withDelegate(SWFControllerDelegate delegate) {
            mDelegate = delegate;
            return this;
        }

        public Builder withRepeat(boolean repeat, int repeatDelayMillis) {
            mRepeat = repeat;
            mRepeatDelay = repeatDelayMillis;
            return this;
        }

        public Builder withTargetView(SWFView view) {
            mTargetView = view;
            return this;
        }

        /** The controller; the movie must be set. */
        public SWFController build() {
            if (mMovie == null) {
                throw new IllegalStateException("SWFController.Builder: no movie");
            }
            // The delegate may still be null here; it is passed on as it was set.
            SWFController controller = new SWFController(mMovie, mDelegate);
            controller.mAssetName = mAssetName;
            controller.setRepeat(mRepeat);
            controller.setRepeatDelay(mRepeatDelay);
            // Without a target view the controller is returned unlinked, and setTargetView can
            // link it later.
            if (mTargetView != null) {
                mTargetView.setSwfController(controller);
            }
            return controller;
        }
    }
}
