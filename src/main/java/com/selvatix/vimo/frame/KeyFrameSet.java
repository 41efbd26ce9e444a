/*
 * Holds one run of key frames in ascending frame order and answers lookups, range tests and linear
 * interpolation over it. setKeyFrame keeps the order on insert, and the start, end and remove
 * methods trim the run. FrameList builds its ordered track out of these sets, and representation
 * and create(NSArray) convert a set to and from a plist array.
 */
package com.selvatix.vimo.frame;

import android.graphics.Point;

import com.selvatix.vimo.utils.convert.PointConverter;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

public class KeyFrameSet {

    public static KeyFrameSet create() {
        KeyFrameSet keyFrameSet = new KeyFrameSet();
        keyFrameSet.mKeyFrameList = new ArrayList<KeyFrame>();

        return keyFrameSet;
    }

    /**
     * Keeps the stored order without sorting, so the data must already be in frame order.
     */
    public static KeyFrameSet create(NSArray representation) {
        KeyFrameSet keyFrameSet = new KeyFrameSet();
        keyFrameSet.mKeyFrameList = new ArrayList<KeyFrame>(representation.count());

        for ( int i = 0; i < representation.count(); i++ ) {

            NSDictionary keyFrameRepresentation = (NSDictionary) representation.objectAtIndex(i);
            KeyFrame keyFrame = KeyFrame.create(keyFrameRepresentation);

            keyFrameSet.mKeyFrameList.add(keyFrame);
        }

        return keyFrameSet;
    }

    /**
     * Sorted by frame with no duplicates, as long as changes go through setKeyFrame.
     */
    private ArrayList<KeyFrame> mKeyFrameList;

    public ArrayList<KeyFrame> keyFrameList() { return mKeyFrameList; }

    /**
     * Both ends read the list directly, so on an empty set they throw IndexOutOfBoundsException.
     */
    public KeyFrame firstKeyFrame() {
        return mKeyFrameList.get(0);
    }
    public KeyFrame lastKeyFrame() {
        return  mKeyFrameList.get(mKeyFrameList.size() - 1);
    }

    public void convert(final PointConverter converter) {
        for ( int i = 0; i < mKeyFrameList.size(); i++ ) {
            final KeyFrame keyFrame = mKeyFrameList.get(i);

            keyFrame.convert(converter);
        }
    }

    /**
     * Returns the key frame at the frame or the last one before it. Example: for frames 10, 20,
     * 30, frame(25) gives 20, while frame(5) and frame(35) give null.
     */
    public KeyFrame frame(long frame) {

        KeyFrame keyFrame;
        for ( int i = 0; i < mKeyFrameList.size(); i++ ) {
            keyFrame = mKeyFrameList.get(i);

            if ( keyFrame.frame == frame ) {
                // equal frame.
                return keyFrame;
            } else if ( keyFrame.frame > frame ) {
                // Last is previous frame
                keyFrame = i > 0 ? mKeyFrameList.get(i - 1) : null;
                return keyFrame;
            } else {
                continue;
            }
        }

        return null;
    }

    public boolean containFrame(long frame) {
        if ( firstKeyFrame().frame <= frame && lastKeyFrame().frame >= frame ) {
            return true;
        }

        return false;
    }

    /**
     * A matching frame has its values copied onto the existing object, which stays in place.
     * Example: inserting 15 into 10, 20 passes 10 and goes in at index 1, before 20; a frame past
     * every key frame is appended when the last index is reached.
     */
    public void setKeyFrame(KeyFrame keyFrame) {
        int i = 0;
        KeyFrame targetFrame;

        if ( mKeyFrameList.size() == 0 ) {
            mKeyFrameList.add(keyFrame);

            return;
        }

        for ( i = 0; i < mKeyFrameList.size(); i++ ) {
            targetFrame = mKeyFrameList.get(i);

            if ( targetFrame.frame == keyFrame.frame ) {
                // Equal frames
                targetFrame.point = keyFrame.point;
                targetFrame.rotate = keyFrame.rotate;
                targetFrame.scale = keyFrame.scale;
                targetFrame.alpha = keyFrame.alpha;

                return;
            } else if ( targetFrame.frame > keyFrame.frame ) {
                // Need add
                mKeyFrameList.add(i, keyFrame);
                return;
            } else if ( i == mKeyFrameList.size() - 1 ) {
                // Mean not find position so add last.
                mKeyFrameList.add(keyFrame);
                return;
            }
        }
    }

