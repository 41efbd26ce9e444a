/*
 * Renders a project of visual assets, timeline clips and sticker or subtitle actors into a video
 * or animated GIF file on a worker thread, and can also capture a single still frame. start picks
 * the path: a video with background music first converts that music with AudioConvert, and the
 * converter's callbacks then call makeVideo; otherwise makeVideo or makeGif runs directly.
 * makeVideo uses a DRDecodeEncodeMux when one can be built, else the static FFEncoder, and
 * renderingWithMediacodec steps timeline time, drawing background, the focus asset, an optional
 * fading-in next asset and the actors onto one reused bitmap before encoding it. The fields set by
 * loadInfo and loadMatrix, the progress value and the cancel flag are shared between start, stop
 * and the worker loops. Every finished or cancelled run reports once through Callback and then
 * releases its data with removeData.
 */
package com.selvatix.vimo.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.selvatix.drmedia.DRMediaPlayerItem;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.ffmpeg.FFEncoder;
import com.selvatix.ffmpeg.FFPlayerItem;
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
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.selvatix.vimo.utils.ui.LabelGenerator;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.watermark.WatermarkHelper;
import com.dd.plist.NSDictionary;
import com.netcompss.command.FFMpegCMD;
import com.syletia.AudioConvert;
import com.syletia.file.FileUtil;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Runs at most one render per instance at a time. The worker thread reads the fields below while
 * stop and getProgress touch them from the caller's thread.
 */
public class Renderer {

    /**
     * start treats any type other than RENDER_TYPE_VIDEO as a GIF request, so the key only matters
     * to callers that pass these values around.
     */
    public static String RENDER_TYPE_KEY = "render_type";
    public static int RENDER_TYPE_VIDEO = 0;
    public static int RENDER_TYPE_GIF = 1;


    /**
     * This is a separate manager instance built in setVimoAssetManager from the caller's
     * representation. Size changes and watermark actors made during a render go to it, not to the
     * caller's manager.
     */
    protected VimoAssetManager vimoAssetManager;
    /**
     * This is non-null from the moment a render starts. start does nothing while it is set, and
     * isRendering reports it.
     */
    protected Thread renderingThread;
    /**
     * Progress of the timeline pass runs from 0 to 1. The worker loops stop once it reaches 1.0,
     * and the values passed to the callback are rescaled per stage.
     */
    protected double progress;
    /**
     * stop sets this flag. Each worker loop checks it only at the end of an iteration, then clears
     * it after the cancel handling.
     */
    protected boolean cancel;
    /**
     * This is the placement matrix used only by the GIF loops. loadMatrix rebuilds it whenever the
     * asset in focus changes.
     */
    protected Matrix matrix = new Matrix();
    /**
     * Output size in pixels, copied from the manager's size by loadInfo.
     */
    protected int width, height;
    /**
     * Rotation in degrees and the asset's pixel size after division by assetScaleFactor, as set by
     * loadInfo for the asset last loaded.
     */
    protected int rotation, naturalWidth, naturalHeight;

    /**
     * Path of the converted background music. When it is non-null, the mux is built with music,
     * the progress range of the video stage becomes 0.3 to 0.8, and removeData deletes the file.
     */
    protected String mCovertBgPath;
    /**
     * Holds the converter only while a conversion is running. It is set to null on completion or
     * error.
     */
    protected AudioConvert mAudioConvert;
    /**
     * Music window in the manager's units multiplied by 1000. The audio stage divides the duration
     * by 1000 again when it hands it to the mux.
     */
    protected DRMediaTimeRange mBgLifeTime;
    /**
     * Project duration captured in start, after the watermark actor has been added.
     */
    protected long mVideoDuration;

    /**
     * Watermark actor that start adds to the manager. removeData or stop removes it again, so
     * repeated renders do not stack watermarks.
     */
    protected StickerActorData watermarkData;

    /**
     * Set to null right after the complete or cancel report, so each run ends with exactly one of
     * those two calls.
     */
    Callback callback;

    /**
     * True once a video asset is loaded. It makes getBitmapFromVisualAsset read frames from
     * FFEncoder, it selects a black background when the project is original, and it chooses the
     * audio path and the progress scaling.
     */
    protected boolean isVideo;

    /**
     * When isMotionPhoto is set, the copied manager's duration is replaced by duration. Otherwise
     * this constructor behaves like the two-argument one.
     */
    public Renderer(VimoAssetManager vimoAssetManager, Size size, boolean isMotionPhoto, long duration) {
        setVimoAssetManager(vimoAssetManager, size);

        if(isMotionPhoto) {
            if(vimoAssetManager != null) {
                this.vimoAssetManager.setDuration(duration);
            }
        }
    }

    public Renderer(VimoAssetManager vimoAssetManager, Size size) {
        setVimoAssetManager(vimoAssetManager, size);
    }

    /**
     * Draws one sticker actor if it is active at this time. The linearly interpolated keyframe
     * supplies the scale, the center point and the rotation, and the SWF frame is drawn into an
     * offscreen bitmap of stage size times scale. For example, a 200×100 stage at scale 1.5 gives
     * a 300×150 bitmap whose center is placed on the keyframe point.
     */
    protected void drawStickerActor(StickerActorData stickerActorData, Canvas canvas, long time) {

        long actorTime = TimeConverter.TimeToFrame(time);
        if (stickerActorData.actorFrameIn(actorTime)) {

            KeyFrame currentFrame = stickerActorData.frameList.frameWithLinearInterpolation(actorTime);

            if (currentFrame != null) {
                int actorWidth = (int) (stickerActorData.stageRect().getWidth() * currentFrame.scale);
                int actorHeight = (int) (stickerActorData.stageRect().getHeight() * currentFrame.scale);

                // Bitmap.createBitmap rejects a zero or negative size, so a keyframe that scales
                // the sticker down to nothing simply skips drawing.
                if (actorWidth > 0 && actorHeight > 0) {

                    SWFController swfController = stickerActorData.getSwfController();

                    long localFrameIndex = stickerActorData.localFrame(actorTime);
                    // SWF frames are counted from 1, so local frame 0 maps to gotoFrame(1), and a
                    // negative local frame is clamped to 1.
                    swfController.gotoFrame((int)Math.max(1, localFrameIndex + 1));

                    Bitmap actorBitmap = Bitmap.createBitmap(actorWidth, actorHeight, Bitmap.Config.ARGB_8888);
                    Canvas actorCanvas = new Canvas(actorBitmap);

                    swfController.draw(actorCanvas, 0);

                    // The order of these steps matters. First the actor's own scale is applied,
                    // then the optional mirror about the bitmap's center so the flip happens in
                    // place, then the move of the top-left corner to point minus half size, and
                    // last the rotation about the keyframe point.
                    Matrix actorMatrix = stickerActorData.actorScaleTransform(actorTime);
                    if (stickerActorData.isyFlip()) {
                        actorMatrix.postScale(-1.f, 1.f, ((float) actorCanvas.getWidth() / 2.f), (float) actorCanvas.getHeight() / 2.f);
                    }
                    // Half sizes use integer division. A width of 301 shifts the bitmap by 150,
                    // not 150.5.
                    actorMatrix.postTranslate(currentFrame.point.x - actorWidth / 2, currentFrame.point.y - actorHeight / 2);
                    actorMatrix.postRotate(currentFrame.rotate, currentFrame.point.x, currentFrame.point.y);

                    Paint actorPaint = new Paint();
                    // Actor alpha in 0..1 becomes a paint alpha in 0..255. For example, 0.5 gives
                    // 127.
                    actorPaint.setAlpha((int)(255 * stickerActorData.actorAlpha(actorTime)));

                    canvas.drawBitmap(actorBitmap, actorMatrix, actorPaint);
                }
            }
        }
    }

