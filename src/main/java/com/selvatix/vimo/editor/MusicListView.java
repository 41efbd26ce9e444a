/*
 * Presents a background-music picker: a row of pack titles, a grid of tracks for the chosen pack
 * or for the user's own music, a trim editor with a waveform, a preview player, mixing and volume
 * controls, and a premium purchase panel that slides in. setup builds the per-pack item lists,
 * each item given a full-length time range, and the user-music list, then registers this view for
 * download events. Both adapters are built only in setBgm, which also restores a prior selection
 * and focuses the matching title. A grid tap goes through selectMsuicItem, which either starts a
 * download or rebuilds the preview player and the editor. The confirm button hands the chosen
 * path, range, mixing flag and volume to the Callback. mSelectType and mSelectTextIndex are shared
 * by both adapters to decide which list the grid shows, and clean releases the player and the
 * listeners.
 */
package com.selvatix.vimo.editor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvatix.drmedia.DRMediaPlayer;
import com.selvatix.drmedia.DRMediaPlayerItem;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.music.MusicItemData;
import com.selvatix.vimo.music.MusicManager;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.HorizontalListView;
import com.syletia.animation.AnimationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Receives MusicManager download events so grid cells can show thumbnail, progress and completion
 * changes, and forwards OnChangedTime to its own Callback.
 */
public class MusicListView extends DRFrameLayout implements MusicItemView.Callback, MusicManager.DownloadCallback {
    protected String TAG = "MusicListView";

    protected LinearLayout mMixView;
    protected TextView mMixTv;
    protected TextView mVolumeTv;
    protected SeekBar mVolumeSeekBar;
    protected HorizontalListView mTitleListView;
    protected ImageButton mConfirmBtn;
    protected ImageButton mPlayBtn;
    protected MusicLifeEditView mMusicLifeEditView;
    protected GridView mMusicGridView;
    protected LinearLayout mMixContainer;
    protected LinearLayout mPremiumContainer;
    protected Button mPremiumBuyBtn;
    protected Button mPremiumCancelBtn;

    protected ArrayList<MusicItemData> mRecnetItemList;
    /**
     * Keyed by the pack names from getTracksPackNameList; the grid's getView reads app items from
     * here, while the grid's getCount takes the pack size from MusicManager under the same key.
     */
    protected HashMap<String, ArrayList<MusicItemData>> mAppMusicItemList;
    /**
     * Each entry carries its position as index, and the file path is always resolved at use time
     * through getMyMusicPathAtIndex rather than stored on the item.
     */
    protected ArrayList<MusicItemData> mMyMusicItemList;

    protected BaseAdapter mMusicAdapter;
    protected BaseAdapter mTitleAdapter;

    /**
     * The grid shows the user's own music when the focused title index equals the pack count,
     * which is the extra trailing title; otherwise it shows app music.
     */
    protected int TYPE_APP_MUSIC = 1;
    protected int TYPE_MY_MUSIC = 2;

    protected int mSelectType = TYPE_APP_MUSIC;

    protected Callback mCallback = null;

    /**
     * Values from 0 to the pack count minus one name a pack; the value equal to the pack count
     * names the user-music title.
     */
    protected int mSelectTextIndex = 0;

    /**
     * Null means no music is chosen, which confirm reports as a null path with index -1; grid
     * focus compares against this field by reference, so cell 0, which holds null, is focused when
     * nothing is chosen.
     */
    protected MusicItemData mSelectItemData = null;

    protected DRMediaPlayer mAudioPlayer = null;
    /**
     * Stays set after destroyAudioPlayer, and the play-end handler relies on it to rebuild a
     * player for the same item.
     */
    protected MusicItemData mAudioItemData = null;
    /**
     * The intended play state; it picks the play button icon in updateUI and decides whether a
     * finished seek resumes playback.
     */
    protected boolean mIsMusicPlay = false;
    protected boolean mIsMixing = true;
    /**
     * A percentage handed to the player divided by 100, so 80 becomes 0.8f.
     */
    protected int mVolume = 100;

    /**
     * Flag pair that keeps a slide animation of the premium panel from being started again while
     * one is already running.
     */
    protected boolean mHidingPremium = false;
    protected boolean mShowingPremium = false;

    public MusicListView(@NonNull Context context) {
        super(context);
    }

    public MusicListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MusicListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        setup();

