/*
 * Shows a looping preview video with a title and a create button for one main-menu entry. init
 * inflates the layout, and getUIReferences wires the views and sizes the video area once the first
 * layout pass gives the main container a height. setTitle picks the icon and title colour from the
 * project type. setVideoURI installs listeners so the clip starts once prepared and restarts at
 * the end. stopVideo and playVideo pause and resume that same VideoView.
 */
package com.selvatix.vimo.mainMenu;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.project.Project;

public class MainMenuVideoView extends MainMenuItemView {
    protected FrameLayout mMainContainer;

    protected FrameLayout mVideoContainer;
    protected VideoView mVideoView;

    public MainMenuVideoView(@NonNull Context context) {
        super(context);
    }

    public MainMenuVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMenuVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainMenuVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Calls the superclass setup first, then inflates the video layout directly into this view, so
     * the ids looked up in getUIReferences exist only after this runs.
     */
    protected void init(Context context) {
        super.init(context);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_menu_video_view, this);
    }

    protected void getUIReferences() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mCreateTv = (TextView) findViewById(R.id.create_tv);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mCreateIv = (ImageView) findViewById(R.id.create_iv);
        mCreateContainer = (FrameLayout) findViewById(R.id.create_container);

        mVideoContainer = (FrameLayout) findViewById(R.id.video_container);
        mMainContainer = (FrameLayout) findViewById(R.id.main_container);

        // Both labels use the app's shared default typeface from FontManager rather than one set
        // in the layout.
        mTitleTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        mCreateTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());

        mCreateContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEvent != null) {
                    mEvent.OnCreateClick();
                }
            }
        });

        // Tapping the video fires the same OnCreateClick as the create button, so the preview acts
        // as a second create target; nothing happens while no listener is set.
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEvent != null) {
                    mEvent.OnCreateClick();
                }
            }
        });

        // The main container's height is unknown until layout, so the sizing waits for the first
        // global layout callback.
        mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself before resizing. Changing the layout params below
                // triggers another layout pass, which would otherwise call it again. The older
                // removeGlobalOnLayoutListener name is used below Jelly Bean.
                ViewTreeObserver obs = mMainContainer.getViewTreeObserver();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }

                // The container becomes a square whose side is 90% of the main container's height;
                // for a height of 500 px that is (int)(450.0) = 450, giving 450 x 450.
                ViewGroup.LayoutParams frameLayoutParams = mVideoContainer.getLayoutParams();
                frameLayoutParams.width = frameLayoutParams.height = (int) (mMainContainer.getHeight() * 0.9f);
                mVideoContainer.setLayoutParams(frameLayoutParams);


                // The VideoView gets the same 90% square, so it fills its container exactly.
                ViewGroup.LayoutParams videoViewParams = mVideoView.getLayoutParams();
                videoViewParams.width = (int) (mMainContainer.getHeight() * 0.9f);
                videoViewParams.height = (int) (mMainContainer.getHeight() * 0.9f);
                mVideoView.setLayoutParams(videoViewParams);
            }
        });
    }

    /**
     * Project type picks the create icon and an opaque title colour. Motion photo and photo slide
     * have their own branches; any other value, including unknown ones, falls to the video-making
     * icon and colour.
     */
    protected void setTitle(String title, int projectType) {
        mTitleTv.setText(title);
        if (projectType == Project.PROJECT_TYPE_MOTION_PHOTO) {
            mCreateIv.setImageDrawable(getResources().getDrawable(R.drawable.main_motionphoto));
            mTitleTv.setTextColor(Color.argb(0xFF, 0xE2, 0x95, 0xFC));
        }
        else if (projectType == Project.PROJECT_TYPE_PHOTO_SLIDE) {
            mCreateIv.setImageDrawable(getResources().getDrawable(R.drawable.main_photoslide));
            mTitleTv.setTextColor(Color.argb(0xFF, 0xFE, 0xE3, 0x64));
        }
        else {
            mCreateIv.setImageDrawable(getResources().getDrawable(R.drawable.main_makingvideo));
            mTitleTv.setTextColor(Color.argb(0xFF,0x54, 0xd6, 0xbc));
        }
    }

    /**
     * Pauses without releasing, so playVideo can continue from this point.
     */
    protected void stopVideo() {
        mVideoView.pause();
    }

    /**
     * Resumes the same VideoView. Playback relies on the listeners installed in setVideoURI.
     */
    protected void playVideo() {
        mVideoView.resume();
    }

    /**
     * Setting the URI starts preparation. The prepared listener then starts playback, so no
     * explicit start call is needed after this method.
     */
    protected void setVideoURI(Uri videoURI)
    {
        mVideoView.setVideoURI(videoURI);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }
        });

        // On completion it seeks back to 0 and starts again, so the clip loops until stopVideo
        // pauses it.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.seekTo(0);
                mVideoView.start();
            }
        });
    }
}
