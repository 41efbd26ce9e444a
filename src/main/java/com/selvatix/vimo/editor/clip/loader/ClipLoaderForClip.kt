/*
 * Readies a main-track video clip for editing. It first gives the clip a size the device can play:
 * the original size, a down-scaled copy already recorded in the project, or a new copy made by a
 * video converter. Then it picks the source path from the clip's reversed flag and gathers the
 * thumbnail and media info. The conversion runs through callbacks, and the loading thread blocks
 * on a semaphore until completion is reported. New copies are recorded in the project under the
 * clip's sourcePath2 and the project is saved.
 */
package com.selvatix.vimo.editor.clip.loader

import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.generator.converter.IVLVideoConverter
import com.syletia.vimomodule.generator.converter.VLVideoConverterImpl
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.util.CGSize
import java.util.UUID
import java.util.concurrent.Semaphore

class ClipLoaderForClip(project: Project, needCheckClips: Boolean, cacheDir: String, callback: IClipLoader.Listener?) : ClipLoaderCommon(project, needCheckClips, cacheDir, callback) {
    /**
     * Down-scaling runs first; if it marks the clip invalid, the clip is left with no applied
     * path, thumbnail or media info.
     */
    override fun loadVideoClip(clip: VLClip, curProgress: Progress) {
        downScaleSourceVideoIfNecessary(clip, curProgress)
        if (!clip.isValid) return

        checkReversedPaths(clip)

        clip.appliedSourcePath = if (clip.isReversed)
            clip.reversedVideoPath
        else
            clip.usableNormalVideoPath

        generateVideoThumbnail(clip)
        collectClipMediaInfo(clip)
    }

    /**
     * Ends in one of four ways: the original size is kept, a copy recorded in the project is
     * reused, the clip is rejected because no size fits, or a new conversion decides the outcome.
     */
    private fun downScaleSourceVideoIfNecessary(clip: VLClip, curProgress: Progress) {
        // 화면 해상도보다 낮다면 필요 없음.
        if (DeviceManager.canSupportClipVideo(clip.orgSize)) {
            clip.downScaledVideoName = null
            clip.downScaledVideoPath = null
            clip.appliedSize = clip.orgSize
            return
        }

        // The lookup is keyed by sourcePath2, so clips that share a source file share one
        // down-scaled copy.
        if (project.containsDownScaledPathFor(clip.sourcePath2)) {
            clip.downScaledVideoName = project.getDownScaledNameFor(clip.sourcePath2)
            clip.downScaledVideoPath = project.getDownScaledPathFor(clip.sourcePath2)

            val videoInfo = MediaUtil.getVideoInfo(clip.downScaledVideoPath!!)

            // If the copy's info cannot be read, the applied size falls back to 1x1 instead of
            // rejecting the clip.
            clip.appliedSize = videoInfo?.mSize ?: CGSize(1F, 1F)
            return
        }

        // Only the pair's first element, the target size, is used; null means no listed spec can
        // take this clip.
        val newSize = checkDownConvertable(clip, DeviceManager.possibleVideoSpecDsc)

        if (newSize == null) {
            clip.isValid = false
            clip.downScaledVideoName = null
            clip.downScaledVideoPath = null

            listener?.onReportError(this, "비디오 클립의 해상도가 너무 높아서 다운 변환이 불가능하다.")

            return
        }

        clip.appliedSize = newSize.first

        // The semaphore starts with zero permits, so the wait below holds until onComplete
        // releases one; success is written in that callback and read only after the wait.
        val flowSema = Semaphore(0)
        var success = true

        // downconvert video
        val outputName = UUID.randomUUID().toString() + ".mp4"
        // The converter gets a temporary path in cacheDir and a final path inside the project; a
        // random UUID keeps each conversion's name distinct.
        val tempOutputPath = "$cacheDir/$outputName"
        val outputPath = project.generateDownScaledPath(outputName)

        val converter = VLVideoConverterImpl(clip.sourcePath2, outputPath, tempOutputPath, clip.appliedSize, object : IVLVideoConverter.Delegate {
            override fun onCheckCancel(converter: IVLVideoConverter): Boolean {
                // Lets the loader's cancelled flag stop a running conversion.
                return cancelled
            }

            override fun onProgress(converter: IVLVideoConverter, progress: Float) {
                // Maps this clip's conversion fraction into the loader-wide progress at this
                // clip's index.
                listener?.onProgress(this@ClipLoaderForClip, curProgress.index, curProgress.total, curProgress.value(progress))
            }

            override fun onComplete(converter: IVLVideoConverter, cancel: Boolean, error: Boolean) {
                // A cancelled conversion counts as a failure, just like an error.
                success = !cancel && !error
                flowSema.release()
            }

            override fun onReportError(converter: IVLVideoConverter, message: String) {
                listener?.onReportError(this@ClipLoaderForClip, message)
            }
        })

        // If prepare fails, start is never called and nothing waits on the semaphore.
        if (converter.prepare()) {
            converter.start()
            flowSema.acquireUninterruptibly() // wait until the conversion completes

            if (success) {
                clip.downScaledVideoName = outputName
                clip.downScaledVideoPath = outputPath

                // Saving the new mapping lets later loads of the same source take the reuse branch
                // above.
                project.putDownScaledName(clip.sourcePath2, outputName)
                project.saveToJsonObject()
            } else {
                clip.isValid = false
                clip.downScaledVideoName = null
                clip.downScaledVideoPath = null

                listener?.onReportError(this, "Down converting failed")
            }
        } else {
            clip.isValid = false
            clip.downScaledVideoName = null
            clip.downScaledVideoPath = null

            listener?.onReportError(this, "Cannot create down scale converter.")
        }
    }
}
