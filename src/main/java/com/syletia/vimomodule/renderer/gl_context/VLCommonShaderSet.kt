/*
 * Keeps a fixed set of GL shader programs for the renderer and hands them out on request. Most
 * effects are built twice, once sampling a regular 2D texture and once an OES external texture,
 * and a getter's isOES flag picks which one. prepare() must run first: until then every getter
 * returns null or an empty lookup, and distortWaveProgram throws. prepare() builds fixed programs,
 * filter programs compiled from asset shader code, blend programs from a name-to-shader table and
 * wave programs per wave type. release() frees each program and nulls the fields or clears the
 * maps, which puts the set back in its empty state.
 */
package com.syletia.vimomodule.renderer.gl_context

import com.syletia.vimomodule.renderer.shaders.VLGLBlendShaderDefs2
import com.syletia.vimomodule.renderer.shaders.VLGLProgram0InGradient
import com.syletia.vimomodule.renderer.shaders.VLGLProgram0InSolidFill
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAdjust
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAlphaFeather
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InChromaKey
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InDirBlur
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InFilter
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InMotionBlur
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InPixellate
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InPremultiplyAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InRGBOnly
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InTest
import com.syletia.vimomodule.renderer.shaders.VLGLProgram2InBlend
import com.syletia.vimomodule.renderer.shaders.VLGLProgramBase
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InBalanceRGB
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InBlurZoom
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InBrushHalfTone
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InDistortConvexLens
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InDistortDivide
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InDistortPixellate
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InDistortWave
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InNoiseCrt
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InNoiseGrain
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InNoiseVignette
import com.syletia.vimomodule.renderer.shaders.effects.VLGLProgram1InRGBShift
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimoutil.customer_data.FBCrash

/**
 * Each program slot is written only by prepare() and release(). Callers can only read slots,
 * through the getters or the public properties with private setters.
 */
class VLCommonShaderSet {
    /**
     * Fields come in Tex2D/OES pairs. prepare() fills both halves of a pair, and release() frees
     * and nulls both.
     */
    private var alphaTex2D: VLGLProgram1InAlpha? = null
    private var alphaTexOES: VLGLProgram1InAlpha? = null
    private var alphaFeatherTex2D: VLGLProgram1InAlphaFeather? = null
    private var alphaFeatherTexOES: VLGLProgram1InAlphaFeather? = null

    private var premultAlphaTex2D: VLGLProgram1InPremultiplyAlpha? = null
    private var premultAlphaTexOES: VLGLProgram1InPremultiplyAlpha? = null

    private var rgbOnlyTex2D: VLGLProgram1InRGBOnly? = null
    private var rgbOnlyTexOES: VLGLProgram1InRGBOnly? = null

    private var chromaKeyTex2D: VLGLProgramBase? = null
    private var chromaKeyTexOES: VLGLProgramBase? = null

    private var colorAdjustTex2D: VLGLProgramBase? = null
    private var colorAdjustTexOES: VLGLProgramBase? = null

    /**
     * Only a 2D variant exists. prepare() builds it with the plain constructor instead of a
     * createProgramTex2D factory.
     */
    var pixellateTex2D: VLGLProgramBase? = null
        private set

    var motionBlurTex2D: VLGLProgramBase? = null
        private set

    /**
     * Like pixellate and motion blur, this has no OES twin. Callers must feed it a 2D texture.
     */
    var dirBlurTex2D: VLGLProgram1InDirBlur? = null
        private set

    private var rgbShiftTex2D: VLGLProgramBase? = null
    private var rgbShiftTexOES: VLGLProgramBase? = null

    private var rgbBalanceTex2D: VLGLProgramBase? = null
    private var rgbBalanceTexOES: VLGLProgramBase? = null

    private var brushHalfToneTex2D: VLGLProgramBase? = null
    private var brushHalfToneTexOES: VLGLProgramBase? = null

    private var distortDivideTex2D: VLGLProgramBase? = null
    private var distortDivideTexOES: VLGLProgramBase? = null

    private var distortPixellateTex2D: VLGLProgramBase? = null
    private var distortPixellateTexOES: VLGLProgramBase? = null

    private var distortConvexLensTex2D: VLGLProgramBase? = null
    private var distortConvexLensTexOES: VLGLProgramBase? = null

    private var noiseGrainTex2D: VLGLProgram1InNoiseGrain? = null
    private var noiseGrainTexOES: VLGLProgram1InNoiseGrain? = null

    private var noiseCrtTex2D: VLGLProgramBase? = null
    private var noiseCrtTexOES: VLGLProgramBase? = null

