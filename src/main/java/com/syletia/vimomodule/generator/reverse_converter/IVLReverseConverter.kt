package com.syletia.vimomodule.generator.reverse_converter

import com.syletia.vimoutil.util.CGSize
import kotlinx.coroutines.Job

/**
 * Writes inputPath played backwards (video and, if present, audio) to outputPath, through the
 * file at cachePath, at targetSize. The same contract as IVLVideoConverter, with start() handing
 * back the job that does the work; cancelled and hasError are the run's state.
 */
abstract class IVLReverseConverter(
    protected val inputPath: String,
    protected val outputPath: String,
    protected val cachePath: String,
    protected val targetSize: CGSize,
    protected val delegate: Delegate?
) {
    interface Delegate {
        fun onCheckCancel(converter: IVLReverseConverter): Boolean
        fun onProgress(converter: IVLReverseConverter, progress: Float)
        fun onReportError(converter: IVLReverseConverter, message: String)
        fun onComplete(converter: IVLReverseConverter, cancel: Boolean, error: Boolean)
    }

    @Volatile
    protected var cancelled: Boolean = false
    @Volatile
    protected var hasError: Boolean = false

    abstract fun prepare(): Boolean
    abstract fun start(): Job
    abstract fun cancel()
}
