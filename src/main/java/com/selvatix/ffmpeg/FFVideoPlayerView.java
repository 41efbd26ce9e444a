/*
 * A full-size FrameLayout holding a FIT_CENTER ImageView with a green background that shows
 * FFVideoPlayer frames. setFFVideoPlayer links both ways: the player sets its bitmap on mImageView
 * and later posts new frames to it. The view then rotates the ImageView by the stream rotation.
 */
package com.selvatix.ffmpeg;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FFVideoPlayerView extends FrameLayout {
    protected  FFVideoPlayer mFFVideoPlayer = null;
    protected ImageView mImageView = null;

    public FFVideoPlayerView(Context context) {
        super(context);
        initialize(context);
    }

    public FFVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FFVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FFVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }



    public void setFFVideoPlayer(FFVideoPlayer player) {
        mFFVideoPlayer = player;
        mFFVideoPlayer.setFFVideoPlayerView(this);

        // getRotate queries the native decoder, so the player must still be open here.
        mImageView.setRotation(player.getRotate());
    }

    public FFVideoPlayer getFFVideoPlayer() {
        return mFFVideoPlayer;
    }

    /**
     * Every constructor calls this, so mImageView exists before any player can set a bitmap on it.
     */
    protected void initialize(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setBackgroundColor(Color.GREEN);

        this.addView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
