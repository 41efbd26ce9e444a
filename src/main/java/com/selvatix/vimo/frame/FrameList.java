/*
 * Keeps a motion track as an ordered list of key frame sets and works out position, rotation,
 * scale and alpha for any frame by linear interpolation, either within a set or across the gap
 * between two sets. Single key frames go in through setKeyFrame and whole sets through
 * setKeyFrameSet, which cuts or splits the sets it overlaps and then calls arragement to tidy
 * neighbours. While a record set exists, setKeyFrame writes only into it, and stopRecord later
 * merges it in through setKeyFrameSet. Several mutators notify the optional callback, and
 * representation and create(NSArray) convert the list to and from nested plist arrays.
 */
package com.selvatix.vimo.frame;

import android.graphics.Point;

import com.selvatix.vimo.utils.convert.PointConverter;
import com.dd.plist.NSArray;

import java.util.ArrayList;

public class FrameList {

    public interface Callback {
        void frameListChangedKeyFrame(final FrameList frameList);
    }

    /**
     * Kept ordered by each set's first frame: the insert methods place a set before the first set
     * that starts later, and arragement relies on this order when comparing neighbours.
     */
    private ArrayList<KeyFrameSet> keyFrameSetList;
    /**
     * Non-null only between startRecord and stopRecord; while it is set, setKeyFrame bypasses the
     * list and fires no callback.
     */
    private KeyFrameSet recordKeyFrameSet = null;
    public Callback callback = null;

    public static FrameList create() {
        FrameList frameList = new FrameList();
        frameList.keyFrameSetList = new ArrayList<KeyFrameSet>();

        return frameList;
    }
    /**
     * Each element must be an NSArray of key frame dictionaries, or the cast throws; the stored
     * order is kept as read, with no sorting or arragement.
     */
    public static FrameList create(NSArray representation) {
        FrameList frameList = new FrameList();
        frameList.keyFrameSetList = new ArrayList<KeyFrameSet>(representation.count());

        for ( int i = 0; i < representation.count(); i++ ) {
            NSArray keyFrameSetRepresentation = (NSArray) representation.objectAtIndex(i);

            KeyFrameSet keyFrameSet = KeyFrameSet.create(keyFrameSetRepresentation);
            frameList.getKeyFrameSetList().add(keyFrameSet);
        }

        return frameList;
    }

    /**
     * Round-trips through the plist form, so the copy owns new KeyFrame and Point objects; the
     * callback and any record set are not carried over.
     */
    public FrameList copy() {
        return FrameList.create(this.representation());
    }

    public void convert(final PointConverter converter) {
        for (KeyFrameSet keyFrameSet : keyFrameSetList) {
            keyFrameSet.convert(converter);
        }
    }

    public ArrayList<KeyFrameSet> getKeyFrameSetList() {
        return keyFrameSetList;
    }

    /**
     * Walks adjacent pairs of sets and removes empty sets. It drops a next set that overlaps and
     * ends before the current set ends. Otherwise an overlapping next set has its start moved onto
     * the current set's last frame. Example: the current set ends at 50 and the next holds 40, 45,
     * 70; setStartKeyFrame(50) turns 40 into 50 and removes 45, which leaves 50, 70.
     */
    public void arragement() {
        int i;
        for (i = 0; i < keyFrameSetList.size() - 1; i++) {
            KeyFrameSet keyFrameSet = keyFrameSetList.get(i);

            if ( keyFrameSet.keyFrameList().size() == 0 ) {
                keyFrameSetList.remove( i );
                // Stepping back makes the next pass re-read the same index, which now holds the
                // set that followed the removed one.
                i--;
                continue;
            }

            if ( keyFrameSetList.size() == i - 1 ) {
                break;
            }

            KeyFrameSet nextKetFrameSet = keyFrameSetList.get( i + 1 );
            if ( nextKetFrameSet.keyFrameList().size() == 0 ) {
                keyFrameSetList.remove(nextKetFrameSet);
                i--;
                continue;
            } else if ( keyFrameSet.lastKeyFrame().frame >= nextKetFrameSet.firstKeyFrame().frame ) {
                if ( nextKetFrameSet.lastKeyFrame().frame < keyFrameSet.lastKeyFrame().frame ) {
                    keyFrameSetList.remove(nextKetFrameSet);
                    i--;
                } else {
                    nextKetFrameSet.setStartKeyFrame(keyFrameSet.lastKeyFrame().frame);
                }
            }
        }
    }

