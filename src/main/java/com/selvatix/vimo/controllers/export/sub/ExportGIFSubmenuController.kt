/*
 * Runs the GIF export submenu, where the user picks one of two output resolutions and switches an
 * export-finish alarm on or off. When the view binds, it maps option titles and resolution indices
 * to their view groups, fills each resolution row with its pixel size from the export info, shows
 * a warning for projects of a minute or longer, then applies the current resolution and the stored
 * alarm setting. A resolution tap writes the index into the shared GIFExportInfo, recomputes its
 * output size and refreshes the highlights through updateState. An alarm tap recolors both toggle
 * buttons and saves the flag in AppConfig.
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
import com.selvatix.vimo.controllers.export.data.GIFExportInfo
import com.selvatix.vimo.databinding.ControllerExportGifSubmenuBinding
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class ExportGIFSubmenuController : ControllerBase {
    private lateinit var binder : ControllerExportGifSubmenuBinding
    private lateinit var project : Project
    private lateinit var exportInfo: GIFExportInfo

    /**
     * Keyed by option title; only "Resolution" is registered, tying its collapsible detail panel
     * to the bullet icon that rotates with it.
     */
    private val mapOptionTitleMenu = mutableMapOf<String, OptionTitleMenu>()
    /**
     * Keys are the resolution modes stored in exportInfo.curResMode: 0 is the HD row and 1 is the
     * FHD row.
     */
    private val mapResolutionDetailMenu = mutableMapOf<Int, ResolutionMenu>()

    private val soundPool = SoundPool.Builder().build()
    /**
     * Zero means the alarm sample is not loaded yet, so configureUI loads it at most once even if
     * the view is bound again.
     */
    private var soundId = 0

    @Suppress("unused")
    constructor(args: Bundle) : super(args)

    constructor(project: Project, exportInfo: GIFExportInfo) {
        this.project = project
        this.exportInfo = exportInfo
    }


    override fun connectViewBinding(inflater : LayoutInflater, container : ViewGroup): ViewBinding {
        binder = ControllerExportGifSubmenuBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onDestroy() {
        // The pool is released here because it lives as long as the controller, not the view.
        soundPool.release()
        super.onDestroy()
    }

    // ControllerBase override
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        initUIConfiguration()
        configureUI()
        addEventHandlers()
    }

    override fun updateState() {
        super.updateState()

        // Highlights only the row whose key equals curResMode and copies that row's title into the
        // summary label; if no key matches, the label keeps its old text.
        mapResolutionDetailMenu.forEach { (key, value) ->
            val selected = (exportInfo.curResMode == key)
            value.update(selected)

            if (selected) {
                binder.tvCurrentResolution.text = value.titleView.text
            }
        }
    }

    // MARK: - Initialize
    private fun initUIConfiguration() {
        mapOptionTitleMenu["Resolution"] = OptionTitleMenu(binder.viewResolutionDetail, binder.ivBulletResolution)

        mapResolutionDetailMenu[0] = ResolutionMenu(binder.resolutionHd, binder.tvResolutionHdTitle, binder.tvResolutionHdValue)
        mapResolutionDetailMenu[1] = ResolutionMenu(binder.resolutionFhd, binder.tvResolutionFhdTitle, binder.tvResolutionFhdValue)
    }

    // MARK: - Event Handlers
    private fun addEventHandlers() {
        binder.viewResolutionOption.setOnClickListener { onBtnResolutionOption() }
        binder.resolutionHd.setOnClickListener  { onBtnMediumResolution() }
        binder.resolutionFhd.setOnClickListener { onBtnHighResolution() }

        binder.btnExportFinishAlarmOn.setOnClickListener { onBtnAlarmOn() }
        binder.btnExportFinishAlarmOff.setOnClickListener { onBtnAlarmOff() }
    }

    // MARK: - UI helpers
    private fun configureUI() {
        val context = binder.root.context

        if (soundId == 0) {
            soundId = soundPool.load(context, R.raw.export_finish_alarm, 1)
        }
        // For example, a 75-second project shows the warning, while a 59.9-second one hides it.
        val isLongTimeMode = project.duration.seconds >= 60.0

        binder.tvGifWarning.visibility = if (isLongTimeMode) View.VISIBLE else View.GONE

        // Opens the resolution panel and fills in sizes before the stored mode is reapplied, which
        // recomputes the output size and highlights the matching row.
        configResolutionMenu()

        changeResolution(exportInfo.curResMode)
        initAlarmUI()
    }

    private fun initAlarmUI() {
        val context = binder.root.context
        // Defaults to on when no value has been saved yet.
        val alarmOn = AppConfig.getBooleanConfigValue(context, "kAPP_CONFIG_EXPORT_FINISH_ALARM", true)

        changeAlarmFocusUI(alarmOn)
    }

    private fun changeVisibilityDetailView(optionTitle : String, show : Boolean? = null) {
        mapOptionTitleMenu[optionTitle]?.let {
            // detail view visibility
            it.detailView.visibility = if (show ?: (it.detailView.visibility != View.VISIBLE)) View.VISIBLE else View.GONE

            // bullet icon rotation
            val rotateDegree = if ( it.detailView.visibility == View.VISIBLE ) 180f else 0f
            // The bullet turns to 180 degrees while the panel is open and back to 0 when it
            // closes, animated instead of snapped.
            it.bulletIcon.animate().rotation(rotateDegree)
        }
    }

    private fun changeAlarmFocusUI(on : Boolean) {
        // Each call colors both buttons, so exactly one of them has the highlight tint and the
        // other is white.
        binder.btnExportFinishAlarmOn.setColorFilter(if (on) 0xff09fbae.toInt() else 0xffffffff.toInt())
        binder.btnExportFinishAlarmOff.setColorFilter(if (on) 0xffffffff.toInt() else 0xff09fbae.toInt())
    }

    private fun configResolutionMenu() {
        changeVisibilityDetailView("Resolution", true)
        mapResolutionDetailMenu.forEach { (resolution, menu) ->
            menu.valueView.text = exportInfo.getSize(resolution).let { size ->
                "${size.width.toInt()}x${size.height.toInt()}"
            }
        }
    }

    private fun changeResolution(resolution: Int) {
        // The mode must be set before updateOutputSize so the recomputed size matches the new
        // choice; updateState then redraws the highlights.
        exportInfo.curResMode = resolution
        exportInfo.updateOutputSize()
        updateState()
    }

    // MARK: - Actions
    private fun onBtnResolutionOption() {
        VLUserAnalytics.onEvent("btnResOption")
        changeVisibilityDetailView("Resolution")
    }

    private fun onBtnMediumResolution() {
        VLUserAnalytics.onEvent("btnMediumRes")
        changeResolution(0)
    }

    private fun onBtnHighResolution() {
        VLUserAnalytics.onEvent("btnHighRes")
        changeResolution(1)
    }

    private fun onBtnAlarmOn() {
        VLUserAnalytics.onEvent("btnAlarmOn")
        changeAlarmFocusUI(true)
        // Plays the loaded sample once as a preview, at full volume on both channels with no loop
        // and normal speed.
        soundPool.play(soundId, 1f, 1f, 0, 0, 1f)

        val context = binder.root.context
        // Saving the flag lets initAlarmUI restore this choice the next time the submenu opens.
        AppConfig.setBooleanConfigValue(context, "kAPP_CONFIG_EXPORT_FINISH_ALARM", true)
    }

    private fun onBtnAlarmOff() {
        VLUserAnalytics.onEvent("btnAlarmOff")
        changeAlarmFocusUI(false)

        val context = binder.root.context
        AppConfig.setBooleanConfigValue(context, "kAPP_CONFIG_EXPORT_FINISH_ALARM", false)
    }
}
