/*
 * Shows a camera preview that records video and, once recording stops, opens the clip as a new
 * editing project. The preview is built only after the first layout pass, because it must be sized
 * from the measured main layout. It is rebuilt in onResume if it is missing and torn down in
 * onPause, clean and when recording stops. setup locks the screen orientation and sets the
 * portrait and reversOrientation flags, then an orientation listener sorts sensor angles into four
 * quadrants. convertOrientation turns each quadrant into icon rotations and the camera rotation
 * passed to startRecoding, and showTimeText uses it to pick which timer label shows. A finished
 * clip is inserted into MediaStore, wrapped in an asset manager and Project, and handed to the
 * project loading screen.
 */
package com.selvatix.vimo.video_ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.VimoInfoManager;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.photo_ui.PhotosShotPreview;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectLoadingActivity;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.media.MediaInfo;

import java.util.ArrayList;

public class VideoShotActivity extends VimoBaseActivity {
    /**
     * Name of the SharedPreferences file that holds the chosen camera; createCameraPreView reads
     * it and onModeClick writes it.
     */
    public static final String VideoShotActivity_Camera = "VideoShotCamera";
    /**
     * Key under which the strings "front" or "back" are stored; createCameraPreView treats a
     * missing or unknown value as front.
     */
    public static final String VideoShotActivity_CameraMode = "VideoShotCameraMode";

    private String TAG = "VideoShotActivity";
    /**
     * Self reference assigned in setup, used by the anonymous listeners and runnables; it is null
     * until setup runs, so nothing may use it earlier.
     */
    private VideoShotActivity me;
    private RelativeLayout mainLayout;
    private RelativeLayout preViewLayout;
    private ImageButton cameraButton;
    private ImageButton cancelButton;
    private ImageButton modeButton;
    /**
     * Becomes true after the first global layout; onResume checks it so it only rebuilds a preview
     * once the layout has measured sizes.
     */
    private boolean didLoad = false;

    /**
     * Set by setup from the configuration; layoutSubViews uses it to decide whether the bottom
     * bar's height or width sets the button size.
     */
    private boolean portrait;
    /**
     * Null whenever no camera view is attached (before the first layout, after onPause, after
     * recording stops), so every user of it checks for null first.
     */
    private VideoShotPreview shotPreview;
    private int CAMERA_BUTTON_MAX = 135;
    private Size viewSize;
    /**
     * Debounce flag owned by checkCanClickButtons: it is cleared on an accepted click and set back
     * 500 ms later by a posted runnable.
     */
    protected boolean mCanClickButton = true;
    private TextView recTimeText;
    /**
     * Set per display rotation in setup; it selects which mapping tables convertOrientation and
     * showTimeText use.
     */
    private boolean reversOrientation;
    /**
     * Set to true when recording is being finished or the activity is closing, and never cleared
     * again in this class, so later shot taps are ignored.
     */
    private boolean touchLock = false;
    public  SimpleOrientationListener orientationListener;
    /**
     * Last quadrant (0 to 3) given to convertOrientation; onVideoShotClick hands it to
     * showTimeText when recording starts.
     */
    private int curOrientation;
    /**
     * Display rotation as a Surface.ROTATION_* value, captured in setup and again in
     * initOrientation; showTimeText switches on it.
     */
    private int firstOrientation;
    /**
     * Surface rotation constant derived by convertOrientation from the current quadrant and passed
     * to startRecoding.
     */
    private int cameraOrientation;
    /**
     * Makes sure the camera error alert opens at most once for this activity instance; it is never
     * reset.
     */
    private boolean cameraError = false;
    /**
     * Side timer labels, turned 0/180 degrees in a landscape layout and 90/-90 in a portrait one;
     * showTimeText shows one of them in place of recTimeText when the device is held sideways to
     * the layout.
     */
    private TextView tv_time_right;
    private TextView tv_time_left;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_video_shot;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void getUIReferences() {
        mainLayout = (RelativeLayout)findViewById(R.id.video_shot_main_layout);
        preViewLayout = (RelativeLayout)findViewById(R.id.previewLayout);
        cameraButton = (ImageButton)findViewById(R.id.video_shot_btm_ctr_shot_btn);
        cancelButton = (ImageButton)findViewById(R.id.video_shot_btm_ctr_cancel_btn);
        modeButton = (ImageButton)findViewById(R.id.video_shot_btm_ctr_mode_btn);
        recTimeText = (TextView)findViewById(R.id.video_shot_time_text);
        // The three buttons stay hidden until layoutSubViews has sized them; it then shows the
        // shot and cancel buttons, and the mode button only if the other camera exists.
        cameraButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        modeButton.setVisibility(View.GONE);

        tv_time_right = (TextView)findViewById(R.id.tv_video_time_right);
        tv_time_left = (TextView)findViewById(R.id.tv_video_time_left);
    }

