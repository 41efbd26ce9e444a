/*
 * Process-wide holder for the photos picked in PhotosMainActivity, plus a loader that decodes them
 * one at a time off the UI thread. The picker clears it and fills photoInfoList. start reads the
 * screen size and begins a chain in which each BitmapLoadAsyncTask decodes one PhotoInfo through
 * createBitmap, stores the bitmap on it, and on finishing starts the next index. When the index
 * passes the end of the list the OnLoadListener is told, so the listener should be set before
 * start. clean empties the lists and cancels the task in flight, which also ends the chain.
 */
package com.selvatix.vimo.photo_ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.asset.VimoAsset;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.media.MediaInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class PhotosManager {

    /**
     * Created lazily by sharedManager and never reset, so the lists persist across screens until
     * clean is called.
     */
    private static PhotosManager gInstance = null;

    private String TAG = "PhotosManager";

    /**
     * Stays null until setPhotoAssetList gets a non-null list, and clean sets it back to null.
     */
    private ArrayList<VimoPhotoAsset> photoAssetList = null;
    private Size viewSize = null;
    private OnLoadListener onLoadListener = null;

    private BitmapLoadAsyncTask loadTask;

    public ArrayList<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
    public ArrayList<PhotoInfo> photoThumbList = new ArrayList<PhotoInfo>();

    public PhotosManager() {
    }

    public static PhotosManager sharedManager() {
        if (PhotosManager.gInstance == null) {
            PhotosManager.gInstance = new PhotosManager();
        }

        return PhotosManager.gInstance;
    }

    /**
     * Copies the list, casting every element to VimoPhotoAsset, so a non-photo asset throws
     * ClassCastException; a null list leaves the current contents untouched.
     */
    public void setPhotoAssetList(ArrayList<VimoAsset> list) {
        if (list != null) {
            if (PhotosManager.this.photoAssetList == null) {
                PhotosManager.this.photoAssetList = new ArrayList<VimoPhotoAsset>();
            }

            PhotosManager.this.photoAssetList.clear();
            for (int i = 0; i < list.size(); i++) {
                PhotosManager.this.photoAssetList.add((VimoPhotoAsset) list.get(i));
            }
        }
    }

    public ArrayList<VimoPhotoAsset> getPhotoAssetList() {
        return PhotosManager.this.photoAssetList;
    }

    public void start() {
        // The photos are decoded for a view the size of the screen.
        DisplayMetrics metrics = VimoApplication.getAppContext().getResources().getDisplayMetrics();
        PhotosManager.this.viewSize = new Size(metrics.widthPixels, metrics.heightPixels);

        // With an empty photoInfoList this calls onLoadComplete at once, on the calling thread.
        loadBitmap(0);
    }

    public void clean() {
        PhotosManager.this.photoInfoList.clear();
        PhotosManager.this.photoThumbList.clear();

        if (PhotosManager.this.photoAssetList != null) {
            PhotosManager.this.photoAssetList.clear();
            PhotosManager.this.photoAssetList = null;
        }

        if (PhotosManager.this.viewSize != null) {
            PhotosManager.this.viewSize = null;
        }

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the next index is
        // never started.
        if (PhotosManager.this.loadTask != null) {
            PhotosManager.this.loadTask.cancel(true);
            PhotosManager.this.loadTask = null;
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    // Loads the photos one after another, each on its own task
    private void loadBitmap(int index) {
        // Each step is started from the previous task's onPostExecute on the main thread, so
        // decodes never overlap; e.g. three photos run indices 0, 1 and 2, then index 3 fires
        // onLoadComplete.
        if (PhotosManager.this.photoInfoList.size() <= index) {
            if (PhotosManager.this.onLoadListener != null) {
                PhotosManager.this.onLoadListener.onLoadComplete();
            }
        } else {
            PhotosManager.this.loadTask = new BitmapLoadAsyncTask(index);
            PhotosManager.this.loadTask.execute(PhotosManager.this.photoInfoList.get(index));
        }
    }

    /**
     * Needs viewSize, which start sets. Any exception is logged, returns null and leaves
     * photoInfo.bitmap unchanged.
     */
    public Bitmap createBitmap(PhotoInfo photoInfo) {
        Bitmap bitmap = null;

        try {
            File imgFile = new File(photoInfo.path);
            if (imgFile != null && imgFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the dimensions, so no pixels are allocated.
                options.inJustDecodeBounds = true;

                FileInputStream boundsStream = new FileInputStream(imgFile);
                try {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                } finally {
                    boundsStream.close();
                }

                // The ratio of the longest side to a target, the view's short side capped at 1000,
                // becomes the sample size: at most 1.2 keeps full size, otherwise it rounds up to
                // 2, 4 or 8, and anything above 8 uses 16. Example: a 4000x3000 photo on a
                // 1080x1920 screen gives target 1000, ratio 4.0 and inSampleSize 4.
                int nMax = (options.outWidth > options.outHeight)?options.outWidth:options.outHeight;
                int nSize = Math.min(Math.min(this.viewSize.getWidth(), this.viewSize.getHeight()), 1000);
                float fRatio = nMax / (float)nSize;

                if (fRatio > 1.2 && fRatio <= 2) {
                    fRatio = 2.0f;
                } else if (fRatio > 2 && fRatio <= 4) {
                    fRatio = 4.0f;
                } else if (fRatio > 4 && fRatio <= 8) {
                    fRatio = 8.0f;
                } else if (fRatio > 8 ) {
                    fRatio = 16.0f;
                } else {
                    fRatio = 1.0f;
                }

                options.inJustDecodeBounds = false;
                options.inSampleSize = (int) fRatio;

                FileInputStream decodeStream = new FileInputStream(imgFile);
                try {
                    bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
                } finally {
                    decodeStream.close();
                }

                // Rotation is applied after decoding, so the returned bitmap is upright for its
                // EXIF orientation.
                int rotate = MediaInfo.getExifOrientation(photoInfo.path);
                if (rotate != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            } else {
                // When no file exists at path, path is read as a media store image id and its
                // MINI_KIND thumbnail is used; a non-numeric path throws and ends in the catch.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        VimoApplication.getAppContext().getContentResolver(),
                        Long.parseLong(photoInfo.path),
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            }

            photoInfo.bitmap = bitmap;
        } catch(Exception e) {
            Log.e("alex", e.toString());
        }

        return bitmap;
    }

    //==============================================================================================
    public class BitmapLoadAsyncTask extends AsyncTask<PhotoInfo, Bitmap, Bitmap> {

        protected int index;

        public BitmapLoadAsyncTask(int index) {
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(PhotoInfo... params) {
            Bitmap bitmap;

            // A task cancelled before it starts decoding returns null at once.
            if (isCancelled() ) {
                bitmap = null;
            } else {
                bitmap = PhotosManager.this.createBitmap(params[0]);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread after each decode, whether or not a bitmap came back, so one
            // failed photo does not stop the rest.
            PhotosManager.this.loadBitmap(this.index+1);
        }
    }

    //==============================================================================================

    public interface OnLoadListener {
       public void onLoadComplete();
    }

}
