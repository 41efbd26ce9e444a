package com.syletia.vimomodule.renderer.input_data

import android.graphics.Matrix
import android.opengl.GLES20

import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.renderer.gl_renderer.RenderSupportUtil
import com.syletia.vimoutil.util.CGSize
import kotlin.math.cos
import kotlin.math.sin

/**
 * A mosaic region: blur (type 0) or pixellate (type 1) inside an oval (shape 0) or rect (shape 1)
 * placed by the deco's transform key frame; with inversion the region keeps the frame and the rest
 * is covered. glPath holds the shape's vertices, used both as positions (through mvpMatrix) and as
 * texture coordinates into the frame (through stMatrix); glFeatherPath runs from 0 at the centre
 * to 1 at the edge, so the alpha feather program softens the border beyond featherThreshold.
 */
class FxMosaicApplyInfo(
    val mosaicType: Int,
    val mosaicShape: Int,
    val mosaicRadius: Float,
    val inversion: Boolean,
    keyFrameSet: DecoKeyFrameSet,
    prjAspectRatio: Float
) : FxApplyInfoBase() {
    companion object {
        const val SHAPE_OVAL = 0
        const val SHAPE_RECT = 1

        private const val OVAL_SEGMENTS = 64
        private const val FEATHER_THRESHOLD = 0.9f
    }

    val glCoordType: Int
    val glPath: FloatArray
    val glFeatherPath: FloatArray
    val featherThreshold: Float = FEATHER_THRESHOLD
    val mvpMatrix: Matrix
    val stMatrix: Matrix

    init {
        // Every mosaic carries a transform key frame, or this throws.
        val transform = keyFrameSet.transform!!

        // Half extents in the frame's aspect space (x in -prjAspectRatio..prjAspectRatio), as
        // VLRendererAdapterV3.applyTransform sizes a visual deco.
        val halfWidth = transform.width * prjAspectRatio
        val halfSize = CGSize(halfWidth, halfWidth / transform.aspectRatio)

        if (mosaicShape == SHAPE_RECT) {
            glCoordType = GLES20.GL_TRIANGLE_STRIP
            glFeatherPath = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
        } else {
            glCoordType = GLES20.GL_TRIANGLE_FAN
            glFeatherPath = FloatArray((OVAL_SEGMENTS + 2) * 2)
            for (i in 0..OVAL_SEGMENTS) {
                val angle = 2.0 * Math.PI * i / OVAL_SEGMENTS
                glFeatherPath[(i + 1) * 2] = cos(angle).toFloat()
                glFeatherPath[(i + 1) * 2 + 1] = sin(angle).toFloat()
            }
        }
        glPath = FloatArray(glFeatherPath.size) { i ->
            glFeatherPath[i] * (if (i % 2 == 0) halfSize.width else halfSize.height)
        }

        val position = transform.position.newByOffset(-0.5f, -0.5f).newByScale(prjAspectRatio, -1f)
        val rotation = Matrix().apply { postRotate(-transform.rotateDegree) }
        mvpMatrix = RenderSupportUtil.genMVPTransform(position, rotation, prjAspectRatio)

        // Clip space -1..1 to texture space 0..1, so each vertex samples the frame where it lands.
        stMatrix = Matrix(mvpMatrix).apply {
            postTranslate(1f, 1f)
            postScale(0.5f, 0.5f)
        }
    }

    /**
     * mosaicRadius (0..1) mapped into min..max.
     */
    fun convertedRadius(min: Float, max: Float): Float {
        return min + (max - min) * mosaicRadius
    }
}
