/*
 * Turns decoded frames into encoder input or into bitmaps. setup builds everything the other calls
 * use: the EGL session and window surface, the input texture, and an OES and a 2D alpha program.
 * Both draw calls go through drawTexture, which latches the newest frame, copies its transform,
 * picks the program and runs one render element. The surface path then stamps the time and swaps;
 * the bitmap path reads the drawn pixels back instead. release frees everything in reverse and
 * nulls each field, so a second call does nothing.
 */
package com.syletia.vimomodule.renderer

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.view.Surface
import com.syletia.vimomodule.renderer.gl_context.EGLSession
import com.syletia.vimomodule.renderer.render_units.VLRenderElement
import com.syletia.vimomodule.renderer.render_units.VMRenderOption
import com.syletia.vimomodule.renderer.render_units.VMRenderUnitBase
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAlpha
import com.syletia.vimomodule.renderer.textures.VMBaseTexture
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimoutil.util.CGSize
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * An EGL context of its own, recordable, made current on the output surface at setup; the input
 * surface texture has the output's size and is drawn over the whole output.
 */
class VLSimpleRendererImpl(private val size: CGSize) : IVLSimpleRenderer {
    /**
     * These stay null before setup and after release; the !! in the draw calls throw then.
     */
    private var eglSession: EGLSession? = null
    private var eglSurface: EGLSurface? = null
    private var groundTexture: SurfaceTexture? = null
    private var inputTexture: VMSurfaceTexture? = null
    private var programOES: VLGLProgram1InAlpha? = null
    private var programTex2D: VLGLProgram1InAlpha? = null
    private val renderUnit = VMRenderUnitBase()

    override fun setup(outSurface: Surface) {
        // The session's ground surface needs a producer of its own; a detached texture does.
        val ground = SurfaceTexture(false)
        groundTexture = ground
        // EGL_NO_CONTEXT shares objects with no other context, so only textures made after
        // makeCurrent below can be drawn here.
        val session = EGLSession(EGL14.EGL_NO_CONTEXT, true, ground)
        eglSession = session
        eglSurface = session.createWindowSurface(outSurface)
        // The input texture and both programs are made after this call, so they belong to this
        // session's context.
        session.makeCurrent(eglSurface)

        inputTexture = VMSurfaceTexture(size)
        programOES = VLGLProgram1InAlpha.createProgramTexOES()
        programTex2D = VLGLProgram1InAlpha.createProgramTex2D()
    }

    override fun getInputSurfaceTexture(): VMSurfaceTexture {
        // Throws if called before setup or after release.
        return inputTexture!!
    }

    private fun drawTexture(texture: VMBaseTexture) {
        // latch the frame the decoder has just put into the texture
        texture.updateTexImage()
        val params = VLGLParams1InAlpha(texture, 1.0f)
        texture.getTransformMatrix(params.mSTMatrix)
        // Decoder output lives in an external OES texture and needs a samplerExternalOES shader;
        // any other texture takes the 2D program.
        val program = if (texture.isTextureOES) programOES!! else programTex2D!!
        renderUnit.runCmd(VLRenderElement(program, params, null, size, VMRenderOption(true)))
    }

    override fun drawTextureToSurface(texture: VMBaseTexture, presentationTimeUs: Long) {
        drawTexture(texture)
        // EGL wants nanoseconds, so a frame at 33_333 µs is stamped 33_333_000 ns. It has to be
        // set before the swap that queues the frame.
        eglSession!!.setPresentationTime(eglSurface, presentationTimeUs * 1000L)
        eglSession!!.swapBuffers(eglSurface)
    }

    override fun drawTextureToBitmap(texture: VMBaseTexture, presentationTimeUs: Long): Bitmap {
        drawTexture(texture)
        val w = size.width.toInt()
        val h = size.height.toInt()
        // Four bytes per RGBA pixel, so 1280 x 720 needs 3,686,400 bytes. Float sizes are
        // truncated by toInt.
        val pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.LITTLE_ENDIAN)
        // This reads the surface that is still current, before any swap, so it holds the frame
        // just drawn.
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
        pixels.rewind()
        val bottomUp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The bytes are copied unconverted; RGBA byte order matches the ARGB_8888 memory layout.
        bottomUp.copyPixelsFromBuffer(pixels)
        // glReadPixels gives the rows bottom first
        val bitmap = Bitmap.createBitmap(bottomUp, 0, 0, w, h, Matrix().apply { setScale(1f, -1f) }, false)
        // The flipped bitmap is a new one, so the upright-less intermediate can be freed.
        bottomUp.recycle()
        return bitmap
    }

    /**
     * Programs and the texture go first, while the context is still current. Then the session is
     * unbound, its surface and the session are freed, and the ground texture goes last.
     */
    override fun release() {
        programOES?.release()
        programOES = null
        programTex2D?.release()
        programTex2D = null
        inputTexture?.release()
        inputTexture = null
        eglSession?.let {
            it.makeNothingCurrent()
            it.releaseSurface(eglSurface)
            it.release()
        }
        eglSurface = null
        eglSession = null
        groundTexture?.release()
        groundTexture = null
    }
}
