/*
 * Holds the stored state of one timeline actor: its time range, key frame list, start and end
 * animation choices, tint and tween flag. It converts that state to and from a plist NSDictionary.
 * create reads the Type string to pick a subclass, whose constructor must chain to this one and so
 * runs initWithInfo, which fills defaults for missing keys; representation writes the fields back,
 * and copy chains the two. Times are turned into frames by TimeConverter, and actorFrameIn,
 * localFrame and actorAlpha use those frames to decide when the actor shows and how opaque it is.
 * updateKeyFrame and the key frame lookup and single-removal helpers compare only the first key
 * frame of each KeyFrameSet.
 */
package com.selvatix.vimo.actor;

import android.graphics.Matrix;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.frame.FrameList;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.frame.KeyFrameSet;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.datatype.Color;

import java.util.ArrayList;

public class ActorData {

    /**
     * Keys for the plist dictionary; Thumbnail, Align and DefaultDuration are read or declared
     * here but not written by representation.
     */
    public static final String ActorKey_Thumbnail   = "thumbnail";
    public static final String ActorKey_Type        = "Type";
    public static final String ActorKey_FrameList   = "FrameList";
    public static final String ActorKey_Duration    = "Duration";
    public static final String ActorKey_Animation   = "Animation";
    public static final String ActorKey_Align       = "text_align";
    public static final String ActorKey_TintColor   = "Color";
    public static final String ActorKey_Tween       = "tween";
    public static final String ActorKey_DefaultDuration = "DefaultDuration";

    public static final String ActorDurationChanged     = "ActorDurationChagned";
    /**
     * Length of a fade or bounce counted in frames: actorFrameIn and actorAlpha add it to frame
     * numbers, and the fade getters convert it with FrameToTime.
     */
    public static final float ActorAnimationDuration    = 6.0f;

    public static final int ActorAnimation_Normal = 0;
    public static final int ActorAnimation_Fade = 1;
    public static final int ActorAnimation_Bounce = 2;

    public static int ACTOR_ALIGN_NONE = -1;
    public static int ACTOR_ALIGN_H_LEFT = 0;
    public static int ACTOR_ALIGN_H_CENTER = 1;
    public static int ACTOR_ALIGN_H_RIGHT = 2;
    public static int ACTOR_ALIGN_V_TOP = 5;
    public static int ACTOR_ALIGN_V_CENTER = 6;
    public static int ACTOR_ALIGN_V_BOTTOM = 7;

    public FrameList frameList;
    public String type;
    public int startAnimation;
    public int endAnimation;
    public boolean isTween = true;

    protected Color tintColor;
    protected DRMediaTimeRange duration;
    protected long oneLoopDuration;
    /**
     * Multiplier for oneLoopDuration, used when no Duration key is stored; it defaults to 2.
     */
    protected int defaultDuration;

    public ActorData(NSDictionary dict) {
        super();
        
        initWithInfo(dict);
    }

    /**
     * The Type string holds a class name, as written by representation. ColorStickerActorData must
     * be tested before StickerActorData because it also ends with that suffix. An unrecognised
     * type yields null.
     */
    public static ActorData create(NSDictionary dict) {
        ActorData actorData =  null;
        String type = dict.objectForKey(ActorKey_Type).toString();

        if (type.endsWith("ColorStickerActorData"))
            actorData = new ColorStickerActorData(dict);
        else if (type.endsWith("LabelActorData"))
            actorData = new LabelActorData(dict);
        else if (type.endsWith("SrtActorData"))
            actorData = new SrtActorData(dict);
        else if (type.endsWith("SceneActorData"))
            actorData = new SceneActorData(dict);
        else if (type.endsWith("StickerActorData"))
            actorData = new StickerActorData(dict);

        return actorData;
    }

