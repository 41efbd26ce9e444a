/*
 * Runs the app's main menu screen: it inflates its layout, waits for the first global layout to
 * size a grid of project thumbnails from the list's measured width, then builds a RecyclerView
 * that reads active projects straight from ProjectManager. On each attach it refreshes which of
 * the project area and the welcome message is visible, may show update news or a review request,
 * clears the temp folder and installs a billing delegate that onDetach removes. Buttons push other
 * controllers on the main router. The video button starts a chain of album pick, project settings,
 * background project creation and a loading screen, then pops back to this controller's tag and
 * pushes the editor.
 */
package com.selvatix.vimo.controllers

import android.graphics.BitmapFactory
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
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
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.R
import com.selvatix.vimo.album.AlbumController
import com.selvatix.vimo.album.AlbumMediaItem
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controller_change_handlers.SlideFromLeftChangeHandler
import com.selvatix.vimo.controller_change_handlers.SlideFromTopChangeHandler
import com.selvatix.vimo.controllers.editor.GreatVideoEditorController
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
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.ProjectProperty
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.DpConverter

class MainMenuControllerV3 : TAControllerBase() {

    companion object {
        const val CONTROLLER_TAG = "MainMenuController"
        /**
         * Gates both the one-time automatic update-news screen and the news button's alpha (1.0
         * when true, 0.5 when false).
         */
        const val SHOW_UPDATE_NEWS = true
        /**
         * Preference key for the boolean that records the news as shown; a key that has never been
         * stored reads as false, so the news auto-shows once for it.
         */
        const val UPDATE_NEWS_KEY = "kAPP_CONFIG_SHOWN_UPDATE_NEWS_20210112"

        /**
         * Base cell size in pixels before scaling; on big-screen devices both sides are multiplied
         * by BIG_DEVICE_SCALE, so a 300 px width becomes 450 px.
         */
        val PROJECT_CELL_WIDTH = DpConverter.dpToPx(100)
        val PROJECT_CELL_HEIGHT = DpConverter.dpToPx(120)
        val BIG_DEVICE_SCALE = 1.5f

        /**
         * Passed unchanged to VLUILayoutUtil.computeGridLayoutGuide together with the cell size
         * and the list width.
         */
        val PROJECT_CELL_MARGIN = Pair(0.1f, 0.1f)
    }

    /**
     * Non-null only between connectViewBinding and onDestroyView; the !! uses in layout and dialog
     * code assume the view still exists.
     */
    private var binder: ControllerMainmenuV3Binding? = null

    /**
     * Assigned in onViewBound; onDestroyView reads it, so it relies on onViewBound having run for
     * that view.
     */
    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * True once the listener has removed itself or been removed, so onDestroyView removes it only
     * while it is still registered.
     */
    private var isListenerCalled: Boolean = false

    /**
     * Stays null until the first global layout, so update() and onSelectProject use safe calls and
     * skip the refresh before then.
     */
    private var recyclerViewAdapter: RecyclerView.Adapter<MyProjectHolder>? = null

    /**
     * Replaced with computed values inside the layout listener before initRecyclerView runs, so
     * cells and column count never use this default.
     */
    private var rvContentLayoutGuide: VLUILayoutUtil.VLGridLayoutGuide = VLUILayoutUtil.VLGridLayoutGuide()

    ///////////////////////

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // attachToRoot is false; the container receives the root view separately.
        binder = ControllerMainmenuV3Binding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // On the first attach the adapter may not exist yet, so only the visibility switch takes
        // effect.
        update()

        checkAndShowUpdateNews()

        checkAndShowReviewRequest()

        FileUtil.clearTempFolder(applicationContext)

