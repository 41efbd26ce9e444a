/*
 * Extends the base GL context with a shader set and a small pool of surface textures. Both are
 * built after the base's own prepare and freed before its release. The nested ShaderProgramSet
 * compiles a fixed list of programs, plus one program per filter (2D and OES) and one per blend
 * name, and hands them out by kind or by name. MediaTexturePool makes a fixed number of
 * VMSurfaceTexture objects up front. It lends them through poll and takes them back through
 * reclaim, and release frees them all at once.
 */
package com.syletia.vimomodule.renderer.gl_context

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syletia.vimomodule.renderer.shaders.VLGLBlendShaderDefs2
import com.syletia.vimomodule.renderer.shaders.VLGLProgram0InGradient
import com.syletia.vimomodule.renderer.shaders.VLGLProgram0InSolidFill
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAdjust
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InChromaKey
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InDirBlur
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InFilter
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InMotionBlur
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InPixellate
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InRevertAlphaPremultiplied
import com.syletia.vimomodule.renderer.shaders.VLGLProgram2InBlend
import com.syletia.vimomodule.renderer.shaders.VLGLProgramBase
import com.syletia.vimomodule.renderer.textures.VMBaseTexture
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.resource_database.blend.VLAssetBlendManager
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimoutil.util.CGSize

import java.util.LinkedList

class GLFullContext(eglSession: EGLSession) : GLContextBase(eglSession) {

    var shaderSet = VLCommonShaderSet()
    /**
     * Four textures can be lent at once. A fifth poll gets null until one is reclaimed.
     */
    var mediaTexPool = MediaTexturePool(4)

    /**
     * The base prepare runs first and, in onRelease, the base release runs last, so the shader set
     * and the pool live only inside the base's setup.
     */
    override fun onPrepare(appContext: Context) {
        super.onPrepare(appContext)

        shaderSet.prepare()
        mediaTexPool.prepare()
    }

    override fun onRelease() {

        shaderSet.release()
        mediaTexPool.release()

        super.onRelease()
    }

    /**
     * The fixed programs sit in single fields, some with a Tex2D and an OES variant. Filters are
     * kept per name in both variants, while blends are kept per name as Tex2D only.
     */
    class ShaderProgramSet {

        private var alphaTex2D: VLGLProgramBase? = null
        private var alphaTexOES: VLGLProgramBase? = null
        private var colorAdjustTex2D: VLGLProgramBase? = null
        private var colorAdjustTexOES: VLGLProgramBase? = null
        private var chromaKeyTex2D: VLGLProgramBase? = null
        private var chromaKeyTexOES: VLGLProgramBase? = null
        var pixellateTex2D: VLGLProgramBase? = null
        private set
        var motionBlurTex2D: VLGLProgramBase? = null
        private set
        /**
         * These maps are keyed by the asset content name the managers list.
         */
        private var mapFilterTex2D: MutableMap<String, VLGLProgramBase> = mutableMapOf()
        private var mapFilterTexOES: MutableMap<String, VLGLProgramBase> = mutableMapOf()
        private var mapBlendTex2D: MutableMap<String, VLGLProgramBase> = mutableMapOf()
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
        var dirBlurTex2D: VLGLProgramBase? = null
            private set
        var revertAlphaMultipliedTex2D: VLGLProgramBase? = null
            private set

