/*
 * Abstract base for video transcoding that holds input, output and cache paths, a target size and
 * an optional delegate, leaving prepare, start and cancel to subclasses, which can report
 * cancellation checks, progress, errors and completion through the delegate.
 */
package com.syletia.vimomodule.generator.converter

import com.syletia.vimoutil.util.CGSize
import java.io.IOException

/**
 * 動画トランスコード抽象クラス。
 */
abstract class IVLVideoConverter(
    protected val inputPath: String,
    protected val outputPath: String,
    protected val cachePath: String,
    protected val targetSize: CGSize,
    protected val delegate: Delegate?
) {
    /**
     * IVLVideoConverter delegate
     */
    interface Delegate {
        /**
         * delegate is nullable, so every callback must allow for there being no receiver.
         */
        fun onCheckCancel(converter: IVLVideoConverter):Boolean
        fun onProgress(converter: IVLVideoConverter, progress: Float)
        fun onReportError(converter: IVLVideoConverter, message: String)
        fun onComplete(converter: IVLVideoConverter, cancel: Boolean, error:Boolean)
    }

    /**
     * The annotation makes Java callers handle the IOException that prepare may throw.
     */
    @Throws(IOException::class)
    abstract fun prepare(): Boolean
    abstract fun start()
    abstract fun cancel()
}