    private var noiseVignetteTex2D: VLGLProgramBase? = null
    private var noiseVignetteTexOES: VLGLProgramBase? = null

    private var blurZoomTex2D: VLGLProgramBase? = null
    private var blurZoomTexOES: VLGLProgramBase? = null

    /**
     * This is a var because prepare() swaps in fresh maps. Keys are filter content names, and a
     * name has an entry only if the asset manager returned shader code for this sampler type.
     */
    private var mapFilterTex2D = mutableMapOf<String, VLGLProgramBase>()
    private var mapFilterTexOES = mutableMapOf<String, VLGLProgramBase>()

    /**
     * Blend programs exist only for 2D input. Keys are the names in
     * VLGLBlendShaderDefs2.blendNameToFragmentShader.
     */
    private val mapBlendTex2D = mutableMapOf<String, VLGLProgramBase>()

    /**
     * The solid fill and gradient programs (the Program0In family) take no input texture, so there
     * is no 2D/OES split for them.
     */
    var solidFill: VLGLProgramBase? = null
        private set

    var linearGrad: VLGLProgramBase? = null
        private set
    var radialGrad: VLGLProgramBase? = null
        private set
    var diamondGrad: VLGLProgramBase? = null
        private set
    var reflectGrad: VLGLProgramBase? = null
        private set

    /**
     * This pair is built and released like the other programs and is read through testProgram().
     */
    private var testTex2D: VLGLProgram1InTest? = null
    private var testTexOES: VLGLProgram1InTest? = null

    /**
     * Keys are the entries of VLGLProgram1InDistortWave.TYPE_LIST, with one program per type for
     * each sampler kind.
     */
    private val mapDistortWaveTex2D= mutableMapOf<String, VLGLProgramBase>()
    private val mapDistortWaveTexOES = mutableMapOf<String, VLGLProgramBase>()

    fun alphaProgram(
        isOES: Boolean = false
    ): VLGLProgram1InAlpha? {
        // With the default flag, alphaProgram() returns alphaTex2D and alphaProgram(true) returns
        // alphaTexOES. Either one is null before prepare() or after release().
        return if (isOES) alphaTexOES else alphaTex2D
    }
    fun alphaFeatherProgram(
        isOES: Boolean = false
    ): VLGLProgram1InAlphaFeather? {
        // Picks the feather variant of the alpha program by sampler type, with the same
        // null-before-prepare rule.
        return if (isOES) alphaFeatherTexOES else alphaFeatherTex2D
    }

    //Premultiply factor
    fun premultAlphaProgram(
        isOES: Boolean = false
    ): VLGLProgram1InPremultiplyAlpha? {
        // Returns the premultiply-alpha program for the requested sampler. prepare() builds it
        // near the end, after the filter loop.
        return if (isOES) premultAlphaTexOES else premultAlphaTex2D
    }

    fun rgbOnlyProgram(
        isOES: Boolean = false
    ): VLGLProgram1InRGBOnly? {
        // Returns the RGB-only program by sampler. It is null if a filter compile failed in
        // prepare(), because that stops the later assignments.
        return if (isOES) rgbOnlyTexOES else rgbOnlyTex2D
    }

    fun chromaKeyProgram(
        isOES: Boolean = false
    ): VLGLProgramBase? {
        // The chroma-key program is typed as the base class, so callers get no chroma-key-specific
        // members through this getter.
        return if (isOES) chromaKeyTexOES else chromaKeyTex2D
    }

    fun colorAdjustProgram(
        isOES: Boolean = false
    ): VLGLProgramBase? {
        // The colour-adjust slot holds a VLGLProgram1InAdjust instance, typed as the base class.
        return if (isOES) colorAdjustTexOES else colorAdjustTex2D
    }

    fun rgbShiftProgram(
        isOES: Boolean = false
    ): VLGLProgramBase? {
        // Returns the RGB-shift program by sampler type.
        return if (isOES) rgbShiftTexOES else rgbShiftTex2D
    }

    fun rgbBalanceProgram(
        isOES: Boolean = false
    ): VLGLProgramBase? {
        // The balance slot holds a VLGLProgram1InBalanceRGB program for the chosen sampler.
        return if (isOES) rgbBalanceTexOES else rgbBalanceTex2D
    }

    fun brushHalfToneProgram(
        isOES: Boolean = false
    ): VLGLProgramBase? {
        // Returns the brush halftone program for the chosen sampler.
        return if (isOES) brushHalfToneTexOES else brushHalfToneTex2D
    }

