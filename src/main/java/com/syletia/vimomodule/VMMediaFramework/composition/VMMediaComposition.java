/*
 * Holds separate lists of video and audio media items, places them onto video and audio tracks
 * through a replaceable assignment policy, and drives one play unit per track to seek, buffer and
 * render at a requested time. Item edits only change the item lists; commitUpdate rebuilds track
 * contents, recomputes the total duration, clamps the current time and detaches every play unit
 * from its media item so the next time update reattaches and reconfigures. gotoTime runs the audio
 * update on a dedicated dispatch queue while video updating and rendering run on the caller's
 * thread, then waits for the audio side through a semaphore. Play units live in a map keyed by
 * track identifier; video units get surface textures from the InitDelegate, and results leave
 * through the DataDelegate callbacks.
 */
package com.syletia.vimomodule.VMMediaFramework.composition;

import android.graphics.Bitmap;

import com.selvatix.vimo.utils.caches.LRUCache;
import com.syletia.vimomodule.vl_media_framework.composition.VMMediaTrack;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.thread.DispatchQueue;
import com.syletia.vimoutil.time.CMTime;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class VMMediaComposition {
    /**
     * Strategy contract for commitUpdate: given the items and tracks of one media type, fill the
     * two output lists. Both policies below clear the outputs and every track first and sort the
     * input list in place.
     */
    public abstract static class AssignPolicy {
        public String mPolicyName;

        /**
         * itemList is read and reordered; inclusedList receives the items some track accepted and
         * excludedList the items every candidate track refused.
         */
        public abstract void assignItemsToTracks(
            List<VMMediaItem> itemList, // ===== [IN]
            List<VMMediaTrack> trackList,
            List<VMMediaItem> inclusedList,
            List<VMMediaItem> excludedList
        );
    };

    /**
     * Puts each item on the lowest-index track whose addMediaItem accepts it.
     */
    public static class AssignPolicyFirstAvailable extends AssignPolicy {
        public AssignPolicyFirstAvailable() {
            mPolicyName = "AssignPolicyFirstAvailable";
        }

        @Override
        public void assignItemsToTracks(
            List<VMMediaItem> itemList, // ===== [IN]
            List<VMMediaTrack> trackList,
            List<VMMediaItem> inclusedList,
            List<VMMediaItem> excludedList
        ) {
            // Clearing outputs and tracks makes each call a full rebuild; without it, a second
            // commit would add every item to the tracks and lists again.
            inclusedList.clear();
            excludedList.clear();

            for (VMMediaTrack mediaTrack : trackList) {
                mediaTrack.clear();
            }

            // Sorting fixes the order in which items compete for track space, so the result
            // depends on itemComparator rather than insertion order; note this reorders the
            // caller's list.
            Collections.sort(itemList, VMMediaItem.itemComparator);

            for (VMMediaItem eachItem : itemList) {
                if (this.assignMediaItemToTrackList(eachItem, trackList) < 0) {
                    excludedList.add(eachItem);
                } else {
                    inclusedList.add(eachItem);
                }
            }
        }

        /**
         * Returns the index of the first accepting track, or -1 when all refuse or the list is
         * empty. With tracks [A, B], A refusing and B accepting, the result is 1.
         */
        private int assignMediaItemToTrackList(VMMediaItem itemToAdd, List<VMMediaTrack> trackList) {
            for (int i = 0; i < trackList.size(); i++) {
                VMMediaTrack mediaTrack = trackList.get(i);

                if (mediaTrack.addMediaItem(itemToAdd)) {
                    return i;
                }
            }

            return -1;  // added in none track
        }
    };

    /**
     * Same rebuild as first-available, except an item may not go on the track that took the
     * previously placed item, so consecutive items alternate between tracks.
     */
    public static class AssignPolicyAlternating extends AssignPolicy {
        public AssignPolicyAlternating() {
            mPolicyName = "AssignPolicyAlternating";
        }

        @Override
        public void assignItemsToTracks(
            List<VMMediaItem> itemList, // ===== [IN]
            List<VMMediaTrack> trackList,
            List<VMMediaItem> inclusedList,
            List<VMMediaItem> excludedList
        ) {
            // -1 matches no track index, so the first item may take any track.
            int prevIndex = -1;

            inclusedList.clear();
            excludedList.clear();

            for (VMMediaTrack mediaTrack : trackList) {
                mediaTrack.clear();
            }

            Collections.sort(itemList, VMMediaItem.itemComparator);

            for (VMMediaItem eachItem : itemList) {
                int assignedTrackIndex = this.assignMediaItemToTrackList(eachItem, trackList, prevIndex);
                if (assignedTrackIndex < 0) {
                    excludedList.add(eachItem);
                } else {
                    inclusedList.add(eachItem);
                    // Only a successful placement moves prevIndex; after an excluded item the same
                    // track stays blocked for the next one.
                    prevIndex = assignedTrackIndex;
                }
            }
        }

        /**
         * With one track, the first item lands on track 0, every later item skips track 0 and
         * returns -1, so all of them are excluded. With two tracks, if track 1 refuses an item
         * after a track 0 placement, it is excluded even if track 0 could take it.
         */
        private int assignMediaItemToTrackList(VMMediaItem itemToAdd, List<VMMediaTrack> trackList, int excludedIndex) {
            for (int i = 0; i < trackList.size(); i++) {
                if (i == excludedIndex) continue;

                VMMediaTrack mediaTrack = trackList.get(i);

                if (mediaTrack.addMediaItem(itemToAdd)) {
                    return i;
                }
            }

            return -1;
        }
    };

    /**
     * Output sink: the video callback receives the play units covering the time, sorted by display
     * start; the audio callback receives each PCM buffer as an audio unit produces it.
     */
    public interface DataDelegate {
        void VMMediaComposition_onReadyVideoFrame(
            VMMediaComposition composition,
            CMTime targetTime,
            List<VMVideoPlayUnit> playUnits
        );

        void VMMediaComposition_onReadyAudioData(
            VMMediaComposition composition,
            CMTime targetTime,
            VMAudioPlayUnit playUnit,
            ByteBuffer playBuffer,
            long presentationTimeUs
        );
    }

    /**
     * Consulted only when video play units are created or destroyed; when it is null, units get no
     * surface texture and nothing is handed back.
     */
    public interface InitDelegate {
        VMSurfaceTexture VMMediaComposition_requestSurfaceTexture(VMMediaComposition composition);
        void VMMediaComposition_releaseSurfaceTexture(VMMediaComposition composition, VMSurfaceTexture targetSurface);
    }

    private boolean          mUseImageCache = false;
    /**
     * Stays null unless useImageCache(true); the same instance is given to every video play unit.
     */
    private LRUCache<UUID, Bitmap> mImageCache = null;

    private InitDelegate mInitDelegate;
    private DataDelegate mDataDelegate;

    private AssignPolicy mAssignPolicy;

    private List<VMMediaTrack>  mVideoTracks;
    private List<VMMediaTrack>  mAudioTracks;

    private List<VMMediaItem>   mVideoItems;
    private List<VMMediaItem>   mAudioItems;

    private List<VMMediaItem>   mAssignedVideoItems;
    private List<VMMediaItem>   mAssignedAudioItems;
    private List<VMMediaItem>   mUnassignedVideoItems;
    private List<VMMediaItem>   mUnassignedAudioItems;

    private CMTime  mTotalDuration;
    private CMTime  mCurrentTime;

    /**
     * One play unit per track, keyed by the track identifier. Most methods fetch and cast entries
     * without a null check, so every track in mVideoTracks and mAudioTracks needs an entry of the
     * matching unit type; addMediaTrack and removeMediaTrack keep the map and lists in step.
     */
    private Map<UUID, VMPlayUnit>   mMapPlayUnit;

    /**
     * Set true by every track or item edit and by clearItems and forceUpdate; commitUpdate sets it
     * false.
     */
    private boolean mRequireTrackReload;

    /**
     * Runs the audio update posted by gotoTime; null after release.
     */
    private DispatchQueue mAudioThread;
    /**
     * Prepares extractors and reconfigures units in audio-only mode; null after release.
     */
    private DispatchQueue mBgLoadThread;

    // --------------------------------------------------------------------------------------------
    // MARK: - Initialize
    // --------------------------------------------------------------------------------------------

    public VMMediaComposition(InitDelegate delegate) {
        mInitDelegate = delegate;
        // Default policy; setAssignPolicy replaces it before the next commit.
        mAssignPolicy = new AssignPolicyFirstAvailable();

        mVideoTracks = new LinkedList<VMMediaTrack>();
        mAudioTracks = new LinkedList<VMMediaTrack>();

        mVideoItems = new LinkedList<VMMediaItem>();
        mAudioItems = new LinkedList<VMMediaItem>();

        mAssignedVideoItems = new LinkedList<VMMediaItem>();
        mAssignedAudioItems = new LinkedList<VMMediaItem>();
        mUnassignedVideoItems = new LinkedList<VMMediaItem>();
        mUnassignedAudioItems = new LinkedList<VMMediaItem>();

        mTotalDuration = CMTime.kCMTimeZero();
        mCurrentTime = CMTime.kCMTimeZero();

        mMapPlayUnit = new HashMap<UUID, VMPlayUnit>();

        mRequireTrackReload = true;

        // The random UUID suffix gives each composition's queues distinct names.
        mAudioThread = new DispatchQueue("AudioBufferingThread" + UUID.randomUUID().toString(), null);
        mBgLoadThread = new DispatchQueue("LoadingThread" + UUID.randomUUID().toString(), null);

        mUseImageCache = false;
        mImageCache = null;
    }

    /**
     * The early return keeps an existing cache instead of replacing it with an empty one on a
     * repeated call.
     */
    public void useImageCache(boolean use) {
        if (mUseImageCache == use) return;

        mUseImageCache = use;

        if (use) {
            // Capacity 3: a new cache starts empty, so turning the cache off and on again discards
            // cached bitmaps.
            mImageCache = new LRUCache<>(3);
        } else {
            mImageCache = null;
        }

        // update video-play-units
        for (VMMediaTrack eachTrack : mVideoTracks) {
            VMVideoPlayUnit eachVideoPlayUnit
                = (VMVideoPlayUnit)mMapPlayUnit.get(eachTrack.getIdentifier());

            eachVideoPlayUnit.setImageCache(mImageCache);
        }
    }

    public void release() {
        // Queues are torn down first so no pending audio or loading runnable can touch play units
        // after they are destroyed below.
        if (mAudioThread != null) {
            DispatchQueue.releaseBlocking(mAudioThread);
            mAudioThread = null;
        }
        if (mBgLoadThread != null) {
            DispatchQueue.releaseBlocking(mBgLoadThread);
            mBgLoadThread = null;
        }

        // Destroying video units may call the InitDelegate to hand back textures, so this loop
        // must run before the delegate is cleared.
        if (mMapPlayUnit != null) {
            for(Map.Entry<UUID, VMPlayUnit> playUnitEntry : mMapPlayUnit.entrySet()) {
                VMPlayUnit eachPlayUnit = playUnitEntry.getValue();

                if (eachPlayUnit instanceof VMVideoPlayUnit) {
                    this.destroyVideoPlayUnit((VMVideoPlayUnit) eachPlayUnit);
                } else if (eachPlayUnit instanceof VMAudioPlayUnit) {
                    this.destroyAudioPlayUnit((VMAudioPlayUnit) eachPlayUnit);
                }
            }
            mMapPlayUnit.clear();
            mMapPlayUnit = null;
        }

        // After release most fields are null and calls such as gotoTime or commitUpdate would
        // throw NullPointerException, so release must be the last call on this object.
        mInitDelegate = null;
        mDataDelegate = null;

        if (mVideoTracks != null) {
            mVideoTracks.clear();
            mVideoTracks = null;
        }
        if (mAudioTracks != null) {
            mAudioTracks.clear();
            mAudioTracks = null;
        }

        if (mVideoItems != null) {
            mVideoItems.clear();
            mVideoItems = null;
        }
        if (mAudioItems != null) {
            mAudioItems.clear();
            mAudioItems = null;
        }

        mImageCache = null;
    }

    /**
     * Detaches each unit's media item and resets it while keeping tracks, items and units, so a
     * later time update reattaches items and reconfigures.
     */
    public void releaseCodecs() {
        for(Map.Entry<UUID, VMPlayUnit> playUnitEntry : mMapPlayUnit.entrySet()) {
            VMPlayUnit eachPlayUnit = playUnitEntry.getValue();

            eachPlayUnit.setMediaItem(null);
            eachPlayUnit.reset();
        }
    }

    public void clearItems() {
        // Draining the queues first keeps queued runnables from using items that are detached
        // below.
        this.stop();

        // Removes every item but keeps tracks and play units; total duration and current time stay
        // as they were until the next commitUpdate.
        for (Map.Entry<UUID, VMPlayUnit> playUnitEntry : mMapPlayUnit.entrySet()) {
            VMPlayUnit eachPlayUnit = playUnitEntry.getValue();

            eachPlayUnit.reset();
            eachPlayUnit.setMediaItem(null);
        }
        for (VMMediaTrack eachTrack : mVideoTracks) {
            eachTrack.clear();
        }
        for (VMMediaTrack eachTrack : mAudioTracks) {
            eachTrack.clear();
        }

        mVideoItems.clear();
        mAudioItems.clear();

        mAssignedAudioItems.clear();
        mAssignedVideoItems.clear();
        mUnassignedVideoItems.clear();
        mUnassignedAudioItems.clear();

        mRequireTrackReload = true;
    }

    public void invalidate() {
        for(Map.Entry<UUID, VMPlayUnit> playUnitEntry : mMapPlayUnit.entrySet()) {
            VMPlayUnit eachPlayUnit = playUnitEntry.getValue();

            // Asks each play unit to force itself ready; tracks and items are untouched.
            eachPlayUnit.forceReady();
        }
    }

    public void stop() {
        // Null checks let stop run after release, as clearItems does when called late.
        if (mAudioThread != null)   mAudioThread.cleanUpWorkQueueBlocking();
        if (mBgLoadThread != null)   mBgLoadThread.cleanUpWorkQueueBlocking();
    }

    // --------------------------------------------------------------------------------------------
    // MARK: - Delegate
    // --------------------------------------------------------------------------------------------

    public void setInitDelegate(InitDelegate initDelegate) {
        mInitDelegate = initDelegate;
    }

    public void setDataDelegate(DataDelegate dataDelegate) {
        mDataDelegate = dataDelegate;
    }

    // --------------------------------------------------------------------------------------------
    // MARK: - Play
    // --------------------------------------------------------------------------------------------

    // ---------------------------------------------
    // MARK: Time Utils

    public void setCurrentTime(CMTime time) {
        // Clamped to the total duration: with a 10s composition, a request for 12s stores 10s.
        mCurrentTime = CMTime.Min(time, mTotalDuration).copy();
    }

    public CMTime getCurrentTime() {
        // Returns the stored object itself, not a copy.
        return mCurrentTime;
    }

    public CMTime getTotalDuration() {
        return mTotalDuration;
    }

    // ---------------------------------------------
    // MARK: Goto

    public void gotoTime(
        CMTime time,
        boolean needVideoRender,
        boolean bufferAudio,
        boolean isAudioOnly
    ) {
        this.setCurrentTime(time);

        // Starts with zero permits, so the acquire at the end blocks until the audio runnable has
        // finished.
        final Semaphore semAudioBuffer = new Semaphore(0);

        // update audio-play-units
        mAudioThread.postRunnable(() -> {
            this.updateAudioPlayUnits(mCurrentTime, bufferAudio, isAudioOnly);
            semAudioBuffer.release();
        });

        this.updateVideoPlayUnits(mCurrentTime, true, isAudioOnly);

        if (needVideoRender) {
            this.renderVideoOutput(mCurrentTime);
        }

        // gotoTime returns only after both audio and video units have been brought to the new
        // time.
        semAudioBuffer.acquireUninterruptibly();
    }

    /**
     * Re-sends the units covering the current time without seeking them.
     */
    public void updateVideoFrame() {
        this.renderVideoOutput(mCurrentTime);
    }

    /**
     * Runs on the caller's thread and leaves mCurrentTime unchanged, unlike gotoTime.
     */
    public void updateVideoToTime(CMTime time, boolean needVideoRender, boolean isAudioOnly) {
        this.updateVideoPlayUnits(time, true, isAudioOnly);

        if (needVideoRender) {
            this.renderVideoOutput(time);
        }
    }

    /**
     * Runs synchronously on the caller's thread, not on the audio queue.
     */
    public void updateAudioToTime(CMTime time, boolean audioBuffer, boolean isAudioOnly) {
        this.updateAudioPlayUnits(time, audioBuffer, isAudioOnly);
    }

    // --------------------------------------------------------------------------------------------
    // MARK: - Editing
    // --------------------------------------------------------------------------------------------

    // ---------------------------------------------
    // MARK: Update

    public void beginUpdate() { }

    public void setAssignPolicy(AssignPolicy assignPolicy) {
        // Takes effect at the next commitUpdate; a null policy makes commitUpdate throw.
        mAssignPolicy = assignPolicy;
    }

    public void commitUpdate() {
        // The policy clears and refills the tracks and the assigned and unassigned lists for each
        // type.
        mAssignPolicy.assignItemsToTracks( mVideoItems,     // [IN]
                                            mVideoTracks,
                                            mAssignedVideoItems,
                                            mUnassignedVideoItems);
        mAssignPolicy.assignItemsToTracks( mAudioItems,     // [IN]
                                            mAudioTracks,
                                            mAssignedAudioItems,
                                            mUnassignedAudioItems);

        mRequireTrackReload = false;

        // Duration is the longest track of either type: video tracks of 8s and 12s with a 10s
        // audio track give 12s; with no tracks it stays zero and the current time is clamped to
        // zero.
        mTotalDuration = CMTime.kCMTimeZero();
        for (VMMediaTrack track : mVideoTracks) {
            mTotalDuration = CMTime.Max(track.computeDuration(), mTotalDuration);
        }
        for (VMMediaTrack track : mAudioTracks) {
            mTotalDuration = CMTime.Max(track.computeDuration(), mTotalDuration);
        }

        mCurrentTime = CMTime.Min(mCurrentTime, mTotalDuration).copy();

        // Must run before the detach loop, because it checks each unit's still-attached item
        // against the item lists.
        this.reloadDynamicContentsInPlayUnits();

        // invalidates all old media items
        for(Map.Entry<UUID, VMPlayUnit> playUnitEntry : mMapPlayUnit.entrySet()) {
            // Detaching every item means the next configurePlayUnit sees a mismatch and prepares
            // the extractor and reconfigures the unit afresh.
            VMMediaItem oldItem = playUnitEntry.getValue().getMediaItem();
            if (oldItem != null) oldItem.releaseExtractor();
            playUnitEntry.getValue().setMediaItem(null);
        }
    }

    public void forceUpdate() {
        // beginUpdate does nothing, so this amounts to commitUpdate with the flag set.
        this.beginUpdate();
        mRequireTrackReload = true;
        this.commitUpdate();
    }

    // ---------------------------------------------
    // MARK: Track

    public VMMediaTrack addMediaTrack(VMMediaItem.TypeDef trackType, String tag) {
        // The new track stays empty until the next commitUpdate assigns items to it. A type other
        // than VISUAL_ITEM or AUDIO_ITEM matches neither case, so the track is returned but is in
        // neither list nor the map.
        VMMediaTrack newTrack = new VMMediaTrack(trackType, tag);

        switch (trackType) {
            case VISUAL_ITEM: {
                mVideoTracks.add(newTrack);

                mMapPlayUnit.put(newTrack.getIdentifier(),
                            this.createVideoPlayUnit(tag));
                break;
            }
            case AUDIO_ITEM: {
                mAudioTracks.add(newTrack);

                mMapPlayUnit.put(newTrack.getIdentifier(),
                            this.createAudioPlayUnit(tag));
                break;
            }
        }

        mRequireTrackReload = true;

        return newTrack;
    }

    public void removeMediaTrack(VMMediaTrack oldTrack) {
        if (oldTrack == null) return;

        UUID trackID = oldTrack.getIdentifier();

        switch (oldTrack.getType()) {
            case VISUAL_ITEM: {
                // The unit is fetched before the map entry is removed so it can still be
                // destroyed, which also returns its surface texture.
                VMVideoPlayUnit videoPlayUnit = (VMVideoPlayUnit)mMapPlayUnit.get(trackID);

                mVideoTracks.remove(oldTrack);
                mMapPlayUnit.remove(trackID);

                this.destroyVideoPlayUnit(videoPlayUnit);
                break;
            }
            case AUDIO_ITEM: {
                VMAudioPlayUnit audioPlayUnit = (VMAudioPlayUnit)mMapPlayUnit.get(trackID);

                mAudioTracks.remove(oldTrack);
                mMapPlayUnit.remove(trackID);

                this.destroyAudioPlayUnit(audioPlayUnit);
                break;
            }
            // An unknown type leaves all state and the reload flag unchanged.
            default: return;
        }

        mRequireTrackReload = true;
    }

    public void removeMediaTrackByID(UUID trackID) {
        if (trackID == null) return;

        // An unknown ID makes findMediaTrack return null, which removeMediaTrack ignores.
        this.removeMediaTrack(this.findMediaTrack(trackID));
    }

    public int getMediaTrackCount(VMMediaItem.TypeDef trackType) {
        switch (trackType) {
            case VISUAL_ITEM: return mVideoTracks.size();
            case AUDIO_ITEM: return mAudioTracks.size();
        }

        return 0;
    }

    public VMMediaTrack getMediaTrack(VMMediaItem.TypeDef trackType, int searchIndex) {
        List<VMMediaTrack> eachTracks = this.mediaTracksOfType(trackType);
        // Only the upper bound is checked; a negative index throws from get.
        if (searchIndex < eachTracks.size()) {
            return eachTracks.get(searchIndex);
        }

        return null;
    }

    // ---------------------------------------------
    // MARK: Item

    public void addMediaItemList(List<VMMediaItem> addList) {
        if (addList == null) return;
        if (addList.size() == 0) return;

        // Duplicates are not filtered; each entry is appended even if already present.
        for (VMMediaItem eachItem : addList) {
            this.addMediaItem(eachItem);
        }
    }

    /**
     * Only stores the item; it reaches a track at the next commitUpdate.
     */
    public void addMediaItem(VMMediaItem newItem) {
        if (newItem == null) return;

        switch (newItem.getType()) {
            case VISUAL_ITEM: mVideoItems.add(newItem); break;
            case AUDIO_ITEM: mAudioItems.add(newItem); break;
            default: return;
        }

        mRequireTrackReload = true;
    }

    public void removeMediaItem(VMMediaItem oldItem) {
        if (oldItem == null) return;

        switch (oldItem.getType()) {
            // Removes the first entry equal to oldItem; the tracks still hold it until the next
            // commitUpdate.
            case VISUAL_ITEM: mVideoItems.remove(oldItem); break;
            case AUDIO_ITEM: mAudioItems.remove(oldItem); break;
            default: return;
        }

        mRequireTrackReload = true;
    }

    /**
     * Returns the live internal list, so caller changes bypass the reload flag; other types give
     * null.
     */
    public List<VMMediaItem> getMediaItemList(VMMediaItem.TypeDef type) {
        switch (type) {
            case VISUAL_ITEM: return mVideoItems;
            case AUDIO_ITEM: return mAudioItems;
        }

        return null;
    }

    /**
     * Contents reflect the last commitUpdate, not later edits.
     */
    public List<VMMediaItem> getAssignedMediaItems(VMMediaItem.TypeDef type) {
        switch (type) {
            case VISUAL_ITEM: return mAssignedVideoItems;
            case AUDIO_ITEM: return mAssignedAudioItems;
        }

        return null;
    }

    public List<VMMediaItem> getUnassignedMediaItems(VMMediaItem.TypeDef type) {
        switch (type) {
            case VISUAL_ITEM: return mUnassignedVideoItems;
            case AUDIO_ITEM: return mUnassignedAudioItems;
        }

        return null;
    }

    // --------------------------------------------------------------------------------------------
    // MARK: - Internal
    // --------------------------------------------------------------------------------------------

    private List<VMMediaTrack> mediaTracksOfType(VMMediaItem.TypeDef ofType) {
        List<VMMediaTrack> trackList = null;

        switch (ofType) {
            case VISUAL_ITEM: trackList = mVideoTracks; break;
            case AUDIO_ITEM: trackList = mAudioTracks; break;
        }

        return trackList;
    }

    /**
     * compareTo returning 0 means equal UUIDs; video tracks are searched before audio tracks, and
     * null means no match.
     */
    private VMMediaTrack findMediaTrack(UUID trackID) {
        for (VMMediaTrack eachTrack : mVideoTracks) {
            if (eachTrack.getIdentifier().compareTo(trackID) == 0) {
                return eachTrack;
            }
        }
        for (VMMediaTrack eachTrack : mAudioTracks) {
            if (eachTrack.getIdentifier().compareTo(trackID) == 0) {
                return eachTrack;
            }
        }

        return null;
    }

    private VMVideoPlayUnit createVideoPlayUnit(String tag) {
        VMVideoPlayUnit newPlayUnit = new VMVideoPlayUnit();
        // Takes whatever cache is current, possibly null.
        newPlayUnit.setImageCache(mImageCache);

        newPlayUnit.setTag(tag);
        newPlayUnit.setMediaItem(null);     // not initialised

        // A texture is requested only if a delegate is set when the unit is created.
        if (mInitDelegate != null) {
            newPlayUnit.setSurfaceTexture(
                    mInitDelegate.VMMediaComposition_requestSurfaceTexture(this));
        }

        return newPlayUnit;
    }

    private void destroyVideoPlayUnit(VMVideoPlayUnit deadPlayUnit) {
        // Reset comes before handing the texture back and release comes last, so the unit is
        // stopped before its surface goes away.
        deadPlayUnit.reset();

        if (mInitDelegate != null) {
            mInitDelegate.VMMediaComposition_releaseSurfaceTexture(this,
                    deadPlayUnit.getSurfaceTexture());
        }

        deadPlayUnit.release();
    }

    private VMAudioPlayUnit createAudioPlayUnit(String tag) {
        VMAudioPlayUnit newPlayUnit = new VMAudioPlayUnit();

        newPlayUnit.setTag(tag);

        return newPlayUnit;
    }

    private void destroyAudioPlayUnit(VMAudioPlayUnit deadPlayUnit) {
        deadPlayUnit.reset();
        deadPlayUnit.release();
    }

    // ---------------------------------------------
    // MARK: Asset

    private void updateVideoPlayUnits(CMTime currentTime, boolean isCurrentTime, boolean isAudioOnly) {
        for (VMMediaTrack eachTrack : mVideoTracks) {
            this.updateVideoPlayUnitOnTrack(eachTrack, currentTime, isCurrentTime, isAudioOnly);
        }
    }

    private void updateAudioPlayUnits(CMTime currentTime, boolean bufferToTime, boolean isAudioOnly) {
        for (VMMediaTrack eachTrack : mAudioTracks) {
            this.updateAudioPlayUnitOnTrack(eachTrack, currentTime, bufferToTime, isAudioOnly);
        }
    }

    /**
     * configurePlayUnit attaches the right item; a unit covering the time without error waits on
     * mFlowSema until configured, then seeks. The only mFlowSema release in this class is in
     * configurePlayUnit's audio-only branch. A unit not covering the time is made ready instead.
     */
    private void updateVideoPlayUnitOnTrack(VMMediaTrack videoTrack, CMTime currentTime, boolean isCurrentTime, boolean isAudioOnly) {
        VMPlayUnit videoPlayUnit = this.configurePlayUnit(videoTrack, currentTime, isAudioOnly);

        if (videoPlayUnit == null) return;

        if (videoPlayUnit.containsTime(currentTime)) {
            if (!videoPlayUnit.hasError()) {
                if (!videoPlayUnit.isConfigured()) {
                    videoPlayUnit.mFlowSema.acquireUninterruptibly();
                }
            }

            videoPlayUnit.seekToTime(currentTime);
        }
        else {
            if (videoPlayUnit.isConfigured()) {
                videoPlayUnit.makeReady();
            }
        }
    }

    private void updateAudioPlayUnitOnTrack(
        VMMediaTrack audioTrack,
        CMTime currentTime,
        boolean bufferToTime,
        boolean isAudioOnly) {

        // The cast holds because every audio track's map entry comes from createAudioPlayUnit.
        VMAudioPlayUnit audioPlayUnit = (VMAudioPlayUnit)this.configurePlayUnit(audioTrack, currentTime, isAudioOnly);

        if (audioPlayUnit == null) return;

        if (audioPlayUnit.containsTime(currentTime)) {
            if (!audioPlayUnit.hasError()) {
                if (!audioPlayUnit.isConfigured()) {
                    audioPlayUnit.mFlowSema.acquireUninterruptibly();
                }
            }

            // Buffers up to whichever comes first, current time plus
            // MEDIA_PLAY_AUDIO_BUFFER_DURATION or the item's display end; at 4s, with a 1s buffer
            // duration and an item ending at 4.5s, the target is 4.5s.
            if (bufferToTime) {
                audioPlayUnit.bufferToTime(
                        CMTime.Min(CMTime.Add(
                                currentTime, VimoModuleConfig.MEDIA_PLAY_AUDIO_BUFFER_DURATION),
                                audioPlayUnit.getMediaItem().getDisplayTimeRange().getEnd()
                        ),
                        (VMAudioPlayUnit audioPlayUnit1, ByteBuffer pcmBuffer, long presentationTimeUs) -> {
                            // The lambda captures currentTime, so every chunk is reported with the
                            // requested time plus its own presentation timestamp.
                            if (mDataDelegate != null) {
                                mDataDelegate.VMMediaComposition_onReadyAudioData(
                                        this,
                                        currentTime,
                                        audioPlayUnit1,
                                        pcmBuffer,
                                        presentationTimeUs
                                );
                            }
                        }
                );
            } else {
                audioPlayUnit.seekToTime(currentTime);
            }
        } else {
            if (audioPlayUnit.isConfigured()) {
                audioPlayUnit.makeReady();
            }
        }
    }

    /**
     * Returns null for a null or empty track, after resetting and detaching the unit of an empty
     * track. When the chosen item differs from the attached one, it releases the old extractor,
     * invalidates the unit and attaches the new item, then prepares and reconfigures it, on the
     * background queue in audio-only mode and inline otherwise.
     */
    private VMPlayUnit configurePlayUnit(VMMediaTrack mediaTrack, CMTime currentTime, boolean isAudioOnly) {
        if (mediaTrack == null) return null;

        VMPlayUnit playUnit = mMapPlayUnit.get(mediaTrack.getIdentifier());

        if (mediaTrack.getMediaItemCount() == 0) {  // empty no action, release playunit
            playUnit.reset();
            playUnit.setMediaItem(null);

            return null;
        }

        VMMediaItem targetMediaItem = mediaTrack.mediaItemAfter(currentTime);

        if (!targetMediaItem.equals(playUnit.getMediaItem())) {
            VMMediaItem oldMediaItem = playUnit.getMediaItem();

            if (oldMediaItem != null) {
                oldMediaItem.releaseExtractor();
            }

            playUnit.invalidate();
            playUnit.setMediaItem(targetMediaItem);

            if (isAudioOnly) {
                // In this branch the caller's later wait on mFlowSema is what lets the update
                // block until loading completes.
                mBgLoadThread.postRunnable(() -> {
                    targetMediaItem.prepareExtractor();

                    playUnit.reconfigure();
                    playUnit.mFlowSema.release();
                });
            } else {
                targetMediaItem.prepareExtractor();

                playUnit.reconfigure();
            }
        }
        else {
            // Same item still attached: nothing is reconfigured, and the returned extractor is
            // discarded.
            playUnit.getMediaItem().getExtractor();
        }

        return playUnit;
    }

    /**
     * Units whose attached item is still in the composition's item list reload their dynamic
     * contents; a unit with no item never matches, because addMediaItem rejects null.
     */
    private void reloadDynamicContentsInPlayUnits() {
        for (VMMediaTrack eachTrack : mVideoTracks) {
            VMPlayUnit playUnit = mMapPlayUnit.get(eachTrack.getIdentifier());

            if (mVideoItems.contains(playUnit.getMediaItem())) {
                playUnit.reloadDynamicContents();
            }
        }
        for (VMMediaTrack eachTrack : mAudioTracks) {
            VMPlayUnit playUnit = mMapPlayUnit.get(eachTrack.getIdentifier());

            if (mAudioItems.contains(playUnit.getMediaItem())) {
                playUnit.reloadDynamicContents();
            }
        }
    }

    // ---------------------------------------------
    // MARK: Render

    private void renderVideoOutput(CMTime currentTime) {
        // Collects the video units covering the time and sorts them by their item's display start,
        // so units starting at 3s and 1s are sent as [1s, 3s]; the delegate is called even with an
        // empty list.
        List<VMVideoPlayUnit> renderList = new LinkedList<VMVideoPlayUnit>();

        for (VMMediaTrack eachTrack : mVideoTracks) {
            VMVideoPlayUnit videoPlayUnit =
                (VMVideoPlayUnit)mMapPlayUnit.get(eachTrack.getIdentifier());

            if (videoPlayUnit.containsTime(currentTime)) {
                renderList.add(videoPlayUnit);
            }
        }

        Collections.sort(renderList, new Comparator<VMVideoPlayUnit>() {
            @Override
            public int compare(VMVideoPlayUnit playUnit0, VMVideoPlayUnit playUnit1) {
                // Each collected unit is assumed to have a media item attached.
                CMTime startTime0 = playUnit0.getMediaItem().getDisplayTimeRange().start;
                CMTime startTime1 = playUnit1.getMediaItem().getDisplayTimeRange().start;

                return CMTime.Compare(startTime0, startTime1);
            }
        });

        if (mDataDelegate != null) {
            mDataDelegate.VMMediaComposition_onReadyVideoFrame(this, currentTime, renderList);
        }
    }

    // --------------------------------------------------------------------------------------------
    // MARK: - Utils
    // --------------------------------------------------------------------------------------------

    private String debugMsg(String msg) {
        // Prefixes a message with the class name.
        return "VMMediaComposition." + msg;
    }

    /**
     * Writes an XML-like tree indented by depth tabs; each track is followed by its play unit at
     * depth + 1, video tracks before audio tracks.
     */
    public void debugString(StringBuilder debugMain, int depth) {
        for (int i = 0; i < depth; i++) {
            debugMain.append("\t");
        }

        debugMain.append("<MediaComposition assignPolicy=");
        if (mAssignPolicy != null) {
            debugMain.append(mAssignPolicy.mPolicyName);
        }
        debugMain.append(">\n");

        for (int i = 0; i < mVideoTracks.size(); i++) {
            mVideoTracks.get(i).debugString(debugMain, depth + 1);
            mMapPlayUnit.get(mVideoTracks.get(i).getIdentifier()).debugString(debugMain, depth + 1);
        }

        for (int i = 0; i < mAudioTracks.size(); i++) {
            mAudioTracks.get(i).debugString(debugMain, depth + 1);
            mMapPlayUnit.get(mAudioTracks.get(i).getIdentifier()).debugString(debugMain, depth + 1);
        }

        for (int i = 0; i < depth; i++) {
            debugMain.append("\t");
        }

        debugMain.append("</MediaComposition>\n");
    }
}
