/*
 * Shows a scene asset as a plain view painted in the asset's background color and simulates
 * playback with a java.util.Timer. Each tick adds one frame to currentTime and reports it through
 * callback. Once the time passes the end of mVimoClip on the timeline, it reports play end and
 * stops. Timer state is changed only under this view's monitor, which the timer task also takes.
 */
package com.selvatix.vimo.asset;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.selvatix.vimo.timeline.Time;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scene asset view.
 */

public class VimoSceneAssetView extends VimoAssetView
{
    protected Timer timer;
    protected TimerTask timerTask;

    public VimoSceneAssetView(Context context) {
        super(context);
        initialize(context);
    }

    public VimoSceneAssetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VimoSceneAssetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public VimoSceneAssetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    public void initialize(Context context)
    {
        // The view stays black until an asset is set.
        setBackgroundColor(Color.BLACK);
    }

    public void update() {
        // Call this after the asset's background color changes; it needs an asset to be set.
        setBackgroundColor(getvAsset().getBgColor());
    }

    public void setCurrentTime(long currentTime) {
        super.setCurrentTime(currentTime);

        // Nothing loads on a seek, so completion is signalled immediately.
        if(callback != null)
            callback.vimoAssetViewSeekDone(this);
    }


    public void setvAsset(VimoVisualAsset vAsset) throws IOException {
        super.setvAsset(vAsset);
        setBackgroundColor(getvAsset().getBgColor());
    }


    protected void stopTimer() {
        synchronized (this) {
            if(timer != null) {
                timerTask.cancel();
                timerTask = null;

                timer.purge();
                timer.cancel();
                timer = null;
            }

            // Resetting rate lets a later setRate with the earlier value start playback again.
            rate = 0.f;
        }

    }

    public synchronized void setRate(final float rate) {
        // A timer is created even for rate 0. Its period then truncates to Long.MAX_VALUE, and the
        // first, immediate run sees rate <= 0 and stops it.
        if(this.rate != rate) {
            this.rate = rate;

            stopTimer();

            super.setRate(rate);

            timer = new Timer();

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (VimoSceneAssetView.this) {
                    // Runs of a task that was stopped or replaced while queued end here.
                    if(timerTask != this)
                        return;

                    // This rate is the captured final parameter, not the field that stopTimer
                    // zeroes.
                    if(rate <= 0.f) {
                        stopTimer();

                    } else {
                        currentTime += Time.get1FrameMilliSecond();

                        // The end is measured on the timeline and needs mVimoClip. With
                        // timelineStartTime 5000 and duration 3000, the tick that takes
                        // currentTime past 8000 sends a last playing update and play end, then
                        // stops the timer.
                        if(currentTime > mVimoClip.timelineStartTime + mVimoClip.mediaTimeRange.duration) {
                            if(callback != null) {
                                callback.vimoAssetViewPlaying(VimoSceneAssetView.this, currentTime);
                                callback.vimoAssetViewPlayEnd(VimoSceneAssetView.this);
                            }

                            stopTimer();
                        } else {
                            if(callback != null) {
                                callback.vimoAssetViewPlaying(VimoSceneAssetView.this, currentTime);
                            }
                        }
                    }
                    }
                }
            };

            // one frame at 24 fps, scaled by the playback rate
            timer.schedule(timerTask, 0, (long) (41.666668f / rate));
        }
    }
}
