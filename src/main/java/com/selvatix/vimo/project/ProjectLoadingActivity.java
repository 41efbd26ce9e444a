/*
 * Shows an animated loading popup, chosen by load mode, while the active project's assets are
 * rebuilt and its photos turned into thumbnails on a background thread, then opens the matching
 * screen. The mode comes from the PROJECT_LOAD_MODE intent extra: setup uses it to pick the
 * animation and title, the first layout pass uses it to start loading, and showNextActivity uses
 * it to choose the motion photo, SRT or editor screen. mRunTime and NextMinTime keep the popup up
 * at least 1.5 seconds, with a Timer covering any remainder. Cancelling sets mCancel, which every
 * later step checks before navigating.
 */
package com.selvatix.vimo.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.editor.EditorMainActivity;
import com.selvatix.vimo.editor.MotionPhotoActivity;
import com.selvatix.vimo.photo_ui.PhotoInfo;
import com.selvatix.vimo.photo_ui.PhotosManager;
import com.selvatix.vimo.srt.SrtMainActivity;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.ui.DRTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ProjectLoadingActivity extends VimoBaseActivity {

    protected LinearLayout mPopUpContainer;
    protected SWFView mSwfView;

    protected boolean mCancel = false;

    /**
     * One of the PROJECT_* mode constants below, read from the intent in onCreate.
     */
    protected int mLoadMode;

    protected long mRunTime;

    /**
     * Minimum popup time in milliseconds, counted from mRunTime as set in initData.
     */
    protected long NextMinTime = 1500;

    protected DRTextView mTitleTv;

    public static final int PROJECT_LOADING_CANCEL = 0;
    public static final int PROJECT_LOADING_COMPLETE = 1;

    /**
     * Load modes, paired by media type; each pair shares an animation, title and next screen, and
     * only the photo pairs differ, in how the loading thread records photo thumbnails.
     */
    public static final int PROJECT_SELECT_PHOTO_MOTION = 1;
    public static final int PROJECT_SELECT_PHOTO_SLIDE = 2;
    public static final int PROJECT_SELECT_VIDEO = 3;
    public static final int PROJECT_MAKE_PHOTO_MOTION = 4;
    public static final int PROJECT_MAKE_PHOTO_SLIDE = 5;
    public static final int PROJECT_MAKE_VIDEO = 6;
    public static final int PROJECT_MAKE_SRT = 7;
    public static final int PROJECT_SELECT_SRT = 8;

    public static String PROJECT_LOAD_MODE = "project_load";

    @Override
    protected void initData() {
        mRunTime = System.currentTimeMillis();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_project_loading;
    }

    @Override
    protected void getUIReferences() {
        mPopUpContainer = (LinearLayout) findViewById(R.id.popup_container);
        mTitleTv = (DRTextView) findViewById(R.id.title_tv);
        mSwfView = (SWFView) findViewById(R.id.menu_swfview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to PROJECT_MAKE_VIDEO.
        mLoadMode = getIntent().getIntExtra(PROJECT_LOAD_MODE, PROJECT_MAKE_VIDEO);

        // Title and animation are set here, before the first layout pass triggers loading.
        setup();

        mPopUpContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so only the first layout pass starts a loading thread.
                mPopUpContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Every case starts the same LoadIngThread; the mode matters only inside the
                // thread and in showNextActivity. A value matching no case starts nothing, and the
                // popup stays up until cancelled.
                switch (mLoadMode) {
                    case PROJECT_SELECT_PHOTO_MOTION:
                        selectedPhotoMotionFromProject();
                        break;
                    case PROJECT_SELECT_PHOTO_SLIDE:
                        selectedPhotoSlideFromProject();
                        break;
                    case PROJECT_SELECT_VIDEO:
                        selectedVideoFromProject();
                        break;
                    case PROJECT_MAKE_PHOTO_MOTION:
                        selectedPhotoMotionFromMake();
                        break;
                    case PROJECT_MAKE_PHOTO_SLIDE:
                        selectedPhotoSlideFromMake();
                        break;
                    case PROJECT_MAKE_VIDEO:
                        selectedVideoFromMake();
                        break;
                    case PROJECT_MAKE_SRT:
                        selectedSrtFromMark();
                        break;
                    case PROJECT_SELECT_SRT:
                        selectedSrtFromProject();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read into a local once because the field is written from the loading thread; cancelling
        // discards a pending mNextTimerTask, so no screen opens after destroy.
        Timer isPlayTimer = mIsPlayTimer;
        if (isPlayTimer != null) {
            isPlayTimer.cancel();
        }
    }

    protected void setup() {
        String swfPath = null;

        // Each mode pair maps to one animation asset and one title string.
        switch (mLoadMode) {
            case PROJECT_SELECT_PHOTO_MOTION:
            case PROJECT_MAKE_PHOTO_MOTION:
                swfPath = "mainmenu/menu_photo.swf";
                mTitleTv.setText(getResources().getString(R.string.project_motion_photo_sub_title));
                break;
            case PROJECT_SELECT_PHOTO_SLIDE:
            case PROJECT_MAKE_PHOTO_SLIDE:
                swfPath = "mainmenu/menu_slide.swf";
                mTitleTv.setText(getResources().getString(R.string.project_photo_slide_sub_title));
                break;
            case PROJECT_SELECT_VIDEO:
            case PROJECT_MAKE_VIDEO:
                swfPath = "mainmenu/menu_video.swf";
                mTitleTv.setText(getResources().getString(R.string.project_video_sub_title));
                break;
            case PROJECT_MAKE_SRT:
            case PROJECT_SELECT_SRT:
                swfPath = "mainmenu/menu_srt.swf";
                mTitleTv.setText(getResources().getString(R.string.project_srt_sub_title));
                break;
        }

        try {
            InputStream _inputStream = getAssets().open(swfPath);

            // The stream is closed right after initWithInputStream; on IOException the trace is
            // printed and the animation never starts, but loading still goes ahead from the layout
            // listener.
            mSwfView.initWithInputStream(_inputStream, null);

            _inputStream.close();

            mSwfView.getSwfController().setRepeat(true);
            mSwfView.getSwfController().start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addEvent() {

    }

    @Override
    public void onBackPressed() {
        // Back is treated as cancel, passing no view.
        OnCanlcelClick(null);
    }

    public void OnCanlcelClick(View v) {
        // mCancel is set before finishing so the loading thread, a pending timer task and any
        // posted runnable all skip opening the next screen.
        if (mIsEnableTouch == true && !mFinish) {
            mCancel = true;
            setTouchEnable(false);

            VimoApplication.finishAllActivities();
            finish();

            overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
        }
    }

    protected void selectedPhotoMotionFromProject() {
        LoadIngThread loadIngThread = new LoadIngThread();
        loadIngThread.start();
    }

    protected void selectedPhotoSlideFromProject() {
        LoadIngThread loadIngThread = new LoadIngThread();
        loadIngThread.start();
    }

    protected void selectedVideoFromProject() {
        LoadIngThread loadIngThread = new LoadIngThread();
        loadIngThread.start();
    }

    protected void selectedPhotoMotionFromMake() {
        LoadIngThread loadIngThread = new LoadIngThread();
        loadIngThread.start();
    }

    protected void selectedPhotoSlideFromMake() {
        LoadIngThread loadIngThread = new LoadIngThread();
        loadIngThread.start();
    }

    protected void selectedVideoFromMake() {
        LoadIngThread loadIngThread = new LoadIngThread();
        loadIngThread.start();
    }

    protected void selectedSrtFromMark() {
        LoadIngThread loadIngThread = new LoadIngThread();
        loadIngThread.start();
    }

    protected void selectedSrtFromProject() {
        LoadIngThread loadIngThread = new LoadIngThread();
        loadIngThread.start();
    }

    protected class LoadIngThread extends Thread implements Runnable {
        @Override
        public void run() {
            if (mCancel == false && !mFinish) {
                Project project = ProjectManager.getInstance().getActiveProject();

                VimoAssetManager vAssetManager = project.getvAssetManager();

                // The current asset manager is released and a new one built from representation(),
                // read through project.getvAssetManager() before the project is pointed at the new
                // manager.
                vAssetManager.release();
                vAssetManager = VimoAssetManager.create(project.getvAssetManager().representation());
                project.setvAssetManager(vAssetManager);

                for (int i = 0; i < vAssetManager.vimoAssetList.size(); i++) {
                    // Each asset must be a VimoVisualAsset, or the cast throws and the thread ends
                    // without navigating.
                    VimoVisualAsset vAsset = (VimoVisualAsset) vAssetManager.vimoAssetList.get(i);

                    vAsset.loadImage();

                    if (vAsset instanceof VimoPhotoAsset) {
                        VimoPhotoAsset photoAsset = (VimoPhotoAsset)vAsset;

                        // For the two SELECT photo modes, a new PhotoInfo is appended for each
                        // photo asset; for all other modes, the first existing PhotoInfo with the
                        // same path gets the 1024x1024 thumbnail, and a photo with no match gets
                        // none.
                        if (mLoadMode != PROJECT_SELECT_PHOTO_SLIDE && mLoadMode != PROJECT_SELECT_PHOTO_MOTION) {
                            for (PhotoInfo photoInfo : PhotosManager.sharedManager().photoInfoList) {
                                // compareTo returning 0 means the two paths are equal strings.
                                if (photoInfo.path.compareTo(photoAsset.getPath()) == 0) {
                                    photoInfo.bitmap = photoAsset.thumbnail(new Size(1024,1024), 0);
                                    break;
                                }
                            }
                        } else {
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.path = new String(photoAsset.getPath());
                            photoInfo.bitmap = photoAsset.thumbnail(new Size(1024, 1024), 0);
                            PhotosManager.sharedManager().photoInfoList.add(photoInfo);
                        }
                    }
                }

                // Checked again because the user may have cancelled while images loaded.
                if (mCancel == false && !mFinish) {
                    ProjectManager.getInstance().setActiveProject(project);

                    if (System.currentTimeMillis() - mRunTime > NextMinTime) {
                        showNextActivity();
                        return;
                    }

                    // Kept in a volatile field so onDestroy on the UI thread sees the timer
                    // created on this thread.
                    Timer isPlayTimer = new Timer();
                    mIsPlayTimer = isPlayTimer;

                    // Example: with NextMinTime 1500 and 400 ms of loading, delay is 1100 ms; an
                    // elapsed time of exactly 1500 ms passes the earlier check, gives delay 0 and
                    // navigates at once.
                    long delay = NextMinTime - (System.currentTimeMillis() - mRunTime);
                    if (delay > 0) {
                        isPlayTimer.schedule(mNextTimerTask, delay);
                    } else {
                        showNextActivity();
                    }
                }
            }
        }
    }

    private volatile Timer mIsPlayTimer;

    /**
     * Runs on the Timer thread when the wait ends, then cancels the timer so its thread stops.
     */
    TimerTask mNextTimerTask = new TimerTask() {
        @Override
        public void run() {
            showNextActivity();
            mIsPlayTimer.cancel();
        }
    };

    /**
     * Called from the loading thread or the Timer thread; motion modes open MotionPhotoActivity,
     * SRT modes open SrtMainActivity, and photo slide and video modes open EditorMainActivity.
     */
    protected void showNextActivity() {
        if (mCancel == false && !mFinish) {
            if (mLoadMode == PROJECT_SELECT_PHOTO_MOTION || mLoadMode == PROJECT_MAKE_PHOTO_MOTION) {
                showMotionPhoto();
            } else if (mLoadMode == PROJECT_MAKE_SRT || mLoadMode == PROJECT_SELECT_SRT){
                showSrtActivity();
            } else {
                showEditorActivity();
            }
        }
    }

    protected void showMotionPhoto() {
        if (mCancel == false && !mFinish) {
            // Posted to the UI thread, where the flags are checked again because a cancel can land
            // between posting and running.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCancel == false && !mFinish) {
                        Intent intent = new Intent(me, MotionPhotoActivity.class);
                        startActivity(intent);

                        overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
                        setTouchEnable(false);

                        VimoApplication.finishAllActivities();
                        finish();
                    }
                }
            });
        }
    }

    protected void showSrtActivity() {
        if (mCancel == false && !mFinish) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCancel == false && !mFinish) {
                        Intent intent = new Intent(me, SrtMainActivity.class);
                        startActivity(intent);

                        overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
                        setTouchEnable(false);

                        // Only the SRT path clears PhotosManager before finishing; the other show
                        // methods leave its photo list as it is.
                        PhotosManager.sharedManager().clean();
                        VimoApplication.finishAllActivities();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Same UI-thread handoff and flag recheck as the other show methods, used here for the photo
     * slide and video modes.
     */
    protected void showEditorActivity() {
        if (mCancel == false && !mFinish) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCancel == false && !mFinish) {
                        Intent intent = new Intent(me, EditorMainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
                        setTouchEnable(false);

                        VimoApplication.finishAllActivities();
                        finish();
                    }
                }
            });
        }
    }
}
