/*
 * Lets the user pick and tune a filter deco on top of FxFilterController and reports every edit to
 * a Delegate. The delegate supplies a sample deco at construction. A filter change copies the
 * name, display name and support type into that FxFilterData, and a strength change writes the
 * first action frame's value, each followed by onChange. Done commits only a valid filter,
 * recording its family as recent. Otherwise it falls through to cancel, which hands back the same
 * deco.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.editor.common.FxFilterController
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.filter.FxFilterData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager

class DecoAddControllerFilter : FxFilterController {
    // Args
    private var delegate: Delegate? = null

    // Data
    private var curDecoData: FxFilterData? = null

    interface Delegate {
        fun onCreateSampleDeco(controller: DecoAddControllerFilter): DecoData
        fun onChange(controller: DecoAddControllerFilter, decoData: DecoData)
        fun onCancel(controller: DecoAddControllerFilter, decoData: DecoData)
        fun onComplete(controller: DecoAddControllerFilter, decoData: DecoData, assetContent: VLAssetContent?)
    }

    constructor(topSpace: Int, delegate: Delegate?) : super() {
        this.delegate = delegate

        setTopSpace(topSpace)

        curAssetData = VLAssetFilterManager.createFilterNone()

        // The delegate must return an FxFilterData, because the later curDecoData!! uses throw
        // when this is null.
        curDecoData = this.delegate?.onCreateSampleDeco(this) as? FxFilterData
    }

    constructor(args: Bundle) : super(args)

    /// Overrides
    override fun curFilterName(): String {
        // Reports an empty name when no deco exists.
        return curDecoData?.filterName ?: ""
    }

    /// Overrides
    override fun curStrength(): Float {
        // The strength defaults to 1 when there is no deco or no first action frame.
        return curDecoData?.firstActionFrame()?.value ?: 1f
    }

    override fun handleBack(): Boolean {
        // Back counts as cancel only when the base class does not consume it, and it is reported
        // as handled either way.
        if (super.handleBack() == false) {
            onBtnCancel()
        }

        return true
    }

    override fun isLocked(): Boolean {
        // Locked only when a content with the current name exists and is unavailable, so unknown
        // names count as unlocked.
        return VLAssetFilterManager.contentByNameIncludingDeprecated(curFilterName())?.isAvailable == false
    }

    override fun onBtnCancel() {
        super.onBtnCancel()

        delegate?.onCancel(this, curDecoData!!)
    }

    override fun onBtnDoneOrLock() {
        super.onBtnDoneOrLock()

        val curassetContent = curAssetData

        // A missing asset or a name the manager rejects ends as a cancel instead of a completion.
        if (curassetContent == null || VLAssetFilterManager.isValidFilter(curassetContent.name) == false) {
            onBtnCancel()

        } else {
            // Let the content's family be a recent one
            VLAssetFilterManager.addRecentFamily(curassetContent.familyName)

            delegate?.onComplete(this, curDecoData!!, curassetContent)
        }
    }

    override fun onDestroy() {
        // The delegate is cleared before the base teardown so nothing reaches it after
        // destruction.
        delegate = null

        super.onDestroy()
    }

    override fun onFilterChanged(assetFilter: VLAssetFilterContent) {
        super.onFilterChanged(assetFilter)

        // Mutates the delegate-supplied deco in place, so the delegate sees the change through the
        // same object.
        curDecoData?.let {
            it.filterName = assetFilter.name
            it.displayName = assetFilter.localizedDisplayName
            it.supportType = assetFilter.commonAttr.supportType
        }

        delegate?.onChange(this, curDecoData!!)

        updateLockedUI()
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        binder?.rulerFilterStrength?.visibility = View.VISIBLE
    }

    override fun onStrengthChanging(strength: Float) {
        super.onStrengthChanging(strength)

        curDecoData?.firstActionFrame()?.value = strength

        delegate?.onChange(this, curDecoData!!)
    }
}
