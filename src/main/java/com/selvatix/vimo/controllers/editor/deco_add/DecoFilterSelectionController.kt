/*
 * Lets the user pick a filter from an embedded horizontal asset list and set its strength on a
 * ruler, editing one FxFilterData and reporting each step to a Delegate. onSetUpUI sizes the top
 * spacer, builds the ruler and list in configureUI, wires the buttons, then calls update() after
 * layout. Choosing an asset asks the delegate for a trial deco, copies the asset's attributes onto
 * it and writes a strength key frame at the current time. Ruler drags rewrite that key frame and
 * push it live. Done, Try, Cancel, the adjustment button and back all finish through
 * delegate.onComplete or delegate.onCancel.
 */
package com.selvatix.vimo.controllers.editor.deco_add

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
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetFilterVHProvider
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerDecoFilterSelectionBinding
import com.selvatix.vimo.editor.deco.UXValueSpecFactory
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime

class DecoFilterSelectionController : TimedControllerBase {
    private lateinit var binder: ControllerDecoFilterSelectionBinding
    private lateinit var delegate: Delegate

    private val assetProvider = VLAssetFilterManager
    private lateinit var filterListController: DecoListControllerHorizEmbed
    /**
     * Re-resolved in updateState from the deco's filter name, so it is null when no filter is set
     * or the name is not in the provider.
     */
    private var curAssetData: VLAssetFilterContent? = null
    /**
     * Holds the passed-in deco in replace mode and is swapped for the delegate's trial deco on
     * every selection; null until one exists.
     */
    private var curDecoData: FxFilterData? = null
    /**
     * Converts between ruler display values and the internal strength stored in the intensity key
     * frame.
     */
    private val uxValueSpec = UXValueSpecFactory.createStrengthSpec()

    /**
     * Zero hides the spacer view; any other value becomes its height.
     */
    private var topSpace = 0
    /**
     * True only when opened on an existing FxFilterData; a new selection then keeps that deco's
     * strength instead of the asset's.
     */
    private var isReplaceMode: Boolean = false

    constructor(args: Bundle) : super(args) {
        // Uses the same "intensity" key that getCurStrength and setFilterStrength pass to the
        // key-frame lookups.
        this.setTag("key_frame_layer", "intensity")
    }

    constructor(topSpace: Int, selectedDeco: DecoData?, delegate: Delegate) : super() {
        this.setTag("key_frame_layer", "intensity")
        this.delegate = delegate
        this.topSpace = topSpace

        // A null deco or any other deco type leaves replace mode off and curDecoData null.
        if (selectedDeco is FxFilterData) {
            isReplaceMode = true
            curDecoData = selectedDeco
        }
    }

    private fun addEventHandler() {
        binder.finishTryCancelDone.setListener(object : VLTryCancelDone.Listener {
            override fun onCancel() {
                // When the lock call returns false, the tap is ignored.
                if(lockInteractionForDuration(LOCK_DURATION_DEFAULT).not()) return
                onBtnCancel()
            }

            override fun onDone() {
                if(lockInteractionForDuration(LOCK_DURATION_DEFAULT).not()) return
                onBtnDoneOrLock()
            }

            override fun onTry() {
                if(lockInteractionForDuration(LOCK_DURATION_DEFAULT).not()) return
                // Try notifies the delegate first, then finishes exactly like Done.
                delegate.onTryPaidFeatures(this@DecoFilterSelectionController)
                onBtnDoneOrLock()
            }
        })

        val btnAddAdjustment = binder.btnAddAdjustment
        // Hands the current filter deco to the delegate and completes with the returned
        // FxAdjustData instead of the filter.
        btnAddAdjustment.setOnControlledClickListener(LOCK_DURATION_LONG) {
            val trialAdjustDeco = delegate.getTrialAdjustDeco(this, curDecoData)
            delegate.onComplete(this, trialAdjustDeco)
        }
    }

