/*
 * Helpers that build geometry and single draw commands to resample, crop, fit, fill and blur
 * textures on a render unit the caller passes in. The geometry helpers turn rects in 0..1 space
 * into clip-space rects in -1..1 or into texture-coordinate arrays. The transfer helpers wrap
 * those in one VLRenderElement each. Scratch textures from the two alloc helpers carry a marker
 * tag, so recycleTex2D releases only those. The blur path first downsamples the input and then
 * runs a horizontal and a vertical directional pass through an intermediate texture.
 */
package com.syletia.vimomodule.renderer.gl_renderer

import android.graphics.Bitmap
import android.graphics.Matrix

import com.syletia.vimomodule.base_definitions.CommonEffectDefs
import com.syletia.vimomodule.renderer.render_units.VLRenderElement
import com.syletia.vimomodule.renderer.render_units.VMRenderOption
import com.syletia.vimomodule.renderer.render_units.VMRenderUnitBase
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InDirBlur
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InDirBlur
import com.syletia.vimomodule.renderer.textures.VMBaseTexture
import com.syletia.vimomodule.renderer.textures.VMBitmapTexture2D
import com.syletia.vimomodule.renderer.textures.VMTexture2D
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize
import kotlin.math.max
import kotlin.math.pow

object RenderSupportUtil {
    const val MAX_SIZE_FOR_BLUR: Float = 1080f
    private val DEF_TEXTURE_SIZE: CGSize = CGSize(32, 32)
    /**
     * Marker tag checked by recycleTex2D; only textures made by the alloc helpers below get it.
     */
    private const val TAG_TMP_TEX2D = 9999

    fun allocBitmapTex2D(bitmap: Bitmap): VMBitmapTexture2D {
        return VMBitmapTexture2D(bitmap).apply {
            tag = TAG_TMP_TEX2D
        }
    }

    /**
     * Passes a copy so the new texture does not share the DEF_TEXTURE_SIZE instance.
     */
    fun allocTex2D(): VMTexture2D {
        return VMTexture2D(DEF_TEXTURE_SIZE.copy()).apply {
            tag = TAG_TMP_TEX2D
        }
    }

    /**
     * The -1 offset is multiplied by the scale too, so scaling happens about the centre. With the
     * defaults and size 1x1 the result is x=-1, y=-1, width=2, height=2. With a crop of x=0.25,
     * width=0.5 the result is x=-0.5, width=1. With scale 0.5 the result is the centred quad
     * -0.5..0.5.
     */
    fun computeGLRect(
        orgSize: CGSize,
        cropRect: CGRect = CGRect.kUnitRect(),
        scale: Float = 1.0f,
    ): CGRect {
        val wScale = scale * orgSize.width
        val hScale = scale * orgSize.height

        return CGRect(
            x = (cropRect.x * 2f + (-1.0f)) * wScale,
            y = (cropRect.y * 2f + (-1.0f)) * hScale,
            width = cropRect.width * 2f * wScale,
            height = cropRect.height * 2f * hScale,
        )
    }

    /**
     * TextureCoordinate Rect로 Aspect Fill로 Transfer하기 위한 Rect 생성
     */
    fun genAspectFillTexCoords(
        inSize: CGSize,
        outSize: CGSize,
    ): CGRect {
        // The larger scale is chosen so the scaled input covers the output on both axes, and the
        // overflow is trimmed evenly in texture units. For example, input 200x100 and output
        // 100x100 give scales 0.5 and 1, a scaled size of 200x100 and deltaX 0.5. The result is
        // x=0.25, width=0.5, y=0, height=1, which is the centre half of the input width.
        val widthScale = outSize.width / inSize.width
        val heightScale = outSize.height / inSize.height
        val aspectScale = widthScale.coerceAtLeast(heightScale)
        val scaledW = inSize.width * aspectScale
        val scaledH = inSize.height * aspectScale
        val sizeDeltaX = (scaledW - outSize.width) / scaledW
        val sizeDeltaY = (scaledH - outSize.height) / scaledH

        return CGRect(
            x = sizeDeltaX * 0.5f,
            y = sizeDeltaY * 0.5f,
            width = (1f - sizeDeltaX),
            height = (1f - sizeDeltaY),
        )
    }

