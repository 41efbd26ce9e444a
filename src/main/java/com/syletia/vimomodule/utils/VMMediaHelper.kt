/*
 * Builds and refreshes the playback framework's audio and visual items from decoration and clip
 * data. The create functions choose an item type from the deco's runtime type: a video, GIF, image
 * or blank, or a clip base told apart by its kind flags. They then pass the item to the matching
 * update function. The update functions copy speed, pitch setting and time ranges, and reload
 * media only when the item's file path no longer matches the deco. Because of this, existing items
 * can be refreshed again after an edit without rebuilding them.
 */
package com.syletia.vimomodule.utils

import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.deco.overlays.clip.VLClipBase
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.deco.sound.SoundData
import com.syletia.vimomodule.vl_media_framework.composition.items.VLBlankItem
import com.syletia.vimomodule.vl_media_framework.composition.items.VLGIFItem
import com.syletia.vimomodule.vl_media_framework.composition.items.VLImageItem
import com.syletia.vimomodule.vl_media_framework.composition.items.VLVideoItem
import com.syletia.vimomodule.vl_media_framework.composition.items.VLVisualItem
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGSize

object VMMediaHelper {
    /** The file a video clip plays: its applied copy (reversed) when set, else its normal file. */
    private fun playedPath(clip: VLClipBase) = clip.appliedSourcePath ?: clip.usableNormalVideoPath


    /**
     * A clip whose media could not be loaded becomes the no-media photo clip, so the project still
     * plays and the user can replace it.
     */
    fun markInvalidClip(clip: VLClipBase) {
        clip.convertToErrorClip()
    }

    /**
     * Returns null when the path or either time range is missing; otherwise the item takes exactly
     * the values passed in, with no deco involved.
     */
    fun createAudioItem(audioPath: String?, speedScale: Double, sourceTimeRange: CMTimeRange?, displayTimeRange: CMTimeRange?): VMAudioItem? {

        if(audioPath == null ||  sourceTimeRange == null || displayTimeRange == null) {
            return null
        }

        val audioItem = VMAudioItem(audioPath)
        audioItem.speedScale = speedScale
        audioItem.sourceTimeRange = sourceTimeRange
        audioItem.displayTimeRange = displayTimeRange
        return audioItem
    }

    /**
     * Only audible decos with audio available yield an item. A VLVideo or video clip opens with
     * its audioFormat, a SoundData opens with the path alone, and any other audible type returns
     * null. A new item is then filled in by updateAudioItemFromDeco.
     */
    fun createAudioItemFromDeco(deco: DecoData): VMAudioItem? {
        var audioItem: VMAudioItem? = null
        if(deco is IVLAudibleComp) {
            if (deco.audioAvailable) {
                if(deco is VLVideo) {
                    audioItem = VMAudioItem(deco.appliedPath, deco.audioFormat)
                } else if(deco is SoundData) {
                    audioItem = VMAudioItem(deco.appliedPath)
                } else if(deco is VLClipBase && deco.isVideo) {
                    audioItem = VMAudioItem(playedPath(deco), deco.audioFormat)
                }

                //audio parameter 를 item 에 설정해줍니다.
                audioItem?.let {
                    updateAudioItemFromDeco(audioItem, deco)
                }
            }
        }
        return audioItem
    }

    fun createVideoItemFromDeco(deco: DecoData, maxSize: CGSize?): VLVisualItem? {
        var item: VLVisualItem? = null
        if(deco is VLImage) {
            // Callers must pass a non-null maxSize for image decos and photo clips, since the !!
            // throws on null.
            item = VLImageItem(deco.appliedPath, maxSize!!)
        } else if(deco is VLGIF) {
            item = VLGIFItem(deco.appliedPath)
        } else if(deco is VLVideo) {
            item = VLVideoItem(deco.appliedPath, deco.videoFormat)

            //item parameter 를 설정해줍니다.
            item.speedScale = deco.speed
            item.sourceTimeRange = deco.sourceTimeRange
        } else if(deco is VLBlank) {
            item = VLBlankItem()
        } else if(deco is VLClipBase) {
            // The project's clips (VLClip) tell their kind by clipType.
            item = when {
                // The kind flags are tested in this order, so a clip reporting several kinds takes
                // the first match, and one reporting none yields no item.
                deco.isPhoto -> VLImageItem(deco.appliedPath, maxSize!!)
                deco.isGIF -> VLGIFItem(deco.appliedPath)
                deco.isVideo -> VLVideoItem(playedPath(deco), deco.videoFormat).also {
                    it.speedScale = deco.speed
                    it.sourceTimeRange = deco.sourceTimeRange
                }
                deco.isBlank -> VLBlankItem()
                else -> null
            }
        }

        // The shared update step sets the display range and related fields, so creation and later
        // refreshes follow the same rules.
        item?.let {
            updateVideoItemFromDeco(item, deco)
        }

        return item
    }

