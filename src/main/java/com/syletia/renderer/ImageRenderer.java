/*
 * Exports a project as a video by drawing each frame onto an offscreen canvas and passing it to a
 * video capture encoder. The constructor builds a separate asset manager sized to the output and
 * optionally adds a watermark actor. It also fixes the duration and background color and sets up
 * the capture, whose listener reports completion. start either converts the background music first
 * or goes straight to makeVideo, which starts capture and a thread that calls drawFrame until
 * mStop is set. Each frame picks the focused asset, plus the next one during a fade, draws it and
 * all actors, submits the frame and advances mSampleTime by mAddTime until the duration is
 * reached. mStop, mComplete and the mVideoCapture monitor are shared by the caller's thread, the
 * render thread and the audio converter callbacks.
 */
package com.syletia.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.selvatix.drmedia.DRMediaPlayerItem;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.vimo.actor.SrtActorData;
import com.selvatix.vimo.actor.StickerActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.asset.VimoSceneAsset;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.utils.convert.ColorConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.selvatix.vimo.utils.ui.LabelGenerator;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.watermark.WatermarkHelper;
import com.dd.plist.NSDictionary;
import com.facebook.FacebookSdk;
import com.flagstone.transform.datatype.Color;
import com.syletia.AudioConvert;
import com.syletia.file.FileUtil;

import org.m4m.AudioFormat;
import org.m4m.IProgressListener;
import org.m4m.MediaFileInfo;
import org.m4m.android.AndroidMediaObjectFactory;
import org.m4m.android.graphics.StickerRenderingView;

public class ImageRenderer
{
    /**
     * Built by createVimoAssetManager from the project's manager; every frame reads clips, assets
     * and actors from it, and clean releases it.
     */
    protected VimoAssetManager           mVimoAssetManager;
    /**
     * Non-null only when a watermark was requested; clean removes it from the manager before
     * releasing the manager.
     */
    protected StickerActorData           mWatermarkData;

    /**
     * Starts true, and start clears it; the render loop runs while it is false, and the capture
     * listener's isStop returns it. It is volatile because the render thread, the caller and
     * callbacks all touch it.
     */
    protected volatile boolean          mStop = true;
    /**
     * Set only by checkIfFinish once the sample time reaches the duration, then passed to OnFinish
     * so the caller can tell a full export from an early stop.
     */
    protected volatile boolean          mComplete = false;

    protected StickerRenderingView mStickerView;
    /**
     * 4x4 matrix handed to the sticker view on every frame; loadMatrix fills it.
     */
    protected float[]              mMVPMatrix;

    protected String             mOutputPath;
    protected Size               mOutputSize;
    protected VideoCapture       mVideoCapture;

    /**
     * The focus pair is what is shown; the next pair exists only during an animated transition and
     * is promoted to focus when a normal clip follows.
     */
    protected VimoVisualAsset      mFocusVimoVisualAsset = null;
    protected VimoVisualAsset      mNextVimoVisualAsset = null;
    protected RenderMatrixInfo     mFocusMatrix = null;
    protected RenderMatrixInfo     mNextMatrix = null;

    /**
     * End of the timeline, in the same unit as mSampleTime and mAddTime.
     */
    protected long              mVideoDuration;

    protected Color             mBgColor;
    /**
     * Scratch layer at output size, used to put a fading asset over the background color before
     * blending it as a whole.
     */
    protected Bitmap            mPhotoBitmap;
    protected Canvas            mPhotoCanvas;

    /**
     * Current timeline position; it starts at 0 and grows by mAddTime after each submitted frame.
     */
    protected long              mSampleTime = 0;
    protected long              mAddTime = 0;

    protected AudioConvert mAudioConvert = null;
    /**
     * Music clip range, scaled by 1000 from the manager's units; it stays 0,0 when there is no
     * music.
     */
    protected DRMediaTimeRange  mBgLifeTime;
    /**
     * Non-null once conversion starts; it makes checkIfFinish map frame progress into 0.3–1.0, and
     * clean deletes the file.
     */
    protected String            mCovertBgPath = null;

    protected OnCallback     mCallback = null;