    /**
     * Draws a subtitle actor as a label bitmap. Its box is the stage size minus a 32 dp margin,
     * times the keyframe scale. If 32 dp were 96 px on a 1080-wide stage at scale 1, the label
     * would be 984 px wide. Placement, rotation and alpha follow the same order as for stickers,
     * without a flip.
     */
    protected void drawSrtActor(SrtActorData srtActorData, Canvas canvas, long time) {

        long actorTime = TimeConverter.TimeToFrame(time);

        if (srtActorData.actorFrameIn(actorTime)) {

            KeyFrame currentFrame = srtActorData.frameList.frameWithLinearInterpolation(actorTime);

            if (currentFrame != null) {
                int actorWidth = (int) ((srtActorData.getStageSize().width - DpConverter.dpToPx(32)) * currentFrame.scale);
                int actorHeight = (int) ((srtActorData.getStageSize().height - DpConverter.dpToPx(32)) * currentFrame.scale);

                Bitmap actorBitmap = LabelGenerator.createLabelBitmap(srtActorData.getText(), FontManager.sharedManager().getTypeface(srtActorData.fontName), 1,
                        srtActorData.getTextColor(), actorWidth, actorHeight, 0, 800, srtActorData.bgColor, actorWidth, actorHeight);

                Matrix actorMatrix = srtActorData.actorScaleTransform(actorTime);
                actorMatrix.postTranslate(currentFrame.point.x - actorWidth / 2, currentFrame.point.y - actorHeight / 2);
                actorMatrix.postRotate(currentFrame.rotate, currentFrame.point.x, currentFrame.point.y);

                Paint actorPaint = new Paint();
                actorPaint.setAlpha((int)(255 * srtActorData.actorAlpha(actorTime)));

                canvas.drawBitmap(actorBitmap, actorMatrix, actorPaint);
            }
        }
    }

    /**
     * Index -1 stands for the template actor, so it is drawn first and lies beneath the listed
     * actors. Later list entries are painted over earlier ones. Every list entry that is not an
     * SrtActorData is cast to StickerActorData.
     */
    protected void drawActor(Canvas canvas, long time) {
        for(int i = -1; i < vimoAssetManager.actorDataList.size() ; i++ ) {
            if (i < 0) {
                if (vimoAssetManager.getTemplateActorData() != null) {
                    drawStickerActor(vimoAssetManager.getTemplateActorData(), canvas, time);
                }
            } else {
                if (vimoAssetManager.actorDataList.get(i) instanceof SrtActorData) {
                    drawSrtActor((SrtActorData) vimoAssetManager.actorDataList.get(i), canvas, time);
                } else {
                    drawStickerActor((StickerActorData) vimoAssetManager.actorDataList.get(i), canvas, time);
                }
            }
        }
    }

    /**
     * Returns the frame to draw for an asset. When isVideo is set, the asset is ignored and the
     * next buffered frame comes from FFEncoder at this time. A scene gives a thumbnail at the
     * requested size. Any other asset is cast to VimoPhotoAsset and downscaled by its
     * assetScaleFactor.
     */
    protected Bitmap getBitmapFromVisualAsset(VimoVisualAsset asset, long time, Size size) {
        Bitmap bitmap = null;
        if (isVideo) {
            bitmap = FFEncoder.getNextVideoBufferOnly(time);
        } else if(asset instanceof VimoSceneAsset) {
            VimoSceneAsset sceneAsset = (VimoSceneAsset)asset;
            bitmap = sceneAsset.thumbnail(size, time);
        } else {
            VimoPhotoAsset photoAsset = (VimoPhotoAsset)asset;
            bitmap = photoAsset.getScaleBitmap((int)assetScaleFactor(photoAsset));
        }

        return bitmap;
    }

    /**
     * Fills the shared size fields for one asset and must run before loadMatrix for that same
     * asset. Natural size is divided by the asset's scale factor, so a 3000×2000 photo becomes
     * 1500×1000. For asset types other than video or photo, the previous rotation, natural size
     * and isVideo are kept, and the natural size is still divided by that asset's factor.
     */
    protected void loadInfo(VimoVisualAsset asset) {
        synchronized (this) {

            width = vimoAssetManager.getSize().width;
            height = vimoAssetManager.getSize().height;

            // Stores a fresh Size object with the same dimensions in the manager.
            vimoAssetManager.setSize(new Size(width, height));

            if(asset instanceof VimoVideoAsset) {
                VimoVideoAsset vasset = (VimoVideoAsset)asset;
                // The video has to be loaded before its player item can report rotation and
                // natural size.
                vasset.load();

                DRMediaPlayerItem playerItem = vasset.getItem();
                rotation = playerItem.getRotation();
                naturalWidth = playerItem.getNaturalWidth();
                naturalHeight = playerItem.getNaturalHeight();
                isVideo = true;
            } else if(asset instanceof VimoPhotoAsset) {
                rotation = 0;
                naturalWidth = asset.getSize().width;
                naturalHeight = asset.getSize().height;
                isVideo = false;
            }

            naturalWidth = (int)((float)naturalWidth / assetScaleFactor(asset));
            naturalHeight = (int)((float)naturalHeight / assetScaleFactor(asset));
        }
    }

    /**
     * Maps an asset taken from a clip to the manager's own instance with the same path, so the
     * loaded objects of this renderer are used. The first match wins, and the result is null if no
     * path matches. Scene assets are returned as they are, so later comparisons against them use
     * equals on the clip's object.
     */
    protected VimoVisualAsset getAssetAtVimoClipAsset(VimoVisualAsset asset) {
        VimoVisualAsset vimoVisualAsset = null;

        if(asset instanceof VimoSceneAsset) {
            vimoVisualAsset = asset;
        } else {
            for(int j = 0; j < vimoAssetManager.vimoAssetList.size(); j++) {
                VimoVisualAsset item = (VimoVisualAsset) vimoAssetManager.vimoAssetList.get(j);

                if(item.getPath().compareTo(asset.getPath()) == 0) {
                    vimoVisualAsset = item;
                    break;
                }
            }
        }

        return vimoVisualAsset;
    }

    /**
     * Builds a placement matrix for one asset without touching the shared fields, so the focus and
     * next assets can each keep their own. A scene asset gets an identity matrix and a zero
     * natural size. For other assets the steps are: center the scaled bitmap in the output, rotate
     * it about the output center, scale it, then move the output center onto the center of the
     * asset's rect.
     */
    protected RenderMatrixInfo makeMatrix(VimoVisualAsset asset, Size outputSize) {
        synchronized (this) {
            RenderMatrixInfo renderMatrixInfo = new RenderMatrixInfo();
            renderMatrixInfo.matrix = new Matrix();

            if(asset instanceof VimoSceneAsset) {
            } else {
                if (asset instanceof VimoVideoAsset) {
                    VimoVideoAsset vasset = (VimoVideoAsset) asset;
                    vasset.load();

                    DRMediaPlayerItem playerItem = vasset.getItem();
                    renderMatrixInfo.rotation = playerItem.getRotation();
                    renderMatrixInfo.naturalWidth = playerItem.getNaturalWidth();
                    renderMatrixInfo.naturalHeight = playerItem.getNaturalHeight();
                } else if (asset instanceof VimoPhotoAsset) {
                    renderMatrixInfo.rotation = 0;
                    renderMatrixInfo.naturalWidth = asset.getSize().width;
                    renderMatrixInfo.naturalHeight = asset.getSize().height;
                }

                renderMatrixInfo.naturalWidth = (int) ((float)renderMatrixInfo.naturalWidth / (float)assetScaleFactor(asset));
                renderMatrixInfo.naturalHeight = (int) ((float)renderMatrixInfo.naturalHeight / (float)assetScaleFactor(asset));

                // Odd natural sizes are rounded up to even numbers, for example 1501 becomes 1502.
                // The same natural size is later passed to the decoder through setNatualSize in
                // drawVimoVisualAsset.
                if (renderMatrixInfo.naturalWidth % 2 != 0)
                    renderMatrixInfo.naturalWidth++;
                if (renderMatrixInfo.naturalHeight % 2 != 0)
                    renderMatrixInfo.naturalHeight++;

                //x축 y축 중앙에 두기
                renderMatrixInfo.matrix.setTranslate((outputSize.width - renderMatrixInfo.naturalWidth) / 2,
                        (outputSize.height - renderMatrixInfo.naturalHeight) / 2);

                //동영상 회전값 맞추기
                if (renderMatrixInfo.rotation != 0) {
                    renderMatrixInfo.matrix.postRotate(renderMatrixInfo.rotation, outputSize.width / 2, outputSize.height / 2);
                }

                //asset 스케일 값만큼 확대, 축소 하기
                float scaleFactor;
                // The scale follows the longer side of the asset's rect relative to the asset's
                // full size. It is then multiplied by the downscale factor, because the drawn
                // bitmap is smaller than the source by that factor.
                if (asset.getRect().width() > asset.getRect().height()) {
                    scaleFactor = (float) asset.getRect().width() / asset.getSize().width;
                } else {
                    scaleFactor = (float) asset.getRect().height() / asset.getSize().height;
                }

                scaleFactor = scaleFactor * assetScaleFactor(asset);

                // Truncates the scale to hundredths and adds 0.01, so the picture comes out
                // slightly larger. For example, rect width 1080 over asset width 3000 with factor
                // 2 gives 0.72, which becomes 73/100 = 0.73, and exactly 1.0 becomes 1.01.
                scaleFactor = (float)((int)(scaleFactor*100) + 1) / 100;
                renderMatrixInfo.matrix.postScale(scaleFactor, scaleFactor, outputSize.width / 2, outputSize.height / 2);

                //asset의 left,top 값 이동하기
                float assetx = (float) asset.getRect().left + (float) asset.getRect().width() / 2;
                float assety = (float) asset.getRect().top + (float) asset.getRect().height() / 2;
                // Shifts the picture so the output center moves onto the rect's center. With a
                // 1080×1920 output and a rect centered at (540, 700), the shift is (0, -260).
                renderMatrixInfo.matrix.postTranslate(-(outputSize.width / 2.0f - assetx), -(outputSize.height / 2.0f - assety));
            }

            return renderMatrixInfo;
        }
    }

