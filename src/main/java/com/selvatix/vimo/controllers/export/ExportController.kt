/*
 * Lets the user pick export settings for a project (video or GIF, a resolution tier, a frame rate
 * and a finish-alarm sound) and then starts the generator screen. All choices are stored in one
 * ExportInfo: setMediaFormat, setResolution and setFPS write to it and then recolor the menus that
 * prepareUIConfiguration built from the view binding. The highest resolution offered is capped
 * both by the device's maximum video spec and by the project's length. onViewBound must run its
 * setup steps in a fixed order because each step reads what the previous one set. Export shows
 * ExportInterAdController first unless ads are removed or the auto-test flag is set, then
 * VideoGenerationController, which ShareController replaces when it completes.
 */
package com.selvatix.vimo.controllers.export

import android.graphics.Color
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.StoreController4
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.export.sub.FpsMenu
import com.selvatix.vimo.controllers.export.sub.OptionTitleMenu
import com.selvatix.vimo.controllers.export.sub.ResolutionMenu
import com.selvatix.vimo.databinding.ControllerExportV2Binding
import com.selvatix.vimo.export_ui.ExportInfo
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.base_definitions.CommonDeviceSpecDefs as DeviceSpecDefs
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.generator.VLGIFGeneratorV2
import com.syletia.vimomodule.generator.VLGeneratorBase
import com.syletia.vimomodule.generator.VLVideoGeneratorV3
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimoutil.FileUtil

import kotlin.math.min

class ExportController : TAControllerBase {

    private lateinit var mProject: Project

    private var mWatermarkOnControl: SWFController? = null
    private var mWatermarkOffControl: SWFController? = null
    private var mWaitSwfControl: SWFController? = null

    /**
     * Keyed by the titles "Resolution" and "FPS". Filled in prepareUIConfiguration and cleared in
     * onDestroyView, so lookups find nothing while no view exists.
     */
    private val mapOptionTitleMenu = HashMap<String, OptionTitleMenu>()
    /**
     * Keyed by resolution mode 0 to 4, the same numbers that setResolution and supportVideoResMode
     * use.
     */
    private val mapResolutionDetailMenu = HashMap<Int, ResolutionMenu>()
    /**
     * Keyed by the frame-rate value itself (18, 24, 25, 30), so setFPS can match a rate directly
     * against the keys.
     */
    private val mapFpsDetailMenu = HashMap<Int, FpsMenu>()

    private lateinit var mSoundPool: SoundPool
    /**
     * 0 means the alarm sample has not been loaded yet; prepareUIConfiguration checks this so a
     * recreated view does not load it again.
     */
    private var mSoundId: Int = 0

    /**
     * Set once in the constructor. For example, a 75 s project gives true and a 59.5 s project
     * gives false. The warning is shown only while GIF is selected.
     */
    private var showGIFWarning: Boolean = false

    private lateinit var mExportInfo: ExportInfo

    private var binder: ControllerExportV2Binding? = null

    /**
     * Restored from a Bundle, this constructor leaves mProject, mSoundPool and mExportInfo
     * uninitialized; onViewBound and onDestroy check for that.
     */
    constructor(args: Bundle) : super(args)

    constructor(project: Project) : super() {
        mProject = project
        showGIFWarning = (project.duration.seconds >= 60.0f)

        mSoundPool = SoundPool.Builder().build()
        mExportInfo = ExportInfo(mProject.projectFolderPath(), mProject.aspectRatio)
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerExportV2Binding.inflate(inflater, container, false)
        return binder!!
    }

