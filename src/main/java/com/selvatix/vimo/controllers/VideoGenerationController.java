/*
 * Runs an MP4 or GIF export of a project while showing progress, keeping the screen on and looping
 * an indicator animation. When the view is bound it creates and starts one generator, chosen by
 * the export format, with this controller as listener. Progress, finish and error callbacks post
 * their view work and delegate calls to the UI thread. A successful finish writes the output path
 * into the export info and inserts the file into the media store. mOutcomeDelivered stops an
 * outcome from being reported twice, and onAttach reads the generator's state to report a finish
 * that came while the controller was detached.
 */
package com.selvatix.vimo.controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.BaseController;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.utils.DialogController;
import com.selvatix.vimo.export_ui.ExportInfo;
import com.selvatix.vimo.manager.ColorManager;
import com.syletia.vimomodule.generator.VimoGeneratorBase;
import com.syletia.vimomodule.generator.VimoGeneratorListener;
import com.syletia.vimomodule.generator.VimoGifGenerator;
import com.syletia.vimomodule.generator.VimoVideoGenerator;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.FileUtil;

public class VideoGenerationController extends BaseController implements VimoGeneratorListener {
    /**
     * onComplete follows a successful export; onCancel follows a cancelled run or the dismissal of
     * the error dialog.
     */
    public interface Delegate {
        void onComplete(VideoGenerationController controller);
        void onCancel(VideoGenerationController controller);
    }

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_progress_value)
    TextView mProgressTv;
    @BindView(R.id.swf_indicator)
    SWFView mIndicatorSwf;

    private Project mProject = null;
    private Delegate mDelegate = null;

    private boolean mCancel = false;

    /** Set once the outcome has been passed on, so it is not delivered twice. */
    private volatile boolean mOutcomeDelivered = false;

    /** Application context kept for the media-store insert, which may run while detached. */
    private Context mAppContext = null;


    /**
     * Created once by resumeEncoding; null before that and again after onDestroy.
     */
    private VimoGeneratorBase mGenerator = null;

    /**
     * Shared with the caller; this controller writes mOutputPath and mShareUri into it.
     */
    private ExportInfo mExportInfo;

    public VideoGenerationController(@Nullable Bundle args) {
        super(args);
    }

    public VideoGenerationController(Project project, ExportInfo exportInfo, Delegate delegate) {
        mProject = project;
        mExportInfo = exportInfo;
        mDelegate = delegate;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);
        // Made again from its Bundle (after process death) the screen has no project or export
        // info, which only the export screen holds: it closes itself.
        if (mProject == null) {
            getRouter().popController(this);
            return;
        }

        // Keeps the display awake during encoding; onDestroyView clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        startIndicator();
        mProgressBar.setProgress(0);
        mProgressBar.setProgressTintList(ColorStateList.valueOf(ColorManager.Focus_Color));

        // resumeEncoding returns early when a generator already exists, so binding a new view does
        // not start a second export.
        resumeEncoding();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // Reports a result that finished while there was no activity to post to. A generator that
        // is still running reports nothing here.
        if(mOutcomeDelivered) {
            return;
        }
        if(mGenerator.isComplete()) {
            mOutcomeDelivered = true;
            if(mDelegate != null) {
                mDelegate.onComplete(this);
            }
        } else if(mGenerator.isError()) {
            // Goes through the error callback so that the same guard and the same dialog apply.
            VimoGenerator_onError("Error");
        } else if( mGenerator.isCanceled() ) {
            mOutcomeDelivered = true;
            if(mDelegate != null) {
                mDelegate.onCancel(this);
            }
        }
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIndicatorSwf.destroy();

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        if(mGenerator != null) {
            // The listener is cleared before cancelling so that no callback reaches this
            // controller after its fields are nulled below.
            mGenerator.setListener(null);
            mGenerator.cancel();
        }
        mGenerator = null;
        mProject = null;
        mExportInfo = null;
        mDelegate = null;

        super.onDestroy();
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_video_generation;
    }

    @Override
    public boolean handleBack() {
        if(super.handleBack()) {
            return true;
        }

        onBtnCancel();
        return true;
    }

    @OnClick(R.id.btn_cancel)
    public void onBtnCancel() {
        mCancel = true;
        if(mGenerator != null) {
            mGenerator.cancel();
        }
    }

    private void resumeEncoding()
    {
        if(mGenerator != null) {
            return;
        }

        mAppContext = getApplicationContext();

        // media format 0 is MP4, anything else is GIF
        if (mExportInfo.mMediaFormat == 0) {
            // The video generator takes a context and the GIF generator does not; each run gets a
            // new output file name.
            mGenerator = new VimoVideoGenerator(getApplicationContext(), mProject, mExportInfo.mVideoSize, FileUtil.makeNewVideoFileName());
        } else {
            mGenerator = new VimoGifGenerator(mProject, mExportInfo.mVideoSize, FileUtil.makeNewGifFileName());
        }

        mGenerator.setListener(this);
        mGenerator.start();
    }

    private void saveAlbum(String outputPath) {
        // 3 is only the starting capacity; the video branch puts four values.
        ContentValues values = new ContentValues(3);

        if (mExportInfo.mMediaFormat == 0) {
            values.put(MediaStore.Video.VideoColumns.TITLE, outputPath);
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.VideoColumns.DATA, outputPath);
            // The project's duration in milliseconds, stored as a long.
            values.put(MediaStore.Video.VideoColumns.DURATION, (long) mProject.getDuration().getMilliseconds());

            // The insert result is kept as the share URI; ContentResolver.insert can return null.
            mExportInfo.mShareUri = mAppContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            values.put(MediaStore.Images.ImageColumns.TITLE, outputPath);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/gif");
            values.put(MediaStore.Images.ImageColumns.DATA, outputPath);

            mExportInfo.mShareUri = mAppContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private void startIndicator()
    {
        SWFController swfController = new SWFController(DecoManagerFacade.getIndicatorMovie(), null);
        mIndicatorSwf.setSwfController(swfController);

        // Repeats so the indicator keeps looping until onDestroyView destroys the view.
        swfController.setRepeat(true);
        swfController.start();
    }

    @SuppressLint("DefaultLocale")
    private void updateProgress(float progress)
    {
        // Treats progress as a fraction: 0.437 becomes 43.7, so the bar gets 43 and the text
        // "43%", truncated rather than rounded.
        progress = progress * 100;
        mProgressBar.setProgress((int) progress);
        mProgressTv.setText(String.format("%d%%", (int)progress));
    }

    /************************************************************************
     * VimoGeneratorListener
     ************************************************************************/
    @Override
    public void VimoGenerator_onProgress(float progress) {
        final Activity activity = getActivity();
        // Views are touched only inside the posted Runnable, which checks again because the view
        // can be destroyed between posting and running.
        if(isViewDestroyed() || activity == null) { return; }

        final float finalProgress = progress;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isViewDestroyed()) { return; }
                VideoGenerationController.this.updateProgress(finalProgress);
            }
        });
    }
    @Override
    public void VimoGenerator_onFinish(String outvideoPath, final boolean complete) {
        // Saving and tracking run on the callback's thread before the activity check, so a
        // finished file is registered even while the controller is detached.
        if(complete) {
            mExportInfo.mOutputPath = outvideoPath;
            saveAlbum(mExportInfo.mOutputPath);

            if (AppConfig.VimoOption_UserActionTracking) {
                AnswersHelper.share("CameraRoll", mProject, (mExportInfo.mMediaFormat == 0 ? "VIDEO" : "GIF"));
            }
        }

        final Activity activity = getActivity();
        // While detached the outcome is left to onAttach.
        if(activity == null) { return; }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked and set on the UI thread, where onAttach also runs, so the two paths
                // cannot both deliver.
                if(mOutcomeDelivered) { return; }
                mOutcomeDelivered = true;
                if(complete) {
                    if(mDelegate != null) {
                        mDelegate.onComplete(VideoGenerationController.this);
                    }
                } else {
                    if(mDelegate != null) {
                        mDelegate.onCancel(VideoGenerationController.this);
                    }
                }
            }
        });
    }
    @Override
    public void VimoGenerator_onError(String errMsg) {
        final Activity activity = getActivity();
        // Unlike the finish path, an error that arrives while the view is destroyed or there is no
        // activity is dropped here; onAttach calls this method again if the generator reports an
        // error.
        if(isViewDestroyed() || activity == null || mOutcomeDelivered) { return; }
        mOutcomeDelivered = true;

        final String title  = getResources().getString(R.string.common_error);
        final String message = getResources().getString(R.string.error_encoding);
        final String[] buttonTitle = {
                getResources().getString(R.string.common_ok)
        };

        // Both dialog actions pop the dialog and report onCancel to the delegate.
        final DialogController dialog = new DialogController(title, message, buttonTitle,
                new DialogController.Delegate() {
                    @Override
                    public void onBtnClick(DialogController controller, int buttonIndex) {
                        getRouter().popController(controller);
                        if (mDelegate != null) {
                            mDelegate.onCancel(VideoGenerationController.this);
                        }

                    }

                    @Override
                    public void onCancel(DialogController controller) {
                        getRouter().popController(controller);
                        if (mDelegate != null) {
                            mDelegate.onCancel(VideoGenerationController.this);
                        }
                    }
                });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The push runs on the UI thread because this callback may come from another
                // thread.
                getRouter().pushController(RouterTransaction.with(dialog)
                        .pushChangeHandler(new FadeChangeHandler(false))
                        .popChangeHandler(new FadeChangeHandler()));
            }
        });
    }
}
