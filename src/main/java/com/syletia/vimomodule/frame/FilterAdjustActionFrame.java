/*
 * Keyframe that carries a set of filter adjustment values on top of ActionFrame's time and value.
 * It saves the adjustments to a plist dictionary under one nested key and restores them from it.
 * When the frame falls between two neighbouring keyframes, each adjustment is eased from the
 * earlier frame's value to the later one's at the frame's time.
 */
package com.syletia.vimomodule.frame;

import com.dd.plist.NSDictionary;
import com.syletia.filterframework.FilterAdjustValue;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.time.CMTime;

public class FilterAdjustActionFrame extends ActionFrame {

    public static String FilterAdjustActionFrameKey_AdjustValue = "filter_adjust_value";

    public FilterAdjustValue mAdjustValue;

    // Init Func
    static public FilterAdjustActionFrame initWithTime(CMTime cmTime, FilterAdjustValue adjustValue) {
        // The base frame value is fixed at 1.0f, and the given adjustValue reference is stored as
        // passed rather than rebuilt.
        FilterAdjustActionFrame newFrame = new FilterAdjustActionFrame(cmTime, 1.0f);
        newFrame.mAdjustValue = adjustValue;
        return newFrame;
    }

    public FilterAdjustActionFrame() {
    }

    public FilterAdjustActionFrame(CMTime cmTime, float value) {
        super(cmTime, value);
    }

    // Init Func
    static public FilterAdjustActionFrame initWithRepresentation(NSDictionary save) {
        FilterAdjustActionFrame newFrame = new FilterAdjustActionFrame(save);
        return newFrame;
    }

    public FilterAdjustActionFrame(NSDictionary save) {
        super(save);
        // The entry under filter_adjust_value is cast to NSDictionary, so a saved value of any
        // other plist type throws ClassCastException here.
        mAdjustValue = FilterAdjustValue.initWithRepresentation((NSDictionary) save.objectForKey(FilterAdjustActionFrameKey_AdjustValue));
    }

    public NSDictionary representation()
    {
        NSDictionary save = super.representation();
        // Nests the adjustment's own dictionary inside the base dictionary under the same key the
        // constructor reads, so a save and a load round-trip.
        save.put(FilterAdjustActionFrameKey_AdjustValue, mAdjustValue.representation());
        return save;
    }

    public String description() {
        String represenetativeDescription = super.description();
        return represenetativeDescription;
    }

    public void interpolationBeforeActionFrame(ActionFrame prevFrame, ActionFrame nextFrame, CMTime cmTime, int method) {
        super.interpolationBeforeActionFrame(prevFrame, nextFrame, cmTime, method);

        // Both neighbours are cast, so the interpolation only works between two
        // FilterAdjustActionFrames.
        FilterAdjustActionFrame prev = (FilterAdjustActionFrame)prevFrame;
        FilterAdjustActionFrame next = (FilterAdjustActionFrame)nextFrame;

        // t is the seconds elapsed since prevFrame, and td is the seconds between the two
        // neighbours. For example, prev at 2 s, next at 6 s and cmTime at 3 s give t = 1 and td =
        // 4, a quarter of the span.
        float t = CMTime.Sub(cmTime, prevFrame.mTime).getSeconds();
        float td = CMTime.Sub(nextFrame.mTime, prevFrame.mTime).getSeconds();

        // Each of the eight adjustments is eased on its own with the same method, t and td. The
        // results are written into this frame's mAdjustValue, which must already exist.
        mAdjustValue.brightness = CGInterpolation.easeInterpolation(method, prev.mAdjustValue.brightness, next.mAdjustValue.brightness, t, td);
        mAdjustValue.contrast = CGInterpolation.easeInterpolation(method, prev.mAdjustValue.contrast, next.mAdjustValue.contrast, t, td);
        mAdjustValue.saturation = CGInterpolation.easeInterpolation(method, prev.mAdjustValue.saturation, next.mAdjustValue.saturation, t, td);
        mAdjustValue.shadows = CGInterpolation.easeInterpolation(method, prev.mAdjustValue.shadows, next.mAdjustValue.shadows, t, td);
        mAdjustValue.highlights = CGInterpolation.easeInterpolation(method, prev.mAdjustValue.highlights, next.mAdjustValue.highlights, t, td);
        mAdjustValue.hue = CGInterpolation.easeInterpolation(method, prev.mAdjustValue.hue, next.mAdjustValue.hue, t, td);
        mAdjustValue.sharpness = CGInterpolation.easeInterpolation(method, prev.mAdjustValue.sharpness, next.mAdjustValue.sharpness, t, td);
        mAdjustValue.vibrance = CGInterpolation.easeInterpolation(method, prev.mAdjustValue.vibrance, next.mAdjustValue.vibrance, t, td);
    }

    public String getType() {
        return "filter adjust";
    }
}
