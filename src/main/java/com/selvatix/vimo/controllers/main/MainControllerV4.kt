/*
 * Runs the main menu: a grid of existing projects, buttons that open settings, the store, update
 * news and the project list, and a tap area that starts a new project. The grid size depends on
 * the list's measured width, so cell size, margins and column count are computed in a one-shot
 * global layout listener, and only then are the UI styled and the adapter created. A new project
 * goes through several screens in order: media selection, then project settings, then background
 * creation, then a loading screen, and finally the editor, with each step started from the
 * previous step's delegate callback. Attaching the view refreshes the grid, may show update news
 * once and a review prompt, and installs a billing delegate that detaching removes again.
 */
package com.selvatix.vimo.controllers.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.R
import com.selvatix.vimo.VLLOApplication
import com.selvatix.vimo.controllers.ProjectLoadHelper
import com.selvatix.vimo.controllers.SettingsController
import com.selvatix.vimo.controller_change_handlers.SlideFromLeftChangeHandler
import com.selvatix.vimo.controllers.editor.GreatVideoEditorController
import com.selvatix.vimo.controllers.media_selection.AlbumHelperV2
import com.selvatix.vimo.controllers.media_selection.AlbumMediaItem
import com.selvatix.vimo.controllers.media_selection.MediaSelectionController
import com.selvatix.vimo.controllers.media_selection.MediaSelectionControllerBase
import com.selvatix.vimo.controllers.media_selection.MediaSourceItem
import com.selvatix.vimo.controllers.media_selection.SourceItemBase
import com.selvatix.vimo.controllers.projects.ProjectListControllerV2
import com.selvatix.vimo.controllers.projects.ProjectLoadingController
import com.selvatix.vimo.controllers.projects.ProjectSettingsController3
import com.selvatix.vimo.controllers.store.StoreControllerBase
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.utils.ProjectHelper
import com.selvatix.vimo.controllers.utils.WaitingController
import com.selvatix.vimo.databinding.ControllerMainmenuV3Binding
import com.selvatix.vimo.databinding.RvCellMainmenuProjectItemBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.editor.clip.loader.ClipLoaderForClip
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectDefs
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.ProjectProperty
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.DpConverter

/**
 * Main menu screen; its view state lives in binder, recyclerViewAdapter and rvContentLayoutGuide,
 * all of which are rebuilt on each view creation and cleared in onDestroyView.
 */
class MainControllerV4: MainControllerBase {
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // Keeps the typed binding in binder as well as returning it, because later code reaches
        // views through binder rather than the generic ViewBinding.
        return ControllerMainmenuV3Binding.inflate(inflater, container, false).also { binder = it }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // The layout guide needs the RecyclerView's real width, which is known only after a layout
        // pass, so grid setup waits for this callback.
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call so the grid is computed once; resizes after that do
                // not recompute columns or cell sizes.
                vb.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                isListenerCalled = true

                // Cell width and height are scaled together on big screens; for example, if
                // dpToPx(100) gave 300 and dpToPx(120) gave 360, cells would become 450 by 540.
                val cellSize = Pair(
                    if (DeviceManager.isBigScreenDevice()) {
                        (PROJECT_CELL_WIDTH * BIG_DEVICE_SCALE).toInt()
                    } else {
                        PROJECT_CELL_WIDTH
                    },
                    if (DeviceManager.isBigScreenDevice()) {
                        (PROJECT_CELL_HEIGHT * BIG_DEVICE_SCALE).toInt()
                    } else {
                        PROJECT_CELL_HEIGHT
                    }
                )
                // The number of columns and the per-cell margins come from this guide;
                // onCreateViewHolder and initRecyclerView both read it, so it must be set before
                // the adapter exists.
                rvContentLayoutGuide = VLUILayoutUtil.computeGridLayoutGuide(cellSize, PROJECT_CELL_MARGIN, binder!!.rvProjectList.width)

                // configure ui
                configureUI()

