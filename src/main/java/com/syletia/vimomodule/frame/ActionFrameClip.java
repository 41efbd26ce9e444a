/*
 * Holds the state of one clip keyframe: a transform, a crop rectangle and a set of adjustments,
 * added to the timing that ActionFrame keeps. A frame can be built four ways: empty, from a
 * property-list dictionary, as a copy of another frame, or from explicit parts. representation
 * writes the three parts under the same keys that the dictionary constructor reads. interpolate
 * fills this frame's parts from two neighbouring frames at a target time.
 */
package com.syletia.vimomodule.frame;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGUtil;

public class ActionFrameClip extends ActionFrame {
    private static final String kADJUST                 = "adjust";
    private static final String kTRANSFORM              = "transform";
    private static final String kCROP_RECT              = "crop_rect";

    public ActionFrameClip() {
        super();
        mTransform  = new FrameTransform();
        // The default crop is the rectangle at 0,0 with width and height 1, and the dictionary
        // constructor falls back to the same value when crop_rect is absent.
        mCropRect   = CGRect.New(0, 0, 1, 1);
        mAdjust     = new FrameAdjust();
    }

    public ActionFrameClip(NSDictionary data) {
        super(data);

        // Each missing key falls back to the same default as the no-argument constructor, so a
        // partial dictionary still gives a complete frame. A present key whose value has another
        // type makes the cast throw ClassCastException.
        if( data.containsKey(kTRANSFORM) ) {
            mTransform = new FrameTransform( (NSDictionary)data.get(kTRANSFORM) );
        } else {
            mTransform = new FrameTransform();
        }

        if( data.containsKey(kCROP_RECT) ) {
            mCropRect = CGUtil.rectFromNSArray( (NSArray)data.get(kCROP_RECT) );
        } else {
            mCropRect = CGRect.New(0, 0, 1, 1);
        }

        if( data.containsKey(kADJUST) ) {
            mAdjust = new FrameAdjust( (NSDictionary)data.get(kADJUST) );
        } else {
            mAdjust = new FrameAdjust();
        }
    }

    public ActionFrameClip(ActionFrameClip srcFrame) {
        super(srcFrame);

        // Each part goes through its own copy method instead of being shared by reference with
        // srcFrame.
        mTransform  = (FrameTransform)( srcFrame.mTransform.copy() );
        mCropRect   = srcFrame.mCropRect.copy();
        mAdjust     = (FrameAdjust)( srcFrame.mAdjust.copy() );
    }

    public ActionFrameClip(CMTime time, float duration, FrameTransform transform, CGRect cropRect, FrameAdjust adjust) {
        super(time, duration);

        mTransform  = (FrameTransform) transform.copy();
        mCropRect   = cropRect.copy();
        mAdjust     = (FrameAdjust) adjust.copy();
    }

    @Override
    public ActionFrame copy() {
        return new ActionFrameClip(this);
    }

    @Override
    public ActionFrame copy(CMTime newTime) {
        ActionFrameClip actionFrame = new ActionFrameClip(this);
        // The time is swapped in after the copy constructor runs, and newTime is itself passed
        // through copy instead of being stored directly.
        actionFrame.mTime = newTime.copy();
        return actionFrame;
    }


    @Override
    public String getType() {
        return "clip";
    }

    @Override
    public void interpolate(int interp, int resize, ActionFrame srcFrame, ActionFrame dstFrame, CMTime targetTime) {
        super.interpolate(interp, resize, srcFrame, dstFrame, targetTime);
        // Both neighbours are cast to ActionFrameClip, so passing any other ActionFrame subtype
        // throws ClassCastException.
        ActionFrameClip src = (ActionFrameClip)srcFrame;
        ActionFrameClip dst = (ActionFrameClip)dstFrame;

	    // t is the seconds since srcFrame and totalTime is the span between the two frames. For
	    // example, src at 2 s, dst at 6 s and a target of 3 s give t = 1 and totalTime = 4.
	    float t = (CMTime.Sub(targetTime, srcFrame.mTime)).getSeconds();
	    float totalTime = (CMTime.Sub(dstFrame.mTime, srcFrame.mTime)).getSeconds();

	    // mTransform and mAdjust are updated through their own interpolate calls, while mCropRect
	    // is replaced by the value the interpolation returns.
	    mTransform.interpolate(interp, resize, src.mTransform, dst.mTransform, t, totalTime);
	    mCropRect    = CGInterpolation.INSTANCE.interpolateRect(interp, resize, src.mCropRect, dst.mCropRect, t, totalTime);
	    mAdjust.interpolate(interp, resize, src.mAdjust, dst.mAdjust, t, totalTime);
    }

    @Override
    public NSDictionary representation() {
        NSDictionary data = super.representation();

        data.put(kTRANSFORM, mTransform.archive());
        data.put(kCROP_RECT, CGUtil.rectToNSArray(mCropRect));
        data.put(kADJUST, mAdjust.archive());

        return data;
    }

    public FrameTransform   mTransform;
    public CGRect           mCropRect;
    public FrameAdjust      mAdjust;
}
