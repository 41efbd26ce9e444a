/*
 * Keeps the app's font catalog: it opens a Room database that is first copied from a bundled
 * asset, then builds in-memory font lists and a font-name-to-Typeface map that the getters read.
 * Call order matters: onCreate sets the directories and dao, creates folders and runs the
 * compatibility check; onUpdate may replace dao with a newer database; onReady calls loadInitial,
 * which fills every map and list. Until loadInitial has run, the lists are empty and the Default
 * lookups that use !! throw. Write methods run their DAO work on Dispatchers.IO inside
 * runBlocking, so the calling thread waits. Bookmark and recent additions reach only the database,
 * and loadInitial is the only code that rebuilds those in-memory lists.
 */
package com.syletia.vimomodule.resource_database.font

import android.content.Context
import android.graphics.Typeface
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.customer_data.FBCrash
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.apache.commons.io.FilenameUtils

/**
 * 이 파일은 폰트를 추가하고 삭제하는 역할을 한다.
 * 또한 폰트의 목록을 제공한다.
 * 자주 사용한 폰트와 북마크 폰트를 관리한다.
 */

object VLAssetFontManager: VLAssetProviderBase() {
    /**
     * LANG_PACK_KOREAN is also the package that checkFontDisNameExist searches for display names.
     */
    const val LANG_PACK_TAIWANESE = "zh-tw"
    const val LANG_PACK_JAPANESE = "ja"
    const val LANG_PACK_KOREAN = "ko"
    const val LANG_PACK_THAI = "th"
    private const val FONT_DATABASE_NAME = "font_database.sqlite3"
    const val FONT_PREPOPULATE_ASSET_NAME = FONT_DATABASE_NAME
    const val PREPOPULATE_ASSET_PATH = "pre_database_files_2/$FONT_PREPOPULATE_ASSET_NAME"
    /**
     * Passed to DBUpdateHelper in onUpdate as the content version to update the database to.
     */
    const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 8
    const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 3
    /**
     * Fallback key for getFontInfo and getTypeface. It must equal the first entry of
     * DEFAULT_FONT_NAME_ARRAY, because loadInitial registers that entry, and the !! lookups for
     * Default would throw without it.
     */
    private const val DEFAULT_TYPE_NAME = "Default"
    private const val DEFAULT_BOLD_TYPE_NAME = "Default-Bold"

    private const val FONT_DIR = "fonts"
    private const val FONT_PACKAGE_USER = "pkg_user_created"
    /**
     * This array and the two below are read by the same index in loadInitial, so all three must
     * keep the same length and order.
     */
    private val DEFAULT_FONT_NAME_ARRAY = arrayOf("Default", "Default-Bold",
        "Default-Sans-Serif", "Default-Serif", "Default-Monospace")
    private val DEFAULT_FONT_DISPLAY_NAME_ARRAY = arrayOf("System font", "System font - Bold",
        "System font - Sans-Serif", "System font - Serif", "System font - Monospace")
    private val DEFAULT_FONT_TYPEFACE_ARRAY = arrayOf(Typeface.DEFAULT, Typeface.DEFAULT_BOLD,
        Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE)
    /**
     * Returned as-is by getUserFontMimeTypes for picking a user font file.
     */
    private val userFontMimeTypes = arrayOf(
        "application/octet-stream", "font/*", "application/x-font-otf", "application/x-font-ttf")
    /**
     * Checked against the trimmed, lowercased extension in checkIsValidFontFile.
     */
    private val SUPPORTED_FONT_EXTENSIONS = arrayOf("otf", "ttf")
    override val category = "font"

    //모든 폰트 아이템을 빠르게 찾기 위해 map에도 넣어 놓고 제공한다.
    internal val mapAllFont = mutableMapOf<String, VLAssetFontContent>()
    /**
     * System fonts come first, then database content in DAO order, and checkAndAddUserFont appends
     * user fonts to the end.
     */
    internal var allFontList = mutableListOf<VLAssetFontContent>()
    //통합된 리스트를 조회하지 않고 분리 관리를 할 수 있도록 함
    private var systemFontList = mutableListOf<VLAssetFontContent>()
    private var localFontList = mutableListOf<VLAssetFontContent>()
    internal var userFontList = mutableListOf<VLAssetFontContent>()
    internal var recentFontList = mutableListOf<VLAssetFontContent>()
    internal var bookmarkFontList = mutableListOf<VLAssetFontContent>()
    //폰트 이름이 키 텍스쳐가 값
    internal val mapTypeface = mutableMapOf<String, Typeface>()
    /**
     * Stays empty until onCreate sets it to filesDir/fonts.
     */
    private var fontRootDir = ""
    private var userFontSavePath = ""

