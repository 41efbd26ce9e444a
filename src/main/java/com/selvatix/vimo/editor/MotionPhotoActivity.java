/*
 * Lets the user decorate a single photo with movable stickers, stamps, text labels and an optional
 * theme template, shown live in a VimoVideoPlayer. Once the video container is first laid out,
 * setup loads the active Project, wraps its first asset in one clip and builds the player; the
 * player is torn down on pause and rebuilt on resume. Menu buttons slide panels up inside
 * mSubMenuContainer, and actor gesture callbacks route the selected ActorView through the edit
 * panel, color popup and text input. Touch is turned off at the start of most transitions and back
 * on when the animation ends or is cancelled, and most handlers return early while touch is off or
 * mFinish is set. Leaving by back or export saves the project first.
 */
package com.selvatix.vimo.editor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.VimoInfoManager;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.actor.ActorView;
import com.selvatix.vimo.actor.ColorStickerActor;
import com.selvatix.vimo.actor.ColorStickerActorData;
import com.selvatix.vimo.actor.LabelActor;
import com.selvatix.vimo.actor.LabelActorData;
import com.selvatix.vimo.actor.StickerActorData;
import com.selvatix.vimo.actor.TemplateActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.export_ui.ExportActivity;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.manager.ColorHistoryManager;
import com.selvatix.vimo.manager.SrtStickrHistoryManager;
import com.selvatix.vimo.photo_ui.MotionPhotoEditActivity;
import com.selvatix.vimo.photo_ui.PhotoEditInfoManager;
import com.selvatix.vimo.photo_ui.PhotosManager;
import com.selvatix.vimo.popup_ui.RequestPopupActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.srt.SrtInputView;
import com.selvatix.vimo.srt.SrtInsertStickerMenuView;
import com.selvatix.vimo.store.StoreMainActivity;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.utils.convert.ColorConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.ui.UIColorControlView;
import com.selvatix.vimo.video.VimoVideoPlayer;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.selvatix.vimo.vimo_clip.VimoClipViewManager;
import com.selvatix.vimo.vimo_clip.VimoPhotoClipView;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.datatype.Color;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.syletia.animation.AnimationManager;

import java.util.ArrayList;

/**
 * Implements ActorView.Callback so the actor views wired in createVimoPlayer and addSticker report
 * gestures and taps here, and KeyboardHeightObserver so the text input view can be placed above
 * the soft keyboard.
 */
public class MotionPhotoActivity extends VimoBaseActivity implements ActorView.Callback, KeyboardHeightObserver {
    protected ImageButton mBackBtn;
    protected ImageButton mAdjustBtn;
    protected ImageButton mExportBtn;

    /**
     * Null before setup and between onPause and onResume; createVimoPlayer builds it and
     * destoryVideoPlayer releases it, which is why several handlers check it before use.
     */
    protected VimoVideoPlayer mVimoPlayer;
    protected VimoClipViewManager mVimoClipViewManager;
    /**
     * The single clip built from the first asset; the player callback returns it for every play
     * time.
     */
    protected VimoClip mCurVimoClip;
    protected VimoClipView mCurVimoClipView;
    protected FrameLayout mVideoContainer;

    /**
     * Hosts the sliding panels (sticker list, theme picker, edit panel, color popup); each is
     * given this container's height and slides from y equal to that height up to y 0.
     */
    protected FrameLayout mSubMenuContainer;
    protected FrameLayout mMainMenuContainer;
    protected UIColorControlView mColorCtrView;

    protected SrtInsertStickerMenuView mAddStickerMenuView = null;
    protected StickerEditMiniView mStickerEditView = null;
    protected ThemeSelectionView mThemeListView = null;
    /**
     * Text input overlay; unlike the other panels it is added to mMainContainer, and while
     * non-null a second showSrtInputView call does not create another.
     */
    protected SrtInputView mSrtInputView = null;

    protected Project project = null;
    protected VimoAssetManager vimoAssetManager = null;

    /**
     * Duration passed to Project.saveDuration and save; taken from the project, or from the asset
     * manager when the project has none, and capped at 60000.
     */
    protected long mSelectDuration;

    protected FrameLayout mMainContainer;

    /**
     * Set only after setup succeeds; onResume rebuilds the player only when this is true, so a
     * resume that comes before the first layout does nothing.
     */
    protected boolean mDidLoad = false;

    protected ActorView mSelectActorView;
    /**
     * Actor last snapshotted by referenceToleranceActor, together with that snapshot; the gesture
     * callbacks reapply the snapshot with setKeyFrame.
     */
    protected Actor toleranceActor;
    protected KeyFrame toleranceKeyFrame;

    private static final float STICKER_DEFAULT_SCALE = 0.8f;

    /**
     * Aspect-fit rect of the player inside the video container when it was created;
     * videoPlayerAspectFitRect scales relative to it, and passing it back restores the original
     * size.
     */
    protected Rect videoPlayerOrgRect;
    private KeyboardHeightProvider mKeyboardHeightProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mVideoContainer is used right after this call, so it must already be assigned when
        // super.onCreate returns; getUIReferences is where it is looked up.
        super.onCreate(savedInstanceState);

        // check video play view layout finish
        mVideoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waiting for layout matters because createVimoPlayer sizes the player from
                // mVideoContainer's width and height, which are 0 before the first layout pass.
                ViewTreeObserver obs = mVideoContainer.getViewTreeObserver();
                // Removed on the first call so setup runs once; later layouts, such as the one
                // caused by inserting the player, do not trigger it again.
                obs.removeOnGlobalLayoutListener(this);

