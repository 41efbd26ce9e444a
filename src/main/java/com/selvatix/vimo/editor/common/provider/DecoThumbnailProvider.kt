/*
 * Produces thumbnail bitmaps for decos by choosing a source from the deco's type: media files,
 * transition asset bytes, background fills, rendered text or a vector-graphic frame.
 * generateThumbnailForDecoSync is the central dispatcher. It falls back to
 * defaultThumbnailTimePosition and defaultThumbnailSizeOfDeco when no time or size is given, and
 * it returns a scaled error image for invalid decos. The caching entry points read and write
 * decoData.thumbnail, and they store a result only when keepThumbnail is set. The async variants
 * enqueue work on requestQueue, generate the bitmap on Dispatchers.Default, then call the callback
 * and signal the queue.
 */
package com.selvatix.vimo.editor.common.provider

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager
import com.syletia.vimomodule.resource_manager.ColorManager
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.VLWorkSerializer
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.BitmapUtil
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DecoThumbnailProvider {
    private const val ERROR_THUMBNAIL_ASSET_PATH = "warning_no_media.png"

    /**
     * Clip thumbnails use this height, and the error image is prepared at this square size; deco
     * and icon thumbnails are 36 dp instead.
     */
    private val CLIP_THUMB_HEIGHT = DpConverter.dpToPx(50).toInt()
    private val DECO_THUMB_HEIGHT = DpConverter.dpToPx(36).toInt()
    private val DECO_THUMB_SIZE = CGSize(DECO_THUMB_HEIGHT, DECO_THUMB_HEIGHT)
    val ICON_THUMB_HEIGHT = DpConverter.dpToPx(36).toInt()
    private val ICON_THUMB_SIZE = CGSize(ICON_THUMB_HEIGHT, ICON_THUMB_HEIGHT)
    /**
     * Both async methods share this queue, and each work item calls
     * completeCurrentWorkAndHandleNext only after generation and its callback finish.
     */
    internal val requestQueue = VLWorkSerializer()

    /**
     * Stays null if the asset cannot be loaded; invalid decos then get a null thumbnail.
     */
    private var errorThumbnail: Bitmap? = null

    /**
     * Runs on first use of the object and reads through the context getter below, so
     * VimoModuleInfo.appContext must already be set by then; because the getter has no backing
     * field, using it before its declaration is fine.
     */
    init {
        val bytes = FileUtil.loadAssetToByteArray(context, ERROR_THUMBNAIL_ASSET_PATH)
        if (null != bytes) {
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            errorThumbnail = Bitmap.createScaledBitmap(
                bitmap,
                CLIP_THUMB_HEIGHT,
                CLIP_THUMB_HEIGHT,
                false
            )
        }
    }

    private fun generateThumbnailForMedia(decoData: DecoData, targetTime: CMTime, maxSize: CGSize): Bitmap? {
        // A non-empty appliedPath takes precedence over sourcePath; VLBlank ignores both and draws
        // from its bgInfo.
        val srcPath = if (decoData.appliedPath.isEmpty()) decoData.sourcePath else decoData.appliedPath
        return when {
            decoData is VLBlank -> generateThumbnailFromBgInfo(decoData.bgInfo, maxSize, decoData.projectContext)
            decoData is VLImage -> BitmapUtil.loadBitmapARGB8888(srcPath, maxSize, false)
            // GIF frames are looked up in milliseconds (as Int), while video frames use
            // microseconds.
            decoData is VLGIF -> MediaUtil.getGIFFrameAtTime(srcPath, targetTime.milliseconds.toInt(), maxSize)
            decoData is VLVideo -> MediaUtil.getVideoFrameAtTime(srcPath, targetTime.microseconds, maxSize)
            else -> null
        }
    }

    private fun generateThumbnailForTransition(decoData: DecoData, maxSize: CGSize): Bitmap? {
        // Requires that the transition asset exists and carries embedded thumbnail bytes;
        // otherwise the !! throws. The decoded image is stretched to maxSize without keeping its
        // aspect ratio.
        val entityContent = VLAssetTransitionManager.contentByName(decoData.sourceAssetName)!!
        val thumbnail = entityContent.commonAttr.thumbnail!!
        return Bitmap.createScaledBitmap(
            BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size), maxSize.width.toInt(), maxSize.height.toInt(), false)
    }

    private fun generateThumbnailFromBgInfo(bgInfo: BGInfo, maxSize: CGSize, projectContext: ProjectContext?): Bitmap? {
        val fillInfo = bgInfo.fillInfo
        // Fill kinds are tested in the order gradient, pattern, image; anything else is treated as
        // a solid colour.
        return if (fillInfo.isGradient()) {
            val bitmap = Bitmap.createBitmap(maxSize.width.toInt(), maxSize.height.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val drawRect = Rect(0, 0, bitmap.width, bitmap.height)

            val paint = Paint().also {
                it.style = Paint.Style.FILL
                it.shader = fillInfo.gradientFillShader(drawRect)
            }

            canvas.drawRect(drawRect, paint)
            bitmap
        } else if (fillInfo.isPattern()) {
            // The pattern icon is decoded at its own resolution, and maxSize is ignored here.
            val item = ColorManager.getPatternItemWithName(fillInfo.patternName)!!
            val iconPath = item.patternIconPath

            context.assets.open(iconPath).use { stream ->
                BitmapFactory.decodeStream(stream)
            }
        } else if (fillInfo.isImage()) {
            val imageInfo = fillInfo.imageInfo!!
            val sourcePath = imageInfo.sourceInfo.sourceIntRelPath
            // Gallery images are resolved through projectContext.compPath, and a missing context
            // or an unresolved path yields null; other images are relative to the app's files
            // directory.
            val fullPath = if (imageInfo.isFromGallery()) {
                if (projectContext == null) return null
                projectContext.compPath(sourcePath) ?: return null
            } else {
                "${context.filesDir.absolutePath}/$sourcePath"
            }

            BitmapUtil.loadBitmapARGB8888(fullPath, maxSize, true)
        } else {
            // A solid colour needs only one pixel, so the caller gets a 1x1 bitmap rather than one
            // at maxSize.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).also {
                it.eraseColor(fillInfo.argb)
            }
        }
    }

    private val context: Context
        get() = VimoModuleInfo.appContext

    private fun thumbnailForVectorGraphic(actorData: ActorData, time: CMTime, size: CGSize): Bitmap? {
        val height = size.height.toInt()
        // Width follows the graphic's own aspect ratio; for example, a height of 108 with a ratio
        // of 1.5 gives 162. A zero or negative result returns null.
        val width = (height * actorData.orgAspectRatio()).toInt()

        if (width > 0 && height > 0) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Without an swfController, the returned bitmap is left fully transparent.
            actorData.swfController?.let { swf ->
                swf.gotoFrame(actorData.swfFrameNoToDisplay(time))
                swf.draw(canvas, 0)
            }

            return bitmap
        }

        return null
    }

    fun defaultThumbnailOfDeco(decoData: DecoData): Bitmap? {
        // A cached thumbnail is returned whatever size it has; otherwise one is generated with the
        // default time and size.
        if (null != decoData.thumbnail) {
            return decoData.thumbnail
        }

        val thumbnail = generateThumbnailForDecoSync(decoData)
        if (decoData.keepThumbnail) {
            decoData.thumbnail = thumbnail
        }

        return thumbnail
    }

    /**
     * Still returns an existing cached thumbnail, but a newly generated one is never stored on the
     * deco.
     */
    fun defaultThumbnailOfDecoNoCache(decoData: DecoData, maxSize: CGSize? = null): Bitmap? {
        if (null != decoData.thumbnail) {
            return decoData.thumbnail
        }

        return generateThumbnailForDecoSync(decoData, null, maxSize)
    }

    fun defaultThumbnailSizeOfDeco(decoData: DecoData): CGSize {
        // Clip decos get a fixed height and a width scaled by aspect ratio, so a 16:9 clip is
        // about 1.78 times CLIP_THUMB_HEIGHT wide. Captions are three times as wide as tall,
        // transitions use the icon size, and everything else is square.
        return if (DecoDefs.isForClip(decoData)) {
            val overlayDecoData = decoData as OverlayDecoData

            val height = CLIP_THUMB_HEIGHT
            val width = (height * overlayDecoData.orgAspectRatio()).toInt()
            CGSize(width, height)
        } else {
            when (decoData.type()) {
                "transition" -> ICON_THUMB_SIZE
                "caption" -> CGSize(DECO_THUMB_HEIGHT * 3, DECO_THUMB_HEIGHT)
                else -> DECO_THUMB_SIZE
            }
        }
    }

    /**
     * Animated actor types sample halfway through one loop; for example, a display start of 2 s
     * and a loop of 4 s gives 4 s. The cast assumes that every listed type is ActorData.
     */
    fun defaultThumbnailTimePosition(decoData: DecoData): CMTime {
        return when (decoData.type()) {
            "gif", "video" -> decoData.sourceTimeRange.start.copy()
            "text" -> decoData.displayTimeRange.start
            "sticker", "template", "frame", "label", "caption" ->
                decoData.displayTimeRange.start + ((decoData as ActorData).oneLoopDuration() / 2.0)

            else -> CMTime.kZero()
        }
    }

    /**
     * onComplete is invoked on a Dispatchers.Default thread, not the main thread.
     */
    fun generateThumbnailForDecoAsync(decoData: DecoData,
                                      targetTime: CMTime? = null,
                                      maxSize: CGSize? = null,
                                      onComplete: ((Bitmap?) -> Unit)? = null) {
        requestQueue.addWork {
            CoroutineScope(Dispatchers.Default).launch {
                val bitmap = generateThumbnailForDecoSync(decoData, targetTime, maxSize)
                onComplete?.invoke(bitmap)
                requestQueue.completeCurrentWorkAndHandleNext()
            }
        }
    }

    fun generateThumbnailForDecoSync(decoData: DecoData,
                                     targetTime: CMTime? = null,
                                     maxSize: CGSize? = null): Bitmap? {
        // Invalid decos get the scaled error thumbnail.
        if (!decoData.isValid) {
            // The error image is squared to the smaller side of the requested size; for example,
            // 300x100 gives 100x100.
            return (maxSize ?: defaultThumbnailSizeOfDeco(decoData)).let {
                val side = it.minSide.toInt()
                if (null != errorThumbnail) {
                    Bitmap.createScaledBitmap(errorThumbnail!!, side, side, false)
                } else {
                    null
                }
            }
        }

        val limitTime = targetTime ?: defaultThumbnailTimePosition(decoData)
        val limitSize = maxSize ?: defaultThumbnailSizeOfDeco(decoData)

        // Unknown type strings return null, and the casts assume that "text" decos are
        // TextDecoData and the actor types are ActorData.
        return when (decoData.type()) {
            "gif" -> generateThumbnailForMedia(decoData, limitTime, limitSize)
            "image" -> generateThumbnailForMedia(decoData, limitTime, limitSize)
            "video" -> generateThumbnailForMedia(decoData, limitTime, limitSize)
            "blank" -> generateThumbnailForMedia(decoData, limitTime, limitSize)
            "transition" -> generateThumbnailForTransition(decoData, limitSize)
            "text" -> (decoData as TextDecoData).generateBitmap(limitSize)
            "sticker", "template", "label", "frame", "caption" ->
                thumbnailForVectorGraphic(decoData as ActorData, limitTime, limitSize)
            else -> null
        }
    }

    fun refreshDefaultThumbnailOfDecoAsync(decoData: DecoData,
                                           targetTime: CMTime? = null,
                                           maxSize: CGSize? = null,
                                           onComplete: ((Bitmap?) -> Unit)? = null) {
        // When keepThumbnail is false, nothing is queued and onComplete is never called.
        if (!decoData.keepThumbnail) return

        requestQueue.addWork {
            CoroutineScope(Dispatchers.Default).launch {
                refreshDefaultThumbnailOfDecoSync(decoData, targetTime, maxSize)
                // The callback receives whatever refreshDefaultThumbnailOfDecoSync stored, which
                // may be null.
                onComplete?.invoke(decoData.thumbnail)
                requestQueue.completeCurrentWorkAndHandleNext()
            }
        }
    }

    fun refreshDefaultThumbnailOfDecoSync(decoData: DecoData,
                                          targetTime: CMTime? = null,
                                          maxSize: CGSize? = null) {
        if (!decoData.keepThumbnail) return

        // Overwrites any cached thumbnail, including with null when generation yields nothing.
        decoData.thumbnail = generateThumbnailForDecoSync(decoData, targetTime, maxSize)
    }
}
