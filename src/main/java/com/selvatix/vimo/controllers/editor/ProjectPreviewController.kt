/*
 * Drives an editor preview of a Project: it builds a media composition with a main layer, an
 * optional aux layer and an audio layer, keeps one media item per project deco through
 * MapDecoToMediaItem, renders frames through a GLMainEnv onto a TextureView, and plays audio
 * itself through one AudioTrack per AudioPlayElement polled on a command queue. Setup runs player,
 * then renderer, then texture view (onViewBound, activate), and teardown runs texture view,
 * renderer, then player (onDestroyView, deactivate). currentTime is shared by seeks, playback and
 * hit tests and is always clamped to the project duration. mIsPlaying gates seeking and keeps the
 * audio loop alive. The audio loop reads a shared currentAudioRange that is set through
 * setCurrentAudioRangeSync.
 */
package com.selvatix.vimo.controllers.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerProjectPreviewBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.VisualDecoData
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.key_frame.KeyFrameWrapperTransform
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.renderer.gl_env.GLMainEnv
import com.syletia.vimomodule.renderer.gl_util.GLDispatcher
import com.syletia.vimomodule.renderer.input_data.RenderControlStateManager
import com.syletia.vimomodule.utils.VMMediaHelper
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil
import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaLayer
import com.syletia.vimomodule.vl_media_framework.composition.VLMediaCompositionDefault
import com.syletia.vimomodule.vl_media_framework.composition.items.VLVisualItem
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem
import com.syletia.vimomodule.vl_media_framework.player.IVLMediaPlayer
import com.syletia.vimomodule.vl_media_framework.player.VLCommandQueue
import com.syletia.vimomodule.vl_media_framework.player.VLMediaPlayerDefault
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.RectUtil

import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaComposition
import com.syletia.vimomodule.vl_media_framework.composition.VLMediaLayer

