package com.selvatix.vimo.controllers.editor

import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.renderer_adapter.VLOverlayDecoBitmapGenerator
import com.syletia.vimomodule.renderer_adapter.VLRendererAdapterV2
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo
import com.syletia.vimomodule.vl_media_framework.player.IVLMediaPlayer
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class MediaPlayerDelegate(internal val controller: ProjectPreviewController) : IVLMediaPlayer.Delegate {

    override fun willStartPlayback(player: IVLMediaPlayer) {
        // Sound decos play through the composition's audio layer; the preview starts its audio
        // system itself once the player plays.
    }

    override fun willFinish(player: IVLMediaPlayer) {
        // This blocks until the renderer's queued work is done.
        controller.glMainEnv.flush()
    }

    override fun onDrawVideoFrame(player: IVLMediaPlayer, time: CMTime, playUnits: List<List<VLPlayUnitVideo>>) {
        if (playUnits.isEmpty()) {
            return
        }

        // The render input is built on the main thread, for the size of the preview's surface.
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
                        controller.glMainEnv.surfaceSize
                    )
                },
                false,
                controller.renderControlStateManager.curState
            )

            if (frameBuffer != null) {
                controller.glMainEnv.drawFrameToSurfaceAsync(frameBuffer)
            }
        }
    }

    // The player hands over each item's converted PCM (start PTS, end PTS, data); they are
    // queued to the item's track in order.
    override fun onAudioDataReady(player: IVLMediaPlayer, audioData: Map<VMAudioItem, List<Triple<Long, Long, ByteBuffer>>>) {
        for ((audioItem, buffers) in audioData) {
            onPlayAudio(player, player.currentTime, audioItem, buffers)
        }
    }

    private fun onPlayAudio(player: IVLMediaPlayer, time: CMTime, audioItem: VMAudioItem, bufferList: List<Triple<Long, Long, ByteBuffer>>) {
        val audioId = audioItem.identifier
        var playElement = controller.mapAudioPE[audioId]
        // On the first audio for an item, its play element is made; the preview's audio thread
        // gives it a track at the item's sample rate when its time comes.
        if (playElement == null) {
            playElement = ProjectPreviewController.AudioPlayElement(audioItem)
            controller.mapAudioPE[audioId] = playElement
        }

        // The buffers are queued in order. The audio thread writes them to the track without
        // blocking; a buffer the track only partly accepted stays at the head with its position
        // advanced for the next pass.
        playElement.addData(bufferList)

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
        // The audio thread plays the queued audio of this tick's range.
        controller.setCurrentAudioRangeSync(CMTimeRange.newFromTo(time, nextTime))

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
        val clipId = audioItem.getUserData("clip_id") as? UUID ?: return 0f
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
        val itemIdsToRemove: MutableList<UUID> = LinkedList()
        for ((key, value) in controller.mapAudioPE) {
            if (value.isFinishedAtTime(time)) {
                itemIdsToRemove.add(key)
            }
        }

        for (itemId in itemIdsToRemove) {
            // Stop and release the element's audio track, then remove it from the map.
            controller.mapAudioPE[itemId]?.releaseAudioTrack()
            controller.mapAudioPE.remove(itemId)
        }
    }
}
