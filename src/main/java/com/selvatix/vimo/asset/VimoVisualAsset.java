/*
 * Holds the file path, placement rectangle, background color and fade settings of a visual asset,
 * and converts them to and from a property-list dictionary. initWithRepresentation reads the keys
 * that representation writes, so the two must change together to keep a saved asset readable.
 * Thumbnails are made on a background ThumbnailThread that calls the overridable thumbnail(Size,
 * long) for each requested time. Every thread started by this asset shares the volatile
 * cancelThread flag.
 */
package com.selvatix.vimo.asset;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.utils.data.Size;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

import java.io.File;
import java.util.ArrayList;

public class VimoVisualAsset extends VimoAsset {
    public static final String VimoAssetKey_Path = "path";
    public static final String VimoAssetKey_Rect = "rect";
    public static final String VimoAssetKey_Fade_In = "fadein";
    public static final String VimoAssetKey_Fade_Out = "fadeout";
    public static final String VimoAssetKey_Fade_In_Duration = "fadein_time";
    public static final String VimoAssetKey_Fade_Out_Duration = "fadeout_time";
    public static final String VimoAssetKey_Bg_Color = "bgcolor";

    public static int SCENE_DEFAULT_DURATION = 3000;
    public static int FADE_DEFAULT_DURATION = 600;

    public Callback callback;

    protected String path;
    protected Rect rect;
    protected Size size;
    protected int mBgColor;

    protected boolean mFadeIn = false;
    protected boolean mFadeOut = false;
    protected long mFadeInDuration = 0;
    protected long mFadeOutDuration = 0;

    protected boolean FADE_IN_DEFAULT = true;
    protected boolean FADE_OUT_DEFAULT = true;

    /**
     * Only the path is set from the content provider's row; rect, colors and fades keep their
     * current values.
     */
    public void initWithUri(Uri uri) {
        this.path = this.uriToPath(uri);
    }

    @Override
    public void initWithRepresentation(NSDictionary dic) {
        super.initWithRepresentation(dic);
        if (dic.containsKey(VimoAssetKey_Path)) {
            this.path = dic.objectForKey(VimoAssetKey_Path).toString();
        } else {
            this.path = null;
        }

        // There is no containsKey guard here, so the dictionary must carry a rect entry.
        String rectString = dic.objectForKey(VimoAssetKey_Rect).toString();
        // This parses the string that representation builds with flattenToString; Android returns
        // null for a string of the wrong form.
        this.rect = Rect.unflattenFromString(rectString);

        if (dic.containsKey(VimoAssetKey_Fade_In)) {
            mFadeIn = ((NSNumber) dic.objectForKey(VimoAssetKey_Fade_In)).boolValue();
        } else {
            mFadeIn = false;
        }

        if (dic.containsKey(VimoAssetKey_Fade_Out)) {
            mFadeOut = ((NSNumber) dic.objectForKey(VimoAssetKey_Fade_Out)).boolValue();
        } else {
            mFadeOut = false;
        }

        if (dic.containsKey(VimoAssetKey_Fade_In_Duration)) {
            mFadeInDuration = ((NSNumber) dic.objectForKey(VimoAssetKey_Fade_In_Duration)).longValue();
        }

        if (dic.containsKey(VimoAssetKey_Fade_Out_Duration)) {
            mFadeOutDuration = ((NSNumber) dic.objectForKey(VimoAssetKey_Fade_Out_Duration)).longValue();
        }

        if (dic.containsKey(VimoAssetKey_Bg_Color)) {
            mBgColor = ((NSNumber) dic.objectForKey(VimoAssetKey_Bg_Color)).intValue();
        } else {
            mBgColor = Color.BLACK;
        }
    }

    /**
     * Takes the "_data" column of the first row; an empty result leaves filePath null.
     */
    protected String uriToPath(Uri uri) {
        String filePath = null;
        Cursor cursor = VimoApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("_data");
            filePath = cursor.getString(index);
        }
        cursor.close();

