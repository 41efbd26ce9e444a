/*
 * Runs an on-device export check on a background coroutine. For each media-stock family it
 * downloads content, builds a four-clip project (with a PIP overlay when the device supports aux
 * layers) and exports it to MP4. It then reloads that MP4 as a one-clip project, renders it to GIF
 * and scans the GIF for runs of black frames. The background thread blocks on semaphores while
 * loading and export screens are pushed on the main router, and each screen's delegate pops the
 * screen and releases the permit. Downloads must finish before projects are built, and prepare
 * must set extractDir before any file-based step.
 */
package com.selvatix.vimo.controllers.main

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.export.VideoGenerationController
import com.selvatix.vimo.controllers.media_selection.MediaSourceItem
import com.selvatix.vimo.controllers.projects.ProjectLoadingController
import com.selvatix.vimo.controllers.utils.ProjectHelper
import com.selvatix.vimo.databinding.ControllerTestCodecCapacityBinding
import com.selvatix.vimo.editor.clip.loader.ClipLoaderForClip
import com.selvatix.vimo.editor.clip.loader.ClipLoaderForPIP
import com.selvatix.vimo.editor.clip.loader.IClipLoader
import com.selvatix.vimo.export_ui.ExportInfo
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.gifndk.GifDecoder
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoFactory
import com.syletia.vimomodule.frame.ActionFrameOverlay
import com.syletia.vimomodule.generator.VLGIFGeneratorV2
import com.syletia.vimomodule.generator.VLGeneratorBase
import com.syletia.vimomodule.generator.VLVideoGeneratorV3
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectProperty
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockContent
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockManager
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.utils.FileDownloadQueue
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.VLLogger
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGPoint
import java.net.URL
import java.util.LinkedList
import java.util.concurrent.Semaphore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainControllerForTest : MainControllerBase() {

    companion object {
        /**
         * Number of times the same downloaded content is repeated as clips in each test project.
         */
        const val PROJECT_CLIP_COUNT = 4
        const val EXTRACT_OUT_DIR = "extractOut"
        /**
         * Count of consecutive blank samples that marks a file as failed. With
         * BLANK_CHECK_INTERVAL 100, fifteen samples span 0 through 1400 on the decoder's time
         * axis.
         */
        const val BLANK_DETECT_THRESHOLD = 15
        const val BLANK_CHECK_INTERVAL = 100
    }

    // View binding
    private var binder: ControllerTestCodecCapacityBinding? = null

    /**
     * Suffix appended to each family name to pick the content variant for the device's maximum
     * video spec; any spec name not listed falls back to "_h264_sd".
     */
    private val fitContentPostfix: String = when (DeviceManager.getMaxVideoSpec().name) {
        "res144p" -> "_h264_fhd"
        "res720p" -> "_h264_hd"
        "res1080p" -> "_h264_fhd"
        "res4k" -> "_h264_4k"
        else -> "_h264_sd"
    }


    // content download
    private val downloadSema = Semaphore(0)
    /**
     * One permit is released per finished download, whether it succeeded or failed, so a waiting
     * caller is never left short by a failed item. The semaphore starts at zero.
     */
    private val downloadDelegate = object: FileDownloadQueue.Delegate {
        override fun onCompleteDownload(item: Any, savePath: String) {
            Log.d("choi", "Download complete - $savePath")
            downloadSema.release()
        }
        override fun onFailDownload(item: Any, savePath: String) {
            Log.d("choi", "Download fail - $savePath")
            downloadSema.release()
        }
    }
    /**
     * Created in onViewBound before testInBg is launched, so it is initialised before any test
     * step logs.
     */
    private lateinit var logger: VLLogger
    /**
     * Empty until prepare runs; every output path and mediaSourceItemFromFilename depend on it.
     */
    private var extractDir: String = ""



    // grid configuration
    private var numCols = 1
    /**
     * With one column and one row, each cell covers the full screen size computed in onViewBound.
     */
    private var numRows = 1
    private var cellWidth: Int = 0
    private var cellHeight: Int = 0

    /**
     * Deletes and recreates the output folder, so each session starts without files from an
     * earlier run.
     */
    private fun prepare() {
        // init extract output dir
        extractDir = "${applicationContext!!.filesDir.absolutePath}/${EXTRACT_OUT_DIR}"

        FileUtil.removeFilePath(extractDir)
        FileUtil.checkAndCreateFolder(extractDir)
    }

    /**
     * Runs on Dispatchers.Default and blocks repeatedly on semaphores that only main-thread
     * delegates release, so it must not be called on the main thread.
     */
    private fun testInBg() {
        logger.d("choi", "-- starting check session.")
        logger.d("choi", "-- fit content post fix = $fitContentPostfix")
        logger.d("choi", "-- supports PIPVideo = ${DeviceManager.canSupportAuxLayer}")

        prepare()

        logger.d("choi", "-- START: content download")

        val mainContentsToTest: List<VLAssetMediaStockContent> = mainContentsToTest()
        downloadContents(mainContentsToTest)

        // When aux layers are unsupported, the PIP list stays empty and nothing is downloaded for
        // it. The same condition at the call below keeps random() from being called on the empty
        // list, which would throw.
        val pipContentToTest: List<VLAssetMediaStockContent> =
            if (DeviceManager.canSupportAuxLayer) {
                val list = pipContentsToTest()
                downloadContents(list)
                list
            } else {
                LinkedList()
            }

        logger.d("choi", "   FINISH: content download")

        mainContentsToTest.forEachIndexed { idx, clipContent ->
            logger.d("choi", "-- START: checking content no $idx - ${clipContent.name}.")

            // Despite the variable name, this is the MP4 file written by the extraction and later
            // read back as the input of the GIF check.
            val gifFilename = "extract_${clipContent.name}.mp4"
            extractSampleOutputForContent(clipContent, if (DeviceManager.canSupportAuxLayer) pipContentToTest.random() else null, gifFilename)

            checkBlankFramesViaGif(gifFilename, "extract_${clipContent.name}.gif")

            logger.d("choi", "   FINISH: checking content ${clipContent.name}.")
        }
    }

    /**
     * Counts only the items it queues. Files already on disk or already reported as downloading
     * add no permit, so if every file exists the acquire of zero permits returns at once.
     */
    private fun downloadContents(contents: List<VLAssetContent>) {
        var expectedSemaphoreCount = 0
        val fileDownloadQueue = FileDownloadQueue().apply { setDelegate(downloadDelegate) }

        contents.forEach { content ->
            if (FileUtil.checkFileExists(content.localFullPath()) || fileDownloadQueue.isDownloading(content.localFullPath()))
                return@forEach

            // Both URLs are handed to the queue for the single target path, and the delegate is
            // expected to call back once for the item.
            fileDownloadQueue.add(content, arrayListOf(URL(content.downloadURL), URL(content.extraDownloadURL)), content.localFullPath())

            expectedSemaphoreCount++
        }

        // Blocks until as many delegate callbacks as queued items have released permits.
        downloadSema.acquireUninterruptibly(expectedSemaphoreCount)
    }

    /**
     * Loading must finish before the PIP deco is added and before export, because
     * addPIPVideoToProject and the generator read the loaded clips.
     */
    private fun extractSampleOutputForContent(
        targetContent: VLAssetMediaStockContent,
        pipContent: VLAssetMediaStockContent? = null,
        filename: String
    ) {
        Log.d("choi", "BEGIN: sample project create and loading test.")
        // 프로젝트 생성 - clip 만들기
        val project = constructProjectFromAssetContent(targetContent, PROJECT_CLIP_COUNT)
        // clip loading 작업 및 확인
        loadProject(ClipLoaderForClip(project, true, activity!!.cacheDir.absolutePath, null), project)
        Log.d("choi", "END: sample project create and loading test.")

        if (pipContent != null) {
            Log.d("choi", "Adding pip video ${pipContent.name}.")
            addPIPVideoToProject(project, pipContent)
        }

        Log.d("choi", "BEGIN: extracting project to video file.")
        extractProjectToVideo(project, filename)
        Log.d("choi", "END: extracting project to video file.")
    }

    /**
     * Round trip for the exported MP4: it becomes a one-clip project in extractDir, is rendered to
     * GIF, and the GIF frames are then scanned.
     */
    private fun checkBlankFramesViaGif(inputFilename: String, outputFilename: String) {
        Log.d("choi", "BEGIN: output $inputFilename to project.")
        val project = constructProjectFromFilename(inputFilename, 1)
        loadProject(ClipLoaderForClip(project, true, activity!!.cacheDir.absolutePath, null), project)
        Log.d("choi", "END: output $inputFilename to project.")

        Log.d("choi", "BEGIN: converting output to gif file: $outputFilename")
        extractProjectToGif(project, outputFilename)
        Log.d("choi", "END: converting output to gif file: $outputFilename")

        Log.d("choi", "BEGIN: check empty frames in gif file: $outputFilename")
        checkBlankFrameSequenceInGif(outputFilename, BLANK_DETECT_THRESHOLD)
        Log.d("choi", "END: check empty frames in gif file: $outputFilename")
    }

    /**
     * numFound counts consecutive blank samples and resets on any non-blank one. For example,
     * blanks at 0 to 1300 followed by content at 1400 give 14 and then reset, so nothing is
     * reported. A fifteenth blank in a row logs the fatal message and stops the scan.
     */
    private fun checkBlankFrameSequenceInGif(filename: String, contiguousThreshold: Int) {
        var numFound = 0

        val fullFilename = "$extractDir/$filename"

        var gifDecoder: GifDecoder? = null
        try {
            gifDecoder = GifDecoder()
            // On a failed load the method returns early, and the finally block still closes the
            // decoder.
            if (!gifDecoder.vlLoad(fullFilename, 20, 100)) {
                logger.e("choi", "** cannot open gif file $filename")
                return
            }

            // Samples from zero up to but excluding the duration. A duration of 1050 gives eleven
            // samples: 0, 100, …, 1000.
            val timeRange = 0 until gifDecoder.duration step BLANK_CHECK_INTERVAL

            for (time in timeRange) {
                val curBitmap = gifDecoder.getFrameAtTime(time)

                // Each sampled frame is posted to the preview ImageView while the loop goes on
                // decoding.
                showFrameOnUI(curBitmap)

                if (isBitmapBlank(curBitmap)) {
                    Log.d("choi", "detected blank frame at time $time")

                    numFound += 1
                    if (numFound >= contiguousThreshold) {
                        logger.e("choi", "** FATAL - blank clip detected for $filename")
                        break
                    }
                } else {
                    numFound = 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logger.e("choi", "** exception decoding gif file $filename")
        } finally {
            gifDecoder?.vlClose()
        }
    }

    /**
     * Scans column by column and returns false at the first non-black pixel. shl(8) drops the top
     * (alpha) byte of the ARGB int, so a pixel counts as blank when red, green and blue are all
     * zero, whatever its alpha. A bitmap with zero width or height counts as blank.
     */
    private fun isBitmapBlank(bitmap: Bitmap): Boolean {
        val width = bitmap.width
        val height = bitmap.height

        for (w in 0 until width) {
            for (h in 0 until height) {
                if (bitmap.getPixel(w, h).shl(8) != 0) {
                    return false
                }
            }
        }
        return true
    }


    /**
     * Builds a project from clipCount clips created by VLClip.createBlankClip.
     */
    private fun constructEmptyProject(clipCount: Int) : Project {
        val emptyClips = ArrayList<VLClip>(clipCount).apply {
            repeat(clipCount) {
                add(VLClip.createBlankClip())
            }
        }
        return ProjectHelper.createProjectFromClips(emptyClips, "great_video", ProjectProperty.createDefaultFromJsonFile())
    }

    /**
     * The same MediaSourceItem instance is added clipCount times, so PROJECT_CLIP_COUNT 4 yields a
     * list holding four references to one item.
     */
    private fun constructProjectFromAssetContent(targetContent: VLAssetMediaStockContent, clipCount: Int) : Project {
        val mediaSourceItem = mediaSourceItemFrom(targetContent)
        val mediaList = ArrayList<MediaSourceItem>(clipCount).apply {
            repeat(clipCount) {
                add(mediaSourceItem)
            }
        }
        return ProjectHelper.createProject(mediaList, "great_video", ProjectProperty.createDefaultFromJsonFile())
    }

    private fun constructProjectFromFilename(filename: String, clipCount: Int) : Project {
        val mediaSourceItem = mediaSourceItemFromFilename(filename)
        val mediaList = ArrayList<MediaSourceItem>(clipCount).apply {
            repeat(clipCount) {
                add(mediaSourceItem)
            }
        }
        return ProjectHelper.createProject(mediaList, "great_video", ProjectProperty.createDefaultFromJsonFile())
    }

    /**
     * Duration is multiplied by 1000 and truncated, so a content duration of 2.5 becomes 2500
     * millis.
     */
    private fun mediaSourceItemFrom(mediaContent: VLAssetMediaStockContent) : MediaSourceItem {
        return MediaSourceItem().apply {
            supportType = mediaContent.commonAttr.supportType
            setSourceType(2)
            setSourceAssetID(-1)
            setSourceAppInternalRelPath(mediaContent.contentFileRelPath())
            filePath = mediaContent.localFullPath()
            setUri(Uri.parse("file://$filePath"))
            durationMillis = (mediaContent.duration * 1000).toLong()
            setMediaType(1)
        }
    }

    /**
     * The relative path "extractOut/<name>" matches extractDir, which prepare builds as filesDir
     * plus EXTRACT_OUT_DIR, so the relative and full paths point to the same file. Unlike
     * mediaSourceItemFrom, no duration is set here.
     */
    private fun mediaSourceItemFromFilename(filename: String) : MediaSourceItem {
        return MediaSourceItem().apply {
            supportType = "free"
            setSourceType(2)
            setSourceAssetID(-1)
            setSourceAppInternalRelPath("$EXTRACT_OUT_DIR/$filename")
            filePath = "$extractDir/$filename"
            setUri(Uri.parse("file://$filePath"))
            setMediaType(1)
        }
    }

    /**
     * Builds a separate one-clip project owned by the target and using a copy of its properties.
     * It loads that project with the PIP loader, then turns its first clip into a PIP deco on the
     * target. firstClip!! throws if loading left no clip.
     */
    private fun addPIPVideoToProject(targetProject: Project, pipContent: VLAssetMediaStockContent) {
        val pipClipSource = mediaSourceItemFrom(pipContent)
        val pipProject = ProjectHelper.createProject(
            arrayListOf(pipClipSource),
            "great_video",
            targetProject.properties.copy()
        ).also { it.setOwnerProject(targetProject) }
        loadProject(ClipLoaderForPIP(pipProject, true, activity!!.cacheDir.absolutePath, null), pipProject)

        pipProject.firstClip!!.let { clip ->
            clip.bgInfo = BGInfo(ColorInfo.TRANSPARENT())
            // The display range starts at zero and lasts the clip's source duration, and the
            // source range covers that same length from zero. The overlay transform is then moved
            // to (0.75, 0.75) with width 0.3 before the deco is added.
            DecoFactory.createPIPVideoDataFromClip(clip).apply {
                setLayerID("layer_id_pip_video0")
                setDisplayTimeRange(CMTimeRange(CMTime.kZero(), clip.sourceTimeRange.duration))
                setSourceTimeRange(CMTimeRange(CMTime.kZero(), displayTimeRange.duration))
                supportType = "free"
                setupInitialLayoutForScreen(targetProject.aspectRatio)
                val transform = (firstActionFrame() as ActionFrameOverlay).transform
                transform.position = CGPoint(0.75f, 0.75f)
                transform.width = 0.3f
                targetProject.addDeco(this)
            }
        }
    }


    /**
     * The binding is kept so that onViewBound and showFrameOnUI can reach the preview view.
     */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerTestCodecCapacityBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // The logger must exist before the coroutine below starts, since testInBg logs through it
        // immediately.
        logger = VLLogger(applicationContext!!, "media_stock_extract_test")

        // init UI
        cellWidth = (DeviceManager.getScreenSizeInPx().width / numCols).toInt()
        // The screen size is divided by the grid counts and truncated to Int, for example 1080 / 1
        // gives 1080.
        cellHeight = (DeviceManager.getScreenSizeInPx().height / numRows).toInt()

        // Only the sample image is shown; the list and the refresh button are hidden during the
        // test.
        binder?.let { binder ->
            binder.ivSample.visibility = View.VISIBLE
            binder.rvList.visibility = View.INVISIBLE
            binder.btnRefresh.visibility = View.INVISIBLE
        }

        // A fresh scope on the Default dispatcher keeps the blocking test off the main thread.
        CoroutineScope(Dispatchers.Default).launch { testInBg() }
    }

    /**
     * Pushes the export progress screen on the main thread and blocks the calling thread until its
     * delegate fires. Complete and cancel both pop the screen and release the permit, so a
     * cancelled export still lets the next step run.
     */
    private fun showExtractProgressUI(exportInfo: ExportInfo, generator: VLGeneratorBase) {
        val progressCheckingSema = Semaphore(0)

        CoroutineScope(Dispatchers.Main).launch {
            ControllerBase.pushControllerOnMainRouter(
                RouterTransaction.with(
                    VideoGenerationController(
                        generator,
                        exportInfo,
                        object : VideoGenerationController.Delegate {
                            override fun onComplete(controller: VideoGenerationController) {
                                ControllerBase.popCurrentControllerFromMainRouter()
                                progressCheckingSema.release()
                            }

                            override fun onCancel(controller: VideoGenerationController) {
                                ControllerBase.popCurrentControllerFromMainRouter()
                                progressCheckingSema.release()
                            }
                        }
                    )
                )
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(HorizontalChangeHandler())
            )
        }

        progressCheckingSema.acquireUninterruptibly()
    }

    /**
     * Same blocking pattern as showExtractProgressUI, but with the project loading screen. The
     * caller continues after completion or cancellation alike.
     */
    private fun loadProject(loader: IClipLoader, project: Project) {
        val progressCheckingSema = Semaphore(0)

        CoroutineScope(Dispatchers.Main).launch {
            ControllerBase.pushControllerOnMainRouter(
                RouterTransaction.with(
                    ProjectLoadingController(
                        project,
                        true,
                        loader,
                        object : ProjectLoadingController.Delegate {
                            override fun onComplete(prjLoadingVC: ProjectLoadingController) {
                                ControllerBase.popCurrentControllerFromMainRouter()
                                progressCheckingSema.release()
                            }

                            override fun onCancel(prjLoadingVC: ProjectLoadingController) {
                                ControllerBase.popCurrentControllerFromMainRouter()
                                progressCheckingSema.release()
                            }
                        }
                    )
                )
                    .pushChangeHandler(HorizontalChangeHandler(false))
                    .popChangeHandler(HorizontalChangeHandler())
            )
        }

        progressCheckingSema.acquireUninterruptibly()
    }

    /**
     * View access is posted to the main thread. If the binding is null, the call does nothing.
     */
    private fun showFrameOnUI(frame: Bitmap) {
        CoroutineScope(Dispatchers.Main).launch {
            binder?.ivSample?.setImageBitmap(frame)
        }
    }

    /**
     * PIP contents always use the "_h264_hd" variant, whatever the device spec. The cast throws if
     * the looked-up content is of another type.
     */
    private fun pipContentsToTest(): List<VLAssetMediaStockContent> {
        return VLAssetMediaStockManager.allFamilies().map { family ->
            contentInFamily(family, "_h264_hd") as VLAssetMediaStockContent
        }
    }

    /**
     * Main contents use fitContentPostfix, so they follow the device's maximum video spec.
     */
    private fun mainContentsToTest(): List<VLAssetMediaStockContent> {
        return VLAssetMediaStockManager.allFamilies().map { family ->
            contentInFamily(family, fitContentPostfix) as VLAssetMediaStockContent
        }
    }

    /**
     * Removes every "fml_" from the family name and appends the suffix: "fml_ocean" with
     * "_h264_hd" gives "ocean_h264_hd". The !! throws when no content has that name.
     */
    private fun contentInFamily(family: VLAssetFamily, postFix: String) : VLAssetContent {
        val name = family.name.replace("fml_", "") + postFix
        return VLAssetMediaStockManager.contentByName(name)!!
    }

    /**
     * Writes the MP4 into extractDir at 30 fps, and passes the aux-layer support flag to the
     * generator along with the output size.
     */
    private fun extractProjectToVideo(project: Project, filename: String) {
        val fullFilename = "$extractDir/$filename"
        val extractOption: ExportInfo = determineVideoExtractOption(project)
        extractOption.setGenerationMessage(R.string.video_gen_rendering_video)
        val generator = VLVideoGeneratorV3(
            project,
            extractOption.mOutputSize!!,
            extractOption.mVideoFPS,
            fullFilename,
            DeviceManager.canSupportAuxLayer
        )

        // Blocks until the progress screen reports completion or cancellation.
        showExtractProgressUI(extractOption, generator)
    }

    private fun extractProjectToGif(project: Project, filename: String) {
        val fullFilename = "$extractDir/$filename"
        val extractOption = determineGifExtractOption(project)
        extractOption.setGenerationMessage(R.string.video_gen_rendering_gif)
        // The output size comes from determineGifExtractOption, and mOutputSize!! throws if
        // updateOutputSize left it null.
        val generator = VLGIFGeneratorV2(project, extractOption.mOutputSize!!, 10, fullFilename)

        showExtractProgressUI(extractOption, generator)
    }

    /**
     * updateOutputSize is called after the format and resolution mode are set, so the size it
     * computes reflects them.
     */
    private fun determineGifExtractOption(project: Project) : ExportInfo {
        return ExportInfo(project.projectFolderPath(), project.aspectRatio).apply {
            setMMediaFormat(1)
            setMGIFCurResMode(0)
            updateOutputSize()
        }
    }

    private fun determineVideoExtractOption(project: Project) : ExportInfo {
        return ExportInfo(project.projectFolderPath(), project.aspectRatio).apply {
            setMMediaFormat(0)
            mVideoFPS = 30
            // Maps the device's maximum video spec name to a resolution mode; any unlisted name
            // uses mode 0.
            val videoResMode =  when (DeviceManager.getMaxVideoSpec().name) {
                "res144p" -> { 3 }
                "res720p" -> { 1 }
                "res1080p" -> { 2 }
                "res4k" -> { 4 }
                else -> { 0 }
            }
            setMVideoCurResMode(videoResMode)
            // Must run after the mode is set, because extractProjectToVideo reads the resulting
            // mOutputSize with !!.
            updateOutputSize()
        }
    }

}
