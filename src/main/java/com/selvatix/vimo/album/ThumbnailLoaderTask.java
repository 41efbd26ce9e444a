/*
 * Loads a thumbnail bitmap for one album item off the UI thread. For photos it asks MediaStore for
 * a MINI_KIND thumbnail and rotates it by the file's EXIF orientation. If no thumbnail exists, it
 * decodes the file at mSize instead. Any other media type gets the video thumbnail. Unless the
 * task was cancelled, onPostExecute passes the item and the bitmap, which may be null, to the
 * callback.
 */
package com.selvatix.vimo.album;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.syletia.vimoutil.media.MediaInfo;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;

public class ThumbnailLoaderTask extends AsyncTask<AlbumMediaItem, Void, Bitmap> {
    private ContentResolver mContentResolver;
    private CGSize mSize;
    private OnCallback mCallback;
    private AlbumMediaItem mItemData;

    public interface OnCallback {
        void onComplete(AlbumMediaItem item, Bitmap bm);
    }

    public ThumbnailLoaderTask(ContentResolver resolver, CGSize size, OnCallback callback) {
        mContentResolver = resolver;
        mSize = size;
        mCallback = callback;
    }

    @Override
    protected Bitmap doInBackground(AlbumMediaItem... params) {
        Bitmap bitmap = null;

        // Only the first argument is used; it is kept in a field so onPostExecute can pass it to
        // the callback.
        mItemData = params[0];

        // media type 0: image
        if (mItemData.mediaType == AlbumMediaItem.AlbumMediaType_Photo) {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContentResolver, mItemData.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            if (bitmap != null) {
                // check photo orientation
                int orientation = MediaInfo.getExifOrientation(mItemData.path);
                // The orientation is passed to postRotate as degrees. For example, 90 makes a
                // rotated copy with width and height swapped, while 0 skips the copy.
                if (orientation != 0) {
                    Matrix mtx = new Matrix();
                    mtx.postRotate(orientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
                }
            } else {
                // This fallback bitmap is returned without the orientation correction.
                bitmap = BitmapUtil.loadBitmap(mItemData.path, mSize, false);
            }
        } else {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, mItemData.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Skips the callback for a cancelled task, such as one cancelled when the cell was
        // recycled.
        if (isCancelled())
            return;

        if (mCallback != null) {
            mCallback.onComplete(mItemData, result);
        }
    }
}