    /**
     * Replaces any earlier record set without merging it, so unsaved recorded key frames are
     * dropped.
     */
    public KeyFrameSet startRecord() {
        recordKeyFrameSet = KeyFrameSet.create();

        return recordKeyFrameSet;
    }

    public KeyFrameSet recordKeyFrameSet() {
        return recordKeyFrameSet;
    }

    public void stopRecord() {
        if ( recordKeyFrameSet != null ) {
            setKeyFrameSet(recordKeyFrameSet);

            recordKeyFrameSet = null;
        }
    }

    /**
     * Places a whole set by its first frame and overrides what it overlaps. Sets ending at or
     * before the new start are skipped, the new set goes before the first set starting later, and
     * an overlapped set is cut to end before the new start. newKeyFrameSet needs at least one key
     * frame whenever the list is non-empty, because firstKeyFrame reads index 0.
     */
    public void setKeyFrameSet(KeyFrameSet newKeyFrameSet) {
        int i;
        for ( i = 0; i < keyFrameSetList.size(); i++ ) {
            KeyFrameSet keyFrameSet = keyFrameSetList.get( i );

            if ( keyFrameSet.firstKeyFrame().frame > newKeyFrameSet.firstKeyFrame().frame ) { // Need add.
                keyFrameSetList.add(i, newKeyFrameSet);
                break;
            }
            if ( keyFrameSet.lastKeyFrame().frame <= newKeyFrameSet.firstKeyFrame().frame ) { // previous area.
                continue;
            }

            // insert / replace
            if ( newKeyFrameSet.lastKeyFrame().frame < keyFrameSet.lastKeyFrame().frame ) { // The new key frameset insert to center. So we need add tail keyframe set.
                // Example: existing set 0, 50, 100 and new set 30..60. The tail takes 100, the
                // existing set is cut at 29 to leave 0, and the list becomes [0], [30..60], [100].
                KeyFrameSet tailKeyFrameSet = KeyFrameSet.create();

                for ( KeyFrame keyFrame : keyFrameSet.keyFrameList() ) {
                    if ( keyFrame.frame >= newKeyFrameSet.lastKeyFrame().frame ) {
                        tailKeyFrameSet.setKeyFrame(keyFrame);
                    }
                }

                // The tail goes in at i + 1 first, so the new set, also inserted at i + 1, ends up
                // between the cut set and its tail.
                keyFrameSetList.add(i + 1, tailKeyFrameSet);
            }

            // Remove after start frame.
            keyFrameSet.setEndKeyFrame( newKeyFrameSet.firstKeyFrame().frame - 1 );
            keyFrameSetList.add(i + 1, newKeyFrameSet);
            break;
        }

        // Reached on an empty list or when every set ends at or before the new start.
        if ( !keyFrameSetList.contains(newKeyFrameSet) ) {
            keyFrameSetList.add(newKeyFrameSet);
        }

        // Removes a set that was cut down to nothing, for example one that started on the same
        // frame as the new set, and trims later sets that the new one now overlaps.
        arragement();
        if ( callback != null )
            callback.frameListChangedKeyFrame(this);
    }

    /**
     * Number of frames searched on each side of the adjusted key frame.
     */
    private float TOLERANCE_THRESHOLD = 20;
    /**
     * Starting pull weights; toleranceKeyFrames divides the point weight by 1.5 and the other two
     * by 1.2 for each frame step away.
     */
    private float TOLERNACE_POINT_FACTOR = 0.6f;
    private float TOLERNACE_ROTATE_FACTOR = 0.8f;
    private float TOLERNACE_SCALE_FACTOR = 0.8f;

