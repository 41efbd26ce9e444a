/*
 * Loads image files and assets into Bitmaps and resizes them. File loads first read only the
 * header bounds. They then pick a power-of-two sample size that keeps the longest decoded side at
 * or below MAX_BITMAP_SIZE, decode and rotate by the EXIF orientation in loadBitmapInternal, and
 * scale to a final size. The public loaders print any failure and return null.
 */
package com.syletia.vimoutil.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.syletia.vimoutil.media.MediaInfo;

import java.io.InputStream;

public class BitmapUtil {

	/*
	 * Private Constant
	 */
	private static final int MAX_BITMAP_SIZE = 4096;

	/*
	 * Static Private Methods
	 */

	private static CGSize computeByteAlignedSize(CGSize size) {

		// width is aligned to 16, height to 2, keeping the aspect ratio
		float whRatio = size.width / size.height;

		// Example: 1000x500 gives a ratio of 2, a width of 1000 - 8 = 992 and a height of 496.
		int targetWidth = (int) size.width;
		targetWidth -= targetWidth % 16;

		// Height comes from the already trimmed width, so the ratio is kept instead of each side
		// being trimmed on its own.
		int targetHeight = (int) (targetWidth / whRatio);
		targetHeight -= targetHeight % 2;

		return new CGSize (targetWidth, targetHeight);
	}

	/**
	 * Returns the smallest power of two whose product with scale reaches 1; for a 10000-pixel side
	 * the scale is 0.4096, so 1 and 2 fail and 4 is returned.
	 */
	private static int computeSampleSize(float scale) {

		int result = 1;

		while (true) {
			if (result * scale >= 1)
				break;
			result *= 2;
		}

		return result;
	}

	/*
	 * Public Methods
	 */
	public static Bitmap genScaledBitmapByHeight(Bitmap orgBmp, float scaledHeight) {

		if (orgBmp == null || scaledHeight <= 0) {

			Log.d("choi", "genScaledBitmapByHeight input invalid");
			return null;
		}

		// Taking the max with 1 stops a zero-height bitmap from dividing by zero; for example,
		// 200x100 scaled to height 50 gives a scale of 0.5 and a 100x50 result.
		float scale = scaledHeight / Math.max (orgBmp.getHeight(), 1);

		int targetWidth = (int)(orgBmp.getWidth() * scale);
		int targetHeight = (int)scaledHeight;

		Bitmap scaledBtm = Bitmap.createScaledBitmap(orgBmp, targetWidth, targetHeight, true);

		return scaledBtm;
	}

	public static Bitmap loadBitmap(String path, CGSize maxSize, boolean byteAlign) {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFile(path, options);

			int rotation = MediaInfo.getExifOrientation(path);
			int bitmapSize = Math.max(options.outWidth, options.outHeight);

			int sampleSize = 1;
			if (bitmapSize > MAX_BITMAP_SIZE) {
				float scale = MAX_BITMAP_SIZE / (float)bitmapSize;
				sampleSize = computeSampleSize(scale);
			}

			Bitmap bitmap = loadBitmapInternal (path, sampleSize, rotation);

			// For 90 or 270 degrees the file's width and height are swapped to match the rotated
			// bitmap, so a 4000x3000 file at 90 gives 3000x4000.
			CGSize rawSize = (rotation % 180 == 0 ? new CGSize (options.outWidth, options.outHeight)
				                                  : new CGSize (options.outHeight, options.outWidth));

			// fit into maxSize without upscaling
			float scale = 1;
			// Without maxSize the scale stays 1 and the target is the file's full rotated size.
			if (maxSize != null) {
				scale = Math.min (maxSize.width / rawSize.width, maxSize.height / rawSize.height);
				// Capped at 1, so images smaller than maxSize are not enlarged.
				scale = Math.min (scale, 1);
			}
			CGSize targetSize = new CGSize ((int)(scale * rawSize.width), (int)(scale * rawSize.height));

			if (byteAlign) {
				targetSize = BitmapUtil.computeByteAlignedSize(targetSize);
			}

			// The target comes from the file's full dimensions, not from the sampled decode, so
			// this call also resizes away the subsampling.
			bitmap = Bitmap.createScaledBitmap (bitmap, (int)targetSize.width, (int)targetSize.height, true);

			return bitmap;

		} catch (Exception e) {
			e.printStackTrace ();
		}

		return null;
	}

	public static Bitmap loadBitmapARGB8888(String path, CGSize maxSize, boolean byteAlign)
	{
		Bitmap bitmap = loadBitmap(path, maxSize, byteAlign);
		// The copy is skipped when the config already matches; the false flag makes the copy
		// immutable.
		if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		return bitmap;
	}

	public static Bitmap loadBitmapFromAsset(Context context, String assetName) {

		// try-with-resources closes the asset stream whether or not decoding succeeds.
		try (InputStream is = context.getAssets ().open (assetName)) {

			return BitmapFactory.decodeStream (is);

		} catch (Exception e) {
			e.printStackTrace ();
		}

		return null;
	}

	private static Bitmap loadBitmapInternal(String path, int sampleSize, int rotation) {

		try {

			BitmapFactory.Options options = new BitmapFactory.Options ();

			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;

			// decodeFile returns null for an undecodable file; the later getWidth or
			// createScaledBitmap then throws, and the caller returns null.
			Bitmap bitmap = BitmapFactory.decodeFile (path, options);

			if (rotation != 0) {

				Matrix matrix = new Matrix ();
				matrix.setRotate(rotation);

				bitmap = Bitmap.createBitmap (bitmap, 0, 0, bitmap.getWidth (), bitmap.getHeight (), matrix, true);
			}

			return bitmap;

		} catch (Exception e) {
			e.printStackTrace ();
			// Rethrown so that the calling loader's catch turns it into a null result.
			throw e;
		}
	}

	public static Bitmap loadBitmapScaled(String path, CGSize targetSize) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int rotation = MediaInfo.getExifOrientation(path);
            int bitmapSize = Math.max(options.outWidth, options.outHeight);

            int sampleSize = 1;
            if (bitmapSize > MAX_BITMAP_SIZE) {
                float scale = MAX_BITMAP_SIZE / (float) bitmapSize;
                sampleSize = computeSampleSize(scale);
            }

            Bitmap bitmap = loadBitmapInternal(path, sampleSize, rotation);

            // targetSize is used as given, without regard to the aspect ratio or to the swapped
            // rotated dimensions.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) targetSize.width, (int) targetSize.height, true);

            return bitmap;

        } catch (Exception e) {
            e.printStackTrace ();
        }

        return null;
    }
}
