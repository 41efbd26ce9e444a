/*
 * Produces an output video from a source file by driving an m4m MediaComposer. The constructor
 * reads the source's formats and rotation, optionally adds a watermark actor, and works out the
 * output size and the video's scale and offset from the project's video asset. transcode() creates
 * the composer and installs an EglUtil callback that paints every visible actor onto an overlay
 * canvas for each frame. It then sets the encoders and the source segment, and either starts at
 * once or first converts background music with AudioConvert, starting from that converter's
 * completion or error callback. Progress, stop, completion and errors go back through OnCallback,
 * and removeData() then detaches the watermark, releases the asset manager and deletes the
 * converted audio file.
 */
package com.selvatix.vimo.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.actor.SrtActorData;
import com.selvatix.vimo.actor.StickerActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.utils.convert.ColorConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.utils.ui.LabelGenerator;
import com.selvatix.vimo.watermark.WatermarkHelper;
import com.facebook.FacebookSdk;
import com.flagstone.transform.datatype.Color;
import com.syletia.AudioConvert;
import com.syletia.file.FileUtil;

import java.io.IOException;

import org.m4m.AudioFormat;
import org.m4m.IProgressListener;
import org.m4m.MediaComposer;
import org.m4m.MediaFile;
import org.m4m.MediaFileInfo;
import org.m4m.VideoFormat;
import org.m4m.android.AndroidMediaObjectFactory;
import org.m4m.android.AudioFormatAndroid;
import org.m4m.android.VideoFormatAndroid;
import org.m4m.android.graphics.EglUtil;
import org.m4m.domain.Pair;
import org.m4m.effects.SubstituteAudioEffect;

/**
 * Renders a project's video together with its actors and background music into an output file.
 */
public class VideoRender
{
    protected Project mProject;
    protected VimoAssetManager mVimoAssetManager;

    /**
     * Filled by getFileInfo from mInputPath; calculateVideoInfo reads the rotation from it, so
     * getFileInfo must run first.
     */
    protected MediaFileInfo mMediaFileInfo;

    protected OnCallback mCallback = null;
    /**
     * Set by stop(); onMediaDone reads it to report OnStop instead of OnCompleteRendering.
     */
    protected boolean mStop = false;

    protected MediaComposer mMediaComposer;

    // path
    protected String mInputPath;
    protected String mOutputPath;
    /**
     * Non-null only while a background-music conversion is running; stop() uses this to choose
     * between cancelling the conversion and stopping the composer.
     */
    protected AudioConvert mAudioConvert = null;  // bgm converting
    /**
     * Temporary file holding the converted background music; cancel() and removeData() delete it
     * and set this back to null.
     */
    protected String mCovertBgPath = null;

    /**
     * Scale and normalized offsets computed in calculateVideoInfo and handed to EglUtil; they stay
     * at 1 and 0 when the asset manager is marked original or has no video asset.
     */
    protected float mVideoScale = 1.0f;
    protected float mVideoOffsetX = 0.0f;
    protected float mVideoOffsetY = 0.0f;


    /**
     * Encoder dimensions, swapped from the rendering size when the source rotation is 90 or 270.
     */
    protected int mVideoWidthOut;
    protected int mVideoHeightOut;
    protected int mVideoOrientation;
    protected AndroidMediaObjectFactory mFactory;

    /**
     * transcode treats null as "no source audio to keep". setTranscodeParameters also sets it to
     * null when background music replaces the source sound, so that case also takes the
     * convertBgSoundFromNoAudio path.
     */
    protected AudioFormat mAudioFormat = null;
    protected VideoFormat mVideoFormat = null;
    protected AudioFormat mBgAudioFormat = null;

    /**
     * Asset-manager duration, multiplied by 1000 before it is passed to MediaComposer.
     */
    protected long mVideoDuration;

    /**
     * Kept in asset-manager units and multiplied by 1000 when the source segment is added.
     */
    protected DRMediaTimeRange mVideoLifeTime;
    /**
     * Already multiplied by 1000 in the constructor; stays 0..0 when no background music is set.
     */
    protected DRMediaTimeRange mBgLifeTime;
    // encoding param
    protected final String VIDEO_MIME_TYPE = "video/avc";
    /**
     * Not final, unlike the other encoder settings, so a subclass can change the video bitrate
     * before transcode().
     */
    protected int VIDEO_BIT_RATE_K_BYTE = 15000;
    protected final int VIDEO_FRAME_RATE = 30;
    protected final int VIDEO_IFRAME_INTERVAL = 1;

