/*
 * Drives an export submenu where the user picks the output resolution and frame rate of a project
 * export and turns on or off a sound played when the export finishes. When the view is bound, the
 * view rows are first grouped into maps keyed by the ExportDefs constants, then the menus are set
 * up from the current export settings, and only then are click handlers wired. Each handler checks
 * support through VideoExportInfo, writes the choice into that shared, in-place exportInfo, and
 * calls updateState, which redraws every row and label from exportInfo. The alarm choice is kept
 * in AppConfig, not in exportInfo.
 */
package com.selvatix.vimo.controllers.export.sub

import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.export.data.ExportDefs
import com.selvatix.vimo.controllers.export.data.VideoExportInfo
import com.selvatix.vimo.databinding.ControllerExportVideoSubmenuBinding
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class ExportVideoSubmenuController : ControllerBase {
    private lateinit var binder:ControllerExportVideoSubmenuBinding

    /**
     * Zero counts as "clip not loaded yet", so configureUI loads the finish sound only once per
     * controller instance.
     */
    private var soundId:Int = 0

    /**
     * Keyed by the literal strings "Resolution" and "FPS"; changeVisibilityDetailView does nothing
     * for any other key.
     */
    private val mapOptionTitleMenu = mutableMapOf<String, OptionTitleMenu>()

    /**
     * Keys are ExportDefs resolution modes; updateState compares exportInfo.curResMode against
     * them to decide which row is checked.
     */
    private val mapResolutionDetailMenu = mutableMapOf<Int, ResolutionMenu>()
    private val mapFpsDetailMenu = mutableMapOf<Int, FpsMenu>()

    private val soundPool:SoundPool = SoundPool.Builder().build()

    private var project: Project? = null
    /**
     * Only the second constructor sets this; every UI method reads it, so it must be set before
     * the view is bound.
     */
    private lateinit var exportInfo: VideoExportInfo

    constructor(args: Bundle) : super(args) {}

    constructor(project:Project, exportInfo: VideoExportInfo) {
        this.project = project
        this.exportInfo = exportInfo
    }

    private fun addEventHandlers() {
        binder.viewResolutionOption.setOnClickListener { onBtnResolutionOption() }
        binder.resolutionSd.setOnClickListener { onBtnLowResolution() }
        binder.resolutionHd.setOnClickListener { onBtnMediumResolution() }
        binder.resolutionFhd.setOnClickListener { onBtnHighResolution() }
        binder.resolutionQhd.setOnClickListener { onBtnQHDResolution() }
        binder.resolutionUhd.setOnClickListener { onBtnUHDResolution() }
        binder.viewFpsOption.setOnClickListener { onBtnFPSOption() }
        binder.fps18.setOnClickListener { v -> onBtnFPSItem(v) }
        binder.fps24.setOnClickListener { v -> onBtnFPSItem(v) }
        binder.fps25.setOnClickListener { v -> onBtnFPSItem(v) }
        binder.fps30.setOnClickListener { v -> onBtnFPSItem(v) }
        binder.fps60.setOnClickListener { v -> onBtnFPSItem(v) }

        binder.btnExportFinishAlarmOn.setOnClickListener { onBtnAlarmOn() }
        binder.btnExportFinishAlarmOff.setOnClickListener { onBtnAlarmOff() }
    }

    private fun changeAlarmFocusUI(isAlarm:Boolean) {
        // The selected button gets the highlight tint and the other gets white; e.g. isAlarm true
        // tints the On button 0xFF09FBAE and the Off button 0xFFFFFFFF.
        binder.btnExportFinishAlarmOn.setColorFilter(if (isAlarm) 0xFF09FBAE.toInt() else 0xFFFFFFFF.toInt())
        binder.btnExportFinishAlarmOff.setColorFilter(if (isAlarm) 0xFFFFFFFF.toInt() else 0xFF09FBAE.toInt())
    }

    private fun changeFPS(fps:Int) {
        exportInfo.curFPS = fps
        updateState()
    }

    private fun changeResolution(resMode:Int) {
        exportInfo.curResMode = resMode
        // The output size is recomputed before updateState so that anything reading the size sees
        // the new mode.
        exportInfo.updateOutputSize()
        updateState()
    }

    private fun changeVisibilityDetailView(optionTitle:String, show:Boolean? = null) {
       mapOptionTitleMenu[optionTitle]?.let { optionTitleMenu ->
           optionTitleMenu.detailView.visibility = if (show == null) {
               if (optionTitleMenu.detailView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
           } else {
               if (show) View.VISIBLE else View.GONE
           }

           // The bullet turns 180 degrees while its panel is open.
           val rotate:Float = if (optionTitleMenu.detailView.visibility == View.VISIBLE) 180f else 0f
           optionTitleMenu.bulletIcon.animate().rotation(rotate)
       }

    }

    private fun configFpsMenu() {
        changeVisibilityDetailView("FPS", false)

        // When 60 fps is unsupported, the row is only dimmed to 0.3, not disabled; onBtnFPSItem
        // still rejects the tap through the same support check.
        if (exportInfo.supportVideoFps(ExportDefs.FPS_60)) {
            binder.tvDescFps.visibility = View.GONE
            binder.tvBeta60fpsReqTitle.visibility = View.GONE
            binder.fps60.alpha = 1f
        } else {
            binder.tvDescFps.visibility = View.VISIBLE
            binder.tvBeta60fpsReqTitle.visibility = View.VISIBLE
            binder.fps60.alpha = 0.3f

        }
    }

    private fun configResolutionMenu() {
        changeVisibilityDetailView("Resolution", true)


        for ((key, value) in mapResolutionDetailMenu) {
            // Unsupported modes are dimmed but keep their click handlers; the handlers check
            // support again.
            value.detailMenu.alpha = if (exportInfo.supportVideoResMode(key)) 1f else 0.3f

            // Width and height are cut to whole numbers for the label, e.g. a 1280 by 720 size
            // shows "1280x720".
            val resString = exportInfo.getSize(key).let { size -> "${size.width.toInt()}x${size.height.toInt()}" }
            value.valueView.text = resString
        }
    }

    private fun configureUI() {

        // SoundPool loads asynchronously, so a tap on the alarm-on button made before loading ends
        // may play nothing.
        if (soundId == 0) {
            soundId = soundPool.load(binder.root.context, R.raw.export_finish_alarm, 1)
        }

        // The resolution panel opens and the FPS panel closes. The two change calls then reapply
        // the current values, which recomputes the output size and marks the matching rows.
        configResolutionMenu()
        configFpsMenu()

        changeResolution(exportInfo.curResMode)
        changeFPS(exportInfo.curFPS)

        initAlarmUI()
    }

    private fun initAlarmUI()
    {
        // Alarm 설정을 읽어 온다.
        val isAlarm = AppConfig.getBooleanConfigValue(binder.root.context, "kAPP_CONFIG_EXPORT_FINISH_ALARM", true)
        changeAlarmFocusUI(isAlarm)
    }

    private fun initUIConfiguration() {

        // 메뉴 기초 설정
        mapOptionTitleMenu["Resolution"] = OptionTitleMenu(binder.viewResolutionDetail, binder.ivBulletResolution)
        mapOptionTitleMenu["FPS"] = OptionTitleMenu(binder.viewFpsDetail, binder.ivBulletFps)

        mapResolutionDetailMenu[ExportDefs.RESOLUTION_480P] = ResolutionMenu(binder.resolutionSd, binder.tvResolutionSdTitle, binder.tvResolutionSdValue)
        mapResolutionDetailMenu[ExportDefs.RESOLUTION_720P] = ResolutionMenu(binder.resolutionHd, binder.tvResolutionHdTitle, binder.tvResolutionHdValue)
        mapResolutionDetailMenu[ExportDefs.RESOLUTION_1080P] = ResolutionMenu(binder.resolutionFhd, binder.tvResolutionFhdTitle, binder.tvResolutionFhdValue)
        mapResolutionDetailMenu[ExportDefs.RESOLUTION_1440P] = ResolutionMenu(binder.resolutionQhd, binder.tvResolutionQhdTitle, binder.tvResolutionQhdValue)
        mapResolutionDetailMenu[ExportDefs.RESOLUTION_4K] = ResolutionMenu(binder.resolutionUhd, binder.tvResolutionUhdTitle, binder.tvResolutionUhdValue)

        mapFpsDetailMenu[ExportDefs.FPS_18] = FpsMenu(binder.fps18, binder.tvFps18Title, binder.tvFps18Value)
        mapFpsDetailMenu[ExportDefs.FPS_24] = FpsMenu(binder.fps24, binder.tvFps24Title, binder.tvFps24Value)
        mapFpsDetailMenu[ExportDefs.FPS_25] = FpsMenu(binder.fps25, binder.tvFps25Title, binder.tvFps25Value)
        mapFpsDetailMenu[ExportDefs.FPS_30] = FpsMenu(binder.fps30, binder.tvFps30Title, binder.tvFps30Value)
        mapFpsDetailMenu[ExportDefs.FPS_60] = FpsMenu(binder.fps60, binder.tvFps60Title, binder.tvFps60Value)
    }

    private fun onBtnAlarmOff() {
        VLUserAnalytics.onEvent("btnAlarmOff")
        changeAlarmFocusUI(false)
        AppConfig.setBooleanConfigValue(binder.root.context, "kAPP_CONFIG_EXPORT_FINISH_ALARM", false)
    }

    private fun onBtnAlarmOn() {
        VLUserAnalytics.onEvent("btnAlarmOn")
        changeAlarmFocusUI(true)
        // Plays the finish sound once as a preview, at full volume on both channels, priority 0,
        // no loop and normal rate.
        soundPool.play(soundId, 1f, 1f,0, 0, 1f)
        AppConfig.setBooleanConfigValue(binder.root.context, "kAPP_CONFIG_EXPORT_FINISH_ALARM", true)
    }

    private fun onBtnFPSItem(v:View) {
        // The fps value comes from the view's tag, which must be a decimal string such as "30"; a
        // null or non-numeric tag throws NumberFormatException.
        val targetFPS = v.tag.toString().toInt()
        // The event is logged before the support check, so taps on unsupported rates are still
        // recorded.
        VLUserAnalytics.onEvent("btnFPSItem", mapOf("value" to targetFPS))
        if (exportInfo.supportVideoFps(targetFPS)) {
            changeFPS(targetFPS)
        }
    }

    private fun onBtnFPSOption() {
        VLUserAnalytics.onEvent("btnFPSOption")
        changeVisibilityDetailView("FPS")
    }


    private fun onBtnHighResolution() {
        VLUserAnalytics.onEvent("btnHighRes")
        // A tap on an unsupported mode changes nothing, but the event above is still logged.
        if (exportInfo.supportVideoResMode(ExportDefs.RESOLUTION_1080P)) {
            changeResolution(ExportDefs.RESOLUTION_1080P)
        }
    }

    private fun onBtnLowResolution() {
        VLUserAnalytics.onEvent("btnLowRes")
        // Unlike the other resolution handlers, this one applies 480p without a support check.
        changeResolution(ExportDefs.RESOLUTION_480P)
    }

    private fun onBtnMediumResolution() {
        VLUserAnalytics.onEvent("btnMediumRes")
        if (exportInfo.supportVideoResMode(ExportDefs.RESOLUTION_720P)) {
            changeResolution(ExportDefs.RESOLUTION_720P)
        }
    }

    private fun onBtnQHDResolution() {
        VLUserAnalytics.onEvent("btnQHDRes")
        if (exportInfo.supportVideoResMode(ExportDefs.RESOLUTION_1440P)) {
            changeResolution(ExportDefs.RESOLUTION_1440P)
        }
    }

    private fun onBtnResolutionOption() {
        VLUserAnalytics.onEvent("btnResOption")
        changeVisibilityDetailView("Resolution")
    }

    private fun onBtnUHDResolution() {
        VLUserAnalytics.onEvent("btnUHDRes")
        if (exportInfo.supportVideoResMode(ExportDefs.RESOLUTION_4K)) {
            changeResolution(ExportDefs.RESOLUTION_4K)
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // The layout is inflated with attachToParent false and returned to the base class.
        binder = ControllerExportVideoSubmenuBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onDestroy() {
        // The pool is released before the base teardown; after this, no sound can be loaded or
        // played.
        soundPool.release()
        super.onDestroy()
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // The maps must be filled before configureUI, because it and updateState iterate them;
        // handlers come last so that no tap acts on half-set-up state.
        initUIConfiguration()
        configureUI()
        addEventHandlers()
    }

    override fun updateState() {
        super.updateState()

        for ((key, value) in mapResolutionDetailMenu) {
            val isChecked = (exportInfo.curResMode == key)
            value.update(isChecked)

            if (isChecked) {
                // The top label copies the checked row's title; if curResMode matches no key, the
                // label keeps its earlier text.
                binder.tvCurrentResolution.text = value.titleView.text
            }
        }

        for ((key, value) in mapFpsDetailMenu) {
            val isChecked = (exportInfo.curFPS == key)
            value.update(isChecked)
        }

        // Shows the rate as plain text, e.g. curFPS 30 gives "30 fps".
        binder.tvCurrentFps.text = "${exportInfo.curFPS} fps"

        // 60 FPS Beta 경고 표시
        binder.containerBeta60fps.visibility = if (exportInfo.curFPS == ExportDefs.FPS_60) View.VISIBLE else View.GONE
    }
}
