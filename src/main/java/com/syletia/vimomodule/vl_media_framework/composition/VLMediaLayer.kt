/*
 * Manages one composition layer: it collects video and audio media items, places them onto tracks
 * through assignPolicy when commitUpdate runs, and keeps exactly one play unit per track, keyed by
 * the track's UUID in mMapPlayUnit. Time updates (updateVideoToTime, updateAudioToTime,
 * seekToTime, resetAudioToTime) fan out one job per track on the video or audio dispatcher and
 * join all of them before returning. Each job points the track's unit at the item for that time,
 * then seeks it, buffers audio for outputHandler, or rewinds it. Extractor loading and preparing
 * seeks can be moved to loadWorker when loadInBg is set. The expected order is adding items and
 * tracks, then commitUpdate, then time updates; release tears everything down.
 */
package com.syletia.vimomodule.vl_media_framework.composition

import android.graphics.Bitmap
import android.util.Log

import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.utils.VLDispatcher
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfaceAudioPlayUnit
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfacePlayUnit
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo
import com.syletia.vimoutil.data_collection.LRUCache
import com.syletia.vimoutil.time.CMTime

import java.nio.ByteBuffer
import java.util.UUID

import kotlinx.coroutines.runBlocking

class VLMediaLayer(layerID: String): IVLMediaLayer {
    /**
     * Stays null until useImageCache(true) runs; the same cache object is handed to every video
     * play unit, both existing and newly created.
     */
    private var imageCache: LRUCache<String, Bitmap>? = null

    /**
     * Overwritten with layerID in init.
     */
    override var identifier: String = "noid"

    /**
     * Set to AssignPolicyAlternating in init, so it is initialized before commitUpdate can use it.
     */
    final override lateinit var assignPolicy: IVLMediaLayer.IAssignPolicy
    /**
     * Recomputed by commitUpdate as the longest track duration; seekToTime clamps to it.
     */
    final override var totalDuration: CMTime = CMTime.kZero()

    // Video tracks
    private val mVideoTracks = mutableListOf<VMMediaTrack>()
    // Audio tracks
    private val mAudioTracks = mutableListOf<VMMediaTrack>()
    // Play units
    private val mMapPlayUnit = mutableMapOf<UUID, VLInterfacePlayUnit>()
    // Video and audio items
    private val mVideoItems = mutableListOf<VMMediaItem>()
    /**
     * Items listed here are not on any track until commitUpdate hands them to assignPolicy.
     */
    private val mAudioItems = mutableListOf<VMMediaItem>()

    // dispatcher
    private val loadWorker: VLDispatcher
    /**
     * audioWorker and videoWorker each get NUM_THREAD_IN_POOL threads, while loadWorker gets 2.
     */
    private val audioWorker: VLDispatcher
    private val videoWorker: VLDispatcher

    /**
     * Requires that the track has a unit in mMapPlayUnit (addMediaTrack guarantees this) and that
     * a non-empty track returns an item from mediaItemAfter. When loadInBg is set, the returned
     * unit may still be configuring, so callers check its state and wait.
     */
    private fun configurePlayUnit(track: VMMediaTrack, time: CMTime, loadInBg: Boolean): VLInterfacePlayUnit? {
        val playUnit = mMapPlayUnit[track.identifier]

        // An empty track frees its unit's extractor and yields null, which makes the callers skip
        // the track.
        if (track.mediaItemCount == 0) {
            resetPlayUnit(playUnit)
            return null
        }

        val playableItem = playUnit!!.mediaItem
        val targetItem = track.mediaItemAfter(time)!!

        // If a unit holds item A and the time moves to where mediaItemAfter returns item B, the
        // unit is reconfigured; if it returns A again, the loaded unit is reused as it is.
        if (playUnit.isUninitState || targetItem != playableItem) {
            // Releases the previous item's extractor before the unit is pointed at the new item.
            invalidatePlayUnit(playUnit)

            playUnit.mediaItem = targetItem
            playUnit.beginConfig()

            if (loadInBg) {
                loadWorker.launch {
                    targetItem.prepareExtractor()
                    playUnit.commitConfig()
                    // notifyReady releases callers that are blocked in waitForReady on this unit.
                    playUnit.notifyReady()
                }
            } else {
                targetItem.prepareExtractor()
                playUnit.commitConfig()
            }
        } else {
            // Touch the extractor of the item already assigned to the unit
            playUnit.mediaItem!!.extractor
        }

        return playUnit
    }

    private fun createAudioPlayUnit(tag: String): VLPlayUnitAudio {
        return VLPlayUnitAudio().also {
            it.tag = tag
        }
    }

