/*
 * Shows one album grid cell: a thumbnail, a duration label for video items, or a black blank cell
 * with optional text. DRFrameLayout hooks supply the layout and look up child views. setAlbumItem
 * stores the item, its type and the blank-text flag, then calls updateUI. Thumbnail and duration
 * loading is done by external tasks whose references and loaded flags are stored here, so that
 * recycle can cancel them and reset the cell before it is reused.
 */
package com.selvatix.vimo.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.syletia.vimoutil.time.TimeConvert;

public class AlbumMediaItemView extends DRFrameLayout {
    /**
     * Passed as the type argument of setAlbumItem; any other value makes updateUI change nothing.
     */
    public static final int TYPE_BLANK = 0;
    public static final int TYPE_MEDIA = 1;

    protected AlbumMediaItem mMediaItem;
    protected boolean mSelected = false;

    protected ImageView mThumbnailIv;
    protected FrameLayout mDurationContainer;
    protected TextView mDurationTv;
    protected TextView mBlankTv;

    /**
     * Set only through the setters below and reset by recycle.
     */
    protected boolean mImageLoaded = false;
    protected boolean mDurationLoaded = false;

    private int mType;
    private boolean mShowBlankText;

    private ThumbnailLoaderTask mThumbnailLoader = null;
    private VideoDurationLoader mVideoDurationLoader = null;


    public AlbumMediaItemView(@NonNull Context context) {
        super(context);
    }

    public AlbumMediaItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumMediaItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlbumMediaItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.album_media_item_view;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected void getUIReferences() {
        // Runs after the layout is inflated; updateUI, recycle and the setters dereference these
        // fields.
        mThumbnailIv = (ImageView) this.findViewById(R.id.thumb_iv);
        mDurationContainer = (FrameLayout) this.findViewById(R.id.duration_container);
        mDurationTv = (TextView) this.findViewById(R.id.duration_tv);
        mBlankTv = (TextView) this.findViewById(R.id.blank_tv);
    }

    @Override
    protected void addEvent() {

    }

    @Override
    public boolean performClick() {
        // Returning true without calling super means no click listener set on this view runs
        // through performClick.
        return true;
    }

    public void updateUI() {
        // A blank cell also needs a non-null item; with a null item nothing is updated.
        if (mMediaItem == null)
            return;

        switch (mType) {
            case TYPE_BLANK:
                // Hidden views use INVISIBLE, not GONE, so they keep their space in the layout.
                mBlankTv.setVisibility(mShowBlankText? VISIBLE : INVISIBLE);
                mDurationContainer.setVisibility(INVISIBLE);
                mThumbnailIv.setVisibility(INVISIBLE);
                this.setBackgroundColor(Color.BLACK);
                break;

            case TYPE_MEDIA:
                mBlankTv.setVisibility(INVISIBLE);
                mThumbnailIv.setVisibility(VISIBLE);
                
                this.setBackgroundColor(Color.TRANSPARENT);

                // media type 1: video
                if (mMediaItem.mediaType == AlbumMediaItem.AlbumMediaType_Video) {
                    mDurationContainer.setVisibility(VISIBLE);
                    // Only videos show the duration. The item's stored duration may still be 0
                    // until VideoDurationLoader fills it in, and setDuration hides the label for
                    // 0.
                    setDuration(mMediaItem.duration);
                } else {
                    mDurationContainer.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    public void recycle() {
        mMediaItem = null;
        mShowBlankText = false;
        mSelected = false;

        // Clearing the image keeps the previous item's thumbnail from showing when the cell is
        // reused.
        mThumbnailIv.setImageBitmap(null);
        // The duration container's visibility is not reset here; updateUI sets it when the next
        // item is bound.
        mDurationTv.setVisibility(View.INVISIBLE);
        mDurationTv.setText("");

        mDurationLoaded = false;
        mImageLoaded = false;
        
        if (mThumbnailLoader != null) {
            // cancel(true) also interrupts a running task, and AsyncTask skips onPostExecute for
            // cancelled tasks.
            mThumbnailLoader.cancel(true);
            mThumbnailLoader = null;
        }

        if (mVideoDurationLoader != null) {
            mVideoDurationLoader.cancel(true);
            mVideoDurationLoader = null;
        }
    }

    public void setAlbumItem(AlbumMediaItem item, int type, boolean showBlankText) {
        mMediaItem = item;
        mType = type;
        mShowBlankText = showBlankText;

        updateUI();
    }

    public AlbumMediaItem getAlbumMediaItem() {
        return mMediaItem;
    }

    public void setBitmap(Bitmap bm) {
        mThumbnailIv.setImageBitmap(bm);
    }
    
    public void setImageDrawable(Drawable drawable) {
        mThumbnailIv.setImageDrawable(drawable);
    }

    public void setDuration(long duration) {
        // For example, a duration of 0 hides the label, but the text is still set to the formatted
        // value of 0.
        mDurationTv.setVisibility(duration > 0 ? View.VISIBLE : View.INVISIBLE);
        String durationStr = TimeConvert.timeToStringMMSS(duration);
        mDurationTv.setText(durationStr);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only stores the flag; because super is not called, the view's built-in selected state
        // and drawable states do not change.
        mSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    public void setImageLoaded(boolean loaded) {
        mImageLoaded = loaded;
    }

    public boolean isImageLoaded() {
        return mImageLoaded;
    }

    public void setDurationLoaded(boolean loaded) {
        mDurationLoaded = loaded;
    }

    public boolean isDurationLoaded() {
        return mDurationLoaded;
    }

    public void setThumbnailLoaderTask(ThumbnailLoaderTask task) {
        // Stored so that recycle can cancel the task; this setter does not start it.
        mThumbnailLoader = task;
    }

    public ThumbnailLoaderTask getThumbnailLoaderTask() {
        return mThumbnailLoader;
    }

    public void setDuratioLoaderTask(VideoDurationLoader task) {
        mVideoDurationLoader = task;
    }

    public VideoDurationLoader getDurationLoaderTask() {
        return mVideoDurationLoader;
    }
}