    private fun addEventHandlers() {
        binder?.run {
            // Back, export and remove-ads use the 200 ms controlled listener; the other controls
            // use plain click listeners.
            btnBack.setOnControlledClickListener(200L) { onBtnCancel() }
            btnExport.setOnControlledClickListener(200L) { onBtnExport() }

            btnFormatGif.setOnClickListener { onBtnFormatGIF() }
            btnFormatVideo.setOnClickListener { onBtnFormatVideo() }

            viewResolutionOption.setOnClickListener { onBtnResolutionOption() }

            resolutionLow.setOnClickListener { onBtnLowResolution() }
            resolutionMedium.setOnClickListener { onBtnMediumResolution() }
            resolutionHigh.setOnClickListener { onBtnHighResolution() }
            resolutionQhd.setOnClickListener { onBtnQHDResolution() }
            resolutionUhd.setOnClickListener { onBtnBestResolution() }

            viewFpsOption.setOnClickListener { onBtnFPSOption() }
            // All four frame-rate views share one handler, which reads the rate from the view's
            // tag, so each tag must hold its number as text.
            fps18.setOnClickListener { v: View -> onBtnFPSItem(v) }
            fps24.setOnClickListener { v: View -> onBtnFPSItem(v) }
            fps25.setOnClickListener { v: View -> onBtnFPSItem(v) }
            fps30.setOnClickListener { v: View -> onBtnFPSItem(v) }

            btnExportFinishAlarmOn.setOnClickListener { onBtnAlarmOn() }
            btnExportFinishAlarmOff.setOnClickListener { onBtnAlarmOff() }

            btnRemoveAds.setOnControlledClickListener(200L) { onBtnRemoveAds() }
        }
    }

    private fun changeVisibilityDetailView(optionTitle: String) {
        mapOptionTitleMenu[optionTitle]?.let {
            // Any visibility other than GONE, including INVISIBLE, toggles to GONE.
            it.detailView.visibility = if (it.detailView.visibility == View.GONE) View.VISIBLE else View.GONE

            // The angle is chosen after the toggle: a panel just shown rotates its bullet to 180
            // and a hidden one back to 0, over 300 ms.
            val rotation =
                if (it.detailView.visibility == View.VISIBLE) BULLET_ICON_ANGLE_UNFOLD else BULLET_ICON_ANGLE_FOLD

            AnimationHelper.animationRotation(it.bulletIcon, rotation, 300, null)
        }
    }

    private fun onBtnFormatGIF() {
        binder?.run {
            // The chosen format's label gets -16122962 and the other gets -3026479, the same pair
            // setResolution and setFPS use for chosen and unchosen items.
            btnFormatGif.setTextColor(-16122962)
            btnFormatVideo.setTextColor(-3026479)
        }

        // The format is set first, because setResolution uses isVideoFormat to decide which mode
        // field it writes.
        setMediaFormat(1)

        // Each format keeps its own mode, so switching back restores the previous choice for that
        // format.
        setResolution(mExportInfo.mGIFCurResMode)
    }

    private fun onBtnFormatVideo() {
        binder?.run {
            btnFormatVideo.setTextColor(-16122962)
            btnFormatGif.setTextColor(-3026479)
        }

        setMediaFormat(0)

        setResolution(mExportInfo.mVideoCurResMode)

        // Only video reapplies the frame rate; GIF hides the FPS menu entirely.
        setFPS(mExportInfo.mVideoFPS)
    }

    /**
     * Low has no support check, matching maxResNotExceeding4GB, whose lowest result is 0.
     */
    private fun onBtnLowResolution() = setResolution(0)

    private fun onBtnMediumResolution() {
        // A tap on an unsupported tier does nothing; configResolutionMenu has already dimmed that
        // row to 0.3 alpha.
        if (!mExportInfo.supportVideoResMode(1)) return

        setResolution(1)
    }

    private fun onBtnHighResolution() {
        if (!mExportInfo.supportVideoResMode(2)) return

        setResolution(2)
    }

    private fun onBtnQHDResolution() {
        if (!mExportInfo.supportVideoResMode(3)) return

        setResolution(3)
    }

    private fun onBtnBestResolution() {
        if (!mExportInfo.supportVideoResMode(4)) return

        setResolution(4)
    }

    private fun onBtnResolutionOption() = changeVisibilityDetailView("Resolution")

    private fun onBtnFPSOption() = changeVisibilityDetailView("FPS")