                // A false setup means no active project exists; the screen leaves for the main
                // menu instead of building a player, and mDidLoad stays false.
                if (!setup()) {
                    gotoMainMenuActivity();
                } else {
                    mDidLoad = true;

                    // The keyboard height provider starts only after a successful setup, when the
                    // window has been laid out.
                    if(mKeyboardHeightProvider != null) {
                        mKeyboardHeightProvider.start();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // me is read later as the Intent context in showPhotoEditActivity and OnExportClick.
        me = this;

        mVimoClipViewManager = new VimoClipViewManager();

        // Created here, attached as an observer in onResume, started after setup and closed in
        // clean.
        mKeyboardHeightProvider = new KeyboardHeightProvider(this);

        if (AppConfig.VimoOption_UserActionTracking) {
            AnswersHelper.currentContentView(AnswersHelper.PHOTO_MOTION);
        }

        // Finishes the activities tracked by VimoApplication first, then registers this one under
        // its name.
        VimoApplication.finishAllActivities();
        VimoApplication.pushActivity(this, "MotionPhotoActivity");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_motion_photo;
    }

    @Override
    protected void getUIReferences() {
        mMainContainer = (FrameLayout) findViewById(R.id.main_container);
        mVideoContainer = (FrameLayout) findViewById(R.id.video_container);
        mSubMenuContainer = (FrameLayout) findViewById(R.id.sub_menu_container);
        mMainMenuContainer = (FrameLayout) findViewById(R.id.menu_container);
        mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mExportBtn = (ImageButton) findViewById(R.id.export_btn);
        mAdjustBtn = (ImageButton) findViewById(R.id.adjust_btn);
    }

    @Override
    protected void addEvent() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that arrive after finishAndBack has set mFinish are ignored.
        if (mFinish) return;

        // Each launch from this screen turns touch off before starting the other activity (adjust,
        // export, store and request popups), so touch is turned back on for any result.
        setTouchEnable(true);

        // Reapplies the same asset-manager duration that setup and adjustPhotoEditInfo set.
        if (vimoAssetManager != null) vimoAssetManager.setDuration(86400000L);

        // Back from the store or an external page: an open sticker list refreshes through updateUI
        // so newly available packs can be picked.
        if (requestCode == REQUEST_CODE_IN_APP) {
            if (mAddStickerMenuView != null) {
                mAddStickerMenuView.updateUI();
            }
        } else if (requestCode == REQUEST_SHARE_ACTION_ACTIVITY) {
            // Back from export: playback resumes and mSelectDuration is recomputed with the same
            // project-or-asset rule and 60000 cap used in setup.
            if (mVimoPlayer != null) {
                mVimoPlayer.play();
            }

            if (project != null && vimoAssetManager != null) {
                if (project.getDuration() > 0) {
                    mSelectDuration = project.getDuration();
                } else {
                    mSelectDuration = vimoAssetManager.getDuration();
                }
            }

            mSelectDuration = Math.min(mSelectDuration, 60000L);
        } else if (requestCode == REQUEST_REQUEST_POPUP) {
            // Review popup accepted: opens the app's store listing built from the package name,
            // then passes two sticker package ids to IAPProduct.iapPurchsed.
            if (resultCode == RequestPopupActivity.RESULT_GO_REVIEW) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                intent.setData(Uri.parse("market://details?id=" + VimoApplication.getAppContext().getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_IN_APP);

                ArrayList<String> alistNsUrl = new ArrayList<>();
                alistNsUrl.add("com.selvatix.vimo.sticker.festival");
                alistNsUrl.add("com.selvatix.vimo.sticker.adorable");

                IAPProduct.sharedManager().iapPurchsed(alistNsUrl);
                alistNsUrl.clear();
            } else if (resultCode == RequestPopupActivity.RESULT_GO_INSTAGRAM) {
                Uri uri = Uri.parse("http://instagram.com/vimoapp");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                startActivityForResult(likeIng, REQUEST_CODE_IN_APP);

                ArrayList<String> alistNsUrl = new ArrayList<String>();
                alistNsUrl.add("com.selvatix.vimo.sticker.food");
                IAPProduct.sharedManager().iapPurchsed(alistNsUrl);
                alistNsUrl.clear();
            }
        } else if (requestCode == REQUEST_CODE_PHOTO_EDIT) {
            // Only a completed edit copies the photo edit back; other result codes leave the asset
            // manager as it was.
            if (resultCode == RESULT_PHOTO_EDIT_COMPLETE) {
                adjustPhotoEditInfo();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // clean also runs from finishAndBack; its provider and player steps are null-guarded, so
        // on a second run they are skipped.
        super.onDestroy();
        clean();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Detaching the observer stops keyboard reports while paused; onResume attaches it again.
        if(mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        }

        if (mVimoPlayer != null) {
            // Each actor's time range is shifted to start at 0 while keeping its length, the same
            // step saveProject applies; e.g. (1200, 3800) becomes (0, 3800).
            if (mVimoPlayer.actorList != null) {
                for (Actor act : mVimoPlayer.actorList) {
                    act.actorData.setDuration(new DRMediaTimeRange(0, act.actorData.getDuration().duration));
                }
            }

            // The player is fully released on each pause and rebuilt in onResume.
            destoryVideoPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(this);
        }

        // Before setup there is no asset manager or laid-out container, so setup builds the first
        // player itself; the null check in createVimoPlayer keeps setup and this call from
        // building two.
        if (mDidLoad) {
            createVimoPlayer();
        }
    }

    /**
     * Copies the result of the photo edit screen from PhotoEditInfoManager's active asset manager
     * into this screen's one: background color, original, size, and the rect and time range of the
     * first asset only.
     */
    protected void adjustPhotoEditInfo() {
        VimoAssetManager editInfo = PhotoEditInfoManager.sharedManager().getActiveAssetManager();
        // Nothing is copied without an edit manager, or after the screen has finished.
        if ((editInfo == null) || mFinish) return;

        vimoAssetManager.bgColor = editInfo.bgColor;
        vimoAssetManager.original = editInfo.original;
        // New Size and Rect objects are built from the edited values rather than assigning the
        // edited objects directly.
        vimoAssetManager.setSize(new Size(editInfo.getSize().width, editInfo.getSize().height));

        // Both asset lists must hold a VimoPhotoAsset at index 0; an empty list or another asset
        // type makes these lines throw.
        VimoPhotoAsset localVideoAsset = (VimoPhotoAsset) vimoAssetManager.vimoAssetList.get(0);
        VimoPhotoAsset editVideoAsset = (VimoPhotoAsset) editInfo.vimoAssetList.get(0);

        Rect editRect = editVideoAsset.getRect();
        localVideoAsset.setRect(new Rect(editRect.left, editRect.top, editRect.right, editRect.bottom));

        // start and duration are assigned field by field onto the local asset's existing time
        // range object.
        localVideoAsset.timeRange.start = editVideoAsset.timeRange.start;
        localVideoAsset.timeRange.duration = editVideoAsset.timeRange.duration;

        vimoAssetManager.setDuration(86400000L);
    }

    /**
     * Releases what this screen holds: the keyboard provider, PhotosManager's state and the
     * player. Runs from onDestroy and from finishAndBack.
     */
    protected void clean() {
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
        }

        // Nulled so the layout listener, onPause and onResume skip it from now on.
        mKeyboardHeightProvider = null;

        PhotosManager.sharedManager().clean();
        destoryVideoPlayer();
    }

    /**
     * Writes this screen's state into the project and makes it the active project; nothing is
     * saved with no project or while the player is torn down, between onPause and onResume.
     */
    protected void saveProject() {
        if (project == null) return;

        if (mVimoPlayer != null) {
            // Actor start times are reset to 0, keeping their lengths, before the asset manager is
            // stored in the project.
            for (Actor act : mVimoPlayer.actorList) {
                act.actorData.setDuration(new DRMediaTimeRange(0, act.actorData.getDuration().duration));
            }

            project.setvAssetManager(vimoAssetManager);
            // Project type 0 is the same value setup assigns.
            project.setProjectType(0);

            // Both calls receive mSelectDuration, which has already been capped.
            project.saveDuration(mSelectDuration);
            project.save(mSelectDuration);

            ProjectManager.getInstance().setActiveProject(project);
        }
    }

    /**
     * Loads the active project and builds the single clip and the player. Returns false when no
     * project is active, which sends the user to the main menu; true lets the layout listener mark
     * the screen loaded.
     */
    protected boolean setup() {
        // Set first, before the project lookup, so the mode is recorded even when setup returns
        // false.
        VimoInfoManager.sharedManager().makeMode = VimoInfoManager.VimoMakeMode_MotionPhoto;

        project = ProjectManager.getInstance().getActiveProject();
        if (project == null) return false;

        vimoAssetManager = project.getvAssetManager();
        vimoAssetManager.setVimoClipManager(mVimoClipViewManager);

        // The project's stored duration wins when positive, otherwise the asset manager's; e.g.
        // project 0 and asset 75000 gives 75000, which the cap below turns into 60000.
        if (project.getDuration() > 0) {
            mSelectDuration = project.getDuration();
        } else {
            mSelectDuration = vimoAssetManager.getDuration();
        }

        mSelectDuration = Math.min(mSelectDuration, 60000L);

        // The asset manager's duration is read above, before this call overwrites it.
        vimoAssetManager.setDuration(86400000L);
        project.setProjectType(0);

        // Only the first asset becomes a clip; the player callback hands back this clip for any
        // time.
        mCurVimoClip = new VimoClip((VimoVisualAsset) vimoAssetManager.vimoAssetList.get(0));
        mCurVimoClipView = new VimoPhotoClipView(this);

        ((VimoPhotoClipView) mCurVimoClipView).setVimoClip(mCurVimoClip, false);
        // Registered with the clip view manager that was attached to the asset manager above.
        mVimoClipViewManager.addVimoClipView(mCurVimoClipView);

        // Runs from the layout listener, so mVideoContainer already has its final size.
        createVimoPlayer();

        return true;
    }

    /**
     * Builds, sizes, wires and starts the player; does nothing if one exists, so the calls from
     * setup and onResume cannot stack two players.
     */
    protected void createVimoPlayer() {
        if (mVimoPlayer == null) {
            mVimoPlayer = new VimoVideoPlayer(this);
            mVimoPlayer.setvAssetManager(vimoAssetManager, PhotosManager.sharedManager().photoInfoList);
            Rect rect = new Rect(0, 0, mVideoContainer.getWidth(), mVideoContainer.getHeight());
            // The player keeps the asset's aspect ratio inside the container; whatever aspectFit
            // returns, e.g. 1080x1080, becomes the player's layout size, centred by gravity, and
            // is kept as the baseline for later scaling.
            videoPlayerOrgRect = RectConverter.aspectFit(rect, vimoAssetManager.getSize());

            FrameLayout.LayoutParams playerLP = new FrameLayout.LayoutParams(videoPlayerOrgRect.width(), videoPlayerOrgRect.height());
            playerLP.gravity = Gravity.CENTER;
            mVimoPlayer.setLayoutParams(playerLP);

            // With a single clip, the current clip is always mCurVimoClip and the next clip is
            // always null; play-done and seek-done need no handling.
            mVimoPlayer.callback = new VimoVideoPlayer.Callback() {
                @Override
                public void videoPlayerPlayDone(VimoVideoPlayer player) {

                }

                @Override
                public void videoPlayerSeekDone(VimoVideoPlayer player) {

                }

                @Override
                public VimoClip getCurrentVimoClipAtTime(long playTime) {
                    return mCurVimoClip;
                }

                @Override
                public VimoClip getNextPlayCliViewFromClipView(VimoClip vimoClip) {
                    return null;
                }
            };

            // Index 0 puts the player beneath any other children of the video container.
            mVideoContainer.addView(mVimoPlayer, 0);

            // Actors the player already holds get their gesture callbacks pointed here;
            // destoryVideoPlayer clears them again.
            for (Actor act : mVimoPlayer.actorList) act.actorView.callback = this;

            mVimoPlayer.play();
        }
    }

    /**
     * Slides up the pick list for category 0, 1 or 2 (sticker, stamp and text menu buttons) and
     * hides the top buttons and main menu. Touch stays off until the slide ends.
     */
    protected void showStickerListView(int category) {
        setTouchEnable(false);

        mSubMenuContainer.setVisibility(View.VISIBLE);

        mAddStickerMenuView = new SrtInsertStickerMenuView(this);
        // The panel is exactly as tall as the container, so its target y (container height minus
        // panel height) is 0; e.g. with a 600 px container it moves from y 600 to y 0.
        FrameLayout.LayoutParams stickerViewLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mSubMenuContainer.getHeight());
        mAddStickerMenuView.setLayoutParams(stickerViewLP);
        mAddStickerMenuView.setY(mSubMenuContainer.getHeight());
        mSubMenuContainer.addView(mAddStickerMenuView);

        mAddStickerMenuView.setCategory(category);
        mAddStickerMenuView.show();

        hideTopButtonWithAnimation();
        hideMainMenuContainerWithAnimation();

        AnimationManager.animationYPos(mAddStickerMenuView,
                mSubMenuContainer.getHeight() - mAddStickerMenuView.getLayoutParams().height,
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        mAddStickerMenuView.setOnCallback(new SrtInsertStickerMenuView.OnCallback() {
            @Override
            public void OnConfirmClick() {
                // Confirm closes the list; the selection is dropped first, and touch stays off
                // until showMainMenuContainerWithAnimation ends.
                if (!mIsEnableTouch) return;

                if (!mFinish) {
                    setTouchEnable(false);
                    mSelectActorView = null;
                    hideStickerListView();
                }
            }

            @Override
            public void OnItemSelected(final String category, NSDictionary dicPack, NSDictionary dicSticker, final int nIndex) {
                if (!mIsEnableTouch) return;

                if (!mFinish) {
                    String pkgName = StoreStickerManager.sharedManager().getPackageName(dicPack);
                    final String supportType = StoreStickerManager.sharedManager().getSupportType(dicPack);

                    // A pack is usable when IAPProduct reports it available or its support type is
                    // exactly Free.
                    if (IAPProduct.sharedManager().isPackageAvailableFromPackageInfo(category, pkgName) || supportType.compareTo("Free") == 0) {
                        addSticker(category, dicSticker);

                        // History slot matches the category: 0 sticker, 1 stamp, 2 label; any
                        // other category records nothing.
                        if (category.equals("sticker")) SrtStickrHistoryManager.sharedManager().setItem(0, pkgName, nIndex);
                        else if (category.equals("stamp")) SrtStickrHistoryManager.sharedManager().setItem(1, pkgName, nIndex);
                        else if (category.equals("label")) SrtStickrHistoryManager.sharedManager().setItem(2, pkgName, nIndex);

                        // The new actor, selected by addSticker, opens in the edit panel while
                        // only the list slides away, so the main menu stays hidden.
                        setTouchEnable(false);
                        showStickerEditView();

                        hideOnlyStickerMenuView();
                    } else {
                        // Locked pack: touch is turned off before a popup or the store starts;
                        // onActivityResult turns it back on.
                        setTouchEnable(false);

                        // Review and Instagram packs open a request popup titled with the pack
                        // name; any other support type opens the store.
                        if (supportType.compareTo("Review") == 0) {
                            int resId = StoreStickerManager.sharedManager().getPackageTitleResID(dicPack);
                            Intent requestPopup = new Intent(VimoApplication.getAppContext(), RequestPopupActivity.class);
                            requestPopup.putExtra(RequestPopupActivity.TYPE_KEY, RequestPopupActivity.TYPE_REVIEW);
                            requestPopup.putExtra(RequestPopupActivity.TITLE_KEY, getResources().getString(resId) + " " + getResources().getString(R.string.store_item_title_color_stickers));
                            startActivityForResult(requestPopup, REQUEST_REQUEST_POPUP);
                        } else if (supportType.compareTo("Instagram") == 0) {
                            int resId = StoreStickerManager.sharedManager().getPackageTitleResID(dicPack);
                            Intent requestPopup = new Intent(VimoApplication.getAppContext(), RequestPopupActivity.class);
                            requestPopup.putExtra(RequestPopupActivity.TYPE_KEY, RequestPopupActivity.TYPE_INSTAGRAM);
                            requestPopup.putExtra(RequestPopupActivity.TITLE_KEY, getResources().getString(resId) + " " + getResources().getString(R.string.store_item_title_color_stickers));
                            startActivityForResult(requestPopup, REQUEST_REQUEST_POPUP);
                        } else {
                            Intent iapActivityIntent = new Intent(VimoApplication.getAppContext(), StoreMainActivity.class);
                            iapActivityIntent.putExtra(StoreMainActivity.KEY_FINISH, StoreMainActivity.FINISH_ALPHA);
                            startActivityForResult(iapActivityIntent, REQUEST_CODE_IN_APP);
                        }
                    }
                }
            }
        });
    }

    /**
     * Drops the pick list 50 dp while shrinking it to 0.7 and fading it, then removes it. The main
     * menu and sub container stay as they are, since the edit panel takes the list's place.
     */
    protected void hideOnlyStickerMenuView() {
        hideTopButtonWithAnimation();

        // sticker & text
        if (mAddStickerMenuView != null) {
            AnimationManager.animationYPosScaleFadeOut(mAddStickerMenuView, (int) (mAddStickerMenuView.getY() + DpConverter.dpToPx(50)), 0.7f, AnimationManager.ANI_TIME_SUB_MENU,
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            destroyStickerMenuView();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            destroyStickerMenuView();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel, so both listeners can run; the null
     * check makes the second call do nothing.
     */
    protected void destroyStickerMenuView() {
        if (mAddStickerMenuView != null) {
            mAddStickerMenuView.setVisibility(View.GONE);
            mSubMenuContainer.removeView(mAddStickerMenuView);
            mAddStickerMenuView = null;
        }
    }

    protected void destroyStickerEditView() {
        if (mStickerEditView != null) {
            mStickerEditView.setVisibility(View.GONE);
            mSubMenuContainer.removeView(mStickerEditView);
            mStickerEditView = null;
        }
    }

    /**
     * Stores the actor and a fresh snapshot of its key frame; each gesture callback reapplies that
     * snapshot right away with setKeyFrame.
     */
    protected void referenceToleranceActor(Actor actor) {
        toleranceActor = actor;
        toleranceKeyFrame = actor.snapKeyFrame();
    }

    /**
     * Creates an actor for the picked item, places it at the player's centre scaled to 45 percent
     * of the player's shorter side, adds it to the player and selects it.
     */
    protected void addSticker(String category, NSDictionary dicSticker) {
        // The tint is built from the int -1 and used both for creation and for setTintColor.
        int color = -1;

        // createActor returns null for any category other than sticker, stamp or label, so the
        // category must be one of those.
        Actor act = createActor(category, dicSticker, ColorConverter.toColor(color));
        act.setTintColor(ColorConverter.toColor(color));

        act.actorView.callback = this;

        if (AppConfig.VimoOption_UserActionTracking) {
            Answers.getInstance().logCustom(new CustomEvent("sticker")
                    .putCustomAttribute("name", dicSticker.get("Name").toString())
                    .putCustomAttribute("color", ColorConverter.toColor(color).getRed() + ", " + ColorConverter.toColor(color).getGreen() + ", " + ColorConverter.toColor(color).getBlue()));
        }

        // Example: a 900x1200 player is taller than wide, so the width is used; with a 300 px wide
        // actor view the scale is 900 * 0.45 / 300 = 1.35.
        float sc = 0;
        if (mVimoPlayer.getLayoutParams().width > mVimoPlayer.getLayoutParams().height) {
            sc = mVimoPlayer.getLayoutParams().height * 0.45f / act.actorView.getLayoutParams().height;
        } else {
            sc = mVimoPlayer.getLayoutParams().width * 0.45f / act.actorView.getLayoutParams().width;
        }
        // One key frame at time 0, centred on the player, with 0 as its third value and the
        // computed scale.
        act.setKeyFrame(KeyFrame.create(TimeConverter.TimeToFrame(0), new Point(mVimoPlayer.getWidth() / 2, mVimoPlayer.getHeight() / 2), 0.0f, sc));

        mVimoPlayer.addActor(act);
        act.update();

        // Selected here so showStickerEditView, called right after by the list callback, can focus
        // it.
        mSelectActorView = act.actorView;

        AnimationManager.addStickerAnimation(mSelectActorView, AnimationManager.ANI_TIME_ZOOM_IN_OUT, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Does nothing if the list is already gone. Clears actor focus, slides the list below the
     * container, removes it and hides the sub container; the main menu fade-in turns touch back
     * on.
     */
    protected void hideStickerListView() {
        if (mAddStickerMenuView != null) {

            mVimoPlayer.removeAllActorFocus();
            showTopButtonwithAnimation();
            AnimationManager.animationYPos(mAddStickerMenuView,
                    mSubMenuContainer.getHeight(),
                    AnimationManager.ANI_TIME_SUB_MENU,
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            destroyStickerMenuView();
                            mSubMenuContainer.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            destroyStickerMenuView();
                            mSubMenuContainer.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

            showMainMenuContainerWithAnimation();
        }
    }

    /**
     * Picks the actor data class from the category; labels start out showing their placeholder.
     * Any other category yields null.
     */
    protected Actor createActor(String category, NSDictionary dicSticker, Color tintColor) {
        ActorData ad = null;
        if (category.equals("sticker")) { //color
            ad = new ColorStickerActorData(dicSticker);
        } else if (category.equals("stamp")) {
            ad = new StickerActorData(dicSticker);
        } else if (category.equals("label")) {//text
            ad = new LabelActorData(dicSticker);
            ((LabelActorData) ad).showPlaceHolder();
        }

        if (ad == null) {
            return null;
        }

        // The actor lives from the current play time to the end of the timeline; e.g. time 1200 in
        // a 5000 timeline gives the range (1200, 3800).
        ad.setDuration(new DRMediaTimeRange(mVimoPlayer.getTimeline().getCurrentTime(), mVimoPlayer.getTimeline().duration - mVimoPlayer.getTimeline().getCurrentTime()));
        return Actor.create(this, ad);
    }

    /**
     * Slides the theme picker up over the sub container, highlighting the current template by its
     * asset path when one is set. Touch was turned off by OnThemeMenuClick and comes back when the
     * slide ends.
     */
    protected void showThemeListView() {
        if (mSubMenuContainer.getVisibility() != View.VISIBLE) {
            mSubMenuContainer.setVisibility(View.VISIBLE);
        }

        mThemeListView = new ThemeSelectionView(this);
        ViewGroup.LayoutParams stickerViewLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSubMenuContainer.getHeight());
        mThemeListView.setLayoutParams(stickerViewLP);
        mThemeListView.setY(mSubMenuContainer.getHeight());
        mSubMenuContainer.addView(mThemeListView);

        if (vimoAssetManager.getTemplateActorData() != null) {
            mThemeListView.setThemeFocusName(vimoAssetManager.getTemplateActorData().assetPath);
        }

        hideTopButtonWithAnimation();
        hideMainMenuContainerWithAnimation();

        AnimationManager.animationYPos(mThemeListView,
                mSubMenuContainer.getHeight() - mThemeListView.getLayoutParams().height,
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        mThemeListView.setCallback(new ThemeSelectionView.Callback() {
            @Override
            public void OnConfirmClick() {
                if (!mIsEnableTouch) return;

                if (!mFinish) {
                    setTouchEnable(false);
                    hideThemeListView();
                }
            }

            @Override
            public void OnItemSelected(int position) {
                if (!mFinish) {
                    // Row 0 clears the theme; row n picks template n - 1 from the first template
                    // package, so row 3 maps to index 2.
                    if (position > 0) {
                        NSArray arrTemplate = StoreStickerManager.sharedManager().getPackageStickers(StoreStickerManager.sharedManager().getPackageInfo("template", 0));
                        int index = position - 1;
                        NSDictionary dic = (NSDictionary) arrTemplate.objectAtIndex(index);

                        TemplateActorData ta = new TemplateActorData(dic);
                        // A template spans the whole timeline from 0, unlike stickers, which start
                        // at the current play time.
                        ta.setDuration(new DRMediaTimeRange(0, mVimoPlayer.getTimeline().duration));

                        // Stored in the asset manager, which saveProject puts into the project,
                        // and handed to the player for display.
                        vimoAssetManager.setTemplateActorData(ta);
                        mVimoPlayer.setTemplateActorData(ta, null);
                    } else {
                        vimoAssetManager.setTemplateActorData(null);
                        mVimoPlayer.setTemplateActorData(null, null);
                    }
                }
            }
        });
    }

    /**
     * Brings back the top buttons and main menu at once while the picker slides down; the picker
     * is removed only if the activity hasn't finished.
     */
    protected void hideThemeListView() {
        setTouchEnable(false);

        showTopButtonwithAnimation();
        showMainMenuContainerWithAnimation();
        AnimationManager.animationYPos(mThemeListView,
                mSubMenuContainer.getHeight(),
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mFinish) return;

                        if (mThemeListView != null) {
                            mSubMenuContainer.removeView(mThemeListView);
                            mThemeListView = null;
                        }

                        mSubMenuContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (mFinish) return;

                        if (mThemeListView != null) {
                            mSubMenuContainer.removeView(mThemeListView);
                            mThemeListView = null;
                        }

                        mSubMenuContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Opens the edit panel for mSelectActorView, which must be set; the menus offered depend on
     * the actor's type.
     */
    protected void showStickerEditView() {
        mVimoPlayer.setFocusActorView(mSelectActorView);

        if (mSubMenuContainer.getVisibility() != View.VISIBLE) {
            mSubMenuContainer.setVisibility(View.VISIBLE);
        }

        mStickerEditView = new StickerEditMiniView(this);
        ViewGroup.LayoutParams stickerEditViewLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSubMenuContainer.getHeight());
        mStickerEditView.setLayoutParams(stickerEditViewLP);
        mStickerEditView.setY(mSubMenuContainer.getHeight());
        mSubMenuContainer.addView(mStickerEditView);

        // Text entry is offered only for LabelActor; the color menu is offered for everything
        // except ColorStickerActor.
        if (mSelectActorView.actor instanceof LabelActor) {
            mStickerEditView.enableTextMenu(true);
        } else {
            mStickerEditView.enableTextMenu(false);
        }

        if (mSelectActorView.actor instanceof ColorStickerActor){
            mStickerEditView.enableColorMenu(false);
        } else {
            mStickerEditView.enableColorMenu(true);
        }

        // Animation and fade options are switched off, matching the empty fade and animation
        // callbacks below.
        mStickerEditView.enableAnimationMenu(false, false);
        mSelectActorView.showGesture(false, false);

        mStickerEditView.enableFadeMenu(false, false, false);

        AnimationManager.animationYPos(mStickerEditView,
                mSubMenuContainer.getHeight() - mStickerEditView.getLayoutParams().height,
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        mStickerEditView.setCallback(new StickerEditMiniView.Callback() {
            @Override
            public void OnInputTextClick() {
                // Only label actors have text to edit.
                if (mFinish) return;

                if (mSelectActorView.actor.actorData instanceof LabelActorData) {
                    showSrtInputView(mSelectActorView.actor.actorData);
                }
            }

            @Override
            public void OnFadeInClick(boolean isSelect) {
            }

            @Override
            public void OnFadeOutClick(boolean isSelect) {
            }

            @Override
            public void OnAnimationClick(boolean isSelect) {
            }

            @Override
            public void OnAnimationInfoClick() {
            }

            @Override
            public void OnColorClick() {
                // The color popup opens with the actor's current tint as its focus.
                showColorPopupwithFocusColor(mSelectActorView.actor.actorData.getTintColor().getColor());
            }

            @Override
            public void OnFlipClick() {
                if (!mIsEnableTouch) return;

                if(!mFinish) {
                    // Touch stays off here; actorViewYFlip, which ends with setTouchEnable(true),
                    // is where it comes back on.
                    setTouchEnable(false);

                    mSelectActorView.flipItem();
                }
            }

            @Override
            public void OnRotationClick() {
                if (!mIsEnableTouch) return;

                if(!mFinish) {
                    // Touch stays off here; actorViewRotation ends with setTouchEnable(true).
                    setTouchEnable(false);

                    mSelectActorView.rotationItem();
                }
            }

            @Override
            public void OnFrontClick() {
                if (mFinish || mVimoPlayer == null) return;

                // Re-adds the selected actor to the player without an index, then pulses it; touch
                // is locked for the pulse.
                mVimoPlayer.addActor(mSelectActorView.actor);

                setTouchEnable(false);
                AnimationManager.scaleInOutAnimation(mSelectActorView, AnimationManager.ANI_TIME_ZOOM_IN_OUT, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void OnSendToBackClick() {
                if (mFinish || mVimoPlayer == null) return;

                // Same as the front action but re-adds the actor at index 0.
                mVimoPlayer.addActor(mSelectActorView.actor, 0);

                setTouchEnable(false);
                AnimationManager.scaleInOutAnimation(mSelectActorView, AnimationManager.ANI_TIME_ZOOM_IN_OUT, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void OnDeleteClick() {
                if (!mIsEnableTouch) return;

                if (mFinish) return;

                // Clearing the selection lets hideStickerEditView's listener skip hideGestureView
                // for the removed actor.
                if (mSelectActorView != null) {
                    mVimoPlayer.removeActor(mSelectActorView.actor);
                    mSelectActorView = null;
                }

                setTouchEnable(false);
                hideStickerEditView();
            }

            @Override
            public void OnConfirmClick() {
                if (!mIsEnableTouch) return;

                if (!mFinish) {
                    setTouchEnable(false);
                    hideStickerEditView();
                }
            }
        });
    }

    /**
     * Slides the edit panel away, clears actor focus and the selection, hides the sub container,
     * and brings back the top buttons and main menu; the menu fade-in turns touch back on.
     */
    protected void hideStickerEditView() {
        showTopButtonwithAnimation();
        mVimoPlayer.removeAllActorFocus();
        AnimationManager.animationYPos(mStickerEditView,
                mSubMenuContainer.getHeight(),
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSubMenuContainer.setVisibility(View.INVISIBLE);
                        if (mSelectActorView != null) {
                            mSelectActorView.hideGestureView();
                            mSelectActorView = null;
                        }

                        destroyStickerEditView();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mSubMenuContainer.setVisibility(View.INVISIBLE);
                        if (mSelectActorView != null) {
                            mSelectActorView.hideGestureView();
                            mSelectActorView = null;
                        }

                        destroyStickerEditView();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

        showMainMenuContainerWithAnimation();
    }

    /**
     * Start of a gesture: the actor's key frame is set from a fresh snapshot, the actor is marked
     * touched, the edit panel opens if closed, an open pick list is dismissed, and the grid and
     * focus appear.
     */
    @Override
    public void actorViewGestureStart(ActorView actorView) {
        mSelectActorView = actorView;

        referenceToleranceActor(actorView.actor);
        actorView.actor.setKeyFrame(toleranceKeyFrame);

        actorView.actor.touched = true;

        if (mStickerEditView == null) {
            showStickerEditView();
        }

        if (mAddStickerMenuView != null) {
            hideOnlyStickerMenuView();
        }

        // Grid and focus stay up for the gesture; actorViewGestureEnd hides the grid and clears
        // the focus.
        mVimoPlayer.showGridLineView();
        mVimoPlayer.setFocusActorView(actorView);
        mSelectActorView.showGesture(false, false);
    }

    @Override
    public void actorViewGestureIng(ActorView actorView) {
        // Called during the gesture; each call sets the actor's key frame from a fresh snapshot of
        // the actor.
        mSelectActorView = actorView;

        referenceToleranceActor(actorView.actor);
        actorView.actor.setKeyFrame(toleranceKeyFrame);
        mSelectActorView.showGesture(false, false);
    }

    @Override
    public void actorViewGestureEnd(ActorView actorView) {
        mSelectActorView = actorView;
        // The frame list is reset before the snapshot is taken and reapplied.
        actorView.actor.actorData.resetFrameList();

        referenceToleranceActor(actorView.actor);
        actorView.actor.setKeyFrame(toleranceKeyFrame);

        actorView.actor.touched = false;

        mSelectActorView.showGesture(false, false);

        mVimoPlayer.hideGridLineView();
        mVimoPlayer.setFocusActorView(null);

        // Actor touch comes back here only when no edit panel is open; otherwise
        // showMainMenuContainerWithAnimation restores it once the panel closes.
        if (mStickerEditView == null) {
            mVimoPlayer.setActorTouchEnabled(true);
        }
    }

    @Override
    public void actorViewRotation(ActorView actorView) {
        mSelectActorView = actorView;
        actorView.actor.actorData.resetFrameList();

        referenceToleranceActor(mSelectActorView.actor);
        mSelectActorView.actor.setKeyFrame(toleranceKeyFrame);

        // Turns back on the touch that the rotate action turned off.
        setTouchEnable(true);
    }

    @Override
    public void actorViewYFlip(ActorView actorView) {
        // The cast requires the actor's data to be a StickerActorData.
        StickerActorData stickerActorData = (StickerActorData) actorView.actor.actorData;
        stickerActorData.toggleYFlip();

        mSelectActorView = actorView;
        actorView.actor.actorData.resetFrameList();

        referenceToleranceActor(actorView.actor);
        actorView.actor.setKeyFrame(toleranceKeyFrame);

        mSelectActorView.showGesture(false, false);
        setTouchEnable(true);
    }

    /**
     * Labels open the text input unless one is already open; other actors open the edit panel and
     * dismiss an open pick list.
     */
    @Override
    public void actorViewDoubleTap(ActorView actorView) {
        mSelectActorView = actorView;

        if (actorView.actor.actorData instanceof LabelActorData) {
            if (mSrtInputView == null) {
                mSelectActorView = actorView;
                showSrtInputView(actorView.actor.actorData);
            }
        } else {
            if (mStickerEditView == null) {
                showStickerEditView();
            }

            if (mAddStickerMenuView != null) {
                hideOnlyStickerMenuView();
            }
        }
    }

    /**
     * A single tap selects the actor and opens the edit panel if it isn't showing.
     */
    @Override
    public void actorViewOneTap(ActorView actorView) {
        mSelectActorView = actorView;

        if (mStickerEditView == null) {
            showStickerEditView();
        }

        if (mAddStickerMenuView != null) {
            hideOnlyStickerMenuView();
        }
    }

    /**
     * Closes the topmost layer first: text input, then edit panel, then pick list, then theme
     * picker; only with none of them open does back save and leave.
     */
    @Override
    public void onBackPressed() {
        if (!mIsEnableTouch) return;

        if (mFinish) return;

        if (mSrtInputView != null) {
            // The player is animated back to its original rect before the input view fades out.
            videoPlayerAspectFitRect(videoPlayerOrgRect, 200);
            hideSrtInputView();
        } else if (mStickerEditView != null) {
            setTouchEnable(false);
            hideStickerEditView();
        } else if (mAddStickerMenuView != null) {
            setTouchEnable(false);
            hideStickerListView();
        } else if (mThemeListView != null) {
            setTouchEnable(false);
            hideThemeListView();
        } else {
            finishAndBack();
        }
    }

    /**
     * Callbacks are detached before the player is removed and closed, so no actor view or player
     * callback points at this activity afterwards.
     */
    protected void destoryVideoPlayer() {
        if (mVimoPlayer != null) {
            for (Actor act : mVimoPlayer.actorList) act.actorView.callback = null;
            mVimoPlayer.callback = null;

            mVideoContainer.removeView(mVimoPlayer);
            mVimoPlayer.setRate(0);
            mVimoPlayer.close();
            mVimoPlayer = null;
        }
    }

    /**
     * Same exit as back with no panel open: save, release and finish.
     */
    public void OnTapBackClick(View v) {
        if (!mIsEnableTouch) return;

        setTouchEnable(false);
        finishAndBack();
    }

    public void OnAdjustClick(View view) {
        if (!mIsEnableTouch) return;

        if (mFinish) return;

        setTouchEnable(false);
        showPhotoEditActivity();
    }

    /**
     * PhotosManager receives the asset list before the edit activity starts; the edit result
     * returns through onActivityResult to adjustPhotoEditInfo.
     */
    protected void showPhotoEditActivity() {
        PhotosManager.sharedManager().setPhotoAssetList(vimoAssetManager.vimoAssetList);

        final Intent newIntent = new Intent(me, MotionPhotoEditActivity.class);
        startActivityForResult(newIntent, REQUEST_CODE_PHOTO_EDIT);
        overridePendingTransition(R.anim.screen_appear_slide_up, R.anim.screen_stay_calm);
    }

    /**
     * Order: pause if playing (rate not 0), save while the player still exists, since saveProject
     * needs it, then release everything and finish; mFinish is set so later callbacks return
     * early.
     */
    protected void finishAndBack() {
        if (mVimoPlayer != null && mVimoPlayer.getRate() != 0) mVimoPlayer.pause();

        saveProject();
        clean();

        VimoApplication.finishAllActivities();
        finish();
        mFinish = true;

        // Applied after finish to give the slide-right exit.
        overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
    }

    public void OnExportClick(View v) {
        if (!mIsEnableTouch) return;

        if (mFinish) return;

        // Export needs a project; the player is paused and saveProject makes this project the
        // active one before ExportActivity starts, and playback resumes in onActivityResult.
        if (project == null) return;

        setTouchEnable(false);
        mVimoPlayer.pause();

        saveProject();

        final Intent newIntent = new Intent(me, ExportActivity.class);
        startActivityForResult(newIntent, REQUEST_SHARE_ACTION_ACTIVITY);
        overridePendingTransition(R.anim.screen_appear_slide_up, R.anim.screen_stay_calm);
    }

    public void OnThemeMenuClick(View v) {
        if (!mIsEnableTouch) return;

        if (mFinish) return;

        setTouchEnable(false);

        showThemeListView();
    }


    /**
     * The three menu buttons differ only in the category index they pass on: 0, 1 or 2.
     */
    public void OnStickerMenuClick(View v){
        if (!mIsEnableTouch) return;

        if(mFinish) return;

        setTouchEnable(false);

        showStickerListView(0);
    }

    public void OnStampMenuClick(View v){
        if (!mIsEnableTouch) return;

        if(mFinish) return;

        setTouchEnable(false);

        showStickerListView(1);
    }

    public void OnTextMenuClick(View v){
        if (!mIsEnableTouch) return;

        if(mFinish) return;

        setTouchEnable(false);

        showStickerListView(2);
    }

    /**
     * Back slides off the left by its own width, export past the right edge, and adjust above the
     * top; showTopButtonwithAnimation reverses each.
     */
    protected void hideTopButtonWithAnimation() {
        AnimationManager.animationXPos(mBackBtn, -mBackBtn.getWidth(), AnimationManager.ANI_TIME_TOP_LEFT_BTN, null);
        AnimationManager.animationXPos(mExportBtn, mMainContainer.getWidth() + mExportBtn.getWidth(), AnimationManager.ANI_TIME_TOP_CENTER_BTN, null);
        AnimationManager.animationYPos(mAdjustBtn, -mAdjustBtn.getHeight(), AnimationManager.ANI_TIME_TOP_CENTER_BTN, null);
    }

    protected void hideMainMenuContainerWithAnimation() {
        // The main menu moves 10 dp while scaling to 0.8 and fading, then is made invisible.
        AnimationManager.animationYPosScaleFadeOut(mMainMenuContainer, DpConverter.dpToPx(10), 0.8f, AnimationManager.ANI_TIME_MAIN_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mMainMenuContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mMainMenuContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * Export's target x is the container width minus its own width, flush with the right edge.
     */
    protected void showTopButtonwithAnimation() {
        AnimationManager.animationXPos(mBackBtn, 0, AnimationManager.ANI_TIME_TOP_LEFT_BTN, null);
        AnimationManager.animationXPos(mExportBtn, mMainContainer.getWidth() - mExportBtn.getWidth(), AnimationManager.ANI_TIME_TOP_RIGHT_BTN, null);
        AnimationManager.animationYPos(mAdjustBtn, 0, AnimationManager.ANI_TIME_TOP_CENTER_BTN, null);
    }

    protected void showMainMenuContainerWithAnimation() {
        // Made visible before fading in; the end or cancel of this fade is where touch and actor
        // touch come back on after a panel closes.
        mMainMenuContainer.setVisibility(View.VISIBLE);

        AnimationManager.showScaleFadeIn(mMainMenuContainer, 0, AnimationManager.ANI_TIME_MAIN_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);

                        if (mVimoPlayer != null) {
                            mVimoPlayer.setActorTouchEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);

                        if (mVimoPlayer != null) {
                            mVimoPlayer.setActorTouchEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Overlays a color panel on the sub container, starting on focusColor. Picking a color tints
     * the selected actor live; tapping the background stores the actor's current tint in
     * ColorHistoryManager and closes the panel.
     */
    protected void showColorPopupwithFocusColor(int focusColor) {
        setTouchEnable(false);

        mColorCtrView = new UIColorControlView(this);
        FrameLayout.LayoutParams colorViewLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mSubMenuContainer.getHeight());
        mColorCtrView.setLayoutParams(colorViewLP);
        mColorCtrView.setFocusColor(focusColor);
        mColorCtrView.setY(mSubMenuContainer.getHeight());
        // Added last, so it draws above the edit panel already in the container.
        mSubMenuContainer.addView(mColorCtrView);

        AnimationManager.animationYPos(mColorCtrView,
                mSubMenuContainer.getHeight() - mColorCtrView.getLayoutParams().height,
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        mColorCtrView.setColorControlListener(new UIColorControlView.ColorControlListener() {
            @Override
            public void onBgClick() {
                if (!mIsEnableTouch) return;

                if (!mFinish) {
                    setTouchEnable(false);
                    ColorHistoryManager.sharedManager().setColor(mSelectActorView.actor.actorData.getTintColor().getColor());
                    hideColorPopup();
                }
            }

            @Override
            public void onColorSelect(int color) {
                // The tint goes straight into the actor data and the player redraws; closing keeps
                // the last color picked.
                mSelectActorView.actor.actorData.setTintColor(ColorConverter.toColor(color));
                mVimoPlayer.updateActor();
            }
        });
    }

    /**
     * Slides the color panel down, removes it and turns touch back on; the edit panel beneath
     * stays open.
     */
    protected void hideColorPopup() {
        AnimationManager.animationYPos(mColorCtrView,
                mSubMenuContainer.getHeight(),
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);

                        mColorCtrView.setVisibility(View.GONE);
                        mSubMenuContainer.removeView(mColorCtrView);
                        mColorCtrView = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);

                        mColorCtrView.setVisibility(View.GONE);
                        mSubMenuContainer.removeView(mColorCtrView);
                        mColorCtrView = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * Reads a label's text, font and tint and opens the input view with them; any other actor data
     * is ignored.
     */
    protected void showSrtInputView(ActorData actor) {
        if (actor instanceof LabelActorData) {
            LabelActorData labelActorData = (LabelActorData) actor;

            String inputText = labelActorData.getText();
            String fontName = labelActorData.fontName;
            int textColor = labelActorData.getTintColor().getColor();

            showSrtInputView(inputText, fontName, textColor);
        }
    }

    protected void showSrtInputView(String inputText, String fontName, int textColor) {
        // Only one input view at a time; a repeat call just turns touch back on.
        if (mSrtInputView != null) {
            setTouchEnable(true);
            return;
        }

        // show srt input view; the placeholder text starts as empty input
        if (inputText != null) {
            // A null or empty inputText is passed on unchanged.
            if (inputText.length() > 0) {
                if (inputText.compareTo(getResources().getString(R.string.editor_placeholder)) == 0) {
                    inputText = "";
                }
            }
        }

        SrtInputView.UserActionListener actionListener = new SrtInputView.UserActionListener() {
            @Override
            public void onDone(String result) {
                if (!mIsEnableTouch) return;

                if (mFinish) return;

                setTouchEnable(false);
                // The player is animated back to its original rect before the input fades.
                videoPlayerAspectFitRect(videoPlayerOrgRect, 200);

                hideSrtInputView();
            }

            @Override
            public void onChangedText(String text, String fontName, int color) {
                if (!mIsEnableTouch) return;

                if (mFinish) return;

                // Text changes apply only while the view is showing and a label actor is selected.
                if (mSrtInputView.isShow) {
                    if (mSelectActorView == null || mSelectActorView.actor == null || mSelectActorView.actor.actorData == null) return;

                    if (mSelectActorView.actor.actorData instanceof LabelActorData) {
                        ((LabelActorData) mSelectActorView.actor.actorData).setText(text);
                        mVimoPlayer.updateActor();
                    }
                }
            }

            @Override
            public void OnChangeFontName(String fontName) {
                if (!mIsEnableTouch) return;

                if (mFinish) return;

                if((mSelectActorView == null) || (mSelectActorView.actor == null)
                        || (mSelectActorView.actor.actorData == null)) return;

                if(mSelectActorView.actor.actorData instanceof LabelActorData){
                    ((LabelActorData) mSelectActorView.actor.actorData).setFontName(fontName);
                }

                mVimoPlayer.updateActor();
            }

            @Override
            public void OnChangedFontSize(int size) {

            }

            @Override
            public void didShow(final int keyboardHeight) {
                setTouchEnable(true);

                // The input view sits right above the keyboard and the player shrinks to the space
                // above it less 20 dp; e.g. main height 1800 and keyboard 700 put the view at y
                // 1100 and give a fit height of 1100 minus 20 dp.
                mSrtInputView.setY(mMainContainer.getHeight() - keyboardHeight);
                mSrtInputView.setVisibility(View.VISIBLE);

                Rect rect = new Rect(0, 0, mVideoContainer.getWidth(), mMainContainer.getHeight() - keyboardHeight - DpConverter.dpToPx(20));
                videoPlayerAspectFitRect(rect, 200);
            }

            @Override
            public void onClose() {
                // When the input view closes itself, it is removed and its resources released.
                if (mFinish) return;

                if ((mMainContainer != null) && (mSrtInputView != null)) {
                    mMainContainer.removeView(mSrtInputView);
                    mSrtInputView.reclaimResource();
                    mSrtInputView = null;
                }
            }
        };

        mSrtInputView = new SrtInputView(this, actionListener);
        mSrtInputView.setStickerInfo(inputText, fontName, textColor);
        mSrtInputView.setVisibility(View.INVISIBLE);

        mMainContainer.addView(mSrtInputView);
    }

    /**
     * Fades the input view out over 300 ms, then removes and releases it and turns touch back on;
     * after finish, removal is skipped.
     */
    protected void hideSrtInputView() {
        // hide
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mSrtInputView, "alpha", 0.1f, 0.0f);
        fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeIn.setDuration(300);
        fadeIn.start();
        fadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mFinish) return;

                if (mSrtInputView != null) {
                    mMainContainer.removeView(mSrtInputView);
                    mSrtInputView.reclaimResource();
                    mSrtInputView = null;
                }

                setTouchEnable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setTouchEnable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Scales and moves the player so it fills the aspect fit of rect, relative to
     * videoPlayerOrgRect. Scaling pivots on the view's centre, so x and y are set to the target
     * centre minus half the original size.
     */
    protected void videoPlayerAspectFitRect(Rect rect, long aniDuration) {
        AnimatorSet mAnimatorSet = new AnimatorSet();

        Rect fitRect = RectConverter.aspectFit(rect, vimoAssetManager.getSize());
        float sq = 0;
        // Example: an original 1000x1000 and a fit of (200, 0, 800, 600) give sq 0.6, centre (500,
        // 300), x 0 and y -200; scaled 0.6 about its centre, the view then covers 200 to 800
        // across and 0 to 600 down.
        sq = Math.min((float) fitRect.width() / videoPlayerOrgRect.width(), (float) fitRect.height() / videoPlayerOrgRect.height());

        Point picCP = new Point(fitRect.left + fitRect.width() / 2, fitRect.top + fitRect.height() / 2);

        ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(mVimoPlayer, "scaleX", sq);
        ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(mVimoPlayer, "scaleY", sq);
        ObjectAnimator transXAni = ObjectAnimator.ofFloat(mVimoPlayer, "x", picCP.x - videoPlayerOrgRect.width() / 2);
        ObjectAnimator transYAni = ObjectAnimator.ofFloat(mVimoPlayer, "y", picCP.y - videoPlayerOrgRect.height() / 2);

        mAnimatorSet.playTogether(scaleXAni, scaleYAni, transXAni, transYAni);
        mAnimatorSet.setDuration(aniDuration);
        mAnimatorSet.start();
    }

    /**
     * Reports with height 0, with no input view, or with the view already showing are ignored;
     * otherwise show receives the keyboard height.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if(mSrtInputView != null){
            if (height > 0) {
                //Opened
                if((!mSrtInputView.isShow)){
                    mSrtInputView.show(height);
                }
            }
        }
    }
}
