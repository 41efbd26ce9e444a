package com.selvatix.vimo.editor.clip.loader

interface IDecoLoader {
    interface Listener {
        /**
         * Reports progress for the item at index, out of totalCount items.
         */
        fun onProgress(loader: IDecoLoader, index: Int, totalCount: Int, progress: Float)
        fun onReportError(loader: IDecoLoader, message: String)
    }

    fun cancel()

    fun getListener(): Listener?
    fun setListener(listener: Listener?)

    /**
     * Returns false when the run was cancelled.
     */
    suspend fun load(listener: Listener): Boolean
}
