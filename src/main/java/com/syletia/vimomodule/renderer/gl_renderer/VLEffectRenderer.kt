/*
 * Renders a tree of video effects from one input texture into an output texture by queuing OpenGL
 * ES draw commands on a render unit. apply starts a depth-first walk: sequential groups chain
 * their children through scratch textures, parallel groups draw every child onto the same output,
 * and each leaf goes through applyItem. applyItem may crop the input, runs one shader pass for the
 * effect into a scratch texture, may blend that with the input, then composites it onto the target
 * with the item's transform and opacity. Scratch textures come from RenderSupportUtil.allocTex2D
 * and go back through recycleTex2D once consumed; the caller's input and output textures are never
 * recycled here. Extension ratios let an effect spread past the input's edges: the input is drawn
 * at a reduced scale into a padded texture, and the result is scaled back when composited.
 */
package com.syletia.vimomodule.renderer.gl_renderer

import android.graphics.Matrix
import android.opengl.GLES20

import com.syletia.vimomodule.renderer.gl_context.GLFullContext
import com.syletia.vimomodule.renderer.gl_context.VLCommonShaderSet
import com.syletia.vimomodule.renderer.input_data.FxEffectApplyInfo
import com.syletia.vimomodule.renderer.render_units.VLRenderElement
import com.syletia.vimomodule.renderer.render_units.VMRenderOption
import com.syletia.vimomodule.renderer.render_units.VMRenderUnitBase
import com.syletia.vimomodule.renderer.shaders.VLGLParams1In
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAdjust
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLParams2InBlend
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InBalanceRGB
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InBlurZoom
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InBrushHalfTone
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InDistortConvexLens
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InDistortDivide
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InDistortPixellate
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InDistortWave
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InNoiseCrt
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InNoiseGrain
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InNoiseVignette
import com.syletia.vimomodule.renderer.shaders.effects.VLGLParams1InRGBShift
import com.syletia.vimomodule.renderer.textures.VMBaseTexture
import com.syletia.vimomodule.renderer.textures.VMTexture2D
import com.syletia.vimomodule.renderer_adapter.ColorAdjustAdapter
import com.syletia.vimomodule.vl_effect_info.VLEffectBase
import com.syletia.vimomodule.vl_effect_info.VLEffectBlurGaussian
import com.syletia.vimomodule.vl_effect_info.VLEffectBlurZoom
import com.syletia.vimomodule.vl_effect_info.VLEffectBrushHalfTone
import com.syletia.vimomodule.vl_effect_info.VLEffectColorAdjustment
import com.syletia.vimomodule.vl_effect_info.VLEffectColorBalanceRGB
import com.syletia.vimomodule.vl_effect_info.VLEffectColorRGBShift
import com.syletia.vimomodule.vl_effect_info.VLEffectDistortConvexLens
import com.syletia.vimomodule.vl_effect_info.VLEffectDistortDivide
import com.syletia.vimomodule.vl_effect_info.VLEffectDistortPixellate
import com.syletia.vimomodule.vl_effect_info.VLEffectDistortWave
import com.syletia.vimomodule.vl_effect_info.VLEffectGroup
import com.syletia.vimomodule.vl_effect_info.VLEffectItem
import com.syletia.vimomodule.vl_effect_info.VLEffectNoiseCrt
import com.syletia.vimomodule.vl_effect_info.VLEffectNoiseGrain
import com.syletia.vimomodule.vl_effect_info.VLEffectNoiseVignette
import com.syletia.vimomodule.vl_effect_info.VLEffectNormal
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.MatrixUtil
import kotlin.math.max

/**
 * Holds no per-frame state besides the shader set and render unit, so one instance can serve
 * repeated apply calls. With a null render unit, apply returns false and nothing is drawn.
 */
class VLEffectRenderer(glCtx: GLFullContext, renderUnit: VMRenderUnitBase?) {
    companion object {
        /**
         * Divisor that turns the effect time in seconds into the time value given to the grain and
         * CRT shaders; for example, 3 seconds becomes 0.1.
         */
        const val EFFECT_FPS: Float = 30F
    }