    public ImageRenderer(Context context, int width, int height, Project project, boolean watermark, OnCallback callback)
    {
        // Step per frame. With a duration of 1000, frames are drawn at 0, 33, …, 990 and 1023, and
        // the run ends after the frame at 1023.
        mAddTime = 33;

        mCallback = callback;
        mOutputSize = new Size(width,height);

        // make vimo asset for export
        mVimoAssetManager = createVimoAssetManager(project.getvAssetManager(), mOutputSize);
        // The watermark is added to the export manager, so it is drawn with the other actors in
        // drawActor.
        if(watermark) {
            mWatermarkData = WatermarkHelper.createWatermarkData(mVimoAssetManager);
            mVimoAssetManager.addActorData(mWatermarkData);
        }

        // Type 0 projects use the project's own rendering duration; every other type uses the
        // manager's total duration.
        if(project.getProjectType() == 0) {
            mVideoDuration = project.renderingDuration;
        } else {
            mVideoDuration = mVimoAssetManager.getDuration();
        }

        mBgColor = ColorConverter.toColor(mVimoAssetManager.bgColor);
        // ARGB_8888 keeps per-pixel alpha for the fade layer drawn in drawVimoVisualAsset.
        mPhotoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mPhotoCanvas = new Canvas(mPhotoBitmap);

        loadMatrix();

        mBgLifeTime = new DRMediaTimeRange(0, 0);
        if(mVimoAssetManager.getBgmName() != null && mVimoAssetManager.getBgmTimeRange() != null) {
            mBgLifeTime.start = mVimoAssetManager.getBgmTimeRange().start * 1000;
            // The music duration is clipped to the video before scaling; a clip of 5000 in a 3000
            // video gives 3,000,000.
            mBgLifeTime.duration = Math.min(mVimoAssetManager.getBgmTimeRange().duration, mVideoDuration) * 1000;

        }

        // Only onMediaDone acts, reporting mComplete; isStop lets the capture read the stop flag.
        mVideoCapture = new VideoCapture(context, width, height, new IProgressListener() {
            @Override
            public void onMediaStart() {

            }

            @Override
            public void onMediaProgress(float v) {

            }

            @Override
            public void onMediaDone() {
                if(mCallback != null) {
                    mCallback.OnFinish(mComplete);
                }
            }

            @Override
            public void onMediaPause() {

            }

            @Override
            public void onMediaStop() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public boolean isStop() {
                return mStop;
            }
        });

    }

    protected void loadMatrix() {
        mMVPMatrix = new float[16];
        Matrix.setIdentityM(mMVPMatrix, 0);
        // Negating Y flips the image vertically, so canvas content drawn top-down shows upright
        // through GL.
        Matrix.scaleM(mMVPMatrix, 0, 1, -1, 1);
    }

