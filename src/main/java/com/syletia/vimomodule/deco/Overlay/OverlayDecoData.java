/*
 * Base data for overlay decorations. It holds the tint, a second background colour, Y flip, scale
 * mode and anchor point, loaded by applyRepresentation and written by representation() through an
 * NSDictionary. setupInitialActionFrameWithAspectRatio sets the starting width of the first action
 * frame. That width comes from the scale mode and the ratio of the view's aspect to the deco's own
 * aspect, which subclasses supply through aspectRatio. The colour getters and setters copy
 * ColorInfo in both directions, so callers never share the stored instance.
 */
package com.syletia.vimomodule.deco.Overlay;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.CGUtil;

import java.util.List;

public class OverlayDecoData extends DecoData {
    //<editor-fold desc="Properties">
    public static final String kOVERLAY_DECO_TINT_COLOR = "TintColor";
    public static final String kOVERLAY_DECO_YFLIP = "YFlip";
    public static final String kOVERLAY_DECO_SCALE_MODE = "ScaleMode";
    public static final String kOVERLAY_DECO_ANCHOR_POINT = "AnchorPoint";
    public static final int SCALE_MODE_CENTER_HALF = 0;     // 가운데 50%
    public static final int SCALE_MODE_ASPECT_FIT = 1;      // 가로를 꽉 채운다, 가로가 긴 경우 제외
    public static final int SCALE_MODE_ASPECT_FILL = 2;     // 세로를 꽉 채운다, 세로가 긴 경우 제외
    public static final int SCALE_MODE_SCALE_XY = 3;
    // ratio threshold
    // 3.0 - 가로가 세로보다 3배 이상 긴 경우, 0.7
    // 1.0 - 가로가 세로의 1배이상 3배미만인 경우, 0.5
    // 0.3 - 세로가 가로보다 1배초과 3배미만인 경우, 0.5
    // 0.0 - 세로가 가로보다 3배이상 긴 경우(비율은 체크하지 않음), 0.8
    private static final float[] INITIAL_ASPECT_THRESHOLD = {3.0f, 1.0f, 0.3f, 0.0f};
    /**
     * Matches INITIAL_ASPECT_THRESHOLD index for index. The first threshold the ratio reaches
     * picks the factor.
     */
    private static final float[] INITIAL_SCALE_FACTOR = {0.7f, 0.5f, 0.5f, 0.8f};

    protected ColorInfo mTintColor2;
    protected ColorInfo mBgColor2; // 2 차 배경색

    protected boolean mYFlip; // Y Flip

    protected int mScaleMode;
    protected CGPoint mAnchorPoint;
    private static final CGPoint DEF_ANCHOR_POINT = CGPoint.CGPointMake(0.5f, 0.5f);
    //</editor-fold>

    //<editor-fold desc=">. Constructors & Inheritances">
    public OverlayDecoData() {
        super();
        // The default tint is NONE, not the WHITE given by defaultTintColor().
        mTintColor2 = ColorInfo.Companion.NONE();
        mBgColor2 = ColorInfo.Companion.TRANSPARENT();
        mYFlip = false;
        mScaleMode = SCALE_MODE_CENTER_HALF;
        // Copies the shared constant so that changing one deco's anchor never changes the default.
        mAnchorPoint = DEF_ANCHOR_POINT.copy();
    }

    /**
     * Unlike the no-arg constructor, this constructor assigns no field defaults itself, except a
     * missing second background colour.
     */
    public OverlayDecoData(NSDictionary aDic) {
        super(aDic);
        // A subclass's applyRepresentation, run by super(aDic), may already have loaded it.
        if (mBgColor2 == null) {
            mBgColor2 = ColorInfo.Companion.TRANSPARENT();
        }
    }

    /**
     * Writes only mWidth of the first action frame, which must be an ActionFrameOverlay. The value
     * is relative to the view, so 1.0 means full width.
     */
    public void setupInitialActionFrameWithAspectRatio(float viewAspect) {
        float ratio;

        float myAspectRatio = aspectRatio(getTimeRange().start);
        // A ratio above 1 means the view is wider, relative to its height, than the deco. For
        // example, a 16:9 view (1.78) and a square deco (1.0) give 1.78.
        ratio = viewAspect/myAspectRatio;

        float scale = 1.0f;

        switch(mScaleMode) {
            case SCALE_MODE_ASPECT_FIT:
                // For example, a ratio of 1.78 gives a width of 0.5625. A ratio of 1 or less keeps
                // 1.0.
                if(ratio > 1) {
                    scale = 1/ratio;
                }
                break;

            case SCALE_MODE_ASPECT_FILL:
                // For example, a ratio of 0.5 gives a width of 2.0. A ratio above 1 keeps 1.0.
                if(!(ratio > 1)) {
                    scale = 1/ratio;
                }
                break;

            case SCALE_MODE_CENTER_HALF:
            case SCALE_MODE_SCALE_XY:
            default:
                int index = 0;

                // For example, ratio 1.78 stops at threshold 1.0 and gives 0.5 × 1/1.78 ≈ 0.28.
                // Ratio 0.5 stops at 0.3 and gives 0.5. A negative or NaN ratio matches nothing
                // and keeps 1.0.
                while(index < INITIAL_ASPECT_THRESHOLD.length ) {
                    if(ratio >= INITIAL_ASPECT_THRESHOLD[index]) {
                        scale = INITIAL_SCALE_FACTOR[index];
                        // Only the 3.0 and 1.0 thresholds rescale by the deco's aspect over the
                        // view's aspect.
                        if(INITIAL_ASPECT_THRESHOLD[index] >= 1) {
                            scale *= myAspectRatio/viewAspect;
                        }
                        break;
                    }
                    index++;
                }
                break;
        }

        ((ActionFrameOverlay)firstActionFrame()).mTransform.mWidth = scale;
    }
    //</editor-fold>