    fun genAspectFitVertexCoords(
        inSize: CGSize,
        outSize: CGSize,
    ): CGRect {
        // fitScale normalises the two ratios so the wider axis reaches 1 and the other shrinks.
        // For example, input 200x100 and output 100x100 give ratios 2 and 1 and fitScale 0.5. That
        // leaves padding of 0 on width and 0.5 on height. The result is x=-1, y=-0.5, width=2,
        // height=1, a centred letterbox.
        val widthScale = inSize.width / outSize.width
        val heightScale = inSize.height / outSize.height
        val aspectScale = widthScale.coerceAtMost(heightScale)
        val fitScale = aspectScale / widthScale.coerceAtLeast(heightScale)
        val widthPadding = outSize.width - (outSize.width * widthScale * fitScale)
        val heightPadding = outSize.height - (outSize.height * heightScale * fitScale)
        val widthPaddingRatio = widthPadding / outSize.width
        val heightPaddingRatio = heightPadding / outSize.height

        return CGRect(
            x = -1f + widthPaddingRatio,
            y = -1f + heightPaddingRatio,
            width = 2f - widthPaddingRatio * 2,
            height = 2f - heightPaddingRatio * 2,
        )
    }

    fun genCropTexCoords(
        flipMat: Matrix = Matrix(),
        cropRect: CGRect = CGRect.kUnitRect(),
    ): FloatArray {
        // Only the signs of the two scale entries are read, and a negative sign mirrors each edge
        // with 1 - v. For example, a crop of x=0.25, width=0.5 with a horizontal flip gives l=0.75
        // and r=0.25.
        val flipMatValues = FloatArray(9)
        flipMat.getValues(flipMatValues)
        val hFlip = flipMatValues[Matrix.MSCALE_X] < 0
        val vFlip = flipMatValues[Matrix.MSCALE_Y] < 0

        val l = if (hFlip) 1f - cropRect.x else cropRect.x
        val r = if (hFlip) 1f - cropRect.maxX else cropRect.maxX
        val t = if (vFlip) 1f - cropRect.y else cropRect.y
        val b = if (vFlip) 1f - cropRect.maxY else cropRect.maxY

        // Coordinate pairs ordered (l,t), (r,t), (l,b), (r,b) for a four-vertex triangle strip.
        return floatArrayOf(
            l, t, r, t,
            l, b, r, b,
        )
    }

    // screenAspectRatio : X 축을 화면 비율로 보정
    fun genMVPTransform(
        position: CGPoint,
        rotation: Matrix,
        screenAspectRatio: Float = 1f,
    ): Matrix {
        // The post operations run in call order. The shape is rotated first, then shifted by twice
        // the position, since clip space spans 2 per unit. Last, x is divided by the aspect ratio,
        // so the shift is corrected as well. For example, position (0.5, 0) with ratio 2 moves x
        // by 1 and then by 0.5.
        val mvpTranfrom = Matrix()

        mvpTranfrom.apply {
            postConcat(rotation)
            postTranslate(position.x * 2f, position.y * 2f)
            postScale(1f / screenAspectRatio, 1f)
        }

        return mvpTranfrom
    }

