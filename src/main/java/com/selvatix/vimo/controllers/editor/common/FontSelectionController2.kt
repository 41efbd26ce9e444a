/*
 * Shows a font picker with two vertical lists: a basic list of system fonts, optional
 * local-language fonts and all fonts, and a custom list of bookmarked, recent and user-imported
 * fonts. Both sectioned adapters read counts and entries from VLAssetFontManager on every bind, so
 * any change to the manager or to the selection appears only after updateFontList. The selected
 * font name is read from the Delegate in updateState and reported back through onSelectFont,
 * onApplyToMulti and onFinish. Missing fonts are queued for download and tracked by name in
 * mapDownloadingTable, while user fonts come from the system document picker and are checked and
 * copied in behind a waiting dialog.
 */
package com.selvatix.vimo.controllers.editor.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.utils.IconHDialogController
import com.selvatix.vimo.controllers.utils.RewardedAdHelper
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.controllers.utils.WaitingController
import com.selvatix.vimo.databinding.ControllerFontSelect2Binding
import com.selvatix.vimo.databinding.RvCellFontItemBinding
import com.selvatix.vimo.databinding.RvCellFontSectionBinding
import com.selvatix.vimo.manager.NetworkStateManager
import com.selvatix.vimo.utils.VLCopyFromUri
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.resource_database.font.VLAssetFontContent
import com.syletia.vimomodule.resource_database.font.VLAssetFontManager
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimomodule.utils.VLFileDownloader
import com.syletia.vimomodule.utils.VLWorkSerializer
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.DpConverter
import java.net.URL

class FontSelectionController2 : TimedControllerBase {

    /**
     * Unlike the delegate constructor, this one reads no preferences, so the three expand flags
     * keep their false defaults and no delegate is set.
     */
    constructor(args: Bundle) : super(args)

    /**
     * Restores the custom-list expand states saved by onBtnDone; each defaults to true, so on
     * first use all three custom sections start expanded.
     */
    constructor(delegate: Delegate) {
        mDelegate = delegate

        val pref = VimoModuleInfo.appContext.getSharedPreferences(FONT_SELECTION_CONT_PREF, Context.MODE_PRIVATE)

        mIsExpandedBookmarks = pref.getBoolean(kEXPANDED_CUSTOM_LIST_BOOKMARK, true)
        mIsExpandedRecents = pref.getBoolean(kEXPANDED_CUSTOM_LIST_RECENT, true)
        mIsExpandedUsers = pref.getBoolean(kEXPANDED_CUSTOM_LIST_USER, true)
    }

    /** Model  */
    var mDelegate: Delegate? = null

    /** Internal Interfaces  */
    interface Delegate {
        /**
         * Gives the font name to highlight and center; updateState calls it on every state update,
         * and a null or blank result skips the centering scroll.
         */
        fun getCurrentFont(controller: FontSelectionController2): String?
        fun onSelectFont(controller: FontSelectionController2, beforeFontName: String?, afterFontName: String)
        fun onApplyToMulti(controller: FontSelectionController2)
        fun onFinish(controller : FontSelectionController2)
        fun onPurchase()
    }

    /** Subviews  */
    private var binder: ControllerFontSelect2Binding? = null

    /** Private Variables  */
    val downloadSerializer = VLWorkSerializer()
    /**
     * Maps a font name to its download progress in percent. A name present in the map means the
     * download is queued or running: onRequestDownload adds it with 0, item cells show a progress
     * bar instead of the download button, and both onRequestDownload and onBtnSelect refuse to
     * start a second download for it.
     */
    val mapDownloadingTable: MutableMap<String, Int> = mutableMapOf()

    /**
     * Holds the waiting dialog shown while a user font is copied in; it is cleared when the user
     * cancels that dialog.
     */
    var userFontProgressController: WaitingController? = null

    // 기본 리스트의 섹션 (System, Local, All)
    private lateinit var basicSections: List<Int>

    /** private variables  */
    var mIsExpandedBookmarks: Boolean = false
    /**
     * Like the bookmark flag above, this flag and the user flag make CustomFontListAdapter report
     * zero items for a collapsed section, so only its header stays visible. Header taps flip them
     * and onBtnDone saves all three to preferences.
     */
    var mIsExpandedRecents: Boolean = false
    var mIsExpandedUsers: Boolean = false
    /**
     * Set once in onSetUpUI; it decides whether basicSections includes the local section and
     * whether mLocalFontTitle is filled.
     */
    private var mHasLocalFonts: Boolean = false
    /**
     * Name of the highlighted font; item cells compare each font's name with it to pick the
     * focused color.
     */
    private var mFontName: String? = null
    private var mLocalFontTitle: String? = null

    /**
     * Both adapters are lateinit and built in onSetUpUI, so updateFontList and the centering
     * scroll must not run before the UI is set up.
     */
    private lateinit var mRvAdapterBasic: SectionedGridRecyclerViewAdapter2
    private lateinit var mRvAdapterCustom: SectionedGridRecyclerViewAdapter2

    /** Override Base Class  */

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding? {
        binder = ControllerFontSelect2Binding.inflate(inflater, container, false)
        return binder
    }

