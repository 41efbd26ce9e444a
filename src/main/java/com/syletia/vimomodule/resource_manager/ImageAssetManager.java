/*
 * Copies the bundled warning_no_media.png from the APK's assets into files/image_assets and
 * publishes the local path in the static noMediaImagePath. The path stays null until setup has
 * run, and setup reads its context from VimoModuleInfo.context.
 */
package com.syletia.vimomodule.resource_manager;

import android.content.Context;

import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.resourceManager.DecoManagerBase;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.util.CGSize;

import java.io.File;

public class ImageAssetManager extends DecoManagerBase {

    public static final String IMAGE_LOCAL_FOLDER = "image_assets";

    public static final String ASSET_NO_MEDIA_IMAGE_PATH = "warning_no_media.png";
    /**
     * Fixed 400 by 400 size that callers can use for the no-media image.
     */
    public static final CGSize ASSET_NO_MEDIA_IMAGE_SIZE = CGSize.CGSizeMake(400, 400);

    private static ImageAssetManager gInstance = null;

    public static String noMediaImagePath = null;


    /**
     * Always returns true; nothing here reports whether the copy succeeded.
     */
    protected boolean loadResources() {
        Context context = VimoModuleInfo.context;

        // Construct image asset path
        String imageLocalPath = context.getFilesDir().getAbsolutePath() + File.separator + IMAGE_LOCAL_FOLDER;
        FileUtil.checkAndCreateFolder(imageLocalPath);

        // No media image setup
        noMediaImagePath = imageLocalPath + File.separator + ASSET_NO_MEDIA_IMAGE_PATH;
        FileUtil.copyAssetToLocal(context, ASSET_NO_MEDIA_IMAGE_PATH, noMediaImagePath);

        return true;
    }

    @Override
    public void setup() {
        loadResources();
    }

    /** Setup as the splash calls it; the files go under VimoModuleInfo.context. */
    public static void setup(Context context) {
        // Delegates to the singleton's instance setup, which creates the instance first if needed.
        shared().setup();
    }

    public static ImageAssetManager shared()
    {
        if(gInstance == null)
            gInstance = new ImageAssetManager();

        return gInstance;
    }

    public String getNoMediaImagePath()
    {
        // Null until loadResources has run.
        return noMediaImagePath;
    }
}