    internal var resAssetAdapter: VLFontResAssetAdapter = VLFontResAssetAdapter()
    /**
     * Set in onCreate and replaced in onUpdate. Any DAO call before onCreate throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var dao: IVLResFontDao

    //======================private part=============================

    private fun checkAndCreateFolderStructure() {
        FileUtil.checkAndCreateFolder(fontRootDir)
        val listDir = dao.getAllPackageList().map {
            FileUtil.checkAndCreateFolder(fontRootDir + "/${it.name}")
        }
    }

    /***
     * DB에서 모든 콘텐츠의 정보를 읽어 폰트 목록과 텍스쳐를 구성한다.
     */
    private fun loadInitial(context: Context) {
        // Clearing both maps lets a repeated call drop stale entries; the lists are replaced below
        // instead of cleared.
        mapAllFont.clear()
        mapTypeface.clear()
        // Maps a family name to the names of its fonts. Recent and bookmark rows store family
        // names, and this map expands them into fonts.
        val mapFamilyFontList = mutableMapOf<String, MutableList<String>>() //familyname, fontNameList
        //시스템 안드로이드 기본 폰트들 일단 추가
        val systemFonts = mutableListOf<VLAssetFontContent>()
        // Index 1 gives name "Default-Bold", display name "System font - Bold" and
        // Typeface.DEFAULT_BOLD.
        repeat(DEFAULT_FONT_NAME_ARRAY.size) {
            val content = VLAssetFontContent()
            content.resourceType = "default"
            content.name = DEFAULT_FONT_NAME_ARRAY[it]
            content.familyName = content.name //개별 폰트로 묶는다.
            content.packageName = ""
            content.commonAttr.apply {
                displayName = DEFAULT_FONT_DISPLAY_NAME_ARRAY[it]
                supportType = "free"
                licenseType = "co"
            }
            content.needDownload = false
            content.targetDir = null
            content.filePath = null
            systemFonts.add(content)
            mapAllFont[content.name] = content
            mapTypeface[content.name] = DEFAULT_FONT_TYPEFACE_ARRAY[it]
            mapFamilyFontList[content.familyName] = mutableListOf(content.name)
        }
        systemFontList = systemFonts
        //컨텐츠 리스트를 새롭게 만들어서 반환한다.
        val listAllContent = dao.getAllContentList().map {
            val assetContent = resAssetAdapter.assetContentFromResContent(it) as VLAssetFontContent
            when(assetContent.resourceType) {
                "asset" -> {
                    // Package "ko" with file "a.ttf" gives "fonts/ko/a.ttf", which context.assets
                    // resolves.
                    assetContent.filePath = "fonts/${assetContent.packageName}/${assetContent.fileName}"
                }
                "file" -> {
                    assetContent.targetDir = fontRootDir + "/${assetContent.packageName}"
                    assetContent.filePath = assetContent.targetDir + "/${assetContent.fileName}"
                }
            }
            assetContent
        } as MutableList<VLAssetFontContent>
        //모든 폰트의 텍스쳐를 로드한다.
        listAllContent.map {
            when(it.resourceType) {
                "asset" -> {
                    mapTypeface[it.name] = Typeface.createFromAsset(context.assets, it.filePath)
                }
                "file" -> {

                    // A font that has not been downloaded gets no Typeface here, so getTypeface
                    // falls back to Default for it.
                    if(it.isContentAvailable()) {
                        val fullPath = it.localFullPath()
                        try {
                            mapTypeface[it.name] = Typeface.createFromFile(fullPath)
                        } catch(e: Exception) {
                            e.printStackTrace()
                            // The font stays in the lists without a Typeface, so getTypeface
                            // returns Default for it.
                            FileUtil.removeFilePath(fullPath) //오류 난 폰트는 삭제 시킨다.
                        }
                    }
                }
            }
            mapAllFont[it.name] = it
            // Gets or creates the family list. A family "Noto" with fonts "Noto-Regular" and
            // "Noto-Bold" ends up as ["Noto-Regular", "Noto-Bold"].
            val familyList = mapFamilyFontList[it.familyName] ?: mutableListOf<String>().apply {
                mapFamilyFontList[it.familyName] = this
            }
            familyList.add(it.name) //이미 초기화된 리스트에 추가 넣어 준다.
            mapFamilyFontList[it.familyName] = familyList
        }
        //시스템 폰트들을 가장 앞쪽에 넣어 준다.
        val listAll = mutableListOf<VLAssetFontContent>()
        listAll.addAll(systemFonts)
        listAll.addAll(listAllContent)
        allFontList = listAll

        //현재 앱 언어에 맞는 리스트와 유저가 넣은 리스트까지 따로 제공한다.
        val locale = getLocalLanguageCode()
        val listLocal = mutableListOf<VLAssetFontContent>()
        dao.getContentListByPackage(locale).map { contentEntity ->
            mapAllFont[contentEntity.name]?.let { assetContent ->
                listLocal.add(assetContent)
            } ?: FBCrash.recordException(Exception("VLLO Exception: font content null - ${contentEntity.name}/$locale"))
        }
        localFontList = listLocal

        //유저 폰트들을 날짜 순서대로 모두 제공한다.
        userFontList = dao.getContentListByPackageSortByDate(FONT_PACKAGE_USER).map {
            mapAllFont[it.name]!!
        } as MutableList<VLAssetFontContent>

        //최근 사용한 폰트 리스트
        val listRecent = mutableListOf<VLAssetFontContent>()
        // Recent rows store family names, not font names, so each entry expands to every font of
        // that family. The list can therefore hold more fonts than maxRecentItemCount.
        dao.getRecentList(maxRecentItemCount).forEach { id ->
            mapFamilyFontList[id.name]?.forEach { fontName ->
                mapAllFont[fontName]?.let {
                    listRecent.add(it)
                }
            }
        }
        recentFontList = listRecent

        //북마크한 폰트 리스트
        val listBookmark = mutableListOf<VLAssetFontContent>()
        // Like recent rows, bookmark rows are family names. Every font of the family is flagged
        // and added.
        dao.getAllBookmarkList().forEach { bookmarkEntity ->
            mapFamilyFontList[bookmarkEntity.name]?.forEach { fontName ->
                mapAllFont[fontName]?.let {
                    it.bookmark = true
                    listBookmark.add(it)
                }
            }
        }
        bookmarkFontList = listBookmark
    }