    /**
     * Downscale factor from the asset's pixel size. It is 1 when both sides are below 2048, 2 when
     * both are below 4096 but one is at least 2048, and 4 when either side is 4096 or more. For
     * example, 3000×1000 gives 2 and 4096×100 gives 4.
     */
    protected float assetScaleFactor(VimoVisualAsset asset) {
        float scale;

        if(asset.getSize().width < 4096 && asset.getSize().height < 4096 ) {
            if(asset.getSize().width < 2048 && asset.getSize().height < 2048) {
                scale = 1;
            } else {
                scale = 2;
            }
        } else {
            scale = 4;
        }

        return scale;
    }

    /**
     * Builds the shared matrix for the GIF loops from the fields set by loadInfo. It differs from
     * makeMatrix: it uses only the width ratio for the scale, and it has no even-size rounding and
     * no 0.01 increase.
     */
    protected void loadMatrix(VimoVisualAsset asset) {
        matrix.reset();

        //x축 y축 중앙에 두기
        matrix.setTranslate((width - naturalWidth) / 2, (height - naturalHeight) / 2);

        //동영상 회전값 맞추기
        if (rotation != 0) {
            matrix.postRotate(rotation, width / 2, height / 2);
        }

        //asset 스케일 값만큼 확대, 축소 하기
        float scaleFactor;
        scaleFactor = (float) asset.getRect().width() / asset.getSize().width;

        scaleFactor = scaleFactor * assetScaleFactor(asset);
        matrix.postScale(scaleFactor, scaleFactor, width / 2, height / 2);

        //asset의 left,top 값 이동하기
        float assetx = (float) asset.getRect().left + (float) asset.getRect().width() / 2;
        float assety = (float) asset.getRect().top + (float) asset.getRect().height() / 2;
        matrix.postTranslate(-(width / 2.0f - assetx), -(height / 2.0f - assety));
    }

    /**
     * Does nothing while a render thread exists or the manager reports it is not available.
     * Progress, the cancel flag and the callback are reset before a worker starts.
     */
    public void start(Callback callback, int type, boolean isShowWatermark) {

        if(renderingThread == null && vimoAssetManager.isAvaiable()) {
            if (isShowWatermark) {
                // The watermark is added as an actor on the copied manager, so drawActor draws it
                // over every frame.
                watermarkData = WatermarkHelper.createWatermarkData(vimoAssetManager);
                vimoAssetManager.addActorData(watermarkData);
            }

            cancel = false;
            progress = 0;
            this.callback = callback;

            mVideoDuration = vimoAssetManager.getDuration();

            if (type == RENDER_TYPE_VIDEO) {
                // A background music name sends the video through the audio conversion first. The
                // converter's callbacks then start makeVideo.
                if(vimoAssetManager.getBgmName() != null) {
                    convertBgSoundFromNoAudio();
                } else {
                    makeVideo();
                }
            } else {
                makeGif();
            }
        }
    }

