/*
 * Shows one background-music entry as a tile and switches its overlays as the item's state
 * changes. getUIReferences binds the child views from the layout; setItemData then fills the tile
 * or, for null data, shows an empty placeholder. showUI switches between the info area and a
 * dimmed overlay holding either a download icon or a progress display. setProgress fills that
 * progress display, and setFocus toggles a highlight view. The stored item is read back through
 * getItemData.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.R;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.music.MusicItemData;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

public class MusicItemView extends DRFrameLayout {

    public interface Callback {
        void OnMoveStart();
        void OnMoveEnd();

        void OnChangedTime(DRMediaTimeRange timeRange);
    }

    /**
     * Mode values accepted by showUI; any other value leaves every container's visibility
     * unchanged.
     */
    public static final int UI_MODE_NORMAL = 0;
    public static final int UI_MODE_NEED_DOWNLOAD = 1;
    public static final int UI_MODE_DOWNLOADING = 2;

    public int index;

    protected MusicItemData mItemData;

    protected FrameLayout mMainContainer;
    protected FrameLayout mItemContainer;
    protected FrameLayout mInfoContainer;
    protected FrameLayout mDimContainer;
    protected FrameLayout mProgressContainer;
    protected LinearLayout mEmptyContainer;

    protected TextView mTitleTv;
    protected TextView mDurationTv;
    protected TextView mProgressTv;
    protected ImageView mThumbIv;
    protected ImageView mLockIv;

    protected ImageView mDownloadIv;
    protected ProgressBar mProgressBar;
    protected FrameLayout mFocusView;

    /**
     * Pack titles that setItemData compares against data.packTitle, ignoring case, to pick a
     * built-in thumbnail drawable.
     */
    protected String KEY_PACK_CHRISTMAS = "Christmas";
    protected String KEY_PACK_HAPPY = "Happy";
    protected String KEY_PACK_FUN = "Fun";
    protected String KEY_PACK_EXCITING = "Exciting";


    //////////////////////////////////////////////////////////////////
    // Member Variables
    //////////////////////////////////////////////////////////////////

    protected Callback mCallback = null;

    //////////////////////////////////////////////////////////////////
    // Initialize
    //////////////////////////////////////////////////////////////////

    public MusicItemView(@NonNull Context context) {
        super(context);
    }

    public MusicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MusicItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.music_item_vikew;
    }

    @Override
    protected void getUIReferences() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mThumbIv = (ImageView) findViewById(R.id.thumb_iv);
        mDurationTv = (TextView) findViewById(R.id.duration_tv);
        mMainContainer = (FrameLayout) findViewById(R.id.main_container);
        mFocusView = (FrameLayout) findViewById(R.id.focus_view);
        // The title gets the app-wide default typeface once, here, so setItemData only has to
        // change its size and text.
        mTitleTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());

        mDimContainer = (FrameLayout) findViewById(R.id.dim_container);
        mInfoContainer = (FrameLayout) findViewById(R.id.info_container);
        mDownloadIv = (ImageView) findViewById(R.id.download_iv);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressContainer = (FrameLayout) findViewById(R.id.progress_container);
        mProgressTv = (TextView) findViewById(R.id.progess_tv);

        mItemContainer = (FrameLayout) findViewById(R.id.item_container);
        mEmptyContainer = (LinearLayout) findViewById(R.id.empty_container);
        mLockIv = (ImageView) findViewById(R.id.lock_iv);
    }

    @Override
    protected void addEvent() {

    }

    //////////////////////////////////////////////////////////////////
    // Implementation
    //////////////////////////////////////////////////////////////////

    public void setItemData(MusicItemData data, Bitmap thumbnail) {
        // Stored even when null, so getItemData reports the empty state too.
        mItemData = data;
        // Null data shows the empty placeholder and hides the whole item container instead of
        // clearing each field.
        if (data == null) {
            mEmptyContainer.setVisibility(VISIBLE);
            mItemContainer.setVisibility(INVISIBLE);
        } else {
            mEmptyContainer.setVisibility(INVISIBLE);
            mItemContainer.setVisibility(VISIBLE);

            // The lock shows only for a paid item while the premium background-music product is
            // not available; free items never show it.
            if (data.paid && !IAPProduct.sharedManager().isPackageAvailableFromProductName(IAPProduct.sharedManager().getPremiumBgmProductName())) {
                mLockIv.setVisibility(VISIBLE);
            } else {
                mLockIv.setVisibility(INVISIBLE);
            }

            mTitleTv.setText(data.bgmName);
            // Reset to 13dip on every call because the my-music branch shrinks it to 11dip, and a
            // reused view would otherwise keep the smaller size.
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            mDurationTv.setText(TimeConvert.convertDuration(data.totalDuration));

            // packTitle is lowercased, so it must be non-null whenever data is. The match ignores
            // case, so "HAPPY" matches KEY_PACK_HAPPY. Pack titles are checked before isMyMusic,
            // so a my-music item whose pack title is one of these four keeps the pack icon and the
            // 13dip title.
            if (data.packTitle.toLowerCase().compareTo(KEY_PACK_CHRISTMAS.toLowerCase()) == 0) {
                mThumbIv.setImageDrawable(getResources().getDrawable(R.drawable.sound_christmas));
            } else if (data.packTitle.toLowerCase().compareTo(KEY_PACK_HAPPY.toLowerCase()) == 0) {
                mThumbIv.setImageDrawable(getResources().getDrawable(R.drawable.sound_happy));
            } else if (data.packTitle.toLowerCase().compareTo(KEY_PACK_FUN.toLowerCase()) == 0) {
                mThumbIv.setImageDrawable(getResources().getDrawable(R.drawable.sound_fun));
            } else if (data.packTitle.toLowerCase().compareTo(KEY_PACK_EXCITING.toLowerCase()) == 0) {
                mThumbIv.setImageDrawable(getResources().getDrawable(R.drawable.sound_exciting));
            } else if (data.isMyMusic) {
                mThumbIv.setImageDrawable(getResources().getDrawable(R.drawable.sound_mymusic));
                mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            } else {
                // The caller's thumbnail is used only when no pack title matched and the item is
                // not my music. A null thumbnail falls back to the my-music icon.
                if (thumbnail != null) {
                    mThumbIv.setImageBitmap(thumbnail);
                } else {
                    // default...
                    mThumbIv.setImageDrawable(getResources().getDrawable(R.drawable.sound_mymusic));
                }
            }
        }
    }

    /**
     * Changes only the shown text; mItemData.totalDuration keeps the value setItemData displayed.
     */
    public void updateDuration(long duration) {
        mDurationTv.setText(TimeConvert.convertDuration(duration));
    }

    public void setFocus(boolean focus) {
        mFocusView.setVisibility(focus ? VISIBLE : INVISIBLE);
    }

    /**
     * Bar and label show the same number, so 42 sets the bar to 42 and the label to "42%". The
     * format uses the default locale.
     */
    public void setProgress(int progrss) {
        mProgressBar.setProgress(progrss);
        mProgressTv.setText(String.format("%d%%", progrss));
    }

    /**
     * NORMAL hides the dim overlay but leaves the download icon and progress container as the last
     * mode set them. The two download modes always set both, so exactly one of them is visible.
     */
    public void showUI(int mode) {
        switch (mode) {
            case UI_MODE_NORMAL:
                mInfoContainer.setVisibility(VISIBLE);
                mDimContainer.setVisibility(INVISIBLE);
                break;

            case UI_MODE_NEED_DOWNLOAD:
                mInfoContainer.setVisibility(INVISIBLE);
                mDimContainer.setVisibility(VISIBLE);
                mDownloadIv.setVisibility(VISIBLE);
                mProgressContainer.setVisibility(INVISIBLE);
                break;

            case UI_MODE_DOWNLOADING:
                mInfoContainer.setVisibility(INVISIBLE);
                mDimContainer.setVisibility(VISIBLE);
                mDownloadIv.setVisibility(INVISIBLE);
                mProgressContainer.setVisibility(VISIBLE);
                break;

        }
    }

    public MusicItemData getItemData() {
        return mItemData;
    }

    public void updateUI() {

    }

    //////////////////////////////////////////////////////////////////
    // Public Method
    //////////////////////////////////////////////////////////////////

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
