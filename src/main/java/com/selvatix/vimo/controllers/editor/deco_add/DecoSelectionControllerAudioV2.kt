/*
 * Hosts an audio-picking screen in which a row of sub-menu buttons switches among child
 * controllers, each mounted through its own child router: bookmark, recent and user-file lists, a
 * package/tag library, and name search. Picking an item leads to one of four outcomes: a download
 * is queued, a warning or license popup is shown, or the item is loaded into the range-selection
 * player, which slides up over the lists. curSubmenuName and curAssetData are the shared state,
 * and updateState reads both to refresh button focus, the finish-menu lock and the rewarded-ad
 * button. The delegate and data-source helper objects each receive this controller and route child
 * callbacks back into its public methods.
 */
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
      /**
       * assetContent is nullable, so a completion may carry no selected content alongside the
       * source range.
       */
      fun onComplete(controller: DecoSelectionControllerAudioV2, assetContent: VLAssetContent?, sourceRange: CMTimeRange)
      fun onCancel(controller: DecoSelectionControllerAudioV2)
      fun onPurchase(controller: DecoSelectionControllerAudioV2)
   }

   /**
    * One provider instance is handed to both the simple list and the name-search child, so both
    * build sound cells from the same object.
    */
   val assetVHProvider = VLAssetSoundVHProvider()
   /**
    * Rebuilt in setupSubMenuBtns, where the search button is added only when the provider supports
    * name search; updateSubMenu focuses whichever entry's tag equals curSubmenuName.
    */
   private var subMenuBtnList: MutableList<VLIconButtonWithTitle> = mutableListOf()

   /**
    * Null until connectViewBinding runs; most view work uses safe calls, so it silently does
    * nothing when no view is bound.
    */
   var binder: ControllerCommonDecoAddAudioV2Binding? = null

   // Sub-Controllers
   private lateinit var audioSimpleListControl: AudioListController
   /**
    * These lateinit children are assigned in setupSubControllers, so calling switchContentList or
    * updateState before onViewBound would throw UninitializedPropertyAccessException.
    */
   private lateinit var audioNameSearchControl: AudioNameSearchController
   private lateinit var audioPackageListControl: AudioPackageListController
   /**
    * Nullable, unlike the other children; backToPackageListController resets it to null, and
    * updateWatchAdButton reads its KEY_CONTROLLER_TYPE tag.
    */
   var audioTagSearchControl: AudioTagSearchController ? = null
   lateinit var audioRangeControl: AudioRangeSelectionControl

   // Delegate Objects
   private val audioSimpleListDelegate = AudioSimpleListDelegate(this)
   private val audioSimpleListDataSourceForBookmark = AudioSimpleListBookmarkDataSource(this)
   private val audioSimpleListDataSourceForRecents = AudioSimpleListRecentsDataSource(this)
   private val audioSimpleListDataSourceForUser = AudioSimpleListUserDataSource(this)
   private val audioPackageListDelegate = AudioPackageListDelegate(this)
   val audioTagSearchDataSource = AudioTagSearchDataSource(this)
   val rewardedAudioDataSource = RewardedAudioDataSource(this)
   val audioTagSearchDelegate = AudioTagSearchDelegate(this)
   private val audioNameSearchDelegate = AudioNameSearchDelegate(this)
   private val audioNameSearchDataSource = AudioNameSearchDataSource(this)
   private val audioRangeSelectionDelegate = AudioRangeSelectionDelegate(this)
   private val audioRangeSelectionDataSource = AudioRangeSelectionDataSource(this)
   private val finishMenuListener = FinishMenuListener(this)

   // Runs after the user has watched a rewarded ad
   val rewardedAction: () -> Unit = {
      if (!isViewDestroyed) {
         // The isViewDestroyed guard matters because the ad can finish after the view is gone; the
         // reward time is refreshed before the button is hidden and update() runs, so the refresh
         // sees current reward data.
         rewardDelegator?.refreshRewardedTime()
         audioTagSearchControl?.updateState()
         showWatchAdButton(false)

         update()
      }
   }

   // Download
   val downloadSerializer = VLWorkSerializer()
   /**
    * This single callback object is shared by every VLFileDownloader that requestDownload creates.
    */
   private val downloaderCallback = DownloaderCallback(this)
   /**
    * Keyed by asset name; a present key blocks a second request for the same asset, and
    * requestDownload stores 0 when it queues the work.
    */
   val mapDownloadingTable: MutableMap<String, Int> = mutableMapOf()

   // 내부 변수
   var delegate: Delegate? = null
   lateinit var assetProvider: VLAssetSoundManagerExt
   /**
    * Non-null means the range player is open; controlledHandleBack, selectAudioItem and
    * updateFinishMenu all branch on it.
    */
   var curAssetData: VLAssetContent? = null
   /**
    * Passed unchanged to AudioRangeSelectionControl when the children are built.
    */
   private var fixedDuration: CMTime? = null
   /**
    * The library tab is shown first and is kept across view rebuilds, because this field outlives
    * the view.
    */
   var curSubmenuName = SUB_MENU_VLLO_LIB
   var rewardDelegator: RewardDelegator? = null

   companion object {
      /**
       * These values become button tags, and onSelectSubMenu reads them back with tag.toString(),
       * so each must be unique and must match the when branches.
       */
      private const val SUB_MENU_BOOKMARK = "bookmark"
      private const val SUB_MENU_RECENTS = "recents"
      private const val SUB_MENU_VLLO_LIB = "vllo"
      private const val SUB_MENU_FILE = "file"
      private const val SUB_MENU_SEARCH = "search"

      /**
       * A child whose KEY_CONTROLLER_TYPE tag equals TYPE_REWARD, while the library tab is active,
       * is the only case in which updateWatchAdButton asks for the ad button.
       */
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

   constructor(args : Bundle) : super(args)

   override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
      // attachToRoot is false because the framework adds the returned root view to the container
      // itself.
      this.binder = ControllerCommonDecoAddAudioV2Binding.inflate(inflater, container, false)
      return binder as ViewBinding
   }

   override fun onViewBound(vb: ViewBinding) {
      super.onViewBound(vb)

      this.binder?.menuFinish?.setListener(finishMenuListener)
      // Falls back to empty text when there is no reward delegator.
      this.binder?.layoutWatchAd?.tvDesc?.text = rewardDelegator?.getWatchAdBtnDesc() ?: ""

      // The order is required: buttons get their tags first, then the children exist, and only
      // after that can switchContentList configure them.
      setupSubMenuBtns()
      setupSubControllers()
      addEventHandlers()

      switchContentList(curSubmenuName)
      updateSubMenu()
   }

   override fun updateState() {
      // Returns early on a destroyed view, since the branches below touch child controllers and
      // bound views.
      if (isViewDestroyed) return
      super.updateState()

      // Expiration is refreshed before updateWatchAdButton so that isRewardExpired reflects the
      // current time.
      rewardDelegator?.updateRewardExpiration()

      // Each branch refreshes only the child that backs the visible tab, then the shared bottom
      // menu and ad button; unknown tab names refresh just those two.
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
      // Cleared with the view so that a rebuilt view does not believe the player is still open.
      curAssetData = null
      super.onDestroyView(view)
   }

   override fun onDestroy() {
      delegate = null
      super.onDestroy()
   }

   override fun controlledHandleBack(): Boolean {
      // Back first closes an open player; otherwise super gets the event, and if nothing handled
      // it the screen cancels through finishMenuListener. Returning true in every case keeps the
      // event from going further.
      if (curAssetData != null) {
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

         // The search button is appended only below, so updateSubMenu never touches it when it is
         // hidden.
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
      // Each child becomes the root of a router on its own container; binder!! requires a bound
      // view.
      getChildRouter(binder!!.containerContentList).setRoot(newTransaction(audioSimpleListControl))

      audioNameSearchControl = AudioNameSearchController(assetVHProvider, audioNameSearchDataSource, audioNameSearchDelegate)
      getChildRouter(binder!!.containerNameSearch).setRoot(newTransaction(audioNameSearchControl))

      // The package list receives the provider's package list once, at setup time.
      audioPackageListControl = AudioPackageListController(assetProvider.getVLLOPackages(), audioPackageListDelegate)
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
            // The ad helper is given showAdPopup as its callback.
            RewardedAdHelper.showRewardedAd("ca-app-pub-0000000000000000/0000000000", {
               showAdPopup()
            })
         }
      }
   }

   fun switchContentList(target: String) {
      // All three containers are hidden first, so exactly one is visible afterwards, or none for
      // an unknown target.
      binder?.let { binder ->
         binder.containerContentList.visibility = View.INVISIBLE
         binder.containerNameSearch.visibility = View.INVISIBLE
         binder.containerTagSearch.visibility = View.INVISIBLE
      }

      when(target) {
         // Bookmark, recent and file views share audioSimpleListControl, which swaps its data
         // source and empty message before reloading; only the bookmark tab supplies a help
         // string. resources!! requires the controller to be attached.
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
         // The library tab only reveals its container; its contents are not reloaded here.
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
         // Search brings up the keyboard; this branch and the three list branches hide the
         // related-tag display in the player.
         SUB_MENU_SEARCH -> {
            binder?.containerNameSearch?.visibility = View.VISIBLE
            audioNameSearchControl.showKeyboard(true)

            audioRangeControl.showRelatedTag(false)
         }
         else -> {
            /* DO NOTHING */
         }
      }
   }

   fun showWatchAdButton(show : Boolean) {
      // Without a reward delegator both flags are false, so the button stays hidden.
      val isFreeUser = rewardDelegator?.isFreeUser() ?: false
      val isRewardExpired = rewardDelegator?.isRewardExpired() ?: false

      // All three conditions must hold: show=true, free user and expired reward gives VISIBLE,
      // while show=true, free user and an unexpired reward gives GONE.
      this.binder?.layoutWatchAd?.root?.visibility = if (show && isFreeUser && isRewardExpired) View.VISIBLE else View.GONE
   }

   private fun onSelectSubMenu(v: View) {
      // The old name is captured before the tag overwrites it, so the reselect check below can
      // compare the two.
      val oldSubmenuname = curSubmenuName
      curSubmenuName = v.tag.toString()

      VLUserAnalytics.onEvent("btnSubmenu", mapOf("name" to curSubmenuName))
      // Changing tabs always closes the player without animation.
      disableAudioPlayer(false)

      // Tapping the library tab while already on it returns the library to the package list.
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
         // After popping, the pushed tag-search child is no longer shown, so the reference is
         // dropped and the ad button hidden.
         audioTagSearchControl = null

         showWatchAdButton(false)
         disableAudioPlayer(false)
      }
   }

   private fun updateWatchAdButton() {
      // The button is requested only on the library tab with a reward-type child;
      // showWatchAdButton then adds the user and expiry checks.
      val showWatchAd = (curSubmenuName == SUB_MENU_VLLO_LIB &&
         audioTagSearchControl?.getTag(KEY_CONTROLLER_TYPE) == TYPE_REWARD)

      showWatchAdButton(showWatchAd)
   }

   fun bookmarkAudioItem(assetAudio: VLAssetContent) {
      // A deprecated item can only be un-bookmarked: if it is deprecated and not already
      // bookmarked, the method returns before any vibration or change.
      if (assetAudio.commonAttr.deprecatedAndroid) {
         if (!assetProvider.isBookmarked(assetAudio.familyName))
            return
      }

      AppSupportUtil.vibrate()

      val assetName = assetAudio.familyName
      // The bookmark state toggles on familyName, not name.
      if (assetProvider.isBookmarked(assetName)) {
         assetProvider.removeBookmark(assetName)
      } else {
         assetProvider.addBookmark(assetName)
      }

      // Re-running the bookmark tab setup reloads its list, so a removed item disappears at once.
      if (curSubmenuName == SUB_MENU_BOOKMARK) {
         switchContentList(SUB_MENU_BOOKMARK)
      }
   }

   fun selectAudioItem(assetAudio : VLAssetContent) {
      // This smart-cast throws ClassCastException for content that is not VLAssetSoundContent.
      assetAudio as VLAssetSoundContent

      // A deprecated item closes the player and, when enabled, shows the license popup, then
      // returns before the finish menu is updated.
      if (assetAudio.commonAttr.deprecatedAndroid) {
         disableAudioPlayer(true)

         if (assetProvider.getShowLicenseInfo()) {
            showSoundLicensePopup()
         }
         return
      }

      if (assetAudio.isContentAvailable()) {
         if (audioRangeControl.checkAsset(assetAudio)) {
            // Tapping the item that is already loaded closes the player instead of reloading it.
            if (curAssetData != assetAudio) {
               enableAudioPlayer(assetAudio)
            } else {
               disableAudioPlayer(true)
            }
         } else {
            // checkAsset rejecting the file leads to a generic warning dialog.
            showWarningPopup(R.string.common_warning, R.string.main_menu_project_create_error)
         }
      } else {
         // Content that is not local is downloaded when online; offline, a toast is shown instead.
         if (NetworkStateManager.isNetworkConnected()) {
            requestDownload(assetAudio)
         } else {
            ToastHelper.informNetworkError()
         }
      }

      updateFinishMenu()
   }

   fun disableAudioPlayer(animate: Boolean) {
      // Clearing curAssetData first means update(), and the finish menu it may refresh, see no
      // selection.
      curAssetData = null
      audioRangeControl.unload()

      binder?.let { binder ->
         val duration = if (animate) 300L else 0L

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

      audioRangeControl.cmdStop()
      // Playback is stopped before the duration is read; the value is divided by 1000.0, so 2500
      // becomes 2.5.
      soundAsset.duration = MediaUtil.getMediaDuration(soundAsset.localFullPath())/1000.0
      // curAssetData is set before reload and play so that the finish-menu state matches the
      // loaded item.
      curAssetData = soundAsset

      audioRangeControl.reload(soundAsset)
      audioRangeControl.cmdPlay()
   }

   fun showAdPopup() {
      // rewardDelegator!! throws if no delegator was supplied; the purchase path forwards to
      // Delegate.onPurchase, and a completed reward runs rewardedAction.
      RewardedAdHelper.showRewardedAdSequence("ca-app-pub-0000000000000000/0000000000",
         R.string.common_watch_ad, rewardDelegator!!.watchPopupDescResId, {
            this@DecoSelectionControllerAudioV2.delegate?.onPurchase(this@DecoSelectionControllerAudioV2)
         }, rewardedAction)

      // Preview playback stops while the ad flow is up.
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
      // With no selection the menu is unlocked (null maps to true, negated to false); it locks
      // only for a selected item whose isAvailable() is false.
      binder?.menuFinish?.isLocked = !(curAssetData?.isAvailable() ?: true)
   }

   // Download Methods
   private fun requestDownload(asset: VLAssetContent) {
      // Skips content that is already present or already queued; the !! calls throw if
      // downloadURL, extraDownloadURL or fileName is null.
      if (!asset.isContentAvailable() && !mapDownloadingTable.containsKey(asset.name)) {
         val downloader = VLFileDownloader(listOf(
            URL(asset.downloadURL!!),
            URL(asset.extraDownloadURL!!)
         ), asset.fileName!!, asset.localFolderPath(), downloaderCallback, asset)
         downloadSerializer.addWork {
            // The work can start long after it is queued, so it checks for a destroyed view, drops
            // the table entry and releases the serializer instead of downloading.
            if (isViewDestroyed) {
               mapDownloadingTable.remove(asset.name)
               downloadSerializer.completeCurrentWorkAndHandleNext()
               return@addWork
            }
            downloader.downloadAsync()
         }
         // The entry is recorded right after queuing, and update() then refreshes whatever
         // reflects download state.
         mapDownloadingTable[asset.name] = 0
         update()
      }
   }

   // Popup Methods
   private fun showWarningPopup(titleResID: Int, descResID: Int) {
      // A single OK button and empty callbacks: the dialog only informs.
      val dlg = DialogController.Builder()
         .withTitleResID(titleResID)
         .withDescResID(descResID)
         .addButton(null, R.string.common_ok)
         .build()

      CommonUIHelper.openDialogOnMainRouter(dlg, { }, { })
   }

   private fun showSoundLicensePopup() {
      val controller = LicenseController(ShowSoundLicensePopupLicenseDelegate(), R.string.editor_sound_license_announcement_title, R.string.editor_sound_license_announcement_desc)
      // Both license and tutorial popups are pushed on the main router with fade transitions
      // rather than on this controller's child routers.
      pushControllerOnMainRouter(newTransaction(controller, FadeChangeHandler(false), FadeChangeHandler()))
   }

   fun showLicense() {
      val controller = MainTutorialController(ShowLicenseTutorialDelegate(), 2)
      controller.copyrightStartCategory = 1
      pushControllerOnMainRouter(newTransaction(controller, FadeChangeHandler(false), FadeChangeHandler()))
   }
}
