/*
 * Photo asset that reads its size from the file header without decoding pixels, turns that size to
 * match the Exif orientation, and serves thumbnails from one cached bitmap decoded at a
 * power-of-two sample size. Every init path sets the path and then calls initialize. The Uri and
 * string paths also set rect to the full image and a zero-length time range, while the dictionary
 * path keeps what the representation gave. thumbnail picks a sample size, and getScaleBitmap
 * decodes, rotates and caches that bitmap until a different scale is requested.
 */
package com.selvatix.vimo.asset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.media.MediaInfo;
import com.dd.plist.NSDictionary;

import java.io.IOException;

public class VimoPhotoAsset extends VimoVisualAsset {
    /**
     * Sample size of scaleBitmap; 0 means no bitmap is cached.
     */
    protected int scale;
    protected Bitmap scaleBitmap;
    /**
     * Rotation in degrees from the Exif data, used both for the size swap and for
     * Matrix.setRotate.
     */
    protected int rotate;

    public static VimoPhotoAsset create(Uri uri) throws IOException {
        VimoPhotoAsset asset = new VimoPhotoAsset();
        asset.initWithUri(uri);

        return asset;
    }

    public VimoPhotoAsset() {
        scale  = 0;
    }

    protected void initialize() {
        rotate = MediaInfo.getExifOrientation(path);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        // Swap width and height when the Exif orientation is rotated by 90 or 270 degrees
        if ( rotate % 180 == 0 ) {
            this.size = new Size(opts.outWidth, opts.outHeight);
        } else {
            this.size = new Size(opts.outHeight, opts.outWidth);
        }

        // A photo has no length of its own, so the Uri and string inits build a zero-length time
        // range from this.
        this.duration = 0;
    }

    public void initString(String path){
        this.path = path;

        initialize();

        rect = new Rect(0, 0, size.getWidth(), size.getHeight());

        timeRange = new DRMediaTimeRange(0, this.duration);
    }

    @Override
    public void initWithUri(Uri uri) {
        super.initWithUri(uri);

        initialize();

        rect = new Rect(0, 0, size.getWidth(), size.getHeight());

        timeRange = new DRMediaTimeRange(0, this.duration);
    }

    @Override
    public void initWithRepresentation(NSDictionary representation) {
        super.initWithRepresentation(representation);

        initialize();
    }

    @Override
    public Bitmap thumbnail(Size size, long time) {
        // Picks the smallest sample size whose image stays roughly as wide as requested, comparing
        // widths only. For example, a 1000-wide request on a 4000-wide photo gives a factor of
        // 0.25 and a sample size of 4; factors below 0.125 stop at 16.
        float factor = (float)size.width / (float)this.getSize().width;

        Bitmap retBmp;
        if ( factor >= 1.0f ) {
            retBmp = getScaleBitmap(1);
        } else if ( factor >= 0.5f ) {
            retBmp = getScaleBitmap(2);
        } else if ( factor >= 0.25f ) {
            retBmp = getScaleBitmap(4);
        } else if ( factor >= 0.125f ) {
            retBmp = getScaleBitmap(8);
        } else {
            retBmp = getScaleBitmap(16);
        }

        return retBmp;
    }

    public Bitmap getScaleBitmap(int scale) {
        // A repeated scale returns the cached bitmap. A new scale recycles the old bitmap, so a
        // bitmap obtained at an earlier scale must not be used afterwards.
        if ( this.scale == scale ) {
            return scaleBitmap;
        }

        // clean temporaries
        this.scale = scale;
        if ( scaleBitmap != null ) {
            scaleBitmap.recycle();
            scaleBitmap = null;
        }

        // load bitmap
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        scaleBitmap = BitmapFactory.decodeFile(path, opts);

        if ( rotate != 0 ) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            Bitmap decoded = scaleBitmap;
            // createBitmap may hand back its input unchanged, so the decoded bitmap is recycled
            // only when a separate rotated copy was made.
            scaleBitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            if ( scaleBitmap != decoded ) {
                decoded.recycle();
            }
        }

        return scaleBitmap;
    }

    @Override
    public void loadImage() {
        super.loadImage();
        // Fills the cache at the scale that a 1024-wide request selects.
        this.thumbnail(new Size(1024, 1024), 0);
    }

    public void clean() {
        if(scaleBitmap != null) {
            scaleBitmap.recycle();
            scaleBitmap = null;
        }
    }

    @Override
    public void release() {
        // Unlike clean, this drops the cached bitmap without recycling it, and resets the scale so
        // the next thumbnail decodes the file again.
        super.release();

        scale = 0;
        scaleBitmap = null;
    }

}
