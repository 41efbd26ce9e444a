/*
 * Shows an alert with a title, an optional message and a vertical list of button labels supplied
 * by the caller, then returns the tapped button's index as the activity result code. onCreate
 * first finds the views, and init then reads the extras and wires the list. A one-shot
 * global-layout listener sizes the button area to the number of labels and shrinks the header when
 * there is no message. Back press and the cancel handler both go through cancelFinish. A shared
 * Handler re-applies DarinUtil.hideSystemUI after focus returns or a volume key press.
 */
package com.selvatix.vimo.popup_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvatix.vimo.DarinUtil;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.convert.DpConverter;

import java.util.ArrayList;

public class VimoAlertMainActivity extends Activity {
    private String TAG = "VimoAlertMainActivity";

    public static final String INPUT_KEY_TITLE = "INPUT_KEY_TITLE";
    public static final String INPUT_KEY_MESSAGE = "INPUT_KEY_MESSAGE";
    public static final String INPUT_KEY_BUTTON_LIST = "INPUT_KEY_BUTTON_LIST";
    public static final String INPUT_KEY_BG_EVENT_SUPPORT = "INPUT_KEY_BG_EVENT_SUPPORT";

    public static final String OUTPUT_KEY_INDEX = "OUTPUT_KEY_INDEX";

    private ListView vimoListView;
    private FrameLayout mainLayout;
    private FrameLayout topLayout;
    private FrameLayout btmLayout;
    private LinearLayout btmBgLayout;

    private TextView titleView;
    private TextView messageView;

    private VimoAlertAdapter vimoAdapter;
    /**
     * Self reference used by the Runnable, the layout listener and the adapter setup; it is
     * assigned in init.
     */
    private VimoAlertMainActivity me;

    private ArrayList<String> textList;
    /**
     * Null means the caller sent no message; the layout listener checks this to shrink the header
     * and hide the message view.
     */
    private String message = null;

    private boolean bgEventSupport;
    /**
     * Height of one button row in dp; the button area is this value times the label count.
     */
    private int itemHeightDp = 50;

    private Handler mHandler = new Handler();

    private Runnable decor_view_settings = new Runnable() {
        @Override
        public void run() {
            DarinUtil.hideSystemUI(me);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // API 19 and later only: a volume key press schedules hideSystemUI 500 ms later, and the
        // event still reaches the superclass.
        if(Build.VERSION.SDK_INT >= 19)
            if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN || keyCode==KeyEvent.KEYCODE_VOLUME_UP)
                mHandler.postDelayed(decor_view_settings, 500);

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus && Build.VERSION.SDK_INT >= 19)
            mHandler.post(decor_view_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vimo_alert_main);
        DarinUtil.hideSystemUI(this);

        // Views must be looked up before init, which writes into titleView, messageView,
        // vimoListView and mainLayout.
        getUIReferences();
        init(getIntent().getExtras());

        // The listener runs after a layout pass and removes itself at the end, so the sizing below
        // happens only once.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    int itemHeight = DpConverter.dpToPx(me.itemHeightDp);

                    // With no message, the title shrinks to 16sp (setTextSize(float) uses sp), the
                    // top area is fixed at 50 dp and the message view is removed from the layout.
                    if(me.message == null) {
                        me.titleView.setTextSize(16f);
                        me.topLayout.getLayoutParams().height = DpConverter.dpToPx(50);
                        me.messageView.setVisibility(View.GONE);
                    }

                    // Example: three labels at 50 dp give a 150 dp button area, and the background
                    // behind it gets 10 dp more, 160 dp. Both values are converted to pixels by
                    // DpConverter.dpToPx.
                    me.btmLayout.getLayoutParams().height = me.textList.size() * itemHeight;
                    me.btmBgLayout.getLayoutParams().height = me.btmLayout.getLayoutParams().height + DpConverter.dpToPx(10);

                    ViewTreeObserver obs = me.mainLayout.getViewTreeObserver();
                    // removeGlobalOnLayoutListener is used before JELLY_BEAN (API 16), where
                    // removeOnGlobalLayoutListener does not exist.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        obs.removeGlobalOnLayoutListener(this);
                    else
                        obs.removeOnGlobalLayoutListener(this);
                }
            }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        DarinUtil.hideSystemUI(this);
    }

    protected void init(Bundle bundle){
        // Assigned here rather than in onCreate; it must be set before the adapter and the layout
        // listener read through it.
        me = this;

        // for get input and make value to share
        message = bundle.getString(INPUT_KEY_MESSAGE);
        titleView.setText(bundle.getString(INPUT_KEY_TITLE));
        messageView.setText(message);

        textList = bundle.getStringArrayList(INPUT_KEY_BUTTON_LIST);
        // A missing key reads as true, so only an explicit false disables background taps.
        bgEventSupport = bundle.getBoolean(INPUT_KEY_BG_EVENT_SUPPORT, true);
        vimoAdapter = new VimoAlertAdapter(me.textList);

        vimoListView.setAdapter(me.vimoAdapter);
        vimoListView.setDivider(null);
        vimoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result code is the zero-based list position, so the first button returns 0;
                // no data intent is attached.
                setResult(position, null);
                finish();
                overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_fade_out);
            }
        });

        // Clears any click listener on the background layout, so a tap there no longer triggers
        // it.
        if(bgEventSupport == false)
            mainLayout.setOnClickListener(null);
    }

    protected void getUIReferences(){
        vimoListView = (ListView)findViewById(R.id.vimo_listview);
        mainLayout = (FrameLayout)findViewById(R.id.vimo_main_layout);
        topLayout = (FrameLayout)findViewById(R.id.vimo_top_layout);
        btmLayout = (FrameLayout)findViewById(R.id.vimo_btm_layout);
        btmBgLayout = (LinearLayout)findViewById(R.id.vimo_btm_bg_layout);

        titleView = (TextView)findViewById(R.id.vimo_title);
        messageView = (TextView)findViewById(R.id.vimo_message);
    }

    /**
     * Shared by back press and onCancelClick. The code -1 cannot collide with a button position,
     * since positions start at 0, but it has the same value as Activity.RESULT_OK.
     */
    protected void cancelFinish(){
        // -1: no item was chosen
        setResult(-1, null);
        finish();
        overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_fade_out);
    }
    @Override
    public void onBackPressed() {
        cancelFinish();
    }

    public void onCancelClick(View v) {
        cancelFinish();
    }

    public void onTitleClick(View v) {
    }
}