    /**
     * Inputs shared by every per-effect pass. outTex is the scratch texture that applyItem
     * allocates. value is read only by the divide effect, and intensity by most others.
     * intrinsicExtRatio is forced to 1 under clipToBounds; otherwise it controls whether the input
     * is padded first.
     */
    data class EffectApplyParams(
        val outTex: VMTexture2D?,
        val outSize: CGSize,
        val inTex: VMBaseTexture,
        val fxAttr: VLEffectItem.EffectKFSWrapperBase,
        val intensity: Float,
        val value: Float,
        val intrinsicExtRatio: Float = 1F
    )


    /**
     * Nullable: every runCmd call goes through a safe call, and helpers that need it use
     * checkNotNull, which throws IllegalStateException if it is null.
     */
    private val renderUnit: VMRenderUnitBase? = renderUnit
    private val shaders: VLCommonShaderSet = glCtx.shaderSet

    /**
     * Draws srcTex (the rendered effect) and baseTex (the effect's input) through the named blend
     * program into outTex, with each texture's own transform matrix. An unknown blendName makes
     * checkNotNull throw instead of skipping the blend.
     */
    private fun applyBlend(outTex: VMTexture2D, outSize: CGSize, srcTex: VMBaseTexture, baseTex: VMBaseTexture, blendName: String) {
        val blendProgram = checkNotNull(shaders.blendProgram(blendName))
        val param = VLGLParams2InBlend()
        param.inputTexture = srcTex
        srcTex.getTransformMatrix(param.mSTMatrix)
        param.secondTexture = baseTex
        baseTex.getTransformMatrix(param.stMatrix1)
        renderUnit?.runCmd(
            VLRenderElement(
                blendProgram, param, outTex, outSize,
                VMRenderOption(true)
            )
        )
    }

    /**
     * Unlike the RGB shift, wave and Gaussian passes, this one pads the input even when
     * intrinsicExtRatio is 1. The blur strength is sigma scaled by intensity, and the zoom centre
     * is the keyframed position.
     */
    private fun applyBlurZoom(p: EffectApplyParams) {
        val zoomParams = (p.fxAttr as VLEffectBlurZoom.EffectKFSWrapper)
        val paddedTex = genPaddedInputTexture(p)
        val blurZoomProgram = shaders.blurZoomProgram()

        val zoomParam = VLGLParams1InBlurZoom(paddedTex)
        zoomParam.position = zoomParams.position.asCGPoint()
        zoomParam.sigma = zoomParams.sigma * p.intensity
        renderUnit?.runCmd(VLRenderElement(checkNotNull(blurZoomProgram), zoomParam, p.outTex, p.outSize, VMRenderOption(true)))

        // Frees the padded copy only when it is a different texture from the caller's input.
        if (paddedTex != p.inTex) {
            RenderSupportUtil.recycleTex2D(paddedTex)
        }
    }

    /**
     * Amount and smoothness both scale linearly with intensity. The aspect ratio is taken from the
     * input texture's size, not from the output size.
     */
    private fun applyBrushHalfTone(p: EffectApplyParams) {
        val toneParams = (p.fxAttr as VLEffectBrushHalfTone.EffectKFSWrapper)
        val brushHalfToneProgram = shaders.brushHalfToneProgram(p.inTex.isTextureOES)
        val toneParam = VLGLParams1InBrushHalfTone(p.inTex)
        toneParam.aspectRatio = p.inTex.size.aspectRatio
        toneParam.amount = toneParams.amount * p.intensity
        toneParam.smoothness = toneParams.smoothness * p.intensity
        renderUnit?.runCmd(VLRenderElement(checkNotNull(brushHalfToneProgram), toneParam, p.outTex, p.outSize, VMRenderOption(true)))
    }

    /**
     * Copies the input into the effect's scratch output unchanged through the alpha program,
     * picking the OES variant when the input is an external texture.
     */
    private fun applyBypass(p: EffectApplyParams) {
        val bypassProgram = shaders.alphaProgram(p.inTex.isTextureOES)
        val bypassParam = VLGLParams1InAlpha(p.inTex)

        renderUnit?.runCmd(VLRenderElement(checkNotNull(bypassProgram), bypassParam, p.outTex, p.outSize, VMRenderOption(true)))
    }

