/*
 * Holds one process-wide VimoAssetManager reference for photo editing. sharedManager creates the
 * single instance on first use, and the getter returns whatever was last set.
 */
package com.selvatix.vimo.photo_ui;

import com.selvatix.vimo.asset.VimoAssetManager;

public class PhotoEditInfoManager {
    private static PhotoEditInfoManager gInstance = null;

    protected VimoAssetManager mActiveVimoAssetManager;

    public static PhotoEditInfoManager sharedManager() {
        if( gInstance == null) {
            gInstance = new PhotoEditInfoManager();
        }

        return gInstance;
    }

    public void setActiveAssetManaer(VimoAssetManager activeAssetManaer) {
        mActiveVimoAssetManager = activeAssetManaer;
    }

    public VimoAssetManager getActiveAssetManager() {
        return mActiveVimoAssetManager;
    }

    /**
     * After this call, getActiveAssetManager returns null until a manager is set again.
     */
    public void clean() {
        mActiveVimoAssetManager = null;
    }

}
