/*
 * Shows a confirmation popup whose title, button labels and background-tap behaviour come from the
 * launching intent's extras, and reports the choice back through the activity result. onCreate
 * reads the extras once and sets up the views. The click handlers set RESULT_CANCELED or
 * RESULT_FIRST_USER and then finish. A shared Handler and a single Runnable re-apply
 * DarinUtil.hideSystemUI when the window regains focus or after a volume key press, in addition to
 * the direct calls in onCreate and onResume.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvatix.vimo.DarinUtil;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRTextView;

public class ConfirmPopupMainActivity extends Activity {
    private String TAG = "ConfirmPopupMainActivity";

    public static String INPUT_TITLE_KEY = "INPUT_TITLE_KEY";
    public static String INPUT_CANCEL_KEY = "INPUT_CANCEL_KEY";
    public static String INPUT_OK_KEY = "INPUT_OK_KEY";

    public static final String INPUT_KEY_BG_EVENT_SUPPORT = "INPUT_KEY_BG_EVENT_SUPPORT";

    public static int CONFIRM_SELECT_OK = 100;

    private boolean bgEventSupport;
    private String cancelStr;
    private String okStr;

    /**
     * Holds this instance for the Runnable below, which calls hideSystemUI through this field; it
     * is assigned at the start of onCreate.
     */
    private ConfirmPopupMainActivity me;

    private Handler mHandler = new Handler();

    private Runnable decor_view_settings = new Runnable() {
        @Override
        public void run() {
            DarinUtil.hideSystemUI(me);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only on API 19 and later, a volume key press re-applies hideSystemUI 500 ms later; the
        // key event itself still goes to the superclass.
        if(Build.VERSION.SDK_INT >= 19)
            if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN || keyCode==KeyEvent.KEYCODE_VOLUME_UP)
                mHandler.postDelayed(decor_view_settings, 500);

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus loss is ignored; regaining focus re-applies hideSystemUI by posting the Runnable
        // rather than calling it inline.
        if(hasFocus && Build.VERSION.SDK_INT >= 19)
            mHandler.post(decor_view_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_popup_main);

        me = this;

        // for get input and make value to share
        Bundle bundle = getIntent().getExtras();


        //--- init confirm title
        TextView titleText = (TextView)findViewById(R.id.confirm_title);
        titleText.setText(bundle.getString(INPUT_TITLE_KEY));

        FrameLayout mainLayout = (FrameLayout)findViewById(R.id.fl_main);
        // Background taps stay enabled unless the caller passes false explicitly, because a
        // missing key reads as true.
        bgEventSupport = bundle.getBoolean(INPUT_KEY_BG_EVENT_SUPPORT, true);

        // Clears whatever click listener the background layout holds, so a tap there no longer
        // triggers it.
        if(bgEventSupport == false)
            mainLayout.setOnClickListener(null);

        //--- check cancle, ok string
        cancelStr = bundle.getString(INPUT_CANCEL_KEY, null);
        okStr = bundle.getString(INPUT_OK_KEY, null);

        ImageButton cancelBtn = (ImageButton)findViewById(R.id.btn_cancel);
        ImageButton okBtn = (ImageButton)findViewById(R.id.btn_ok);
        DRTextView cancelText = (DRTextView)findViewById(R.id.cancel_text);
        DRTextView okText = (DRTextView)findViewById(R.id.ok_text);

        // A supplied cancel label hides the cancel image button and shows the text instead.
        // Without a label the image button stays, and the text view is filled with "cancel" but
        // made INVISIBLE, so it still takes its layout space.
        if(cancelStr != null) {
            cancelBtn.setVisibility(View.GONE);
            cancelText.setText(cancelStr);
        }
        else {
            cancelText.setText("cancel");
            cancelText.setVisibility(View.INVISIBLE);
        }

        // Same rule as for cancel: a supplied OK label replaces the image button, otherwise "ok"
        // is set but left invisible.
        if(okStr != null){
            okBtn.setVisibility(View.GONE);
            okText.setText(okStr);
        }
        else {
            okText.setText("ok");
            okText.setVisibility(View.INVISIBLE);
        }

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
        // RESULT_FIRST_USER is 1 in Android, so the caller sees 1 for confirm and RESULT_CANCELED
        // (0) for cancel; the returned intent carries no extras.
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    public void onBgClick(View v) {
        // Passing null works because onCancelOnClick never reads its view; a background tap is
        // reported as a cancel.
        onCancelOnClick(null);
    }
}
