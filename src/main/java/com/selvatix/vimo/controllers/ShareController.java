/*
 * Shows the screen reached after an export has been saved and passes the exported file on to
 * Instagram, YouTube, Facebook, email or a system chooser, or opens a preview. onViewBound hides
 * the targets that do not fit the media format in ExportInfo: format 0 keeps the video targets and
 * hides email, and any other value keeps email, others and preview. Instagram and YouTube are
 * resolved to one concrete activity among the ACTION_SEND handlers. Facebook goes through login
 * and a Graph API upload, and the static fbCallbackManager lets onActivityResult forward login
 * results. Errors and upload outcomes are shown by pushing a DialogController that pops itself.
 */
package com.selvatix.vimo.controllers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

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
import com.selvatix.vimo.utils.ui.DRTextView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ShareController extends BaseController {
    /**
     * Share target indices. Only EXPORT_INSTAGRAM and EXPORT_YOUTUBE get a package check in
     * isAppInstallFromIndex, and every other index counts as installed.
     */
    public static final int EXPORT_GALLERY     = 0;
    public static final int EXPORT_INSTAGRAM   = 1;
    public static final int EXPORT_YOUTUBE     = 2;
    public static final int EXPORT_FACEBOOK    = 3;
    public static final int EXPORT_OTHER      = 4;

    /**
     * Request codes for the shares started here. onActivityResult ignores both and forwards any
     * other code to the Facebook callback manager.
     */
    private static final int REQUEST_CODE_SHARE_TO_EMAIL = 0;
    private static final int REQUEST_CODE_SHARE_TO_APP = 1;

    private static final String MIMETYPE_VIDEO_MP4 = "video/mp4";
    private static final String MIMETYPE_GIF = "image/gif";

    /**
     * Package names passed to getLaunchIntentForPackage to tell whether each app is installed.
     */
    static private final String BUNDLE_ID_INSTAGRAM = "com.instagram.android";
    static private final String BUNDLE_ID_YOUTUBE = "com.google.android.youtube";

    private Project mProject;
    /**
     * Holds the share Uri, the output path and the media format of the saved file. The share and
     * preview handlers read it without a null check.
     */
    private ExportInfo mExportInfo;

    @BindView(R.id.tv_video_saved) DRTextView mVideoSaveTv;

    @BindView(R.id.target_instagram) ViewGroup mInstagramContainer;
    @BindView(R.id.sep_instagram) ViewGroup mInstagramLine;
    @BindView(R.id.target_youtube) ViewGroup mYoutubeContainer;
    @BindView(R.id.sep_youtube) ViewGroup mYoutubeLine;
    @BindView(R.id.target_facebook) ViewGroup mFacebookContainer;
    @BindView(R.id.sep_facebook) ViewGroup mFacebookLine;
    @BindView(R.id.target_email) ViewGroup mEmailContainer;
    @BindView(R.id.sep_email) ViewGroup mEmailLine;
    @BindView(R.id.btn_preview) ImageButton mBtnPreview;

    /**
     * Overlay with a looping animation, shown while a Facebook upload runs.
     */
    @BindView(R.id.container_indicator) ViewGroup mIndicatorContainer;
    @BindView(R.id.swf_indicator) SWFView mIndicator;

    /**
     * Static and shared by every instance. onBtnFacebook creates it lazily and onDestroy clears
     * it, and while it is null onActivityResult forwards nothing.
     */
    static public CallbackManager fbCallbackManager;

    /**
     * Both values are read by onViewBound and the click handlers, so neither should be null here.
     */
    public ShareController(Project project, ExportInfo exportInfo) {
        mProject = project;
        mExportInfo = exportInfo;
    }

    /**
     * Leaves mProject and mExportInfo unset (the other constructor supplies them), so a screen made
     * this way closes itself when its view is bound.
     */
    public ShareController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_share;
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);
        // Made again from its Bundle (after process death) the screen has no export info, which
        // only the export screen holds: it closes itself.
        if (mExportInfo == null) {
            getRouter().popController(this);
            return;
        }

        if (AppConfig.VimoOption_UserActionTracking) {
            AnswersHelper.currentContentView(AnswersHelper.SHARE);
        }

        // Format 0 is treated as video. onBtnEmail always sends with the GIF MIME type, so email
        // is hidden. For any other value the Instagram, YouTube and Facebook targets and their
        // separators are hidden instead.
        if (mExportInfo.mMediaFormat == 0) {
            mVideoSaveTv.setText(getResources().getString(R.string.share_save_album_video_success));
            mEmailContainer.setVisibility(View.GONE);
            mEmailLine.setVisibility(View.GONE);
        } else {
            mVideoSaveTv.setText(getResources().getString(R.string.share_save_album_gif_success));
            mInstagramContainer.setVisibility(View.GONE);
            mInstagramLine.setVisibility(View.GONE);
            mYoutubeContainer.setVisibility(View.GONE);
            mYoutubeLine.setVisibility(View.GONE);
            mFacebookContainer.setVisibility(View.GONE);
            mFacebookLine.setVisibility(View.GONE);
        }

        // The indicator is set to repeat here but only started by showWaitingIndicator.
        SWFController swfController = new SWFController(DecoManagerFacade.getIndicatorMovie(), null);
        mIndicator.setSwfController(swfController);
        swfController.setRepeat(true);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Released while the bound view field is still set.
        mIndicator.destroy();

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        this.mProject = null;
        this.mExportInfo = null;
        // Drops the shared Facebook callback manager, so a later Facebook tap creates a fresh one.
        ShareController.fbCallbackManager = null;

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share intents return with code 0 or 1 and are ignored. Any other code is handed to
        // fbCallbackManager, when it exists, so the Facebook SDK can finish a login.
        switch (requestCode) {
            case REQUEST_CODE_SHARE_TO_EMAIL:
            case REQUEST_CODE_SHARE_TO_APP: {
                // do nothing
            }
            break;

            default: {
                if (ShareController.fbCallbackManager != null) {
                    ShareController.fbCallbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onBtnGoBack() {
        getRouter().popCurrentController();
    }

    @OnClick(R.id.target_instagram)
    public void onBtnInstagram() {
        // Two checks must pass. First the package must have a launch intent, then some video
        // ACTION_SEND handler must have an activity name containing "instagram". Failing either
        // shows the same not-installed popup.
        if (isAppInstallFromIndex(EXPORT_INSTAGRAM)) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            // EXTRA_STREAM carries the share Uri. mOutputPath is used only for preview and the
            // Facebook upload.
            shareIntent.putExtra(Intent.EXTRA_STREAM, mExportInfo.mShareUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "#Vimo");

            boolean isAppFound = false;
            // The first handler whose class name contains "instagram" is targeted directly, with
            // no chooser shown.
            final List<ResolveInfo> activities = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);
            for (ResolveInfo info : activities) {
                if (info.activityInfo.name.contains("instagram")) {
                    ActivityInfo activityInfo = info.activityInfo;
                    final ComponentName comp = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Starts the target in a new task, and resets that task if it is already
                    // running.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(comp);

                    startActivityForResult(shareIntent, REQUEST_CODE_SHARE_TO_APP);
                    isAppFound = true;
                    break;
                }
            }

            // Tracking is reported only when an activity was actually launched.
            if (!isAppFound) {
                showNotInstalledPopup(getResources().getString(R.string.export_not_install_instagram));
            } else {
                if (AppConfig.VimoOption_UserActionTracking) {
                    AnswersHelper.share("Instagram", mProject, "VIDEO");
                }
            }
        } else {
            showNotInstalledPopup(getResources().getString(R.string.export_not_install_instagram));
        }
    }

    @OnClick(R.id.target_facebook)
    public void onBtnFacebook() {
        // Created once and reused. onActivityResult relies on it to pass the login result back to
        // the Facebook SDK.
        if (fbCallbackManager == null) {
            fbCallbackManager = CallbackManager.Factory.create();
        }

        // If the current token already holds publish_actions, the upload starts at once. Otherwise
        // a login asking for that permission is started, and the upload waits for onSuccess.
        if (AccessToken.getCurrentAccessToken() != null) {
            Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
            boolean hasPublishPermission = false;
            for (String permission : permissions) {
                // compareTo returns 0 only for an exact, case-sensitive match.
                if (permission.compareTo("publish_actions") == 0) {
                    hasPublishPermission = true;
                    break;
                }
            }

            if (hasPublishPermission) {
                // you have permission to upload the video
                fbUploadVideo();
                return;
            }
        }

        LoginManager.getInstance().logInWithPublishPermissions(this.getActivity(), Collections.singletonList("publish_actions"));
        LoginManager.getInstance().registerCallback(ShareController.fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fbUploadVideo();
            }

            // A cancelled login is reported the same way as a failed upload.
            @Override
            public void onCancel() {
                hideWaitingIndicator();
                showUploadResultPopup(false);
            }

            @Override
            public void onError(FacebookException e) {
                hideWaitingIndicator();
                showUploadResultPopup(false);
            }
        });

    }

    @OnClick(R.id.target_youtube)
    public void onBtnYouTube() {
        // Follows the same flow as onBtnInstagram. Here the MIME type follows the media format
        // (mp4 for 0, gif otherwise), and the handler's activity name must contain "youtube".
        if (isAppInstallFromIndex(EXPORT_YOUTUBE)) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mExportInfo.mMediaFormat == 0 ? MIMETYPE_VIDEO_MP4 : MIMETYPE_GIF);
            shareIntent.putExtra(Intent.EXTRA_STREAM, mExportInfo.mShareUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "#Vimo");

            boolean isVideoUploadFound = false;
            final List<ResolveInfo> activities = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);
            for (ResolveInfo info : activities) {
                if (info.activityInfo.name.contains("youtube")) {
                    ActivityInfo activityInfo = info.activityInfo;
                    final ComponentName comp = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(comp);

                    startActivityForResult(shareIntent, REQUEST_CODE_SHARE_TO_APP);
                    isVideoUploadFound = true;
                    break;
                }
            }

            if (!isVideoUploadFound) {
                showNotInstalledPopup(getResources().getString(R.string.export_not_install_youtube));
            } else {
                if (AppConfig.VimoOption_UserActionTracking) {
                    AnswersHelper.share("YouTube", mProject, "VIDEO");
                }
            }
        } else {
            showNotInstalledPopup(getResources().getString(R.string.export_not_install_youtube));
        }
    }

    @OnClick(R.id.target_email)
    public void onBtnEmail() {
        // No app is targeted, so the system chooser lists every handler for GIF sends. Tracking
        // runs as soon as the chooser starts, not after a send completes.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType(MIMETYPE_GIF);
        emailIntent.putExtra(Intent.EXTRA_STREAM, mExportInfo.mShareUri);

        try {
            startActivityForResult(Intent.createChooser(emailIntent, "Choose Email Client"), REQUEST_CODE_SHARE_TO_EMAIL);

            if (AppConfig.VimoOption_UserActionTracking) {
                AnswersHelper.share("EMail", mProject, "GIF");
            }
        } catch (Exception e) {
            e.printStackTrace();

            String title = getResources().getString(R.string.common_error);
            String message = getResources().getString(R.string.other_email_error_message);
            String[] btnTitles = new String[] {getResources().getString(R.string.common_ok)};

            DialogController dialogController = new DialogController(title, message, btnTitles, new DialogController.Delegate() {
                @Override
                public void onBtnClick(DialogController controller, int index) {
                    getRouter().popCurrentController();
                }

                @Override
                public void onCancel(DialogController controller) {
                    getRouter().popCurrentController();
                }
            });

            getRouter().pushController(RouterTransaction.with(dialogController).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
        }
    }

    @OnClick(R.id.target_others)
    public void onBtnOthers() {
        // Offers every app that accepts the file through the system chooser. The MIME type and the
        // tracked label (VIDEO or GIF) both follow the media format.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType( mExportInfo.mMediaFormat == 0 ? MIMETYPE_VIDEO_MP4 : MIMETYPE_GIF);
        shareIntent.putExtra(Intent.EXTRA_STREAM, mExportInfo.mShareUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "#Vimo");

        startActivityForResult(Intent.createChooser(shareIntent, "Share to"), REQUEST_CODE_SHARE_TO_APP);

        if (AppConfig.VimoOption_UserActionTracking) {
            AnswersHelper.share("Other", mProject, mExportInfo.mMediaFormat == 0 ? "VIDEO" : "GIF");
        }
    }

    /**
     * Opens the saved file from its output path in MediaPreviewController, faded in over this
     * screen.
     */
    @OnClick(R.id.btn_preview)
    public void onBtnPreview() {
        // preview mode: 1 for video, 0 for image
        final BaseController previewController = new MediaPreviewController(mExportInfo.isVideoFormat() ? 1 : 0,
                mExportInfo.mOutputPath);

        getRouter().pushController(RouterTransaction.with(previewController).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
    }


    /**
     * Returns false only for Instagram or YouTube when the package manager gives no launch intent
     * for that package. Any other index, such as EXPORT_FACEBOOK, returns true.
     */
    private boolean isAppInstallFromIndex(int index) {
        switch (index) {
            case EXPORT_INSTAGRAM: {
                PackageManager pm = getApplicationContext().getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(BUNDLE_ID_INSTAGRAM);
                if (launchIntent == null) {
                    return false;
                }

                return true;
            }
            case EXPORT_YOUTUBE: {
                PackageManager pm = getApplicationContext().getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(BUNDLE_ID_YOUTUBE);
                if (launchIntent == null) {
                    return false;
                }

                return true;
            }
        }

        return true;
    }

    /**
     * Error dialog with a single OK button. Pressing it or cancelling pops the dialog, and this
     * screen stays underneath.
     */
    private void showNotInstalledPopup(String message) {
        String title = getResources().getString(R.string.common_error);
        String[] btnTitles = new String[] {getResources().getString(R.string.common_ok)};

        DialogController dialogController = new DialogController(title, message, btnTitles, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int index) {
                getRouter().popCurrentController();
            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popCurrentController();
            }
        });

        getRouter().pushController(RouterTransaction.with(dialogController).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * The title alone carries the outcome, and the message is left empty.
     */
    private void showUploadResultPopup(boolean success) {
        String title = success ? getResources().getString(R.string.export_upload_success) : getResources().getString(R.string.export_upload_fail);
        String[] btnTitles = new String[] {getResources().getString(R.string.common_ok)};

        DialogController dialogController = new DialogController(title,
                "",
                btnTitles,
                new DialogController.Delegate() {
                    @Override
                    public void onBtnClick(DialogController controller, int index) {
                        getRouter().popCurrentController();
                    }

                    @Override
                    public void onCancel(DialogController controller) {
                        getRouter().popCurrentController();
                    }
                });

        getRouter().pushController(RouterTransaction.with(dialogController).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Shows the overlay and starts the looping animation. hideWaitingIndicator reverses both and
     * is called on every upload and login outcome.
     */
    private void showWaitingIndicator() {
        mIndicatorContainer.setVisibility(View.VISIBLE);
        mIndicator.getSwfController().start();
    }

    private void hideWaitingIndicator() {
        mIndicatorContainer.setVisibility(View.GONE);
        mIndicator.getSwfController().stop();
    }

    /**
     * Builds a POST to the current user's videos edge with the whole file in memory as a
     * byte-array parameter, then sends it asynchronously. The callback hides the indicator and
     * shows the success or failure popup, and tracks only on success.
     */
    private void fbUploadVideo() {
        showWaitingIndicator();
        GraphRequest request = GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "me/videos", null, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                hideWaitingIndicator();
                if (response.getError() == null ) {
                    if (AppConfig.VimoOption_UserActionTracking) {
                        AnswersHelper.share("FaceBook", mProject, "VIDEO");
                    }
                    showUploadResultPopup(true);
                } else {
                    showUploadResultPopup(false);
                }
            }
        });

        Bundle requestParameter = request.getParameters();

        // On a read failure no request is sent, and a failed upload is reported.
        try {
            byte[] byteImage = readBytes(mExportInfo.mOutputPath);

            if (mExportInfo.mMediaFormat == 0) {
                // The parameter name carries the extension chosen by format: video.mp4 for 0,
                // video.gif otherwise.
                requestParameter.putByteArray("video.mp4", byteImage);
            } else {
                requestParameter.putByteArray("video.gif", byteImage);
            }
            requestParameter.putString("description", " #Vimo");
            request.setParameters(requestParameter);
            request.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
            hideWaitingIndicator();
            showUploadResultPopup(false);
        }
    }

    /**
     * Reads the whole file into memory in 1 KB chunks. For example, a 2,500-byte file takes reads
     * of 1024, 1024 and 452 bytes, and then -1 ends the loop. The stream is closed even if a read
     * throws, and the IOException reaches the caller.
     */
    private byte[] readBytes(String filePath) throws IOException {
        InputStream inputStream = new FileInputStream(filePath);

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }

        return byteBuffer.toByteArray();
    }
}