    private fun onBtnFPSItem(v: View) {
        // A missing or non-numeric tag makes toInt throw.
        val fps = v.tag.toString().toInt()
        setFPS(fps)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle (after process death) the screen has no project, which only
        // the editor holds: it closes itself.
        if (!::mProject.isInitialized) { router.popController(this); return }

        // This runs first because initExportInfo picks its default video mode from the
        // maxVideoResMode set here.
        checkMaxEncodableResolution()

        // 비디오 정보 확인 및 설정
        initExportInfo()

        // This builds the menu maps; until they exist, the loops in setResolution and setFPS
        // called by configureUI would find nothing to color.
        prepareUIConfiguration()

        // UI 설정
        configureUI()

        // Handlers are attached last, so no tap can arrive before the maps and ExportInfo are
        // ready.
        addEventHandlers()
    }

    override fun onDestroyView(view: View) {
        // The maps are cleared because they hold views from the binding being dropped. Setting
        // binder to null makes later binder?.run blocks do nothing.
        mWatermarkOnControl?.destroy()
        mWatermarkOnControl = null

        mWatermarkOffControl?.destroy()
        mWatermarkOffControl = null

        mapOptionTitleMenu.clear()
        mapResolutionDetailMenu.clear()
        mapFpsDetailMenu.clear()
        binder = null

        super.onDestroyView(view)
    }

    override fun handleBack(): Boolean {

        // When lockInteractionForDuration(200L) returns false, the back press is consumed with no
        // action.
        if (!lockInteractionForDuration(200L)) {
            return true
        }

        // The base class gets the first chance to handle back; if it declines, this screen pops
        // itself. The method returns true in every path.
        if (!super.handleBack()) {
            onBtnCancel()
        }

        return true
    }

    /**
     * The sound pool is built in the constructor, so it is released with the controller, not with
     * the view, and survives view recreation. A screen made again from its Bundle has none.
     */
    override fun onDestroy() {
        // Guarded because a Bundle-restored controller never built a pool.
        if (::mSoundPool.isInitialized) mSoundPool.release()
        super.onDestroy()
    }

    private fun checkMaxEncodableResolution() {
        val maxVideoSpec = DeviceManager.maxVideoSpec
        // Maps the spec name to modes 0 to 4; any unrecognized spec falls back to 1.
        val deviceMaxResMode = when (maxVideoSpec.name) {
            DeviceSpecDefs.SPEC_480P.name -> 0
            DeviceSpecDefs.SPEC_720P.name -> 1
            DeviceSpecDefs.SPEC_1080P.name -> 2
            DeviceSpecDefs.SPEC_1440P.name -> 3
            DeviceSpecDefs.SPEC_4K.name -> 4
            else -> 1
        }
        val availableMaxVideoResMode = maxResNotExceeding4GB()
        // Example: a 4K device gives 4, but if the length limit allows only 2, then
        // maxVideoResMode becomes 2.
        mExportInfo.maxVideoResMode = min(deviceMaxResMode, availableMaxVideoResMode)
    }

    /**
     * Walks VIDEO_RES_LIST from the highest index down and returns the first index whose
     * duration4GB is at least the project length in whole seconds (truncated, so 90.7 s counts as
     * 90). If index 4 allowed 60 and index 3 allowed 120, a 90 s project would return 3. If
     * nothing fits, it returns 0.
     */
    private fun maxResNotExceeding4GB(): Int {
        val durationInSec = mProject.duration.seconds.toInt()
        for (i in ExportInfo.VIDEO_RES_LIST.indices.reversed()) {
            if (durationInSec <= ExportInfo.VIDEO_RES_LIST[i].duration4GB)
                return i
        }

        return 0
    }

    private fun initExportInfo() {
        mExportInfo.run {
            mMediaFormat = 0
            // The starting video mode never exceeds 2, even when 3 or 4 are allowed: a max of 4
            // gives 2, a max of 1 gives 1, and a max of 0 gives 0.
            mVideoCurResMode = when (maxVideoResMode) {
                4 -> 2
                3 -> 2
                2 -> 2
                1 -> 1
                else -> 0
            }

            mGIFCurResMode = 1

            // Called after both modes are assigned, the same step setResolution repeats after
            // every change.
            updateOutputSize()

            mVideoFPS = 30

            motionPhotoDuration = 5.0f
        }
    }

