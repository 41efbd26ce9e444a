/*
 * Shows a popup with a single title taken from the launching intent's extras and reports how it
 * was closed through the activity result. onCreate sets the title and, optionally, turns off
 * background taps. The click handlers set RESULT_CANCELED (0) or RESULT_FIRST_USER (1) and then
 * finish. A shared Handler re-applies DarinUtil.hideSystemUI after focus returns or a volume key
 * is pressed, alongside the direct calls in onCreate and onResume.
 */
package com.selvatix.vimo.popup_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvatix.vimo.DarinUtil;
import com.selvatix.vimo.R;

public class OkPopupMainActivity extends Activity {
    private String TAG = "OkPopupMainActivity";

    public static String INPUT_TITLE_KEY = "INPUT_TITLE_KEY";
    public static String INPUT_CANCEL_KEY = "INPUT_CANCEL_KEY";
    public static String INPUT_OK_KEY = "INPUT_OK_KEY";

    public static final String INPUT_KEY_BG_EVENT_SUPPORT = "INPUT_KEY_BG_EVENT_SUPPORT";

    public static int CONFIRM_SELECT_OK = 100;

    private boolean bgEventSupport;
    private String cancelStr;
    private String okStr;

    private OkPopupMainActivity me;

    private Handler mHandler = new Handler();

    private Runnable decor_view_settings = new Runnable() {
        @Override
        public void run() {
            DarinUtil.hideSystemUI(me);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // API 19 and later only: a volume up or down press schedules hideSystemUI 500 ms later,
        // and the key event is still passed on to the superclass.
        if(Build.VERSION.SDK_INT >= 19)
            if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN || keyCode==KeyEvent.KEYCODE_VOLUME_UP)
                mHandler.postDelayed(decor_view_settings, 500);

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus matters here; the Runnable is posted instead of run inline.
        if(hasFocus && Build.VERSION.SDK_INT >= 19)
            mHandler.post(decor_view_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ok_popup_main);

        // Must be assigned before the Runnable can run, since the Runnable calls hideSystemUI on
        // this field.
        me = this;

        // for get input and make value to share
        Bundle bundle = getIntent().getExtras();


        //--- init confirm title
        TextView titleText = (TextView)findViewById(R.id.confirm_title);
        titleText.setText(bundle.getString(INPUT_TITLE_KEY));

        FrameLayout mainLayout = (FrameLayout)findViewById(R.id.fl_main);
        // Defaults to true when the caller omits the key, so only an explicit false disables
        // background taps.
        bgEventSupport = bundle.getBoolean(INPUT_KEY_BG_EVENT_SUPPORT, true);

        // Clears any click listener on the background layout, so a tap there no longer triggers
        // it.
        if(bgEventSupport == false)
            mainLayout.setOnClickListener(null);

        DarinUtil.hideSystemUI(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DarinUtil.hideSystemUI(this);
    }

    public void onCancelOnClick(View v) {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public void onConfirmOnClick(View v) {
        Intent intent = new Intent();
        // Confirm reaches the caller as result code 1, with an empty intent.
        setResult(RESULT_FIRST_USER, intent);
        finish();

    }

    public void onBgClick(View v) {
        // Passing null works because onCancelOnClick ignores its view; a background tap is
        // reported as a cancel.
        onCancelOnClick(null);
    }
}
