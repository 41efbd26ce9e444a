/*
 * Shows a splash screen that plays an SWF logo asset and then opens the main menu. onCreate hides
 * the system UI, loads the asset into the SWFView, turns repeat off and starts playback, then
 * schedules gotoNextActivity after 1500 ms. The playback-finished callback also calls
 * gotoNextActivity, which starts MainMenuActivity with a fade transition and finishes this
 * activity. A shared Handler and runnable re-hide the system UI when focus returns and after
 * certain key presses.
 */
package com.selvatix.vimo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFControllerDelegate;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.mainMenu.MainMenuActivity;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity implements SWFControllerDelegate {
    protected static final String LOG_TAG = "SplashActivity";

    protected SWFView mLogoView = null;

    /**
     * Lets the anonymous runnable pass this activity to DarinUtil.hideSystemUI; it is assigned in
     * onCreate, which runs before any focus or key callback can post that runnable.
     */
    protected SplashActivity me;
    private RelativeLayout mainContainer;

    private Handler mHandler = new Handler();
    private Runnable decor_view_settings = new Runnable() {
        public void run() {
            DarinUtil.hideSystemUI(me);
        }
    };

    @Override
    public boolean onKeyDown (final int keyCode, final KeyEvent event)
    {
        // On API level 19 and above, key codes 24 and 25 re-hide the system UI 500 ms later; the
        // event still reaches the superclass, so default handling is kept.
        if (Build.VERSION.SDK_INT >= 19 && (keyCode == 25 || keyCode == 24)) {
            mHandler.postDelayed(decor_view_settings, 500);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only gaining focus re-hides the UI; losing focus does nothing.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            mHandler.post(decor_view_settings);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mainContainer = (RelativeLayout)findViewById(R.id.root);

        me = this;

        DarinUtil.hideSystemUI(me);

        mLogoView = (SWFView) findViewById(R.id.splashLogoView);

            // load vimo logo
        AssetManager asset = getAssets();
        InputStream swfFile;

        try {
            swfFile = asset.open("btn_main_fish.swf");
            mLogoView.initWithInputStream(swfFile, null);
            swfFile.close();

                // play 1 time only
            mLogoView.getSwfController().setRepeat(false);
            mLogoView.getSwfController().start();
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; the timer below still moves on to the
            // main menu.
            Log.d(LOG_TAG, "Exception at onCreate()");
            e.printStackTrace();
        }

        Handler nextHandler = new Handler();
        // Fallback timer that opens the next activity 1.5 s after onCreate, whatever the state of
        // playback.
        nextHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoNextActivity();
            }
        }, 1500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        DarinUtil.hideSystemUI(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The null check skips cleanup when the view was never found.
        if(mLogoView != null)
            mLogoView.destroy();
    }

    @Override
    public void SWFControllerWillRepeat(SWFController swfView) {
    }

    @Override
    public void SWFControllerWillDrawFrame(SWFController swfView, int frameNo)
    {

    }

    @Override
    public void SWFControllerDidFinishPlayback(SWFController swfView)
    {
        gotoNextActivity();
    }

    protected void gotoNextActivity()
    {
        Intent nextActivityIntent = new Intent(SplashActivity.this, MainMenuActivity.class);
        SplashActivity.this.startActivity(nextActivityIntent);
        // Called right after startActivity, replacing the default transition with the fade-in and
        // fade-out animations.
        overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);

        // Finishing takes the splash off the back stack, so Back from the main menu does not
        // return here.
        SplashActivity.this.finish();
    }

    private void checkSystemConfiguration()
    {
        // Logs the scaled maximum drawing cache size and the normal and large memory classes,
        // which are given in megabytes.
        ViewConfiguration vc = ViewConfiguration.get(this);
        int cacheSize = vc.getScaledMaximumDrawingCacheSize();
        Log.i(LOG_TAG, "maximum drawing cache size = " + cacheSize);

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Log.i(LOG_TAG, "max mem size = " + am.getMemoryClass());
        Log.i(LOG_TAG, "max large mem size = " + am.getLargeMemoryClass());
    }

}
