package com.syletia.vimomodule.generator.stillcut

import android.graphics.Bitmap

import kotlin.concurrent.thread

/**
 * Makes the still frame of sourcePath at targetTimeUs (source time). start() runs prepare and
 * generateBitmap on a thread of its own, releases the generator and hands the bitmap (null when
 * none could be made) to the delegate on that thread.
 */
abstract class VLStillCutGenerator(
    protected val sourcePath: String,
    protected val targetTimeUs: Long,
    protected val delegate: Delegate?
) {
    interface Delegate {
        fun onComplete(generator: VLStillCutGenerator, bitmap: Bitmap?)
    }

    @Volatile
    protected var isCanceled: Boolean = false

    /**
     * Set by generateBitmap.
     */
    protected var bitmap: Bitmap? = null

    abstract fun prepare(): Boolean

    abstract fun generateBitmap()

    open fun release() {
        bitmap = null
    }

    fun start() {
        thread(name = "stillCutGenerator") {
            var result: Bitmap? = null
            try {
                if (prepare()) {
                    generateBitmap()
                    result = bitmap
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            release()
            delegate?.onComplete(this, result)
        }
    }
}
