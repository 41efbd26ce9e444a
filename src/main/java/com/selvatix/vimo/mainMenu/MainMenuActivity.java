/*
 * Runs the app's main menu: four animated entries that each start a different creation flow, a
 * horizontal strip of saved-project thumbnails that opens the tapped project, and a looping
 * animation shown only when no projects exist. Every navigation path first checks and then clears
 * mIsEnableTouch, pauses all menu animations, sets the shared VimoInfoManager make mode where
 * relevant, and starts the next screen. onResume and onActivityResult turn touch back on, and
 * onResume also resumes the animations. The thumbnail adapter and the entry heights are set only
 * once the first layout pass has given the containers real sizes.
 */
package com.selvatix.vimo.mainMenu;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.DarinUtil;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.VimoInfoManager;
import com.selvatix.vimo.inapp.IAPHelper;
import com.selvatix.vimo.others_ui.OthersMainActivity;
import com.selvatix.vimo.photo_ui.PhotosMainActivity;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectActivity;
import com.selvatix.vimo.project.ProjectLoadingActivity;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.ui.HorizontalListView;
import com.selvatix.vimo.video_ui.VideoMainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainMenuActivity extends VimoBaseActivity
{
    protected LinearLayout mBtmContainer;
    protected FrameLayout mBodyContainer;
    protected FrameLayout mProjectContainer;
    protected FrameLayout mFishContainer;
    protected SWFView mFishView;

    protected MainMenuItemView mPhotoMotionView;
    protected MainMenuItemView mPhotoVimoView;
    protected MainMenuItemView mVideoVimoView;
    protected MainMenuItemView mStrVimoView;

    protected HorizontalListView mThumbnailListView;
    protected BaseAdapter mThumbnailAdapter;

    /**
     * Smallest number of thumbnail slots used when working out the strip's scroll limit: one more
     * than the number of 100 dp slots that fit across the screen, so the strip is never treated as
     * narrower than the display.
     */
    protected int mMinProjectCount;

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_main_menu;
    }

    @Override
    protected void getUIReferences()
    {
        // The fields must be assigned here because onCreate and the click handlers use them
        // without null checks.
        mFishView = (SWFView) this.findViewById(R.id.fish_view);
        mPhotoMotionView = (MainMenuItemView) this.findViewById(R.id.menu_photo);
        mPhotoVimoView = (MainMenuItemView) this.findViewById(R.id.photo_vimo_container);
        mVideoVimoView = (MainMenuItemView) this.findViewById(R.id.video_vimo_container);
        mStrVimoView = (MainMenuItemView) this.findViewById(R.id.str_container);

        mThumbnailListView = (HorizontalListView) this.findViewById(R.id.projrct_list_view);
        mProjectContainer = (FrameLayout) this.findViewById(R.id.project_container);
        mBodyContainer = (FrameLayout) this.findViewById(R.id.body_container);
        mBtmContainer = (LinearLayout) this.findViewById(R.id.btm_container);
        mFishContainer = (FrameLayout) this.findViewById(R.id.fish_container);

        // Only the first entry is flagged as motion photo. The second argument to setTitle (0 to
        // 3) chooses each entry's subtitle in MainMenuItemView.setTitle.
        mPhotoMotionView.setMotionPhoto(true);
        mPhotoVimoView.setMotionPhoto(false);
        mVideoVimoView.setMotionPhoto(false);
        mStrVimoView.setMotionPhoto(false);

        mPhotoMotionView.setTitle(getString(R.string.main_menu_photo_motion), 0);
        mPhotoVimoView.setTitle(getString(R.string.main_menu_photo_vimo), 1);
        mVideoVimoView.setTitle(getString(R.string.main_menu_video_vimo), 2);
        mStrVimoView.setTitle(getString(R.string.main_menu_srt_vimo), 3);

        // Each entry loads and starts its own looping animation from the assets folder.
        mPhotoMotionView.setSwf("mainmenu/menu_photo.swf");
        mPhotoVimoView.setSwf("mainmenu/menu_slide.swf");
        mVideoVimoView.setSwf("mainmenu/menu_video.swf");
        mStrVimoView.setSwf("mainmenu/menu_srt.swf");

        // If the asset cannot be opened, the error is only printed and the controller is never
        // started; onResume and onPause guard against a null controller.
        try {
            InputStream isFish = this.getAssets().open("vimo.swf");
            mFishView.initWithInputStream(isFish);
            isFish.close();

            mFishView.getSwfController().setRepeat(true);
            mFishView.getSwfController().start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sizes are still zero when onCreate runs, so the thumbnail adapter and the entry heights
        // wait for the first global layout of the project container. This relies on
        // mProjectContainer already being assigned when super.onCreate returns.
        mProjectContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout()
                    {
                        ViewTreeObserver obs = mProjectContainer.getViewTreeObserver();
                        // The listener removes itself on its first call so the setup below happens
                        // once. The older method name is used below Jelly Bean, where the newer
                        // one does not exist.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            obs.removeOnGlobalLayoutListener(this);
                        else
                            obs.removeGlobalOnLayoutListener(this);

                        createThumbnailAdapter();

                        // The four entries share the body height equally; for example, a body 1600
                        // px tall gives each entry 400 px.
                        mPhotoMotionView.getLayoutParams().height = mBodyContainer.getHeight() / 4;
                        mPhotoVimoView.getLayoutParams().height = mBodyContainer.getHeight() / 4;
                        mVideoVimoView.getLayoutParams().height = mBodyContainer.getHeight() / 4;
                        mStrVimoView.getLayoutParams().height = mBodyContainer.getHeight() / 4;
                    }
        });
    }

    @Override
    protected void addEvent()
    {
        // Every handler returns early while touch is disabled and then disables it, so a second
        // tap cannot start another screen before the first returns. Touch comes back on in
        // onResume or onActivityResult.
        mPhotoMotionView.setOnEvent(new MainMenuItemView.OnEvent() {
            @Override
            public void OnCreateClick() {
                if ( mIsEnableTouch == false ) return;

                setTouchEnable(false);

                // The make mode is kept in the shared VimoInfoManager, not in the Intent.
                // PhotosMainActivity is started for both photo entries, and only this value tells
                // the two flows apart.
                VimoInfoManager.sharedManager().makeMode = VimoInfoManager.VimoMakeMode_MotionPhoto;

                pauseVideo();

                Intent newIntent = new Intent(me, PhotosMainActivity.class);
                startActivityForResult(newIntent, REQUEST_CODE_NEXT_ACTIVITY);
                overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
            }
        });

        mPhotoVimoView.setOnEvent(new MainMenuItemView.OnEvent() {
            @Override
            public void OnCreateClick() {
                if ( mIsEnableTouch == false ) return;

                setTouchEnable(false);

                VimoInfoManager.sharedManager().makeMode = VimoInfoManager.VimoMakeMode_MakeVimoByPhoto;

                // The action-tracking event is sent only for this entry and only when the
                // AppConfig flag is on.
                if (AppConfig.VimoOption_UserActionTracking)
                    AnswersHelper.vimoActionTrackingForGoal(AnswersHelper.INTRO, AnswersHelper.PHOTO_ALBUM);

                pauseVideo();

                Intent newIntent = new Intent(me, PhotosMainActivity.class);
                startActivityForResult(newIntent, REQUEST_CODE_NEXT_ACTIVITY);
                overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
            }
        });

        mVideoVimoView.setOnEvent(new MainMenuItemView.OnEvent() {
            @Override
            public void OnCreateClick() {
                if ( mIsEnableTouch == false ) return;

                setTouchEnable(false);

                VimoInfoManager.sharedManager().makeMode = VimoInfoManager.VimoMakeMode_MakeVimoByVideo;

                pauseVideo();

                // Video and subtitle entries both open VideoMainActivity and differ only in the
                // make mode set just above.
                Intent newIntent = new Intent(me, VideoMainActivity.class);
                startActivityForResult(newIntent, REQUEST_CODE_NEXT_ACTIVITY);
                overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
            }
        });

        mStrVimoView.setOnEvent(new MainMenuItemView.OnEvent() {
            @Override
            public void OnCreateClick() {
                if ( mIsEnableTouch == false ) return;

                setTouchEnable(false);

                VimoInfoManager.sharedManager().makeMode = VimoInfoManager.VimoMakeMode_MakeVimoBySrt;

                pauseVideo();

                Intent newIntent = new Intent(me, VideoMainActivity.class);
                startActivityForResult(newIntent, REQUEST_CODE_NEXT_ACTIVITY);
                overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
            }
        });
    }

    @Override
    protected void initData()
    {
        // Registers this activity with VimoApplication and starts the in-app purchase price
        // request when the menu is set up.
        VimoApplication.setMainActivity(this);

        IAPHelper.sharedManager().requestIAPPrice();
        
        if (AppConfig.VimoOption_UserActionTracking)
            AnswersHelper.currentContentView(AnswersHelper.INTRO);

        Point screenSize = DarinUtil.getDisplaySize(me);
        // For example, a 1080 px wide screen at 3x density gives 100 dp = 300 px, so 1080 / 300 =
        // 3 and the minimum is 4 slots.
        mMinProjectCount = (screenSize.x / DpConverter.dpToPx(100)) + 1;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        setTouchEnable(true);

        // The adapter is null until the first layout pass has run, so on the first resume the
        // strip is not refreshed here. On later resumes the scroll limit and the rows are
        // recomputed because projects may have been added or deleted.
        if ( mThumbnailAdapter != null )
        {
            Point screenSize = DarinUtil.getDisplaySize(this);
            // The limit is the slot count times 100 dp, minus the screen width. At 300 px per slot
            // on a 1080 px screen, 10 projects give 3000 − 1080 = 1920, and 2 projects use the
            // minimum of 4 slots, giving 1200 − 1080 = 120.
            mThumbnailListView.setMax(Math.max(ProjectManager.getInstance().projectCount(), mMinProjectCount) * DpConverter.dpToPx(100) - screenSize.x);
            mThumbnailAdapter.notifyDataSetChanged();
        }

        playVideo();

        if ( mThumbnailListView != null ) mThumbnailListView.scrollToX(0);

        // The looping animation container is shown only while there are no saved projects.
        if ( ProjectManager.getInstance().projectCount() == 0 )
            mFishContainer.setVisibility(View.VISIBLE);
        else
            mFishContainer.setVisibility(View.GONE);

        if ( mFishView != null && mFishView.getSwfController() != null )
            mFishView.getSwfController().resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Only the looping animation is paused here. The menu entry animations are paused by
        // pauseVideo before each navigation.
        if ( mFishView != null && mFishView.getSwfController() != null )
            mFishView.getSwfController().pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Re-enables touch when a screen started for a result returns, including the error popup
        // from showUnableVideoPopup.
        setTouchEnable(true);
    }

    /**
     * Click handler for the control that opens the full project list; it follows the same touch
     * gating as the menu entries.
     */
    public void OnMoreClick(View v)
    {
        if ( mIsEnableTouch == false ) return;

        setTouchEnable(false);

        pauseVideo();

        Intent newIntent = new Intent(this, ProjectActivity.class);
        startActivityForResult(newIntent, REQUEST_CODE_NEXT_ACTIVITY);
        overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
    }

    /**
     * Opens the other-settings screen with a slide-up transition instead of the left slide used
     * elsewhere.
     */
    public void OnSettingClick(View v)
    {
        if ( mIsEnableTouch == false ) return;

        setTouchEnable(false);

        pauseVideo();

        Intent newIntent = new Intent(this, OthersMainActivity.class);
        startActivityForResult(newIntent, REQUEST_CODE_NEXT_ACTIVITY);
        overridePendingTransition(R.anim.screen_appear_slide_up, R.anim.screen_stay_calm);
    }

    protected void createThumbnailAdapter()
    {
        // The adapter reads ProjectManager live on every call instead of keeping its own list, so
        // notifyDataSetChanged is enough to reflect changes.
        mThumbnailAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ProjectManager.getInstance().projectCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                MainMenuProjectView itemView;
                // A recycled view is reused and given the new position and project. New views are
                // built with the application context.
                if (convertView == null) {
                    itemView = new MainMenuProjectView(VimoApplication.getAppContext());
                }
                else
                    itemView = (MainMenuProjectView) convertView;

                itemView.index = position;
                itemView.setProject(ProjectManager.getInstance().projectAtIndex(position));

                return itemView;
            }
        };
        mThumbnailListView.setAdapter(mThumbnailAdapter);
        Point screenSize = DarinUtil.getDisplaySize(this);
        // Same scroll-limit formula as in onResume, applied when the strip is first built.
        mThumbnailListView.setMax(Math.max(ProjectManager.getInstance().projectCount(), mMinProjectCount) * DpConverter.dpToPx(100) - screenSize.x);
        mThumbnailListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View selectedView, int position, long id)
            {
                if ( mIsEnableTouch == false ) return;

                // Selections past the current project count are ignored, since the strip's range
                // can be larger than the list.
                if (position >= ProjectManager.getInstance().projectCount()) return;

                setTouchEnable(false);
                Project selectProject = ProjectManager.getInstance().projectAtIndex(position);
                // The project's assets are loaded before anything else. If the asset manager is
                // missing or reports unavailable, a popup is shown and touch stays disabled until
                // that popup returns through onActivityResult.
                selectProject.loadAssetManager();

                if ( selectProject.getvAssetManager() == null || selectProject.getvAssetManager().isAvaiable() == false )
                {
                    showUnableVideoPopup();
                    return;
                }

                pauseVideo();

                // The chosen project is stored as the shared active project, which the loading
                // screen is expected to read.
                ProjectManager.getInstance().setActiveProject(selectProject);

                Intent newIntent = new Intent(me, ProjectLoadingActivity.class);
                // Project type maps to a load mode: 0 gives 1, 1 gives 2, 3 gives 8, and any other
                // value, including 2, gives 3.
                if (selectProject.getProjectType() == 0)
                    newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, 1);
                else if (selectProject.getProjectType() == 1)
                    newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, 2);
                else if (selectProject.getProjectType() == 3)
                    newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, 8);
                else
                    newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, 3);
                // Started without a result, so touch for this path is re-enabled by onResume when
                // the menu returns to the front.
                startActivity(newIntent);

                overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {

            }
        });
    }

    /**
     * Pauses each menu entry's animation. The null checks allow this to run even if the entries
     * were not found.
     */
    protected void pauseVideo()
    {
        if ( mPhotoMotionView != null )
            mPhotoMotionView.stopVideo();

        if ( mPhotoVimoView != null )
            mPhotoVimoView.stopVideo();

        if ( mVideoVimoView != null )
            mVideoVimoView.stopVideo();

        if ( mStrVimoView != null )
            mStrVimoView.stopVideo();
    }

    /**
     * Counterpart of pauseVideo, called from onResume.
     */
    protected void playVideo()
    {
        if ( mPhotoMotionView != null )
            mPhotoMotionView.playVideo();

        if ( mPhotoVimoView != null )
            mPhotoVimoView.playVideo();

        if ( mVideoVimoView != null )
            mVideoVimoView.playVideo();

        if ( mStrVimoView != null )
            mStrVimoView.playVideo();
    }

    /**
     * Builds a one-button alert through Intent extras: the title and the list of button labels.
     */
    private void showUnableVideoPopup()
    {
        Intent popupIntent = new Intent(this, VimoAlertMainActivity.class);

        ArrayList<String> buttonList = new ArrayList<String>();

        buttonList.add(getResources().getString(R.string.common_ok));

        popupIntent.putExtra("INPUT_KEY_TITLE", getResources().getString(R.string.video_unable_load));
        popupIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);

        // Started for a result so that closing the alert goes through onActivityResult and
        // re-enables touch.
        startActivityForResult(popupIntent, REQUEST_CODE_ERROR_POPUP);
    }
}
