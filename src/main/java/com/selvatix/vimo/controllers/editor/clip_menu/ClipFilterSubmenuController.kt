/*
 * Runs the filter submenu for one clip. When a session opens it records the clip's filter name and
 * intensity. Each later name or intensity change is written onto the clip, as the name field plus
 * an intensity key frame at the current time, and is then reported to the delegate with its before
 * and after values. Cancel writes the recorded values back, while Done leaves the edits in place.
 * Several handlers dereference mClip with !!, so a clip must be set before the session opens.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

import android.os.Bundle

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.controllers.editor.common.FxFilterController
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager

class ClipFilterSubmenuController : FxFilterController {

    interface Delegate {
        fun isChangingFilter(controller: ClipFilterSubmenuController)
        fun didChangeFilter(controller: ClipFilterSubmenuController, beforeRatio: Double, beforeName: String?, afterIntensity: Double, afterName: String?);

        fun onApplyToMulti(controller: ClipFilterSubmenuController, filterName: String, filterRatio: Double)

        fun onFinish(controller: ClipFilterSubmenuController, complete: Boolean)
        fun onTryPaidFeatures(controller: ClipFilterSubmenuController)
    }

    /**
     * The Bundle constructor leaves mClip and mDelegate null, so in that case the clip has to
     * arrive through onSwitchTarget.
     */
    constructor(topSpace: Int, clip: VLClip?, delegate: Delegate?) : super() {
        mClip = clip
        mDelegate = delegate
        this.topSpace = topSpace
    }

    constructor(args: Bundle?) : super(args)

    /**
     * Snapshot taken in onOpenSession. Cancel restores it, and the getters fall back to it when
     * the clip supplies nothing.
     */
    private var initFilterName: String = ""
    private var initFilterStrength: Double = DEFAULT_STRENGTH

    protected var mClip: VLClip? = null
    private var mDelegate: Delegate? = null

    /**
     * Falls back to the snapshot when there is no clip or the clip's filterName is null.
     */
    override fun getCurFilterName(): String {
        val name: String? = mClip?.filterName
        if ( name!=null )
            return name

        return initFilterName
    }

    /**
     * Reads the intensity key frame at the current time and uses the snapshot only when that frame
     * carries no intensity value.
     */
    override fun getCurStrength(): Double {
        val strength = curIntensity()
        if ( strength!=null )
            return strength

        return initFilterStrength
    }

    private fun curIntensity(): Double? = curKeyFrame().intensity?.value?.toDouble()

    /**
     * Throws NullPointerException when no clip is set. The key frame set is requested at
     * currentTime and limited to the "intensity" property.
     */
    private fun curKeyFrame(): DecoKeyFrameSet {
        mClip!!
        return mClip!!.genKeyFrameProperAtDisplayTime(currentTime, setOf("intensity"))
    }

    /**
     * Overwrites only the intensity slot of that set, so a value of 0.5 becomes a single-float key
     * frame of 0.5f at currentTime.
     */
    private fun genKeyFrame(value: Double): DecoKeyFrameSet {
        val keyFrame = curKeyFrame()
        keyFrame.intensity = KeyFrameWrapperSingleFloat(currentTime, value.toFloat())
        return keyFrame
    }

    /**
     * The name and key frame are written before the delegate is called, so the delegate already
     * sees the updated clip.
     */
    private fun setAndNotify(beforeName: String?, beforeStrength: Double, afterName: String?, afterStrength: Double) {
        mClip!!.filterName = afterName
        mClip?.setKeyFrame(genKeyFrame(afterStrength))
        mDelegate?.didChangeFilter(this, beforeStrength, beforeName, afterStrength, afterName)
    }

    override fun checkTypeCasting(info: Any): Boolean {
        return super.checkTypeCasting(info) && (info is VLClip)
    }

    /**
     * Always reports the back press as handled. If the superclass does not consume it, the press
     * acts as Cancel and interaction is locked for 100.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnCancel()
            lockInteractionForDuration(100)
        }
        return true
    }

    override fun isFinishMenuApplyAllDone(): Boolean {
        return true
    }

    override fun onBtnApplyAll() {
        mDelegate?.onApplyToMulti(this, curFilterName, curStrength)
    }

    /**
     * Passes the current values as "before" and the snapshot as "after", so the delegate receives
     * the revert as an ordinary change.
     */
    override fun onBtnCancel() {
        setAndNotify(mClip!!.filterName, curStrength, initFilterName, initFilterStrength)
        mDelegate?.onFinish(this, false)
    }

    /**
     * When the controller is locked, the delegate first gets onTryPaidFeatures, and the method
     * then still records the family and finishes with complete = true.
     */
    override fun onBtnDoneOrLock() {
        if ( isLocked )
            mDelegate?.onTryPaidFeatures(this)

        curAssetData?.let {
            VLAssetFilterManager.addRecentFamily(it.familyName)
        }

        mDelegate?.onFinish(this, true)
    }

    /**
     * Sets the filter name to an empty string and the strength to DEFAULT_STRENGTH.
     */
    override fun onBtnReset() {
        setAndNotify(mClip!!.filterName, curStrength, "", DEFAULT_STRENGTH)
    }

    override fun onDestroy() {

        mClip = null
        mDelegate = null

        super.onDestroy()
    }

    override fun onFilterChanged(assetFilter: VLAssetFilterContent) {
        super.onFilterChanged(assetFilter)

        // A newly picked filter always starts at DEFAULT_STRENGTH, whatever the previous strength
        // was.
        setAndNotify(mClip!!.filterName, curStrength, assetFilter.name, DEFAULT_STRENGTH)
    }

    override fun onOpenSession() {
        super.onOpenSession()

        // This snapshot has to be taken here, because Cancel restores exactly these values.
        initFilterName = mClip!!.filterName
        initFilterStrength = curStrength
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        binder?.finishApplyAllDone?.useReset = true
    }

    override fun onStrengthChanged(startStrength: Double, finalStrength: Double) {
        super.onStrengthChanged(startStrength, finalStrength)

        // Fires once per gesture with the strength at its start and end and the name unchanged, so
        // the whole drag counts as one change.
        setAndNotify(mClip!!.filterName, startStrength, mClip!!.filterName, finalStrength)
    }

    /**
     * While dragging, only the key frame is rewritten, and the delegate hears isChangingFilter
     * with no values.
     */
    override fun onStrengthChanging(strength: Double) {
        super.onStrengthChanging(strength)
        mClip?.setKeyFrame(genKeyFrame(strength))
        mDelegate?.isChangingFilter(this)
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // checkTypeCasting accepts only VLClip info, which matches this cast.
        mClip = nextTarget as VLClip
    }
}
