/*
 * Grid cell that works in one of two modes: a camera tile, or a photo with an optional
 * selection-number badge. It supplies its layout resource and its child-view lookups through
 * overrides of DRFrameLayout hooks. The public index field is written by PhotosGridAdapter to
 * remember which position this cell last requested an image for.
 */
package com.selvatix.vimo.photo_ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRTextView;

public class PhotoItemView extends DRFrameLayout {

    //--------------------------------------------------------------------------------------------
    // Field
    //--------------------------------------------------------------------------------------------

    public int index;

    /**
     * The camera and photo containers are toggled so that one is visible at a time; the check
     * container holds the selection number shown over the photo.
     */
    protected FrameLayout mCamContainer;
    protected FrameLayout mPhotoContainer;
    protected ImageView mPhotoIv;
    protected FrameLayout mCheckContainer;
    protected DRTextView mCheckTv;


    //--------------------------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------------------------


    public PhotoItemView(@NonNull Context context) {
        super(context);
    }

    public PhotoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //--------------------------------------------------------------------------------------------
    // UI Handling
    //--------------------------------------------------------------------------------------------


    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.photo_item_view;
    }

    @Override
    protected void getUIReferences() {
        // Each cast assumes photo_item_view declares these ids with these view types. A mismatch
        // throws ClassCastException here.
        mCamContainer = (FrameLayout) findViewById(R.id.cam_container);
        mPhotoContainer = (FrameLayout) findViewById(R.id.photo_container);
        mPhotoIv = (ImageView) findViewById(R.id.photo_iv);
        mCheckContainer = (FrameLayout) findViewById(R.id.check_container);
        mCheckTv = (DRTextView) findViewById(R.id.check_tv);
    }

    @Override
    protected void addEvent() {

    }

    public void showCamUI() {
        // INVISIBLE rather than GONE keeps the hidden container's space, so the cell keeps its
        // size when it switches modes.
        mCamContainer.setVisibility(VISIBLE);
        mPhotoContainer.setVisibility(INVISIBLE);
    }

    /**
     * A checkNumber of -1 means "not selected" and hides the badge. Any other value, including 0,
     * is shown as text; for example, 3 is shown as "3".
     */
    public void showPhotoUI(int checkNumber) {
        mCamContainer.setVisibility(INVISIBLE);
        mPhotoContainer.setVisibility(VISIBLE);

        if (checkNumber == -1) {
            mCheckContainer.setVisibility(INVISIBLE);
        } else {
            mCheckContainer.setVisibility(VISIBLE);
            mCheckTv.setText(String.format("%d", checkNumber));
        }
    }

    /**
     * Exposes the image view so the adapter's ImageLoader can draw the thumbnail straight into it.
     */
    public ImageView getPhotoImageView() {
        return mPhotoIv;
    }

}