    public boolean canResizeFree() {
        return false;
    }

    public boolean canResizeAspect() {
        return true;
    }

    public boolean canRotate() {
        return true;
    }

    //<editor-fold desc=">. Serializable">
    @Override
    public void applyRepresentation(NSDictionary aDic) {
        super.applyRepresentation(aDic);

        // Passes the tint entry, which may be null, with NONE as the fallback colour.
        mTintColor2 = new ColorInfo((NSDictionary)aDic.get(kOVERLAY_DECO_TINT_COLOR), ColorInfo.Companion.NONE());

        // Each absent key resets its field to the default, so reapplying a dictionary fully
        // overwrites the earlier state.
        if(aDic.containsKey(kOVERLAY_DECO_YFLIP)) {
            mYFlip = ((NSNumber)aDic.get(kOVERLAY_DECO_YFLIP)).boolValue();
        } else {
            mYFlip = false;
        }

        if(aDic.containsKey(kOVERLAY_DECO_SCALE_MODE)) {
            mScaleMode = ((NSNumber)aDic.get(kOVERLAY_DECO_SCALE_MODE)).intValue();
        } else {
            mScaleMode = SCALE_MODE_CENTER_HALF;
        }

        if(aDic.containsKey(kOVERLAY_DECO_ANCHOR_POINT)) {
            mAnchorPoint = CGUtil.pointFromNSArray((NSArray)aDic.get(kOVERLAY_DECO_ANCHOR_POINT));
        } else {
            mAnchorPoint = DEF_ANCHOR_POINT.copy();
        }
    }

    @Override
    public NSDictionary representation() {
        NSDictionary dic = super.representation();

        // The tint is left out when null. The Y flip, scale mode and anchor point are always
        // written.
        if (mTintColor2 != null)
            dic.put(kOVERLAY_DECO_TINT_COLOR, mTintColor2.representation());
        dic.put(kOVERLAY_DECO_YFLIP, mYFlip);
        dic.put(kOVERLAY_DECO_SCALE_MODE, mScaleMode);
        dic.put(kOVERLAY_DECO_ANCHOR_POINT, CGUtil.pointToNSArray(mAnchorPoint));
        return dic;
    }
    //</editor-fold>

    public String description() {
        return "OverlayDecoData"
                + " description";
    }

    public CGSize actualSize() {
        return CGSize.CGSizeMake(0, 0);
    }

    public float aspectRatio(CMTime aTime) {
        return 1.f;
    }

    public void removeCacheData() {
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    //<editor-fold desc=">. Default values">
    public ColorInfo defaultTintColor() {
        return ColorInfo.Companion.WHITE();
    }

    public ColorInfo defaultBgColor() {
        return ColorInfo.Companion.TRANSPARENT();
    }

    private static final float DEF_INTERVAL = 0.4f;

    @Override
    public ActionFrame defaultActionFrame() {
        return ActionFrameOverlay.newWithTime(CMTime.kCMTimeZero(), CGPoint.CGPointMake(0.5f,0.5f), 0.0f, DEF_INTERVAL, 1.0f);
    }
    //</editor-fold>

    //<editor-fold desc=">. Setter&Getters">
    public ColorInfo getTintColor2() {
        // Returns a copy, so changing the result does not touch the stored tint.
        return mTintColor2.copy();
    }

    public void setTintColor2(ColorInfo aColor2) {
        // aColor2 must not be null, because copy() is called on it.
        mTintColor2 = aColor2.copy();
    }

    public ColorInfo getBgColor2() {
        return mBgColor2.copy();
    }

    public void setBgColor2(ColorInfo aColor2) {
        mBgColor2 = aColor2.copy();
    }

    public boolean isYFlip() {
        return mYFlip;
    }

    public void setYFlip(boolean aYFlip) {
        mYFlip = aYFlip;
    }

    public float getMaxScaleValue() {
        // Returns 0 when there are no action frames.
        float max = 0f;
        List<ActionFrame> actionFrameList = getActionFrameContainer().getActionFrameList();

        for(ActionFrame frame : actionFrameList) {
            // Every action frame is cast to ActionFrameOverlay, so a frame of another type throws
            // ClassCastException here.
            max = Math.max(max, ((ActionFrameOverlay)frame).mTransform.mWidth);
        }

        return max;
    }
    //</editor-fold>
}