    private fun configureUI() {
        // Delegate's default answer is false, which hides the dim view.
        binder.dimView.isVisible = delegate.isPartialSettingEnabled(this)

        // Adds the premium badge to the adjustment button unless every feature is available.
        if (!VLBusinessModel.isAllFeaturesAvailable()) {
            binder.imageBtnAdjustment.setTopLeftOverlayImageResID(R.drawable.common_category_thumb_icon_premium)
            binder.imageBtnAdjustment.showTopLeftOverlayImage(true)
        }

        // ruler
        binder.rulerFilterStrength.setValueRange(
            uxValueSpec.displayMin,
            uxValueSpec.displayMax,
            uxValueSpec.displayDefault,
            uxValueSpec.displayUnit
        )
        binder.rulerFilterStrength.setDelegate(object: RulerView.Delegate {
            override fun Ruler_willChangeValue(rulerView: RulerView, value: Double) {
            }

            override fun Ruler_isChangingValue(rulerView: RulerView, value: Double) {
                // Before any filter is chosen there is no deco, so ruler drags change nothing.
                val deco = curDecoData ?: return

                val currentStrength = uxValueSpec.convertDisplayToInternal(value)
                setFilterStrength(deco, currentStrength)
                // isChanging is true while dragging; a committed selection passes false instead.
                delegate.applyDecoToUI(this@DecoFilterSelectionController, deco, isChanging = true)
            }

            override fun Ruler_didChangeValue(rulerView: RulerView, value: Double) {
            }
        })

        // filter list
        this.filterListController = DecoListControllerHorizEmbed(assetProvider, VLAssetFilterVHProvider(), null, true,
            true, object: DecoListControllerHorizEmbed.Delegate {
                override fun onSelectItem(contHorizon: DecoListControllerHorizEmbed, asset: VLAssetContent) {
                    // The cast relies on the list being fed by the filter manager, so every item
                    // is a filter content.
                    this@DecoFilterSelectionController.curAssetData = asset as VLAssetFilterContent
                    onFilterAssetSelected(curAssetData!!)
                }

                override fun onDeleteItem(contHorizon: DecoListControllerHorizEmbed, asset: VLAssetContent) {
                    val deleteConfirmDialogController = DialogController.Builder()
                        .withTitleResID(R.string.delete_my_filter)
                        .withDescResID(R.string.are_you_sure_you_want_to_delete_the_selected_my_filter)
                        .addButton(null, R.string.common_delete)
                        .addButton(null, R.string.common_no)
                        .build()

                    CommonUIHelper.openDialogOnMainRouter(deleteConfirmDialogController,
                        { selectedIndex ->
                            when (selectedIndex) {
                                // Index 0 is the first button added (Delete); the No button and
                                // dismissal do nothing.
                                0 -> { // Delete
                                    // reset filter info if currently selected filter was deleted
                                    if (curDecoData?.filterName == asset.name) {
                                        // Reset happens before deletion so that updateState
                                        // re-resolves the asset and ruler visibility from the
                                        // cleared deco.
                                        curDecoData!!.resetFilterInfo()
                                        this@DecoFilterSelectionController.updateState()
                                    }

                                    assetProvider.deleteUserAssetContent(asset)
                                    // Refreshes the list so the removed item disappears.
                                    filterListController.updateState()
                                }
                            }
                        }, {})
                }

        })
        val containerView = binder.containerSelector as ViewGroup
        // The list controller is hosted in a child router bound to the selector container.
        val subRouter = this.getChildRouter(containerView)
        subRouter.setRoot(RouterTransaction.with(this.filterListController))
    }

    // main process
    private fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancel")