    /**
     * The break after the removal keeps the for-each iterator from going on over the changed list.
     */
    public void removeKeyFrame(long frame) {
        for ( KeyFrame reKeyFrame : mKeyFrameList ) {
            if ( reKeyFrame.frame == frame ) {
                mKeyFrameList.remove(reKeyFrame);
                break;
            }
        }
    }

    /**
     * Removes key frames at or after the frame, inclusive. Example: for frames 10, 20, 30 and
     * frame 20, startIndex is 1 and 30 and 20 are removed, which leaves 10; removing from the end
     * keeps the lower indices valid.
     */
    public void removeKeyFrameAfterFrame(long frame) {
        KeyFrame keyFrame;
        int startIndex = 0;
        for ( startIndex = 0; startIndex < mKeyFrameList.size(); startIndex++ ) {
            keyFrame = mKeyFrameList.get(startIndex);
            if ( keyFrame.frame >= frame ) {
                break;
            }
        }

        for ( int i = mKeyFrameList.size() - 1; i >= startIndex; i-- ) {
            mKeyFrameList.remove(i);
        }
    }

    /**
     * The first key frame is renumbered rather than a new one added. Moving the start later also
     * removes key frames at or before it. Example: for frames 0, 10, 20 and start 15, the result
     * is 15, 20.
     */
    public void setStartKeyFrame(long frame) {
        KeyFrame keyFrame;

        if ( firstKeyFrame().frame < frame ) {
            firstKeyFrame().frame = frame;

            for ( int i = 1; i < mKeyFrameList.size(); i++ ) {
                keyFrame = mKeyFrameList.get(i);
                if ( keyFrame.frame > frame ) {
                    return;
                }

                mKeyFrameList.remove(i);
                i--;
            }
        } else {
            firstKeyFrame().frame = frame;
        }
    }

    /**
     * Only removes key frames after the frame and adds none at it. Example: for frames 0, 10, 20
     * and frame 15, the result is 0, 10.
     */
    public void setEndKeyFrame(long frame) {
        KeyFrame keyFrame;

        for ( int i = mKeyFrameList.size() - 1; i >= 0 ; i-- ) {
            keyFrame = mKeyFrameList.get(i);

            if ( keyFrame.frame > frame ) {
                mKeyFrameList.remove(i);
            } else {
                break;
            }
        }
    }

    /**
     * An exact match or a frame past the end returns a stored key frame; a frame between two key
     * frames gets a new one. FrameList calls this only when containFrame holds, so a previous key
     * frame exists whenever a later one is found. Example: scale 1 at frame 10 and scale 2 at
     * frame 20 give factor 0.3 and scale 1.3 at frame 13; the point is truncated by the int cast.
     */
    public KeyFrame frameWithLinearInterpolation(final long frame) {
        KeyFrame preFrame = null;
        KeyFrame nxtFrame = null;

        for ( KeyFrame keyFrame : mKeyFrameList ) {
            if ( keyFrame.frame == frame ) {
                return keyFrame;
            } else if ( keyFrame.frame > frame ) {
                nxtFrame = keyFrame;
                break;
            } else {
                preFrame = keyFrame;
                continue;
            }
        }

        if ( nxtFrame == null ) {
            return preFrame;
        } else {
            float duration = nxtFrame.frame - preFrame.frame;
            float step = frame - preFrame.frame;

            float factor = step / duration;

            Point point = new Point( (int)(preFrame.point.x + (nxtFrame.point.x - preFrame.point.x) * factor),
                    (int)(preFrame.point.y + (nxtFrame.point.y - preFrame.point.y) * factor));
            float rotate = preFrame.rotate + (nxtFrame.rotate - preFrame.rotate) * factor;
            float scale = preFrame.scale + (nxtFrame.scale - preFrame.scale) * factor;
            float alpha = preFrame.alpha + (nxtFrame.alpha - preFrame.alpha) * factor;

            return KeyFrame.create(frame, point, rotate, scale, alpha);
        }
    }

    public NSArray representation() {
        NSArray representation = new NSArray(mKeyFrameList.size());

        int counter = 0;
        for ( KeyFrame keyFrame : mKeyFrameList ) {
            representation.setValue(counter, keyFrame.representation());

            counter++;
        }

        return representation;
    }

    @Override
    public String toString() {
        String debugString = "KeyFrameSet[" + mKeyFrameList.size() + "]\n" ;

        for ( int i = 0; i < mKeyFrameList.size(); i++ ) {
            debugString += mKeyFrameList.get(i).toString() +"\n";
        }

        return debugString;
    }
}