    /**
     * A null name gives false.
     */
    fun checkFontNameExist(fontName: String?): Boolean {
        return fontName?.let {
            mapAllFont[it] != null
        } ?: false
    }


    //======================interface implement part=============================
    override fun onCreate(context: Context) {
        // Gives filesDir/fonts and filesDir/fonts/pkg_user_created. newUserFontInfo and
        // getUserFontDirPath both depend on these paths.
        fontRootDir = context.filesDir.absolutePath + "/$FONT_DIR"
        userFontSavePath = context.filesDir.absolutePath + "/$FONT_DIR/$FONT_PACKAGE_USER"
        // On first creation Room copies the prepopulated asset. Databases at schema 1 or 2 are
        // migrated step by step to 3.
        dao = Room.databaseBuilder(
            context,
            VLResFontDB::class.java, FONT_DATABASE_NAME)
            .createFromAsset(PREPOPULATE_ASSET_PATH)
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .build().dao()

        checkAndCreateFolderStructure()

        // The content version in the database is handed to VLFontManagerCompat together with the
        // DAO.
        dao.checkContentVersion().apply {
            VLFontManagerCompat.ensureCompatibility(context, dao, this)
        }
    }

    override fun resAssetConverter(): VLBaseResAssetAdapter = resAssetAdapter