                // initialize recycler view
                initRecyclerView()
            }
        }

        // Marked as not yet called so onDestroyView knows to unregister the listener if the view
        // is destroyed before any layout pass.
        vb.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        isListenerCalled = false

        // Click handlers are wired now, but the project grid only appears once the layout callback
        // has run.
        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // initial display
        update()

        // show update news
        if (SHOW_UPDATE_NEWS) {
            // Shows the news screen at most once per install, guarded by a stored flag.
            checkAndShowUpdateNews()
        }

        // show review request
        checkAndShowReviewRequest()

        // delegate setting for billing
        setDelegateOnBilling()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        // reset delegate for billing
        resetDelegateOnBilling()
    }

    override fun onDestroyView(view: View) {
        // The listener removes itself once it fires, so it only needs removing here if it never
        // ran; removing it twice is avoided by the flag.
        if (!isListenerCalled) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            isListenerCalled = true
        }

        // Detaches the adapter and drops the bindings so that nothing created for this view stays
        // referenced after it is gone; a new view rebuilds both.
        binder?.rvProjectList?.let {
            it.adapter = null
        }
        recyclerViewAdapter = null
        binder = null

        super.onDestroyView(view)
    }

    //------------------------------------------------------------------------------------------------------------
    // Event Handler
    //------------------------------------------------------------------------------------------------------------
    private fun addEventHandlers() {
        // Every button uses the same LOCK_DURATION_LONG value passed to the controlled-click
        // helper.
        binder?.let { binder ->
            binder.btnSettings.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnSettings() }
            binder.btnPremium.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnPremium() }
            binder.btnUpdateNews.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnUpdateNews() }
            binder.containerVideoSection.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnGreatVideo() }
            binder.btnProjects.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnProject() }
        }
    }

    private fun onBtnSettings() {
        // Settings slides in from the left and uses the same handler for the pop.
        pushControllerOnMainRouter(newTransaction(SettingsController(), SlideFromLeftChangeHandler(), SlideFromLeftChangeHandler()))
    }

    private fun onBtnPremium() {
        val storeController = VLLOApplication.appComponent.createStoreController()
        // The store closes itself through this delegate by popping the top controller of the main
        // router when it reports completion.
        storeController.delegate = object: StoreControllerBase.Delegate {
            override fun onComplete(controller: StoreControllerBase) {
                popCurrentControllerFromMainRouter()
            }
        }

        pushControllerOnMainRouter(newTransaction(storeController, SimpleSwapChangeHandler(false), SimpleSwapChangeHandler()))
    }

    private fun onBtnUpdateNews() {
        val controller = UpdateNewsController()
        // Also used by checkAndShowUpdateNews for the automatic first-run display.
        pushControllerOnMainRouter(newTransaction(controller, VerticalChangeHandler(500L, false), VerticalChangeHandler()))
    }

    private fun onBtnGreatVideo() {
        // Opens media selection on tab 0, with multi-select and the blank item both enabled.
        startProjectCreationSequence(0, true, true)
    }

    private fun onBtnProject() {
        val controller = ProjectListControllerV2()
        pushControllerOnMainRouter(newTransaction(controller, HorizontalChangeHandler(), HorizontalChangeHandler()))
    }

    //------------------------------------------------------------------------------------------------------------
    // UI update
    //------------------------------------------------------------------------------------------------------------
    override fun update() {
        // Guard for calls that arrive after the view is destroyed, for example from project
        // loading callbacks.
        if (isViewDestroyed) {
            return
        }

        // Rebinds every cell, because the project count and order come straight from
        // ProjectManager without a local copy.
        recyclerViewAdapter?.notifyDataSetChanged()

        val existProjects = (ProjectManager.activeCount > 0)

        // INVISIBLE keeps the projects area's space in the layout, while the welcome message is
        // GONE when projects exist and removed from layout entirely; with zero active projects
        // only the welcome message shows.
        binder?.myProjectsArea?.let { it.visibility = if (existProjects) View.VISIBLE else View.INVISIBLE }
        binder?.tvWelcomeMessage?.let { it.visibility = if (existProjects) View.GONE else View.VISIBLE }
    }

    //------------------------------------------------------------------------------------------------------------
    // Sequence with Media Selection Controller
    //------------------------------------------------------------------------------------------------------------
    private fun startProjectCreationSequence(selectionMode: Int, multiItemsAllowed: Boolean, blankAllowed: Boolean) {
        // Each delegate callback pushes the next screen, so the whole creation flow is a chain of
        // nested closures that share itemList and later the created project.
        val mediaSelectionDelegate = object: MediaSelectionControllerBase.Delegate {
            override fun onComplete(selector: MediaSelectionControllerBase, itemList: List<SourceItemBase>) {
                val defaultTitle = ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME
                // This default property is what the settings screen starts from; the property it
                // returns on completion is the one used to create the project.
                val property = ProjectProperty.createDefaultFromJsonFile()
                // itemList must hold at least one item whose clip can be created. The error popup
                // is shown otherwise. The first clip's original size seeds the settings screen.
                val firstClip = (itemList[0] as? MediaSourceItem)?.let { ProjectHelper.createClipFromMediaSource(it) }
                if (firstClip == null) {
                    showProjectCreateErrorPopup()
                    return
                }
                // Passed to the settings screen as the source size, for example to offer aspect
                // choices based on the first clip.
                val orgSize = firstClip.orgSize

                // sequence for project settings controller
                val delegate = object: ProjectSettingsController3.Delegate {
                    override fun onComplete(controller: ProjectSettingsController3, projectTitle: String, property: ProjectProperty, aspectRatio: Float) {
                        // Shared between the two runnables: workingTask assigns it and
                        // completeTask reads it with !!, so completeTask must run only after
                        // workingTask has finished.
                        var project: Project? = null

                        val workingTask = Runnable {
                            // create project
                            project = ProjectHelper.createProject(itemList, "great_video", property, projectTitle)
                        }

                        val completeTask = Runnable {
                            // Needs an attached activity for its cache directory; if the
                            // controller has lost its activity by this point the !! throws.
                            val clipLoader = ClipLoaderForClip(project!!, true, activity!!.cacheDir.absolutePath, null)
                            val loadingController = ProjectLoadingController(project!!, true, clipLoader, object: ProjectLoadingController.Delegate {
                                override fun onComplete(prjLoadingVC: ProjectLoadingController) {
                                    // Unwinds the main router back to the entry tagged
                                    // MainController before pushing the editor, so the selection,
                                    // settings and loading screens are not left beneath it.
                                    popControllersToTagFromMainRouter("MainController", SimpleSwapChangeHandler())

                                    // Saved through ProjectManager before the editor opens.
                                    ProjectManager.updateProject(project!!, null)
                                    val editorVC = GreatVideoEditorController(project!!)

                                    val editorTransaction = RouterTransaction.with(editorVC)
                                            .pushChangeHandler(SimpleSwapChangeHandler())
                                            .popChangeHandler(HorizontalChangeHandler())
                                            .tag("GreatVideoEditorController")
                                    // Tagged so that other code can find or pop back to the editor
                                    // by name.
                                    pushControllerOnMainRouter(editorTransaction)
                                }

                                override fun onCancel(prjLoadingVC: ProjectLoadingController) {
                                    // Cancelling loading removes only the loading screen; the
                                    // project already created in workingTask is not deleted here.
                                    popCurrentControllerFromMainRouter()
                                }
                            })

                            val loadingTransaction = RouterTransaction.with(loadingController)
                                    .pushChangeHandler(HorizontalChangeHandler(false))
                                    .popChangeHandler(HorizontalChangeHandler())
                            pushControllerOnMainRouter(loadingTransaction)
                        }

                        // If resources are unavailable the message passed is null; creation still
                        // runs.
                        WaitingController.performUncancellableTaskInBackground(this@MainControllerV4.resources?.getString(R.string.creating_project), workingTask, completeTask)
                    }

                    override fun onCancel(controller: ProjectSettingsController3) {
                        // Backing out of settings returns to media selection, which stays
                        // underneath.
                        popCurrentControllerFromMainRouter()
                    }
                }

                // Starts with the default display name and the default property, with 0 passed as
                // the third argument as it stands.
                val controller = ProjectSettingsController3(defaultTitle, property, 0, orgSize, delegate)
                val transaction = RouterTransaction.with(controller)
                        .pushChangeHandler(HorizontalChangeHandler(false))
                        .popChangeHandler(HorizontalChangeHandler())
                pushControllerOnMainRouter(transaction)
            }

            override fun onCancel(selector: MediaSelectionControllerBase) {
                // Cancelling selection ends the flow; nothing has been created yet at this point.
                popCurrentControllerFromMainRouter()
            }

            override fun checkValidAlbumMediaItem(item: AlbumMediaItem): AlbumHelperV2.MediaCheckResult {
                // Each candidate album item is checked with the same clip validity rule used
                // elsewhere for clips.
                return AlbumHelperV2.checkValidMediaItemForClip(item)
            }
        }

        val controller = MediaSelectionController(initialMainTab = selectionMode, multiSelectAllowed = multiItemsAllowed, showBlankItem = blankAllowed, delegate = mediaSelectionDelegate)
        pushControllerOnMainRouter(newTransaction(controller, HorizontalChangeHandler(), HorizontalChangeHandler()))
    }

    //------------------------------------------------------------------------------------------------------------
    // Project Cell Holder
    //------------------------------------------------------------------------------------------------------------
    inner class MyProjectHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Bound once per holder and reused for every project the holder shows.
         */
        private val binder: RvCellMainmenuProjectItemBinding = RvCellMainmenuProjectItemBinding.bind(view)

        fun configure(projectSummary: VLProjectSummary) {
            // A missing or unreadable thumbnail yields a null bitmap, which leaves the image view
            // empty instead of failing the bind.
            val bitmap = try { BitmapFactory.decodeFile(projectSummary.thumbnailPath) } catch(e: Exception) { null }

            // configure thumbnail
            binder.ivProjectThumbnail.let {
                it.setImageBitmap(bitmap)
                // The rounded shape combined with clipToOutline crops the thumbnail to rounded
                // corners.
                it.background = applicationContext!!.getDrawable(R.drawable.shape_round)
                it.clipToOutline = true
                // The click captures the project name at bind time; rebinding replaces the
                // listener, so a recycled cell opens its current project.
                it.setOnClickListener { this@MainControllerV4.onSelectProject(projectSummary.name) }
            }

            // configure project info
            binder.tvProjectInfo.let {
                // Duration is scaled by 1000 and truncated before formatting, so 75.4 becomes
                // 75400.
                it.text = TimeToString.timeToStringMMSS((projectSummary.duration * 1000).toLong())
            }

            // configure new project mark
            binder.vNewProject.let {
                // The new mark shows for projects with an edit count of 0 or 1 and hides from 2
                // upward.
                it.visibility = if (projectSummary.editCount <= 1) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------
    // Project Recycler View Adapter
    //------------------------------------------------------------------------------------------------------------
    private var recyclerViewAdapter: RecyclerView.Adapter<MyProjectHolder>? = null

    /**
     * Called only from the layout callback, after rvContentLayoutGuide is set, because the cell
     * size and column count come from it.
     */
    private fun initRecyclerView() {
        this.recyclerViewAdapter = object: RecyclerView.Adapter<MyProjectHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyProjectHolder {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.rv_cell_mainmenu_project_item, parent, false)

                // Each cell gets a fixed size and margin from the guide, so the grid fills the
                // measured width in rvContentLayoutGuide.numColumns columns.
                val cellLayoutParam = ViewGroup.MarginLayoutParams(rvContentLayoutGuide.cellWidth, rvContentLayoutGuide.cellHeight)
                cellLayoutParam.setMargins(rvContentLayoutGuide.cellMarginHorizontal, rvContentLayoutGuide.cellMarginVertical,
                        rvContentLayoutGuide.cellMarginHorizontal, rvContentLayoutGuide.cellMarginVertical)
                view.layoutParams = cellLayoutParam

                return MyProjectHolder(view)
            }

            override fun onBindViewHolder(holder: MyProjectHolder, position: Int) {
                // Skips binding if the active count dropped after the item count was read, leaving
                // that holder with whatever it showed before.
                if (position >= ProjectManager.activeCount) {
                    return
                }

                // Positions map directly to ProjectManager's active list, so the order on screen
                // is whatever order that list has.
                val projectSummary = ProjectManager.getActiveItemAtIndex(position)!!
                holder.configure(projectSummary)
            }

            override fun getItemCount(): Int {
                // Reads the live count with no cache, which is why update() must notify after
                // projects change.
                return ProjectManager.activeCount
            }
        }

        binder?.rvProjectList?.let {
            // Fixed size is valid because cell dimensions never change after the guide is
            // computed.
            it.setHasFixedSize(true)
            it.layoutManager = GridLayoutManager(this.applicationContext, rvContentLayoutGuide.numColumns)
            it.adapter = this.recyclerViewAdapter
        }
    }

    /**
     * Called from a cell's thumbnail click; loading and opening the project are handled by
     * ProjectLoadHelper.
     */
    fun onSelectProject(projectName: String) {
        // When the lock call returns false the tap is ignored, which drops repeated taps during
        // the lock period.
        if (!lockInteractionForDuration(LOCK_DURATION_LONG)) {
            return
        }

        // Refreshes the grid when loading reports back, since loading may change the project list
        // or its summaries.
        ProjectLoadHelper.load(projectName, applicationContext!!) { _, _ ->
            recyclerViewAdapter?.notifyDataSetChanged()
        }
    }

    //------------------------------------------------------------------------------------------------------------
    // Review Request
    //------------------------------------------------------------------------------------------------------------
    private val REVIEW_REQUEST_INTERVAL = 8

    /**
     * Shows a review prompt only when the rate flag is still set, the share count is at least 2,
     * and the launch counter is a multiple of 8.
     */
    private fun checkAndShowReviewRequest() {
        // check and popup dialog for review request
        val saveCount = AppConfig.getIntConfigValue(activity!!, "kAppConfigShareCount", 0)
        var request = AppConfig.getBooleanConfigValue(activity!!, "kAppConfigShowRate", true)
        val count = AppConfig.getIntConfigValue(activity!!, "kAPP_CONFIG_RATE_INTERVAL", 0)
        // The counter is incremented before the check but the check uses the old value, so with a
        // counter starting at 0 the prompt can show on reads 0, 8, 16 and so on.
        AppConfig.setIntConfigValue(activity!!, "kAPP_CONFIG_RATE_INTERVAL", count + 1)

        // For example, with saveCount 3 and a stored count of 16, 16 % 8 is 0 and the dialog
        // appears; with count 17 it does not.
        if (request && ((saveCount >= 2) && ((count % REVIEW_REQUEST_INTERVAL) == 0))) {
            val message = this.resources!!.getString(R.string.review_request_msg)
            val buttonTitles = arrayOf(this.resources!!.getString(R.string.review_now), this.resources!!.getString(R.string.review_later), this.resources!!.getString(R.string.common_never_ask_again))
            val controller = DialogController(message, "", buttonTitles, object: DialogController.Delegate {
                override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                    // The dialog is on the aux router, so it is popped there before any button
                    // action runs.
                    popCurrentControllerFromAuxRouter()

                    when (buttonIndex) {
                        0 -> {
                            val goMarket = Intent(Intent.ACTION_VIEW)
                            goMarket.addCategory(Intent.CATEGORY_DEFAULT)
                            goMarket.data = Uri.parse("market://details?id=com.selvatix.vimo")
                            // If no app can handle the store intent the exception is swallowed and
                            // nothing opens, but the rate flag is still cleared below.
                            try { startActivity(goMarket) } catch (e: ActivityNotFoundException) { }

                            AppConfig.setBooleanConfigValue(activity!!, "kAppConfigShowRate", false)
                        }
                        // Later does nothing, so the prompt can return at the next multiple of the
                        // interval.
                        1 -> {}
                        2 -> {
                            // Never ask again clears the flag, which stops all future prompts.
                            AppConfig.setBooleanConfigValue(activity!!, "kAppConfigShowRate", false)
                        }
                    }
                }

                override fun onCancel(controller: DialogController) {
                    popCurrentControllerFromAuxRouter()
                }
            })
            // Pushed on the aux router rather than the main one, unlike the error and purchase
            // dialogs.
            pushControllerOnAuxRouter(newTransaction(controller, FadeChangeHandler(false), FadeChangeHandler()))
        }
    }

    //------------------------------------------------------------------------------------------------------------
    // helper functions
    //------------------------------------------------------------------------------------------------------------
    private fun configureUI() {
        // Rounds the corners of the new video tap area the same way as the project thumbnails.
        binder?.flGreatVideoContainer?.let {
            it.background = ContextCompat.getDrawable(applicationContext!!, R.drawable.shape_round)
            it.clipToOutline = true
        }
        binder?.btnUpdateNews?.let { it.alpha = 1.0f }
    }

    /**
     * Shown when the first selected item cannot be turned into a clip; the media selection screen
     * stays beneath it.
     */
    private fun showProjectCreateErrorPopup() {
        // show error popup
        val title = resources!!.getString(R.string.common_error)
        val message = resources!!.getString(R.string.main_menu_project_create_error)
        val ok = resources!!.getString(R.string.common_ok)
        val buttonTitles = arrayOf(ok)

        val controller = DialogController(title, message, buttonTitles, object: DialogController.Delegate {
            override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                // Any button and cancel both just close the dialog.
                popCurrentControllerFromMainRouter()
            }

            override fun onCancel(controller: DialogController) {
                popCurrentControllerFromMainRouter()
            }
        })
        val transaction = RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())
        pushControllerOnMainRouter(transaction)
    }

    private fun checkAndShowUpdateNews() {
        // A stored boolean makes this a one-time display: the flag is written right after the news
        // screen is pushed.
        if (!AppConfig.getBooleanConfigValue(this.applicationContext!!, "kUpdate_News_20210603", false)) {
            onBtnUpdateNews()
            AppConfig.setBooleanConfigValue(this.applicationContext!!, "kUpdate_News_20210603", true)
        }
    }

    private fun setDelegateOnBilling() {
        // Installed as the single billing delegate, replacing any delegate set before;
        // resetDelegateOnBilling clears it again.
        VLBusinessModel.setDelegate(object: VLBusinessModel.Delegate {
            override fun onPurchasedIdsUpdated() {
            }

            // Shows a success dialog on the main router once a purchase is acknowledged.
            override fun onAcknowledgePurchase() {
                // show dialog
                val title = resources!!.getString(R.string.store_vllo_purchase_success)
                val ok = resources!!.getString(R.string.common_ok)
                val buttonTitles = arrayOf(ok)

                val controller = DialogController(title, "", buttonTitles, object: DialogController.Delegate {
                    override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                        popCurrentControllerFromMainRouter()
                    }

                    override fun onCancel(controller: DialogController) {
                        popCurrentControllerFromMainRouter()
                    }
                })
                val transaction = RouterTransaction.with(controller)
                        .pushChangeHandler(FadeChangeHandler(false))
                        .popChangeHandler(FadeChangeHandler())
                pushControllerOnMainRouter(transaction)
            }

            override fun onConsumed(msg: String) {
                // Shows the message from the consume event as a short toast.
                Toast.makeText(activity!!, msg, Toast.LENGTH_SHORT).show()
            }

            override fun onChangeState() {
            }
        })
    }

    private fun resetDelegateOnBilling() {
        VLBusinessModel.setDelegate(null)
    }

    //------------------------------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------------------------------
    constructor(): super()
    constructor(args: Bundle): super(args)

    //------------------------------------------------------------------------------------------------------------
    // private variables
    //------------------------------------------------------------------------------------------------------------
    private var binder: ControllerMainmenuV3Binding? = null
    /**
     * Empty until the layout callback fills it; read by onCreateViewHolder and initRecyclerView.
     */
    private var rvContentLayoutGuide = VLUILayoutUtil.VLGridLayoutGuide()
    /**
     * True once the layout listener has been removed, either by itself or by onDestroyView.
     */
    private var isListenerCalled: Boolean = false
    /**
     * Assigned in onViewBound before it is registered, so onDestroyView always finds it set.
     */
    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener


    companion object {
        /**
         * Base cell size in pixels, scaled by BIG_DEVICE_SCALE on big-screen devices.
         */
        private val PROJECT_CELL_WIDTH = DpConverter.dpToPx(100)
        private val PROJECT_CELL_HEIGHT = DpConverter.dpToPx(120)
        private val BIG_DEVICE_SCALE = 1.5f

        /**
         * Passed unchanged as the margin argument of computeGridLayoutGuide.
         */
        private val PROJECT_CELL_MARGIN = Pair(0.1f, 0.1f)
        /**
         * Compile-time switch; when false, onAttach never shows update news automatically.
         */
        private const val SHOW_UPDATE_NEWS = true
    }

}
