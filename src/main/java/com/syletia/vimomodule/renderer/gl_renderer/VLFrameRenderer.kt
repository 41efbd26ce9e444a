/*
 * Renders one output frame by compositing the main clips and then a list of visual decorations
 * through GL passes, and either presents the result on the surface or reads it back into a Bitmap.
 * drawFrameInternal first builds the combined clip image into one pooled texture, then runs each
 * decoration from the current texture into a second one and swaps the pair when the pass produced
 * output. Every stage allocates its target from the RenderSupportUtil texture pool and hands the
 * previous intermediate back to it, so each allocation is paired with a recycle. prepare must run
 * before any drawing, because it creates the shared bitmap texture, the two-entry bitmap cache and
 * the effect renderer that the fill and effect paths use; release tears them down.
 */
package com.syletia.vimomodule.renderer.gl_renderer

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.base_definitions.CommonEffectDefs
import com.syletia.vimomodule.renderer.GLHelper
import com.syletia.vimomodule.renderer.gl_context.GLFullContext
import com.syletia.vimomodule.renderer.input_data.ClipRenderInfo
import com.syletia.vimomodule.renderer.input_data.FxAdjustApplyInfo
import com.syletia.vimomodule.renderer.input_data.FxEffectApplyInfo
import com.syletia.vimomodule.renderer.input_data.FxFilterApplyInfo
import com.syletia.vimomodule.renderer.input_data.FxMosaicApplyInfo
import com.syletia.vimomodule.renderer.input_data.OverlayDecoRenderInfo
import com.syletia.vimomodule.renderer.input_data.RenderInputDataV2
import com.syletia.vimomodule.renderer.input_data.VisualDecoRenderInfo
import com.syletia.vimomodule.renderer.render_units.VLRenderElement
import com.syletia.vimomodule.renderer.render_units.VMRenderOption
import com.syletia.vimomodule.renderer.shaders.VLGLParams0InGradient
import com.syletia.vimomodule.renderer.shaders.VLGLParams0InSolidColor
import com.syletia.vimomodule.renderer.shaders.VLGLParams1In
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAdjust
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAlphaFeather
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InChromaKey
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InDirBlur
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InFilter
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InMotionBlur
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InPixellate
import com.syletia.vimomodule.renderer.shaders.VLGLParams2InBlend
import com.syletia.vimomodule.renderer.shaders.VLGLProgramBase
import com.syletia.vimomodule.renderer.textures.VMBaseTexture
import com.syletia.vimomodule.renderer.textures.VMBitmapTexture2D
import com.syletia.vimomodule.renderer.textures.VMTexture2D
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.data_collection.LRUCache
import com.syletia.vimoutil.util.BitmapUtil
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.MatrixUtil
import java.nio.IntBuffer
import kotlin.math.ceil
import kotlin.math.min

/**
 * performRender, surfaceSize, aspectRatio, renderUnitCommon, glCtx and mPixelAdjustUnit are not
 * declared here and are taken from GLRenderBase. The methods below draw through them.
 */
class VLFrameRenderer(glFullContext: GLFullContext) : GLRenderBase(glFullContext) {

    companion object {
        /**
         * This caps the longest side of a background image before it is cached, and it is the
         * maximum working size handed to the auto-resized blur.
         */
        private const val MAX_SIZE_FOR_BLUR = 1080f
        /**
         * This is the side of the square box that transition-blur inputs are shrunk into before
         * blurring.
         */
        private const val DEF_SIZE_FOR_BLUR = 512f
        /**
         * This is the number of pattern tiles laid along the shorter axis of a background pattern
         * fill.
         */
        private const val PATTERN_REPEATS = 3

        private val TEXTURE_SIZE_FOR_BLUR = CGSize(DEF_SIZE_FOR_BLUR, DEF_SIZE_FOR_BLUR)
        /**
         * This is the placeholder size of the shared bitmap texture until reBitmap loads a real
         * bitmap into it.
         */
        private val DEF_TEXTURE_SIZE = CGSize(32f, 32f)
    }

    /**
     * Program lookups on this set return nullable values, and every caller forces them with !!. A
     * missing program therefore throws at draw time.
     */
    private val shaderSet = glFullContext.shaderSet

    // effect renderer
    private lateinit var effectRenderer: VLEffectRenderer

    // texture pool for temp use
    private var mBitmapTex2D: VMBitmapTexture2D? = null

    // bitmap cache for background
    private var mBitmapCache: LRUCache<String, Bitmap>? = null

    // default background color
    var defaultBGColor: ColorInfo? = null

    //------------------------------------------------------------------------------

    private fun fillSolidColor(outTex: VMTexture2D, outSize: CGSize, fillColor: Int) {
        // This covers the whole outSize target with one ARGB colour. It is the fallback for empty
        // clip lists, missing background images and "none" fills.
        val fill = shaderSet.solidFill!!
        val param = VLGLParams0InSolidColor(fillColor)

        val renderUnit = VLRenderElement(fill, param, outTex, outSize, VMRenderOption())
        performRender(renderUnit)
    }

    /**
     * This copies inTex at its own size through the premultiply program chosen by whether inTex is
     * an OES texture. The texture's transform matrix goes into mSTMatrix so sampling follows the
     * texture's orientation. Surface-texture inputs pass through here before any other stage.
     */
    private fun makeAlphaPremultiplied(outTex: VMTexture2D, inTex: VMBaseTexture) {
        val glParams = VLGLParams1In()
        inTex.getTransformMatrix(glParams.mSTMatrix)
        glParams.inputTexture = inTex

        val gl = shaderSet.premultAlphaProgram(inTex.isTextureOES)!!

        val renderUnit = VLRenderElement(gl, glParams, outTex, inTex.size, VMRenderOption())
        performRender(renderUnit)
    }

    /**
     * outTex is nullable because the final pass in drawFrameInternal passes null. The program
     * drops alpha and keeps only the colour channels.
     */
    private fun putRGBOnly(outTex: VMTexture2D?, outSize: CGSize, inTex: VMBaseTexture) {
        val glParams = VLGLParams1In()
        inTex.getTransformMatrix(glParams.mSTMatrix)
        glParams.inputTexture = inTex

        val gl = shaderSet.rgbOnlyProgram(inTex.isTextureOES)!!

        val renderUnit = VLRenderElement(gl, glParams, outTex, outSize, VMRenderOption())
        performRender(renderUnit)
    }

    private fun applyChromaKey(
        outTex: VMTexture2D,
        outSize: CGSize,
        inTex: VMBaseTexture,
        chromaHSV: FloatArray,
        chromaHSVThreshold: FloatArray,
        alpha: Float = 1.0f
    ) {
        // The program variant follows isTextureOES, so a surface texture and a pooled 2D texture
        // each get a matching sampler.
        val gl = shaderSet.chromaKeyProgram(inTex.isTextureOES)
        val glParams = VLGLParams1InChromaKey(inTex, chromaHSV, chromaHSVThreshold, alpha)

        val renderUnit = VLRenderElement(gl!!, glParams, outTex, outSize, VMRenderOption())
        performRender(renderUnit)
    }