        // Returning true consumes every touch that reaches this view itself, so it is not passed
        // on to views behind it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.music_list_view;
    }

    @Override
    protected void getUIReferences() {
        mConfirmBtn = (ImageButton) findViewById(R.id.music_confirm_btn);
        mTitleListView = (HorizontalListView) findViewById(R.id.music_title_list_view);
        mMusicGridView = (GridView) findViewById(R.id.music_grid_view);
        mMusicLifeEditView = (MusicLifeEditView) findViewById(R.id.sound_life_edit_view);
        mPlayBtn = (ImageButton) findViewById(R.id.sound_play_btn);
        mMixTv = (TextView) findViewById(R.id.mixing_tv);
        mMixView = (LinearLayout) findViewById(R.id.mixing_view);
        mVolumeTv = (TextView) findViewById(R.id.volume_tv);
        mVolumeSeekBar = (SeekBar) findViewById(R.id.volume_seekBar);
        mMixContainer = (LinearLayout) findViewById(R.id.mix_container);
        mPremiumBuyBtn = (Button) findViewById(R.id.paid_ok_btn);
        mPremiumCancelBtn = (Button) findViewById(R.id.paid_cancel_btn);
        mPremiumContainer = (LinearLayout) findViewById(R.id.premium_container);

        // The label joins the buy text and the premium music text with " - ".
        mPremiumBuyBtn.setText( new String( getResources().getString( R.string.inapp_buy ) ) + " - " + getResources().getString(R.string.Premium_BGM) );
    }

    @Override
    protected void addEvent() {
        mPremiumBuyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview playback is paused before control passes to the purchase flow.
                pauseMusic();
                if( mCallback != null )
                    mCallback.OnBuyPremiumBGM();
            }
        });

        mPremiumCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 with null data takes the deselect branch, which clears the choice and
                // hides this panel.
                selectMsuicItem( null, 0 );
            }
        });

        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress change, whether from the user or from setVolume's own
                // setProgress, goes through setVolume to update the label, the field and the
                // player.
                setVolume( i );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mMixView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag, redraws the label, and then reports the new state.
                mIsMixing = !mIsMixing;
                setMixing( mIsMixing );

                if( mCallback != null )
                    mCallback.OnBgMixClick( mIsMixing );
            }
        });

        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is flipped first; if nothing can play, the else branch forces it back
                // to false.
                mIsMusicPlay = !mIsMusicPlay;

                if( mIsMusicPlay == true && mSelectItemData != null && mAudioPlayer != null  ) {
                    // When the playhead has reached the end of the trimmed range, it seeks back to
                    // the start instead of playing; with a start of 2000 and a duration of 5000, a
                    // position of 7000 seeks to 2000, and the seek-done callback then resumes
                    // playback because mIsMusicPlay is true.
                    if( mAudioPlayer.item.getCurrentTime() >= mAudioItemData.timeRange.start + mAudioItemData.timeRange.duration )
                        mAudioPlayer.seek( mAudioItemData.timeRange.start );
                    else
                        mAudioPlayer.play();
                }
                else{
                    mIsMusicPlay = false;
                    if( mAudioPlayer != null )
                        mAudioPlayer.pause();
                }

                updateUI();
            }
        });

        mMusicLifeEditView.setOnCallback(new MusicLifeEditView.OnCallback() {
            @Override
            public void OnChangeTimeRange(DRMediaTimeRange timeRange, boolean isStart) {
                // Any range edit pauses the preview and writes the new range into the selected
                // item, so confirm and later playback both use it; only a start edit moves the
                // playhead.
                pauseMusic();

                // Dereferences mSelectItemData, so this relies on the editor reporting changes
                // only while an item is selected.
                mSelectItemData.timeRange.start = timeRange.start;
                mSelectItemData.timeRange.duration = timeRange.duration;

                if( mAudioPlayer != null && isStart == true )
                    mAudioPlayer.seek( mSelectItemData.timeRange.start );
            }

            @Override
            public Activity getActivity() {
                return mCallback.getActivity();
            }
        });

        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if( mCallback != null ){
                    // No selection is reported as a null path, index -1, a null range, mixing off
                    // and volume 100.
                    if( mSelectItemData == null ){
                        mCallback.OnSoundSelected( null, -1, -1, null, false, 100 );
                    }
                    else if( mSelectItemData.isMyMusic == true ){
                        // A user track is resolved to its path at confirm time, while an app track
                        // uses its fullPath; the sub-type is -1 in every branch.
                        String path = MusicManager.sharedManager().getMyMusicPathAtIndex( mSelectItemData.index );
                        if( mCallback != null )
                            mCallback.OnSoundSelected( path, mSelectItemData.index, -1, mSelectItemData.timeRange, mIsMixing, mVolume );
                    }
                    else{
                        if( mCallback != null )
                            mCallback.OnSoundSelected( mSelectItemData.fullPath, mSelectItemData.index, -1, mSelectItemData.timeRange, mIsMixing, mVolume );
                    }
                    // OnConfirmClick follows OnSoundSelected in all three branches, but only when
                    // a Callback is set.
                    mCallback.OnConfirmClick();
                }
            }
        });

        mTitleListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position equal to the pack count is the trailing user-music title, which the
                // title adapter adds only when user music exists.
                if( i == MusicManager.sharedManager().getTracksPackNameList().size() ) {
                    mSelectType = TYPE_MY_MUSIC;
                }
                else{
                    mSelectType = TYPE_APP_MUSIC;
                }

                mSelectTextIndex = i;
                updateTextFocus();
                // Rebinds the grid so getCount and getView pick up the new type and title index.
                mMusicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mMusicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every grid cell is a MusicItemView, and its data is null for the leading cell 0.
                MusicItemView itemView = (MusicItemView) view;
                MusicItemData data = itemView.getItemData();

                selectMsuicItem( data, i );
            }
        });
    }

    /**
     * Changes the selection in one of three ways: deselect, start a download, or select and play.
     * After any of them except a tap on an item that is still downloading, it refreshes the
     * visible cells.
     */
    protected void selectMsuicItem( MusicItemData data, int index){
        pauseMusic();

        // The editor width is this view's layout width minus 40dp; with a width of 400px on a 2x
        // density screen this gives 400 - 80 = 320.
        int maxWidth = getLayoutParams().width - DpConverter.dpToPx( 40 );

        // Index 0 is the "none" cell; selecting the current item again also deselects it
        if( index == 0 || data == null || data == mSelectItemData ) {
            // Deselecting also hides the premium panel, so a panel shown for a paid item
            // disappears.
            mSelectItemData = null;

            mMusicLifeEditView.setTimeRange( null, null, maxWidth );
            mMusicLifeEditView.setWaveFile( null );
            if (mCallback != null)
                mCallback.OnFocusMusicItem( mSelectItemData );
            hidePremiumBuyContainer();
        }
        else{
            // A tap on an item that is still downloading returns at once and skips even the grid
            // refresh at the end.
            if( data.isDownloading == true )
                return;

            // An item that needs downloading only starts its download, and the previous selection
            // is kept; the item must be tapped again once the download is complete.
            if (data.isNeedDownload == true) {
                MusicManager.sharedManager().startDownload( data );
            } else {
                mSelectItemData = data;
                // createAudioPlayer leaves mAudioPlayer null when no audio decoder could be made
                // for the file, so the null check below decides success.
                createAudioPlayer( mSelectItemData );
                if( mAudioPlayer != null ){
                    // The editor bounds span the whole track, and the item's stored range is the
                    // editable part inside them.
                    mMusicLifeEditView.setTimeRange( new DRMediaTimeRange( 0, mSelectItemData.totalDuration ),
                            mSelectItemData.timeRange, maxWidth );

                    String path;
                    if( mSelectItemData.isMyMusic == true )
                        path = MusicManager.sharedManager().getMyMusicPathAtIndex( mSelectItemData.index );
                    else
                        path = mSelectItemData.fullPath;

                    mMusicLifeEditView.setWaveFile( path );
                    mAudioPlayer.play();
                    mIsMusicPlay = true;

                    if( mCallback != null )
                        mCallback.OnFocusMusicItem( mSelectItemData );
                }
                else{
                    // On failure the selection and the editor are cleared and the Callback is told
                    // both that focus is gone and that an error popup should show.
                    mSelectItemData = null;
                    mMusicLifeEditView.setTimeRange( null, null, maxWidth );
                    mMusicLifeEditView.setWaveFile( null );
                    mIsMusicPlay = false;
                    mSelectItemData = null;

                    if( mCallback != null ) {
                        mCallback.OnFocusMusicItem( mSelectItemData );
                        mCallback.OnShowMusicErrorPopup();
                    }
                }

                // The premium panel is shown for a paid item that has not been bought, and the
                // play button icon is refreshed.
                updateInAppUI();
                updateUI();
            }
        }

        // Updates focus, download badges and durations on the visible cells only.
        updateMusicList();
    }

    public void updateInAppUI(){
        // The panel shows only when an item is selected, it is paid, and the premium music product
        // is not available; every other case hides it.
        if( mSelectItemData != null && mSelectItemData.paid == true && IAPProduct.sharedManager().isPackageAvailableFromProductName( IAPProduct.sharedManager().getPremiumBgmProductName() ) == false ) {
            showPremiumBuyContainer();
        }
        else{
            hidePremiumBuyContainer();
        }
    }

    public void updateMusicItem(){
        // Makes the grid rebind every cell, while updateMusicList only touches the cells already
        // on screen.
        mMusicAdapter.notifyDataSetChanged();
    }

    protected void hidePremiumBuyContainer(){
        // Runs only when the panel is visible and not already hiding, and slides it to an x equal
        // to its own width; with a width of 300 it moves to x 300 over 300 ms.
        if( mPremiumContainer.getVisibility() == VISIBLE && mHidingPremium == false  ) {
            mShowingPremium = false;
            mHidingPremium = true;

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially();

            animatorSet.playTogether( ObjectAnimator.ofFloat( mPremiumContainer, View.X, mPremiumContainer.getWidth() )  );
            animatorSet.setInterpolator( new DecelerateInterpolator() );
            animatorSet.setDuration( 300 );
            animatorSet.addListener( new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The panel is made INVISIBLE after the slide, whether the slide ends or is
                    // cancelled, unless mShowingPremium is set.
                    mHidingPremium = false;
                    if( mShowingPremium == false )
                        mPremiumContainer.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mHidingPremium = false;
                    if( mShowingPremium == false )
                        mPremiumContainer.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            } );
            animatorSet.start();
        }
    }

    protected void showPremiumBuyContainer(){
        Log.d("dbgtag", "showPremiumBuyContainer 1" );

        // Runs only when the panel is not visible and no show is running, so repeated calls while
        // the panel is shown do nothing.
        if( mPremiumContainer.getVisibility() != VISIBLE && mShowingPremium == false ) {
            Log.d("dbgtag", "showPremiumBuyContainer 2" );

            mShowingPremium = true;
            mHidingPremium = false;

            // The panel must be visible before it is moved to x equal to its width, so it can
            // slide from there to x 0.
            mPremiumContainer.setVisibility( VISIBLE );
            mPremiumContainer.setX( mPremiumContainer.getWidth() );

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially();

            animatorSet.playTogether( ObjectAnimator.ofFloat( mPremiumContainer, View.X, 0 ) );
            animatorSet.setInterpolator( new DecelerateInterpolator() );
            animatorSet.setDuration( 300 );
            animatorSet.addListener( new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only the running flag is cleared at the end; the panel stays visible.
                    mShowingPremium = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mShowingPremium = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            } );
            animatorSet.start();
        }
    }

    protected void setup(){
        mRecnetItemList = new ArrayList<>();
        mAppMusicItemList = new HashMap<String, ArrayList<MusicItemData>>();
        mMyMusicItemList = new ArrayList<>();

        // Every item in a pack is marked as app music and given a time range covering the whole
        // track; the list is stored under its pack name whatever its contents.
        for( String packName : MusicManager.sharedManager().getTracksPackNameList() ){
            ArrayList<MusicItemData> list = MusicManager.sharedManager().getBGMItemListAtPackName( packName );

            if (list != null && list.size() > 0) {
                MusicItemData data;

                for (int i = 0; i < list.size(); i++) {
                    data = list.get(i);
                    data.isMyMusic = false;
                    data.timeRange = new DRMediaTimeRange(0, data.totalDuration);
                }
            }

            mAppMusicItemList.put( packName, list );
        }

        MusicItemData myMusicData;
        // The user-music items are built fresh, each with its position as index, the localized
        // user-music title as packTitle, and a full-length range.
        for( int i = 0; i < MusicManager.sharedManager().getMyMusicCount(); i++ ){
            myMusicData = new MusicItemData();
            myMusicData.packTitle = getResources().getString( R.string.music_my_music );
            myMusicData.index = i;
            myMusicData.bgmName = MusicManager.sharedManager().getMyMusicNameAtIndex( i );
            myMusicData.isMyMusic = true;
            myMusicData.totalDuration = MusicManager.sharedManager().getMyMusicDurationAtIndex( i );
            myMusicData.timeRange = new DRMediaTimeRange( 0, myMusicData.totalDuration );
            mMyMusicItemList.add( myMusicData );
        }

        // Registers for download events; clean sets this back to null.
        MusicManager.sharedManager().setDownloadCallback( this );
    }

    protected void setupMusicTitlelistView(){
        mTitleAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The count is the number of packs, plus one for the user-music title when user
                // music exists; for example, 3 packs and some user songs give 4 titles, with index
                // 3 being the user-music title.
                int count = MusicManager.sharedManager().getTracksPackNameList().size();
                if( MusicManager.sharedManager().getMyMusicCount() > 0 )
                    count++;
                return count;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                MusicTitleView itemView;
                if( view == null )
                    itemView = new MusicTitleView( mContext );
                else
                    itemView = (MusicTitleView) view;

                // Focus is set as views are bound; views already on screen are updated by
                // updateTextFocus.
                itemView.setFocus( i == mSelectTextIndex );
                if( i == MusicManager.sharedManager().getTracksPackNameList().size() )
                    itemView.setTitle( getResources().getString( R.string.music_my_music ) );
                else
                    itemView.setTitle( MusicManager.sharedManager().packNameAtIndex( i ) );
                // The position is stored on the view so updateTextFocus can match it against
                // mSelectTextIndex.
                itemView.index = i;

                return itemView;
            }
        };

        mTitleListView.autoMaxSize = true;
        mTitleListView.addSize = DpConverter.dpToPx( 120 );
        mTitleListView.setAdapter( mTitleAdapter );
    }

    protected void setupMusicListView(){
        mMusicAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra leading cell at position 0 stands for no music, so a pack of 8 tracks
                // gives 9 cells and position 5 shows the pack's fifth track, at list index 4.
                if( mSelectType == TYPE_MY_MUSIC )
                    return MusicManager.sharedManager().getMyMusicCount() + 1;
                else {
                    // The count comes from MusicManager's list for the focused pack, while getView
                    // reads the items from mAppMusicItemList under the same pack name.
                    ArrayList<MusicItemData> list = MusicManager.sharedManager().getBGMItemListAtPackName(MusicManager.sharedManager().packNameAtIndex(mSelectTextIndex));
                    return list.size() + 1;
                }
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                MusicItemView itemView;
                if( view == null )
                    itemView = new MusicItemView( mContext );
                else
                    itemView = (MusicItemView) view;

                itemView.index = i;
                MusicItemData data;
                if( mSelectType == TYPE_MY_MUSIC ) {
                    if( i == 0 )
                        data = null;
                    else
                        data = mMyMusicItemList.get( i-1 );
                }
                else{
                    if( i == 0 )
                        data = null;
                    else
                        data = mAppMusicItemList.get( MusicManager.sharedManager().packNameAtIndex(mSelectTextIndex) ).get( i-1 );
                }

                // Cells are square, with a side of the grid width divided by the column count
                // using integer division; a width of 1080 with 4 columns gives 270 by 270.
                itemView.setLayoutParams( new AbsListView.LayoutParams( mMusicGridView.getWidth() / mMusicGridView.getNumColumns(), mMusicGridView.getWidth() / mMusicGridView.getNumColumns() ) );
                // The pack thumbnail is looked up by pack title only when the item has a thumbnail
                // URL.
                if( data != null && data.thumbnailUrl != null )
                    itemView.setItemData( data, MusicManager.sharedManager().getThumbnailFromPackTitle( data.packTitle ) );
                else
                    itemView.setItemData( data, null );

                // showUI gets 2 while downloading, 1 when a download is still needed, and 0 when
                // the track needs no download; cell 0 gets no call.
                if( data != null ) {
                    if (data.isNeedDownload == true ) {
                        if( data.isDownloading == true )
                            itemView.showUI(2);
                        else
                            itemView.showUI(1);
                    }
                    else
                        itemView.showUI(0);
                }

                // Matches by reference, so only the exact selected object is focused, and cell 0
                // is focused when nothing is selected.
                itemView.setFocus( data == mSelectItemData );
                return itemView;
            }
        };

        mMusicGridView.setAdapter( mMusicAdapter );
    }

    protected MusicItemData findBgmDataAtName( String bgm ){
        // Searches the app packs for an exact fullPath match first, then the user tracks by their
        // resolved path; the first match wins, and a null or unmatched path gives null.
        if( bgm != null ) {
            // HashMap order is unspecified, so the order in which packs are searched is not fixed.
            Iterator iter = mAppMusicItemList.keySet().iterator();
            String key;

            MusicItemData data;
            while (iter.hasNext()) {
                key = (String) iter.next();
                ArrayList<MusicItemData> itermList = mAppMusicItemList.get(key);

                for (int i = 0; i < itermList.size(); i++) {
                    data = itermList.get(i);
                    if (data.fullPath.compareTo(bgm) == 0)
                        return data;
                }
            }

            for( int i = 0; i < mMyMusicItemList.size(); i++ ){
                data = mMyMusicItemList.get( i );
                String musicpath = MusicManager.sharedManager().getMyMusicPathAtIndex( data.index );
                if( musicpath.compareTo( bgm ) == 0 )
                    return data;
            }
        }
        else
            return null;

        return null;
    }

    protected void setMixing( boolean isMixing ){
        // On shows the focus colour at full opacity, and off shows white at half opacity.
        mIsMixing = isMixing;
        if( mIsMixing == true ){
            mMixTv.setText( getResources().getString( R.string.sound_mixing_on ) );
            mMixTv.setTextColor( ColorManager.Focus_Color );
            mMixTv.setAlpha( 1.0f );
        }
        else{
            mMixTv.setText( getResources().getString( R.string.sound_mixing_off ) );
            mMixTv.setTextColor( Color.WHITE );
            mMixTv.setAlpha( 0.5f );
        }
    }

    protected void setVolume( int volume ){
        // A value of 80 shows "80%", stores 80 and sets the player volume to 0.8f.
        mVolumeSeekBar.setProgress( volume );
        mVolumeTv.setText( String.format( "%d%%", volume ) );
        mVolume = volume;
        if( mAudioPlayer != null )
            mAudioPlayer.mMusicVolume = volume / 100.0f;
    }

    /**
     * Restores a saved choice: it clears the selection, applies mixing and volume, finds the item
     * for bgm, and then rebuilds both adapters, the editor and the preview player. A non-null
     * timeRange replaces the found item's own range.
     */
    public void setBgm(String bgm, DRMediaTimeRange timeRange, boolean isMixing, int volume ){
        Log.d(TAG, "setBgm = " + bgm + " main = " + getWidth() + " la = " + getLayoutParams().width );
        mSelectItemData = null;

        setMixing( isMixing );
        setVolume( volume );

        if( bgm != null ) {
            mSelectItemData = findBgmDataAtName(bgm);
            if( mSelectItemData != null ){
                if( timeRange != null )
                    mSelectItemData.timeRange = timeRange;

                if( mSelectItemData.isMyMusic == false ){
                    // The title index is set to the pack whose name equals the item's packTitle;
                    // if no name matches, the index keeps its earlier value.
                    mSelectType = TYPE_APP_MUSIC;
                    for( int i = 0; i < MusicManager.sharedManager().getTracksPackNameList().size(); i++ ){
                        String packtitle = MusicManager.sharedManager().getTracksPackNameList().get( i );
                        if( mSelectItemData.packTitle.compareTo( packtitle ) == 0 ) {
                            mSelectTextIndex = i;
                            break;
                        }
                    }
                }
                else{
                    mSelectType = TYPE_MY_MUSIC;
                    // User music is always the title just past the last pack.
                    mSelectTextIndex = MusicManager.sharedManager().getTracksPackNameList().size();
                }
            }
        }

        // Uses the same width rule as selectMsuicItem: the layout width minus 40dp.
        int maxWidth = getLayoutParams().width - DpConverter.dpToPx( 40 );

        // When nothing matches, the first pack is focused and the editor is emptied; no new player
        // is made here.
        if( mSelectItemData == null ) {
            mSelectTextIndex = 0;
            mSelectType = TYPE_APP_MUSIC;

            mMusicLifeEditView.setTimeRange( null, null, maxWidth );
            mMusicLifeEditView.setWaveFile(null);
        }
        else{
            // With no saved range, the whole track is used both as the editor bounds and as the
            // chosen range.
            if( timeRange == null )
                mMusicLifeEditView.setTimeRange( new DRMediaTimeRange( 0, mSelectItemData.totalDuration ), new DRMediaTimeRange( 0, mSelectItemData.totalDuration ), maxWidth );
            else
                mMusicLifeEditView.setTimeRange( new DRMediaTimeRange( 0, mSelectItemData.totalDuration ), timeRange, maxWidth );

            String path;
            if( mSelectItemData.isMyMusic == true )
                path = MusicManager.sharedManager().getMyMusicPathAtIndex( mSelectItemData.index );
            else
                path = mSelectItemData.fullPath;
            mMusicLifeEditView.setWaveFile( path );

            // The player is created and seeked to the range start but not played, and mIsMusicPlay
            // is left unchanged.
            createAudioPlayer( mSelectItemData );
        }

        // Both adapters are made here, after the type and title index are set, so their first
        // counts use the restored choice.
        setupMusicListView();
        setupMusicTitlelistView();

        updateTextFocus();

        // The title row is moved 120dp to the left here; showTitleAnimation later moves it back to
        // x 0.
        mTitleListView.setX( -DpConverter.dpToPx( 120 ) );
        mTitleListView.setClipChildren( false );
    }

    public void showTitleAnimation(){
        AnimationManager.animationXPos( mTitleListView, 0, 1000, null );
    }

    protected void updateTextFocus(){
        // Only child views currently in the row are updated; views bound later get their focus in
        // the adapter's getView.
        for( int i = 0; i < mTitleListView.getChildCount(); i++ ){
            View v = mTitleListView.getChildAt( i );
            if( v instanceof MusicTitleView ){
                MusicTitleView itemView = (MusicTitleView)v;
                itemView.setFocus( itemView.index == mSelectTextIndex );
            }
        }
    }

    /**
     * OnSoundSelected receives the item's index as type and always -1 as subType from this view;
     * OnFocusMusicItem receives null when the selection is cleared.
     */
    public interface Callback{
        Activity getActivity();
        void OnChangedTime( DRMediaTimeRange timeRange );
        void OnBgMixClick( boolean isMixing );
        void OnConfirmClick();
        void OnSoundSelected(String bgm, int type, int subType, DRMediaTimeRange timeRange, boolean isMixing, int volume );
        void OnBuyPremiumBGM();
        void OnFocusMusicItem( MusicItemData item );
        void OnShowMusicErrorPopup();
    }

    public void clean(){
        // Releases the player, stops download events, detaches the title listener and cleans the
        // editor; the view gets no more download updates afterwards.
        destroyAudioPlayer();
        MusicManager.sharedManager().setDownloadCallback( null );
        mTitleListView.setOnItemSelectedListener( null );
        mMusicLifeEditView.clean();
    }

    public void showMixUI(){
        mMixContainer.setVisibility( VISIBLE );
    }

    protected void createAudioPlayer( MusicItemData data ){
        // Any old player is always released first, so at most one preview player exists at a time.
        destroyAudioPlayer();

        if( data != null ){
            String path;
            if( data.isMyMusic == true )
                path = MusicManager.sharedManager().getMyMusicPathAtIndex( data.index );
            else
                path = data.fullPath;

            DRMediaPlayerItem item = new DRMediaPlayerItem( path );
            // A player is built only when the item produced an audio decoder; otherwise
            // mAudioPlayer stays null and mAudioItemData keeps its old value.
            if( item.mAudioDecoder != null ) {
                mAudioPlayer = new DRMediaPlayer();
                // The starting volume comes from mVolume, so 100 gives 1.0f.
                mAudioPlayer.setItem(item, (float) mVolume / 100);
                mAudioPlayer.itemPath = path;
                mAudioPlayer.audioTimeRange = new DRMediaTimeRange(0, data.totalDuration);
                mAudioItemData = data;
                // The player starts at the item's range start, not at 0.
                mAudioPlayer.seek( data.timeRange.start );

                // Each callback hops to the UI thread through the Callback's activity, so nothing
                // is updated while mCallback is null.
                mAudioPlayer.callback = new DRMediaPlayer.Callback() {
                    @Override
                    public void mediaPlayerReady(DRMediaPlayer mediaPlayer) {
                    }

                    @Override
                    public boolean mediaPlayerPlaying(DRMediaPlayer player) {
                        if (mCallback != null) {
                            mCallback.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if( mAudioItemData != null && mAudioPlayer != null && mAudioPlayer.item != null ) {
                                        mMusicLifeEditView.updatePlayTime(mAudioPlayer.item.getCurrentTime());
                                        // Playback stops at the end of the trimmed range and the
                                        // bar is pinned there; with a start of 1000 and a duration
                                        // of 3000, any time from 4000 on shows 4000 and pauses.
                                        if (mAudioPlayer.item.getCurrentTime() >= mAudioItemData.timeRange.start + mAudioItemData.timeRange.duration) {
                                            mMusicLifeEditView.updatePlayTime(mAudioItemData.timeRange.start + mAudioItemData.timeRange.duration);
                                            pauseMusic();
                                        }
                                    }
                                    else
                                        mMusicLifeEditView.hidePlayBar();
                                }
                            });
                        }

                        return true;
                    }

                    @Override
                    public void mediaPlayerPlayEnd(DRMediaPlayer mediaPlayer) {
                        // The path is read now, before the hop to the UI thread, and is compared
                        // with the current item's path so an end event from a player for another
                        // item is ignored.
                        final String playerPath = mediaPlayer.itemPath;

                        if (mCallback != null) {
                            mCallback.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if( mAudioItemData != null ) {
                                        String path;
                                        if( mAudioItemData.isMyMusic == true )
                                            path = MusicManager.sharedManager().getMyMusicPathAtIndex( mAudioItemData.index );
                                        else
                                            path = mAudioItemData.fullPath;

                                        if( playerPath != null && path.compareTo( playerPath ) == 0 ) {
                                            pauseMusic();
                                            // Rebuilding the player for the same item seeks it
                                            // back to the range start, ready for the next press of
                                            // play.
                                            createAudioPlayer( mAudioItemData );
                                            mMusicLifeEditView.hidePlayBar();
                                        }
                                    }
                                    else {
                                        // With no item left, the player is released and the play
                                        // bar is hidden.
                                        destroyAudioPlayer();
                                        mMusicLifeEditView.hidePlayBar();
                                    }

                                    updateMusicList();
                                }
                            });
                        }
                    }

                    @Override
                    public void mediaPlayerSeekDone(DRMediaPlayer mediaPlayer) {
                        // A finished seek resumes at rate 1.0 only when play is intended; this is
                        // how the play button's seek-to-start restarts playback.
                        if (mIsMusicPlay) {
                            mAudioPlayer.setRate( 1.0f );
                        }
                    }
                };
            }
        }
    }

    protected void destroyAudioPlayer(){
        // Does nothing when no player exists; otherwise it pauses, releases and drops the player,
        // but keeps mAudioItemData.
        if( mAudioPlayer != null ) {
            mAudioPlayer.pause();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    protected void pauseMusic(){
        // Clears the intent even when no player exists, so the icon always shows play afterwards.
        mIsMusicPlay = false;
        if( mAudioPlayer != null )
            mAudioPlayer.pause();
        updateUI();
    }

    protected void updateUI(){
        // The icon follows only mIsMusicPlay, not the player's real state.
        if( mIsMusicPlay == true )
            mPlayBtn.setImageDrawable( getResources().getDrawable( R.drawable.srt_play_pause ) );
        else
            mPlayBtn.setImageDrawable( getResources().getDrawable( R.drawable.srt_play ) );
    }

    protected void updateMusicList(){
        // Unlike updateMusicItem, this keeps the bindings and only refreshes badges, durations and
        // focus on the cells already on screen.
        for( int i = 0; i < mMusicGridView.getChildCount(); i++){
            View v = mMusicGridView.getChildAt(i);
            if( v instanceof MusicItemView ){
                MusicItemView itemView = (MusicItemView)v;
                MusicItemData data = itemView.getItemData();
                if( data != null ) {
                    if (data.isNeedDownload == true ) {
                        if( data.isDownloading == true )
                            itemView.showUI(2);
                        else
                            itemView.showUI(1);
                    }
                    else
                        itemView.showUI(0);

                    itemView.updateDuration( data.totalDuration );
                }

                itemView.setFocus( data == mSelectItemData );
            }
        }
    }

    @Override
    public void OnChangedTime( DRMediaTimeRange timeRange ){
        // The time change is passed on unchanged, but only when a Callback is set.
        if( mCallback != null )
            mCallback.OnChangedTime( timeRange );
    }

    public void setCallback( Callback callback ){
        mCallback = callback;
    }

    @Override
    public void OnThumbnailDownloadComplete(String packTitle) {
        updateMusicList();
    }

    @Override
    public void OnDownloadMusicProgress(MusicItemData itemData, int progress ) {
        // Progress is applied to each visible cell whose item equals the downloading one; cells
        // off screen pick up their state when next bound.
        for( int index = 0; index < mMusicGridView.getChildCount(); index++ ){
            View v = mMusicGridView.getChildAt( index );
            if( v instanceof MusicItemView ){
                MusicItemView itemView = (MusicItemView)v;
                MusicItemData data = itemView.getItemData();
                if( data != null && data.equals( itemData ) ){
                    itemView.setProgress( progress );
                }
            }
        }
    }

    @Override
    public void OnMusicDownloadComplete(MusicItemData itemData) {
        // A completion whose item still needs downloading is treated as a failure and shows a
        // short toast; the grid is refreshed either way.
        if( itemData.isNeedDownload == true )
            Toast.makeText( mContext, getResources().getString( R.string.music_download_fail ), Toast.LENGTH_SHORT).show();

        updateMusicList();
    }

    @Override
    public void OnMoveStart() {

    }

    @Override
    public void OnMoveEnd() {

    }
}
