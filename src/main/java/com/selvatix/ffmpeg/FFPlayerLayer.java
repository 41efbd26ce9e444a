/*
 * Shows an FFPlayer item's frames in a black-backed, full-size ImageView scaled with FIT_CENTER.
 * On each layout change it resizes the item's decode buffer to the view and points the ImageView
 * at the new bitmap. The ImageView is rotated by the item's rotation, so the bitmap is kept in
 * unrotated orientation.
 */
package com.selvatix.ffmpeg;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FFPlayerLayer extends FrameLayout {
    public ImageView mImageView;
    protected FFPlayer mFFPlayer;

    public FFPlayerLayer(Context context) {
        super(context);
        init();
    }

    public FFPlayerLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FFPlayerLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FFPlayerLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed && mFFPlayer != null) {
            // For 90 or 270 degrees the buffer is sized with the view's sides swapped, because the
            // ImageView rotation turns it back to fill the view.
            if (mFFPlayer.getItem().getRotation() % 180 == 0) {
                mFFPlayer.getItem().setOutputBufferSize(right - left, bottom - top);
            }
            else {
                mFFPlayer.getItem().setOutputBufferSize(bottom - top, right - left);
            }

            // setOutputBufferSize creates a new Bitmap object, so the ImageView must be given it
            // again.
            mImageView.setImageBitmap(mFFPlayer.getItem().getBitmap());
        }
    }

    protected void init() {
        setBackgroundColor(Color.BLACK);
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setFFPlayer(FFPlayer player) {
        mFFPlayer = player;
        mFFPlayer.setLayer(this);

        mImageView.setRotation(player.getItem().getRotation());

        mImageView.setImageBitmap(mFFPlayer.getItem().getBitmap());
    }

    public void refresh() {
        // postInvalidate can be called off the UI thread, so a decoding thread can request a
        // redraw after writing into the shared bitmap.
        mImageView.postInvalidate();
    }
}