    /**
     * Converts the background music to a file at the conversion path before the video pass. Any
     * file left at that path is removed first. The window is the music range start times 1000 and
     * the shorter of the music duration and the video duration times 1000. For example, start 5,
     * duration 60 and video 30 give 5000 and 30000. With no music range the window is 0,0.
     */
    protected void convertBgSoundFromNoAudio() {
        try {
            mCovertBgPath = FileUtil.getConvertPath();
            try {
                FileUtil.removeFilePath(mCovertBgPath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mBgLifeTime = new DRMediaTimeRange(0, 0);
            if (vimoAssetManager.getBgmTimeRange() != null) {
                mBgLifeTime.start = vimoAssetManager.getBgmTimeRange().start * 1000;
                mBgLifeTime.duration = Math.min(vimoAssetManager.getBgmTimeRange().duration, mVideoDuration) * 1000;
            }

            mAudioConvert = new AudioConvert(vimoAssetManager.getBgmName(), mCovertBgPath, 2, 44100, mBgLifeTime.start, mBgLifeTime.duration, new AudioConvert.OnCallback() {

                @Override
                public void OnError() {
                    // A failed conversion still renders the video, so the user gets output without
                    // the converted music.
                    mAudioConvert = null;

                    makeVideo();
                }

                @Override
                public void OnProgress(float progress) {
                    if (callback != null) {
                        callback.rendererRendering(Renderer.this, progress * 0.3);
                    }
                }

                @Override
                public void OnComplete() {
                    if (callback != null) {
                        callback.rendererRendering(Renderer.this, 0.3f);
                    }

                    mAudioConvert.clean();
                    mAudioConvert = null;

                    makeVideo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            makeVideo();
        }
    }

    /**
     * Builds the mux with the converted music when the path is set, and without it otherwise.
     * inPath is null when the project has no video asset. Any exception gives null, and the caller
     * then uses the FFEncoder path.
     */
    protected DRDecodeEncodeMux createDecoderEncoderMux(int videoWidth, int videoHeight, String inPath, String outPath, VimoAssetManager manager) {

        DRDecodeEncodeMux mux = null;

        try {
            if (mCovertBgPath != null) {
                mux = new DRDecodeEncodeMux(inPath, outPath, mCovertBgPath, videoWidth, videoHeight);
                mux.setBgmTimeRange(manager.getBgmTimeRange());
            } else {
                mux = new DRDecodeEncodeMux(inPath, outPath, videoWidth, videoHeight);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mux = null;
        } catch (Exception e) {
            mux = null;
        }

        return mux;
    }

    /**
     * Runs the video pass on a new thread. The first VimoVideoAsset in the list decides isVideo
     * and the source path. Without one, loadInfo uses the asset at time 0. If the mux pass throws,
     * it is retried once with a null mux, that is through FFEncoder. If the mux was null from the
     * start, there is no second try.
     */
    protected void makeVideo() {
        renderingThread = new Thread(new Runnable() {
            public void run() {
                String hardwareOutPath = FileUtil.makeNewVideoFileName();
                VimoVideoAsset vimoVideoAsset = null;

                boolean isHW = true;

                for(int i = 0; i < vimoAssetManager.vimoAssetList.size(); i++) {
                    VimoVisualAsset asset = (VimoVisualAsset) vimoAssetManager.vimoAssetList.get(i);
                    if(asset instanceof VimoVideoAsset) {
                        vimoVideoAsset = (VimoVideoAsset)asset;
                        isVideo = true;
                        break;
                    }
                }


                String path = null;
                if(vimoVideoAsset == null) {
                    loadInfo(vimoAssetManager.vAssetAtTime(0));
                } else {
                    loadInfo(vimoVideoAsset);
                    path = vimoVideoAsset.getPath();
                }

                DRDecodeEncodeMux mux = createDecoderEncoderMux(width, height, path, hardwareOutPath, vimoAssetManager);

                if (mux == null) {
                    isHW = false;
                }

                try {
                    renderingWithMediacodec(mux, vimoVideoAsset);
                } catch (Exception e) {
                    e.printStackTrace();

                    if (isHW) {
                        try {
                            renderingWithMediacodec(null, vimoVideoAsset);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }
        });

        renderingThread.start();
    }

    /**
     * Renders a GIF on a new thread at one frame per 33 ms into an in-memory stream, and writes it
     * to a file only when not cancelled. For example, a duration of 1000 draws frames at 0, 33, …,
     * 990. After the 31st frame, decodingTime is 1023, progress is 1, and the loop ends. A break
     * because no asset or frame was found also reaches the success branch, so the GIF keeps the
     * frames drawn so far.
     */
    protected void makeGif() {
        renderingThread = new Thread(new Runnable() {
            public void run() {

                long increaseTime = 33;
                long videoStartTime = 0;
                String hardwareOutPath = FileUtil.makeNewGifFileName();
                VimoVisualAsset focusVimoVisualAsset = null;

                // Sets width and height from the first asset before the frame bitmap is sized from
                // them.
                loadInfo(vimoAssetManager.vAssetAtTime(0));

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                HistogramGifEncoder encoder = new HistogramGifEncoder();
                encoder.setRepeatCount(0);
                encoder.start(bos);

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                long decodingTime = 0;

                do {

                    //현재 Asset을 가져오고 렌더링 시간에 해당하는 Bitmap을 가져온다.
                    if (focusVimoVisualAsset != vimoAssetManager.vAssetAtTime(decodingTime)) {

                        // Asset changes are detected by reference. The previous asset is released
                        // before the next one is loaded and its matrix is built.
                        if(focusVimoVisualAsset != null) {
                            focusVimoVisualAsset.release();
                        }

                        focusVimoVisualAsset = vimoAssetManager.vAssetAtTime(decodingTime);
                        if(focusVimoVisualAsset == null) {
                            break;
                        }

                        loadInfo(focusVimoVisualAsset);
                        loadMatrix(focusVimoVisualAsset);

                    }

                    Bitmap frameBitmap = getBitmapFromVisualAsset(focusVimoVisualAsset, videoStartTime + decodingTime, new Size(width, height));
                    if(frameBitmap == null)
                        break;

                    // The background uses bgColor's RGB with alpha forced to 255, so nothing from
                    // the previous frame shows through. For example, 0xFF336699 fills with 0x33,
                    // 0x66, 0x99.
                    canvas.drawARGB(255, (vimoAssetManager.bgColor & 0xFF0000) >> 16, (vimoAssetManager.bgColor & 0xFF00) >> 8, (vimoAssetManager.bgColor & 0xFF));
                    canvas.drawBitmap(frameBitmap, matrix, null);

                    drawActor(canvas, decodingTime);

                    try {
                        encoder.addFrame(bitmap, 3);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    decodingTime += increaseTime;

                    progress = Math.min((double) decodingTime / vimoAssetManager.getDuration(), 1.0);

                    if (callback != null) {
                        callback.rendererRendering(Renderer.this, progress);
                    }
                } while (!cancel && !(progress >= 1.0));

                // On cancel the encoder is finished but the stream is never written, so no GIF
                // file is produced from this run.
                if (cancel) {
                    progress = 0;

                    encoder.finish();

                    if(callback != null) {
                        callback.rendererRenderCancel(Renderer.this);
                        callback = null;
                    }

                    cancel = false;

                    removeData();
                } else {
                    encoder.finish();

                    OutputStream outStream = null;
                    try {
                        outStream = new FileOutputStream(hardwareOutPath);
                        bos.writeTo(outStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (outStream != null) {
                            try {
                                outStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if(callback != null) {
                        callback.rendererRenderComplete(Renderer.this, hardwareOutPath);
                        callback = null;
                    }

                    removeData();
                }
            }
        });

        renderingThread.start();
    }

    /**
     * Removes the watermark from the manager before the manager is released. It also deletes the
     * converted music file and clears its path, so a later run without music does not pick up the
     * old file.
     */
    protected void removeData() {
        if (watermarkData != null) {
            vimoAssetManager.removeActorData(watermarkData);
            watermarkData = null;
        }

        if (vimoAssetManager != null) {
            vimoAssetManager.release();
        }

        if (mCovertBgPath != null) {
            try {
                FileUtil.removeFilePath(mCovertBgPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCovertBgPath = null;
        }
    }

    /**
     * A GIF variant that streams each frame straight to the file through GifEncoder, with
     * increaseTime as the frame delay. Asset switching and drawing work as in makeGif. Unlike
     * makeGif, it calls removeData at neither end, and on cancel the partly written file stays in
     * place.
     */
    protected void makeGif2() {
        renderingThread = new Thread(new Runnable() {
            public void run() {

                long increaseTime = 33;
                long videoStartTime = 0;
                String hardwareOutPath = FileUtil.makeNewGifFileName();
                VimoVisualAsset focusVimoVisualAsset = null;

                loadInfo(vimoAssetManager.vAssetAtTime(0));

                GifEncoder gifEncoder = new GifEncoder();

                try {
                    gifEncoder.init(width, height, hardwareOutPath, GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                long decodingTime = 0;

                do {

                    //현재 Asset을 가져오고 렌더링 시간에 해당하는 Bitmap을 가져온다.
                    if (focusVimoVisualAsset != vimoAssetManager.vAssetAtTime(decodingTime)) {

                        if(focusVimoVisualAsset != null) {
                            focusVimoVisualAsset.release();
                        }

                        focusVimoVisualAsset = vimoAssetManager.vAssetAtTime(decodingTime);
                        if(focusVimoVisualAsset == null)
                            break;

                        loadInfo(focusVimoVisualAsset);
                        loadMatrix(focusVimoVisualAsset);
                    }

                    Bitmap frameBitmap = getBitmapFromVisualAsset(focusVimoVisualAsset, videoStartTime + decodingTime, new Size(width, height));
                    if(frameBitmap == null)
                        break;

                    canvas.drawARGB(255, (vimoAssetManager.bgColor & 0xFF0000) >> 16, (vimoAssetManager.bgColor & 0xFF00) >> 8, (vimoAssetManager.bgColor & 0xFF));
                    canvas.drawBitmap(frameBitmap, matrix, null);

                    drawActor(canvas, decodingTime);

                    decodingTime += increaseTime;
                    gifEncoder.encodeFrame(bitmap, (int)increaseTime);

                    progress = Math.min((double) decodingTime / vimoAssetManager.getDuration(), 1.0);

                    if (callback != null) {
                        callback.rendererRendering(Renderer.this, progress);
                    }
                } while (!cancel && !(progress >= 1.0));

                if (cancel) {
                    progress = 0;
                    gifEncoder.close();
                    if(callback != null) {
                        callback.rendererRenderCancel(Renderer.this);
                        callback = null;
                    }

                    cancel = false;
                } else {
                    if (watermarkData != null) {
                        vimoAssetManager.removeActorData(watermarkData);
                        watermarkData = null;
                    }

                    try {
                        gifEncoder.close();
                    } catch (Exception e) {
                        Log.d("RendererDebug", "gif close error = " + e.toString());
                        e.printStackTrace();
                    }

                    if(callback != null) {
                        callback.rendererRenderComplete(Renderer.this, hardwareOutPath);
                        callback = null;
                    }
                }
            }
        });

        renderingThread.start();
    }

    /**
     * Core timeline pass. decodingTime is the position on the timeline, and videoDecodingTime is
     * the position inside the source video. Each iteration finds the clip at decodingTime, updates
     * the focus and next assets, draws one frame, encodes it, and advances both clocks. A mux with
     * a video gets its own FFPlayerItem decoder. Without a mux, FFEncoder is opened either with
     * the video as source or for output only. A mux without a video decodes nothing.
     */
    protected void renderingWithMediacodec(DRDecodeEncodeMux mux, VimoVideoAsset vimoVideoAsset) throws Exception {
        String hardwareOutPath = FileUtil.makeNewVideoFileName();
        FFPlayerItem FFDecoder = null;
        int clipChangeCount = 0;
        long decodingTime = 0;//디코딩을 위한 현재 시간
        long videoDecodingTime = 0;//디코딩을 위한 현재 시간
        long videoDuration = vimoAssetManager.getDuration();

        if(vimoVideoAsset != null) {
            if (mux != null) {
                FFDecoder = new FFPlayerItem(vimoVideoAsset.getPath(), true);
                FFDecoder.setNatualSize(naturalWidth, naturalHeight);
                FFDecoder.seek(vimoVideoAsset.timeRange.start);
            } else {
                FFEncoder.openVideo(hardwareOutPath, vimoVideoAsset.getPath(), width, height, naturalWidth, naturalHeight);
            }
        } else if(mux == null) {
            FFEncoder.openVideo(hardwareOutPath, width, height);
        }

        // Matrices are built against a copy of the project size taken before the loop.
        Size orgSize = new Size(vimoAssetManager.getSize().width, vimoAssetManager.getSize().height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        VimoVisualAsset focusVimoVisualAsset = null;
        VimoVisualAsset nextVimoVisualAsset = null;

        RenderMatrixInfo focusMatrixInfo = null;
        RenderMatrixInfo nextMatrixInfo = null;

        do {

            VimoClip curVimoClip = vimoAssetManager.getVimoClipViewManager().getVimoClipViewAtTime(decodingTime).getVimoClip();
            // Animation clips are transitions between two clips. They assume a focus asset was
            // already set by an earlier clip, because both branches read it.
            if(curVimoClip.type == VimoClip.TYPE_ANIMATION) {

                VimoClip nextVimoClip = curVimoClip.nextClip;

                if (curVimoClip.effect) {

                    // The next asset and its matrix are prepared once per transition. The
                    // reference is cleared again when a later clip promotes it to focus, so the
                    // next transition prepares a fresh one.
                    if(nextVimoVisualAsset == null) {
                        nextVimoVisualAsset = getAssetAtVimoClipAsset(nextVimoClip.asset);
                        nextMatrixInfo = makeMatrix(nextVimoVisualAsset, orgSize);

                        if (nextVimoVisualAsset instanceof VimoVideoAsset) {
                            videoDecodingTime = nextVimoClip.mediaTimeRange.start;
                        }
                    }

                    long clipTime = decodingTime - curVimoClip.timelineStartTime;
                    long clipDuration = curVimoClip.mediaTimeRange.duration;

                    // Over the clip's duration the next asset fades in while the focus asset fades
                    // out, both computed from the time elapsed in the clip.
                    nextMatrixInfo.alpha = TimeConvert.fadeInAlphaFromTime(clipTime, clipDuration);
                    focusMatrixInfo.alpha = TimeConvert.fadeOutAlphaFromTime(clipTime, clipDuration);
                } else {
                    // A transition without an effect switches the focus to the next clip's asset
                    // at once when the paths differ, and seeks the video clock to that clip's
                    // media start.
                    if(focusVimoVisualAsset.getPath().compareTo(nextVimoClip.asset.getPath()) != 0) {
                        focusVimoVisualAsset = getAssetAtVimoClipAsset(nextVimoClip.asset);
                        focusMatrixInfo = makeMatrix(focusVimoVisualAsset, orgSize);

                        if ((focusVimoVisualAsset instanceof VimoVideoAsset)) {
                            videoDecodingTime = nextVimoClip.mediaTimeRange.start;
                        }
                    }

                    focusMatrixInfo.alpha = 1.f;
                }


            } else {
                // The first clip sets the focus. After a crossfade, the prepared next asset and
                // its matrix become the focus. Scene assets are compared with equals because they
                // are not looked up by path. Other assets are switched only when their path
                // differs.
                if(focusVimoVisualAsset == null) {
                    focusVimoVisualAsset = getAssetAtVimoClipAsset(curVimoClip.asset);
                    focusMatrixInfo = makeMatrix(focusVimoVisualAsset, orgSize);
                    if ((focusVimoVisualAsset instanceof VimoVideoAsset)) {
                        videoDecodingTime = curVimoClip.mediaTimeRange.start;
                    }
                } else if (focusVimoVisualAsset != null && nextVimoVisualAsset != null) {
                    focusVimoVisualAsset = nextVimoVisualAsset;
                    nextVimoVisualAsset = null;
                    focusMatrixInfo = nextMatrixInfo;
                    nextMatrixInfo = null;
                } else if(focusVimoVisualAsset instanceof VimoSceneAsset) {

                    if (!focusVimoVisualAsset.equals(curVimoClip.asset)) {
                        focusVimoVisualAsset = getAssetAtVimoClipAsset(curVimoClip.asset);
                        focusMatrixInfo = makeMatrix(focusVimoVisualAsset, orgSize);
                    }
                } else if(curVimoClip.asset instanceof VimoSceneAsset) {
                    focusVimoVisualAsset = getAssetAtVimoClipAsset(curVimoClip.asset);
                    focusMatrixInfo = makeMatrix(focusVimoVisualAsset, orgSize);
                } else {
                    if (focusVimoVisualAsset.getPath().compareTo(curVimoClip.asset.getPath()) != 0) {
                        focusVimoVisualAsset = getAssetAtVimoClipAsset(curVimoClip.asset);
                        focusMatrixInfo = makeMatrix(focusVimoVisualAsset, orgSize);
                    }
                }

                focusMatrixInfo.alpha = 1.f;
            }


            //백그라운드 그리기
            if (isVideo && vimoAssetManager.original) {
                canvas.drawColor(Color.BLACK);
            } else {
                canvas.drawARGB(255, (vimoAssetManager.bgColor & 0xFF0000) >> 16, (vimoAssetManager.bgColor & 0xFF00) >> 8, (vimoAssetManager.bgColor & 0xFF));
            }

            // The focus asset is drawn first so the fading-in next asset lies on top of it. Actors
            // are drawn last, above both.
            drawVimoVisualAsset(canvas, focusVimoVisualAsset, focusMatrixInfo, decodingTime, FFDecoder, videoDecodingTime);

            if (nextVimoVisualAsset != null && nextMatrixInfo != null) {
                drawVimoVisualAsset(canvas, nextVimoVisualAsset, nextMatrixInfo, decodingTime, FFDecoder, videoDecodingTime);
            }

            drawActor(canvas, decodingTime);

            // A video in focus or in the next slot makes the clock follow the decoder. Otherwise
            // time advances by a fixed step.
            boolean isVideoAsset = false;
            if(focusVimoVisualAsset instanceof VimoVideoAsset) {
                isVideoAsset = true;
            } else if(nextVimoVisualAsset != null && (nextVimoVisualAsset instanceof VimoVideoAsset)) {
                isVideoAsset = true;
            }

            if(mux != null) {
                try {
                    // Frames are stamped with timeline time. An encode error releases the decoder,
                    // mux and bitmap and rethrows, so makeVideo retries through FFEncoder.
                    mux.encodeVideoFrame(bitmap, decodingTime, isVideo);
                } catch (IOException e) {
                    e.printStackTrace();

                    releaseHardware(FFDecoder, mux, bitmap);
                    throw new Exception("encodeVideoFrame error");
                } catch (Exception e) {
                    releaseHardware(FFDecoder, mux, bitmap);
                    throw new Exception("encodeVideoFrame error");
                }

                if (isVideoAsset) {
                    // The timeline moves by as much as the decoder moved. For example, a decoder
                    // at 1533 with videoDecodingTime 1500 adds 33.
                    decodingTime += (FFDecoder.currentTime() - videoDecodingTime);

                    if(videoDecodingTime == FFDecoder.currentTime()) {
                        // the decoder is stuck on the same time: jump past the end of the video clip
                        if(++clipChangeCount == 4) {

                            // On the fourth stall in a row, both clocks jump to the end of the
                            // current clip's media range if it is a video clip, otherwise to the
                            // end of the previous or next video clip's range, keeping the old
                            // offset between the clocks. For example, start 2000, duration 3000,
                            // timeline 4000 and video 4900 give timeline 4100 and video 5000.
                            if (curVimoClip.type == VimoClip.TYPE_VIDEO) {
                                decodingTime = curVimoClip.mediaTimeRange.start + curVimoClip.mediaTimeRange.duration + (decodingTime - videoDecodingTime);
                                videoDecodingTime = curVimoClip.mediaTimeRange.start + curVimoClip.mediaTimeRange.duration;
                            } else if(curVimoClip.beforeClip != null && curVimoClip.beforeClip.type == VimoClip.TYPE_VIDEO) {
                                decodingTime = curVimoClip.beforeClip.mediaTimeRange.start + curVimoClip.beforeClip.mediaTimeRange.duration + (decodingTime - videoDecodingTime);
                                videoDecodingTime = curVimoClip.beforeClip.mediaTimeRange.start + curVimoClip.beforeClip.mediaTimeRange.duration;
                            } else if(curVimoClip.nextClip != null && curVimoClip.nextClip.type == VimoClip.TYPE_VIDEO) {
                                decodingTime = curVimoClip.nextClip.mediaTimeRange.start + curVimoClip.nextClip.mediaTimeRange.duration + (decodingTime - videoDecodingTime);
                                videoDecodingTime = curVimoClip.nextClip.mediaTimeRange.start + curVimoClip.nextClip.mediaTimeRange.duration;
                            }
                        }

                        //동영상 비디오 끝부분 스킵
                        if(FFDecoder.currentTime() + 900 >= FFDecoder.getDuration() && clipChangeCount >= 6) {
                            progress = 1.0;
                            break;
                        }
                    } else {
                        videoDecodingTime = FFDecoder.currentTime();
                        clipChangeCount = 0;
                    }
                } else {
                    // Without a video, each frame advances the timeline by a fixed 33.
                    decodingTime += 33;
                }
            } else {
                // With FFEncoder, the encoder's sample time becomes the timeline time. For video,
                // the source clock moves by the same amount. For example, decodingTime 1000 and an
                // encoder time of 1033 add 33 to videoDecodingTime.
                FFEncoder.encodeVideoFrame(bitmap);
                if(isVideoAsset) {
                    long encoderTime = FFEncoder.getEncoderSampleTime();
                    videoDecodingTime += encoderTime - decodingTime;
                    decodingTime = encoderTime;
                } else {
                    decodingTime = FFEncoder.getEncoderSampleTime();
                }
            }

            progress = Math.min((double)decodingTime / videoDuration, 1.0);

            if (callback != null) {
                // The stages are laid out as follows. With music, this pass reports 0.3 to 0.8
                // after the conversion's 0 to 0.3. A video project without music reports 0 to 0.8
                // and leaves 0.8 to 1 for the audio. A photo-only project without music reports 0
                // to 1 here.
                if (isVideo) {
                    if (mCovertBgPath != null) {
                        callback.rendererRendering(Renderer.this, 0.3f + (progress * 0.5));
                    } else {
                        callback.rendererRendering(Renderer.this, progress * 0.8);
                    }
                } else {
                    if (mCovertBgPath != null) {
                        callback.rendererRendering(Renderer.this, 0.3f + (progress * 0.5));
                    } else {
                        callback.rendererRendering(Renderer.this, progress);
                    }
                }
            }

        } while(!cancel && !(progress >= 1.0));

        // The cancel path releases the decoder, mux and bitmap, and closes FFEncoder only when it
        // was the encoder in use. It then reports the cancel and frees the run's data.
        if (cancel) {
            progress = 0;

            releaseHardware(FFDecoder, mux, bitmap);

            if(mux == null) {
                FFEncoder.close();
            }

            if(callback != null) {
                callback.rendererRenderCancel(Renderer.this);
                callback = null;
            }

            cancel = false;
            removeData();
        } else {
            progress = 1.0;
            String hardwareOutPathMax = null;
            if(mux != null) {
                // On the mux path, a photo-only project with music encodes just the music. A video
                // project mixes the music into the video audio when music exists, and otherwise
                // copies the video's own audio. A photo-only project without music gets no audio
                // step.
                if (!isVideo) {
                    if (mCovertBgPath != null) {
                        try {
                            // mBgLifeTime.duration was multiplied by 1000 when it was built, so
                            // dividing here returns to the manager's units for a window starting
                            // at 0.
                            mux.mBgmTimeRange = new DRMediaTimeRange(0, mBgLifeTime.duration / 1000);
                            mux.encodingOnlyBgAudio(videoDuration, new DRDecodeEncodeMux.AudioCallback() {
                                @Override
                                public void OnProgress(double progress) {
                                    callback.rendererRendering(Renderer.this, 0.8 + 0.2 * progress);
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("RendererDebug", "error = " + e.toString());
                        }
                    }
                } else {
                    long videoAudioDuration = videoDuration;
                    long videoAudioPosition = 0;

                    try {
                        if (mCovertBgPath != null) {
                            mux.mBgmTimeRange = new DRMediaTimeRange(0, mBgLifeTime.duration / 1000);
                            mux.encodingAudio(vimoVideoAsset.timeRange, videoAudioPosition, videoAudioDuration, new DRDecodeEncodeMux.AudioCallback() {
                                @Override
                                public void OnProgress(double progress) {
                                    callback.rendererRendering(Renderer.this, 0.8 + 0.2 * progress);
                                }
                            });
                        } else {
                            startVideoAudioOnlyRendering(mux, vimoVideoAsset);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                FFEncoder.close();

                // On the FFEncoder path, the music is merged in a separate FFmpeg step into a new
                // file. The music file's duration comes from its metadata in milliseconds. The
                // last argument tells the merge whether the encoded file already has at least two
                // tracks.
                if (mCovertBgPath != null) {
                    hardwareOutPathMax = FileUtil.makeNewVideoFileName();

                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(mCovertBgPath);
                        String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long originBgEndTime = Long.parseLong(length);

                        MediaExtractor mExtractor = new MediaExtractor();

                        try {
                            mExtractor.setDataSource(hardwareOutPath);
                            FFMpegCMD.videoAddAudio(hardwareOutPath, videoDuration, mCovertBgPath, originBgEndTime, hardwareOutPathMax, mExtractor.getTrackCount() >= 2);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On a failed merge the path is cleared, so the completion report
                            // falls back to the video-only file.
                            hardwareOutPathMax = null;
                        } finally {
                            mExtractor.release();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        hardwareOutPathMax =null;
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Completion is reported before the decoder, mux and bitmap are released, and the
            // reported path is the mux output or the merged or plain FFEncoder file.
            if(mux != null) {
                if (callback != null) {
                    callback.rendererRenderComplete(Renderer.this, mux.outPath());
                    callback = null;
                }
            } else {
                if(callback != null) {
                    callback.rendererRenderComplete(Renderer.this, hardwareOutPathMax != null ? hardwareOutPathMax : hardwareOutPath);
                    callback = null;
                }
            }

            removeData();

            if(FFDecoder != null) {
                FFDecoder.release();
            }

            if(mux != null) {
                try {
                    mux.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            bitmap.recycle();
        }
    }

    /**
     * Frees per-run resources on the mux path. Errors from mux.release are logged and swallowed so
     * the bitmap is still recycled.
     */
    private void releaseHardware(FFPlayerItem decoder, DRDecodeEncodeMux mux, Bitmap bitmap) {
        if (decoder != null) {
            decoder.release();
        }
        try {
            mux.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    /**
     * Mixes the background music with the video's audio, one music sample at a time. The timeline
     * advances by the gap between consecutive music samples. The video's audio is mixed in only
     * while a video asset is in focus or coming next.
     */
    protected void startAudioRendering(DRDecodeEncodeMux mux, VimoVideoAsset vimoVideoAsset) throws IOException {

        long decodingTime = 0;
        long duration = vimoAssetManager.getVimoClipViewManager().getTotalDuration();

        RenderAssetInfo assetInfo = new RenderAssetInfo();
        assetInfo.audioDecodingTime = vimoVideoAsset.timeRange.start;
        // The mux takes the manager's music range here, not the window computed from mBgLifeTime.
        mux.mBgmTimeRange = vimoAssetManager.getBgmTimeRange();

        do {
            updateAssetInfoAtTime(assetInfo, decodingTime);

            boolean isEncoderAudio = false;
            if(assetInfo.focusVimoVisualAsset instanceof VimoVideoAsset) {
                isEncoderAudio = true;
            } else if(assetInfo.nextVimoVisualAsset != null && (assetInfo.nextVimoVisualAsset instanceof VimoVideoAsset)) {
                isEncoderAudio = true;
            }

            ByteBuffer[] buffer = mux.mVideoAudioEncoder.getInputBuffers();

            byte[] bgmAudioByte = mux.getBGMAudioBuffer(decodingTime);

            if(isEncoderAudio) {
                byte[] videoByte = mux.getVideoAudioBuffer(assetInfo.audioDecodingTime, isEncoderAudio);

                // The extractor reports microseconds, so dividing by 1000 keeps the video audio
                // clock in the same unit as clip media times.
                assetInfo.audioDecodingTime = mux.mVideoAudioExtractor.getSampleTime() / 1000;

                // The mix has the music buffer's length. Video bytes past it are dropped, and
                // music bytes without a video partner are only attenuated.
                byte[] mixByte = new byte[bgmAudioByte.length];

                // mix background music and video audio, attenuate and clip
                for (int i = 0; i < mixByte.length; i++) {
                    // Each byte is treated as a signed sample in -1..1. The two are added, scaled
                    // by 0.7 and clamped. For example, 100 and 80 give 0.78125 + 0.625 = 1.40625,
                    // which times 0.7 is 0.984375, stored as 126.
                    float val1 = bgmAudioByte[i] / 128F;

                    float av = val1;
                    if (videoByte.length > i) {
                        float val2 = videoByte[i] / 128F;
                        av += val2;
                    }

                    av = (float) (av * 0.7);

                    if (av > 1) {
                        av = 1;
                    }
                    if (av < -1) {
                        av = -1;
                    }

                    byte v = (byte) (av * 128);

                    mixByte[i] = v;
                }

                // Encoder timestamps are in microseconds, hence the factor 1000 on the millisecond
                // timeline.
                mux.encode(mixByte, decodingTime * 1000, buffer);
            } else {
                mux.encode(bgmAudioByte, decodingTime * 1000, buffer);
            }

            mux.writeAudio(decodingTime);

            long sampleTime = mux.mBgAudioExtractor.getSampleTime() / 1000;
            mux.mBgAudioExtractor.advance();
            long nextSampleTime = mux.mBgAudioExtractor.getSampleTime() / 1000;

            long diff = nextSampleTime - sampleTime;
            decodingTime += diff;

            // When the next music sample reaches the end of the music range, the extractor seeks
            // back to the range start, so the music loops for the whole timeline.
            if(nextSampleTime >= mux.mBgmTimeRange.start + mux.mBgmTimeRange.duration) {
                //음악이 끝나면 다시 시작하자....
                mux.mBgAudioExtractor.seekTo(mux.mBgmTimeRange.start*1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }

            double prog = Math.min((double) decodingTime / duration, 1.0);
            callback.rendererRendering(Renderer.this, 0.8 + 0.2 * prog);
        } while(decodingTime < duration && !cancel);
    }

    /**
     * Follows the same focus and next asset rules as renderingWithMediacodec, without matrices.
     * When a video asset becomes the focus or next asset, audioDecodingTime is reset to that
     * clip's media start so audio reading restarts there.
     */
    protected void updateAssetInfoAtTime(RenderAssetInfo assetInfo, long decodingTime) {
        VimoClip curVimoClip = vimoAssetManager.getVimoClipViewManager().getVimoClipViewAtTime(decodingTime).getVimoClip();

        if(curVimoClip.type == VimoClip.TYPE_ANIMATION) {

            VimoClip nextVimoClip = curVimoClip.nextClip;

            if (curVimoClip.effect) {

                if(assetInfo.nextVimoVisualAsset == null) {
                    assetInfo.nextVimoVisualAsset = getAssetAtVimoClipAsset(nextVimoClip.asset);
                    if (assetInfo.nextVimoVisualAsset instanceof VimoVideoAsset) {
                        Log.d("AudioDebug", "1111 next = " + assetInfo.audioDecodingTime + " medi = " + nextVimoClip.mediaTimeRange.start);
                        assetInfo.audioDecodingTime = nextVimoClip.mediaTimeRange.start;
                    }
                }
            } else {
                if(assetInfo.focusVimoVisualAsset.getPath().compareTo(nextVimoClip.asset.getPath()) != 0) {
                    assetInfo.focusVimoVisualAsset = getAssetAtVimoClipAsset(nextVimoClip.asset);

                    if ((assetInfo.focusVimoVisualAsset instanceof VimoVideoAsset)) {
                        Log.d("AudioDebug", "2222 next = " + assetInfo.audioDecodingTime + " medi = " + nextVimoClip.mediaTimeRange.start);
                        assetInfo.audioDecodingTime = nextVimoClip.mediaTimeRange.start;
                    }
                }

            }

        } else {
            if(assetInfo.focusVimoVisualAsset == null) {
                assetInfo.focusVimoVisualAsset = getAssetAtVimoClipAsset(curVimoClip.asset);

                if ((assetInfo.focusVimoVisualAsset instanceof VimoVideoAsset)) {
                    Log.d("AudioDebug", "333 next = " + assetInfo.audioDecodingTime + " medi = " + curVimoClip.mediaTimeRange.start);
                    assetInfo.audioDecodingTime = curVimoClip.mediaTimeRange.start;
                }
            } else if (assetInfo.focusVimoVisualAsset != null && assetInfo.nextVimoVisualAsset != null) {
                assetInfo.focusVimoVisualAsset = assetInfo.nextVimoVisualAsset;
                assetInfo.nextVimoVisualAsset = null;
            } else if(assetInfo.focusVimoVisualAsset instanceof VimoSceneAsset) {

                if (!assetInfo.focusVimoVisualAsset.equals(curVimoClip.asset)) {
                    assetInfo.focusVimoVisualAsset = getAssetAtVimoClipAsset(curVimoClip.asset);
                }
            } else if(curVimoClip.asset instanceof VimoSceneAsset) {
                assetInfo.focusVimoVisualAsset = getAssetAtVimoClipAsset(curVimoClip.asset);
            } else {
                if (assetInfo.focusVimoVisualAsset.getPath().compareTo(curVimoClip.asset.getPath()) != 0) {
                    assetInfo.focusVimoVisualAsset = getAssetAtVimoClipAsset(curVimoClip.asset);
                }
            }
        }
    }

    /**
     * Copies only the video's own audio along the timeline. While no video asset is in focus or
     * next, 4096-byte zeroed buffers are encoded and time advances by 33. When a video returns
     * after such a gap, the extractor seeks to that clip's media start. Without a video audio
     * encoder, progress jumps straight to 1.0.
     */
    protected void startVideoAudioOnlyRendering(DRDecodeEncodeMux mux, VimoVideoAsset vimoVideoAsset) throws IOException {
        long decodingTime = 0;
        long duration = vimoAssetManager.getVimoClipViewManager().getTotalDuration();

        RenderAssetInfo assetInfo = new RenderAssetInfo();
        assetInfo.audioDecodingTime = vimoVideoAsset.timeRange.start;

        // The extractor is positioned at the video asset's range start before the loop, in
        // microseconds.
        mux.mVideoAudioExtractor.seekTo(assetInfo.audioDecodingTime * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        boolean isAudioEncoding = true;

        if(mux.mVideoAudioEncoder != null) {
            do {
                updateAssetInfoAtTime(assetInfo, decodingTime);

                boolean isEncoderAudio = false;
                if(assetInfo.focusVimoVisualAsset instanceof VimoVideoAsset) {
                    isEncoderAudio = true;
                } else if(assetInfo.nextVimoVisualAsset != null && (assetInfo.nextVimoVisualAsset instanceof VimoVideoAsset)) {
                    isEncoderAudio = true;
                }
                if(isEncoderAudio) {
                    if(!isAudioEncoding) {
                        mux.mVideoAudioExtractor.seekTo(assetInfo.audioDecodingTime * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    }
                    isAudioEncoding = true;
                } else {
                    isAudioEncoding = false;
                }

                ByteBuffer[] buffer = mux.mVideoAudioEncoder.getInputBuffers();
                byte videoByte[] = null;
                if(isEncoderAudio) {
                     videoByte = mux.getVideoAudioBuffer(assetInfo.audioDecodingTime, isEncoderAudio);
                } else {
                    videoByte = new byte[4096];
                }

                // A null buffer from the mux ends audio encoding at once, without a final progress
                // report.
                if(videoByte == null)
                    return;

                mux.encode(videoByte, decodingTime * 1000, buffer);
                mux.writeAudio(decodingTime);

                long diff = 0;
                if (isEncoderAudio) {
                    mux.mVideoAudioExtractor.advance();
                    // The step is the gap to the next extractor sample. For example, a next sample
                    // at 21333 µs, after 0, gives a step of 21.
                    diff = mux.mVideoAudioExtractor.getSampleTime() / 1000 - assetInfo.audioDecodingTime;
                } else {
                    diff = 33;
                }

                // A zero gap is replaced by 33 so the timeline always moves forward.
                if (diff == 0) {
                    diff = 33;
                }
                decodingTime += diff;

                // MediaExtractor returns a negative sample time once the track has no more data,
                // which ends the audio stage at 0.8.
                if (mux.mVideoAudioExtractor.getSampleTime() < 0) {
                    callback.rendererRendering(Renderer.this, 0.8);
                    break;
                }

                if (isEncoderAudio) {
                    assetInfo.audioDecodingTime = mux.mVideoAudioExtractor.getSampleTime() / 1000;
                }

                double prog = Math.min((double) decodingTime / duration, 1.0);
                callback.rendererRendering(Renderer.this, 0.8 + 0.2 * prog);
            } while(decodingTime < duration && !cancel);
        } else {
            callback.rendererRendering(Renderer.this, 1.0f);
        }
    }


    /**
     * Only sets the flag. The worker reacts at the end of its current iteration, but isRendering
     * returns false right away. The watermark is removed here too, so it is gone from the manager
     * even before the worker finishes.
     */
    public void stop() {
        if(renderingThread != null) {
            cancel = true;
            renderingThread = null;

            if (watermarkData != null) {
                vimoAssetManager.removeActorData(watermarkData);
                watermarkData = null;
            }
        }
    }

    public void clean() {
    }

    /**
     * Renders one still frame at the given timeline time. The manager's size is set to the
     * aspect-filled capture rect while makeMatrix and drawActor run, and it is restored before
     * returning.
     */
    public Bitmap captureImage(long time, Size captureSize) {

        Size orgSize = vimoAssetManager.getSize();

        Rect rect = RectConverter.aspectFill(new Rect(0, 0, captureSize.width, captureSize.height), orgSize);

        vimoAssetManager.setSize(new Size(rect.width(), rect.height()));

        Bitmap object = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

        // For original projects the background is forced to opaque black, and this stays on the
        // copied manager after the capture.
        if (vimoAssetManager.original) {
            vimoAssetManager.bgColor = 0xFF000000;
        }

        VimoVisualAsset asset = vimoAssetManager.vAssetAtTime(time);

        RenderMatrixInfo renderMatrixInfo = makeMatrix(asset, vimoAssetManager.getSize());
        Bitmap outLine = null;
        FFPlayerItem FFDecoder = null;

        // A video asset gets its own short-lived decoder, seeked and decoded at the asset's range
        // start plus time, and released once its frame is drawn.
        if (asset instanceof VimoVideoAsset) {
            VimoVideoAsset videoAsset = (VimoVideoAsset) asset;

            FFDecoder = new FFPlayerItem(videoAsset.getPath(), true);
            FFDecoder.seek(asset.timeRange.start + time);
            FFDecoder.decode(asset.timeRange.start + time);

            outLine = FFDecoder.getBitmap();
        } else {
           outLine =  getBitmapFromVisualAsset(asset, time, new Size(rect.width(), rect.height()));
        }

        Canvas canvas = new Canvas(object);
        // Unlike the render loops, the background here keeps bgColor's own alpha.
        canvas.drawARGB((vimoAssetManager.bgColor & 0xFF000000) >> 24, (vimoAssetManager.bgColor & 0xFF0000) >> 16, (vimoAssetManager.bgColor & 0xFF00) >> 8, (vimoAssetManager.bgColor & 0xFF));

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(outLine, renderMatrixInfo.matrix, paint);

        if (FFDecoder != null) {
            FFDecoder.release();
        }

        drawActor(canvas, time);

        vimoAssetManager.setSize(orgSize);

        return object;
    }

    /**
     * Builds this renderer's own manager from the caller's representation. It copies the clip view
     * manager reference, the audio mix flag, the music range and the original flag, then sets the
     * output size. For original projects, the caller's first asset is loaded.
     */
    public void setVimoAssetManager(VimoAssetManager assetManager, Size size) {
        NSDictionary dictionary = assetManager.representation();
        this.vimoAssetManager = new VimoAssetManager(dictionary);

        this.vimoAssetManager.setVimoClipManager(assetManager.getVimoClipViewManager());

        this.vimoAssetManager.isAudioMix = assetManager.isAudioMix;

        this.vimoAssetManager.chanegeBgmTime(assetManager.getBgmTimeRange());
        this.vimoAssetManager.original = assetManager.original;

        if(this.vimoAssetManager.original) {
            VimoVisualAsset asset = (VimoVisualAsset) assetManager.vimoAssetList.get(0);
            asset.load();
        }

        this.vimoAssetManager.setSize(size);
    }

    public double getProgress() {
        return progress;
    }
    /**
     * This value turns false as soon as stop is called, not when the worker has finished.
     */
    public boolean isRendering() {
        return renderingThread != null;
    }

    /**
     * Chooses the bitmap source for one asset. On the mux path the decoder decodes at the video
     * clock and uses the matrix's natural size. On the FFEncoder path the encoder's buffer at that
     * time is used. Photos are downscaled, and scenes give a thumbnail at canvas size at time 0.
     * Any other asset type is skipped. The asset is drawn with the matrix's alpha times 255.
     */
    protected void drawVimoVisualAsset(Canvas canvas, VimoVisualAsset asset, RenderMatrixInfo matrixInfo, long decodingTime, FFPlayerItem FFDecoder, long videoDecodingTime) {
        Bitmap drawBitmap = null;
        if (asset instanceof VimoVideoAsset) {
            if(FFDecoder != null) {
                FFDecoder.decode(videoDecodingTime);
                FFDecoder.setNatualSize(matrixInfo.naturalWidth, matrixInfo.naturalHeight);
                drawBitmap = FFDecoder.getBitmap();
            } else {
                drawBitmap = FFEncoder.getVideoBufferAtTime(videoDecodingTime);
            }
        } else if(asset instanceof VimoPhotoAsset) {
            VimoPhotoAsset photoAsset = (VimoPhotoAsset)asset;
            drawBitmap = photoAsset.getScaleBitmap((int)assetScaleFactor(photoAsset));
        } else if(asset instanceof VimoSceneAsset) {
            VimoSceneAsset vimoSceneAsset = (VimoSceneAsset)asset;
            drawBitmap = vimoSceneAsset.thumbnail(new Size(canvas.getWidth(), canvas.getHeight()), 0);
        } else {
            return;
        }

        Paint paint = new Paint();
        paint.setAlpha((int)(255.f * matrixInfo.alpha));
        canvas.drawBitmap(drawBitmap, matrixInfo.matrix, paint);

    }

    /**
     * Receives progress in 0..1 across the stages, then exactly one completion call with the
     * output path or one cancel call. The worker invokes it from its own thread or from the
     * converter's callbacks.
     */
    public interface Callback {
        void rendererRendering(Renderer renderer, double progress);
        void rendererRenderComplete(Renderer renderer, String outPath);
        void rendererRenderCancel(Renderer renderer);
    }

    /**
     * Placement and fade state for one asset, so the focus and next assets can be drawn with
     * independent transforms and alphas during a crossfade.
     */
    public class RenderMatrixInfo {
        public Matrix matrix;
        public int rotation, naturalWidth, naturalHeight;
        public float alpha = 1.0f;
    }

    /**
     * Asset tracking state for the audio passes. audioDecodingTime is the read position in the
     * video's audio in milliseconds.
     */
    public class RenderAssetInfo {
        public long audioDecodingTime;
        public VimoVisualAsset focusVimoVisualAsset = null;
        public VimoVisualAsset nextVimoVisualAsset = null;
    }
}
