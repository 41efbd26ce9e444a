/*
 * Keeps a picture-in-picture GIF overlay's album asset ID and file path, opens a GifDecoder on
 * that file, and returns decoded frames by millisecond offset. An instance is built either from an
 * album item or from a plist dictionary, and the album ID in that dictionary is turned back into a
 * path by applyRepresentation. representation() adds only the asset ID to the superclass keys.
 * getFrameAtTime and release both lock on the instance, so the decoder is never closed partway
 * through a frame read.
 */
package com.syletia.vimomodule.deco.Overlay.pip;

import android.graphics.Bitmap;

import com.selvatix.vimo.album.AlbumManager;
import com.selvatix.vimo.album.AlbumMediaItem;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.gifndk.GifDecoder;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimoutil.MediaUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

public class PIPGIFData extends OverlayDecoData {
    /**
     * Dictionary key for the persisted album ID; the file path itself is never stored.
     */
    private final static String kPIP_IMAGE_ASSET_ID = "AssetID";

    private String mSourcePath;
    private long mAssetID;
    private CGSize mImageSize;

    private GifDecoder mDecoder;

    public PIPGIFData(NSDictionary contents) {
        super(contents);
    }

    public PIPGIFData(AlbumMediaItem source) {
        mAssetID = source.id;
        mSourcePath = source.path;

        mIsValid = loadResource();
    }

    /**
     * Reads the file's photo info, then opens the decoder and replaces the size with the decoder's
     * own width and height; mIsValid takes its value from this method's result.
     */
    private boolean loadResource() {
        MediaUtil.MediaInfo info = MediaUtil.getPhotoInfo(mSourcePath);

        if(info == null || !info.mAvailable) {
            return false;
        }

        // This probed size survives only when decoding throws, and in that case the method returns
        // false anyway.
        mImageSize = info.mSize;

        try {
            mDecoder = new GifDecoder();
            mDecoder.vlLoad(mSourcePath, 15, 100);
            mImageSize = CGSize.CGSizeMake(mDecoder.getWidth(), mDecoder.getHeight());
        } catch (Exception e) {
            e.printStackTrace();

            // Closing and clearing the half-opened decoder makes getFrameAtTime return null
            // instead of touching a failed decoder.
            if(mDecoder != null) {
                mDecoder.vlClose();
            }
            mDecoder = null;

            return false;
        }

        // Both dimensions must be positive; a 0x240 result counts as invalid.
        return mImageSize.width > 0 && mImageSize.height > 0;
    }

    @Override
    public String type() {
        return "pip_gif";
    }

    @Override
    public CGSize actualSize() {
        return mImageSize;
    }

    @Override
    public void applyRepresentation(NSDictionary contents) {
        super.applyRepresentation(contents);

        // A missing key becomes -1, and only positive IDs are looked up; otherwise mSourcePath
        // keeps whatever it already held.
        if (contents.containsKey(kPIP_IMAGE_ASSET_ID)) {
            mAssetID = ((NSNumber) contents.objectForKey(kPIP_IMAGE_ASSET_ID)).longValue();
        } else {
            mAssetID = -1;
        }

        if (mAssetID > 0) {
            final AlbumMediaItem source = AlbumManager.findMediaItemByID(VimoModuleInfo.context, mAssetID);
            // An ID the album no longer knows leaves a null path, and the load below then runs on
            // that null path.
            mSourcePath = source != null ? source.path : null;
        }

        mIsValid = loadResource();
    }

    @Override
    public float aspectRatio(CMTime startUsingTime) {
        // Falls back to 1 when the height is zero; a 640x480 GIF gives about 1.333.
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
        // Copies by going through representation(), so the asset ID is looked up again; the layer
        // ID is then set on the copy directly.
        PIPGIFData data = new PIPGIFData(representation());
        data.setLayerID(getLayerID());
        return data;
    }

    /**
     * Shares the instance lock with release(); returns null before a successful load or after
     * release.
     */
    public synchronized Bitmap getFrameAtTime(int time) {
        if(mDecoder == null) {
            return null;
        } else {
            return mDecoder.getFrameAtTime(time);
        }
    }

    /**
     * Converts timeline time to an offset from the overlay's start, e.g. 5.25 s absolute with a 3
     * s start gives 2250 ms; the int cast drops any fraction of a millisecond.
     */
    public int getGIFTime(CMTime absTime) {
        CMTime relTime = CMTime.Sub(absTime, getTimeRange().start);
        return (int)relTime.getMilliseconds();
    }

    public String getSourcePath() { return mSourcePath; }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void release() {
        // Holding the lock lets any frame read still in progress finish before the decoder is
        // closed and cleared.
        synchronized (this) {
            if(mDecoder != null) {
                mDecoder.vlClose();
                mDecoder = null;
            }
        }
        super.release();
    }

    @Override
    public NSDictionary representation() {
        NSDictionary representation = super.representation();
        representation.put(kPIP_IMAGE_ASSET_ID, mAssetID);
        return representation;
    }

}
