/*
 * Renders a project into an animated GIF on a background thread. The first visual clip's image is
 * scaled to the output size and loaded once. For each frame it is drawn onto an ARGB canvas, the
 * overlay decorations for the current time are painted over it, and the bitmap is passed to a
 * GifEncoder. Time advances by 1/GIF_FPS seconds per frame until it passes the project duration or
 * the thread is cancelled. Progress, finish and error are reported through the inherited listener.
 */
package com.syletia.vimomodule.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.thread.VimoThread;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;
import com.waynejo.androidndkgif.GifEncoder;

/**
 * GIF를 생성하는 클래스
 */
public class VimoGifGenerator extends VimoGeneratorBase
{
    private Project mProject;

    /** GIF 생성 쓰레드 */
    private VimoThread mGifMakeThread;
    /** 출력 사이즈 */
    private CGSize mOutputSize;
    /** 출력 파일 경로 */
    private String mOutputPath;

    /**
     * Sets the time step between frames: each frame adds CMTime.New(1, 10), so a frame is sampled
     * every 0.1 second of project time.
     */
    private static final int GIF_FPS = 10;

    /**
     * GIF 생성기를 생성한다.
     *
     * @param project 프로젝트 정보
     * @param outSize 출력 사이즈
     * @param outputPath 출력 파일 경로
     */
    public VimoGifGenerator(Project project, CGSize outSize, String outputPath)
    {
        mProject = project;
        mOutputSize = outSize;
        mOutputPath = outputPath;
    }

    @Override
    public boolean start()
    {
        mGifMakeThread = new VimoThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 출력 비트맵 생성
                Bitmap outputBitmap = Bitmap.createBitmap((int) mOutputSize.width, (int) mOutputSize.height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);

                // 사전에 첫번째 이미지를 불러온다.
                Bitmap imgBitmap = BitmapUtil.loadBitmapScaled(mProject.getVisualClipAtIndex(0).getSourcePath(), mOutputSize);

                CMTime currentTime = CMTime.kCMTimeZero();
                CMTime durationTime = mProject.getDuration();

                GifEncoder encoder = new GifEncoder();
                // Records whether init succeeded, so the catch block closes the encoder only if it
                // is actually open.
                boolean encoderOpen = false;
                try
                {
                    encoder.init(outputBitmap.getWidth(), outputBitmap.getHeight(), mOutputPath, GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
                    encoderOpen = true;
                    // Ends on cancellation as well as on reaching the duration, so a cancelled run
                    // still closes the file and reports finish.
                    while(!mGifMakeThread.isCancel && CMTime.Compare(durationTime, currentTime) >= 0)
                    {
                        // 배경 이미지를 그려준다.
                        canvas.drawBitmap(imgBitmap, new Matrix(), null);

                        // 오버레이 데코를 그려주도록 한다.
                        OverlayDecoRenderer.renderOverlayDecoInProject(mProject, canvas, currentTime);

                        // GIF 파일에 이미지를 기록한다.
                        encoder.encodeFrame(outputBitmap, 100);

                        // 10fps
                        currentTime = CMTime.Add(currentTime, CMTime.New(1L, (long) GIF_FPS));
                        if(mListener != null)
                        {
                            // Clamped to 1 because the last step can overshoot: with a 2.05 s
                            // duration and time at 2.1 s, the ratio is about 1.02.
                            mListener.VimoGenerator_onProgress(Math.min(1.0f, ((float) currentTime.getSeconds() / (float) durationTime.getSeconds())));
                        }
                    }

                    // Cleared before close() so that, if close() throws, the catch block does not
                    // close the encoder a second time.
                    encoderOpen = false;
                    encoder.close();

                    mComplete = true;
                    if(mListener != null)
                    {
                        // The success flag is false when the loop stopped through cancellation,
                        // but the output path is still passed.
                        mListener.VimoGenerator_onFinish(mOutputPath, !mGifMakeThread.isCancel);
                    }
                } catch (Exception e)
                {
                    if (encoderOpen) {
                        encoderOpen = false;
                        encoder.close();
                    }
                    mError = true;
                    if(mListener != null)
                    {
                        mListener.VimoGenerator_onError(e.toString());
                    }
                }

                mGifMakeThread = null;
            }
        });
        mGifMakeThread.start();
        // Returns at once; results arrive later through the listener callbacks on the worker
        // thread.
        return true;
    }

    @Override
    public void cancel()
    {
        // Repeated calls return early, so the thread is cancelled at most once.
        if(mCancel)
        {
            return;
        }
        mCancel = true;
        // Copied to a local because the worker thread sets the field to null when it finishes.
        VimoThread gifMakeThread = mGifMakeThread;
        if(gifMakeThread != null)
        {
            gifMakeThread.cancel();
        }
    }
}