    override fun onUpdate(context: Context) {
        // The callback swaps dao for the updated database. Folders are then checked again, since
        // the new data may list new packages.
        DBUpdateHelper.updateResourceDBToLatestVersion(context,
            dao,
            PREPOPULATE_ASSET_LATEST_CONTENT_VERSION,
            VLResFontDB::class.java,
            FONT_PREPOPULATE_ASSET_NAME,
            { newDB -> dao = newDB.dao() }
        )

        checkAndCreateFolderStructure()
    }

    override fun onReady(context: Context) {
        super.onReady(context)
        // Builds the catalog only after the base class has handled onReady.
        loadInitial(context)
    }

    //다운로드 과정이 끝났을 때 호출된다.
    override fun onCompleteContentDownload(asset: VLAssetContent) {
        // Sets the in-memory flag and Typeface first, then updates the stored row that has the
        // same name within the asset's package. If the Typeface fails to load, the row is still
        // marked as downloaded.
        runBlocking(Dispatchers.IO) {
            asset.needDownload = false
            if(asset is VLAssetFontContent) {
                try {
                    mapTypeface[asset.name] = Typeface.createFromFile(asset.localFullPath())
                } catch(e: Exception) {
                    e.printStackTrace()
                }
            }
            dao.getContentListByPackage(asset.packageName).find {
                it.name.contentEquals(asset.name)
            }?.let {
                it.needDownload = false
                it.fileName = asset.fileName
                it.targetDir = asset.targetDir
                it.filePath = asset.filePath
                dao.updateContent(it)
            }
        }
    }

    override fun daoMain(): IVLResDAOTemplate<*, *, *, *, *, *, *> = dao

    override fun addNewRecentContent(assetContent: VLAssetContent) {
        runBlocking(Dispatchers.IO) {
            // Deleting first means an older row with the same name is not kept next to the new
            // one.
            dao.deleteRecent(assetContent.name)
            dao.insertRecent(VLResFontRecent(assetContent.name))
        }
    }

    //======================property part=============================
    //모든 폰트 아이템을 가져올 수 있다.
    fun getBasicFontTotalCount(): Int = allFontList.size
    fun getBasicFontInfoAtIndex(index: Int): VLAssetFontContent = allFontList[index]

    fun getSystemFontCount() = systemFontList.size
    fun getSystemFontInfoAtIndex(index: Int): VLAssetFontContent = systemFontList[index]

    fun getLocalFontCount() = localFontList.size
    fun getLocalFontInfoAtIndex(index: Int): VLAssetFontContent = localFontList[index]

    fun getUserFontCount() = userFontList.size
    fun getUserFontInfoAtIndex(index: Int): VLAssetFontContent = userFontList[index]

    fun getUserFontMimeTypes() = userFontMimeTypes
    fun getUserFontDirPath() = userFontSavePath

    fun getRecentFontCount() = recentFontList.size
    fun getFontNameAtRecentIndex(index: Int) = recentFontList[index].name

    fun getBookmarkFontCount() = bookmarkFontList.size
    fun getFontNameAtBookmarkIndex(index: Int) = bookmarkFontList[index].name

    /**
     * A null or unknown name gives the Default content. The !! throws only if Default is missing,
     * which is the case before loadInitial.
     */
    fun getFontInfo(fontName: String?): VLAssetFontContent = mapAllFont[fontName ?: DEFAULT_TYPE_NAME]
        ?: mapAllFont[DEFAULT_TYPE_NAME]!!

    fun getTypeface(fontName: String?): Typeface = mapTypeface[fontName ?: DEFAULT_TYPE_NAME]
        ?: mapTypeface[DEFAULT_TYPE_NAME]!!

    fun getAppDefaultTypeface() = mapTypeface[DEFAULT_TYPE_NAME]!!
    fun getAppDefaultFontInfo() = mapAllFont[DEFAULT_TYPE_NAME]!!

    /**
     * Returns the name unchanged if it is in mapAllFont, and "Default" otherwise, including for
     * null.
     */
    fun checkAndReturnValidFontName(fontName: String?): String {
        return if(checkFontNameExist(fontName))
            fontName!!
        else
            DEFAULT_TYPE_NAME
    }

    /**
     * Returns -1 when the name is unknown, because indexOf then looks for null.
     */
    fun getFontIndexInAll(fontName: String): Int = allFontList.indexOf(mapAllFont[fontName])





