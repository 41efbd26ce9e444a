/*
 * Prepares a project's image, GIF and video decorations for editing. It sets each one's applied
 * size and refreshes its thumbnail, and for videos the device cannot handle it transcodes a
 * smaller copy and records it in the project. load moves to the IO dispatcher and creates the
 * converted_video folder. load2Flow then runs the videos in one coroutine and every other item in
 * a second, and both share one Progress counter. A video conversion blocks its coroutine on a
 * semaphore until the converter reports completion, and cancel sets a volatile flag that the item
 * loops and the converter poll.
 */
package com.selvatix.vimo.editor.clip.loader

import android.media.MediaExtractor
import android.util.Log

import com.selvatix.vimo.editor.common.provider.DecoThumbnailProvider
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.base_definitions.DeviceResolutionSpec
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.clip.VLConvertibleDeco
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.generator.converter.IVLVideoConverter
import com.syletia.vimomodule.generator.converter.VLVideoConverterImpl
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.RectUtil

import java.util.UUID
import java.util.concurrent.Semaphore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * cacheDir receives the converter's intermediate output file, while the final converted file goes
 * under a path generated by targetProject.
 */
class DecoLoader(
    private val itemsToLoad: List<LoadItem>,
    private val targetProject: Project,
    private val cacheDir: String,
    callback: IDecoLoader.Listener?) : IDecoLoader {

    /**
     * Starts as the constructor callback and is replaced by the listener passed to load.
     */
    private var listener: IDecoLoader.Listener? = callback
    /**
     * Written by cancel on the caller's thread and read from IO threads in both item loops and in
     * converter callbacks, so the write must be visible across threads. Nothing resets it, so
     * later load calls also return false.
     */
    @Volatile
    internal var cancelled: Boolean = false

    /**
     * isForClip selects the clip video spec and cache; false selects the auxiliary (PIP) spec and
     * cache.
     */
    data class LoadItem(
        var decoData: DecoData,
        var isForClip: Boolean = false
    )

    companion object {
        /**
         * Clip entries come first and are marked isForClip = true, and overlay entries use the
         * default false. Only VLImage, VLGIF and VLVideo entries are kept.
         */
        fun collectItemsToLoadFromProject(project: Project): List<LoadItem> {
            val clipItems = project.clipList.filter {
                it is VLImage || it is VLGIF || it is VLVideo
            }.map {
                LoadItem(it as DecoData, true)
            }
            val otherItems = project.visualDecoDataList.filter {
                it is VLImage || it is VLGIF || it is VLVideo
            }.map {
                LoadItem(it)
            }

            return clipItems + otherItems
        }
    }

    override fun cancel() {
        cancelled = true
    }

    override fun getListener(): IDecoLoader.Listener? {
        return listener
    }

    /**
     * Returns true unless cancel was called before both loops finished. A conversion failure does
     * not make it false; it only sets decoState and reports an error to the listener.
     */
    override suspend fun load(listener: IDecoLoader.Listener): Boolean {
        return withContext(Dispatchers.IO) {
            setListener(listener)

            FileUtil.checkAndCreateFolder(targetProject.projectCompPath("converted_video"))

            load2Flow()

            !cancelled
        }
    }

    override fun setListener(listener: IDecoLoader.Listener?) {
        this.listener = listener
    }

    private suspend fun load2Flow() {
        val videoItems = itemsToLoad.filter {
            it.decoData is VLVideo
        }

        val otherItems = arrayListOf<LoadItem>()
        otherItems.addAll(itemsToLoad)
        // LoadItem is a data class, so removal matches by equality; every entry equal to some
        // video item is removed, which leaves only the non-video items.
        otherItems.removeAll(videoItems.toSet())

        // total counts every item, including types processItem ignores, because processItem
        // increments the counter for each one.
        val progress = Progress(0, itemsToLoad.size)

        // 비디오 항목과 그 외 항목을 병렬로 처리
        coroutineScope {
            launch {
                videoItems.forEach { loadItem ->
                    if (!cancelled) {
                        processItem(loadItem, progress)
                    } else {
                        // Stops this loop only; items it skips are never counted, so index can end
                        // below total.
                        return@launch
                    }
                }
            }

            launch {
                otherItems.forEach { loadItem ->
                    if (!cancelled) {
                        processItem(loadItem, progress)
                    } else {
                        return@launch
                    }
                }
            }
        }
    }

    /**
     * Shared by both coroutines, so incIndex and value are synchronized. For example, index 2,
     * total 5 and ratio 0.5 give value (2 + 0.5) / 5 = 0.5.
     */
    class Progress(var index: Int, val total: Int) {
        @Synchronized
        fun incIndex() {
            index++
        }

        @Synchronized
        fun value(ratio: Float) = (index + ratio)/total
    }

    /**
     * Exceptions are caught and printed, and a missing thumbnail is only logged, so a failed GIF
     * still counts as processed.
     */
    private fun processGIF(item: LoadItem) {
        val gifDeco = item.decoData as? VLGIF ?: return

        var result = false

        try {
            checkReversedPaths(gifDeco)

            val orgSize = gifDeco.orgSize
            gifDeco.setAppliedSize(orgSize)
            DecoThumbnailProvider.refreshDefaultThumbnailOfDecoSync(gifDeco)
            result = (gifDeco.thumbnail != null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!result) {
            Log.d("DecoLoader", "DecoLoader::prepareGIF() - failed")
        }
    }

    /**
     * Unlike processGIF, there is no try block here, so an exception propagates out of
     * processItem.
     */
    private fun processImage(item: LoadItem) {
        val imageDeco = item.decoData as? VLImage ?: return

        val imageSize = imageDeco.orgSize

        imageDeco.setAppliedSize(imageSize)
        DecoThumbnailProvider.refreshDefaultThumbnailOfDecoSync(imageDeco)
    }

    /**
     * Dispatches by runtime type, then advances the shared counter and reports with ratio 0, so
     * value equals index/total; the third of four items reports 0.75.
     */
    internal fun processItem(item: LoadItem, progress: Progress) {
        item.decoData.let {
            when (it) {
                is VLImage -> {
                    processImage(item)
                }
                is VLGIF -> {
                    processGIF(item)
                }
                is VLVideo -> {
                    processVideo(item, progress)
                }
                else -> {
                }
            }
        }

        progress.incIndex()
        getListener()?.onProgress(this, progress.index, progress.total, progress.value(0f))
    }

    private fun processVideo(item: LoadItem, progress: Progress) {
        val videoDeco = item.decoData as? VLVideo ?: return

        // An invalid video keeps its original size and skips downscaling, thumbnail and track
        // info, but it is still counted.
        if (!videoDeco.isValid) {
            videoDeco.setAppliedSize(videoDeco.orgSize)
            return
        }

        // 1. 해상도를 낮춤
        // 1) 클립용 - 클립 비디오 스펙에 맞게 낮춤
        // 2) 그 외 - 보조 비디오 스펙에 맞게 낮춤
        if (item.isForClip) {
            downScaleSourceVideoForClipIfNecessary(videoDeco, progress)
        } else {
            downScaleSourceVideoForDecoIfNecessary(videoDeco, progress)
        }

        // Checked again because the downscale step can change the video's state; if it is no
        // longer valid, the reversed-path, thumbnail and track steps are skipped.
        if (!videoDeco.isValid) return

        // 2. reverse 된 비디오 존재 여부 체크
        checkReversedPaths(videoDeco)

        // 3. 섬네일 준비
        DecoThumbnailProvider.refreshDefaultThumbnailOfDecoSync(videoDeco)

        // 4. 비디오 정보 채취
        collectVideoInfo(videoDeco)
    }

    /**
     * Reads the tracks from appliedPath. On any exception the formats keep their previous values,
     * and the extractor is released in every case.
     */
    private fun collectVideoInfo(vid: VLVideo) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(vid.appliedPath)

            vid.videoFormat = MediaUtil.getAndSelectVideoTrack(extractor)
            vid.audioFormat = MediaUtil.getAndSelectAudioTrack(extractor)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            extractor.release()
        }
    }

    /**
     * Has three outcomes: a supported size uses the original; a cached downscaled copy is reused;
     * otherwise a spec is searched and a conversion runs. Failures set decoState to 2000 (no spec
     * fits), 2001 (converter not prepared) or 2002 (conversion failed).
     */
    private fun downScaleSourceVideoForClipIfNecessary(vid: VLVideo, progress: Progress) {
        val orgSize = vid.orgSize

        // 1. 클립용 - 지원 가능한 해상도면 그대로 사용
        if (DeviceManager.canSupportClipVideo(orgSize)) {
            vid.downScaledVideoName = null
            vid.downScaledVideoPath = null
            vid.setAppliedSize(vid.orgSize)
            return
        }

        var workingPath = vid.sourcePath

        // The cache is keyed by the source path, so every decoration that uses the same source
        // reuses one converted file.
        if (targetProject.hasDownScaledResource(workingPath)) {
            vid.downScaledVideoName = targetProject.getDownScaledName(workingPath)
            vid.downScaledVideoPath = targetProject.getDownScaledPath(vid.sourcePath)

            val videoInfo = MediaUtil.getVideoInfo(vid.downScaledVideoPath!!)
            // If the cached file's info cannot be read, a 1x1 size is applied.
            val videoSize = videoInfo?.mSize ?: CGSize(1.0f, 1.0f)

            vid.setAppliedSize(videoSize)
            return
        }

        // 변환 가능한 해상도 탐색 및 변환 실행
        val dwPair = checkDownConvertible(vid, DeviceManager.possibleVideoSpecDsc)
        if (dwPair == null) {
            vid.decoState = 2000
            vid.downScaledVideoName = null
            vid.downScaledVideoPath = null
            getListener()?.onReportError(this, "비디오 항목의 해상도가 너무 높아서 다운 변환이 불가능하다.")
            return
        }

        // Set before converting, so this size remains applied even when the conversion later
        // fails.
        vid.setAppliedSize(dwPair.first)

        // The converter works asynchronously. This thread waits for the single permit released in
        // onComplete, and the release/acquire pair makes converterResult, written on the
        // converter's thread, visible here.
        val semaToWait = Semaphore(0)
        var converterResult = true
        val targetSize = dwPair.first.copy()
        // A random name avoids clashing with earlier outputs; the same name is stored in the
        // project as the cache entry.
        val output = "${UUID.randomUUID()}.mp4"
        val outputPath = "$cacheDir/${output}"
        val convertedPath = targetProject.generateDownScaledPath(output)
        val converter = VLVideoConverterImpl(workingPath, convertedPath, outputPath,
            targetSize, object: IVLVideoConverter.Delegate {
                override fun onCheckCancel(converter: IVLVideoConverter): Boolean {
                    // Polled by the converter, so cancel can stop a conversion that is already
                    // running.
                    return cancelled
                }

                override fun onProgress(converter: IVLVideoConverter, progressValue: Float) {
                    // Reports fractional progress for the current item; at index 1 of 4 with
                    // progressValue 0.5, the value is (1 + 0.5) / 4 = 0.375.
                    getListener()?.onProgress(this@DecoLoader, progress.index, progress.total,
                        progress.value(progressValue))
                }

                override fun onComplete(converter: IVLVideoConverter, canceled: Boolean, error: Boolean) {
                    converterResult = !canceled && !error
                    semaToWait.release()
                }

                override fun onReportError(converter: IVLVideoConverter, errorMessage: String) {
                    getListener()?.onReportError(this@DecoLoader, errorMessage)
                }
            })

        if (converter.prepare()) {
            converter.start()
            semaToWait.acquireUninterruptibly()
            // On success the source-to-output mapping is stored and the project saved, so the next
            // load takes the cached branch above.
            if (converterResult) {
                vid.downScaledVideoName = output
                vid.downScaledVideoPath = convertedPath
                targetProject.putDownScaledName(workingPath, output)
                targetProject.saveToJsonObject()
            } else {
                vid.decoState = 2002
                vid.downScaledVideoName = null
                vid.downScaledVideoPath = null
                getListener()?.onReportError(this, "Down converting failed")
            }
        } else {
            vid.decoState = 2001
            vid.downScaledVideoName = null
            vid.downScaledVideoPath = null
            getListener()?.onReportError(this, "Cannot create down scale converter.")
        }
    }

    /**
     * Same flow as the clip variant, but it uses the auxiliary spec, the PIP cache and error codes
     * 2003 (no spec fits), 2004 (converter not prepared) and 2005 (conversion failed).
     */
    private fun downScaleSourceVideoForDecoIfNecessary(vid: VLVideo, progress: Progress) {
        val orgSize = vid.orgSize

        // 1. 보조 비디오 스펙으로 처리 가능하면 그대로 사용
        if (DeviceManager.auxVideoSpec.canHandleSize(orgSize)) {
            vid.downScaledVideoName = null
            vid.downScaledVideoPath = null
            vid.setAppliedSize(vid.orgSize)
            return
        }

        var workingPath = vid.sourcePath

        // The PIP cache is separate from the clip cache, so one source can have a converted copy
        // in each.
        if (targetProject.hasPIPScaledResource(workingPath)) {
            vid.downScaledVideoName = targetProject.getPIPScaledName(workingPath)
            vid.downScaledVideoPath = targetProject.getPIPScaledPath(vid.sourcePath)

            val videoInfo = MediaUtil.getVideoInfo(vid.downScaledVideoPath!!)
            val videoSize = videoInfo?.mSize ?: CGSize(1.0f, 1.0f)

            vid.setAppliedSize(videoSize)
            return
        }

        // 변환 가능한 해상도 탐색 및 변환 실행
        val dwPair = checkDownConvertible(vid, DeviceManager.possibleAuxSpecDsc)
        if (dwPair == null) {
            vid.decoState = 2003
            vid.downScaledVideoName = null
            vid.downScaledVideoPath = null
            getListener()?.onReportError(this, "비디오 항목의 해상도가 너무 높아서 변환이 불가능하다.")
            return
        }

        vid.setAppliedSize(dwPair.first)

        val targetSize = dwPair.first.copy()

        val output = "${UUID.randomUUID()}.mp4"
        val outputPath = "$cacheDir/${output}"
        val convertedPath = targetProject.generatePIPScaledPath(output)

        val semaToWait = Semaphore(0)
        var converterResult = true

        val converter = VLVideoConverterImpl(workingPath, convertedPath, outputPath,
            targetSize, object: IVLVideoConverter.Delegate {
                override fun onCheckCancel(converter: IVLVideoConverter): Boolean {
                    return cancelled
                }

                override fun onProgress(converter: IVLVideoConverter, progressValue: Float) {
                    getListener()?.onProgress(this@DecoLoader, progress.index, progress.total,
                        progress.value(progressValue))
                }

                override fun onComplete(converter: IVLVideoConverter, canceled: Boolean, error: Boolean) {
                    converterResult = !canceled && !error
                    semaToWait.release()
                }

                override fun onReportError(converter: IVLVideoConverter, errorMessage: String) {
                    getListener()?.onReportError(this@DecoLoader, errorMessage)
                }
            })

        if (converter.prepare()) {
            converter.start()
            semaToWait.acquireUninterruptibly()

            if (converterResult) {
                vid.downScaledVideoName = output
                vid.downScaledVideoPath = convertedPath

                targetProject.putPIPScaledName(workingPath, output)
                targetProject.saveToJsonObject()
            } else {
                vid.decoState = 2005
                vid.downScaledVideoName = null
                vid.downScaledVideoPath = null
                getListener()?.onReportError(this, "PIP converting failed")
            }
        } else {
            vid.decoState = 2004
            vid.downScaledVideoName = null
            vid.downScaledVideoPath = null
            getListener()?.onReportError(this, "Cannot create PIP converter.")
        }
    }

    /**
     * Walks the specs in list order. For each one it scales orgSize to fit the spec's size,
     * applies aligned(2, 2), and returns the first target size the device can convert to, paired
     * with that spec. It returns null when the list is empty or no size is accepted.
     */
    private fun checkDownConvertible(
        vid: VLVideo,
        specListDesc: List<DeviceResolutionSpec>): Pair<CGSize, DeviceResolutionSpec>? {

        var targetSize = CGSize.kZero()
        specListDesc.forEach {
            val scaleToFit = RectUtil.computeFitScale(vid.orgSize, it.size)
            targetSize = vid.orgSize.scaledBy(scaleToFit).aligned(2, 2)

            if (DeviceManager.canConvertVideoToSize(vid.sourcePath, targetSize)) {
                return Pair(targetSize, it)
            }
        }

        return null
    }

    /**
     * Only VLConvertibleDeco is handled. A reversed resource in the project overwrites the name
     * and path. Otherwise the existing values stay, and isReversed is cleared whenever either
     * value is missing.
     */
    private fun checkReversedPaths(deco: DecoData) {
        if (deco !is VLConvertibleDeco) return

        // 프로젝트에 reversed 리소스가 있으면
        // 디코 데이터의 reversed 정보 및 경로를 업데이트
        if (targetProject.hasReversedResource(deco.sourcePath)) {
            deco.reversedVideoName = targetProject.getReversedName(deco.sourcePath)
            deco.reversedVideoPath = targetProject.getReversedPath(deco.sourcePath)
        }

        if (deco.reversedVideoName == null || deco.reversedVideoPath == null) {
            deco.isReversed = false
        }
    }
}