    /**
     * Sharpness, brightness, contrast, shadows and highlights are scaled by intensity after
     * conversion. Saturation, hue, vibrance, temperature and tint are passed through converted but
     * unscaled, and strength goes to the shader's apply field as it is.
     */
    private fun applyColorAdjustment(p: EffectApplyParams) {
        val adjustParams = (p.fxAttr as VLEffectColorAdjustment.EffectKFSWrapper)
        val intensity = p.intensity

        val adjustProgram = shaders.colorAdjustProgram(p.inTex.isTextureOES)
        val adjustParam = VLGLParams1InAdjust(p.inTex)

        // Parameter adjustment
        adjustParam.sharpness = ColorAdjustAdapter.convertSharpness(adjustParams.sharpness) * intensity
        adjustParam.brightness = ColorAdjustAdapter.convertBrightness(adjustParams.brightness) * intensity
        adjustParam.contrast = ColorAdjustAdapter.convertContrast(adjustParams.contrast) * intensity
        adjustParam.saturation = ColorAdjustAdapter.convertSaturation(adjustParams.saturation)

        adjustParam.shadows = ColorAdjustAdapter.convertShadows(adjustParams.shadows) * intensity
        adjustParam.highlight = ColorAdjustAdapter.convertHighlights(adjustParams.highlights) * intensity

        adjustParam.hueAdjust = ColorAdjustAdapter.convertHue(adjustParams.hue)
        adjustParam.vibrance = ColorAdjustAdapter.convertVibrance(adjustParams.vibrance)

        adjustParam.temperature = ColorAdjustAdapter.convertTemperatureNorm(adjustParams.temperature)
        adjustParam.tint = ColorAdjustAdapter.convertTint(adjustParams.tint)

        adjustParam.apply = adjustParams.strength

        // One texel in normalized coordinates; a 1920×1080 input gives (1/1920, 1/1080).
        adjustParam.texelSize = CGSize(1F / p.inTex.size.width, 1F / p.inTex.size.height)

        // Render
        renderUnit?.runCmd(
            VLRenderElement(
                checkNotNull(adjustProgram), adjustParam, p.outTex, p.outSize,
                VMRenderOption(true)
            )
        )
    }

    private fun applyColorBalanceRGB(p: EffectApplyParams) {
        val colorBalanceParams = (p.fxAttr as VLEffectColorBalanceRGB.EffectKFSWrapper)
        val intensity = p.intensity

        val colorBalanceProgram = shaders.rgbBalanceProgram(p.inTex.isTextureOES)
        val colorBalanceParam = VLGLParams1InBalanceRGB(p.inTex)

        // Red, green, blue factors are multiplied by the intensity.
        colorBalanceParam.redFactor = colorBalanceParams.red * intensity
        // With intensity 0, all three factors become 0, whatever the keyframed values are.
        colorBalanceParam.greenFactor = colorBalanceParams.green * intensity
        colorBalanceParam.blueFactor = colorBalanceParams.blue * intensity

        // Render
        renderUnit?.runCmd(
            VLRenderElement(
                checkNotNull(colorBalanceProgram), colorBalanceParam, p.outTex, p.outSize,
                VMRenderOption(true)
            )
        )
    }

    /**
     * Pads only when the item may extend past its bounds. The shader variant follows the texture
     * actually sampled, so a padded 2D copy of an OES input uses the non-OES program.
     */
    private fun applyColorRGBShift(p: EffectApplyParams) {
        val shiftParams = (p.fxAttr as VLEffectColorRGBShift.EffectKFSWrapper)
        val intensity = p.intensity

        // Input texture, padded when the intrinsic extension ratio is not 1
        val paddedTex: VMBaseTexture = if (p.intrinsicExtRatio == 1F) p.inTex else genPaddedInputTexture(p)

        // Render
        val shiftProgram = shaders.rgbShiftProgram(paddedTex.isTextureOES)
        val shiftParam = VLGLParams1InRGBShift(paddedTex)
        // Each channel offset is scaled by intensity; at intensity 0.5, a red offset of (0.02, 0)
        // becomes (0.01, 0).
        shiftParam.redOffset = shiftParams.redPos.asCGPoint().scaleBy(intensity)
        shiftParam.greenOffset = shiftParams.greenPos.asCGPoint().scaleBy(intensity)
        shiftParam.blueOffset = shiftParams.bluePos.asCGPoint().scaleBy(intensity)

        renderUnit?.runCmd(
            VLRenderElement(
                checkNotNull(shiftProgram), shiftParam, p.outTex, p.outSize,
                VMRenderOption(true)
            )
        )

        if (paddedTex != p.inTex) {
            RenderSupportUtil.recycleTex2D(paddedTex)
        }
    }

