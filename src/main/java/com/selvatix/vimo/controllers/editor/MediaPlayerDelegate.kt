package com.selvatix.vimo.controllers.editor

import android.media.AudioTrack

import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.renderer_adapter.VLOverlayDecoBitmapGenerator
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV2
import com.syletia.vimomodule.vl_media_framework.VMAudioUtil
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo
import com.syletia.vimomodule.vl_media_framework.player.IVLMediaPlayer
import com.syletia.vimoutil.time.CMTime

import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class MediaPlayerDelegate(internal val controller: ProjectPreviewController) : IVLMediaPlayer.Delegate {

    override fun willStartPlayback(player: IVLMediaPlayer) {
        controller.soundPlayer?.startPlayback()
    }

    override fun willFinish(player: IVLMediaPlayer) {
        // This blocks until the renderer's queued work is done, so mRenderer must still exist when
        // the player finishes.
        controller.mRenderer!!.cleanUpWorkQueueBlocking()
    }

    override fun onDrawVideoFrame(player: IVLMediaPlayer, time: CMTime, playUnits: List<List<VLPlayUnitVideo>>) {
        if (playUnits.isEmpty()) {
            return
        }

        // The render input is built on the main thread. mSurfaceRect must be set, which happens
        // when the renderer is created.
        CoroutineScope(Dispatchers.Main).launch {
            controller.mProject.clearCache(time)

            val frameBuffer = VLRendererAdapterV2.genRenderInput(
                time, controller.mProject,
                playUnits,
                { playUnit: VLPlayUnitVideo ->
                    val clipId = playUnit.mediaItem?.getUserData("clip_id") as? UUID
                    clipId?.let { controller.mProject.findClipById(it) }
                },
                { playUnit: VLPlayUnitVideo ->
                    val clipId = playUnit.mediaItem?.getUserData("clip_id") as? UUID
                    clipId?.let { controller.mProject.findPIPVideoByClipID(it) }
                },
                { timeInDeco: CMTime, overlayDeco: OverlayDecoData ->
                    VLOverlayDecoBitmapGenerator.bitmapForDeco(
                        timeInDeco,
                        overlayDeco,
                        controller.mSurfaceRect!!.size
                    )
                },
                false,
                controller.renderControlStateManager.curState
            )

            if (frameBuffer != null) {
                controller.mRenderer?.drawFrameToSurfaceAsync(frameBuffer)
            }
        }
    }

    // The player hands over each item's converted PCM (start PTS, end PTS, data); they are
    // queued to the item's track in order.
    override fun onAudioDataReady(player: IVLMediaPlayer, audioData: Map<VMAudioItem, List<Triple<Long, Long, ByteBuffer>>>) {
        for ((audioItem, buffers) in audioData) {
            onPlayAudio(player, player.currentTime, audioItem, buffers.map { it.third })
        }
    }

    private fun onPlayAudio(player: IVLMediaPlayer, time: CMTime, audioItem: VMAudioItem, bufferList: List<ByteBuffer>) {
        val audioId = audioItem.identifier
        var playElement = controller.mMapAudioElement[audioId]
        // On the first audio for an item, a track is taken from the pool, set to the item's sample
        // rate and started.
        if (playElement == null) {
            playElement = ProjectPreviewController.AudioPlayElement()
            playElement.mAudioItem = audioItem
            playElement.mAudioTrack = controller.pollAudioTrack()
            playElement.mBuffer = LinkedList()

            controller.mMapAudioElement[audioId] = playElement

            playElement.mAudioTrack!!.setPlaybackRate(audioItem.sampleRate)
            playElement.mAudioTrack!!.play()
        }

        // Write buffer
        val audioTrack = playElement.mAudioTrack
        val audioBufQueue = playElement.mBuffer

        audioBufQueue!!.addAll(bufferList)

        // Writes are non-blocking. A buffer the track only partly accepted stays at the head with
        // its position advanced for the next call. For example, with three queued buffers where
        // the track takes the first and half the second, the first is removed, the second is kept,
        // and the loop stops.
        if (audioBufQueue.size > 0) {
            var soundBuffer = audioBufQueue[0]
            while (true) {
                audioTrack!!.write(soundBuffer, soundBuffer.remaining(), AudioTrack.WRITE_NON_BLOCKING)
                if (soundBuffer.hasRemaining()) {
                    break
                }

                // this buffer reach to end. remove it.
                audioBufQueue.removeAt(0)

                if (audioBufQueue.size <= 0) {
                    break
                }

                soundBuffer = audioBufQueue[0]
            }

        }

        // Finally prune audio players
        pruneAudioPlayer(time)
    }

    override fun onFinishAudioUnit(player: IVLMediaPlayer, playUnit: VLPlayUnitAudio) {

    }

    override fun onUpdateTime(player: IVLMediaPlayer, time: CMTime, nextTime: CMTime, frameDelay: CMTime) {
        // Ticks that arrive after stop() are ignored.
        if (!controller.mIsPlaying) {
            return
        }

        controller.checkAndSetCurrentTime(time)
        controller.updateSubPlayers()

        controller.mDelegate?.onUpdateTime(controller, time)

        if (controller.playTimeRange != null) {
            // This only tells the delegate that the next tick leaves the play range; playback is
            // not stopped here.
            if (!controller.playTimeRange!!.containsTime(nextTime)) {
                controller.mDelegate?.didStop(controller)
            }
        }
    }

    override fun onReachEOS(player: IVLMediaPlayer) {
        controller.mDelegate?.onEOS(controller)
    }

    override fun audioGainForItem(player: IVLMediaPlayer, time: CMTime, audioItem: VMAudioItem): Float {
        val clipId = audioItem.getUserData("clip_id") as UUID
        val gain: Float

        val clip = controller.mProject.findClipById(clipId)
        // Gain comes from the main clip, else from the PIP clip, else it is 0 (silent).
        gain = if (clip != null) {
            clip.getAudioGainAtDisplayTime(time)
        } else {
            controller.mProject.findPIPVideoByClipID(clipId)?.let {
                it.getAudioGainAtDisplayTime(time)
            } ?: 0f
        }

        return gain
    }

    private fun pruneAudioPlayer(time: CMTime) {
        // Expired IDs are collected first so the map is not modified while it is being iterated.
        val timeToRemove: MutableList<UUID> = LinkedList()
        for ((key, value) in controller.mMapAudioElement) {
            val displayTimeRange = value.mAudioItem!!.displayTimeRange!!
            if (!displayTimeRange.containsTime(time)) {
                timeToRemove.add(key)
            }
        }

        for (itemId in timeToRemove) {
            val element = controller.mMapAudioElement[itemId]

            // Stop and reclaim audio track
            val audioTrack = element!!.mAudioTrack
            if (audioTrack != null) {
                VMAudioUtil.stopAudioTrackImmediately(audioTrack)
                controller.reclaimAudioTrack(audioTrack)
            }

            // Remove from map
            controller.mMapAudioElement.remove(itemId)
        }
    }
}