    /**
     * This copies each adjustment field into the shader parameters. The hue field becomes
     * hueAdjust and the highlights field becomes highlight. The texel size is the reciprocal of
     * the input size, for example (1/1920, 1/1080) for a 1920x1080 input, and it sets the step
     * used by neighbour-sampling terms such as sharpness.
     */
    private fun setupColorAdjustParams(param: VLGLParams1InAdjust, adjust: FxAdjustApplyInfo, inSize: CGSize) {
        param.apply = adjust.apply
        param.brightness = adjust.brightness
        param.contrast = adjust.contrast
        param.saturation = adjust.saturation
        param.hueAdjust = adjust.hue
        param.shadows = adjust.shadows
        param.highlight = adjust.highlights
        param.vibrance = adjust.vibrance
        param.temperature = adjust.temperature
        param.tint = adjust.tint
        param.sharpness = adjust.sharpness

        // texel size
        param.setTexelSize(CGSize(1f / inSize.width, 1f / inSize.height))
    }

    private fun applyColorAdjust(
        outTex: VMTexture2D,
        outSize: CGSize,
        inTex: VMBaseTexture,
        adjustApplyInfo: FxAdjustApplyInfo
    ) {
        // The texel size comes from inTex.size, not outSize, because neighbours are read in input
        // pixels even when the output size differs.
        val gl = shaderSet.colorAdjustProgram(inTex.isTextureOES)
        val glParams = VLGLParams1InAdjust(inTex).also {
            setupColorAdjustParams(it, adjustApplyInfo, inTex.size)
        }

        val renderUnit = VLRenderElement(gl!!, glParams, outTex, outSize, VMRenderOption())
        performRender(renderUnit)
    }

    /**
     * This scales inTex over outTex through the alpha program and the shared render unit. extRatio
     * is passed through, so the effect path can enlarge or shrink the drawn area by
     * inToOutExtRatio.
     */
    private fun transferTextureScale(
        outTex: VMTexture2D,
        outSize: CGSize,
        inTex: VMBaseTexture,
        extRatio: Float = 1.0f,
    ) = RenderSupportUtil.transferTextureScaleXY(
        outTex,
        outSize,
        inTex,
        shaderSet.alphaProgram(inTex.isTextureOES)!!,
        renderUnitCommon!!,
        extRatio
    )

    /**
     * This does the same as transferTextureScale but keeps aspect by filling and cropping. Its
     * only caller is applyBlurAspectFill, which uses it after blurring.
     */
    private fun transferTextureAspectFill(
        outTex: VMTexture2D,
        outSize: CGSize,
        inTex: VMBaseTexture,
        extRatio: Float = 1.0f,
    ) = RenderSupportUtil.transferTextureAspectFill(
        outTex,
        outSize,
        inTex,
        shaderSet.alphaProgram(inTex.isTextureOES)!!,
        renderUnitCommon!!,
        extRatio
    )

    //------------------------------------------------------------------------------
    // Aspect-fill the input texture into the output texture without blurring.
    private fun applyAlphaAspectFill(
        outTex: VMTexture2D,
        outSize: CGSize,
        inTex: VMBaseTexture,
        extRatio: Float = 1.0f,
    ) {
        // The texture coordinates crop inTex to the output's aspect. The vertices are a unit
        // rectangle scaled by extRatio, so an extRatio of 1 fills the target.
        val glParams = VLGLParams1InAlpha(inTex, 1.0f).apply {
            setMTexCoords(RenderSupportUtil.genAspectFillTexCoords(inTex.size, outSize).asTriangleStrip)
            setMVertices(RenderSupportUtil.computeGLRect(CGSize(1f, 1f), scale = extRatio).asTriangleStrip)
        }

        val renderUnit =
            VLRenderElement(
                shaderSet.alphaProgram(inTex.isTextureOES)!!,
                glParams,
                outTex,
                outSize,
                VMRenderOption()
            )
        performRender(renderUnit)
    }

    //
    private fun applyBlurAspectFill(
        outTex: VMTexture2D,
        outSize: CGSize,
        inTex: VMBaseTexture,
        blurSigma: Double,
        extRatio: Float = 1.0f,
    ) {
        // The blur is written into a pooled intermediate at a working size capped by
        // MAX_SIZE_FOR_BLUR. It is then aspect-filled into outTex and handed back to the pool
        // right after.
        val midTex = allocTmpTex2D()

        generateAutoResizedBlurTexture(midTex, inTex, blurSigma.toFloat())
        transferTextureAspectFill(
            outTex,
            outSize,
            midTex,
            extRatio
        )
        recycleTmpTex2D(midTex as VMBaseTexture)
    }

    //
    private fun applyBlurFill(
        outTex: VMTexture2D,
        outSize: CGSize,
        inTex: VMBaseTexture,
        blurSigma: Double,
        extRatio: Float = 1.0f,
    ) {
        // Only an exact sigma of 0.0 skips the blur passes. Any other value, even a tiny one, goes
        // through the full blur path.
        if (blurSigma == 0.0) {
            applyAlphaAspectFill(outTex, outSize, inTex, extRatio)
        } else {
            applyBlurAspectFill(outTex, outSize, inTex, blurSigma, extRatio)
        }
    }


    private fun applyBackgroundGradientFill(outTex: VMTexture2D, outSize: CGSize, colorInfo: ColorInfo) {
        // The fill info must carry gradient data. An unrecognised type string falls back to the
        // linear gradient program.
        val gradInfo = colorInfo.gradientInfo!!

        val gl: VLGLProgramBase? = when (gradInfo.type) {
            "linear" -> shaderSet.linearGrad
            "radial" -> shaderSet.radialGrad
            "reflect" -> shaderSet.reflectGrad
            "diamond" -> shaderSet.diamondGrad
            else -> shaderSet.linearGrad
        }

        val glPosAry = gradInfo.glPositionArray
        val offsets = gradInfo.offsets.toFloatArray()
        // The colour array is built with the fill's opacity, so the gradient's transparency comes
        // from the colour values.
        val colors = gradInfo.getColorArray(colorInfo.opacity)
        val glParams = VLGLParams0InGradient(glPosAry, offsets, colors)

        val renderUnit = VLRenderElement(gl!!, glParams, outTex, outSize, VMRenderOption())
        performRender(renderUnit)
    }