    /**
     * Keeps the lens round on non-square outputs by stretching the longer axis of the aspect
     * vector.
     */
    private fun applyDistortConvexLens(p: EffectApplyParams) {
        val lensParams = (p.fxAttr as VLEffectDistortConvexLens.EffectKFSWrapper)
        val effectProgram = shaders.distortConvexLensProgram(p.inTex.isTextureOES)
        val lensParam = VLGLParams1InDistortConvexLens(p.inTex)

        // Render
        val outExtAr = p.outSize.aspectRatio
        // An output aspect of 2 gives (2, 1); an aspect of 0.5 gives (1, 2).
        lensParam.aspectRatio = if (outExtAr > 1F) CGSize(outExtAr, 1F) else CGSize(1F, 1F / outExtAr)
        lensParam.position = lensParams.lensPosition.asCGPoint()
        lensParam.size = lensParams.lensSize
        // Lower intensity raises strength by up to 0.1: intensity 1 leaves it unchanged, and
        // intensity 0 adds 0.1. The vignette's falloff uses the same rule.
        lensParam.strength = lensParams.strength + (1F - p.intensity) / 10F
        lensParam.curve = lensParams.curve

        renderUnit?.runCmd(VLRenderElement(checkNotNull(effectProgram), lensParam, p.outTex, p.outSize, VMRenderOption(true)))
    }

    private fun applyDistortDivide(p: EffectApplyParams) {
        val divideParams = (p.fxAttr as VLEffectDistortDivide.EffectKFSWrapper)
        val divideProgram = shaders.distortDivideProgram(p.inTex.isTextureOES)
        val divideParam = VLGLParams1InDistortDivide(p.inTex)

        // Render
        divideParam.divideCount = (0.5F + divideParams.divideCount).toInt() * p.value
        renderUnit?.runCmd(VLRenderElement(checkNotNull(divideProgram), divideParam, p.outTex, p.outSize, VMRenderOption(true)))
    }

    private fun applyDistortPixellate(p: EffectApplyParams) {
        val pixellateParams = (p.fxAttr as VLEffectDistortPixellate.EffectKFSWrapper)
        val pixellateProgram = shaders.distortPixellateProgram(p.inTex.isTextureOES)
        val pixellateParam = VLGLParams1InDistortPixellate(p.inTex)

        // Render
        pixellateParam.pixelSize = pixellateParams.pixelSize * p.intensity
        renderUnit?.runCmd(VLRenderElement(checkNotNull(pixellateProgram), pixellateParam, p.outTex, p.outSize, VMRenderOption(true)))
    }

    /**
     * waveType selects the shader program, and time is the item time in seconds, supplied by
     * applyItem.
     */
    private fun applyDistortWave(waveType: String, time: Float, p: EffectApplyParams) {
        val waveParams = (p.fxAttr as VLEffectDistortWave.EffectKFSWrapper)

        // pre-process for texture padding.
        val paddedTex: VMBaseTexture = if (p.intrinsicExtRatio == 1F) p.inTex else genPaddedInputTexture(p)

        val effectProgram = shaders.distortWaveProgram(waveType, paddedTex.isTextureOES)
        val waveParam = VLGLParams1InDistortWave(paddedTex)

        // Render
        waveParam.interval = waveParams.interval
        waveParam.strength = waveParams.strength * p.intensity
        waveParam.rotation = waveParams.rotation
        // Keeps only the fractional phase: 2.5 s at frequency 0.6 gives 1.5 % 1 = 0.5. Negative
        // products would give a negative remainder.
        waveParam.time = (time * waveParams.frequency) % 1F

        renderUnit?.runCmd(
            VLRenderElement(
                effectProgram, waveParam, p.outTex, p.outSize,
                VMRenderOption(true)
            )
        )

        if (paddedTex != p.inTex)
            RenderSupportUtil.recycleTex2D(paddedTex)
    }

