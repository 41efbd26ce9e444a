package com.selvatix.vimo.controllers.editor.deco_add

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetSoundVHProvider
import com.selvatix.vimo.controllers.editor.common.LicenseController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioListController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioNameSearchController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioPackageListController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioRangeSelectionControl
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioTagSearchController
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.utils.RewardedAdHelper
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.databinding.ControllerCommonDecoAddAudioV2Binding
import com.selvatix.vimo.manager.NetworkStateManager
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundManagerExt
import com.syletia.vimomodule.utils.VLFileDownloader
import com.syletia.vimomodule.utils.VLWorkSerializer
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import java.net.URL

class DecoSelectionControllerAudioV2 : ControllerBase {
   interface Delegate {
      fun onComplete(controller: DecoSelectionControllerAudioV2, assetContent: VLAssetContent, sourceRange: CMTimeRange)
      fun onCancel(controller: DecoSelectionControllerAudioV2)
      fun onPurchase(controller: DecoSelectionControllerAudioV2)
   }

   private val assetVHProvider = VLAssetSoundVHProvider()
   private var subMenuBtnList: MutableList<VLIconButtonWithTitle> = mutableListOf()

   var binder: ControllerCommonDecoAddAudioV2Binding? = null

   // Sub-Controllers
   private lateinit var audioSimpleListControl: AudioListController
   private lateinit var audioNameSearchControl: AudioNameSearchController
   private lateinit var audioPackageListControl: AudioPackageListController
   var audioTagSearchControl: AudioTagSearchController ? = null
   lateinit var audioRangeControl: AudioRangeSelectionControl

   // Delegate Objects
   private val audioSimpleListDelegate = AudioSimpleListDelegate(this)
   private val audioSimpleListDataSourceForBookmark = AudioSimpleListDataSourceForBookmark(this)
   private val audioSimpleListDataSourceForRecents = AudioSimpleListDataSourceForRecents(this)
   private val audioSimpleListDataSourceForUser = AudioSimpleListDataSourceForUser(this)
   private val audioPackageListDelegate = AudioPackageListDelegate(this)
   private val audioTagSearchDataSource = AudioTagSearchDataSource(this)
   private val rewardedAudioDataSource = RewardedAudioDataSource(this)
   private val audioTagSearchDelegate = AudioTagSearchDelegate(this)
   private val audioNameSearchDelegate = AudioNameSearchDelegate(this)
   private val audioNameSearchDataSource = AudioNameSearchDataSource(this)
   private val audioRangeSelectionDelegate = AudioRangeSelectionDelegate(this)
   private val audioRangeSelectionDataSource = AudioRangeSelectionDataSource(this)
   private val finishMenuListener = FinishMenuListener(this)

   // Runs after the user has watched a rewarded ad
   private val rewardedAction: () -> Unit = {
      if (!isViewDestroyed) {
         rewardDelegator?.updateRewardUser()
         audioTagSearchControl?.updateState()
         showWatchAdButton(false)

         update()
      }
   }

   // Download
   private val downloadSerializer = VLWorkSerializer()
   private val downloaderCallback = DownloaderCallback(this)
   val mapDownloadingTable: MutableMap<String, Int> = mutableMapOf()

   // 내부 변수
   var delegate: Delegate? = null
   lateinit var assetProvider: VLAssetSoundManagerExt
   var curAssetData: VLAssetContent? = null
   private var fixedDuration: CMTime? = null
   var curSubmenuName = SUB_MENU_VLLO_LIB
   var rewardDelegator: RewardDelegator? = null

   companion object {
      private const val SUB_MENU_BOOKMARK = "bookmark"
      private const val SUB_MENU_RECENTS = "recents"
      private const val SUB_MENU_VLLO_LIB = "vllo"
      private const val SUB_MENU_FILE = "file"
      private const val SUB_MENU_SEARCH = "search"

      private const val KEY_CONTROLLER_TYPE = "controller_type"

      private const val TYPE_PACKAGE = "type_package"
      private const val TYPE_REWARD = "type_reward"
   }