    /** Prepare UI  */
    private fun prepareUIConfiguration() {

        // Options
        binder?.run {
            // These keys must match the strings passed by onBtnResolutionOption and
            // onBtnFPSOption.
            mapOptionTitleMenu["Resolution"] =
                OptionTitleMenu(viewResolutionOption, viewResolutionDetail, ivBulletResolution)
            mapOptionTitleMenu["FPS"] =
                OptionTitleMenu(viewFpsOption, viewFpsDetail, ivBulletFps)

            mapResolutionDetailMenu[0] = ResolutionMenu(
                resolutionLow, tvResolutionLowTitle, tvResolutionLowValue,
                R.string.export_video_low_resolution
            )
            mapResolutionDetailMenu[1] = ResolutionMenu(
                resolutionMedium, tvResolutionMediumTitle, tvResolutionMediumValue,
                R.string.export_video_medium_resolution
            )
            mapResolutionDetailMenu[2] = ResolutionMenu(
                resolutionHigh, tvResolutionHighTitle, tvResolutionHighValue,
                R.string.export_video_high_resolution
            )
            mapResolutionDetailMenu[3] = ResolutionMenu(
                resolutionQhd, tvResolutionQhdTitle, tvResolutionQhdValue,
                R.string.export_video_high_qhd
            )
            mapResolutionDetailMenu[4] = ResolutionMenu(
                resolutionUhd, tvResolutionUhdTitle, tvResolutionUhdValue,
                R.string.export_video_big_high_resolution
            )

            // A rate that is not one of these keys highlights no row, but tvCurrentFps still shows
            // it.
            mapFpsDetailMenu[18] = FpsMenu(fps18, tvFps18Title, tvFps18Value)
            mapFpsDetailMenu[24] = FpsMenu(fps24, tvFps24Title, tvFps24Value)
            mapFpsDetailMenu[25] = FpsMenu(fps25, tvFps25Title, tvFps25Value)
            mapFpsDetailMenu[30] = FpsMenu(fps30, tvFps30Title, tvFps30Value)
        }

        // The sample is loaded once per controller, since the pool outlives view recreation.
        if (mSoundId == 0) {
            mSoundId = mSoundPool.load(applicationContext, R.raw.export_finish_alarm, 1)
        }
    }

    /** UI 설정  */
    private fun configureUI() {

        // 미디어 포맷
        setMediaFormat(mExportInfo.mMediaFormat)

        // 해상도
        setResolution(mExportInfo.mVideoCurResMode)

        // FPS
        setFPS(mExportInfo.mVideoFPS)

        initAlarmUI()
    }

    private fun configResolutionMenu() {
        // The high, QHD and UHD rows are shown only in video format; GIF offers only low and
        // medium.
        val gifMode = if (mExportInfo.isVideoFormat) View.VISIBLE else View.GONE

        binder?.run {
            resolutionLow.visibility = View.VISIBLE
            resolutionMedium.visibility = View.VISIBLE
            resolutionHigh.visibility = gifMode
            resolutionQhd.visibility = gifMode
            resolutionUhd.visibility = gifMode
        }

        for ((key, value) in mapResolutionDetailMenu) {
            // Every key from 0 to 4 must get a non-null size from getSize(0, key), or !! throws.
            // Sizes are truncated for display, so 1279.9 shows as 1279.
            value.detailMenu.alpha = if (mExportInfo.supportVideoResMode(key)) 1.0f else 0.3f

            val resolution = mExportInfo.getSize(0, key)!!
            value.valueView.text = String.format("%dx%d", resolution.width.toInt(), resolution.height.toInt())
        }
    }

    private fun configFpsMenu() {
        binder?.run {
            // The detail list is hidden in both branches, so switching format always leaves the
            // FPS list folded.
            if (mExportInfo.isVideoFormat) {
                // 비디오는 FPS 선택에 대해서 MENU 를 살린다.
                viewFpsOption.visibility = View.VISIBLE
                viewFpsDetail.visibility = View.GONE
            } else {
                // GIF 는 FPS 선택에 대해서 MENU 를 죽인다. (비활성화가 아닌 메뉴까지)
                viewFpsOption.visibility = View.GONE
                viewFpsDetail.visibility = View.GONE
            }
        }
    }

