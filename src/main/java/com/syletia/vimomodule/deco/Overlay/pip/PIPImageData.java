/*
 * Keeps a picture-in-picture still image's album asset ID, file path and full-resolution size,
 * together with a bitmap decoded no larger than 1024x1024. The instance is built from an album
 * item or from a plist dictionary. applyRepresentation turns the stored album ID back into a path
 * and reloads the bitmap. representation() persists only the asset ID on top of the superclass
 * keys.
 */
package com.syletia.vimomodule.deco.Overlay.pip;

import android.graphics.Bitmap;

import com.selvatix.vimo.album.AlbumManager;
import com.selvatix.vimo.album.AlbumMediaItem;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimoutil.MediaUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;

public class PIPImageData extends OverlayDecoData {
    private final static String kPIP_IMAGE_ASSET_ID = "AssetID";
    /**
     * Upper bound passed to the bitmap loader; the file's full dimensions are still reported
     * through actualSize.
     */
    public static final CGSize PIP_MAX_SIZE = CGSize.CGSizeMake(1024, 1024);

    private String mSourcePath;
    private long mAssetID;
    private CGSize mImageSize;

    private Bitmap mBitmap;

    public PIPImageData(NSDictionary contents) {
        super(contents);
    }

    public PIPImageData(AlbumMediaItem source) {
        mAssetID = source.id;
        mSourcePath = source.path;

        mIsValid = loadPhotoResource();
    }

    /**
     * Succeeds as soon as photo info is available, whatever the bitmap loader returns, so
     * getBitmap can still be null on a valid instance.
     */
    private boolean loadPhotoResource() {
        MediaUtil.MediaInfo info = MediaUtil.getPhotoInfo(mSourcePath);

        if(info == null || !info.mAvailable) {
            return false;
        }

        // Taken from the file info, so size and aspect ratio follow the original image even when
        // the bitmap is scaled down.
        mImageSize = info.mSize;

        // Frees the previous bitmap before replacing it when the representation is applied again.
        if(mBitmap != null) {
            mBitmap.recycle();
        }

        mBitmap = BitmapUtil.loadBitmap(mSourcePath, PIP_MAX_SIZE, false);
        return true;
    }

    @Override
    public String type() {
        return "pip_image";
    }

    @Override
    public CGSize actualSize() {
        return mImageSize;
    }

    @Override
    public void applyRepresentation(NSDictionary contents) {
        super.applyRepresentation(contents);

        // A missing key becomes -1, and only positive IDs are resolved; otherwise the previous
        // path is kept.
        if (contents.containsKey(kPIP_IMAGE_ASSET_ID)) {
            mAssetID = ((NSNumber) contents.objectForKey(kPIP_IMAGE_ASSET_ID)).longValue();
        } else {
            mAssetID = -1;
        }

        if (mAssetID > 0) {
            final AlbumMediaItem source = AlbumManager.findMediaItemByID(VimoModuleInfo.context, mAssetID);
            // An ID the album no longer has leaves a null path for the load below.
            mSourcePath = source != null ? source.path : null;
        }

        mIsValid = loadPhotoResource();
    }

    @Override
    public float aspectRatio(CMTime startUsingTime) {
        // Falls back to 1 when the height is zero; 1920x1080 gives about 1.778.
        return mImageSize.height > 0 ? mImageSize.width / mImageSize.height : 1;
    }

    @Override
    public boolean canResizeAspect() {
        return true;
    }

    @Override
    public boolean canRotate() {
        return true;
    }

    @Override
    public DecoData copy() {
        // Copies by going through representation(), so the path is looked up again from the asset
        // ID; the layer ID is set on the copy afterwards.
        PIPImageData data = new PIPImageData(representation());
        data.setLayerID(getLayerID());
        return data;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getSourcePath() { return mSourcePath; }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public NSDictionary representation() {
        NSDictionary representation = super.representation();
        representation.put(kPIP_IMAGE_ASSET_ID, mAssetID);
        return representation;
    }

}
