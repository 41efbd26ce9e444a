package com.syletia.vimomodule.clip.transition

import android.graphics.Matrix
import android.opengl.GLES20
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

/**
 * The values of a transition unit sampled at one time (TransitionUnit.applicationAt). The
 * defaults are those of a unit without keys: full crop, no move, scale 1, no rotation, opaque.
 *
 * Crop rect, translate and motion blur are in frame units with the origin at the top left (y
 * grows downwards), as the deco transforms are; the gen* functions turn them into GL coordinates,
 * where x runs over [-aspectRatio, aspectRatio] before the MVP matrix divides it by the aspect
 * ratio.
 */
class TransitionUnitApplication(
    var cropRect: CGRect = CGRect(0f, 0f, 1f, 1f),
    var translate: CGPoint = CGPoint.kZero(),
    var scale: CGSize = CGSize(1f, 1f),
    var rotateAngle: Float = 0f,
    var opacity: Float = 1f,
    var blur: Float = 1f,
    var motionBlur: CGPoint = CGPoint.kZero(),
    var textureCompositionList: List<TransitionUnit.TextureComp> = listOf()
) {

    /** The blur key is a gaussian sigma. */
    val blurSigma: Double
        get() = blur.toDouble()

    /** As DecoRenderInfo.useBlur: a sigma of 1 or below is no blur. */
    fun usesBlur(): Boolean {
        return blurSigma > 1.0
    }

    fun usesMotionBlur(): Boolean {
        return motionBlur.x != 0f || motionBlur.y != 0f
    }

    /**
     * Samples taken on each side by the motion blur shader; 0 without motion blur.
     */
    val motionBlurRadius: Float
        get() = if (usesMotionBlur()) MOTION_BLUR_SAMPLES else 0f

    /**
     * The step between two motion blur samples in texture coordinates: the motion blur key spread
     * over motionBlurRadius samples (texture y grows upwards, so y is negated).
     */
    val motionBlurOffset: CGPoint
        get() = if (usesMotionBlur())
            CGPoint(motionBlur.x / MOTION_BLUR_SAMPLES, -motionBlur.y / MOTION_BLUR_SAMPLES)
        else
            CGPoint.kZero()

    /**
     * One quad draws as a triangle strip; several (texture compositions) as separate triangles.
     */
    val glCoordType: Int
        get() = if (textureCompositionList.size > 1) GLES20.GL_TRIANGLES else GLES20.GL_TRIANGLE_STRIP

    /** Without compositions the crop is drawn once, in place and unflipped. */
    private fun compositions(): List<TransitionUnit.TextureComp> {
        return textureCompositionList.ifEmpty { listOf(TransitionUnit.TextureComp(0, 0, false, false)) }
    }

    /**
     * The crop rect placed at each composition's cell (x, y frames away), as x,y pairs.
     */
    fun genVertexCoords(aspectRatio: Float): FloatArray {
        val coords = ArrayList<Float>()
        for (comp in compositions()) {
            val left = ((cropRect.x + comp.x) * 2f - 1f) * aspectRatio
            val right = ((cropRect.maxX + comp.x) * 2f - 1f) * aspectRatio
            val top = 1f - (cropRect.y + comp.y) * 2f
            val bottom = 1f - (cropRect.maxY + comp.y) * 2f
            addQuad(coords, left, right, bottom, top)
        }
        return coords.toFloatArray()
    }

    /**
     * The crop rect of the texture for each composition, mirrored where it flips, as x,y pairs in
     * the order of genVertexCoords.
     */
    fun genTexCoords(): FloatArray {
        val coords = ArrayList<Float>()
        for (comp in compositions()) {
            var left = cropRect.x
            var right = cropRect.maxX
            var bottom = 1f - cropRect.maxY
            var top = 1f - cropRect.y
            if (comp.xFlip) {
                left = right.also { right = left }
            }
            if (comp.yFlip) {
                bottom = top.also { top = bottom }
            }
            addQuad(coords, left, right, bottom, top)
        }
        return coords.toFloatArray()
    }

    /**
     * Scale, then rotate (clockwise for a positive angle) about the frame's centre, then move by
     * translate, then divide x by the aspect ratio.
     */
    fun genMVPMatrix(aspectRatio: Float): Matrix {
        return Matrix().apply {
            setScale(scale.width, scale.height)
            postRotate(-rotateAngle)
            postTranslate(translate.x * 2f * aspectRatio, -translate.y * 2f)
            postScale(1f / aspectRatio, 1f)
        }
    }

    private fun addQuad(coords: MutableList<Float>, left: Float, right: Float, bottom: Float, top: Float) {
        if (textureCompositionList.size > 1) {
            coords.addAll(listOf(left, bottom, right, bottom, left, top, left, top, right, bottom, right, top))
        } else {
            coords.addAll(listOf(left, bottom, right, bottom, left, top, right, top))
        }
    }

    companion object {
        private const val MOTION_BLUR_SAMPLES = 8f
    }
}