    /**
     * Each key falls back to a default when absent: an empty frame list, tween on, default
     * duration 2, a range from 0 lasting oneLoopDuration times defaultDuration, fade at both ends,
     * and a white tint.
     */
    public void initWithInfo(NSDictionary dict) {
        NSObject object;

        object = dict.objectForKey(ActorKey_FrameList);
        if (object != null) {
            NSArray keyFrameSetListRepresentations = (NSArray) object;
            this.frameList = FrameList.create(keyFrameSetListRepresentations);
        } else {
            this.frameList = FrameList.create();
        }

        if (dict.containsKey(ActorKey_Tween))
            this.isTween = ((NSNumber)dict.objectForKey(ActorKey_Tween)).boolValue();
        else
            this.isTween = true;

        if (dict.containsKey(ActorKey_DefaultDuration)) {
            this.defaultDuration = ((NSNumber) dict.objectForKey(ActorKey_DefaultDuration)).intValue();
        } else {
            this.defaultDuration = 2;
        }

        object = dict.objectForKey(ActorKey_Duration);
        if (object != null) {
            NSString durationStr = (NSString) object;
            this.duration = new DRMediaTimeRange(durationStr.toString());
        } else {
            // This runs from the constructor before any setOneLoopDuration call. Unless
            // getOneLoopDuration is overridden, it returns 0 here and the range has zero length.
            this.duration = new DRMediaTimeRange(0L, this.getOneLoopDuration() * this.defaultDuration);
        }

        object = dict.objectForKey(ActorKey_Animation);
        if (object != null) {
            NSArray animationArray = (NSArray) object;
            // Index 0 is the start animation and index 1 the end animation, in the same order that
            // representation writes them.
            this.startAnimation = ((NSNumber)animationArray.objectAtIndex(0)).intValue();
            this.endAnimation = ((NSNumber) animationArray.objectAtIndex(1)).intValue();

        } else {
            this.startAnimation = ActorAnimation_Fade;
            this.endAnimation = ActorAnimation_Fade;
        }

        object = dict.objectForKey(ActorKey_TintColor);
        if (object != null) {
            NSArray colorArray = (NSArray) object;
            // The tint is stored as red, green and blue integers in that order; no alpha is read
            // or written.
            this.tintColor = new Color(
                    ((NSNumber)colorArray.objectAtIndex(0)).intValue(),
                    ((NSNumber)colorArray.objectAtIndex(1)).intValue(),
                    ((NSNumber)colorArray.objectAtIndex(2)).intValue());
        }
        else {
            this.tintColor = new Color(255, 255, 255);
        }
    }

    /**
     * Copies by turning this object into a dictionary and parsing it back through create, so the
     * result is a separate object of the class named in Type. defaultDuration and oneLoopDuration
     * are not in the dictionary, so the copy gets their defaults.
     */
    public ActorData copy() {
        NSDictionary dict = representation();
        ActorData newActorData = create(dict);
        return newActorData;
    }

    public Color getTintColor() {
        return this.tintColor;
    }

    public void setTintColor(Color tintColor) {
        this.tintColor = tintColor;
    }

    public DRMediaTimeRange getDuration() {
        return this.duration;
    }

    public void setDuration(DRMediaTimeRange duration) {
        this.duration = duration;

        // Moves the frame list's start and end frames to the new range so the key frames and the
        // timing agree; duration must not be null.
        this.frameList.setStartFrame(TimeConverter.TimeToFrame(duration.start));
        this.frameList.setEndFrame(TimeConverter.TimeToFrame(duration.end()));
    }

    /**
     * Drops every key frame set, replaces the list with an empty one and binds it to the current
     * duration, which must already be set.
     */
    public void resetFrameList() {
        this.frameList.removeAllKeyFrameSets();
        this.frameList = FrameList.create();
        this.frameList.setStartFrame(TimeConverter.TimeToFrame(this.duration.start));
        this.frameList.setEndFrame(TimeConverter.TimeToFrame(this.duration.end()));
    }

    public long getOneLoopDuration() {
        return oneLoopDuration;
    }

    public void setOneLoopDuration(long oneLoopDuration) {
        this.oneLoopDuration = oneLoopDuration;
    }

    public NSDictionary representation() {
        NSDictionary dict = new NSDictionary();
        // The full class name goes into Type so that create can rebuild the same subclass by
        // matching its suffix.
        dict.put(ActorKey_Type, this.getClass().getName());
        dict.put(ActorKey_Duration, this.duration.toString());
        dict.put(ActorKey_FrameList, this.frameList.representation());

        NSArray animation = new NSArray(2);
        animation.setValue(0, startAnimation);
        animation.setValue(1, endAnimation);
        dict.put(ActorKey_Animation, animation);

        NSArray color = new NSArray(3);
        color.setValue(0, this.tintColor.getRed());
        color.setValue(1, this.tintColor.getGreen());
        color.setValue(2, this.tintColor.getBlue());
        dict.put(ActorKey_TintColor, color);

        dict.put(ActorKey_Tween, Boolean.valueOf(this.isTween));

        return dict;
    }

