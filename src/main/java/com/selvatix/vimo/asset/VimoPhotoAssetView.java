/*
 * Shows a still photo asset in the view and simulates playback with a java.util.Timer, because a
 * photo has no media clock of its own. Setting an asset puts a 1024 by 1024 thumbnail into an
 * ImageView that fills the view, and can reuse or fill the bitmap held by a PhotoInfo. setRate
 * starts a periodic task that adds one frame to currentTime per tick and reports progress, and
 * later the end of the asset's time range, through callback. timer and timerTask are changed only
 * while holding this view's monitor, which the timer task also takes.
 */
package com.selvatix.vimo.asset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvatix.vimo.photo_ui.PhotoInfo;
import com.selvatix.vimo.timeline.Time;
import com.selvatix.vimo.utils.data.Size;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Photo asset view.
 */

public class VimoPhotoAssetView extends VimoAssetView
{
    protected ImageView imageView;

    /**
     * Both are null whenever no playback timer runs; stopTimer clears them together.
     */
    protected Timer timer;
    protected TimerTask timerTask;


    public VimoPhotoAssetView(Context context) {
        super(context);
        initialize(context);
    }

    public VimoPhotoAssetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VimoPhotoAssetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public VimoPhotoAssetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    public void initialize(Context context)
    {
        imageView = new ImageView(context);
        ViewGroup.LayoutParams mPlayerLayerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(mPlayerLayerParams);
        addView(imageView);

        // The dark gray shows wherever the image does not cover the view, since ImageView scales
        // to fit by default.
        setBackgroundColor(Color.rgb(41,41,41));
    }

    public void setvAsset(VimoVisualAsset vAsset) throws IOException {
        super.setvAsset(vAsset);

        VimoPhotoAsset vPhotoAsset = (VimoPhotoAsset) vAsset;

        // A 1024 by 1024 thumbnail at time 0 is requested on every call; the overload below can
        // skip this decode by reusing a PhotoInfo bitmap.
        imageView.setImageBitmap(vPhotoAsset.thumbnail(new Size(1024, 1024), 0));
    }

    public void setvAsset(VimoVisualAsset vAsset, PhotoInfo photoInfo) throws IOException {
        super.setvAsset(vAsset);

        VimoPhotoAsset vPhotoAsset = (VimoPhotoAsset) vAsset;

        Bitmap bitmap = null;

        // A bitmap already held by photoInfo is shown as is. Otherwise a thumbnail is decoded and,
        // when photoInfo is given, stored in it so the next call with the same PhotoInfo reuses
        // it. A null photoInfo decodes without caching.
        if(photoInfo != null && photoInfo.bitmap != null)
            imageView.setImageBitmap(photoInfo.bitmap);
        else {
            bitmap = vPhotoAsset.thumbnail(new Size(1024, 1024), 0);

            if(photoInfo != null)
                photoInfo.bitmap = bitmap;

            imageView.setImageBitmap(bitmap);
        }
    }


    public Bitmap getBitamp() {
        // The cast holds because setImageBitmap wraps the bitmap in a BitmapDrawable; null is
        // returned before any asset is set or after release clears the image.
        BitmapDrawable bitmapDrawable = (BitmapDrawable)imageView.getDrawable();

        if(bitmapDrawable != null) {
            return bitmapDrawable.getBitmap();
        } else {
            return null;
        }
    }


    protected void stopTimer() {
        synchronized (this) {
            if(timer != null) {
                // The task is cancelled before the timer is purged and cancelled. A run already
                // waiting on the monitor then finds timerTask no longer equal to itself and
                // returns.
                timerTask.cancel();
                timerTask = null;

                timer.purge();
                timer.cancel();
                timer = null;
            }

            // Resetting rate lets a later setRate with the previous value restart the timer, for
            // example after playback reached the end.
            rate = 0.f;
        }

    }

    public synchronized void setRate(final float rate) {
        // An unchanged rate does nothing. super.setRate runs after stopTimer, which zeroes the
        // rate field, and a rate of zero leaves no timer running.
        if(this.rate != rate) {
            stopTimer();

            super.setRate(rate);

            if(rate == 0.f)
                return;

            timer = new Timer();

            // The period comes from the schedule call below: rate 1 gives 41 ms and rate 2 gives
            // 20 ms after truncation to long, and the first tick fires with no delay.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (VimoPhotoAssetView.this) {
                        // A run that was queued or waiting for the monitor when the timer was
                        // stopped or replaced exits here, so a stale task never advances time.
                        if(timerTask != this)
                            return;

                        currentTime += Time.get1FrameMilliSecond();

                        // Once time passes the end of the asset's range, the timer stops first and
                        // then a final playing update and play end are sent.
                        if(currentTime > vAsset.timeRange.end()) {
                            stopTimer();

                            if(callback != null) {
                                callback.vimoAssetViewPlaying(VimoPhotoAssetView.this, currentTime);
                                callback.vimoAssetViewPlayEnd(VimoPhotoAssetView.this);
                            }

                        } else {
                            if(callback != null) {
                                callback.vimoAssetViewPlaying(VimoPhotoAssetView.this, currentTime);
                            }
                        }
                    }

                }
            };

            // one frame at 24 fps, scaled by the playback rate
            timer.schedule(timerTask, 0, (long) (41.666668f / rate));
        }
    }

    public void setCurrentTime(long currentTime) {
        super.setCurrentTime(currentTime);

        // A still image has nothing to decode on a seek, so seek completion is reported at once.
        if(callback != null)
            callback.vimoAssetViewSeekDone(this);
    }

    public void release() {
        super.release();

        // This drops only the image view's reference to the bitmap; a PhotoInfo holding the same
        // bitmap keeps it.
        imageView.setImageBitmap(null);
    }
}
