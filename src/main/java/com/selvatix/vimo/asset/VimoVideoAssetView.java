/*
 * Plays a video asset through a DRMediaPlayer drawn by a DRMediaPlayerLayer and converts between
 * the player's item time and timeline time. setvAsset must run first, because setRate, getRate,
 * release and setCurrentTime use player without a null check. While paused, setCurrentTime seeks
 * the player to the clip-relative time. While playing, the player's callbacks map item time back
 * to timeline time, report it through callback and signal play end once the clip's media duration
 * is passed. The clip's start is counted from the start of a preceding animation clip.
 */
package com.selvatix.vimo.asset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvatix.drmedia.DRMediaPlayer;
import com.selvatix.drmedia.DRMediaPlayerLayer;
import com.selvatix.vimo.vimo_clip.VimoClip;

import java.io.IOException;

public class VimoVideoAssetView extends VimoAssetView implements DRMediaPlayer.Callback
{
    protected DRMediaPlayerLayer playerLayer;

    protected DRMediaPlayer player;

    public VimoVideoAssetView(Context context) {
        super(context);
        initialize(context);
    }

    public VimoVideoAssetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VimoVideoAssetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public VimoVideoAssetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    public void initialize(Context context)
    {
        playerLayer = new DRMediaPlayerLayer(context);
        FrameLayout.LayoutParams playerLayerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerLayer.setLayoutParams(playerLayerParams);
        addView(playerLayer);
    }

    public void setRate(float rate) {
        // The field gates mediaPlayerPlaying and mediaPlayerPlayEnd, so it must track the rate
        // given to the player.
        this.rate = rate;

        player.setRate(rate);
    }

    public float getRate() {
        // Returns the player's rate, not the field.
        return player.getRate();
    }

    public void release() {
        // The player is released before the base release.
        player.release();

        super.release();
    }


    public void setvAsset(VimoVisualAsset vAsset) throws IOException {
        super.setvAsset(vAsset);

        VimoVideoAsset vVideoAsset = (VimoVideoAsset) vAsset;
        // load opens the item; getItem returns null for an invalid file, and the player is still
        // created with that null item.
        vVideoAsset.load();

        player = new DRMediaPlayer();

        player.setItem(vVideoAsset.getItem());

        // With the callback set, the player's events arrive in the methods below.
        player.callback = this;

        playerLayer.setMediaPlayer(player);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams)
    {
        super.setLayoutParams(layoutParams);

        // The player layer takes this view's width and height, centered.
        FrameLayout.LayoutParams playerLayerParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
        playerLayerParams.gravity = Gravity.CENTER;
        playerLayer.setLayoutParams(playerLayerParams);
    }


    public void setCurrentTime(long currentTime) {
        super.setCurrentTime(currentTime);

        // While playing, the player drives time and no seek is made.
        if(player.getRate() > 0.f) {

        } else {
            if (mVimoClip != null) {
                long clipStartTime = mVimoClip.timelineStartTime;

                // For example, timelineStartTime 10000 after an animation clip of 1000 gives
                // clipStartTime 9000, so currentTime 9500 seeks to 500; item time zero lines up
                // with the start of the animation.
                if(mVimoClip.beforeClip != null && mVimoClip.beforeClip.type == VimoClip.TYPE_ANIMATION) {   // subtract animation duration
                    clipStartTime -= mVimoClip.beforeClip.mediaTimeRange.duration;
                }

                long seekTime = currentTime - clipStartTime;

                player.seek(seekTime);

            } else {
                // Without a clip, timeline time and item time are the same.
                player.seek(currentTime);
            }
        }
    }

    public void mediaPlayerReady(DRMediaPlayer player)
    {

    }

    public boolean mediaPlayerPlaying(DRMediaPlayer player) {
        // Nothing is reported unless the rate field is positive; false is returned otherwise.
        if(rate > 0.f) {
            if (mVimoClip != null) {
                long clipStartTime = mVimoClip.timelineStartTime;

                if(mVimoClip.beforeClip != null && mVimoClip.beforeClip.type == VimoClip.TYPE_ANIMATION) {   // subtract animation duration
                    clipStartTime -= mVimoClip.beforeClip.mediaTimeRange.duration;
                }

                // This inverts the seek mapping: item time 500 with clipStartTime 9000 reports
                // 9500.
                this.currentTime = clipStartTime + player.item.getCurrentTime();

            } else {
                this.currentTime = player.item.getCurrentTime();
            }


            if(this.callback != null)
                this.callback.vimoAssetViewPlaying(this, this.currentTime);


            // The end is judged on item time against the clip's media duration: with a duration of
            // 3000, item time 3010 reports play end and returns false.
            if(mVimoClip != null && player.item.getCurrentTime() > mVimoClip.mediaTimeRange.duration) {
                if(this.callback != null)
                    this.callback.vimoAssetViewPlayEnd(this);

                return false;
            }

            return true;
        }

        return false;
    }

    public void mediaPlayerPlayEnd(DRMediaPlayer player) {
        // The final position and play end are reported only while the rate is positive.
        if(rate > 0.f) {
            if (mVimoClip != null) {
                long clipStartTime = mVimoClip.timelineStartTime;

                if(mVimoClip.beforeClip != null && mVimoClip.beforeClip.type == VimoClip.TYPE_ANIMATION) {   // subtract animation duration
                    clipStartTime -= mVimoClip.beforeClip.mediaTimeRange.duration;
                }

                this.currentTime = clipStartTime + player.item.getCurrentTime();

            } else {
                this.currentTime = player.item.getCurrentTime();
            }


            if(this.callback != null)
            {
                this.callback.vimoAssetViewPlaying(this, this.currentTime);
                this.callback.vimoAssetViewPlayEnd(this);
            }
        }
    }

    public void mediaPlayerSeekDone(DRMediaPlayer player) {
        if(this.callback != null)
            this.callback.vimoAssetViewSeekDone(this);
    }

    public void setAudioMute(boolean mute) {
        // Ignored before setvAsset creates the player.
        if(player != null)
            player.audioMute = mute;
    }

}
