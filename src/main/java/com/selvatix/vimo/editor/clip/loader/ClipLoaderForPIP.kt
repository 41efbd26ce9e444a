/*
 * Readies a picture-in-picture video clip, following the same steps as the main-track loader with
 * its own limits and storage. The size check uses the auxiliary video spec, and candidate sizes
 * come from the auxiliary spec list. Down-scaled copies are stored and looked up in a separate PIP
 * mapping in the project. Reversal is not handled, so the applied path is always the usable normal
 * path. As in the main loader, the calling thread blocks on a semaphore until the converter
 * reports completion.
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

class ClipLoaderForPIP(project: Project, needCheckClips: Boolean, cacheDir: String, callback: IClipLoader.Listener?) : ClipLoaderCommon(project, needCheckClips, cacheDir, callback) {
    /**
     * An invalid clip returns before any path, thumbnail or media info is assigned.
     */
    override fun loadVideoClip(clip: VLClip, curProgress: Progress) {
        downScaleSourceVideoIfNecessary(clip, curProgress)
        if (!clip.isValid) return

        clip.appliedSourcePath = clip.usableNormalVideoPath

        generateVideoThumbnail(clip)
        collectClipMediaInfo(clip)
    }

    /**
     * Each exit either sets appliedSize or marks the clip invalid; in each case the down-scaled
     * name and path end up matching the result.
     */
    private fun downScaleSourceVideoIfNecessary(clip: VLClip, curProgress: Progress) {
        // 화면 해상도보다 낮다면 필요 없음.
        if (DeviceManager.auxVideoSpec.canHandleSize(clip.orgSize)) {
            clip.downScaledVideoName = null
            clip.downScaledVideoPath = null
            clip.appliedSize = clip.orgSize
            return
        }

        // PIP copies have their own mapping keyed by sourcePath2, separate from main-track copies
        // of the same file.
        if (project.containsPIPDownScaledPathFor(clip.sourcePath2)) {
            clip.downScaledVideoName = project.getPIPDownScaledNameFor(clip.sourcePath2)
            clip.downScaledVideoPath = project.getPIPDownScaledPathFor(clip.sourcePath2)

            // The non-null assertion depends on the project giving a path whenever the contains
            // check above passed.
            val videoInfo = MediaUtil.getVideoInfo(clip.downScaledVideoPath!!)

            // Unreadable video info leaves a 1x1 size instead of failing the clip.
            clip.appliedSize = videoInfo?.mSize ?: CGSize(1F, 1F)
            return
        }

        // Candidates come from the auxiliary spec list; a null result rejects the clip with an
        // error report.
        val newSize = checkDownConvertable(clip, DeviceManager.possibleAuxSpecDsc)

        if (newSize == null) {
            clip.isValid = false
            clip.downScaledVideoName = null
            clip.downScaledVideoPath = null

            listener?.onReportError(this, "비디오 클립의 해상도가 너무 높아서 변환이 불가능하다.")

            return
        }

        clip.appliedSize = newSize.first

        // downconvert video
        val outputName = UUID.randomUUID().toString() + ".mp4"
        val tempOutputPath = "$cacheDir/$outputName"
        val outputPath = project.generatePIPDownScaledPath(outputName)

        var success = true

        // Zero initial permits make the acquire below wait for onComplete's release.
        val flowSema = Semaphore(0)

        val converter = VLVideoConverterImpl(clip.sourcePath2, outputPath, tempOutputPath, clip.appliedSize, object : IVLVideoConverter.Delegate {
            override fun onCheckCancel(converter: IVLVideoConverter): Boolean {
                // The conversion checks the loader's cancelled flag so a cancel can end it early.
                return cancelled
            }

            override fun onProgress(converter: IVLVideoConverter, progress: Float) {
                // Reports progress within this clip's share of the overall load, using
                // curProgress.
                listener?.onProgress(this@ClipLoaderForPIP, curProgress.index, curProgress.total, curProgress.value(progress))
            }

            override fun onComplete(converter: IVLVideoConverter, cancel: Boolean, error: Boolean) {
                // Both cancel and error leave success false, so the clip is rejected after the
                // wait.
                success = !cancel && !error
                flowSema.release()
            }

            override fun onReportError(converter: IVLVideoConverter, message: String) {
                listener?.onReportError(this@ClipLoaderForPIP, message)
            }
        })

        // If the converter cannot be prepared, the clip is rejected at once without waiting.
        if (converter.prepare()) {
            converter.start()
            flowSema.acquireUninterruptibly() // wait until the conversion completes

            if (success) {
                clip.downScaledVideoName = outputName
                clip.downScaledVideoPath = outputPath

                // Storing the PIP mapping and saving the project lets the next load of this source
                // reuse the copy.
                project.putPIPDownScaledName(clip.sourcePath2, outputName)
                project.saveToJsonObject()
            } else {
                clip.isValid = false
                clip.downScaledVideoName = null
                clip.downScaledVideoPath = null

                listener?.onReportError(this, "PIP converting failed")
            }
        } else {
            clip.isValid = false
            clip.downScaledVideoName = null
            clip.downScaledVideoPath = null

            listener?.onReportError(this, "Cannot create PIP converter.")
        }
    }
}
