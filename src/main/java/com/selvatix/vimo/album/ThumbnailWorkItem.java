/*
 * Queue work that produces a thumbnail bitmap for one AlbumMediaItem and holds it until getResult
 * or release. Photos use MediaStore's mini thumbnail rotated by the EXIF orientation, or are
 * decoded from the file at the requested size when MediaStore has none. Videos use only
 * MediaStore's mini video thumbnail.
 */
package com.selvatix.vimo.album;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

import com.selvatix.vimo.utils.workqueue.VLWorkQueue;
import com.syletia.vimoutil.media.MediaInfo;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;

public class ThumbnailWorkItem extends VLWorkQueue.VLWorkItem {

    public static final int SUCCESS = 1;
    public static final int ERROR = -1;
    /**
     * Static and incremented on each construction, so ids run "1", "2", and so on across all
     * instances.
     */
    public static int gIDCounter = 1;

    private AlbumMediaItem mMediaItem;
    private CGSize mSize;
    private ContentResolver mContentResolver;

    private String mUniqueID;
    private Bitmap mResultBitmap;

    public ThumbnailWorkItem(AlbumMediaItem mediaItem, CGSize size, ContentResolver contentResolver) {
        super();

        this.mMediaItem = mediaItem;
        this.mSize = size;
        this.mContentResolver = contentResolver;

        this.mResultBitmap = null;
        mUniqueID = String.valueOf(gIDCounter++);
    }

    @Override
    public int doInBackground() {
        // ERROR is returned only here. Every other path returns SUCCESS, even when the result
        // bitmap is null.
        if (mMediaItem == null || mMediaItem.path == null) {
            return ERROR;
        }

        Bitmap bitmap = null;
        // media type 0 is an image
        boolean isImage = (mMediaItem.mediaType == AlbumMediaItem.AlbumMediaType_Photo);

        if (isImage)
        {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContentResolver, mMediaItem.id, MediaStore.Images.Thumbnails.MINI_KIND, null);

            if (bitmap != null) {
                int exifOrientation = MediaInfo.getExifOrientation(mMediaItem.path);
                // The orientation is applied as degrees of rotation. At 90, for example, a 4x3
                // thumbnail becomes a filtered 3x4 copy, while 0 keeps the MediaStore bitmap as
                // is.
                if (exifOrientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate((float) exifOrientation);

                    mResultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } else
                    mResultBitmap = bitmap;
            }
            else
            {
                // MediaStore does not have its bitmap.
                mResultBitmap = BitmapUtil.loadBitmap(mMediaItem.path, mSize, false);
            }
        }
        else
        {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, mMediaItem.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            // Videos have no file fallback, so a missing MediaStore thumbnail leaves the result
            // null.
            mResultBitmap = bitmap;
        }

        return SUCCESS;
    }

    public Bitmap getResult() {
        return mResultBitmap;
    }

    @Override
    public String getUniqueID() {
        return mUniqueID;
    }

    @Override
    public void release() {
        // Drops the held references once the queue is done with the item. getResult returns null
        // afterwards.
        mResultBitmap = null;
        mContentResolver = null;
        mMediaItem = null;

        super.release();
    }
}
