/*
 * Shows a filter submenu with a strength ruler and an embedded horizontal list of filter assets,
 * and leaves applying changes to subclasses through the open hooks and the overridden
 * curFilterName and curStrength. onSetUpUI builds the ruler and the selector and runs update()
 * once after the first global layout. updateState resolves the current filter name to an asset,
 * selects it in the list and refreshes the lock, reset and ruler visibility. updateToTime only
 * moves the ruler. The ruler works in 0–100 units, while the strengths passed to and read from
 * subclasses are divided by CONVERT_FACTOR.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetFilterVHProvider
import com.selvatix.vimo.controllers.editor.deco_add.DecoListControllerHorizEmbed
import com.selvatix.vimo.databinding.ControllerSubmenuFilterV2Binding
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDoneType
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimoutil.time.CMTime

open class FxFilterController : TimedControllerBase {
    companion object {
        /**
         * These constants are in ruler units; dividing by CONVERT_FACTOR gives the 0–1 strength,
         * so the default of 60 becomes 0.6.
         */
        private const val DEF_STRENGTH       = 60.0
        private const val MAX_STRENGTH       = 100.0
        private const val MIN_STRENGTH       = 0.0
        private const val STEP_STRENGTH      = 2.0
        private const val CONVERT_FACTOR     = 100.0
    }

    /**
     * An empty name means no filter is applied, and updateRulerVisibility hides the ruler in that
     * case.
     */
    protected open val curFilterName: String = ""
    protected var curAssetData: VLAssetFilterContent? = null
    protected open val curStrength: Double = DEF_STRENGTH / CONVERT_FACTOR

    /**
     * When this is zero the spacer view is hidden; otherwise it becomes the spacer's height.
     */
    protected var topSpace = 0

    protected val DEFAULT_STRENGTH: Double = DEF_STRENGTH / CONVERT_FACTOR

    private var assetProvider = VLAssetFilterManager

    protected var binder: ControllerSubmenuFilterV2Binding? = null

    /**
     * This is assigned only in onSetUpUI, so updateState must not run before the UI is set up, or
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var filterSelector: DecoListControllerHorizEmbed

    constructor() : super()

    constructor(bundle: Bundle) : super(bundle)

    open fun onBtnCancel() {}
    open fun onBtnDoneOrLock() {}
    open fun onBtnReset() {}

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val ret = ControllerSubmenuFilterV2Binding.inflate(inflater, container, false)
        binder = ret
        return ret
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        binder?.let { bd ->
            // update top space
            if (topSpace == 0) {
                bd.viewTopSpace.visibility = View.GONE
            } else {
                bd.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
            }

            // menu
            bd.menuFinish.listener = finishMenuListener

            // strength ruler
            bd.rulerFilterStrength.setValueRange(MIN_STRENGTH, MAX_STRENGTH, DEF_STRENGTH, STEP_STRENGTH)
            bd.rulerFilterStrength.setDelegate(object : RulerView.Delegate {
                // This holds the value at drag start, so the final callback gets both ends; a drag
                // from 60 to 80 calls onStrengthChanged(0.6, 0.8).
                private var mStartValue = 0.0

                override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                    mStartValue = value
                }

                override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                    onStrengthChanging(value / CONVERT_FACTOR)
                }

                override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                    onStrengthChanged(mStartValue / CONVERT_FACTOR, value / CONVERT_FACTOR)
                }
            })

            // The selector lists from the same manager that updateState uses to resolve
            // curFilterName.
            filterSelector = DecoListControllerHorizEmbed(assetProvider, VLAssetFilterVHProvider(), null,
                    true, true, filterSelectorDelegate)
            val filterSelectorRouter = getChildRouter(bd.containerSelector)
            filterSelectorRouter.setRoot(RouterTransaction.with(filterSelector))
        }

        // The listener removes itself so update() runs only once, after the first layout.
        binder?.root?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binder?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                update()
            }
        })
    }

    override fun onReleaseUI(view: View) {
        // The ruler is destroyed before super, and binder is cleared afterwards, so later
        // binder-based updates do nothing.
        binder?.rulerFilterStrength?.destroy()

        super.onReleaseUI(view)
        binder = null
    }

    override fun updateState() {
        if (isViewDestroyed) return

        super.updateState()

        // The safe cast yields null for an unknown name or for content that is not a filter, and
        // null is then passed to selectItem.
        curAssetData = assetProvider.contentByName(curFilterName) as? VLAssetFilterContent
        filterSelector.selectItem(curAssetData)

        updateTimeUnrelatedUI()
    }

    protected fun updateTimeUnrelatedUI() {
        updateLockedUI()
        updateResetUI()
        updateRulerVisibility()
    }

    override fun updateToTime(targetTime: CMTime) {
        if (isViewDestroyed) return

        super.updateToTime(targetTime)

        updateRuler()
    }

    // UI Updates
    private fun updateLockedUI() {
        binder?.menuFinish?.isLocked = isLocked
    }

    protected open val isLocked: Boolean
        /**
         * @return true if we need to show lock button
         */
        get() {
            val asset = VLAssetFilterManager.contentByNameIncludingDeprecated(curFilterName)
            // An asset that is not found counts as available, so the lock shows only when the
            // asset exists, including deprecated ones, and isAvailable is false.
            return !(asset?.isAvailable ?: true)
        }

    private fun updateResetUI() {
        // Reset is enabled only when a filter is selected and the manager accepts its name.
        val isValid = (curAssetData != null && VLAssetFilterManager.isValidFilter(curAssetData!!.name))
        binder?.menuFinish?.enableReset(isValid)
    }

    private fun updateRuler() {
        // This converts the 0–1 strength back to ruler units, so 0.6 becomes 60.
        binder?.rulerFilterStrength?.setCurrentValue(curStrength * CONVERT_FACTOR)
    }

    private fun updateRulerVisibility() {
        binder?.rulerFilterStrength?.visibility = if (curFilterName == "") View.INVISIBLE else View.VISIBLE
    }

    protected open fun onStrengthChanging(strength: Double) {
    }

    protected open fun onStrengthChanged(startStrength: Double, finalStrength: Double) {
    }

    protected open fun onFilterChanged(assetFilter: VLAssetFilterContent) {
    }

    // Delegates
    private val finishMenuListener = object : VLTryCancelDoneType.Listener {
        override fun onCancel() {
            onBtnCancel()
        }

        // Try and Done both go to the same handler, onBtnDoneOrLock.
        override fun onTry() {
            onBtnDoneOrLock()
        }

        override fun onDone() {
            onBtnDoneOrLock()
        }

        override fun onReset() {
            onBtnReset()
        }
    }

    private val filterSelectorDelegate = object : DecoListControllerHorizEmbed.Delegate {

        override fun onSelectItem(controller: DecoListControllerHorizEmbed, assetContent: VLAssetContent) {
            // This is a hard cast, so non-filter content throws. The field is set before the hook
            // runs, so onFilterChanged sees the new selection in curAssetData.
            curAssetData = assetContent as VLAssetFilterContent
            onFilterChanged(curAssetData!!)
        }

        override fun onLicenseInfo(controller: DecoListControllerHorizEmbed, license: String) {
        }
    }
}