        return filePath;
    }

    public String getPath() {
        return path;
    }

    public Size getSize() { return size; }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect r) {
        rect = r;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public void setBgColor(int bgcolor) {
        mBgColor = bgcolor;
    }

    @Override
    public NSDictionary representation() {
        NSDictionary dic = super.representation();
        dic.put(VimoAssetKey_Path, path);
        dic.put(VimoAssetKey_Rect, rect.flattenToString());
        dic.put(VimoAssetKey_Fade_In, Boolean.valueOf(mFadeIn));
        dic.put(VimoAssetKey_Fade_Out, Boolean.valueOf(mFadeOut));
        dic.put(VimoAssetKey_Fade_In_Duration, Long.valueOf(mFadeInDuration));
        dic.put(VimoAssetKey_Fade_Out_Duration, Long.valueOf(mFadeOutDuration));
        dic.put(VimoAssetKey_Bg_Color, Integer.valueOf(mBgColor));
        return dic;
    }

    /**
     * Returning null here means ThumbnailThread delivers no callbacks unless this method is
     * overridden.
     */
    public Bitmap thumbnail(Size size, long playTime) {
        return null;
    }

    public void thumbnail(Size size, long playTime, Callback callback) {
        // Clearing the flag first keeps an earlier cancelThumbnails from stopping this new
        // request; thumbnails() itself does not clear it.
        cancelThread = false;
        ArrayList<Long> arrTime = new ArrayList<Long>(1);
        arrTime.add(playTime);

        thumbnails(size, arrTime, callback);
    }

    public void thumbnails(Size size, ArrayList<Long> playTime, Callback callback) {
        // Each call starts its own thread, so the callback runs off the calling thread.
        ThumbnailThread thread = new ThumbnailThread();
        thread.timeList = playTime;
        thread.callback = callback;
        thread.size = size;
        thread.start();
    }

    public void loadImage() {

    }

    /**
     * volatile lets worker threads see a cancel made from another thread. One flag serves all of
     * this asset's threads, so a cancel stops all of them.
     */
    protected volatile boolean cancelThread;
    public void cancelThumbnails() {
        cancelThread = true;
    }

    protected class ThumbnailThread extends Thread {
        public Size size;
        public ArrayList<Long> timeList;
        public Callback callback;

        public ThumbnailThread() {

        }

        @Override
        public void run() {
            super.run();
            // The flag is checked before each time, so a thumbnail already in progress finishes
            // and only later times are skipped. Null bitmaps are dropped without a callback, and
            // generatorFinish is not called from this loop.
            for (int i = 0; i < timeList.size() && !cancelThread; i++) {
                Bitmap bitmap = thumbnail(size, timeList.get(i));
                if (bitmap != null) {
                    callback.loadThumbnailComplete(VimoVisualAsset.this, bitmap, timeList.get(i));
                }
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // A non-null path counts as available only while a file exists at that path.
        if (path == null)
            return false;

        boolean bResult = false;

        File file = new File(path);
        if (file != null) {
            bResult = file.exists();
        }

        return bResult;
    }

    public boolean getFadeIn() {
        return mFadeIn;
    }

    public boolean getFadeOut() {
        return mFadeOut;
    }

    public void setFadeIn(boolean fadeIn) {
        mFadeIn = fadeIn;
    }

    public void setFadeOut(boolean fadeOut) {
        mFadeOut = fadeOut;
    }

    public long getFadeInDuration() {
        return mFadeInDuration;
    }

    public long getFadeOutDuration() {
        return mFadeOutDuration;
    }

    public void setFadeInDuration(long duration) {
        mFadeInDuration = duration;
    }

    public void setFadeOutDuration(long duration) {
        mFadeOutDuration = duration;
    }

    public interface Callback {
        public void loadThumbnailComplete(VimoVisualAsset visualAsset, Bitmap requestImage, long requestTime);
        public void generatorFinish();
    }
}
