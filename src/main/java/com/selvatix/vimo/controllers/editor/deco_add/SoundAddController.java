/*
 * Presents a grid picker of background music or sound effects, split into sections: one per
 * built-in sound pack, or a single section holding the user's own music. A sectioned grid adapter
 * gets its counts and entries from getPackageCount, getSoundItemCount and getSoundItemInfo, which
 * read mSoundGroup to choose the list. Tapping a row starts a download, whose listener callbacks
 * refresh the grid, or plays the sound. Playing also records it as the selection that Done reports
 * through the Delegate. Locked packs send the user to the store through the delegate, and
 * test-automation commands drive the same paths from a script.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TAControllerBase;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.utils.test_automation.TACommand;
import com.selvatix.vimo.utils.test_automation.TAScriptEngine;
import com.selvatix.vimo.utils.test_automation.VLTAUnit;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.download.SoundDownloadManager;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetPackAccess;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimomodule.utils.SoundHelper;
import com.syletia.vimoutil.time.TimeConvert;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Becomes the shared download manager's listener each time a download is started from this screen.
 */
public class SoundAddController extends TAControllerBase implements SoundDownloadManager.Listener {
    /**
     * Values for the soundType constructor argument; any other value leaves mSoundPackList null.
     */
    public static final int SOUND_TYPE_BGM = 0;
    public static final int SOUND_TYPE_FX = 1;

    /**
     * Values of mSoundGroup, which choose the list that feeds the grid and the header layout.
     */
    public static final int SOUND_SOURCE_VIMO_LIBRARY = 0;
    public static final int SOUND_SOURCE_MY_MUSIC = 1;

    @BindView(R.id.btn_vimo_lib) protected VLImageTextButton2 mVimoLibraryBtn;
    @BindView(R.id.btn_my_lib) protected VLImageTextButton2 mMyMusicBtn;

    @BindView(R.id.recycler_sound) protected RecyclerView mRecyclerView;

    /**
     * The lock button and the done button are never visible together; updateState shows one of
     * them, depending on whether the current selection is available.
     */
    @BindView(R.id.btn_lock) protected View mBtnLock;
    @BindView(R.id.btn_done) protected ImageButton mBtnDone;

    /**
     * Receives the picker's outcome; onComplete gets a null assetName when nothing was selected.
     */
    public interface Delegate {
        void onCancel(SoundAddController controller);

        void onComplete(SoundAddController controller, String assetName);

        void onShowStore(SoundAddController controller, String productId);
    }

    /**
     * mType holds one of the SOUND_TYPE values and mSoundGroup one of the SOUND_SOURCE values.
     */
    private int mType;
    private int mSoundGroup;
    /**
     * Set when a player starts, cleared by pause or by playback completion; it decides whether the
     * selected row shows the play or the pause icon.
     */
    private boolean mIsPlaying = false;

    private MediaPlayer mSoundPlayer = null;
    /**
     * The sound last chosen for playback. It highlights its row, decides lock versus Done, and its
     * asset name is what onBtnDone reports.
     */
    private NSDictionary mSelectedSoundInfo = null;

    private SectionedGridRecyclerViewAdapter2 mRecyclerAdapter2 = null;

    private Delegate mDelegate = null;

    /**
     * The pack list is fixed at construction, while the user list is reloaded on every attach.
     */
    private List<NSDictionary> mSoundPackList = null;
    private List<NSDictionary> mUserSoundList = null;

    /**
     * Resolves the pack list once, for the category that matches the type, and starts the grid on
     * the library source.
     */
    public SoundAddController(int soundType, Delegate delegate) {
        mType = soundType;
        mDelegate = delegate;
        mSoundGroup = SOUND_SOURCE_VIMO_LIBRARY;

        if (mType == SOUND_TYPE_BGM) {
            mSoundPackList = DecoSoundManager2.shared().getAvailablePackInfoListForCategory("sound_bgm");

        } else if (mType == SOUND_TYPE_FX) {
            mSoundPackList = DecoSoundManager2.shared().getAvailablePackInfoListForCategory("sound_fx");

        } else {
            mSoundPackList = null;
        }
    }

    /**
     * This constructor leaves the type, the delegate and the pack list unset.
     */
    public SoundAddController(Bundle args) {
        super(args);
    }

