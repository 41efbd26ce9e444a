/*
 * Prepares every clip of a project for editing. Load switches to the IO dispatcher, makes sure the
 * converted_video folder exists, and then runs video clips and all other clips in two concurrent
 * coroutines. Each clip goes to a preparer for its kind, which sets its applied source path, size
 * and first thumbnail; subclasses supply video loading. Both coroutines share one Progress counter
 * and notify the listener after each clip. Cancel sets a flag that is checked before each clip,
 * and load returns false once it is set.
 */
package com.selvatix.vimo.editor.clip.loader

import android.media.MediaExtractor
import android.util.Log

import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.base_definitions.DeviceResolutionSpec
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.util.BitmapUtil
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.RectUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class ClipLoaderCommon(protected val project: Project, protected val needCheckClips: Boolean, protected val cacheDir: String, override var listener: IClipLoader.Listener?) : IClipLoader {
	/**
	 * Volatile because cancel may write this from another thread while both loader coroutines read
	 * it.
	 */
	@Volatile
	protected var cancelled: Boolean = false

	override suspend fun load(listener: IClipLoader.Listener?): Boolean{
		return withContext(Dispatchers.IO) {
			this@ClipLoaderCommon.listener = listener

			FileUtil.checkAndCreateFolder(project.projectCompPath("converted_video"))

			load2Flow()

			return@withContext !cancelled
		}
	}

	// Video clips and the remaining clips are prepared in two parallel jobs sharing one progress.
	private suspend fun load2Flow() {
		val clips = project.clipList
		val vClips = clips.filter { it.isVideo }
		// Everything that is not a video (GIF, photo, blank) goes to the second job.
		val pClips = clips.minus(vClips)

		val progress = Progress(0, project.clipCount)

		// coroutineScope suspends until both launched jobs finish, so load only returns after
		// every clip is handled or skipped.
		coroutineScope {
			launch {
				for (clip in vClips) {
					if (cancelled) break

					processClip(clip, progress)
				}
			}
			launch {
				for (clip in pClips) {
					if (cancelled) break

					processClip(clip, progress)
				}
			}
		}
	}

	private fun processClip(clip: VLClip, progress: Progress)  {
		if(clip.isVideo) {
			loadVideoClip(clip, progress)
		}
		else if(clip.isGIF) {
			prepareGIFClip(clip)
		}
		else if(clip.isPhoto) {
			preparePhotoClip(clip)
		}
		else if(clip.isBlank) {
			prepareBlankClip(clip)
		}

		// The counter advances even when no branch matched or preparation failed; with ratio 0,
		// index 3 of total 4 reports 0.75.
		progress.incIndex()
		listener?.onProgress(this@ClipLoaderCommon, progress.index, progress.total, progress.value(0f))
	}

	override fun cancel() {
		cancelled = true
	}

	protected abstract fun loadVideoClip(clip: VLClip, curProgress: Progress)

	// Returns the first spec (in the given order) whose fitted size the device can convert to.
	protected fun checkDownConvertable(clip: VLClip, specListDesc: List<DeviceResolutionSpec>): Pair<CGSize, DeviceResolutionSpec>? {
		var targetSize: CGSize = CGSize.kZero()
		// Tried in list order, so the first spec the device accepts wins; an empty list or no
		// accepted size yields null.
		for (targetSpec in specListDesc) {
			val scale = RectUtil.computeFitScale(clip.orgSize, targetSpec.size)
			targetSize = clip.orgSize.scaledBy(scale).aligned(2, 2)

			if (DeviceManager.canConvertVideoToSize(clip.sourcePath2, targetSize)) {
				return Pair(targetSize, targetSpec)
			}
		}

		return null
	}

	protected fun checkReversedPaths(clip: VLClip) {
		if (project.containsReversedPathFor(clip.sourcePath2)) {
			clip.reversedVideoName = project.getReversedNameFor(clip.sourcePath2)
			clip.reversedVideoPath = project.getReversedPathFor(clip.sourcePath2)
		}

		// Clears isReversed when no reversed name or path is known, so a reversed clip always has
		// a target path.
		if (clip.reversedVideoName == null || clip.reversedVideoPath == null) {
			clip.isReversed = false
		}
	}

	protected fun collectClipMediaInfo(clip: VLClip) {
		val extractor = MediaExtractor()

		try {
			// A failure here leaves the clip's formats unset, and the extractor is still released
			// in finally.
			extractor.setDataSource(clip.appliedSourcePath!!)

			clip.videoFormat = MediaUtil.getAndSelectVideoTrack(extractor)
			clip.audioFormat = MediaUtil.getAndSelectAudioTrack(extractor)

		}
		catch (e: Exception) {
			e.printStackTrace()
		}
		finally {
			extractor.release()
		}
	}

	protected fun generateVideoThumbnail(clip: VLClip) {
		// Video frames are looked up in microseconds, while the GIF path uses milliseconds.
		clip.firstThumbnail = MediaUtil.getVideoFrameAtTime(clip.appliedSourcePath!!, clip.sourceTimeRange.start.microseconds, clip.thumbnailSize)
	}

	protected fun prepareBlankClip(clip: VLClip) {

	}

	protected fun prepareGIFClip(clip: VLClip) {
		var result = false

		try {
			checkReversedPaths(clip)

			clip.appliedSourcePath = if (clip.isReversed) clip.reversedVideoPath else clip.usableNormalVideoPath
			clip.appliedSize = clip.orgSize

			clip.firstThumbnail = MediaUtil.getGIFFrameAtTime(clip.appliedSourcePath!!, clip.sourceTimeRange.start.milliseconds.toInt(), clip.thumbnailSize)

			// The result is only logged; failure does not stop loading or change progress.
			result = clip.firstThumbnail != null
		}
		catch (e: Exception) {
			e.printStackTrace()
		}

		if (!result) {
			Log.d("tarn", "ClipLoader::prepareGIFClip() - failed")
		}
	}

	protected fun preparePhotoClip(clip: VLClip) {
		clip.firstThumbnail = BitmapUtil.loadBitmap(clip.sourcePath2, clip.thumbnailSize, false)

		clip.appliedSourcePath = clip.sourcePath2
		clip.appliedSize = clip.orgSize
	}

	class Progress(var index: Int, val total: Int) {
		/**
		 * Synchronized because both loader coroutines increment and read the same instance.
		 */
		@Synchronized fun incIndex() {
			index++
		}

		@Synchronized fun value(ratio: Float): Float{
			// With index 2, ratio 0.5 and total 5, the value is 0.5.
			return (index + ratio) / total
		}
	}

}