    /**
     * Blurs (after optional padding) into a fresh texture, then copies the result into the scratch
     * output. When the scaled sigma is not positive, the blur is skipped and the source is copied
     * directly.
     */
    private fun applyGaussianBlur(p: EffectApplyParams) {
        val blurParams = (p.fxAttr as VLEffectBlurGaussian.EffectKFSWrapper)

        // Padded texture
        var blurSrc: VMBaseTexture = if (p.intrinsicExtRatio == 1F) p.inTex else genPaddedInputTexture(p)

        // Gaussian blur
        val sigma = blurParams.sigma * 100F * p.intensity
        // The keyframed sigma is scaled by 100 and by intensity; 0.2 at intensity 0.5 gives 10.
        if (sigma > 0F) {
            val blurDst = RenderSupportUtil.allocTex2D()
            RenderSupportUtil.generateAutoResizedBlurTexture(
                blurDst, blurSrc, sigma, 1080F,
                checkNotNull(shaders.alphaProgram(blurSrc.isTextureOES)),
                checkNotNull(shaders.dirBlurTex2D),
                checkNotNull(renderUnit)
            )
            // The padded copy has been read by the blur and is freed before blurSrc is replaced by
            // the blurred texture.
            if (blurSrc != p.inTex)
                RenderSupportUtil.recycleTex2D(blurSrc)
            blurSrc = blurDst
        }

        // copy
        val copyProgram = shaders.alphaProgram()
        val copyParam = VLGLParams1InAlpha(blurSrc)
        renderUnit?.runCmd(
            VLRenderElement(
                checkNotNull(copyProgram),
                copyParam,
                p.outTex, p.outSize, VMRenderOption(true)
            )
        )

        // blurSrc is now the blurred or padded texture, which this method owns, unless neither
        // step ran.
        if (blurSrc != p.inTex)
            RenderSupportUtil.recycleTex2D(blurSrc)
    }

