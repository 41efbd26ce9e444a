/*
 * Base for the app's activities: onCreate applies the subclass layout and then calls the subclass
 * hooks in a fixed order, while resume, window focus and volume-key events call
 * DarinUtil.hideSystemUI again. It tracks whether the activity is in the foreground or finishing.
 * It can block all touches on its window, and it can jump back to MainMenuActivity while
 * VimoApplication closes the other activities.
 */
package com.selvatix.vimo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.selvatix.vimo.mainMenu.MainMenuActivity;

public abstract class VimoBaseActivity extends Activity {

    public static int RESULT_VIDEO_EDIT_COMPLETE = 610000;

    /**
     * Set to this in onCreate so the anonymous Runnable below can pass the activity to
     * DarinUtil.hideSystemUI.
     */
    protected VimoBaseActivity me;

    public static int REQUEST_PROJECT_EDIT_LOADING = 734000;
    public static int REQUEST_SHARE_ACTION_ACTIVITY = 745000;
    public static int REQUEST_CODE_PROJECT_LOADING = 752000;
    
    public static int REQUEST_CODE_PHOTO_EDIT = 721000;
    public static int REQUEST_CODE_VIDEO_EDIT = 722000;
    public static int RESULT_PHOTO_EDIT_COMPLETE = 100;

    protected abstract void getUIReferences();
    protected abstract void initData();
    protected abstract int getLayoutResourceId();
    protected abstract void addEvent();

    protected int REQUEST_CODE_NEXT_ACTIVITY    = 362739;
    protected int REQUEST_CODE_ERROR_FINISH     = 797910;
    protected int REQUEST_CODE_ERROR_POPUP		= 797950;
    protected int REQUEST_CODE_EXIT_POPUP		= 812000;
	protected int REQUEST_CODE_NOT_INSTALL		= 812210;
	protected int REQUEST_CODE_IN_APP			= 362740;
	protected int REQUEST_REQUEST_POPUP			= 373421;
	protected int REQUEST_ERROR_REPORT_VIMO		= 373500;

    protected boolean mLock = false;
    /**
     * Mirrors the last value given to setTouchEnable.
     */
    protected boolean mIsEnableTouch = true;

    /**
     * Becomes true once finish or gotoMainMenuActivity runs; nothing in this class resets it.
     */
    protected boolean mFinish = false;
    /**
     * True between onResume and onPause, while the activity is in the foreground.
     */
    protected boolean mActivityOn = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the hooks run so getUIReferences can find its views.
        // initData runs first, then the views are fetched, and only then can addEvent attach
        // listeners to them.
        setContentView(getLayoutResourceId());

        this.me = this;
        
        DarinUtil.hideSystemUI(this);

        initData();
        getUIReferences();
        addEvent();
    }
    
    protected void onPause() {
        super.onPause();

        this.mActivityOn = false;
    }
    
    protected void onResume() {
        super.onResume();

        this.mActivityOn = true;
        
        DarinUtil.hideSystemUI(this);
    }

    public void finish() {
        this.mFinish = true;
        super.finish();
    }

    public void setTouchEnable(boolean bEnable) {
        this.mIsEnableTouch = bEnable;

        // FLAG_NOT_TOUCHABLE makes the whole window ignore touch events, so passing false blocks
        // input to every view until this is called again with true.
        if (bEnable) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    protected void gotoMainMenuActivity() {
        VimoApplication.removeMainActivity();

        this.mFinish = true;
        // Touch is disabled before the menu starts so no input reaches this screen while
        // VimoApplication finishes all activities.
        setTouchEnable(false);
        Intent mainActivityIntent = new Intent(this, MainMenuActivity.class);
        startActivity(mainActivityIntent);

        VimoApplication.finishAllActivities();
    }

    /**
     * Built by the no-argument constructor while the activity is being constructed, so it posts to
     * the looper of the thread that creates the activity.
     */
    private Handler mHandler = new Handler();
    private Runnable decor_view_settings = new Runnable() {
        public void run() {
            DarinUtil.hideSystemUI(me);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API 19 and later, a volume key schedules hideSystemUI after 500 ms. The key event
        // still goes to super, so normal volume handling is unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                mHandler.postDelayed(decor_view_settings, 500);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Acts only when focus is gained on API 19 and later; hideSystemUI is posted to the
        // handler rather than called inline.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 19) {
                mHandler.post(decor_view_settings);
            }
        }
    }
}