    /**
     * A surface texture is allocated only if surfaceProvider is already set when the track is
     * added.
     */
    private fun createVideoPlayUnit(tag: String): VLPlayUnitVideo {
        return VLPlayUnitVideo().also {
            it.imageCache = imageCache
            it.tag = tag
            it.mediaItem = null
            if (surfaceProvider != null) {
                it.surfaceTexture = surfaceProvider!!.allocSurfaceTexture(this)
            }
        }
    }

    /**
     * The unit must be non-null. The extractor is released first, then the unit is reset and
     * released.
     */
    private fun destroyAudioPlayUnit(audioPlayUnit: VLPlayUnitAudio?) {
        audioPlayUnit!!.mediaItem?.releaseExtractor()
        audioPlayUnit.reset()
        audioPlayUnit.release()
    }

    private fun destroyVideoPlayUnit(videoPlayUnit: VLPlayUnitVideo?) {
        videoPlayUnit!!.mediaItem?.releaseExtractor()
        videoPlayUnit.reset()
        // The surface texture goes back to the provider before the unit itself is released.
        surfaceProvider?.reclaimSurfaceTexture(this, videoPlayUnit.surfaceTexture)
        videoPlayUnit.release()
    }

    /**
     * Searches video tracks first, then audio tracks, and returns null for an unknown UUID.
     */
    private fun findMediaTrack(identifier: UUID): VMMediaTrack? {
        for (track in mVideoTracks) {
            if (track.identifier == identifier)
                return track
        }

        for (track in mAudioTracks) {
            if (track.identifier == identifier)
                return track
        }

        return null
    }

    /**
     * Differs from resetPlayUnit only in calling invalidate() rather than reset(); both tolerate
     * null and detach the item.
     */
    private fun invalidatePlayUnit(playUnit: VLInterfacePlayUnit?) {
        if (playUnit == null)
            return
        playUnit.mediaItem?.releaseExtractor()
        playUnit.invalidate()
        playUnit.mediaItem = null
    }

    private fun mediaTracksOfType(mediaType: VMMediaItem.TypeDef): List<VMMediaTrack> {
        return when (mediaType) {
            VMMediaItem.TypeDef.VISUAL_ITEM -> mVideoTracks
            VMMediaItem.TypeDef.AUDIO_ITEM -> mAudioTracks
        }
    }

    private fun resetPlayUnit(playUnit: VLInterfacePlayUnit?) {
        if (playUnit == null)
            return
        playUnit.mediaItem?.releaseExtractor()
        playUnit.reset()
        playUnit.mediaItem = null
    }

    /**
     * Returns early when the track is empty or the unit is in an error state.
     */
    internal fun updateAudioPlayUnitOnTrack(track: VMMediaTrack, time: CMTime, isPlaying: Boolean, loadInBg: Boolean) {
        val playUnit = configurePlayUnit(track, time, loadInBg) as VLPlayUnitAudio? ?: return

        if (playUnit.isErrorState)
            return

        if (playUnit.containsTime(time)) {
            // Only a background load can leave the unit unready at this point, so this blocks
            // until loadWorker calls notifyReady.
            if (loadInBg && (!playUnit.isReadyState && !playUnit.isErrorState)) {
                playUnit.waitForReady()
            }

            if (playUnit.isReadyState) {
                // 렌더
                if (isPlaying) {
                    // The buffer end is clamped to the item's display end; for example, with time
                    // 4 s, a 1 s buffer and an item ending at 4.5 s, buffering stops at 4.5 s.
                    val bufferEndTime = time + VimoModuleConfig.MEDIA_PLAY_AUDIO_BUFFER_DURATION
                    playUnit.bufferToTime(CMTime.min(bufferEndTime, playUnit.mediaItem!!.displayTimeRange!!.endExclusive), object: VLInterfaceAudioPlayUnit.DataReadyCallback {
                        override fun onDataReady(
                            playUnit: VLInterfacePlayUnit,
                            pcmBuf: ByteBuffer,
                            displayPTS: Long
                        ) {
                            // Reports the update time captured by this call, together with the PCM
                            // buffer and its presentation timestamp.
                            outputHandler?.onReadyAudioData(this@VLMediaLayer, time, playUnit as VLPlayUnitAudio, pcmBuf, displayPTS)
                        }
                    })
                }
                // 탐색
                else {
                    // When not playing, the unit is only positioned at the time and nothing is
                    // buffered.
                    playUnit.seekToTime(time)
                }
            }
        }
        // 유효 구간이 아님
        else if (playUnit.isReadyState){
            // Outside the item's range, a ready unit is rewound to its start.
            playUnit.moveToStart()
        }
    }

