/*
 * Runs an export screen where the user picks video, GIF or subtitle output, adjusts it in a
 * submenu hosted by a child router, then starts generation. The chosen format is the integer
 * curFormat (0 video, 1 GIF, 2 subtitle), and its string form is also the tag of each submenu
 * transaction, so the submenu back stack can be mapped back to a format. The three export-info
 * objects are shared with the submenu controllers; they are loaded from the project folder when
 * the view is bound and saved as JSON on cancel or export. Export starts directly, after a
 * rewarded ad, or only after a store purchase, depending on entitlements. Generation runs in a
 * pushed progress controller that is replaced by a share screen carrying the output URI.
 */
package com.selvatix.vimo.controllers.export

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.VLLOApplication
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.export.data.ExportDefs
import com.selvatix.vimo.controllers.export.data.GIFExportInfo
import com.selvatix.vimo.controllers.export.data.SubtitleExportInfo
import com.selvatix.vimo.controllers.export.data.VideoExportInfo
import com.selvatix.vimo.controllers.export.share.ShareController
import com.selvatix.vimo.controllers.export.sub.ExportGIFSubmenuController
import com.selvatix.vimo.controllers.export.sub.ExportSubtitleSubmenuController
import com.selvatix.vimo.controllers.export.sub.ExportVideoSubmenuController
import com.selvatix.vimo.controllers.store.StoreControllerBase
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.utils.RewardedAdHelper
import com.selvatix.vimo.databinding.ControllerExportV2Binding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.generator.VLGIFGeneratorV2
import com.syletia.vimomodule.generator.VLGeneratorBase
import com.syletia.vimomodule.generator.VLSubtitleGenerator
import com.syletia.vimomodule.generator.VLVideoGeneratorV3
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.VLMediaSessionBase
import com.syletia.vimoutil.VLMediaSessionFactory
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.JsonUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class ExportControllerV2 : ExportControllerBase {

    /**
     * Restore path: every lateinit field stays unset here, which onViewBound detects.
     */
    constructor(args: Bundle) : super(args)

    /**
     * Builds all three info objects from the project; the video info receives the project duration
     * in seconds converted with toInt.
     */
    constructor(project: Project) : super() {
        mProject = project
        videoExportInfo = VideoExportInfo(mProject.aspectRatio, project.duration.seconds.toInt())
        gifExportInfo = GIFExportInfo(mProject.aspectRatio)
        // Must follow the assignment of mProject, because createSubtitleExportInfo reads its deco
        // list.
        subtitleExportInfo = createSubtitleExportInfo()
    }

    private lateinit var mProject: Project

    /**
     * Selected format, 0 video, 1 GIF, 2 subtitle; toString of this value is the submenu
     * transaction tag.
     */
    private var curFormat: Int = 0

    internal lateinit var videoExportInfo: VideoExportInfo
    internal lateinit var gifExportInfo: GIFExportInfo
    internal lateinit var subtitleExportInfo: SubtitleExportInfo

    /**
     * Created in configureUI, so anything touching it before onViewBound finishes would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var submenuRouter: Router

    internal lateinit var binder: ControllerExportV2Binding

    private fun addEventHandlers() {
        // Back and export buttons are throttled against double taps; the format tabs are not, but
        // their handlers ignore a tap on the already selected format.
        binder.btnBack.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnCancel() }
        binder.btnExport.setOnControlledClickListener(500L) { onBtnExport() }
        binder.btnExportWithAds.setOnControlledClickListener(500L) { onBtnExportWithAds() }
        binder.btnPremium.setOnControlledClickListener(500L) { onBtnPremium() }

        binder.btnFormatVideo.setOnClickListener { onBtnFormatVideo() }
        binder.btnFormatGif.setOnClickListener { onBtnFormatGIF() }
        binder.btnFormatSubtitle.setOnClickListener { onBtnFormatSubtitle() }
    }


    /**
     * Sets curFormat first because updateExportBtnUI reads it, highlights the selected tab, then
     * shows its submenu and the matching export button. A value outside 0..2 highlights no tab and
     * reaches the null branch in updateSubmenuController.
     */
    private fun changeCurFormat(format: Int) {
        curFormat = format

        val isVideoSelected = (format == 0)
        val isGIFSelected = (format == 1)
        val isSubtitleSelected = (format == 2)

        // Colour of the selected tab's text; unFocusColor is used for the other two.
        val focusColor = 0xFF09FBAE.toInt()
        val unFocusColor = 0xFFD1D1D1.toInt()

        binder.tvFormatVideo.setTextColor(if (isVideoSelected) focusColor else unFocusColor)
        binder.focusFormatVideo.visibility = if (isVideoSelected) View.VISIBLE else View.INVISIBLE

        binder.tvFormatGif.setTextColor(if (isGIFSelected) focusColor else unFocusColor)
        binder.focusFormatGif.visibility = if (isGIFSelected) View.VISIBLE else View.INVISIBLE

        binder.tvFormatSubtitle.setTextColor(if (isSubtitleSelected) focusColor else unFocusColor)
        binder.focusFormatSubtitle.visibility = if (isSubtitleSelected) View.VISIBLE else View.INVISIBLE

        updateSubmenuController(format)

        updateExportBtnUI()
    }

    private fun configureUI() {
        submenuRouter = getChildRouter(binder.submenuController)
        // curFormat may already hold the value restored by loadExportSettings, so the screen
        // reopens on the last used format.
        changeCurFormat(curFormat)
    }

    private fun loadExportSettings() {
        // With no saved settings this returns early, keeping the defaults built in the
        // constructor.
        val exportSettings = ExportDefs.loadExportSettings(mProject.projectFolderPath()) ?: return

        // A missing MediaFormat key falls back to 0 (video); missing nested objects are passed on
        // as null.
        curFormat = JsonUtil.getInt(exportSettings, "MediaFormat", 0)
        videoExportInfo.unarchiveFromJsonObject(JsonUtil.getJsonObject(exportSettings, "VideoInfo", null))
        gifExportInfo.unarchiveFromJsonObject(JsonUtil.getJsonObject(exportSettings, "GifInfo", null))
        subtitleExportInfo.unarchiveFromJsonObject(JsonUtil.getJsonObject(exportSettings, "SubtitleInfo", null))
    }

    /**
     * Writes the same keys that loadExportSettings reads, so the two must change together.
     */
    private fun saveExportSettings() {
        val exportSettings: JSONObject = JSONObject()
        exportSettings.put("MediaFormat", curFormat)
        exportSettings.put("VideoInfo", videoExportInfo.archiveToJsonObject())
        exportSettings.put("GifInfo", gifExportInfo.archiveToJsonObject())
        exportSettings.put("SubtitleInfo", subtitleExportInfo.archiveToJsonObject())

        ExportDefs.saveExportSettings(mProject.projectFolderPath(), exportSettings)
    }

    /**
     * Reuses an existing submenu instead of creating another one, so edits made in it survive a
     * format switch. A matching transaction is moved to the end of the back stack, which is the
     * top, and the stack is reset with no change handler. For example, tags [0, 1] with "0"
     * selected become [1, 0]. The method returns right after the change, so the loop never
     * continues over the modified list.
     */
    private fun checkAndMoveToTopController(tag: String): Boolean {
        val controllers = submenuRouter.backstack
        for (transaction in controllers) {
            if (transaction.tag() == tag) {
                controllers.remove(transaction)
                controllers.add(transaction)
                submenuRouter.setBackstack(controllers, null)
                return true
            }
        }

        return false
    }

    /**
     * The first visit to a format pushes a new submenu and later visits only reorder, so the stack
     * holds at most one entry per format, three in all.
     */
    private fun updateSubmenuController(format: Int) {
        val tag = format.toString()
        if (checkAndMoveToTopController(tag)) {
            return
        }

        val controller: ControllerBase? = when (format) {
            0 -> {
                ExportVideoSubmenuController(mProject, videoExportInfo)
            }
            1 -> {
                ExportGIFSubmenuController(mProject, gifExportInfo)
            }
            2 -> {
                createSubtitleSubmenuController()
            }
            else -> {
                null
            }
        }

        // RETAIN_DETACH keeps a submenu's view while it sits below the top, so switching back does
        // not rebuild it.
        controller!!.retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
        submenuRouter.pushController(RouterTransaction.with(controller).tag(tag))
    }

    /**
     * Clears all three buttons so updateExportBtnUI can show just the one that applies.
     */
    private fun hideExportBtns() {
        binder.btnExport.visibility = View.INVISIBLE
        binder.btnExportWithAds.visibility = View.INVISIBLE
        binder.btnPremium.visibility = View.INVISIBLE
    }

    /**
     * A disabled button stays visible but dimmed to 0.3 alpha.
     */
    private fun showExportBtn(enabled: Boolean) {
        binder.btnExport.visibility = View.VISIBLE
        binder.btnExport.isEnabled = enabled
        binder.btnExport.alpha = if (enabled) 1.0f else 0.3f
    }

    /**
     * Video and GIF get a plain export button when ads were removed, otherwise the export-with-ads
     * button. Subtitle gets an export button, enabled only when
     * subtitleExportInfo.exportAvailable, if all features are available, otherwise the premium
     * button. For formats 0 to 2 exactly one button ends up visible.
     */
    private fun updateExportBtnUI() {
        hideExportBtns()

        when (curFormat) {
            0, 1 -> {    // video, gif
                if (VLBusinessModel.isRemoveAdsPurchased()) {
                    showExportBtn(true)
                }
                else {
                    binder.btnExportWithAds.visibility = View.VISIBLE
                }
            }
            2 -> {      // subtitle
                if (VLBusinessModel.isAllFeaturesAvailable()) {
                    showExportBtn(subtitleExportInfo.exportAvailable)
                }
                else {
                    binder.btnPremium.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun updatePremiumIcon() {
        // Shows a lock-style marker on the subtitle tab while not all features are unlocked.
        binder.ivSubtitlePremium.visibility = if (!VLBusinessModel.isAllFeaturesAvailable()) View.VISIBLE else View.GONE
    }

    private fun onBtnFormatVideo() {
        if (curFormat == 0) { return }

        VLUserAnalytics.onEvent("btnFormatVideo")
        changeCurFormat(0)
    }

    private fun onBtnFormatGIF() {
        if (curFormat == 1) { return }

        VLUserAnalytics.onEvent("btnFormatGIF")
        changeCurFormat(1)
    }

    private fun onBtnFormatSubtitle() {
        if (curFormat == 2) { return }

        VLUserAnalytics.onEvent("btnFormatSubtitle")
        changeCurFormat(2)
    }

    private fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancel")

        // Saved before popping so the next opening of this screen restores the same choices.
        saveExportSettings()
        ControllerBase.popCurrentControllerFromMainRouter()
    }

    private fun onBtnExport() {
        VLUserAnalytics.onEvent("btnExport").recordAnonymizedProjectInfo(mProject)

        // Settings are persisted before generation starts, so they survive whether the export
        // finishes or is cancelled.
        saveExportSettings()

        when (curFormat) {
            0 -> showVideoGenerationScreen()
            1 -> showGIFGenerationScreen()
            2 -> showSubtitleGenerationScreen()
        }
    }

    private fun onBtnExportWithAds() {
        VLUserAnalytics.onEvent("btnExportWithAds").recordAnonymizedProjectInfo(mProject)

        // Buttons are hidden while the ad runs so export cannot start twice. The first callback
        // exports and then restores the buttons; the other two only restore them.
        hideExportBtns()
        RewardedAdHelper.showRewardedAd(
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            { onBtnExport(); updateExportBtnUI() },
            { updateExportBtnUI() },
            { updateExportBtnUI() }, true)
    }

    /**
     * Opens the store sliding vertically; on completion update() re-reads entitlements, so the
     * premium button can turn into an export button, and then the store is popped.
     */
    private fun onBtnPremium() {
        VLUserAnalytics.onEvent("btnPremium")

        val storeController = VLLOApplication.appComponent.createStoreController()
        storeController.delegate = object : StoreControllerBase.Delegate {
            override fun onComplete(controller: StoreControllerBase) {
                update()
                ControllerBase.popCurrentControllerFromMainRouter()
            }
        }

        val transition = ControllerBase.newTransaction(
            storeController,
            VerticalChangeHandler(false),
            VerticalChangeHandler())
        ControllerBase.pushControllerOnMainRouter(transition)
    }

    /**
     * Replaces the finished progress controller on the main router, so back from the share screen
     * does not land on a completed progress view. The outputURI it reads is set in the completion
     * callback just before this call.
     */
    internal fun replaceShareController() {
        val shareController = when (curFormat) {
            0 -> ShareController(ShareController.Type.VIDEO, videoExportInfo.outputURI!!)
            1 -> ShareController(ShareController.Type.GIF, gifExportInfo.outputURI!!)
            2 -> ShareController(ShareController.Type.SUBTITLE, subtitleExportInfo.outputURI!!)
            else -> null
        }

        val transition = RouterTransaction.with(shareController!!)
            .pushChangeHandler(HorizontalChangeHandler(false))
            .popChangeHandler(HorizontalChangeHandler())
        ControllerBase.replaceTopControllerOnMainRouter(transition)
    }

    private fun showErrorConfirmPopUp(title: String, desc: String) {
        val dialogController = DialogController.Builder()
            .withTitle(title)
            .withDesc(desc)
            .addButton(null, R.string.common_ok)
            .build()

        // Both callbacks are empty; the dialog only informs and dismisses.
        CommonUIHelper.openDialogOnMainRouter(dialogController, {  }, {  })
    }

    /**
     * Wraps any generator in a progress controller pushed on the main router with a fade. On
     * completion, a DialogController on top is popped first, so that replaceShareController then
     * replaces the progress controller rather than the dialog.
     */
    private fun showGenerationController(
        generator: VLGeneratorBase, message: String,
        onComplete: () -> Unit, onCancel: () -> Unit)
    {
        val videoGenController = VideoGenerationController(generator, message, object: VideoGenerationController.Delegate {
            override fun onCancel(controller: VideoGenerationController) {
                onCancel.invoke()
            }

            override fun onComplete(controller: VideoGenerationController) {
                val top = ControllerBase.topControllerOnMainRouter()
                if (top is DialogController) {
                    ControllerBase.popCurrentControllerFromMainRouter()
                }

                onComplete.invoke()
            }
        })
        val transition = RouterTransaction.with(videoGenController)
            .pushChangeHandler(FadeChangeHandler(false))
            .popChangeHandler(HorizontalChangeHandler())
        ControllerBase.pushControllerOnMainRouter(transition)
    }

    private fun showGIFGenerationScreen() {
        // The media session supplies the output path; if it cannot be created, an error popup is
        // shown and no generator starts.
        val mediaSession = VLMediaSessionFactory.create(binder.root.context, VLMediaSessionBase.Type.TYPE_GIF)
        if (!mediaSession.isValid) {
            VLUserAnalytics.onEvent("errFailToCreateMediaStoreItem")

            val title = resources!!.getString(R.string.common_error)
            val desc = resources!!.getString(R.string.export_cannot_start_generation_desc)
            showErrorConfirmPopUp(title, desc)
            return
        }

        val generator = VLGIFGeneratorV2(mProject, gifExportInfo.outputSize!!,
            10, mediaSession.absPath!!)

        val message = binder.root.context.getString(R.string.video_gen_rendering_gif)

        // On completion the session is committed before its new URI is read for sharing; on cancel
        // it is cancelled and the progress screen popped.
        showGenerationController(generator, message,
        onComplete = {
            // Commit session
            mediaSession.commit()

            gifExportInfo.outputURI = mediaSession.newUri
            replaceShareController()
        },
        onCancel = {
            // Cancel session
            mediaSession.cancel()

            ControllerBase.popCurrentControllerFromMainRouter()
        })
    }

    private fun showVideoGenerationScreen() {
        // Same flow as the GIF export, except that the session is created with the project
        // duration in milliseconds and the generator also takes the frame rate and the aux-layer
        // device flag.
        val mediaSession = VLMediaSessionFactory.create(binder.root.context, VLMediaSessionBase.Type.TYPE_VIDEO, mProject.duration.milliseconds.toLong())
        if (!mediaSession.isValid) {
            VLUserAnalytics.onEvent("errFailToCreateMediaStoreItem")

            val title = resources!!.getString(R.string.common_error)
            val desc = resources!!.getString(R.string.export_cannot_start_generation_desc)
            showErrorConfirmPopUp(title, desc)
            return
        }

        val generator = VLVideoGeneratorV3(mProject, videoExportInfo.outputSize!!, videoExportInfo.curFPS,
            mediaSession.absPath!!, DeviceManager.canSupportAuxLayer)

        val message = binder.root.context.getString(R.string.video_gen_rendering_video)

        showGenerationController(generator, message,
        onComplete = {
            // Commit session
            mediaSession.commit()

            videoExportInfo.outputURI = mediaSession.newUri
            replaceShareController()
        },
        onCancel = {
            // Cancel session
            mediaSession.cancel()

            ControllerBase.popCurrentControllerFromMainRouter()
        })
    }

    /**
     * Only these three deco types can appear in subtitles; any other type maps to null and is then
     * dropped.
     */
    private fun decoTypeToSubtitleInfoType(decoType: String): String? {
        return when (decoType) {
            "text" -> "text"
            "label" -> "label"
            "caption" -> "caption"
            else -> null
        }
    }

    /**
     * Example: deco types [text, text, sticker, caption] collapse to the set {text, sticker,
     * caption}, and mapping gives [text, caption].
     */
    private fun createSubtitleExportInfo(): SubtitleExportInfo {
        val decoData = mProject.visualDecoDataList
        val decoTypes = decoData.map { it.type() }.toSet()
        val subtitleInfoTypes = decoTypes.mapNotNull { decoTypeToSubtitleInfoType(it) }
        return SubtitleExportInfo(subtitleInfoTypes)
    }

    private fun createSubtitleSubmenuController(): ExportSubtitleSubmenuController {
        // Selecting or deselecting deco types can change exportAvailable, so the export button is
        // re-evaluated on each change.
        val delegate = object : ExportSubtitleSubmenuController.Delegate {
            override fun onSelectedItemChanged() {
                updateExportBtnUI()
            }
        }

        return ExportSubtitleSubmenuController(subtitleExportInfo, delegate)
    }

    private fun genSubtitleFileName(): String {
        // Locale.ROOT keeps the timestamp digits and separators independent of the user's locale,
        // and second precision separates exports made in different seconds.
        val f = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ROOT)
        val formattedString = f.format(Date())
        return "vllo_${mProject.displayName}_${formattedString}.srt"
    }

    /**
     * Collects the selected types in the fixed order text, label, caption, matching the strings
     * decoTypeToSubtitleInfoType returns.
     */
    private fun getSelectedDecoTypes(): List<String> {
        val decoTypes = arrayListOf<String>()
        if (subtitleExportInfo.textSelected) {
            decoTypes.add("text")
        }
        if (subtitleExportInfo.labelSelected) {
            decoTypes.add("label")
        }
        if (subtitleExportInfo.captionSelected) {
            decoTypes.add("caption")
        }
        return decoTypes
    }

    private fun showSubtitleGenerationScreen() {
        // Writes into app-private storage rather than a media session, so there is nothing to
        // commit or cancel, and sharing goes through a FileProvider URI.
        val outputFilePath = binder.root.context.filesDir.absolutePath + "/temp_subtitle/" + genSubtitleFileName()
        val selectedDecoTypes = getSelectedDecoTypes()
        // Only decos whose type is among the selected ones are passed to the generator.
        val generator = VLSubtitleGenerator(outputFilePath, mProject.visualDecoDataList.filter { selectedDecoTypes.contains(it.type()) })

        val message = binder.root.context.getString(R.string.extracting_text_to_file)

        showGenerationController(generator, message,
        onComplete = {
            val file = File(outputFilePath)
            subtitleExportInfo.outputURI = FileProvider.getUriForFile(binder.root.context, "com.selvatix.vimo", file)
            replaceShareController()
        },
        onCancel = {
            ControllerBase.popCurrentControllerFromMainRouter()
        })
    }
    /////////////////////////////////////////////////
    // ControllerBase implementation
    override fun controlledHandleBack(): Boolean {
        // When the base class consumes back, the submenu stack's top may have changed, so its tag
        // is read to resync the tab; for example, [0, 2] reduced to [0] selects video. Otherwise
        // back acts like the cancel button and input is briefly locked.
        if (super.controlledHandleBack()) {
            val controllers = submenuRouter.backstack
            val curTag = controllers.last().tag()!!
            curFormat = curTag.toInt()
            changeCurFormat(curFormat)
        }
        else {
            onBtnCancel()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        // Always reports the press as handled, so the back press never reaches an outer handler.
        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Refreshing on attach reflects a purchase made while the screen was covered.
        update()
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val newBinding = ControllerExportV2Binding.inflate(inflater, container, false)
        // Kept in the field that every other method reads its views from.
        this.binder = newBinding

        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle (after process death) the screen has no project, which only
        // the editor holds: it closes itself.
        if (!::mProject.isInitialized) { router.popController(this); return }

        // Settings are loaded before configureUI, so the restored format picks the tab and the
        // submenus receive already restored info objects.
        loadExportSettings()
        configureUI()
        addEventHandlers()
    }

    ///////////////////////////////////
    // Update UI target UI controls
    override fun update() {
        // update can be called from the store delegate after the view is gone; returning here
        // avoids touching binder.
        if (isViewDestroyed) {
            return
        }

        super.update()

        updatePremiumIcon()
        updateExportBtnUI()
    }
}
