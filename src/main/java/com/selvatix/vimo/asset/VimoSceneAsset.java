/*
 * Models a solid-color scene: a time range and a size with no media behind them, whose thumbnail
 * is a bitmap filled with the background color. One bitmap is cached and redrawn only when the
 * color or the requested size changes, and clean recycles it. The ref_path key carries an optional
 * reference path through representation round trips.
 */
package com.selvatix.vimo.asset;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.utils.data.Size;
import com.dd.plist.NSDictionary;

/**
 * Color Scene.
 */

public class VimoSceneAsset extends VimoVisualAsset {

    static public final String VimoAssetKey_Ref_Asset_Path = "ref_path";

    protected String mRefAssetPath;

    /**
     * mBitmap was drawn with mBitmapColor at mBitmapWidth by mBitmapHeight; the -1 sizes never
     * match a real request, so the first call always draws.
     */
    protected Bitmap mBitmap = null;
    protected int mBitmapColor = Color.BLACK;
    protected int mBitmapWidth = -1;
    protected int mBitmapHeight = -1;

    public VimoSceneAsset() {
        super();

        // An empty range for instances that initWithRepresentation fills in later.
        timeRange = new DRMediaTimeRange(0,0);
    }

    public VimoSceneAsset(DRMediaTimeRange target, Size size, String refAssetPath) {
        super();

        timeRange = target;
        setBgColor(Color.BLACK);
        this.size = size;
        // The rect starts at the origin and spans the scene's full size.
        rect = new Rect(0,0,size.getWidth(), size.getHeight());
        mRefAssetPath = refAssetPath;

        this.mFadeIn = FADE_IN_DEFAULT;
        this.mFadeOut = FADE_OUT_DEFAULT;

        if (this.mFadeIn) {
            this.setFadeInDuration(FADE_DEFAULT_DURATION);
        }

        if (this.mFadeOut) {
            this.setFadeOutDuration(FADE_DEFAULT_DURATION);
        }
    }

    @Override
    public boolean isAvailable() {
        // No file backs a scene, so it is always available.
        return true;
    }

    @Override
    public Bitmap thumbnail(Size size, long time) {
        Bitmap bitmap = null;

        // The time argument is ignored. Two calls at 320 by 180 with the same color return the
        // same Bitmap instance; a call at 640 by 360 allocates and fills a new one and replaces
        // the cached one.
        if(mBitmap == null || mBitmapColor != getBgColor() || size.width != mBitmapWidth || size.height != mBitmapHeight) {
            mBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            Canvas mBitmapCanvas = new Canvas(mBitmap);

            mBitmapCanvas.drawColor(getBgColor());

            mBitmapColor = getBgColor();
            mBitmapWidth = size.width;
            mBitmapHeight = size.height;
        }

        bitmap = mBitmap;

        return bitmap;
    }

    @Override
    public void setRect(Rect rect) {
        super.setRect(rect);
    }

    @Override
    public void initWithRepresentation(NSDictionary representation) {
        super.initWithRepresentation(representation);

        // The size is taken from the rect's width and height.
        this.size = new Size(this.rect.width(), this.rect.height());

        // A missing key restores null, and representation omits the key when it is null, so its
        // absence survives a round trip.
        if(representation.containsKey(VimoAssetKey_Ref_Asset_Path)) {
            mRefAssetPath = representation.objectForKey(VimoAssetKey_Ref_Asset_Path).toString();
        } else {
            mRefAssetPath = null;
        }
    }

    @Override
    public NSDictionary representation() {
        NSDictionary dic = super.representation();

        if (mRefAssetPath != null) {
            dic.put(VimoAssetKey_Ref_Asset_Path, mRefAssetPath);
        }

        return dic;
    }


    public void clean() {
        if (mBitmap != null) {

            Log.d("jdoe", "sceen clean");

            // A recycled bitmap can no longer be drawn, including any reference that thumbnail
            // returned earlier; the next thumbnail call redraws because mBitmap is null.
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
