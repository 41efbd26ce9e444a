/*
 * Renders video-editing frames with OpenGL ES 2.0 on a dedicated dispatch-queue thread. The
 * constructor blocks until that thread has made an EGL surface current and built the texture
 * pools, shader programs and render unit. Each draw call stores one pending command and posts a
 * runnable that takes it, so later calls replace earlier ones that have not run yet. A frame goes
 * through drawFrameInternal: main clips are combined with their backgrounds and transitions, then
 * fx filters and adjustments, mosaics and overlay blends run on pooled scratch 2D textures that
 * take turns as input and output. The result ends on the output surface or in a Bitmap, and
 * scratch textures taken with allocTmpTex2D must come back through recycleTmpTex2D.
 */
package com.syletia.vimomodule.renderer

import android.graphics.Bitmap
import com.syletia.vimomodule.renderer_adapter.BlendNameMapping
import android.graphics.Matrix
import android.opengl.EGL14
import android.opengl.GLES20
import android.util.Pair
import android.view.Surface

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.base_definitions.CommonEffectDefs
import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust
import com.syletia.vimomodule.renderer.input_data.ClipRenderInfo
import com.syletia.vimomodule.renderer.input_data.OverlayDecoRenderInfo
import com.syletia.vimomodule.renderer.input_data.FxAdjustApplyInfo
import com.syletia.vimomodule.renderer.input_data.FxApplyInfoBase
import com.syletia.vimomodule.renderer.input_data.FxFilterApplyInfo
import com.syletia.vimomodule.renderer.input_data.FxMosaicApplyInfo
import com.syletia.vimomodule.renderer.input_data.RenderInfoContainer
import com.syletia.vimomodule.renderer.input_data.RenderInputDataV2
import com.syletia.vimomodule.renderer.render_units.VLRenderElement
import com.syletia.vimomodule.renderer.render_units.VMRenderOption
import com.syletia.vimomodule.renderer.render_units.VMRenderUnitBase
import com.syletia.vimomodule.renderer.shaders.VLGLBlendShaderDefs2
import com.syletia.vimomodule.renderer.shaders.VLGLParams0InGradient
import com.syletia.vimomodule.renderer.shaders.VLGLParams0InSolidColor
import com.syletia.vimomodule.renderer.shaders.VLGLParams1In
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAdjust
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAlpha
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InChromaKey
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InDirBlur
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InFilter
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InMotionBlur
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InPixellate
import com.syletia.vimomodule.renderer.shaders.VLGLParams2InBlend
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
import com.syletia.vimomodule.renderer.textures.VMBitmapTexture2D
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.renderer.textures.VMTexture2D
import com.syletia.vimomodule.resource_database.blend.VLAssetBlendManager
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.data_collection.LRUCache
import com.syletia.vimoutil.interpolation.CGInterpolation
import com.syletia.vimoutil.thread.DispatchQueue
import com.syletia.vimoutil.util.BitmapUtil
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.MatrixUtil

import java.nio.IntBuffer
import java.util.HashMap
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.Semaphore

/**
 * 통합형 Render 클래스
 */