    protected final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
    protected final int AUDIO_BIT_RATE = 96*1024;

    /**
     * Added to the asset manager in the constructor and removed again in removeData, so the
     * watermark exists only for this render.
     */
    protected StickerActorData watermarkData;

    /**
     * The sound-convert events fire only when background music is set; after cancel() or clean()
     * no event fires, because both clear the callback.
     */
    public interface OnCallback
    {
        void OnProgessFromSoundConvert(float progress);
        void OnCompleteSoundConvert();
        void OnProgressFromRendering(float progress);
        void OnStop();
        void OnCompleteRendering();
        void error();
    }

    /**
     * Everything the encoders need is resolved here, so a failure reading the input file surfaces
     * as a constructor exception rather than during transcode().
     */
    public VideoRender(String inFileName, String outFilePath, Project project, boolean showWatermark) throws Exception
    {
        mInputPath = inFileName;
        mOutputPath = outFilePath;
        this.mProject = project;
        mVimoAssetManager = project.getvAssetManager();

        if(showWatermark) {
            watermarkData = WatermarkHelper.createWatermarkData(mVimoAssetManager);
            mVimoAssetManager.addActorData(watermarkData);
        }

        mVideoDuration = mVimoAssetManager.getDuration();
        // The background range is capped at the video length. For example, a music range of 90000
        // against a 60000 video gives a duration of 60000*1000.
        mBgLifeTime = new DRMediaTimeRange((long)0,(long)0);
        if(mVimoAssetManager.getBgmName() != null && mVimoAssetManager.getBgmTimeRange() != null)
        {
            mBgLifeTime.start = mVimoAssetManager.getBgmTimeRange().start*1000;
            mBgLifeTime.duration = Math.min(mVimoAssetManager.getBgmTimeRange().duration, mVideoDuration)*1000;
        }

        // Order matters: calculateVideoInfo reads mMediaFileInfo, which getFileInfo creates.
        getFileInfo();
        calculateVideoInfo();
    }

    /**
     * isStop always returns false, so stopping goes through stop() calling mMediaComposer.stop();
     * the outcome then arrives in onMediaDone, which picks OnStop or OnCompleteRendering from
     * mStop before cleaning up.
     */
    public IProgressListener progressListener = new IProgressListener()
    {
        @Override
        public boolean isStop() {  return false; }

        @Override
        public void onMediaStart() {  }

        @Override
        public void onMediaProgress(float progress) {
            if(mCallback != null) mCallback.OnProgressFromRendering(progress);
        }

        @Override
        public void onMediaDone() {
            if(mStop)
            {
                if(mCallback != null) mCallback.OnStop();
            }
            else
            {
                if(mCallback != null)mCallback.OnCompleteRendering();
            }
            removeData();
        }

        @Override
        public void onMediaPause() {  }
        @Override
        public void onMediaStop() {  }

        @Override
        public void onError(Exception exception)
        {
            Log.d("renderlog", "video render onErroronErroronError = "  );
            removeData();
            if(mCallback != null)mCallback.error();
        }
    };

