/*
 * Serves waveform data for audio, keyed by a unique content ID. Each request is resolved from the
 * in-memory cache first, then from a saved file, then by joining a job already in progress, and
 * only otherwise by starting generation on a two-thread background dispatcher. The two public
 * entry points, one for asset sound content and one for audible decos, derive an ID, source path,
 * duration and save path and pass them to loadWaveform. mapWorkItems holds at most one pending
 * WorkItem per ID, so concurrent requests add callbacks to it instead of starting duplicate jobs.
 * Finished data goes into mapWaveformData and is written to the save path.
 */
package com.selvatix.vimo.utils.audio_waveform

import android.util.Log
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.resource_database.helper.VLAssetSoundFacade
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimomodule.utils.VLDispatcher
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.time.CMTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque

object AudioWaveformManager {
    /**
     * One pending generation job. callbackList gathers every caller waiting on the same ID, so
     * later requests can add to it while processItem runs.
     */
    internal class WorkItem(
        var uniqueID: String,
        var srcPath: String,
        var duration: CMTime,
        var savePath: String,
    ) {
        var callbackList: ConcurrentLinkedDeque<OnLoadCompleteCallback> = ConcurrentLinkedDeque<OnLoadCompleteCallback>()
    }

    private const val NUM_PARALLEL_THREADS: Int = 2

    const val EXT_WAVEFORM = ".wfm2"

    private const val PERSISTENT_WAVEFORM_DIR = "waveforms"
    /**
     * Base folder for waveform files of decos that are not persistent. It must be set before
     * loadWaveformForDeco is called for such decos.
     */
    var currentProjectPath = ""

    /**
     * Folder for waveforms that are reusable across projects, under the app files dir. It is
     * created once in init.
     */
    private val persistentPath = VimoModuleInfo.appContext.filesDir.toString() + "/" + PERSISTENT_WAVEFORM_DIR

    /**
     * In-memory cache keyed by unique ID. It is filled both by successful file loads and by fresh
     * generations.
     */
    internal val mapWaveformData = ConcurrentHashMap<String, AudioWaveformData>()
    internal val mapWorkItems = ConcurrentHashMap<String, WorkItem>()
    private val workQueue = VLDispatcher(
        name = "audio_waveform_thread",
        maxThreads = 2
    )

    init {
        FileUtil.checkAndCreateFolder(persistentPath)
    }

    /**
     * Asset sounds known to the facade, and app-internal sources that have a relative path, are
     * treated as persistent. Their waveforms go under persistentPath rather than the project
     * folder.
     */
    private fun isPersistentAudioDeco(deco: DecoData): Boolean {
        return (deco.isSourceAsset() && (VLAssetSoundFacade.getVLLOSoundContent(deco.sourceAssetName) != null)) ||
        (deco.isSourceAppInternal() && deco.sourceInfo.sourceIntRelPath.isNotEmpty())
    }

    private fun loadWaveform(
        uniqueID: String,
        srcPath: String?,
        duration: CMTime,
        savePath: String,
        onComplete: OnLoadCompleteCallback?,
    ) {
        // A non-positive duration or a missing source fails at once, and nothing is cached or
        // queued.
        if (duration.seconds <= 0 || srcPath == null) {
            onComplete?.onLoadFail()
            return
        }

        // check if there is existing waveform data
        mapWaveformData[uniqueID]?.let {
            onComplete?.onLoadComplete(it)
            return
        }

        // try to load saved data
        if (FileUtil.checkFileExists(savePath)) {
            val data = AudioWaveformData(duration, 25, savePath)
            // If the saved file cannot be read, control falls through and the waveform is
            // regenerated from the source.
            if (data.loadFromFile(savePath)) {
                mapWaveformData[uniqueID] = data
                onComplete?.onLoadComplete(data)
                return
            }
        }

        // check for pending work item and add callback
        mapWorkItems[uniqueID]?.let {
            onComplete?.let { cb ->
                it.callbackList.add(cb)
            }
            // The request joins the in-flight job, so its callback fires when that job finishes. A
            // null callback simply waits on nothing.
            return
        }

        // will create and execute work item
        val workItem = WorkItem(
            uniqueID = uniqueID,
            srcPath = srcPath,
            duration = duration,
            savePath = savePath,
        ).apply {
            onComplete?.let { callbackList.add(it) }
        }
        // The item is registered before launch so that requests arriving during generation find it
        // and join.
        mapWorkItems[uniqueID] = workItem

        workQueue.launch {
            processItem(workItem)
        }
    }