class VLRendererGL(
    private val mOutputSurface: Surface, surfaceSize: CGSize,
    private val mMaxTextureCount: Int, aspectRatio: Float
) {
    /**
     * Renderer 가 정리된 후 호출되는 callback
     */
    interface DestroyListener {
        /**
         * Called after destroy has finished its cleanup on the GL thread, or at once when no GL
         * thread exists.
         */
        fun onDestroy()
    }

    companion object {
        /**
         * Upper bound for the downscaled copy made before any blur; genResizeRenderCmd fits the
         * source inside it keeping its aspect, so a 1080x1920 frame becomes 225x400.
         */
        private val TEXTURE_SIZE_FOR_BLUR = CGSize(400, 400)
        /**
         * Number of scratch 2D textures created up front; allocTmpTex2D never makes more, so it
         * returns null once all of them are checked out.
         */
        private val MAX_PEAK_TMP_TEX2D_COUNT = 5

        // mTextureQueue 내부에서 관리되는 Texture 와 tmpTexture2DQueue 내부에서 관리되는 Texture 를 구분하기 위해서.
        private val TAG_TMP_TEX2D = 9999

        /**
         * Number of cells across the side chosen in applyBackgroundPatternFill.
         */
        private val PATTERN_REPEATS = 3

        /**
         * Starting size for the pooled 2D and bitmap textures; each texture is given its own
         * copy() of it.
         */
        private val DEF_TEXTURE_SIZE = CGSize(16, 16)
    }

    /* GL context property */
    var defaultBGColor: ColorInfo? = null
    // 최종 OutputTexture 의 크기
    val surfaceRect: CGRect
    /* rendering members */
    private val mAspectRatio: Float
    // size 가 neutral 한 texture list...
    private var mTextureList: MutableList<VMBaseTexture> = LinkedList()
    // FIFO queue of texture list elements
    private var mTextureQueue: Queue<VMBaseTexture> = LinkedList()
    // size 가 neutral 한 tmp texture 2D list...
    private var tmpTexture2DList: MutableList<VMTexture2D> = LinkedList()
    // FIFO queue of tmp texture 2D list elements
    private var tmpTexture2DQueue: Queue<VMTexture2D> = LinkedList()
    // PixelAdjustUnit...
    private var mPixelAdjustUnit: Float = 0.toFloat()
    // Bitmap Texture 2D for pattern
    private var mBitmapTex2D: VMBitmapTexture2D? = null
    // Bitmap Texture 2D for Deco
    private var bitmapTex2DForDeco: VMBitmapTexture2D? = null
    /* shader programs */
    private var mProgramAlphaTexOES: VLGLProgramBase? = null
    /**
     * Copy-with-opacity program for 2D input; besides plain alpha draws it serves transferTexture,
     * resizing, pattern tiling and the blurred mosaic output.
     */
    private var mProgramAlphaTex2D: VLGLProgramBase? = null
    private var mProgramAdjustTexOES: VLGLProgramBase? = null
    private var mProgramAdjustTex2D: VLGLProgramBase? = null
    private var mProgramChromaKeyTexOES: VLGLProgramBase? = null
    private var mProgramChromaKeyTex2D: VLGLProgramBase? = null
    private var mProgramPixellateTex2D: VLGLProgramBase? = null
    private var mProgramMotionBlurTex2D: VLGLProgramBase? = null
    /**
     * Filter programs keyed by filter name, one table per input kind; a name missing from the
     * table makes applyCropAndClipFilter fall back to the alpha program.
     */
    private var mTableFilterTexOES: MutableMap<String, VLGLProgramBase> = HashMap()
    private var mTableFilterTex2D: MutableMap<String, VLGLProgramBase> = HashMap()
    private var mProgramSolidFill: VLGLProgramBase? = null
    private var mProgramLinearGrad: VLGLProgramBase? = null
    private var mProgramRadialGrad: VLGLProgramBase? = null
    private var mProgramDiamondGrad: VLGLProgramBase? = null
    private var mProgramReflectGrad: VLGLProgramBase? = null
    private var mProgramDirBlurTex2D: VLGLProgramBase? = null
    /**
     * Blend programs keyed by the blend asset name, which is the key applyTransformAndBlend looks
     * up with renderInfo.blendName.
     */
    private var tableBlendProgram: MutableMap<String, VLGLProgramBase> = HashMap()
    /**
     * Undoes premultiplied alpha on bitmap overlays before they are cropped and blended.
     */
    private var programRevertAlphaMultiplied: VLGLProgramBase? = null
    /* render unit */
    private var mRenderUnitCommon: VMRenderUnitBase? = null
    /* render cache */
    private var mBitmapCache: LRUCache<String, Bitmap>? = null
    /* worker thread */
    private var mThread: DispatchQueue? = null
    /**
     * Wraps the EGL window surface for mOutputSurface; created in setup and released in destroy,
     * both on the GL thread.
     */
    private var mTargetSurface : TargetSurface? = null
    /**
     * The single pending draw command, guarded by this object's monitor; each draw request
     * overwrites it and execDrawCmd takes and clears it.
     */
    private var lastRenderCmd: Runnable? = null

    /* Lifecycle */
    init {
        // The output rect starts at the origin, so its size serves as the render size of every
        // full-frame pass.
        surfaceRect = CGRect(0f, 0f, surfaceSize.width, surfaceSize.height)
        mAspectRatio = aspectRatio

        // Starts with zero permits, so the constructor cannot return until setup has run on the GL
        // thread and released one.
        val blockSema = Semaphore(0)

        // [??] GL 스레드에서 Renderer 를 시작한다
        mThread = DispatchQueue("GLRenderThread", null)
        // Setup is posted instead of called so the EGL context becomes current on the render
        // thread, which is the thread that runs every later GL call.
        mThread!!.postRunnable(object : Runnable {
            override fun run() {
                setup()
                blockSema.release()
            }
        })
        // Blocks the constructing thread; acquireUninterruptibly ignores interrupts, so an
        // interrupted caller still waits for setup to finish.
        blockSema.acquireUninterruptibly()
    }

    /* flush GL command queue */
    fun flush() {
        // After destroy mThread is null and flush does nothing.
        if (mThread != null)
            mThread!!.flush()
    }

    /* it must be called in GL thread */
    private fun setup() {
        // [??] GL context 를 생성한다
        mTargetSurface = TargetSurface(mOutputSurface,EGL14.eglGetCurrentContext())
        // Must come before every GL call below, because shader compilation and texture creation
        // need a current context.
        mTargetSurface!!.makeCurrent()

        // [??] texture size 정보를 수집한다
        GLHelper.collectMaxTextureSizeInfo()

        // [??] texture pool 을 만든다
        setupTexturePool(mMaxTextureCount, surfaceRect.size)

        // [??] shader program 을 설정한다
        setupShaderPrograms()

        // [??] render unit 을 구축한다.
        setupRenderUnits()

        // [??] PixelAdjustUnit 을 설정한다
        if (surfaceRect.size.width > 0) {
            // Half a pixel relative to the surface width, e.g. 0.5 / 1080 ≈ 0.000463;
            // computeGLRect adds it to quad widths.
            mPixelAdjustUnit = 0.5f / surfaceRect.size.width
        } else {
            // Avoids dividing by a zero or negative width.
            mPixelAdjustUnit = 0f
        }

        // Bitmap 캐시 영역을 생성한다.
        initBitmapCache()
    }

    /**
     * Builds both pools: mMaxTextureCount surface textures at output size, handed out through
     * pollSurfaceTexture, and MAX_PEAK_TMP_TEX2D_COUNT tagged scratch textures for the per-frame
     * passes. Each list keeps every texture for release, while each queue holds only the ones
     * currently free.
     */
    private fun setupTexturePool(maxTexCount: Int, outputSize: CGSize) {
        // texture list
        mTextureList.clear()
        mTextureQueue.clear()
        for (i in 0 until maxTexCount) {
            // [??] VMSurfaceTexture instance 를 생성한다
            val tex = VMSurfaceTexture(outputSize)
            mTextureList.add(tex)
            // Every surface texture starts out available.
            mTextureQueue.offer(tex)
        }
        // tmp texture 2D
        tmpTexture2DList.clear()
        tmpTexture2DQueue.clear()
        for (i in 0 until MAX_PEAK_TMP_TEX2D_COUNT) {
            val tex = VMTexture2D(DEF_TEXTURE_SIZE.copy())
            // The tag lets recycleTmpTex2D put only pool textures back in the queue and ignore
            // surface or bitmap textures passed to it.
            tex.tag = TAG_TMP_TEX2D
            tmpTexture2DList.add(tex)
            tmpTexture2DQueue.offer(tex)
        }

        // Bitmap Texture 2D 를 생성한다
        mBitmapTex2D = VMBitmapTexture2D(DEF_TEXTURE_SIZE.copy())
        // Bitmap Texture 2D for Deco 를 생성한다
        bitmapTex2DForDeco = VMBitmapTexture2D(DEF_TEXTURE_SIZE.copy())
    }

    /**
     * Compiles every program once per renderer, on the GL thread. Filters and blends come from the
     * asset managers including deprecated entries, so a project that still names an old filter or
     * blend finds a program for it.
     */
    private fun setupShaderPrograms() {
        mProgramAlphaTex2D = VLGLProgram1InAlpha.createProgramTex2D()
        mProgramAlphaTexOES = VLGLProgram1InAlpha.createProgramTexOES()
        mProgramAdjustTexOES = VLGLProgram1InAdjust.createProgramTexOES()
        mProgramAdjustTex2D = VLGLProgram1InAdjust.createProgramTex2D()
        mProgramChromaKeyTexOES = VLGLProgram1InChromaKey.createProgramTexOES()
        mProgramChromaKeyTex2D = VLGLProgram1InChromaKey.createProgramTex2D()
        mProgramPixellateTex2D = VLGLProgram1InPixellate()
        mProgramMotionBlurTex2D = VLGLProgram1InMotionBlur()

        // import Filter shader programs (for TexOES and Tex2D)
        mTableFilterTexOES = HashMap()
        mTableFilterTex2D = HashMap()
        // Each filter gets two programs, one for external OES input such as surface textures and
        // one for 2D input such as intermediate textures, because their samplers differ.
        for (elem in VLAssetFilterManager.allContentsIncludingDeprecated()) {
            try {
                // A missing fragment source throws through !! and lands in the catch below just
                // like a compile error.
                val frag1 = VLAssetFilterManager.filterCodeTexOES(elem.name)!!
                val programTexOES = VLGLProgram1InFilter.createProgram(frag1)
                mTableFilterTexOES.put(elem.name, programTexOES)
                val frag2 = VLAssetFilterManager.filterCodeTex2D(elem.name)!!
                val programTex2D = VLGLProgram1InFilter.createProgram(frag2)
                mTableFilterTex2D.put(elem.name, programTex2D)
            } catch (e: Exception) {
                e.printStackTrace()
                val exception = Exception("VLLO Exception: filter shader compile error - " + elem.name)
                // Records a separate exception naming the filter before rethrowing, so the crash
                // report shows which shader failed; the rethrow stops the rest of setup.
                FirebaseCrashlytics.getInstance().recordException(exception)
                throw e
            }

        }

        // The solid fill and the four gradient programs draw without any input texture.
        mProgramSolidFill = VLGLProgram0InSolidFill.createProgram()
        mProgramLinearGrad = VLGLProgram0InGradient.createProgram("linear")
        mProgramRadialGrad = VLGLProgram0InGradient.createProgram("radial")
        mProgramDiamondGrad = VLGLProgram0InGradient.createProgram("diamond")
        mProgramReflectGrad = VLGLProgram0InGradient.createProgram("reflect")
        // One directional blur program serves both passes of each blur; the step vector passed in
        // decides the direction.
        mProgramDirBlurTex2D = VLGLProgram1InDirBlur()

        for (content in VLAssetBlendManager.allContentsIncludingDeprecated()) {
            val name = content.name
            // Maps the asset blend name to its internal name and then to a fragment shader; a name
            // without a shader throws through !!.
            val frag = VLGLBlendShaderDefs2.blendNameToFragmentShader.get(BlendNameMapping.internalBlendNameOf(name))!!
            val program = VLGLProgram2InBlend.createProgramTex2D(frag)
            // Stored under the asset name, not the internal one.
            tableBlendProgram.put(name, program)
        }
        programRevertAlphaMultiplied = VLGLProgram1InRevertAlphaPremultiplied.createProgramTex2D()
    }

    private fun setupRenderUnits() {
        // A single render unit runs every command that performRender receives.
        mRenderUnitCommon = VMRenderUnitBase()
    }

    private fun initBitmapCache() {
        // Keeps at most two decoded pattern bitmaps, so switching between two patterns does not
        // reload them from assets.
        mBitmapCache = LRUCache(2)
    }

    /* destroy */
    fun destroy(destroyListener: DestroyListener?) {
        if (mThread != null) {
            val blockSema = Semaphore(0)
            // The pending draw command is dropped first, so no draw runs between this point and the
            // release below. The queued runnables still run (and find no command), so a sync
            // caller waiting for its runnable is released.
            synchronized(this) { lastRenderCmd = null }
            // Cleanup runs on the GL thread because the programs, textures and EGL surface belong
            // to its context; GL objects are freed before the surface whose context they use.
            mThread!!.postRunnable(object : Runnable {
                override fun run() {
                    releaseBitmapCache()
                    releaseRenderUnits()
                    releaseShaderPrograms()
                    releaseTexturePool()
                    if (mTargetSurface != null)
                        mTargetSurface!!.release()
                    mTargetSurface = null

                    // The queue is released from inside its own last runnable; mThread is nulled
                    // so later draw, flush and cleanup calls find no thread.
                    mThread!!.release(false)
                    mThread!!.destroyed = true
                    mThread = null
                    blockSema.release()
                }
            })
            // destroy returns only after the GL thread has released everything.
            blockSema.acquireUninterruptibly()
        }

        // Called even when no thread existed, such as on a second destroy.
        destroyListener?.onDestroy()
    }

    /* Thread management */

    fun cleanUpWorkQueueBlocking() {
        // Delegates to the queue; after destroy nothing happens.
        if (mThread != null)
            mThread!!.cleanUpWorkQueueBlocking()
    }

    private fun releaseBitmapCache() {
        // Drops the cached pattern bitmaps; the pattern texture itself is released with the
        // texture pool.
        mBitmapCache!!.clear()
    }

    private fun releaseRenderUnits() {
        // The render unit is released before the programs and textures its commands used.
        if (mRenderUnitCommon != null) mRenderUnitCommon!!.release()

        mRenderUnitCommon = null
    }

    /**
     * Each program is released and then nulled, so a repeated release skips it.
     */
    private fun releaseShaderPrograms() {
        if (mProgramAlphaTexOES != null) mProgramAlphaTexOES!!.release()
        mProgramAlphaTexOES = null
        if (mProgramAlphaTex2D != null) mProgramAlphaTex2D!!.release()
        mProgramAlphaTex2D = null

        if (mProgramAdjustTexOES != null) mProgramAdjustTexOES!!.release()
        mProgramAdjustTexOES = null
        if (mProgramAdjustTex2D != null) mProgramAdjustTex2D!!.release()
        mProgramAdjustTex2D = null

        if (mProgramChromaKeyTexOES != null) mProgramChromaKeyTexOES!!.release()
        mProgramChromaKeyTexOES = null
        if (mProgramChromaKeyTex2D != null) mProgramChromaKeyTex2D!!.release()
        mProgramChromaKeyTex2D = null

        if (mProgramPixellateTex2D != null) mProgramPixellateTex2D!!.release()
        mProgramPixellateTex2D = null
        if (mProgramMotionBlurTex2D != null) mProgramMotionBlurTex2D!!.release()
        mProgramMotionBlurTex2D = null

        // Both filter tables are emptied after release so no program is released twice.
        for (entry in mTableFilterTexOES.entries) {
            entry.value.release()
        }
        mTableFilterTexOES.clear()
        for (entry in mTableFilterTex2D.entries) {
            entry.value.release()
        }
        mTableFilterTex2D.clear()

        if (mProgramSolidFill != null) mProgramSolidFill!!.release()
        mProgramSolidFill = null
        if (mProgramLinearGrad != null) mProgramLinearGrad!!.release()
        mProgramLinearGrad = null
        if (mProgramRadialGrad != null) mProgramRadialGrad!!.release()
        mProgramRadialGrad = null
        if (mProgramDiamondGrad != null) mProgramDiamondGrad!!.release()
        mProgramDiamondGrad = null
        if (mProgramReflectGrad != null) mProgramReflectGrad!!.release()
        mProgramReflectGrad = null

        if (mProgramDirBlurTex2D != null) mProgramDirBlurTex2D!!.release()
        mProgramDirBlurTex2D = null

        for (entry in tableBlendProgram.entries) {
            entry.value.release()
        }
        tableBlendProgram.clear()

        if (programRevertAlphaMultiplied != null) programRevertAlphaMultiplied!!.release()
        programRevertAlphaMultiplied = null
    }

    /**
     * Releases through the lists, which hold every texture even while some are checked out of the
     * queues, so textures held by callers are freed too.
     */
    private fun releaseTexturePool() {
        for (tex in mTextureList) {
            tex.release()
        }
        mTextureList.clear()
        mTextureQueue.clear()
        for (tex in tmpTexture2DList) {
            tex.release()
        }
        tmpTexture2DList.clear()
        tmpTexture2DQueue.clear()
        if (mBitmapTex2D != null) mBitmapTex2D!!.release()
        mBitmapTex2D = null
        if (bitmapTex2DForDeco != null) bitmapTex2DForDeco!!.release()
        bitmapTex2DForDeco = null
    }

    /* APIs */
    fun drawFrameToSurfaceAsync(renderInData: RenderInputDataV2) {
        // 이전 duplicate 된 draw 명령은 수행하지 않도록 스레드 안전하게 접근
        synchronized(this) {
            // Latest input wins: if three async calls arrive before the GL thread runs, three
            // runnables are posted, the first to run draws the third input and the other two find
            // no command.
            lastRenderCmd = object : Runnable {
                override fun run() {
                    drawFrameToSurface(renderInData)
                }
            }
        }

        // Without a thread the command is stored but no runnable is posted.
        if (mThread != null) {
            mThread!!.postRunnable(object : Runnable {
                override fun run() {
                    execDrawCmd()
                }
            })
        }
    }

    /**
     * Same replacement rule as the async call, but the caller waits until its posted runnable has
     * run; if a later call replaced the command first, that runnable draws the newer input
     * instead.
     */
    fun drawFrameToSurfaceSync(renderInData: RenderInputDataV2) {
        // 이전 duplicate 된 draw 명령은 수행하지 않도록 스레드 안전하게 접근
        synchronized(this) {
            lastRenderCmd = object : Runnable {
                override fun run() {
                    drawFrameToSurface(renderInData)
                }
            }
        }

        val blockSema = Semaphore(0)
        if (mThread != null) {
            mThread!!.postRunnable(object : Runnable {
                override fun run() {
                    execDrawCmd()
                    blockSema.release()
                }
            })
        }
        blockSema.acquireUninterruptibly()
    }

    /**
     * Takes and clears the pending command under the lock, then runs it outside the lock so
     * callers setting a new command are not held up by GL work.
     */
    private fun execDrawCmd() {
        var cmd: Runnable? = null
        synchronized(this) {
            cmd = lastRenderCmd
            lastRenderCmd = null
        }
        cmd?.run()
    }

    /**
     * Renders on the GL thread and returns the pixels as a Bitmap. The result is written by the
     * command's runnable; if another draw call replaces the command before the GL thread takes it,
     * this call returns null.
     */
    fun drawFrameToBitmapSync(renderInData: RenderInputDataV2): Bitmap? {
        var bitmap: Bitmap? = null
        // 이전 duplicate 된 draw 명령은 수행하지 않도록 스레드 안전하게 접근
        synchronized(this) {
            lastRenderCmd = object : Runnable {
                override fun run() {
                    bitmap = drawFrameToBitmap(renderInData)
                }
            }
        }

        val blockSema = Semaphore(0)
        if (mThread != null) {
            mThread!!.postRunnable(object : Runnable {
                override fun run() {
                    execDrawCmd()
                    blockSema.release()
                }
            })
        }
        blockSema.acquireUninterruptibly()
        // Semaphore release on the GL thread happens before this acquire returns, so the write to
        // bitmap is visible here.
        return bitmap
    }

    /**
     * Hands out a free surface texture, or null when all mMaxTextureCount are in use; the cast
     * holds because only VMSurfaceTexture instances are ever offered to this queue.
     */
    fun pollSurfaceTexture(): VMSurfaceTexture? {
        return mTextureQueue.poll() as VMSurfaceTexture?
    }

    /**
     * Calls recycle() on the texture before requeueing it; a null texture is ignored.
     */
    fun reclaimSurfaceTexture(texture: VMSurfaceTexture?) {
        if (texture == null) return
        texture.recycle()
        mTextureQueue.offer(texture)
    }

    /**
     * Puts a scratch texture back in the free queue; null and untagged textures are ignored, so
     * callers may pass a surface texture without checking. Each allocation must be recycled
     * exactly once, since a second call queues the same texture twice.
     */
    private fun recycleTmpTex2D(tex: VMBaseTexture?) {
        if (tex != null && tex.tag == TAG_TMP_TEX2D) tmpTexture2DQueue.offer(tex as VMTexture2D)
    }

    /* Low-level GL functions */
    private fun drawFrameToBitmap(renderInData: RenderInputDataV2): Bitmap {
        // Renders the frame first; glReadPixels then reads what was drawn, so both steps must run
        // on the GL thread in this order.
        drawFrameInternal(renderInData)
        val w = surfaceRect.width.toInt()
        val h = surfaceRect.height.toInt()

        // One buffer for the raw read and one for the flipped and swizzled copy handed to Bitmap.
        val iBuffer = IntArray(w * h)
        val iBufferFlip = IntArray(w * h)
        val ib = IntBuffer.wrap(iBuffer)
        ib.position(0)
        // GL returns rows bottom-up as R, G, B, A bytes; read as ints in little-endian order each
        // value is 0xAABBGGRR.
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib)

        //vertical flip
        for (i in 0 until h) {
            // Row i from the bottom goes to row h - 1 - i from the top; with h = 1080, row 0 lands
            // at row 1079.
            val offset1 = i * w
            val offset2 = (h - i - 1) * w
            for (j in 0 until w) {
                val texturePixel = iBuffer[offset1 + j]
                val blue = texturePixel shr 16 and 0xff
                val red = texturePixel shl 16 and 0x00ff0000
                // Swaps red and blue and keeps alpha and green, giving ARGB: opaque red read as
                // 0xFF0000FF becomes 0xFFFF0000.
                val pixel = texturePixel and 0xff000000.toInt() or red or (texturePixel and 0x0000ff00) or blue
                iBufferFlip[offset2 + j] = pixel
            }
        }

        return Bitmap.createBitmap(iBufferFlip, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * Draws the frame, then stamps the surface with the input time in nanoseconds before swapping,
     * so the presented frame carries that time.
     */
    private fun drawFrameToSurface(renderInData: RenderInputDataV2) {
        drawFrameInternal(renderInData)

        mTargetSurface?.let {
            it.presentationTime = renderInData.time.nanoSeconds.toLong()
            it.swapBuffers()
        }
    }

    // outTex 에 ClipRenderInfo 의 transition 정보를 참조해 인자로 주어진 inTex 를 그린다.
    // bDrawBG 가 설정되면 첫 unit 을 그릴 때 outTex 를 global BG 색으로 지운다.
    private fun drawOnCombinedTex2D(
        outTex: VMTexture2D?, outSize: CGSize, inTex: VMTexture2D,
        inSize: CGSize, renderInfo: ClipRenderInfo, bDrawBG: Boolean
    ) {
        // A transition option is required here; a clip without one throws.
        val applyOption = renderInfo.transitionOption!!
        var firstUnit = true
        var sizeForBlur = inSize.copy()
        // blur 가 필요하다면 inTex 를 축소한 texture 를 blur 함수의 입력 소스로 사용한다.
        val tmpBlurTex2DSrc: VMTexture2D?
        val tmpBlurTex2D: VMTexture2D?
        // 축소된 사이즈에서 연산이 되기 때문에 보정값이 필요하다.
        val blurComputeAdjustFactor: Float
        // All blurred units share one downscaled copy of inTex made once here, so blur cost is
        // bound by TEXTURE_SIZE_FOR_BLUR instead of the frame size.
        if (applyOption.usesBlur()) {
            tmpBlurTex2DSrc = allocTmpTex2D()
            tmpBlurTex2D = allocTmpTex2D()
            // tmpBlurTex2DSrc 에 blur 하기 전의 소스를 rendering 한다.
            // inTex 와 sizeForBlur size 가 다를 수 있기 때문이다.
            val pair = genResizeRenderCmd(tmpBlurTex2DSrc, TEXTURE_SIZE_FOR_BLUR, inTex, inSize)
            // The fitted size, e.g. 1080x1920 becomes 225x400; the blur texel steps below use it.
            sizeForBlur = pair.second!!
            performRender(pair.first!!)
            // Sigmas are given for full size, so a factor from the reduced area rescales them.
            blurComputeAdjustFactor = CommonEffectDefs.blurComputeAdjustFactor(sizeForBlur.area()).toFloat()
        } else {
            tmpBlurTex2DSrc = null
            tmpBlurTex2D = null
            blurComputeAdjustFactor = 1.0f
        }
        var renderCmd: VLRenderElement
        var renderOption: VMRenderOption
        for (unitParam in applyOption.units) {
            renderOption = VMRenderOption()
            // Only the first unit clears, so later units of this clip and all later clips draw on
            // top of it.
            if (bDrawBG && firstUnit) {
                renderOption.mClear = true
                renderOption.mClearColor2 = renderInfo.globalBg!!
                firstUnit = false
            }
            // direction 에 따라서 움직이면서 그린다.
            if (unitParam.usesBlur()) {
                // The unit's sigma is scaled for the reduced size, and the kernel radius follows
                // from the adjusted sigma.
                val sigma = CommonEffectDefs.blurComputeAdjustedSigma(
                    unitParam.blurSigma,
                    blurComputeAdjustFactor.toDouble()
                ).toFloat()
                val radius = CommonEffectDefs.blurSigmaToRadius(sigma.toDouble()).toFloat()
                val program = mProgramDirBlurTex2D
                // Horizontal pass: one texel step in x at full opacity into tmpBlurTex2D, using
                // the default full quad.
                val params1 = VLGLParams1InDirBlur(
                    tmpBlurTex2DSrc!!, sigma, radius,
                    floatArrayOf(1f / sizeForBlur.width, 0f), 1f
                );
                // blur 를 적용한 결과를 tmpBlurTex2D 에 담도록 한다.
                renderCmd = VLRenderElement(program!!, params1, tmpBlurTex2D, sizeForBlur, VMRenderOption())
                performRender(renderCmd)

                // tmpBlurTex2D 의 내용에 blur filter 를 세로 방향으로 한번 적용해서 원하는
                // blur 처리된 texture 를 얻게된다.
                val params2 = VLGLParams1InDirBlur(
                    tmpBlurTex2D!!, sigma, radius, floatArrayOf(0f, 1f / sizeForBlur.height),
                    unitParam.opacity
                );
                // 실제로 drawing 되어야 할 vertex / texCoords 에 따라서 적용하도록 한다.
                params2.glCoordType = unitParam.glCoordType
                // Only the vertical pass carries the unit's geometry, MVP and opacity, so the
                // separable blur is finished while drawing onto outTex with GL blending.
                params2.mVertices = unitParam.genVertexCoords(mAspectRatio)
                params2.mTexCoords = unitParam.genTexCoords()
                params2.mMVPMatrix = MatrixUtil.convertMatrix3To4(unitParam.genMVPMatrix(mAspectRatio))
                params2.useGLBlendOnOutput = true
                renderCmd = VLRenderElement(program, params2, outTex, outSize, renderOption)
                performRender(renderCmd)
            } else if (unitParam.usesMotionBlur()) {
                // Motion blur samples inTex at full size; the offset and radius are passed on
                // unchanged (scale 1.0, divided by 1).
                val params = VLGLParams1InMotionBlur(
                    inTex,
                    unitParam.motionBlurOffset.newByScale(1.0f).asFloatArray(),
                    unitParam.motionBlurRadius / 1.0f, unitParam.opacity
                );
                params.glCoordType = unitParam.glCoordType
                params.mVertices = unitParam.genVertexCoords(mAspectRatio)
                params.mTexCoords = unitParam.genTexCoords()
                params.mMVPMatrix = MatrixUtil.convertMatrix3To4(unitParam.genMVPMatrix(mAspectRatio))
                params.useGLBlendOnOutput = true;
                val program = mProgramMotionBlurTex2D;
                renderCmd = VLRenderElement(program!!, params, outTex, outSize, renderOption)
                performRender(renderCmd)
            } else {
                // Plain units draw inTex with the unit's opacity and placement, blended over what
                // is already on outTex.
                val params = VLGLParams1InAlpha(inTex, unitParam.opacity)
                params.glCoordType = unitParam.glCoordType
                params.mVertices = unitParam.genVertexCoords(mAspectRatio)
                params.mTexCoords = unitParam.genTexCoords()
                params.mMVPMatrix = MatrixUtil.convertMatrix3To4(unitParam.genMVPMatrix(mAspectRatio))
                params.useGLBlendOnOutput = true;
                val program = mProgramAlphaTex2D;
                renderCmd = VLRenderElement(program!!, params, outTex, outSize, renderOption);
                performRender(renderCmd)
            }
        }

        // Both are null when no blur was used, which recycleTmpTex2D ignores.
        recycleTmpTex2D(tmpBlurTex2DSrc)
        recycleTmpTex2D(tmpBlurTex2D)
    }

    // clipList 의 각 clip 을 처리한 후 transition 에 따라 outTex 에 합성한다.
    private fun generateCombinedClipTexture(outTex: VMTexture2D?, outSize: CGSize, clipList: List<ClipRenderInfo>) {
        // 1. surface texture 의 내용을 update 한다.
        // 2. chroma key 가 켜져 있다면 적용한다.
        // 3. crop 과 clip filter 를 적용한다.
        // 4. clip background 를 그리고 clip adjust 와 transform 을 적용한다.
        // 5. BG blur 가 켜져 있다면 적용한다.
        // 6. combined tex2D 에 그리되 transition mode 에 따라서 그리도록 한다.
        var i = 0
        var decoInfo: ClipRenderInfo
        var outSize2: CGSize

        // Every clip ends up on outTex through drawOnCombinedTex2D; only the first clip (i == 0)
        // clears outTex to the global background.
        while (i < clipList.size) {
            decoInfo = clipList[i]
            var tmpTex_a: VMBaseTexture?
            var tmpTex_b: VMBaseTexture?
            // 트랙이 dummy video 가 아니라면
            if (decoInfo.hasTextureInput()) {
                // 지정된 surface texture 안의 내용을 update
                val inputSurfaceTexture = decoInfo.inputSurfaceTexture!!
                // Latches the newest decoded frame before any pass samples the texture.
                inputSurfaceTexture.updateTexImage()

                if (decoInfo.useChromaKey()) {
                    val chromaKeyTex = allocTmpTex2D()
                    // The keyed copy uses the surface texture's own size, since nothing is cropped
                    // yet.
                    applyChromaKey(chromaKeyTex, inputSurfaceTexture.size, inputSurfaceTexture, decoInfo)
                    tmpTex_b = chromaKeyTex
                } else {
                    tmpTex_b = inputSurfaceTexture
                }

                // crop 과 clip filter 를 적용한 후 입력 texture 를 recycle 한다.
                val cropTex = allocTmpTex2D()
                // outSize2 is the crop size in source pixels, e.g. a crop 0.5 wide of a 1920-wide
                // source gives 960.
                outSize2 = applyCropAndClipFilter(cropTex, tmpTex_b!!, decoInfo)
                // When tmpTex_b is the surface texture this does nothing, because only tagged
                // scratch textures go back.
                recycleTmpTex2D(tmpTex_b)

                // 여기서 생성된 solidBGTex 는 이 함수 안에서 recycle 된다.
                val solidBGTex = allocTmpTex2D()
                // The background is painted first into solidBGTex at full output size; the blur
                // background mode reads cropTex at outSize2.
                applyClipBackground(solidBGTex, outSize, cropTex, outSize2, decoInfo)

                // 여기서 tex2D 에 복사 및 alpha 처리를 하게 된다.
                applyTransformAndClipAdjust(solidBGTex, outSize, cropTex!!, decoInfo)

                recycleTmpTex2D(cropTex)

                // With clip blur the whole composition of background and clip in solidBGTex is
                // blurred into bgBlurTex, and the unblurred texture goes back to the pool.
                if (decoInfo.useBlur()) {
                    val bgBlurTex = allocTmpTex2D()
                    applyBackgroundBlurFill(bgBlurTex, outSize, solidBGTex!!, outSize, decoInfo.blurSigma.toFloat())
                    recycleTmpTex2D(solidBGTex)
                    tmpTex_a = bgBlurTex
                } else {
                    tmpTex_a = solidBGTex
                }
            }
            // dummy video 층이라면...
            else {
                // Clips without texture input draw only their background.
                val solidBGTex = allocTmpTex2D()
                applyClipBackground(solidBGTex, outSize, null, null, decoInfo)
                tmpTex_a = solidBGTex
            }

            // outTex 에 tmpTex_a 를 transition mode 에 따라 그린다.
            drawOnCombinedTex2D(outTex, outSize, tmpTex_a!! as VMTexture2D, outSize, decoInfo, i == 0)

            // tmpTex_a is a scratch texture in both branches, so it goes back to the pool once
            // composited.
            recycleTmpTex2D(tmpTex_a)
            i++
        }
    }

    // < Part 1 >
    private fun applyClipBackground(
        outTex: VMTexture2D?, outSize: CGSize, inTex: VMBaseTexture?, inSize: CGSize?,
        renderInfo: OverlayDecoRenderInfo
    ): CGSize {
        // The background option is required. A fill draws a solid color, pattern or gradient, and
        // a none fill uses defaultBGColor, which must be set before drawing; any other case draws
        // nothing and leaves outTex as it was.
        val bgApplyOption = renderInfo.bgOption!!
        // mode fill 이면...
        if (bgApplyOption.isFill()) {
            val colorInfo = bgApplyOption.fillInfo
            if(colorInfo.isNone()) {
                performRender(VLRenderElement(mProgramSolidFill!!,
                    VLGLParams0InSolidColor(defaultBGColor!!.argb), outTex, outSize, VMRenderOption()))
            }
            else if(colorInfo.isARGB()) {
                performRender(VLRenderElement(mProgramSolidFill!!,
                    VLGLParams0InSolidColor(colorInfo.argb), outTex, outSize, VMRenderOption()))
            }
            else if(colorInfo.isPattern()) {
                applyBackgroundPatternFill(outTex, outSize, colorInfo)
            }
            else if(colorInfo.isGradient()) {
                applyBackgroundGradientFill(outTex, outSize, colorInfo)
            }
        } else if (bgApplyOption.isBlur()) {
            // blur 되기 전의 inTex 의 size 인 inSize 를 참조하도록 한다.
            applyBackgroundBlurFill(
                outTex, outSize, inTex!!, inSize!!,
                bgApplyOption.blurInfo.sigma.toFloat()
            )
        }

        // Reports the full output size whatever was drawn.
        return outSize.copy();
    }

    /**
     * Downscales inTex, runs a two-pass separable blur, and stretches the result over outTex with
     * aspect fill, so the blur covers the whole output and overflow is cropped rather than
     * letterboxed. At most two scratch textures are held at once.
     */
    private fun applyBackgroundBlurFill(
        outTex: VMTexture2D?,
        outSize: CGSize,
        inTex: VMBaseTexture,
        inSize: CGSize,
        sigma: Float
    ) {
        val tmpBlurTex2DDown1 = allocTmpTex2D()

        val renderCmdResize = genResizeRenderCmd(tmpBlurTex2DDown1, TEXTURE_SIZE_FOR_BLUR, inTex, inSize)
        val resizedSize = renderCmdResize.second
        performRender(renderCmdResize.first!!)

        // The factor comes from the reduced area, so the same requested sigma looks alike whatever
        // the input size.
        val adjustFactor = CommonEffectDefs.blurComputeAdjustFactor(resizedSize!!.area())
        val adjustedSigma = CommonEffectDefs.blurComputeAdjustedSigma(sigma, adjustFactor)
        val adjustedRadius = CommonEffectDefs.blurSigmaToRadius(adjustedSigma)

        val tmpBlurTex2DDown2 = allocTmpTex2D()

        // Blur...
        val blurProgram = mProgramDirBlurTex2D
        val param1 = VLGLParams1InDirBlur(
            tmpBlurTex2DDown1!!, adjustedSigma.toFloat(),
            adjustedRadius.toFloat(), floatArrayOf(1f / resizedSize.width, 0f), 1f
        )
        performRender(VLRenderElement(blurProgram!!, param1, tmpBlurTex2DDown2, resizedSize, VMRenderOption()))
        recycleTmpTex2D(tmpBlurTex2DDown1)

        val param2 = VLGLParams1InDirBlur(
            tmpBlurTex2DDown2!!, adjustedSigma.toFloat(),
            adjustedRadius.toFloat(), floatArrayOf(0f, 1f / resizedSize.height), 1f
        )
        // Aspect-fill coordinates crop the blurred image to outSize's shape; the vertical pass
        // writes straight to outTex, so no third texture is needed.
        param2.mTexCoords = genAspectFillTexCoords(resizedSize, outSize).asTriangleStrip
        performRender(VLRenderElement(blurProgram, param2, outTex, outSize, VMRenderOption()))
        recycleTmpTex2D(tmpBlurTex2DDown2)
    }

    /**
     * Draws the gradient over the whole output with the program for its type.
     */
    private fun applyBackgroundGradientFill(outTex: VMTexture2D?, outSize: CGSize, colorInfo: ColorInfo) {
        val gradientInfo = colorInfo.gradientInfo
        val gradientType = gradientInfo!!.type

        val positions = gradientInfo.glPositionArray
        val offsets = gradientInfo.offsets.toFloatArray()
        // The color's opacity is folded into the color array.
        val colors = gradientInfo.getColorArray(colorInfo.opacity)
        val params = VLGLParams0InGradient(positions, offsets, colors)

        // An unknown type name falls back to the linear program.
        val program = when (gradientType) {
            "linear" ->
                mProgramLinearGrad
            "radial" ->
                mProgramRadialGrad
            "reflect" ->
                mProgramReflectGrad
            "diamond" ->
                mProgramDiamondGrad
            else ->
                mProgramLinearGrad
        }

        performRender(VLRenderElement(program!!, params, outTex, outSize, VMRenderOption()))
    }

    // pattern bitmap 을 정사각형 cell 로 tiling 해서 outTex 에 그린다.
    private fun applyBackgroundPatternFill(outTex: VMTexture2D?, outSize: CGSize, colorInfo: ColorInfo) {
        var bgProgram: VLGLProgramBase
        var bgParams: VLGLParams1InAlpha
        var bmp: Bitmap? = null

        // Decoded bitmaps are cached by pattern name; a load returning null is not cached, and the
        // texture then keeps whatever bitmap it had.
        if (mBitmapCache!!.contains(colorInfo.patternName)) {
            bmp = mBitmapCache!!.get(colorInfo.patternName)
        } else {
            val patternName = colorInfo.patternName
            val pattern = ColorManager2.getPatternItemWithName(patternName)
            val appContext = VimoModuleInfo.appContext
            // An unknown pattern name throws through !!.
            val patternPath = pattern!!.patternPath
            bmp = BitmapUtil.loadBitmapFromAsset(appContext, patternPath)
            if (bmp != null) mBitmapCache!!.put(colorInfo.patternName, bmp)
        }

        // < Part 1 > bitmap 을 tex2D 안에 그림
        if (bmp != null && mBitmapTex2D!!.bitmapObject != bmp) {
            mBitmapTex2D!!.reBitmap(bmp)
            mBitmapTex2D!!.updateTexImage()
        }

        // < Part 2 > tile 들을 배치해 vertex 와 texCoord 를 구성한다.
        // 짧은 변을 PATTERN_REPEATS 개의 cell 로 나눈다.
        val windowWidth = outSize.width.toFloat()
        val windowHeight = outSize.height.toFloat()
        val cellSize: Float
        var rows: Int
        var cols: Int

        // The aspect ratio picks the split side: below 1 the width gets PATTERN_REPEATS cells. For
        // 1080x1920, cellSize = 360, cols = 3 and rows = ceil(1920 / 360) = 6.
        if (mAspectRatio < 1) {
            cellSize = windowWidth / PATTERN_REPEATS
            cols = PATTERN_REPEATS
            rows = Math.ceil(windowHeight.toDouble() / cellSize).toInt()
        } else {
            cellSize = windowHeight / PATTERN_REPEATS
            rows = PATTERN_REPEATS
            cols = Math.ceil(windowWidth.toDouble() / cellSize).toInt()
        }

        // Per column and row, the drawn extent and the fraction of a cell it covers; only the last
        // row or column can be partial.
        val cellWidth2 = FloatArray(cols)
        val cellSClamp = FloatArray(cols)
        val cellHeight2 = FloatArray(rows)
        val cellTClamp = FloatArray(rows)
        var countSum = 0
        while (countSum < cols) {
            cellWidth2[countSum] = Math.min(cellSize, windowWidth - countSum * cellSize)
            cellSClamp[countSum] = cellWidth2[countSum] / cellSize
            countSum++
        }
        countSum = 0
        while (countSum < rows) {
            // In the example the sixth row is min(360, 1920 - 5 * 360) = 120 tall, a clamp of 120
            // / 360 ≈ 0.333.
            cellHeight2[countSum] = Math.min(cellSize, windowHeight - countSum * cellSize)
            cellTClamp[countSum] = cellHeight2[countSum] / cellSize
            countSum++
        }

        var usedSum = 0f
        var usedWidth: Float
        countSum = 0
        var texSum = 0
        // Two triangles of three 2D vertices per cell make 12 floats; 18 cells give 216 floats.
        val vertices = FloatArray(12 * cols * rows)
        val texCoords = FloatArray(12 * cols * rows)
        var row: Int
        var col: Int
        var left: Float
        var right: Float
        var bottom: Float
        var top: Float
        var sClamp: Float
        var tClamp: Float
        row = 0
        while (row < rows) {
            // outSize 좌표계 범위를 원소로 쪼갭니다.
            usedWidth = 0f
            col = 0
            while (col < cols) {
                // Pixel offsets map to clip space: x from -1 at the left edge, y from +1 at the
                // top going down.
                left = usedWidth / windowWidth * 2f + -1f
                right = (usedWidth + cellWidth2[col]) / windowWidth * 2f + -1f
                bottom = 1f - (usedSum + cellHeight2[row]) / windowHeight * 2f
                top = 1f - usedSum / windowHeight * 2f
                sClamp = cellSClamp[col]
                // For a partial cell t runs from 1 - clamp to 1, e.g. 0.667 to 1 for the 120-pixel
                // row, so the tile is cut rather than squeezed.
                tClamp = 1 - cellTClamp[row]

                //
                // 좌표 삽입
                //
                // 다음의 모서리 좌표들 순서를 바꿔 vertex 를 구성한다.
                //                2 ---- 3
                //                |      |
                //                0 ---- 1
                // tex 도 vertex 생성 순서와 동일하게 삽입한다.
                //
                vertices[countSum++] = left                // 0
                // Each cell becomes triangles (0, 1, 2) and (2, 1, 3), with texture coordinates
                // pushed in the same order.
                vertices[countSum++] = bottom
                vertices[countSum++] = right               // 1
                vertices[countSum++] = bottom
                vertices[countSum++] = left                // 2
                vertices[countSum++] = top
                vertices[countSum++] = left                // 2
                vertices[countSum++] = top
                vertices[countSum++] = right               // 1
                vertices[countSum++] = bottom
                vertices[countSum++] = right               // 3
                vertices[countSum++] = top
                texCoords[texSum++] = 0f
                texCoords[texSum++] = tClamp
                texCoords[texSum++] = sClamp
                texCoords[texSum++] = tClamp
                texCoords[texSum++] = 0f
                texCoords[texSum++] = 1f
                texCoords[texSum++] = 0f
                texCoords[texSum++] = 1f
                texCoords[texSum++] = sClamp
                texCoords[texSum++] = tClamp
                texCoords[texSum++] = sClamp
                texCoords[texSum++] = 1f
                usedWidth += cellWidth2[col] // 다음 col 을 위해 cell 너비를 더해줌...
                col++
            }// col 반복이 끝나고 다음 행을 위해서 cell 높이를 더해줌...
            usedSum += cellHeight2[row]
            row++
        }

        // < Part 3 > tiling 된 texture 를 그린다...
        bgParams = VLGLParams1InAlpha(mBitmapTex2D!!, 1.0f)
        // Takes the bitmap texture's own transform so its orientation applies on top of the tile
        // coordinates.
        mBitmapTex2D!!.getTransformMatrix(bgParams.mSTMatrix)
        bgParams.mVertices = vertices
        bgParams.mTexCoords = texCoords
        // Separate triangles, because each cell has its own texture coordinates at the shared
        // edges.
        bgParams.glCoordType = GLES20.GL_TRIANGLES
        bgProgram = mProgramAlphaTex2D!!
        performRender(VLRenderElement(bgProgram, bgParams, outTex, outSize, VMRenderOption()))
    }

    // 각변환
    private fun genMVPTransform(renderInfo: OverlayDecoRenderInfo): Matrix {
        // Applies rotation, then translation, then a horizontal 1 / aspect scale. With aspect 16:9
        // x is scaled by 0.5625, so a position x of 0.25 moves by 0.5 and ends at 0.28125.
        val mvpTransform = Matrix()
        mvpTransform.postConcat(renderInfo.rotation)
        mvpTransform.postTranslate(renderInfo.position!!.x * 2, renderInfo.position!!.y * 2) // xy_scale 맞춰진 상태로 position 구성되어 있다.

        // aspect ratio 에 대한 보상을 한다.
        mvpTransform.postScale(1f / mAspectRatio, 1f)

        // Rotaion && Translation effects apply...
        return mvpTransform
    }

    // size 처리는 완전하게 이루어져 있다고 가정해야함
    private fun applyTransformAndClipAdjust(
        outTex: VMTexture2D?, outSize: CGSize, inTex: VMBaseTexture,
        renderInfo: OverlayDecoRenderInfo
    ): CGSize {
        // Color adjust and plain alpha each use the OES or 2D variant matching the input texture.
        val params: VLGLParams1In
        val renderProgram: VLGLProgramBase?
        if (renderInfo.useColorAdjust()) {
            if (inTex.isTextureOES()) renderProgram =
                mProgramAdjustTexOES else renderProgram = mProgramAdjustTex2D
            val adjustParams = VLGLParams1InAdjust()
            adjustParams.alpha = renderInfo.alpha
            params = adjustParams
            // useColorAdjust() implies adjust data is present; computeAdjustParam throws on null.
            computeAdjustParam(adjustParams, renderInfo.colorAdjust?.adjustData)
        } else {
            if (inTex.isTextureOES()) renderProgram =
                mProgramAlphaTexOES else renderProgram = mProgramAlphaTex2D;
            val alphaParams = VLGLParams1InAlpha()
            alphaParams.alpha = renderInfo.alpha
            params = alphaParams
        }

        inTex.getTransformMatrix(params.mSTMatrix)
        params.inputTexture = inTex // YUV 관련
        params.glCoordType = GLES20.GL_TRIANGLE_STRIP
        // The quad comes from the image size and crop, not from outSize; the MVP then places it.
        params.mVertices = computeGLRect(renderInfo.imageSize!!, renderInfo.cropRect!!).asTriangleStrip

        val matrixMVP = genMVPTransform(renderInfo)
        params.mMVPMatrix = MatrixUtil.convertMatrix3To4(matrixMVP)
        // Blending is on so the clip lands over the background already in outTex.
        params.useGLBlendOnOutput = true
        var outRenderSize = outSize
        performRender(VLRenderElement(renderProgram!!, params, outTex, outRenderSize, VMRenderOption()))

        // The same outSize it drew at is returned as a copy.
        return outSize.copy()
    }

    /**
     * Keys out the HSV color within its threshold and applies the alpha, writing to outTex at
     * outSize; both HSV values must be set.
     */
    private fun applyChromaKey(
        outTex: VMTexture2D?, outSize: CGSize, inTex: VMBaseTexture,
        renderInfo: OverlayDecoRenderInfo
    ) {
        val program = if (inTex.isTextureOES()) mProgramChromaKeyTexOES else mProgramChromaKeyTex2D
        val params = VLGLParams1InChromaKey()
        params.hsv = renderInfo.chromaKeyHsv!!
        params.hsvThreshold = renderInfo.chromaKeyHsvThreshold!!
        params.alpha = renderInfo.alpha

        inTex.getTransformMatrix(params.mSTMatrix)

        params.inputTexture = inTex // YUV 관련
        performRender(VLRenderElement(program!!, params, outTex, outSize, VMRenderOption()))
    }

    // inTex 는 chromakey 이외에 crop 등이 처리가 안된 texture 이다.
    private fun applyCropAndClipFilter(outTex: VMTexture2D?, inTex: VMBaseTexture, renderInfo: OverlayDecoRenderInfo): CGSize {
        // 이렇게 산출되는 것이 가장 생각하기 용이하다.
        val outSize = CGSize(renderInfo.cropRect!!.width * renderInfo.sourceSize!!.width,
            renderInfo.cropRect!!.height * renderInfo.sourceSize!!.height)
        var program: VLGLProgramBase? = null
        var params: VLGLParams1In? = null
        // filter 적용 명령이 켜져 있다면 필터 적용을 한다.
        if (renderInfo.useFilter()) {

            // A filter name missing from the table leaves program null, which the fallback below
            // handles.
            if (inTex.isTextureOES()) program =
                mTableFilterTexOES[renderInfo.filterName] else program = mTableFilterTex2D[renderInfo.filterName]
            val filterStrength = renderInfo.filterStrength
            params = VLGLParams1InFilter(inTex, filterStrength)
        }
        // filter program 이 없는 경우는 alpha 부여 매개변수로 처리된다.
        if (program == null) {
            if (inTex.isTextureOES()) program =
                mProgramAlphaTexOES else program = mProgramAlphaTex2D
            // The fallback copies at full opacity, so only the crop is applied.
            params = VLGLParams1InAlpha(inTex, 1.0f)
        }

        // Crop coordinates then go through the input's own texture matrix.
        inTex.getTransformMatrix(params!!.mSTMatrix)

        // 여기서 crop texCoords 에 맞게 수정한다.
        params.mTexCoords = genCropTexCoords(renderInfo)

        performRender(VLRenderElement(program!!, params, outTex, outSize, VMRenderOption()))

        // outSize is the crop fraction times the source size: a 0.5 x 1 crop of 1920x1080 gives
        // 960x1080, so the cropped part keeps its pixel density.
        return outSize
    }

    // < Part 4 >
    private fun applyOverlayDecoList(inTex: VMTexture2D?, inSize: CGSize, overlayContainers: List<RenderInfoContainer>, tex2D_b_src: VMTexture2D): VMTexture2D? {
        // No overlays: inTex is returned, so the caller's spare texture stays unused.
        if (overlayContainers.isEmpty()) return inTex

        var renderInfo: OverlayDecoRenderInfo?
        var tmpSrcTex: VMBaseTexture?
        var tmpTex2D_a_crop: VMTexture2D?
        var tmpTex2D_a: VMTexture2D? = inTex
        // tmpTex2D_a always holds the result so far and tmpTex2D_b2 is the free one; they swap
        // after each blended overlay.
        var tmpTex2D_b2: VMTexture2D? = tex2D_b_src
        for (container in overlayContainers) {
            renderInfo = container.renderInfo as? OverlayDecoRenderInfo
            // Non-overlay and invisible entries are skipped without a swap.
            if (renderInfo == null || !renderInfo.isVisible()) continue

            // Full SurfaceTexture 크기가 주어진다
            if (renderInfo.hasTextureInput()) {
                val inputSurfaceTexture = renderInfo.inputSurfaceTexture!!
                inputSurfaceTexture.updateTexImage();
                tmpSrcTex = inputSurfaceTexture
            }
            // Bitmap 입력은 alpha multiplied 된 상태이므로 되돌려서 사용한다.
            else if (renderInfo.hasBitmapInput()) {
                // One shared texture holds each bitmap overlay in turn; after the revert its
                // bitmap is dropped and the source recycled, so the next overlay can rebind it.
                val bitmapTex = bitmapTex2DForDeco!!
                bitmapTex.reBitmap(renderInfo.inputBitmap!!)
                bitmapTex.updateTexImage();

                val revertedTex = allocTmpTex2D()
                revertAlphaMultiplied(revertedTex, bitmapTex, bitmapTex.size);
                // bitmapObject 를 뺀 나머지 필드만 초기화
                bitmapTex.releaseBitmap();

                // recylcle immediately.
                renderInfo.recycleBitmapIfNeeded();
                // revertedTex comes from the pool and must not be null here.
                tmpSrcTex = revertedTex!!
            } else
                continue;

            // Chroma key runs at the source size; recycling the old source does nothing for
            // surface textures and returns reverted bitmap textures to the pool.
            if (renderInfo.useChromaKey()) {
                val chromaKeyTex = allocTmpTex2D()
                applyChromaKey(chromaKeyTex, tmpSrcTex.size, tmpSrcTex, renderInfo);
                recycleTmpTex2D(tmpSrcTex)
                tmpSrcTex = chromaKeyTex
            }
            tmpTex2D_a_crop = allocTmpTex2D();
            applyCropAndClipFilter(tmpTex2D_a_crop, tmpSrcTex!!, renderInfo);
            recycleTmpTex2D(tmpSrcTex)

            // 현재까지의 결과를 tmpTex2D_b2 에 옮긴 후 그 위에 지정된 위치 및 크기, 각변환된 정보를 참조해서 blend 한다.
            val blendTex: VMBaseTexture = tmpTex2D_a!!
            // Copies the result so far into the free texture first, so everything outside the
            // overlay quad survives the blend.
            transferTexture(tmpTex2D_b2, blendTex, inSize);

            val tmpTex2D_b: VMBaseTexture = tmpTex2D_a_crop!!
            // Blends the cropped overlay onto that copy, reading the untouched result in
            // tmpTex2D_a as the backdrop.
            applyTransformAndBlend(tmpTex2D_b2, inSize, tmpTex2D_b, blendTex, renderInfo);
            recycleTmpTex2D(tmpTex2D_b)

            // swap tmpTex2D_b2 & tmpTex2D_a for next loop
            val tex = tmpTex2D_a
            tmpTex2D_a = tmpTex2D_b2
            tmpTex2D_b2 = tex
        }

        // Either the caller's inTex or tex2D_b_src, depending on how many overlays were blended.
        return tmpTex2D_a
    }

    // size 처리가 완전하게 이루어져 있다고 가정해야한다
    private fun applyTransformAndBlend(
        outTex: VMTexture2D?, outSize: CGSize, inTex: VMBaseTexture,
        blendTex: VMBaseTexture, renderInfo: OverlayDecoRenderInfo
    ): CGSize {
        // multiply alpha + transform + compiled shader 을 sync 해야함
        val imageRect = computeGLRect(renderInfo.imageSize!!, renderInfo.cropRect!!).asTriangleStrip
        val matrixMVP = genMVPTransform(renderInfo)
        // 이 텍스처 좌표계를 사용해야 blend 처리 될 때 이상하게 안됨....
        val texMatrix1 = Matrix(matrixMVP)
        // Maps clip-space positions to texture space: after the MVP, adding 1 and halving turns
        // -1..1 into 0..1, so x = -1 reads s = 0 and x = 1 reads s = 1, and the backdrop is read
        // exactly where the overlay lands.
        texMatrix1.postTranslate(1.0f, 1.0f)
        texMatrix1.postScale(0.5f, 0.5f)
        // The blend name must be one loaded at setup; any other throws.
        val renderProgram = tableBlendProgram[renderInfo.blendName]!!
        val blendParams = VLGLParams2InBlend()

        blendParams.mMVPMatrix = MatrixUtil.convertMatrix3To4(matrixMVP)
        blendParams.glCoordType = GLES20.GL_TRIANGLE_STRIP
        blendParams.mVertices = imageRect
        // The overlay alpha becomes the blend strength.
        blendParams.blendStrength = renderInfo.alpha

        blendParams.inputTexture = inTex
        inTex.getTransformMatrix(blendParams.mSTMatrix)

        blendParams.secondTexture = blendTex
        blendTex.getTransformMatrix(blendParams.stMatrix1)

        val stSub = MatrixUtil.convertMatrix3To4(texMatrix1)
        blendParams.stMatrix1Sub = stSub
        // Backdrop coordinates start as the same quad positions as the vertices and then go
        // through stMatrix1Sub.
        blendParams.texCoords1 = imageRect

        performRender(VLRenderElement(renderProgram, blendParams, outTex, outSize, VMRenderOption()))
        return outSize.copy()
    }

    /**
     * Builds, but does not run, a draw that fits inTex inside maxSize keeping its aspect, and
     * returns it with the fitted size. For 1080x1920 into 400x400, scale = min(0.370, 0.208) =
     * 0.208, giving 225x400. Only when both sides are zero is the input size kept.
     */
    private fun genResizeRenderCmd(
        outTex: VMTexture2D?, maxSize: CGSize,
        inTex: VMBaseTexture, inSize: CGSize
    ): Pair<VLRenderElement, CGSize> {
        // 작은쪽 1/n 에 맞추어서 canvas 와 inSize 가 맞춰지게 한다.
        val scale = Math.min(
            (maxSize.width / inSize.width).toDouble(),
            (maxSize.height / inSize.height).toDouble()
        ).toFloat()
        var resizeSize = inSize.copy()
        if (inSize.width != 0f || inSize.height != 0f) resizeSize = CGSize(
            inSize.width * scale,
            scale * inSize.height
        )

        val params = VLGLParams1InAlpha(inTex, 1.0f)
        params.useGLBlendOnOutput = true;
        val renderProgram = mProgramAlphaTex2D
        val renderCmd = VLRenderElement(renderProgram!!, params, outTex, resizeSize, VMRenderOption(true, ColorInfo.BLACK()));

        return Pair.create(renderCmd, resizeSize)
    }

    // < Part 2 >
    // fx 가 적용될 때마다 입력과 출력 texture 를 교체하며, 최종 결과가 담긴 texture 를 반환한다.
    private fun applyDecoFiltersAndAdjustments(inTex: VMTexture2D, inSize: CGSize, filters: List<FxApplyInfoBase>, f_result: VMTexture2D): VMTexture2D {
        // No fx: the input is returned and the caller recycles its spare texture.
        if (filters.isEmpty()) return inTex
        var bResult: Boolean
        var t_input = inTex;
        var t_midM = f_result;
        for (filterApplyInfo in filters) {
            // Type 0 is a filter and type 1 an adjustment; other types draw nothing.
            when (filterApplyInfo.type) {
                // filter
                0 -> bResult =
                    applyDecoFilter(t_midM, t_input, inSize, filterApplyInfo as FxFilterApplyInfo)
                // adjust
                1 -> bResult =
                    applyDecoAdjust(t_midM, t_input, inSize, filterApplyInfo as FxAdjustApplyInfo)

                else -> bResult = false
            }
            // Swaps only after a pass drew, so skipped fx keep the current result. Two active
            // passes go inTex to f_result to inTex and return inTex; one returns f_result.
            if (bResult) {
                val tmp = t_input; t_input = t_midM; t_midM = tmp
            }
        }

        return t_input
    }

    private fun applyDecoAdjust(outTex: VMTexture2D, inTex: VMTexture2D, inSize: CGSize, adjustApplyInfo: FxAdjustApplyInfo): Boolean {
        // Disabled adjustments draw nothing and report false, so the caller keeps its input.
        if (!adjustApplyInfo.use())
            return false

        val program = mProgramAdjustTex2D
        val params = VLGLParams1InAdjust()
        params.inputTexture = inTex

        computeAdjustParam(params, adjustApplyInfo.adjustData)

        performRender(VLRenderElement(program!!, params, outTex, inSize, VMRenderOption()))

        return true
    }

    /**
     * Draws inTex through the named 2D filter at the given strength; a name missing from the table
     * throws through !!.
     */
    private fun applyDecoFilter(outTex: VMTexture2D, inTex: VMTexture2D, inSize: CGSize, filterApplyInfo: FxFilterApplyInfo): Boolean {
        val filterName = filterApplyInfo.filterName
        val filterStrength = filterApplyInfo.filterStrength
        // Disabled filters draw nothing and report false.
        if (!filterApplyInfo.use())
            return false

        val program = mTableFilterTex2D[filterName]
        val params = VLGLParams1InFilter(inTex, filterStrength)

        performRender(VLRenderElement(program!!, params, outTex, inSize, VMRenderOption()))

        return true
    }

    // < Part 3 >
    private fun applyDecoMosaic(
            outTex: VMTexture2D?, outSize: CGSize, inTex: (VMBaseTexture), inSize: CGSize,
            mosaicApplyInfoList: List<FxMosaicApplyInfo>):Boolean {
        // No mosaics: nothing is drawn and outTex keeps the copy the caller placed in it.
        if (mosaicApplyInfoList.isEmpty()) return true
        // One texel in texture units, which the pixellate shader steps by.
        val texelSize = floatArrayOf(1f / inSize.width, 1f / inSize.height)
        var renderProgram: VLGLProgramBase?
        var renderCmd: VLRenderElement
        var tmpSrcTex = inTex

        // Blur 는 1번만 처리되어야 한다.
        var bBlurAlreadyApplied = false
        // blur mosaic 이 있을 때만 blur 결과를 담을 texture 를 할당한다.
        val blurredTex: VMTexture2D? =
            if (mosaicApplyInfoList.any { it.mosaicType == 0 }) allocTmpTex2D() else null

        // Each entry draws only inside its own path over outTex, which already holds the source,
        // so areas outside the paths stay unchanged.
        for (info in mosaicApplyInfoList) {
            // blur
            if (info.mosaicType == 0) {
                // blur 가 아직 안 돌았다면 blur tex 를 생성한다.
                if (!bBlurAlreadyApplied) {
                    val resizedTex = allocTmpTex2D()

                    // source 를 축소한 상태로 그린 후 blur 를 먹인다.
                    val renderCmdResize = genResizeRenderCmd(resizedTex, TEXTURE_SIZE_FOR_BLUR, tmpSrcTex, inSize)
                    performRender(renderCmdResize.first!!)
                    val resizedSize = renderCmdResize.second!!

                    // Radius from the first blur entry, scaled for the reduced area; later blur
                    // entries reuse the same blurred texture and so get this radius too.
                    val userRadius = CommonEffectDefs.blurComputeAdjustFactor(resizedSize.area()) * info.convertedRadius(CommonEffectDefs.BLUR_MIN_RADIUS.toFloat(), CommonEffectDefs.BLUR_MAX_RADIUS.toFloat())
                    val userSigma = CommonEffectDefs.blurRadiusToSigma(userRadius)

                    val blurredTex2 = allocTmpTex2D()
                    // 가로 방향 blur 를 blurredTex2 에 그린다.
                    renderProgram = mProgramDirBlurTex2D
                    // Horizontal pass into blurredTex2 at the reduced size.
                    renderCmd = VLRenderElement(renderProgram!!, VLGLParams1InDirBlur(resizedTex!!,
                        userSigma.toFloat(), userRadius.toFloat(), floatArrayOf(1f / resizedSize.width, 0f), 1f),
                        (blurredTex2), resizedSize, VMRenderOption())
                    performRender(renderCmd)
                    recycleTmpTex2D(resizedTex)

                    // 세로 방향 blur 를 blurredTex 에 그린다.
                    renderProgram = mProgramDirBlurTex2D
                    // Vertical pass into blurredTex, which every blur entry then samples.
                    renderCmd = VLRenderElement(renderProgram!!, VLGLParams1InDirBlur(blurredTex2!!, userSigma.toFloat(),
                        userRadius.toFloat(),
                        floatArrayOf(0f, 1f / resizedSize.height), 1f),
                        (blurredTex), resizedSize, VMRenderOption())
                    performRender(renderCmd)
                    recycleTmpTex2D(blurredTex2)

                    bBlurAlreadyApplied = true
                }
                // The path serves as both vertex and texture coordinates; mvpMatrix and stMatrix
                // place and sample it.
                val params = VLGLParams1InAlpha(blurredTex!!, 1f)
                params.glCoordType = info.glCoordType
                params.mVertices = info.glPath
                params.mTexCoords = info.glPath
                params.mMVPMatrix = MatrixUtil.convertMatrix3To4(info.mvpMatrix)
                params.mSTMatrix = MatrixUtil.convertMatrix3To4(info.stMatrix)
                renderProgram = mProgramAlphaTex2D
                renderCmd = VLRenderElement(renderProgram!!, params, outTex, outSize, VMRenderOption())
                performRender(renderCmd)
            // pixellate
            } else if (info.mosaicType == 1) {
                // Cell size from the entry's radius mapped into 1..80, scaled by a factor from the
                // full input area.
                val pixelSize = CommonEffectDefs.pixellateComputeAdjustFactor(inSize.area()).toFloat() *
                    info.convertedRadius(1f, 80f)
                // Pixellate reads inTex at full resolution, not the blurred copy.
                val params = VLGLParams1InPixellate(inTex, pixelSize, texelSize, 1f)
                params.glCoordType = info.glCoordType
                params.mVertices = info.glPath
                params.mTexCoords = info.glPath
                params.mMVPMatrix = MatrixUtil.convertMatrix3To4(info.mvpMatrix)
                params.mSTMatrix = MatrixUtil.convertMatrix3To4(info.stMatrix)
                renderProgram = mProgramPixellateTex2D
                renderCmd = VLRenderElement(renderProgram!!, params, outTex, outSize, VMRenderOption())
                performRender(renderCmd)
            }
        }

        // Null when there was no blur entry, which recycleTmpTex2D ignores.
        recycleTmpTex2D(blurredTex)
        // Always reports true.
        return true
    }

    /**
     * Main pipeline for one frame, run on the GL thread for both surface and bitmap output.
     * Scratch textures are passed along in pairs, and after each stage the texture not holding the
     * result goes back to the pool.
     */
    private fun drawFrameInternal(renderInData: RenderInputDataV2) {
        val mainClipList = renderInData.mainClips
        // No main clips: nothing is drawn.
        if (mainClipList.isEmpty())
            return

        // 1. TexOES 들을 합성하여 combined Tex2D 에 Video Tracks 및 Transition, BG solidFill or BG blur 를 적용
        var combinedTex2D = allocTmpTex2D()
        generateCombinedClipTexture(combinedTex2D, surfaceRect.size, mainClipList)

        // 2. filters + adjustments 를 통과한다
        val tmpTex2D_b_src = allocTmpTex2D()
        val fxList = renderInData.fxList
        val tex2D_b_processed = applyDecoFiltersAndAdjustments(combinedTex2D!!, surfaceRect.size, fxList, tmpTex2D_b_src!!)
        // Recycles whichever of the pair does not hold the result: after an odd number of fx
        // passes the result is tmpTex2D_b_src and combinedTex2D goes back, otherwise the reverse.
        recycleTmpTex2D(if (tex2D_b_processed != tmpTex2D_b_src) tmpTex2D_b_src else combinedTex2D)

        // mosaic 을 적용한다
        val mosaicInputTex = allocTmpTex2D()
        // The mosaic pass needs its own output holding a full copy, because it draws only masked
        // regions and reads the unchanged source.
        transferTexture(mosaicInputTex, tex2D_b_processed, surfaceRect.size)
        val mosaicApplyInfoList = renderInData.fxMosaicList
        applyDecoMosaic(mosaicInputTex, surfaceRect.size, tex2D_b_processed, surfaceRect.size, mosaicApplyInfoList)
        combinedTex2D = mosaicInputTex
        // The processed texture goes back and mosaicInputTex becomes the combined texture.
        recycleTmpTex2D(tex2D_b_processed)

        // 3. Overlay bitmaps 을 보여준다.
        val tmpTex2D_a_src = allocTmpTex2D()
        val overlayContainers = renderInData.overlayDecoContainers
        val finalRenderTex = applyOverlayDecoList(combinedTex2D, surfaceRect.size, overlayContainers, tmpTex2D_a_src!!)

        // The final copy is drawn with no output texture; the callers swap the surface or read
        // pixels right after.
        transferTexture(null, finalRenderTex!!, surfaceRect.size)

        // Both members of the overlay pair go back, since the result is one of them and has
        // already been copied out.
        recycleTmpTex2D(combinedTex2D)
        recycleTmpTex2D(tmpTex2D_a_src)
    }

    /* Material */
    private fun transferTexture(outTex: VMTexture2D?, inTex: VMBaseTexture, size: CGSize) {
        // Copies inTex at the given size through the 2D alpha program, using its texture matrix
        // and default alpha.
        val params = VLGLParams1InAlpha()
        inTex.getTransformMatrix(params.mSTMatrix)
        params.inputTexture = inTex
        performRender(VLRenderElement(mProgramAlphaTex2D!!, params, outTex, size, VMRenderOption()))
    }

    /* Convenience */
    private fun genCropTexCoords(renderInfo: OverlayDecoRenderInfo): FloatArray {
        // Only the signs of the flip matrix's scales matter: indices 0 and 4 are the x and y scale
        // of a 3x3 android.graphics.Matrix.
        val matValues = FloatArray(9)
        val transformMatrix = renderInfo.flip!!
        transformMatrix.getValues(matValues)

        // scale factor 는 flip 여부에만 상관이 있으니까...
        // Xform CropRect which has Android texture coordinates to GL texture coordinates
        val isXFlipped = matValues[0 + 0 * 3] < 0
        val isYFlipped = matValues[1 + 1 * 3] < 0

        val cropRect = renderInfo.cropRect!!
        var cropRectX = cropRect.x
        var cropRectXMax = cropRect.maxX
        var cropRectY = cropRect.y
        var cropRectYMax = cropRect.maxY

        // OpenGL texture coordinate uses X-axis from left to right
        if (isXFlipped) {
            // Mirrors the crop bounds: x 0.2..0.7 flipped becomes 0.8..0.3, so s runs backwards
            // across the quad.
            cropRectX = 1 - cropRectX
            cropRectXMax = 1 - cropRectXMax
        }

        // 반전 여부에 따라 outRect 적용값이 달라짐
        // OpenGL texture coordinate uses Y-axis from down to up
        if (isYFlipped) {
            cropRectY = 1 - cropRectY
            cropRectYMax = 1 - cropRectYMax
        }

        // Corner order (x, y), (xMax, y), (x, yMax), (xMax, yMax) forms a four-vertex triangle
        // strip.
        return floatArrayOf(
            cropRectX, cropRectY,
            cropRectXMax, cropRectY,
            cropRectX, cropRectYMax,
            cropRectXMax, cropRectYMax
        )
    }

    // inSize 를 outSize 에 aspect fill 할 때의 texCoord 영역을 구한다.
    private fun genAspectFillTexCoords(inSize: CGSize, outSize: CGSize): CGRect {
        // Scales inSize up until it covers outSize and returns the centered part that fits. For
        // 400x225 into 1080x1920: scale 8.53, width 3413, leftRight 0.684, giving x 0.342, width
        // 0.316 and full height.
        val toScale = Math.max(
            (outSize.width / inSize.width).toDouble(),
            (outSize.height / inSize.height).toDouble()
        ).toFloat()
        val toWidth = inSize.width * toScale
        val toHeight = inSize.height * toScale

        // 넘치는 영역의 비율을 구한다.
        val leftRight = (toWidth - outSize.width) / toWidth
        val bottomUp = (toHeight - outSize.height) / toHeight

        return CGRect(
            0.5f * leftRight, 0.5f * bottomUp,
            (1 - leftRight), (1 - bottomUp)
        )
    }

    /**
     * Traced with inSize 100x100 and outSize 200x100: toScale = 0.5, toWidth 100, toHeight 50,
     * both ratios 0.5, giving x -0.5, y -0.5, width 1, height 1 in clip space.
     */
    private fun genAspectFitVertexCoords(inSize: CGSize, outSize: CGSize): CGRect {
        val toScale = Math.min(
            (inSize.width / outSize.width).toDouble(),
            (inSize.height / outSize.height).toDouble()
        ).toFloat()
        val toWidth = outSize.width * toScale
        val toHeight = toScale * outSize.height

        val leftRight = (outSize.width - toWidth) / outSize.width
        val bottomUp = (outSize.height - toHeight) / outSize.height

        return CGRect(
            leftRight + -1, -1 + bottomUp,
            2 - 2 * leftRight, 2 - 2 * bottomUp
        )
    }

    // orgSize 와 cropRect 로부터 GL 좌표계의 rect 를 구한다.
    private fun computeGLRect(orgSize: CGSize, cropRect: CGRect): CGRect {
        // Only the width gets mPixelAdjustUnit added before scaling; the height does not.
        val width = orgSize.width + mPixelAdjustUnit
        val height = orgSize.height
        // Crop fractions 0..1 map to -1..1 and are scaled by the image size: crop x 0.25 and width
        // 0.5 with an image width near 1 give x ≈ -0.5 and width ≈ 1.
        val x = (cropRect.x * 2f + -1f) * width
        val y = (cropRect.y * 2f + -1f) * height
        val w = cropRect.width * 2f * width
        val h = cropRect.height * 2f * height
        return CGRect(x, y, w, h)
    }

    // FrameAdjust 값을 shader parameter 범위로 변환한다.
    private fun computeAdjustParam(params: VLGLParams1InAdjust, adjust: KeyFrameWrapperColorAdjust?) {
        // Adjust data must be present; null throws.
        val adjustData = adjust!!
        // Each slider value is passed to CGInterpolation with an output range such as -0.3..0.3
        // and an input range such as -100..100.
        params.brightness = CGInterpolation.interpolate(0, 0, -0.3f, 0.3f, adjustData.brightness, -100f, 100f)
        params.contrast = CGInterpolation.interpolate(0, 0, -0.3f, 0.3f, adjustData.contrast, -100f, 100f)
        params.saturation = CGInterpolation.interpolate(0, 0, 0f, 2f, adjustData.saturation, -100f, 100f)
        // Hue is wrapped into 0..360 degrees: -90 becomes 270, which the next line turns into
        // about 4.712 radians.
        params.hueAdjust = (adjustData.hue + 360f) % 360f * 360f / 360f + 0f
        // degree -> radian
        params.hueAdjust = (params.hueAdjust * 0.017453292519943295).toFloat()
        params.shadows = CGInterpolation.interpolate(0, 0, -1f, 1f, adjustData.shadows, -100f, 100f)
        params.highlight = CGInterpolation.interpolate(0, 0, -1f, 1f, adjustData.highlights, -100f, 100f)
        params.vibrance = CGInterpolation.interpolate(0, 0, -1f, 1f, adjustData.vibrance, -100f, 100f)
        // Temperature is centered on 5000 with a slope for each side: 3000 gives -2000 * 0.0004 =
        // -0.8 and 10000 gives 5000 * 0.00006 = 0.3.
        val temperature = adjustData.temperature - 5000f
        params.temperature = temperature * (if (temperature < 0f) 0.0004f else 6e-05f)
        params.tint = CGInterpolation.interpolate(0, 0, -5f, 5f, adjustData.tint, -100f, 100f)
        // Intensity 0..100 is paired with the output range 0..1.
        params.apply = CGInterpolation.interpolate(0, 0, 0f, 1f, adjustData.intensity, 0f, 100f)
    }

    /**
     * Draws inTex through the revert program at renderSize into outTex, giving straight alpha for
     * the passes that follow.
     */
    private fun revertAlphaMultiplied(outTex: VMTexture2D?, inTex: VMBaseTexture, renderSize: CGSize) {
        val params: VLGLParams1In = VLGLParams1In()
        inTex.getTransformMatrix(params.mSTMatrix)
        params.inputTexture = inTex
        performRender(VLRenderElement(programRevertAlphaMultiplied!!, params, outTex, renderSize, VMRenderOption()))
    }

    private fun allocTmpTex2D(): VMTexture2D? {
        // Null once all MAX_PEAK_TMP_TEX2D_COUNT scratch textures are checked out; each allocation
        // must be matched by one recycleTmpTex2D.
        return tmpTexture2DQueue.poll()
    }

    /* Renderer */
    private fun performRender(renderCmd: VLRenderElement) {
        // After destroy the render unit is null and commands are dropped without drawing.
        if (mRenderUnitCommon != null) {
            mRenderUnitCommon!!.runCmd(renderCmd)
        }
    }

    /**
     * Batch form; an empty list returns before touching the render unit.
     */
    private fun performRender(renderCmdList: List<VLRenderElement>) {
        if (renderCmdList.isEmpty()) return

        if (mRenderUnitCommon != null) {
            mRenderUnitCommon!!.runCmdList(renderCmdList)
        }
    }

}
