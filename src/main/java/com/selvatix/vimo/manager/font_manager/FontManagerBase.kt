/*
 * Defines the shared constants, the FontInfo record and the abstract lookup methods that the font
 * managers implement. FontInfo derives its availability and download flags only from fileType and
 * downloadState.
 */
package com.selvatix.vimo.manager.font_manager

import android.graphics.Typeface
import android.net.Uri

abstract class FontManagerBase {
    companion object {
        const val FONT_DIR = "fonts"

        const val DOWNLOAD_NEED = 0
        const val DOWNLOAD_DOWNLOADING = 1
        const val DOWNLOAD_COMPLETE = 2

        const val FONT_DEFAULT = 0
        const val FONT_ASSET = 1
        const val FONT_FILE = 2

        const val FONT_TYPE_ASSET = "FONT_ASSET"
        const val FONT_TYPE_DEFAULT = "FONT_DEFAULT"
        const val FONT_TYPE_FILE = "FONT_FILE"
    }

    /**
     * Being an inner class, a FontInfo can only be created through an instance of a
     * FontManagerBase subclass.
     */
    inner class FontInfo {
        var displayName = ""
        var fontName = ""
        var fileName = ""

        /**
         * The defaults FONT_FILE and DOWNLOAD_NEED make a fresh FontInfo unavailable, with
         * needDownload() true until these are changed.
         */
        var fileType = FONT_FILE
        /**
         * This string tag is separate from fileType and is not read by any of the getters below.
         */
        var fontType = FONT_TYPE_ASSET

        var downloadProgress: Int = 0
        var downloadState: Int = DOWNLOAD_NEED
        var needsDownload: Boolean = false

        var filePath: String? = null

        var supportType = ""
        var licenseType = ""
        var bookmark: Boolean = false

        var thumbAssetURI: Uri? = null

        var downloadUrl: String? = null
        var downloadUrl2: String? = null

        val isDefaultFont get() = (fileType == FONT_DEFAULT)
        val isAssetFont get() = (fileType == FONT_ASSET)
        val isFileFont get() = (fileType == FONT_FILE)

        /**
         * Default and asset fonts count as available in any download state. A file font counts
         * only at DOWNLOAD_COMPLETE.
         */
        val isAvailable get() = (isDefaultFont || isAssetFont || (isFileFont && downloadState == DOWNLOAD_COMPLETE))

        fun needDownload() = (isFileFont && downloadState == DOWNLOAD_NEED)
        val isDownloading get() = (isFileFont && downloadState == DOWNLOAD_DOWNLOADING)
    }

    abstract fun setup()

    abstract fun getTotalFontCount(): Int
    abstract fun getFontInfoAtIndex(index: Int): FontInfo?
    abstract fun getFontInfoByName(fontName: String): FontInfo?
    abstract fun getTypeface(fontName: String): Typeface?
    abstract fun checkFontNameExist(fontName: String): Boolean


}
