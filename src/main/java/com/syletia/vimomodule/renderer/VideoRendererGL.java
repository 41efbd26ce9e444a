/*
 * Composites each video frame with OpenGL ES on a dedicated render thread and presents it to an
 * Android Surface. The constructor blocks until setup has run on that thread, which makes the EGL
 * surface current and builds the texture pool, shader programs and the single render unit. Each
 * drawFrame call passes through four stages in order. First, every clip is cropped and filtered,
 * laid over its background, transformed, and blended through its transition into mTmpClipTexture.
 * Next, frame-wide filters and adjustments ping-pong between that texture and mTmpTex2D1; the
 * result and its mosaics are then drawn to the screen, and overlays go on top. All stages share
 * the scratch textures and the render unit, so the order of use within a frame matters, and
 * destroy releases everything on the render thread before it returns.
 */
package com.syletia.vimomodule.renderer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.util.Pair;
import android.view.Surface;

import com.selvatix.vimo.utils.caches.LRUCache;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.base_definitions.CommonEffectDefs;
import com.syletia.vimomodule.clip.transition.TransitionUnitApplication;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.renderer.input_data.ClipRenderData;
import com.syletia.vimomodule.renderer.input_data.FxAdjustApplyInfo;
import com.syletia.vimomodule.renderer.input_data.FxApplyInfoBase;
import com.syletia.vimomodule.renderer.input_data.FxFilterApplyInfo;
import com.syletia.vimomodule.renderer.input_data.FxMosaicApplyInfo;
import com.syletia.vimomodule.renderer.input_data.RenderInputData;
import com.syletia.vimomodule.renderer.input_data.TextureApplyOption;
import com.syletia.vimomodule.renderer.input_data.TransitionApplyOption;
import com.syletia.vimomodule.renderer.renderUnits.VLRenderElement;
import com.syletia.vimomodule.renderer.renderUnits.VMRenderOption;
import com.syletia.vimomodule.renderer.renderUnits.VMRenderUnitBase;
import com.syletia.vimomodule.renderer.shaders.FilterCodeGenerator;
import com.syletia.vimomodule.renderer.shaders.VLGLParams0InGradient;
import com.syletia.vimomodule.renderer.shaders.VLGLParams0InSolidColor;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1In;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAdjust;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InAlpha;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InDirBlur;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InFilter;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InMotionBlur;
import com.syletia.vimomodule.renderer.shaders.VLGLParams1InPixellate;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram0InGradient;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram0InSolidFill;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAdjust;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InAlpha;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InDirBlur;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InFilter;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InMotionBlur;
import com.syletia.vimomodule.renderer.shaders.VLGLProgram1InPixellate;
import com.syletia.vimomodule.renderer.shaders.VLGLProgramBase;
import com.syletia.vimomodule.renderer.textures.VMBaseTexture;
import com.syletia.vimomodule.renderer.textures.VMBitmapTexture2D;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimomodule.renderer.textures.VMTexture2D;
import com.syletia.vimomodule.resourceManager.AssetFilterManager;
import com.syletia.vimomodule.resourceManager.ColorManager2;
import com.syletia.vimomodule.resourceManager.PatternItem;
import com.syletia.vimomodule.utils.BGInfo;
import com.syletia.vimomodule.utils.BlurInfo;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimomodule.utils.GradientInfo;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.thread.DispatchQueue;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.MatrixUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Semaphore;

/**
 * Holds the EGL target, every shader program, a set of scratch textures and a pool of surface
 * textures. Callers borrow pool textures with pollSurfaceTexture and return them with
 * reclaimSurfaceTexture. GL objects are created in setup and released in destroy, both inside
 * runnables posted to mThread. Drawing happens through performRender, which feeds the shared
 * render unit.
 */
public class VideoRendererGL {

    // -----------------------------------------------------------------------------------------
    // Constants
    private static final float  OVERLAY_TEXTURE_RATIO   = 0.65f;
    /**
     * Initial 16x16 allocation for scratch textures. Every render command that targets one of them
     * carries its own size.
     */
    private static final CGSize DEF_TEXTURE_SIZE        = CGSize.CGSizeMake(16, 16);
    /**
     * Upper bound for blur sources. genResizeRenderCmd scales any input to fit inside 400x400
     * while keeping its aspect, so a 1920x1080 source becomes 400x225 and blur work stays bounded
     * whatever the surface size.
     */
    private static final CGSize TEXTURE_SIZE_FOR_BLUR   = CGSize.CGSizeMake(400, 400);

    private static final int PATTERN_REPEATS = 4;

    // -----------------------------------------------------------------------------------------
    // Public - Interface
    public interface DestroyListener {
        /**
         * Invoked on the thread that called destroy. This happens after the render thread has
         * released all GL resources, or at once when the renderer had already been destroyed.
         */
        void RendererGL_onDestroy();
    }

    // -----------------------------------------------------------------------------------------
    // Private variables

    private int        mMaxTextureCount;
    /**
     * Read once by setup on the render thread to build the TargetSurface.
     */
    private Surface    mOutputSurface;
    /**
     * Output rectangle in pixels with its origin at zero. Its size is the target size for clip
     * composition, frame effects, mosaics, overlays and the final draw.
     */
    private CGRect     mSurfaceRect;
    /**
     * Scales x in the clip and transition MVP matrices, and picks which axis the pattern tiling
     * divides into four.
     */
    private float      mAspectRatio;

    // Texture Bitmap cache
    private LRUCache<String, Bitmap> mBitmapCache;
    /**
     * Colour for a fill background whose ColorInfo is none. genFillBgCommands reads its ARGB value
     * directly, so setDefaultBGColor must be called before any such clip is drawn.
     */
    private ColorInfo mDefaultBGColor;

    // Render thread
    private DispatchQueue mThread;

    // OpenGL
    private TargetSurface mTargetSurface;

    // Shader Programs - External OES
    private VLGLProgramBase mProgramAdjustTexOES;
    /**
     * The OES programs are chosen whenever srcTexture.isTextureOES() is true; the Tex2D fields
     * below serve ordinary 2D textures. The final screen draw, transitions, overlays and resizes
     * always use the Tex2D alpha program.
     */
    private VLGLProgramBase mProgramAlphaTexOES;

    // Shader Programs - Tex2D
    private VLGLProgramBase mProgramAdjustTex2D;
    private VLGLProgramBase mProgramAlphaTex2D;

    /**
     * Filter programs keyed by filter name, one table per texture kind. Both tables are filled
     * from the same AssetFilterManager name list, so they hold the same keys.
     */
    private Map<String, VLGLProgramBase> mTableFilterTexOES;
    private Map<String, VLGLProgramBase> mTableFilterTex2D;

    /**
     * These effect programs exist only for 2D input. The directional blur is run twice, horizontal
     * then vertical, for blurred backgrounds, blurred transition units and blur mosaics.
     */
    private VLGLProgramBase mProgramPixellateTex2D;
    private VLGLProgramBase mProgramMotionBlurTex2D;
    private VLGLProgramBase mProgramDirBlurTex2D;


    // Shader Programs - No input textures
    private VLGLProgramBase mProgramSolidFill;
    /**
     * One gradient program per GradientInfo type. genGradientFillRenderCmd picks among them by
     * type name.
     */
    private VLGLProgramBase mProgramLinearGrad;
    private VLGLProgramBase mProgramRadialGrad;
    private VLGLProgramBase mProgramDiamondGrad;
    private VLGLProgramBase mProgramReflectGrad;

    // Render Units
    private VMRenderUnitBase mRenderUnitCommon;

    // Texture Pool
    private VMBitmapTexture2D mOverlayTexture;
    /**
     * Composite target for all clips of a frame, rebuilt every frame; it is also one side of the
     * filter ping-pong.
     */
    private VMTexture2D mTmpClipTexture;
    /**
     * Holds the per-clip crop and filter result first, then serves as the other ping-pong side,
     * then as the blurred mosaic source. Its contents only matter within a single stage.
     */
    private VMTexture2D mTmpTex2D1;
    /**
     * Per-clip canvas: the background is drawn first and the transformed clip over it.
     * drawOnCombinedTex2D then blends it into mTmpClipTexture.
     */
    private VMTexture2D mTmpTex2D2;
    /**
     * Holds the current pattern bitmap. It is re-uploaded only when a different Bitmap object is
     * requested.
     */
    private VMBitmapTexture2D mBitmapTex2D;
    /**
     * Downscaled copy of a blur source, at most 400x400, read by the horizontal blur pass.
     */
    private VMTexture2D mResizedTex2D;
    /**
     * Output of the horizontal blur pass, read by the vertical pass.
     */
    private VMTexture2D mHBlurTex2D;

    /**
     * Lists every pool texture so that all of them can be released. mTextureQueue holds only those
     * not currently lent out.
     */
    private List<VMBaseTexture> mTextureList;
    private Queue<VMBaseTexture> mTextureQueue;

