/*
 * Produces a bitmap for a clip at a given source time and size, choosing by media kind. Video and
 * GIF frames come from MediaUtil. Still images reuse the clip's first thumbnail when the requested
 * size equals its thumbnail size, and are otherwise loaded through BitmapUtil. generate makes this
 * choice on the caller's thread, while requestAsync queues the same choice on a shared
 * VLWorkSerializer and delivers the result through a callback.
 */
package com.selvatix.vimo.editor.clip.timeline

import android.graphics.Bitmap
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.utils.VLWorkSerializer
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.BitmapUtil
import com.syletia.vimoutil.util.CGSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ThumbnailGenerator {
    /**
     * One queue is shared by every requestAsync call, and each queued work item reports back to it
     * when it finishes.
     */
    private val requestQueue: VLWorkSerializer = VLWorkSerializer()

    // =============================================================================================
    // generate
    // =============================================================================================
    fun generate(clip: VLClip, targetTimeInSource: CMTime, size: CGSize): Bitmap? {
        // Uses the applied source path, or falls back to sourcePath2 when that is null.
        val clipSourcePath = clip.appliedSourcePath ?: clip.sourcePath2
        val microsecond: Long = targetTimeInSource.microseconds
        return if (clip.isVideo) {
            MediaUtil.getVideoFrameAtTime(clipSourcePath, microsecond, size)
        } else {
            if (clip.isGIF) {
                // The GIF lookup takes whole milliseconds as an Int, so 2,500,000 µs becomes 2500.
                MediaUtil.getGIFFrameAtTime(clipSourcePath, (microsecond / 1_000L).toInt(), size)
            } else if (size == clip.thumbnailSize) {
                // use the clip's first thumbnail
                return clip.firstThumbnail
            } else {
                BitmapUtil.loadBitmap(clip.sourcePath2, size, false)
            }
        }
    }

    // =============================================================================================
    // request
    // =============================================================================================
    fun requestAsync(clip: VLClip, targetTimeInSource: CMTime, size: CGSize, onThumbnailGenerated: (Bitmap?) -> Unit) {
        val clipSourcePath = clip.appliedSourcePath ?: clip.sourcePath2
        val microsecond: Long = targetTimeInSource.microseconds

        // The path and time are captured before queuing, but the clip's flags and thumbnail are
        // read only when the work runs.
        requestQueue.addWork {
            CoroutineScope(Dispatchers.Default).launch {
                val bitmap = if (clip.isVideo) {
                    MediaUtil.getVideoFrameAtTime(clipSourcePath, microsecond, size)
                } else {
                    if (clip.isGIF) {
                        MediaUtil.getGIFFrameAtTime(clipSourcePath, (microsecond / 1_000L).toInt(), size)
                    } else if (size == clip.thumbnailSize) {
                        // use the clip's first thumbnail
                        clip.firstThumbnail
                    } else {
                        BitmapUtil.loadBitmap(clipSourcePath, size, false)
                    }
                }

                // Runs on a Dispatchers.Default thread, not the main thread, so UI changes made in
                // the callback must switch threads themselves.
                onThumbnailGenerated(bitmap)

                // Called after the callback returns, so the queue moves on only once the result
                // has been delivered.
                requestQueue.completeCurrentWorkAndHandleNext()
            }
        }
    }
}