    /**
     * Back is always consumed: when the base class does not handle it, it acts like Cancel.
     */
    @Override
    public boolean handleBack() {
        if (super.handleBack()) {
            return true;
        }

        onBtnCancel();
        return true;
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_add_sound;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // Reloads external sound info on each attach, so the My Music list reflects the files
        // present at that moment.
        DecoSoundManager2.shared().loadExternalSoundInfo(getApplicationContext());
        mUserSoundList = DecoSoundManager2.shared().getUserSoundInfoList();

        update();
    }

    @Override
    public void updateState() {
        // The adapter and the bound views exist only while a view is bound, so refreshes that
        // arrive after the view is gone are dropped here.
        if (isViewDestroyed()) {
            return;
        }

        super.updateState();

        // Rebinding every row reapplies the selection highlight, the play or pause icon and the
        // download state.
        mRecyclerAdapter2.notifyDataSetChanged();

        boolean showVimoLibSelected = (mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY);
        boolean showMyMusicSelected = (mSoundGroup == SOUND_SOURCE_MY_MUSIC);

        mVimoLibraryBtn.setFocus(showVimoLibSelected);
        mMyMusicBtn.setFocus(showMyMusicSelected);

        // Having nothing selected counts as allowed, so Done is shown; a locked selection swaps
        // Done for the lock button.
        boolean isUnlocked = isSoundAllowed();
        mBtnLock.setVisibility((isUnlocked) ? View.GONE : View.VISIBLE);
        mBtnDone.setVisibility((isUnlocked) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        AnswersHelper.currentContentView(AnswersHelper.SOUND);

        // Sets the tab focus right away, before any updateState pass runs.
        mVimoLibraryBtn.setFocus(mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY);
        mMyMusicBtn.setFocus(mSoundGroup == SOUND_SOURCE_MY_MUSIC);

        configureRecyclerView();
    }

    /**
     * Builds a two-column grid whose adapter answers every query by calling back into this
     * controller, so it always follows the current mSoundGroup and lists.
     */
    private void configureRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        mRecyclerAdapter2 = new SectionedGridRecyclerViewAdapter2(mRecyclerView) {
            @Override
            public int numOfSections() {
                return getPackageCount();
            }

            @Override
            public int numOfItemsInSection(int section) {
                return getSoundItemCount(section);
            }

            @Override
            public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sound_recycler_section, parent, false);
                return new SoundSectionViewHolder(sectionView);
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sound_recycler_item, parent, false);
                return new SoundItemViewHolder(itemView);
            }

            @Override
            public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int section) {
                SoundSectionViewHolder viewHolder = (SoundSectionViewHolder) holder;
                // In My Music mode getPackageInfo returns null, and the section holder ignores its
                // argument in that mode.
                viewHolder.configure(getPackageInfo(section));
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int item) {
                SoundItemViewHolder viewHolder = (SoundItemViewHolder) holder;
                viewHolder.configure(getSoundItemInfo(section, item));
            }
        };

        mRecyclerView.setAdapter(mRecyclerAdapter2);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Detaches the adapter, which holds references to this controller, before the view is torn
        // down; onViewBound builds a fresh adapter for the next view.
        mRecyclerView.setAdapter(null);
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Dropping the delegate and releasing the player stops playback and outgoing callbacks
        // once the controller is gone.
        mDelegate = null;
        destroyAudioPlayer();

        mSoundPackList = null;
        mUserSoundList = null;

        super.onDestroy();
    }

    @OnClick(R.id.btn_cancel)
    protected void onBtnCancel() {
        // Cancel clears the selection before it notifies the delegate.
        mSelectedSoundInfo = null;
        if (mDelegate != null) {
            mDelegate.onCancel(this);
        }
    }

    @OnClick({R.id.btn_done, R.id.btn_done_arrow})
    protected void onBtnDone() {
        String selectedAssetName = null;

        // With no selection the delegate receives a null asset name.
        if (mSelectedSoundInfo != null) {
            selectedAssetName = DecoManagerFacade.getAssetName(mSelectedSoundInfo);
        }

        if (mDelegate != null) {
            mDelegate.onComplete(this, selectedAssetName);
        }
    }

    @OnClick(R.id.btn_vimo_lib)
    protected void onBtnVimoLib() {
        // Already on this source, so the refresh is skipped; onBtnMyLib does the same for My
        // Music.
        if (mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY) {
            return;
        }

        mSoundGroup = SOUND_SOURCE_VIMO_LIBRARY;
        update();
    }

    @OnClick(R.id.btn_my_lib)
    protected void onBtnMyLib() {
        if (mSoundGroup == SOUND_SOURCE_MY_MUSIC) {
            return;
        }

        mSoundGroup = SOUND_SOURCE_MY_MUSIC;
        update();
    }


    /**
     * Library mode gives one section per pack, for example 3 packs give 3 sections; My Music
     * always gives exactly 1 section, holding every user sound.
     */
    private int getPackageCount() {
        switch (mSoundGroup) {
            case SOUND_SOURCE_VIMO_LIBRARY:
                return mSoundPackList.size();

            case SOUND_SOURCE_MY_MUSIC:
                return 1;
        }

        return 0;
    }

    /**
     * Only library sections carry pack info; an out-of-range section or My Music mode gives null.
     */
    @Nullable
    private NSDictionary getPackageInfo(int section) {
        if (mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY && section < mSoundPackList.size()) {
            return mSoundPackList.get(section);
        }

        return null;
    }

    /**
     * Library mode returns the size of the pack's asset list, so a pack with 12 assets gives 12.
     * My Music returns the user list size, or 0 before that list is loaded.
     */
    private int getSoundItemCount(int section) {
        switch (mSoundGroup) {
            case SOUND_SOURCE_VIMO_LIBRARY: {
                NSDictionary packInfo = null;

                if (section < mSoundPackList.size()) {
                    packInfo = mSoundPackList.get(section);
                }

                if (packInfo != null) {
                    NSArray assetArray = AssetPackAccess.getAssetList(packInfo);
                    return assetArray.count();
                }
            }
            break;

            case SOUND_SOURCE_MY_MUSIC:
                return (mUserSoundList != null) ? mUserSoundList.size() : 0;
        }

        return 0;
    }

    /**
     * Out-of-range indexes give null instead of throwing; ta_nextItem relies on this when it steps
     * past the last item.
     */
    private NSDictionary getSoundItemInfo(int section, int item) {
        switch (mSoundGroup) {
            case SOUND_SOURCE_VIMO_LIBRARY: {
                NSDictionary packInfo = null;

                if (section < mSoundPackList.size()) {
                    packInfo = mSoundPackList.get(section);
                }

                if (packInfo != null) {
                    NSArray assetArray = AssetPackAccess.getAssetList(packInfo);
                    if (item < assetArray.count()) {
                        return (NSDictionary) assetArray.objectAtIndex(item);
                    }
                }
            }
            break;

            case SOUND_SOURCE_MY_MUSIC:
                if (item < mUserSoundList.size()) {
                    return mUserSoundList.get(item);
                }
                break;
        }

        return null;
    }

    /**
     * With nothing selected the answer is true; otherwise the in-app purchase check on the
     * selected sound decides.
     */
    private boolean isSoundAllowed() {
        return ((mSelectedSoundInfo == null) || IAPProduct.shared().isSoundAvailable(mSelectedSoundInfo));
    }

    /**
     * Row holder for one sound. configure runs on every bind and resets the text, colours, icon,
     * alpha and click listener, so recycled rows carry nothing over from their previous sound.
     */
    protected class SoundItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_download) protected ImageView mIvDownload;
        @BindView(R.id.progress_container) protected FrameLayout mProgressContainer;
        @BindView(R.id.progressBar) protected ProgressBar mProgressBar;
        @BindView(R.id.tv_progess) protected TextView mTvProgress;
        @BindView(R.id.iv_play) protected ImageView mIvPlay;
        @BindView(R.id.tv_sound_name) protected TextView mTvSoundName;
        @BindView(R.id.tv_duration) protected TextView mTvDuration;

        /**
         * The sound bound most recently. The click listeners read this field at tap time, so they
         * always act on the row's current sound.
         */
        private NSDictionary mSoundInfo = null;

        private SoundItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void configure(NSDictionary soundInfo) {
            mSoundInfo = soundInfo;

            String soundName = DecoManagerFacade.getAssetDisplayName(soundInfo);
            mTvSoundName.setText(soundName);

            // The duration in milliseconds is turned into display text through TimeConvert's
            // minutes-and-seconds formatter.
            long duration = DecoSoundManager2.shared().getSoundDurationMillis(soundInfo);
            String durationStr = TimeConvert.timeToStringMMSS_S(duration);
            mTvDuration.setText(durationStr);

            updateDownloadUI();

            // Only the selected row is highlighted. It shows the pause icon while playing and the
            // play icon once paused or finished; every other row shows play.
            if ((mSelectedSoundInfo != null) && soundInfo.equals(mSelectedSoundInfo)) {
                setFocus(true);
                showPlayIcon(!mIsPlaying);
            } else {
                setFocus(false);
                showPlayIcon(true);
            }

            // Deprecated sounds are dimmed to half opacity, and a tap on them only shows a
            // warning; it never downloads or plays.
            if (DecoManagerFacade.assetIsDeprecated(soundInfo)) {
                itemView.setAlpha(0.5f);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSoundInfo == null) {
                            return;
                        }

                        showDeprecatedWarning();
                    }
                });
            } else {
                itemView.setAlpha(1.0f);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSoundInfo == null) {
                            return;
                        }

                        // A tap on a BY-licensed sound first opens its attribution dialog, except
                        // while a sound is playing, when the tap may only pause it.
                        if (AssetCommonAccess.getLicenseType(mSoundInfo).equals("BY") && !mIsPlaying) {
                            showLicenseInfo("BY", mSoundInfo);
                        }

                        // updateDownloadUI runs right after the click, so a download that has just
                        // started shows its progress without waiting for a listener callback.
                        SoundAddController.this.onItemClick(mSoundInfo);
                        updateDownloadUI();
                    }
                });
            }
        }

        private void setFocus(boolean focus) {
            // Picks one colour for the selected row and another for other rows, and applies it to
            // the play icon, the name and the duration.
            int textColor = focus ? 0xFF26C0BB : 0xFFD0D0D0;

            mIvPlay.setColorFilter(textColor);
            mTvSoundName.setTextColor(textColor);
            mTvDuration.setTextColor(textColor);
        }

        private void showPlayIcon(boolean isPlay) {
            // true gives the play drawable and false the pause drawable.
            int iconResID = isPlay ? R.drawable.sound_play : R.drawable.sound_pause;
            mIvPlay.setImageResource(iconResID);
        }

        /**
         * Three states. A local sound shows only the play icon. A sound that needs a download and
         * is idle shows the download icon. A sound being downloaded shows the progress container:
         * 42 sets the bar to 42 and the text to "42%", and Locale.ENGLISH keeps the digits the
         * same on every device locale.
         */
        private void updateDownloadUI() {
            if (DecoSoundManager2.shared().needDownload(mSoundInfo)) {
                mIvPlay.setVisibility(View.GONE);
                if (SoundDownloadManager.sharedManager().isDownloading(mSoundInfo)) {
                    mIvDownload.setVisibility(View.GONE);
                    mProgressContainer.setVisibility(View.VISIBLE);

                    int progress = SoundDownloadManager.sharedManager().getProgressFromSoundInfo(mSoundInfo);
                    mProgressBar.setProgress(progress);
                    mTvProgress.setText(String.format(Locale.ENGLISH, "%d%%", progress));

                } else {
                    mIvDownload.setVisibility(View.VISIBLE);
                    mProgressContainer.setVisibility(View.GONE);
                }

            } else {
                mIvPlay.setVisibility(View.VISIBLE);
                mIvDownload.setVisibility(View.GONE);
                mProgressContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Section header: the pack name, a lock overlay and a license button in library mode, or a
     * fixed title in My Music mode.
     */
    protected class SoundSectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_pack_name) protected TextView mPackName;
        @BindView(R.id.btn_license) protected ViewGroup mBtnLicense;
        @BindView(R.id.tv_license) protected TextView mTVLicense;
        @BindView(R.id.lock_container) protected FrameLayout mLockContainer;

        private SoundSectionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void configure(NSDictionary dictionary) {
            // The My Music header has a fixed title, no lock and no license button. Its listener
            // is cleared so a recycled header drops any handler set for a library pack.
            if (mSoundGroup == SOUND_SOURCE_MY_MUSIC) {
                mPackName.setText(getResources().getString(R.string.editor_sound_my_music));
                mLockContainer.setVisibility(View.INVISIBLE);
                mBtnLicense.setVisibility(View.GONE);
                mBtnLicense.setOnClickListener(null);

            } else if (mSoundGroup == SOUND_SOURCE_VIMO_LIBRARY) {
                String packName = AssetPackAccess.getDisplayName(dictionary);
                mPackName.setText(packName);

                NSArray array = AssetPackAccess.getAssetList(dictionary);
                // Lock and license state come from the pack's first asset only.
                final NSDictionary soundItem = (NSDictionary) array.objectAtIndex(0);
                boolean isUnlocked = IAPProduct.shared().isSoundAvailable(soundItem);

                // A locked pack shows the overlay, and tapping it opens the store; an unlocked
                // pack clears that listener for reuse.
                if (isUnlocked) {
                    mLockContainer.setVisibility(View.INVISIBLE);
                    mLockContainer.setOnClickListener(null);
                } else {
                    mLockContainer.setVisibility(View.VISIBLE);
                    mLockContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showStore();
                        }
                    });
                }

                // License codes CO, NC and BY map to label strings, any other code maps to 0, and
                // a null license hides the button.
                final String license = DecoManagerFacade.getAssetLicenseType(soundItem);
                if (license != null) {
                    @StringRes int licenseTextResID;
                    switch (license) {
                        case "CO":
                            licenseTextResID = R.string.common_license_co;
                            break;

                        case "NC":
                            licenseTextResID = R.string.common_license_nc;
                            break;

                        case "BY":
                            licenseTextResID = R.string.common_license_by;
                            break;

                        default:
                            licenseTextResID = 0;
                            break;
                    }

                    mBtnLicense.setVisibility(View.VISIBLE);
                    mTVLicense.setText(licenseTextResID);
                    mBtnLicense.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLicenseInfo(license, soundItem);
                        }
                    });
                } else {
                    mBtnLicense.setVisibility(View.GONE);
                    mBtnLicense.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Chooses between download and playback. A sound already downloading ignores the tap, one that
     * needs a download starts it, and a local sound plays or pauses.
     */
    private void onItemClick(NSDictionary soundInfo) {
        if (soundInfo == null) {
            return;
        }

        //  check download
        if (DecoSoundManager2.shared().needDownload(soundInfo)) {
            if (SoundDownloadManager.sharedManager().isDownloading(soundInfo)) {
                return;
            }
            startDownloadSoundItem(soundInfo);
        } else {
            playSoundItem(soundInfo);
        }
    }

    /**
     * Tears down any previous player first, so at most one MediaPlayer is alive. The selection
     * changes even when a new player cannot be created from the path.
     */
    private void createAudioPlayer(NSDictionary soundInfo) {
        destroyAudioPlayer();

        mSelectedSoundInfo = soundInfo;

        if (mSelectedSoundInfo == null) {
            return;
        }

        String path = DecoSoundManager2.shared().getSoundPath(soundInfo);

        mSoundPlayer = SoundHelper.createMediaPlayerFromFile(path);
        if (mSoundPlayer != null) {
            // When the sound ends on its own, the playing flag is cleared and the view refreshed,
            // so the row shows the play icon again.
            mSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mIsPlaying = false;
                    update();
                }
            });
            mSoundPlayer.start();
            mIsPlaying = true;
        }
    }

    private void destroyAudioPlayer() {
        if (mSoundPlayer != null) {
            // Stops and then releases the player; nulling the field makes a repeat call do
            // nothing.
            mSoundPlayer.stop();
            mSoundPlayer.release();
            mSoundPlayer = null;
        }
    }

    private void playSoundItem(NSDictionary soundInfo) {
        // Tapping the sound that is playing pauses it. Tapping it again while paused goes through
        // createAudioPlayer, which destroys the paused player, so playback restarts from the
        // beginning.
        if (mIsPlaying && mSelectedSoundInfo.equals(soundInfo)) {
            pauseMusic();
            // The selection is unchanged here, so only the rows need rebinding.
            mRecyclerAdapter2.notifyDataSetChanged();

            return;
        }

        createAudioPlayer(soundInfo);
        update();
    }

    private void pauseMusic() {
        mIsPlaying = false;

        if (mSoundPlayer != null) {
            mSoundPlayer.pause();
        }
    }

    /**
     * The title is the license heading plus the code, for example the heading followed by " BY".
     * For BY the detail adds the sound's reference on a new line; an unknown code leaves the
     * detail empty.
     */
    private void showLicenseInfo(String license, NSDictionary soundInfo) {
        String title = getResources().getString(R.string.common_license_title);
        String detail = "";
        String[] buttons = {getResources().getString(R.string.common_ok)};
        DialogController controller;

        switch (license) {
            case "CO":
                detail = getResources().getString(R.string.common_license_all_desc);
                break;

            case "NC":
                detail = getResources().getString(R.string.common_license_nc_desc);
                break;

            case "BY":
                detail = getResources().getString(R.string.common_license_by_desc) + "\n";
                detail += AssetCommonAccess.getReference(soundInfo);
                break;
        }

        title += " " + license;

        // Either the button or a cancel pops the dialog off this controller's router.
        controller = new DialogController(title, detail, buttons, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int btnIndex) {
                getRouter().popCurrentController();
            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popCurrentController();
            }
        });

        // FadeChangeHandler(false) keeps this controller's view in place under the dialog when the
        // dialog is pushed.
        getRouter().pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Uses the same dialog pattern as the license info, with a fixed deprecated-item text.
     */
    private void showDeprecatedWarning() {
        String title = getResources().getString(R.string.editor_common_deprecated_title);
        String detail = getResources().getString(R.string.editor_sound_deprecated_item);
        String[] buttons = {getResources().getString(R.string.common_ok)};
        DialogController controller;

        controller = new DialogController(title, detail, buttons, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int btnIndex) {
                getRouter().popCurrentController();
            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popCurrentController();
            }
        });

        getRouter().pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Always asks for one fixed store product id, whichever pack's lock was tapped.
     */
    private void showStore() {
        if (mDelegate != null) {
            mDelegate.onShowStore(this, "com.syletia.all_bgm_packs");
        }
    }

    private void startDownloadSoundItem(NSDictionary soundInfo) {
        startDownloadItem(soundInfo);
    }

    /**
     * Registers this controller as the shared manager's listener before each start, so the
     * progress of this download reaches this screen.
     */
    private void startDownloadItem(NSDictionary downloadSoundInfo) {
        SoundDownloadManager.sharedManager().setListener(this);
        SoundDownloadManager.sharedManager().startSoundDownload(downloadSoundInfo);
    }

    /**
     * The progress argument goes unused; each row rereads the progress from the manager when it is
     * rebound.
     */
    @Override
    public void onProgressSoundDownload(SoundDownloadManager downloadManager, NSDictionary remoteSoundInfo, int progress) {
        mRecyclerAdapter2.notifyDataSetChanged();

    }

    @Override
    public void onFailSoundDownload(SoundDownloadManager downloadManager, NSDictionary soundInfo) {
        // After the failure toast, rebinding the rows rereads each row's download state.
        Toast.makeText(getActivity(), getResources().getString(R.string.editor_common_download_fail), Toast.LENGTH_LONG).show();
        mRecyclerAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onFinishSoundDownload(SoundDownloadManager downloadManager, NSDictionary soundInfo) {
        mRecyclerAdapter2.notifyDataSetChanged();
    }

    @Override
    protected boolean taEnabled() {
        return true;
    }

    @Override
    protected String taTestName() {
        return "SoundAddTA";
    }

    /**
     * Commands are dispatched by name. Most advance the script engine first and schedule the next
     * step with a delay argument. checkAll and playAll advance it only when ta_nextItem runs out,
     * so the engine moves past them only after every item has been visited.
     */
    @Override
    protected boolean taHandleCommands(TACommand cmd, VLTAUnit unit) {
        if (super.taHandleCommands(cmd, unit)) {
            return true;
        }

        switch (cmd.name()) {
            case "selectSource": {
                TAScriptEngine.INSTANCE.next();
                taCmdSelectSource(cmd, unit);
                return true;
            }

            case "reset": {
                TAScriptEngine.INSTANCE.next();

                // reset rewinds the cursor used by checkAll and playAll; argument 1 is the delay
                // before the next step.
                mTA_sectionIndex = 0;
                mTA_itemIndex = 0;

                unit.flow_scheduleNext(cmd.argInt(1));

                return true;
            }

            case "checkAll": {
                taCmdCheckAll(cmd, unit);

                return true;
            }

            case "playAll": {
                taCmdPlayAll(cmd, unit);
                return true;
            }

            case "selectItem": {
                TAScriptEngine.INSTANCE.next();
                ta_selectItem(cmd);

                // Argument 2 is the delay before the next step.
                unit.flow_scheduleNext(cmd.argInt(2));
                return true;
            }

            // Cancel and exit both cancel the picker and end the flow.
            case "cancel":
            case "exit": {
                TAScriptEngine.INSTANCE.next();

                onBtnCancel();
                unit.flow_finish();

                return true;
            }

            case "done": {
                TAScriptEngine.INSTANCE.next();

                onBtnDone();
                unit.flow_finish();

                return true;
            }
        }

        return false;
    }

    /**
     * "vllo" selects the library source and "user" selects My Music; any other value is only
     * logged. Argument 2 is the delay either way.
     */
    private void taCmdSelectSource(TACommand cmd, VLTAUnit unit) {
        String target = cmd.argString(1);

        switch (target) {
            case "vllo":
                onBtnVimoLib();
                break;

            case "user":
                onBtnMyLib();
                break;

            default:
                taPrintCmd(cmd, "unknown target");
                break;
        }

        unit.flow_scheduleNext(cmd.argInt(2));
    }

    /**
     * Section and item cursor for stepping through every sound; the "reset" command sets both to
     * 0.
     */
    private int mTA_sectionIndex;
    private int mTA_itemIndex;

    /**
     * Taps one item per step, which downloads or plays it, then schedules the next step after
     * argument 1.
     */
    private void taCmdCheckAll(TACommand cmd, VLTAUnit unit) {
        NSDictionary info = ta_nextItem();

        if (info != null) {
            onItemClick(info);

        } else {
            TAScriptEngine.INSTANCE.next();
        }

        unit.flow_scheduleNext(cmd.argInt(1));
    }

    private void taCmdPlayAll(TACommand cmd, VLTAUnit unit) {
        NSDictionary info = ta_nextItem();
        int nextDelay;

        if (info != null) {
            onItemClick(info);
            // Waits for the length of the sound, capped at 300000 ms: a 420000 ms sound waits
            // 300000, and a 90000 ms sound waits 90000.
            nextDelay = Math.min((int) DecoSoundManager2.shared().getSoundDurationMillis(info), 300000);

        } else {
            TAScriptEngine.INSTANCE.next();
            nextDelay = cmd.argInt(1);
        }

        unit.flow_scheduleNext(nextDelay);
    }

    /**
     * Returns the item at the cursor, then advances the cursor, moving to the next section after
     * the last item. For example, in a pack of 3 items, (0,2) returns item 2 and moves the cursor
     * to (1,0).
     */
    private NSDictionary ta_nextItem() {
        taPrint("item (" + mTA_sectionIndex + ", " + mTA_itemIndex + ")");

        // My Music has only section 0, so once the cursor moves past it the walk stops with null.
        if (mSoundGroup == SOUND_SOURCE_MY_MUSIC && mTA_sectionIndex > 0) {
            return null;
        }

        NSDictionary info = getSoundItemInfo(mTA_sectionIndex, mTA_itemIndex);

        mTA_itemIndex += 1;
        if (mTA_itemIndex >= getSoundItemCount(mTA_sectionIndex)) {
            mTA_sectionIndex += 1;
            mTA_itemIndex = 0;
        }

        return info;
    }

    /**
     * Only "random" is handled; any other op clicks nothing.
     */
    private void ta_selectItem(TACommand cmd) {
        String op = cmd.argString(1);
        NSDictionary info = null;

        switch (op) {
            case "random": {
                int sectionIdx = new Random().nextInt(getPackageCount());
                // Picks a random section, then a random item in it. An empty section uses index 0,
                // which getSoundItemInfo turns into null, so nothing is clicked.
                int itemIdx = (getSoundItemCount(sectionIdx) != 0) ? new Random().nextInt(getSoundItemCount(sectionIdx)) : 0;

                info = getSoundItemInfo(sectionIdx, itemIdx);
                break;
            }
        }

        if (info != null) {
            onItemClick(info);
        }
    }
}