    fun generateAutoResizedBlurTexture(
        outTex: VMTexture2D?,
        inTex: VMBaseTexture,
        sigma: Float,
        blurMaxSize: Float,
        alphaProgram: VLGLProgram1InAlpha,
        dirBlurProgram: VLGLProgram1InDirBlur,
        renderUnit: VMRenderUnitBase,
    ): CGSize {
        val inTexSize = inTex.getSize()
        val orgMaxSize = max(inTexSize.width, inTexSize.height)

        // Only ever shrinks: a longest side above blurMaxSize gives blurMaxSize/longest, and
        // anything else gives 1.
        val maxSideTargetRatio = if (orgMaxSize > blurMaxSize) (blurMaxSize / orgMaxSize) else 1f

        val blurValueRate =
            CommonEffectDefs.blurSigmaToPercent(sigma.toDouble())
        val linearRate =
            (0.5222222222222223 + (blurValueRate * -0.0022222222222222222))
        val quadraticRate =
            (0.5 + (10 - blurValueRate).pow(2.0) * 0.0025)
        // The downsample factor is quadratic below rate 10, falling from 0.75 at rate 0, and
        // linear from rate 10 on. Both branches give 0.5 at rate 10, so the factor is continuous
        // there and keeps falling as the rate grows.
        val blurTexSizeRate =
            (
                if (blurValueRate < 10) quadraticRate else linearRate
            ).toFloat()

        // A zero longest side falls back to blurMaxSize. For example, a 2160x1080 input with
        // blurMaxSize 1080 and factor 0.5 gives 2160 x 0.5 x 0.5 = 540.
        val targetMaxSize =
            (if (orgMaxSize != 0f) (orgMaxSize * (maxSideTargetRatio * blurTexSizeRate)) else blurMaxSize)

        val tmpTex = allocTex2D()
        // A square bound keeps the aspect ratio, because resizeTexture takes the smaller ratio,
        // which makes the longest side equal targetMaxSize.
        val resampledBlurTexSize =
            resizeTexture(
                outTex = tmpTex,
                maxSize = CGSize(targetMaxSize, targetMaxSize),
                inTex = inTex,
                program = alphaProgram,
                renderUnit = renderUnit,
            )

        // Sigma is readjusted from the area of the downsampled texture, and the blur radius comes
        // from that adjusted sigma rather than the original.
        val complexityValue = resampledBlurTexSize.area()
        val complexValue = CommonEffectDefs.blurComputeAdjustFactor(complexityValue)
        val expectedBlurSigma =
            CommonEffectDefs.blurComputeAdjustedSigma(sigma.toDouble(), complexValue)
        val blurRadius = CommonEffectDefs.blurSigmaToRadius(expectedBlurSigma)

        generateBlurTexture(
            outTex = outTex,
            inTex = tmpTex,
            radius = blurRadius.toFloat(),
            sigma = expectedBlurSigma.toFloat(),
            dirBlurProgram = dirBlurProgram,
            renderUnit = renderUnit,
        )

        recycleTex2D(tmpTex)

        // generateBlurTexture renders at its input's size, so this returned size is also the size
        // outTex was drawn at.
        return resampledBlurTexSize
    }

    fun generateBlurTexture(
        outTex: VMTexture2D?,
        inTex: VMBaseTexture,
        radius: Float,
        sigma: Float,
        dirBlurProgram: VLGLProgram1InDirBlur,
        renderUnit: VMRenderUnitBase,
    ) {
        // Separable blur. Pass one samples along x in one-texel steps (1/width) into a scratch
        // texture. Pass two samples that result along y (1/height) into outTex. Both passes keep
        // the input size.
        val inTexSize = inTex.getSize()

        val tmpTex = allocTex2D()

        renderUnit.runCmd(
            VLRenderElement(
                programBase = dirBlurProgram,
                params =
                    VLGLParams1InDirBlur(
                        inTex = inTex,
                        sigma = sigma,
                        radius = radius,
                        direction = floatArrayOf(1f / inTexSize.width, 0.0f),
                        alpha = 1.0f,
                    ),
                outTex = tmpTex,
                outSize = inTexSize,
            ),
        )

        renderUnit.runCmd(
            VLRenderElement(
                programBase = dirBlurProgram,
                params =
                    VLGLParams1InDirBlur(
                        inTex = tmpTex,
                        sigma = sigma,
                        radius = radius,
                        direction = floatArrayOf(0f, 1f / inTexSize.height),
                        alpha = 1.0f,
                    ),
                outTex = outTex,
                outSize = inTexSize,
            ),
        )

        // Released after the vertical pass, which reads from it.
        recycleTex2D(tmpTex)
    }

    fun recycleTex2D(tex2D: VMBaseTexture?) {
        // Null textures and textures without the scratch tag are left alone, so callers may pass
        // textures they own.
        if (tex2D != null && tex2D.tag == TAG_TMP_TEX2D) {
            tex2D.release()
        }
    }