    /**
     * Widens the range by ActorAnimationDuration frames at each animated end. Example: with a
     * start at frame 100, an end at frame 160 and a fade at both ends, frames 94 to 166 inclusive
     * count as in.
     */
    public boolean actorFrameIn(long frame) {
        long startFrame = TimeConverter.TimeToFrame(this.duration.start);
        long endFrame = TimeConverter.TimeToFrame(this.duration.end());

        if (startAnimation != ActorAnimation_Normal)
            startFrame = (long)(startFrame - ActorAnimationDuration);
        if (endAnimation != ActorAnimation_Normal)
            endFrame = (long)(endFrame + ActorAnimationDuration);

        if (startFrame <= frame && endFrame >= frame)
            return true;

        return false;
    }

    /**
     * Returns the 6-frame animation length converted to time, or 0 when the start animation is
     * Normal; getFadeOutDuration does the same for the end.
     */
    public long getFadeInDuration() {
        if (startAnimation != ActorAnimation_Normal)
            return TimeConverter.FrameToTime((long)ActorData.ActorAnimationDuration);

        return 0;
    }

    public long getFadeOutDuration() {
        if (endAnimation != ActorData.ActorAnimation_Normal)
            return TimeConverter.FrameToTime((long)ActorData.ActorAnimationDuration);

        return 0;
    }

    /**
     * Removes the first key frame of any set whose frame time falls after the range end (start
     * plus duration), and returns true if any was removed. SrtActorData and a missing list are
     * left untouched and give false.
     */
    public boolean updateKeyFrame() {
        boolean isDelete = false;
        if (this instanceof SrtActorData)
            return isDelete;

        if (this.frameList == null)
            return isDelete;

        if (this.frameList.getKeyFrameSetList() == null)
            return isDelete;

        KeyFrameSet keyFrameSet = null;
        ArrayList<KeyFrame> keyFrames = null;
        KeyFrame keyFrame = null;

        // Walks the sets from last to first, so a removal that drops a set from the list does not
        // shift the indices still to be visited.
        for (int i = this.frameList.getKeyFrameSetList().size() - 1; i >= 0; i--) {
            keyFrameSet = this.frameList.getKeyFrameSetList().get(i);
            keyFrames = keyFrameSet.keyFrameList();
            if (keyFrames.size() > 0) {
                keyFrame = keyFrames.get(0);
                if (this.getDuration().duration + this.getDuration().start < TimeConverter.FrameToTime(keyFrame.frame)) {
                    isDelete = true;
                    this.frameList.removeKeyFrame(keyFrame);
                }
            }
        }

        return isDelete;
    }

    /**
     * Returns the first key frame of the highest-indexed set whose first key frame sits exactly at
     * frame, or null if none does.
     */
    public KeyFrame getKeyFrameFromFrame(long frame) {
        if (this.frameList == null) {
            return null;
        }

        if (this.frameList.getKeyFrameSetList() == null) {
            return null;
        }

        KeyFrameSet keyFrameSet = null;
        ArrayList<KeyFrame> arrKeyFrame = null;

        for (int i = this.frameList.getKeyFrameSetList().size() - 1; i >= 0; i--) {
            keyFrameSet = this.frameList.getKeyFrameSetList().get(i);
            arrKeyFrame = keyFrameSet.keyFrameList();
            if (arrKeyFrame.size() > 0) {
                KeyFrame keyFrame = arrKeyFrame.get(0);
                if (keyFrame.frame == frame) {
                    return keyFrame;
                }
            }
        }

        return null;
    }

    /**
     * Finds the latest key frame at or before frame among the sets' first key frames. Example:
     * first frames 10, 30 and 50 with frame 40 give the one at 30. On a tie the set found first,
     * the highest-indexed one, is kept because the comparison is strict; returns null if none
     * qualify.
     */
    public KeyFrame getNearFonrKeyFrameFromFrame(long frame) {
        if (this.frameList == null) {
            return null;
        }

        if (this.frameList.getKeyFrameSetList() == null) {
            return null;
        }

        KeyFrameSet keyFrameSet = null;
        ArrayList<KeyFrame> arrKeyFrame = null;
        KeyFrame selectKeyFrame = null;
        KeyFrame keyFrame = null;

        for (int i = this.frameList.getKeyFrameSetList().size() - 1; i >= 0; i--) {
            keyFrameSet = this.frameList.getKeyFrameSetList().get(i);
            arrKeyFrame = keyFrameSet.keyFrameList();
            if (arrKeyFrame.size() > 0) {
                keyFrame = arrKeyFrame.get(0);
                if (keyFrame.frame <= frame) {
                    if (selectKeyFrame == null) {
                        selectKeyFrame = keyFrame;
                    } else {
                        if (selectKeyFrame.frame < keyFrame.frame) {
                            selectKeyFrame = keyFrame;
                        }
                    }
                }
            }
        }

        return selectKeyFrame;
    }