@Suppress("MemberVisibilityCanBePrivate")
class ProjectPreviewController : ControllerBase, ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        /**
         * Maximum photo size handed to each MapDecoToMediaItem; it is used only when video items
         * are created from decos.
         */
        private val EDIT_PHOTO_MAX_SIZE = CGSize(1280f, 1280f)

        /**
         * User-data key under which every created media item stores the identifier of the deco it
         * came from.
         */
        private const val kMediaItem_DecoID = "deco_id"

        /**
         * setupMediaLayer adds this many video tracks and the same number of audio tracks, so 2
         * yields video_0, audio_0, video_1, audio_1.
         */
        private const val MAX_TRACKS_MEDIA_LAYER = 2
        /**
         * setupAudioLayer adds audio_0 through audio_7 to the audio-only layer.
         */
        private const val MAX_TRACKS_AUDIO_LAYER = 8

        /**
         * Sleep between audio loop passes; at 10 ms the loop makes at most about 100 passes per
         * second.
         */
        private const val AUDIO_PLAY_THREAD_INTERVAL_MILLIS = 10L
        private const val AUDIO_PLAY_THREAD_PRIORITY = 10
    }

    /**
     * Keeps one media item per deco UUID, video and audio in separate maps, so a single deco can
     * own both kinds. refreshAll diffs a new deco list against the stored IDs and reports the
     * items the caller must add to or remove from a layer.
     */
    class MapDecoToMediaItem(maxPhotoSize: CGSize) {
        private val mapDecoToVideoItem = mutableMapOf<UUID, VLVisualItem>()
        private val mapDecoToAudioItem = mutableMapOf<UUID, VMAudioItem>()

        /**
         * Copied so later changes to the caller's CGSize do not leak in; reconfigure affects only
         * video items created afterwards.
         */
        private var mMaxPhotoSize: CGSize = maxPhotoSize.copy()

        fun reconfigure(maxPhotoSize: CGSize) {
            mMaxPhotoSize = maxPhotoSize.copy()
        }

        /**
         * Worked example: stored {A, B} and new {B, C}. A is reported deleted and unmapped, C is
         * created and reported added, and B is updated in place without being reported.
         */
        private fun refreshVideoItems(newIDSet: Set<UUID>, newDecoList: List<DecoData>,
                                      added: MutableList<VMMediaItem>, deleted: MutableList<VMMediaItem>) {
            val updateSet = mapDecoToVideoItem.keys.toMutableSet()
            val addSet = newIDSet.toMutableSet()

            // After this, updateSet holds only the stored IDs that are missing from the new set,
            // which are the ones to delete.
            updateSet.removeAll(newIDSet)
            addSet.removeAll(mapDecoToVideoItem.keys)

            updateSet.forEach {
                mapDecoToVideoItem[it]?.let {item ->
                    deleted.add(item)
                    mapDecoToVideoItem.remove(it)
                }
            }

            // Walks the deco list rather than the ID set, so added items follow list order. A deco
            // whose ID is not in newIDSet and not yet mapped falls into the else branch, finds no
            // item and is ignored.
            newDecoList.forEach {
                if (addSet.contains(it.identifier)) {
                    // An invalid deco is not mapped, so its ID stays in addSet and creation is
                    // retried on the next refresh.
                    if (it.isValid) {
                        VMMediaHelper.createVideoItemFromDeco(it, mMaxPhotoSize)
                            ?.let {item ->
                                item.putUserData(kMediaItem_DecoID, it.identifier)
                                // The item is mapped even when invalid. Later refreshes then
                                // update it in place instead of re-creating it, but only a valid
                                // item is reported as added.
                                mapDecoToVideoItem[it.identifier] = item

                                if (item.isValid()) {
                                    added.add(item)
                                }
                            }
                    }
                }
                else {
                    // Deco already mapped: refresh the existing item from the deco; nothing goes
                    // into added or deleted.
                    mapDecoToVideoItem[it.identifier]?.let { item ->
                        VMMediaHelper.updateVideoItemFromDeco(item, it)
                    }
                }
            }
        }

        /**
         * Same diff as refreshVideoItems against the audio map; both passes append to the same
         * added and deleted lists.
         */
        private fun refreshAudioItems(newIDSet: Set<UUID>, newDecoList: List<DecoData>,
                                      added: MutableList<VMMediaItem>, deleted: MutableList<VMMediaItem>) {
            val updateSet = mapDecoToAudioItem.keys.toMutableSet()
            val addSet = newIDSet.toMutableSet()

            updateSet.removeAll(newIDSet)
            addSet.removeAll(mapDecoToAudioItem.keys)

            updateSet.forEach {
                mapDecoToAudioItem[it]?.let {item ->
                    deleted.add(item)
                    mapDecoToAudioItem.remove(it)
                }
            }

            newDecoList.forEach {
                if (addSet.contains(it.identifier)) {
                    if (it.isValid) {
                        VMMediaHelper.createAudioItemFromDeco(it)
                            ?.let { item ->
                                item.putUserData(kMediaItem_DecoID, it.identifier)

                                mapDecoToAudioItem[it.identifier] = item
                                if (item.isValid()) {
                                    added.add(item)
                                }
                            }
                    }
                }
                else {
                    mapDecoToAudioItem[it.identifier]?.let { item -> VMMediaHelper.updateAudioItemFromDeco(item, it) }
                }
            }
        }

        fun refreshAll(newIDSet: Set<UUID>, newDecoList: List<DecoData>,
                       added: MutableList<VMMediaItem>, deleted: MutableList<VMMediaItem>) {
            // The video pass runs first, so in both output lists video items precede audio items.
            refreshVideoItems(newIDSet, newDecoList, added, deleted)
            refreshAudioItems(newIDSet, newDecoList, added, deleted)
        }

        /**
         * Releases only the items still mapped. Items reported as deleted earlier were already
         * dropped from the maps and are not reached here.
         */
        fun release() {
            mapDecoToAudioItem.forEach {
                it.value.release()
            }
            mapDecoToAudioItem.clear()

            mapDecoToVideoItem.forEach {
                it.value.release()
            }
            mapDecoToVideoItem.clear()
        }
    }

    /**
     * Set in connectViewBinding; viewContent is the container for the TextureView and defines the
     * preview area.
     */
    private var binder: ControllerProjectPreviewBinding? = null

    // for the renderer, media player, audio play
    private var mTextureView: TextureView? = null
    /**
     * Non-null only between prepareMediaPlayer and releaseMediaPlayer; while null, isReady is
     * false.
     */
    internal var mediaPlayer: IVLMediaPlayer? = null

    /**
     * One diff map per layer: main clips, PIP videos and sound decos, all created in
     * prepareMediaPlayer.
     */
    private var mapClip2ItemMain: MapDecoToMediaItem? = null
    private var mapClip2ItemPIP: MapDecoToMediaItem? = null
    private var mapSound2Item: MapDecoToMediaItem? = null

    /**
     * Lives as long as the controller. Its renderer and EGL surface come and go with the view, and
     * the environment itself is released only in onDestroy.
     */
    internal val glMainEnv = GLMainEnv(null, GLDispatcher("preview gl thread"))

    /**
     * Range the last play() asked for; playInternal does nothing while it is null.
     */
    internal var playTimeRange: CMTimeRange? = null

    // public variables
    var debugPrefix = ""
    lateinit var mProject: Project
    /**
     * Put into reset state by the project constructor; its current state decides which layers
     * count in findVisualDecosAtPoint.
     */
    val renderControlStateManager = RenderControlStateManager()

    /**
     * False after deactivate; play then returns at once, and seekToTime only invokes its callback.
     */
    var isEnabled = true
        private set
    /**
     * Always within [0, project duration] because every write goes through checkAndSetCurrentTime.
     */
    var currentTime = CMTime.kZero()
        private set
    /**
     * Set in playInternal and cleared in stop; the audio loop exits once it reads false.
     */
    var mIsPlaying = false
        private set

    /**
     * Starts at 1x1 and is set from the view size on the first global layout pass.
     */
    private var mMaxViewSize = CGSize(1f, 1f)

    /**
     * Callbacks to the owner. Here, onReady fires after the player is built and the first seek is
     * issued, willFinish fires before view teardown, and onPreviewRectChanged is posted to the
     * main thread after a layout.
     */
    interface Delegate {
        fun onReady(player: ProjectPreviewController)
        fun onUpdateTime(player: ProjectPreviewController, time: CMTime)
        fun didStop(player: ProjectPreviewController)
        fun onEOS(player: ProjectPreviewController)

        fun willFinish(player: ProjectPreviewController)
        fun onPreviewRectChanged(player: ProjectPreviewController, rect: CGRect)
    }

    /**
     * Both helpers hold a back-reference to this controller.
     */
    private val mediaCompSurfaceProvider = MediaCompSurfaceProvider(this)
    private val mediaPlayerDelegate = MediaPlayerDelegate(this)

    // 각 AudioItem 에 대한 AudioPlayElement 를 관리하기 위한 Map
    internal val mapAudioPE: MutableMap<UUID, AudioPlayElement> = ConcurrentHashMap()
    /**
     * Invalid until a range is set; audioFramePlay does nothing while it is invalid, and
     * startAudioPlaySystem resets it to invalid.
     */
    private var currentAudioRange: CMTimeRange = CMTimeRange.kInvalidRange()
    private var currentAudioRangeLock = Any()

    /**
     * The random UUID gives each controller's queue a distinct name.
     */
    private var audioPlayQueue = VLCommandQueue("audioPlay:${UUID.randomUUID()}", AUDIO_PLAY_THREAD_PRIORITY)

    /**
     * Pairs one audio item with an AudioTrack and a time-ordered queue of decoded buffers. Each
     * Triple is (start µs, end µs, data), as consumeAudioData reads it. The track is guarded by
     * audioTrackLock and the queue by its own monitor.
     */
    internal class AudioPlayElement(
        var audioItem: VMAudioItem,
        val actualChannelCount: Int = 2,
        var buffers: MutableList<Triple<Long, Long, ByteBuffer>> = LinkedList()) {
        private var audioTrack: AudioTrack? = null
        private val audioTrackLock = Any()

        // On success the track is flushed and started. On failure the problem is recorded and the
        // track is dropped, so isReady stays false and audioFramePlay retries creation on its next
        // pass.
        private fun prepareAudioTrackInternal() {
            audioTrack = VMAudioUtil.createAudioTrack(audioItem.sampleRate, actualChannelCount)
            if (isReady()) {
                audioTrack?.flush()
                audioTrack?.play()
            }
            else {
                FBCrash.recordException(
                    Exception("VLLO Exception: AudioTrack creation failed: sampleRate: ${audioItem.sampleRate} channelCount: $actualChannelCount")
                )
                releaseAudioTrackInternal()
            }
        }

        private fun releaseAudioTrackInternal() {
            audioTrack?.let {
                VMAudioUtil.destroyAudioTrack(it)
            }
            audioTrack = null
        }

        fun prepareAudioTrack() {
            synchronized(audioTrackLock) {
                prepareAudioTrackInternal()
            }
        }

        fun releaseAudioTrack() {
            synchronized(audioTrackLock) {
                releaseAudioTrackInternal()
            }
        }

        // False both when no track exists and when the platform reports it uninitialized.
        fun isReady(): Boolean {
            return audioTrack?.let { track ->
                track.state != AudioTrack.STATE_UNINITIALIZED
            } ?: false
        }

        fun isFinishedAtTime(time: CMTime): Boolean {
            // The end is exclusive: for a display range 0 s to 5 s, a time of exactly 5 s counts
            // as finished.
            return time >= audioItem.displayTimeRange!!.endExclusive
        }

        fun isValidAtTimeRange(timeRange: CMTimeRange): Boolean {
            // An item without a display range never counts as valid.
            return audioItem.displayTimeRange?.intersectsWith(timeRange) ?: false
        }

        // consumeAudioData reads from the front, so buffers must be appended in time order.
        fun addData(bufferList: List<Triple<Long, Long, ByteBuffer>>) {
            synchronized(buffers) {
                buffers.addAll(bufferList)
            }
        }

        // Writes the buffered audio that falls in timeRange to the track without blocking. Stale
        // buffers are discarded, and a buffer the track could not fully take is kept for the next
        // call.
        fun consumeAudioData(timeRange: CMTimeRange) {
            if (!isReady()) {
                return
            }

            synchronized(buffers) {
                if (buffers.isNotEmpty()) {
                    val startMicros = timeRange.start.microseconds
                    val endMicros = timeRange.endExclusive.microseconds

                    // Drops buffers ending at or before the window start. With a window from
                    // 100000 µs to 110000 µs, a buffer (90000, 100000) is dropped and (100000,
                    // 110000) is kept.
                    while (buffers.isNotEmpty() && buffers.first().second <= startMicros) {
                        buffers.removeFirst()
                    }

                    while (buffers.isNotEmpty()) {
                        val (timeStampMicros, _, buffer) = buffers.first()
                        // Buffers starting after the window end wait for a later window.
                        if (timeStampMicros > endMicros) {
                            break
                        }

                        synchronized(audioTrackLock) {
                            // A non-blocking write takes what fits and advances the buffer's
                            // position by that many bytes.
                            audioTrack?.write(buffer, buffer.remaining(), AudioTrack.WRITE_NON_BLOCKING)
                        }

                        // A partly written buffer stays at the front and resumes from its position
                        // on the next pass, which keeps the samples in order.
                        if (buffer.hasRemaining()) {
                            break
                        }

                        buffers.removeFirst()
                    }
                }
            }
        }
    }

    /**
     * Kept so abandonAudioFocus on API 26+ releases the same request it was granted.
     */
    private var afRequest: AudioFocusRequest? = null
    private val afCallback = AudioManager.OnAudioFocusChangeListener {

    }

    internal var mDelegate: Delegate? = null

    // MARK: - init helper methods
    private fun __________init_helper_methods_________() {}

    /**
     * This path leaves mProject unassigned, so it must be set before any method that reads it.
     */
    constructor(args: Bundle) : super(args)

    constructor(project: Project, delegate: Delegate?) : super() {
        mProject = project
        mDelegate = delegate

        // The render control state is reset before any hit test reads it.
        renderControlStateManager.setResetState()
        debugPrefix = "preview"
    }


    // MARK: - internal audio system support
    private fun __________internal_audio_system_support__________() {}

    /**
     * Before API 26 focus is requested by stream type. From API 26 it uses a request with media
     * and movie attributes whose listener runs on the calling thread's looper.
     */
    private fun gainAudioFocus() {
        val am = VimoModuleInfo.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.mode = AudioManager.MODE_NORMAL

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            am.requestAudioFocus(afCallback, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        } else {
            val afRequestBuilder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build()

            afRequestBuilder.setAudioAttributes(audioAttributes)
            // Looper.myLooper()!! requires the caller to be on a thread with a looper, so starting
            // playback from a bare thread would throw here.
            afRequestBuilder.setOnAudioFocusChangeListener(afCallback, Handler(Looper.myLooper()!!))

            afRequest = afRequestBuilder.build()
            am.requestAudioFocus(afRequest!!)
        }

    }

    private fun abandonAudioFocus() {
        val am = VimoModuleInfo.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Mirrors gainAudioFocus: the listener is used before API 26, the stored request after.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            am.abandonAudioFocus(afCallback)
        } else {
            afRequest?.let {
                am.abandonAudioFocusRequest(it)
            }
        }
    }

    /**
     * Returns a copy taken under the lock, so the audio loop works on a consistent snapshot while
     * another thread replaces the range.
     */
    private fun getCurrentAudioRangeSync(): CMTimeRange {
        synchronized(currentAudioRangeLock) {
            return currentAudioRange.copy()
        }
    }

    internal fun setCurrentAudioRangeSync(value: CMTimeRange) {
        synchronized(currentAudioRangeLock) {
            currentAudioRange = value
        }
    }

    private fun prepareAudioPlaySystem() {
        mapAudioPE.clear()
    }

    /**
     * Used when the player is torn down: the queue stops immediately and every track is released.
     */
    private fun releaseAudioPlaySystem() {
        audioPlayQueue.stopImmediate()
        cleanUpAPEs()
    }

    private fun cleanUpAPEs() {
        mapAudioPE.forEach {
            it.value.releaseAudioTrack()
        }
        mapAudioPE.clear()
    }

    private fun startAudioPlaySystem() {
        gainAudioFocus()

        // Resetting first makes the new loop wait for a fresh range rather than resume from a
        // stale one.
        setCurrentAudioRangeSync(CMTimeRange.kInvalidRange())
        audioPlayQueue.start()
        // The whole loop runs as one queued command and occupies the queue thread until playback
        // stops.
        audioPlayQueue.addCmd(0) {
            audioFramePlayLoop()
        }
    }

    /**
     * Used by stop: pending commands are flushed but the queue is kept for the next play, unlike
     * releaseAudioPlaySystem.
     */
    private fun stopAndResetAudioPlaySystem() {
        abandonAudioFocus()

        audioPlayQueue.flush()
        cleanUpAPEs()
    }

    // MARK: - media player management
    private fun __________media_player_management_________() {}

    private fun createMediaPlayer(): IVLMediaPlayer {
        val vlmcd = VLMediaCompositionDefault(mediaCompSurfaceProvider, null)
        vlmcd.useImageCache(true)

        // Layer order is main, then aux when the device supports it, then audio. The IDs match the
        // findLayer lookups in the reload methods.
        vlmcd.addLayer(setupMediaLayer(vlmcd.createLayer(MainLayerFactory)))
        if (DeviceManager.canSupportAuxLayer) {
            vlmcd.addLayer(setupMediaLayer(vlmcd.createLayer(AuxLayerFactory)))
        }
        vlmcd.addLayer(setupAudioLayer(vlmcd.createLayer(AudioLayerFactory)))

        return VLMediaPlayerDefault(vlmcd, mediaPlayerDelegate)
    }

    /**
     * Idempotent. Order matters: maps first, then the player, then layers loaded from the project,
     * then the audio map cleared, then a seek to currentTime, and only then onReady.
     */
    private fun prepareMediaPlayer() {
        FBCrash.log("$debugPrefix - PreviewController::prepareMediaPlayer() - called")
        if (mediaPlayer != null) {
            return
        }

        FBCrash.log("$debugPrefix - PreviewController::prepareMediaPlayer() - begin")

        mapClip2ItemMain = MapDecoToMediaItem(EDIT_PHOTO_MAX_SIZE)
        mapClip2ItemPIP = MapDecoToMediaItem(EDIT_PHOTO_MAX_SIZE)
        mapSound2Item = MapDecoToMediaItem(EDIT_PHOTO_MAX_SIZE)

        mediaPlayer = createMediaPlayer()
        reloadAllMediaLayersInternal()

        prepareAudioPlaySystem()
        // Issues the initial seek so the preview shows the frame at currentTime once the player is
        // ready.
        seekToTime(currentTime, null)

        mDelegate?.onReady(this)

        FBCrash.log("$debugPrefix - PreviewController::prepareMediaPlayer() - end")
    }

    /**
     * The player is released before the item maps it drew from, and the audio system last.
     */
    private fun releaseMediaPlayer() {
        FBCrash.log("$debugPrefix - PreviewController::releaseMediaPlayer() - called ")
        if (mediaPlayer == null) {
            return
        }

        FBCrash.log("$debugPrefix - PreviewController::releaseMediaPlayer() - begin")
        mediaPlayer?.release()
        mediaPlayer = null

        mapClip2ItemMain?.release()
        mapClip2ItemMain = null
        mapClip2ItemPIP?.release()
        mapClip2ItemPIP = null
        mapSound2Item?.release()
        mapSound2Item = null

        releaseAudioPlaySystem()

        FBCrash.log("$debugPrefix - PreviewController::releaseMediaPlayer() - end")
    }

    // MARK: - play control interface
    private fun __________play_control_interface_________() {}

    private fun playInternal() {
        // Ignored while torn down, without a view, before the player is ready, or when already
        // playing.
        if (isDestroyed() || isBeingDestroyed() || view == null || !isReady || mIsPlaying) {
            return
        }

        val playTimeRange = playTimeRange ?: return

        // If currentTime lies outside the range, playback restarts from the range start. For a
        // range of 2 s to 5 s and a current time of 7 s, it seeks to 2 s first.
        if (!playTimeRange.containsTimeWithEndMargin(currentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME)) {
            // out of playTimeRange time
            val sem = Semaphore(0)
            seekToTime(playTimeRange.start) {
                sem.release()
            }
            // Blocks the calling thread until the seek callback fires. seekToTime calls it
            // directly except when it hands the seek to the player.
            sem.acquireUninterruptibly()
        }

        // Set before the audio system starts, because the audio loop exits immediately while this
        // is false.
        mIsPlaying = true
        mediaPlayer?.play()
        startAudioPlaySystem()
    }

    private fun setPlayTimeRange(playTimeRange: CMTimeRange) {
        this.playTimeRange = playTimeRange
    }

    // MARK: - Public Interface
    private fun __________public_Interface_________() {}

    fun setDelegate(delegate: Delegate?) {
        mDelegate = delegate
    }

    /**
     * Rebuilds the deco's on-screen box from its keyframe transform and tests the point in the
     * deco's own coordinates. For a 1000x500 preview, tr.width 0.5 and aspect ratio 2: w is 500
     * and h is 250, and at tr.x = tr.y = 0.5 the box is centered at (500, 250).
     */
    private fun hitTestVisualDeco(currentTime: CMTime, decoData: VisualDecoData, ptInPreview: CGPoint): Boolean {
        val fullRect = getPreviewArea().size

        val tr = decoData.genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM).transform
            ?: KeyFrameWrapperTransform(currentTime)

        val w = fullRect.width*tr.width
        val h = w/decoData.aspectRatio(currentTime)
        val x = tr.x*fullRect.width
        val w2 = w.toInt()/2f
        val y = tr.y*fullRect.height
        val h2 = h.toInt()/2f

        // The visible part after cropping, expressed in the deco's unrotated local coordinates.
        val rcRealArea = CGRect(tr.cropX * w, tr.cropY * h, w * tr.cropWidth, h * tr.cropHeight)

        // m maps local to preview coordinates by rotating about the local center, then moving that
        // center to (x, y). The inverse maps the touch point back into local space.
        val m = Matrix()
        val um = Matrix()
        m.postRotate(tr.rotateDegree, w2, h2)
        m.postTranslate(x - w2, y - h2)
        m.invert(um)
        val pts = ptInPreview.asFloatArray()
        um.mapPoints(pts)

        return rcRealArea.containsPoint(CGPoint(pts[0], pts[1]))
    }

    fun refreshPreview() {
        mediaPlayer?.update()
    }

    /**
     * Keeps decos that are screen-editable, on an enabled layer, present at currentTime and hit at
     * the point. The cast assumes these entries are VisualDecoData. The result is reversed, so
     * later list entries come first.
     */
    fun findVisualDecosAtPoint(ptInPreview: CGPoint): List<DecoData> {
        return mProject.visualDecoDataList.filter {
            if (it.isScreenEditable()) {
                if (renderControlStateManager.curState.isLayerEnabled(it.layerID)) {
                    if (it.containsTime(currentTime)) {
                        if (hitTestVisualDeco(currentTime, it as VisualDecoData, ptInPreview)) {
                            return@filter true
                        }
                    }
                    return@filter false
                }
                return@filter false
            }
            return@filter false
        }.reversed()
    }

    // MARK: - renderer management
    private fun __________renderer_management_________() {}

    private fun prepareRenderer() {
        FBCrash.log("$debugPrefix - PreviewController::prepareRenderer() - begin")
        glMainEnv.prepareRenderer()

        // The background color is copied into the GL environment, and a refresh draws with it.
        glMainEnv.setGlobalBgColor(mProject.properties.mBgColor.copy())
        refreshPreview()

        FBCrash.log("$debugPrefix - PreviewController::prepareRenderer() - end")
    }

    private fun releaseRenderer() {
        FBCrash.log("$debugPrefix - PreviewController::releaseRenderer() - begin")
        glMainEnv.releaseRenderer()

        FBCrash.log("$debugPrefix - PreviewController::releaseRenderer() - end")
    }

    // MARK: - overrides
    /** ____________overrides____________ */
    // MARK: - ControllerBase override

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // Not attached to the container here; connectViewBinding's caller receives the root.
        binder = ControllerProjectPreviewBinding.inflate(inflater, container, false)
        return binder!!
    }

    /**
     * The layout listener captures the view size later. The texture view comes last, so its
     * surface callbacks find both the player and the renderer prepared.
     */
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        vb.root.viewTreeObserver.addOnGlobalLayoutListener(this)

        prepareMediaPlayer()
        prepareRenderer()

        prepareTextureView()
    }

    override fun onDestroyView(view: View) {
        FBCrash.log("$debugPrefix - PreviewController::onDestroyView() - begin")

        // Reverse of onViewBound: playback stops first, then the texture view, renderer and player
        // go, before the base class drops the view.
        this.view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)

        mDelegate?.willFinish(this)

        if (mIsPlaying) {
            stop()
        }

        releaseTextureView()
        releaseRenderer()
        releaseMediaPlayer()

        super.onDestroyView(view)

        FBCrash.log("$debugPrefix - PreviewController::onDestroyView() - end")
    }

    override fun onDestroy() {
        FBCrash.log("$debugPrefix - PreviewController::onDestroy() - begin")

        mDelegate = null
        // The GL environment is released here, after onDestroyView has already released its
        // renderer and surface.
        glMainEnv.release()
        super.onDestroy()

        FBCrash.log("$debugPrefix - PreviewController::onDestroy() - end")
    }

    // MARK: - ViewTreeObserver.OnGlobalLayoutListener
    override fun onGlobalLayout() {
        // The listener removes itself, so mMaxViewSize is captured only on this first layout pass;
        // layoutIfNeeded reuses that size.
        view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        do {
            val width = this.view!!.width
            val height = this.view!!.height

            mMaxViewSize = CGSize(width.toFloat(), height.toFloat())
            updateViewLayout()
        } while (false)
    }

    // MARK: - internal methods
    /** ____________internal methods____________ */
    // MARK: - view helpers


    private fun updateViewLayout() {
        // Fits a box with the project's aspect ratio into mMaxViewSize. The fitted size is
        // truncated to whole pixels and applied to both viewContent, centered, and the
        // TextureView.
        val playSize = CGSize(mProject.aspectRatio, 1f)
        val fitRect = RectUtil.computeAspectFitRect(playSize, mMaxViewSize)

        val width = fitRect.size.width.toInt()
        val height = fitRect.size.height.toInt()

        binder?.viewContent?.let {
            val layoutParams = FrameLayout.LayoutParams(width, height)
            layoutParams.gravity = Gravity.CENTER

            it.layoutParams = layoutParams
        }

        mTextureView?.setLayoutParams(FrameLayout.LayoutParams(width, height))
        // Posted to the main thread, so getPreviewArea is read when the coroutine runs, not at
        // this call.
        CoroutineScope(Dispatchers.Main).launch {
            mDelegate?.onPreviewRectChanged(this@ProjectPreviewController, getPreviewArea())
        }
    }


    // MARK: - textureView & eglSurface reset when its available
    private fun prepareTextureView() {
        FBCrash.log("$debugPrefix - PreviewController::prepareTextureView() - called")
        // Idempotent; one TextureView per bound view.
        if (mTextureView != null) {
            return
        }

        FBCrash.log("$debugPrefix - PreviewController::prepareTextureView() - begin")
        // Requires the controller to be attached, otherwise applicationContext is null and this
        // throws.
        val context = applicationContext!!
        mTextureView = TextureView(context).apply {
            surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    FBCrash.log("$debugPrefix - PreviewController::onSurfaceTextureAvailable($width, $height)")
                    resetEGLSurface(surface, width, height)
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                    FBCrash.log("$debugPrefix - PreviewController::onSurfaceTextureSizeChanged($width, $height)")
                    resetEGLSurface(surface, width, height)
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    FBCrash.log("$debugPrefix - PreviewController::onSurfaceTextureDestroyed()")

                    glMainEnv.releaseEGLSurface()
                    // Returning true lets the TextureView release the SurfaceTexture itself once
                    // the EGL surface is gone.
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

                }

                // The old EGL surface is always released first. A zero width or height leaves no
                // surface until a later size change.
                private fun resetEGLSurface(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                    FBCrash.log("$debugPrefix - PreviewController::resetEGLSurface()")
                    glMainEnv.releaseEGLSurface()
                    if (width > 0 && height > 0) {
                        glMainEnv.prepareEGLSurface(Surface(surfaceTexture), width, height, mProject.aspectRatio)
                        refreshPreview()
                    }
                }
            }
        }

        binder?.viewContent?.let {
            // Index 0 places the TextureView beneath any other children of viewContent.
            it.addView(mTextureView, 0)
        }

        FBCrash.log("$debugPrefix - PreviewController::prepareTextureView() - end")
    }

    private fun releaseTextureView() {
        FBCrash.log("$debugPrefix - PreviewController::releaseTextureView() - called")
        mTextureView ?: return

        FBCrash.log("$debugPrefix - PreviewController::releaseTextureView() - begin")
        binder?.viewContent?.removeView(mTextureView!!)
        mTextureView = null

        FBCrash.log("$debugPrefix - PreviewController::releaseTextureView() - end")
    }

    // MARK: - media player internal methods

    private fun setupMediaLayer(layer: IVLMediaLayer): IVLMediaLayer {
        // Media layers alternate items across their tracks; the audio layer assigns by first
        // available track.
        layer.assignPolicy = IVLMediaLayer.AssignPolicyAlternating()

        for (i in 0 until MAX_TRACKS_MEDIA_LAYER) {
            layer.addMediaTrack(VMMediaItem.TypeDef.VISUAL_ITEM, "video_$i")
            layer.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "audio_$i")
        }

        return layer
    }

    private fun setupAudioLayer(layer: IVLMediaLayer): IVLMediaLayer {
        layer.assignPolicy = IVLMediaLayer.AssignPolicyFirstAvailable()

        for (i in 0 until MAX_TRACKS_AUDIO_LAYER) {
            layer.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "audio_${i}")
        }

        return layer
    }


    /**
     * Wrapped in beginUpdate/commitUpdate so all three layers' changes are committed together.
     */
    private fun reloadAllMediaLayersInternal() {
        mediaPlayer?.let { mp ->
            mp.beginUpdate()
            reloadMainLayerInternal()
            reloadPIPLayerInternal()
            reloadAudioLayerInternal()
            mediaPlayer!!.commitUpdate(null)
        }
    }

    internal fun reloadMainLayerInternal() {
        val layer = mediaPlayer!!.mediaComposition.findLayer("main_layer")
        reloadLayerInternal(
            layer,
            mapClip2ItemMain!!,
            mProject.clipIDSet(),
            mProject.clipList
        )
    }

    internal fun reloadPIPLayerInternal() {
        val layer = mediaPlayer!!.mediaComposition.findLayer("aux_layer")
        reloadLayerInternal(
            layer,
            mapClip2ItemPIP!!,
            mProject.PIPVideoIDSet,
            mProject.PIPVideoList
        )
    }

    internal fun reloadAudioLayerInternal() {
        val layer = mediaPlayer!!.mediaComposition.findLayer("audio_layer")
        // Builds the ID set from the list itself, while the other layers use sets supplied by the
        // project.
        val soundDecoDataIDSet = mProject.soundDecoDataList.map { it.identifier }.toMutableSet()
        reloadLayerInternal(
            layer,
            mapSound2Item!!,
            soundDecoDataIDSet,
            mProject.soundDecoDataList
        )
    }

    /**
     * Applies one layer's diff: deleted items are removed before new ones are added, and a missing
     * layer, such as aux on unsupported devices, makes it a no-op.
     */
    private fun reloadLayerInternal(layer: IVLMediaLayer?, mapDeco2Item: MapDecoToMediaItem,
                                     newIDSet: Set<UUID>, newDecoList: List<DecoData>)
    {
        layer ?: return

        var updated = mutableListOf<VMMediaItem>()
        var deleted = mutableListOf<VMMediaItem>()

        mapDeco2Item.refreshAll(newIDSet, newDecoList, updated, deleted)
        deleted.forEach { item_deleted ->
            layer.removeMediaItem(item_deleted)
        }

        updated.forEach { item_updated ->
            layer.addMediaItem(item_updated)
        }
    }

    // MARK: - audio playing

    private fun audioFramePlay() {
        val currentAudioRange = getCurrentAudioRangeSync()
        if (!currentAudioRange.isValid) {
            return
        }

        // The overlap test uses only one play interval from the range start, so a track is
        // prepared just before its item becomes audible.
        val currentPartialAudioRange =
            CMTimeRange(currentAudioRange.start, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME)
        val endedAPE = mutableListOf<UUID>()

        mapAudioPE.forEach { (uuid, ape) ->
            when {
                ape.isValidAtTimeRange(currentPartialAudioRange) -> {
                    if (!ape.isReady()) {
                        ape.prepareAudioTrack()
                    }

                    ape.consumeAudioData(currentAudioRange)
                }
                ape.isFinishedAtTime(currentAudioRange.start) -> {
                    ape.releaseAudioTrack()
                    endedAPE += uuid
                }
                else -> {}
            }
        }

        endedAPE.forEach { uuid ->
            mapAudioPE.remove(uuid)
        }
    }

    private fun audioFramePlayLoop() {
        // Runs on the audio queue thread until stop clears mIsPlaying or the view is destroyed.
        // Each pass feeds every element and then sleeps.
        while (mIsPlaying && mIsPlaying && !isViewDestroyed()) {
                audioFramePlay()
            if (mIsPlaying && !isViewDestroyed()) {
                Thread.sleep(AUDIO_PLAY_THREAD_INTERVAL_MILLIS)
            }
            else {
                break
            }
        }
    }


    /**
     * Clamps to [0, duration]: with a 10 s project, 12 s becomes 10 s and -1 s becomes 0.
     */
    internal fun checkAndSetCurrentTime(newTime: CMTime) {
        var newCurrentTime = CMTime.min(mProject.duration, newTime)
        newCurrentTime = CMTime.max(CMTime.kZero(), newCurrentTime)

        currentTime = newCurrentTime.copy()
    }

    // MARK: - public interface

    val isReady: Boolean
        get() {
            // False whenever no player exists.
            return mediaPlayer?.isReady() ?: false
        }



    // MARK: - utils
    /** __________utils__________ */

    fun reloadLayer(layerID: String) {
        // Blocks the caller until the reload finishes on the default dispatcher. Unlike reloadAll,
        // this runs without beginUpdate/commitUpdate, and an unknown ID does nothing.
        mediaPlayer ?: return

        runBlocking(Dispatchers.Default) {
            when (layerID) {
                "main_layer" -> reloadMainLayerInternal()
                "aux_layer" -> reloadPIPLayerInternal()
                "audio_layer" -> reloadAudioLayerInternal()
            }
        }
    }

    fun reloadAll() {
        // Re-clamps currentTime first, since the project duration may have shrunk since the last
        // seek.
        checkAndSetCurrentTime(currentTime)
        reloadAllMediaLayersInternal()
    }

    fun play(timeRange: CMTimeRange) {
        if (!isEnabled) {
            return
        }

        if (mIsPlaying) {
            Log.d("PreviewDebug", "ComplexPlayerController.play() already playing.")
            return
        }

        // The range is recorded even when playInternal then declines to start.
        setPlayTimeRange(timeRange)
        playInternal()
    }

    fun stop() {
        // Cleared first, so the audio loop ends on its next check before its queue is flushed and
        // the tracks are released.
        mIsPlaying = false

        mediaPlayer?.stop()
        glMainEnv.flush()
        stopAndResetAudioPlaySystem()
    }

    /**
     * Both prepare steps return early when already prepared, so repeated calls are harmless.
     */
    fun activate() {
        FBCrash.log("$debugPrefix - PreviewController::activate() - begin")
        isEnabled = true

        prepareMediaPlayer()
        prepareRenderer()

        FBCrash.log("$debugPrefix - PreviewController::activate() - end")
    }

    /**
     * Playback stops before the player and renderer are released, mirroring onDestroyView.
     */
    fun deactivate() {
        FBCrash.log("$debugPrefix - PreviewController::deactivate() - begin")
        isEnabled = false

        stop()
        releaseMediaPlayer()
        releaseRenderer()

        FBCrash.log("$debugPrefix - PreviewController::deactivate() - end")
    }


    fun flush() {
        // Skipped while playing, so a flush never interrupts active playback.
        if (mIsPlaying) return

        mediaPlayer?.stop()
        glMainEnv.flush()
    }

    fun getPreviewArea(): CGRect {
        val area = binder?.viewContent?.let {
            // Uses viewContent's position within its parent; before binding the area is all zeros.
            CGRect(it.x, it.y, it.width.toFloat(), it.height.toFloat())
        } ?: CGRect.kZero()

        return area
    }

    fun getScreenShot(): Bitmap? {
        // Null while no TextureView exists.
        return mTextureView?.bitmap
    }

    override fun update() {
        mediaPlayer?.update()
    }

    fun updatePlayerForDeco(decoData: DecoData) {
        mediaPlayer?.update()
    }

    /**
     * Clamps and stores the target even when no seek is issued. The player seeks only when idle
     * and ready; otherwise the callback fires immediately, which playInternal's semaphore relies
     * on.
     */
    fun seekToTime(targetTime: CMTime, onSeekComplete: (()->Unit)? = null)
    {
        if (!isEnabled) {
            onSeekComplete?.invoke()
            return
        }

        checkAndSetCurrentTime(targetTime)
        if (!mIsPlaying && isReady) {
          mediaPlayer?.seekToTime(currentTime, onSeekComplete) ?: onSeekComplete?.invoke()
        }
        else {
            onSeekComplete?.invoke()
        }
    }

    fun layoutIfNeeded() {
        updateViewLayout()
    }
}