    /**
     * When the base class does not handle back itself, back acts like the Done button, which
     * reports onFinish and saves the expand states; the result is always true, so back never falls
     * through to the router.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnDone()
        }
        return true
    }

    /**
     * Handles the document picker result started by moveToSAF. The flow is: read size and display
     * name, require free space and a valid font file type, build the stored file name and display
     * name, ask the user when that display name already exists, and otherwise copy the file
     * straight away. Any failure to read the file info, a lack of space or a wrong type shows the
     * same failure dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_FONT_SELECTION && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data ?: return

            val fileInfo = extractUserFontFileInfo(uri)
            if (fileInfo == null) {
                showDownloadFailurePopup()
                return
            }
            val (dataSize, displayName) = fileInfo

            val fontFolderPath = VLAssetFontManager.getUserFontDirPath()
            val isFreeSpace = FileUtil.checkFreeSpace(fontFolderPath, dataSize)
            val isValidFileType = VLAssetFontManager.checkIsValidFontFile(displayName)

            if (!isFreeSpace || !isValidFileType) {
                showDownloadFailurePopup()
                return
            }

            // makeUserFontNames returns the stored file name and the display name as a pair; the
            // duplicate check below only looks at the display name.
            val (fileName, disName) = VLAssetFontManager.makeUserFontNames(displayName)

            // 폰트 표시 이름 중복 체크
            val isExistDisName = VLAssetFontManager.checkFontDisNameExist(disName)

            if (isExistDisName) {
                showDisNameExistPopup(uri, fileName, disName)
                return
            }

            downloadUserFont(uri, fileName, disName)
        }
    }

    /**
     * Clears the delegate so no callback reaches the owner after destruction.
     */
    override fun onDestroy() {
        mFontName = null
        mDelegate = null

        super.onDestroy()
    }

    override fun onOpenSession() {
        super.onOpenSession()

        // Reopening the session reloads the current font from the delegate and rebinds both lists.
        update()
    }

    override fun onReleaseUI(view: View) {
        // 리스트 동기화 해제

        binder?.recyclerBasicFontList?.adapter = null
        // Detaching the adapters stops both lists from binding against this controller once its UI
        // is released; onSetUpUI attaches fresh adapters.
        binder?.recyclerCustomList?.adapter = null

        super.onReleaseUI(view)
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // TVLicense에 글 밑줄
        binder?.tvLicense?.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        // basicSections must be chosen before the adapters are built, since numOfSections and
        // every bind read it by position.
        mHasLocalFonts = VLAssetFontManager.getLocalFontCount() > 0
        basicSections = if (mHasLocalFonts) BASIC_SECTIONS else BASIC_SECTIONS_WITHOUT_LOCAL

        // 현재 로컬 언어 가져오기
        if (mHasLocalFonts) {
            // Only the local section header uses this title; a language code other than the four
            // listed falls back to the common default string.
            mLocalFontTitle = when (VLAssetFontManager.getLocalLanguageCode()) {
                "ja" -> resources!!.getString(R.string.editor_font_title_japanese)
                "ko" -> resources!!.getString(R.string.editor_font_title_korean)
                "th" -> resources!!.getString(R.string.editor_font_title_thai)
                "zh-tw" -> resources!!.getString(R.string.editor_font_title_zh_tw)
                else -> resources!!.getString(R.string.common_default)
            }
        }

        // 두 App-wide List 설정.
        setupBasicFontList()
        // Listeners are added after both lists exist; the first update waits for a global layout
        // pass so the list has a measured height, which the centering offset in
        // scrollCurrentFontToCenterOfAllSection needs.
        setupCustomFontList()

        // 이벤트 핸들러를 추가한다
        addEventHandlers()

        // Delay
        binder?.let { b ->
            afterGlobalLayout(b.root) {
                // 기본 State를 업데이트한다
                update()
            }
        }
    }

    /**
     * Skipped while the view is destroyed because the scroll and the adapter refresh touch views
     * and adapters. The order is fetch the font name, scroll to it, then rebind, so the
     * highlighted cell matches the new name.
     */
    override fun updateState() {
        if (isViewDestroyed()) {
            return
        }
        super.updateState()
        mFontName = mDelegate?.getCurrentFont(this)

        scrollCurrentFontToCenterOfAllSection()

        updateFontList()
    }

    /** Private Methods  */
    private fun addEventHandlers() {
        binder?.let { b ->
            b.tvLicense.let {
                setOnControlledClickListener(it, LOCK_DURATION_DEFAULT) { onBtnLicense() }
            }

            b.menuFinish.setListener(object : VLApplyAllDone.Listener {
                override fun onApplyAll() {
                    // lockInteractionForDuration returns false while a previous tap still holds
                    // the lock, so quick repeated taps run the action only once within the 500 ms
                    // window.
                    if (!lockInteractionForDuration(500)) {
                        return
                    }

                    VLUserAnalytics.onEvent("btnApplyAll")

                    // The font is recorded as recent only if the manager still knows the name,
                    // which also covers a null selection.
                    if (VLAssetFontManager.checkFontNameExist(mFontName)) {
                        VLAssetFontManager.addRecentFontItem(mFontName!!)
                    }

                    mDelegate?.onApplyToMulti(this@FontSelectionController2)
                }

                override fun onDone() {
                    if (!lockInteractionForDuration(500)) {
                        return
                    }

                    onBtnDone()
                }
            })
        }
    }

    private fun setupBasicFontList() {
        // The basic adapter maps each section position to a section id through basicSections; for
        // example, with no local fonts position 1 maps to BASIC_SECTION_ALL, so it shows the
        // all-fonts list. The else branches fall back to the all-fonts list.
        mRvAdapterBasic = object : SectionedGridRecyclerViewAdapter2() {
            override fun numOfItemsInSection(sectionNo: Int): Int {
                return when (basicSections[sectionNo]) {
                    BASIC_SECTION_SYSTEM -> VLAssetFontManager.getSystemFontCount()
                    BASIC_SECTION_LOCAL -> VLAssetFontManager.getLocalFontCount()
                    BASIC_SECTION_ALL -> VLAssetFontManager.getBasicFontTotalCount()

                    else -> VLAssetFontManager.getBasicFontTotalCount()
                }
            }

            override fun numOfSections(): Int {
                return basicSections.size
            }

            override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val sectionView = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_font_section, parent, false)
                return SectionViewHolder(sectionView)
            }