    /**
     * Equals 0.5 divided by the surface width and is added to the half-width in computeGLRect.
     * With a width of 1080 it is about 0.000463, which widens each clip quad by 1/1080 GL units.
     * It is kept at zero for a zero width so no infinite value reaches the geometry.
     */
    private float mPixelAdjustUnit = 0;

    // -----------------------------------------------------------------------------------------
    // Public - Constructor & Destructor
    public VideoRendererGL(Surface surface, CGSize screenSize, int maxTextureNum, float aspectRatio) {
        // Stores the arguments, starts the render thread, and blocks on a semaphore until setup
        // has finished there, so the renderer is fully built when the constructor returns. Because
        // acquireUninterruptibly is used, an interrupt on the calling thread does not end the wait
        // early.
        mMaxTextureCount    = maxTextureNum;
        mOutputSurface      = surface;
        mSurfaceRect        = CGRect.New(0, 0, screenSize.width, screenSize.height);
        mAspectRatio        = aspectRatio;

        Semaphore semaphore = new Semaphore(0);

        // Run the setup on the render thread and wait until it has finished.
        mThread = new DispatchQueue("ChoiRenderThread", null);
        // setup must run on the render thread because an EGL context is current on one thread
        // only, and every later GL call is posted to this same thread.
        mThread.postRunnable(()-> {
            setup();
            semaphore.release();
        });
        semaphore.acquireUninterruptibly();
    }

    /**
     * The EGL surface is made current before anything else because creating textures and compiling
     * programs needs a current context. The pool and the programs must exist before any frame is
     * drawn.
     */
    protected void setup() {
        // Initialize EGL context / surface with the given target surface.
        mTargetSurface = new TargetSurface(mOutputSurface, EGL14.eglGetCurrentContext());
        mTargetSurface.makeCurrent();

        setupTexturePool(mMaxTextureCount, mSurfaceRect.size);
        setupShaderPrograms();
        setupRenderUnits();

        // A zero width would otherwise turn the division into infinity.
        if (mSurfaceRect.size.width > 0) {
            mPixelAdjustUnit = (0.5f / mSurfaceRect.size.width);
        } else {
            mPixelAdjustUnit = 0;
        }

        initBitmapCache();
    }

    /**
     * Builds maxTextureCount surface textures at surface size, all of them free in the queue at
     * the start, plus the fixed scratch textures. With a count of zero or less the pool is empty,
     * so pollSurfaceTexture returns null from the start.
     */
    private void setupTexturePool(int maxTextureCount, CGSize surfaceSize) {
        mTextureList = new ArrayList<>();
        mTextureQueue = new LinkedList<>();
        for (int i = 0; i < maxTextureCount; i++) {
            VMSurfaceTexture texture = new VMSurfaceTexture(surfaceSize);
            mTextureList.add(texture);
            mTextureQueue.offer(texture);
        }

        // The overlay texture is 65% of the surface on each axis, so a 1080x1920 surface gives
        // 702x1248.
        CGSize overlaySize = CGSize.CGSizeMake(surfaceSize.width * OVERLAY_TEXTURE_RATIO, surfaceSize.height * OVERLAY_TEXTURE_RATIO);
        mOverlayTexture = new VMBitmapTexture2D(overlaySize);

        mTmpClipTexture = new VMTexture2D(surfaceSize);
        mTmpTex2D1 = new VMTexture2D(DEF_TEXTURE_SIZE.copy());
        mTmpTex2D2 = new VMTexture2D(DEF_TEXTURE_SIZE.copy());
        mBitmapTex2D = new VMBitmapTexture2D(DEF_TEXTURE_SIZE.copy());
        mResizedTex2D = new VMTexture2D(TEXTURE_SIZE_FOR_BLUR.copy());
        mHBlurTex2D = new VMTexture2D(DEF_TEXTURE_SIZE.copy());
    }

    /**
     * Compiles every program once, so per-frame code only looks them up. Each name
     * AssetFilterManager reports gets two compiled programs, one for OES and one for 2D input, so
     * startup work grows with the number of filters.
     */
    protected void setupShaderPrograms() {
        mProgramAlphaTex2D = VLGLProgram1InAlpha.Companion.createProgramTex2D();
        mProgramAlphaTexOES = VLGLProgram1InAlpha.Companion.createProgramTexOES();

        mProgramAdjustTexOES = VLGLProgram1InAdjust.Companion.createProgramTexOES();
        mProgramAdjustTex2D = VLGLProgram1InAdjust.Companion.createProgramTex2D();

        mProgramPixellateTex2D = new VLGLProgram1InPixellate();
        mProgramMotionBlurTex2D = new VLGLProgram1InMotionBlur();

        ///////////////////////////////////////////////////////////////////////////////////////
        // ------------------------  FILTERS  --------------------------------------------- //
        mTableFilterTexOES = new HashMap<>();
        mTableFilterTex2D = new HashMap<>();

        for (String filterName : AssetFilterManager.shared().getAllFilterNames()) {
            FilterCodeGenerator.FilterCodeData filterCodeDataTexOES = AssetFilterManager.shared().getFilterCodeTexOES(filterName);
            VLGLProgram1InFilter filterProgram = VLGLProgram1InFilter.Companion.createProgram(filterCodeDataTexOES);
            mTableFilterTexOES.put(filterName, filterProgram);

            FilterCodeGenerator.FilterCodeData filterCodeData2D = AssetFilterManager.shared().getFilterCodeTex2D(filterName);
            VLGLProgram1InFilter filterProgram2D = VLGLProgram1InFilter.Companion.createProgram(filterCodeData2D);
            mTableFilterTex2D.put(filterName, filterProgram2D);
        }

        //////////////////////////////////////////////////////////////////////////////////////
        // ------ 0-Input Generators - No Blur Options ------ //
        ///////////////////////////////////////////////////////////////////////////////////////

        // Solid color filling
        mProgramSolidFill = VLGLProgram0InSolidFill.Companion.createProgram();

        // Gradient filling
        mProgramLinearGrad   = VLGLProgram0InGradient.Companion.createProgram(GradientInfo.Companion.getTYPE_LINEAR());
        mProgramRadialGrad   = VLGLProgram0InGradient.Companion.createProgram(GradientInfo.Companion.getTYPE_RADIAL());
        mProgramDiamondGrad  = VLGLProgram0InGradient.Companion.createProgram(GradientInfo.Companion.getTYPE_DIAMOND());
        mProgramReflectGrad  = VLGLProgram0InGradient.Companion.createProgram(GradientInfo.Companion.getTYPE_REFLECT());

        ////////////////////////////////////////////////////////////////////////////////////////
        // -------------------------------  Blur Options  ------------------------------------ //
        mProgramDirBlurTex2D = new VLGLProgram1InDirBlur();
    }

    protected void setupRenderUnits() {
        mRenderUnitCommon = new VMRenderUnitBase();
    }

    /**
     * The pattern bitmap cache has a capacity of two, so alternating among more than two patterns
     * reloads them from assets.
     */
    protected void initBitmapCache() {
        mBitmapCache = new LRUCache<>(2);
    }

    // -----------------------------------------------------------------------------------------
    // Public
    public void drawFrame(RenderInputData inputData) {
        // Runs on the render thread, where setup made the EGL context current. Every clip's
        // surface texture is updated before any drawing, so all clips in the frame use the same
        // latest images.
        List<ClipRenderData>           clipList         = inputData.getClipList();
        List<FxApplyInfoBase>          fxList           = inputData.getFxList();
        List<FxMosaicApplyInfo>        fxMosaicList     = inputData.getFxMosaicList();
        List<VMTexture2D>               overlayTextures  = inputData.getOverlayTextures();

        // Update the timestamps and import new transformation matrices for all VMSurfaceTextures.
        for (ClipRenderData data : clipList)
            data.getTexture().updateTexImage();

        // With an empty clip list no content or mosaic is drawn; only the overlays are drawn
        // before the swap.
        if (clipList.size() > 0) {
            // Perform all sorts of clip and transition manipulations and generate the ready-to-apply
            // intermediate texture. mTmpClipTexture is now holding the newly created intermediate
            // contents.
            generateCombinedClipTexture(mTmpClipTexture, mSurfaceRect.size, clipList);

            // Apply image enhancing options such as filters & color adjustments to the intermediate
            // texture. Whenever enhancing effect is actually applied, ping - pong texture swapping
            // will occur. Thus, the function will return with the final content texture.
            VMTexture2D contentTexture = applyDecoFiltersAndAdjustments(mTmpClipTexture,
                                                                         mSurfaceRect.size,
                                                                         fxList);

            ////////////////////////////////////////////////////////////////////
            // Final screen rendering
            ////////////////////////////////////////////////////////////////////

            // Draw the final image onto the connected TargetSurface.
            VLGLParams1InAlpha params = new VLGLParams1InAlpha();
            // contentTexture is mTmpClipTexture or mTmpTex2D1, depending on how many effects ran.
            // Its transform matrix is copied into the params before drawing.
            contentTexture.getTransformMatrix(params.getMSTMatrix());
            params.setInputTexture(contentTexture);

            // A null destination sends this draw to the TargetSurface rather than to a texture.
            VLRenderElement command = new VLRenderElement(mProgramAlphaTex2D,
                                                          params,
                                                          null,
                                                          mSurfaceRect.size,
                                                          new VMRenderOption());
            performRender(command);

            // Mosaic regions read contentTexture and are drawn straight onto the screen above the
            // frame just drawn.
            applyDecoMosaic(
                    null,
                    mSurfaceRect.size,
                    contentTexture,
                    mSurfaceRect.size,
                    fxMosaicList);
        }

        // Overlays are drawn last, even when there are no clips, so they cover everything else.
        applyOverlayTextures(null, mSurfaceRect.size, overlayTextures);

        // Update the presentation time of the EGL surface and flip the current buffer.
        mTargetSurface.setPresentationTime((long) inputData.getTime().getNanoSeconds());
        // The presentation time, in nanoseconds, has to be set before swapBuffers submits the
        // frame.
        mTargetSurface.swapBuffers();
    }