    @Override
    protected void addEvent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.VimoOption_UserActionTracking) {
            AnswersHelper.currentContentView(AnswersHelper.VIDEO_CAMERA);
        }

        // setup must come before initOrientation, because setup assigns me and reversOrientation,
        // which convertOrientation reads. setup also rotates recTimeText, so the view references
        // must already be in place.
        setup();
        initOrientation();
        // The preview size is derived from mainLayout's width and height, which are still zero
        // during onCreate, so creation waits for the first global layout.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                me.didLoad = true;
                // viewSize keeps the measured size of the main layout as it was at this first
                // layout pass.
                me.viewSize = new Size(me.mainLayout.getWidth(), me.mainLayout.getHeight());
                // createCameraPreView must run before layoutSubViews, because layoutSubViews reads
                // shotPreview.cameraMode.
                me.createCameraPreView();
                me.layoutSubViews();

                // The listener is removed after its first run so that later layouts, such as timer
                // text updates, don't build a second preview; the removal method is chosen by API
                // level because removeOnGlobalLayoutListener only exists from Jelly Bean on.
                ViewTreeObserver obs = mainLayout.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                }
                else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the preview that onPause released. Before the first layout didLoad is false, so
        // the global layout callback creates it instead.
        if (didLoad && shotPreview == null) {
            me.createCameraPreView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause ");

        // If a recording was running, the controls go back to their idle state here, because
        // releaseShotPreview below stops the recording. This path does not register the partial
        // clip in MediaStore or open it.
        if(shotPreview != null && shotPreview.recoding) {
            cameraButton.setImageDrawable(getResources().getDrawable(R.drawable.video_camera_shoot));
            cancelButton.setVisibility(View.VISIBLE);
            modeButton.setVisibility(View.VISIBLE);
            recTimeText.setVisibility(View.INVISIBLE);
            tv_time_right.setVisibility(View.INVISIBLE);
            tv_time_left.setVisibility(View.INVISIBLE);
        }

        releaseShotPreview();
    }

    /**
     * Stops the timer and recording first, then stops the preview and detaches it. Nulling
     * shotPreview is what lets onResume tell that a new one is needed; a second call with
     * shotPreview already null only clears the timer.
     */
    private void releaseShotPreview() {
        stopRec();
        if (shotPreview != null) {
            shotPreview.stop();
            shotPreview.setVisibility(View.GONE);
            preViewLayout.removeView(shotPreview);
            shotPreview = null;
        }
    }

    /**
     * Removing the pending callback ends the once-a-second timer chain that updateRecodingTime
     * keeps posting, and clearing recRunnable lets releaseShotPreview be called again without
     * effect.
     */
    private void stopRec() {
        if(shotPreview != null) {
            shotPreview.stopRecoding();
        }
        if(recRunnable != null) {
            recTimeHandler.removeCallbacks(recRunnable);
            recRunnable = null;
        }
    }

    /**
     * Infers the device's natural orientation by comparing the current rotation with the screen's
     * pixel dimensions, then maps the rotation to an ActivityInfo screen orientation. For example,
     * a phone at ROTATION_90 with width greater than height has a portrait natural orientation and
     * yields SCREEN_ORIENTATION_LANDSCAPE. A landscape-natural tablet at ROTATION_90 has height
     * greater than width, takes the second switch and yields SCREEN_ORIENTATION_PORTRAIT.
     */
    private int getScreenOrientation()
    {
        final int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * Returns Display.getOrientation when it is non-zero; otherwise it falls back to
     * Configuration.orientation, and if that is also zero it compares display width and height. So
     * the result is a display value in the first case and a Configuration.ORIENTATION_* constant
     * in the others.
     */
    public int getscrOrientation() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation = getOrient.getOrientation();
        // Sometimes you may get undefined orientation Value is 0
        // simple logic solves the problem compare the screen
        // X,Y Co-ordinates and determine the Orientation in such cases
        if(orientation ==0){
            Configuration config = getResources().getConfiguration();
            orientation = config.orientation;

            if(orientation ==0){
                // if height and widht of screen are equal then
                // it is square orientation
                if(getOrient.getWidth()==getOrient.getHeight()){
                    orientation = Configuration.ORIENTATION_SQUARE;
                }else{ //if widht is less than height than it is portrait
                    if(getOrient.getWidth() < getOrient.getHeight()){
                        orientation = Configuration.ORIENTATION_PORTRAIT;
                    }else{ // if it is not any of the above it will defineitly be landscape
                        orientation = Configuration.ORIENTATION_LANDSCAPE;
                    }
                }
            }
        }

        return  orientation;
    }

    /**
     * Fixes the requested orientation from the current configuration and display rotation so the
     * activity stays put while recording, and records the portrait and reversOrientation flags
     * that later layout and orientation code read.
     */
    protected void setup() {
        me = this;

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int deviceRotate = wm.getDefaultDisplay().getRotation();

        Display display = getWindowManager().getDefaultDisplay();
        firstOrientation = display.getRotation();

        int orientationType = getResources().getConfiguration().orientation;
        // In a portrait configuration every rotation ends up requesting portrait. ROTATION_90 goes
        // through getScreenOrientation: with height greater than width and rotation 90, neither
        // natural-portrait test matches, so its second switch returns SCREEN_ORIENTATION_PORTRAIT.
        // Rotations 90 and 270 also set reversOrientation to true.
        if (Configuration.ORIENTATION_PORTRAIT == orientationType) {
            Log.i(TAG, "step 1 : " + deviceRotate);
            switch (deviceRotate)
            {
                case Surface.ROTATION_0:
                    portrait = true;
                    reversOrientation = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    portrait = true;
                    reversOrientation = true;
                    setRequestedOrientation(getScreenOrientation());
                    break;
                case Surface.ROTATION_180:
                    portrait = true;
                    reversOrientation = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    reversOrientation = true;
                    portrait = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        } else {
            Log.i(TAG, "step 1-1 : " + deviceRotate);

            // In a landscape configuration, rotations 0 and 90 request LANDSCAPE and turn the
            // timer 90 degrees, while rotations 180 and 270 request REVERSE_LANDSCAPE and turn it
            // 270 degrees. reversOrientation is true for rotations 0 and 180.
            switch (deviceRotate)
            {
                case Surface.ROTATION_0:
                    portrait = false;
                    reversOrientation = true;
                    recTimeText.setRotation(90f);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_90:
                    portrait = false;
                    reversOrientation = false;
                    recTimeText.setRotation(90f);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    portrait = false;
                    reversOrientation = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    recTimeText.setRotation(270f);
                    break;
                case Surface.ROTATION_270:
                    portrait = false;
                    reversOrientation = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    recTimeText.setRotation(270f);
                    break;
            }
        }
    }

    /**
     * Seeds the quadrant from the display rotation before any sensor event arrives, using the
     * mapping (rotation + 2) mod 4. For example, ROTATION_90 (value 1) gives quadrant 3. After
     * that it starts the sensor listener, which overrides the seed on its first reading.
     */
    protected void initOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        firstOrientation = display.getRotation();
        switch (firstOrientation)
        {
            case Surface.ROTATION_0:
                convertOrientation(2);
                break;
            case Surface.ROTATION_90:
                convertOrientation(3);
                break;
            case Surface.ROTATION_180:
                convertOrientation(0);
                break;
            case Surface.ROTATION_270:
                convertOrientation(1);
                break;
        }

        // Each quadrant change updates the icons and cameraOrientation. Timer labels are chosen
        // again only while recording, since they stay hidden otherwise.
        orientationListener = new SimpleOrientationListener(this) {
            @Override
            public void onSimpleOrientationChanged(int orientation) {
                me.convertOrientation(orientation);
                if (shotPreview != null && shotPreview.recoding) {
                    showTimeText(orientation);
                }
            }
        };
        // Sensor callbacks start here; clean disables them again.
        orientationListener.enable();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // touchLock is set before clean so a tap that arrives during teardown is ignored. If
        // finishAndGoBack already ran clean, this second call finds the listener and preview
        // already null.
        touchLock = true;
        clean();
        super.onDestroy();
    }

    /**
     * Stores the quadrant, rotates the cancel and mode icons to match it, and picks the rotation
     * to record with. Four tables are chosen by reversOrientation and by whether the display is at
     * rotation 0/2 or 1/3. For example, with reversOrientation false, rotation 0 and quadrant 1,
     * the icons turn 90 degrees and cameraOrientation becomes ROTATION_270. The camera button
     * itself is never rotated.
     */
    public void convertOrientation(int orientation) {
        Log.i(TAG, "convertOrientation");
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int deviceRotate = wm.getDefaultDisplay().getRotation();
        curOrientation = orientation;

        if (reversOrientation == false) {
            Log.i(TAG, "type 1 : " + orientation + " deviceRotate = " + deviceRotate);

            // Display rotations 0 and 2 keep the layout's natural axes, so the icon turns follow
            // the quadrant in 90-degree steps here.
            if (deviceRotate == 0 || deviceRotate == 2) {
                switch (orientation) {
                    case 0:
                        cancelButton.setRotation(0f);
                        modeButton.setRotation(0f);
                        me.cameraOrientation = Surface.ROTATION_0;
                        break;
                    case 1:
                        cancelButton.setRotation(90f);
                        modeButton.setRotation(90f);
                        me.cameraOrientation = Surface.ROTATION_270;
                        break;
                    case 2:
                        cancelButton.setRotation(180f);
                        modeButton.setRotation(180f);
                        me.cameraOrientation = Surface.ROTATION_180;
                        break;
                    case 3:
                        cancelButton.setRotation(270f);
                        modeButton.setRotation(270f);
                        me.cameraOrientation = Surface.ROTATION_90;
                        break;
                    default:
                        me.cameraOrientation = Surface.ROTATION_0;
                        cancelButton.setRotation(0f);
                        modeButton.setRotation(0f);
                        break;
                }
            } else { // 가로 회전
                switch (orientation) {

                    case 0:
                        cancelButton.setRotation(90f);
                        modeButton.setRotation(90f);
                        me.cameraOrientation = Surface.ROTATION_270;
                        break;
                    case 1:
                        cancelButton.setRotation(0f);
                        modeButton.setRotation(0f);
                        me.cameraOrientation = Surface.ROTATION_0;
                        break;
                    case 2:
                        cancelButton.setRotation(90f);
                        modeButton.setRotation(90f);
                        me.cameraOrientation = Surface.ROTATION_90;
                        break;
                    case 3:
                        cancelButton.setRotation(0f);
                        modeButton.setRotation(0f);
                        me.cameraOrientation = Surface.ROTATION_180;
                        break;
                    default:
                        me.cameraOrientation = Surface.ROTATION_270;
                        cancelButton.setRotation(90f);
                        modeButton.setRotation(90f);
                        break;
                }
            }
        } else {
            Log.i(TAG, "type 3 : " + orientation + " deviceRotate = " + deviceRotate);
            // This reversed table checks sideways display rotations first. For example, rotation 1
            // with quadrant 2 turns the icons 270 degrees and sets ROTATION_90. The default
            // branches in both reversed tables leave the icon rotation unchanged.
            if(deviceRotate != 0 && deviceRotate != 2) {
                switch (orientation) {
                    case 0:
                        cancelButton.setRotation(90f);
                        modeButton.setRotation(90f);
                        me.cameraOrientation = Surface.ROTATION_270;
                        break;
                    case 1:
                        me.cameraOrientation = Surface.ROTATION_0;
                        cancelButton.setRotation(0f);
                        modeButton.setRotation(0f);
                        break;
                    case 2:
                        cancelButton.setRotation(270f);
                        modeButton.setRotation(270f);
                        me.cameraOrientation = Surface.ROTATION_90;
                        break;
                    case 3:
                        cancelButton.setRotation(180f);
                        modeButton.setRotation(180f);
                        me.cameraOrientation = Surface.ROTATION_180;
                        break;
                    default:
                        me.cameraOrientation = Surface.ROTATION_0;

                        break;
                }
            } else {
                switch (orientation) {
                    case 0:
                        cancelButton.setRotation(0f);
                        modeButton.setRotation(0f);
                        me.cameraOrientation = Surface.ROTATION_0;
                        break;
                    case 1:
                        me.cameraOrientation = Surface.ROTATION_270;
                        cancelButton.setRotation(90f);
                        modeButton.setRotation(90f);
                        break;
                    case 2:
                        cancelButton.setRotation(0f);
                        modeButton.setRotation(0f);
                        me.cameraOrientation = Surface.ROTATION_180;
                        break;
                    case 3:
                        cancelButton.setRotation(90f);
                        modeButton.setRotation(90f);
                        me.cameraOrientation = Surface.ROTATION_90;
                        break;
                    default:
                        me.cameraOrientation = Surface.ROTATION_0;

                        break;
                }
            }
        }
    }



    /**
     * Opens the camera saved in preferences, defaulting to front for a missing or unknown value,
     * and switches to the back camera when the front lookup returns -1. It then builds the preview
     * with an error listener, sizes preViewLayout so the supported preview aspect fits inside
     * mainLayout, and adds the preview as the bottom child.
     */
    private void createCameraPreView() {
        SharedPreferences pref = getSharedPreferences(VideoShotActivity_Camera, MODE_PRIVATE);

        int nCameraID;
        VideoShotPreview.CameraMode nCameraMode;
        String ret;
        ret = pref.getString(VideoShotActivity_CameraMode, "");
        if(ret == null) {
            nCameraID = VideoShotPreview.getFrontCameraID();
            nCameraMode = VideoShotPreview.CameraMode.CAMERA_FRONT;
        } else if(ret.compareTo("front") == 0) {
            nCameraID = VideoShotPreview.getFrontCameraID();
            nCameraMode = VideoShotPreview.CameraMode.CAMERA_FRONT;
        } else if(ret.compareTo("back") == 0) {
            nCameraID = PhotosShotPreview.getBackCameraID();
            nCameraMode = VideoShotPreview.CameraMode.CAMERA_BACK;
        }else {
            nCameraID = VideoShotPreview.getFrontCameraID();
            nCameraMode = VideoShotPreview.CameraMode.CAMERA_FRONT;
        }

        if(nCameraID == -1) {
            nCameraID = VideoShotPreview.getBackCameraID();
            nCameraMode = VideoShotPreview.CameraMode.CAMERA_BACK;
        }

        shotPreview = new VideoShotPreview(this, nCameraID, nCameraMode);
        shotPreview.setEventListener(new VideoShotPreview.PhotosCameraEventListener() {
            @Override
            public void didLoadComplete() {

            }

            // The alert is guarded by cameraError, so only the first error reported in this
            // activity opens it and later errors are only logged.
            @Override
            public void error() {
                Log.i(TAG, "camera error 1");
                if(cameraError == false) {
                    cameraError = true;
                    Intent vimoAlerttIntent = new Intent(me, VimoAlertMainActivity.class);
                    ArrayList<String> buttonList = new ArrayList<String>();
                    buttonList.add(me.getResources().getString(R.string.common_ok));
                    vimoAlerttIntent.putExtra(
                            "INPUT_KEY_TITLE",
                            me.getResources().getString(R.string.camera_error));
                    vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);
                    startActivity(vimoAlerttIntent);
                }
            }
        });

        // The longer side of the supported size is matched to the main layout's longer axis, and
        // the smaller of the two scale factors is used so the preview fits inside without
        // cropping. For example, a 1920x1200 layout with a 1280x720 size gives scaleW 1.5 and
        // scaleH about 1.67, so the preview becomes 1920x1080 and is offset by (1200-1080)/2 = 60
        // px vertically.
        Size supportSize = shotPreview.getSupportPreView(mainLayout.getWidth(), mainLayout.getHeight());
        Log.i(TAG, "preViewLayout w = " + preViewLayout.getWidth() + " h = " + preViewLayout.getHeight());
        Log.i(TAG, "supportSize = " + supportSize.width + " min = " + supportSize.height);

        int max = Math.max(supportSize.width , supportSize.height);
        int min = Math.min(supportSize.width , supportSize.height);

        if(mainLayout.getWidth() > mainLayout.getHeight()) {
            float scaleW = (float)mainLayout.getWidth() / (float)max;
            float scaleH = (float)mainLayout.getHeight() / (float)min;

            if(scaleW < scaleH) {
                preViewLayout.getLayoutParams().width = (int)( (float) max * scaleW );
                preViewLayout.getLayoutParams().height = (int)( (float) min * scaleW );
            } else {
                preViewLayout.getLayoutParams().width = (int)( (float) max * scaleH );
                preViewLayout.getLayoutParams().height = (int)( (float) min * scaleH );
            }

            // X is pinned to 0, so when height is the limiting factor the leftover width sits to
            // the right. Only the vertical axis is centered.
            preViewLayout.setX(0);
            preViewLayout.setY((mainLayout.getHeight() - preViewLayout.getLayoutParams().height) / 2);
        } else {
            // In portrait the shorter side maps to the width. For example, a 1080x1920 layout with
            // a 1280x720 size gives scaleW 1.5 and scaleH 1.5, so the preview fills 1080x1920 with
            // no offset.
            float scaleW = (float)mainLayout.getWidth() / (float)min;
            float scaleH = (float)mainLayout.getHeight() / (float)max;

            if(scaleW < scaleH) {
                preViewLayout.getLayoutParams().width = (int)( (float) min * scaleW );
                preViewLayout.getLayoutParams().height = (int)( (float) max * scaleW );
            } else {
                preViewLayout.getLayoutParams().width = (int)( (float) min * scaleH );
                preViewLayout.getLayoutParams().height = (int)( (float) max * scaleH );
            }


            preViewLayout.setX((mainLayout.getWidth() - preViewLayout.getLayoutParams().width) / 2);
            preViewLayout.setY(0);
        }
        // Index 0 places the camera view beneath any other children of preViewLayout.
        preViewLayout.addView(shotPreview, 0);
    }

    /**
     * Sizes the buttons from the bottom bar's thickness, which is its height in portrait and its
     * width in landscape. The shot button is a square 80% of that thickness, and cancel and mode
     * are 60% of the shot button. For example, a 150 px bar gives a 120 px shot button and 72 px
     * side buttons. The values come from layout params, not measured sizes.
     */
    public void layoutSubViews() {
        FrameLayout btmLayout = (FrameLayout)findViewById(R.id.video_shot_btm_ctr_layout);
        if(portrait == true) {
            btmLayout.getLayoutParams().width = mainLayout.getLayoutParams().width;
            int btmCtrSize = btmLayout.getLayoutParams().height;
            cameraButton.getLayoutParams().width =  (int)(btmCtrSize * 0.80f);
        } else {
            btmLayout.getLayoutParams().height = mainLayout.getLayoutParams().height;
            int btmCtrSize = btmLayout.getLayoutParams().width;
            cameraButton.getLayoutParams().width =  (int)(btmCtrSize * 0.80f);
        }

        cameraButton.getLayoutParams().height = cameraButton.getLayoutParams().width;
        cancelButton.getLayoutParams().width = (int)(cameraButton.getLayoutParams().width * 0.6f);
        cancelButton.getLayoutParams().height = (int)(cameraButton.getLayoutParams().height * 0.6f);
        modeButton.getLayoutParams().width = (int)(cameraButton.getLayoutParams().width * 0.6f);
        modeButton.getLayoutParams().height = (int)(cameraButton.getLayoutParams().height * 0.6f);
        cameraButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        // In a landscape layout, cancel is centered at 75% of the height and mode at 25%; for
        // example, a 1080 px height and a 72 px button put cancel at 810 - 36 = 774. The side
        // timers sit one shot-button height above and below the middle.
        if(mainLayout.getWidth() > mainLayout.getHeight()) {
            cancelButton.setY((int) (mainLayout.getHeight() * 0.75 - (cancelButton.getLayoutParams().height * 0.5f)));
            modeButton.setY((int) (mainLayout.getHeight() * 0.25 - (modeButton.getLayoutParams().height * 0.5f)));

            tv_time_right.setY(mainLayout.getHeight()/2 - tv_time_right.getLayoutParams().height / 2 - cameraButton.getLayoutParams().height);
            tv_time_left.setY(mainLayout.getHeight()/2 - tv_time_right.getLayoutParams().height / 2 + cameraButton.getLayoutParams().height);

            tv_time_right.setRotation(0f);
            tv_time_left.setRotation(180f);
        } else {
            // In a portrait layout, the same 25%/75% placement runs along the width, and the side
            // timers sit one shot-button width to either side of the center.
            cancelButton.setX((int) (mainLayout.getWidth() * 0.25 - (cancelButton.getLayoutParams().width * 0.5f)));
            modeButton.setX((int) (mainLayout.getWidth() * 0.75 - (modeButton.getLayoutParams().width * 0.5f)));

            tv_time_right.setX(mainLayout.getWidth()/2 - tv_time_right.getLayoutParams().width / 2 + cameraButton.getLayoutParams().width);
            tv_time_left.setX(mainLayout.getWidth()/2 - tv_time_right.getLayoutParams().width / 2 - cameraButton.getLayoutParams().width);
            tv_time_right.setRotation(90f);
            tv_time_left.setRotation(-90f);
        }

        // The mode button is shown only when the other facing camera exists; INVISIBLE rather than
        // GONE keeps its layout space.
        if(shotPreview.cameraMode == VideoShotPreview.CameraMode.CAMERA_FRONT) {
            if(VideoShotPreview.getBackCameraID() != -1) {
                modeButton.setVisibility(View.VISIBLE);
            } else {
                modeButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if(VideoShotPreview.getFrontCameraID() != -1) {
                modeButton.setVisibility(View.VISIBLE);
            } else {
                modeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Formats a count of seconds as H:MM:SS. Hours are split off only when the minutes exceed 59,
     * so 125 gives "0:02:05" and 3725 gives 62 minutes, then "1:02:05".
     */
    private String convertTimeLongToString(long a_nTime) {
        String pStr;
        int nTimeMin = 0;
        int nTimeHour = 0;
        int nTimeSec = (int)a_nTime;

        nTimeMin = nTimeSec / 60;
        nTimeSec %= 60;
        if(nTimeMin > 59) {
            nTimeHour = nTimeMin / 60;
            nTimeMin %= 60;
            pStr = String.format("%d:%02d:%02d", nTimeHour, nTimeMin, nTimeSec);
        } else {
            pStr = String.format("0:%02d:%02d", nTimeMin, nTimeSec);
        }
        return pStr;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, so the
     * timer callbacks run on the UI thread.
     */
    final Handler recTimeHandler = new Handler();
    /**
     * Non-null only while a timer chain is set up; onVideoShotClick assigns it before the first
     * update and stopRec clears it.
     */
    Runnable recRunnable = null;
    /**
     * Wall-clock start of the current recording in milliseconds; it drives both the displayed time
     * and the two-second minimum before a stop is accepted.
     */
    private long recStartTime;
    /**
     * Computes elapsed whole seconds from the wall clock, so the display stays correct even if
     * posts run late. It writes the same text to all three labels and reposts itself 1000 ms later
     * only while the preview reports recording. stopRec removes the pending post.
     */
    private void updateRecodingTime() {
        Log.i(TAG, "updateRecodingTime");
        long t = (int) ((System.currentTimeMillis() - recStartTime) / 1000);
        recTimeText.setText(convertTimeLongToString(t));
        tv_time_right.setText(convertTimeLongToString(t));
        tv_time_left.setText(convertTimeLongToString(t));

        if(shotPreview != null && shotPreview.recoding) {
            recTimeHandler.postDelayed(recRunnable, 1000);
        }
    }

    /**
     * Scans every external video row, newest DATE_TAKEN first, for one whose DATA column equals
     * the given path exactly. It returns that row's _ID, or -1 when the query returns no cursor or
     * no row matches. The cursor is closed in either case.
     */
    private long getSaveID(final String title) {
        long lSaveID = -1;
        String projection[] = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE };

        Uri uExternalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor mExternalCursor = me.getContentResolver().query(uExternalUri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if(mExternalCursor != null && mExternalCursor.moveToFirst()) {
            do {
                if(mExternalCursor.getString(mExternalCursor.getColumnIndex(MediaStore.Video.Media.DATA)).compareTo(title) == 0) {
                    Log.i(TAG, "date = " +  mExternalCursor.getString(mExternalCursor.getColumnIndex(MediaStore.Video.Media.DATA)) + " title = " + title);
                    lSaveID = mExternalCursor.getLong(mExternalCursor.getColumnIndex(MediaStore.Video.Media._ID));
                    break;
                }
            } while(mExternalCursor.moveToNext());
        }
        if(mExternalCursor != null) {
            mExternalCursor.close();
        }
        return lSaveID;
    }


    public void onModeClick(View v) {
        Log.i(TAG, "onModeClick");
        // The shared debounce applies first, so a mode tap within 500 ms of any other accepted
        // button tap is dropped.
        if(checkCanClickButtons() == false) return;
        if(shotPreview == null) return;


        SharedPreferences pref = getSharedPreferences(VideoShotActivity_Camera, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The choice is written to preferences so the next createCameraPreView, for example after
        // onPause and onResume, opens the same camera. commit writes the change synchronously.
        // Mode button visibility is not recomputed here.
        if(shotPreview.cameraMode == VideoShotPreview.CameraMode.CAMERA_FRONT) {
            shotPreview.changeCameramode(VideoShotPreview.CameraMode.CAMERA_BACK);
            editor.putString(VideoShotActivity_CameraMode, "back");
        } else {
            shotPreview.changeCameramode(VideoShotPreview.CameraMode.CAMERA_FRONT);
            editor.putString(VideoShotActivity_CameraMode, "front");
        }
        editor.commit();
    }

    /**
     * Guards run in order: the shared debounce, touchLock, then a missing preview. A tap while
     * recording stops it; a tap while idle starts it.
     */
    public void onVideoShotClick(View v) {
        if( checkCanClickButtons() == false) return;
        if( touchLock == true) return;
        if( shotPreview == null) return;

        if(shotPreview.recoding == true) {
            // A stop is accepted only after more than 2000 ms of recording; earlier taps do
            // nothing but still use up the 500 ms debounce window.
            if((System.currentTimeMillis() - recStartTime) > 2000) {
                touchLock = true;
                // The output path is read before the preview is torn down, because shotPreview
                // becomes null just below.
                String recPath = shotPreview.recPath;
                stopRec();
                if (shotPreview != null) {
                    shotPreview.stop();
                    shotPreview.setVisibility(View.GONE);
                    preViewLayout.removeView(shotPreview);
                    shotPreview = null;
                }

                // Only the DATA column is inserted. That row is what getSaveID then finds by
                // matching the same path, to get an id for showLoadingActivity.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, recPath);
                me.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                if (AppConfig.VimoOption_UserActionTracking) {
                    AnswersHelper.vimoActionTrackingForGoal(AnswersHelper.VIDEO_CAMERA, AnswersHelper.VIDEO_EDIT);
                }

                showLoadingActivity(getSaveID(recPath), recPath);
            }
        } else {
            // Recording starts with the rotation chosen by the latest convertOrientation call.
            // 3000 is the only return value this code treats as success.
            int ret = shotPreview.startRecoding(cameraOrientation);
            if (ret == 3000) {
                cameraButton.setImageDrawable(getResources().getDrawable(R.drawable.video_camera_stop));
                cancelButton.setVisibility(View.GONE);
                modeButton.setVisibility(View.GONE);
                showTimeText(me.curOrientation);
                // The start time is set before the first update so the first label reads 0:00:00.
                // recRunnable must also exist before updateRecodingTime runs, because that method
                // posts it.
                recStartTime = System.currentTimeMillis();

                recRunnable = new Runnable() {
                    @Override
                    public void run() {
                        me.updateRecodingTime();
                    }
                };

                updateRecodingTime();
            } else {
                Intent vimoAlerttIntent = new Intent(me, VimoAlertMainActivity.class);
                ArrayList<String> buttonList = new ArrayList<String>();
                buttonList.add(me.getResources().getString(R.string.common_ok));
                // A return of 2001 selects the directory creation message; every other failure
                // code gets the generic camera error.
                switch (ret) {
                    case 2001:
                        vimoAlerttIntent.putExtra(
                                "INPUT_KEY_TITLE",
                                me.getResources().getString(R.string.camera_mkdir_error));
                        break;
                    default:
                        vimoAlerttIntent.putExtra(
                                "INPUT_KEY_TITLE",
                                me.getResources().getString(R.string.camera_error));
                        break;
                }
                vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);
                startActivity(vimoAlerttIntent);
            }
        }
    }

    /**
     * Chooses which timer the user sees: the centered recTimeText, or one of the side labels when
     * the device is held across the layout. recTimeText is hidden with alpha 0 rather than
     * visibility, and it is set VISIBLE at the end either way. For example, with reversOrientation
     * false, firstOrientation 0 and quadrant 1, only tv_time_left shows.
     */
    private void showTimeText(int orientation){
        Log.i(TAG, "firstOrientation = " + firstOrientation + " cur = " + orientation);
        if (reversOrientation == false) {
            // Display rotations 0 and 2 share one table in the non-reversed case. Branches that
            // don't call setRotation keep whatever rotation setup or an earlier call gave
            // recTimeText.
            switch (firstOrientation ) {
                case 0:
                case 2:
                    Log.i(TAG, "case 0");
                    if(orientation == 0)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                    }
                    else if(orientation == 1)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.VISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    else if(orientation == 2)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                    }
                    else
                    {
                        tv_time_right.setVisibility(View.VISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(0f);
                    }

                    break;

                case 1:
                    if(orientation == 0)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(270f);
                    }
                    else if(orientation == 1)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.VISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    else if(orientation == 2)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(90f);
                    }
                    else
                    {
                        tv_time_right.setVisibility(View.VISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    break;
                case 3:
                    if(orientation == 0)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(90f);
                    }
                    else if(orientation == 1)
                    {
                        tv_time_right.setVisibility(View.VISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    else if(orientation == 2)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(270f);
                    }
                    else
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.VISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    break;
            }
        } else { // 반대로 회전
            // In the reversed case each display rotation has its own table, and most branches also
            // set recTimeText's rotation for the quadrant.
            switch (firstOrientation ) {
                case 0:
                    Log.i(TAG, "case 3");
                    if(orientation == 0)
                    {
                        tv_time_right.setVisibility(View.VISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    else if(orientation == 1)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(270f);
                    }
                    else if(orientation == 2)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.VISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    else
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(90f);
                    }
                    break;

                case 1:
                    if(orientation == 0)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.VISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    else if(orientation == 1)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(180f);
                    }
                    else if(orientation == 2)
                    {
                        tv_time_right.setVisibility(View.VISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    else
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(0f);
                    }

                    break;
                case 2:
                    if(orientation == 0)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.VISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    else if(orientation == 1)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(90f);
                    }
                    else if(orientation == 2)
                    {
                        tv_time_right.setVisibility(View.VISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(0f);
                    }
                    else
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(270f);
                    }
                    break;
                case 3:
                    if(orientation == 0)
                    {
                        tv_time_right.setVisibility(View.VISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(0f);
                        recTimeText.setRotation(0f);
                    }
                    else if(orientation == 1)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(0f);

                    }
                    else if(orientation == 2)
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.VISIBLE);
                        recTimeText.setAlpha(0f);
                        recTimeText.setRotation(0f);
                    }
                    else
                    {
                        tv_time_right.setVisibility(View.INVISIBLE);
                        tv_time_left.setVisibility(View.INVISIBLE);
                        recTimeText.setAlpha(1f);
                        recTimeText.setRotation(180f);
                    }
                    break;
            }
        }

        recTimeText.setVisibility(View.VISIBLE);
    }

    public void onCancelOnClick(View v) {
        Log.i(TAG, "onCancelOnClick");

        // Cancel takes the same teardown path as the back key.
        finishAndGoBack();
    }


    /**
     * Removes the observers registered with this context, stops sensor callbacks and releases the
     * camera. Nulling the listener makes a second call, such as onDestroy after finishAndGoBack,
     * skip the disable.
     */
    protected void clean() {
        ObservingService.removeObserversInContext(this);

        if(orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = null;

        releaseShotPreview();
    }

    /**
     * touchLock is set first so no tap can start or stop a recording mid-teardown. clean runs
     * before finish so the camera is released at once rather than in onPause.
     */
    private void finishAndGoBack() {
        touchLock = true;
        clean();
        finish();
        overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);
    }

    @Override
    public void onBackPressed() {
        finishAndGoBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity re-enables touch, whatever the request code; this undoes the
        // setTouchEnable(false) in showLoadingActivity after the error popup closes.
        setTouchEnable(true);
    }

    private void showUnableVideoPopup() {
        Intent popupIntent = new Intent(this, VimoAlertMainActivity.class);
        ArrayList<String> buttonList = new ArrayList<String>();
        buttonList.add(me.getResources().getString(R.string.common_ok));
        popupIntent.putExtra("INPUT_KEY_TITLE", getResources().getString(R.string.video_unable_load));
        popupIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);

        // Started for a result so that onActivityResult runs when the popup closes and touch input
        // comes back.
        startActivityForResult(popupIntent, REQUEST_CODE_ERROR_POPUP);
    }

    /**
     * Touch is disabled first so no other action runs while the project is built. The content Uri
     * comes from the path and the MediaStore id, which may be -1 if getSaveID found no row; a null
     * Uri shows the popup instead.
     */
    protected void showLoadingActivity(long id, String itemPath) {
        setTouchEnable(false);
        Uri videoUri = MediaInfo.getVideoUriFromPath(VimoApplication.getAppContext().getContentResolver(), itemPath, id);
        if( videoUri == null) {
            showUnableVideoPopup();
        } else {
            int projectType;
            int loadingType;
            // SRT make mode gives project type 3 and loading mode 7; every other mode gives 2 and
            // 6.
            if (VimoInfoManager.sharedManager().makeMode == VimoInfoManager.VimoMakeMode_MakeVimoBySrt) {
                projectType = 3;
                loadingType = 7;
            } else {
                projectType = 2;
                loadingType = 6;
            }

            // The project is made active and saved as a temp before every other activity, and this
            // one, is finished and the loading screen starts with the chosen mode. Any exception
            // on the way shows the error popup, whose result then re-enables touch.
            try {
                VimoAssetManager vimoAssetManager = createVideoAssetManager(videoUri);
                Project project = Project.create(vimoAssetManager);
                ProjectManager.getInstance().setActiveProject(project);
                project.setProjectType(projectType);
                project.saveTemp();
                VimoApplication.finishAllActivities();
                finish();
                Intent newIntent = new Intent(this, ProjectLoadingActivity.class);
                newIntent.putExtra(ProjectLoadingActivity.PROJECT_LOAD_MODE, loadingType);
                startActivity(newIntent);
                overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
            } catch (Exception e) {
                e.printStackTrace();
                showUnableVideoPopup();
            }
        }
    }

    /**
     * Wraps a single video in an asset manager with a transparent background, sized to the video's
     * own dimensions, with the asset covering the whole canvas from the origin. For example, a
     * 1920x1080 clip gives a 1920x1080 manager and a Rect(0, 0, 1920, 1080). It throws if the
     * asset fails to initialize, replacing the original exception after printing its stack trace,
     * or if no size is available.
     */
    protected VimoAssetManager createVideoAssetManager(Uri videoUri) throws Exception {
        VimoAssetManager vimoAssetManager = new VimoAssetManager();
        VimoVideoAsset vimoVideoAsset = new VimoVideoAsset();

        try {
            vimoVideoAsset.initWithUri(videoUri);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("vimoVideoAsset create fail");
        }

        Size assetSize = vimoVideoAsset.getSize();
        if(assetSize == null) {
            throw new Exception("assetSize fail");
        }

        vimoAssetManager.bgColor = Color.parseColor("#00000000");
        vimoAssetManager.original = true;
        vimoAssetManager.setSize(new Size(vimoVideoAsset.getSize().width, vimoVideoAsset.getSize().height));
        vimoAssetManager.addVisualAsset(vimoVideoAsset);
        vimoAssetManager.setSize(new Size(vimoVideoAsset.getSize().width, vimoVideoAsset.getSize().height));
        vimoVideoAsset.setRect(new Rect(0,0,vimoVideoAsset.getSize().width, vimoVideoAsset.getSize().height));

        return vimoAssetManager;
    }

    /**
     * Shared click debounce: the first call returns true and closes the gate, and a runnable
     * posted for 500 ms later reopens it. Calls in between return false, so a mode tap and a shot
     * tap inside one window let only the first through. The Handler binds to the calling thread's
     * looper.
     */
    protected boolean checkCanClickButtons() {
        synchronized (this) {
            if (mCanClickButton) {
                mCanClickButton = false;
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCanClickButton = true;
                    }
                }, 500);
                return true;
            }
            return false;
        }
    }

    /**
     * Sorts raw sensor degrees into quadrants 0 to 3, centered on 0, 90, 180 and 270, with
     * 30-degree dead zones between them that map to -1. It forwards only changes. A dead-zone
     * reading still overwrites prevOrientation, so 10, then 45, then 10 degrees reports quadrant 0
     * twice.
     */
    public abstract class SimpleOrientationListener extends OrientationEventListener {
        /**
         * Starts at -1 so the first reading inside a quadrant always fires the callback.
         */
        public int prevOrientation = -1;

        public SimpleOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int currentOrientation = -1;

            if(orientation >= 330 || orientation < 30) {
                currentOrientation = 0;
            } else if(orientation >= 60 && orientation < 120){
                currentOrientation = 1;
            } else if(orientation >= 150 && orientation < 210) {
                currentOrientation = 2;
            } else if(orientation >= 240 && orientation < 300) {
                currentOrientation = 3;
            }

            // The explicit ORIENTATION_UNKNOWN test is needed because that value, -1, is below 30
            // and would otherwise be read as quadrant 0.
            if( prevOrientation != currentOrientation && orientation != ORIENTATION_UNKNOWN) {
                prevOrientation = currentOrientation;
                if(currentOrientation != -1) {
                    onSimpleOrientationChanged(currentOrientation);
                }
            }
        }

        /**
         * Receives only quadrants 0 to 3, since -1 is filtered out before the call.
         */
        abstract public void onSimpleOrientationChanged(int orientation);
    }
}