    private fun setMediaFormat(mode: Int) {
        mExportInfo.mMediaFormat = mode

        binder?.run {
            tvGifWarning?.visibility =
                if (showGIFWarning && mode == 1) View.VISIBLE else View.GONE
        }

        // Both menus are rebuilt after the mode is stored, because both read isVideoFormat.
        configResolutionMenu()
        configFpsMenu()
    }

    private fun setResolution(res: Int) {

        // There is no range check here; the tap handlers check support before calling.
        if (mExportInfo.isVideoFormat) {
            mExportInfo.mVideoCurResMode = res
        } else {
            mExportInfo.mGIFCurResMode = res
        }
        mExportInfo.updateOutputSize()

        // Exactly one row is highlighted when res is between 0 and 4. That row's titleTextId also
        // sets the summary text, which needs resources to be available because of !!.
        for ((key, value) in mapResolutionDetailMenu) {
            if (res == key) {
                value.titleView.setTextColor(-16122962)
                value.valueView.setTextColor(-16122962)

                binder?.run {
                    tvCurrentResolution?.text = resources!!.getString(value.titleTextId)
                }
            } else {
                value.titleView.setTextColor(-3026479)
                value.valueView.setTextColor(-3026479)
            }
        }
    }

    private fun setFPS(fps: Int) {
        // The rate is stored whatever the format; it is used only when video generation starts.
        mExportInfo.mVideoFPS = fps
        for ((key, value) in mapFpsDetailMenu) {
            if (fps == key) {
                value.titleView.setTextColor(-16122962)
                value.valueView.setTextColor(-16122962)
            } else {
                value.titleView.setTextColor(-3026479)
                value.valueView.setTextColor(-3026479)
            }
        }

        binder?.run {
            // For example, 24 shows as "24 fps".
            tvCurrentFps?.text = String.format("%d fps", fps)
        }
    }

    private fun initAlarmUI() {
        // If the key was never saved, the alarm counts as on.
        val isAlarm = AppConfig.getBooleanConfigValue(
            applicationContext!!, "kAPP_CONFIG_EXPORT_FINISH_ALARM",
            true
        )
        binder?.run {
            if (isAlarm) {
                btnExportFinishAlarmOn.setColorFilter(-16122962)
                btnExportFinishAlarmOff.setColorFilter(Color.WHITE)
            } else {
                btnExportFinishAlarmOn.setColorFilter(Color.WHITE)
                btnExportFinishAlarmOff.setColorFilter(-16122962)
            }
        }
    }

    private fun onBtnAlarmOff() {
        binder?.run {
            btnExportFinishAlarmOff.setColorFilter(-16122962)
            btnExportFinishAlarmOn.setColorFilter(Color.WHITE)
        }
        AppConfig.setBooleanConfigValue(
            applicationContext!!,
            "kAPP_CONFIG_EXPORT_FINISH_ALARM", false
        )
    }

    private fun onBtnAlarmOn() {
        binder?.run {
            btnExportFinishAlarmOn.setColorFilter(-16122962)
            btnExportFinishAlarmOff.setColorFilter(Color.WHITE)
        }
        // Turning the alarm on plays the loaded sample once as a preview, at full volume, without
        // looping and at normal rate.
        mSoundPool.play(mSoundId, 1.0f, 1.0f, 0, 0, 1.0f)
        AppConfig.setBooleanConfigValue(applicationContext!!, "kAPP_CONFIG_EXPORT_FINISH_ALARM", true)
    }

    // <--- Make video