    /**
     * Does nothing once destroy has cleared mThread.
     */
    public void flush() {
        if (mThread != null) {
            mThread.flush();
        }
    }

    /**
     * Drops queued work, then runs the teardown on the render thread and waits for it. Release
     * order is bitmaps, render unit, programs, textures, and finally the EGL target, which goes
     * last because deleting GL objects needs the context still current. mThread is cleared inside
     * the task, so a second call skips straight to notifying the listener.
     */
    public void destroy(DestroyListener listener) {
        if (mThread != null) {
            Semaphore semaphore = new Semaphore(0);

            mThread.cleanUpWorkQueue();
            mThread.postRunnable(()-> {
                releaseBitmapCache();
                releaseRenderUnits();
                releaseShaderPrograms();
                releaseTexturePool();

                if (mTargetSurface != null) {
                    mTargetSurface.release();
                    mTargetSurface = null;
                }

                mThread.release(false);
                mThread.destroyed = true;
                mThread = null;
                semaphore.release();
            });
            semaphore.acquireUninterruptibly();
        }

        if (listener != null) {
            listener.RendererGL_onDestroy();
        }
    }

    /**
     * Posts to the render thread. It must not be called after destroy, which sets mThread to null.
     */
    public void runOnRenderThread(final Runnable runnable) {
        mThread.postRunnable(runnable);
    }

    public CGRect getSurfaceRect() {
        return mSurfaceRect;
    }

    public ColorInfo getDefaultBGColor() {
        return mDefaultBGColor;
    }

    public void setDefaultBGColor(ColorInfo defaultBGColor) {
        mDefaultBGColor = defaultBGColor;
    }

    public VMBitmapTexture2D getOverlayTexture() {
        return mOverlayTexture;
    }

    /**
     * Returns a borrowed pool texture after recycling it, so it can be handed out again; a null
     * argument is ignored.
     */
    public void reclaimSurfaceTexture(VMSurfaceTexture surfaceTexture) {
        if (surfaceTexture != null) {
            surfaceTexture.recycle();
            mTextureQueue.offer(surfaceTexture);
        }
    }

    /**
     * Hands out the next free pool texture, or null when all of them are lent out, since
     * Queue.poll returns null on an empty queue. The cast holds because setupTexturePool and
     * reclaimSurfaceTexture only ever enqueue VMSurfaceTexture instances.
     */
    public VMSurfaceTexture pollSurfaceTexture() {
        return (VMSurfaceTexture) mTextureQueue.poll();
    }

    /**
     * Does nothing once destroy has cleared mThread.
     */
    public void cleanUpWorkQueueBlocking() {
        if (mThread != null) {
            mThread.cleanUpWorkQueueBlocking();
        }
    }

    // -----------------------------------------------------------------------------------------
    // Protected
    protected void releaseRenderUnits() {
        // Nulling the field after release lets a repeated call skip it.
        if (mRenderUnitCommon != null) {
            mRenderUnitCommon.release();
            mRenderUnitCommon = null;
        }
    }

    /**
     * Each cached Bitmap is recycled before the cache is cleared, so its pixel memory is freed now
     * rather than left to the garbage collector.
     */
    protected void releaseBitmapCache() {
        for (Bitmap bitmap : mBitmapCache.valueList()) {
            bitmap.recycle();
        }
        mBitmapCache.clear();
    }

    /**
     * Each program is released and then nulled, and only when it is non-null, so a repeated call
     * skips it. The two filter tables are emptied rather than nulled.
     */
    protected void releaseShaderPrograms() {
        if (mProgramAlphaTexOES != null) {
            mProgramAlphaTexOES.release();
            mProgramAlphaTexOES = null;
        }

        if (mProgramAlphaTex2D != null) {
            mProgramAlphaTex2D.release();
            mProgramAlphaTex2D = null;
        }


        if (mProgramAdjustTexOES != null) {
            mProgramAdjustTexOES.release();
            mProgramAdjustTexOES = null;
        }

        if (mProgramAdjustTex2D != null) {
            mProgramAdjustTex2D.release();
            mProgramAdjustTex2D = null;
        }

        if (mProgramPixellateTex2D != null) {
            mProgramPixellateTex2D.release();
            mProgramPixellateTex2D = null;
        }

        if (mProgramMotionBlurTex2D != null) {
            mProgramMotionBlurTex2D.release();
            mProgramMotionBlurTex2D = null;
        }

        for (Map.Entry<String, VLGLProgramBase> entry : mTableFilterTexOES.entrySet()) {
            entry.getValue().release();
        }
        mTableFilterTexOES.clear();

        for (Map.Entry<String, VLGLProgramBase> entry : mTableFilterTex2D.entrySet()) {
            entry.getValue().release();
        }
        mTableFilterTex2D.clear();


        if (mProgramSolidFill != null) {
            mProgramSolidFill.release();
            mProgramSolidFill = null;
        }

        if (mProgramLinearGrad != null) {
            mProgramLinearGrad.release();
            mProgramLinearGrad = null;
        }

        if (mProgramRadialGrad != null) {
            mProgramRadialGrad.release();
            mProgramRadialGrad = null;
        }

        if (mProgramDiamondGrad != null) {
            mProgramDiamondGrad.release();
            mProgramDiamondGrad = null;
        }

        if (mProgramReflectGrad != null) {
            mProgramReflectGrad.release();
            mProgramReflectGrad = null;
        }

        if (mProgramDirBlurTex2D != null) {
            mProgramDirBlurTex2D.release();
            mProgramDirBlurTex2D = null;
        }

    }

    /**
     * Returns at once once the pool is gone, so a second call does nothing. Pool textures are
     * released whether or not they are still lent out.
     */
    private void releaseTexturePool() {
        if (mTextureList == null) {
            return;
        }

        for (VMBaseTexture texture : mTextureList) {
            texture.release();
        }
        mTextureList = null;
        mTextureQueue = null;

        if (mOverlayTexture != null) {
            mOverlayTexture.release();
            mOverlayTexture = null;
        }

        if (mTmpClipTexture != null) {
            mTmpClipTexture.release();
            mTmpClipTexture = null;
        }

        if (mTmpTex2D1 != null) {
            mTmpTex2D1.release();
            mTmpTex2D1 = null;
        }

        if (mTmpTex2D2 != null) {
            mTmpTex2D2.release();
            mTmpTex2D2 = null;
        }

        if (mBitmapTex2D != null) {
            mBitmapTex2D.release();
            mBitmapTex2D = null;
        }

        if (mResizedTex2D != null) {
            mResizedTex2D.release();
            mResizedTex2D = null;
        }

        if (mHBlurTex2D != null) {
            mHBlurTex2D.release();
            mHBlurTex2D = null;
        }
    }