        // Set on every attach and cleared in onDetach, so billing callbacks arrive only while this
        // screen is attached.
        setDelegateOnBilling()
    }

    override fun onDestroyView(view: View) {
        // remove the layout listener if it never fired
        if (!isListenerCalled) {
            val viewTreeObserver = view.viewTreeObserver
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            isListenerCalled = true
        }

        // After this, binder?. calls become no-ops and binder!! would throw.
        binder = null

        super.onDestroyView(view)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        resetDelegateOnBilling()
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // The list width is zero until layout has run, so grid sizing and adapter setup wait for
        // the first global layout.
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself first, so the grid is computed once per bound view even though
                // global layout fires repeatedly.
                vb.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                isListenerCalled = true

                val cellSize = Pair(
                        if (DeviceManager.isBigScreenDevice) (PROJECT_CELL_WIDTH * BIG_DEVICE_SCALE).toInt() else PROJECT_CELL_WIDTH,
                        if (DeviceManager.isBigScreenDevice) (PROJECT_CELL_HEIGHT * BIG_DEVICE_SCALE).toInt() else PROJECT_CELL_HEIGHT
                )

                // Derives column count, cell size and margins from the chosen cell size, the
                // margin fractions and the list's current pixel width.
                this@MainMenuControllerV3.rvContentLayoutGuide =
                        VLUILayoutUtil.computeGridLayoutGuide(cellSize, PROJECT_CELL_MARGIN, binder!!.rvProjectList.width)

                // configureUI runs here rather than at bind time, so the rounded background and
                // button alpha are set after layout.
                configureUI()

                // Must follow the guide computation: onCreateViewHolder and the GridLayoutManager
                // column count both read rvContentLayoutGuide.
                initRecyclerView()
            }
        }

        vb.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        // Resets the flag for this newly bound view so onDestroyView knows the listener is still
        // registered.
        isListenerCalled = false

        // Click handlers are wired at bind time, before layout, so the buttons work even while the
        // project grid has not been built.
        addEventHandlers()
    }

    override fun update() {
        // Called from onAttach and possibly elsewhere; returns at once when the view has been
        // destroyed.
        if (isViewDestroyed) return

        recyclerViewAdapter?.apply {
            notifyDataSetChanged()
        }

        // With zero active projects the project area becomes INVISIBLE (keeping its space) and the
        // welcome message is shown; otherwise the welcome message is GONE.
        val projectsExist = (ProjectManager.activeCount > 0)

        binder?.myProjectsArea?.visibility = if (projectsExist) View.VISIBLE else View.INVISIBLE

        binder?.tvWelcomeMessage?.visibility = if (projectsExist) View.GONE else View.VISIBLE
    }

    //////////////////////////////////////////////////
    //

    private fun configureUI() {
        binder?.apply {
            flGreatVideoContainer?.apply {
                // A rounded shape background combined with clipToOutline clips the video
                // container's content to the rounded corners.
                background = ContextCompat.getDrawable(applicationContext!!, R.drawable.shape_round)
                clipToOutline = true
            }
        }

        binder?.apply {
            btnUpdateNews?.apply {
                alpha = if (SHOW_UPDATE_NEWS) 1.0f else 0.5f
            }
        }
    }

    private fun addEventHandlers() {
        binder?.apply {
            btnSettings.setOnControlledClickListener(200) { onBtnSettings() }
            btnPremium.setOnControlledClickListener(200) { onBtnPremium() }
            btnUpdateNews.setOnControlledClickListener(200) { onBtnUpdateNews() }

            containerVideoSection.setOnControlledClickListener(200) { onBtnGreatVideo() }
            btnProjects.setOnControlledClickListener(200) { onBtnProject() }
        }
    }

    //////////////////////////////////////////////////
    //

    private fun initRecyclerView() {
        // The adapter keeps no copy of the data; count and items come from ProjectManager on every
        // call, so any change needs notifyDataSetChanged through update() or the load callback.
        recyclerViewAdapter = object : RecyclerView.Adapter<MyProjectHolder>() {
            override fun getItemCount(): Int {
                return ProjectManager.activeCount
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyProjectHolder {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.rv_cell_mainmenu_project_item, parent, false)

                // Each cell gets the guide's width, height and symmetric margins, so numColumns
                // cells plus their margins fit across the list.
                view.layoutParams = ViewGroup.MarginLayoutParams(
                        rvContentLayoutGuide.cellWidth,
                        rvContentLayoutGuide.cellHeight
                ).apply {
                    setMargins(rvContentLayoutGuide.cellMarginHorizontal,
                            rvContentLayoutGuide.cellMarginVertical,
                            rvContentLayoutGuide.cellMarginHorizontal,
                            rvContentLayoutGuide.cellMarginVertical)
                }

                return MyProjectHolder(view)
            }

            override fun onBindViewHolder(holder: MyProjectHolder, position: Int) {
                // Skips binding if the active count has shrunk below this position since the last
                // notify.
                if (position >= ProjectManager.activeCount)
                    return

                val summary = ProjectManager.getActiveItemAtIndex(position)

                // Assumes ProjectManager returns a summary for any index below activeCount.
                holder.configure(summary!!)
            }
        }

        binder?.rvProjectList?.apply {
            // The list's own size does not depend on its contents, so item changes do not trigger
            // a full relayout.
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(applicationContext, rvContentLayoutGuide.numColumns)
            adapter = recyclerViewAdapter
        }
    }

    /**
     * Declared inner so it can reach the controller's applicationContext and onSelectProject.
     */
    inner class MyProjectHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val binder = RvCellMainmenuProjectItemBinding.bind(view)

        fun configure(projectSummary: VLProjectSummary) {
            // set thumbnail
            val bitmap = try {
                // decodeFile yields null for a missing or unreadable file, and the catch maps any
                // thrown exception to null too; setImageBitmap(null) then shows an empty
                // thumbnail.
                BitmapFactory.decodeFile(projectSummary.thumbnailPath)
            } catch (e: Exception) {
                null
            }

            binder.apply {
                ivProjectThumbnail.apply {
                    // The click listener is attached to the thumbnail and opens the project by its
                    // summary name.
                    setImageBitmap(bitmap)
                    background = applicationContext!!.getDrawable(R.drawable.shape_round)
                    clipToOutline = true
                }.setOnClickListener { onSelectProject(projectSummary.name) }

                // set duration
                tvProjectInfo.apply {
                    // Duration is multiplied by 1000 before toLong, so a value of 65.5 becomes
                    // 65500 ms before MM:SS formatting.
                    text = TimeToString.millisToStringMMSS((projectSummary.duration * 1000).toLong())
                }

                // new project or not
                vNewProject.apply {
                    // An edit count of 0 or 1 shows the new-project badge; 2 or more hides it.
                    visibility = if (projectSummary.editCount <= 1) View.VISIBLE
                    else View.INVISIBLE
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////
    //

    private fun onBtnUpdateNews() {
        pushControllerOnMainRouter(
                newTransaction(
                        UpdateNewsController(),
                        SlideFromTopChangeHandler(500, false),
                        SlideFromTopChangeHandler()
                )
        )
    }

    private fun onBtnSettings() {
        pushControllerOnMainRouter(
                newTransaction(
                        SettingsController(),
                        SlideFromLeftChangeHandler(),
                        SlideFromLeftChangeHandler()
                )
        )
    }

    private fun onBtnPremium() {
        // The store screen is built with a null argument and swapped in without animation.
        pushControllerOnMainRouter(
                newTransaction(
                        StoreController4(null),
                        SimpleSwapChangeHandler(false),
                        SimpleSwapChangeHandler()
                )
        )
    }

    private fun onBtnGreatVideo() {
        // Lets the album accept all media kinds, several items, and a blank selection.
        startProjectCreationSequence(AlbumController.MENU_SPEC_ALL, true, true)
    }

    private fun onBtnProject() {
        pushControllerOnMainRouter(
                newTransaction(
                        ProjectListController(),
                        HorizontalChangeHandler(),
                        HorizontalChangeHandler()
                )
        )
    }

    //////////////////////////////////////////////////////
    //

    private val REVIEW_REQUEST_INTERVAL = 8

    /**
     * Runs on every attach and increments the stored counter before checking, so a dialog appears
     * when the value read is 0, 8, 16 and so on, provided rating is still enabled and the share
     * count is at least 2.
     */
    private fun checkAndShowReviewRequest() {
        val shareCount = AppConfig.getIntConfigValue(activity!!, "kAppConfigShareCount", 0)
        val bShowRate = AppConfig.getBooleanConfigValue(activity!!, "kAppConfigShowRate", true)
        val nRateInterval = AppConfig.getIntConfigValue(activity!!, "kAPP_CONFIG_RATE_INTERVAL", 0)
        AppConfig.setIntConfigValue(activity!!, "kAPP_CONFIG_RATE_INTERVAL", nRateInterval + 1)

        if (!bShowRate || shareCount < 2 || nRateInterval % REVIEW_REQUEST_INTERVAL != 0)
            return

        val msg = resources!!.getString(R.string.review_request_msg)
        val btnText = arrayOf(
                resources!!.getString(R.string.review_now),
                resources!!.getString(R.string.review_later),
                resources!!.getString(R.string.common_never_ask_again)
        )

        val controller = DialogController(msg, "", btnText, object : DialogController.Delegate {
            override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                // Pops the dialog from the auxiliary router before handling the choice.
                popCurrentControllerFromAuxRouter()

                when (buttonIndex) {
                    0 -> {
                        // Opens the store page through the market scheme; if no app can handle it
                        // the exception is swallowed and the rate flag stays true, so the request
                        // returns later.
                        val uri = Uri.parse("market://details?id=com.selvatix.vimo")
                        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                        goToMarket.addCategory(Intent.CATEGORY_DEFAULT)
                        try {
                            startActivity(goToMarket)

                            // Disables future requests only after the store activity starts. Index
                            // 1 (later) changes nothing, so the dialog comes back after eight more
                            // attaches.
                            AppConfig.setBooleanConfigValue(activity!!, "kAppConfigShowRate", false)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                    2 -> AppConfig.setBooleanConfigValue(activity!!, "kAppConfigShowRate", false)
                }
            }

            override fun onCancel(controller: DialogController) {
                popCurrentControllerFromAuxRouter()
            }
        })

        // Unlike the other dialogs here, this one uses the auxiliary router, so it can appear over
        // update news pushed on the main router during the same attach.
        pushControllerOnAuxRouter(newTransaction(controller, FadeChangeHandler(false), FadeChangeHandler()))
    }

    ////////////////////////////////////////////////////
    //

    private fun checkAndShowUpdateNews() {
        // Sets the flag right after pushing the news screen, so it auto-shows once no matter how
        // the user leaves it.
        if (SHOW_UPDATE_NEWS && !AppConfig.getBooleanConfigValue(applicationContext!!, UPDATE_NEWS_KEY, false)) {
            onBtnUpdateNews()

            AppConfig.setBooleanConfigValue(applicationContext!!, UPDATE_NEWS_KEY, true)
        }
    }

    //////////////////////////////////////////////////
    //

    private fun onSelectProject(projectName: String) {
        // A tap made while lockInteractionForDuration(200) reports false is ignored, so rapid
        // repeated taps do not start several loads.
        if (!lockInteractionForDuration(200))
            return

        // The callback refreshes the grid once loading finishes, which can change summaries such
        // as edit count.
        ProjectLoadHelper.load(projectName, applicationContext!!, Runnable {
            recyclerViewAdapter?.notifyDataSetChanged()
        })
    }

    ///////////////////////////////////
    // Project Create Sequence

    private fun startProjectCreationSequence(selectionCriteria: List<AlbumController.MediaClassSpec>, multiItemsAllowed: Boolean, blankAllowed: Boolean) {
        // Each step pushes the next controller on the main router: album, then project settings,
        // then after background creation a loading controller, and on its completion the editor.
        val albumController = AlbumController(selectionCriteria, multiItemsAllowed, blankAllowed, object : AlbumController.Delegate {
            override fun onCancel(albumController: AlbumController) {
                popCurrentControllerFromMainRouter()
            }

            override fun onComplete(albumController: AlbumController, itemList: List<AlbumMediaItem>) {
                // On failed item checks the error popup is pushed on top, and the album controller
                // stays on the stack.
                if (!ProjectHelper.checkItems(itemList)) {
                    showProjectCreateErrorPopup()
                    return
                }

                val property = ProjectProperty.createDefaultFromJsonFile()

                // only use first item
                val clip = ProjectHelper.createClip(itemList[0])
                // The first item's clip supplies only the original size for the settings screen;
                // clip!! assumes createClip succeeded for it.
                val controller = ProjectSettingsController2(property, 0, clip!!.orgSize, object : ProjectSettingsController2.Delegate {
                    override fun onCancel(controller: ProjectSettingsController2) {
                        popCurrentControllerFromMainRouter()
                    }

                    override fun onComplete(controller: ProjectSettingsController2, property: ProjectProperty) {
                        var project: Project? = null
                        // project is captured by both runnables: the first assigns it in the
                        // background, and the second, which uses project!!, relies on running only
                        // after the first has finished.
                        WaitingController.performUncancellableTaskInBackground(resources?.getString(R.string.creating_project),
                                Runnable {
                                    // make project
                                    project = ProjectHelper.createProject(itemList, "great_video", property)
                                },
                                Runnable {
                                    // then, show project loading controller!!
                                    val loader = ClipLoaderForClip(project!!, true, activity!!.cacheDir.absolutePath, null)
                                    val projectLoadingController = ProjectLoadingController(project!!, true, loader, object : ProjectLoadingController.Delegate {
                                        override fun onComplete(prjLoadingVC: ProjectLoadingController) {
                                            // remove current controllers
                                            popControllersToTagFromMainRouter(CONTROLLER_TAG, SimpleSwapChangeHandler())

                                            // add project to project list
                                            ProjectManager.updateProject(project!!, null)

                                            // move to GreatVideoEditorController
                                            val controller = GreatVideoEditorController(project!!)
                                            val transaction = RouterTransaction.with(controller)
                                                    .pushChangeHandler(SimpleSwapChangeHandler())
                                                    .popChangeHandler(HorizontalChangeHandler())
                                                    .tag("GreatVideoEditorController")
                                            pushControllerOnMainRouter(transaction)
                                        }

                                        // Cancel does nothing here, leaving the loading controller
                                        // on the stack.
                                        override fun onCancel(prjLoadingVC: ProjectLoadingController) {}
                                    })

                                    val transaction = RouterTransaction.with(projectLoadingController)
                                            .pushChangeHandler(HorizontalChangeHandler(false))
                                            .popChangeHandler(HorizontalChangeHandler())
                                    pushControllerOnMainRouter(transaction)
                                }
                        )
                    }
                })

                // The settings screen is pushed above the album controller, which stays beneath it
                // until the tag pop on completion.
                val transaction = RouterTransaction.with(controller)
                        .pushChangeHandler(HorizontalChangeHandler(false))
                        .popChangeHandler(HorizontalChangeHandler())
                pushControllerOnMainRouter(transaction)
            }
        })

        val transaction = RouterTransaction.with(albumController)
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler())
        pushControllerOnMainRouter(transaction)
    }

    internal fun showProjectCreateErrorPopup() {
        val msg = resources!!.getString(R.string.main_menu_project_create_error)
        val buttonTexts = arrayOf(resources!!.getString(R.string.common_ok))

        // Any button or a cancel pops the popup from the main router.
        val errController = DialogController(resources!!.getString(R.string.common_error), msg, buttonTexts, object : DialogController.Delegate {
            override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                popCurrentControllerFromMainRouter()
            }

            override fun onCancel(controller: DialogController) {
                popCurrentControllerFromMainRouter()
            }
        })

        val transaction = RouterTransaction.with(errController)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())
        pushControllerOnMainRouter(transaction)
    }

    ////////////////////////////////////////////////////////////
    // billing module Delegate


    private fun setDelegateOnBilling() {
        VLBusinessModel.delegate = object : VLBusinessModel.Delegate {
            override fun onPurchasesSuccess() {}

            override fun onConsumed(msg: String) {
                // The consume message from the billing module is shown as is in a short toast.
                Toast.makeText(activity!!, msg, Toast.LENGTH_SHORT).show()
            }

            override fun onAcknowledgePurchase(msg: String) {
                // The incoming msg is shadowed; the dialog always shows the fixed purchase-success
                // string.
                val msg = resources!!.getString(R.string.store_vllo_purchase_success)
                val buttonTexts = arrayOf(resources!!.getString(R.string.common_ok))

                val controller = DialogController(msg, "", buttonTexts, object : DialogController.Delegate {
                    override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                        popCurrentControllerFromMainRouter()
                    }

                    override fun onCancel(controller: DialogController) {
                        popCurrentControllerFromMainRouter()
                    }
                })

                pushControllerOnMainRouter(RouterTransaction.with(controller)
                        .pushChangeHandler(FadeChangeHandler(false))
                        .popChangeHandler(FadeChangeHandler()))
            }

            // Has an empty body, so state changes from the billing module cause no visible action
            // here.
            override fun onChangeState() {
            }
        }
    }

    private fun resetDelegateOnBilling() {
        // Clears the global delegate when this screen detaches, matching the assignment in
        // onAttach.
        VLBusinessModel.delegate = null
    }
}
