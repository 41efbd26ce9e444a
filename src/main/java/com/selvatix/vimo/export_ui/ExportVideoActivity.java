/*
 * Shows export settings for the active project and passes the chosen size, duration and format to
 * the rendering screen. onCreate runs init first. init derives low, medium and high video sizes
 * and two GIF sizes from the project's source size, then selects high. updateUI runs next and
 * shows the resolution rows and summary text that fit the current render type. The duration seek
 * bar, the format toggle and the resolution buttons change the shared fields mSelectedDutation,
 * mRenderType and selectSize, which OnExportClick copies into the project before starting
 * RenderingActivity. Leaving by back press or the back button saves a motion-photo project's
 * duration and releases the two animated watermark views.
 */
package com.selvatix.vimo.export_ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvatix.drmedia.DRMediaPlayerItem;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.renderer.Renderer;
import com.selvatix.vimo.renderer.RenderingActivity;
import com.selvatix.vimo.store.StoreMainActivity;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.ui.DRTextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Size fields are created once in init and then only referenced, so after init selectSize
 * always points at one of them.
 */
public class ExportVideoActivity extends VimoBaseActivity {

    protected LinearLayout mDurationContainer;
    protected LinearLayout mWatermarkContainer;
    protected LinearLayout mResDetailContainer;
    protected FrameLayout mWatDetailContainer;
    protected FrameLayout mSeekBarContainer;

    protected DRTextView mLowResTv;
    protected DRTextView mMediumResTv;
    protected DRTextView mHighResTv;
    protected DRTextView mBigHighResTv;
    protected DRTextView mWatermarkPriveTv;
    protected DRTextView mResDetailTv;
    protected SWFView mWatermarkSmall;
    protected SWFView mWatermarkBig;
    protected SeekBar mDurationSeekBar;
    protected TextView mDurationSelectTv;
    protected TextView mDurationTitleTv;
    protected TextView mResSelectTv;
    protected TextView mResTitleTv;
    protected TextView mWatermarkTv;
    protected TextView mFormatTv;
    protected TextView mFormatSelectTv;

    protected ImageView mDurArrowIv;
    protected ImageView mResArrowIv;
    protected ImageView mWatArrowIv;
    protected FrameLayout mBigLine;
    protected FrameLayout mHighLine;
    protected FrameLayout mLowLine;
    protected FrameLayout mBigContainer;
    protected FrameLayout mHighContainer;
    protected FrameLayout mMediumContainer;
    protected FrameLayout mLowContainer;

    /**
     * Indices passed to setResolution; each maps to one resolution row and the Size it selects.
     */
    protected final int RESOLUTION_LOW = 0;
    protected final int RESOLUTION_MEDIUM = 1;
    protected final int RESOLUTION_HIGH = 2;
    protected final int RESOLUTION_BIG_HIGH = 3;

    /**
     * Request code for RenderingActivity; when it returns, onActivityResult only re-enables touch
     * and does not refresh the UI.
     */
    protected final int REQUEST_CODE_RENDER_ACTIVITY = 9300;

    /**
     * Fixed edges for portrait and square sources: 640, 720 and 1080 are video widths, and 480 and
     * 640 are GIF heights (both edges for square GIFs).
     */
    protected int Resolution_320 = 320;
    protected int Resolution_480 = 480;
    protected int Resolution_640 = 640;
    protected int Resolution_900 = 900;
    protected int Resolution_720 = 720;
    protected int Resolution_1080 = 1080;

    /**
     * Target widths for landscape sources; the matching heights follow the source aspect ratio.
     */
    protected int Resolution_W_L = 480;
    protected int Resolution_W_M = 640;
    protected int Resolution_W_H = 1280;
    protected int Resolution_W_BigH = 1920;

    /**
     * selectSize refers to whichever computed Size the current resolution and render type pick;
     * videoSize is the source size, with rotation applied when it comes from the original asset.
     */
    protected Size selectSize;
    protected Size videoSize;
    protected Size videoLowSize;
    protected Size videoMediumSize;
    protected Size videoHighSize;

    protected Size gifLowSize;
    protected Size gifMediumSize;