            override fun onBindSectionViewHolder(sectionViewHolder: RecyclerView.ViewHolder, sectionNo: Int) {
                val holder = sectionViewHolder as SectionViewHolder

                val title =
                    when (basicSections[sectionNo]) {
                        BASIC_SECTION_SYSTEM -> resources!!.getString(R.string.editor_font_title_system)
                        BASIC_SECTION_LOCAL -> mLocalFontTitle
                        BASIC_SECTION_ALL -> resources!!.getString(R.string.editor_font_title_all)

                        else -> resources!!.getString(R.string.editor_font_title_all)
                    }

                // Basic headers never show the expand or add button and are always marked
                // available, so their lists cannot be collapsed.
                holder.configure(title, true, Pair(false, 0.0f), false)
                holder.itemView.contentDescription = "basic_section_$sectionNo"
            }

            override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val slideView = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_font_item, parent, false)
                return ItemViewHolder(slideView)
            }

            override fun onBindItemViewHolder(itemViewHolder: RecyclerView.ViewHolder, sectionNo: Int, itemNo: Int) {
                val holder = itemViewHolder as ItemViewHolder

                // The item index is relative to its section; each section has its own index lookup
                // in the manager.
                val fontInfo = when (basicSections[sectionNo]) {
                    BASIC_SECTION_SYSTEM -> VLAssetFontManager.getSystemFontInfoAtIndex(itemNo)
                    BASIC_SECTION_LOCAL -> VLAssetFontManager.getLocalFontInfoAtIndex(itemNo)
                    BASIC_SECTION_ALL -> VLAssetFontManager.getBasicFontInfoAtIndex(itemNo)

                    else -> VLAssetFontManager.getBasicFontInfoAtIndex(itemNo)
                }

                // Fonts without a family or thumbnail get a null thumbnail, and the cell then
                // shows no image.
                val fontThumbnail : ByteArray? = VLAssetFontManager.familyByName(fontInfo.familyName)?.commonAttr?.thumbnail

                // useRemoveBtn is false here, so basic fonts never offer removal; only user fonts
                // in the custom list do.
                holder.configure(fontInfo, fontThumbnail, fontInfo.name == mFontName, false)
                holder.itemView.contentDescription = "basic_content_${sectionNo}_${itemNo}"
            }
        }

        // 리스트를 설정한다
        binder?.let { b ->
            b.recyclerBasicFontList?.let { recyclerView ->
                recyclerView.setHasFixedSize(true)

                // Both lists use a plain vertical LinearLayoutManager; the centering scroll casts
                // to this type and does nothing when the cast fails.
                val fontsLayoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
                recyclerView.layoutManager = fontsLayoutManager
                recyclerView.adapter = mRvAdapterBasic
            }
        }
    }

    private fun setupCustomFontList() {
        mRvAdapterCustom = CustomFontListAdapter()

        // 리스트를 설정한다
        binder?.let { b ->
            b.recyclerCustomList?.let { recyclerView ->
                recyclerView.setHasFixedSize(true)

                val fontsLayoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
                recyclerView.layoutManager = fontsLayoutManager
                recyclerView.adapter = mRvAdapterCustom
            }
        }
    }

    /**
     * The OK button is added first, so index 0 means confirm. On confirm all recent items are
     * cleared, the manager is reloaded, and only the custom list is rebound since the basic list
     * shows no recents.
     */
    fun showRemoveRecentWarningDialog() {
        val contDialog = DialogController.Builder()
            .withTitleResID(R.string.common_warning)
            .withDescResID(R.string.editor_common_warning_remove_all_recents)
            .addButton(null, R.string.common_ok)
            .addButton(null, R.string.common_no)
            .build()

        CommonUIHelper.openDialogOnMainRouter(contDialog, { selectedIndex ->
            if (selectedIndex == 0x00) {
                VLAssetFontManager.clearAllRecentItems()
                VLAssetFontManager.reload(applicationContext!!)

                mRvAdapterCustom.notifyDataSetChangedVL()
            }
        }, {})
    }

    /** Methods for callback
     *  */
    private fun onBtnDone() {
        // Records the current font as recent before reporting onFinish to the delegate, then saves
        // the three expand flags that the delegate constructor reads back next time.
        VLUserAnalytics.onEvent("btnDone")
        if (VLAssetFontManager.checkFontNameExist(mFontName)) {
            VLAssetFontManager.addRecentFontItem(mFontName!!)
        }

        mDelegate?.onFinish(this)

        // 상태 저장
        val pref = VimoModuleInfo.appContext.getSharedPreferences(FONT_SELECTION_CONT_PREF, Context.MODE_PRIVATE)

        val editor = pref.edit()
        editor.putBoolean(kEXPANDED_CUSTOM_LIST_BOOKMARK, mIsExpandedBookmarks)
        editor.putBoolean(kEXPANDED_CUSTOM_LIST_RECENT, mIsExpandedRecents)
        editor.putBoolean(kEXPANDED_CUSTOM_LIST_USER, mIsExpandedUsers)

        // apply writes the preferences asynchronously, so the owner may dismiss this controller
        // from onFinish without waiting for disk.
        editor.apply()
    }

    /** Methods for callback
     *  */
    private fun onBtnLicense() {
        VLUserAnalytics.onEvent("btnLicense")
        val tutoDelegate = LicenseTutorialDelegate()
        val tutorial = MainTutorialController(tutoDelegate, 2)

        tutorial.copyrightStartCategory = 3
        tutorial.copyrightStartQnAPos = 0

        ControllerBase.pushControllerOnMainRouter(newTransaction(tutorial, FadeChangeHandler(false), FadeChangeHandler()))
    }

    /**
     * Flips the bookmark flag on the font entry itself and mirrors it into the manager's bookmark
     * list, then rebinds both lists so the bookmark icon and the bookmark section update together.
     */
    private fun onChangeBookmark(fontInfo: VLAssetFontContent) {
        fontInfo.bookmark = !fontInfo.bookmark

        if (fontInfo.bookmark) {
            VLAssetFontManager.addBookmarkFontItem(fontInfo.name)
        } else {
            VLAssetFontManager.deleteBookmarkFontItem(fontInfo.name)
        }

        updateFontList()
    }

    /**
     * Scrolls the basic list so the selected font's row in the All section sits in the middle. The
     * row position counts every system and local item plus one row per section header before
     * adding the font's index in All. For example, with 5 system fonts, 3 local fonts, 3 sections
     * and the font at index 2 in All, the position is 5 + 3 + 3 + 2 = 13. With no local fonts the
     * local count is 0 and there are 2 sections, so the same sum still holds.
     */
    private fun scrollCurrentFontToCenterOfAllSection() {
        if (mFontName == null || mFontName!!.isBlank())
            return

        // 선택된 폰트의 인덱스
        val selectFontIndex: Int = VLAssetFontManager.getFontIndexInAll(mFontName!!)

        // A negative index means the name is not among all basic fonts, such as a user font, so no
        // scroll is done.
        if (selectFontIndex < 0)
            return

        // 현재 Basic Index의 Count를 구한다
        val currentCount = VLAssetFontManager.getSystemFontCount() +
            VLAssetFontManager.getLocalFontCount() +
            mRvAdapterBasic.numOfSections()

        // 현재 리스트의 인덱스와 계산
        val scrollIndex = currentCount + selectFontIndex

        binder?.let { binding ->
            binding.recyclerBasicFontList?.let { recyclerView ->
                // Scroll
                val offsetToCenter = recyclerView.height / 2 - HEIGHT_OF_FONT_CELL / 2
                // The offset puts the row's top at half the list height minus half a cell; a 1000
                // px list with 150 px cells gives 500 - 75 = 425 px.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                layoutManager?.scrollToPositionWithOffset(scrollIndex, offsetToCenter)
            }
        }
    }

    /**
     * The delegate is told first while mFontName still holds the old name, so it receives both the
     * previous and the new selection.
     */
    fun onSelectFont(fontInfo: VLAssetFontContent?) {
        mDelegate?.onSelectFont(this, mFontName, fontInfo!!.name)
        mFontName = fontInfo!!.name

        updateFontList()
    }

    /**
     * The network is checked before the null check, so a null font offline still shows the network
     * error. Work is queued only when the content is missing and no download for the same name is
     * tracked.
     */
    fun onRequestDownload(fontInfo: VLAssetFontContent?) {
        // 네트워크 확인
        if (!NetworkStateManager.isNetworkConnected()) {
            ToastHelper.informNetworkError()
            return
        }

        if (fontInfo == null) {
            return
        }

        // 이미 다운로드 되었는지 / 다운로드 중인지 체크한다.
        if (!fontInfo.isContentAvailable() && !mapDownloadingTable.containsKey(fontInfo.name)) {
            // 다운로드 목록에 추가한다
            mapDownloadingTable[fontInfo.name] = 0

            // The downloader gets the main URL and the extra URL in that order and writes the file
            // under the font's local folder; its progress and result go to
            // basicFontDownloaderCallback2.
            val downloader = VLFileDownloader(listOf(URL(fontInfo.downloadURL!!), URL(fontInfo.extraDownloadURL!!)), fontInfo.fileName!!, fontInfo.localFolderPath(), basicFontDownloaderCallback2, fontInfo)// 백그라운드 스레드에서 다운로드 한다
            // Work runs one item at a time on the serializer. If the view is gone when this item
            // starts, the entry is dropped and the serializer moves on to the next item, so the
            // queue does not stall on a dead screen.
            downloadSerializer.addWork {
                if (isViewDestroyed()) {
                    mapDownloadingTable.remove(fontInfo.name)
                    downloadSerializer.completeCurrentWorkAndHandleNext()
                    return@addWork
                }

                downloader.downloadAsync()
            }

            updateFontList()
        }
    }

    /**
     * Switching to the app default font first means the delegate stops using the removed font
     * before the manager deletes it.
     */
    private fun onRemoveFont(fontInfo: VLAssetFontContent) {
        // Select the default font if the current font is removed
        if (fontInfo.name == mFontName) {
            onSelectFont(VLAssetFontManager.getAppDefaultFontInfo())
        }

        VLAssetFontManager.removeUserFont(fontInfo)
        updateFontList()
    }

    /**
     * Rebinds both lists in full; every change in this controller goes through here because the
     * adapters hold no data of their own.
     */
    fun updateFontList() {
        mRvAdapterBasic.notifyDataSetChangedVL()
        mRvAdapterCustom.notifyDataSetChangedVL()
    }

    /** Download CallBack  */
    private val basicFontDownloaderCallback2 = BasicFontDownloaderCallback(this)

    /**
     * User-font copies report progress through the waiting dialog and do not rebind the lists.
     */
    private val userFontDownloaderCallback = FontSelectionController2UserFontDownloaderCallback(this)

    /**
     * Used for every user-font failure in onActivityResult: unreadable file info, lack of free
     * space or an invalid file type.
     */
    fun showDownloadFailurePopup() {
        val contDialog = DialogController.Builder()
            .withTitleResID(R.string.editor_common_download_fail)
            .withDesc("")
            .addButton(null, R.string.common_ok)
            .build()

        CommonUIHelper.openDialogOnMainRouter(contDialog, {}, {})
    }

    /**
     * Asks the content resolver for the file's size and display name; returns null when the query
     * returns no cursor or no rows.
     */
    private fun extractUserFontFileInfo(uri: Uri) : Pair<Long, String>? {
        // 파일 크기와 표시 이름을 조회한다
        val projection = arrayOf(OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME)

        // use closes the cursor on every path, including the early return from inside the block.
        applicationContext!!.contentResolver?.query(uri, projection, null, null, null).use { cursor ->
            // moveToFirst() returns false if the cursor has 0 rows.
            if (cursor != null && cursor.moveToFirst()) {

                // Column indices follow the projection order: 0 is SIZE and 1 is DISPLAY_NAME.
                val size = cursor.getLong(0)
                val fileName: String = cursor.getString(1)

                return Pair(size, fileName)
            }
        }

        return null
    }

    /**
     * Shows a waiting dialog, creates a new user font entry from the chosen names, and copies the
     * picked file into that entry's local folder. Progress and completion go to
     * userFontDownloaderCallback, not to the lists.
     */
    private fun downloadUserFont(uri : Uri, fileName : String, disName : String) {
        val resources = applicationContext!!.resources

        // 기다림 창을 나타낸다.
        val waitString = resources.getString(R.string.project_loading_message)
        userFontProgressController = WaitingController(waitString, object : WaitingController.Delegate {
            // Canceling pops the dialog and drops the reference; the copy started below is not
            // stopped here.
            override fun onCancel(controller: WaitingController) {
                popCurrentControllerFromMainRouter()
                userFontProgressController = null
            }
        })

        // WaitingController 등록
        pushControllerOnMainRouter(
            RouterTransaction.with(userFontProgressController!!)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())
        )

        // 사용자 폰트 추가 로직
        val fontInfo = VLAssetFontManager.newUserFontInfo(fileName, disName)

        // The fontInfo from newUserFontInfo decides where the copied file goes: its file name and
        // local folder.
        VLCopyFromUri(arrayListOf(uri), fontInfo.fileName!!, fontInfo.localFolderPath(), userFontDownloaderCallback, fontInfo).downloadAsync()
    }

    /**
     * Asks whether to add a font whose display name already exists; confirming copies it with the
     * same names, and canceling or closing does nothing more.
     */
    private fun showDisNameExistPopup(uri: Uri, fileName: String, disName : String) {
        val resources = this.resources!!

        val title = resources.getString(R.string.font_dis_name_already_exists_title)
        val desc = resources.getString(R.string.font_dis_name_already_exists_desc)
        val buttons = arrayOf(resources.getString(R.string.common_ok), resources.getString(R.string.common_cancel))

        val confirmController = IconHDialogController(null, title, desc, buttons, object : IconHDialogController.Delegate {
            override fun onCancel(controller: IconHDialogController) {
                popCurrentControllerFromMainRouter()
            }

            override fun onBtnClick(controller: IconHDialogController, buttonIndex : Int) {
                popCurrentControllerFromMainRouter()

                // Index 0 is the first button, OK.
                if (buttonIndex == 0) {
                    downloadUserFont(uri, fileName, disName)
                }
            }
        })

        pushControllerOnMainRouter(
            RouterTransaction.with(confirmController)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())
        )
    }

    /**
     * Confirms removal of a user font; index 0, the delete button, removes it, and canceling or
     * closing only pops the dialog.
     */
    private fun showRemoveUserFontWarningPopup(fontInfo : VLAssetFontContent) {
        val resources = this.resources!!

        val title = resources.getString(R.string.font_remove_warning_title)
        val desc = resources.getString(R.string.font_remove_warning_desc)
        val buttons = arrayOf(resources.getString(R.string.common_delete), resources.getString(R.string.common_cancel))

        val confirmController = IconHDialogController(null, title, desc, buttons, object : IconHDialogController.Delegate {
            override fun onCancel(controller: IconHDialogController) {
                popCurrentControllerFromMainRouter()
            }

            override fun onBtnClick(controller: IconHDialogController, buttonIndex : Int) {
                popCurrentControllerFromMainRouter()

                if (buttonIndex == 0) {
                    onRemoveFont(fontInfo)
                }
            }
        })

        pushControllerOnMainRouter(
            RouterTransaction.with(confirmController)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())
        )
    }

    /**
     * Used when remove-ads is not purchased: the rewarded ad sequence runs first, and only its
     * success callback opens the document picker, while the cancel callback does nothing.
     */
    fun showRewardedAdNotificationPopup() {
        // 광고를 보고 부가기능을 할 수 있다알림
        RewardedAdHelper.showRewardedAdSequence(
            "ca-app-pub-0000000000000000/0000000000",
            R.string.font_add_noti_title,
            R.string.font_add_noti_desc,
            {
                // 파일 접근 및 폰트 첨부 로직 실행함
                moveToSAF()
            },
            {
                // 취소
            }
        )
    }

    /**
     * Opens the system document picker for one openable file; the result comes back in
     * onActivityResult under REQUEST_FONT_SELECTION.
     */
    fun moveToSAF() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The wildcard type is required for EXTRA_MIME_TYPES to take effect, and that extra then
        // narrows the picker to the manager's font MIME types.
        intent.type = "*/*"

        val mimetypes = VLAssetFontManager.getUserFontMimeTypes()
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
        startActivityForResult(intent, REQUEST_FONT_SELECTION)
    }

    /** Adapter Classes  */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * One cell for any font entry in either list; it keeps the bound entry so its click
         * handlers act on the font currently shown.
         */
        val binder = RvCellFontItemBinding.bind(itemView)

        // 실제 폰트 정보
        private var mFontInfo: VLAssetFontContent? = null

        /**
         * Listeners are set once per holder and read mFontInfo at click time, so a recycled holder
         * acts on whatever font it was last bound to.
         */
        init {
            binder.containerMain.setOnClickListener {
                onBtnSelect()
            }

            // Returning true consumes the long press, so a long press toggles the bookmark without
            // also firing the select click.
            binder.containerMain.setOnLongClickListener {
                onBtnBookmark()
                true
            }

            binder.ibtnBookmark.setOnClickListener {
                onBtnBookmark()
            }

            binder.ibtnDownload.setOnClickListener {
                onBtnDownload()
            }

            binder.ibtnRemove.setOnClickListener {
                onBtnRemove()
            }
        }

        /**
         * Downloaded fonts show their name drawn in their own typeface with a bookmark button.
         * Fonts not yet downloaded show the family thumbnail image instead, plus either a progress
         * bar while tracked in mapDownloadingTable or a download button when a download is
         * required.
         */
        fun configure(fontInfo: VLAssetFontContent, fontThumbnail : ByteArray?, focused: Boolean, useRemoveBtn: Boolean) {
            mFontInfo = fontInfo

            // 폰트 명 설정
            binder.tvFontName.text = fontInfo.commonAttr.displayName

            // 폰트 상태 설정
            if (fontInfo.isContentAvailable()) {
                // 폰트 Typeface를 가져와서 설정
                val fontTypeface = VLAssetFontManager.getTypeface(fontInfo.name)

                // The thumbnail image and the name text are exclusive: one is always hidden when
                // the other is shown.
                binder.ivFontName.visibility = View.GONE
                binder.tvFontName.visibility = View.VISIBLE
                binder.tvFontName.typeface = fontTypeface

                binder.containerProgress.visibility = View.GONE
                binder.ibtnDownload.visibility = View.GONE
                binder.ibtnBookmark.visibility = View.VISIBLE

                if (fontInfo.bookmark) {
                    binder.ibtnBookmark.setImageResource(R.drawable.common_category_thumb_icon_bookmark_on)
                } else {
                    binder.ibtnBookmark.setImageResource(R.drawable.common_category_thumb_icon_bookmark_off)
                }
            } else {
                binder.tvFontName.visibility = View.GONE
                binder.ivFontName.visibility = View.VISIBLE

                if (fontThumbnail != null) {
                    val thumbnailBitmap = BitmapFactory.decodeByteArray(fontThumbnail, 0, fontThumbnail.size)
                    binder.ivFontName.setImageBitmap(thumbnailBitmap)
                } else {
                    binder.ivFontName.setImageDrawable(null)
                }

                binder.ibtnBookmark.visibility = View.GONE

                // A tracked name with no stored value shows 0%.
                if (mapDownloadingTable.containsKey(fontInfo.name)) {
                    val progress = mapDownloadingTable[fontInfo.name] ?: 0

                    binder.containerProgress.visibility = View.VISIBLE
                    binder.progressBar.progress = progress
                    binder.tvProgress.text = String.format("%d%%", progress)
                    binder.ibtnDownload.visibility = View.GONE
                } else {
                    // When the font is neither tracked nor in need of a download, the progress and
                    // download views keep whatever visibility they had before.
                    if (fontInfo.requireDownload()) {
                        binder.containerProgress.visibility = View.GONE
                        binder.ibtnDownload.visibility = View.VISIBLE
                    }
                }
            }

            // 색 적용
            binder.ivFontName.setColorFilter(if (focused) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt())
            // The focused cell uses one color for both the thumbnail tint and the text, and every
            // other cell uses a second color, so the selection stays visible in both display
            // modes.
            binder.tvFontName.setTextColor(if (!focused) 0xFFD1D1D1.toInt() else 0xFF09FBAE.toInt())

            binder.ibtnRemove.visibility = if (useRemoveBtn) View.VISIBLE else View.GONE
        }

        /**
         * A tap on a downloaded font selects it; a tap on a font that needs downloading starts the
         * download unless one is already tracked; any other entry ignores the tap.
         */
        fun onBtnSelect() {
            val fontInfo = mFontInfo ?: return

            if (fontInfo.isContentAvailable()) {
                VLUserAnalytics.onEvent("btnSelect", mapOf("name" to fontInfo.name))

                onSelectFont(fontInfo)
            } else if (fontInfo.requireDownload()) {
                if (!mapDownloadingTable.containsKey(fontInfo.name)) {
                    VLUserAnalytics.onEvent("btnSelectDownload", mapOf("name" to fontInfo.name))

                    onRequestDownload(fontInfo)
                }
            }
        }

        /**
         * The analytics event is sent on every press, but only a downloaded font can change its
         * bookmark, followed by a vibration.
         */
        fun onBtnBookmark() {
            val fontInfo = mFontInfo ?: return
            VLUserAnalytics.onEvent("btnBookmark", mapOf("name" to fontInfo.name))

            if (fontInfo.isContentAvailable()) {
                onChangeBookmark(fontInfo)

                // 진동
                AppSupportUtil.vibrate()
            }
        }

        /**
         * Goes through the same checks as a tap-triggered download, so a font that is already
         * available or already tracked is not fetched again.
         */
        fun onBtnDownload() {
            val fontInfo = mFontInfo ?: return
            VLUserAnalytics.onEvent("btnDownload", mapOf("name" to fontInfo.name))

            onRequestDownload(fontInfo)
        }

        /**
         * Removal always goes through a confirmation dialog; the font is removed only if the user
         * picks delete.
         */
        fun onBtnRemove() {
            val fontInfo = mFontInfo ?: return
            VLUserAnalytics.onEvent("btnRemove", mapOf("name" to fontInfo.name))

            showRemoveUserFontWarningPopup(fontInfo)
        }
    }

    /**
     * One header cell type for both lists; the license and lock buttons are always hidden, and
     * every other control is turned on only by configure's arguments.
     */
    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binder = RvCellFontSectionBinding.bind(itemView)
        val controller get() = this@FontSelectionController2

        /**
         * useExpandBtn holds whether the fold icon shows and its rotation, 0 for expanded and -90
         * for collapsed. useTextBtn holds whether the text button shows and its string resource
         * id.
         */
        fun configure(title: String?, available: Boolean, useExpandBtn: Pair<Boolean, Float>, useFileAddBtn: Boolean,
                      useTextBtn: Pair<Boolean, Int> = Pair(false, -1), onClickTextBtn: (() -> Unit)? = null) {
            // Section 명 설정
            binder.tvSectionTitle.text = title

            // Button 설정
            binder.containerBtnLicense.visibility = View.GONE
            binder.ibtnLock.visibility = View.GONE

            // 접기/펼치기 버튼 설정
            if (useExpandBtn.first) {
                binder.ivSectionFolding.visibility = View.VISIBLE
                binder.ivSectionFolding.rotation = useExpandBtn.second
            } else {
                binder.ivSectionFolding.visibility = View.GONE
            }

            // 사용자 폰트 추가 버튼 설정
            if (useFileAddBtn) {
                binder.ibntAddUserFont.visibility = View.VISIBLE
                binder.ibntAddUserFont.setOnClickListener {
                    VLUserAnalytics.onEvent("btnUserFont")
                    // Users who bought ad removal go straight to the document picker; all others
                    // must first complete the rewarded ad sequence.
                    if (!VLBusinessModel.isRemoveAdsPurchased()) {
                        showRewardedAdNotificationPopup()
                    } else {
                        // 파일 접근 및 폰트 첨부 로직 실행함
                        moveToSAF()
                    }
                }
            } else {
                binder.ibntAddUserFont.visibility = View.GONE
            }

            // Text Button
            if (useTextBtn.first) {
                binder.tvButton.let { tvButton ->
                    tvButton.setText(useTextBtn.second)
                    // The click handler is set on every bind, so a recycled header runs the
                    // callback of its latest section.
                    tvButton.setOnClickListener {
                        onClickTextBtn?.invoke()
                    }

                    tvButton.visibility = View.VISIBLE
                }
            } else {
                binder.tvButton.visibility = View.GONE
            }
        }
    }

    /**
     * The custom list has three fixed sections in CUSTOM_SECTIONS order: bookmarks, recents and
     * user files. Each one can be collapsed, which hides its items while keeping its header.
     */
    inner class CustomFontListAdapter : SectionedGridRecyclerViewAdapter2() {
        val controller get() = this@FontSelectionController2
        override fun numOfItemsInSection(sectionNo: Int): Int {
            return when (CUSTOM_SECTIONS.get(sectionNo)) {
                // A collapsed section reports 0 items, which is how folding works; no data is
                // removed.
                CUSTOM_SECTION_BOOKMARK -> if (mIsExpandedBookmarks) VLAssetFontManager.getBookmarkFontCount() else 0
                CUSTOM_SECTION_RECENT -> if (mIsExpandedRecents) VLAssetFontManager.getRecentFontCount() else 0
                CUSTOM_SECTION_USER -> if (mIsExpandedUsers) VLAssetFontManager.getUserFontCount() else 0

                else -> 0
            }
        }

        override fun numOfSections(): Int {
            return CUSTOM_SECTIONS.size
        }

        override fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val sectionView = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_font_section, parent, false)
            return SectionViewHolder(sectionView)
        }

        override fun onBindSectionViewHolder(sectionViewHolder: RecyclerView.ViewHolder, sectionNo: Int) {
            val holder = sectionViewHolder as SectionViewHolder

            var title = ""
            var useExpandBtn = Pair(false, 0.0f)
            var useFileAddBtn = false
            var useTextBtn = Pair(false, -1)
            var onClickTextBtn : (() -> Unit)? = null

            when (CUSTOM_SECTIONS.get(sectionNo)) {
                CUSTOM_SECTION_BOOKMARK -> {
                    title = resources!!.getString(R.string.common_bookmark)
                    // The starting rotation matches the stored flag, so a rebind draws the fold
                    // icon at rest without animating it.
                    useExpandBtn = Pair(true, if (mIsExpandedBookmarks) 0.0f else -90.0f)

                    holder.binder.flSectionContainer.setOnClickListener {
                        VLUserAnalytics.onEvent("btnFoldBookmark")
                        // The flag flips before onExpandSection, which reads the new value to pick
                        // the target angle and then rebinds so the item count follows it.
                        mIsExpandedBookmarks = !mIsExpandedBookmarks

                        onExpandSection(CUSTOM_SECTION_BOOKMARK, mIsExpandedBookmarks, holder.binder.ivSectionFolding)
                    }
                }
                CUSTOM_SECTION_RECENT -> {
                    title = resources!!.getString(R.string.common_recents)
                    useExpandBtn = Pair(true, if (mIsExpandedRecents) 0.0f else -90.0f)
                    // Only the recents header gets a text button, which asks before clearing all
                    // recent items.
                    useTextBtn = Pair(true, R.string.common_reset)
                    onClickTextBtn = { showRemoveRecentWarningDialog() }

                    holder.binder.flSectionContainer.setOnClickListener {
                        VLUserAnalytics.onEvent("btnFoldRecents")
                        mIsExpandedRecents = !mIsExpandedRecents

                        onExpandSection(CUSTOM_SECTION_RECENT, mIsExpandedRecents, holder.binder.ivSectionFolding)
                    }
                }
                CUSTOM_SECTION_USER -> {
                    title = resources!!.getString(R.string.common_file)
                    useExpandBtn = Pair(true, if (mIsExpandedUsers) 0.0f else -90.0f)
                    // Only the user section header shows the add button for importing a font file.
                    useFileAddBtn = true

                    holder.binder.flSectionContainer.setOnClickListener {
                        VLUserAnalytics.onEvent("btnFoldUser")
                        mIsExpandedUsers = !mIsExpandedUsers

                        onExpandSection(CUSTOM_SECTION_USER, mIsExpandedUsers, holder.binder.ivSectionFolding)
                    }
                }
            }

            holder.configure(title, true, useExpandBtn, useFileAddBtn, useTextBtn, onClickTextBtn)
            holder.itemView.contentDescription = "custom_section_$sectionNo"
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val slideView = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_font_item, parent, false)
            return ItemViewHolder(slideView)
        }

        override fun onBindItemViewHolder(itemViewHolder: RecyclerView.ViewHolder, sectionNo: Int, itemNo: Int) {
            val holder = itemViewHolder as ItemViewHolder

            // Bookmark and recent entries hold font names, so each item is resolved by name to its
            // full entry; user fonts are read by index. Only user fonts get the remove button.
            var fontInfo: VLAssetFontContent? = null
            var isUserFont = false

            when (CUSTOM_SECTIONS.get(sectionNo)) {
                CUSTOM_SECTION_BOOKMARK -> {
                    val fontName = VLAssetFontManager.getFontNameAtBookmarkIndex(itemNo)
                    fontInfo = VLAssetFontManager.getFontInfo(fontName)
                }
                CUSTOM_SECTION_RECENT -> {
                    val fontName = VLAssetFontManager.getFontNameAtRecentIndex(itemNo)
                    fontInfo = VLAssetFontManager.getFontInfo(fontName)
                }
                CUSTOM_SECTION_USER -> {
                    fontInfo = VLAssetFontManager.getUserFontInfoAtIndex(itemNo)
                    isUserFont = true
                }
            }

            val fontThumbnail : ByteArray? = VLAssetFontManager.familyByName(fontInfo!!.familyName)?.commonAttr?.thumbnail

            holder.configure(fontInfo, fontThumbnail, fontInfo.name == mFontName, isUserFont)
            holder.itemView.contentDescription = "custom_item_${sectionNo}_${itemNo}"
        }

        /**
         * Rotates the fold icon to 0 degrees when expanded or -90 when collapsed over 300 ms, then
         * rebinds both lists so the section's item count follows the new flag.
         */
        fun onExpandSection(sectionNum: Int, isExpand: Boolean, expandStateIcon: ImageView) {
            val angle = if (isExpand) 0.0f else -90.0f

            AnimationHelper.animationRotation(expandStateIcon, angle, 300, null)
            updateFontList()
        }
    }

    /**
     * Constants
     */
    companion object {

        // FontList - Basic 관련 변수
        private const val BASIC_SECTION_SYSTEM = 0
        /**
         * Section ids, not positions: the active list basicSections maps a position to one of
         * these ids.
         */
        private const val BASIC_SECTION_LOCAL = 1
        private const val BASIC_SECTION_ALL = 2

        private val BASIC_SECTIONS = listOf(BASIC_SECTION_SYSTEM, BASIC_SECTION_LOCAL, BASIC_SECTION_ALL)
        /**
         * Used when the manager reports no local fonts, so the local header never shows with zero
         * items.
         */
        private val BASIC_SECTIONS_WITHOUT_LOCAL = listOf(BASIC_SECTION_SYSTEM, BASIC_SECTION_ALL)

        // FontList - Custom 관련 변수
        private const val CUSTOM_SECTION_BOOKMARK = 0
        /**
         * Here the ids and positions match, since CUSTOM_SECTIONS always holds all three in id
         * order.
         */
        private const val CUSTOM_SECTION_RECENT = 1
        private const val CUSTOM_SECTION_USER = 2

        private val CUSTOM_SECTIONS = listOf(CUSTOM_SECTION_BOOKMARK, CUSTOM_SECTION_RECENT, CUSTOM_SECTION_USER)

        // SharedPreferences
        private const val FONT_SELECTION_CONT_PREF = "com.syletia.vllo.controller.font_selection"
        /**
         * Keys for the three saved expand flags, written in onBtnDone and read in the delegate
         * constructor.
         */
        private const val kEXPANDED_CUSTOM_LIST_BOOKMARK = "kEXPANDED_CUSTOM_LIST_BOOKMARK"
        private const val kEXPANDED_CUSTOM_LIST_RECENT = "kEXPANDED_CUSTOM_LIST_RECENT"
        private const val kEXPANDED_CUSTOM_LIST_USER = "kEXPANDED_CUSTOM_LIST_USER"

        // Reqeust Code
        private const val REQUEST_FONT_SELECTION = 100

        // Height of one cell
        private val HEIGHT_OF_FONT_CELL = DpConverter.dpToPx(50)
    }
}
