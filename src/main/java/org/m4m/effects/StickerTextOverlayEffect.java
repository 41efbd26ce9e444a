/*
 * Draws a bitmap, matrix and paint supplied by the caller onto the sticker overlay canvas. It also
 * keeps a rolling window of frame intervals, from which a frames-per-second figure is derived.
 * update and getFps share the interval list under the object's lock, and a single-thread executor
 * runs CPU sampling away from the calling thread.
 */
package org.m4m.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.m4m.domain.graphics.IEglUtil;

public class StickerTextOverlayEffect extends StickerOverlayEffect {
    private float nextUpdate = 0;
    private float cpuUsage = 0;
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private long lastTime;
    /**
     * Number of recent frame intervals kept for the average.
     */
    static final int window = 10;
    protected Bitmap myBitmap;
    protected Paint mDrawPaint;
    protected Bitmap mDrawBitmap;
    protected Matrix mDrawMatrix;
    private Paint paint;
    int defaultTextSize = 40;
    float defaultWidth = 300.0f;
    float defaultHeight = 300.0f;
    /**
     * Holds the latest frame interval in nanoseconds, taken from System.nanoTime.
     */
    private long msPerFrame = 1;
    ArrayList<Long> lst = new ArrayList<Long>();

    public StickerTextOverlayEffect(int angle, IEglUtil eglUtil) {
        super(angle, eglUtil);
    }

    /**
     * Divides the number of samples by their total time; for example, ten intervals summing to
     * 500,000,000 ns give 1e9*10/5e8 = 20 fps. An empty list gives 0.0/0, which is NaN.
     */
    public synchronized double getFps() {
        long sum = 0;
        for (Long sample : lst) {
            sum += sample;
        }
        return 1E09 * lst.size() / sum;
    }

    public void setDrawBitamp(Bitmap bitamp, Matrix BitmapMatrix, Paint paint) {
        mDrawBitmap = bitamp;
        mDrawMatrix = BitmapMatrix;
        mDrawPaint = paint;
    }

    @Override
    protected void drawCanvas(Canvas c) {
        // Until a bitmap is set, the canvas is left unchanged.
        if (mDrawBitmap != null) {
            c.drawBitmap(mDrawBitmap, mDrawMatrix, mDrawPaint);
        }
    }

    private void update() {
        long time = System.nanoTime();
        // On the first call lastTime is still 0, so that interval is the whole nanoTime value.
        msPerFrame = time - lastTime;
        lastTime = time;
        synchronized (this) {
            lst.add(msPerFrame);
            if (lst.size() > window) {
                // Drops the oldest sample so that no more than window intervals remain.
                lst.remove(0);
            }
        }
        // Thread CPU time in milliseconds is compared against nextUpdate scaled from seconds.
        if (SystemClock.currentThreadTimeMillis() > nextUpdate * 1000) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cpuUsage = readCpuUsage();
                }
            });
        }

    }

    private float readCpuUsage() {
        return 0;
    }
}
