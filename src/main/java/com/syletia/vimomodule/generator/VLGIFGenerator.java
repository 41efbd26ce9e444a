/*
 * Renders a project as an animated GIF on a background thread. The first visual clip's image is
 * scaled to the output size and redrawn for every frame, with the project's overlay decorations
 * painted on top for that frame's time. Frames are taken every tenth of a second, up to and
 * including the project duration, and passed to GifEncoder. Progress, finish and error go to the
 * inherited listener from that thread, and cancel() only sets a flag that the loop checks before
 * each frame.
 */
package com.syletia.vimomodule.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;
import com.waynejo.androidndkgif.GifEncoder;

public class VLGIFGenerator extends VLGeneratorBase {

    /**
     * Each frame advances the time by 1/10 s and is encoded with a 100 ms delay to match.
     */
    private static final int GIF_FPS = 10;
    private Project mProject;
    private String mOutputPath;
    private CGSize mOutputSize;

    public VLGIFGenerator(Project project, CGSize outputSize, String exportPath) {
        mProject = project;
        mOutputSize = outputSize;
        mOutputPath = exportPath;
    }

    @Override
    public void cancel() {

        if (mCancel) {
            return;
        }

        mCancel = true;
    }

    @Override
    public boolean start() {

        // start() returns at once; results arrive only through the listener.
        new Thread(() -> {

            int videoWidth = (int) mOutputSize.width;
            int videoHeight = (int) mOutputSize.height;

            Bitmap templateRendererBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(templateRendererBitmap);

            // default VisualClip listIndex = 0
            Bitmap originBitmap = BitmapUtil.loadBitmapScaled(mProject.getVisualClipAtIndex(0).getSourcePath(), mOutputSize);
            CMTime frameTime = CMTime.kCMTimeZero();
            CMTime endCMTime = mProject.getDuration();

            GifEncoder gifEncoder = new GifEncoder();
            boolean encoderOpen = false;
            try {
                gifEncoder.init(templateRendererBitmap.getWidth(), templateRendererBitmap.getHeight(), mOutputPath, GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
                encoderOpen = true;

                // The end is inclusive: a 2 s project yields frames at 0.0 through 2.0, 21 in all.
                while (mCancel == false && CMTime.Compare(endCMTime, frameTime) >= 0) {
                    canvas.drawBitmap(originBitmap, new Matrix(), null);
                    OverlayDecoRenderer.renderOverlayDecoInProject(mProject, canvas, frameTime);

                    gifEncoder.encodeFrame(templateRendererBitmap, 100);

                    frameTime = CMTime.Add(frameTime, CMTime.New(1, GIF_FPS));

                    if (mListener != null) {
                        // Measured after advancing the time, so it can exceed 1 (2.1 / 2 on the
                        // last frame of a 2 s project); hence the clamp.
                        float progress = (float) (frameTime.getSeconds() / endCMTime.getSeconds());
                        mListener.VimoGenerator_onProgress(Math.min(1, progress));
                    }
                }

                // On cancel the loop exits early and the file is still closed; onFinish then
                // reports success as false.
                encoderOpen = false;
                gifEncoder.close();

                mComplete = true;

                if (mListener != null) {
                    mListener.VimoGenerator_onFinish(mOutputPath, !mCancel);
                }
            } catch (Exception e) {
                // Closes the encoder only if init succeeded and it has not already been closed.
                if (encoderOpen) {
                    encoderOpen = false;
                    gifEncoder.close();
                }
                mError = true;
                if (mListener != null) {
                    mListener.VimoGenerator_onError(e.toString());
                }
            }

        }).start();

        return true;
    }
}
