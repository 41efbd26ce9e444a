package com.selvatix.vimo.editor.clip.loader

interface IClipLoader {
    interface Listener  {
        /**
         * Reports progress for the clip at index, out of totalCount clips.
         */
        fun onProgress(clipLoader: IClipLoader, index: Int, totalCount: Int, progress: Float)
        fun onReportError(clipLoader: IClipLoader, message: String)
        fun onComplete(clipLoader: IClipLoader) {}
        fun onCancel(clipLoader: IClipLoader) {}
    }

    /**
     * Loads every clip; the given listener replaces the current one. Returns false when cancelled.
     */
    suspend fun load(listener: Listener?): Boolean
    fun cancel()

    var listener: Listener?
}