    /**
     * Export duration in whole seconds; init clamps it to at least 3, and the seek bar maps
     * progress p to p + 3.
     */
    protected int mSelectedDutation = 5;
    protected int mSelectResValue;
    protected int mProjectType;
    /**
     * Switches between video and GIF output; only OnFormatClick changes it, and only for
     * motion-photo projects.
     */
    protected int mRenderType = Renderer.RENDER_TYPE_VIDEO;

    @Override
    protected void initData() {
        VimoApplication.pushActivity(this, "ExportVideoActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads the active project, so without one the screen goes to the main
        // menu and init is skipped.
        if (ProjectManager.getInstance().getActiveProject() == null) {
            gotoMainMenuActivity();
        } else {
            // init must come before updateUI because updateUI reads the Size fields that init
            // computes.
            init();
            updateUI();
            // Passing null acts like a tap on the watermark row: it toggles the watermark detail
            // panel if that row is still shown, and it collapses the duration and resolution
            // panels.
            OnWatermarkContainerClick(null);
        }
    }

    @Override
    protected int getLayoutResourceId() { return R.layout.activity_export_video; }

    @Override
    protected void getUIReferences() {

        mWatermarkSmall = (SWFView) findViewById(R.id.swf_watermark_small);
        mWatermarkBig = (SWFView) findViewById(R.id.swf_watermark_big);

        mDurationTitleTv = (TextView) this.findViewById(R.id.duration_tv);
        mWatermarkTv = (TextView) this.findViewById(R.id.watermark_tv);
        mResSelectTv = (TextView) this.findViewById(R.id.resolution_tv);

        mLowResTv = (DRTextView) this.findViewById(R.id.low_resolution_tv);
        mMediumResTv = (DRTextView) this.findViewById(R.id.medium_resolution_tv);
        mHighResTv = (DRTextView) this.findViewById(R.id.high_resolution_tv);
        mBigHighResTv = (DRTextView) this.findViewById(R.id.big_resolution_tv);

        mResTitleTv = (TextView) this.findViewById(R.id.res_title_tv);
        mResDetailTv = (DRTextView) this.findViewById(R.id.res_detail_tv);
        mWatermarkPriveTv = (DRTextView) this.findViewById(R.id.watermark_price);

        mFormatTv = (TextView) this.findViewById(R.id.format_tv);
        mFormatSelectTv = (TextView) this.findViewById(R.id.select_format_tv);
        mDurationSelectTv = (TextView) this.findViewById(R.id.duration_value_tv);

        mResArrowIv = (ImageView) this.findViewById(R.id.resolution_arrow);
        mWatArrowIv = (ImageView) this.findViewById(R.id.watermark_arrow);
        mDurArrowIv = (ImageView) this.findViewById(R.id.duration_arrow);

        mResDetailContainer = (LinearLayout) this.findViewById(R.id.res_detail_container);
        mDurationContainer = (LinearLayout) this.findViewById(R.id.duration_ll);

        mWatDetailContainer = (FrameLayout) this.findViewById(R.id.watermark_deatil_container);
        mWatermarkContainer = (LinearLayout) this.findViewById(R.id.watermark_container);
        mSeekBarContainer = (FrameLayout) this.findViewById(R.id.seek_container);

        mBigLine = (FrameLayout) this.findViewById(R.id.big_line);
        mHighLine = (FrameLayout) this.findViewById(R.id.high_line);
        mLowLine = (FrameLayout) this.findViewById(R.id.low_line);

        mLowContainer = (FrameLayout) this.findViewById(R.id.low_container);
        mMediumContainer= (FrameLayout) this.findViewById(R.id.medium_container);
        mHighContainer= (FrameLayout) this.findViewById(R.id.high_container);
        mBigContainer= (FrameLayout) this.findViewById(R.id.big_container);

        mDurationSeekBar = (SeekBar)this.findViewById(R.id.duration_seekBar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Touch is re-enabled for any returning request, including the render screen, because each
        // launcher disabled it first.
        setTouchEnable(true);
        if (requestCode == REQUEST_CODE_IN_APP){
            // Refreshing after the store lets updateUI hide the watermark row once the watermark
            // product is available.
            updateUI();
        }
    }

    @Override
    protected void onDestroy() {
        // clean nulls each view it destroys, so running it here again after a back press does
        // nothing.
        clean();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The flag makes the exit run once; later presses are ignored until touch is enabled
        // again.
        if (mIsEnableTouch) {
            setTouchEnable(false);
            Project project = ProjectManager.getInstance().getActiveProject();
            if (project != null && project.getProjectType() == Project.PROJECT_TYPE_MOTION_PHOTO) {
                // Duration is stored in milliseconds, e.g. 7 s becomes 7000.
                project.saveDuration(mSelectedDutation * 1000);
                project.saveInfoFileWithDuration(mSelectedDutation * 1000);
            }
            clean();
            finish();
            overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
        }
    }

    protected void init(){
        // The project type comes from the launching intent and defaults to video; it decides
        // whether the duration row and the format toggle are active.
        mProjectType = this.getIntent().getIntExtra("projecttype", Project.PROJECT_TYPE_VIDEO);

        try {
            // Each SWFView gets its own stream of the same asset, closed right after loading; a
            // read failure is only printed and the rest of init still runs.
            InputStream isFish = getAssets().open("actor/swf/watermark/watermark.swf");
            mWatermarkSmall.initWithInputStream(isFish);
            isFish.close();
            mWatermarkSmall.getSwfController().setRepeat(true);
            mWatermarkSmall.getSwfController().start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            InputStream isFish = getAssets().open("actor/swf/watermark/watermark.swf");
            mWatermarkBig.initWithInputStream(isFish);
            isFish.close();
            mWatermarkBig.getSwfController().setRepeat(true);
            mWatermarkBig.getSwfController().start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mDurationTitleTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        mWatermarkTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        mResSelectTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        mResTitleTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        mFormatSelectTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        mFormatTv.setTypeface(FontManager.sharedManager().getAppDefaultTypeface());
        // The price label shows the store price of the watermark product.
        mWatermarkPriveTv.setText(IAPProduct.sharedManager().getPriceFromProductName(IAPProduct.sharedManager().getWatermarkProductName()));

        // With the original flag set, the size comes from the asset at time 0 with its rotation
        // applied; otherwise the asset manager supplies the size directly.
        if(ProjectManager.getInstance().getActiveProject().getvAssetManager().original){
            videoSize = getOrgSize(ProjectManager.getInstance().getActiveProject().getvAssetManager().vAssetAtTime(0L));
        }else{
            videoSize = ProjectManager.getInstance().getActiveProject().getvAssetManager().getSize();
        }

        // These objects are filled in place below, and selectSize later refers to them without
        // copying.
        videoLowSize = new Size(0, 0);
        videoMediumSize = new Size(0, 0);
        videoHighSize = new Size(0, 0);
        gifLowSize = new Size(0, 0);
        gifMediumSize = new Size(0, 0);

        if (mProjectType == Project.PROJECT_TYPE_MOTION_PHOTO) {
            Project project = ProjectManager.getInstance().getActiveProject();
            // The cast applies before the division, so whole seconds are truncated, e.g. 7900 ms
            // gives 7.
            mSelectedDutation = (int) project.getDuration() / 1000;
        } else {
            mSelectedDutation = (int) ProjectManager.getInstance().getActiveProject().getvAssetManager().getDuration() / 1000;
        }

        // Values under 3 s are raised to 3 to match the seek bar's offset, where progress 0 means
        // 3 s.
        if (mSelectedDutation < 3){
            mSelectedDutation = 3;
        }

        if (videoSize.getWidth() > videoSize.getHeight()){
            // 가로
            videoLowSize.width = Resolution_W_L;
            // Landscape: widths are fixed and heights keep the aspect ratio. A 1920x1080 source
            // gives 480x270, 640x360 and 1280x720 for video, and 480x270 and 640x360 for GIF.
            videoLowSize.height = (int) ((float) videoSize.height * Resolution_W_L / videoSize.width);
            videoMediumSize.width = Resolution_W_M;
            videoMediumSize.height = (int) ((float) videoSize.height * Resolution_W_M / videoSize.width);
            videoHighSize.width = Resolution_W_H;
            videoHighSize.height = (int) ((float) videoSize.height * Resolution_W_H / videoSize.width);
            gifLowSize.width = Resolution_W_L;
            gifLowSize.height = (int) ((float) videoSize.height * Resolution_W_L / videoSize.width);
            gifMediumSize.width = Resolution_W_M;
            gifMediumSize.height = (int) ((float) videoSize.height * Resolution_W_M / videoSize.width);
        }else if (videoSize.getWidth() < videoSize.getHeight()){
            // 세로
            videoLowSize.width = Resolution_640;
            // Portrait: video keeps a fixed width and GIF a fixed height. For 1080x1920, video
            // gets 640x1137 (1137.7 truncated), 720x1280 and 1080x1920, and GIF gets 270x480 and
            // 360x640.
            videoLowSize.height = (int) ((float) videoSize.height * Resolution_640 / videoSize.width);
            videoMediumSize.width = Resolution_720;
            videoMediumSize.height = (int) ((float) videoSize.height * Resolution_720 / videoSize.width);
            videoHighSize.width = Resolution_1080;
            videoHighSize.height = (int) ((float) videoSize.height * Resolution_1080 / videoSize.width);
            gifLowSize.height = Resolution_480;
            gifLowSize.width = (int) ((float) videoSize.width * Resolution_480 / videoSize.height);
            gifMediumSize.height = Resolution_640;
            gifMediumSize.width = (int) ((float) videoSize.width * Resolution_640 / videoSize.height);
        }else{
            // 정사각형
            videoLowSize.width =  Resolution_640;
            // Square sources ignore their own size: video is 640, 720 or 1080 square and GIF is
            // 480 or 640 square.
            videoLowSize.height = Resolution_640;
            videoMediumSize.width =  Resolution_720;
            videoMediumSize.height = Resolution_720;
            videoHighSize.width =  Resolution_1080;
            videoHighSize.height =  Resolution_1080;
            gifLowSize.width = Resolution_480;
            gifLowSize.height = Resolution_480;
            gifMediumSize.width = Resolution_640;
            gifMediumSize.height = Resolution_640;
        }

        // This must run after the sizes exist, because setResolution stores a reference to one of
        // them in selectSize.
        setResolution(RESOLUTION_HIGH);         // default resolution

        if (mProjectType == Project.PROJECT_TYPE_MOTION_PHOTO) {
            mDurationContainer.setVisibility(View.VISIBLE);
            mDurationSelectTv.setText(String.valueOf(mSelectedDutation) + "s");
            // The seek bar has no offset of its own, so 3 is subtracted; 10 s sets progress 7.
            mDurationSeekBar.setProgress(mSelectedDutation - 3);
        } else {
            mDurationContainer.setVisibility(View.GONE);
        }
    }

    protected void clean(){

        // Each view is stopped, destroyed and nulled, so clean can be called more than once.
        if (mWatermarkBig != null){
            mWatermarkBig.getSwfController().stop();
            mWatermarkBig.destroy();
            mWatermarkBig = null;
        }

        if (mWatermarkSmall != null){
            mWatermarkSmall.getSwfController().stop();
            mWatermarkSmall.destroy();
            mWatermarkSmall = null;
        }
    }

    protected Size getOrgSize(VimoVisualAsset vimoVisualAsset){
        // Starts at 0x0, which is returned unchanged for assets that are neither video nor photo.
        Size ret = new Size(0, 0);
        int rotation =  0;
        int naturalWidth = 0;
        int naturalHeight = 0;

        if (vimoVisualAsset instanceof VimoVideoAsset) {
            VimoVideoAsset vimoVideoAsset = (VimoVideoAsset)vimoVisualAsset;
            // The video asset is loaded before its player item is read for rotation and natural
            // size.
            vimoVideoAsset.load();
            DRMediaPlayerItem item = vimoVideoAsset.getItem();
            rotation = item.getRotation();
            naturalWidth = item.getNaturalWidth();
            naturalHeight = item.getNaturalHeight();
            Log.d("devlog", "1 naturalWidth = " + naturalWidth + " h = " + naturalHeight);
        } else if (vimoVisualAsset instanceof VimoPhotoAsset) {
            rotation = 0;
            naturalWidth = vimoVisualAsset.getSize().width;
            naturalHeight = vimoVisualAsset.getSize().height ;
            Log.d("devlog", "2 naturalWidth = " + naturalWidth + " h = " + naturalHeight);
        }

        // Rotations of 90 or 270 swap the edges: a 1920x1080 clip rotated 90 gives 1080x1920.
        if (rotation % 180 == 0) {
            ret.width = naturalWidth;
            ret.height = naturalHeight;
        } else {
            ret.width = naturalHeight;
            ret.height = naturalWidth;
        }

        return ret;
    }

    protected void updateUI() {
        Log.d("devlog", "updateUI");

        // The big and low rows start hidden and are shown again only for video output, so GIF mode
        // offers just the medium and high rows.
        mBigContainer.setVisibility(View.GONE);
        mBigLine.setVisibility(View.GONE);
        mLowContainer.setVisibility(View.GONE);
        mLowLine.setVisibility(View.GONE);

        String detailText;
        if (mRenderType == Renderer.RENDER_TYPE_VIDEO) {
            mLowContainer.setVisibility(View.VISIBLE);
            mLowLine.setVisibility(View.VISIBLE);
            // The biggest option appears only when the source's long edge exceeds the high size's
            // long edge by more than 50. For 1920x1080 it shows, since 1920 > 1280 + 50. For
            // 1080x1920 the high size is also 1080x1920, and 1920 is not above 1970, so it stays
            // hidden.
            if (Math.max(videoSize.getWidth(), videoSize.getHeight()) > Math.max(videoHighSize.width, videoHighSize.height) + 50) {
                mBigContainer.setVisibility(View.VISIBLE);
                mBigLine.setVisibility(View.VISIBLE);
                detailText = getResources().getString(R.string.export_video_low_resolution) + " - " + videoLowSize.getWidth() + "x" + videoLowSize.getHeight() + ", "
                        + getResources().getString(R.string.export_video_medium_resolution) + " - " + videoMediumSize.getWidth() + "x" + videoMediumSize.getHeight() + ", \n"
                        + getResources().getString(R.string.export_video_high_resolution) + " - " + videoHighSize.getWidth() + "x" + videoHighSize.getHeight() + ", "
                        + getResources().getString(R.string.export_video_big_high_resolution) + " - " + videoSize.getWidth() + "x" + videoSize.getHeight();
            } else {
                detailText = getResources().getString(R.string.export_video_low_resolution) + " - " + videoLowSize.getWidth() + "x" + videoLowSize.getHeight() + ", "
                        + getResources().getString(R.string.export_video_medium_resolution) + " - " + videoMediumSize.getWidth() + "x" + videoMediumSize.getHeight() + ", \n"
                        + getResources().getString(R.string.export_video_high_resolution) + " - " + videoHighSize.getWidth() + "x" + videoHighSize.getHeight();
            }
        } else {
            // For GIF the summary labels gifLowSize as medium and gifMediumSize as high, matching
            // what setResolution selects for those rows.
            detailText = getResources().getString(R.string.export_video_medium_resolution) + " - " + gifLowSize.getWidth() + "x" + gifLowSize.getHeight() + ", "
                    + getResources().getString(R.string.export_video_high_resolution) + " - " + gifMediumSize.getWidth() + "x" + gifMediumSize.getHeight();
        }
        mResDetailTv.setText(detailText);

        // Once the watermark product is available the whole watermark row is hidden, and nothing
        // here shows it again.
        if(IAPProduct.sharedManager().isPackageAvailableFromProductName(IAPProduct.sharedManager().getWatermarkProductName())) {
            mWatermarkContainer.setVisibility(View.GONE);
        }

        if (mRenderType == Renderer.RENDER_TYPE_VIDEO) {
            mFormatSelectTv.setText(getResources().getString(R.string.export_video_format_video));
        } else {
            mFormatSelectTv.setText(getResources().getString(R.string.export_video_format_gif));
        }
    }

    @Override
    protected void addEvent() {
        // Progress is offset by 3 so that the shortest selectable duration is 3 s; the label
        // updates on every change, whether it comes from the user or not.
        mDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSelectedDutation = progress + 3;
                mDurationSelectTv.setText(String.valueOf(mSelectedDutation) + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void OnFormatClick(View v) {

        // Only motion-photo projects can switch to GIF; for any other type the click is ignored.
        if (mProjectType == Project.PROJECT_TYPE_MOTION_PHOTO){
            if (mRenderType == Renderer.RENDER_TYPE_VIDEO){
                mRenderType = Renderer.RENDER_TYPE_GIF;
                // Both directions select medium again, which also replaces selectSize with a size
                // of the new format; the low and big rows are hidden in GIF mode.
                setResolution(RESOLUTION_MEDIUM);
            } else {
                mRenderType = Renderer.RENDER_TYPE_VIDEO;
                setResolution(RESOLUTION_MEDIUM);
            }
            // updateUI must run after the type change to swap the visible rows, the summary text
            // and the format label.
            updateUI();
        }
    }

    public void OnExportBackClick(View v) {
        // Same exit path as onBackPressed: save a motion-photo duration in milliseconds, release
        // the watermark views and finish with a slide-right transition.
        if (mIsEnableTouch) {
            setTouchEnable(false);
            Project project = ProjectManager.getInstance().getActiveProject();
            if (project != null && project.getProjectType() == Project.PROJECT_TYPE_MOTION_PHOTO) {
                project.saveDuration(mSelectedDutation * 1000);
                project.saveInfoFileWithDuration(mSelectedDutation * 1000);
            }
            clean();
            finish();
            overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
        }
    }

    public void OnDurationContainerClick(View V){
        // The panels behave as an accordion: this toggles the duration panel, closes the watermark
        // and resolution panels, and keeps each arrow icon in step with its panel.
        if (mSeekBarContainer.getVisibility() == View.GONE){
            mSeekBarContainer.setVisibility(View.VISIBLE);
            mDurArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_open));
        } else {
            mSeekBarContainer.setVisibility(View.GONE);
            mDurArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_close));
        }

        // The watermark panel is closed only while its row is shown; after purchase that row stays
        // hidden.
        if (mWatDetailContainer.getVisibility() == View.VISIBLE && mWatermarkContainer.getVisibility() == View.VISIBLE){
            mWatDetailContainer.setVisibility(View.GONE);
            mWatArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_close));
        }

