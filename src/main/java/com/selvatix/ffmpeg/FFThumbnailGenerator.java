/*
 * Produces thumbnails from a decoder-only FFPlayerItem whose output fits the requested box.
 * getThumbnailAtTime seeks synchronously and returns the frame rotated by the stream rotation. The
 * asynchronous method walks a list of times on a worker thread, reporting each image to a listener
 * and releasing the item when done. The generator's own lock keeps thumbnail work and close from
 * overlapping.
 */
package com.selvatix.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.List;

public class FFThumbnailGenerator {

    protected FFPlayerItem  item;
    private boolean         cancel;

    public FFThumbnailGenerator(String srcPath, int outputWidth, int outputHeight) {
        item = new FFPlayerItem(srcPath, true);

        item.setOutputBufferSize(outputWidth, outputHeight);
    }

    /**
     * Returns null once close or the worker has released the item.
     */
    public Bitmap getThumbnailAtTime(long time) {
        synchronized (this) {
            if (item == null) {
                return null;
            }

            item.seek(time);
            Bitmap bitmap = item.getBitmap();

            Matrix matrix = new Matrix();
            matrix.postRotate(item.getRotation());

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    public interface FFThumbnailGeneratorListener {
        void ffThumbnailGeneratorGeneratedThumbnail(FFThumbnailGenerator generator, long time, Bitmap bitmap);
        void generatorFinish();
    }

    public void generateCGImagesAsynchronouslyForTimes(List<Long> times, FFThumbnailGeneratorListener listener) {

        TGThread thread = new TGThread();

        thread.listener = listener;
        thread.times = times;
        thread.mItem = item;

        thread.start();
    }

    /**
     * Sets a flag and releases the decoder once any thumbnail in progress completes. The worker
     * checks the flag between thumbnails.
     */
    public void close() {
        cancel = true;
        synchronized (this) {
            if (item != null) {
                item.release();
                item = null;
            }
        }
    }

    protected class TGThread extends Thread {
        protected FFPlayerItem mItem;
        public FFThumbnailGeneratorListener listener;
        protected List<Long> times;
        protected int index;

        @Override
        public void run() {
            super.run();

            // Stops at the end of the list, when close sets cancel, or when a null result shows
            // the item is gone.
            while (index < times.size() && !FFThumbnailGenerator.this.cancel) {
                long time = times.get(index);
                Bitmap bitmap = FFThumbnailGenerator.this.getThumbnailAtTime(time);
                if (bitmap == null) {
                    break;
                }

                if (listener != null) {
                    listener.ffThumbnailGeneratorGeneratedThumbnail(FFThumbnailGenerator.this, time, bitmap);
                }

                ++index;
            }

            // 디코더를 해제하지 않으면 메모리가 계속 증가한다.
            synchronized (FFThumbnailGenerator.this) {
                // Releases only if the generator still holds this same item, so a close that
                // already released it is not repeated.
                if (mItem != null && mItem == item) {
                    mItem.release();
                    item = null;
                }
            }
            mItem = null;

            if (listener != null) {
                // Called on the worker thread in every exit case, including cancel and early stop.
                listener.generatorFinish();
            }
        }
    }
}