    /**
     * Renders one leaf effect and composites it onto outTex. The order is crop, effect pass,
     * optional blend, then transform and opacity. It returns before drawing when the render unit
     * is null or the item type has no branch below.
     */
    private fun applyItem(
        normTime: CMTime,
        effectItem: VLEffectItem,
        outTex: VMTexture2D,
        outSize: CGSize,
        inTex: VMBaseTexture,
        intensity: Float, value: Float,
        actualInToOutExtRatio: Float = 1f,
        clearOutTex: Boolean,
        clipToBounds: Boolean
    ) {
        renderUnit ?: return

        val transformParam = effectItem.transformAttr(normTime)
        val effectParam = effectItem.effectAttr(normTime)

        // Cropping
        val cropRect = transformParam.crop.asCGRect()
        // Crops only when the rect differs from the unit rect; otherwise the input is used
        // directly and never recycled here.
        val croppedTex: VMBaseTexture = if (cropRect != CGRect.kUnitRect())
            genCroppedInputTexture(inTex, cropRect) else inTex

        // Apply effect first.
        val applyParams = EffectApplyParams(
            RenderSupportUtil.allocTex2D(), outSize,
            croppedTex, effectParam, intensity, value,
            intrinsicExtRatio = if (clipToBounds) 1f else effectItem.intrinsicExtRatio
        )

        //Render
        val time = normTime.seconds.toFloat()

        // Each branch writes into applyParams.outTex. Subclass checks run top to bottom, so the
        // first matching type wins.
        when {
            effectItem is VLEffectNormal -> applyBypass(applyParams)
            effectItem is VLEffectColorRGBShift -> applyColorRGBShift(applyParams)
            effectItem is VLEffectColorAdjustment -> applyColorAdjustment(applyParams)
            effectItem is VLEffectColorBalanceRGB -> applyColorBalanceRGB(applyParams)
            effectItem is VLEffectDistortWave -> applyDistortWave(effectItem.waveType, time, applyParams)
            effectItem is VLEffectDistortPixellate -> applyDistortPixellate(applyParams)
            effectItem is VLEffectDistortDivide -> applyDistortDivide(applyParams)
            effectItem is VLEffectDistortConvexLens -> applyDistortConvexLens(applyParams)
            effectItem is VLEffectNoiseGrain -> applyNoiseGrain(time, applyParams)
            effectItem is VLEffectNoiseVignette -> applyNoiseVignette(applyParams)
            effectItem is VLEffectNoiseCrt -> applyNoiseCrt(time, applyParams)
            effectItem is VLEffectBlurGaussian -> applyGaussianBlur(applyParams)
            effectItem is VLEffectBlurZoom -> applyBlurZoom(applyParams)
            effectItem is VLEffectBrushHalfTone -> applyBrushHalfTone(applyParams)
            else -> {
                // Unsupported item types free both textures allocated so far and leave outTex
                // untouched.
                RenderSupportUtil.recycleTex2D(applyParams.outTex!!)
                if (croppedTex != inTex) RenderSupportUtil.recycleTex2D(croppedTex)
                return
            }
        }
        val intrinExtRatio = if (clipToBounds) 1f else effectItem.intrinsicExtRatio
        // Extra downscale still needed after the effect's own padding, never below 1. For example,
        // actual 3 with intrinsic 2 gives 1.5; actual 1 with intrinsic 2 gives 0.5, which is
        // clamped to 1.
        val actualExtRatio = if (clipToBounds) 1f else max(actualInToOutExtRatio / intrinExtRatio, 1f)
        var renderedTex: VMTexture2D = applyParams.outTex!!

        //BlendMode
        if (effectItem.needsBlending) {
            // When the effect output was padded, the unpadded input is shrunk by the same factor
            // so the two line up in the blend.
            val blendInputTex: VMBaseTexture = if (intrinExtRatio > 1F) {
                val inputTex = RenderSupportUtil.allocTex2D()
                RenderSupportUtil.transferTextureScaleXY(
                    inputTex, outSize, croppedTex, checkNotNull(shaders.alphaProgram()), renderUnit,
                    outScale = 1F / intrinExtRatio
                )
                inputTex
            } else croppedTex

            val blendedTex = RenderSupportUtil.allocTex2D()
            applyBlend(blendedTex, outSize, renderedTex, blendInputTex, effectItem.blendingMode)

            if (blendInputTex != croppedTex) {
                RenderSupportUtil.recycleTex2D(blendInputTex)
            }
            // The unblended effect output is no longer needed once the blend has been drawn into
            // its own texture.
            RenderSupportUtil.recycleTex2D(renderedTex)
            renderedTex = blendedTex
        }

        if (croppedTex != inTex) {
            RenderSupportUtil.recycleTex2D(croppedTex)
        }

        // Post-translate
        val scaledTrans = transformParam.translate.asCGSize().scaleBy(1F / intrinExtRatio)
        // Writes the scaled translation back into the keyframe wrapper returned by transformAttr,
        // so the composite below moves by 1/intrinsicExtRatio of the keyframed offset.
        transformParam.translate.setXY(scaledTrans.width, scaledTrans.height)

        // Transform use
        applyTransformAndAlpha(outTex, outSize, renderedTex, transformParam, actualExtRatio, clearOutTex)
        // outTex now holds the composite, so the per-item result can be returned to the pool.
        RenderSupportUtil.recycleTex2D(renderedTex)
    }

    /**
     * CRT size is the keyframed size times intensity, and the shader time is seconds divided by
     * EFFECT_FPS.
     */
    private fun applyNoiseCrt(time: Float, p: EffectApplyParams) {
        val effectProgram = shaders.noiseCrtProgram(p.inTex.isTextureOES)
        val effectParam = VLGLParams1InNoiseCrt(p.inTex)
        val crtParams = (p.fxAttr as VLEffectNoiseCrt.EffectKFSWrapper)

        // Render
        effectParam.time = time / EFFECT_FPS
        effectParam.size = crtParams.crtSize * p.intensity
        renderUnit?.runCmd(
            VLRenderElement(
                checkNotNull(effectProgram), effectParam, p.outTex, p.outSize,
                VMRenderOption(true)
            )
        )
    }

    /**
     * Intensity does not affect grain here; only the time value changes the pattern from frame to
     * frame.
     */
    private fun applyNoiseGrain(time: Float, p: EffectApplyParams) {
        val effectProgram = shaders.noiseGrainProgram(p.inTex.isTextureOES)
        val effectParam = VLGLParams1InNoiseGrain(p.inTex)

        // Render
        effectParam.time = time / EFFECT_FPS
        renderUnit?.runCmd(
            VLRenderElement(
                checkNotNull(effectProgram), effectParam, p.outTex, p.outSize,
                VMRenderOption(true)
            )
        )
    }