    fun distortDivideProgram(
        isOES: Boolean = false
    ): VLGLProgramBase? {
        // Returns the divide distortion program for the chosen sampler.
        return if (isOES) distortDivideTexOES else distortDivideTex2D
    }

    fun distortPixellateProgram(
        isOES: Boolean = false
    ): VLGLProgramBase? {
        // Returns the pixellate distortion program from the effects package. This is a separate
        // program from the pixellateTex2D property.
        return if (isOES) distortPixellateTexOES else distortPixellateTex2D
    }

    fun distortConvexLensProgram(
        isOES: Boolean = false
    ): VLGLProgramBase? {
        // Returns the convex-lens distortion program for the chosen sampler.
        return if (isOES) distortConvexLensTexOES else distortConvexLensTex2D
    }

    fun distortWaveProgram(
        waveType: String,
        isOES: Boolean = false
    ): VLGLProgramBase {
        // The sampler flag picks the map first, and waveType then picks the entry inside it.
        val map = if (isOES) mapDistortWaveTexOES else mapDistortWaveTex2D
        // Unlike the other getters, this asserts non-null. A waveType missing from TYPE_LIST, or a
        // call before prepare() or after release(), throws NullPointerException here instead of
        // returning null.
        return map[waveType]!!
    }

    fun noiseGrainProgram(isOES: Boolean = false): VLGLProgram1InNoiseGrain? {
        // The return type keeps the VLGLProgram1InNoiseGrain subtype, so callers can reach its own
        // members without a cast.
        return if (isOES) noiseGrainTexOES else noiseGrainTex2D
    }

    fun noiseCrtProgram(isOES: Boolean = false): VLGLProgramBase? {
        // Returns the CRT noise program for the chosen sampler.
        return if (isOES) noiseCrtTexOES else noiseCrtTex2D
    }

    fun noiseVignetteProgram(isOES: Boolean = false): VLGLProgramBase? {
        // Returns the vignette program for the chosen sampler.
        return if (isOES) noiseVignetteTexOES else noiseVignetteTex2D
    }

    fun blurZoomProgram(isOES: Boolean = false): VLGLProgramBase? {
        // Returns the zoom blur program for the chosen sampler.
        return if (isOES) blurZoomTexOES else blurZoomTex2D
    }

    fun filterProgram(name: String, isOES: Boolean = false): VLGLProgramBase? {
        // Returns null for an unknown name, and also for a known filter whose asset gave no code
        // for that sampler type. For example, a filter with only 2D code is found with isOES false
        // and missed with isOES true.
        return if (isOES) mapFilterTexOES[name] else mapFilterTex2D[name]
    }

    fun blendProgram(name: String): VLGLProgramBase? {
        // Has no isOES parameter because blend programs are compiled for 2D input only. It returns
        // null for names absent from the blend table.
        return mapBlendTex2D[name]
    }