        if (mResDetailContainer.getVisibility() == View.VISIBLE){
            mResDetailContainer.setVisibility(View.GONE);
            mResArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_close));
        }
    }

    public void OnResolutionContainerClick(View V){
        // Toggles the resolution panel; the other two are closed only if their rows are visible,
        // since the duration row is hidden for non-motion-photo projects and the watermark row
        // after purchase.
        if (mResDetailContainer.getVisibility() == View.GONE){
            mResDetailContainer.setVisibility(View.VISIBLE);
            mResArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_open));
        } else {
            mResDetailContainer.setVisibility(View.GONE);
            mResArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_close));
        }

        if (mWatDetailContainer.getVisibility() == View.VISIBLE && mWatermarkContainer.getVisibility() == View.VISIBLE){
            mWatDetailContainer.setVisibility(View.GONE);
            mWatArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_close));
        }

        if (mSeekBarContainer.getVisibility() == View.VISIBLE && mDurationContainer.getVisibility() == View.VISIBLE){
            mSeekBarContainer.setVisibility(View.GONE);
            mDurArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_close));
        }
    }

    public void OnWatermarkContainerClick(View V){
        // The toggle runs only while the watermark row is shown, but the other panels are closed
        // either way, which the null call from onCreate relies on.
        if (mWatermarkContainer.getVisibility() == View.VISIBLE) {
            if (mWatDetailContainer.getVisibility() == View.GONE) {
                mWatDetailContainer.setVisibility(View.VISIBLE);
                mWatArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_open));
            } else {
                mWatDetailContainer.setVisibility(View.GONE);
                mWatArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_close));
            }
        }

        if (mSeekBarContainer.getVisibility() == View.VISIBLE && mDurationContainer.getVisibility() == View.VISIBLE){
            mSeekBarContainer.setVisibility(View.GONE);
            mDurArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_close));
        }

        if (mResDetailContainer.getVisibility() == View.VISIBLE){
            mResDetailContainer.setVisibility(View.GONE);
            mResArrowIv.setImageDrawable(getResources().getDrawable(R.drawable.export_setting_close));
        }
    }

    public void OnLowResolutionClick(View v){
        // Each resolution button only changes the selection; the size is read when exporting.
        setResolution(RESOLUTION_LOW);
    }

    public void OnMediumResolutionClick(View v){
        setResolution(RESOLUTION_MEDIUM);
    }

    public void OnHighResolutionClick(View v){
        setResolution(RESOLUTION_HIGH);
    }

    public void OnBigHighResolutionClick(View v){
        setResolution(RESOLUTION_BIG_HIGH);
    }

    public void OnWatermarkRemoveClick(View view) {
        // Opens the store with touch disabled; onActivityResult re-enables it and refreshes the UI
        // for this request code.
        if (mIsEnableTouch) {
            setTouchEnable(false);
            Intent iapActivityIntent = new Intent(VimoApplication.getAppContext(), StoreMainActivity.class);
            iapActivityIntent.putExtra(StoreMainActivity.KEY_FINISH, StoreMainActivity.FINISH_ALPHA);
            startActivityForResult(iapActivityIntent, REQUEST_CODE_IN_APP);
        }
    }

    public void OnExportClick(View v) {
        if (mIsEnableTouch) {
            setTouchEnable(false);
            Project project = ProjectManager.getInstance().getActiveProject();
            // A selected width of exactly 1080 is rendered as 1088 with the same height, e.g.
            // 1080x1920 becomes 1088x1920; any other selection is passed on as the same Size
            // object.
            if (selectSize.width == 1080) {
                project.renderingSize = new Size(1088, selectSize.height);
            } else {
                project.renderingSize = selectSize;
            }
            // Duration is handed to the renderer in milliseconds.
            project.renderingDuration = mSelectedDutation * 1000;

            if (project.getProjectType() == Project.PROJECT_TYPE_MOTION_PHOTO) {
                project.saveDuration(project.renderingDuration);
                project.saveInfoFileWithDuration(project.renderingDuration);
            }

            Intent newIntent = new Intent(this, RenderingActivity.class);
            newIntent.putExtra(Renderer.RENDER_TYPE_KEY, mRenderType);
            // Touch stays disabled until RenderingActivity returns and onActivityResult re-enables
            // it.
            startActivityForResult(newIntent, REQUEST_CODE_RENDER_ACTIVITY);
            overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
        }
    }

    // util function

    protected void setResolution(int resolution){

        // All labels are reset to white before the chosen one is highlighted, so for the four
        // known indices exactly one label is coloured.
        mSelectResValue = resolution;

        mLowResTv.setTextColor(Color.WHITE);
        mMediumResTv.setTextColor(Color.WHITE);
        mHighResTv.setTextColor(Color.WHITE);
        mBigHighResTv.setTextColor(Color.WHITE);

        // An unknown index matches no case, which leaves every label white and selectSize
        // unchanged.
        switch (resolution){
            case RESOLUTION_LOW:
                mLowResTv.setTextColor(ColorManager.Vimo_Color);
                if (mRenderType == Renderer.RENDER_TYPE_VIDEO) {
                    selectSize = videoLowSize;
                } else {
                    selectSize = gifLowSize;
                }
                mResSelectTv.setText(getResources().getString(R.string.export_video_low_resolution));
                break;

            case RESOLUTION_MEDIUM:
                mMediumResTv.setTextColor(ColorManager.Vimo_Color);
                if (mRenderType == Renderer.RENDER_TYPE_VIDEO) {
                    selectSize = videoMediumSize;
                } else {
                    // GIF medium uses gifLowSize; the low row is hidden in GIF mode, so the medium
                    // and high rows cover both GIF sizes.
                    selectSize = gifLowSize;
                }
                mResSelectTv.setText(getResources().getString(R.string.export_video_medium_resolution));
                break;

            case RESOLUTION_HIGH:
            mHighResTv.setTextColor(ColorManager.Vimo_Color);
            mResSelectTv.setText(getResources().getString(R.string.export_video_high_resolution));
            if (mRenderType == Renderer.RENDER_TYPE_VIDEO) {
                selectSize = videoHighSize;
            } else {
                selectSize = gifMediumSize;
            }
            break;

            case RESOLUTION_BIG_HIGH:
            mBigHighResTv.setTextColor(ColorManager.Vimo_Color);
            mResSelectTv.setText(getResources().getString(R.string.export_video_big_high_resolution));
            if (mRenderType == Renderer.RENDER_TYPE_VIDEO) {
                // The biggest option exports the source size itself, e.g. 2560x1440 stays
                // 2560x1440; for GIF it falls back to gifMediumSize, just as high does.
                selectSize = videoSize;
            } else {
                    selectSize = gifMediumSize;
            }
            break;
        }
    }
}
