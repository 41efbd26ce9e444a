/*
 * Plays a Project as an editable preview. On the first layout pass it reads the view's size and
 * fits a content frame to the project's aspect ratio. It stacks a TextureView under the
 * overlay-deco view, the graphic-transition view and a grid view. When the texture's surface has a
 * usable size, it builds a VideoRendererGL and a VMMediaPlayerV2. The media player calls back into
 * this controller: video units become RenderInputData for the renderer, decoded audio is written
 * to AudioTracks borrowed from a small pool, and time updates move the deco players and the
 * controller's own Delegate. ClipToMediaItemMap keeps one audio and one video media item per
 * visual clip and works out which items to add or remove when the project changes.
 */
package com.selvatix.vimo.controllers.editor;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.utils.ui.GridLineView;
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VLPlayUnitAudio;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VLPlayUnitVideo;
import com.syletia.vimomodule.VMMediaFramework.player.VMMediaPlayerV2;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.transition.TransitionActorData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.player.DecoPlayer.DecoPlayer;
import com.syletia.vimomodule.player.DecoPlayer.OverlayDecoPlayer;
import com.syletia.vimomodule.player.DecoPlayer.SoundPlayer;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.renderer.VideoRendererGL;
import com.syletia.vimomodule.renderer.input_data.ClipRenderData;
import com.syletia.vimomodule.renderer.input_data.RenderHelper2;
import com.syletia.vimomodule.renderer.input_data.RenderInputData;
import com.syletia.vimomodule.renderer.input_data.TextureApplyOption;
import com.syletia.vimomodule.renderer.input_data.TransitionApplyOption;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimomodule.utils.VMMediaHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class ComplexPlayerController extends TAControllerBase implements ViewTreeObserver.OnGlobalLayoutListener, VMMediaPlayerV2.Delegate {
    /**
     * Maximum photo size handed to ClipToMediaItemMap, which passes it to
     * createVideoItemFromVisualClip for each new video item.
     */
    private static final CGSize EDIT_PHOTO_MAX_SIZE = CGSize.CGSizeMake(1080, 1080);
    /**
     * Number of AudioTracks created for the pool; each audio item that is currently playing holds
     * one track until it is pruned or stopped.
     */
    private static final int NUM_AUDIO_TRACKS = 3;
    /**
     * User-data key under which every media item stores its VisualClip identifier, read back in
     * the frame and gain callbacks to find the clip again.
     */
    private static final String kMediaItem_ClipID = "clip_id";

    public Project mProject;
    public CGSize mAspectViewSize;

    /**
     * Set once in onGlobalLayout from the root view's width and height; updateViewLayout divides
     * by its height, so it must be set before any layout calculation.
     */
    private CGSize mMaxViewSize;
    private boolean mFinish = false;
    /**
     * When false, play and seekToTime return at once; nothing else here reads it.
     */
    private boolean mEnabled = true;
    /**
     * Set true in _play and cleared only in stop; while true, time updates are handled and
     * seekToTime does not touch the media player.
     */
    public boolean mIsPlaying = false;
    /**
     * Range passed to play; _play refuses to start while it is null.
     */
    private CMTimeRange mPlayTimeRange = null;
    /**
     * Always kept within [0, project duration] by checkAndSetCurrentTime.
     */
    private CMTime mCurrentTime;

    private VideoRendererGL mRenderer = null;
    private CGRect mSurfaceRect;
    /**
     * Wraps the TextureView's SurfaceTexture; a non-null value means setup has happened, so the
     * listener callbacks do not build a second renderer.
     */
    private Surface mSurface = null;

    private VMMediaPlayerV2 mMediaPlayer;
    /**
     * Keyed by the audio item's own identifier, not the clip id; each element owns the borrowed
     * track and the bytes not yet written to it.
     */
    private Map<UUID, AudioPlayElement> mMapAudioElement;

    @BindView(R.id.view_content)
    protected FrameLayout mViewContent;

    private TextureView mTextureView;

    private OverlayDecoPlayer mOverlayDecoPlayer;
    private SoundPlayer mDecoSoundPlayer;
    private OverlayDecoPlayer mGraphicTransitionPlayer;

    private OverlayDecoPlayer.Listener mOverlayDecoPlayerListener = null;

    /**
     * Tracks free to be lent out; polled when an audio item starts and offered back when it is
     * pruned.
     */
    private Queue<AudioTrack> mAudioTrackPool;
    /**
     * Every track ever created, including ones currently lent out, so stop and release can reach
     * all of them.
     */
    private List<AudioTrack> mAudioTrackList;

    private ClipToMediaItemMap mMapClip2Item;
    private GridLineView mGridLineView;

    private Delegate mDelegate;

    public interface Delegate {
        void ComplexPlayer_didStop();
        void ComplexPlayer_onUpdateTime(ComplexPlayerController player, CMTime time);
        void ComplexPlayer_onEOS(ComplexPlayerController player);
        void ComplexPlayer_willFinish(ComplexPlayerController player);
        void ComplexPlayer_onReady(ComplexPlayerController player);
    }

    // MARK: ================================== Private Data types ==================================
    public static class ClipToMediaItemMap {
        /**
         * Both maps are keyed by VisualClip identifier, so each clip has at most one audio item
         * and one video item.
         */
        private Map<UUID, VMAudioItem> mMapClipToAudioItem = new HashMap<>();
        private Map<UUID, VMVideoItem> mMapClipToVideoItem = new HashMap<>();

        private CGSize mMaxPhotoSize;

        public ClipToMediaItemMap(CGSize maxPhotoSize) {
            mMaxPhotoSize = maxPhotoSize.copy();
        }

        public VMAudioItem getAudioItem(UUID clipID) {
            return mMapClipToAudioItem.get(clipID);
        }

        public VMVideoItem getVideoItem(UUID clipID) {
            return mMapClipToVideoItem.get(clipID);
        }

        /**
         * Affects only items created later; existing video items keep the size they were built
         * with.
         */
        public void reconfigure(CGSize maxPhotoSize) {
            mMaxPhotoSize = maxPhotoSize.copy();
        }

       /**
        * Video items are diffed before audio items; both append to the same lists, so one clip can
        * add or remove two entries.
        */
       public void refreshAll(Project data, List<VMMediaItem> addedItems, List<VMMediaItem> removeItems) {
            refreshVideoItems(data, addedItems, removeItems);
            refreshAudioItems(data, addedItems, removeItems);
        }

        /**
         * Diffs the map's keys against the project's clip ids. Example: the map holds {A, B} and
         * the project holds {B, C}; removeSet becomes {A} and addSet becomes {C}. A's item is
         * reported for removal, C gets a new item, and B is updated in place.
         */
        public void refreshAudioItems(Project data, List<VMMediaItem> addedItems, List<VMMediaItem> removeItems) {
            HashSet<UUID> removeSet = new HashSet<>(mMapClipToAudioItem.keySet());
            HashSet<UUID> addSet = new HashSet<>(data.clipIDSet());
            removeSet.removeAll(data.clipIDSet());
            addSet.removeAll(mMapClipToAudioItem.keySet());

            // Removed items are appended to removeItems before they leave the map, so the caller
            // can still detach them from the media player.
            for (UUID uuid : removeSet) {
                removeItems.add(mMapClipToAudioItem.get(uuid));
                mMapClipToAudioItem.remove(uuid);
            }

            List<VisualClip> clipList = data.getVisualClipList();
            for (VisualClip clip : clipList) {
                if (addSet.contains(clip.mIdentifier)) {
                    VMAudioItem audioItem = VMMediaHelper.createAudioItemFromVisualClip(clip);
                    // A clip whose item could not be created stays unmapped, so it lands in addSet
                    // again on the next refresh and creation is retried.
                    if (audioItem == null) {
                        continue;
                    }

                    // Tags the item with its clip id so player callbacks that only see the media
                    // item can look up the VisualClip.
                    audioItem.putUserData(kMediaItem_ClipID, clip.mIdentifier);
                    mMapClipToAudioItem.put(clip.mIdentifier, audioItem);
                    // An invalid item is still mapped, so it is not recreated on later refreshes,
                    // but it is never given to the media player.
                    if (audioItem.isValid()) {
                        addedItems.add(audioItem);
                    }
                } else {
                    // Clips that already have an item are updated in place and produce no add or
                    // remove entry.
                    VMMediaHelper.updateAudioItemFromVisualClip(mMapClipToAudioItem.get(clip.mIdentifier), clip);
                }
            }
        }

        /**
         * Same diff as refreshAudioItems, with each new video item also given mMaxPhotoSize.
         */
        public void refreshVideoItems(Project data, List<VMMediaItem> addedItems, List<VMMediaItem> removeItems) {
            HashSet<UUID> removeSet = new HashSet<>(mMapClipToVideoItem.keySet());
            HashSet<UUID> addSet = new HashSet<>(data.clipIDSet());
            removeSet.removeAll(data.clipIDSet());
            addSet.removeAll(mMapClipToVideoItem.keySet());

            for (UUID uuid : removeSet) {
                removeItems.add(mMapClipToVideoItem.get(uuid));
                mMapClipToVideoItem.remove(uuid);
            }

            List<VisualClip> clipList = data.getVisualClipList();
            for (VisualClip clip : clipList) {
                if (addSet.contains(clip.mIdentifier)) {
                    VMVideoItem videoItem = VMMediaHelper.createVideoItemFromVisualClip(clip, mMaxPhotoSize);
                    if (videoItem == null) {
                        continue;
                    }

                    videoItem.putUserData(kMediaItem_ClipID, clip.mIdentifier);

                    mMapClipToVideoItem.put(clip.mIdentifier, videoItem);
                    if (videoItem.isValid()) {
                        addedItems.add(videoItem);
                    }
                } else {
                    VMMediaHelper.updateVideoItemFromVisualClip(mMapClipToVideoItem.get(clip.mIdentifier), clip);
                }
            }
        }

        /**
         * Releases every mapped item and nulls both maps, so no method of this object may be
         * called afterwards.
         */
        public void release() {
            for (Map.Entry<UUID, VMAudioItem> entry: mMapClipToAudioItem.entrySet()) {
                entry.getValue().release();
            }
            mMapClipToAudioItem.clear();
            mMapClipToAudioItem = null;

            for (Map.Entry<UUID, VMVideoItem> entry: mMapClipToVideoItem.entrySet()) {
                entry.getValue().release();
            }
            mMapClipToVideoItem.clear();
            mMapClipToVideoItem = null;
        }
    }


    /**
     * Playback state for one audio item: the track it borrowed from the pool, the buffers still
     * waiting to be written, and the item itself for range checks.
     */
    private static class AudioPlayElement {
        public AudioTrack mAudioTrack = null;
        public List<ByteBuffer> mBuffer = null;
        public VMAudioItem mAudioItem = null;
    }

    // MARK: ================================= Constructors and Initializers =================================
    public ComplexPlayerController(Bundle args) {
        super(args);
    }

    /**
     * Only stores state; views, renderer and media player are built later, after the first layout
     * and after the surface becomes available.
     */
    public ComplexPlayerController(Project data, Delegate delegate, OverlayDecoPlayer.Listener listener) {
        mProject = data;
        mCurrentTime = CMTime.kCMTimeZero();
        mDelegate = delegate;
        mOverlayDecoPlayerListener = listener;
    }

    // MARK: ================================= Init / Helper Methods =================================

    private void setupViews() {
        // Deco views are created first because updateViewLayout resizes them and the grid view.
        // The texture view comes last but is inserted at index 0, so it sits under every other
        // view.
        createSubPlayers();

        // grid view
        mGridLineView = new GridLineView(getApplicationContext());
        // A 5 by 5 grid that stays hidden until showGridLines(true).
        mGridLineView.setGridParams(5, 5);
        mGridLineView.setVisibility(View.INVISIBLE);
        mViewContent.addView(mGridLineView);

        updateViewLayout();

        loadDecoPlayers(mProject);

        createTextureView();
    }

    // MARK: ================================= Play Control support methods =================================
    private void _play() {
        // Refuses to start while the controller is being torn down, before the media player is
        // ready, or while already playing.
        if (isDestroyed() || isBeingDestroyed() ||
            getView() == null || ! isReady() || mIsPlaying) {
            return;
        }

        if (mPlayTimeRange == null) {
            return;
        }

        // if out of playTimeRange, then start from the mPlayTimeRange.start
        if (! mPlayTimeRange.containsTimeWithEndMargin(mCurrentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME)) {
            // Blocks the calling thread until the media player reports that the seek to the range
            // start has finished, so playback begins there rather than at the stale position.
            Semaphore semaphore = new Semaphore(0);
            seekToTime(mPlayTimeRange.start, true, () -> semaphore.release());
            semaphore.acquireUninterruptibly();
        }

        // Set before the media player starts, so its first time updates are not dropped by
        // VMMediaPlayer_onUpdateTime.
        mIsPlaying = true;

        // Only prepares the sound-deco player; it is started later, in
        // VMMediaPlayer_willStartPlayback.
        mDecoSoundPlayer.preparePlayback();

        mMediaPlayer.play();
    }

    private void checkAndSetCurrentTime(CMTime time) {
        // Clamps into [0, duration]. Example: with a 10 s project, 12 s becomes 10 s and -1 s
        // becomes 0.
        mCurrentTime = CMTime.Max(CMTime.kCMTimeZero(), CMTime.Min(mProject.getDuration(), time)).copy();
    }

    private void createSubPlayers() {
        // video deco player
        mOverlayDecoPlayer = new OverlayDecoPlayer(getApplicationContext());
        mOverlayDecoPlayer.enableGesture(true);
        mOverlayDecoPlayer.setListener(mOverlayDecoPlayerListener);

        mViewContent.addView(mOverlayDecoPlayer.getView());

        // graphic transition player
        mGraphicTransitionPlayer = new OverlayDecoPlayer(getApplicationContext());
        mGraphicTransitionPlayer.enableGesture(false);

        mViewContent.addView(mGraphicTransitionPlayer.getView());

        // audio player
        mDecoSoundPlayer = new SoundPlayer(getApplicationContext());
    }

    /**
     * Does nothing if a texture view already exists, so repeated activate calls do not stack
     * views.
     */
    private void createTextureView() {
        if (mTextureView != null) {
            return;
        }

        mTextureView = new TextureView(getApplicationContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Sets up only when no Surface exists yet. The size-changed callback covers the
                // case where the texture first appeared with a zero size, because
                // setupSurfaceTexture returns without creating mSurface.
                if (mSurface == null) {
                    setupSurfaceTexture(surface, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (mSurface == null) {
                    setupSurfaceTexture(surface, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The media player is released before the renderer, since its surface-texture
                // callbacks use mRenderer. Returning true lets the TextureView release the
                // SurfaceTexture itself.
                releaseMediaPlayer();

                if (mRenderer != null) {
                    mRenderer.destroy(null);
                    mRenderer = null;
                }

                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // Index 0 draws the video beneath the deco and grid views.
        mViewContent.addView(mTextureView, 0);
    }

    private CMTimeRange getPlayTimeRange() {
        return mPlayTimeRange;
    }

    // MARK: -- audiotrack player

    private void initAudioTrackPool() {
        // The device's native output rate for STREAM_SYSTEM is used to create the tracks; each
        // item's own rate is applied later through setPlaybackRate.
        int sampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);

        mAudioTrackPool = new LinkedList<>();
        mAudioTrackList = new LinkedList<>();

        for (int i = 0; i < NUM_AUDIO_TRACKS; i++) {
            AudioTrack audioTrack = VMAudioUtil.createAudioTrack(sampleRate, 2, 4);

            mAudioTrackPool.offer(audioTrack);
            mAudioTrackList.add(audioTrack);
        }

        // A Hashtable is used, so single get and put calls are synchronized.
        mMapAudioElement = new Hashtable<>();
    }

    private void initMediaPlayer() {
        // A fresh clip-to-item map is built with every new media player, so every clip is reported
        // as added on the first reload.
        mMapClip2Item = new ClipToMediaItemMap(EDIT_PHOTO_MAX_SIZE);

        mMediaPlayer = new VMMediaPlayerV2(this);

        initAudioTrackPool();

        // Registers two video and two audio tracks, named v0, a0, v1, a1.
        for (int i = 0; i < 2; i++) {
            mMediaPlayer.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v" + i);
            mMediaPlayer.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a" + i);
        }

    }

    private boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    private boolean isReady() {
        return mMediaPlayer != null && mMediaPlayer.isReady();
    }

    private void loadDecoPlayers(Project data) {
        mOverlayDecoPlayer.addDecoList(data.getOverlayDecoDataList());
        mDecoSoundPlayer.addDecoList(data.getSoundDecoDataList());
        mGraphicTransitionPlayer.addDecoList(data.getGraphicTransitionDecoList());
    }

    /**
     * Returns null once all NUM_AUDIO_TRACKS tracks are lent out.
     */
    private AudioTrack pollAudioTrack() {
        AudioTrack audioTrack;
        audioTrack = mAudioTrackPool.poll();
        return audioTrack;
    }

    /**
     * Drops every element whose item's display range no longer contains currentTime. Keys are
     * collected first and removed in a second loop, so the map is not changed while its entry set
     * is being iterated.
     */
    private void pruneAudioPlayer(CMTime currentTime) {
        List<UUID> prune_list = new LinkedList<>();

        for (Map.Entry<UUID, AudioPlayElement> element : mMapAudioElement.entrySet()) {
            if (element.getValue().mAudioItem.getDisplayTimeRange().containsTime(currentTime)) {
                continue;
            }

            prune_list.add(element.getKey());
        }

        for (UUID uuid : prune_list) {
            AudioPlayElement element = mMapAudioElement.get(uuid);

            // The track is stopped at once and returned to the pool, so the next item to start can
            // reuse it.
            if (element.mAudioTrack != null) {
                VMAudioUtil.stopAudioTrackImmediately(element.mAudioTrack);
                reclaimAudioTrack(element.mAudioTrack);
            }

            mMapAudioElement.remove(uuid);
        }
    }

    private void reclaimAudioTrack(AudioTrack audioTrack) {
        if (audioTrack != null)
            mAudioTrackPool.offer(audioTrack);
    }

    /**
     * Walks mAudioTrackList rather than the pool, so tracks still held by playing elements are
     * stopped and released too.
     */
    private void releaseAudioTrackPool() {
        if (mAudioTrackList != null) {
            for (AudioTrack audioTrack : mAudioTrackList) {
                VMAudioUtil.stopAudioTrackImmediately(audioTrack);
                audioTrack.release();
            }
            mAudioTrackList.clear();
            mAudioTrackList = null;
        }

        if (mAudioTrackPool != null) {
            mAudioTrackPool.clear();
            mAudioTrackPool = null;
        }

        if (mMapAudioElement != null) {
            mMapAudioElement.clear();
            mMapAudioElement = null;
        }
    }

    /**
     * Releases the player before its media items, then the audio tracks; every field is nulled, so
     * each step runs at most once.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mMapClip2Item != null) {
            mMapClip2Item.release();
            mMapClip2Item = null;
        }

        releaseAudioTrackPool();
    }

    /**
     * Only graphic transitions are rebuilt from the project; overlay and sound decos keep what
     * they hold.
     */
    private void reloadDecoDataInternal() {
        mGraphicTransitionPlayer.clear();
        mGraphicTransitionPlayer.addDecoList(mProject.getGraphicTransitionDecoList());
    }

    /**
     * Does nothing until the media player exists. Diffs the project against the current items,
     * then applies removals before additions inside one beginUpdate/commitUpdate batch.
     */
    private void reloadMediaDataInternal() {
        if (mMediaPlayer == null) return;

        List<VMMediaItem> addedItems = new LinkedList<>();
        List<VMMediaItem> removeItems = new LinkedList<>();
        mMapClip2Item.refreshAll( mProject, addedItems, removeItems);

        mMediaPlayer.beginUpdate();

        for (VMMediaItem mediaItem : removeItems) {
            mMediaPlayer.removeMediaItem(mediaItem);
        }

        for (VMMediaItem mediaItem : addedItems) {
            mMediaPlayer.addMediaItem(mediaItem);
        }

        mMediaPlayer.commitUpdate();
    }

    private void setPlayTimeRange(CMTimeRange timeRange) {
        mPlayTimeRange = timeRange;
    }

    /**
     * A zero or negative size leaves mSurface null, so a later size-changed callback can retry.
     */
    private void setupSurfaceTexture(SurfaceTexture surface, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        mSurface = new Surface(surface);

        CGSize viewSize = CGSize.CGSizeMake(width, height);
        mRenderer = new VideoRendererGL(mSurface, viewSize, 2, mProject.getAspectRatio());
        mSurfaceRect = mRenderer.getSurfaceRect();
        mRenderer.setDefaultBGColor(mProject.getProperties().mBgColor);

        // The media player is created only here, after the renderer, because its surface-texture
        // and frame callbacks use mRenderer.
        initMediaPlayer();
        reloadMediaDataInternal();

        // A forced seek puts the new player at the current time before the delegate hears that it
        // is ready.
        seekToTime(mCurrentTime, true, null);

        if (mDelegate != null) {
            mDelegate.ComplexPlayer_onReady(this);
        }
    }

    /**
     * Rebuilds the pool from the full list, so tracks lent to elements come back, then forgets all
     * elements so the next audio chunk starts a fresh element.
     */
    private void stopAllAudioTracks() {
        if (mAudioTrackList == null)
            return;

        mAudioTrackPool.clear();
        for (AudioTrack audioTrack : mAudioTrackList) {
            VMAudioUtil.stopAudioTrackImmediately(audioTrack);
            mAudioTrackPool.offer(audioTrack);
        }

        mMapAudioElement.clear();
    }

    /**
     * The sound player is updated on the calling thread. The view-based players are updated on the
     * UI thread and read mCurrentTime when the task runs, which may be a later value than when it
     * was posted.
     */
    private void updateSubPlayers() {
        // sound player
        mDecoSoundPlayer.updateToTime(mCurrentTime);

        // overlay deco player
        getActivity().runOnUiThread(() -> {
            // The posted task can run after the view is torn down, when the deco players are
            // already null.
            if (isViewDestroyed()) return;

            mOverlayDecoPlayer.updateToTime(mCurrentTime);
            mGraphicTransitionPlayer.updateToTime(mCurrentTime);
        });
    }

    /**
     * Fits the project's aspect ratio inside mMaxViewSize. Example: a 1080x1920 area has a ratio
     * of 0.5625; a 16:9 project (1.78) is wider, so the content is 1080 wide and 1080/1.78 ≈ 607.5
     * high, truncated to 607. A 9:16 project is not wider, so it uses 1920 high and 1920×0.5625 =
     * 1080 wide.
     */
    private void updateViewLayout() {
        float aspectRatio = mProject.getAspectRatio();
        float maxAspectRatio = mMaxViewSize.width / mMaxViewSize.height;

        mAspectViewSize = CGSize.kZero();
        // calculate contents size;
        if (aspectRatio > maxAspectRatio) {
            mAspectViewSize.width = mMaxViewSize.width;
            mAspectViewSize.height = mMaxViewSize.width / aspectRatio;
        } else {
            mAspectViewSize.width = mMaxViewSize.height * aspectRatio;
            mAspectViewSize.height = mMaxViewSize.height;
        }

        int contentsWidth = (int) mAspectViewSize.width;
        int contentsHeight = (int) mAspectViewSize.height;

        // adjust layout
        // container view
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(contentsWidth, contentsHeight);
        // The content frame is centred inside the parent in both directions.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL |  Gravity.CENTER_VERTICAL;
        mViewContent.setLayoutParams(layoutParams);

        // video deco player
        mOverlayDecoPlayer.changeViewSize(contentsWidth, contentsHeight);

        // graphic transition player
        mGraphicTransitionPlayer.changeViewSize(contentsWidth, contentsHeight);

        // The grid gets the same pixel size as the content frame, so its lines match the video
        // area.
        mGridLineView.setLayoutParams(new FrameLayout.LayoutParams(contentsWidth, contentsHeight));
    }

    // MARK: ================================= Override methods =================================

    @Override
    protected int layoutResID() {
        return R.layout.controller_complex_player;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
    }

    @Override
    protected void onDestroy() {
        // Runs after onDestroyView; drops references to the project, time, delegate and listener.
        mProject = null;
        mCurrentTime = null;
        mDelegate = null;
        mOverlayDecoPlayerListener = null;

        super.onDestroy();
    }

    @Override
    protected void onDestroyView(View view) {
        // Removes the layout listener in case the first layout never happened.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if (mDelegate != null) {
            mDelegate.ComplexPlayer_willFinish(this);
        }

        // Media, renderer and deco resources are released before the views and players are nulled.
        // The listener is detached, so surface destruction no longer triggers its own teardown.
        releaseResource();

        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
            mTextureView = null;
        }

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if (mOverlayDecoPlayer != null) {
            mOverlayDecoPlayer.clear();
            mOverlayDecoPlayer = null;
        }

        if (mDecoSoundPlayer != null) {
            mDecoSoundPlayer.clear();
            mDecoSoundPlayer = null;
        }

        if (mGraphicTransitionPlayer != null) {
            mGraphicTransitionPlayer.clear();
            mGraphicTransitionPlayer = null;
        }

        mGridLineView = null;

        super.onDestroyView(view);
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);
    }

    @Override
    public void onGlobalLayout() {
        // One-shot: the listener removes itself, so setupViews runs only for the first layout.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // initialize maximum view size
        mMaxViewSize = CGSize.CGSizeMake(getView().getWidth(), getView().getHeight());

        setupViews();
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // Setup waits for layout because the view's width and height are needed for mMaxViewSize.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    // MARK: ================================= VMMediaPlayer Interface Implementation =================================

    @Override
    public void VMMediaPlayer_onDrawVideoFrame(VMMediaPlayerV2 player, CMTime timeUS, List<VLPlayUnitVideo> playUnitList) {
        // No units means no draw call for this time.
        if (playUnitList.size() == 0) {
            return;
        }

        // Builds one ClipRenderData per unit that has a media item, using that item's clip for
        // background colour, texture placement and transition. Filter and mosaic data for the same
        // time are added after the loop, and drawing is posted to the renderer's thread.
        RenderInputData inputData = new RenderInputData();
        inputData.setTime(timeUS.copy());

        // set clip render data
        for (int i = 0; i < playUnitList.size(); i++) {
            VLPlayUnitVideo playUnitVideo = playUnitList.get(i);
            VMMediaItem mediaItem = playUnitVideo.getMediaItem();

            if (mediaItem != null) {
                // The clip id comes from the user data set in ClipToMediaItemMap.
                UUID clipId = (UUID) mediaItem.getUserData(kMediaItem_ClipID);
                VisualClip visualClip = mProject.findVisualClipById(clipId);

                VMSurfaceTexture surfaceTexture = playUnitVideo.getSurfaceTexture();

                ColorInfo clipBgColor = RenderHelper2.INSTANCE.getBGColor(timeUS, visualClip, mProject.getProperties().mBgColor);
                TextureApplyOption clipRenderData = RenderHelper2.INSTANCE.setupTextureDrawInfo(visualClip, surfaceTexture, clipBgColor);
                TransitionApplyOption transitionLeft = RenderHelper2.INSTANCE.setupTransitionApplyInfo(timeUS, visualClip);

                ClipRenderData imageClipRenderData = new ClipRenderData(surfaceTexture, clipRenderData, transitionLeft);

                inputData.getClipList().add(imageClipRenderData);

            }

        }

        // set fx render data
        inputData.setFxList( RenderHelper2.INSTANCE.genFxApplyInfo(timeUS, mProject.getFilterDecoDataList()) );

        // set fx mosaic render data
        inputData.setFxMosaicList( RenderHelper2.INSTANCE.genFxMosaicApplyInfo(timeUS, mProject.getMosaicDataList(timeUS), mProject.getAspectRatio()) );

        // render and display
        mRenderer.runOnRenderThread(() -> mRenderer.drawFrame(inputData));
    }


    @Override
    public void VMMediaPlayer_onPlayAudio(VMMediaPlayerV2 player, CMTime timeUS, VMAudioItem audioItem, List<ByteBuffer> inBuffer) {
        // The first chunk for an item creates its element. Later chunks reuse the same track and
        // backlog.
        UUID uuid = audioItem.getIdentifier();
        AudioPlayElement audioElement = mMapAudioElement.get(uuid);

        AudioTrack audioTrack;
        List<ByteBuffer> buffer;
        if (audioElement == null) {
            audioElement = new AudioPlayElement();
            audioElement.mAudioItem = audioItem;
            // Each new element takes a track from the pool and flushes it, then sets it to the
            // item's sample rate and starts it before any bytes are written.
            audioElement.mAudioTrack = pollAudioTrack();
            audioElement.mBuffer = new LinkedList<>();

            mMapAudioElement.put(uuid, audioElement);

            audioTrack = audioElement.mAudioTrack;
            audioTrack.flush();
            audioTrack.setPlaybackRate(audioItem.getSampleRate());
            audioTrack.play();
        } else {
            audioTrack = audioElement.mAudioTrack;
        }

        // Incoming buffers are appended behind any bytes left over from earlier calls, so they are
        // written in order.
        buffer = audioElement.mBuffer;
        if (inBuffer != null) {
            buffer.addAll(inBuffer);
        }

        if (buffer.size() > 0) {
            ByteBuffer micBuffer = buffer.get(0);

            while (true) {
                // Non-blocking writes advance each ByteBuffer's position. If the track is full,
                // the partly written buffer stays at the head for the next call. Example: with two
                // 4096-byte buffers and room for 6000 bytes, the first is removed and the second
                // keeps 1904 bytes, then the loop stops. Elements are then pruned against timeUS.
                audioTrack.write(micBuffer, micBuffer.remaining(), AudioTrack.WRITE_NON_BLOCKING);

                if (micBuffer.hasRemaining()) {
                    break;
                }

                buffer.remove(0);

                if (buffer.size() > 0) {
                    micBuffer = buffer.get(0);
                } else {
                    break;
                }
            }
        }

        // prune players by start and end time
        pruneAudioPlayer(timeUS);
    }

    @Override
    public float VMMediaPlayer_audioGainForItem(VMMediaPlayerV2 player, CMTime timeUS, VMAudioItem audioItem) {
        // A null item, or an item whose clip is no longer in the project, gets gain 0, which is
        // silent.
        if (audioItem == null) {
            return 0;
        }

        float gain = 0;

        UUID uuid = (UUID) audioItem.getUserData(kMediaItem_ClipID);
        VisualClip visualClip = mProject.findVisualClipById(uuid);

        if (visualClip != null) {

            gain = visualClip.getAudioGain(timeUS);
        }

        return gain;
    }

    @Override
    public void VMMediaPlayer_onFinishAudioUnit(VMMediaPlayerV2 player, VLPlayUnitAudio playAudioUnit) {

    }

    // MARK: ================================= VMMediaPlayer Interface Internal Implementation =================================

    @Override
    public void VMMediaPlayer_onUpdateTime(VMMediaPlayerV2 player, CMTime timeUS) {
        // Updates that arrive while not playing, for example after stop, do not move the current
        // time.
        if (!mIsPlaying) {
            return;
        }

        checkAndSetCurrentTime(timeUS);

        // update deco and sound players
        updateSubPlayers();

        if (mDelegate != null) {
            mDelegate.ComplexPlayer_onUpdateTime(this, timeUS);
        }

        // Leaving the play range only tells the delegate; this method stops nothing itself.
        if (mPlayTimeRange != null && ! mPlayTimeRange.containsTime(timeUS)) {
            if (mDelegate != null) {
                mDelegate.ComplexPlayer_didStop();
            }
        }

    }

    @Override
    public void VMMediaPlayer_onReachEOS(VMMediaPlayerV2 player) {
        if (mDelegate != null) {
            mDelegate.ComplexPlayer_onEOS(this);
        }
    }

    @Override
    public void VMMediaPlayer_releaseSurfaceTexture(VMMediaPlayerV2 player, VMSurfaceTexture surfaceTexture) {
        // Surface textures are lent by the renderer's pool and returned to it here.
        mRenderer.reclaimSurfaceTexture(surfaceTexture);
    }

    @Override
    public VMSurfaceTexture VMMediaPlayer_requestSurfaceTexture(VMMediaPlayerV2 player) {
        return mRenderer.pollSurfaceTexture();
    }

    @Override
    public void VMMediaPlayer_willFinish(VMMediaPlayerV2 player) {
        // Waits for queued renderer work to finish before the player finishes.
        mRenderer.cleanUpWorkQueueBlocking();
    }

    @Override
    public void VMMediaPlayer_willStartPlayback(VMMediaPlayerV2 player) {
        // Starts sound decos in step with the media player's start.
        mDecoSoundPlayer.startPlayback();
    }

    // MARK: ================================= Public Interface =================================

    public void activateMediaPlayer() {
        // Recreates the texture view if needed; its listener then rebuilds the renderer and media
        // player once the surface is available.
        createTextureView();
    }

    public void addDecoIfNeeded(DecoData deco) {
        DecoPlayer decoPlayer = getDecoPlayer(deco);

        if (decoPlayer != null)
            decoPlayer.addDeco(deco);
    }

    /**
     * Releases everything tied to the surface and removes the texture view from the layout, so
     * activateMediaPlayer builds a fresh one.
     */
    public void deactivateMediaPlayer() {
        releaseMediaPlayer();

        if (mRenderer != null) {
            mRenderer.destroy(null);
            mRenderer = null;
        }

        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
            mViewContent.removeView(mTextureView);
            mTextureView = null;
        }

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public void debugPrint() {
        StringBuilder builder = new StringBuilder();
        debugString(builder, 0);
        Log.d("dev-player", builder.toString());
    }

    /**
     * Writes a tag pair indented by `indent` tabs, with the media player's own dump nested one
     * level deeper.
     */
    public void debugString(StringBuilder stringBuilder, int indent) {
        for (int i = 0; i < indent; i++) {
            stringBuilder.append("\t");
        }

        stringBuilder.append("<ComplexPlayer>\n");

        if (mMediaPlayer != null)
            mMediaPlayer.debugString(stringBuilder, indent + 1);

        for (int i = 0; i < indent; i++) {
            stringBuilder.append("\t");
        }

        stringBuilder.append("</ComplexPlayer>\n");
    }

    public void enableDecoEdit(boolean enable) {
        if (mOverlayDecoPlayer != null)
            mOverlayDecoPlayer.enableGesture(enable);
    }

    /**
     * Returns null for any deco that is not overlay data.
     */
    public OverlayDeco findOverlayDeco(DecoData decoData) {
        if (! (decoData instanceof OverlayDecoData)) {
            return null;
        }

        return mOverlayDecoPlayer.findOverlayDeco( ((OverlayDecoData) decoData) );
    }

    public CMTime getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * The checks run in this order and the first match wins; any other deco type gets null.
     */
    public DecoPlayer getDecoPlayer(DecoData decoData) {
        if (decoData == null) return null;

        if (decoData instanceof SoundData) {
            return mDecoSoundPlayer;

        } else if (decoData instanceof TransitionActorData) {
            return mGraphicTransitionPlayer;

        } else if (decoData instanceof OverlayDecoData) {
            return mOverlayDecoPlayer;
        }

        return null;
    }

    public OverlayDecoPlayer getGraphicTransitionPlayer() {
        return mGraphicTransitionPlayer;
    }

    public VMMediaPlayerV2 getMediaPlayer() {
        return mMediaPlayer;
    }

    public OverlayDecoPlayer getOverlayDecoPlayer() {
        return mOverlayDecoPlayer;
    }

    /**
     * Returns null before the texture view exists or after it is dropped.
     */
    public Bitmap getScreenShot() {
        return mTextureView != null ? mTextureView.getBitmap() : null;
    }

    public SoundPlayer getSoundPlayer() { return mDecoSoundPlayer; }

    public void invalidateMediaPlayer() {
        if (mMediaPlayer != null)
            mMediaPlayer.invalidate();
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Stops playback and tears down the surface-bound parts, resizes the frame from the current
     * mMaxViewSize, then builds a new texture view so the renderer is created at the new size.
     */
    public void layoutIfNeeded() {
        stop();
        deactivateMediaPlayer();

        updateViewLayout();

        activateMediaPlayer();
    }

    /**
     * Ignored while disabled or already playing; otherwise stores the range, which _play then
     * checks.
     */
    public void play(CMTimeRange timeRange) {
        if ( ! mEnabled) return;

        if (mIsPlaying) {
            Log.d("dev", "VMComplexPlayer.play() already playing.");
            return;
        }

        setPlayTimeRange(timeRange);

        _play();
    }

    public void refreshClip() {
        if (mMediaPlayer != null)
            mMediaPlayer.update();
    }

    /**
     * Flushes the player before its codecs are released.
     */
    public void releaseCodecs() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stopAndFlush();
            mMediaPlayer.releaseCodecs();
        }
    }

    /**
     * Unlike deactivateMediaPlayer, the texture view stays in the layout, and the deco players are
     * released but not cleared or nulled.
     */
    public void releaseResource() {
        releaseMediaPlayer();

        if (mRenderer != null) {
            mRenderer.destroy(null);
            mRenderer = null;
        }

        if (mOverlayDecoPlayer != null) {
            mOverlayDecoPlayer.releaseResource();
        }

        if (mDecoSoundPlayer != null) {
            mDecoSoundPlayer.releaseResource();
        }

        if (mGraphicTransitionPlayer != null) {
            mGraphicTransitionPlayer.releaseResource();
        }

        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
        }
    }

    // reload clip and deco data
    public void reloadAll() {
        // Re-clamps the current time, because the project may have become shorter, before media
        // items and transitions are reloaded.
        checkAndSetCurrentTime(mCurrentTime);
        reloadMediaDataInternal();

        reloadDecoDataInternal();
    }

    /**
     * Updates only the clip's video item, in one batch; the media player and clip map must already
     * exist.
     */
    public void reloadClipWithoutTimeChange(VisualClip visualClip) {
        mMediaPlayer.beginUpdate();

        VMVideoItem mediaItem = mMapClip2Item.getVideoItem(visualClip.mIdentifier);
        VMMediaHelper.updateVideoItemFromVisualClip(mediaItem, visualClip);

        mMediaPlayer.commitUpdate();
    }

    /**
     * Re-clamps time and refreshes media items; deco players are left unchanged.
     */
    public void reloadClipsOnly() {
        checkAndSetCurrentTime(mCurrentTime);

        reloadMediaDataInternal();
    }

    public void reloadDecosOnly() {
        reloadDecoDataInternal();
    }

    /**
     * Returns false only when the deco is null or has no matching player.
     */
    public boolean removeDeco(DecoData deco) {
        boolean ret = false;
        if (deco == null) return false;

        DecoPlayer decoPlayer = getDecoPlayer(deco);
        if (decoPlayer == null) return false;

        decoPlayer.removeDeco(deco);
        ret = true;

        return ret;
    }

    public void seekToTime(CMTime timeUS, Runnable callback) {
        seekToTime(timeUS, false, callback);
    }

    /**
     * The time is clamped and the deco players are updated even when the media player cannot seek.
     * While playing or not ready, the callback runs right away on the calling thread.
     */
    public void seekToTime(CMTime timeUS, boolean force_seek, Runnable callback) {
        if (! mEnabled) return;

        checkAndSetCurrentTime(timeUS);

        updateSubPlayers();

        if (mIsPlaying || ! isReady() || mMediaPlayer == null) {
            if (callback != null)
                callback.run();

            return;
        }

        mMediaPlayer.seekToTime(mCurrentTime, force_seek, callback);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Null clears the editing deco on all three players; otherwise only the matching player is
     * told.
     */
    public void setEditDeco(DecoData editDeco) {
        if (editDeco == null) {
            mOverlayDecoPlayer.setEditingDecoData(null);
            mDecoSoundPlayer.setEditingDecoData(null);
            mGraphicTransitionPlayer.setEditingDecoData(null);

        } else {
            DecoPlayer decoPlayer = getDecoPlayer(editDeco);
            if (decoPlayer != null)
                decoPlayer.setEditingDecoData(editDeco);
        }
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Requires setupViews to have run, since mGridLineView is created there.
     */
    public void showGridLines(boolean show) {
        mGridLineView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Clears the playing flag first, so late time callbacks are ignored, then flushes the player
     * and renderer and takes back every audio track.
     */
    public void stop() {
        mIsPlaying = false;

        if (mMediaPlayer != null)
            mMediaPlayer.stopAndFlush();

        if (mRenderer != null)
            mRenderer.flush();

        stopAllAudioTracks();

        // sound player
        if (mDecoSoundPlayer != null)
            mDecoSoundPlayer.stop();
    }

    /**
     * Refreshes the media player if it exists; the two overlay players must already be created.
     */
    @Override
    public void update() {
        if (mMediaPlayer != null)
            mMediaPlayer.update();

        mOverlayDecoPlayer.update();
        mGraphicTransitionPlayer.update();
    }

    /**
     * Filter, mosaic and adjustment decos are applied by the frame callback from project data, so
     * they need a media player update. Other types update their own deco player.
     */
    public void updatePlayerForDeco(DecoData deco) {
        String decoType = deco.type();
        switch (decoType)
        {
            case "filter_fx":
            case "fx_mosaic":
            case "filter_adjust":
                if (mMediaPlayer != null)
                    mMediaPlayer.update();
                break;

            default:
                DecoPlayer decoPlayer = getDecoPlayer(deco);
                if (decoPlayer != null)
                    decoPlayer.update();
                break;
        }
    }
}
