/*
 * Presents the share screen shown after a project has been rendered to a video or GIF, offering
 * Instagram, YouTube, Facebook, email and a generic chooser. onCreate picks which targets are
 * visible from the render type, and initData reads the rendered file's path and content Uri from
 * the launching intent. The app-specific targets send an explicit ACTION_SEND intent; Facebook
 * instead logs in for publish permission and uploads the file bytes through the Graph API.
 * Handlers share the base class's touch-enable and mFinish flags, so one tap is handled at a time
 * and results that arrive after finishing are ignored.
 */
package com.selvatix.vimo.export_ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.renderer.Renderer;
import com.selvatix.vimo.utils.ui.DRTextView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShareActivity extends VimoBaseActivity {
    /**
     * Intent extra keys the launcher must fill: SHARE_PATH holds a file path read for the Facebook
     * upload, SHARE_URI holds a Uri string passed to other apps as EXTRA_STREAM.
     */
    public static String SHARE_PATH = "sharepath";
    public static String SHARE_URI = "shareuri";

    /**
     * Request codes that onActivityResult recognises and does not forward to the Facebook callback
     * manager.
     */
    private static final int SHARE_ACTION_ACTIVITY_REQUEST = 21210;
    private static final int SHARE_SUCCESS_REQUEST = 8012;

    /**
     * Target indices; isAppInstallFromIndex and showNotInatallPopup act only on EXPORT_INSTAGRAM
     * and EXPORT_YOUTUBE.
     */
    public static final int EXPORT_GALLERY = 0;
    public static final int EXPORT_INSTAGRAM = 1;
    public static final int EXPORT_YOUTUBE = 2;
    public static final int EXPORT_FACEBOOK = 3;
    public static final int EXPORT_OTHER = 4;

    protected FrameLayout mIndicatorContainer;
    protected LinearLayout mInstagramContainer;
    protected LinearLayout mYoutubeContainer;
    protected LinearLayout mFacebookContainer;
    protected LinearLayout mEmailContainer;

    protected FrameLayout mInstagramLine;
    protected FrameLayout mFacebookLine;
    protected FrameLayout mYoutubeLine;
    protected FrameLayout mEmailLine;

    protected SWFView mIndicator;
    protected DRTextView mVideoSaveTv;

    protected String mSharePath = null;
    protected Uri mShareUri = null;

    /**
     * Static, so it is shared by every instance of this screen and created lazily on the first
     * Facebook tap; onActivityResult forwards login results to it.
     */
    public static CallbackManager fbCallbackmanager = null;

    /**
     * Either Renderer.RENDER_TYPE_VIDEO or a GIF render; it selects visible targets, MIME types
     * and the upload parameter name.
     */
    protected int mRenderType;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_share;
    }

    @Override
    protected void getUIReferences() {
        mIndicatorContainer = (FrameLayout) findViewById(R.id.indicator_container);
        mInstagramContainer = (LinearLayout) findViewById(R.id.instagram_container);
        mYoutubeContainer = (LinearLayout) findViewById(R.id.youtube_container);
        mFacebookContainer = (LinearLayout) findViewById(R.id.facebook_container);
        mEmailContainer = (LinearLayout) findViewById(R.id.email_container);

        mInstagramLine = (FrameLayout) findViewById(R.id.instagram_line);
        mFacebookLine = (FrameLayout) findViewById(R.id.facebook_line);
        mYoutubeLine = (FrameLayout) findViewById(R.id.youtube_line);
        mEmailLine = (FrameLayout) findViewById(R.id.email_line);

        mIndicator = (SWFView) findViewById(R.id.indicator);
        mVideoSaveTv = (DRTextView) findViewById(R.id.video_save_tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!mFinish) {
            setTouchEnable(true);
            if (requestCode == ShareActivity.SHARE_ACTION_ACTIVITY_REQUEST) {
            } else if (requestCode == ShareActivity.SHARE_SUCCESS_REQUEST) {

            } else {
                if (fbCallbackmanager != null)
                    fbCallbackmanager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no active project there is nothing to share, so the user is sent to the main menu
        // and this screen closes without setting up its views.
        if (ProjectManager.getInstance().getActiveProject() == null) {
            gotoMainMenuActivity();
            finish();
        } else {
            // A missing extra defaults to video, so for example an intent without RENDER_TYPE_KEY
            // shows Instagram, YouTube and Facebook and hides email.
            mRenderType = getIntent().getIntExtra(Renderer.RENDER_TYPE_KEY, Renderer.RENDER_TYPE_VIDEO);

            if (mRenderType == Renderer.RENDER_TYPE_VIDEO) {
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

            try {
                // The progress indicator animation is loaded from assets and set to loop; it stays
                // hidden until fbUploadVideo shows its container. A read failure is only printed,
                // leaving the indicator without content.
                InputStream isShare = getAssets().open("indicator/indicator.swf");
                mIndicator.initWithInputStream(isShare);
                isShare.close();
                mIndicator.getSwfController().setRepeat(true);
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
    }

    @Override
    protected void addEvent() {

    }

    @Override
    protected void initData() {
        // The activity on top of the application's stack, expected to be the export screen that
        // launched this one, is finished so Back does not return to it.
        Activity exportAc = VimoApplication.popActivity();
        if (exportAc != null)
            exportAc.finish();

        mSharePath = getIntent().getStringExtra(SHARE_PATH);
        mShareUri = Uri.parse(getIntent().getStringExtra(SHARE_URI));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops and releases the indicator animation and nulls the field; it is called only on paths
     * that also set mFinish, which keeps the Graph callback from touching the indicator
     * afterwards.
     */
    protected void clean() {
        if (mIndicator != null) {
            mIndicator.getSwfController().stop();
            mIndicator.destroy();
            mIndicator = null;
        }
    }

    /**
     * On success the alert is started for a result under SHARE_SUCCESS_REQUEST, so its return
     * reaches onActivityResult and re-enables touch. On failure it is started without a result
     * request.
     */
    private void showUploadResultPopup(boolean result) {
        String title;
        int nextActivityRequestCode = REQUEST_CODE_NEXT_ACTIVITY;

        if (result) {
            title = getResources().getString(R.string.export_upload_success);
            nextActivityRequestCode = SHARE_SUCCESS_REQUEST;
        } else {
            title = getResources().getString(R.string.export_upload_fail);
        }

        ArrayList<String> buttonList = new ArrayList<>();
        buttonList.add(me.getResources().getString(R.string.common_ok));

        Intent vimoAlerttIntent = new Intent(me, VimoAlertMainActivity.class);
        vimoAlerttIntent.putExtra("INPUT_KEY_TITLE", title);
        vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);

        if (result) {
            startActivityForResult(vimoAlerttIntent, nextActivityRequestCode);
        } else {
            startActivity(vimoAlerttIntent);
        }
    }

    /**
     * mFinish is set before cleaning so any pending activity result or Graph callback arriving
     * later returns early.
     */
    protected void finishAndGoBack() {
        mFinish = true;
        this.clean();
        this.finish();
        overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
    }

    @Override
    public void onBackPressed() {
        // The touch flag and mFinish together ensure a second Back press during the exit animation
        // is ignored.
        if (mIsEnableTouch && !mFinish) {
            setTouchEnable(false);
            this.finishAndGoBack();
        }
    }

    public void OnShareBackClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            setTouchEnable(false);
            this.finishAndGoBack();
        }
    }

    /**
     * Closes every activity tracked by the application and then this one, returning to whatever
     * the application shows once its tracked activities are gone.
     */
    public void OnGoMainClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            setTouchEnable(false);

            mFinish = true;

            VimoApplication.finishAllActivities();

            clean();
            finish();
            overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
        }
    }

    /**
     * Checks that the target app has a launchable entry; any index other than Instagram or YouTube
     * returns true without checking.
     */
    private boolean isAppInstallFromIndex(int index) {
        boolean ret = true;

        switch (index) {
            case EXPORT_INSTAGRAM:
                if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") == null)
                    ret = false;
                break;
            case EXPORT_YOUTUBE:
                if (getPackageManager().getLaunchIntentForPackage("com.google.android.youtube") == null)
                    ret = false;
                break;
        }

        return ret;
    }

    /**
     * Unlike the other handlers this does not disable touch first. The first ACTION_SEND handler
     * whose activity class name contains "instagram" is launched explicitly, and the share is
     * tracked only when such a handler was found.
     */
    public void OnInstagramClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            if (isAppInstallFromIndex(EXPORT_INSTAGRAM)) {
                boolean findApp = false;

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, mShareUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "#Vimo");

                // The installed app may expose no matching share activity even when it is
                // launchable, so the list is searched instead of assuming a component.
                List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
                for (final ResolveInfo app : activityList) {
                    if ((app.activityInfo.name).contains("instagram")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        // The launcher category and new-task flags are set on the intent only once
                        // a matching component is chosen, so they apply only to the explicit
                        // launch.
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(name);
                        startActivityForResult(shareIntent, SHARE_ACTION_ACTIVITY_REQUEST);

                        findApp = true;
                        break;
                    }
                }

                if (findApp == false) {
                    showNotInatallPopup(EXPORT_INSTAGRAM);
                    return;
                } else {
                    if (AppConfig.VimoOption_UserActionTracking) {
                        Project project = ProjectManager.getInstance().getActiveProject();
                        if (project != null) {
                            AnswersHelper.share("Instagram", project.getvAssetManager(), -1, mRenderType);
                        }
                    }
                }
            } else {
                showNotInatallPopup(EXPORT_INSTAGRAM);
            }
        }
    }

    /**
     * Opens an alert naming the missing app; for any type other than Instagram or YouTube the
     * title stays null. It is started for a result under SHARE_ACTION_ACTIVITY_REQUEST so
     * returning from it re-enables touch.
     */
    private void showNotInatallPopup(int type) {
        String title = null;
        switch (type) {
            case EXPORT_INSTAGRAM:
                title = getResources().getString(R.string.export_not_install_instagram);
                break;
            case EXPORT_YOUTUBE:
                title = getResources().getString(R.string.export_not_install_youtube);
                break;
        }

        ArrayList<String> buttonList = new ArrayList<>();
        buttonList.add(me.getResources().getString(R.string.common_ok));

        Intent vimoAlerttIntent = new Intent(me, VimoAlertMainActivity.class);
        vimoAlerttIntent.putExtra("INPUT_KEY_TITLE", title);
        vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);

        startActivityForResult(vimoAlerttIntent, SHARE_ACTION_ACTIVITY_REQUEST);
    }

    /**
     * If the current token already grants publish_actions the upload starts at once; otherwise a
     * publish login is requested and the upload waits for its success callback.
     */
    public void OnFacebookClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            setTouchEnable(false);

            if (fbCallbackmanager == null)
                fbCallbackmanager = CallbackManager.Factory.create();

            boolean isHasPublishing = false;
            if (AccessToken.getCurrentAccessToken() != null) {
                Set<String> permissionsAccessToken = AccessToken.getCurrentAccessToken().getPermissions();

                for (String permission : permissionsAccessToken) {
                    // compareTo returning 0 means the permission string is exactly
                    // "publish_actions".
                    if (permission.compareTo("publish_actions") == 0) {
                        fbUploadVideo();
                        isHasPublishing = true;
                        break;
                    }
                }

                if (isHasPublishing == true)
                    return;
            }

            LoginManager.getInstance().logInWithPublishPermissions(
                    me,
                    Arrays.asList("publish_actions"));

            // The callback is registered on the shared manager after the login call; it receives
            // the outcome only when onActivityResult forwards the login result to
            // fbCallbackmanager.
            LoginManager.getInstance().registerCallback(fbCallbackmanager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            fbUploadVideo();
                        }

                        @Override
                        public void onCancel() {
                            // Cancel and error share the same teardown: hide and stop the
                            // indicator, clear mLock and show the failure popup.
                            mIndicatorContainer.setVisibility(View.GONE);
                            mIndicator.getSwfController().stop();
                            mLock = false;

                            showUploadResultPopup(false);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            mIndicatorContainer.setVisibility(View.GONE);
                            mIndicator.getSwfController().stop();
                            mLock = false;

                            showUploadResultPopup(false);
                        }
                    });
        }

    }

    public void OnYoutubeClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            setTouchEnable(false);

            if (isAppInstallFromIndex(EXPORT_YOUTUBE)) {
                boolean findApp = false;

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                if (mRenderType == Renderer.RENDER_TYPE_VIDEO)
                    shareIntent.setType("video/mp4");
                else
                    shareIntent.setType("image/gif");

                shareIntent.putExtra(Intent.EXTRA_STREAM, mShareUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "#Vimo");

                PackageManager pm = getPackageManager();
                List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

                for (final ResolveInfo app : activityList) {
                    if ((app.activityInfo.name).contains("youtube")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(name);
                        startActivityForResult(shareIntent, SHARE_ACTION_ACTIVITY_REQUEST);

                        findApp = true;
                        break;
                    }
                }

                if (findApp == false) {
                    showNotInatallPopup(EXPORT_YOUTUBE);
                    return;
                } else {
                    if (AppConfig.VimoOption_UserActionTracking) {
                        Project project = ProjectManager.getInstance().getActiveProject();
                        if (project != null) {
                            AnswersHelper.share("YouTube", project.getvAssetManager(), -1, mRenderType);
                        }
                    }
                }
            } else {
                showNotInatallPopup(EXPORT_YOUTUBE);
            }
        }
    }

    /**
     * Shares the file with type "image/gif" through a chooser; the email target is shown only for
     * GIF renders. If starting the chooser throws, an error alert is opened instead. Both use
     * REQUEST_CODE_NEXT_ACTIVITY, which onActivityResult routes to fbCallbackmanager when one
     * exists.
     */
    public void OnEmailClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            setTouchEnable(false);

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("image/gif");
            emailIntent.putExtra(Intent.EXTRA_STREAM, mShareUri);

            try {
                startActivityForResult(
                        Intent.createChooser(emailIntent, "Choose Email Client"), REQUEST_CODE_NEXT_ACTIVITY);
            } catch (Exception e) {
                e.printStackTrace();

                Intent warningIntent = new Intent(me, VimoAlertMainActivity.class);
                ArrayList<String> buttonList = new ArrayList<>();
                buttonList.add(me.getResources().getString(R.string.common_ok));

                warningIntent.putExtra("INPUT_KEY_TITLE", me.getResources().getString(R.string.common_error));
                warningIntent.putExtra("INPUT_KEY_MESSAGE", me.getResources().getString(R.string.other_email_error_message));
                warningIntent.putExtra("INPUT_KEY_BUTTON_LIST", buttonList);

                startActivityForResult(warningIntent, REQUEST_CODE_NEXT_ACTIVITY);
            }
        }
    }

    /**
     * Lets the user pick any app that accepts the file's MIME type; returning from the chooser
     * comes back under SHARE_ACTION_ACTIVITY_REQUEST, which only re-enables touch.
     */
    public void OnOtherClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            setTouchEnable(false);

            Intent share = new Intent(Intent.ACTION_SEND);
            if (mRenderType == Renderer.RENDER_TYPE_VIDEO)
                share.setType("video/mp4");
            else
                share.setType("image/gif");

            share.putExtra(Intent.EXTRA_STREAM, mShareUri);
            share.putExtra(Intent.EXTRA_TEXT, "#Vimo");

            startActivityForResult(Intent.createChooser(share, "Share to"), SHARE_ACTION_ACTIVITY_REQUEST);
        }
    }

    /**
     * Shows the looping indicator, builds a POST to the current user's "me/videos" edge and runs
     * it asynchronously. The callback hides the indicator and reports success or failure through
     * showUploadResultPopup.
     */
    private void fbUploadVideo() {
        mIndicatorContainer.setVisibility(View.VISIBLE);
        mIndicator.getSwfController().start();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newPostRequest(accessToken, "me/videos", null,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // The screen may have been closed while the upload was in flight, and
                        // clean has then nulled mIndicator, so the callback returns before
                        // touching any view.
                        if (mFinish)
                            return;

                        mIndicatorContainer.setVisibility(View.GONE);
                        mIndicator.getSwfController().stop();

                        if (response.getError() == null) {
                            if (AppConfig.VimoOption_UserActionTracking) {
                                Project project = ProjectManager.getInstance().getActiveProject();
                                if (project != null) {
                                    AnswersHelper.share("FaceBook", project.getvAssetManager(), -1, mRenderType);
                                }
                            }

                            showUploadResultPopup(true);
                        } else {
                            // Error
                            showUploadResultPopup(false);
                        }
                    }
                });

        // The whole rendered file is read into memory and attached as a byte array named
        // "video.mp4" or "video.gif" by render type, with a fixed description. A read or request
        // failure is caught and printed without showing a popup.
        Bundle params = request.getParameters();
        try {
            byte[] data = readBytes(mSharePath);
            if (mRenderType == Renderer.RENDER_TYPE_VIDEO)
                params.putByteArray("video.mp4", data);
            else
                params.putByteArray("video.gif", data);

            params.putString("description", " #Vimo");
            request.setParameters(params);
            request.executeAsync();
        } catch (Exception le) {
            le.printStackTrace();
        }
    }

    /**
     * Reads the file in 1024-byte chunks into a growing buffer until read returns -1, so an empty
     * file yields a zero-length array. The stream is closed in finally whether reading succeeds or
     * throws, and a missing file throws from the FileInputStream constructor before the try.
     */
    public byte[] readBytes(String dataPath) throws IOException {
        InputStream inputStream = new FileInputStream(dataPath);
        try {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }

            return byteBuffer.toByteArray();
        } finally {
            inputStream.close();
        }
    }
}