    fun resizeTexture(
        outTex: VMTexture2D,
        maxSize: CGSize,
        inTex: VMBaseTexture,
        program: VLGLProgram1InAlpha,
        renderUnit: VMRenderUnitBase,
    ): CGSize {
        val inSize = inTex.getSize()

        // One uniform scale taken from the tighter axis keeps the aspect ratio and fits inside
        // maxSize. It also enlarges smaller inputs. For example, 1920x1080 into 540x540 gives
        // scale 0.28125 and a size of 540x303.75.
        val maxSizeScale = minOf(maxSize.width / inSize.width, maxSize.height / inSize.height)
        // A 0x0 input would make the scale infinite and the size 0 times infinity (NaN), so the
        // size is copied unchanged instead.
        val resizeSize =
            if (inSize.width == 0f && inSize.height == 0f) {
                inSize.copy()
            } else {
                CGSize(maxSizeScale * inSize.width, maxSizeScale * inSize.height)
            }
        renderUnit.runCmd(
            VLRenderElement(
                programBase = program,
                params =
                    VLGLParams1InAlpha(
                        inputTexture = inTex,
                        alphaValue = 1.0f,
                    ),
                outTex = outTex,
                outSize = resizeSize,
            ),
        )

        return resizeSize
    }

    fun transferTextureAspectFill(
        outTex: VMTexture2D?,
        outSize: CGSize,
        inTex: VMBaseTexture,
        program: VLGLProgram1InAlpha,
        renderUnit: VMRenderUnitBase,
        extRatio: Float = 1f,
    ) {
        // Texture coordinates select the aspect-fill window of inTex, and the quad covers the full
        // clip space scaled by extRatio. A ratio above 1 draws past the edges, and a ratio below 1
        // leaves a border. inTex first writes its own transform into the MST matrix.
        renderUnit.runCmd(
            VLRenderElement(
                programBase = program,
                params =
                    VLGLParams1InAlpha().apply {
                        inTex.getTransformMatrix(getMSTMatrix())
                        setInputTexture(inTex)
                        setMTexCoords(
                            genAspectFillTexCoords(inTex.getSize(), outSize).asTriangleStrip,
                        )
                        setMVertices(
                            computeGLRect(CGSize(1.0f, 1.0f), scale = extRatio).asTriangleStrip,
                        )
                    },
                outTex = outTex,
                outSize = outSize,
                renderOption = VMRenderOption(true),
            ),
        )
    }

    fun transferTextureCropped(
        outTex: VMTexture2D?,
        outSize: CGSize,
        inTex: VMBaseTexture,
        alphaProgram: VLGLProgram1InAlpha,
        renderUnit: VMRenderUnitBase,
        cropRect: CGRect,
    ) {
        // The same cropRect drives both the texture coordinates and the vertices, so the region is
        // drawn where it sits in the output and is not stretched. For example, a crop of (0.25,
        // 0.25, 0.5, 0.5) samples the centre and draws it on -0.5..0.5. The default identity
        // flipMat means no flip.
        renderUnit.runCmd(
            VLRenderElement(
                programBase = alphaProgram,
                params =
                    VLGLParams1InAlpha().apply {
                        setMTexCoords(genCropTexCoords(cropRect = cropRect))
                        inTex.getTransformMatrix(getMSTMatrix())
                        setInputTexture(inTex)
                        setMVertices(
                            computeGLRect(
                                CGSize(1.0f, 1.0f),
                                cropRect,
                            ).asTriangleStrip,
                        )
                    },
                outTex = outTex,
                outSize = outSize,
                renderOption = VMRenderOption(true),
            ),
        )
    }

    fun transferTextureScaleXY(
        outTex: VMTexture2D?,
        outSize: CGSize,
        inTex: VMBaseTexture,
        alphaProgram: VLGLProgram1InAlpha,
        renderUnit: VMRenderUnitBase,
        outScale: Float = 1f,
    ) {
        // Only the vertices are set here: the full texture is drawn on a centred quad scaled by
        // outScale, e.g. -0.5..0.5 for outScale 0.5.
        renderUnit.runCmd(
            VLRenderElement(
                programBase = alphaProgram,
                params =
                    VLGLParams1InAlpha().apply {
                        inTex.getTransformMatrix(getMSTMatrix())
                        setInputTexture(inTex)
                        setMVertices(
                            computeGLRect(
                                CGSize(1.0f, 1.0f),
                                scale = outScale,
                            ).asTriangleStrip,
                        )
                    },
                outTex = outTex,
                outSize = outSize,
                renderOption = VMRenderOption(true),
            ),
        )
    }
}
