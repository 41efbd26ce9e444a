/*
 * Lists the device's videos in a grid and lets the user open one for editing, preview it, or open
 * the camera. onCreate builds the item list, sorts it with TimeCompare, gives each distinct
 * "yyyy.MM.dd" day string its own section number starting at 1, and puts a camera item first in
 * section 0. VideosGridAdapter draws the grid with the shared ImageLoader, whose SmartUriDecoder
 * turns image keys into MediaStore video thumbnails. Every click turns touch off, and any
 * returning activity turns it back on in onActivityResult. A picked clip must pass isVideoOk
 * before showLoadingActivity builds a Project and hands off to ProjectLoadingActivity.
 */
package com.selvatix.vimo.video_ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.VimoInfoManager;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectLoadingActivity;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.data.TimeCompare;
import com.selvatix.vimo.utils.media.DRMediaData;
import com.selvatix.vimo.utils.media.DRMediaDataItem;
import com.selvatix.vimo.utils.media.MediaInfo;
import com.selvatix.vimo.utils.ui.AlbumVideoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class VideoMainActivity extends VimoBaseActivity {

    /**
     * Set to this in initData and used by the click listener and the decoder; it stays null until
     * initData has run.
     */
    public VideoMainActivity me;
    private List<AlbumVideoItem> videoItemList;
    private GridView videoGridView;
    private VideosGridAdapter videosGridAdapter;
    String TAG = "VideoMainActivity";

    /**
     * Process-wide singleton; clean and onDestroy set this field to null, so each use after either
     * of them must check for null.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The same placeholder is shown while loading, for an empty key and on failure, and bitmaps
     * are cached in memory only.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.photo_album_default)
            .showImageForEmptyUri(R.drawable.photo_album_default)
            .showImageOnFail(R.drawable.photo_album_default)
            .cacheInMemory(true)
            .cacheOnDisc(false)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    @Override
    protected void initData() {
        me = this;

        if (AppConfig.VimoOption_UserActionTracking)
            AnswersHelper.currentContentView(AnswersHelper.VIDEO_ALBUM);

        // The wrapped BaseImageDecoder is only checked for null; decoding goes through MediaStore
        // thumbnails.
        ImageDecoder smartUriDecoder = new SmartUriDecoder(getContentResolver(),
                new BaseImageDecoder(false));

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).imageDecoder(smartUriDecoder).build();

        // The singleton keeps whichever configuration it was first initialised with, so if another
        // screen initialised it first, this decoder and these options are not installed.
        if (!imageLoader.isInited())
            imageLoader.init(config);

        imageLoader.clearDiscCache();

        VimoApplication.pushActivity(this, "VideoMainActivity");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_video_main;
    }

    @Override
    protected void getUIReferences() {
        videoGridView = (GridView) findViewById(R.id.VideoImageGrid);
    }

    @Override
    protected void addEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Always call super method
        super.onCreate(savedInstanceState);

        // The list must exist before the adapter, which receives it in its constructor.
        createVideoItemList();

        videosGridAdapter = new VideosGridAdapter(this, this.videoItemList, this.videoGridView, imageLoader, options);

        videosGridAdapter.setOnVideoClickListener(new VideosGridAdapter.OnVideoClickListener() {

            @Override
            public void onItemPressed(long id, String itemPath) {
                // Blocks a second tap from starting another action; a started activity re-enables
                // touch when it returns through onActivityResult.
                setTouchEnable(false);
                // Cheap metadata check first; only a clip that passes goes on to build a project.
                if (me.isVideoOk(itemPath, id)) {
                    if (AppConfig.VimoOption_UserActionTracking)
                        AnswersHelper.vimoActionTrackingForGoal(AnswersHelper.VIDEO_ALBUM, AnswersHelper.VIDEO_EDIT);

                    showLoadingActivity(id, itemPath);
                } else {
                    me.showUnableVideoPopup();
                }
            }

            @Override
            public void onPlayButtonPressed(long id, String itemPath) {
                setTouchEnable(false);
                if (me.isVideoOk(itemPath, id)) {
                    Intent videoPreViewIntent = new Intent(VideoMainActivity.this, VideoAlbumPreViewActivity.class);
                    videoPreViewIntent.putExtra(VideoAlbumPreViewActivity.KEY_VIDEO_PATH, itemPath);
                    startActivityForResult(videoPreViewIntent, REQUEST_CODE_NEXT_ACTIVITY);
                    overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);
                } else {
                    // Same alert as showUnableVideoPopup, built inline with a single OK button.
                    Intent popupIntent = new Intent(me, VimoAlertMainActivity.class);

                    ArrayList<String> buttonList = new ArrayList<>();
                    buttonList.add(me.getResources().getString(R.string.common_ok));

                    popupIntent.putExtra("INPUT_KEY_TITLE", me .getResources().getString(R.string.video_unable_load));
                    popupIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList );

                    startActivityForResult(popupIntent, REQUEST_CODE_NEXT_ACTIVITY);
                }
            }

            @Override
            public void onCameraClick() {
                setTouchEnable(false);

                if (AppConfig.VimoOption_UserActionTracking)
                    AnswersHelper.vimoActionTrackingForGoal(AnswersHelper.VIDEO_ALBUM, AnswersHelper.VIDEO_CAMERA);

                Intent newIntent = new Intent(me, VideoShotActivity.class);
                startActivityForResult(newIntent, REQUEST_CODE_NEXT_ACTIVITY);
                overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);

            }
        });

        videoGridView.setAdapter(videosGridAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request and result code, so any returning screen, including the alert,
        // unlocks the grid.
        setTouchEnable(true);

    }

    @Override
    protected void onDestroy() {
        // stop and destroy each have their own try, so a failing stop still lets destroy run;
        // nulling the field makes a later clean or onDestroy skip this block.
        if (imageLoader != null) {
            try {
                imageLoader.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                imageLoader.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageLoader = null;
        }
        super.onDestroy();

    }

    /**
     * Worked example: if the sorted items have day strings D1, D1, D2, they get sections 1, 1, 2;
     * a day that shows up again later reuses its first number through mSectionMap.
     */
    private void createVideoItemList() {
        int nSectionCount = 1;

        videoItemList = new ArrayList<AlbumVideoItem>();
        Map<String, Integer> mSectionMap = new HashMap<String, Integer>();

        // 1 selects video media
        DRMediaData pMediaData = new DRMediaData(1, getContentResolver());
        ListIterator<DRMediaDataItem> it = pMediaData.getMediaDataList().listIterator();
        while (it.hasNext()) {
            DRMediaDataItem pMediaItem = it.next();
            // The raw time is passed through paserTimeToYM, which treats it as seconds, and is
            // also stored unchanged.
            AlbumVideoItem mVideoItem = new AlbumVideoItem(pMediaItem.getID(), pMediaItem.getPath(), paserTimeToYM(pMediaItem.getTime()), pMediaItem.getDuration(), pMediaItem.getTime());
            this.videoItemList.add(mVideoItem);
        }

        // Every item has been copied into AlbumVideoItem by now, so the media data can be closed.
        pMediaData.close();

        // Sorting comes before numbering so that section numbers follow the TimeCompare order.
        Collections.sort(this.videoItemList, new TimeCompare());

        ListIterator<AlbumVideoItem> it1 = videoItemList.listIterator();
        while (it1.hasNext()) {
            AlbumVideoItem mVideoItem = it1.next();
            // The section key is whatever getTime returns for the item.
            String ym = mVideoItem.getTime();
            if (!mSectionMap.containsKey(ym)) {
                mVideoItem.setSection(nSectionCount);
                mSectionMap.put(ym, nSectionCount);
                nSectionCount++;
            }
            else
                mVideoItem.setSection(mSectionMap.get(ym));
        }

        // add camera view mode
        AlbumVideoItem cameraItem = new AlbumVideoItem();
        cameraItem.setSection(0);

        // Inserted after sorting and numbering so it stays at index 0, and its section 0 cannot
        // clash with day sections, which start at 1.
        videoItemList.add(0, cameraItem);

    }

    /**
     * Empties the adapter and releases the image loader; after this, onDestroy finds imageLoader
     * null and skips its release block.
     */
    protected void clean() {
        if(videosGridAdapter != null)
            videosGridAdapter.clear();

        if (imageLoader != null) {
            try {
                imageLoader.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                imageLoader.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageLoader = null;
        }
    }

    /**
     * Releases grid and loader resources before finishing, then plays the slide-right exit.
     */
    private void finishAndGoBack() {
        clean();
        finish();
        overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
    }

    /**
     * Treats each image key as a numeric MediaStore video ID and returns its mini thumbnail; an
     * empty key gives a null bitmap.
     */
    public class SmartUriDecoder implements ImageDecoder {

        public SmartUriDecoder(ContentResolver contentResolver, BaseImageDecoder imageUriDecoder) {
            if (imageUriDecoder == null) {
                throw new NullPointerException("Image decoder can't be null");
            }
        }

        @Override
        public Bitmap decode(ImageDecodingInfo info) throws IOException {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(info.getImageKey())) {
                String cleanedUriString = cleanUriString(info.getImageKey());
                // Long.parseLong throws NumberFormatException if the key, once stripped, is not a
                // plain number.
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(me .getContentResolver(), Long.parseLong(cleanedUriString), MediaStore.Images.Thumbnails.MINI_KIND, null);
            }

            return bitmap;
        }

        private String cleanUriString(String contentUriWithAppendedSize) {
            // Strips a trailing size suffix, for example "123_100x100" becomes "123"; a key
            // without the suffix is returned unchanged.
            return contentUriWithAppendedSize.replaceFirst("_\\d+x\\d+$", "");
        }
    }

    /**
     * Takes seconds since the epoch and formats the day in the default time zone, creating a new
     * formatter on every call.
     */
    public static String paserTimeToYM(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date(time * 1000L));
    }

    /**
     * Two stages: metadata must report both width and height, then the clip must load as a
     * VimoVideoAsset, be available, join an asset manager that reports available, and have a
     * duration over 1000 as getDuration returns it. Each path that creates the asset manager
     * releases it.
     */
    private boolean isVideoOk(String path, long id) {

        String height = null;
        String width = null;

        boolean video_OK = false;

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(path);
            height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        } catch (Exception ignored) {

        } finally {
            // The retriever is released whether or not reading the metadata threw.
            try {
                metaRetriever.release();
            } catch (Exception ignored) {
            }
        }
        // Missing width or height means the file is rejected without building any asset.
        if (width != null && height != null) {
            Uri uri = MediaInfo.getVideoUriFromPath(VimoApplication.getAppContext().getContentResolver(), path, id);

            VimoAssetManager videoAssetManager = new VimoAssetManager();
            VimoVideoAsset vimoVideoAsset = new VimoVideoAsset();
            try {
                vimoVideoAsset.initWithUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
                videoAssetManager.release();
                return video_OK;
            }
            if (!vimoVideoAsset.isAvailable()) {
                videoAssetManager.release();
            } else {
                videoAssetManager.addVisualAsset(vimoVideoAsset);

                if (!videoAssetManager.isAvaiable()) {
                    videoAssetManager.release();
                } else {
                    // The comparison is strict, so a duration of exactly 1000 fails.
                    if (vimoVideoAsset.getDuration() > 1000) {
                        video_OK = true;
                    }
                    videoAssetManager.release();
                }
            }
        }
        else
            return video_OK;
        return video_OK;
    }

    private void showUnableVideoPopup() {
        Intent popupIntent = new Intent(this, VimoAlertMainActivity.class);

        ArrayList<String> buttonList = new ArrayList<>();
        buttonList.add(me.getResources().getString(R.string.common_ok));

        popupIntent.putExtra("INPUT_KEY_TITLE", getResources().getString(R.string.video_unable_load));
        popupIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList );

        startActivityForResult(popupIntent, REQUEST_CODE_NEXT_ACTIVITY);
    }

    /**
     * A null URI or any exception while building the project shows the alert, and touch stays off
     * until that alert returns.
     */
    protected void showLoadingActivity(long id, String itemPath) {

        setTouchEnable(false);

        Uri videoUri = MediaInfo.getVideoUriFromPath(VimoApplication.getAppContext().getContentResolver(), itemPath, id);

        if ( videoUri == null ) {
            showUnableVideoPopup();

        } else {
            int projectType;
            int loadingType;
            // The make mode picks both the project type and the loading mode as one pair.
            if (VimoInfoManager.sharedManager().makeMode == VimoInfoManager.VimoMakeMode_MakeVimoBySrt) {
                projectType = 3;
                loadingType = 7;
            } else {
                projectType = 2;
                loadingType = 6;
            }

            try {
                VimoAssetManager vimoAssetManager = createVideoAssetManager(videoUri);
                Project project = Project.create(vimoAssetManager);
                // The project is made active before the activity stack is cleared and the loading
                // screen is started.
                ProjectManager.getInstance().setActiveProject(project);
                project.setProjectType(projectType);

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
     * Throws if the asset cannot be initialised or reports no size. The manager gets a transparent
     * background and the video's size, which is set both before and after the asset is added, and
     * the asset's rect covers that full size from the origin.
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
        if (assetSize == null)
            throw new Exception("assetSize fail");

        vimoAssetManager.bgColor = Color.parseColor("#00000000");
        vimoAssetManager.original = true;

        vimoAssetManager.setSize(new Size(vimoVideoAsset.getSize().width, vimoVideoAsset.getSize().height));

        vimoAssetManager.addVisualAsset(vimoVideoAsset);

        vimoAssetManager.setSize(new Size(vimoVideoAsset.getSize().width, vimoVideoAsset.getSize().height));
        vimoVideoAsset.setRect(new Rect(0, 0, vimoVideoAsset.getSize().width, vimoVideoAsset.getSize().height));

        return vimoAssetManager;
    }

    @Override
    public void onBackPressed() {

        // While touch is off, back is ignored, so it cannot cut into a pending action.
        if(mIsEnableTouch) {
            setTouchEnable(false);
            finishAndGoBack();
        }
    }

    /**
     * Same exit as back, but without the touch check.
     */
    public void albumCancelOnClick(View v) {
        setTouchEnable(false);
        finishAndGoBack();
    }

    public void onClickTitle(View v) {

    }
}
