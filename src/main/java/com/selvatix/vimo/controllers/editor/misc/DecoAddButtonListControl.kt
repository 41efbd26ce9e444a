/*
 * Drives a set of add-decoration buttons, one for each layer spec across all deco pages, flattened
 * in page order so that a button index equals a spec index. On construction, setup builds that
 * flat spec list and checks it against the view's button count, and then configureButtons sets up
 * each button and creates an updater for each active spec. update(time) and updateState() run
 * those updaters. Each updater binds a button index to either the general or the
 * picture-in-picture enable check and to the paid-mark check. Clicks report the layerID of the
 * spec at the clicked index to the delegate.
 */
package com.selvatix.vimo.controllers.editor.misc

import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.editor.deco.DecoUXDef
import com.selvatix.vimo.editor.deco.DecoUXDef.DecoLayerSpec
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime

class DecoAddButtonListControl(val view: DecoAddButtonListView, val project: Project, val delegate: Delegate) {
    interface Delegate {
        fun onClick(layerID: String)
    }

    /**
     * Binds one button index to its chosen enable function and its paid-mark function, so the
     * update loops do not choose a function again on every call.
     */
    class DecoAddButtonUpdater(val index: Int,
                               val updateFunc: (Int, CMTime) -> Unit,
                               private val updateStateFunc: (Int) -> Unit) {

        fun update(time: CMTime) {
            updateFunc(index, time)
        }
        fun updateState() {
            updateStateFunc(index)
        }
    }

    //// Private Variables

    private var mapBtn2Spec: List<DecoLayerSpec> = listOf()
    private var btnUpdaters: List<DecoAddButtonUpdater> = listOf()

    //// Private Logic

    init {
        // setup must run first, because the click handlers and updaters read mapBtn2Spec, and a
        // count mismatch throws before any button is configured.
        setup()
        configureButtons()
    }

    private fun configureButtons() {
        val btnUpdaters = mutableListOf<DecoAddButtonUpdater>()

        var btnIndex = 0
        for ( pageNo in 0..<DecoUXDef.getDecoPageCount() ) {
            val layersInfo = DecoUXDef.getLayerSpecForPage(pageNo)
            for ( layerIndex in layersInfo.indices )  {
                val layer = layersInfo[layerIndex]

                // An inactive spec gets an empty button and no updater, but it still uses up an
                // index so that later buttons stay aligned with mapBtn2Spec.
                if ( !layer.isActive ) {
                    this.view.makeEmptyButton(btnIndex)
                }
                else {
                    this.view.configureButton(btnIndex, layer.titleResID, layer.iconResID, layer) { idx ->
                        delegate.onClick(mapBtn2Spec[idx].layerID)
                    }

                    this.view.enableButton(btnIndex, layer.isActive)

                    // Specs that accept the "video" deco type take the picture-in-picture path,
                    // which adds device-support and overlap checks on top of the time check.
                    val updateFunc = if (layer.supportsDecoType("video")) ::updateDecoAddBtnPIPVideo else ::updateDecoAddBtnGeneral
                    val updateStateFunc = ::updateStateDecoAddBtn

                    btnUpdaters.add(DecoAddButtonUpdater(btnIndex, updateFunc, updateStateFunc))
                }

                btnIndex += 1
            }
        }
        this.btnUpdaters = btnUpdaters
    }

    private fun setup() {
        val mapBtn2Layer = mutableListOf<DecoLayerSpec>()

        for (pageNo in 0..<DecoUXDef.getDecoPageCount()) {
            val layersInfo = DecoUXDef.getLayerSpecForPage(pageNo)
            for (layer in layersInfo) {
                mapBtn2Layer.add(layer)
            }
        }

        mapBtn2Spec = mapBtn2Layer

        // A mismatch throws and aborts construction of the control.
        if (mapBtn2Layer.size != this.view.getButtonCount()) {
            throw Exception("FATAL: DecoAddButton count does not match!")
        }
    }

    private fun showCannotOverlapPIPVideoWarningDialog() {
        VLUserAnalytics.onEvent("wrnCannotOverlapPIPVideo")

        CommonUIHelper.openMainDialogToHandlePIPOverlap()
    }

    private fun showCannotSupportPIPVideoWarningDialog() {
        VLUserAnalytics.onEvent("wrnCannotSupportPIPVideo")

        CommonUIHelper.openMainDialogToHandlePIPCannotSupport()
    }

    private fun updateDecoAddBtnGeneral(index: Int, targetTime: CMTime) {
        val layer = mapBtn2Spec[index]

        // At least DECO_MIN_DURATION_CMTIME must remain before the project ends; with a 10s
        // duration and a 1s minimum, only times before 9s pass, and 9s itself disables the button.
        val belowLimit = targetTime < project.duration - VimoModuleConfig.DECO_MIN_DURATION_CMTIME
        if (!layer.isActive || !belowLimit) {
            this.view.enableButton(index, false)
            return
        }

        // The button is enabled when the project accepts any of the spec's deco types on this
        // layer at this time.
        this.view.enableButton(
            index,
            layer.supportDecoTypes.any { dt -> project.canAddDeco(dt, layer.layerID, targetTime) }
        )
    }

    private fun updateDecoAddBtnPIPVideo(index: Int, targetTime: CMTime) {
        val spec = mapBtn2Spec[index]

        val belowLimit = targetTime < project.duration - VimoModuleConfig.DECO_MIN_DURATION_CMTIME

        if (!spec.isActive || !belowLimit) {
            this.view.enableButton(index, false)
            return
        }

        // The button stays enabled even when adding is not possible, so a tap can open a warning,
        // and dimming alone shows that it is unavailable.
        this.view.enableButton(index, true)

        // Device support is checked before overlap, so an unsupported device always gets the
        // support warning.
        if (!DeviceManager.canSupportAuxLayer) {
            this.view.dimButton(index, true)

            this.view.setButtonClickListener(index) {
                showCannotSupportPIPVideoWarningDialog()
            }
            return
        }

        val pipVisible = spec.supportDecoTypes.any { dt -> project.canAddDeco(dt, spec.layerID, targetTime) }
        if (!pipVisible) {
            this.view.dimButton(index, true)
            this.view.setButtonClickListener(index) {
                showCannotOverlapPIPVideoWarningDialog()
            }
            return
        }

        this.view.dimButton(index, false)
        // Puts back the normal click handler, because an earlier update may have replaced it with
        // a warning handler.
        this.view.setButtonClickListener(index) { idx ->
            delegate.onClick(mapBtn2Spec[idx].layerID)
        }
    }

    private fun updateStateDecoAddBtn(index: Int) {
        val layer = mapBtn2Spec[index]

        // The paid mark is shown only for a paid spec where none of its deco types is available
        // according to VLBusinessModel; free specs never show it.
        val underlyingState = if (layer.isPaid) {
            val assetNeeded = layer.supportDecoTypes.any { dt -> VLBusinessModel.isAssetAvailableFromType(dt) }
            !assetNeeded
        } else {
            false
        }

        this.view.showButtonPaidMark(index, underlyingState)
    }

    //// fun API

    fun adjustYPosition(y: Float) {
        this.view.adjustOffsetY(y)
    }

    fun show(show: Boolean) {
        this.view.show(show)
    }

    //// Time updates

    fun update(time: CMTime) {
        // Only active buttons have updaters, so empty buttons are never refreshed.
        btnUpdaters.forEach {
            it.update(time)
        }
    }

    fun updateState() {
        btnUpdaters.forEach {
            it.updateState()
        }
    }

}
