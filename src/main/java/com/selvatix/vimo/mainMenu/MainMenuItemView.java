/*
 * Draws one main-menu entry: a title, a subtitle chosen by an index, and a looping animation
 * loaded from an asset path. It passes taps on its main container to an OnEvent callback set by
 * the owner. After its first layout it sizes the animation area to 90% of the main container's
 * height. Owners must call setSwf before playVideo or stopVideo has any effect; both methods do
 * nothing while no controller exists.
 */
package com.selvatix.vimo.mainMenu;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

import java.io.IOException;
import java.io.InputStream;

public class MainMenuItemView extends DRFrameLayout
{
    protected FrameLayout mVideoContainer;
    protected FrameLayout mMainContainer;
    protected TextView mTitleTv;
    protected TextView mCreateTv;
    protected SWFView mSwfView;

    protected boolean mIsMotionPhoto = false;

    /**
     * Callback through which the owning screen is told that this entry's main area was tapped.
     */
    public interface OnEvent
    {
        void OnCreateClick();
    }

    protected OnEvent mEvent = null;

    public MainMenuItemView(@NonNull Context context) {
        super(context);
    }

    public MainMenuItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMenuItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainMenuItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void getUIReferences() {
        mTitleTv = (TextView) this.findViewById(R.id.menu_title_tv);
        mCreateTv = (TextView) this.findViewById(R.id.create_tv);
        mSwfView = (SWFView) this.findViewById(R.id.menu_swfview);
        mVideoContainer = (FrameLayout) this.findViewById(R.id.video_container);
        mMainContainer = (FrameLayout) this.findViewById(R.id.main_container);

        mTitleTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        mCreateTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());

        // A tap does nothing until setOnEvent has supplied a callback.
        mMainContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mEvent != null )
                    mEvent.OnCreateClick();
            }
        });

        // The container's height is unknown until layout, so the resize waits for the first global
        // layout and then removes the listener so it runs only once.
        mMainContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = mMainContainer.getViewTreeObserver();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            obs.removeOnGlobalLayoutListener(this);
                        else
                            obs.removeGlobalOnLayoutListener(this);

                        ViewGroup.LayoutParams params = mVideoContainer.getLayoutParams();
                        // For example, a main container 400 px tall gives an animation area of 360
                        // px; the cast truncates any fraction.
                        params.height = (int) (mMainContainer.getHeight() * 0.9f);
                        mVideoContainer.setLayoutParams(params);
                    }
                });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.main_menu_item_view;
    }

    @Override
    protected void addEvent() {

    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    /**
     * The projectType index chooses only the subtitle: 0 motion photo, 1 photo slide, 2 video, and
     * any other value the subtitle text.
     */
    protected void setTitle(String title, int projectType)
    {
        mTitleTv.setText(title);
        if (projectType == 0)
            mCreateTv.setText(getResources().getString(R.string.project_motion_photo_sub_title));
        else if (projectType == 1)
            mCreateTv.setText(getResources().getString(R.string.project_photo_slide_sub_title));
        else if (projectType == 2)
            mCreateTv.setText(getResources().getString(R.string.project_video_sub_title));
        else
            mCreateTv.setText(getResources().getString(R.string.project_srt_sub_title));
    }

    /**
     * Pauses the animation. It does nothing if the view was not found or setSwf has not produced a
     * controller.
     */
    protected void stopVideo()
    {
        if ( mSwfView != null && mSwfView.getSwfController() != null )
            mSwfView.getSwfController().pause();
    }


    protected void playVideo()
    {
        if ( mSwfView != null && mSwfView.getSwfController() != null )
            mSwfView.getSwfController().resume();
    }

    public void setMotionPhoto(boolean isMotionPhoto)
    {
        mIsMotionPhoto = isMotionPhoto;
    }

    /**
     * Opens the asset, passes the stream to the view, and closes it, then starts looping playback.
     * On an IOException the error is only printed and the animation is not started.
     */
    public void setSwf(String filePath)
    {
        try {
            InputStream swfFile = mContext.getAssets().open(filePath);
            mSwfView.initWithInputStream(swfFile, null);
            swfFile.close();

            mSwfView.getSwfController().setRepeat(true);
            mSwfView.getSwfController().start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOnEvent(OnEvent event)
    {
        this.mEvent = event;
    }
}