    // -----------------------------------------------------------------------------------------
    // Part 1 - Draw Textures to Integrated Clip Texture
    // -----------------------------------------------------------------------------------------
    private void generateCombinedClipTexture(VMTexture2D dst,
                                             final CGSize dstSize,
                                             List<ClipRenderData> clipList) {

        // Each clip is drawn in up to three steps into the scratch textures and then blended into
        // dst. The argument i == 0 marks the first clip, whose first transition unit clears dst to
        // the global background, so pixels from the previous frame never show through.
        for (int i = 0; i < clipList.size(); i++) {
            ClipRenderData clipData = clipList.get(i);
            TextureApplyOption applyOption = clipData.getApplyOption();
            CGSize contentSize;

            // A clip without an input texture is an empty clip and only gets its background.
            if (applyOption.getHasInputTexture()) {
                // If the source texture actually exists, mTmpTex2D1 contains the intermediate
                // image for next modifications.
                contentSize = applyCropAndClipFilter(mTmpTex2D1, clipData.getTexture(), applyOption);

                // mTmpTex2D2 contains the clip's background image.
                contentSize = applyClipBackground(mTmpTex2D2, dstSize, mTmpTex2D1, contentSize, applyOption);

                // Draws the cropped clip over the background already in mTmpTex2D2 with its
                // rotation, position and aspect correction. When colour adjustments are needed
                // they are applied in the same pass.
                applyTransformAndClipAdjust(mTmpTex2D2, dstSize, mTmpTex2D1, applyOption);

            } else {
                // If a clip has no source texture to be processed, it means it is an empty clip.
                // Only the background is drawn.
                contentSize = applyClipBackground(mTmpTex2D2, dstSize, null, null, applyOption);
            }

            // contentSize is the surface size here in both branches, because applyClipBackground
            // returns a copy of it.
            drawOnCombinedTex2D(dst, dstSize, mTmpTex2D2, contentSize, clipData, i == 0);
        }
    }

    // ---------------------------------------  Part 1 - 1  ---------------------------------------
    private CGSize applyCropAndClipFilter(VMTexture2D dst,
                                          VMBaseTexture srcTexture,
                                          TextureApplyOption applyOption) {

        // Target size in pixels is the normalized crop rectangle times the source size. For
        // example, a crop of 0.5 by 1.0 on a 1920x1080 source gives 960x1080. The same size is
        // passed on to the background step for blurring.
        CGSize dstSize = CGSize.CGSizeMake(
                applyOption.getMCropRect().getWidth() * applyOption.getMSrcSize().width,
                applyOption.getMCropRect().getHeight() * applyOption.getMSrcSize().height);

        //--------------------------------  Choose filter or alpha  --------------------------------//
        String                 overrideFilterName = applyOption.getMFilterName();
        VLGLProgramBase mCommonProgram    = null;
        VLGLParams1In   params            = null;

        // If a valid color filter is specified, use the filter program.
        if (AssetFilterManager.shared().checkFilterName(applyOption.getMFilterName())) {
            // Get filter program from the mTable
            mCommonProgram = (srcTexture.isTextureOES()) ? mTableFilterTexOES.get(overrideFilterName)
                                                         : mTableFilterTex2D.get(overrideFilterName);
            params = new VLGLParams1InFilter(srcTexture, applyOption.getMFilterStrength());
        }

        // If a(valid) color filter is not given, just use a simple alpha drawing.
        if (mCommonProgram == null) {
            // Reached when the filter name fails checkFilterName or the table for this texture
            // kind has no program under it. Alpha 1.0 copies the cropped pixels unchanged.
            mCommonProgram = (srcTexture.isTextureOES()) ? mProgramAlphaTexOES : mProgramAlphaTex2D;
            params = new VLGLParams1InAlpha(srcTexture, 1.0f);
        }

        //---------------------------------  Render Commands  --------------------------------------//
        // Pass the source texture and other parameters for rendering.
        srcTexture.getTransformMatrix(params.getMSTMatrix());

        // These texture coordinates pick the crop rectangle and reverse it on any axis that the
        // flip matrix mirrors; see genCropTexCoords.
        params.setMTexCoords(genCropTexCoords(applyOption));

        VMRenderOption renderOption = new VMRenderOption();
        VLRenderElement renderElement = new VLRenderElement(
                mCommonProgram, params, dst, dstSize, renderOption);
        performRender(renderElement);

        return dstSize;
    }

    // ---------------------------------------  Part 1 - 2  ---------------------------------------
    private CGSize applyClipBackground(VMTexture2D dst,
                                       CGSize surfSize,
                                       VMBaseTexture srcTexture,
                                       CGSize contentSize,
                                       TextureApplyOption applyOption) {

        // For an empty clip srcTexture and contentSize are null. Only the blur background reads
        // them, because it blurs the cropped clip. The surface size is returned as the new content
        // size because the background covers the whole surface.
        List<VLRenderElement> renderQueue = genFillBgCommands(
                dst, surfSize, applyOption, srcTexture, contentSize);
        performRender(renderQueue);

        return surfSize.copy();
    }

    // ---------------------------------------  Part 1 - 3  ---------------------------------------
    private CGSize applyTransformAndClipAdjust(VMTexture2D dst,
                                               final CGSize surfSize,
                                               final VMBaseTexture srcTexture,
                                               TextureApplyOption applyOption) {

        //--------------------------------  Choose filter or alpha  --------------------------------//
        VLGLProgramBase mCommonProgram;
        VLGLParams1In params;

        // The adjust program runs only when the clip's FrameAdjust reports needApply; otherwise a
        // plain alpha draw places the clip.
        if (applyOption.getMAdjust().needApply()) {
            mCommonProgram = (srcTexture.isTextureOES()) ? mProgramAdjustTexOES : mProgramAdjustTex2D;
            params = new VLGLParams1InAdjust();
            computeAdjustParam((VLGLParams1InAdjust)params, applyOption.getMAdjust());

        } else {
            mCommonProgram = (srcTexture.isTextureOES()) ? mProgramAlphaTexOES : mProgramAlphaTex2D;
            params = new VLGLParams1InAlpha();
        }

        //---------------------------------  Render Commands  --------------------------------------//
        srcTexture.getTransformMatrix(params.getMSTMatrix());
        params.setInputTexture(srcTexture);

        params.setGlCoordType(5);
        // The quad is centred on the origin and sized from the image size by computeGLRect. The
        // MVP matrix then rotates it, moves it and corrects it for aspect.
        params.setMVertices(computeGLRect(applyOption.getImageSize()).getAsTriangleStrip());
        params.setMMVPMatrix(MatrixUtil.convertMatrix3To4(genMVPTransform(applyOption)));

        VMRenderOption renderOption = new VMRenderOption();
        VLRenderElement renderElement = new VLRenderElement(
                mCommonProgram, params, dst, surfSize, renderOption);
        performRender(renderElement);

        return surfSize.copy();
    }