    /**
     * Removes only one matching key frame, the one in the highest-indexed set, and then stops;
     * does nothing for SrtActorData.
     */
    public void deleteKeyFrame(long frame) {
        if (this instanceof SrtActorData)
            return;

        if (this.frameList == null)
            return;

        if (this.frameList.getKeyFrameSetList() == null)
            return;

        KeyFrameSet keyFrameSet = null;
        ArrayList<KeyFrame> keyFrames = null;
        KeyFrame keyFrame = null;

        for (int i = this.frameList.getKeyFrameSetList().size() - 1; i >= 0; i--) {
            keyFrameSet = this.frameList.getKeyFrameSetList().get(i);
            keyFrames = keyFrameSet.keyFrameList();
            if (keyFrames.size() > 0) {
                keyFrame = keyFrames.get(0);
                if (keyFrame.frame == frame) {
                    this.frameList.removeKeyFrame(keyFrame);
                    return;
                }
            }
        }
    }

    /**
     * Empties the sets but keeps the same FrameList object, while resetFrameList replaces it.
     */
    public void removeAllKeyFrame() {
        this.frameList.removeAllKeyFrameSets();
    }

    /**
     * Removes the key frame with the smallest frame among the sets' first key frames. On a tie the
     * highest-indexed set is chosen because the comparison is strict.
     */
    public void removeFirstKeyFrame() {
        if (this instanceof SrtActorData)
            return;

        if (this.frameList == null)
            return;

        if (this.frameList.getKeyFrameSetList() == null)
            return;

        KeyFrameSet keyFrameSet = null;
        ArrayList<KeyFrame> keyFrames = null;
        KeyFrame keyFrame = null;
        KeyFrame timeKeyFrame = null;

        for (int i = this.frameList.getKeyFrameSetList().size() - 1; i >= 0; i--) {
            keyFrameSet = this.frameList.getKeyFrameSetList().get(i);
            keyFrames = keyFrameSet.keyFrameList();
            if (keyFrames.size() > 0) {
                keyFrame = keyFrames.get(0);
                if (timeKeyFrame == null) {
                    timeKeyFrame = keyFrame;
                } else {
                    if (timeKeyFrame.frame > keyFrame.frame) {
                        timeKeyFrame = keyFrame;
                    }
                }
            }
        }

        if (timeKeyFrame != null) {
            this.frameList.removeKeyFrame(timeKeyFrame);
        }

    }

    /**
     * Frame number relative to the start of the range. Example: with a start at frame 100, frame
     * 97 gives -3, which is inside the fade-in lead.
     */
    public long localFrame(long frame) {
        long startFrame = TimeConverter.TimeToFrame(this.duration.start);
        return (frame - startFrame);
    }

    /**
     * Alpha ramps linearly over the animation frames outside the range and is 1 inside it.
     * Example: local frame -3 gives (-3+6)/6 = 0.5, and two frames past the end gives (6-2)/6 ≈
     * 0.67. Frames further out give values below 0, and a Normal animation at an end keeps 1
     * there.
     */
    public float actorAlpha(long currentFrame) {
        float alpha = 1.0f;

        long localFrame = localFrame(currentFrame);

        if (this.startAnimation != ActorAnimation_Normal) {
            if (localFrame < 0) {
                alpha = ((float)localFrame + ActorAnimationDuration) / ActorAnimationDuration;
                return alpha;
            }
        }

        // The end test uses the absolute frame, while the start test above uses the local frame.
        long endFrame = TimeConverter.TimeToFrame(this.duration.end());

        if (this.endAnimation != ActorAnimation_Normal) {
            if (currentFrame > endFrame) {
                alpha = (ActorAnimationDuration - (float)(currentFrame - endFrame)) / ActorAnimationDuration;
                return alpha;
            }
        }

        return alpha;
    }

    /**
     * Returns the identity scale whatever the frame.
     */
    public Matrix actorScaleTransform(long currentFrame) {
        Matrix transform = new Matrix();
        transform.setScale(1.0f, 1.0f);
        return transform;
    }

    /**
     * Returns zero-sized bounds at the origin.
     */
    public Bounds stageRect() {
        return new Bounds(0, 0, 0, 0);
    }
}