    /**
     * Blocks the caller until every audio track's job has finished; each job runs the update
     * inside runBlocking.
     */
    private fun updateAudioPlayUnits(time: CMTime, isPlaying: Boolean, loadInBg: Boolean) {
        val jobs: MutableList<VLDispatcher.VLJob> = ArrayList(mAudioTracks.size)

        for (track in mAudioTracks) {
            val job = this.audioWorker.launch { runBlocking { updateAudioPlayUnitOnTrack(track, time, isPlaying, loadInBg) } }
            jobs.add(job)
        }

        for (job in jobs) {
            job.join()
        }
    }

    private fun updateVideoPlayUnitOnTrack(track: VMMediaTrack, time: CMTime, loadInBg: Boolean) {
        val playUnit = configurePlayUnit(track, time, loadInBg) ?: return

        if (playUnit.isErrorState)
            return

        if (playUnit.containsTime(time)) {
            // Waits for a background configuration started by configurePlayUnit.
            if (playUnit.isConfiguringState) {
                playUnit.waitForReady()
            }

            // Waits for a background preparing seek started by an earlier call in which this time
            // was outside the item.
            if (playUnit.isPreparingState) {
                playUnit.waitForPrepare()
            }

            if (playUnit.isReadyState) {
                playUnit.seekToTime(time)
            }
        }
        // 유효 구간이 아님
        else if (playUnit.isReadyState) {
            // A unit outside its range is pre-seeked to its item's start on loadWorker.
            // notifyPrepared runs even after a failure, so no waitForPrepare caller is left
            // blocked.
            if (loadInBg) {
                playUnit.beginPreparing()
                loadWorker.launch {
                    try {
                        playUnit.seekToTime(playUnit.mediaItem!!.displayTimeRange!!.start)
                        playUnit.commitPreparing()
                    } catch (e: Exception) {
                        Log.e("jdoe-playunit", "VideoPlayUnitException")
                        playUnit.reset()
                    }
                    playUnit.notifyPrepared()
                }
            } else {
                // Without background loading, the unit is rewound synchronously.
                playUnit.moveToStart()
            }
        }
    }

    /**
     * After a failure the unit is reset and the update is retried once; a second exception
     * propagates out of the worker job.
     */
    internal fun updateVideoPlayUnitOnTrackWrapper(track: VMMediaTrack, time: CMTime, loadInBg: Boolean) {
        try {
            updateVideoPlayUnitOnTrack(track, time, loadInBg)
        } catch (e: Exception) {
            mMapPlayUnit[track.identifier]?.reset()
            updateVideoPlayUnitOnTrack(track, time, loadInBg)
        }
    }

    /**
     * Same fan-out-and-join pattern as updateAudioPlayUnits, using videoWorker.
     */
    private fun updateVideoPlayUnits(time: CMTime, loadInBg: Boolean) {
        val jobs: MutableList<VLDispatcher.VLJob> = ArrayList(mVideoTracks.size)
        for (track in mVideoTracks) {
            val job = this.videoWorker.launch { runBlocking { updateVideoPlayUnitOnTrackWrapper(track, time, loadInBg) } }
            jobs.add(job)
        }

        for (job in jobs) {
            job.join()
        }
    }

    /**
     * Only units whose current item contains the time are returned, ordered by the item's display
     * start; for example, starts of 2 s and 0 s come back as 0 s, then 2 s.
     */
    override fun activeVideoUnits(time: CMTime): List<VLPlayUnitVideo> {
        val units = mutableListOf<VLPlayUnitVideo>()

        for (track in mVideoTracks) {
            val playUnit = mMapPlayUnit[track.identifier] as? VLPlayUnitVideo ?: continue

            if (playUnit.containsTime(time)) {
                units.add(playUnit)
            }
        }

        units.sortWith { o1, o2 -> o1.mediaItem!!.displayTimeRange!!.start.compareTo(o2.mediaItem!!.displayTimeRange!!.start) }

        return units
    }

    /**
     * Only records the item; it reaches a track at the next commitUpdate.
     */
    override fun addMediaItem(mediaItem: VMMediaItem) {
        when (mediaItem.type) {
            VMMediaItem.TypeDef.VISUAL_ITEM -> mVideoItems.add(mediaItem)
            VMMediaItem.TypeDef.AUDIO_ITEM -> mAudioItems.add(mediaItem)
        }
    }

    /**
     * A null or empty list does nothing.
     */
    override fun addMediaItemList(mediaItemList: List<VMMediaItem>?) {
        if (mediaItemList.isNullOrEmpty()) return
        for (mediaItem in mediaItemList) {
            addMediaItem(mediaItem)
        }
    }

