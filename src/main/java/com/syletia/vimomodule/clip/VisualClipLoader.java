/*
 * Builds a first-frame thumbnail for each clip in a list on one background thread. It picks a
 * loader by clip kind (video, GIF, photo, blank) and stores the result on the clip. load() records
 * the callback and starts the thread, and the loop checks the cancel flag before each clip and
 * reports progress after each one. One MediaMetadataRetriever is created when the thread starts,
 * shared by every video clip, and released after the loop. All callbacks run on that background
 * thread, not on the caller's.
 */
package com.syletia.vimomodule.clip;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.selvatix.vimo.manager.DeviceManager;
import com.syletia.gifndk.GifDecoder;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.List;

public class VisualClipLoader {
    /**
     * Fixed thumbnail height in pixels; each thumbnail's width is derived from its source's aspect
     * ratio.
     */
    public static final int CLIP_THUMBNAIL_HEIGHT = DpConverter.dpToPx(60);
    final static public String TEMP_FOLDER = "tmp";

    /**
     * Volatile because cancel() is called from a different thread than the loading loop that reads
     * it.
     */
    private volatile boolean mCancel = false;

    private List<VisualClip> mClipList;
    private String mOutputDirPath;
    private boolean mCheckClip;

    private OnCallback mCallback = null;

    private MediaMetadataRetriever mMetaRetriever = null;

    public VisualClipLoader(List<VisualClip> clipList, String outputPath, boolean checkClip) {
        mClipList = clipList;
        mOutputDirPath = outputPath;
        mCheckClip = checkClip;
    }

    /**
     * Keeps the source aspect ratio at the fixed height: a 2000x1000 frame gives ratio 2.0, so
     * with a height of 180 px the thumbnail is 360x180.
     */
    private static Bitmap genThumbnail(Bitmap srcBitmap) {
        float srcRatio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();

        CGSize thumbSize = CGSize.CGSizeMake((int) (srcRatio * CLIP_THUMBNAIL_HEIGHT), CLIP_THUMBNAIL_HEIGHT);
        return BitmapUtil.genScaledBitmapByHeight(srcBitmap, thumbSize);
    }

    /**
     * Takes effect only between clips: the clip being loaded finishes, then the loop stops and
     * loadComplete(false) follows.
     */
    public void cancel() {
        mCancel = true;
    }

    public void load(OnCallback callback) {
        mCallback = callback;
        loadItemInBackground();
    }

    private void loadItemInBackground() {
        new Thread(() -> {
            mMetaRetriever = new MediaMetadataRetriever();

            // The size is read once, and the list is indexed by position for the whole run.
            int clipCount = mClipList.size();

            for(int i = 0; i < clipCount; i++) {
                if(mCancel) break;

                VisualClip item = mClipList.get(i);

                if(item.isVideo()) {
                    loadVideoClip(item);
                } else if(item.isGIF()) {
                    prepareGIFClip(item);
                } else if(item.isPhoto()) {
                    preparePhotoClip(item);
                } else if(item.isBlank()) {
                    prepareBlankClip(item);
                }

                if (mCallback != null) {
                    // The second argument is always 100, and progress counts finished clips from 1
                    // to clipCount. An empty list sends no progress and goes straight to
                    // loadComplete(true).
                    mCallback.onProgressClipLoader(this, 100, i + 1, clipCount);
                }
            }

            // Released after the loop, whether it ended normally or by cancel.
            mMetaRetriever.release();
            mMetaRetriever = null;

            // mCancel is read again here, so a cancel that arrives after the last clip still
            // reports false.
            if(mCancel) {
                if (mCallback != null) {
                    mCallback.loadComplete(false);
                }
            } else {
                if (mCallback != null) {
                    mCallback.loadComplete(true);
                }
            }
        }, "VisualClipLoad").start();
    }

    private void loadVideoClip(VisualClip item) {
        // With checking on, a source with fewer than 2 supported decoders triggers an error
        // callback, but loading continues below.
        if(mCheckClip) {
            int decoderCount = DeviceManager.getSupportDecoderCount(item.getSourcePath(), 2);
            if (decoderCount < 2) {
                if (mCallback != null) {
                    mCallback.onErrorClipLoader(this, "사용할 수 없다.");
                }
            }
        }

        item.mVideoPath = item.getSourcePath();

        // setDataSource throws on sources it cannot open, and the clip is then left without a
        // thumbnail.
        try {
            mMetaRetriever.setDataSource(item.mVideoPath);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.d("choi", "VisualClipLoader::loadVideoClip() - failed");
            return;
        }

        // Seeks to the clip's source start time in microseconds and takes the nearest sync frame.
        Bitmap firstThumb = mMetaRetriever.getFrameAtTime((long) item.getSourceTimeRange().start.getMicroseconds(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (firstThumb != null) {
            item.mFirstThumbnail = genThumbnail(firstThumb);

            // The scaler may return the same bitmap, in which case recycling is skipped so the
            // stored thumbnail stays usable.
            if (firstThumb != item.mFirstThumbnail) {
                firstThumb.recycle();
            }
        }
    }

    private void prepareGIFClip(VisualClip item) {
        GifDecoder gifDec = null;
        try {
            gifDec = new GifDecoder();
            gifDec.vlLoad(item.mSourcePath, 15, 100);

            // The frame at time 0 becomes the thumbnail.
            Bitmap frame = gifDec.getFrameAtTime(0);
            if (frame != null) {
                item.mFirstThumbnail = genThumbnail(frame);

                if (frame != item.mFirstThumbnail) {
                    frame.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("choi", "VisualClipLoader::prepareGIFClip() - failed");
        }

        // Closed after the try, so the decoder is released even when loading or decoding threw.
        if (gifDec != null) gifDec.vlClose();
    }

    /**
     * Blank clips get no thumbnail.
     */
    private void prepareBlankClip(VisualClip blankItem) {
    }

    private void preparePhotoClip(VisualClip item) {
        float srcRatio;
        CGSize thumbSize;

        // The ratio comes from the clip's recorded original size rather than from a decoded image,
        // and the target size is then passed to BitmapUtil.loadBitmap.
        srcRatio = item.mOrgSize.width / item.mOrgSize.height;
        thumbSize = CGSize.CGSizeMake((int) (srcRatio * CLIP_THUMBNAIL_HEIGHT), CLIP_THUMBNAIL_HEIGHT);
        item.mFirstThumbnail = BitmapUtil.loadBitmap(item.getSourcePath(), thumbSize, false);
    }

    /**
     * Implemented by the caller; every method is invoked from the loader thread.
     */
    public interface OnCallback {
        void loadComplete(boolean success);
        void onProgressClipLoader(VisualClipLoader loader, int totalSec, int progress, int total);
        void onErrorClipLoader(VisualClipLoader loader, String errMsg);
    }
}
