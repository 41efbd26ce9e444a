/*
 * Shows a horizontal list of visual effects and at most two rulers that tune the chosen effect's
 * intensity, value or speed on an OverlayDecoData. Picking a list item builds a new
 * VisualEffectInfo from the asset's defaults and passes the before and after pair to the delegate;
 * the pick itself does not write decoData. Dragging a ruler writes decoData.fxApplyInfo on every
 * move, keeps the pre-drag info, and reports the before and after pair once when the drag ends.
 * Done and back both report a paid-feature attempt when the stored effect is unavailable, record
 * the effect's family as recent, then call onFinish.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetEffectHorizVHProvider
import com.selvatix.vimo.controllers.editor.deco_add.DecoListControllerHorizEmbed
import com.selvatix.vimo.databinding.ControllerCommonSubmenuEffectBinding
import com.selvatix.vimo.editor.deco.DecoUXDef
import com.selvatix.vimo.editor.deco.UXValueSpec
import com.selvatix.vimo.editor.deco.UXValueSpecFactory
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectContent
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectManager
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class CommonEffectSubmenuController: TimedControllerBase {
    /**
     * didChangeEffect carries a before and after pair for each finished change, while
     * isChangingEffect fires on every live ruler move and carries no data.
     */
    interface Delegate {
        fun onTryPaidFeatures(controller: CommonEffectSubmenuController)
        fun onFinish(controller: CommonEffectSubmenuController)
        fun didChangeEffect(controller: CommonEffectSubmenuController, beforeEffectInfo: OverlayDecoData.VisualEffectInfo, afterEffectInfo: OverlayDecoData.VisualEffectInfo)
        fun isChangingEffect(controller: CommonEffectSubmenuController)
    }

    // MARK: private definitions
    private data class RulerConfig(val titleRes: Int, val uxValueSpec: UXValueSpec, val curValue: Double, val rulerDelegate: RulerView.Delegate)

    // MARK: iVars
    private lateinit var binder: ControllerCommonSubmenuEffectBinding

    private lateinit var effectListController: DecoListControllerHorizEmbed
    /**
     * Holds the two ruler views in screen order; ruler i shows ruler config i.
     */
    private lateinit var rulerList: List<RulerView>

    /**
     * Both specs are assigned only in genRulerConfigList, and only when the asset supports that
     * parameter, so their ruler delegates can run only after that ruler was configured.
     */
    private lateinit var intensityUXSpec: UXValueSpec
    private lateinit var valueUXSpec: UXValueSpec
    /**
     * Unlike intensity and value, the speed range is fixed and does not come from the asset.
     */
    private val speedUXSpec = UXValueSpecFactory.createSpeedSpec(8.0, 8.0)

    /**
     * Read fresh each time, so it follows decoData after onSwitchTarget and after each ruler
     * write.
     */
    private val curEffectInfo
        get() = decoData.fxApplyInfo

    // mark: - iVars
    private var topSpace = 0

    private var delegate: Delegate? = null
    /**
     * Stays null when no matching effect asset is found, and then no rulers are shown.
     */
    private var curAssetData: VLAssetEffectContent? = null
    private lateinit var decoData: OverlayDecoData

    // MARK: Life cycle
    constructor(topSpace: Int, overlayDecoData: OverlayDecoData, delegate: Delegate?) : super() {
        this.decoData = overlayDecoData
        this.delegate = delegate
        this.topSpace = topSpace

        val contentType = DecoUXDef.decoTypeToContentType(this.decoData.type())
        // Sets contentType on the VLAssetEffectManager object, which both the effect list and the
        // name lookups below use.
        VLAssetEffectManager.contentType = contentType
    }
    constructor(bundle: Bundle) : super(bundle)

    /**
     * Accepts only OverlayDecoData targets, which the cast in onSwitchTarget depends on.
     */
    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && (info is OverlayDecoData)
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerCommonSubmenuEffectBinding.inflate(inflater, container, false)

        rulerList = listOf(binder.rulerEffectFirst, binder.rulerEffectSecond)

        return binder
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // A zero topSpace hides the spacer; any other value becomes the spacer's height.
        if (topSpace == 0) {
            binder.viewTopSpace.visibility = View.GONE
        } else {
            binder.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
        }

        configureUI()
        addEventHandler()

        // The first update waits until the root view has been laid out.
        afterGlobalLayout(binder.root) {
            update()
        }
    }

    /**
     * When the base class does not handle back, back acts as Done and briefly locks input so
     * repeated presses do nothing. It always returns true.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnDone()

            lockInteractionForDuration(LOCK_DURATION_DEFAULT)
        }

        return true
    }

    override fun onDestroy() {
        // Clearing the delegate stops any callbacks after the controller is destroyed.
        delegate = null
        super.onDestroy()
    }

    override fun onOpenSession() {
        super.onOpenSession()
        update()
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)
        decoData = nextTarget as OverlayDecoData
    }

    // MARK: views
    override fun updateState() {
        // Returns early because the list and the rulers need live views.
        if (isViewDestroyed) return
        super.updateState()

        // An inactive effect is looked up under the name effect_none. If the lookup fails or is
        // not effect content, null is selected.
        val effectName = if (curEffectInfo.isActive()) curEffectInfo.name else "effect_none"
        curAssetData = VLAssetEffectManager.contentByName(effectName) as? VLAssetEffectContent

        effectListController.selectItem(curAssetData)

        updateRulerViews()
    }

    private fun addEventHandler() {
        binder.btnDone.setOnControlledClickListener(LOCK_DURATION_LONG) {
            onBtnDone()
        }
    }

    private fun configureUI() {
        // Each selection stores the asset, reports the new default info to the delegate, then
        // rebuilds the rulers from the asset's flags.
        effectListController = DecoListControllerHorizEmbed(VLAssetEffectManager, VLAssetEffectHorizVHProvider(), null, true, true, object : DecoListControllerHorizEmbed.Delegate {
            override fun onSelectItem(controller: DecoListControllerHorizEmbed, assetContent: VLAssetContent) {
                // This cast throws if the list ever yields content that is not an effect asset.
                curAssetData = assetContent as VLAssetEffectContent
                notifySelectedAssetChanged(curAssetData!!)
                updateRulerViews()
            }
        })

        // The list lives as the root of a child router inside containerSelector.
        val childRouter = this.getChildRouter(binder.containerSelector)
        childRouter.setRoot(RouterTransaction.with(effectListController))
    }

    /**
     * Builds configs in the order intensity, value, speed, with ranges rebuilt from the asset on
     * each call. For example, an asset with intensity and speed but no value gives [intensity,
     * speed]. With all three, speed is third and has no ruler to show it.
     */
    private fun genRulerConfigList(): List<RulerConfig> {
        val ret = mutableListOf<RulerConfig>()

        curAssetData?.let {
            if (it.intensityAvailable) {
                intensityUXSpec = UXValueSpecFactory.createIntensitySpec(it.intensityMin, it.intensityMax, it.intensityDef)
                ret.add(RulerConfig(R.string.common_intensity, intensityUXSpec, intensityUXSpec.convertInternalToDisplay(curEffectInfo.intensity), intensityRulerDelegate))
            }
            if (it.valueAvailable) {
                valueUXSpec = UXValueSpecFactory.createValueSpec(it.valueMin, it.valueMax, it.valueDef)
                ret.add(RulerConfig(R.string.common_value, valueUXSpec, valueUXSpec.convertInternalToDisplay(curEffectInfo.generalValue), valueRulerDelegate))
            }
            if (it.speedAvailable) {
                ret.add(RulerConfig(R.string.common_speed, speedUXSpec, speedUXSpec.convertInternalToDisplay(curEffectInfo.speed), speedRulerDelegate))
            }
        }

        return ret
    }

    private fun isLocked(): Boolean {
        // Checks the stored effect name, including deprecated assets, not curAssetData. A name
        // that is not found counts as unlocked.
        val assetData = VLAssetEffectManager.contentByNameIncludingDeprecated(curEffectInfo.name)
        return !(assetData?.isAvailable ?: true)
    }

    private fun notifySelectedAssetChanged(assetData: VLAssetEffectContent) {
        // An unsupported intensity or value is set to 1.0. Speed is not passed, so it takes the
        // constructor's default.
        val afterEffInfo = OverlayDecoData.VisualEffectInfo(name = assetData.name,
            intensity = if (assetData.intensityAvailable) assetData.intensityDef else 1.0,
            generalValue = if (assetData.valueAvailable) assetData.valueDef else 1.0)

        this.delegate?.didChangeEffect(this, curEffectInfo, afterEffInfo)
    }

    private fun onBtnDone() {
        VLUserAnalytics.onEvent("btnDone")

        // Reporting a paid-feature attempt does not stop the flow; onFinish is still called below.
        if (isLocked()) {
            this.delegate?.onTryPaidFeatures(this)
        }

        curAssetData?.let {
            VLAssetEffectManager.addRecentFamily(it.familyName)
        }

        this.delegate?.onFinish(this)
    }

    private fun updateRulerViews() {
        val configList = genRulerConfigList()

        // Each ruler is made visible first and then hidden if there is no config for it. For
        // example, one config shows ruler 0 and hides ruler 1.
        rulerList.forEachIndexed { index, ruler ->
            ruler.isVisible = true
            if (index >= configList.size) {
                ruler.isVisible = false
                return@forEachIndexed
            }

            // Setup waits until that ruler has been laid out.
            afterGlobalLayout(ruler) {
                setupRuler(ruler, configList[index])
            }
        }
    }

    private fun setupRuler(ruler: RulerView, config: RulerConfig) {
        val uxValueSpec = config.uxValueSpec

        // The title, range and current value are applied as one batch between beginUpdate and
        // commitUpdate.
        ruler.beginUpdate()

        // title
        ruler.title = ruler.resources.getString(config.titleRes)

        // spec of values
        ruler.valueFormat = uxValueSpec.displayFormat
        ruler.setValueRange(uxValueSpec.displayMin, uxValueSpec.displayMax, uxValueSpec.displayDefault, uxValueSpec.displayUnit)

        // current value
        ruler.setCurrentValue(config.curValue)

        ruler.commitUpdate()

        // delegate
        ruler.setDelegate(config.rulerDelegate)
    }

    // MARK: ruler delegates
    private abstract inner class SimpleRulerDelegate : RulerView.Delegate {
        /**
         * A non-null backup marks a drag in progress and holds the effect info from before it
         * started.
         */
        private var backupEffectInfo: OverlayDecoData.VisualEffectInfo? = null

        /**
         * A drag end without a recorded start reports nothing. Otherwise the delegate gets the
         * backup and the current info, and the backup is cleared so the next drag starts fresh.
         */
        override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
            if (backupEffectInfo == null) return

            delegate?.didChangeEffect(this@CommonEffectSubmenuController, backupEffectInfo!!, curEffectInfo)
            backupEffectInfo = null
        }

        override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
            // Only the first willChange of a drag records the backup.
            if (backupEffectInfo != null) return

            backupEffectInfo = curEffectInfo.copy()
        }
    }

    private val intensityRulerDelegate = object : SimpleRulerDelegate() {
        override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
            super.Ruler_willChangeValue(ruler, value)

            VLUserAnalytics.onEvent("evtIntensityBegin")
        }

        override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
            // Replaces fxApplyInfo with a copy that changes only intensity, converted from the
            // ruler's display units to internal units.
            decoData.fxApplyInfo = curEffectInfo.copy(intensity = intensityUXSpec.convertDisplayToInternal(value))

            delegate?.isChangingEffect(this@CommonEffectSubmenuController)
        }

        override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
            super.Ruler_didChangeValue(ruler, value)

            VLUserAnalytics.onEvent("evtIntensityEnd", mapOf("value" to value))
        }

    }

    /**
     * Same flow as the intensity delegate, but it writes generalValue through valueUXSpec.
     */
    private val valueRulerDelegate = object : SimpleRulerDelegate() {
        override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
            super.Ruler_willChangeValue(ruler, value)

            VLUserAnalytics.onEvent("evtValueBegin")
        }

        override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
            decoData.fxApplyInfo = curEffectInfo.copy(generalValue = valueUXSpec.convertDisplayToInternal(value))

            delegate?.isChangingEffect(this@CommonEffectSubmenuController)
        }

        override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
            super.Ruler_didChangeValue(ruler, value)

            VLUserAnalytics.onEvent("evtValueEnd", mapOf("value" to value))
        }
    }

    /**
     * Same flow again, but it writes speed through the fixed speedUXSpec.
     */
    private val speedRulerDelegate = object : SimpleRulerDelegate() {
        override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
            super.Ruler_willChangeValue(ruler, value)

            VLUserAnalytics.onEvent("evtSpeedBegin")
        }

        override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
            decoData.fxApplyInfo = curEffectInfo.copy(speed = speedUXSpec.convertDisplayToInternal(value))

            delegate?.isChangingEffect(this@CommonEffectSubmenuController)
        }

        override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
            super.Ruler_didChangeValue(ruler, value)

            VLUserAnalytics.onEvent("evtSpeedEnd", mapOf("value" to value))
        }
    }
}