    // ---------------------------------------  Part 1 - 4  ---------------------------------------
    private void drawOnCombinedTex2D(VMTexture2D dst,
                                     CGSize surfSize,
                                     VMTexture2D content,
                                     CGSize contentSize,
                                     ClipRenderData clipData,
                                     boolean opaque) {

        // Blends one clip canvas into the combined texture through the units of its transition.
        // Each unit supplies its own vertices, texture coordinates, MVP matrix and opacity, and
        // draws either a separable blur, a motion blur or a plain alpha blend.
        TextureApplyOption applyOpt = clipData.getApplyOption();
        TransitionApplyOption transOpt = clipData.getTransitionOption();
        List<VLRenderElement> renderQueue = new LinkedList<>();

        CGSize blurContentSize = contentSize.copy();
        float blurPrecomputedFactor = 1.0f;
        // The downscale is queued once per clip and shared by every blurred unit. The factor
        // derived from the reduced area feeds blurComputeAdjustedSigma for each unit.
        if (transOpt.usesBlur()) {
            Pair<VLRenderElement, CGSize> pair = genResizeRenderCmd(
                    mResizedTex2D, TEXTURE_SIZE_FOR_BLUR, content, contentSize);
            blurContentSize = pair.second;
            renderQueue.add(pair.first);
            blurPrecomputedFactor = CommonEffectDefs.INSTANCE.blurComputeAdjustFactor(blurContentSize.area());
        }

        // Draw each disjoint trunk of the given TransitionApplyOption object.
        boolean firstIteration = true;
        for (TransitionUnitApplication unit : transOpt.getUnits()) {
            VMRenderOption renderOption = new VMRenderOption();
            // Only the first command of the first clip clears; later units and later clips blend
            // over what is already in dst.
            if (opaque && firstIteration) {
                renderOption.setMClear(true);
                renderOption.setMClearColor2(applyOpt.getGlobalBg());
                firstIteration = false;
            }

            // The blur runs as two separable passes. The horizontal pass goes into mHBlurTex2D at
            // the reduced size, and the vertical pass is drawn straight into dst with the unit's
            // geometry and opacity. Texel steps are reciprocal sizes, for example 1/400 and 1/225
            // for a 400x225 copy. The horizontal pass is queued again for each blurred unit
            // because every unit has its own sigma.
            if (unit.usesBlur()) {
                float adjustedSigma = CommonEffectDefs.INSTANCE.blurComputeAdjustedSigma(unit.getBlurSigma(), blurPrecomputedFactor);
                float radius        = CommonEffectDefs.INSTANCE.blurSigmaToRadius(adjustedSigma);

                // Horizontal Blur
                VLGLParams1InDirBlur hParams = new VLGLParams1InDirBlur(
                        mResizedTex2D,
                        adjustedSigma,
                        radius,
                        new float[]{1.0f / blurContentSize.width, 0.0f}, 1.0f);

                VLRenderElement renderCmdH = new VLRenderElement(
                        mProgramDirBlurTex2D, hParams, mHBlurTex2D, blurContentSize, new VMRenderOption());
                renderQueue.add(renderCmdH);

                // Vertical Blur
                VLGLParams1InDirBlur vParams = new VLGLParams1InDirBlur(
                        mHBlurTex2D,
                        adjustedSigma,
                        radius,
                        new float[]{0.0f, 1.0f / blurContentSize.height}, unit.getOpacity());
                vParams.setGlCoordType(unit.getGlCoordType());
                vParams.setMVertices(unit.genVertexCoords(mAspectRatio));
                vParams.setMTexCoords(unit.genTexCoords());
                vParams.setMMVPMatrix(MatrixUtil.convertMatrix3To4(unit.genMVPMatrix(mAspectRatio)));

                VLRenderElement renderCmdV = new VLRenderElement(
                        mProgramDirBlurTex2D, vParams, dst, surfSize, renderOption);
                renderQueue.add(renderCmdV);

            } else if (unit.usesMotionBlur()) {
                // Motion blur samples the full-resolution content directly, without the downscaled
                // copy.
                VLGLParams1InMotionBlur mbParam = new VLGLParams1InMotionBlur(content,
                        unit.getMotionBlurOffset().scaled(1.0f).asFloatArray(),
                        unit.getMotionBlurRadius() / 1.0f,
                        unit.getOpacity());

                mbParam.setGlCoordType(unit.getGlCoordType());
                mbParam.setMVertices(unit.genVertexCoords(mAspectRatio));
                mbParam.setMTexCoords(unit.genTexCoords());
                mbParam.setMMVPMatrix(MatrixUtil.convertMatrix3To4(unit.genMVPMatrix(mAspectRatio)));

                VLRenderElement renderCmdMB = new VLRenderElement(
                        mProgramMotionBlurTex2D, mbParam, dst, surfSize, renderOption);
                renderQueue.add(renderCmdMB);

            } else {
                VLGLParams1InAlpha paramAlpha = new VLGLParams1InAlpha(content, unit.getOpacity());
                paramAlpha.setGlCoordType(unit.getGlCoordType());
                paramAlpha.setMVertices(unit.genVertexCoords(mAspectRatio));
                paramAlpha.setMTexCoords(unit.genTexCoords());
                paramAlpha.setMMVPMatrix(MatrixUtil.convertMatrix3To4(unit.genMVPMatrix(mAspectRatio)));

                VLRenderElement renderCmdAl = new VLRenderElement(
                        mProgramAlphaTex2D, paramAlpha, dst, surfSize, renderOption);
                renderQueue.add(renderCmdAl);
            }
        }
        // All commands go out as one batch in queue order, so the resize runs before the blur
        // passes that read mResizedTex2D.
        performRender(renderQueue);
    }


    // -----------------------------------------------------------------------------------------
    // Part 2 - Applying Filters / Adjustment
    // -----------------------------------------------------------------------------------------

    private VMTexture2D applyDecoFiltersAndAdjustments(VMTexture2D contentIn, CGSize surfSize, List<FxApplyInfoBase> list) {
        // With no effects, the input is returned untouched and nothing is drawn.
        if (list.size() == 0) {
            return contentIn;
        }

        // The two ping-pong sides are mTmpTex2D1 and the input texture, mTmpClipTexture. The clip
        // stage has finished with mTmpTex2D1, so it can be overwritten here.
        VMTexture2D contentNew = mTmpTex2D1;
        VMTexture2D contentOld = contentIn;

        for (FxApplyInfoBase applyInfo : list) {
            boolean executed;

            switch (applyInfo.getType()) {
                case 0: // filter
                    executed = applyDecoFilter(contentNew, contentOld, surfSize, (FxFilterApplyInfo) applyInfo);
                    break;

                case 1: // adjust
                    executed = applyDecoAdjust(contentNew, contentOld, surfSize, (FxAdjustApplyInfo) applyInfo);
                    break;

                default:
                    executed = false;
                    break;
            }

            // The sides are swapped only when a pass actually drew, so a skipped effect leaves the
            // latest result in place. With two executed effects, the first writes mTmpTex2D1 from
            // the input and the second writes the input texture from mTmpTex2D1.
            if (executed) {
                // Ping-Pong swap
                VMTexture2D temp = contentNew;
                contentNew = contentOld;
                contentOld = temp;
            }
        }

        // contentOld always holds the latest result: the last texture written, or the input if no
        // pass ran.
        return contentOld;
    }

    // ---------------------------------------  Part 2 - 1  ---------------------------------------
    private boolean applyDecoFilter(VMTexture2D dst, VMTexture2D src, CGSize surfSize, FxFilterApplyInfo applyInfo) {
        String filterName = applyInfo.getFilterName();
        float  filterStrength = applyInfo.getFilterStrength();

        // An unknown name, or a strength of zero or less, skips the pass and returns false, so the
        // caller does not swap.
        if (!AssetFilterManager.shared().checkFilterName(filterName) || filterStrength <= 0) {
            return false;
        }

        // Frame-level content is always a 2D texture, so only the Tex2D table is consulted.
        VLGLProgramBase mCommonProgram = mTableFilterTex2D.get(filterName);
        VLGLParams1InFilter params = new VLGLParams1InFilter(src, filterStrength);

        VMRenderOption renderOption = new VMRenderOption();
        VLRenderElement renderElement = new VLRenderElement(mCommonProgram, params, dst, surfSize, renderOption);
        performRender(renderElement);

        return true;
    }

    // ---------------------------------------  Part 2 - 2  ---------------------------------------
    private boolean applyDecoAdjust(VMTexture2D dst, VMTexture2D src, CGSize surfSize, FxAdjustApplyInfo applyInfo) {
        VLGLProgramBase mCommonProgram;
        VLGLParams1InAdjust params;

        // Returns false without drawing when the adjust data needs no work.
        if (!applyInfo.getAdjustData().needApply()) {
            return false;
        }

        mCommonProgram = mProgramAdjustTex2D;
        params = new VLGLParams1InAdjust();
        params.setInputTexture(src);

        computeAdjustParam(params, applyInfo.getAdjustData());

        VMRenderOption renderOption = new VMRenderOption();

        VLRenderElement renderElement = new VLRenderElement(mCommonProgram, params, dst, surfSize, renderOption);
        performRender(renderElement);

        return true;
    }