        /**
         * Programs are created in the order written. An exception from a filter or blend stops
         * prepare, which leaves every program after it (solid fill, gradients, directional blur,
         * revert alpha) null.
         */
        fun prepare() {

            this.alphaTex2D = VLGLProgram1InAlpha.createProgramTex2D()
            this.alphaTexOES = VLGLProgram1InAlpha.createProgramTexOES()
            this.colorAdjustTex2D = VLGLProgram1InAdjust.createProgramTex2D()
            this.colorAdjustTexOES = VLGLProgram1InAdjust.createProgramTexOES()
            this.chromaKeyTex2D = VLGLProgram1InChromaKey.createProgramTex2D()
            this.chromaKeyTexOES = VLGLProgram1InChromaKey.createProgramTexOES()
            this.pixellateTex2D = VLGLProgram1InPixellate()
            this.motionBlurTex2D = VLGLProgram1InMotionBlur()

            // Both filter maps start empty on each prepare, so only filters listed now get an
            // entry.
            this.mapFilterTex2D = mutableMapOf()
            this.mapFilterTexOES = mutableMapOf()
            for (content in VLAssetFilterManager.allContentsIncludingDeprecated()) {
                try {
                    // The !! turns a filter with no shader code into an exception here, and it is
                    // reported the same way as a compile error.
                    val shaderTex2D = VLAssetFilterManager.filterCodeTex2D(content.name)!!
                    // If the Tex2D program is stored and the OES step then throws, the Tex2D entry
                    // stays in the map.
                    val filterTex2D = VLGLProgram1InFilter.createProgram(shaderTex2D)
                    this.mapFilterTex2D[content.name] = filterTex2D

                    val shaderTexOES = VLAssetFilterManager.filterCodeTexOES(content.name)!!
                    val filterTexOES = VLGLProgram1InFilter.createProgram(shaderTexOES)
                    this.mapFilterTexOES[content.name] = filterTexOES
                } catch (e: Exception) {
                    e.printStackTrace()

                    // The report is a new exception carrying the filter name. The original trace
                    // goes only to printStackTrace, and rethrowing stops prepare at the first bad
                    // filter.
                    FirebaseCrashlytics.getInstance()
                        .recordException(Exception("VLLO Exception: filter shader compile error - ${content.name}"))
                    throw e
                }

            }

            for (content in VLAssetBlendManager.allContentsIncludingDeprecated()) {
                // A blend name with no fragment shader throws here without being reported, and
                // prepare stops. Entries are keyed by name, so preparing again overwrites them.
                val fragmentShader = VLGLBlendShaderDefs2.blendNameToFragmentShader[content.name]!!
                val blendTex2D = VLGLProgram2InBlend.createProgramTex2D(fragmentShader)
                this.mapBlendTex2D[content.name] = blendTex2D
            }

            this.solidFill = VLGLProgram0InSolidFill.createProgram()

            // One gradient program per mode string, each kept in its own field.
            this.linearGrad = VLGLProgram0InGradient.createProgram("linear")
            this.radialGrad = VLGLProgram0InGradient.createProgram("radial")
            this.diamondGrad = VLGLProgram0InGradient.createProgram("diamond")
            this.reflectGrad = VLGLProgram0InGradient.createProgram("reflect")

            this.dirBlurTex2D = VLGLProgram1InDirBlur()
            this.revertAlphaMultipliedTex2D = VLGLProgram1InRevertAlphaPremultiplied.createProgramTex2D()
        }

        fun release() {

            // Each field is nulled after release, so a second release is a no-op and the getters
            // return null.
            this.alphaTex2D?.release()
            this.alphaTex2D = null

            this.alphaTexOES?.release()
            this.alphaTexOES = null

            this.colorAdjustTex2D?.release()
            this.colorAdjustTex2D = null

            this.colorAdjustTexOES?.release()
            this.colorAdjustTexOES = null

            this.chromaKeyTex2D?.release()
            this.chromaKeyTex2D = null

            this.chromaKeyTexOES?.release()
            this.chromaKeyTexOES = null

            this.pixellateTex2D?.release()
            this.pixellateTex2D = null

            this.motionBlurTex2D?.release()
            this.motionBlurTex2D = null

            // Every map entry is released before the clear, so afterwards filterProgram and
            // blendProgram return null for any name.
            for ((_, program) in this.mapFilterTex2D) {
                program.release()
            }
            this.mapFilterTex2D.clear()

            for ((_, program) in this.mapFilterTexOES) {
                program.release()
            }
            this.mapFilterTexOES.clear()

            for ((_, program) in this.mapBlendTex2D) {
                program.release()
            }
            this.mapBlendTex2D.clear()

            this.solidFill?.release()
            this.solidFill = null

            this.linearGrad?.release()
            this.linearGrad = null

            this.radialGrad?.release()
            this.radialGrad = null

            this.diamondGrad?.release()
            this.diamondGrad = null

            this.reflectGrad?.release()
            this.reflectGrad = null

            this.dirBlurTex2D?.release()
            this.dirBlurTex2D = null

            this.revertAlphaMultipliedTex2D?.release()
            this.revertAlphaMultipliedTex2D = null
        }

