/*
 * Shows a GIF overlay by decoding frames on a background queue and handing the bitmaps to an
 * ImageView. update() and invalidate() compute the millisecond offset of the current time, but
 * only while that time is inside the overlay's range, and store it in a one-slot pending field.
 * They then post a draw task to a queue shared by every instance. The task takes the latest
 * pending time, decodes that frame and posts the bitmap back to the view's thread. Because the
 * slot keeps only the newest time, a burst of requests results in a single decode.
 */
package com.syletia.vimomodule.deco.Overlay.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimoutil.thread.DispatchQueue;

public class PIPGIFDeco extends OverlayDeco {
    protected ImageView mImageView;

    /**
     * One static queue serves every GIF deco, so their frame decodes run through it in turn.
     */
    private static final DispatchQueue gDrawQueue = new DispatchQueue("GIFDrawQueue", null);
    /**
     * Holds the pending offset in milliseconds; -1 means no request is waiting.
     */
    private int mNextGIFTime;

    public PIPGIFDeco(Context context) {
        super(context);
    }

    /**
     * Taking the value and resetting it to -1 means that, of several tasks posted close together,
     * only the first to run decodes; the rest see -1 and return.
     */
    private synchronized int dequeueUpdateTime() {
        int updateTime = mNextGIFTime;
        mNextGIFTime = -1;
        return updateTime;
    }

    /**
     * Overwrites any pending time rather than queueing it, so only the most recent request is
     * drawn.
     */
    private synchronized void enqueueUpdateTime(int updateTime) {
        mNextGIFTime = updateTime;

        gDrawQueue.postRunnable(this::updateGIFFrame);
    }

    private void updateGIFFrame() {
        final PIPGIFData data = getPIPGIFData();
        if(data == null) {
            return;
        }

        int updateTime = dequeueUpdateTime();
        if(updateTime < 0) {
            return;
        }

        // Runs on the draw queue's thread, and the bitmap is set on the view through post().
        final Bitmap bitmap = data.getFrameAtTime(updateTime);
        // Reads the field once into a local, because setDecoData can replace or clear it while a
        // decode is running.
        final ImageView imageView = mImageView;
        if(imageView == null) {
            return;
        }
        imageView.post(() -> imageView.setImageBitmap(bitmap));
    }


    public PIPGIFData getPIPGIFData() {
        return (PIPGIFData) getDecoData();
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if(getPIPGIFData().containsTime(mCurrentTime)) {
            enqueueUpdateTime(getPIPGIFData().getGIFTime(mCurrentTime));
        }
    }

    @Override
    public void setDecoData(OverlayDecoData decoData) {
        super.setDecoData(decoData);

        // The old view is removed before a new one is added, so the deco view holds at most one
        // image view.
        if (mImageView != null) {
            mDecoView.removeView(mImageView);
            mImageView = null;
        }

        if (decoData == null) {
            return;
        }

        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mDecoView.addView(mImageView);

        // Requests the first frame right away for the new data.
        update();
    }


    @Override
    public void update() {
        super.update();

        if(getPIPGIFData().containsTime(mCurrentTime)) {
            enqueueUpdateTime(getPIPGIFData().getGIFTime(mCurrentTime));
        }
    }
}
