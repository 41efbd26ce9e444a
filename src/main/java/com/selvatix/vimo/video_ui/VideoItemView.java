/*
 * A grid cell that shows either a camera tile or a photo tile with a duration label and a play
 * button. DRFrameLayout supplies the setup hooks: this class names its layout resource, looks up
 * its views and attaches click listeners. The photo and play listeners forward to Callback with
 * this view, while the camera listener passes none. The owner picks the tile with showCamUI or
 * showPhotoUI and fills it through the other setters.
 */
package com.selvatix.vimo.video_ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRTextView;
import com.selvatix.vimo.utils.ui.SquareImageView;

public class VideoItemView extends DRFrameLayout {
    protected FrameLayout mCamContainer;
    protected FrameLayout mPhotoContainer;
    protected SquareImageView mPhotoIv;

    protected DRTextView mDurationTv;
    protected ImageButton mPlayBtn;

    protected Callback mCallback = null;
    public int index;

    public VideoItemView(@NonNull Context context) {
        super(context);
    }

    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.video_item_view;
    }

    @Override
    protected void getUIReferences() {
        mCamContainer = findViewById(R.id.cam_container);
        mPhotoContainer = findViewById(R.id.photo_container);

        mPhotoIv = findViewById(R.id.photo_iv);
        mDurationTv = findViewById(R.id.video_album_duration);
        mPlayBtn = findViewById(R.id.video_album_play);

    }

    @Override
    protected void addEvent() {
        // Listeners read mCallback at click time, so a callback set later with setOnCallback still
        // takes effect, and clicks before one is set are ignored.
        mPhotoIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.OnPhotoClick(VideoItemView.this);
                }
            }
        });

        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.OnPlayClick(VideoItemView.this);
                }
            }
        });

        mCamContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.OnCameraClick();
                }
            }
        });
    }

    /**
     * Switching with INVISIBLE rather than GONE keeps the hidden container's space in the layout.
     */
    public void showCamUI() {
        mCamContainer.setVisibility(VISIBLE);
        mPhotoContainer.setVisibility(INVISIBLE);
    }

    public void showPhotoUI() {
        mCamContainer.setVisibility(INVISIBLE);
        mPhotoContainer.setVisibility(VISIBLE);
    }

    public void hideDuration() {
        if(mDurationTv.getVisibility() != GONE) { mDurationTv.setVisibility(GONE); }
    }

    /**
     * Setting text also makes the label visible again after hideDuration.
     */
    public void setDuration(String duration) {
        if(mDurationTv.getVisibility() != VISIBLE) { mDurationTv.setVisibility(VISIBLE); }
        mDurationTv.setText(duration);
    }

    /**
     * Returns the image view itself, so the owner can load a thumbnail into it directly.
     */
    public ImageView getThumbnailImageView() {
        return mPhotoIv;
    }

    /**
     * Hides with INVISIBLE, so the button keeps its place in the layout.
     */
    public void showPlayUI(boolean show) {
        mPlayBtn.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setOnCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Click events from the cell. The photo and play events pass the cell, so one callback can
     * serve many cells.
     */
    public interface Callback {
        void OnCameraClick();
        void OnPhotoClick(VideoItemView view);
        void OnPlayClick(VideoItemView view);
    }
}
