/*
 * Registers five built-in system typefaces, then reads a plist of font packs from assets and loads
 * the "en" pack plus a pack picked from the device country into name-keyed maps of font metadata
 * and typefaces. setup must run before any lookup: localFontList is lateinit, and the default-font
 * getters assert entries that only setup adds. A font whose file is missing can be queued with
 * startDownload. Only one DownloadFileFromURL task is started at a time, and its onPostExecute
 * loads the file into the typeface map, tells the listener the outcome and starts the next queued
 * font. All state lives in this object's shared maps and lists.
 */
package com.selvatix.vimo.manager.font_manager

import android.graphics.Typeface
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.dd.plist.NSDictionary
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.resource_manager.AssetCommonAccess
import com.syletia.vimomodule.resource_manager.AssetPackAccess
import com.syletia.vimoutil.FileUtil
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.Locale

object BasicFontManager: FontManagerBase() {

    const val APP_DEFAULT_FONT_NAME = "Default"
    const val APP_STRONG_FONT_NAME = "PoetsenOne-Regular"
    private const val FONT_PLIST_ASSET_PATH = "fonts/font_asset_list.plist"
    private const val DEFAULT_FONT_PACK = "en"
    const val LANG_PACK_ENGLISH = "en"
    const val LANG_PACK_KOREAN = "ko"
    const val LANG_PACK_JAPANESE = "ja"
    const val LANG_PACK_NONE = "none"

    private const val FONT_THUMB_ASSET_PREFIX = "font_"

    private const val COUNTRY_CODE_KOREA = "kr"
    private const val COUNTRY_CODE_JAPAN = "jp"
    private const val COUNTRY_CODE_NONE = "none"

    /**
     * Parallel to defaultTypefaces: setup pairs them by index, so both arrays must keep the same
     * length and order, e.g. index 1 maps "Default-Bold" to Typeface.DEFAULT_BOLD.
     */
    private val defaultFontNames = arrayOf(APP_DEFAULT_FONT_NAME, APP_DEFAULT_FONT_NAME + "-Bold",
                                            APP_DEFAULT_FONT_NAME + "-Sans-Serif",
                                            APP_DEFAULT_FONT_NAME + "-Serif", APP_DEFAULT_FONT_NAME + "-Monospace"
                                                )

    private val defaultTypefaces = arrayOf(Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE)


    /**
     * Assigned only in setup; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var localFontList: MutableList<FontInfo>
    private val allFontList: MutableList<FontInfo>        = mutableListOf()
    /**
     * Later puts replace earlier ones with the same name, so a local-pack font overrides an "en"
     * font, which overrides a built-in one.
     */
    private val mapAllFont: HashMap<String, FontInfo>       = hashMapOf()
    /**
     * Holds only typefaces that were created successfully, so a missing key means the font is not
     * usable yet.
     */
    private val mapTypeface: HashMap<String, Typeface>      = hashMapOf()
    /**
     * FIFO download queue; the entry at index 0 is the one whose task is running.
     */
    private val downloadList: MutableList<FontInfo>       = mutableListOf()

    private var downloadListenerOn: OnFontDownloadListener? = null