    /**
     * Each new track gets a unit of the matching kind immediately, so configurePlayUnit can rely
     * on finding it.
     */
    override fun addMediaTrack(mediaType: VMMediaItem.TypeDef, tag: String): VMMediaTrack {
        val newTrack = VMMediaTrack(mediaType, tag)
        when (mediaType) {
            VMMediaItem.TypeDef.VISUAL_ITEM -> {
                mVideoTracks.add(newTrack)
                mMapPlayUnit[newTrack.identifier] = createVideoPlayUnit(tag)
            }
            VMMediaItem.TypeDef.AUDIO_ITEM -> {
                mAudioTracks.add(newTrack)
                mMapPlayUnit[newTrack.identifier] = createAudioPlayUnit(tag)
            }
        }
        return newTrack
    }

    override fun beginUpdate() {
    }

    /**
     * The policy fills the four result lists. Duration is the maximum over all tracks, so video 5
     * s and audio 8 s give 8 s. Every unit is then invalidated so the next update reconfigures it
     * from the new assignment.
     */
    override fun commitUpdate(): IVLMediaLayer.CommitResult {
        val resultAssignedVideoItems = mutableListOf<VMMediaItem>()
        val resultAssignedAudioItems = mutableListOf<VMMediaItem>()

        val resultUnassignedVideoItems = mutableListOf<VMMediaItem>()
        val resultUnassignedAudioItems = mutableListOf<VMMediaItem>()

        assignPolicy.assignItemsToTracks(mVideoItems, mVideoTracks, resultAssignedVideoItems, resultUnassignedVideoItems)
        assignPolicy.assignItemsToTracks(mAudioItems, mAudioTracks, resultAssignedAudioItems, resultUnassignedAudioItems)

        totalDuration = CMTime.kZero()
        for (track in mVideoTracks) {
            totalDuration = CMTime.max(track.computeDuration(), totalDuration)
        }
        for (track in mAudioTracks) {
            totalDuration = CMTime.max(track.computeDuration(), totalDuration)
        }

        // Invalidate play units
        for ((_, playUnit) in mMapPlayUnit) {
            invalidatePlayUnit(playUnit)
        }

        return IVLMediaLayer.CommitResult(
            totalDuration.copy(),
            resultAssignedVideoItems,
            resultAssignedAudioItems,
            resultUnassignedVideoItems,
            resultUnassignedAudioItems
        )
    }

    /**
     * Runs a full commit and discards its result.
     */
    override fun forceUpdate() {
        beginUpdate()
        commitUpdate()
    }

    /**
     * Returns the live internal list, not a copy.
     */
    override fun getMediaItemList(type: VMMediaItem.TypeDef): List<VMMediaItem> {
        return when (type) {
            VMMediaItem.TypeDef.VISUAL_ITEM -> mVideoItems
            VMMediaItem.TypeDef.AUDIO_ITEM -> mAudioItems
        }
    }

    override fun getMediaTrack(mediaType: VMMediaItem.TypeDef, index: Int): VMMediaTrack? {
        val tracks = mediaTracksOfType(mediaType)
        // Returns null for an index at or past the track count.
        return if (index < tracks.size) tracks[index] else null
    }

    override fun getMediaTrackCount(mediaType: VMMediaItem.TypeDef): Int {
        return when (mediaType) {
            VMMediaItem.TypeDef.VISUAL_ITEM -> mVideoTracks.size
            VMMediaItem.TypeDef.AUDIO_ITEM -> mAudioTracks.size
        }
    }

    /**
     * Stops the dispatchers first, then destroys every unit by its concrete type and drops all
     * references, including the image cache.
     */
    override fun release() {
        loadWorker.release()
        audioWorker.release()
        videoWorker.release()

        for (entry in mMapPlayUnit.entries) {
            val videoPlayUnit = entry.value as? VLPlayUnitVideo
            if (videoPlayUnit != null) {
                destroyVideoPlayUnit(videoPlayUnit)
                continue
            }
            val audioPlayUnit = entry.value as? VLPlayUnitAudio
            if (audioPlayUnit != null) {
                destroyAudioPlayUnit(audioPlayUnit)
            }
        }
        mMapPlayUnit.clear()

        surfaceProvider = null
        outputHandler = null

        mVideoTracks.clear()
        mAudioTracks.clear()

        mVideoItems.clear()
        mAudioItems.clear()

        imageCache?.clear()
        imageCache = null
    }