        delegate.onCancel(this, curDecoData)
    }

    /**
     * Completes only when a known, valid filter is selected; otherwise the current deco goes to
     * onCancel.
     */
    private fun onBtnDoneOrLock() {
        // apply filter
        if(curAssetData != null && VLAssetFilterManager.isValidFilter(curAssetData!!.name)) {
            // "paid" is true when the current filter is not available to the user.
            VLUserAnalytics.onEvent("btnDone", mapOf("name" to curAssetData!!.name, "paid" to isCurFilterAvailable().not()))
            VLAssetFilterManager.addRecentFamily(curAssetData!!.familyName)

            delegate.onComplete(this, curDecoData!!)
        } else {
            // no filter is applied
            VLUserAnalytics.onEvent("btnDone", mapOf("name" to "none"))
            delegate.onCancel(this, curDecoData)
        }
    }

    /**
     * Returns "" when there is no deco or no name; updateState hides the ruler on "".
     */
    private fun getCurFilterName(): String {
        val decoData = curDecoData ?: return ""
        return decoData.filterName ?: ""
    }

    private fun getCurStrength(): Double {
        // Reads the intensity generated for the current display time, falling back to the spec's
        // internal default when there is no deco or value.
        return curDecoData?.genKeyFrameProperAtDisplayTime(currentTime, setOf("intensity"))?.intensity?.value?.toDouble() ?: uxValueSpec.internalDefault
    }

    private fun isCurFilterAvailable(): Boolean {
        // An unknown or empty name counts as available, so having no filter never locks the
        // buttons.
        val curAsset = VLAssetFilterManager.contentByNameIncludingDeprecated(this.getCurFilterName()) ?: return true
        return curAsset.isAvailable
    }

    private fun onFilterAssetSelected(assetFilter: VLAssetFilterContent) {
        // in replace mode, the current strength is kept; otherwise it comes from the asset's adjust info
        val curStrength = if (isReplaceMode) getCurStrength() else {
            assetFilter.filterAdjustInfo?.toKeyFrameAdjust()?.let {
                FxFilterData.convertAdjustIntensityToStrength(it.intensity)
            } ?: uxValueSpec.internalDefault
        }

        // The delegate receives the previous deco, possibly null, and returns the deco to edit
        // from now on.
        val trialDeco = delegate.getTrialFilterDeco(this@DecoFilterSelectionController, curDecoData)
        curDecoData = trialDeco

        // apply filter asset to deco
        curDecoData!!.apply {
            displayName = assetFilter.localizedDisplayName
            supportType = assetFilter.commonAttr.supportType

            filterName = assetFilter.name

            colorAdjust = assetFilter.filterAdjustInfo?.toKeyFrameAdjust()
            // Strength is written after colorAdjust so the key frame lands on the new deco.
            setFilterStrength(this, curStrength)
        }

        update()
        // Sent with isChanging false after update() has refreshed the list, lock state and ruler.
        delegate.applyDecoToUI(this, curDecoData!!, isChanging = false)
    }

    private fun setFilterStrength(deco: FxFilterData, strength: Double) {
        // Fetches the key frame at the current time, sets its intensity as a Float and writes it
        // back; with no intensity value the frame is stored unchanged.
        val kf = deco.findKeyFrameAtDisplayTime(currentTime, "intensity")
        kf.intensity?.value = strength.toFloat()
        deco.setKeyFrame(kf)
    }

    //////// TimedControllerBase
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerDecoFilterSelectionBinding.inflate(inflater, container, false)
        return binder
    }

    override fun controlledHandleBack(): Boolean {
        // If the base class does not handle back, it is treated as Cancel; returning true always
        // consumes the event.
        if (super.controlledHandleBack() == false) {
            onBtnCancel()
            lockInteractionForDuration(LOCK_DURATION_DEFAULT)
        }
        return true
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        if (topSpace == 0) {
            binder.viewTopSpace.visibility = View.GONE
        } else {
            // Replaces the spacer's params with full width and topSpace as height.
            binder.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
        }

        // The list and ruler must exist before handlers are attached and before the first update.
        this.configureUI()
        this.addEventHandler()

        // The first update waits for layout so the ruler is sized before it gets a value.
        afterGlobalLayout(binder.root) {
            update()
        }
    }

    override fun updateState() {
        // Skipped once the view is destroyed, since binder and the list would be stale.
        if (isViewDestroyed()) return
        super.updateState()

        // The safe cast yields null for a missing or non-filter asset, which selectItem receives
        // as-is.
        curAssetData = assetProvider.contentByName(this.getCurFilterName()) as? VLAssetFilterContent
        filterListController.selectItem(curAssetData)

        // Locks the finishing buttons while the chosen filter is unavailable.
        binder.finishTryCancelDone.isLocked = isCurFilterAvailable().not()
        // INVISIBLE keeps the ruler's space in the layout when no filter is set.
        binder.rulerFilterStrength.visibility = if (getCurFilterName() == "") View.INVISIBLE else View.VISIBLE
    }

    override fun updateToTime(targetTime: CMTime) {
        if (isViewDestroyed()) return
        super.updateToTime(targetTime)

        // The ruler follows the intensity key frame at the new time, converted to display units.
        binder.rulerFilterStrength.setCurrentValue(uxValueSpec.convertInternalToDisplay(getCurStrength()))
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    interface Delegate  {
        /**
         * Default false keeps the dim view hidden.
         */
        fun isPartialSettingEnabled(controller: DecoFilterSelectionController): Boolean {
            return false
        }

        /**
         * Both trial factories receive the deco being replaced, which may be null.
         */
        fun getTrialFilterDeco(controller: DecoFilterSelectionController, beforeDeco: DecoData?): FxFilterData
        fun getTrialAdjustDeco(controller: DecoFilterSelectionController, beforeDeco: DecoData?): FxAdjustData

        // during continuous user interaction, apply settings on the UI layer
        fun applyDecoToUI(controller: DecoFilterSelectionController, decoData: DecoData, isChanging: Boolean)

        /**
         * Called before the Try path continues as Done.
         */
        fun onTryPaidFeatures(controller: DecoFilterSelectionController)
        /**
         * May receive null when no filter deco was ever created.
         */
        fun onCancel(controller: DecoFilterSelectionController, decoData: DecoData?)
        /**
         * Receives either the edited FxFilterData or the FxAdjustData from the adjustment button.
         */
        fun onComplete(controller: DecoFilterSelectionController, decoData: DecoData)
    }
}
