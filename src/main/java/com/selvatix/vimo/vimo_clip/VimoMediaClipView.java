/*
 * Shows a media clip on the timeline as a row of thumbnail slots whose width is derived from the
 * clip's duration without its fades. setVimoClip works out the width and setupWithWidth builds the
 * slots. Each slot is an ImageView tagged with an ImageInfo that records the media time its frame
 * should come from and whether that frame has arrived. Callers read the pending times through
 * getRequestTimeList or getTimeListUntilTime, then deliver frames through setThumbnailAtTime,
 * which matches on exact time. The view fields are only set by getUIReferences, so that must run
 * before any other method here, and clean drops every slot.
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
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.editor.Layer;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.utils.data.TimeConvert;

import java.util.ArrayList;

public class VimoMediaClipView extends VimoClipView {
    /**
     * Holds one ImageView slot per thumbnail, laid out left to right; the list and lookup methods
     * below all walk its children in this order.
     */
    public LinearLayout mThumbnailContainer;
    public FrameLayout mRoundContainer;
    protected TextView mTimeTv;

    protected FrameLayout mFocusView;
    protected FrameLayout mBlackRoundView;

    ///////////////////////////////////////////////////////////////
    // Constructor
    public VimoMediaClipView(@NonNull Context context) {
        super(context);
    }

    public VimoMediaClipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VimoMediaClipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VimoMediaClipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    protected int getLayoutResourceId() {
        return R.layout.vimo_media_clip_view;
    }

    @Override
    protected void getUIReferences() {
        mThumbnailContainer = findViewById(R.id.thumbnail_container);
        mRoundContainer = findViewById(R.id.container);
        mTimeTv = findViewById(R.id.time_tv);

        mFocusView = findViewById(R.id.focus_view);
        mBlackRoundView = findViewById(R.id.black_round_view);
    }

    @Override
    protected void addEvent() {

    }

    @Override
    public void clean() {
        super.clean();

        // Detaches each bitmap before the slots are removed so that no dropped ImageView still
        // references a frame.
        for(int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            View v = mThumbnailContainer.getChildAt(i);
            if(v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(null);
            }
        }

        mThumbnailContainer.removeAllViews();
    }

    /**
     * Prefers the width set in the layout params by setupWithWidth, because getWidth() stays 0
     * until the view has been laid out.
     */
    public int getViewWidth() {
        return mThumbnailContainer.getLayoutParams() != null ? mThumbnailContainer.getLayoutParams().width:
                mThumbnailContainer.getWidth();
    }

    ///////////////////////////////////////////////////////////////
    // Timeline UI
    public void setVimoClip(VimoClip vimoClip, float width) {
        super.setVimoClip(vimoClip);

        setupWithWidth(width);
    }

    @Override
    public void setVimoClip(VimoClip vimoClip) {
        super.setVimoClip(vimoClip);

        // The width covers only the part of the clip outside its fades. For example, a duration of
        // 5000 with a 500 fade-in and a 1000 fade-out leaves 3500, which is converted to pixels
        // and scaled by 1.5.
        long duration = vimoClip.mediaTimeRange.duration;

        if(vimoClip.fadeIn) {
            duration -= vimoClip.fadeInDuration;
        }

        if(vimoClip.fadeOut) {
            duration -= vimoClip.fadeOutDuration;
        }

        setupWithWidth(TimeConverter.TimeToPixel(duration) * 1.5f);
    }

    protected void setupWithWidth(float width) {
        // The first requested frame is shifted past the fade-in. With a start of 2000 and a
        // fade-in of 500, the first slot asks for time 2500.
        long duration = mVimoClip.mediaTimeRange.duration;
        long requestTime = mVimoClip.mediaTimeRange.start;

        if(mVimoClip.fadeIn) {
            duration -= mVimoClip.fadeInDuration;
            requestTime += mVimoClip.fadeInDuration;
        }

        if(mVimoClip.fadeOut) {
            duration -= mVimoClip.fadeOutDuration;
        }

        // The width is truncated to int, and the same width is applied to the container and to
        // this view so that they line up.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int) width, FrameLayout.LayoutParams.MATCH_PARENT);
        mThumbnailContainer.setLayoutParams(fl);
        setLayoutParams(new FrameLayout.LayoutParams((int) width, FrameLayout.LayoutParams.MATCH_PARENT));

        // The black backing is 8dp wider and shifted 4dp left, so it sticks out 4dp on each side
        // of the thumbnails.
        mBlackRoundView.setLayoutParams(new FrameLayout.LayoutParams((int) width + DpConverter.dpToPx(8), FrameLayout.LayoutParams.MATCH_PARENT));
        mBlackRoundView.setX(-DpConverter.dpToPx(4));

        int xOffset = 0;
        int thumbH = Layer.LayerHeight;
        // This is the media-time step between neighbouring slots, computed from the thumbnail
        // width, the visible duration and the container width. Casting to int drops any fraction.
        int addTime = (int) TimeConvert.PixelToTimaAtDuration(mVimoClip.thumbnmailW, duration, fl.width);

        // Slots are appended until the running offset reaches the width, so the last one may stick
        // out past the edge. With a width of 250 and a thumbnail width of 60, five slots are made
        // at offsets 0, 60, 120, 180 and 240. Slots are added to any children already present;
        // clean() is what removes them.
        while(xOffset < fl.width) {
            final ImageInfo imageInfo = new ImageInfo();
            imageInfo.requestTime = requestTime;
            imageInfo.complete = false;

            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mVimoClip.thumbnmailW, thumbH);
            iv.setLayoutParams(ll);
            // The tag is how setThumbnailAtTime and the request lists find a slot by its time.
            iv.setTag(imageInfo);

            mThumbnailContainer.addView(iv);
            xOffset += mVimoClip.thumbnmailW;
            requestTime += addTime;
            iv.setX(0);
        }

        // The label shows the full duration, fades included, even though the width leaves them
        // out.
        mTimeTv.setText(TimeConvert.convertDuration(mVimoClip.mediaTimeRange.duration));
    }

    /**
     * Puts one bitmap into every slot as a placeholder. It does not mark any slot complete, so all
     * of them still show up in the request lists.
     */
    public void setFirstthumbnail(Bitmap bitmap) {
        for(int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            View v = mThumbnailContainer.getChildAt(i);
            if(v instanceof ImageView) {
                ImageView iv = (ImageView) v;

                iv.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Only slots whose requestTime equals time exactly get the bitmap and are marked complete. A
     * bitmap for a time nobody asked for lands nowhere, and slots that share a time are all
     * filled.
     */
    public void setThumbnailAtTime(Bitmap bitmap, long time) {

        for(int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            View v = mThumbnailContainer.getChildAt(i);
            if(v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                ImageInfo imageInfo = (ImageInfo) iv.getTag();
                if(imageInfo != null && imageInfo.requestTime == time) {
                    iv.setImageBitmap(bitmap);
                    imageInfo.complete = true;
                }
            }
        }

    }

    /**
     * Returns the times still pending at or before time, in slot order, for example to request
     * only frames up to a playhead.
     */
    public ArrayList<Long> getTimeListUntilTime(long time) {
        ArrayList<Long> timeList = new ArrayList<>();

        for(int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            View v = mThumbnailContainer.getChildAt(i);
            if(v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                ImageInfo imageInfo = (ImageInfo) iv.getTag();
                if(imageInfo != null && imageInfo.requestTime <= time) {
                    if(imageInfo.complete == false) {
                        timeList.add(imageInfo.requestTime);
                    }
                }
            }
        }

        return timeList;
    }

    public LinearLayout getThumbnailContainer() {
        return mThumbnailContainer;
    }

    /**
     * Returns every pending time in slot order. The list is empty once every slot has been filled
     * through setThumbnailAtTime.
     */
    public ArrayList<Long> getRequestTimeList() {
        ArrayList<Long> timeList = new ArrayList<>();

        for(int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            View v = mThumbnailContainer.getChildAt(i);
            if(v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                ImageInfo imageInfo = (ImageInfo) iv.getTag();
                if(imageInfo != null && imageInfo.complete == false) {
                    timeList.add(imageInfo.requestTime);
                }
            }
        }

        return timeList;
    }

    /**
     * Empty slots are skipped, so list positions may not match slot positions when some frames are
     * missing.
     */
    public ArrayList<Bitmap> getThumbnailList() {
        ArrayList<Bitmap> thumbList = new ArrayList<>();

        for(int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            View v = mThumbnailContainer.getChildAt(i);
            if(v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                if(iv != null && iv.getDrawable() != null) {
                    thumbList.add(((BitmapDrawable) iv.getDrawable()).getBitmap());
                }
            }
        }

        return thumbList;
    }

    /**
     * Fills slots in order from the list and returns the last list index used, or -1 if none was
     * used. For 5 slots and 3 bitmaps it fills slots 0 to 2 and returns 2. The slots are not
     * marked complete.
     */
    public int setThumbnailList(ArrayList<Bitmap> thumbList) {
        int index = -1;

        for(int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            View v = mThumbnailContainer.getChildAt(i);
            if(v instanceof ImageView) {
                ImageView iv = (ImageView) v;

                // The bound is checked against the child index i, which matches index only while
                // every child is an ImageView.
                if(i >= thumbList.size()) {
                    break;
                }

                iv.setImageBitmap(thumbList.get(++index));
            }
        }

        return index;
    }

    /**
     * Per-slot record: requestTime is the media time of the frame the slot wants, and complete
     * turns true only in setThumbnailAtTime.
     */
    public class ImageInfo {
        public long requestTime;
        public boolean complete = false;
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
}