    /**
     * Needs mFactory, so only transcode() may call it. clean() clears earlier settings before the
     * offset and the drawing callbacks are installed.
     */
    protected void eglSetup()
    {
        EglUtil eglUtil = (EglUtil) mFactory.getEglUtil();

        eglUtil.clean();
        eglUtil.setMovePosition(mVideoOffsetX, mVideoOffsetY);
        eglUtil.setOnCallback(new EglUtil.OnCallback() {
            @Override
            public float getVideoScale() {
                return mVideoScale;
            }

            @Override
            public int[] getBgColor() {
                // Returned in alpha, red, green, blue order.
                int[] color = new int[4];
                Color temp = ColorConverter.toColor(mVimoAssetManager.bgColor);
                color[0] = temp.getAlpha();
                color[1] = temp.getRed();
                color[2] = temp.getGreen();
                color[3] = temp.getBlue();
                return color;
            }

            @Override
            public int getVideoRotation() {
                return mVideoOrientation;
            }

            @Override
            public int getStickerViewWidth() {
                return mVimoAssetManager.getSize().width;
            }

            @Override
            public int getStickerViewheight() {
                return mVimoAssetManager.getSize().height;
            }

            @Override
            public boolean OnDrawCanvas(Canvas canvas, long timeUs) {
                // The overlay is reused between frames, so it is cleared to transparent first;
                // otherwise actors from earlier frames would remain. timeUs/1000 turns the frame
                // time into the position the actors use, and returning false tells EglUtil that
                // nothing was drawn.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                int count = drawActor(canvas, timeUs/1000);

                return (count != 0);
            }
        });

    }

    /**
     * Returns the first VimoVideoAsset in list order, or null when the list has none.
     */
    protected VimoVideoAsset getVideoAsset()
    {
        for(int i=0; i < mVimoAssetManager.vimoAssetList.size();i++)
        {
            VimoVisualAsset asset = mVimoAssetManager.vimoAssetList.get(i);
            if(asset instanceof VimoVideoAsset)
                return (VimoVideoAsset) asset;
        }
        return null;
    }

    protected void calculateVideoInfo()
    {
        // The asset manager is resized to the rendering size so that actor coordinates and the
        // sticker view size match the output.
        mVimoAssetManager.setSize(mProject.renderingSize);
        // video  rotate

        mVideoOrientation = mMediaFileInfo.getRotation();

        // The encoder receives the frame before rotation, so for 90 or 270 width and height are
        // swapped; 1080x1920 becomes 1080 high and 1920 wide.
        if(mVideoOrientation == 90 || mVideoOrientation == 270)
        {
            mVideoWidthOut = mProject.renderingSize.height;
            mVideoHeightOut = mProject.renderingSize.width;
        }
        else
        {
            mVideoWidthOut = mProject.renderingSize.width;
            mVideoHeightOut = mProject.renderingSize.height;
        }

        Log.d("renderlog,", "out = " + mVideoWidthOut + " h = " + this.mVideoHeightOut);

        VimoVideoAsset asset = getVideoAsset();
        // Scale and offset are fitted only when the project is not flagged original and a video
        // asset exists.
        if(!mVimoAssetManager.original && asset != null)
        {
            int center_x, center_y;
            int view_x, view_y;
            float trans_x, trans_y;


            // For 90 or 270 the asset rect's axes are swapped as well, so centre, view and size
            // are all measured in the encoder's orientation.
            if(mVideoOrientation == 90 || mVideoOrientation == 270)
            {
                center_x = asset.getRect().top + (int)(asset.getRect().height()/2);
                center_y = asset.getRect().left + (int)(asset.getRect().width()/2);

                view_x = mProject.renderingSize.height;
                view_y = mProject.renderingSize.width;

                trans_x = asset.getRect().height();
                trans_y = asset.getRect().width();
            }
            else
            {
                center_x = asset.getRect().left + (int)(asset.getRect().width()/2);
                center_y = asset.getRect().top + (int)(asset.getRect().height()/2);

                view_x = mProject.renderingSize.width;
                view_y = mProject.renderingSize.height;

                trans_x = asset.getRect().width();
                trans_y = asset.getRect().height();
            }


            // Uses the rect's longer side against the view on the same axis. A 540x960 rect in a
            // 1080x1920 view at rotation 0 gives 960/1920 = 0.5.
            if(trans_x > trans_y)
                mVideoScale = trans_x/view_x;
            else
                mVideoScale = trans_y/view_y;

            float trans_offset_x, trans_offset_y;

            // The sign of each offset depends on the rotation, because EglUtil applies the move in
            // rotated space; at 0 the y offset is flipped so that screen-down becomes negative.
            if(mVideoOrientation == 270)
            {
                trans_offset_x = (view_x/2 - center_x);
                trans_offset_y = (view_y/2 - center_y);
            }
            else if(mVideoOrientation == 90)
            {
                trans_offset_x = (center_x - view_x/2);
                trans_offset_y = (center_y - view_y/2);
            }
            else if(mVideoOrientation == 180)
            {
                trans_offset_x = (view_x/2 - center_x);
                trans_offset_y = (center_y - view_y/2);
            }
            else
            {
                trans_offset_x = (center_x - view_x/2);
                trans_offset_y = (view_y/2 - center_y);
            }

            // Offsets are normalized to half the asset size. A rect at left 0 with width 540 gives
            // a centre of 270 and a view half of 540, so the offset is -270/270 = -1.0.
            mVideoOffsetX = trans_offset_x/(trans_x/2);
            mVideoOffsetY = trans_offset_y/(trans_y/2);
        }

        // Without a video asset mVideoLifeTime stays null and the whole source file is used.
        if(asset != null)
            mVideoLifeTime = new DRMediaTimeRange(asset.timeRange.start, asset.timeRange.duration);

    }