    internal fun processItem(workItem: WorkItem) {
        val generator = AudioWaveformGenerator()

        // If the source cannot be opened, every waiting caller gets onLoadFail and the ID is
        // freed, so a later request retries.
        if (!generator.setDataSource(workItem.srcPath, workItem.duration)) {
            Log.e("WaveformDebug", "cannot generate waveform for - ${workItem.uniqueID}")

            for (onComplete in workItem.callbackList) {
                onComplete.onLoadFail()
            }
            mapWorkItems.remove(workItem.uniqueID)
            return
        }

        // The three handlers are success, a second case and failure. The second handler only drops
        // the work item, so waiting callbacks receive neither a result nor a failure.
        generator.performSync(
            { waveformData ->
                mapWaveformData[workItem.uniqueID] = waveformData
                // A fresh random cache path is passed along with the save path.
                waveformData.saveToFile(workItem.savePath, randomCachePath())
                for (onComplete in workItem.callbackList) {
                    onComplete.onLoadComplete(waveformData)
                }

                mapWorkItems.remove(workItem.uniqueID)
            },

            { mapWorkItems.remove(workItem.uniqueID) },

            {
                for (onComplete in workItem.callbackList) {
                    onComplete.onLoadFail()
                }
                mapWorkItems.remove(workItem.uniqueID)
            }
        )
    }

    /**
     * Builds a unique file path in the app cache dir from a random UUID.
     */
    internal fun randomCachePath(): String {
        return VimoModuleInfo.appContext.cacheDir.absolutePath + "/" + UUID.randomUUID().toString()
    }

    private fun waveformPathForAudioAsset(content: VLAssetSoundContent): String {
        return persistentPath + "/" + content.name + EXT_WAVEFORM
    }

    /**
     * The file name is the content signature, so decos with the same applied content share one
     * waveform file.
     */
    private fun waveformPathForDeco(deco: DecoData): String {
        return if (isPersistentAudioDeco(deco)) {
            persistentPath + "/" + deco.appliedContentSignature + EXT_WAVEFORM
        }
        else {
            currentProjectPath + "/" + deco.appliedContentSignature + EXT_WAVEFORM
        }
    }

    fun loadWaveformForAudioAsset(content: VLAssetSoundContent, onComplete: OnLoadCompleteCallback?) {
        loadWaveform(
            uniqueID = content.uniqueContentID,
            srcPath = content.localFullPath(),
            duration = CMTime.newWithSeconds(content.duration),
            savePath = waveformPathForAudioAsset(content),
            onComplete = onComplete
        )
    }

    /**
     * Decos that are invalid, not audible, or have no audio are ignored, and onComplete is never
     * called for them.
     */
    fun loadWaveformForDeco(deco: DecoData, onComplete: OnLoadCompleteCallback?) {
        if (deco.isValid && deco is IVLAudibleComp && deco.audioAvailable) {
            loadWaveform(
                uniqueID = deco.appliedContentSignature,
                srcPath = deco.appliedPath,
                duration = deco.orgDuration,
                savePath = waveformPathForDeco(deco),
                onComplete = onComplete
            )
        }
    }

    interface OnLoadCompleteCallback {
        fun onLoadComplete(waveformData: AudioWaveformData)
        fun onLoadFail()
    }
}