    // Pulls the neighbouring key frames on both sides toward the given one, with a weight that fades with distance.
    protected void toleranceKeyFrames(KeyFrame keyFrame) {
        // Each key frame found is pulled toward the one adjusted just before it, so the effect
        // chains outward, and the weights shrink on every step even where no key frame sits.
        // Example: the given key frame has x 10 at frame 100 and frames 99 and 98 have x 0; 99
        // becomes 0 + 10 * 0.6 = 6, then 98 moves toward 6 with weight 0.4 to 2.4, which the int
        // cast makes 2.
        long tolFrame;
        KeyFrame tolKeyFrame, nxtKeyFrame;

        float pointFactor = TOLERNACE_POINT_FACTOR;
        float rotateFactor = TOLERNACE_ROTATE_FACTOR;
        float scaleFactor = TOLERNACE_SCALE_FACTOR;

        nxtKeyFrame = keyFrame;
        for ( tolFrame = Math.max(0, keyFrame.frame - 1); tolFrame >= keyFrame.frame - TOLERANCE_THRESHOLD; tolFrame-- ) {
            tolKeyFrame = getKeyFrame(tolFrame);
            if ( tolKeyFrame != null ) {
                tolKeyFrame.point = new Point((int)(tolKeyFrame.point.x + (nxtKeyFrame.point.x - tolKeyFrame.point.x) * pointFactor),
                                                (int)(tolKeyFrame.point.y + (nxtKeyFrame.point.y - tolKeyFrame.point.y) * pointFactor));

                tolKeyFrame.rotate += (nxtKeyFrame.rotate - tolKeyFrame.rotate) * rotateFactor;
                tolKeyFrame.scale += (nxtKeyFrame.scale - tolKeyFrame.scale) * scaleFactor;

                nxtKeyFrame = tolKeyFrame;
            }

            pointFactor /= 1.5f;
            rotateFactor /= 1.2f;
            scaleFactor /= 1.2f;
        }

        pointFactor = TOLERNACE_POINT_FACTOR;
        rotateFactor = TOLERNACE_ROTATE_FACTOR;
        scaleFactor = TOLERNACE_SCALE_FACTOR;

        nxtKeyFrame = keyFrame;
        // Mirrors the backward pass, restarting from the full weights and from the given key
        // frame.
        for ( tolFrame = keyFrame.frame + 1; tolFrame <= keyFrame.frame + TOLERANCE_THRESHOLD; tolFrame++ ) {
            tolKeyFrame = getKeyFrame(tolFrame);
            if ( tolKeyFrame != null ) {
                tolKeyFrame.point = new Point((int)(tolKeyFrame.point.x + (nxtKeyFrame.point.x - tolKeyFrame.point.x) * pointFactor),
                                                (int)(tolKeyFrame.point.y + (nxtKeyFrame.point.y - tolKeyFrame.point.y) * pointFactor));

                tolKeyFrame.rotate += (nxtKeyFrame.rotate - tolKeyFrame.rotate) * rotateFactor;
                tolKeyFrame.scale += (nxtKeyFrame.scale - tolKeyFrame.scale) * scaleFactor;

                nxtKeyFrame = tolKeyFrame;
            }

            pointFactor /= 1.5f;
            rotateFactor /= 1.2f;
            scaleFactor /= 1.2f;
        }
    }

    /**
     * Searches only the first set whose range covers the frame and returns its stored key frame at
     * exactly that frame, or null. Edits to the result change the list, which toleranceKeyFrames
     * relies on.
     */
    protected KeyFrame getKeyFrame(long frame) {
        for ( KeyFrameSet keyFrameSet : keyFrameSetList ) {
            if ( keyFrameSet.firstKeyFrame().frame <= frame && keyFrameSet.lastKeyFrame().frame >= frame ) {
                for ( KeyFrame findFrame : keyFrameSet.keyFrameList() ) {
                    if ( findFrame.frame == frame ) {
                        return findFrame;
                    }
                }

                break;
            }
        }

        return null;
    }

