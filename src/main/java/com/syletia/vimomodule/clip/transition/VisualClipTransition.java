/*
 * Describes one transition between two clips: a type name, a duration and a start time, with
 * timing rules taken from the TransitionInfo that TransitionManager returns for the type. setType
 * must run before setDuration, because every duration and query method reads mTransInfo, and the
 * factories keep that order. A transition whose resource type is NONE always has zero duration.
 * The duration is split between the clips before and after the cut, either by the info's before
 * ratio or, when the info requires clip overlap, by giving the whole duration to both sides.
 * representation() and createWithRepresentation() round-trip the type and duration through a plist
 * dictionary.
 */
package com.syletia.vimomodule.clip.transition;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.resource_manager.TransitionInfo;
import com.syletia.vimomodule.resource_manager.TransitionManager;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeUtil;

public class VisualClipTransition {
    public static String VisualTransitionKey_Type = "Type";
    public static String VisualTransitionKey_Duration = "Duration";

    public String mType;
    public CMTime mDuration;
    /**
     * Timeline position where the transition begins; normalizedPos measures from here.
     */
    public CMTime mStartTime = CMTime.kCMTimeZero();

    private TransitionInfo mTransInfo = null;

    public static VisualClipTransition createTransitionNone() {
        return createWithType("transition_none", CMTime.kCMTimeZero());
    }

    /**
     * Expects the Type and Duration keys written by representation(), where Duration is a plist
     * array that CMTimeUtil converts.
     */
    public static VisualClipTransition createWithRepresentation(NSDictionary representation) {
        String theType = representation.get(VisualTransitionKey_Type).toString();
        CMTime theDuration = CMTimeUtil.arrayToTime((NSArray) representation.get(VisualTransitionKey_Duration));

        return VisualClipTransition.createWithType(theType, theDuration);
    }

    /**
     * Starts at zero and then takes the info's default duration, so callers get the resource's
     * default length.
     */
    public static VisualClipTransition createWithType(String type) {
        VisualClipTransition transition = createWithType(type, CMTime.kCMTimeZero());
        transition.resetDuration();

        return transition;
    }

    public static VisualClipTransition createWithType(String type, CMTime duration) {
        VisualClipTransition newTransition = new VisualClipTransition();
        newTransition.setType(type);
        newTransition.setDuration(duration);

        return newTransition;
    }

    /**
     * JSON and SWF take the default duration in seconds and NONE gets zero; any other resource
     * type keeps the duration it already had.
     */
    private void resetDuration() {
        switch (mTransInfo.getResourceType()) {
            case "NONE":
                mDuration = CMTime.kCMTimeZero();
                break;
            case "JSON":
            case "SWF":
                mDuration = CMTime.NewWithSeconds(mTransInfo.getDefaultDuration());
                break;
        }
    }

    /**
     * The share after the cut: with a 1 s duration and a before ratio of 0.3, afterDuration is 0.7
     * s and beforeDuration is 0.3 s.
     */
    public CMTime afterDuration() {
        return CMTime.MulByFloat64(mDuration, 1.0f - mTransInfo.getBeforeRatio());
    }

    public CMTime beforeDuration() {
        return CMTime.MulByFloat64(mDuration, mTransInfo.getBeforeRatio());
    }

    /**
     * Copies only the type and duration; mStartTime is not carried over, so the clone starts at
     * zero.
     */
    public VisualClipTransition copy() {
        VisualClipTransition clone = new VisualClipTransition();
        clone.setType(mType);
        clone.setDuration(mDuration);

        return clone;
    }

    /**
     * With overlap the after clip covers the full duration; otherwise it covers only its ratio
     * share.
     */
    public CMTime durationInAfterClip() {
        CMTime durationInAfter = overlap() ? mDuration : afterDuration();
        return durationInAfter;
    }

    public CMTime durationInBeforeClip() {
        CMTime durationInBefore = overlap() ? mDuration : beforeDuration();
        return durationInBefore;
    }

    public CMTime getDuration() {
        return mDuration;
    }

    public TransitionInfo getTransitionInfo() {
        return mTransInfo;
    }

    public String getType() {
        return mType;
    }

    public boolean isAvailable() {
        return mTransInfo.isAvailable();
    }

    public boolean isNone() {
        return mTransInfo.getResourceType().equals("NONE");
    }

    public boolean isResourceJSON() {
        return mTransInfo.getResourceType().equals("JSON");
    }

    public boolean isResourceSWF() {
        return mTransInfo.getResourceType().equals("SWF");
    }

    /**
     * Maps an offset to 0..1 across the transition: start 2 s, duration 1 s and offset 2.5 s give
     * 0.5. Offsets before or after the transition clamp to 0 or 1, and a zero duration always
     * gives 0.
     */
    public float normalizedPos(CMTime offset) {
        float fDuration = (float) mDuration.getSeconds();

        if (fDuration==0)
            return 0.0f;

        float ratio = (float) ((offset.getSeconds() - mStartTime.getSeconds()) / fDuration);
        if (ratio < 0.0f)
            ratio = 0.0f;
        if (ratio > 1.0f)
            ratio = 1.0f;

        return ratio;
    }

    public boolean overlap() {
        return mTransInfo.getRequireClipOverlap();
    }

    public CMTime overlapDuration() {
        CMTime theDuration = overlap() ? mDuration : CMTime.kCMTimeZero();
        return theDuration;
    }

    /**
     * Half the overlap, for example 0.5 s for a 1 s overlapping transition, and zero when the
     * transition does not overlap.
     */
    public CMTime overlapHalfDuration() {
        CMTime halfDuration = CMTime.MulByFloat64(overlapDuration(), 0.5f);
        return halfDuration;
    }

    public NSDictionary representation() {
        NSDictionary theRepresentation = new NSDictionary();

        theRepresentation.put(VisualTransitionKey_Type, mType);
        theRepresentation.put(VisualTransitionKey_Duration, CMTimeUtil.timeToArray(mDuration));

        return theRepresentation;
    }

    /**
     * NONE types ignore the argument and keep zero.
     */
    public void setDuration(CMTime duration) {
        if (mTransInfo.getResourceType().equals("NONE")) {
            mDuration = CMTime.kCMTimeZero();
        }
        else {
            mDuration = duration.copy();
        }
    }

    /**
     * Looks up the info by name and forces zero duration for NONE; other types keep their current
     * duration until setDuration or resetDuration runs.
     */
    public void setType(String type) {
        mType = type;
        mTransInfo = TransitionManager.INSTANCE.getTransitionInfoByName(type);

        if (mTransInfo.getResourceType().equals("NONE")) {
            mDuration = CMTime.kCMTimeZero();
        }
    }

    /**
     * UI split: overlapping transitions show half on each side of the cut, and the others show
     * their ratio shares.
     */
    public CMTime uiDurationInAfterClip() {
        CMTime uiDuration = overlap() ? overlapHalfDuration() : afterDuration();
        return uiDuration;
    }

    public CMTime uiDurationInBeforeClip() {
        CMTime uiDuration = overlap() ? overlapHalfDuration() : beforeDuration();

        return uiDuration;
    }

}