/**
 * Hands the preview composition its media textures from the preview's GL environment pool.
 */
internal class MediaCompSurfaceProvider(internal val controller: ProjectPreviewController) : IVLMediaComposition.ISurfaceProvider {

    /**
     * Textures come from the GL environment's pool and are returned to it on reclaim.
     */
    override fun allocSurfaceTexture(): VMSurfaceTexture? {
        return controller.glMainEnv.allocMediaTexture()
    }

    override fun reclaimSurfaceTexture(surfaceTexture: VMSurfaceTexture?) {
        controller.glMainEnv.reclaimMediaTexture(surfaceTexture)
    }
}

/**
 * The preview composition's layer factories. The layer IDs are the ones the preview looks its
 * layers up by (findLayer) and reloads them by (ReloadLayerTask).
 */
internal object MainLayerFactory : () -> IVLMediaLayer {
    /**
     * Each factory builds a layer with a fixed ID that must match the strings used by findLayer
     * and reloadLayer.
     */
    override fun invoke(): IVLMediaLayer = VLMediaLayer("main_layer")
}

internal object AuxLayerFactory : () -> IVLMediaLayer {
    override fun invoke(): IVLMediaLayer = VLMediaLayer("aux_layer")
}

internal object AudioLayerFactory : () -> IVLMediaLayer {
    override fun invoke(): IVLMediaLayer = VLMediaLayer("audio_layer")
}