    /**
     * A null pack gives an empty list. A pack without an asset list fails on the !! assertion. The
     * per-pack folder under filesDir is created before any entry is read.
     */
    private fun loadFonts(packInfo: NSDictionary?) : MutableList<FontInfo> {
        val fontFolder = VimoModuleInfo.appContext.filesDir.absolutePath
        val list: MutableList<FontInfo> = mutableListOf()
        packInfo?: return list

        val packName = AssetPackAccess.getName(packInfo)
        val fontList = AssetPackAccess.getAssetList(packInfo)!!

        val folderPath = "$fontFolder/fonts/$packName"
        FileUtil.checkAndCreateFolder(folderPath)

        for (i in 0 until fontList.count()) {
            val info = FontInfo()
            val fontDict = fontList.objectAtIndex(i) as NSDictionary

            // Get Basic Information
            info.fontType       = AssetCommonAccess.getType(fontDict)
            info.fontName       = AssetCommonAccess.getName(fontDict)
            info.displayName    = AssetCommonAccess.getDisplayName(fontDict)
            info.supportType    = AssetCommonAccess.getSupportType(fontDict)
            info.licenseType    = AssetCommonAccess.getLicenseType(fontDict)
            info.needsDownload  = AssetCommonAccess.needDownload(fontDict)
            // Download URLs are read only for entries the plist marks as needing a download.
            info.downloadUrl    = if (info.needsDownload) AssetCommonAccess.getDownloadURL(fontDict) else null
            info.downloadUrl2   = if (info.needsDownload) AssetCommonAccess.getExtraDownloadURL(fontDict) else null
            info.fileName       = AssetCommonAccess.getFileName(fontDict)

            // Set Path and Extract Typeface (file type: 0 default, 1 asset, 2 file; download state 2: available)
            when (info.fontType) {
                "FONT_DEFAULT" -> {
                    info.fileType = FONT_DEFAULT
                    info.filePath = null
                }

                "FONT_ASSET" -> {
                    info.fileType = FONT_ASSET
                    info.filePath = "fonts/$packName/${info.fileName}"
                    val typeface = Typeface.createFromAsset(VimoModuleInfo.appContext.assets, info.filePath)
                    mapTypeface[info.fontName] = typeface
                    info.downloadState = DOWNLOAD_COMPLETE
                }

                "FONT_FILE" -> {
                    info.fileType = FONT_FILE
                    info.filePath = "$folderPath/${info.fileName}"

                    // Only a file that already exists is loaded. Otherwise, or if loading throws,
                    // needsDownload keeps its plist value and the entry waits for startDownload.
                    if (FileUtil.checkFileExists(info.filePath)) {
                        try {
                            val typeface = Typeface.createFromFile(info.filePath)
                            mapTypeface[info.fontName] = typeface

                            info.needsDownload  = false
                            info.downloadState  = DOWNLOAD_COMPLETE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Set ThumbAsset url
            info.thumbAssetURI      = Uri.parse("file:///android_asset/fonts/${packName}/${FONT_THUMB_ASSET_PREFIX}${packName}_${info.fontName.lowercase(Locale.ENGLISH)}.png")

            list.add(info)
        }

        return list
    }

    override fun checkFontNameExist(fontName: String): Boolean {
        return mapAllFont.containsKey(fontName)
    }

    fun getAppDefaultFontInfo(): FontInfo {
        // Throws if setup has not run, because only setup adds this entry.
        return mapAllFont[APP_DEFAULT_FONT_NAME]!!
    }

    fun getAppDefaultTypeface(): Typeface {
        return mapTypeface[APP_DEFAULT_FONT_NAME]!!
    }

    fun getAppStrongTypeface(): Typeface? {
        // Nullable because this font comes from the plist and may not be in the loaded packs.
        return mapTypeface[APP_STRONG_FONT_NAME]
    }

    override fun getFontInfoAtIndex(index: Int): FontInfo? {
        // Only the upper bound is checked; a negative index still throws.
        return if (allFontList.size > index) allFontList[index] else null
    }

    override fun getFontInfoByName(fontName: String): FontInfo? {
        return mapAllFont[fontName]
    }

    fun getLocalFontCount(): Int {
        return localFontList.size
    }

    fun getLocalFontInfoAtIndex(index: Int): FontInfo? {
        return if (localFontList.size > index) localFontList[index] else null
    }

    fun getLocalLanguageCode(): String {
        // The country is lowercased first, e.g. "KR" becomes "kr" and gives "ko". Every other
        // country gives "none".
        return when ((Locale.getDefault().country?:COUNTRY_CODE_NONE).lowercase(Locale.ENGLISH)) {
            COUNTRY_CODE_KOREA  -> LANG_PACK_KOREAN
            COUNTRY_CODE_JAPAN  -> LANG_PACK_JAPANESE
            else                -> LANG_PACK_NONE
        }
    }

    override fun getTotalFontCount(): Int {
        return allFontList.size
    }

    override fun getTypeface(fontName: String): Typeface? {
        return mapTypeface[fontName]
    }

    fun setDownloadCallback(listenerOn: OnFontDownloadListener?) {
        downloadListenerOn = listenerOn
    }

    /**
     * Runs once: a second call would append every font to allFontList again.
     */
    override fun setup() {

        // Add Default App Font
        for (i in defaultFontNames.indices) {
            val info = FontInfo()
            info.fontType       = "FONT_DEFAULT"
            info.fontName       = defaultFontNames[i]
            info.displayName    = info.fontName
            info.fileType       = FONT_DEFAULT
            info.filePath       = null
            info.supportType    = "Free"
            info.licenseType    = "CO"
            info.needsDownload  = false

            mapAllFont[info.fontName] = info
            mapTypeface[defaultFontNames[i]] = defaultTypefaces[i]
        }

        // Add Asset Font
        val assetPlists = AssetPackAccess.readInfoListFromAsset(VimoModuleInfo.appContext, FONT_PLIST_ASSET_PATH)!!
        val packMap     = AssetPackAccess.generateMap(assetPlists)
        // Whenever packMap has no entry for a code, loadFonts gets null and returns an empty list,
        // so a "none" language adds no local fonts.
        val defaultList = loadFonts(packMap[DEFAULT_FONT_PACK])
        defaultList.forEach {
            mapAllFont.put(it.fontName, it)
        }

        val langPackageCode = getLocalLanguageCode()
        val localList       = loadFonts(packMap[langPackageCode])
        // localFontList keeps only the local pack for the local-font getters, while mapAllFont
        // merges everything.
        localFontList       = localList
        localFontList.forEach {
            mapAllFont.put(it.fontName, it)
        }

        // Filled after both packs so each name appears once, taken from the map's final entries.
        allFontList.addAll(mapAllFont.values)

        // sort by font name
        allFontList.sortWith(Comparator { left, right -> left.fontName.compareTo(right.fontName, true) })
        localFontList.sortWith(Comparator { l, r -> l.fontName.compareTo(r.fontName, true) })

        allFontList.forEach {
            it.bookmark = FontFacade.bookmarkHasFontName(it.fontName)
        }
    }


    /**
     * A task downloads a single font; the URL passed to execute is not read, because
     * doInBackground takes both URLs from itemData.
     */
    class DownloadFileFromURL(private val itemData: FontInfo) : AsyncTask<String, String, Boolean>() {
        private val bufferSize = 256 * 1024

        /**
         * Returns false for a null URL or any exception. It writes straight to itemData.filePath,
         * and a retry reopens that path, which truncates whatever the failed attempt left.
         */
        private fun tryDownload(urlString: String?): Boolean {
            if (urlString == null) return false

            var conexion: URLConnection? = null
            var input: BufferedInputStream? = null
            var output: FileOutputStream? = null
            try {
                val url = URL(urlString)
                conexion = url.openConnection()
                conexion.connect()

                // this will be useful so that you can show a tipical 0-100% progress bar
                val lenghtOfFile = conexion.contentLength

                // download the file
                input = BufferedInputStream(url.openStream(), bufferSize)
                output = FileOutputStream(itemData.filePath)

                val data = ByteArray(bufferSize)

                var total: Long = 0
                var count: Int
                count = input.read(data)
                while (count != -1) {
                    total += count.toLong()
                    // publishing the progress....
                    if (lenghtOfFile > 0)
                        // The percent is computed in Long before toInt, e.g. 131072 of 524288
                        // bytes gives 25.
                        publishProgress("" + (total * 100 / lenghtOfFile).toInt())
                    output.write(data, 0, count)
                    count = input.read(data)
                }

                output.flush();
                output.close();
                input.close();

                return true
            } catch (e: Exception) {
                Log.e("Error: ", e.message.toString())
                return false
            } finally {
                // Closes the streams again in case an exception skipped the explicit closes; only
                // HTTP connections are disconnected.
                try { output?.close() } catch (e: Exception) { e.printStackTrace() }
                try { input?.close() } catch (e: Exception) { e.printStackTrace() }
                (conexion as? HttpURLConnection)?.disconnect()
            }
        }

        override fun doInBackground(vararg f_url: String?): Boolean {
            // The second URL is tried only when the first attempt returns false.
            if (tryDownload(itemData.downloadUrl)) return true
            return tryDownload(itemData.downloadUrl2);
        }


        /**
         * Runs on the main thread. Success depends on the result flag and on whether the
         * file exists and loads as a typeface.
         */
        override fun onPostExecute(result: Boolean?) {
            // Every failure path below overwrites this with DOWNLOAD_NEED, so COMPLETE survives
            // only when the typeface loads.
            itemData.downloadState = DOWNLOAD_COMPLETE
            val fontFile = File(itemData.filePath)
            if (result == true && fontFile.exists()) {

                try {
                    val typeface = Typeface.createFromFile(fontFile)
                    if (typeface != null) {
                        mapTypeface[itemData.fontName] = typeface
                        itemData.downloadState      = DOWNLOAD_COMPLETE
                        itemData.needsDownload      = false
                    } else {
                        itemData.downloadState  = DOWNLOAD_NEED
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    itemData.downloadState  = DOWNLOAD_NEED
                }

                // The listener receives one outcome per task; a null listener means the outcome is
                // dropped.
                if (itemData.downloadState == DOWNLOAD_COMPLETE) downloadListenerOn?.onFontDownloadComplete(itemData)
                else downloadListenerOn?.onFailFontDownload(itemData)

            }
            else {
                itemData.downloadState  = DOWNLOAD_NEED
                downloadListenerOn?.onFailFontDownload(itemData)
            }
            
            // remove drops only the first matching entry; startDownload does not queue a font
            // twice.
            downloadList.remove(itemData)
            // After the remove, index 0 holds the next font in arrival order, so this chain is the
            // only thing that advances the queue.
            if (downloadList.size > 0) {
                val downData = downloadList[0]
                DownloadFileFromURL(downData).execute(downData.downloadUrl)
            }

        }

        override fun onProgressUpdate(vararg values: String?) {
            if (values.isNotEmpty() && downloadListenerOn != null) {
                // values[0] is the percent string published in tryDownload, parsed back to an Int.
                downloadListenerOn?.onDownloadProgress(itemData, Integer.parseInt(values[0]!!))

            }
        }
    }

    /**
     * Fonts that need no download, and fonts already in the queue, are ignored.
     */
    fun startDownload(fontInfo: FontInfo) {

        if (!fontInfo.needsDownload) return
        if (downloadList.contains(fontInfo)) return

        downloadList.add(fontInfo)
        // Set at once, even when the font waits behind others in the queue.
        fontInfo.downloadState          = DOWNLOAD_DOWNLOADING
        if (downloadList.size == 1) {
            // Start first download
            DownloadFileFromURL(fontInfo).execute(fontInfo.downloadUrl)
        }
    }
}