        /**
         * These return null before prepare or after release, and filterProgram and blendProgram
         * also return null for an unknown name.
         */
        fun alphaProgram(isOES: Boolean = false): VLGLProgramBase? {
            // With the default isOES = false, the Tex2D variant is returned.
            return if (isOES) this.alphaTexOES else this.alphaTex2D
        }

        fun colorAdjustProgram(isOES: Boolean = false): VLGLProgramBase? {
            return if (isOES) this.colorAdjustTexOES else this.colorAdjustTex2D
        }

        fun chromaKeyProgram(isOES: Boolean = false): VLGLProgramBase? {
            return if (isOES) this.chromaKeyTexOES else this.chromaKeyTex2D
        }

        /**
         * After a partial filter failure, a name can resolve in the Tex2D map and still return
         * null with isOES = true.
         */
        fun filterProgram(name: String, isOES: Boolean = false): VLGLProgramBase? {
            return if (isOES) {
                this.mapFilterTexOES[name]
            } else {
                this.mapFilterTex2D[name]
            }
        }

        /**
         * There is no isOES choice here, because blends are compiled only as Tex2D programs.
         */
        fun blendProgram(name: String): VLGLProgramBase? {
            return this.mapBlendTex2D[name]
        }

    }

    /**
     * A fixed-size lender of surface textures. With textureCount 0, poll always returns null.
     */
    class MediaTexturePool(
            private val textureCount: Int)
    {

        /**
         * allTextures owns every texture for release, while availTextures is only the free list
         * that poll and reclaim move textures in and out of.
         */
        private val allTextures = mutableListOf<VMBaseTexture>()
        /**
         * Used as a FIFO: offer appends and poll takes the head, so a reclaimed texture is lent
         * again only after those already waiting.
         */
        private val availTextures = LinkedList<VMBaseTexture>()

        /**
         * Returns null once all textureCount textures are out. The cast holds because prepare and
         * reclaim only ever offer VMSurfaceTexture.
         */
        fun poll(): VMSurfaceTexture? {
            // On an empty list poll returns null, which the nullable cast passes through.
            return availTextures.poll() as VMSurfaceTexture?
        }
        
        /**
         * Clearing first means that after prepare all textureCount new textures are free and
         * owned.
         */
        fun prepare() {
        
            allTextures.clear()
            availTextures.clear()
            
            repeat(textureCount) {
                val tex = VMSurfaceTexture(DEFAULT_TEX_SIZE)
                allTextures.add(tex)
                availTextures.offer(tex)
            }
        }

        /**
         * Ownership is not checked. Each polled texture should come back once, because offering
         * one twice would let poll hand it out twice.
         */
        fun reclaim(texture: VMSurfaceTexture?) {
            // A null is ignored, so handing back the result of an empty poll is harmless.
            if (texture != null) availTextures.offer(texture)
        }

        /**
         * This frees every texture, including ones still out on loan. Until prepare runs again,
         * poll returns null.
         */
        fun release() {
            // Textures still on loan are released too, so holders must stop using them.
            for (tex in allTextures) tex.release()
            allTextures.clear()
            availTextures.clear()
        }

        companion object {
            /**
             * Every pooled texture is created at 32 x 32.
             */
            private val DEFAULT_TEX_SIZE = CGSize(32, 32)
        }

    }

}