    //디스플레이 네임을 커스텀하게 만들 수 있다.
    fun makeUserFontNames(originDisName: String): Pair<String, String> {
        //uuid형태로 중복되지 않게 파일 이름을 생성해준다.
        val assetName = FilenameUtils.getBaseName(originDisName)
        // "MyFont.ttf" gives ("<random UUID>.ttf", "MyFont"). With no extension, the file name
        // ends in a bare dot.
        val extension = FilenameUtils.getExtension(originDisName)
        val uuid = UUID.randomUUID().toString()
        val fileName = "$uuid.$extension"
        return Pair(fileName, assetName)
    }

    //지원하는 폰트 확장자인지 체크
    fun checkIsValidFontFile(originDisName: String): Boolean {
        // "a.TTF " gives extension "TTF ", which becomes "ttf" and is accepted; "a.woff" is
        // rejected.
        return SUPPORTED_FONT_EXTENSIONS.contains(FilenameUtils.getExtension(originDisName).trim().lowercase())
    }

    //현재 시스템 언어 코드를 반환한다. Locale과 LanguageTag의 표기가 달라서 제대로 구분해야 한다.
    fun getLocalLanguageCode(): String {
        // Locale zh_TW has language "zh" and tag "zh-TW", so the result is "zh-tw". The tag
        // zh-Hant-HK also gives "zh-tw", and ko-KR stays "ko". Script checks come before region
        // checks.
        var langCode = Locale.getDefault().language.lowercase(java.util.Locale.ENGLISH)
        val langTransCode = Locale.getDefault().toLanguageTag()
        when {
            langTransCode.startsWith("zh-Hans") -> langCode = "zh-cn" //중국어
            langTransCode.startsWith("zh-Hant") -> langCode = "zh-tw" //중국어 번체
            langTransCode.startsWith("zh-CN") -> langCode = "zh-cn"
            langTransCode.startsWith("zh-TW") -> langCode = "zh-tw"
        }
        return langCode
    }

    /**
     * The given name is also used as familyName and fileName, so the file path is
     * userFontSavePath/name, and the font forms its own family for recent and bookmark lookups.
     */
    fun newUserFontInfo(name: String, displayName: String): VLAssetFontContent {
        return VLAssetFontContent().apply {
            resourceType = "file"
            this.name = name
            //familyname은 그룹핑의 키 값으로 사용된다. 따라서 개별적으로 따로 내용과 구분될 수 있도록 한다.
            this.familyName = name
            packageName = FONT_PACKAGE_USER
            commonAttr.type = "font"
            commonAttr.displayName = displayName
            commonAttr.supportType = "na"
            commonAttr.licenseType = "na"
            commonAttr.userCreated = true
            commonAttr.deletable = true
            needDownload = false
            fileName = name
            targetDir = userFontSavePath //관리해야 할 것이 없으므로 바로 넣어 준다.
            filePath = "$targetDir/$fileName"
            bookmark = false
        }
    }

    //북마크한 폰트 이름을 등록한다.
    fun addBookmarkFontItem(fontName: String) {
        runBlocking(Dispatchers.IO) {
            dao.insertBookmark(VLResFontBookmark(fontName))
        }
    }

    fun deleteBookmarkFontItem(fontName: String) {
        runBlocking(Dispatchers.IO) {
            dao.deleteBookmark(fontName)
        }
    }

    /**
     * Compares trimmed names with case sensitivity, across every bookmark row. Rows with a null
     * name never match.
     */
    fun bookmarkHasFontName(fontName: String): Boolean {
        return runBlocking(Dispatchers.IO) {
            var hasName = false
            dao.getAllBookmarkList().forEach {
                if(it.name?.trim()?.contentEquals(fontName.trim()) == true) {
                    hasName = true
                }
            }
            hasName
        }
    }

    fun addRecentFontItem(fontName: String) {
        // Stores a font name in the recent table, which loadInitial reads as family names.
        runBlocking(Dispatchers.IO) {
            dao.deleteRecent(fontName)
            dao.insertRecent(VLResFontRecent(fontName))
        }
    }