    private fun applyBackgroundPatternFill(outTex: VMTexture2D, outSize: CGSize, colorInfo: ColorInfo) {
        // The cache is keyed by pattern name. On a miss the asset is loaded through
        // ColorManager2's path and is cached only when decoding returned a bitmap.
        val bitmap: Bitmap? = if (mBitmapCache!!.contains(colorInfo.patternName)) {
            mBitmapCache!![colorInfo.patternName]
        } else {
            val pattern = ColorManager2.getPatternItemWithName(colorInfo.patternName)
            val ctx = VimoModuleInfo.appContext
            BitmapUtil.loadBitmapFromAsset(ctx, pattern!!.patternPath).also {
                it?.let {
                    mBitmapCache!!.put(colorInfo.patternName, it)
                }
            }
        }

        bitmap?.let {
            // The shared texture is re-uploaded only when the bitmap differs from the one it
            // already holds. Drawing the same cached bitmap on consecutive frames therefore skips
            // the upload.
            if (mBitmapTex2D!!.bitmapObject != it) {
                mBitmapTex2D!!.reBitmap(it)
                mBitmapTex2D!!.updateTexImage()
            }
        }

        //-------- computing params --------
        val cW = outSize.width
        val cH = outSize.height
        val uH: Float
        val xCnt: Int
        val yCnt: Int
        val srcXs: FloatArray
        val srcYs: FloatArray
        val destXs: FloatArray
        val destYs: FloatArray
        var index: Int

        // Square tiles of side uH are laid so that PATTERN_REPEATS fit the shorter axis. For
        // 1080x1920 with aspectRatio below 1, uH = 360, xCnt = 3 and yCnt = ceil(1920/360) = 6.
        // For 1920x1080, uH = 360, yCnt = 3 and xCnt = ceil(1920/360) = 6.
        if (aspectRatio < 1) {
            uH = cW / PATTERN_REPEATS.toFloat()
            yCnt = ceil(cH.toDouble() / uH).toInt()
            xCnt = PATTERN_REPEATS
            srcXs = FloatArray(xCnt)
            srcYs = FloatArray(yCnt)
            destXs = FloatArray(xCnt)
            destYs = FloatArray(yCnt)
        } else {
            uH = cH / PATTERN_REPEATS.toFloat()
            xCnt = ceil(cW.toDouble() / uH).toInt()
            yCnt = PATTERN_REPEATS
            srcXs = FloatArray(xCnt)
            srcYs = FloatArray(yCnt)
            destXs = FloatArray(xCnt)
            destYs = FloatArray(yCnt)
        }

        // A tile normally spans uH pixels and the full pattern width. The last tile is cut rather
        // than squeezed. With cW = 1920 and uH = 360, tile 5 gets 1920 - 1800 = 120 pixels and a
        // source fraction of 120/360 ≈ 0.333.
        for (i in 0 until xCnt) {
            srcXs[i] = min(uH, (cW - i * uH)) / uH
            destXs[i] = min(uH, (cW - i * uH))
        }

        // Rows use the same rule as columns. Only the final row can be partial, and its srcYs
        // value is the fraction of the pattern height it shows.
        for (i in 0 until yCnt) {
            srcYs[i] = min(uH, (cH - i * uH)) / uH
            destYs[i] = min(uH, (cH - i * uH))
        }

        //-------- set triangle vertices --------
        val dW = 2f / cW
        val dH = 2f / cH
        var x: Float
        var y = 0f
        val MVertices = FloatArray(6 * 2 * xCnt * yCnt)
        val MTexCoords = FloatArray(6 * 2 * xCnt * yCnt)
        index = 0
        for (yI in 0 until yCnt) {
            x = 0f
            for (xI in 0 until xCnt) {
                // The vertices go in the order bottom-left, bottom-right and top-left, then
                // top-left, bottom-right and top-right. This makes two triangles that cover the
                // tile exactly.
                MVertices[index++] = -1f + x * dW
                MVertices[index++] = 1f - (y + destYs[yI]) * dH

                MVertices[index++] = -1f + (x + destXs[xI]) * dW
                MVertices[index++] = 1f - (y + destYs[yI]) * dH

                MVertices[index++] = -1f + x * dW
                MVertices[index++] = 1f - y * dH

                MVertices[index++] = -1f + x * dW
                MVertices[index++] = 1f - y * dH

                MVertices[index++] = -1f + (x + destXs[xI]) * dW
                MVertices[index++] = 1f - (y + destYs[yI]) * dH

                MVertices[index++] = -1f + (x + destXs[xI]) * dW
                MVertices[index++] = 1f - y * dH

                x += destXs[xI]
            }

            y += destYs[yI]
        }

        //-------- set texture coordinates --------
        index = 0
        // The texture coordinates follow the same vertex order. The tile's top edge samples t = 1
        // and its bottom edge samples 1 - srcYs, while s runs from 0 to srcXs. A partial tile
        // therefore shows only the matching share of the pattern, measured from the s = 0 and t =
        // 1 corner.
        for (yI in 0 until yCnt) {
            for (xI in 0 until xCnt) {
                MTexCoords[index++] = 0f
                MTexCoords[index++] = 1f - srcYs[yI]

                MTexCoords[index++] = srcXs[xI]
                MTexCoords[index++] = 1f - srcYs[yI]

                MTexCoords[index++] = 0f
                MTexCoords[index++] = 1f

                MTexCoords[index++] = 0f
                MTexCoords[index++] = 1f

                MTexCoords[index++] = srcXs[xI]
                MTexCoords[index++] = 1f - srcYs[yI]

                MTexCoords[index++] = srcXs[xI]
                MTexCoords[index++] = 1f
            }
        }

        // Opacity is stored as 0–255 and scaled to 0–1, so 128 becomes about 0.502.
        val opacity = colorInfo.opacity.toFloat() / 255f
        val alphaGLParam = VLGLParams1InAlpha(mBitmapTex2D!!, opacity)
        alphaGLParam.setMVertices(MVertices)
        alphaGLParam.setMTexCoords(MTexCoords)
        // The tiles are separate quads laid out as independent triangles. They cannot form one
        // strip, so GL_TRIANGLES is used.
        alphaGLParam.setGlCoordType(GLES20.GL_TRIANGLES)

        // The non-OES variant is used because the shared bitmap texture is a plain 2D texture.
        val alphaGLProgram = shaderSet.alphaProgram(false)!!

        val renderUnit = VLRenderElement(alphaGLProgram, alphaGLParam, outTex, outSize, VMRenderOption())
        performRender(renderUnit)
    }

    private fun applyBackgroundImageFill(outTex: VMTexture2D, outSize: CGSize, imageAbsPath: String?, blurSigma: Double) {
        // A null or empty path gives the default colour, so defaultBGColor must be set before any
        // clip uses an image background.
        if (imageAbsPath.isNullOrEmpty()) {
            fillSolidColor(outTex, outSize, defaultBGColor!!.argb)
            return
        }

        // Cache hits return the scaled bitmap stored on first load. Repeat frames skip both
        // decoding and scaling.
        val bitmap: Bitmap? = if (mBitmapCache!!.contains(imageAbsPath))
            mBitmapCache!![imageAbsPath]
        else {
            val tmpBitmap = BitmapUtil.loadBitmap(imageAbsPath, null, true)

            // image could not be loaded : fill with default color
            if (tmpBitmap == null) {
                fillSolidColor(outTex, outSize, defaultBGColor!!.argb)
                return
            }

            // first scale image to appropriate size : unit size is 1080.0f
            val size = tmpBitmap.width.coerceAtLeast(tmpBitmap.height).toFloat()
            val sz = if (size > MAX_SIZE_FOR_BLUR) {
                MAX_SIZE_FOR_BLUR / size
            } else {
                1f
            }

            val matrix = Matrix().apply {
                setScale(sz, sz)
            }

            Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.width, tmpBitmap.height, matrix, true).also {
                if (it != null) {
                    mBitmapCache!!.put(imageAbsPath, it)
                }
            }
        }

        // The shared texture is re-uploaded only when it does not already hold this bitmap, which
        // is the same rule the pattern fill uses.
        bitmap?.let {
            if (mBitmapTex2D!!.bitmapObject != it) {
                mBitmapTex2D!!.reBitmap(it)
                mBitmapTex2D!!.updateTexImage()
            }
        }