    // -----------------------------------------------------------------------------------------
    // Part 3 - Applying Mosaics
    // -----------------------------------------------------------------------------------------
    private boolean applyDecoMosaic(VMTexture2D dst,
                                    CGSize surfSize,
                                    VMBaseTexture src,
                                    CGSize texSize,
                                    List<FxMosaicApplyInfo> list) {

        // Queues one draw per mosaic item, each limited to that item's path region, and renders
        // them as a single batch onto dst. Blur items share one blurred copy of src; pixellate
        // items sample src directly.
        int mosaicType;
        float radius;
        // Reciprocal texel size for the pixellate shader; a 1080x1920 texture gives (1/1080,
        // 1/1920).
        float[] texSizeInt = {1.0f / texSize.width, 1.0f / texSize.height};

        // An empty list returns true and draws nothing.
        if (list.size() == 0) {
            return true;
        }

        List<VLRenderElement> queue = new LinkedList<>();
        boolean blurContentGenerated = false;

        for (FxMosaicApplyInfo mItem : list) {
            mosaicType = mItem.getMosaicType();

            switch (mosaicType) {
                case 0: // blur
                    // The downscale and both blur passes run only once per call and leave the
                    // result in mTmpTex2D1. Every blur item then draws only its own region from
                    // that shared image, so all blur items in a frame use the first item's
                    // strength.
                    if (!blurContentGenerated) {
                        Pair<VLRenderElement, CGSize> genPair = genResizeRenderCmd(
                                mResizedTex2D, TEXTURE_SIZE_FOR_BLUR, src, texSize);
                        queue.add(genPair.first);

                        CGSize newSize = genPair.second;
                        float precomputedFactor = CommonEffectDefs.INSTANCE.blurComputeAdjustFactor(newSize.area());

                        // The item's radius, limited to the blur minimum and maximum, is scaled by
                        // the factor for the reduced area and then converted to a sigma for the
                        // shader.
                        float adjustedSigma = (precomputedFactor * mItem.convertedRadius(
                                CommonEffectDefs.INSTANCE.getBLUR_MIN_RADIUS(),
                                CommonEffectDefs.INSTANCE.getBLUR_MAX_RADIUS()));
                        float sigma      = CommonEffectDefs.INSTANCE.blurRadiusToSigma(adjustedSigma);

                        VLGLParams1InDirBlur   hParams = new VLGLParams1InDirBlur(
                                mResizedTex2D, sigma, adjustedSigma, new float[]{1.0f / newSize.width, 0.0f}, 1.0f);
                        VLRenderElement renderCmdH = new VLRenderElement(
                                mProgramDirBlurTex2D, hParams, mHBlurTex2D, newSize, new VMRenderOption());
                        queue.add(renderCmdH);

                        VLGLParams1InDirBlur   vParams = new VLGLParams1InDirBlur(
                                mHBlurTex2D, sigma, adjustedSigma, new float[]{0.0f, 1.0f / newSize.height}, 1.0f);
                        VLRenderElement renderCmdV = new VLRenderElement(
                                mProgramDirBlurTex2D, vParams, mTmpTex2D1, newSize, new VMRenderOption());
                        queue.add(renderCmdV);

                        blurContentGenerated = true;
                    }

                    VLGLParams1InAlpha bInAlParams = new VLGLParams1InAlpha(mTmpTex2D1, 1.0f);

                    bInAlParams.setGlCoordType(mItem.getGlCoordType());
                    // The path serves as both vertex and texture coordinates. The item's own MVP
                    // and ST matrices map it onto the screen and onto the blurred texture.
                    bInAlParams.setMVertices(mItem.getGlPath());
                    bInAlParams.setMTexCoords(mItem.getGlPath());
                    bInAlParams.setMMVPMatrix(MatrixUtil.convertMatrix3To4(mItem.getMvpMatrix()));
                    bInAlParams.setMSTMatrix(MatrixUtil.convertMatrix3To4(mItem.getStMatrix()));

                    VLRenderElement bInAlRenderCmd  = new VLRenderElement(
                            mProgramAlphaTex2D, bInAlParams, dst, surfSize, new VMRenderOption());
                    queue.add(bInAlRenderCmd);
                    break;

                case 1: // pixellate
                    // The pixellate radius is scaled by a factor computed from the full texture
                    // area, not a downscaled one.
                    radius = CommonEffectDefs.INSTANCE.pixellateComputeAdjustFactor(texSize.area())
                            * mItem.convertedRadius(CommonEffectDefs.INSTANCE.getPIXELLATE_MIN_RADIUS(),
                                                    CommonEffectDefs.INSTANCE.getPIXELLATE_MAX_RADIUS());

                    VLGLParams1InPixellate paramPixellate = new VLGLParams1InPixellate(src, radius, texSizeInt, 1.0f);
                    paramPixellate.setGlCoordType(mItem.getGlCoordType());
                    paramPixellate.setMVertices(mItem.getGlPath());
                    paramPixellate.setMTexCoords(mItem.getGlPath());
                    paramPixellate.setMMVPMatrix(MatrixUtil.convertMatrix3To4(mItem.getMvpMatrix()));
                    paramPixellate.setMSTMatrix(MatrixUtil.convertMatrix3To4(mItem.getStMatrix()));

                    VLRenderElement drawCmdPixellate = new VLRenderElement(
                            mProgramPixellateTex2D, paramPixellate, dst, surfSize, new VMRenderOption());
                    queue.add(drawCmdPixellate);
                    break;

                default:
                    // An unknown mosaic type returns false before performRender, so the commands
                    // already queued for earlier items are not drawn.
                    return false;
            }

        }

        performRender(queue);
        return true;
    }

    // -----------------------------------------------------------------------------------------
    // Part 4 - Render Overlay Bitmap Textures

    private void applyOverlayTextures(VMTexture2D dst,
                                      CGSize surfSize,
                                      List<VMTexture2D> textures) {

        // An empty list returns before the render unit is touched.
        if (textures.size() == 0) {
            return;
        }
        // The render unit is reset once, and every overlay is added to a single batch rendered
        // after the loop.
        mRenderUnitCommon.reset();

        for (int i = 0; i < textures.size(); i++) {
            VMTexture2D src = textures.get(i);
            VLGLParams1InAlpha params = new VLGLParams1InAlpha(src, 1.0f);
            // updateTexImage refreshes the texture before its transform matrix is read into the
            // params.
            src.updateTexImage();
            src.getTransformMatrix(params.getMSTMatrix());
            params.setAlphaPremultiplied(true);

            VLRenderElement renderCommand = new VLRenderElement(
                    mProgramAlphaTex2D, params, dst, surfSize, new VMRenderOption());
            mRenderUnitCommon.addRenderCommand(renderCommand);
        }
        mRenderUnitCommon.render();
    }

    // -----------------------------------------------------------------------------------------
    // Part 1 - Sup 1 - Integrated Clip
    // -----------------------------------------------------------------------------------------
    private float[] genCropTexCoords(TextureApplyOption applyOption) {
        // Returns four (s, t) pairs in strip order: (start, start), (end, start), (start, end),
        // (end, end). An axis is treated as flipped when the matrix scale entry for that axis is
        // negative, and a flipped axis has its start and end swapped. For a crop at origin (0.1,
        // 0.2) with size 0.5 by 0.6, x runs from 0.1 to 0.6 and y from 0.2 to 0.8; with a
        // horizontal flip x runs from 0.6 to 0.1.
        float xStart;
        float yStart;
        float xEnd;
        float yEnd;

        float[] frameValues = new float[9];
        applyOption.getMFlip().getValues(frameValues);
        boolean flipH = (frameValues[Matrix.MSCALE_X] < 0);
        boolean flipV = (frameValues[Matrix.MSCALE_Y] < 0);

        xStart = (flipH) ? applyOption.getMCropRect().getMaxX() : applyOption.getMCropRect().origin.x;
        xEnd   = (flipH) ? applyOption.getMCropRect().origin.x  : applyOption.getMCropRect().getMaxX();
        yStart = (flipV) ? applyOption.getMCropRect().getMaxY() : applyOption.getMCropRect().origin.y;
        yEnd   = (flipV) ? applyOption.getMCropRect().origin.y  : applyOption.getMCropRect().getMaxY();

        float[] cropRectArr = {
                xStart, yStart,
                xEnd,   yStart,
                xStart, yEnd,
                xEnd,   yEnd
        };

        return cropRectArr;
    }

    /**
     * Treats imageSize as half-extents and returns a rectangle centred on the origin. With a
     * surface width of 1080, an imageSize of (1, 0.5) gives a left edge of about -1.000463, a
     * width of about 2.000926, a bottom of -0.5 and a height of 1.0.
     */
    private CGRect computeGLRect(CGSize imageSize) {
        float newWidth  = imageSize.width + mPixelAdjustUnit;
        float newHeight = imageSize.height;
        float left      = -1.0f * newWidth;
        float bottom    = -1.0f * newHeight;
        float width     = 2.0f * newWidth;
        float height    = 2.0f * newHeight;

        return CGRect.New(left, bottom, width, height);
    }

    // -----------------------------------------------------------------------------------------
    // Part 1 - Sup 2 - Draw Background Patterns
    // -----------------------------------------------------------------------------------------
    private List<VLRenderElement> genFillBgCommands(VMTexture2D dst,
                                                    final CGSize surfSize,
                                                    TextureApplyOption applyOption,
                                                    VMBaseTexture textureIn,
                                                    CGSize textureSize) {

        // Builds the background commands for one clip. A fill may be a solid colour (the default
        // one when the fill is none), a pattern or a gradient; a blur background blurs the cropped
        // clip. When the option is neither fill nor blur, or the fill matches none of the four
        // kinds, the list is empty and performRender draws nothing.
        List<VLRenderElement> queue = new LinkedList<>();
        BGInfo bgOption  = applyOption.getBgOption();

        if (bgOption.isFill()) {
            ColorInfo mInfo = bgOption.getFillInfo();
            if (mInfo.isNone()) {
                // Default BG Color will be selected in this case.
                VLGLParams0InSolidColor params0InSolid = new VLGLParams0InSolidColor(
                        mDefaultBGColor.getArgb());
                VMRenderOption renderOption = new VMRenderOption();

                VLRenderElement renderCommand  = new VLRenderElement(
                        mProgramSolidFill, params0InSolid, dst, surfSize, renderOption);
                queue.add(renderCommand);

            } else if (mInfo.isARGB()) {
                VLGLParams0InSolidColor params0InSolid = new VLGLParams0InSolidColor(
                        mInfo.getArgb());
                VMRenderOption renderOption = new VMRenderOption();

                VLRenderElement renderCommand  = new VLRenderElement(
                        mProgramSolidFill, params0InSolid, dst, surfSize, renderOption);
                queue.add(renderCommand);

            } else if (mInfo.isPattern()) {
                queue.add(genPatternFillRenderCmd(dst, surfSize, mInfo));

            } else if (mInfo.isGradient()) {
                queue.add(genGradientFillRenderCmd(dst, surfSize, mInfo));
            }

        } else if (bgOption.isBlur()) {
            queue.addAll(genBlurFillRenderCmd(dst, surfSize, textureIn, textureSize, bgOption.getBlurInfo()));
        }
        return queue;
    }

