/*
 * Renders the active project to a file, then adds the file to the device media store and moves on
 * to sharing. onCreate leaves for the main menu if there is no active project; otherwise it starts
 * an SWF progress animation and calls startRendering. The Renderer callbacks run off the UI thread
 * and post progress and completion back with runOnUiThread. On completion a worker thread calls
 * saveAlbum, which sets mShareUri. After an 800 ms timer, mSaveTask opens ShareActivity or an
 * error popup based on that URI. clean stops the animation and any running renderer and is used by
 * back, destroy and the end of the save task.
 */
package com.selvatix.vimo.renderer;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.export_ui.ShareActivity;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.utils.ui.DRTextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RenderingActivity extends VimoBaseActivity {

    protected RenderingActivity me;

    protected DRTextView mRenderTitleTv;

    protected RoundCornerProgressBar mProgressBar;
    protected TextView mProgressTv;

    protected SWFView mIndicator;

    private String mRenderOutputPath = null;
    protected Uri mShareUri = null;

    protected int mExportType;

    /**
     * Static, so the renderer is shared across instances. clean and the completion callback null
     * it, and the progress runnable skips updates once it is null.
     */
    private static Renderer mRenderer = null;

    /**
     * Held so mSaveTask can cancel the timer it runs on once it has fired.
     */
    private Timer mSaveTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to video export when the intent has no render type.
        mExportType = getIntent().getIntExtra(Renderer.RENDER_TYPE_KEY , Renderer.RENDER_TYPE_VIDEO);

        // Without an active project there is nothing to render, so it goes to the main menu and
        // closes this screen.
        if(ProjectManager.getInstance().getActiveProject() == null){

            gotoMainMenuActivity();
            finish();

        }else{

            // 랜더링 인디케이터 SWF 초기화
            try {
                // Loads the looping indicator animation from assets. A read failure is only
                // printed, and rendering still starts below.
                InputStream isShare = getAssets().open("indicator/indicator.swf");
                mIndicator.initWithInputStream(isShare);
                isShare.close();

                mIndicator.getSwfController().setRepeat(true);
                mIndicator.getSwfController().start();

            } catch (IOException e) {
                e.printStackTrace();
            }


            mRenderTitleTv.setText(getResources().getString(R.string.my_work_rendering));
            mProgressBar.setProgress(0.0f);
            startRendering();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_rendering;
    }

    @Override
    protected void getUIReferences() {
        mIndicator = (SWFView) findViewById(R.id.indicator);

        mRenderTitleTv = (DRTextView)findViewById(R.id.render_title_tv);

        mProgressBar = (RoundCornerProgressBar)findViewById(R.id.rendering_progress);
        mProgressTv = (TextView)findViewById(R.id.percent_tv);
    }

    @Override
    protected void addEvent() {

    }

    /**
     * Runs clean before the base teardown so a running renderer is stopped when the activity goes
     * away.
     */
    protected void onDestroy() {
        clean();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        me = this;
    }

    /**
     * Safe to call more than once: each part is checked for null and nulled after it is stopped,
     * so later calls skip it.
     */
    protected void clean()
    {
        if (mIndicator != null) {
            if (mIndicator.getSwfController() != null) {
                mIndicator.getSwfController().stop();
            }
            mIndicator.destroy();
            mIndicator = null;
        }

        if (mRenderer != null) {
            mRenderer.stop();
            mRenderer = null;
        }
    }

    /**
     * Handled only while touch is enabled, and touch is disabled at once so a second press can't
     * run clean twice. After render completion touch stays off, so back is ignored during the
     * save.
     */
    public void onBackPressed() {
        if(mIsEnableTouch == true)
        {
            setTouchEnable(false);

            clean();

            finish();
            overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
        }
    }

    /**
     * Same path as the system back button, used for the on-screen back control.
     */
    public void OnRenderBackClick(View v) {
        if(mIsEnableTouch == true)
        {
            setTouchEnable(false);

            clean();

            finish();
            overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
        }
    }

    protected void startRendering() {

        Project project = ProjectManager.getInstance().getActiveProject();

        // 렌더러 개시
        if (project.getProjectType() == Project.PROJECT_TYPE_MOTION_PHOTO) {
            mRenderer = new Renderer(project.getvAssetManager(), project.renderingSize, true, project.renderingDuration);
        }
        else {
            mRenderer = new Renderer(project.getvAssetManager(), project.renderingSize);
        }


        mRenderer.start(new Renderer.Callback()
        {
            @Override
            public void rendererRendering(Renderer renderer, double progress) {
                final double renderProgress = progress;
                me.runOnUiThread(new Runnable() {
                    public void run() {
                        // Skips updates that arrive after clean has stopped the renderer or
                        // completion has cleared it.
                        if(mRenderer != null){

                            // Progress is scaled to a percentage and capped at 100. A value of
                            // 0.4567 gives 45.67.
                            float curRendering = Math.min((float)renderProgress * 100.0f, 100.0f);

                            // Zero progress leaves the bar at the 0 set in onCreate and the label
                            // unchanged.
                            if (curRendering > 0.0f) {
                                mProgressBar.setProgress(curRendering);

                                // "#.##" keeps at most two decimals and drops trailing zeros:
                                // 45.678 shows "45.68%" and 50.0 shows "50%".
                                DecimalFormat form = new DecimalFormat("#.##");
                                mProgressTv.setText(form.format(curRendering) + "%");
                            }
                        }
                    }
                });
            }

            @Override
            public void rendererRenderComplete(Renderer renderer, String outputPath) {
                // Cleared before the UI work, so a later clean won't stop a finished renderer and
                // late progress posts are skipped.
                mRenderer = null;
                mRenderOutputPath = outputPath;

                me.runOnUiThread(new Runnable() {
                    public void run() {
                        // 완료 텍스트 수정
                        mRenderTitleTv.setText(getResources().getString(R.string.export_video_save_album));
                        mProgressBar.setVisibility(View.GONE);
                        mProgressTv.setVisibility(View.GONE);
                        // Turns touch off so back presses are ignored while the file is saved and
                        // the next screen opens.
                        setTouchEnable(false);

                        // The media store insert runs on its own thread rather than the UI thread.
                        // saveAlbum must finish before the timer is scheduled, because mSaveTask
                        // reads the mShareUri it sets.
                        Thread t = new Thread(new Runnable() {

                            public void run() {
                                saveAlbum(mRenderOutputPath);

                                if (AppConfig.VimoOption_UserActionTracking) {
                                    Project project = ProjectManager.getInstance().getActiveProject();
                                    if (project != null) {
                                        AnswersHelper.share("CameraRoll", project.getvAssetManager(), project.getProjectType(), mExportType);
                                    }
                                }

                                // The 800 ms delay keeps the save message on screen before
                                // mSaveTask leaves this activity.
                                Timer timer = new Timer();
                                mSaveTimer = timer;
                                timer.schedule(mSaveTask, 800);
                            }
                        });
                        t.start();
                    }
                });
            }

            @Override
            public void rendererRenderCancel(Renderer renderer) {

            }
        }, mExportType);
    }

    TimerTask mSaveTask = new TimerTask() {
        @Override
        public void run() {
            // Cancels the timer so its thread ends after this single run.
            if (mSaveTimer != null) {
                mSaveTimer.cancel();
            }

            me.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A non-null URI means the media store insert succeeded. ShareActivity gets
                    // the file path, the URI as a string and the export type.
                    if (mShareUri != null) {
                        Intent newIntent = new Intent(me, ShareActivity.class);
                        newIntent.putExtra(ShareActivity.SHARE_PATH, mRenderOutputPath);
                        newIntent.putExtra(ShareActivity.SHARE_URI, mShareUri.toString());
                        newIntent.putExtra(Renderer.RENDER_TYPE_KEY, mExportType);

                        startActivity(newIntent);
                        me.overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
                    }
                    else {
                        // A failed insert leaves mShareUri null, so an alert with a single OK
                        // button is shown instead.
                        Intent popupIntent = new Intent(me, VimoAlertMainActivity.class);
                        ArrayList<String> buttonList = new ArrayList<>();
                        buttonList.add(RenderingActivity.this.getResources().getString(R.string.common_ok));

                        popupIntent.putExtra("INPUT_KEY_TITLE", RenderingActivity.this.getResources().getString(R.string.export_upload_fail));
                        popupIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);

                        startActivityForResult(popupIntent, REQUEST_CODE_ERROR_FINISH);
                    }
                    // Runs in both branches: any leftover parts are released and this screen
                    // closes after starting the next one.
                    clean();
                    finish();
                }
            });
        }
    };

    /**
     * Registers the rendered file with the media store and keeps the returned content URI in
     * mShareUri; that URI stays null if the insert returns null.
     */
    protected void saveAlbum(String filePath)
    {
        ContentValues values = new ContentValues(3);

        // Only the video type goes to the video table as MP4. Any other export type is stored as a
        // GIF image.
        if(mExportType == Renderer.RENDER_TYPE_VIDEO){
            // TITLE and DATA both get the full file path; DATA tells the media store where the
            // file lives.
            values.put(MediaStore.Video.Media.TITLE, filePath);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, filePath);
            mShareUri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }else{
            values.put(MediaStore.Images.Media.TITLE, filePath);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
            values.put(MediaStore.Images.Media.DATA, filePath);
            mShareUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}