        // The image is aspect-filled into outTex, blurred unless sigma is exactly zero.
        applyBlurFill(outTex, outSize, mBitmapTex2D!!, blurSigma)
    }

    /**
     * The output size is the crop fraction times the source size, so a 0.5x0.5 crop of a 1920x1080
     * source gives 960x540. Exactly one program is chosen, with a named filter taking priority
     * over filter adjust and plain alpha last. The alpha argument reaches only the adjust and
     * plain branches.
     */
    private fun applyCropAndFilter(outTex: VMTexture2D, inTex: VMBaseTexture, renderInfo: OverlayDecoRenderInfo, alpha: Float = 1f): CGSize {
        val outSize = CGSize(renderInfo.cropRect!!.width * renderInfo.sourceSize!!.width, renderInfo.cropRect!!.height * renderInfo.sourceSize!!.height)

        val glProg: VLGLProgramBase?
        val glParams : VLGLParams1In

        if (renderInfo.useFilter()) {
            glProg = shaderSet.filterProgram(renderInfo.filterName, inTex.isTextureOES)
            glParams = VLGLParams1InFilter(inTex, renderInfo.filterStrength)
        } else if (renderInfo.useFilterAdjust()) {
            glProg = shaderSet.colorAdjustProgram(inTex.isTextureOES)
            glParams = VLGLParams1InAdjust(inTex).also {
                it.alpha = alpha
                // When filterAdjust is null, the adjust program runs with whatever defaults
                // VLGLParams1InAdjust starts with.
                renderInfo.filterAdjust?.let { adj ->
                    setupColorAdjustParams(it, adj, inTex.size)
                }
            }
        } else {
            glProg = shaderSet.alphaProgram(inTex.isTextureOES)
            glParams = VLGLParams1InAlpha(inTex, alpha)
        }

        val flip = renderInfo.flip!!
        // Only the texture coordinates change here. They select the crop rectangle with the flip
        // applied, while the default vertices fill the cropped-size target.
        glParams.setMTexCoords(RenderSupportUtil.genCropTexCoords(flip, renderInfo.cropRect!!))

        val renderUnit = VLRenderElement(glProg!!, glParams, outTex, outSize, VMRenderOption())
        performRender(renderUnit)

        return outSize
    }

    private fun applyTransformAndBlend(
        outTex: VMTexture2D,
        outSize: CGSize,
        srcTex: VMBaseTexture,
        baseTex: VMBaseTexture,
        renderInfo: OverlayDecoRenderInfo,
        extScale: Float
    ): CGSize {
        // The quad comes from imageSize widened horizontally by mPixelAdjustUnit, limited by
        // cropRect and scaled by extScale. extScale enlarges the quad when the overlay texture
        // carries extra margin from an effect or blur padding.
        val posCoords = RenderSupportUtil.computeGLRect(renderInfo.imageSize!!.extendedBy(mPixelAdjustUnit, 0f), renderInfo.cropRect!!, extScale ).asTriangleStrip
        val mvpMat = RenderSupportUtil.genMVPTransform(renderInfo.position!!, renderInfo.rotation!!, aspectRatio)
        // mvpMat2 runs the overlay transform and then maps clip space onto texture space as (x +
        // 1) * 0.5. This sends -1 to 0, 0 to 0.5 and 1 to 1, so each overlay vertex can look up
        // the base-frame pixel under it.
        val mvpMat2 = Matrix(mvpMat).apply {
            // map clip-space coordinates to texture-space coordinates
            postTranslate(1f, 1f)
            postScale(0.5f, 0.5f)
        }

        // The blend mode comes from blendNameInternal, and renderInfo.alpha is used as the blend
        // strength, not as a separate opacity.
        val glProg = shaderSet.blendProgram(renderInfo.blendNameInternal)!!
        val glParams = VLGLParams2InBlend().also {
            it.setMMVPMatrix(MatrixUtil.convertMatrix3To4(mvpMat))

            it.setGlCoordType(GLES20.GL_TRIANGLE_STRIP)
            it.setMVertices(posCoords)
            it.setBlendStrength(renderInfo.alpha)
            it.setInputTexture(srcTex)
            srcTex.getTransformMatrix(it.mSTMatrix)
            it.setSecondTexture(baseTex)
            baseTex.getTransformMatrix(it.stMatrix1)
            it.setStMatrix1Sub(MatrixUtil.convertMatrix3To4(mvpMat2))
            it.setTexCoords1(posCoords)  // base-texture sampling.
        }

        val renderUnit = VLRenderElement(glProg, glParams, outTex, outSize, VMRenderOption())
        performRender(renderUnit)

        // A copy is returned so a caller that edits the result cannot change the outSize it passed
        // in.
        return outSize.copy()
    }


    /**
     * Both branches set the clip's alpha. Either the colour-adjust program or the plain alpha
     * program draws the clip quad, transformed by position and rotation, into a texture that
     * already holds the background.
     */
    private fun applyTransformAndClipAdjust(outTex: VMTexture2D, outSize: CGSize, inTex: VMBaseTexture, renderInfo: OverlayDecoRenderInfo, alpha: Float = 1f, extRatio: Float = 1f ) : CGSize {
        val glProg: VLGLProgramBase?
        val glParams : VLGLParams1In

        if (renderInfo.useColorAdjust()) {
            glProg = shaderSet.colorAdjustProgram(inTex.isTextureOES)
            glParams = VLGLParams1InAdjust().also {
                it.alpha = alpha
                renderInfo.colorAdjust?.let { adj ->
                    setupColorAdjustParams(it, adj, inTex.size)
                }
            }
        } else {
            glProg = shaderSet.alphaProgram(inTex.isTextureOES)
            glParams = VLGLParams1InAlpha().also{
                it.alpha = alpha
            }
        }

        // The input texture and its transform are attached after either parameter object is built,
        // so both branches share this setup.
        inTex.getTransformMatrix(glParams.mSTMatrix)
        glParams.setInputTexture(inTex)
        glParams.setGlCoordType(GLES20.GL_TRIANGLE_STRIP)

        val posCoords = RenderSupportUtil.computeGLRect(renderInfo.imageSize!!.extendedBy(mPixelAdjustUnit, 0f), renderInfo.cropRect!!, extRatio).asTriangleStrip
        glParams.setMVertices(posCoords)
        val mvpMatrix = RenderSupportUtil.genMVPTransform(renderInfo.position!!, renderInfo.rotation!!, aspectRatio)
        glParams.setMMVPMatrix(MatrixUtil.convertMatrix3To4(mvpMatrix))
        // GL blending on output makes the clip draw over the background that applyClipBackground
        // left in the same texture, instead of replacing it.
        glParams.setUseGLBlendOnOutput(true)

        val renderUnit = VLRenderElement(glProg!!, glParams, outTex, outSize, VMRenderOption())
        performRender(renderUnit)

        return outSize.copy()
    }

    //-----------------------------------------------------------------
    private fun applyClipBackground(
        outTex: VMTexture2D,
        outSize: CGSize,
        inTex: VMBaseTexture?,
        renderInfo: ClipRenderInfo,
        extRatio: Float = 1.0f,
    ): CGSize {
        // Every clip must carry bgOption. Within a fill, the first matching flag is used, and when
        // no flag matches nothing is drawn. Self backgrounds need the clip's own texture, so
        // background-only clips, which pass null, get no self background.
        val bgOption: BGInfo = renderInfo.bgOption!!

        if (bgOption.isFill) {
            // background fill
            val fillInfo = bgOption.fillInfo

            if (fillInfo.isNone) {
                fillSolidColor(outTex, outSize, defaultBGColor!!.argb)
            } else if (fillInfo.isARGB) {
                fillSolidColor(outTex, outSize, fillInfo.argb)
            } else if (fillInfo.isPattern) {
                applyBackgroundPatternFill(outTex, outSize, fillInfo)
            } else if (fillInfo.isGradient) {
                applyBackgroundGradientFill(outTex, outSize, fillInfo)
            } else if (fillInfo.isImage) {
                applyBackgroundImageFill(outTex, outSize, renderInfo.bgImageAbsPath, bgOption.blurInfo.sigma)
            }
        } else if (bgOption.isSelf && inTex != null) {
            // A self background is the clip's own frame aspect-filled and blurred, using the same
            // extRatio as the clip quad.
            applyBlurFill(outTex, outSize, inTex, bgOption.blurInfo.sigma, extRatio)
        }

        return outSize.copy()
    }

    /**
     * This returns null when the overlay is hidden or has no input. drawFrameInternal then skips
     * the swap. On success it returns outTex itself. Each step below writes into a new pooled
     * texture and recycles the previous one, so stepTex always holds the latest result.
     */
    private fun applyOverlayDeco(outTex: VMTexture2D, outSize: CGSize, decoRenderInfo: OverlayDecoRenderInfo, inTex: VMTexture2D?): VMTexture2D? {
        // step 1 : select base texture
        val isVisible = decoRenderInfo.isVisible()
        if (!isVisible) {
            return null
        }

        var stepTex : VMTexture2D
        if (decoRenderInfo.hasTextureInput()) {
            val surfaceTexture = decoRenderInfo.inputSurfaceTexture!!
            // updateTexImage pulls the latest frame into the surface texture before it is sampled.
            surfaceTexture.updateTexImage()
            stepTex = allocTmpTex2D()
            makeAlphaPremultiplied(stepTex, surfaceTexture)
        } else if (decoRenderInfo.hasBitmapInput()) {
            val inBitmap = decoRenderInfo.inputBitmap!!
            // The bitmap texture comes from the same pool and is recycled through recycleTmpTex2D
            // like any other step texture.
            stepTex = allocTmpBitmapTex2D(inBitmap)
            stepTex.updateTexImage()
        } else {
            return null
        }

        // step 2 : apply chroma key effect
        if (decoRenderInfo.useChromaKey()) {
            val newOut = allocTmpTex2D()
            applyChromaKey(newOut, stepTex.size, stepTex,
                decoRenderInfo.chromaKeyHsv!!,
                decoRenderInfo.chromaKeyHsvThreshold!!,
                1f)

            recycleTmpTex2D(stepTex)
            stepTex = newOut
        }

        // step 3 : apply crop
        if (decoRenderInfo.useCrop() || decoRenderInfo.useFlip() || decoRenderInfo.useFilter() || decoRenderInfo.useFilterAdjust() ) {
            val newOut = allocTmpTex2D()
            applyCropAndFilter(newOut, stepTex, decoRenderInfo, 1f)
            recycleTmpTex2D(stepTex)
            stepTex = newOut
        }

        // step 4 : apply brightness/contrast
        if (decoRenderInfo.useColorAdjust()) {
            val newOut = allocTmpTex2D()
            applyColorAdjust(newOut, stepTex.size, stepTex, decoRenderInfo.colorAdjust!!)
            recycleTmpTex2D(stepTex)
            stepTex = newOut
        }

        // An effect that is not clipped to its bounds draws into a larger frame. inToOutExtRatio
        // then enlarges the overlay quad and scales down the blur sigma. With a ratio of 1.5 and a
        // blurSigma of 6, the sigma used is 4.
        var effectExtRatio = 1f
        // step 5 : special effect
        if( decoRenderInfo.useSpecialEffect()) {
            val effectApplyInfo = decoRenderInfo.effectApplyInfo!!

            val newOut = allocTmpTex2D()
            if (effectRenderer.apply(newOut, stepTex.size, stepTex, effectApplyInfo)) {
                recycleTmpTex2D(stepTex)
                stepTex = newOut
                effectExtRatio = if (effectApplyInfo.effectHolder.clipToBounds) 1f else effectApplyInfo.effectHolder.inToOutExtRatio
            } else {
                recycleTmpTex2D(newOut)
            }
        }

        // apply blurring to logo
        var extBokeh = 1f
        if (decoRenderInfo.useBlur()) {
            // The content is shrunk by 1/1.3 ≈ 0.769 inside a same-size texture, which leaves
            // margin for the blur to spread into. The final quad is then enlarged by 1.3 so the
            // content keeps its size. The total scale is effectExtRatio * extBokeh, for example
            // 1.5 * 1.3 = 1.95.
            extBokeh = 1.3f
            val paddedTex = genPaddedInputTexture(stepTex.size , stepTex, extBokeh)
            recycleTmpTex2D(stepTex)
            stepTex = allocTmpTex2D()
            applyBlurAspectFill(stepTex, paddedTex.size, paddedTex, decoRenderInfo.blurSigma / effectExtRatio)
            recycleTmpTex2D(paddedTex)
        }

        // apply transformation to logo
        val baseTex = inTex!!
        // The base frame is copied first because the blend draw writes only inside the overlay
        // quad. Pixels outside it keep the base frame.
        transferTextureScale(outTex, outSize, baseTex)
        applyTransformAndBlend(outTex, outSize, stepTex, baseTex, decoRenderInfo, effectExtRatio * extBokeh)
        recycleTmpTex2D(stepTex)

        return outTex
    }

    /**
     * The mosaic radius is mapped into the blur radius range and converted to sigma. The caller
     * owns the returned texture and must recycle it. In drawFrameInternal it becomes the blur
     * source shared by consecutive mosaics.
     */
    private fun createBlurTexture(inTex: VMBaseTexture, mosaicApplyInfo: FxMosaicApplyInfo): VMTexture2D {
        val radius = mosaicApplyInfo.convertedRadius(CommonEffectDefs.BLUR_MIN_RADIUS.toFloat(), CommonEffectDefs.BLUR_MAX_RADIUS.toFloat())
        val sigma = CommonEffectDefs.blurRadiusToSigma(radius)

        val blurTex = allocTmpTex2D()
        generateAutoResizedBlurTexture(blurTex, inTex, sigma.toFloat())

        return blurTex
    }

    // mosaic type 0 : blur, 1 : pixellate
    private fun applyDecoMosaic(outTex: VMTexture2D, outSize: CGSize, inTex: VMBaseTexture, mosaicApplyInfo: FxMosaicApplyInfo, blurTex2D: VMTexture2D?): Boolean {
        // The texel step is in input pixels, for example (1/1920, 1/1080). The pixellate shader
        // uses it.
        val texelSize = floatArrayOf(1f/inTex.size.width, 1f/inTex.size.height)

        // with inversion, the whole output is covered first and the masked area keeps the input texture
        val resultTex: VMBaseTexture? =
            when( mosaicApplyInfo.mosaicType) {
                // Without inversion, the masked region later shows the shared blur texture. With
                // inversion, the blur covers the whole output first and the region shows inTex
                // again.
                0 -> {
                    if( mosaicApplyInfo.inversion ) {
                        val glParams = VLGLParams1InAlpha(blurTex2D!!, 1f)
                        val clProg = shaderSet.alphaProgram(false)!!

                        performRender(VLRenderElement(clProg, glParams, outTex, outSize))
                        inTex
                    } else {
                        blurTex2D!!
                    }
                }
                1 -> {
                    // The pixel block size is an area-based adjust factor times the radius mapped
                    // into 1–80. Larger frames get proportionally larger blocks.
                    val realRatio = CommonEffectDefs.pixellateComputeAdjustFactor(inTex.size.area()).toFloat()
                    val pixelSize = realRatio * mosaicApplyInfo.convertedRadius(1f, 80f)

                    if( mosaicApplyInfo.inversion ) {
                        val glParams = VLGLParams1InPixellate(inTex, pixelSize, texelSize, 1f)
                        val clProg = shaderSet.pixellateTex2D!!

                        performRender(VLRenderElement(clProg, glParams, outTex, outSize))
                        inTex
                    } else {
                        // The pixellated copy goes into a temporary texture. The recycle check at
                        // the end hands it back because it is neither inTex nor the shared blur.
                        val mosaicTex = allocTmpTex2D()
                        val glParams = VLGLParams1InPixellate(inTex, pixelSize, texelSize, 1f)
                        val clProg = shaderSet.pixellateTex2D!!

                        performRender(VLRenderElement(clProg, glParams, mosaicTex, outSize))

                        mosaicTex as VMBaseTexture
                    }
                }
                else -> null
            }

        // Types other than 0 and 1 return false without drawing. outTex then holds only the copy
        // the caller made before this call.
        resultTex ?: run {
            return false
        }

        // apply this input-texture to output-texture
        val glParams = VLGLParams1InAlphaFeather(resultTex, 1f).also {
            it.setGlCoordType(mosaicApplyInfo.glCoordType)
            it.setMVertices(mosaicApplyInfo.glPath)
            it.setMTexCoords(mosaicApplyInfo.glPath)

            it.setFeatherCoords(mosaicApplyInfo.glFeatherPath)
            it.setFeatherThreshold(mosaicApplyInfo.featherThreshold)

            it.setMMVPMatrix(MatrixUtil.convertMatrix3To4(mosaicApplyInfo.mvpMatrix))
            it.setMSTMatrix(MatrixUtil.convertMatrix3To4(mosaicApplyInfo.stMatrix))

            it.setUseGLBlendOnOutput(true)
        }

        val glProg = shaderSet.alphaFeatherProgram(false)!!
        val renderUnit = VLRenderElement(glProg, glParams, outTex, outSize)
        performRender(renderUnit)

        // release temp texture
        if (resultTex != inTex && resultTex != blurTex2D) {
            recycleTmpTex2D(resultTex)
        }

        return true
    }


    private fun applyDecoAdjust(outTex: VMTexture2D, outSize: CGSize, inTex: VMTexture2D, adjustApplyInfo: FxAdjustApplyInfo): Boolean {
        // Returning false means nothing was drawn, so the caller keeps curTex and does not swap.
        if(!adjustApplyInfo.use()) {
            return false
        }

        // The non-OES program is used because decoration inputs are always pooled 2D textures.
        val glProg = shaderSet.colorAdjustProgram(false)
        val glParams = VLGLParams1InAdjust(inTex).also {
            setupColorAdjustParams(it, adjustApplyInfo, inTex.size)
        }

        performRender(VLRenderElement(glProg!!, glParams, outTex, outSize, VMRenderOption()))

        return true
    }

    private fun applyDecoFilter(outTex: VMTexture2D, outSize: CGSize, inTex: VMTexture2D, filterApplyInfo: FxFilterApplyInfo): Boolean {
        // This follows the same contract as applyDecoAdjust: false when the filter is not in use,
        // and no draw.
        if(!filterApplyInfo.use()) {
            return false
        }

        val strength = filterApplyInfo.filterStrength

        val glProg = shaderSet.filterProgram(filterApplyInfo.filterName, false)
        val glParams = VLGLParams1InFilter(inTex, strength)

        performRender(VLRenderElement(glProg!!, glParams, outTex, outSize, VMRenderOption()))

        return true
    }

    private fun applyDecoEffect(outTex: VMTexture2D, outSize: CGSize, inTex: VMTexture2D, applyInfo: FxEffectApplyInfo): Boolean {
        // A clipped effect renders straight into outTex at outSize. An unclipped one renders at
        // the input size into a temporary texture, which is then scaled into outTex by
        // inToOutExtRatio. When the effect is not applied, nothing reaches outTex and false tells
        // the caller not to swap.
        return if (applyInfo.effectHolder.clipToBounds) {
            effectRenderer.apply(outTex, outSize, inTex, applyInfo)
        } else {
            // consider the case where input and output surface have different size.
            val tempTex = allocTmpTex2D()
            val applied = effectRenderer.apply(tempTex, inTex.size, inTex, applyInfo)
            if (applied) {
                transferTextureScale(outTex, outSize, tempTex, applyInfo.effectHolder.inToOutExtRatio)
            }
            recycleTmpTex2D(tempTex)
            applied
        }
    }

    /**
     * This returns a newly allocated texture that the caller must recycle. inTex is drawn into it
     * at outSize scaled by 1/extRatio, so with 1.3 the content covers about 76.9% of each axis.
     */
    private fun genPaddedInputTexture(outSize: CGSize, inTex: VMBaseTexture, extRatio: Float ) =
        RenderSupportUtil.allocTex2D().also {
            RenderSupportUtil.transferTextureScaleXY(it, outSize, inTex,
                shaderSet.alphaProgram()!!,
                renderUnitCommon!!,
                1f / extRatio)
        }

    //-----------------------------------------------------------------
    private fun generateCombinedClipTexture(outTex: VMTexture2D, outSize: CGSize, clipList: List<ClipRenderInfo>) {
        // An empty clip list still produces a frame, filled with the default colour.
        if (clipList.isEmpty()) {
            fillSolidColor(outTex, outSize, defaultBGColor!!.argb)
            return
        }

        // Each clip is built completely in its own texture and then composited onto outTex. Only
        // the first clip, i == 0, clears outTex to its global background.
        for (i in clipList.indices) {
            val renderInfo = clipList[i]
            val clipTex: VMTexture2D

            // A background-only clip gets just its fill. A self background is skipped because no
            // texture is passed.
            if (renderInfo.hasNoInput()) {
                // background only
                clipTex = allocTmpTex2D()
                applyClipBackground(clipTex, outSize, null, renderInfo)
            } else {
                // step 1 : select base texture
                var stepTex: VMTexture2D
                if (renderInfo.hasTextureInput()) {
                    val surfaceTexture = renderInfo.inputSurfaceTexture!!
                    surfaceTexture.updateTexImage()
                    stepTex = allocTmpTex2D()
                    makeAlphaPremultiplied(stepTex, surfaceTexture)
                } else if (renderInfo.hasBitmapInput()) {
                    val inBitmap = renderInfo.inputBitmap!!
                    val bitmapTex = allocTmpBitmapTex2D(inBitmap)
                    bitmapTex.updateTexImage()
                    stepTex = bitmapTex
                } else {
                    // A clip with neither input is skipped before anything is allocated, so it
                    // draws nothing and leaks no pool texture.
                    continue
                }

                // step 2 : apply chroma key effect
                if (renderInfo.useChromaKey()) {
                    val newOut = allocTmpTex2D()
                    applyChromaKey(newOut, stepTex.size, stepTex,
                        renderInfo.chromaKeyHsv!!,
                        renderInfo.chromaKeyHsvThreshold!!,
                        1f)

                    recycleTmpTex2D(stepTex)
                    stepTex = newOut
                }

                // step 3 : apply crop and filter
                if (renderInfo.useCrop() || renderInfo.useFlip() || renderInfo.useFilter() || renderInfo.useFilterAdjust()) {
                    val newOut = allocTmpTex2D()
                    applyCropAndFilter(newOut, stepTex, renderInfo, 1f)
                    recycleTmpTex2D(stepTex)
                    stepTex = newOut
                }

                // step 4 : special effect
                val (effectTex, extRatio) = if (renderInfo.useSpecialEffect()) {
                    val effectApplyInfo = renderInfo.effectApplyInfo!!

                    val newOut = allocTmpTex2D()
                    if (effectRenderer.apply(newOut, stepTex.size, stepTex, effectApplyInfo)) {
                        recycleTmpTex2D(stepTex)
                        val ratio = if (effectApplyInfo.effectHolder.clipToBounds) 1f else effectApplyInfo.effectHolder.inToOutExtRatio
                        Pair(newOut, ratio)
                    } else {
                        recycleTmpTex2D(newOut)
                        Pair(stepTex, 1f)
                    }
                } else {
                    Pair(stepTex, 1f)
                }

                // step 5 : background, then transform and color adjust on top of it
                val composedTex = allocTmpTex2D()
                // The background goes down first and the transformed, adjusted clip is blended on
                // top, both using the same extRatio so they line up. effectTex is recycled right
                // after, since both branches of step 4 hand it over.
                applyClipBackground(composedTex, outSize, effectTex, renderInfo, extRatio)
                applyTransformAndClipAdjust(composedTex, outSize, effectTex, renderInfo, renderInfo.alpha, extRatio)
                recycleTmpTex2D(effectTex)

                // step 6 : blur the whole clip
                if (renderInfo.useBlur()) {
                    clipTex = allocTmpTex2D()
                    applyBlurAspectFill(clipTex, outSize, composedTex, renderInfo.blurSigma)
                    recycleTmpTex2D(composedTex)
                } else {
                    clipTex = composedTex
                }
            }

            drawOnCombinedTex2D(outTex, outSize, clipTex, renderInfo, i == 0)
            recycleTmpTex2D(clipTex)
        }
    }

    //-----------------------------------------------------------------
    private fun isSequentialMosaicInfo(prev: VisualDecoRenderInfo?, cur: VisualDecoRenderInfo): Boolean =
        prev is FxMosaicApplyInfo && cur is FxMosaicApplyInfo
    //-----------------------------------------------------------------
    private fun drawFrameInternal(renderInData: RenderInputDataV2) {
        // curTex holds the current frame, and nxtTex is the target for the next decoration. Both
        // live for the whole loop and swap roles after each kept pass.
        val mainClips = renderInData.mainClips

        // render main clips to final texture.
        var curTex = allocTmpTex2D()
        generateCombinedClipTexture(curTex, surfaceSize, mainClips)

        // overlay decorations on each other.
        var nxtTex = allocTmpTex2D()
        // The blur source for a run of mosaics is built once from curTex before the run's first
        // mosaic. Later mosaics in the same run blur the frame as it was before the run, not the
        // output of earlier mosaics.
        var lastMosaicInfo: VisualDecoRenderInfo? = null
        var mosaicSrcTex: VMTexture2D? = null

        for(decoRenderInfo in renderInData.visualDecoList) {
            // This starts as true, so the mosaic branch always swaps even when applyDecoMosaic
            // drew nothing but the copy.
            var usePingPong = true

            // blur source texture is shared only between sequential mosaics
            if (isSequentialMosaicInfo(lastMosaicInfo, decoRenderInfo).not()) {
                recycleTmpTex2D(mosaicSrcTex)
                mosaicSrcTex = null
            }

            when (decoRenderInfo) {
                is FxFilterApplyInfo -> usePingPong = applyDecoFilter(nxtTex, surfaceSize, curTex, decoRenderInfo)

                is FxAdjustApplyInfo -> usePingPong = applyDecoAdjust(nxtTex, surfaceSize, curTex, decoRenderInfo)

                is FxEffectApplyInfo -> usePingPong = applyDecoEffect(nxtTex, surfaceSize, curTex, decoRenderInfo)

                is FxMosaicApplyInfo -> {
                    // Only blur mosaics need the shared source, and it is created only when the
                    // run does not already have one.
                    if (decoRenderInfo.mosaicType == 0 && mosaicSrcTex == null) {
                        mosaicSrcTex = createBlurTexture(curTex, decoRenderInfo)
                    }

                    // curTex is copied into nxtTex first so the area outside the mosaic region
                    // keeps the current frame.
                    transferTextureScale(nxtTex, surfaceSize, curTex)
                    applyDecoMosaic(nxtTex, surfaceSize, curTex, decoRenderInfo, mosaicSrcTex)

                }
                is OverlayDecoRenderInfo -> {
                    // applyOverlayDeco returns nxtTex itself, so the assignment keeps the same
                    // texture. A null result means nothing was drawn and the swap is skipped.
                    applyOverlayDeco(nxtTex, surfaceSize, decoRenderInfo, curTex)?.let {
                        nxtTex = it
                        usePingPong = true
                    } ?: run {
                        usePingPong = false
                    }
                }
                else -> usePingPong = false
            }

            // Swapping makes the new result current, and the old current texture becomes the next
            // target to overwrite.
            if (usePingPong) {
                // remember as lastInfo
                lastMosaicInfo = decoRenderInfo

                val tmpTex = curTex
                curTex = nxtTex
                nxtTex = tmpTex
            }
        }

        // recycleTmpTex2D takes null, so this is harmless when no mosaic ran.
        recycleTmpTex2D(mosaicSrcTex)

        // put rgb only to the output surface.
        putRGBOnly(null, surfaceSize, curTex)

        // Both ping-pong textures are recycled only after the final output pass has read curTex.
        recycleTmpTex2D(nxtTex)
        recycleTmpTex2D(curTex)
    }

    //-----------------------------------------------------------------
    private fun captureBitmap(): Bitmap {
        // The float surface size is truncated to whole pixels. Each array holds w*h ints, which
        // for 1920x1080 is 2,073,600 ints, or about 8.3 MB per array.
        val w = surfaceSize.width.toInt()
        val h = surfaceSize.height.toInt()
        val pixCnt = w*h
        val pixArray = IntArray(pixCnt)
        val pixArray2 = IntArray(pixCnt)
        IntBuffer.wrap(pixArray).also {
            it.position(0)
            // This reads what drawFrameInternal just rendered. It must run before any buffer swap.
            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, it)
            GLHelper.checkGLError("VLFrameRenderer::captureBitmap - GLES20.glReadPixels(0, 0, $w, $h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib)")
        }

        // flip vertically and swap red/blue channels
        var ri = 0
        // GL rows start at the bottom, so source row hi goes to row h-hi-1. With h = 1080, row 0
        // becomes row 1079.
        for (hi in 0 until h) {
            for (wi in 0 until w) {
                val pix = pixArray[ri++]
                // The red and blue bytes are swapped while alpha and green stay in place.
                // 0x80112233 becomes 0x80332211. The masks also hide sign bits from shr.
                val red = (pix shl 16) and 0xff0000   // b->r
                val blue = (pix shr  16) and 0xff // r->b
                pixArray2[(h-hi-1)*w+wi ] =  pix and 0xff00ff.inv() or red or blue
            }
        }

        return Bitmap.createBitmap(pixArray2, w, h, Bitmap.Config.ARGB_8888)

    }

    /**
     * The frame is read back from the current framebuffer without presenting it.
     */
    fun drawFrameToBitmap(renderInData: RenderInputDataV2 ): Bitmap {
        drawFrameInternal(renderInData)
        return captureBitmap()
    }

    fun drawFrameToSurface(renderInData: RenderInputDataV2) {
        drawFrameInternal(renderInData)
        // The presentation time is set before swapBuffers so it applies to the frame being
        // submitted.
        glCtx.setPresentationTime(renderInData.time.nanoSeconds.toLong())
        glCtx.swapBuffers()
    }

    //--------------------------------------
    /// Texture pool
    private fun allocTmpBitmapTex2D(bitmap: Bitmap) = RenderSupportUtil.allocBitmapTex2D(bitmap)
    /**
     * Every texture taken here must go back through recycleTmpTex2D once its last reader has run.
     */
    private fun allocTmpTex2D() = RenderSupportUtil.allocTex2D()

    /**
     * A single bitmap texture serves both pattern and image backgrounds. reBitmap replaces its
     * content whenever a different bitmap is needed.
     */
    private fun setupTexturePool() {
        // Bitmap texture for background pattern/image
        mBitmapTex2D = VMBitmapTexture2D(DEF_TEXTURE_SIZE.copy())
    }

    private fun releaseTexturePool() {
        mBitmapTex2D?.release()
        mBitmapTex2D = null
    }
    //------------------------------

    override fun prepare() {
        // The base class is prepared first. The effect renderer is created last because it
        // receives renderUnitCommon and the full context.
        super.prepare()

        setupTexturePool()
        // With room for two bitmaps, a pattern and an image background can both stay cached.
        mBitmapCache = LRUCache<String, Bitmap>(2)  // only cache 2

        effectRenderer = VLEffectRenderer(glCtx as GLFullContext, renderUnitCommon)
    }

    override fun release() {
        // The cache is forced with !!, so release must follow a prepare.
        mBitmapCache!!.clear()

        releaseTexturePool()

        super.release()
    }

    //------------------------------

    private fun recycleTmpTex2D(tex2D: VMBaseTexture?) {
        // This takes null, because callers pass textures that were only allocated on some paths.
        RenderSupportUtil.recycleTex2D(tex2D)
    }

    /**
     * This returns the size actually produced, which the transition blur uses as its working size.
     */
    private fun resizeTexture(outTex: VMTexture2D, maxSize: CGSize, inTex: VMBaseTexture) =
        RenderSupportUtil.resizeTexture(outTex, maxSize, inTex, shaderSet.alphaProgram(inTex.isTextureOES)!!, renderUnitCommon!!)

    /**
     * The input is shrunk to at most MAX_SIZE_FOR_BLUR with the alpha program and then blurred
     * with the directional blur program.
     */
    private fun generateAutoResizedBlurTexture(outTex: VMTexture2D, inTex: VMBaseTexture, sigma: Float) =
        RenderSupportUtil.generateAutoResizedBlurTexture(outTex, inTex, sigma, MAX_SIZE_FOR_BLUR,
            shaderSet.alphaProgram(inTex.isTextureOES)!!,
            shaderSet.dirBlurTex2D!!,
            renderUnitCommon!!)

    /**
     * Each transition unit draws inTex onto outTex with its own geometry, opacity and blur. When
     * drawBg is true, the first unit's render option clears outTex to globalBg. If the unit list
     * is empty, no clear happens.
     */
    private fun drawOnCombinedTex2D(outTex: VMTexture2D, outSize: CGSize, inTex: VMTexture2D, renderInfo: ClipRenderInfo, drawBg: Boolean) {
        val blurRatio: Float
        var bgDrawn = !drawBg

        val transitionOption = renderInfo.transitionOption!!

        var intermediateTex1: VMTexture2D? = null
        var resizedTex: VMTexture2D? = null

        var resizedTexSize = inTex.size.copy()

        // The clip is shrunk once into the 512x512 box and shared by all blur units. blurRatio,
        // derived from the shrunk area, corrects each sigma for the smaller size.
        if (transitionOption.usesBlur()) {
            resizedTex = allocTmpTex2D()
            intermediateTex1 = allocTmpTex2D()

            resizedTexSize = resizeTexture(resizedTex, TEXTURE_SIZE_FOR_BLUR, inTex)
            blurRatio = CommonEffectDefs.blurComputeAdjustFactor(resizedTexSize.area()).toFloat()
        } else {
            blurRatio = 1f
        }

        for (unit in transitionOption.units) {
            // A fresh option is made per unit, and only the first one to be built carries the
            // clear.
            val renderOption = VMRenderOption().apply {
                if ( !bgDrawn) {
                    bgDrawn = true
                    isMClear = true
                    mClearColor2 = renderInfo.globalBg!!
                }
            }

            if (unit.usesBlur()) {
                // The unit's sigma is adjusted by blurRatio, and the kernel radius is derived from
                // the adjusted sigma.
                val adjSigma = CommonEffectDefs.blurComputeAdjustedSigma(unit.blurSigma, blurRatio.toDouble()).toFloat()
                val adjRadius = CommonEffectDefs.blurSigmaToRadius(adjSigma.toDouble()).toFloat()

                // gaussian horizontal blur
                var glParams = VLGLParams1InDirBlur( resizedTex!!, adjSigma, adjRadius, floatArrayOf(1f / resizedTexSize.width, 0f), 1f)
                // The horizontal pass writes the whole resized texture to the intermediate with no
                // transform.
                performRender(VLRenderElement(shaderSet.dirBlurTex2D!!, glParams, intermediateTex1, resizedTexSize, VMRenderOption()))

                // gaussian vertical blur and alpha-apply
                glParams = VLGLParams1InDirBlur(intermediateTex1!!, adjSigma, adjRadius, floatArrayOf(0f, 1f / resizedTexSize.height), unit.opacity).also {
                    // The unit's geometry, transform and opacity apply only on the vertical pass,
                    // which blends onto outTex.
                    it.setGlCoordType(unit.glCoordType)
                    it.setMVertices(unit.genVertexCoords(aspectRatio))
                    it.setMTexCoords(unit.genTexCoords())
                    it.setMMVPMatrix(MatrixUtil.convertMatrix3To4(unit.genMVPMatrix(aspectRatio)))
                    it.setUseGLBlendOnOutput(true)
                }
                performRender(VLRenderElement(shaderSet.dirBlurTex2D!!, glParams, outTex, outSize, renderOption))


            } else if (unit.usesMotionBlur()) {
                // Motion blur samples the full-size inTex, not the resized copy.
                val glParams = VLGLParams1InMotionBlur(inTex, unit.motionBlurOffset.newByScale(1f).asFloatArray(), unit.motionBlurRadius / 1f, unit.opacity).also {
                    it.setGlCoordType(unit.glCoordType)
                    it.setMVertices(unit.genVertexCoords(aspectRatio))
                    it.setMTexCoords(unit.genTexCoords())
                    it.setMMVPMatrix(MatrixUtil.convertMatrix3To4(unit.genMVPMatrix(aspectRatio)))
                    it.setUseGLBlendOnOutput(true)
                }

                val gl = shaderSet.motionBlurTex2D!!
                performRender(VLRenderElement(gl, glParams, outTex, outSize, renderOption))

            } else {
                // Units without blur draw inTex directly with their opacity and geometry, blended
                // onto outTex.
                val glParams = VLGLParams1InAlpha(inTex, unit.opacity).also {
                    it.setGlCoordType(unit.glCoordType)
                    it.setMVertices(unit.genVertexCoords(aspectRatio))
                    it.setMTexCoords(unit.genTexCoords())
                    it.setMMVPMatrix(MatrixUtil.convertMatrix3To4(unit.genMVPMatrix(aspectRatio)))
                    it.setUseGLBlendOnOutput(true)
                }
                val alphaProg = shaderSet.alphaProgram(false)!!
                performRender(VLRenderElement(alphaProg, glParams, outTex, outSize, renderOption))
            }
        }

        // Both textures are null when no unit used blur, and recycling null is allowed.
        recycleTmpTex2D(resizedTex)
        recycleTmpTex2D(intermediateTex1)
    }
}
