/*
 * Holds an auxiliary GL context's fixed inputs: two sample images, decoded from app resources and
 * turned into textures, plus alpha, directional blur and motion blur shader programs. onPrepare
 * creates all of them after the base preparation. onRelease frees them before the base teardown.
 * onRelease must run only after onPrepare, because the lateinit textures throw if they are read
 * before they are set.
 */
package com.syletia.vimomodule.renderer.gl_context

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.selvatix.vimo.R
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InDirBlur
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InMotionBlur
import com.syletia.vimomodule.renderer.shaders.VLGLProgramBase
import com.syletia.vimomodule.renderer.textures.VMBaseTexture
import com.syletia.vimomodule.renderer.textures.VMBitmapTexture2D
import com.syletia.vimoutil.util.CGSize

class GLAuxContext(eglSession: EGLSession) : GLContextBase(eglSession) {

    class ShaderProgramSet {
        var alphaTex2D: VLGLProgramBase? = null
        var dirBlurTex2D: VLGLProgramBase? = null
            private set

        /**
         * Only the alpha program comes from a factory for 2D textures; the two blur programs are
         * constructed directly.
         */
        fun prepare() {
            alphaTex2D = VLGLProgram1InAlpha.createProgramTex2D()

            dirBlurTex2D = VLGLProgram1InDirBlur()
            motionBlurTex2D = VLGLProgram1InMotionBlur()
        }

        fun release() {
            // Each field is set to null after its release, so calling release a second time skips
            // the programs already freed.
            this.alphaTex2D?.release()
            this.alphaTex2D = null
            this.dirBlurTex2D?.release()
            this.dirBlurTex2D = null
            this.motionBlurTex2D?.release()
            this.motionBlurTex2D = null
        }

        var motionBlurTex2D: VLGLProgramBase? = null
            private set
    }

    lateinit var texInput1: VMBaseTexture
    lateinit var texInput2: VMBaseTexture
    /**
     * The program set is created together with the context but stays empty until onPrepare calls
     * prepare.
     */
    var shaderSet: ShaderProgramSet = ShaderProgramSet()

    override fun onPrepare(appContext: Context) {
        super.onPrepare(appContext)

        val bm1: Bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ani_sample_image1)
        texInput1 = VMBitmapTexture2D(bm1).apply { updateTexImage() }

        val bm2: Bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ani_sample_image2)
        texInput2 = VMBitmapTexture2D(bm2).apply { updateTexImage() }

        shaderSet.prepare()
    }

    override fun onRelease() {
        texInput1.release()
        texInput2.release()

        shaderSet.release()

        super.onRelease()
    }

    companion object {
        val INPUT_SIZE = CGSize(250, 250)
    }
}
