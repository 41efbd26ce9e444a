/*
 * Describes the transition between two adjacent visual clips as a type string and a duration. Each
 * time the type is set, it looks up the matching TransitionInfo from the shared
 * TransitionInfoManager. Instances come from createWithType or from a plist dictionary, and
 * representation() writes the same two keys back. The duration helpers split the transition
 * between the earlier and later clip: with overlap both clips use the full duration, otherwise it
 * is divided by the info's before ratio. The type "Transition_None" forces a zero duration in both
 * setters.
 */
package com.syletia.vimomodule.clip;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.resourceManager.TransitionInfoManager;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeUtil;

import junit.framework.Assert;

public class VisualClipTransition {

    public static String VisualTransitionKey_Type = "Type";
    public static String VisualTransitionKey_Duration = "Duration";

    public String mType;
    public CMTime mDuration;
    private TransitionInfoManager.TransitionInfo mTransitionInfo = null;

    /**
     * Builds with zero duration, then resetDuration picks the default from the transition info:
     * 1.5 s for code-defined types, or the asset's length for resource types.
     */
    public static VisualClipTransition createWithType(String type) {
        VisualClipTransition transition = VisualClipTransition.createWithType(type, CMTime.kCMTimeZero());
        transition.resetDuration();
        return transition;
    }

    public static VisualClipTransition createWithType(String type, CMTime time) {
        VisualClipTransition clipTransition = new VisualClipTransition();
        // setType must run before setDuration, because setDuration reads mType, which is still
        // null on a fresh instance.
        clipTransition.setType(type);
        clipTransition.setDuration(time);
        return clipTransition;
    }

    public static VisualClipTransition createWithRepresentation(NSDictionary rep) {
        VisualClipTransition result = null;

        // Both keys are read without checks; the duration is stored as an array that CMTimeUtil
        // turns back into a CMTime.
        String type = rep.get(VisualTransitionKey_Type).toString();
        CMTime duration = CMTimeUtil.arrayToTime((NSArray) rep.get(VisualTransitionKey_Duration));
        result = VisualClipTransition.createWithType(type, duration);

        return result;
    }

    public String getType() { return mType; }
    public void setType(String type) {
        mType = type;
        // The info is looked up again on every type change, so the overlap and ratio helpers
        // follow the current type.
        mTransitionInfo = TransitionInfoManager.shared().getTransitionInfo(mType);

        if (mType.compareTo("Transition_None") == 0) {
            mDuration = CMTime.kCMTimeZero();
        }
    }

    public CMTime getDuration() { return mDuration; }
    public void setDuration(CMTime duration) {

        // A "Transition_None" transition stays at zero whatever duration is passed.
        if (mType.compareTo("Transition_None") == 0) {
            mDuration = CMTime.kCMTimeZero();
        } else {
            mDuration = duration.copy();
        }
    }

    public TransitionInfoManager.TransitionInfo getTransitionInfo()   { return mTransitionInfo; }

    public boolean overlap() { return mTransitionInfo.requireClipOverlap(); }
    public CMTime overlapDuration() {
        if (overlap()) {
            return mDuration;
        } else {
            return CMTime.kCMTimeZero();
        }
    }
    /**
     * Example: an overlapping 2 s transition gives 1 s here, which the ui methods report for each
     * side.
     */
    public CMTime overlapHalfDuration() { return CMTime.MulByFloat64(overlapDuration(), 0.5f); }
    /**
     * With mBeforeRatio 0.3 and a 2 s duration, beforeDuration is 0.6 s and afterDuration is 1.4
     * s.
     */
    public CMTime beforeDuration() { return CMTime.MulByFloat64(mDuration, mTransitionInfo.mBeforeRatio); }
    public CMTime afterDuration() { return CMTime.MulByFloat64(mDuration, (1.0f - mTransitionInfo.mBeforeRatio)); }
    /**
     * Time the transition takes in the earlier clip: all of it when the clips overlap, otherwise
     * only the before share.
     */
    public CMTime durationInBeforeClip() {
        if (overlap()) {
            return mDuration;
        } else {
            return beforeDuration();
        }
    }
    public CMTime durationInAfterClip() {
        if (overlap()) {
            return mDuration;
        } else {
            return afterDuration();
        }
    }

    /**
     * UI variant: an overlapping transition is shown half on each side, so the two sides together
     * show the duration once rather than twice.
     */
    public CMTime uiDurationInBeforeClip() {
        if (overlap()) {
            return overlapHalfDuration();
        } else {
            return beforeDuration();
        }
    }
    public CMTime uiDurationInAfterClip() {
        if (overlap()) {
            return overlapHalfDuration();
        } else {
            return afterDuration();
        }
    }

    /**
     * Goes through the setters, so the copy looks up its own TransitionInfo and applies the
     * "Transition_None" rule again.
     */
    public VisualClipTransition copy() {
        VisualClipTransition copied = new VisualClipTransition();
        copied.setType(mType);
        copied.setDuration(mDuration);
        return copied;
    }

    public NSDictionary representation() {
        NSDictionary rep = new NSDictionary();
        rep.put(VisualTransitionKey_Type, mType);
        rep.put(VisualTransitionKey_Duration, CMTimeUtil.timeToArray(mDuration));

        return rep;
    }

    private void resetDuration() {
        if (this.mTransitionInfo.isActionTypeCode()) {
            if (this.mType.compareTo("Transition_None") == 0) {
                this.mDuration = CMTime.kCMTimeZero();
            } else {
                // Code-defined transitions default to 1.5 s at a timescale of 1,000,000,000.
                this.mDuration = CMTime.NewWithSeconds(1.5f, 1000000000L);
            }
        }
        else if (this.mTransitionInfo.isActionTypeResource()) {
            // Resource transitions take their length from the asset found by using the type string
            // as the asset name.
            this.mDuration = CMTime.NewWithSeconds(DecoManagerFacade.getAssetDuration(DecoManagerFacade.assetInfoForName(this.mType)), 1000000000L);
        }
        else {
            // Neither kind matched: assertTrue with false throws an AssertionFailedError whose
            // message carries the type.
            Assert.assertTrue("FATAL: Unknown TransitionType " + this.mTransitionInfo.getType(), false);
            this.mDuration = CMTime.kCMTimeZero();
        }
    }
}