    /**
     * Centre, up and right vectors set the vignette's shape, and colors are passed as a flat float
     * array.
     */
    private fun applyNoiseVignette(p: EffectApplyParams) {
        val vignetteParams = (p.fxAttr as VLEffectNoiseVignette.EffectKFSWrapper)
        val effectProgram = shaders.noiseVignetteProgram(p.inTex.isTextureOES)
        val effectParam = VLGLParams1InNoiseVignette(p.inTex)

        // Render
        effectParam.center = vignetteParams.center.asCGPoint()
        effectParam.up = vignetteParams.up.asCGSize()
        effectParam.right = vignetteParams.right.asCGSize()
        effectParam.fallOffLength = vignetteParams.fallOffLength + (1F - p.intensity) / 10F
        effectParam.vigColor = vignetteParams.colors.asFloatArray()

        renderUnit?.runCmd(VLRenderElement(checkNotNull(effectProgram), effectParam, p.outTex, p.outSize, VMRenderOption(true)))
    }

    /**
     * Final composite of a rendered item onto outTex. Output blending is enabled, so earlier
     * draws, such as siblings in a parallel group, stay underneath. clearOutTex goes to
     * VMRenderOption where every other draw in this class passes true.
     */
    private fun applyTransformAndAlpha(
        outTex: VMTexture2D,
        outSize: CGSize,
        srcTex: VMBaseTexture,
        transformAttr: VLEffectItem.TransformKFSWrapper,
        extRatio: Float = 1F,
        clearOutTex: Boolean = false
    ) {
        val useGLParam = VLGLParams1InAlpha(srcTex)
        // An extension ratio of 1.5 draws the quad at 1/1.5 of its keyframed scale and offset.
        prepareCommonEffectAttr(useGLParam, transformAttr, outSize.aspectRatio, scale = 1F / extRatio)
        useGLParam.alpha = transformAttr.opacity

        useGLParam.useGLBlendOnOutput = true
        val useProgram = checkNotNull(shaders.alphaProgram())

        renderUnit?.runCmd(
            VLRenderElement(
                useProgram, useGLParam, outTex, outSize,
                VMRenderOption(clearOutTex)
            )
        )
    }

    /**
     * Returns a new texture of the input's size holding the cropRect region; the caller owns it
     * and must recycle it.
     */
    private fun genCroppedInputTexture(inTex: VMBaseTexture, cropRect: CGRect): VMTexture2D {
        val croppedTarget = RenderSupportUtil.allocTex2D()
        RenderSupportUtil.transferTextureCropped(
            croppedTarget, inTex.size, inTex,
            alphaProgram = checkNotNull(shaders.alphaProgram()),
            renderUnit = checkNotNull(renderUnit),
            cropRect = cropRect
        )
        return croppedTarget
    }

    /**
     * Draws the input scaled by 1/intrinsicExtRatio into a fresh texture of outSize, leaving a
     * margin the effect can draw into. A ratio of 1.25 draws it at 0.8 scale; the caller recycles
     * the result.
     */
    private fun genPaddedInputTexture(p: EffectApplyParams): VMTexture2D {
        val paddedTarget = RenderSupportUtil.allocTex2D()
        RenderSupportUtil.transferTextureScaleXY(
            paddedTarget, p.outSize,
            p.inTex,
            alphaProgram = checkNotNull(shaders.alphaProgram()),
            renderUnit = checkNotNull(renderUnit),
            outScale = 1F / p.intrinsicExtRatio
        )
        return paddedTarget
    }