    /**
     * Each resource is nulled after release, so a second call skips it; a failure to delete the
     * converted audio is only logged.
     */
    protected void clean() {
        if(mWatermarkData != null && mVimoAssetManager != null) {
            mVimoAssetManager.removeActorData(mWatermarkData);
            mWatermarkData = null;
        }

        if(mVimoAssetManager != null) {
            mVimoAssetManager.release();
        }

        if(mCovertBgPath != null) {
            try {
                FileUtil.removeFilePath(mCovertBgPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCovertBgPath = null;
        }

        if(mPhotoBitmap != null) {
            mPhotoBitmap.recycle();
            mPhotoBitmap = null;
        }

        if (mStickerView != null) {
            mStickerView.clean();
            mStickerView = null;
        }
    }

    /**
     * Builds a new manager from the source's dictionary representation and shares the source's
     * clip manager. It also carries over the audio-mix flag, the music range and the original
     * flag.
     */
    protected VimoAssetManager createVimoAssetManager(VimoAssetManager vimoAssetManager, Size size)
    {
        NSDictionary info = vimoAssetManager.representation();
        VimoAssetManager assetManager = new VimoAssetManager(info);
        assetManager.setVimoClipManager(vimoAssetManager.getVimoClipViewManager());
        assetManager.isAudioMix = vimoAssetManager.isAudioMix;
        assetManager.chanegeBgmTime(vimoAssetManager.getBgmTimeRange());

        assetManager.original = vimoAssetManager.original;

        // When the original flag is set, the first entry of the source manager's asset list is
        // loaded, so that list must be non-empty and start with a visual asset.
        if(assetManager.original) {
            VimoVisualAsset vimoVisualAsset = (VimoVisualAsset)vimoAssetManager.vimoAssetList.get(0);
            vimoVisualAsset.load();
        }

        // The size is applied last, after every field copied from the source is in place.
        assetManager.setSize(size);

        return assetManager;
    }

    /**
     * Converts the music into a file trimmed to mBgLifeTime, then gives its format to the capture
     * and calls makeVideo. Conversion fills progress 0–0.3; the frames fill the rest.
     */
    protected void convertBgSoundFromNoAudio() {
        try {
            mCovertBgPath = FileUtil.getConvertPath();

            try {
                // Clears any file left at the conversion path; a failure here is ignored.
                FileUtil.removeFilePath(mCovertBgPath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAudioConvert = new AudioConvert(mVimoAssetManager.getBgmName(), mCovertBgPath, 2, 44100, mBgLifeTime.start, mBgLifeTime.duration, new AudioConvert.OnCallback() {
                @Override
                public void OnComplete() {
                    if(mCallback != null) mCallback.OnProgress(0.3f);

                    // The converter is cleaned and dropped before the video starts.
                    mAudioConvert.clean();
                    mAudioConvert = null;

                    try {
                        MediaFileInfo _inputFileInfo = new MediaFileInfo(new AndroidMediaObjectFactory(FacebookSdk.getApplicationContext()));
                        _inputFileInfo.setFileName(mCovertBgPath);
                        AudioFormat bgFormat = (AudioFormat) _inputFileInfo.getAudioFormat();

                        // The duration is divided by 1000 to return to the manager's time unit.
                        mVideoCapture.setAudioInfo(bgFormat, mCovertBgPath, mBgLifeTime.duration / 1000, mVideoDuration);

                        makeVideo();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(mCallback != null) {
                            mCallback.OnError(e.toString());
                        }
                    }
                }

                @Override
                public void OnProgress(float a) {
                    if(mCallback != null) {
                        mCallback.OnProgress(0.3f * a);
                    }
                }

                // On a conversion error the video is made without music. mCovertBgPath stays set,
                // so frame progress still starts at 0.3.
                @Override
                public void OnError() {
                    mAudioConvert = null;

                    try {
                        makeVideo();
                    }catch (Exception e) {
                        if(mCallback != null) {
                            mCallback.OnError(e.toString());
                        }
                    }
                }
            });
        }

        catch (Exception e) {
            if(mCallback != null) {
                mCallback.OnError(e.toString());
            }
        }
    }

    protected void makeVideo() throws Exception{
        // Holding the capture monitor while starting means stop and drawFrame, which lock the same
        // object, wait until capture has begun.
        synchronized (mVideoCapture) {
            mVideoCapture.start(mOutputPath);

            Thread imageRenderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends when checkIfFinish, stop or an error in drawFrame sets mStop;
                    // drawFrame returns early if capture is not yet started.
                    while(!mStop) {
                        drawFrame();
                    }
                }
            });

            imageRenderThread.start();
        }
    }

    public void start(String outputPath) throws Exception
    {
        // The flags are reset before either path starts, because the render loop checks mStop at
        // once.
        mStop = false;
        mComplete = false;
        mOutputPath = outputPath;

        if(mVideoCapture != null) {
            if(mVimoAssetManager.getBgmName() != null) {
                convertBgSoundFromNoAudio();
            } else {
                makeVideo();
            }
        }
    }

    public void stop()
    {
        // mStop is set before taking the monitor, so the render loop exits after its current
        // frame. drawFrame also calls stop while holding the monitor, which works because Java
        // monitors are reentrant.
        if(mVideoCapture != null){
            mStop = true;
            synchronized (mVideoCapture) {
                if (mVideoCapture.isStarted())
                    mVideoCapture.stop();
            }
        }
    }

    public boolean isCapturingStarted(){
        return mVideoCapture.isStarted();
    }


    public void drawFrame()
    {
        if(!mStop && mVideoCapture != null)
        {
            if (mVideoCapture.isStarted()){
                synchronized (mVideoCapture) {

                    try {
                        // If the capture declines a frame, the sample time is not advanced, so the
                        // same time is tried on the next loop pass.
                        if(!mVideoCapture.beginCaptureFrame()){
                            return;
                        }

                        GLES20.glViewport(0, 0, mOutputSize.width, mOutputSize.height);

                        // 1. load photo (or scene) matrices
                        loadPhotoMatrix(mSampleTime);
                        // While the focus fades, clear to transparent: drawVimoVisualAsset then
                        // paints the background color into its own layer. Otherwise clear to the
                        // project color, mapped from 0–255 to 0–1.
                        if(mFocusMatrix.alpha < 1.0f) {
                            GLES20.glClearColor(0f, 0f, 0f, 0f);
                        } else {
                            GLES20.glClearColor(mBgColor.getRed() / 255f, mBgColor.getGreen() / 255f, mBgColor.getBlue() / 255f, mBgColor.getAlpha() / 255f);
                        }

                        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                        // Created lazily on the render thread, inside a begun capture frame, at
                        // output size.
                        if (mStickerView == null) {
                            mStickerView = new StickerRenderingView(mOutputSize.width, mOutputSize.height);
                        }
                        // Clearing with PorterDuff CLEAR makes the previous frame's pixels
                        // transparent before redrawing.
                        mStickerView.stickerCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                        // 2. draw photo/scene
                        drawPhoto(mStickerView.stickerCanvas, mSampleTime);

                        // 3. draw text and sticker actors
                        drawActor(mStickerView.stickerCanvas, mSampleTime);
                        // 4. render the canvas to the output surface
                        mStickerView.draw(mMVPMatrix);

                        // The timestamp is the sample time times 1,000,000; a sample of 33 gives
                        // 33,000,000.
                        mVideoCapture.endCaptureFrame(1000L *  1000 * mSampleTime);

                        // Time is advanced only after the frame has been submitted.
                        checkIfFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(mCallback != null) {
                            mCallback.OnError(e.toString());
                        }
                        stop();
                    }
                }
            }
        }
    }

    protected void checkIfFinish() {
        if(mSampleTime >= mVideoDuration) {
            mComplete = true;
            mStop = true;

            stop();
        } else {
            mSampleTime += mAddTime;
            if(mCallback != null) {
                float progress = Math.min( ((float)mSampleTime) / mVideoDuration, 1.0f);
                if(mCovertBgPath != null) {
                    mCallback.OnProgress(0.3f + progress * 0.7f);
                } else {
                    mCallback.OnProgress(progress);
                }
            }
        }
    }

    // scene assets are returned as is, others are looked up by path
    protected VimoVisualAsset getAssetAtVimoClipAsset(VimoVisualAsset vimoClipAsset) {
        // Non-scene assets are matched by exact path, and the first match wins; null is returned
        // if no path matches.
        VimoVisualAsset vimoVisualAsset = null;
        if(vimoClipAsset instanceof VimoSceneAsset) {
            vimoVisualAsset = vimoClipAsset;
        } else {
            for (int i = 0; i < mVimoAssetManager.vimoAssetList.size(); i++) {
                VimoVisualAsset vAsset = (VimoVisualAsset) mVimoAssetManager.vimoAssetList.get(i);
                if (vAsset.getPath().compareTo(vimoClipAsset.getPath()) == 0) {
                    vimoVisualAsset = vAsset;
                    break;
                }
            }
        }

        return vimoVisualAsset;
    }
    /**
     * Builds the placement of an asset's scaled bitmap on the output. The natural size is reduced
     * by assetScaleFactor and rounded to even, then centred, rotated and scaled about the output
     * centre, and finally shifted to the asset rect's centre. Scene assets get an identity matrix.
     */
    protected RenderMatrixInfo makeMatrix(VimoVisualAsset vimoVisualAsset, Size outputSize)
    {
        synchronized (this) {
            RenderMatrixInfo renderInfo = new RenderMatrixInfo();
            renderInfo.matrix = new android.graphics.Matrix();

            if (vimoVisualAsset instanceof VimoSceneAsset) {
                // scene assets keep the identity matrix
            } else {
                if (vimoVisualAsset instanceof VimoVideoAsset) {
                    VimoVideoAsset vimoVideoAsset = (VimoVideoAsset) vimoVisualAsset;
                    // Video assets are loaded only to read their rotation and natural size;
                    // drawVimoVisualAsset draws nothing for them.
                    vimoVideoAsset.load();

                    DRMediaPlayerItem mediaItem = vimoVideoAsset.getItem();
                    renderInfo.rotation = mediaItem.getRotation();
                    renderInfo.naturalWidth = mediaItem.getNaturalWidth();
                    renderInfo.naturalHeight = mediaItem.getNaturalHeight();
                } else if (vimoVisualAsset instanceof VimoPhotoAsset) {
                    renderInfo.rotation = 0;
                    renderInfo.naturalWidth = vimoVisualAsset.getSize().width;
                    renderInfo.naturalHeight = vimoVisualAsset.getSize().height;
                }

                // Dividing by the factor matches the bitmap that getScaleBitmap returns in
                // drawVimoVisualAsset.
                renderInfo.naturalWidth = (int) (renderInfo.naturalWidth / assetScaleFactor(vimoVisualAsset));
                renderInfo.naturalHeight = (int) (renderInfo.naturalHeight / assetScaleFactor(vimoVisualAsset));

                // Odd sizes are bumped up, so 1501 becomes 1502.
                if (renderInfo.naturalWidth % 2 != 0) {
                    renderInfo.naturalWidth += 1;
                }

                if (renderInfo.naturalHeight % 2 != 0) {
                    renderInfo.naturalHeight += 1;
                }

                // Integer division centres the bitmap; 1080 output and 1502 natural give a
                // translate of -211.
                renderInfo.matrix.setTranslate((outputSize.width - renderInfo.naturalWidth) / 2, (outputSize.height - renderInfo.naturalHeight) / 2);

                if (renderInfo.rotation != 0) {
                    renderInfo.matrix.postRotate(renderInfo.rotation, outputSize.width / 2, outputSize.height / 2);
                }

                float renderScaling;
                // The longer side of the target rect decides the scale, measured against the
                // asset's full size on the same axis.
                if (vimoVisualAsset.getRect().width() > vimoVisualAsset.getRect().height()) {
                    renderScaling = ((float) vimoVisualAsset.getRect().width()) / ((float) vimoVisualAsset.getSize().width);
                } else {
                    renderScaling = ((float) vimoVisualAsset.getRect().height()) / ((float) vimoVisualAsset.getSize().height);
                }

                // The scale is multiplied back by the factor, truncated to hundredths and raised
                // by 0.01. For a 3000x2000 asset with a 1200-wide rect: 0.4×2=0.8, which gives
                // 0.81, so the 1500-wide bitmap draws 1215 wide and slightly covers the rect.
                renderScaling = (float) ((int) (renderScaling * assetScaleFactor(vimoVisualAsset) * 100) + 1) / 100.0f;
                renderInfo.matrix.postScale(renderScaling, renderScaling, outputSize.width / 2, outputSize.height / 2);

                float centerX = vimoVisualAsset.getRect().left + vimoVisualAsset.getRect().width() / 2.0f;
                float centerY = vimoVisualAsset.getRect().top + vimoVisualAsset.getRect().height() / 2.0f;

                float movingX = (float) outputSize.width / 2.0f - centerX;
                float movingY = (float) outputSize.height / 2.0f - centerY;

                // Translating by the negative offset moves the output centre onto the rect centre.
                renderInfo.matrix.postTranslate(-movingX, -movingY);
            }

            return renderInfo;
        }
    }

    /**
     * Returns 4 if either side is at least 4096, 2 if either side is at least 2048, else 1;
     * 3000x1000 gives 2, and 5000x100 gives 4.
     */
    protected float assetScaleFactor(VimoVisualAsset vimoVisualAsset) {
        float scaleFactor = 1.0f;

        if(vimoVisualAsset.getSize().width < 4096 && vimoVisualAsset.getSize().height < 4096) {
            if (vimoVisualAsset.getSize().width >= 2048 || vimoVisualAsset.getSize().height >= 2048) {
                scaleFactor = 2.0f;
            }
        } else {
            scaleFactor = 4.0f;
        }
        return scaleFactor;
    }

    protected void loadPhotoMatrix(long sampleTime)
    {
        // for photo(scene) vimoClip
        VimoClip vimoClip = mVimoAssetManager.getVimoClipViewManager().getVimoClipViewAtTime(sampleTime).getVimoClip();

        if(vimoClip.type == VimoClip.TYPE_ANIMATION)
        {
            VimoClip nextClip = vimoClip.nextClip;

            // During an effect, the next clip's asset and matrix are built once. Its alpha fades
            // in while the focus fades out, based on time elapsed in the clip. This relies on an
            // earlier normal clip having set mFocusMatrix.
            if(vimoClip.effect)
            {
                if(mNextVimoVisualAsset == null)
                {
                    mNextVimoVisualAsset = getAssetAtVimoClipAsset(nextClip.asset);
                    mNextMatrix = makeMatrix(mNextVimoVisualAsset, mOutputSize);
                }

                long durTime = sampleTime - vimoClip.timelineStartTime;
                mNextMatrix.alpha = TimeConvert.fadeInAlphaFromTime(durTime, vimoClip.mediaTimeRange.duration);
                mFocusMatrix.alpha = TimeConvert.fadeOutAlphaFromTime(durTime, vimoClip.mediaTimeRange.duration);
            }

            else
            {
                // Without an effect, the focus jumps straight to the next clip's asset if its path
                // differs.
                if(mFocusVimoVisualAsset.getPath().compareTo(nextClip.asset.getPath()) != 0) {
                    mFocusVimoVisualAsset = getAssetAtVimoClipAsset(nextClip.asset);
                    mFocusMatrix = makeMatrix(mFocusVimoVisualAsset, mOutputSize);
                }

                mFocusMatrix.alpha = 1.0f;
            }
        }
        else
        {
            // normal
            if(mFocusVimoVisualAsset == null)
            {
                mFocusVimoVisualAsset = getAssetAtVimoClipAsset(vimoClip.asset);
                mFocusMatrix = makeMatrix(mFocusVimoVisualAsset, mOutputSize);
            }
            else if(mFocusVimoVisualAsset != null && mNextVimoVisualAsset != null)
            {
                // Once a transition ends, the old focus is released and the faded-in next asset
                // and matrix become the focus, so it is not rebuilt.
                releaseVimoAsset(mFocusVimoVisualAsset);

                mFocusVimoVisualAsset = mNextVimoVisualAsset;
                mNextVimoVisualAsset = null;

                mFocusMatrix = mNextMatrix;
                mNextMatrix = null;
            }
            else if (mFocusVimoVisualAsset instanceof VimoSceneAsset)
            {
                // Scene assets are compared as objects, not by path.
                if (!mFocusVimoVisualAsset.equals(vimoClip.asset)) {
                    mFocusVimoVisualAsset = getAssetAtVimoClipAsset(vimoClip.asset);
                    mFocusMatrix = makeMatrix(mFocusVimoVisualAsset, mOutputSize);

                }
            }
            else if (vimoClip.asset instanceof VimoSceneAsset)
            {
                mFocusVimoVisualAsset = getAssetAtVimoClipAsset(vimoClip.asset);
                mFocusMatrix = makeMatrix(mFocusVimoVisualAsset, mOutputSize);
            }
            else if(mFocusVimoVisualAsset.getPath().compareTo(vimoClip.asset.getPath()) != 0)
            {
                mFocusVimoVisualAsset = getAssetAtVimoClipAsset(vimoClip.asset);
                mFocusMatrix = makeMatrix(mFocusVimoVisualAsset, mOutputSize);
            }

            // Restores full opacity after a fade may have lowered it.
            mFocusMatrix.alpha = 1.0f;
        }
    }

    protected void drawPhoto(final Canvas canvas, long sampleTime)
    {
        // for photo(scene) vimoClip
        drawVimoVisualAsset(canvas, mFocusVimoVisualAsset, mFocusMatrix, sampleTime);

        // The next asset is drawn after the focus, so it lies on top while fading in.
        if(mNextVimoVisualAsset != null && mNextMatrix != null)
        {
            drawVimoVisualAsset(canvas, mNextVimoVisualAsset, mNextMatrix, sampleTime);
        }
    }

    /**
     * Photo and scene assets are cleaned before release; other types are only released.
     */
    protected void releaseVimoAsset(VimoVisualAsset vimoAsset) {
        if(vimoAsset instanceof VimoPhotoAsset) {
            VimoPhotoAsset photoAsset = (VimoPhotoAsset)vimoAsset;
            photoAsset.clean();
            vimoAsset.release();

        } else if(vimoAsset instanceof VimoSceneAsset) {
            VimoSceneAsset sceneAsset = (VimoSceneAsset)vimoAsset;
            sceneAsset.clean();
            vimoAsset.release();

        } else {
            vimoAsset.release();

        }
    }

    protected void drawVimoVisualAsset(Canvas canvas, VimoVisualAsset vimoVisualAsset, RenderMatrixInfo matrix, long sampleTime)
    {
        Bitmap bitmap;
        // Photos are drawn from a bitmap reduced by the same factor used in makeMatrix; scenes are
        // drawn from a thumbnail at canvas size.
        if(vimoVisualAsset instanceof VimoPhotoAsset) {
            VimoPhotoAsset vimoPhotoAsset = (VimoPhotoAsset)vimoVisualAsset;
            bitmap = vimoPhotoAsset.getScaleBitmap((int)assetScaleFactor(vimoVisualAsset));
        } else if (vimoVisualAsset instanceof VimoSceneAsset) {
            bitmap = vimoVisualAsset.thumbnail(new Size(canvas.getWidth(), canvas.getHeight()), 0);
        } else {
            return;
        }

        Paint p = new Paint();
        // The alpha is mapped to 0–255; 0.5 gives 127.
        p.setAlpha( (int)((255) * matrix.alpha) );

        // When fading, the asset is first placed at full opacity over the background color in the
        // scratch layer. That whole layer is then blended, so the fade runs against the background
        // color.
        if(matrix.alpha < 1.0f && mPhotoBitmap != null) {
            mPhotoCanvas.drawColor(mVimoAssetManager.bgColor);
            mPhotoCanvas.drawBitmap(bitmap, matrix.matrix, null);

            canvas.drawBitmap(mPhotoBitmap, new android.graphics.Matrix(), p);

        } else {
            canvas.drawBitmap(bitmap, matrix.matrix, p);
        }
    }

    protected int     drawActor(Canvas canvas, long sampleTime)
    {
        int updated = 0;

        // Index -1 draws the template actor first, under every list actor. Non-subtitle entries
        // are cast to sticker data. The result counts the actors drawn.
        for(int i = -1; i < mVimoAssetManager.actorDataList.size(); i++){
            if(i < 0){
                // template actor
                if(mVimoAssetManager.getTemplateActorData() != null){
                    if(drawStickerActor(mVimoAssetManager.getTemplateActorData(), canvas, sampleTime)) {
                        updated++;
                    }
                }
            }
            else if(mVimoAssetManager.actorDataList.get(i) instanceof SrtActorData){
                if(drawSrtActor((SrtActorData)mVimoAssetManager.actorDataList.get(i), canvas, sampleTime)) {
                    updated++;
                }
            }
            else{
                if(drawStickerActor((StickerActorData)mVimoAssetManager.actorDataList.get(i), canvas, sampleTime)) {
                    updated++;
                }
            }
        }

        return updated;
    }

    protected boolean drawSrtActor(SrtActorData actorData, final Canvas canvas, long sampleTime)
    {
        boolean updated = false;

        // Actors work in frames; actors outside their frame range, or without a keyframe, draw
        // nothing.
        long frame = TimeConverter.TimeToFrame(sampleTime);
        if(!actorData.actorFrameIn(frame)) {
            return updated;
        }

        KeyFrame keyFrame = actorData.frameList.frameWithLinearInterpolation(frame);
        if(keyFrame == null) {
            return updated;
        }

        // The label box is the stage size minus 32dp, times the keyframe scale.
        int width = (int)((actorData.getStageSize().width - DpConverter.dpToPx(32)) * keyFrame.scale);
        int height =  (int)((actorData.getStageSize().height - DpConverter.dpToPx(32)) * keyFrame.scale);

        Bitmap bitmap = LabelGenerator.createLabelBitmap(actorData.getText(), FontManager.sharedManager().getTypeface(actorData.fontName), 1, actorData.getTextColor(), width , height, 0, 800, actorData.bgColor, width, height);

        // Starts from the actor's scale transform, then moves the label's centre to the keyframe
        // point and rotates about that point.
        android.graphics.Matrix matrix = actorData.actorScaleTransform(frame);
        matrix.postTranslate(keyFrame.point.x - width / 2, keyFrame.point.y - height / 2);
        matrix.postRotate(keyFrame.rotate, keyFrame.point.x, keyFrame.point.y);

        Paint p = new Paint();
        p.setAlpha((int)((255) * actorData.actorAlpha(frame)));
        canvas.drawBitmap(bitmap, matrix, p);

        updated = true;

        return updated;
    }

    protected boolean drawStickerActor(StickerActorData actorData, final Canvas canvas, long sampleTime)
    {
        boolean updated = false;

        long frame = TimeConverter.TimeToFrame(sampleTime);
        if(!actorData.actorFrameIn(frame)) {
            return updated;
        }

        KeyFrame keyFrame = actorData.frameList.frameWithLinearInterpolation(frame);
        if(keyFrame == null) {
            return updated;
        }

        int width = (int)(actorData.stageRect().getWidth() * keyFrame.scale);
        int height = (int)(actorData.stageRect().getHeight() * keyFrame.scale);

        // A zero or negative size is skipped, since a bitmap cannot be created with such sizes.
        if(width <= 0 || height <= 0) return updated;


        SWFController swfController = actorData.getSwfController();
        // The SWF frame is the local frame plus one, with 1 as the minimum; a local frame of 0
        // gives 1, and -5 gives 1.
        swfController.gotoFrame((int)Math.max(1, actorData.localFrame(frame) + 1 ));

        // create canvas
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);

        // draw on canvas
        swfController.draw(canvas1, 0);

        android.graphics.Matrix matrix = actorData.actorScaleTransform(frame);
        if(actorData.isyFlip()) {
            // Mirrors along X about the bitmap centre before positioning.
            matrix.postScale(-1, 1, canvas1.getWidth() / 2f, canvas1.getHeight() / 2f);
        }

        matrix.postTranslate(keyFrame.point.x - width / 2, keyFrame.point.y - height / 2);
        matrix.postRotate(keyFrame.rotate, keyFrame.point.x, keyFrame.point.y);

        Paint p = new Paint();
        p.setAlpha((int)((255) * actorData.actorAlpha(frame)));

        canvas.drawBitmap(bitmap, matrix, p);

        updated = true;

        return updated;
    }

    public class RenderAssetInfo
    {
        // for photo(scene) vimoClip
        public VimoVisualAsset      mFocusVimoVisualAsset = null;
        public VimoVisualAsset      mNextVimoVisualAsset = null;

        public long                 audioDecodingTime;
    }

    /**
     * Holds the placement from makeMatrix plus an alpha that loadPhotoMatrix changes each frame;
     * rotation and natural size are set only for photo and video assets.
     */
    public class RenderMatrixInfo
    {
        public android.graphics.Matrix matrix;
        public float alpha = 1;
        public int rotation;
        public int naturalWidth;
        public int naturalHeight;
    }

    public void setOnCallback(OnCallback cb)
    {
        // Listeners read mCallback at call time, so a new callback applies to later events.
        mCallback = cb;
    }

    /**
     * Progress runs from 0 to 1, and OnFinish gets mComplete. The methods are called from the
     * render thread and the converter callbacks.
     */
    public interface OnCallback
    {
        void OnProgress(float progress);
        void OnFinish(boolean complete);
        void OnError(String err);
    }
}
