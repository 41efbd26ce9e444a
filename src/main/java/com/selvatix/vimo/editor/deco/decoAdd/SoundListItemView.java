/*
 * Renders one row of a sound list and turns its single button press into either a play or a
 * download request for the host. setSoundInfo binds the sound dictionary and fills in the title
 * and duration. updateDownloadUI, setFocus and showPlayIcon are called from outside to reflect
 * download progress, selection and playback state. The click handler and updateDownloadUI both ask
 * the shared sound and download managers whether the bound sound still needs downloading and
 * whether a download is running. Because of this, the row's behaviour follows their state rather
 * than any flag kept here.
 */
package com.selvatix.vimo.editor.deco.decoAdd;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.manager.ColorManager;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.download.SoundDownloadManager;
import com.syletia.vimomodule.resourceManager.SoundInfoManager;
import com.syletia.vimoutil.time.TimeConvert;

public class SoundListItemView extends DRFrameLayout {
    /**
     * Callbacks from the host that owns this row. Each one passes the row itself, so the host can
     * read the row's getSoundInfo.
     */
    public interface Listener {
        void onPlaySoundItem(SoundListItemView soundView);
        void onDownloadSoundItem(SoundListItemView soundView);
    }

    protected ImageView mPlayIv;
    protected TextView mTitleTv;
    protected TextView mDurationTv;
    protected FrameLayout mDownloadContainer;
    protected FrameLayout mProgressContainer;
    protected TextView mProgressTv;
    protected ProgressBar mProgressBar;
    private Button mItemBtn;

    /**
     * Dictionary of the bound sound. While it is null, clicks do nothing.
     */
    protected NSDictionary mSoundInfo = null;
    protected Listener mListener;

    public SoundListItemView(@NonNull Context context) {
        super(context);
    }

    public SoundListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundListItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SoundListItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected void getUIReferences() {
        mPlayIv = findViewById(R.id.play_iv);
        mTitleTv = findViewById(R.id.sound_name_tv);
        mDurationTv = findViewById(R.id.duration_tv);
        mDownloadContainer = findViewById(R.id.download_container);
        mProgressContainer = findViewById(R.id.progress_container);
        mProgressTv = findViewById(R.id.progess_tv);
        mProgressBar = findViewById(R.id.progressBar);
        mItemBtn = findViewById(R.id.item_btn);
    }

    @Override
    protected void addEvent() {
        mItemBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses made before setSoundInfo has been called are ignored.
                if (mSoundInfo == null) {
                    return;
                }

                if (SoundInfoManager.shared().isNeedDownload(mSoundInfo)) {
                    // A press while the sound is already downloading is ignored, so no duplicate
                    // download request is sent.
                    if (SoundDownloadManager.sharedManager().isDownloading(mSoundInfo)) {
                        return;
                    }

                    // A missing listener makes the press a no-op in both branches.
                    if (mListener != null) {
                        mListener.onDownloadSoundItem(SoundListItemView.this);
                    }

                } else {
                    if (mListener != null) {
                        mListener.onPlaySoundItem(SoundListItemView.this);
                    }
                }
            }
        });
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.sound_list_item_view;
    }

    public void setSoundInfo(NSDictionary soundInfo) {
        mSoundInfo = soundInfo;

        String soundName = SoundInfoManager.shared().getSoundName(soundInfo);
        // A name that maps to a string resource shows the localized text; -1 means no mapping, and
        // the raw name is shown instead.
        int resID = SoundInfoManager.shared().nameToResID(soundName);
        if (resID != -1) {
            mTitleTv.setText(getResources().getString(resID));
        } else {
            mTitleTv.setText(soundName);
        }

        long soundDuration = SoundInfoManager.shared().getSoundDuration(soundInfo);
        // Adding half a second first makes a formatter that drops the fraction round instead of
        // truncating: 2600 becomes 3100 and shows as 3 seconds, while 2400 becomes 2900 and shows
        // as 2.
        mDurationTv.setText(TimeConvert.timeToStringHHMMSS(soundDuration + 500));   // round to the nearest second
    }

    public NSDictionary getSoundInfo() {
        return mSoundInfo;
    }

    /**
     * Chooses one of three states: a running download shows the progress overlay, a sound still to
     * fetch shows the download overlay, and a local sound hides both. INVISIBLE keeps their space
     * in the layout.
     */
    public void updateDownloadUI() {
        if (SoundInfoManager.shared().isNeedDownload(mSoundInfo)) {
            if (SoundDownloadManager.sharedManager().isDownloading(mSoundInfo)) {
                mProgressContainer.setVisibility(VISIBLE);
                mDownloadContainer.setVisibility(INVISIBLE);

                int progress = SoundDownloadManager.sharedManager().getProgressFromSoundInfo(mSoundInfo);
                mProgressBar.setProgress(progress);
                // The progress value is shown as a percentage, for example 42 becomes "42%".
                mProgressTv.setText(String.format("%d%%", progress));

            } else {
                mDownloadContainer.setVisibility(VISIBLE);
                mProgressContainer.setVisibility(INVISIBLE);
            }

        } else {
            mProgressContainer.setVisibility(INVISIBLE);
            mDownloadContainer.setVisibility(INVISIBLE);
        }
    }

    public void setFocus(boolean focus) {
        if (focus) {
            // Focus tints the play icon, title and duration in the focus colour; unfocus returns
            // all three to the normal text colour.
            mPlayIv.setColorFilter(ColorManager.Focus_Color);
            mTitleTv.setTextColor(ColorManager.Focus_Color);
            mDurationTv.setTextColor(ColorManager.Focus_Color);

        } else {
            mPlayIv.setColorFilter(ColorManager.VimoTextColor);
            mTitleTv.setTextColor(ColorManager.VimoTextColor);
            mDurationTv.setTextColor(ColorManager.VimoTextColor);
        }
    }

    public void showPlayIcon(boolean isPlaying) {
        // true selects the sound_play drawable and false selects sound_pause.
        mPlayIv.setImageDrawable(getResources().getDrawable(isPlaying ? R.drawable.sound_play : R.drawable.sound_pause));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
