/*
 * Shows a still photo on the timeline as a row of copies of a single bitmap. The width comes from
 * the duration through ConvertTimeToPixel, with a 30dp minimum. The bitmap is taken from
 * PhotosManager's loaded photos by matching path; if none matches, the asset makes a square
 * thumbnail. updateUI refits the width when the duration changes and hands off to
 * updateThumbnailView, which adds slots only as needed and reuses a bitmap already shown.
 */
package com.selvatix.vimo.vimo_clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.editor.Layer;
import com.selvatix.vimo.photo_ui.PhotoInfo;
import com.selvatix.vimo.photo_ui.PhotosManager;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.selvatix.vimo.utils.ui.RoundFrameLayout;

public class VimoPhotoClipView extends VimoClipView {
    protected LinearLayout mThumbnailContainer;
    protected RoundFrameLayout mRoundContainer;
    protected TextView mTimeTv;

    protected FrameLayout mFocusView;

    ///////////////////////////////////////////////////////////////
    // Constructor
    public VimoPhotoClipView(@NonNull Context context) {
        super(context);
    }

    public VimoPhotoClipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VimoPhotoClipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VimoPhotoClipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);

    }

    /**
     * With supportThumbnail false, only the base class binding happens: no size, slots or label
     * are set here.
     */
    public void setVimoClip(VimoClip vimoClip, boolean supportThumbnail) {
        if(supportThumbnail) {
            setVimoClip(vimoClip);
        } else {
            super.setVimoClip(vimoClip);
        }
    }

    public void setVimoClip(VimoClip vimoClip) {
        super.setVimoClip(vimoClip);

        int xOffset = 0;
        int thumbH = Layer.LayerHeight;

        // The cast means this view accepts only clips whose asset is a VimoPhotoAsset; any other
        // asset type throws ClassCastException.
        VimoPhotoAsset photoAsset = (VimoPhotoAsset)vimoClip.asset;

        Bitmap bitmap = null;

        long duration = vimoClip.mediaTimeRange.duration;

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ConvertTimeToPixel(duration), FrameLayout.LayoutParams.MATCH_PARENT);
        mThumbnailContainer.setLayoutParams(fl);
        setLayoutParams(new FrameLayout.LayoutParams(fl.width, FrameLayout.LayoutParams.MATCH_PARENT));

        // reuse an already loaded bitmap for the same photo path if available
        do {
            if(PhotosManager.sharedManager().photoInfoList == null) break;

            for(PhotoInfo photoItem : PhotosManager.sharedManager().photoInfoList) {
                if(photoItem.path != null && photoAsset.getPath() != null) {
                    if(photoItem.path.compareTo(photoAsset.getPath()) == 0) {
                        bitmap = photoItem.bitmap;
                        break;
                    }
                }
            }
        } while(false);

        if(bitmap == null) {
            // If no loaded photo matched, or the match had no bitmap, a square thumbnail
            // thumbnmailW on each side is requested from the asset.
            bitmap = photoAsset.thumbnail(new Size(vimoClip.thumbnmailW, vimoClip.thumbnmailW), 0);
        }

        // Each slot gets the same Bitmap instance. The count is the width divided by thumbnmailW,
        // rounded up, so the last slot can stick out past the edge.
        while(xOffset < fl.width) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(vimoClip.thumbnmailW, thumbH);
            iv.setLayoutParams(ll);
            iv.setImageBitmap(bitmap);

            mThumbnailContainer.addView(iv);
            xOffset += vimoClip.thumbnmailW;
            iv.setX(0);
        }

        mTimeTv.setText(TimeConvert.convertDuration(vimoClip.mediaTimeRange.duration));
    }

    @Override
    public int getViewWidth() {
        // Reads the width from the layout params because getWidth() is 0 before layout.
        return mThumbnailContainer.getLayoutParams() != null ? mThumbnailContainer.getLayoutParams().width:
                mThumbnailContainer.getWidth();
    }

    @Override
    public VimoClip getVimoClip() {
        return super.getVimoClip();
    }

    @Override
    public void clean() {
        super.clean();
    }

    protected int getLayoutResourceId() {
        return R.layout.vimo_photo_clip_view;
    }


    @Override
    protected void getUIReferences() {
        mThumbnailContainer = findViewById(R.id.thumbnail_container);
        mRoundContainer = findViewById(R.id.container);
        mTimeTv = findViewById(R.id.time_tv);

        mFocusView = findViewById(R.id.focus_view);

        // Gives the container a 3dp corner radius.
        mRoundContainer.round = DpConverter.dpToPx(3);
    }

    @Override
    protected void addEvent() {

    }

    @Override
    public boolean updateUI() {
        // The label is refreshed on every call, but the size and slots change only when the
        // computed width differs. The return value reports whether that happened.
        super.updateUI();

        boolean ret = false;

        long duration = mVimoClip.mediaTimeRange.duration;

        int oldW = getViewWidth();
        int newW = ConvertTimeToPixel(duration);

        mTimeTv.setText(TimeConvert.convertDuration(mVimoClip.mediaTimeRange.duration));

        if(oldW != newW) {
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(newW, FrameLayout.LayoutParams.MATCH_PARENT);
            mThumbnailContainer.setLayoutParams(fl);
            setLayoutParams(new FrameLayout.LayoutParams(fl.width, FrameLayout.LayoutParams.MATCH_PARENT));

            updateThumbnailView(newW);

            ret = true;
        }

        return ret;
    }

    ///////////////////////////////////////////////////////////////
    // Focus
    public void setFocus(boolean focus) {
        super.setFocus(focus);

        if(focus) {
            mFocusView.setBackgroundColor(ColorManager.Focus_Color);
            mFocusView.setAlpha(1);
        } else {
            mFocusView.setBackgroundColor(Color.BLACK);
            mFocusView.setAlpha(0.7f);
        }
    }


    /**
     * Adds up the width of the existing slots and keeps the first bitmap found, then appends slots
     * until viewWidth is covered. Slots are never removed, so when the clip shrinks the extra ones
     * stay. For example, three slots of 60 (180) with a target of 300 get two more, at 240 and
     * then 300.
     */
    protected void updateThumbnailView(int viewWidth) {
        int xOffset = 0;
        int thumbH = Layer.LayerHeight;

        Bitmap bitmap = null;

        for(int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            View v = mThumbnailContainer.getChildAt(i);
            if(v instanceof ImageView) {
                ImageView iv = (ImageView) v;

                xOffset += mVimoClip.thumbnmailW;

                if(bitmap == null && iv.getDrawable() != null) {
                    bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                }
            }
        }

        while(xOffset < viewWidth) {

            // The asset is asked for a thumbnail only when no existing slot has one to reuse, and
            // this happens at most once per call.
            if(bitmap == null) {
                Size thumbnailSize = new Size(mVimoClip.thumbnmailW, mVimoClip.thumbnmailW);
                VimoPhotoAsset photoAsset = (VimoPhotoAsset)mVimoClip.asset;
                bitmap = photoAsset.thumbnail(thumbnailSize, 0);
            }

            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mVimoClip.thumbnmailW, thumbH);
            iv.setLayoutParams(ll);
            iv.setImageBitmap(bitmap);

            mThumbnailContainer.addView(iv);
            xOffset += mVimoClip.thumbnmailW;
        }
    }

    /**
     * Returns the first slot's bitmap that has a drawable, or null if there are no slots or all
     * are empty.
     */
    public Bitmap getFirstBitmap() {
        for(int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            View v = mThumbnailContainer.getChildAt(i);
            if(v instanceof ImageView) {
                ImageView iv = (ImageView) v;

                BitmapDrawable bitmapDrawable = (BitmapDrawable) iv.getDrawable();

                if(bitmapDrawable != null) {
                    return bitmapDrawable.getBitmap();
                }
            }
        }

        return null;
    }

    /**
     * The scale is Layer.LayerHeight pixels per 2000 time units, truncated, with a 30dp minimum.
     * If LayerHeight were 100, a duration of 3000 would give 150px, while very short durations are
     * raised to 30dp.
     */
    protected int ConvertTimeToPixel(long duration) {
        float pixelPerTime = (float) Layer.LayerHeight / 2000;

        int ret = (int) (duration * pixelPerTime);

        return Math.max(ret, DpConverter.dpToPx(30));
    }
}