    /**
     * Fills the vertex data and MVP matrix shared by composite passes from the keyframed scale,
     * translation and rotation. Scale multiplies both the quad size and the translation.
     */
    private fun prepareCommonEffectAttr(
        param: VLGLParams1In,
        transformAttr: VLEffectItem.TransformKFSWrapper,
        aspectRatio: Float,
        scale: Float = 1F,
    ) {
        // Initialize Common parameters
        param.setGlCoordType(GLES20.GL_TRIANGLE_STRIP)
        // Quad width is multiplied by the aspect ratio so scale values are relative to the output
        // height.
        param.mVertices =
            RenderSupportUtil.computeGLRect(
                transformAttr.scale.asCGSize().also { it.width *= aspectRatio },
                scale = scale
            )
                .asTriangleStrip

        // Prepare MVP matrix
        val pos = transformAttr.translate.asCGPoint()
        // The x offset is widened by the same factor so translation uses the same units as the
        // quad.
        pos.x *= aspectRatio

        // Android's Matrix.postRotate takes degrees; the 3×3 result is widened to a 4×4 GL matrix.
        param.mMVPMatrix = MatrixUtil.convertMatrix3To4(
            RenderSupportUtil.genMVPTransform(
                pos.newByScale(scale),
                Matrix().apply { postRotate(transformAttr.rotation) },
                aspectRatio
            )
        )
    }

    /**
     * Depth-first walk of the effect tree. A group that is neither sequential nor parallel draws
     * nothing, and an empty sequential group leaves outTex untouched. Any non-group node must be a
     * VLEffectItem, or the cast throws ClassCastException.
     */
    private fun processEffectDFS(
        normTime: CMTime, effectItem: VLEffectBase, outTex: VMTexture2D, outSize: CGSize,
        inTex: VMBaseTexture, intensity: Float = 1f, value: Float = 0f,
        actualInToOutExtRatio: Float = 1f,
        clearOutTex: Boolean = false,
        clipToBounds: Boolean,
    ) {
        if (effectItem is VLEffectGroup) {
            if (effectItem.isSequential) {
                // Product of the ratios already applied by earlier children, so the last child
                // only gets what remains. With ratios 2 then 1.5 and an incoming actual of 3, the
                // first child gets 2 and the last gets 3 / 2 = 1.5.
                var cumActualExtRatio = 1f
                var _in: VMBaseTexture = inTex
                var _out: VMTexture2D? = null
                for (k in 0 until effectItem.size) {
                    val isLast = k == effectItem.size - 1
                    // Middle steps render into fresh scratch textures, which are always cleared;
                    // only the last step targets the caller's texture with the caller's clear
                    // flag.
                    _out = if (isLast) outTex else RenderSupportUtil.allocTex2D()
                    val item = effectItem.getAt(k)

                    processEffectDFS(
                        normTime, item, _out, outSize, _in, intensity, value,
                        if (isLast) actualInToOutExtRatio / cumActualExtRatio else item.inToOutExtRatio,
                        clearOutTex = if (isLast) clearOutTex else true,
                        clipToBounds
                    )

                    // The previous step's output has just been read by this step; the caller's
                    // original input is never recycled.
                    if (_in != inTex) RenderSupportUtil.recycleTex2D(_in)
                    _in = _out
                    cumActualExtRatio *= item.inToOutExtRatio
                }

            } else if (effectItem.isParallel) {
                // Every child reads the same input and draws onto the same output. Only the first
                // may clear, so later children composite over earlier ones in index order.
                for (k in 0 until effectItem.size) {
                    val item = effectItem.getAt(k)
                    processEffectDFS(
                        normTime, item, outTex, outSize, inTex, intensity, value,
                        actualInToOutExtRatio,
                        clearOutTex = (k == 0 && clearOutTex),
                        clipToBounds
                    )
                }
            }
        } else {
            applyItem(
                normTime, effectItem as VLEffectItem, outTex, outSize,
                inTex, intensity, value, actualInToOutExtRatio, clearOutTex, clipToBounds
            )
        }
    }

    /**
     * Returns false without drawing when there is no render unit or no root effect, and true after
     * the walk. The first draw on outTex is allowed to clear it, and the root's own extension
     * ratio is the target ratio for the whole tree.
     */
    fun apply(outTex: VMTexture2D, outSize: CGSize, inTex: VMBaseTexture, applyInfo: FxEffectApplyInfo): Boolean {
        renderUnit ?: return false

        val effect = applyInfo.effectHolder.rootEffect
        effect ?: return false

        val intensity = applyInfo.intensity
        val value = applyInfo.generalValue
        processEffectDFS(
            applyInfo.normTime, effect, outTex, outSize,
            inTex, intensity, value, effect.inToOutExtRatio, true,
            clipToBounds = applyInfo.effectHolder.clipToBounds
        )

        return true
    }
}