    /**
     * Order matters: setTranscodeParameters may null mAudioFormat, and the branch below depends on
     * that.
     */
    public void transcode() throws Exception
    {
        mFactory = new AndroidMediaObjectFactory(FacebookSdk.getApplicationContext());
        mMediaComposer = new MediaComposer(mFactory, progressListener);
        eglSetup();
        setTranscodeParameters(mMediaComposer);
        mMediaComposer.setDecoderVideoFormat(mVideoFormat);

        // With background music, start() is deferred to the converter callbacks; the converter's
        // OnError and its exceptions still start the render, just without music.
        if(mVimoAssetManager.getBgmName() != null)
        {
            if(mAudioFormat == null)
                convertBgSoundFromNoAudio();
            else
                convertBgSound();
        }
        else
            mMediaComposer.start();
    }

    /**
     * Converts the music to stereo at 44100 Hz for a source whose audio is absent or is being
     * replaced, then adds it as the output's audio track.
     */
    protected void convertBgSoundFromNoAudio()
    {
        try
        {
            mCovertBgPath = FileUtil.getConvertPath();
            try { FileUtil.removeFilePath(mCovertBgPath); } catch (Exception exception)  { exception.printStackTrace(); }
            mAudioConvert = new AudioConvert(mVimoAssetManager.getBgmName(), mCovertBgPath, 2, 44100, mBgLifeTime.start, mBgLifeTime.duration, new AudioConvert.OnCallback() {
                @Override
                public void OnError() {
                    mAudioConvert = null;
                    mMediaComposer.start();
                }

                @Override
                public void OnProgress(float progress) {
                    if(mCallback != null) mCallback.OnProgessFromSoundConvert(progress);
                }

                @Override
                public void OnComplete() {
                    if(mCallback != null) mCallback.OnCompleteSoundConvert();

                    mAudioConvert.clean();
                    mAudioConvert = null;

                    try {
                        // The music is placed across the full video length in microseconds and
                        // limited to the capped background duration.
                        mMediaComposer.addAudioFile(mCovertBgPath, mVideoDuration*1000, mBgLifeTime.duration);
                        MediaFileInfo mediaFileInfo = new MediaFileInfo(new AndroidMediaObjectFactory(FacebookSdk.getApplicationContext()));
                        mediaFileInfo.setFileName(mCovertBgPath);
                        mBgAudioFormat = (AudioFormat) mediaFileInfo.getAudioFormat();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The audio encoder is taken from the converted file's format, because no
                    // source audio format is in use on this path.
                    configureBgAudioEncoder(mMediaComposer);

                    mMediaComposer.start();
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
            mAudioConvert = null;
            mMediaComposer.start();
        }
    }

    /**
     * Reached only when source audio is kept, which means mixing is on. The music is converted to
     * the source's channel count and sample rate so that it matches the audio encoder that
     * setTranscodeParameters already configured.
     */
    protected void convertBgSound()
    {

        try
        {
            mCovertBgPath = FileUtil.getConvertPath();
            try { FileUtil.removeFilePath(mCovertBgPath); } catch (Exception exception)  { exception.printStackTrace(); }
            mAudioConvert = new AudioConvert(mVimoAssetManager.getBgmName(), mCovertBgPath, mAudioFormat.getAudioChannelCount(), mAudioFormat.getAudioSampleRateInHz(), mBgLifeTime.start, mBgLifeTime.duration, new AudioConvert.OnCallback() {
                @Override
                public void OnError() {
                    mAudioConvert = null;
                    mMediaComposer.start();
                }

                @Override
                public void OnProgress(float progress) {
                    if(mCallback != null) mCallback.OnProgessFromSoundConvert(progress);
                }

                @Override
                public void OnComplete() {
                    if(mCallback != null) mCallback.OnCompleteSoundConvert();

                    mAudioConvert.clean();
                    mAudioConvert = null;

                    if(mAudioFormat != null)
                    {
                        SubstituteAudioEffect subAudio = new SubstituteAudioEffect();
                        // Applied from time 0 for the capped background duration.
                        subAudio.setFilePath(VimoApplication.getAppContext(), mCovertBgPath, mAudioFormat, 0, mBgLifeTime.duration);
                        mMediaComposer.addAudioEffect(subAudio);
                    }
                    mMediaComposer.start();
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
            mAudioConvert = null;
            mMediaComposer.start();
        }

    }



    /**
     * Selects the first track whose MIME type starts with "audio/" and returns its index, or -1
     * when there is none.
     */
    protected int getAndSelectAudioTrackIndex(MediaExtractor extractor)
    {
        for (int index = 0; index < extractor.getTrackCount(); ++index) {
            if (isAudioFormat(extractor.getTrackFormat(index))) {
                extractor.selectTrack(index);
                return index;
            }
        }
        return -1;
    }

    protected static boolean isAudioFormat(MediaFormat format) {
        return getMimeTypeFor(format).startsWith("audio/");
    }

    protected static String getMimeTypeFor(MediaFormat format){
        return format.getString(MediaFormat.KEY_MIME);
    };

    /**
     * Returns null if the extractor cannot open the file.
     */
    protected MediaFormat getMediaFormat(String file)
    {
        MediaFormat inputFormat = null;
        MediaExtractor audioExtractor = new MediaExtractor();
        try
        {
            audioExtractor.setDataSource(file);
            int mAudioInputTrack = getAndSelectAudioTrackIndex(audioExtractor);
            inputFormat = audioExtractor.getTrackFormat(mAudioInputTrack);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        return inputFormat;

    }

    /**
     * Adds the input file, sets the output file and its rotation, and configures the video and
     * audio encoders.
     */
    protected void setTranscodeParameters(MediaComposer mediaComposer) throws IOException
    {
        mediaComposer.addSourceFile(mInputPath);
        mediaComposer.setTargetFile(mOutputPath, mVideoOrientation);

        this.configureVideoEncoder(mediaComposer, mVideoWidthOut, mVideoHeightOut);

        if(mAudioFormat != null)
        {
            // Clearing the format here means no source audio encoder is set, and transcode sends
            // the music through convertBgSoundFromNoAudio.
            if(mVimoAssetManager.getBgmName() != null && mVimoAssetManager.isAudioMix == false) // use BGM sound replace Video internal sound
                mAudioFormat = null;
            else
                configureAudioEncoder(mediaComposer);
        }

        // The segment is given in microseconds: start 2000 with duration 5000 becomes (2000000,
        // 7000000).
        MediaFile mediaFile = mediaComposer.getSourceFiles().get(0);
        if(mVideoLifeTime != null)
            mediaFile.addSegment(new Pair<>(mVideoLifeTime.start*1000, (mVideoLifeTime.start+mVideoLifeTime.duration)*1000));

    }

    /**
     * H.264 at the fixed bitrate, 30 fps and one I-frame per second.
     */
    protected void configureVideoEncoder(MediaComposer mediaComposer, int width, int height)
    {
        VideoFormatAndroid videoFormat = new VideoFormatAndroid(VIDEO_MIME_TYPE, width, height);

        videoFormat.setVideoBitRateInKBytes(this.VIDEO_BIT_RATE_K_BYTE);
        videoFormat.setVideoFrameRate(this.VIDEO_FRAME_RATE);
        videoFormat.setVideoIFrameInterval(this.VIDEO_IFRAME_INTERVAL);

        mediaComposer.setTargetVideoFormat(videoFormat);
    }

    /**
     * The AAC LC output keeps the source's sample rate and channel count.
     */
    protected void configureAudioEncoder(MediaComposer mediaComposer)
    {
        AudioFormatAndroid aFormat = new AudioFormatAndroid(AUDIO_MIME_TYPE,
                mAudioFormat.getAudioSampleRateInHz(),
                mAudioFormat.getAudioChannelCount());

        aFormat.setAudioBitrateInBytes(AUDIO_BIT_RATE);
        aFormat.setAudioProfile(MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        mediaComposer.setTargetAudioFormat(aFormat);
    }

    protected void configureBgAudioEncoder(MediaComposer mediaComposer)
    {
        AudioFormatAndroid aFormat = new AudioFormatAndroid(AUDIO_MIME_TYPE,
                mBgAudioFormat.getAudioSampleRateInHz(),
                mBgAudioFormat.getAudioChannelCount());

        aFormat.setAudioBitrateInBytes(AUDIO_BIT_RATE);
        aFormat.setAudioProfile(MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        mediaComposer.setTargetAudioFormat(aFormat);
    }



    /**
     * Each call opens the input again, replacing the stored audio and video formats.
     */
    protected void getFileInfo() throws Exception
    {
        mMediaFileInfo = new MediaFileInfo(new AndroidMediaObjectFactory(FacebookSdk.getApplicationContext()));
        mMediaFileInfo.setFileName(mInputPath);
        mAudioFormat = (AudioFormat) mMediaFileInfo.getAudioFormat();
        mVideoFormat = (VideoFormat) mMediaFileInfo.getVideoFormat();
    }

    /////////////////////////
    /// draw Actor

    protected int drawActor(Canvas _canvas, long position)
    {
        int drawnCount = 0;

        // Index -1 draws the template actor first, so it lies beneath all list actors; list
        // entries that are not SrtActorData are treated as stickers. The return value counts the
        // actors actually drawn.
        for(int k=-1 ; k < mVimoAssetManager.actorDataList.size(); k++)
        {
            if(k < 0)
            {
                if(mVimoAssetManager.getTemplateActorData() != null)
                {
                    if(drawStickerActor(mVimoAssetManager.getTemplateActorData(), _canvas, position))
                        drawnCount++;
                }
            }
            else
            {
                Object object = mVimoAssetManager.actorDataList.get(k);
                if(object instanceof SrtActorData)
                {
                    if(drawSrtActor((SrtActorData)object, _canvas, position))
                        drawnCount++;
                }
                else
                {
                    if(drawStickerActor((StickerActorData)object, _canvas, position))
                        drawnCount++;
                }
            }
        }

        return drawnCount;
    }

    /**
     * Returns false when the frame is outside the actor's life or no key frame exists; otherwise
     * it draws the subtitle label onto the canvas.
     */
    protected boolean drawSrtActor(SrtActorData srtData, Canvas canvas, long position)
    {
        long frame = TimeConverter.TimeToFrame(position);
        if(!srtData.actorFrameIn(frame))
            return false;

        KeyFrame keyFrame = srtData.frameList.frameWithLinearInterpolation(frame);
        if (keyFrame== null)
            return false;


        // The label box is the stage size less a 32 dp margin, scaled by the key frame.
        int width = (int)((srtData.getStageSize().width - DpConverter.dpToPx(32))*keyFrame.scale);
        int height = (int)((srtData.getStageSize().height - DpConverter.dpToPx(32))*keyFrame.scale);

        Bitmap bitmap = LabelGenerator.createLabelBitmap(srtData.getText(), FontManager.sharedManager().getTypeface(srtData.fontName), 1, srtData.getTextColor(), width, height, 0, 800, srtData.bgColor, width, height);

        Matrix matrix = srtData.actorScaleTransform(frame);
        // The label's centre is moved to the key-frame point and rotated about that point, so
        // rotation keeps it in place.
        matrix.postTranslate(keyFrame.point.x - width/2, keyFrame.point.y - height/2);
        matrix.postRotate(keyFrame.rotate, keyFrame.point.x, keyFrame.point.y);

        Paint paint = new Paint();

        // The actor's alpha (0..1) is mapped onto Paint's 0..255 range.
        int alpha = (int)(255 * srtData.actorAlpha(frame));
        paint.setAlpha(alpha);


        canvas.drawBitmap(bitmap, matrix, paint);

        return true;
    }

    /**
     * Renders the sticker's SWF at its local frame into a scratch bitmap of its scaled stage size,
     * then composites it with the same placement as subtitles.
     */
    protected boolean drawStickerActor(StickerActorData stickerData, Canvas canvas, long position)
    {
        long frame = TimeConverter.TimeToFrame(position);
        if(!stickerData.actorFrameIn(frame))
            return false;

        KeyFrame keyFrame = stickerData.frameList.frameWithLinearInterpolation(frame);
        if (keyFrame== null)
            return false;

        int width = (int)(stickerData.stageRect().getWidth()*keyFrame.scale);
        int height = (int)(stickerData.stageRect().getHeight()*keyFrame.scale);

        // A scale that rounds the size to zero skips the sticker, since a zero-sized bitmap cannot
        // be created.
        if(width <= 0 || height <= 0)
            return false;

        SWFController swfController = stickerData.getSwfController();

        // The SWF frames start at 1; the local frame is shifted by one and held at 1 or more.
        long sticker_local_frame = (long)Math.max(1, stickerData.localFrame(frame) + 1);
        swfController.gotoFrame((int)sticker_local_frame);

        Bitmap bitmap_s = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas_s = new Canvas(bitmap_s);
        swfController.draw(canvas_s, 0);

        Matrix matrix = stickerData.actorScaleTransform(frame);
        // Mirrors horizontally about the scratch bitmap's centre before the translation, so the
        // flip does not move the sticker.
        if(stickerData.isyFlip())
            matrix.postScale(-1, 1, (float)canvas_s.getWidth()/2, (float)canvas_s.getHeight()/2);

        matrix.postTranslate(keyFrame.point.x - width/2, keyFrame.point.y - height/2);
        matrix.postRotate(keyFrame.rotate, keyFrame.point.x, keyFrame.point.y);

        Paint paint = new Paint();

        int alpha = (int)(255 * stickerData.actorAlpha(frame));
        paint.setAlpha(alpha);

        canvas.drawBitmap(bitmap_s, matrix, paint);

        return true;

    }

    /**
     * Returns true when stopping is already complete: it was already stopped, the conversion was
     * cancelled, or nothing was running. Returns false when the composer was asked to stop, and
     * OnStop follows later through onMediaDone.
     */
    public boolean stop()
    {
        if(mStop)
            return true;

        mStop = true;
        if(mAudioConvert != null)
            cancel();
        else if(mMediaComposer != null)
        {
            mMediaComposer.stop();
            return false;
        }

        return true;
    }

    /**
     * Stops the conversion, deletes the temporary file, cancels the composer and cleans up, then
     * clears the callback so that no further events reach the client.
     */
    public void cancel()
    {
        if(mAudioConvert != null)
        {
            mAudioConvert.clean();
            mAudioConvert = null;
        }

        if(mCovertBgPath != null)
        {
            try { FileUtil.removeFilePath(mCovertBgPath); } catch (Exception exception)  { exception.printStackTrace(); }
            mCovertBgPath = null;
        }

        if(mMediaComposer != null)
        {
            mMediaComposer.cancel();
            mMediaComposer = null;
        }
        removeData();
        mCallback = null;
    }

    public void clean()
    {
        mCallback = null;
        cancel();
    }

    /**
     * Runs after done, after errors and on cancel. The watermark and file steps clear their
     * fields, so they act only once, while release() runs on every call.
     */
    protected void removeData()
    {
        if(watermarkData != null && mVimoAssetManager != null) {
            mVimoAssetManager.removeActorData(watermarkData);
            watermarkData = null;
        }

        if(mVimoAssetManager != null) {
            mVimoAssetManager.release();
        }

        if(mCovertBgPath != null)
        {
            try {
                FileUtil.removeFilePath(mCovertBgPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCovertBgPath = null;
        }
    }

    public void setOnCallback(OnCallback _callback)
    {
        mCallback = _callback;
    }
}
