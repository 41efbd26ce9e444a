package com.syletia.vimomodule.deco.overlays.pip

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.syletia.vimomodule.deco.overlays.OverlayDeco
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimoutil.thread.DispatchQueue

class PIPGIFDeco(context: Context) : OverlayDeco(context) {

    /**
     * Overlay GIF Data.
     */
    @get:JvmName("getPIPGIFData")
    val pipgifData: PIPGIFData?
        get() = decoData as? PIPGIFData

    /**
     * GIF render view.
     * @property imageView Android ImageView
     */
    private var imageView: ImageView? = null

    /**
     * Set decorator data.
     * @param   value   Decorator Data
     */
    override var decoData: OverlayDecoData?
        get() = super.decoData
        set(value) {
            super.decoData = value

            // This drops the previous image view, so only one is ever inside decoView.
            if (imageView != null) {
                decoView.removeView(imageView)
                imageView = null
            }

            // A fresh view is created even when value is null.
            imageView = ImageView(mContext)
            imageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView!!.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            decoView.addView(imageView)

            update()
        }

    /**
     * Update overlay.
     */
    override fun update() {
        super.update()
        // A frame is requested only while mCurrentTime falls inside the data's range. Otherwise
        // the last drawn bitmap stays.
        val data = pipgifData
        if (data != null && data.containsTime(mCurrentTime))
            enqueueUpdateTime(data.getGIFTime(mCurrentTime))
        }

    /**
     * Invalidate overlay.
     */
    override fun invalidate() {
        super.invalidate()
        val data = pipgifData
        if (data != null && data.containsTime(mCurrentTime))
            enqueueUpdateTime(data.getGIFTime(mCurrentTime))
    }

    /**
     * Static overlay render queue.
     */
    companion object {
        /**
         * Render queue for GIF.
         * @property gDrawQueue It shared with all PIPGIF.
         */
        private var gDrawQueue = DispatchQueue("GIFDrawQueue", null)
    }

    /**
     * Next GIF timestamp.
     * @property nextGIFTime Target timestamp (msec).
     */
    private var nextGIFTime = 0

    /**
     * Dequeue next GIF timestamp.
     */
    @Synchronized
    private fun dequeueUpdateTime(): Int {
        val t = nextGIFTime
        // -1 marks the timestamp as consumed. Runnables posted for overwritten times return early,
        // so a burst of requests decodes only the latest time.
        nextGIFTime = -1
        return t
    }

    /**
     * Enqueue next GIF timestamp and request render.
     * @param   t   Next Timestamp (msec)
     */
    @Synchronized
    private fun enqueueUpdateTime(t: Int) {
        // The timestamp is in msec and replaces any pending one that has not been drawn yet.
        nextGIFTime = t
        // gDrawQueue is shared by every PIPGIFDeco, so frame decoding for all GIF overlays runs
        // one at a time.
        gDrawQueue.postRunnable(Runnable {
            updateGIFFrame()
        });
    }

    /**
     * Update GIF frame.
     */
    private fun updateGIFFrame() {
        val data = pipgifData ?: return
        val view = imageView ?: return

        val time = dequeueUpdateTime()
        if (time < 0) {
            return
        }
        // Decoding runs on the draw queue. The bitmap is handed to the view through post, because
        // views are updated on the UI thread.
        val frameBmp: Bitmap? = data.getFrameAtTime(time)
        view.post(Runnable { if (imageView === view) view.setImageBitmap(frameBmp) })
    }
}
