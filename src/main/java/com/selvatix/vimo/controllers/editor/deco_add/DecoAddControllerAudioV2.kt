/*
 * Lets the user pick an audio asset: browse it by sub-menu (bookmark, recents, library, file or
 * name search), preview it in a range-selection player, download it if it is not yet local, and
 * finish or cancel through the delegate objects. onViewBound wires everything in a fixed order: it
 * sizes the top spacer, sets the sub-menu button tags, mounts each sub-controller as the root of
 * its own child router, attaches click handlers, and then shows the list for curSubmenuName.
 * Swapping content hides every list container and then reveals one. The shared state is
 * curSubmenuName (which list is active), curAssetData (the asset being previewed, which also
 * drives the finish-menu lock) and mapDownloadingTable (downloads in flight).
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSoundVHProvider
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioEmptyListController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioLicenseController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioNameSearchController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioPackageListController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioRangeSelectionControl
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioSimpleListController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioTagSearchController
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerCommonDecoAddAudioV2Binding
import com.selvatix.vimo.utils.VLFileDownloaderTask
import com.selvatix.vimo.utils.ui.VLImageTextButton2
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundManagerExt
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTimeRange
import java.util.HashMap
import java.util.LinkedList

class DecoAddControllerAudioV2 : TAControllerBase {
    companion object {
        /**
         * Tag values stored on the sub-menu buttons; onSelectSubMenu reads a button's tag back and
         * compares it with curSubmenuName.
         */
        private const val SUB_MENU_BOOKMARK = "bookmark"
        private const val SUB_MENU_RECENTS = "recents"
        private const val SUB_MENU_VLLO_LIB = "vllo"
        private const val SUB_MENU_FILE = "file"
        private const val SUB_MENU_SEARCH = "search"

        /**
         * Rotation targets for the folding icon: 0 when the top spacer is removed (topSpace 0),
         * 180 when it is shown.
         */
        private const val BULLET_ICON_ANGLE_FULL_SCREEN = 0
        private const val BULLET_ICON_ANGLE_FOLDED_SCREEN = 180
    }

    interface Delegate {
        fun onComplete(controller: DecoAddControllerAudioV2, assetContent: VLAssetContent, sourceRange: CMTimeRange)
        fun onCancel(controller: DecoAddControllerAudioV2)
    }

    /**
     * Height of the spacer above the panel; 0 means the spacer is GONE.
     */
    private var topSpace: Int = 0
    internal lateinit var assetProvider: VLAssetSoundManagerExt
    internal lateinit var audioRangeControl: AudioRangeSelectionControl
    private lateinit var audioPackageListControl: AudioPackageListController
    /**
     * Nullable, unlike the other sub-controllers; it is reset to null when the library tab is
     * tapped again and its router is popped to root.
     */
    internal var audioTagSearchControl: AudioTagSearchController? = null
    private lateinit var audioSimpleListControl: AudioSimpleListController
    private lateinit var audioNameSearchControl: AudioNameSearchController
    private lateinit var audioEmptyListControl: AudioEmptyListController

    internal var delegate: Delegate? = null

    internal var binder: ControllerCommonDecoAddAudioV2Binding? = null
    /**
     * The asset loaded in the preview player, or null when the player is hidden; selecting the
     * same asset again compares against this to close the player.
     */
    internal var curAssetData: VLAssetContent? = null
    internal val assetVHProvider = VLAssetSoundVHProvider()

    /**
     * Buttons whose focus follows curSubmenuName; the search button is added only when the
     * provider supports name search.
     */
    private var subMenuBtnList: MutableList<VLImageTextButton2> = LinkedList()
    internal var curSubmenuName: String = SUB_MENU_VLLO_LIB

    /**
     * Keyed by asset name; an entry's presence stops a second download of the same asset from
     * starting, and new entries start at 0.
     */
    internal var mapDownloadingTable: MutableMap<String, Int> = HashMap()

    /**
     * Helper delegate and data-source objects created once with a reference to this controller and
     * handed to the sub-controllers.
     */
    private val audioLicenseDelegate = AudioLicenseDelegate()
    private val audioSimpleListDelegate = AudioSimpleListDelegate(this)
    private val audioSimpleListDataSourceForRecents = AudioSimpleListDataSourceForRecents(this)
    private val audioSimpleListDataSourceForBookmark = AudioSimpleListDataSourceForBookmark(this)
    private val audioSimpleListDataSourceForUser = AudioSimpleListDataSourceForUser(this)
    private val audioNameSearchDelegate = AudioNameSearchDelegate(this)
    private val audioNameSearchDataSource = AudioNameSearchDataSource(this)
    private val audioPackageListDelegate = AudioPackageListDelegate(this)
    internal val audioTagSearchControllerDataSource = AudioTagSearchControllerDataSource(this)
    internal val audioTagSearchDelegate = AudioTagSearchDelegate(this)
    private val audioRangeSelectionDelegate = AudioRangeSelectionDelegate(this)
    private val audioRangeSelectionDataSource = AudioRangeSelectionDataSource(this)

    private val finishMenuListener = FinishMenuListener(this)
    private val downloaderCallback = DownloaderCallback(this)

    /**
     * topSpace and the sound provider must be given here; setupSubMenuBtns and setupSubControllers
     * read assetProvider when the view is bound.
     */
    constructor(topSpace: Int, soundAssetProvider: VLAssetSoundManagerExt, delegate: Delegate?) : super() {
        this.topSpace = topSpace
        this.assetProvider = soundAssetProvider
        this.delegate = delegate
    }

    /**
     * Passes only the bundle to the base; topSpace keeps 0 and delegate stays null.
     */
    constructor(args: Bundle) : super(args)

    /**
     * Every sub-menu button routes to onSelectSubMenu, which reads the button's tag, so
     * setupSubMenuBtns must run before any click.
     */
    private fun addEventHandlers() {
        binder?.let {
            it.ivFolding.setOnClickListener { onBtnFold() }
            it.btnBookmark.setOnClickListener { v -> onSelectSubMenu(v) }
            it.btnRecents.setOnClickListener { v -> onSelectSubMenu(v) }
            it.btnVlloLibrary.setOnClickListener { v -> onSelectSubMenu(v) }
            it.btnFile.setOnClickListener { v -> onSelectSubMenu(v) }
            it.btnSearch.setOnClickListener { v -> onSelectSubMenu(v) }
        }
    }

    /**
     * For a non-zero topSpace the spacer gets fresh ConstraintLayout params with full width and a
     * height of exactly topSpace.
     */
    private fun adjustTopSpace() {
        if (this.topSpace == 0) {
            binder?.viewTopSpace?.visibility = View.GONE
        } else {
            binder?.viewTopSpace?.visibility = View.VISIBLE
            binder?.viewTopSpace?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, this.topSpace)
        }
    }

    /**
     * Toggles the bookmark by familyName, not by asset name. Content that is not available is
     * ignored, and the cast throws if the asset is not a sound asset. When the bookmark list is on
     * screen it is rebuilt, so a removed item disappears, or the empty message appears after the
     * last one is removed.
     */
    internal fun bookmarkAudioItem(assetAudio: VLAssetContent) {
        val assetSound = assetAudio as VLAssetSoundContent
        if (!assetSound.isContentAvailable)
            return

        val familyName = assetAudio.familyName
        if (this.assetProvider.isBookmarked(familyName)) {
            this.assetProvider.removeBookmark(familyName)
        } else {
            this.assetProvider.addBookmark(familyName)
        }

        // reload
        if (this.curSubmenuName == SUB_MENU_BOOKMARK) {
            this.switchContentList(SUB_MENU_BOOKMARK)
        }

        AppSupportUtil.vibrate(AppSupportUtil.VIBRATE_TICK)
    }

    /**
     * Closing the player clears curAssetData first, so the following update sees no selection and
     * the finish menu unlocks.
     */
    internal fun hideAudioPlayer() {
        this.curAssetData = null

        this.audioRangeControl.cmdStop()
        this.binder?.containerAudioPlayer?.visibility = View.GONE
        this.update()
    }

    /**
     * Toggles between no spacer and a spacer as tall as the guide's current top. For example, with
     * the guide at 240 the first tap sets topSpace to 240, shows the spacer and rotates the icon
     * to 180 over 300; a second tap sets it back to 0, hides the spacer and rotates the icon to 0.
     */
    private fun onBtnFold() {
        this.topSpace = if (this.topSpace == 0) binder!!.topSpaceGuide.top else 0
        this.adjustTopSpace()

        binder?.iconFolding?.let {
            val angle = if (this.topSpace == 0) BULLET_ICON_ANGLE_FULL_SCREEN else BULLET_ICON_ANGLE_FOLDED_SCREEN
            AnimationHelper.animationRotation(it, angle, 300, null)
        }
    }

    /**
     * Any sub-menu tap closes the player. Tapping the library while it is already active pops the
     * tag-search router back to its root package list and drops the tag-search controller
     * reference.
     */
    private fun onSelectSubMenu(v: View) {
        val oldSubMenuName = this.curSubmenuName
        this.curSubmenuName = v.tag.toString()

        this.hideAudioPlayer()

        if (oldSubMenuName == this.curSubmenuName && this.curSubmenuName == SUB_MENU_VLLO_LIB) {
            getChildRouter(binder!!.containerTagSearch).popToRoot()
            this.audioTagSearchControl = null
        }

        this.switchContentList(curSubmenuName)
        this.updateSubMenu()
    }

    /**
     * Marks the asset as downloading before starting the task, so repeated taps return early.
     * fileName, downloadURL and extraDownloadURL must be non-null because of the !! operators;
     * both URLs are passed to one task with downloaderCallback.
     */
    private fun requestDownload(asset: VLAssetContent) {
        if (mapDownloadingTable.containsKey(asset.name))
            return

        mapDownloadingTable[asset.name] = 0

        val fileName = asset.fileName!!
        val path = asset.localFolderPath()
        val task = VLFileDownloaderTask(fileName, path, downloaderCallback, asset)
        task.execute(asset.downloadURL!!, asset.extraDownloadURL!!)

        update()
    }

    /**
     * The branches are tried in order. An asset with deprecatedAndroid hides the keyboard, shows
     * the license notice and returns without touching the finish menu. An available asset is
     * checked by the player first; a failed check shows a warning, and tapping the asset already
     * in the player closes it. Otherwise the player is stopped, the asset's duration is set to the
     * media duration divided by 1000 (95000 becomes 95.0), and then it is reloaded and played. An
     * asset that is not available starts a download.
     */
    internal fun selectAudioItem(assetAudio: VLAssetContent) {
        val assetSound = assetAudio as VLAssetSoundContent

        val attr = assetSound.commonAttr
        if (attr.deprecatedAndroid) {
            this.audioNameSearchControl.showKeyboard(false)
            this.showLicense(R.string.editor_sound_license_announcement_title, R.string.editor_sound_license_announcement_desc)
            return
        }

        if (assetSound.isContentAvailable) {
            if (!this.audioRangeControl.checkAsset(assetSound)) {
                this.showWarningPopup(R.string.common_warning, R.string.editor_sound_add_cannot_play)
            } else if (this.curAssetData != null && this.curAssetData == assetSound) {
                this.hideAudioPlayer()
            } else {
                this.binder?.containerAudioPlayer?.visibility = View.VISIBLE

                this.audioRangeControl.cmdStop()
                assetSound.duration = MediaUtil.getMediaDuration(assetSound.localFullPath()) / 1000f
                this.curAssetData = assetSound

                this.audioRangeControl.reload(assetSound)
                this.audioRangeControl.cmdPlay()
            }
        } else {
            requestDownload(assetSound)
        }


        updateFinishMenu()
    }

    /**
     * Assigns every lateinit sub-controller and mounts each one as the root of the child router
     * for its container. It must run before switchContentList or updateState touch them. The
     * tag-search controller is not created here and stays as it was.
     */
    private fun setupSubControllers() {
        this.audioSimpleListControl = AudioSimpleListController(this.assetVHProvider).apply {
            setDelegate(audioSimpleListDelegate)
        }
        val simpleListController = this.audioSimpleListControl
        this.getChildRouter(binder!!.containerContentList).run { setRoot(ControllerBase.newTransaction(simpleListController)) }

        this.audioNameSearchControl = AudioNameSearchController(this.assetVHProvider, audioNameSearchDataSource, audioNameSearchDelegate)
        val nameSearchController = this.audioNameSearchControl
        this.getChildRouter(binder!!.containerNameSearch).run { setRoot(ControllerBase.newTransaction(nameSearchController)) }

        audioPackageListControl = AudioPackageListController(assetProvider.vlloPackages, audioPackageListDelegate)
        getChildRouter(binder!!.containerTagSearch).run { setRoot(ControllerBase.newTransaction(audioPackageListControl)) }

        this.audioEmptyListControl = AudioEmptyListController()
        getChildRouter(binder!!.containerEmptyList).run { setRoot(ControllerBase.newTransaction(audioEmptyListControl)) }

        this.audioRangeControl = AudioRangeSelectionControl(audioRangeSelectionDelegate, audioRangeSelectionDataSource)
        getChildRouter(binder!!.containerAudioPlayer).run { setRoot(ControllerBase.newTransaction(audioRangeControl)) }
    }

    /**
     * All five buttons get tags, but the search button is visible and focus-tracked only when
     * assetProvider.supportsNameSearch is true.
     */
    private fun setupSubMenuBtns() {
        binder?.let {
            it.btnBookmark.tag = SUB_MENU_BOOKMARK
            it.btnRecents.tag = SUB_MENU_RECENTS
            it.btnVlloLibrary.tag = SUB_MENU_VLLO_LIB
            it.btnFile.tag = SUB_MENU_FILE
            it.btnSearch.tag = SUB_MENU_SEARCH

            this.subMenuBtnList = mutableListOf(it.btnBookmark, it.btnRecents, it.btnVlloLibrary, it.btnFile)
            if (this.assetProvider.supportsNameSearch) {
                it.btnSearch.visibility = View.VISIBLE
                this.subMenuBtnList.add(it.btnSearch)
            } else {
                it.btnSearch.visibility = View.GONE
            }
        }
    }

    /**
     * Pushes the license screen on the main router with fade transitions; it reports back through
     * audioLicenseDelegate.
     */
    internal fun showLicense(titleResID: Int, descResID: Int) {
        ControllerBase.pushControllerOnMainRouter(
                ControllerBase.newTransaction(
                        AudioLicenseController(this.audioLicenseDelegate, titleResID, descResID),
                        FadeChangeHandler(false), FadeChangeHandler()))
    }

    /**
     * Hides the four list containers but not the player. It then shows one container: the library
     * tag search, the shared simple list with the matching data source, the empty-list message
     * when that source has no content, or the name search with the keyboard raised. A target
     * outside the five names leaves everything hidden.
     */
    internal fun switchContentList(target: String) {
        binder?.let {
            it.containerContentList.visibility = View.INVISIBLE
            it.containerNameSearch.visibility = View.INVISIBLE
            it.containerTagSearch.visibility = View.INVISIBLE

            it.containerEmptyList.visibility = View.INVISIBLE
        }

        when (target) {
            SUB_MENU_VLLO_LIB -> {
                this.binder?.containerTagSearch?.visibility = View.VISIBLE
                this.audioRangeControl.showRelatedTag(audioTagSearchControllerDataSource.supportRecommendedTag())
            }
            SUB_MENU_BOOKMARK -> {
                if (this.assetProvider.bookmarkContents.isEmpty()) {
                    this.audioEmptyListControl.setMessage(resources!!.getString(R.string.editor_sound_add_no_bookmark), resources!!.getString(R.string.editor_common_add_bookmark_help))
                    this.binder?.containerEmptyList?.visibility = View.VISIBLE
                } else {
                    this.binder?.containerContentList?.visibility = View.VISIBLE
                    this.audioSimpleListControl.setDataSource(this.audioSimpleListDataSourceForBookmark)
                    this.audioSimpleListControl.reload()
                    this.audioRangeControl.showRelatedTag(false)
                }
            }
            SUB_MENU_RECENTS -> {
                if (this.assetProvider.recentContents.isEmpty()) {
                    this.audioEmptyListControl.setMessage(resources!!.getString(R.string.editor_sound_add_no_recent), null)
                    this.binder?.containerEmptyList?.visibility = View.VISIBLE
                } else {
                    this.binder?.containerContentList?.visibility = View.VISIBLE
                    this.audioSimpleListControl.setDataSource(this.audioSimpleListDataSourceForRecents)
                    this.audioSimpleListControl.reload()
                    this.audioRangeControl.showRelatedTag(false)
                }
            }
            SUB_MENU_FILE -> {
                if (this.assetProvider.userContents.isEmpty()) {
                    this.audioEmptyListControl.setMessage(resources!!.getString(R.string.editor_sound_add_no_file), null)
                    this.binder?.containerEmptyList?.visibility = View.VISIBLE
                } else {
                    this.binder?.containerContentList?.visibility = View.VISIBLE
                    this.audioSimpleListControl.setDataSource(this.audioSimpleListDataSourceForUser)
                    this.audioSimpleListControl.reload()
                    this.audioRangeControl.showRelatedTag(false)
                }
            }
            SUB_MENU_SEARCH -> {
                this.binder?.containerNameSearch?.visibility = View.VISIBLE
                this.audioNameSearchControl.showKeyboard(true)
                this.audioRangeControl.showRelatedTag(false)
            }
        }
    }

    private fun updateBottomMenu() {
        updateSubMenu()
        updateFinishMenu()
    }

    /**
     * Locks only when a previewed asset exists and is not available. With no selection, null ?:
     * true gives !true, which is false, so the menu stays unlocked.
     */
    private fun updateFinishMenu() {
        binder?.menuFinish?.isLocked = !(curAssetData?.isAvailable ?: true)
    }

    /**
     * Focus is matched by comparing each button's tag with the current sub-menu name, so exactly
     * the active button is focused if it is in the list.
     */
    private fun updateSubMenu() {
        this.subMenuBtnList.forEach {
            val isSelected = it.tag == this.curSubmenuName
            it.setFocus(isSelected)
        }
    }

    /**
     * The binding is kept in binder; every view access elsewhere goes through it and tolerates
     * null.
     */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerCommonDecoAddAudioV2Binding.inflate(inflater, container, false)
        return binder!!
    }

    /**
     * Always consumes back. An open player is closed first; otherwise the base class gets the
     * event, and if it does not handle it the finish listener's cancel runs.
     */
    override fun handleBack(): Boolean {
        val audioPlayer: View? = this.binder?.containerAudioPlayer

        if (audioPlayer?.visibility == View.VISIBLE) {
            hideAudioPlayer()
            return true
        } else if (!super.handleBack()) {
            finishMenuListener.onCancel()
        }

        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        this.update()
    }

    /**
     * Drops the outer delegate so no callback reaches it after destruction.
     */
    override fun onDestroy() {
        delegate = null
        super.onDestroy()
    }

    /**
     * Clears the preview selection when the view goes away; binder itself is left as is.
     */
    override fun onDestroyView(view: View) {
        this.curAssetData = null

        super.onDestroyView(view)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
    }

    /**
     * The order matters: the tags come before the handlers and the sub-controllers come before
     * switchContentList, which uses them. Only after that is the initial list shown and focused.
     */
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        adjustTopSpace()

        binder?.menuFinish?.setListener(finishMenuListener)

        setupSubMenuBtns()
        setupSubControllers()

        addEventHandlers()
        switchContentList(this.curSubmenuName)
        updateSubMenu()
    }

    /**
     * Builds a dialog with the given title and text and a single OK button, and pushes it on the
     * main router with fades.
     */
    fun showWarningPopup(titleResID: Int, descResID: Int) {
        val title = VimoModuleInfo.appContext.resources.getString(titleResID)
        val description = VimoModuleInfo.appContext.getString(descResID)
        val btnTitles = arrayOf(VimoModuleInfo.appContext.getString(R.string.common_ok))

        val dialogController = DialogController(title, description, btnTitles, DialogControllerDelegate())
        val transaction = RouterTransaction.with(dialogController).pushChangeHandler(FadeChangeHandler(false)).popChangeHandler(FadeChangeHandler())
        ControllerBase.pushControllerOnMainRouter(transaction)
    }

    /**
     * Does nothing once the view is destroyed. Otherwise it refreshes only the sub-controller
     * behind the active sub-menu, then the sub-menu focus and the finish lock. The tag-search
     * controller is called through ?. because it may be null.
     */
    override fun updateState() {
        if (isViewDestroyed)
            return

        super.updateState()

        when (this.curSubmenuName) {
            SUB_MENU_BOOKMARK, SUB_MENU_RECENTS, SUB_MENU_FILE -> {
                this.audioSimpleListControl.updateState()
                this.updateBottomMenu()
            }
            SUB_MENU_VLLO_LIB -> {
                this.audioTagSearchControl?.updateState()
                this.updateBottomMenu()
            }
            SUB_MENU_SEARCH -> {
                this.audioNameSearchControl.updateState()
                this.updateBottomMenu()
            }
            else ->
                this.updateBottomMenu()
        }
    }
}
