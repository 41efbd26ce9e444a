/*
 * Plays a video full screen from a file path passed in the launching intent, with a custom media
 * controller and a top overlay that are shown and hidden together. onCreate binds the views, sets
 * the path and controller, then addEvent attaches the listeners. System bars are hidden again on
 * resume, on regaining focus, after volume keys and whenever the controller shows or hides. The
 * playback position and play state sit in static fields written in onDestroy, so a recreated
 * activity can seek back to them once the video is prepared.
 */
package com.selvatix.vimo.video_ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.selvatix.vimo.DarinUtil;
import com.selvatix.vimo.R;

public class VideoAlbumPreViewActivity extends Activity {
    public static String KEY_VIDEO_PATH = "KEY_VIDEO_PATH";
    public String TAG = "VideoAlbumPreViewActivity";

    private VideoView videoView;
    private VideoMediaController mVideoController;
    private VideoAlbumPreViewActivity me;

    /**
     * Static so the values outlive the destroyed instance; onCreate resets them only on a fresh
     * launch, when there is no saved state.
     */
    private static int curTime;
    private static boolean playing;
    private Button bgButton;
    private FrameLayout flTopLayout;

    private Handler mHandler = new Handler();

    /**
     * A single shared Runnable, so repeated posts all run the same hide call on the main thread.
     */
    private Runnable decor_view_settings = new Runnable() {
        @Override
        public void run() {
            DarinUtil.hideSystemUI(me);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Re-hides the bars half a second after a volume key, while still passing the key on to
        // super so the volume changes as usual.
        if (Build.VERSION.SDK_INT >= 19) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mHandler.postDelayed(decor_view_settings, 500);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
                mHandler.post(decor_view_settings);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album_pre_view);
        DarinUtil.hideSystemUI(this);

        me = this;

        // A fresh launch starts at position 0 and autoplays; on recreation the values stored by
        // the previous onDestroy are kept.
        if(savedInstanceState == null) {
            curTime = 0;
            playing = true;
        }

        getUIReferences();

        videoView.setVideoPath(getIntent().getStringExtra(KEY_VIDEO_PATH));

        mVideoController = new VideoMediaController(this);
        mVideoController.setAnchorView(videoView);
        videoView.setMediaController(mVideoController);
        videoView.requestFocus();


        addEvent();
    }

    @Override
    protected void onDestroy() {
        // Read before super.onDestroy so the view still reports its state.
        curTime = videoView.getCurrentPosition();
        playing = videoView.isPlaying();

        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.screen_disappear_fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        DarinUtil.hideSystemUI(this);
    }

    private void getUIReferences() {
        videoView = (VideoView) findViewById(R.id.videoPreView);
        bgButton = (Button) findViewById(R.id.btn_video_preview);
        flTopLayout = (FrameLayout) findViewById(R.id.fl_top);
    }

    private void addEvent(){
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only after the seek completes, so a recreated screen resumes at
                // the saved time (for example 42000 ms) instead of the beginning.
                me.videoView.seekTo(curTime);
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        // Clears itself so later seeks, such as those made from the controller, do
                        // not restart playback.
                        mediaPlayer.setOnSeekCompleteListener(null);
                        if(playing) {
                            videoView.start();
                        }
                    }
                });
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so normal touch handling still
                // runs.
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                DarinUtil.hideSystemUI(me);
                // At the end of the video the controls and overlay come back so the user can
                // replay or leave.
                if(!mVideoController.isShowing()) {
                    mVideoController.show();
                    me.flTopLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay's visibility is the toggle state; here show gets 0, while
                // onCompletion calls show with no argument.
                if(flTopLayout.getVisibility() == View.VISIBLE) {
                    mVideoController.hide();
                    me.flTopLayout.setVisibility(View.INVISIBLE);
                }
                else {
                    mVideoController.show(0);
                    me.flTopLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mVideoController.setShowHideListener(new VideoMediaController.OnShowHideListener() {
            @Override
            public void onShow() {
                DarinUtil.hideSystemUI(me);
                me.flTopLayout.setVisibility(View.VISIBLE);
                // A second hide runs 500 ms later, after the first one made right away.
                mHandler.postDelayed(decor_view_settings, 500);
            }

            @Override
            public void onHide() {
                DarinUtil.hideSystemUI(me);
                me.flTopLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onBackPress() {
                // Back first dismisses visible controls; only a back press with them hidden closes
                // the screen.
                if(flTopLayout.getVisibility() == View.VISIBLE) {
                    mVideoController.hide();
                    me.flTopLayout.setVisibility(View.INVISIBLE);
                }
                else {
                    finish();
                    overridePendingTransition(0, R.anim.screen_disappear_fade_out);
                }
            }
        });
    }

    public void onCancelClick(View v) {
        // Closes the screen the same way as onBackPressed, with the fade-out animation.
        finish();
        overridePendingTransition(0, R.anim.screen_disappear_fade_out);
    }
}