    /**
     * Blurs the cropped clip to cover the whole surface. The clip is downscaled to fit 400x400,
     * blurred horizontally into mHBlurTex2D, then blurred vertically into dst. Only the vertical
     * pass gets aspect-fill texture coordinates, so the blurred image fills the surface and its
     * overflow is cut off.
     */
    private List<VLRenderElement> genBlurFillRenderCmd(VMTexture2D dst,
                                                       CGSize surfSize,
                                                       VMBaseTexture textureIn,
                                                       CGSize textureSize,
                                                       BlurInfo blurInfo) {

        List<VLRenderElement> queue = new LinkedList<>();
        Pair<VLRenderElement, CGSize > renderPair = genResizeRenderCmd(
                mResizedTex2D, TEXTURE_SIZE_FOR_BLUR, textureIn, textureSize);
        CGSize newSize = renderPair.second;
        queue.add(renderPair.first);

        float precomputedFactor = CommonEffectDefs.INSTANCE.blurComputeAdjustFactor(newSize.area());
        float adjustedSigma = CommonEffectDefs.INSTANCE.blurComputeAdjustedSigma(blurInfo.getSigma(), precomputedFactor);
        float radius = CommonEffectDefs.INSTANCE.blurSigmaToRadius(adjustedSigma);

        // Horizontal Blur
        VLGLParams1InDirBlur hParams = new VLGLParams1InDirBlur(
                mResizedTex2D,
                adjustedSigma,
                radius,
                new float[]{1.0f / newSize.width, 0.0f}, 1.0f);
        VLRenderElement renderCmdH = new VLRenderElement(
                mProgramDirBlurTex2D, hParams, mHBlurTex2D, newSize, new VMRenderOption());
        queue.add(renderCmdH);

        // Vertical Blur
        VLGLParams1InDirBlur vParams = new VLGLParams1InDirBlur(
                mHBlurTex2D,
                adjustedSigma,
                radius,
                new float[]{0.0f, 1.0f / newSize.height}, 1.0f);
        // For a 400x225 blur image on a 1080x1920 surface, the fill factor is max(2.7, 8.533) =
        // 8.533, which gives s ≈ 0.342, t = 0, w ≈ 0.316 and h = 1. The pass therefore samples the
        // central 31.6% of the image horizontally.
        vParams.setMTexCoords(genAspectFillTexCoords(newSize, surfSize).getAsTriangleStrip());

        VLRenderElement renderCmdV = new VLRenderElement(
                mProgramDirBlurTex2D, vParams, dst, surfSize, new VMRenderOption());
        queue.add(renderCmdV);

        return queue;
    }

    /**
     * Tiles the pattern bitmap over the surface as separate triangles. Tiles are squares whose
     * side is a quarter of the dominant axis, and the last row or column is cut to the remaining
     * space instead of being squeezed.
     */
    private VLRenderElement genPatternFillRenderCmd(VMTexture2D dst, final CGSize surfSize, ColorInfo mInfo) {
        Bitmap bitmap;

        // Bitmap Load
        if (mBitmapCache.contains(mInfo.getPatternName())) {
            // Cache hits skip asset loading.
            bitmap = mBitmapCache.get(mInfo.getPatternName());

        } else {
            // On a cache miss the bitmap is loaded from assets. A null load is not cached, so it
            // is tried again on the next draw.
            PatternItem pItem = ColorManager2.INSTANCE.getPatternItemWithName(mInfo.getPatternName());
            bitmap = BitmapUtil.loadBitmapFromAsset(VimoModuleInfo.context, pItem.getPatternPath());
            if (bitmap != null) {
                mBitmapCache.put(mInfo.getPatternName(), bitmap);
            }
        }

        // Re-uploading only when the cached Bitmap object changes avoids a texture upload on every
        // frame with the same pattern.
        if (bitmap != null && mBitmapTex2D.getBitmapObject() != bitmap) {
            mBitmapTex2D.reBitmap(bitmap);
            mBitmapTex2D.updateTexImage();
        }

        // Texture Generation
        int vIdx = 0;
        int tcIdx = 0;
        float posX;
        float posY;
        float left;
        float right;
        float top;
        float bottom;

        float view_width    = surfSize.width;
        float view_height   = surfSize.height;
        // The tile side is a quarter of the width when the aspect ratio is above 1, otherwise a
        // quarter of the height. On 1920x1080 that gives a side of 480, 4 tiles across and
        // ceil(1080 / 480) = 3 tiles down.
        float BGRect        = (mAspectRatio > 1) ? view_width / 4 : view_height / 4;

        // These arrays hold four entries, so both repeat counts must stay at four or below. In the
        // landscape branch this holds while the view height does not exceed the view width; in the
        // portrait branch, while the width does not exceed the height.
        float[] arrWidth    = new float[4];
        float[] arrTexWidth = new float[4];

        float[] arrHeight    = new float[4];
        float[] arrTexHeight = new float[4];

        int hRepeat;
        int vRepeat;
        if (mAspectRatio > 1) {
            hRepeat = 4;
            vRepeat = (int) Math.ceil(view_height / BGRect);
        } else {
            vRepeat = 4;
            hRepeat = (int) Math.ceil(view_width / BGRect);
        }

        for (int h = 0; h < hRepeat; h++) {
            // The last tile on an axis is clipped to the remaining length, and its texture extent
            // shrinks in the same proportion. On 1080 rows with a side of 480 this gives heights
            // 480, 480, 120 and texture heights 1, 1, 0.25.
            arrWidth[h] = Math.min(BGRect, view_width - BGRect * h);
            arrTexWidth[h] = arrWidth[h] / BGRect;
        }

        for (int v = 0; v < vRepeat; v++) {
            arrHeight[v] = Math.min(BGRect, view_height - BGRect * v);
            arrTexHeight[v] = arrHeight[v] / BGRect;
        }

        // Each tile is 2 triangles of 3 vertices with 2 floats each, so 12 floats; a 4x3 grid
        // gives 144 floats in each array.
        float [] vertices  = new float[12 * hRepeat * vRepeat];
        float [] uvs       = new float[12 * hRepeat * vRepeat];

        posY   = 0;
        for (int v = 0; v < vRepeat; v++) {
            posX = 0;
            for (int h = 0; h < hRepeat; h++) {
                // x maps posX over the view width into -1..1. posY grows downward from the top
                // edge, so y is 1 minus its scaled value.
                left    = (posX / view_width * 2.0f) + (-1);
                right   = ((posX + arrWidth[h]) / view_width * 2.0f) + (-1);
                top     = 1.0f - ((posY + arrHeight[v]) / view_height * 2.0f);
                bottom  = 1.0f - (posY / view_height * 2.0f);

                //////////////// Triangle 1  ////////////////
                vertices[vIdx++] = left;
                vertices[vIdx++] = top;
                vertices[vIdx++] = right;
                vertices[vIdx++] = top;
                vertices[vIdx++] = left;
                vertices[vIdx++] = bottom;

                // u runs from 0 to the tile's texture width, and v from 1 minus its texture height
                // up to 1. A clipped tile therefore shows the part of the pattern at u = 0 and v =
                // 1.
                uvs[tcIdx++] = 0;
                uvs[tcIdx++] = 1.0f - arrTexHeight[v];
                uvs[tcIdx++] = arrTexWidth[h];
                uvs[tcIdx++] = 1.0f - arrTexHeight[v];
                uvs[tcIdx++] = 0;
                uvs[tcIdx++] = 1.0f;

                //////////////// Triangle 2  ////////////////
                vertices[vIdx++] = left;
                vertices[vIdx++] = bottom;

                vertices[vIdx++] = right;
                vertices[vIdx++] = top;

                vertices[vIdx++] = right;
                vertices[vIdx++] = bottom;

                uvs[tcIdx++] = 0;
                uvs[tcIdx++] = 1.0f;

                uvs[tcIdx++] = arrTexWidth[h];
                uvs[tcIdx++] = 1.0f - arrTexHeight[v];

                uvs[tcIdx++] = arrTexWidth[h];
                uvs[tcIdx++] = 1.0f;

                posX += arrWidth[h];
            }
            posY += arrHeight[v];
        }

        //---------------------------------  Command Generation  --------------------------------------//
        VLGLParams1InAlpha params = new VLGLParams1InAlpha(mBitmapTex2D, 1.0f);
        mBitmapTex2D.getTransformMatrix(params.getMSTMatrix());
        params.setAlphaPremultiplied(true);

        params.setMVertices(vertices);
        params.setMTexCoords(uvs);
        params.setGlCoordType(4);

        VMRenderOption renderOption = new VMRenderOption();
        return new VLRenderElement(mProgramAlphaTex2D, params, dst, surfSize, renderOption);
    }