    /**
     * tolerance is unboxed, so null throws. Outside recording, the key frame merges into the set
     * whose range holds its frame; otherwise it becomes a new one-frame set inserted before the
     * first set that starts later, or appended after all sets.
     */
    public KeyFrameSet setKeyFrame(KeyFrame keyFrame, Boolean tolerance) {
        int i;

        // Smoothing runs before the insert and only reaches key frames already in the list, never
        // the record set.
        if ( tolerance ) {
            toleranceKeyFrames(keyFrame);
        }

        if ( recordKeyFrameSet != null ) {
            recordKeyFrameSet.setKeyFrame(keyFrame);

            return recordKeyFrameSet;
        }

        i = 0;
        for ( KeyFrameSet keyFrameSet : keyFrameSetList ) {
            if ( keyFrameSet.containFrame(keyFrame.frame) ) {
                keyFrameSet.setKeyFrame(keyFrame);

                if ( callback != null )
                    callback.frameListChangedKeyFrame(this);

                return keyFrameSet;
            }

            if ( keyFrameSet.firstKeyFrame().frame > keyFrame.frame ) {
                KeyFrameSet keyFrameSet2 = KeyFrameSet.create();
                keyFrameSet2.setKeyFrame(keyFrame);
                keyFrameSetList.add(i, keyFrameSet2);

                if ( callback != null )
                    callback.frameListChangedKeyFrame(this);

                return keyFrameSet2;
            }

            i++;
        }

        KeyFrameSet keyFrameSet2 = KeyFrameSet.create();
        keyFrameSet2.setKeyFrame(keyFrame);
        keyFrameSetList.add(keyFrameSet2);

        if ( callback != null )
            callback.frameListChangedKeyFrame(this);

        return keyFrameSet2;
    }

    /**
     * Removes the whole set whose range holds that frame, not just the one key frame; the break
     * right after the removal stops the for-each loop before its iterator sees the changed list.
     */
    public void removeKeyFrame(KeyFrame keyFrame) {
        for (KeyFrameSet keyFrameSet : keyFrameSetList) {
            if ( keyFrameSet.containFrame( keyFrame.frame ) ) {
                keyFrameSetList.remove( keyFrameSet );
                break;
            }
        }

        if ( callback != null )
            callback.frameListChangedKeyFrame(this);
    }

    /**
     * Finds the set again by its first frame, so the set removed is the first one in list order
     * whose range covers that frame.
     */
    public void removeKeyFrameSet(KeyFrameSet keyFrameSet) {

        removeKeyFrame(keyFrameSet.firstKeyFrame());

        if ( callback != null )
            callback.frameListChangedKeyFrame(this);
    }

    public void removeKeyFrameSetAtFrame(long frame) {
        for (KeyFrameSet keyFrameSet : keyFrameSetList) {
            if ( keyFrameSet.containFrame( frame ) ) {
                keyFrameSetList.remove( keyFrameSet );
                break;
            }
        }

        if ( callback != null )
            callback.frameListChangedKeyFrame(this);
    }

    public void removeAllKeyFrameSets() {
        keyFrameSetList.clear();
    }

    /**
     * Only the first set's start moves; arragement then resolves any overlap this creates with
     * later sets.
     */
    public void setStartFrame(long startFrame) {
        if ( keyFrameSetList.size() == 0 )
            return;

        KeyFrameSet keyFrameSet = keyFrameSetList.get(0);
        keyFrameSet.setStartKeyFrame(startFrame);

        arragement();
    }

    /**
     * Scans from the last set backward: it removes sets that start after endFrame, cuts the set
     * that crosses endFrame, and stops at the first set that already ends by then. Example: for
     * sets 0..40 and 60..90 with endFrame 50, the second set is removed and the first is kept.
     */
    public void setEndFrame(long endFrame) {
        if ( keyFrameSetList.size() == 0 )
            return;

        for ( int i = keyFrameSetList.size() - 1; i >= 0 ; i-- ) {
            KeyFrameSet keyFrameSet = keyFrameSetList.get(i);

            if ( keyFrameSet.firstKeyFrame().frame > endFrame ) {
                keyFrameSetList.remove(keyFrameSet);
            } else if ( keyFrameSet.lastKeyFrame().frame > endFrame ) {
                keyFrameSet.setEndKeyFrame(endFrame);
            } else {
                break;
            }
        }
    }