    private fun onBtnExport() {
        // The auto-test flag skips the ad path even when ads have not been removed.
        if (AppConfig.VLLO_AUTO_TEST) {
            showVideoGenerationScreen(false)
        } else {
            if (VLBusinessModel.isRemoveAdsPurchased()) {
                showVideoGenerationScreen(false)
            } else {
                // After the ad completes, the generation screen replaces the ad controller instead
                // of being pushed on top of it.
                val interAdController = ExportInterAdController(object : ExportInterAdController.Delegate {
                    override fun onComplete(controller: ExportInterAdController) {
                        showVideoGenerationScreen(true)
                    }
                })

                ControllerBase.pushControllerOnMainRouter(
                    RouterTransaction.with(interAdController)
                        .pushChangeHandler(HorizontalChangeHandler(false))
                        .popChangeHandler(FadeChangeHandler())
                )
            }
        }
    }

    private fun showVideoGenerationScreen(isForcedReplace: Boolean) {
        // The project length is copied in milliseconds before the generator is built.
        mExportInfo.finalDuration = mProject.duration.milliseconds

        //Create a generator(vlgenerator) depending on the format.
        val exportGenController: VLGeneratorBase
        if (mExportInfo.isVideoFormat) {
            // If no output path can be created, the method returns and export does nothing.
            val seqOutputFilePath = FileUtil.createNewVideoFilePath() ?: return
            mExportInfo.generationMessage = R.string.video_gen_rendering_video

            exportGenController = VLVideoGeneratorV3(mProject, mExportInfo.mOutputSize!!, mExportInfo.mVideoFPS, seqOutputFilePath, DeviceManager.canSupportAuxLayer)
        } else if (mExportInfo.isGIFFormat) {
            val seqOutputFilePath = FileUtil.createNewGifFileName() ?: return
            mExportInfo.generationMessage = R.string.video_gen_rendering_gif

            // GIF does not use the frame-rate menu: a fixed 10 is passed here, while video passes
            // mVideoFPS.
            exportGenController = VLGIFGeneratorV2(mProject, mExportInfo.mOutputSize!!, 10, seqOutputFilePath)
        } else {
            return
        }

        val generationController = VideoGenerationController(
            exportGenController, mExportInfo,
            object : VideoGenerationController.Delegate {
                // The share screen replaces the generation screen, so back from sharing does not
                // return to it.
                override fun onComplete(controller: VideoGenerationController) {
                    val shareController = ShareController(mExportInfo)
                    ControllerBase.replaceTopControllerOnMainRouter(
                        RouterTransaction.with(shareController)
                            .pushChangeHandler(HorizontalChangeHandler(false))
                            .popChangeHandler(HorizontalChangeHandler())
                    )
                }

                override fun onCancel(controller: VideoGenerationController) {
                    // Cancel pops the generation screen and shows whatever is beneath it.
                    ControllerBase.popCurrentControllerFromMainRouter()
                }
            }
        )

        // True only after the ad path, where the top controller is the ad screen being replaced.
        if (isForcedReplace) {
            ControllerBase.replaceTopControllerOnMainRouter(
                RouterTransaction.with(generationController)
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(HorizontalChangeHandler())
            )
        } else {
            ControllerBase.pushControllerOnMainRouter(
                RouterTransaction.with(generationController)
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(HorizontalChangeHandler())
            )
        }
    }

    private fun onBtnCancel() = ControllerBase.popCurrentControllerFromMainRouter()

    private fun onBtnRemoveAds() {
        val controller = StoreController4(object : StoreController4.Delegate {
            override fun onComplete(controller: StoreController4) {
                // When the store closes, update refreshes the remove-ads row.
                update()
            }
        })

        ControllerBase.pushControllerOnMainRouter(
            RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())
        )
    }

    override fun update() {
        // Skipped once the view is gone, since the work below acts only on the binding.
        if (isViewDestroyed)
            return

        super.update()

        binder?.run {
            // INVISIBLE keeps the row's layout space, so the items around it do not shift.
            viewRemoveAdsOption?.visibility = if (VLBusinessModel.isRemoveAdsPurchased()) {
                // 광고 삭제 항목 비활성화
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
    }

    companion object {
        private const val DISABLED_ALPHA = 0.3f
        /**
         * Bullet angles used by changeVisibilityDetailView for folded and unfolded panels.
         */
        private const val BULLET_ICON_ANGLE_FOLD = 0f
        private const val BULLET_ICON_ANGLE_UNFOLD = 180f
    }
}
