/*
 * Callbacks for a font download: progress updates, completion with its font info, and failure.
 */
package com.selvatix.vimo.manager.font_manager

interface OnFontDownloadListener {
    fun onDownloadProgress(fontInfo: FontManagerBase.FontInfo?, progress: Int)
    fun onFontDownloadComplete(fontInfo: FontManagerBase.FontInfo)
    fun onFailFontDownload(fontInfo: FontManagerBase.FontInfo?)
}