   constructor(soundAssetProvider: VLAssetSoundManagerExt,
               selectedAssetData: VLAssetContent?, fixedDuration: CMTime?,
               delegate: Delegate?, rewardDelegator: RewardDelegator?) : super() {
      this.assetProvider = soundAssetProvider
      this.delegate = delegate
      this.curAssetData = selectedAssetData
      this.fixedDuration = fixedDuration
      this.rewardDelegator = rewardDelegator
   }

   /**
    * This constructor assigns none of the fields. assetProvider must be set before the view is
    * bound, because setupSubMenuBtns reads it.
    */
   constructor(args : Bundle) : super(args)

   override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
      this.binder = ControllerCommonDecoAddAudioV2Binding.inflate(inflater, container, false)
      return binder as ViewBinding
   }

   override fun onViewBound(vb: ViewBinding) {
      super.onViewBound(vb)

      this.binder?.menuFinish?.setListener(finishMenuListener)
      // Without a rewardDelegator the description is left empty.
      this.binder?.layoutWatchAd?.tvDesc?.text = rewardDelegator?.watchAdBtnDesc ?: ""

      setupSubMenuBtns()
      // Sub-controllers must exist before switchContentList and updateState touch their lateinit
      // fields. The button list must exist before updateSubMenu.
      setupSubControllers()
      addEventHandlers()

      switchContentList(curSubmenuName)
      updateSubMenu()
   }

   override fun updateState() {
      // Nothing is refreshed once the view is gone. Only the sub-controller of the current tab is
      // asked to update.
      if (isViewDestroyed) return
      super.updateState()

      rewardDelegator?.updateRewardExpiration()

      when(curSubmenuName) {
         SUB_MENU_VLLO_LIB -> {
            audioTagSearchControl?.updateState()

            updateBottomMenu()
            updateWatchAdButton()
         }
         SUB_MENU_SEARCH -> {
            audioNameSearchControl.updateState()

            updateBottomMenu()
            updateWatchAdButton()
         }
         SUB_MENU_BOOKMARK, SUB_MENU_RECENTS, SUB_MENU_FILE -> {
            audioSimpleListControl.updateState()

            updateBottomMenu()
            updateWatchAdButton()
         }
         else -> {
            updateBottomMenu()
            updateWatchAdButton()
         }
      }
   }

   override fun onDestroyView(view: View) {
      // Dropping the loaded asset here means a rebuilt view starts with the player closed and the
      // finish menu unlocked.
      curAssetData = null
      super.onDestroyView(view)
   }

   override fun onDestroy() {
      // The host is no longer called back after destruction.
      delegate = null
      super.onDestroy()
   }

   override fun controlledHandleBack(): Boolean {
      // An open player is closed first, then child routers get the back press, and only then is
      // the whole screen cancelled. Back is always consumed.
      if (binder?.containerAudioPlayer?.visibility == View.VISIBLE) {
         disableAudioPlayer(false)
      } else if (!super.controlledHandleBack()) {
         finishMenuListener.onCancel()
      }

      return true
   }

   // Private Methods
   private fun setupSubMenuBtns() {
      binder?.let { binder ->
         binder.btnBookmark.tag = SUB_MENU_BOOKMARK
         binder.btnRecents.tag = SUB_MENU_RECENTS
         binder.btnVlloLibrary.tag = SUB_MENU_VLLO_LIB
         binder.btnFile.tag = SUB_MENU_FILE
         binder.btnSearch.tag = SUB_MENU_SEARCH

         // The search button joins the focus list only when name search is supported, so
         // updateSubMenu never focuses a hidden button.
         subMenuBtnList = mutableListOf(binder.btnBookmark, binder.btnRecents, binder.btnVlloLibrary, binder.btnFile)
         if (assetProvider.supportsNameSearch) {
            binder.btnSearch.visibility = View.VISIBLE
            subMenuBtnList.add(binder.btnSearch)
         } else {
            binder.btnSearch.visibility = View.GONE
         }
      }
   }

   private fun setupSubControllers() {
      audioSimpleListControl = AudioListController(assetVHProvider).apply {
         this.delegate = audioSimpleListDelegate
      }
      getChildRouter(binder!!.containerContentList).setRoot(newTransaction(audioSimpleListControl))

      audioNameSearchControl = AudioNameSearchController(assetVHProvider, audioNameSearchDataSource, audioNameSearchDelegate)
      getChildRouter(binder!!.containerNameSearch).setRoot(newTransaction(audioNameSearchControl))

      audioPackageListControl = AudioPackageListController(assetProvider.vlloPackages, audioPackageListDelegate)
      getChildRouter(binder!!.containerTagSearch).setRoot(newTransaction(audioPackageListControl))

      audioRangeControl = AudioRangeSelectionControl(audioRangeSelectionDelegate, audioRangeSelectionDataSource, fixedDuration)
      getChildRouter(binder!!.containerAudioPlayer).setRoot(newTransaction(audioRangeControl))
   }

   private fun addEventHandlers() {
      binder?.let { binder ->
         binder.btnBookmark.setOnClickListener { view ->
            onSelectSubMenu(view)
         }
         binder.btnRecents.setOnClickListener { view ->
            onSelectSubMenu(view)
         }
         binder.btnVlloLibrary.setOnClickListener { view ->
            onSelectSubMenu(view)
         }
         binder.btnFile.setOnClickListener { view ->
            onSelectSubMenu(view)
         }
         binder.btnSearch.setOnClickListener { view ->
            onSelectSubMenu(view)
         }

         binder.layoutWatchAd.btnWatchAd.setOnClickListener {
            RewardedAdHelper.showRewardedAd("ca-app-pub-0000000000000000/0000000000", {
               showAdPopup()
            })
         }
      }
   }

   fun switchContentList(target: String) {
      binder?.let { binder ->
         binder.containerContentList.visibility = View.INVISIBLE
         binder.containerNameSearch.visibility = View.INVISIBLE
         binder.containerTagSearch.visibility = View.INVISIBLE
      }

      when(target) {
         SUB_MENU_BOOKMARK -> {
            val emptyString = resources!!.getString(R.string.editor_sound_add_no_bookmark)
            val helpString = resources!!.getString(R.string.editor_common_add_bookmark_help)

            binder?.containerContentList?.visibility = View.VISIBLE
            audioSimpleListControl.dataSource = audioSimpleListDataSourceForBookmark
            audioSimpleListControl.setEmptyMessage(emptyString, helpString)
            audioSimpleListControl.reload()

            audioRangeControl.showRelatedTag(false)
         }
         SUB_MENU_RECENTS -> {
            val emptyString = resources!!.getString(R.string.editor_sound_add_no_recent)

            binder?.containerContentList?.visibility = View.VISIBLE
            audioSimpleListControl.dataSource = audioSimpleListDataSourceForRecents
            audioSimpleListControl.setEmptyMessage(emptyString, null)
            audioSimpleListControl.reload()

            audioRangeControl.showRelatedTag(false)
         }
         // The library tab keeps its router state. Nothing is reloaded and the related-tag setting
         // is left as it was.
         SUB_MENU_VLLO_LIB -> {
            binder?.containerTagSearch?.visibility = View.VISIBLE
         }
         SUB_MENU_FILE -> {
            val emptyString = resources!!.getString(R.string.editor_sound_add_no_file)

            binder?.containerContentList?.visibility = View.VISIBLE
            audioSimpleListControl.dataSource = audioSimpleListDataSourceForUser
            audioSimpleListControl.setEmptyMessage(emptyString, null)
            audioSimpleListControl.reload()

            audioRangeControl.showRelatedTag(false)
         }
         SUB_MENU_SEARCH -> {
            binder?.containerNameSearch?.visibility = View.VISIBLE
            // The keyboard opens as soon as the search tab is shown.
            audioNameSearchControl.showKeyboard(true)

            audioRangeControl.showRelatedTag(false)
         }
         else -> {
            /* DO NOTHING */
         }
      }
   }

   fun showWatchAdButton(show : Boolean) {
      val isFreeUser = rewardDelegator?.isFreeUser() ?: false
      val isRewardExpired = rewardDelegator?.isRewardExpired() ?: false

      // Visible only when asked for, the user is free and the reward has expired. Without a
      // rewardDelegator both checks are false, so it stays hidden.
      this.binder?.layoutWatchAd?.root?.visibility = if (show && isFreeUser && isRewardExpired) View.VISIBLE else View.GONE
   }

   private fun onSelectSubMenu(v: View) {
      val oldSubmenuname = curSubmenuName
      // Each button's tag was set in setupSubMenuBtns to its sub-menu name.
      curSubmenuName = v.tag.toString()

      VLUserAnalytics.onEvent("btnSubmenu", mapOf("name" to curSubmenuName))
      // Any tab tap closes the player without animation and clears the loaded asset.
      disableAudioPlayer(false)

      // Tapping the library tab while already on it returns to the package list.
      if (oldSubmenuname == curSubmenuName && curSubmenuName == SUB_MENU_VLLO_LIB) {
         backToPackageListController()
      }

      switchContentList(curSubmenuName)
      updateSubMenu()
      updateWatchAdButton()
   }

   fun backToPackageListController() {
      getChildRouter(binder!!.containerTagSearch).let { router ->
         if (router.backstackSize == 0) return

         router.popToRoot()
         // With no tag controller left, updateWatchAdButton hides the ad button and updateState
         // skips the tag refresh.
         audioTagSearchControl = null

         showWatchAdButton(false)
         disableAudioPlayer(false)
      }
   }

   private fun updateWatchAdButton() {
      // The ad button is only offered in the library tab, and only while the reward list is the
      // pushed controller.
      val showWatchAd = (curSubmenuName == SUB_MENU_VLLO_LIB &&
         audioTagSearchControl?.getTag(KEY_CONTROLLER_TYPE) == TYPE_REWARD)

      showWatchAdButton(showWatchAd)
   }

   fun bookmarkAudioItem(assetAudio: VLAssetContent) {
      // A deprecated asset can only be removed from bookmarks. If it is not bookmarked already,
      // nothing happens, not even the vibration.
      if (assetAudio.commonAttr.deprecatedAndroid) {
         if (!assetProvider.isBookmarked(assetAudio.familyName))
            return
      }

      AppSupportUtil.vibrate()

      val assetName = assetAudio.familyName
      if (assetProvider.isBookmarked(assetName)) {
         assetProvider.removeBookmark(assetName)
      } else {
         assetProvider.addBookmark(assetName)
      }

      // The bookmark tab is rebuilt so that an item just removed drops out of the list.
      if (curSubmenuName == SUB_MENU_BOOKMARK) {
         switchContentList(SUB_MENU_BOOKMARK)
      }
   }

   fun selectAudioItem(assetAudio : VLAssetContent) {
      assetAudio as VLAssetSoundContent

      // Deprecated assets are never loaded. The player is closed, the license popup may open, and
      // the finish menu is left as it was.
      if (assetAudio.commonAttr.deprecatedAndroid) {
         disableAudioPlayer(true)

         if (assetProvider.showLicenseInfo) {
            showSoundLicensePopup()
         }
         return
      }

      if (assetAudio.isContentAvailable()) {
         if (audioRangeControl.checkAsset(assetAudio)) {
            // Tapping the asset that is already loaded closes the player instead of reloading it.
            if (curAssetData != assetAudio) {
               enableAudioPlayer(assetAudio)
            } else {
               disableAudioPlayer(true)
            }
         } else {
            showWarningPopup(R.string.common_warning, R.string.main_menu_project_create_error)
         }
      } else {
         if (NetworkStateManager.isNetworkConnected()) {
            requestDownload(assetAudio)
         } else {
            ToastHelper.informNetworkError()
         }
      }

      updateFinishMenu()
   }

   fun disableAudioPlayer(animate: Boolean) {
      // The asset is cleared before unload, and update then redraws lists and menus without a
      // selection.
      curAssetData = null
      audioRangeControl.unload()

      binder?.let { binder ->
         val anim = animate
         // A non-animated close uses duration 0, so the views jump back at once.
         val duration = if (anim) 300L else 0L

         binder.containerAudioPlayer.animate().setDuration(duration).translationY(0.0f)
         binder.layoutWatchAd.root.animate().setDuration(duration).translationY(0.0f)
      }

      update()
   }

   private fun enableAudioPlayer(soundAsset : VLAssetSoundContent) {
      binder?.let { binder ->
         val height = binder.containerAudioPlayer.height.toFloat()

         binder.containerAudioPlayer.animate().setDuration(300L).translationY(-height)
         binder.layoutWatchAd.root.animate().setDuration(300L).translationY(-height)
      }

      // The previous preview is stopped before the new asset is loaded and played.
      audioRangeControl.cmdStop()
      // The value from MediaUtil is divided by 1000, so 185000 becomes 185.0.
      soundAsset.duration = MediaUtil.getMediaDuration(soundAsset.localFullPath())/1000.0
      // curAssetData must be set before reload, because AudioRangeSelectionDataSource reads the
      // asset and its path back from this field.
      curAssetData = soundAsset

      audioRangeControl.reload(soundAsset)
      audioRangeControl.cmdPlay()
   }

   fun showAdPopup() {
      RewardedAdHelper.showRewardedAdSequence("ca-app-pub-0000000000000000/0000000000",
         R.string.common_watch_ad, rewardDelegator!!.watchPopupDescResId, {
            this@DecoSelectionControllerAudioV2.delegate?.onPurchase(this@DecoSelectionControllerAudioV2)
         }, rewardedAction)

      // Any preview is stopped while the ad popup is shown.
      audioRangeControl.cmdStop()
   }

   // Menu Methods
   private fun updateBottomMenu() {
      updateSubMenu()
      updateFinishMenu()
   }

   private fun updateSubMenu() {
      subMenuBtnList.forEach { button ->
         button.setFocus(button.tag == curSubmenuName)
      }
   }

   private fun updateFinishMenu() {
      // Locked only when an asset is loaded and not available. With nothing loaded, the null falls
      // back to true and the menu stays unlocked.
      binder?.menuFinish?.setLocked(!(curAssetData?.isAvailable() ?: true))
   }

   // Download Methods
   private fun requestDownload(asset: VLAssetContent) {
      // An entry in mapDownloadingTable marks a download in flight, so a second tap on the same
      // asset name starts no second download.
      if (!asset.isContentAvailable() && !mapDownloadingTable.containsKey(asset.name)) {
         val downloader = VLFileDownloader(listOf(
            URL(asset.downloadURL!!),
            URL(asset.extraDownloadURL!!)
         ), asset.fileName!!, asset.localFolderPath(), downloaderCallback, asset)
         // The work runs later on the serializer, so the view may already be gone. The check skips
         // the download in that case.
         downloadSerializer.addWork {
            if (isViewDestroyed) return@addWork
            downloader.downloadAsync()
         }
         // The entry starts at 0 percent. Progress callbacks overwrite it, and error or finish
         // removes it.
         mapDownloadingTable[asset.name] = 0
         update()
      }
   }

   // Popup Methods
   private fun showWarningPopup(titleResID: Int, descResID: Int) {
      val dlg = DialogController.Builder()
         .withTitleResID(titleResID)
         .withDescResID(descResID)
         .addButton(null, R.string.common_ok)
         .build()

      CommonUIHelper.openDialogOnMainRouter(dlg, { }, { })
   }

   private fun showSoundLicensePopup() {
      val controller = LicenseController(ShowSoundLicenseDelegate(), R.string.editor_sound_license_announcement_title, R.string.editor_sound_license_announcement_desc)
      pushControllerOnMainRouter(newTransaction(controller, FadeChangeHandler(false), FadeChangeHandler()))
   }

   fun showLicense() {
      val controller = MainTutorialController(ShowLicenseTutorialDelegate(), 2)
      controller.copyrightStartCategory = 1
      pushControllerOnMainRouter(newTransaction(controller, FadeChangeHandler(false), FadeChangeHandler()))
   }

   /*
   ** Delegate and data source implementations for the sub controllers
   */
   private class AudioSimpleListDelegate(private val parent: DecoSelectionControllerAudioV2) : AudioListController.Delegate {
      override fun onSelectAudioItem(currentController: AudioListController, assetContent: VLAssetSoundContent) {
         parent.selectAudioItem(assetContent)
      }

      override fun onBookmarkAudioItem(currentController: AudioListController, assetContent: VLAssetSoundContent) {
         parent.bookmarkAudioItem(assetContent)
      }
   }

   private class AudioPackageListDelegate(val parent: DecoSelectionControllerAudioV2) : AudioPackageListController.Delegate {
      override fun onSelectAudioPackage(controller: AudioPackageListController, packageAsset: VLAssetPackage) {
         // The package's tags become the filter for AudioTagSearchDataSource. The type tag tells
         // updateWatchAdButton that this is not the reward list.
         val tagController = AudioTagSearchController(parent.assetVHProvider, parent.audioTagSearchDataSource, parent.audioTagSearchDelegate)
         tagController.setTag(AudioTagSearchController.TAG, packageAsset.tags)
         tagController.setTag(KEY_CONTROLLER_TYPE, TYPE_PACKAGE)

         val container = parent.binder!!.containerTagSearch
         parent.getChildRouter(container).pushController(ControllerBase.newTransaction(tagController,
            HorizontalChangeHandler(), HorizontalChangeHandler()))

         // Kept so updateState and updateWatchAdButton act on the controller now on top.
         parent.audioTagSearchControl = tagController
      }

      override fun onSelectRewardAudio(controller: AudioPackageListController) {
         val tagController = AudioTagSearchController(parent.assetVHProvider, parent.rewardedAudioDataSource, parent.audioTagSearchDelegate)
         tagController.setTag(KEY_CONTROLLER_TYPE, TYPE_REWARD)

         val container = parent.binder!!.containerTagSearch
         parent.getChildRouter(container).pushController(ControllerBase.newTransaction(tagController,
            HorizontalChangeHandler(), HorizontalChangeHandler()))

         parent.audioTagSearchControl = tagController
      }
   }

   private class AudioTagSearchDelegate(private val parent: DecoSelectionControllerAudioV2) : AudioTagSearchController.Delegate {
      override fun onSelectAudioItem(currentController: AudioTagSearchController, assetContent: VLAssetSoundContent) {
         parent.selectAudioItem(assetContent)
      }

      override fun onBookmarkAudioItem(currentController: AudioTagSearchController, assetContent: VLAssetSoundContent) {
         parent.bookmarkAudioItem(assetContent)
      }
   }

   private class AudioNameSearchDelegate(private val parent: DecoSelectionControllerAudioV2) : AudioNameSearchController.Delegate {
      override fun onCancel(currentController: AudioNameSearchController) {
         parent.backToPackageListController()
      }

      override fun onSelectAudioItem(currentController: AudioNameSearchController, assetContent: VLAssetSoundContent) {
         parent.selectAudioItem(assetContent)
      }

      override fun onBookmarkAudioItem(currentController: AudioNameSearchController, assetContent: VLAssetSoundContent) {
         parent.bookmarkAudioItem(assetContent)
      }
   }

   private class AudioRangeSelectionDelegate(private val parent: DecoSelectionControllerAudioV2) : AudioRangeSelectionControl.Delegate {
      override fun onCancel(controller: AudioRangeSelectionControl) {
         parent.disableAudioPlayer(false)
         parent.updateBottomMenu()
      }

      override fun onFinish(controller: AudioRangeSelectionControl, assetToSave: VLAssetContent, startTime: CMTime, duration: CMTime) {
         parent.delegate?.onComplete(parent, assetToSave, CMTimeRange(startTime, duration))
      }

      override fun onSplit(controller: AudioRangeSelectionControl, position: CMTime) {
      }
   }

   private class AudioSimpleListDataSourceForBookmark(private val parent: DecoSelectionControllerAudioV2) : AudioListController.DataSource {
      /**
       * The filter is recomputed on every call, so count, item and index all follow the current
       * bookmarks. A deprecated asset is listed only if its content is present.
       */
      override fun getItemCount(currentController: AudioListController): Int =
         parent.assetProvider.resourceTable.values.filter { asset ->
            (parent.assetProvider.isBookmarked(asset.familyName)) && (!asset.commonAttr.deprecatedAndroid || asset.isContentAvailable())
         }.size

      override fun getItemAt(currentController: AudioListController, idx: Int): VLAssetSoundContent =
         parent.assetProvider.resourceTable.values.filter { asset ->
            (parent.assetProvider.isBookmarked(asset.familyName)) && (!asset.commonAttr.deprecatedAndroid || asset.isContentAvailable())
         }[idx]

      override fun getIndexOf(currentController: AudioListController, assetContent: VLAssetSoundContent): Int =
         parent.assetProvider.resourceTable.values.filter { asset ->
            (parent.assetProvider.isBookmarked(asset.familyName)) && (!asset.commonAttr.deprecatedAndroid || asset.isContentAvailable())
         }.indexOfFirst { it.name == assetContent.name }

      override fun getTag(currentController: AudioListController, key: String): Any? = null
   }

   private class AudioSimpleListDataSourceForRecents(private val parent: DecoSelectionControllerAudioV2) : AudioListController.DataSource {
      override fun getItemCount(currentController: AudioListController) : Int = parent.assetProvider.getRecents().size
      override fun getItemAt(currentController: AudioListController, idx : Int) : VLAssetSoundContent = parent.assetProvider.getRecents()[idx]
      override fun getIndexOf(currentController: AudioListController, assetContent: VLAssetSoundContent): Int = parent.assetProvider.getRecents().indexOfFirst { it.name == assetContent.name }
      override fun getTag(currentController: AudioListController, key: String): Any? = null
   }

   private class AudioSimpleListDataSourceForUser(private val parent: DecoSelectionControllerAudioV2) : AudioListController.DataSource {
      override fun getItemCount(currentController: AudioListController) : Int = parent.assetProvider.importedResourceMap.values.size
      /**
       * elementAt walks the map values each time, so the order follows the map's iteration order.
       */
      override fun getItemAt(currentController: AudioListController, idx : Int) : VLAssetSoundContent = parent.assetProvider.importedResourceMap.values.elementAt(idx)
      override fun getIndexOf(currentController: AudioListController, assetContent: VLAssetSoundContent): Int = parent.assetProvider.importedResourceMap.entries.indexOfFirst { it.value.name == assetContent.name }
      override fun getTag(currentController: AudioListController, key: String): Any? = null
   }

   private class AudioTagSearchDataSource(private val parent: DecoSelectionControllerAudioV2) : AudioTagSearchController.DataSource {
      override fun getItemCount(currentController: AudioTagSearchController): Int {
         return parent.assetProvider.vlloSoundMap.values.filter {
            // An item matches when it carries every tag of the selected package. An empty tag list
            // matches every item. The list comes from the TAG set when the controller was pushed.
            it.tags.containsAll(currentController.getTag(AudioTagSearchController.TAG) as List<String>)
         }.size
      }

      override fun getItemAt(currentController: AudioTagSearchController, idx: Int): VLAssetSoundContent {
         return parent.assetProvider.vlloSoundMap.values.filter {
            it.tags.containsAll(currentController.getTag(AudioTagSearchController.TAG) as List<String>)
         }[idx]
      }

      override fun getIndexOf(currentController: AudioTagSearchController, assetContent: VLAssetSoundContent): Int {
         return parent.assetProvider.vlloSoundMap.values.filter {
            it.tags.containsAll(currentController.getTag(AudioTagSearchController.TAG) as List<String>)
         }.indexOfFirst { it == assetContent }
      }
   }

   private class RewardedAudioDataSource(private val parent: DecoSelectionControllerAudioV2) : AudioTagSearchController.DataSource {
      override fun getItemCount(currentController: AudioTagSearchController): Int = parent.assetProvider.getAllRewardedResources().size
      override fun getItemAt(currentController: AudioTagSearchController, idx: Int): VLAssetSoundContent = parent.assetProvider.getAllRewardedResources()[idx]
      override fun getIndexOf(currentController: AudioTagSearchController, assetContent: VLAssetSoundContent): Int = parent.assetProvider.getAllRewardedResources().indexOf(assetContent)
   }

   private class AudioNameSearchDataSource(private val parent: DecoSelectionControllerAudioV2) : AudioNameSearchController.DataSource {
      /**
       * Matching is a case-sensitive substring search. An empty query matches every item with a
       * non-null title or artist, or with at least one tag.
       */
      override fun getNamedAssets(currentController: AudioNameSearchController, name: String): List<VLAssetSoundContent> =
         parent.assetProvider.resourceTable.values.filter {
            (it.titleKR?.contains(name) ?: false) ||
                (it.titleEN?.contains(name) ?: false) ||
                (it.artist?.contains(name) ?: false) ||
                it.tags.any { tag -> tag.contains(name) }
         }
   }

   private class AudioRangeSelectionDataSource(private val parent: DecoSelectionControllerAudioV2) : AudioRangeSelectionControl.DataSource {
      /**
       * Throws when no asset is loaded, so the range control may only ask for the path between
       * enableAudioPlayer and disableAudioPlayer.
       */
      override fun getAssetLocalPath(controller: AudioRangeSelectionControl): String = parent.curAssetData!!.localFullPath()
      override fun getAssetContent(controller: AudioRangeSelectionControl): VLAssetContent? = parent.curAssetData
   }

   private class DownloaderCallback(private val parent: DecoSelectionControllerAudioV2) : VLFileDownloader.Listener {
      override fun onDownloadProgress(request: VLFileDownloader, error: Throwable?, curByte: Int, totalByte: Int) {
         if (parent.isViewDestroyed) return
         parent.execOnUiThread {
            // The byte count is halved before dividing, so 500 of 1000 bytes records 25 and a
            // finished transfer records 50. The downloader was given two URLs.
            val globalProgress = ((curByte.toDouble()/2)/totalByte.toDouble()).toFloat()
            // The attachment is the asset passed to the downloader in requestDownload, and its
            // name is the table key.
            parent.mapDownloadingTable[request.attachment!!.name] = (100.0f * globalProgress).toInt()
            parent.update()
         }
      }

      override fun onDownloadError(request: VLFileDownloader, error: Throwable) {
         if (parent.isViewDestroyed) return
         parent.execOnUiThread {
            parent.mapDownloadingTable.remove(request.attachment!!.name)
            parent.update()

            ToastHelper.informDownloadError()
         }
      }

      override fun onDownloadFinish(request: VLFileDownloader) {
         if (parent.isViewDestroyed) return
         parent.execOnUiThread {
            // Created inside the execOnUiThread block, so the no-argument Handler posts to the
            // looper of the thread running it. After 100 ms the entry is cleared and the finished
            // asset is selected as if tapped.
            Handler().postDelayed({
               parent.mapDownloadingTable.remove(request.attachment!!.name)
               parent.update()
               // 다운로드 후 자동 선택
               parent.selectAudioItem(request.attachment!! as VLAssetSoundContent)
            }, 100L)
         }
      }
   }

   private class ShowSoundLicenseDelegate : LicenseController.Delegate {
      override fun onInfoConfirmed(controller: LicenseController) {
         // Confirming closes the license screen. Keeping it open needs no action.
         controller.popSelf()
      }

      override fun onInfoKeep(controller: LicenseController) {

      }
   }

   private class ShowLicenseTutorialDelegate : MainTutorialController.Delegate {
      override fun onFinishTutorial(controller: MainTutorialController) {
         controller.popSelf()
      }
   }

   private class FinishMenuListener(private val parent: DecoSelectionControllerAudioV2) : VLTryCancelDone.Listener {
      override fun onCancel() {
         parent.delegate?.onCancel(parent)
      }

      override fun onFinish() {
         // With no asset loaded, finishing does nothing. An unavailable asset opens the ad popup
         // instead of finishing.
         parent.curAssetData?.let {
            if (it.isAvailable()) {
               // Playback stops before cmdFinish, which reports back through
               // AudioRangeSelectionDelegate.onFinish to delegate.onComplete.
               parent.audioRangeControl.cmdStop()
               parent.audioRangeControl.cmdFinish()
            } else {
               parent.showAdPopup()
            }
         }
      }
   }
}