    /**
     * Does nothing for decos that are not audible or have no audio. Otherwise it refreshes speed,
     * pitch keeping and both time ranges, and re-initialises media only when the path differs, so
     * repeated refreshes avoid reloading the file.
     */
    fun updateAudioItemFromDeco(audioItem: VMAudioItem, deco: DecoData) {

        if(deco !is IVLAudibleComp) {
            return
        }
        if(!deco.audioAvailable) {
            return
        }

        //audio parameter 를 deco 기준으로 reload 해줍니다.
        audioItem.speedScale = deco.speed
        audioItem.setKeepPitchAtSpeed(deco.keepPitchAtSpeed)
        audioItem.displayTimeRange = deco.displayTimeRange
        audioItem.sourceTimeRange = deco.sourceTimeRange

        if(deco is VLVideo) {
            if (audioItem.filePath != deco.appliedPath) {
                audioItem.initWithMedia(deco.appliedPath, deco.audioFormat)
            }
        } else if(deco is SoundData) {
            if (audioItem.filePath != deco.appliedPath) {
                audioItem.initWithMedia(deco.appliedPath, null)
            }
        } else if(deco is VLClipBase && deco.isVideo) {
            // A video clip's file changes with Reverse (the reversed copy) and its undo.
            val path = playedPath(deco)
            if (audioItem.filePath != path) {
                audioItem.initWithMedia(path, deco.audioFormat)
            }
        }
    }

    /**
     * Expects the item created for this same deco: the casts below throw if a VLVideo, VLGIF or
     * VLImage deco arrives with a different item type.
     */
    fun updateVideoItemFromDeco(visualItem: VLVisualItem, deco: DecoData) {

        visualItem.displayTimeRange = deco.displayTimeRange

        when {
            deco is VLVideo -> {
                val videoItem = visualItem as VLVideoItem
                if (videoItem.filePath != deco.appliedPath) {
                    videoItem.setup(deco.appliedPath, deco.videoFormat)
                }
                videoItem.speedScale = deco.speed
                videoItem.sourceTimeRange = deco.sourceTimeRange
            }

            deco is VLGIF -> {
                val gifItem = visualItem as VLGIFItem
                if (gifItem.filePath != deco.appliedPath) {
                    gifItem.setup(deco.appliedPath)
                }
                gifItem.speedScale = deco.speed
                gifItem.sourceTimeRange = deco.sourceTimeRange
            }

            deco is VLImage -> {
                val imageItem = visualItem as VLImageItem
                if (imageItem.filePath != deco.appliedPath) {
                    // A changed image file keeps the item's existing maxSizeConstraint.
                    imageItem.setup(deco.appliedPath, imageItem.maxSizeConstraint)
                }
                // Images have no timing of their own, so speed is fixed at 1 and the source range
                // starts at zero with the display length; a 3 s display range gives a source range
                // of 0 to 3 s.
                imageItem.speedScale = 1.0
                imageItem.sourceTimeRange = CMTimeRange(CMTime.kZero(), deco.displayTimeRange.duration)
            }

            else -> {
                // A video clip's file changes with Reverse (the reversed copy) and its undo.
                val clip = (deco as? VLClipBase)?.takeIf { it.isVideo }
                // Every other deco lands here, including photo, GIF and blank clips. Only a video
                // clip held by a VLVideoItem reloads its file and takes its own speed and source
                // range; the rest play at speed 1 over a range matching the display length.
                if (clip != null && visualItem is VLVideoItem && visualItem.filePath != playedPath(clip)) {
                    visualItem.setup(playedPath(clip), clip.videoFormat)
                }
                visualItem.speedScale = clip?.speed ?: 1.0
                visualItem.sourceTimeRange = clip?.sourceTimeRange ?: CMTimeRange(CMTime.kZero(), deco.displayTimeRange.duration)
            }
        }
    }

    /**
     * A clip whose source can't be shown stays in the project as the no-media photo clip.
     */
    fun markInvalidClip(clip: VLClip) {
        // Kotlin resolves to this overload when the argument's static type is VLClip.
        clip.convertToErrorClip()
    }

}