    /**
     * Returns null only for an empty list. Before or after the whole range it returns a copy of
     * the first or last key frame; the copy keeps that key frame's own frame number and gets alpha
     * 1 from the four-argument create. An exact match inside a set returns the stored key frame
     * itself.
     */
    public KeyFrame frameWithLinearInterpolation(final long frame) {
        if ( keyFrameSetList.size() == 0 ) {
            return null;
        }

        KeyFrameSet firstKeyFrameSet = keyFrameSetList.get(0);
        if ( firstKeyFrameSet.firstKeyFrame().frame > frame ) {
            KeyFrame firstKeyFrame = firstKeyFrameSet.firstKeyFrame();
            return KeyFrame.create(firstKeyFrame.frame, firstKeyFrame.point, firstKeyFrame.rotate, firstKeyFrame.scale);
        }

        KeyFrameSet lastKeyFrameSet = keyFrameSetList.get(keyFrameSetList.size() - 1);
        if ( lastKeyFrameSet.lastKeyFrame().frame < frame ) {
            KeyFrame lastFrame = lastKeyFrameSet.lastKeyFrame();
            return KeyFrame.create(lastFrame.frame, lastFrame.point, lastFrame.rotate, lastFrame.scale);
        }

        KeyFrameSet preKeyFrameSet = null;
        KeyFrameSet nxtKeyFrameSet = null;
        for ( KeyFrameSet keyFrameSet : keyFrameSetList ) {
            if ( keyFrameSet.containFrame(frame) ) {
                return keyFrameSet.frameWithLinearInterpolation(frame);
            } else if ( keyFrameSet.firstKeyFrame().frame > frame ) {
                nxtKeyFrameSet = keyFrameSet;
                break;
            } else {
                preKeyFrameSet = keyFrameSet;
                continue;
            }
        }

        if ( nxtKeyFrameSet == null ) {
            return preKeyFrameSet.lastKeyFrame();
        } else {
            // Example: the previous set ends at frame 10 with x 0 and the next starts at 20 with x
            // 100; frame 15 gives factor 5 / 10 = 0.5 and x 50. The range checks above ensure
            // preKeyFrameSet is set whenever a next set is found.
            float duration = nxtKeyFrameSet.firstKeyFrame().frame - preKeyFrameSet.lastKeyFrame().frame;
            float step = frame - preKeyFrameSet.lastKeyFrame().frame;

            float factor = step / duration;

            Point point = new Point( (int)(preKeyFrameSet.lastKeyFrame().point.x + (nxtKeyFrameSet.firstKeyFrame().point.x - preKeyFrameSet.lastKeyFrame().point.x) * factor),
                    (int)(preKeyFrameSet.lastKeyFrame().point.y + (nxtKeyFrameSet.firstKeyFrame().point.y - preKeyFrameSet.lastKeyFrame().point.y) * factor));
            float rotate = preKeyFrameSet.lastKeyFrame().rotate + (nxtKeyFrameSet.firstKeyFrame().rotate - preKeyFrameSet.lastKeyFrame().rotate) * factor;
            float scale = preKeyFrameSet.lastKeyFrame().scale + (nxtKeyFrameSet.firstKeyFrame().scale - preKeyFrameSet.lastKeyFrame().scale) * factor;
            float alpha = preKeyFrameSet.lastKeyFrame().alpha + (nxtKeyFrameSet.firstKeyFrame().alpha - preKeyFrameSet.lastKeyFrame().alpha) * factor;

            return KeyFrame.create(frame, point, rotate, scale, alpha);
        }

    }

    public NSArray representation() {
        NSArray representation = new NSArray(keyFrameSetList.size());

        int counter = 0;

        for ( KeyFrameSet keyFrameSet : keyFrameSetList ) {

            representation.setValue(counter, keyFrameSet.representation());

            counter++;
        }

        return representation;
    }
}
