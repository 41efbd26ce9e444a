/*
 * Shows a loading popup while the active project's assets are rebuilt and their images reloaded on
 * a background thread, then finishes with a result code for the caller. Loading starts once, on
 * the popup's first layout pass, which also stamps mRunTime. If loading ends before NextMinTime
 * has passed, a Timer holds completion back for the rest of that time, so the popup stays up at
 * least that long. The mCancel flag, set by the cancel button, keeps the thread and timer from
 * reporting completion.
 */
package com.selvatix.vimo.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.utils.ui.RoundFrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public class ProjectEditLoadingActivity extends VimoBaseActivity {
    /**
     * Result codes handed to setResult, so the caller can tell a cancel (1) from a completed
     * reload (2).
     */
    public static int CANCEL_PROJECT = 1;
    public static int COMPLETE_PROJECT = 2;

    protected RoundFrameLayout mPopUpContainer;
    protected FrameLayout mProgressView;

    protected boolean mCancel = false;

    protected long mRunTime;

    /**
     * Minimum time in milliseconds the popup stays visible, counted from mRunTime.
     */
    protected long NextMinTime = 500;

    protected Timer mNextTimer;

    /**
     * Fires when the rest of the minimum time runs out; it cancels its own Timer first so the
     * timer thread ends, then completes only if neither cancel nor finish happened during the
     * wait.
     */
    TimerTask mNextTimerTask = new TimerTask() {
        @Override
        public void run() {
            mNextTimer.cancel();
            if (mCancel == false && !mFinish) {
                didComplete();
            }
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_project_edit_loading;
    }

    @Override
    protected void getUIReferences() {
        mPopUpContainer = (RoundFrameLayout) findViewById(R.id.popup);
        mProgressView = (FrameLayout) findViewById(R.id.progress_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPopUpContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so later layout passes do not start another loading thread.
                mPopUpContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                mRunTime = System.currentTimeMillis();
                LoadIngThread loadIngThread = new LoadIngThread();
                loadIngThread.start();
            }
        });
    }

    @Override
    protected void addEvent() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer drops a task still pending, so no result is set after the activity
        // is destroyed.
        if (mNextTimer != null) {
            mNextTimer.cancel();
        }
        super.onDestroy();
    }

    public void OnCanlcelClick(View v) {
        if (mIsEnableTouch == true && !mFinish && !mCancel) {
            // Touch is disabled and mCancel set before finishing, so a second tap, or the loading
            // thread checking the flag, does nothing more.
            setTouchEnable(false);

            mCancel = true;

            Intent returnIntent = new Intent();
            setResult(CANCEL_PROJECT, returnIntent);
            finish();
        }
    }

    protected void didComplete() {
        // Called from the loading thread or the Timer thread, so setting the result and finishing
        // are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent returnIntent = new Intent();
                setResult(COMPLETE_PROJECT, returnIntent);
                finish();
            }
        });
    }

    protected class LoadIngThread extends Thread implements Runnable {
        @Override
        public void run() {
            if (mCancel == false && !mFinish) {
                Project project = ProjectManager.getInstance().getActiveProject();

                VimoAssetManager vAssetManager = project.getvAssetManager();

                // The old asset manager is released and replaced by one built from its
                // representation, and the project points at the new one before images load.
                vAssetManager.release();
                vAssetManager = VimoAssetManager.create(project.getvAssetManager().representation());
                project.setvAssetManager(vAssetManager);

                for (int i = 0; i < vAssetManager.vimoAssetList.size(); i++) {
                    // Every asset in the list must be a VimoVisualAsset; any other type throws
                    // ClassCastException here and ends the thread.
                    VimoVisualAsset vAsset = (VimoVisualAsset) vAssetManager.vimoAssetList.get(i);

                    vAsset.loadImage();
                }

                if (mCancel == false && !mFinish) {
                    ProjectManager.getInstance().setActiveProject(project);

                    if (System.currentTimeMillis() - mRunTime > NextMinTime) {
                        didComplete();
                        return;
                    }

                    // Example: if loading took 200 ms, delay is 500 - 200 = 300 ms; an elapsed
                    // time of exactly 500 ms gives 0 and completes at once through the else
                    // branch.
                    long delay = NextMinTime - (System.currentTimeMillis() - mRunTime);

                    if (delay > 0) {
                        mNextTimer = new Timer();
                        mNextTimer.schedule(mNextTimerTask, delay);
                    } else {
                        didComplete();
                    }
                }
            }
        }
    }
}