    /**
     * Picks the gradient program by type name, falling back to the linear one for any unrecognised
     * type. Positions and colours come from GradientInfo already as GL arrays.
     */
    private VLRenderElement genGradientFillRenderCmd(VMTexture2D dst,
                                                     CGSize surfSize,
                                                     ColorInfo mInfo) {
        GradientInfo gInfo = mInfo.getGradientInfo();
        String type = gInfo.getType();

        VLGLParams0InGradient   params  = new VLGLParams0InGradient(
                gInfo.getGLPositionArray(), gInfo.getGLColorArray());
        VLGLProgramBase         program = (type.equals(GradientInfo.Companion.getTYPE_LINEAR()))
                ? mProgramLinearGrad
                : ((type.equals(GradientInfo.Companion.getTYPE_RADIAL()))
                    ? mProgramRadialGrad
                    : ((type.equals(GradientInfo.Companion.getTYPE_DIAMOND()))
                        ? mProgramDiamondGrad
                        : ((type.equals(GradientInfo.Companion.getTYPE_REFLECT()))
                            ? mProgramReflectGrad
                            : mProgramLinearGrad)));

        VMRenderOption  renderOption = new VMRenderOption();
        return new VLRenderElement(program, params, dst, surfSize, renderOption);
    }

    // -----------------------------------------------------------------------------------------
    // Part 1 - Sup 3 - Transform and Clip Adjustments

    private void computeAdjustParam(VLGLParams1InAdjust params, FrameAdjust values) {

        // ------------------------  BRIGHTNESS  ------------------------

        params.setBrightness(CGInterpolation.INSTANCE.interpolate(0, 0,
                -0.3f, 0.3f,
                values.mBrightness, -100.0f, 100.0f));


        // ------------------------  CONTRAST  ------------------------

        params.setContrast(CGInterpolation.INSTANCE.interpolate(0, 0,
                -0.3f, 0.3f,
                values.mContrast, -100.0f, 100.0f));

        // ------------------------  SATURATION  ------------------------

        params.setSaturation(CGInterpolation.INSTANCE.interpolate(0, 0,
                0.0f, 2.0f,
                values.mSaturation, -100.0f, 100.0f));

        // ------------------------  HUE  ------------------------
        float hueInPlain = (values.mHue + 360.0f) % 360.0f;

        // The wrap above brings hue degrees into 0..360 for inputs from -360 upward. For example,
        // -90 becomes 270, which is about 4.712 radians after the conversion below. Java's
        // remainder keeps the sign, so inputs below -360 stay negative.
        float hueInPolar = hueInPlain * 360.0f / 360.0f;
        params.setHueAdjust(hueInPolar + 0.0f);
        // Degrees to radians
        params.setHueAdjust((float) (params.getHueAdjust() * (Math.PI / 180.0)));

        // ------------------------  SHADOWS  ------------------------
        params.setShadows(CGInterpolation.INSTANCE.interpolate(0, 0,
                -1.0f, 1.0f,
                values.mShadows, -100.0f, 100.0f));

        // ------------------------  HIGHLIGHTS  ------------------------
        params.setHighlight(CGInterpolation.INSTANCE.interpolate(0, 0,
                -1.0f, 1.0f,
                values.mHighlights, -100.0f, 100.0f));

        // ------------------------  VIBRANCE  ------------------------
        params.setVibrance(CGInterpolation.INSTANCE.interpolate(0, 0,
                -1.0f, 1.0f,
                values.mVibrance, -100.0f, 100.0f));

        // ------------------------  TEMPERATURE  ------------------------
        float temperatureDelta = values.mTemperature - 5000.0f;
        // The temperature offset from 5000 uses a steeper slope below 5000 than above it. For
        // example, 3000 gives -2000 × 0.0004 = -0.8, 8000 gives 3000 × 0.00006 = 0.18, and 5000
        // gives 0.
        params.setTemperature(temperatureDelta * ((temperatureDelta < 0)
                ? 0.0004f
                : 0.00006f));


        // ------------------------  TINT  ------------------------
        params.setTint(CGInterpolation.INSTANCE.interpolate(0, 0,
                -5.0f, 5.0f,
                values.mTint, -100.0f, 100.0f));

        // ------------------------  APPLY  ------------------------
        params.setApply(CGInterpolation.INSTANCE.interpolate(0, 0,
                0.0f, 1.0f,
                values.mApply, 0.0f, 100.0f));

    }

    /**
     * Steps apply in postConcat order: rotation first, then translation, then the aspect scale on
     * x. Because the scale comes last it also divides the x translation, so with an aspect of 16/9
     * a position x of 0.25 becomes a translation of 0.5 and then 0.28125.
     */
    private Matrix genMVPTransform(TextureApplyOption applyOption) {
        Matrix mvpMatrix = new Matrix();

        mvpMatrix.postConcat(applyOption.getMRotation());
        // The position is doubled because GL clip space spans 2 units on each axis.
        mvpMatrix.postTranslate(2.0f * applyOption.getMPosition().x, 2.0f * applyOption.getMPosition().y);
        mvpMatrix.postScale(1.0f / mAspectRatio, 1.0f);

        return mvpMatrix;
    }


    // -----------------------------------------------------------------------------------------
    // Commonly used
    // -----------------------------------------------------------------------------------------
    private Pair<VLRenderElement, CGSize> genResizeRenderCmd(VMTexture2D dst, CGSize dstSize, VMBaseTexture srcT, CGSize srcSize) {
        // Scales by the smaller ratio so the result fits inside dstSize with its aspect kept;
        // small sources are scaled up too. A 1920x1080 source into 400x400 uses a factor of 0.2083
        // and gives 400x225, while a 200x100 source uses a factor of 2 and gives 400x200. The
        // returned size is the drawn region, which later blur passes use for their sizes and texel
        // steps.
        float factor = Math.min(dstSize.width / srcSize.width, dstSize.height / srcSize.height);
        CGSize newSize = CGSize.CGSizeMake(srcSize.width * factor, srcSize.height * factor);

        VLGLParams1InAlpha params          = new VLGLParams1InAlpha(srcT, 1.0f);
        VLRenderElement renderCommand1  = new VLRenderElement(mProgramAlphaTex2D, params, dst, newSize, new VMRenderOption());

        return new Pair<>(renderCommand1, newSize);
    }

    private CGRect genAspectFitVertexCoords(CGSize selfSize, CGSize contentSize) {
        float widthRatio = selfSize.width / contentSize.width;
        float heightRatio = selfSize.height / contentSize.height;
        float factor;
        float contentDrawWidth;
        float contentDrawHeight;

        // Check which axis to fit
        factor = Math.min(widthRatio, heightRatio);

        contentDrawWidth = contentSize.width * factor;
        contentDrawHeight = contentSize.height * factor;
        float leftBlank = (contentSize.width - contentDrawWidth) / contentSize.width;
        float bottomBlank = (contentSize.height - contentDrawHeight) / contentSize.height;

        float x = -1.0f + leftBlank;
        float y = -1.0f + bottomBlank;
        float w = 2.0f - leftBlank * 2.0f;
        float h = 2.0f - bottomBlank * 2.0f;

        return CGRect.New(x, y, w, h);
    }

    /**
     * Returns normalized texture coordinates (s, t, w, h) that crop the image evenly on both
     * sides, so that once scaled by the larger ratio it exactly covers contentSize.
     */
    private CGRect genAspectFillTexCoords(CGSize imageSize, CGSize contentSize) {
        float widthRatio  = contentSize.width / imageSize.width;
        float heightRatio = contentSize.height / imageSize.height;
        float factor;
        float beforeWBlank;
        float beforeHBlank;

        // Check which axis to fill
        factor = Math.max(widthRatio, heightRatio);

        beforeWBlank = (imageSize.width * factor - contentSize.width)/ (imageSize.width * factor);
        beforeHBlank = (imageSize.height * factor - contentSize.height)/ (imageSize.height * factor);

        float s = beforeWBlank * 0.5f;
        float t = beforeHBlank * 0.5f;
        float w = (1 - beforeWBlank);
        float h = (1 - beforeHBlank);

        return CGRect.New(s, t, w, h);
    }

    /**
     * The shared render unit is reset before each draw, so commands from an earlier call are never
     * replayed.
     */
    private void performRender(VLRenderElement renderElement) {
        mRenderUnitCommon.reset();
        mRenderUnitCommon.addRenderCommand(renderElement);
        mRenderUnitCommon.render();
    }

    /**
     * An empty queue returns before the render unit is reset, so nothing is drawn.
     */
    private void performRender(List<VLRenderElement> renderQueue) {
        if (renderQueue.isEmpty()) {
            return;
        }

        mRenderUnitCommon.reset();
        mRenderUnitCommon.addRenderCommandList(renderQueue);
        mRenderUnitCommon.render();
    }


}