    /**
     * Builds every slot in a fixed order: alpha, adjust, chroma key, pixellate, motion blur,
     * filters, blends, fill and gradients, then the remaining effects. An exception in the filter
     * loop leaves everything after it unassigned, while earlier slots keep their programs.
     */
    fun prepare() {
        alphaTex2D = VLGLProgram1InAlpha.createProgramTex2D()
        alphaTexOES = VLGLProgram1InAlpha.createProgramTexOES()
        alphaFeatherTex2D = VLGLProgram1InAlphaFeather.createProgramTex2D()
        alphaFeatherTexOES = VLGLProgram1InAlphaFeather.createProgramTexOES()
        colorAdjustTex2D = VLGLProgram1InAdjust.createProgramTex2D()
        colorAdjustTexOES = VLGLProgram1InAdjust.createProgramTexOES()
        chromaKeyTex2D = VLGLProgram1InChromaKey.createProgramTex2D()
        chromaKeyTexOES = VLGLProgram1InChromaKey.createProgramTexOES()
        pixellateTex2D = VLGLProgram1InPixellate()
        motionBlurTex2D = VLGLProgram1InMotionBlur()
        // The filter maps are replaced with new HashMaps. The blend and wave maps keep their
        // objects, and later loops overwrite their entries key by key.
        mapFilterTex2D = hashMapOf()
        mapFilterTexOES = hashMapOf()
        // The loop also covers deprecated contents, so a deprecated filter name still resolves in
        // filterProgram().
        for (content in VLAssetFilterManager.allContentsIncludingDeprecated()) {
            try {
                // A null result from filterCodeTex2D skips this variant. The breadcrumb is logged
                // before compiling so that a crash inside createProgram is preceded by the
                // filter's name.
                VLAssetFilterManager.filterCodeTex2D(content.name)?.let {
                    FBCrash.log("filter-shader-compile tex2D: ${content.name}")
                    mapFilterTex2D[content.name] = VLGLProgram1InFilter.createProgram(it)
                }
                // The OES code is fetched and compiled separately from the 2D code, so a filter
                // can end up with one variant, both or neither.
                VLAssetFilterManager.filterCodeTexOES(content.name)?.let {
                    FBCrash.log("filter-shader-compile texOES: ${content.name}")
                    mapFilterTexOES[content.name] = VLGLProgram1InFilter.createProgram(it)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                FBCrash.recordException(Exception("VLLO Exception: filter shader compile error - ${content.name}"))
                throw e
            }
        }
        // Each fragment shader in the blend table becomes a 2D blend program stored under its
        // table name.
        for ((name, fragmentShader) in VLGLBlendShaderDefs2.blendNameToFragmentShader) {
            mapBlendTex2D[name] = VLGLProgram2InBlend.createProgramTex2D(fragmentShader)
        }
        solidFill = VLGLProgram0InSolidFill.createProgram()
        // The gradient kinds share one class and are chosen by the string passed to createProgram:
        // linear, radial, diamond and reflect.
        linearGrad = VLGLProgram0InGradient.createProgram("linear")
        radialGrad = VLGLProgram0InGradient.createProgram("radial")
        diamondGrad = VLGLProgram0InGradient.createProgram("diamond")
        reflectGrad = VLGLProgram0InGradient.createProgram("reflect")

        // Like pixellate and motion blur, this is built by direct construction and has no OES
        // counterpart.
        dirBlurTex2D = VLGLProgram1InDirBlur()
        rgbShiftTex2D = VLGLProgram1InRGBShift.createProgramTex2D()
        rgbShiftTexOES = VLGLProgram1InRGBShift.createProgramTexOES()
        rgbBalanceTex2D = VLGLProgram1InBalanceRGB.createProgramTex2D()
        rgbBalanceTexOES = VLGLProgram1InBalanceRGB.createProgramTexOES()
        brushHalfToneTex2D = VLGLProgram1InBrushHalfTone.createProgramTex2D()
        brushHalfToneTexOES = VLGLProgram1InBrushHalfTone.createProgramTexOES()
        distortDivideTex2D = VLGLProgram1InDistortDivide.createProgramTex2D()
        distortDivideTexOES = VLGLProgram1InDistortDivide.createProgramTexOES()
        distortPixellateTex2D = VLGLProgram1InDistortPixellate.createProgramTex2D()
        distortPixellateTexOES = VLGLProgram1InDistortPixellate.createProgramTexOES()
        distortConvexLensTex2D = VLGLProgram1InDistortConvexLens.createProgramTex2D()
        distortConvexLensTexOES = VLGLProgram1InDistortConvexLens.createProgramTexOES()
        // Builds a 2D and an OES program for each listed wave type, under the same key in both
        // maps.
        for (type in VLGLProgram1InDistortWave.TYPE_LIST) {
            mapDistortWaveTex2D[type] = VLGLProgram1InDistortWave.createProgramTex2D(type)
            mapDistortWaveTexOES[type] = VLGLProgram1InDistortWave.createProgramTexOES(type)
        }
        noiseGrainTex2D = VLGLProgram1InNoiseGrain.createProgramTex2D()
        noiseGrainTexOES = VLGLProgram1InNoiseGrain.createProgramTexOES()
        noiseCrtTex2D = VLGLProgram1InNoiseCrt.createProgramTex2D()
        noiseCrtTexOES = VLGLProgram1InNoiseCrt.createProgramTexOES()
        noiseVignetteTex2D = VLGLProgram1InNoiseVignette.createProgramTex2D()
        noiseVignetteTexOES = VLGLProgram1InNoiseVignette.createProgramTexOES()
        blurZoomTex2D = VLGLProgram1InBlurZoom.createProgramTex2D()
        blurZoomTexOES = VLGLProgram1InBlurZoom.createProgramTexOES()
        premultAlphaTex2D = VLGLProgram1InPremultiplyAlpha.createProgramTex2D()
        premultAlphaTexOES = VLGLProgram1InPremultiplyAlpha.createProgramTexOES()
        rgbOnlyTex2D = VLGLProgram1InRGBOnly.createProgramTex2D()
        rgbOnlyTexOES = VLGLProgram1InRGBOnly.createProgramTexOES()
        // The test pair is created last. If any earlier step throws, it stays null.
        testTex2D = VLGLProgram1InTest.createProgramTex2D()
        testTexOES = VLGLProgram1InTest.createProgramTexOES()
    }

    fun testProgram(isOES: Boolean = false): VLGLProgram1InTest? {
        // Returns the test program for the chosen sampler. It is null until prepare() has run to
        // the end.
        return if (isOES) testTexOES else testTex2D
    }

    /**
     * Frees every slot that prepare() can fill. A second call finds null fields and empty maps, so
     * the ?. calls and loops do nothing. Getters return null afterwards, except
     * distortWaveProgram, which throws.
     */
    fun release() {
        alphaTex2D?.release()
        alphaTex2D = null
        alphaTexOES?.release()
        alphaTexOES = null
        alphaFeatherTex2D?.release()
        alphaFeatherTex2D = null
        alphaFeatherTexOES?.release()
        alphaFeatherTexOES = null
        colorAdjustTex2D?.release()
        colorAdjustTex2D = null
        colorAdjustTexOES?.release()
        colorAdjustTexOES = null
        chromaKeyTex2D?.release()
        chromaKeyTex2D = null
        chromaKeyTexOES?.release()
        chromaKeyTexOES = null
        pixellateTex2D?.release()
        pixellateTex2D = null
        motionBlurTex2D?.release()
        motionBlurTex2D = null

        // The filter maps are cleared in place after each program is released, so filterProgram()
        // misses on every name until prepare() runs again.
        mapFilterTex2D.forEach {
            it.value.release()
        }
        mapFilterTex2D.clear()
        mapFilterTexOES.forEach {
            it.value.release()
        }
        mapFilterTexOES.clear()

        // Blend programs are released and the map is emptied, so blendProgram() returns null until
        // the next prepare().
        mapBlendTex2D.forEach {
            it.value.release()
        }
        mapBlendTex2D.clear()

        solidFill?.release()
        solidFill = null

        linearGrad?.release()
        linearGrad = null
        radialGrad?.release()
        radialGrad = null
        diamondGrad?.release()
        diamondGrad = null
        reflectGrad?.release()
        reflectGrad = null

        dirBlurTex2D?.release()
        dirBlurTex2D = null
        rgbShiftTex2D?.release()
        rgbShiftTex2D = null
        rgbShiftTexOES?.release()
        rgbShiftTexOES = null
        rgbBalanceTex2D?.release()
        rgbBalanceTex2D = null
        rgbBalanceTexOES?.release()
        rgbBalanceTexOES = null
        brushHalfToneTex2D?.release()
        brushHalfToneTex2D = null
        brushHalfToneTexOES?.release()
        brushHalfToneTexOES = null
        distortDivideTex2D?.release()
        distortDivideTex2D = null
        distortDivideTexOES?.release()
        distortDivideTexOES = null
        distortPixellateTex2D?.release()
        distortPixellateTex2D = null
        distortPixellateTexOES?.release()
        distortPixellateTexOES = null
        distortConvexLensTex2D?.release()
        distortConvexLensTex2D = null
        distortConvexLensTexOES?.release()
        distortConvexLensTexOES = null
        // The key is not needed here, so only each program is released before the map is cleared.
        for ((_, program) in mapDistortWaveTex2D) {
            program.release()
        }
        mapDistortWaveTex2D.clear()
        for ((_, program) in mapDistortWaveTexOES) {
            program.release()
        }
        mapDistortWaveTexOES.clear()
        noiseGrainTex2D?.release()
        noiseGrainTex2D = null
        noiseGrainTexOES?.release()
        noiseGrainTexOES = null
        noiseCrtTex2D?.release()
        noiseCrtTex2D = null
        noiseCrtTexOES?.release()
        noiseCrtTexOES = null
        noiseVignetteTex2D?.release()
        noiseVignetteTex2D = null
        noiseVignetteTexOES?.release()
        noiseVignetteTexOES = null
        // This pair is freed OES first and then 2D, the reverse of the order used for the other
        // pairs.
        blurZoomTexOES?.release()
        blurZoomTexOES = null
        blurZoomTex2D?.release()
        blurZoomTex2D = null

        premultAlphaTex2D?.release()
        premultAlphaTex2D = null
        premultAlphaTexOES?.release()
        premultAlphaTexOES = null

        rgbOnlyTex2D?.release()
        rgbOnlyTex2D = null
        rgbOnlyTexOES?.release()
        rgbOnlyTexOES = null

        testTex2D?.release()
        testTex2D = null
        testTexOES?.release()
        testTexOES = null
    }
}
