/*
 * Renders overlay decos to bitmaps for a given time and output canvas size. bitmapForDeco picks a
 * path from the deco's type string. Actor-based types are drawn by their SWF controller into a new
 * bitmap, sized by calcBitmapDimension against a canvas shrunk by the scale factor.
 * Picture-in-picture and text decos hand back bitmaps the deco already holds or produces. Unknown
 * types, empty sizes and exceptions all come back as null, and the snapshot generator reuses this
 * same path.
 */
package com.syletia.vimomodule.renderer_adapter

import android.graphics.Bitmap
import android.graphics.Canvas

import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.deco.overlays.pip.PIPGIFData
import com.syletia.vimomodule.deco.overlays.pip.PIPImageData
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.renderer_adapter.snapshot.OverlaySnapshot
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGSize

object VLOverlayDecoBitmapGenerator {
    /**
     * Default factor applied to the canvas size before actor decos are sized, so those bitmaps
     * come out at 70% of output resolution.
     */
    private const val SCALE_FACTOR = 0.7F

    private fun bitmapForActor(
        time: CMTime,
        actorData: ActorData,
        canvasSize: CGSize,
        swfDrawingOption: Int
    ): Bitmap? {
        val bitmapSize = calcBitmapDimension(time, actorData, canvasSize)
        val width = bitmapSize.width.toInt()
        val height = bitmapSize.height.toInt()
        // toInt truncates, so a size below one pixel in either direction yields null rather than a
        // zero-sized bitmap.
        if (width <= 0 || height <= 0) {
            return null
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val swfController = actorData.swfController
        // Without a controller, the new, fully transparent bitmap is still returned.
        if (swfController != null) {
            val frameNoToDisplay = actorData.swfFrameNoToDisplay(time)
            swfController.gotoFrame(frameNoToDisplay)
            swfController.draw(canvas, swfDrawingOption)
        }

        return bitmap
    }

    private fun calcBitmapDimension(
        time: CMTime,
        deco: OverlayDecoData,
        canvasSize: CGSize
    ): CGSize {
        // The keyframe transform width is a fraction of the canvas width. For example, a 1920-wide
        // canvas scaled by 0.7 is 1344, a width of 0.5 gives 672, and an aspect ratio of 2 gives a
        // height of 336. A null transform throws here, and bitmapForDeco turns that into null.
        val scaleWRatio = deco.combinedVisualKeyFrameAtDisplayTime(time).transform!!.width
        val bitmapWidth = scaleWRatio * canvasSize.width
        val aspectRatio = deco.aspectRatio(time)
        val bitmapHeight = bitmapWidth / aspectRatio
        return CGSize(bitmapWidth, bitmapHeight)
    }

    // 다운 샘플링 하는 경우, second 값이 true 가 준다. 원본 비트맵은 second 값이 false 이므로 잘 구분해서 사용해야 한다.
    fun bitmapForDeco(
        time: CMTime,
        deco: OverlayDecoData,
        canvasSize: CGSize,
        scaleFactor: Float = SCALE_FACTOR
    ): Pair<Bitmap, Boolean>? {
        val scaledCanvasSize = canvasSize.scaledBy(scaleFactor)
        // Failed casts and other exceptions are printed and result in null.
        try {
            when (deco.type()) {
                "sticker", "frame", "caption", "label" -> {
                    val actorData = deco as ActorData
                    val bitmap =
                        bitmapForActor(time, actorData, scaledCanvasSize, 0)
                    return bitmap?.let { Pair(it, true) }
                }

                "transition", "template" -> {
                    // Same drawing as above, except that option value 1 is passed to the SWF draw.
                    val actorData = deco as ActorData
                    val bitmap =
                        bitmapForActor(time, actorData, scaledCanvasSize, 1)
                    return bitmap?.let { Pair(it, true) }
                }

                "pip_image" -> {
                    val pipImageData = deco as PIPImageData
                    // Hands out the deco's own bitmap rather than a copy, and ignores the canvas
                    // size.
                    return pipImageData.bitmap?.let { Pair(it, false) }
                }

                "pip_gif" -> {
                    val pipGIFData = deco as PIPGIFData
                    // Timeline time is mapped into the GIF's own time before the frame lookup.
                    val gifTime = pipGIFData.getGIFTime(time)
                    val bitmap = pipGIFData.getFrameAtTime(gifTime)
                    return bitmap?.let { Pair(it, true) }
                }

                "text" -> {
                    val decoTextBitmap =
                        (deco as TextDecoData).bitmap ?: return null  // fixme output 사이즈를 고려하지 않음.
                    // An immutable copy, so the caller's bitmap is separate from the one the deco
                    // keeps.
                    return Pair(
                        decoTextBitmap.copy(decoTextBitmap.config, false),
                        true
                    )
                }

                else -> return null
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return null
    }
}

/**
 * 오버레이 데코 스냅샷의 비트맵 컨텐츠 생성: 스냅샷의 원본 데코를 스냅샷 시점에 그린다.
 * Return pair-> bitmap(.first), 다운 샘플링 여부(.second) (bitmapForDeco 와 같음)
 */
object VLOverlaySnapshotBitmapGenerator {

    fun bitmapForSnapshot(snapshot: OverlaySnapshot, canvasSize: CGSize): Pair<Bitmap, Boolean>? {
        // A snapshot without its deco has no bitmap content.
        val deco = snapshot.decoData ?: return null
        // Uses the snapshot's display time rather than the current time, and the default scale
        // factor.
        return VLOverlayDecoBitmapGenerator.bitmapForDeco(snapshot.displayTime, deco, canvasSize)
    }
}