    /**
     * Frees every unit's extractor while keeping tracks, items and units.
     */
    override fun releaseCodecs() {
        for (entry in mMapPlayUnit) {
            resetPlayUnit(entry.value)
        }
    }

    override fun removeMediaItem(mediaItem: VMMediaItem) {
        when (mediaItem.type) {
            VMMediaItem.TypeDef.VISUAL_ITEM -> mVideoItems.remove(mediaItem)
            VMMediaItem.TypeDef.AUDIO_ITEM -> mAudioItems.remove(mediaItem)
        }
    }

    /**
     * A null track does nothing. The unit is looked up before the track is removed and destroyed
     * after its map entry is gone.
     */
    override fun removeMediaTrack(track: VMMediaTrack?) {
        if (track == null) return

        val trackUUID = track.identifier

        when (track.type) {
            VMMediaItem.TypeDef.VISUAL_ITEM -> {
                val playUnit = mMapPlayUnit[trackUUID] as VLPlayUnitVideo?
                mVideoTracks.remove(track)
                mMapPlayUnit.remove(trackUUID)
                destroyVideoPlayUnit(playUnit)
            }
            VMMediaItem.TypeDef.AUDIO_ITEM -> {
                val playUnit = mMapPlayUnit[trackUUID] as VLPlayUnitAudio?
                mAudioTracks.remove(track)
                mMapPlayUnit.remove(trackUUID)

                destroyAudioPlayUnit(playUnit)
            }
        }
        return
    }

    /**
     * An unknown UUID resolves to null, so nothing is removed.
     */
    override fun removeMediaTrackByID(trackID: UUID) {
        removeMediaTrack(findMediaTrack(trackID))
    }

    /**
     * Flushes pending background loads first, then resets the units and empties tracks and item
     * lists; the tracks and their units remain.
     */
    override fun reset() {
        this.stop()
        for ((_, playUnit) in mMapPlayUnit) {
            resetPlayUnit(playUnit)
        }

        for (track in mVideoTracks) {
            track.clear()
        }

        for (track in mAudioTracks) {
            track.clear()
        }

        mVideoItems.clear()
        mAudioItems.clear()
    }

    /**
     * Resets the audio units, then runs a synchronous, non-playing update so ready units are
     * positioned at the time.
     */
    override fun resetAudioToTime(time: CMTime) {
        val playUnits = mAudioTracks.map { track -> mMapPlayUnit[track.identifier] }

        for (playUnit in playUnits) {
            resetPlayUnit(playUnit)
        }

        updateAudioPlayUnits(time, false, false)
    }

    /**
     * The time is clamped to the duration and units load synchronously; for example, seeking to 12
     * s with a 10 s duration lands at 10 s.
     */
    override fun seekToTime(time: CMTime) {
        updateVideoPlayUnits(CMTime.min(time, this.totalDuration), false)
    }

    override fun stop() {
        // loadWorker runs background extractor preparation and preparing seeks.
        this.loadWorker.flush()
    }

    override var outputHandler: IVLMediaLayer.IOutputHandler? = null
    override var surfaceProvider: IVLMediaLayer.ISurfaceProvider? = null

    // Audio track에 대한 업데이트
    override fun updateAudioToTime(time: CMTime, playAudio: Boolean, loadInBg: Boolean) {
        updateAudioPlayUnits(time, playAudio, loadInBg)
    }

    // Layer의 업데이트
    override fun updateVideoToTime(time: CMTime, loadInBg: Boolean) {
        updateVideoPlayUnits(time, loadInBg)
    }

    /**
     * Each call creates a new, empty cache even if one already exists, and pushes it to every
     * video unit.
     */
    override fun useImageCache(useImageCache: Boolean) {
        imageCache = if (useImageCache) LRUCache(IMAGE_CACHE_CAPA) else null

        for (track in mVideoTracks) {
            val playUnit = mMapPlayUnit[track.identifier] as VLPlayUnitVideo
            playUnit.imageCache = imageCache
        }
    }

    companion object {
        private const val NUM_THREAD_IN_POOL = 6
        private const val IMAGE_CACHE_CAPA = 8
    }

    /**
     * Only the load dispatcher's name gets a random UUID suffix.
     */
    init {
        this.assignPolicy = IVLMediaLayer.AssignPolicyAlternating()
        this.identifier = layerID
        loadWorker = VLDispatcher("${layerID}_load_dispatcher_${UUID.randomUUID()}", 2)
        audioWorker = VLDispatcher("${layerID}_audio_dispatcher", NUM_THREAD_IN_POOL)
        videoWorker = VLDispatcher("${layerID}_video_dispatcher", NUM_THREAD_IN_POOL)
    }
}
