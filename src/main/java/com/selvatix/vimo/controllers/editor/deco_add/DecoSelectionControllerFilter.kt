/*
 * Edits a filter decoration that the delegate supplies. It writes the filter's name, display name,
 * support type and the "intensity" keyframe value at the current time, and reports each write
 * through onChange. Picking a filter applies it at the current strength in replace mode, or at
 * DEFAULT_STRENGTH otherwise. Moving the slider changes only the strength. Done calls onComplete
 * only when the selected asset passes isValidFilter, and otherwise calls onCancel; back also
 * cancels. Most methods assert that curDecoData is non-null, and only the topSpace constructor
 * assigns it.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.os.Bundle
import android.view.View

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.controllers.editor.common.FxFilterController
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager

class DecoSelectionControllerFilter: FxFilterController {
    interface Delegate {
        /**
         * The result is cast to FxFilterData, so a decoration of any other type leaves curDecoData
         * null and turns later edits into no-ops.
         */
        fun getTargetDeco(controller: DecoSelectionControllerFilter) : DecoData?
        fun isReplaceMode(controller: DecoSelectionControllerFilter) : Boolean { return false }

        fun onChange(controller: DecoSelectionControllerFilter, decoData: DecoData)
        fun onCancel(controller: DecoSelectionControllerFilter, decoData: DecoData)
        fun onComplete(controller: DecoSelectionControllerFilter, decoData: DecoData, assetContent: VLAssetContent)
    }

    private var delegate: Delegate? = null

    constructor(topSpace: Int, delegate: Delegate?): super() {
        setTag("key_frame_layer", "intensity")

        this.delegate = delegate
        setTopSpace(topSpace)

        // The safe cast yields null both when there is no delegate and when the decoration is not
        // an FxFilterData.
        curDecoData = (delegate?.getTargetDeco(this) as? FxFilterData)
    }

    constructor(args: Bundle): super(args) {
        setTag("key_frame_layer", "intensity")
    }

    private var curDecoData: FxFilterData? = null
    private fun curKeyFrame(): DecoKeyFrameSet {
        // Builds a keyframe set at currentTime limited to "intensity"; it throws if curDecoData is
        // null.
        return this.curDecoData!!.genKeyFrameProperAtDisplayTime(this.currentTime, setOf("intensity"))
    }

    private fun setAndNotify(afterName: String, afterStrength: Double, afterDisplayName: String, afterSupportType: String) {
        this.curDecoData?.also { deco ->
            deco.displayName = afterDisplayName
            deco.supportType = afterSupportType
            deco.filterName = afterName

            // The frame is fetched at currentTime and then stored back with setKeyFrame, so the
            // strength lands on the keyframe at the playhead.
            val frame = deco.findKeyFrameAtDisplayTime(this.currentTime, "intensity")
            // If the frame has no intensity, nothing is written, but the frame is still stored and
            // onChange still fires.
            frame.intensity?.value = afterStrength.toFloat()
            deco.setKeyFrame(frame)

            this.delegate?.onChange(this, this.curDecoData!!)
        }
    }

    override fun getCurFilterName(): String {
        return this.curDecoData?.filterName ?: ""
    }

    override fun getCurStrength(): Double {
        // Falls back to DEFAULT_STRENGTH when the keyframe has no intensity value.
        return curKeyFrame().intensity?.value?.toDouble() ?: DEFAULT_STRENGTH
    }

    override fun onStrengthChanging(strength: Double) {
        super.onStrengthChanging(strength)

        // Passes the current name, display name and support type back unchanged, so only the
        // strength changes.
        this.curDecoData?.also { deco ->
            this.setAndNotify(deco.filterName, strength, deco.displayName, deco.supportType)
        }
    }

    override fun isFinishMenuApplyAllDone(): Boolean {
        return false // not support
    }

    override fun controlledHandleBack(): Boolean {
        // When the base class does not handle back, this cancels and briefly locks interaction; it
        // always returns true, so back is always consumed.
        if (!super.controlledHandleBack()) {
            onBtnCancel()
            lockInteractionForDuration(100)
        }
        return true
    }

    override fun onBtnCancel() {
        this.delegate?.onCancel(this, this.curDecoData!!)
    }

    override fun onBtnDoneOrLock() {
        // A null asset or a name that fails isValidFilter takes the cancel path, and no recent
        // family is recorded.
        if (this.curAssetData?.let { VLAssetFilterManager.isValidFilter(it.name) } == true) {
            this.curAssetData?.also { VLAssetFilterManager.addRecentFamily(it.familyName) }
            this.delegate?.onComplete(this, this.curDecoData!!, this.curAssetData as VLAssetContent)
        }
        else {
            this.delegate?.onCancel(this, this.curDecoData!!)
        }
    }

    override fun onFilterChanged(assetFilter: VLAssetFilterContent) {
        super.onFilterChanged(assetFilter)
        // In replace mode the existing strength carries over, so a filter at 0.6 that is swapped
        // stays at 0.6; otherwise the new filter starts at DEFAULT_STRENGTH.
        val afterStrength = if (this.delegate?.isReplaceMode(this) == true) {
            this.getCurStrength()
        }
        else {
            DEFAULT_STRENGTH
        }
        this.setAndNotify(assetFilter.name, afterStrength, assetFilter.localizedDisplayName, assetFilter.commonAttr.supportType)

        updateTimeUnrelatedUI()
        updateRuler()
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        this.curDecoData?.also { deco ->
            val partialSettingEnabled = deco.isPartialSettingEnabled("intensity")
            this.binder?.dimView?.visibility = if ( partialSettingEnabled ) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        // Clearing the delegate before the base teardown stops any callbacks during or after
        // destruction.
        this.delegate = null
        super.onDestroy()
    }
}