    //사용자가 추가한 폰트를 삭제한다.
    fun removeUserFont(fontInfo: VLAssetFontContent) {
        // Nothing happens if there is no local path. Otherwise the file, the database row, both
        // maps and the all, user, recent and bookmark lists lose the font. localFontList is left
        // as it is.
        runBlocking(Dispatchers.IO) {
            fontInfo.localFullPath()?.let { localFullPath ->
                File(localFullPath).delete() //파일을 삭제

                dao.deleteContentByName(fontInfo.name)
                mapTypeface.remove(fontInfo.name) //텍스쳐 삭제
                mapAllFont.remove(fontInfo.name)
                userFontList.remove(fontInfo)
                allFontList.remove(fontInfo)
                recentFontList.remove(fontInfo)
                bookmarkFontList.remove(fontInfo)
            }
        }
    }

    /**
     * Only a "file" font whose content is missing is changed. Its Typeface is removed, so
     * getTypeface returns Default until onCompleteContentDownload loads it again.
     */
    fun checkAndUpdateBasicFontDownload(fontInfo: VLAssetFontContent) {
        runBlocking(Dispatchers.IO) {
            if(fontInfo.resourceType == "file" && !fontInfo.isContentAvailable()) {
                fontInfo.needDownload = true
                mapTypeface.remove(fontInfo.name)
            }
        }
    }

    fun checkFontDisNameExist(disName: String): Boolean {
        return runBlocking(Dispatchers.IO) {
            var isExist = false
            // The prefix pattern finds candidates: "Nanum" matches "Nanum Gothic". Only a
            // case-insensitive exact match such as "nanum" counts as existing.
            for(id in dao.searchAsset("$disName%", LANG_PACK_KOREAN)) {
                dao.getContentListById(id.name).forEach {
                    if(it.commonAttr!!.displayName?.contentEquals(disName, true) == true) {
                        isExist = true
                    }
                }
            }
            isExist
        }
    }

    /**
     * Returns false without any change when the display name already exists, and requires
     * displayName to be non-null. On success the font is stored and added to mapAllFont and to the
     * user and all lists even when its Typeface fails to load.
     */
    fun checkAndAddUserFont(assetFont: VLAssetFontContent): Boolean {
        return runBlocking(Dispatchers.IO) {
            if(checkFontDisNameExist(assetFont.commonAttr.displayName!!)) {
                false
            } else {
                assetFont.packageName = FONT_PACKAGE_USER
                //디렉토리를 한번 만들어 버린다.
                FileUtil.checkAndCreateFolder(getUserFontDirPath())
                // The row is built from assetFont before resourceType is set to "file" on the line
                // after.
                dao.insertContent(resAssetAdapter.resContentFromAssetContent(assetFont) as VLResFontContent)
                assetFont.resourceType = "file"
                try {
                    mapTypeface[assetFont.name] = Typeface.createFromFile(assetFont.localFullPath())
                } catch(e: Exception) {
                    e.printStackTrace()
                }
                mapAllFont[assetFont.name] = assetFont
                userFontList.add(assetFont)
                allFontList.add(assetFont)
                true
            }
        }
    }

    override fun addRecentFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            dao.deleteRecent(familyName)
            dao.insertRecent(VLResFontRecent(familyName))
        }
    }

    /**
     * Names are processed in list order, so the last one is inserted last.
     */
    override fun addRecentFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            familyNameList.forEach {
                dao.deleteRecent(it)
                dao.insertRecent(VLResFontRecent(it))
            }
        }
    }

    /**
     * Unlike the recent methods, this inserts without deleting first, so how duplicates are
     * handled depends on the DAO.
     */
    override fun addBookmarkFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            dao.insertBookmark(VLResFontBookmark(familyName))
        }
    }

    override fun addBookmarkFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            familyNameList.forEach {
                dao.insertBookmark(VLResFontBookmark(it))
            }
        }
    }

    /**
     * Adds a nullable ctt_postscript_name column to the content table. The object's initializer
     * sets this value before onCreate can pass it to addMigrations.
     */
    private val MIGRATION_1_2 = object: Migration(1, 2) {
        override fun migrate (database: SupportSQLiteDatabase ) {
            database.execSQL("ALTER TABLE content ADD COLUMN ctt_postscript_name TEXT DEFAULT NULL")
        }
    }

    private val MIGRATION_2_3 = migrationToAddBookmarkTag20220928(2, 3)
}
