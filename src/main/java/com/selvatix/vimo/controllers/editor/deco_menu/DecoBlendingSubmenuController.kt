/*
 * Edits an overlay deco's blend mode and its keyframed opacity strength, and reports each edit to
 * a Delegate. The primary constructor casts the deco to OverlayDecoData and resolves its blend
 * asset. onSetUpUI builds a ruler and embeds a horizontal asset selector in a child router.
 * updateState and updateToTime then sync the selector and ruler from the deco at currentTime. A
 * ruler drag calls willChange on start, isChangingStrength while moving and didChangeStrength on
 * release; each change carries a keyframe set whose value was converted from display units to
 * internal units by uxValueSpec.
 */
package com.selvatix.vimo.controllers.editor.deco_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetFilterVHProvider
import com.selvatix.vimo.controllers.editor.deco_add.DecoListControllerHorizEmbed
import com.selvatix.vimo.databinding.ControllerSubmenuBlendingBinding
import com.selvatix.vimo.editor.deco.UXValueSpecFactory
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.blend.VLAssetBlendContent
import com.syletia.vimomodule.resource_database.blend.VLAssetBlendManager
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime

class DecoBlendingSubmenuController : TimedControllerBase {
    /**
     * Every edit made in this menu leaves the controller through these callbacks, together with
     * the Done and apply-to-multiple actions.
     */
    interface Delegate {
        fun onTryPaidFeatures(controller: DecoBlendingSubmenuController)
        fun onApplyToMulti(controller: DecoBlendingSubmenuController)
        fun willChange(controller: DecoBlendingSubmenuController)
        fun didChangeBlendMode(controller: DecoBlendingSubmenuController, beforeModeName: String, afterModeName: String)
        fun didChangeStrength(controller: DecoBlendingSubmenuController, keyFrame: DecoKeyFrameSet)
        fun isChangingStrength(controller: DecoBlendingSubmenuController, keyFrame: DecoKeyFrameSet)
        fun onFinish(controller: DecoBlendingSubmenuController, complete: Boolean)
    }

    private lateinit var binder: ControllerSubmenuBlendingBinding
    private var mDecoData: OverlayDecoData? = null
    private var mDelegate: Delegate? = null

    private var assetProvider: VLAssetBlendManager = VLAssetBlendManager
    private lateinit var blendSelector: DecoListControllerHorizEmbed
    private var topSpace = 0

    private val uxValueSpec = UXValueSpecFactory.createOpacitySpec()

    /**
     * Both casts throw when their input doesn't fit: decoData must be an OverlayDecoData, and its
     * blendModeName must resolve to a VLAssetBlendContent, since a null lookup result fails the
     * cast.
     */
    constructor(topSpace: Int, decoData: DecoData, delegate: Delegate?) : super() {
        setTag("key_frame_layer", "opacity")

        mDecoData = decoData as OverlayDecoData
        mDelegate = delegate
        this.topSpace = topSpace

        curAssetData = assetProvider.contentByNameIncludingDeprecated(curBlendModeName()) as VLAssetBlendContent
    }

    /**
     * Only the layer tag is restored here; mDecoData stays null, so onSwitchTarget must supply a
     * deco before curBlendModeName's !! can succeed.
     */
    constructor(bundle: Bundle) : super(bundle) {
        setTag("key_frame_layer", "opacity")
    }

    //--------------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------------

    private fun addEventHandlers() {
        // The binder exists only after connectViewBinding, so this returns early if the view
        // hasn't been inflated.
        if (!::binder.isInitialized) return

        binder.menuFinish.setListener(object : VLApplyAllDone.Listener {
            override fun onReset() {
                super.onReset()
            }

            override fun onDone() {
                // If the 500 ms interaction lock can't be taken, the tap is dropped, so repeated
                // taps inside that window don't finish twice.
                if (!lockInteractionForDuration(500L)) {
                    return
                }

                onBtnDone()
            }

            override fun onApplyAll() {
                if (!lockInteractionForDuration(500L)) {
                    return
                }

                mDelegate?.onApplyToMulti(this@DecoBlendingSubmenuController)
            }
        })
    }

    private fun configureUI() {
        if (!::binder.isInitialized) return

        // A topSpace of 0 removes the spacer entirely; otherwise the spacer is full width and
        // topSpace pixels tall.
        if (topSpace == 0) {
            binder.viewTopSpace.visibility = View.GONE
        } else {
            binder.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    topSpace
            )
        }

        // Ruler
        binder.rulerBlendingStrength.visibility = View.VISIBLE
        // The ruler only shows display units; values are converted to internal units before they
        // reach the delegate, and back again in updateRuler.
        binder.rulerBlendingStrength.setValueRange(
                uxValueSpec.displayMin,
                uxValueSpec.displayMax,
                uxValueSpec.displayDefault,
                uxValueSpec.displayUnit
        )

        // One drag maps to willChange at its start, isChangingStrength for each move and
        // didChangeStrength at release.
        binder.rulerBlendingStrength.delegate = object : RulerView.Delegate {
            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtStrengthBegin")
                onStrengthChangeStart()
            }

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                onStrengthChanging(value)
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtStrengthEnd")
                onStrengthChanged(value)
            }
        }
        binder.rulerBlendingStrength.title = resources!!.getString(R.string.editor_deco_opacity)

        // blendSelector is first assigned here, so updateState can only use it after the view has
        // been set up.
        blendSelector = DecoListControllerHorizEmbed(
                assetProvider,
                VLAssetFilterVHProvider(),
                null,
                false,
                false,
                blendSelectorDelegate)

        // add into container
        val router = getChildRouter(binder.containerSelector)
        router.setRoot(RouterTransaction.with(blendSelector))
    }

    private fun curBlendModeName(): String {
        return mDecoData!!.blendModeName
    }

    private fun curKeyFrame(): DecoKeyFrameSet {
        // The keyframe set is taken at the current playhead time and limited to the layer named by
        // the tag, "opacity" in both constructors.
        return mDecoData!!.genKeyFrameProperAtDisplayTime(currentTime, setOf(getCurFrameLayer()))
    }

    private fun curValue(): Double {
        val keyFrame = curKeyFrame().getFrameByLayer(getCurFrameLayer())
        // When the deco has no frame for the layer, the ruler shows the spec's internal default
        // converted to display units.
        return if (keyFrame != null) {
            KeyFrameWrapperSingleFloat(keyFrame).value.toDouble()
        } else {
            uxValueSpec.internalDefault
        }
    }

    /**
     * The value is written into the layer's frame through the float wrapper; if that layer has no
     * frame, the set is returned unchanged.
     */
    private fun genKeyFrame(value: Double): DecoKeyFrameSet {
        val keyFrameSet = curKeyFrame()
        keyFrameSet.getFrameByLayer(getCurFrameLayer())?.let {
            val wrapper = KeyFrameWrapperSingleFloat(it)
            wrapper.value = value.toFloat()
        }

        return keyFrameSet
    }

    private fun getCurFrameLayer(): String {
        // A missing tag, or one that isn't a String, gives an empty layer name.
        return getTag("key_frame_layer") as? String ?: ""
    }

    private fun isLocked(): Boolean {
        // Only a known asset that is unavailable counts as locked; a name with no matching asset
        // counts as unlocked.
        return !(VLAssetBlendManager.contentByNameIncludingDeprecated(mDecoData!!.blendModeName)?.isAvailable ?: true)
    }

    private fun onBlendModeChanged(assetBlend: VLAssetBlendContent) {
        setAndNotify(assetBlend.name)
    }

    private fun onStrengthChangeStart() {
        mDelegate?.willChange(this@DecoBlendingSubmenuController)
    }

    private fun onStrengthChanged(rulerValue: Double) {
        val internalVal = uxValueSpec.convertDisplayToInternal(rulerValue)
        mDelegate?.didChangeStrength(this@DecoBlendingSubmenuController, genKeyFrame(internalVal))
    }

    private fun onStrengthChanging(rulerValue: Double) {
        val internalVal = uxValueSpec.convertDisplayToInternal(rulerValue)
        mDelegate?.isChangingStrength(this@DecoBlendingSubmenuController, genKeyFrame(internalVal))
    }

    private fun setAndNotify(afterName: String) {
        // The before name is read from the deco's current blendModeName. Nothing is sent once
        // onDestroy has cleared mDecoData.
        mDecoData?.let { deco ->
            val beforeName = deco.blendModeName
            mDelegate?.didChangeBlendMode(this@DecoBlendingSubmenuController, beforeName, afterName)
        }
    }

    /**
     * A selection casts the asset to blend content, stores it as curAssetData and reports the
     * before and after mode names.
     */
    private val blendSelectorDelegate: DecoListControllerHorizEmbed.Delegate = object : DecoListControllerHorizEmbed.Delegate {
        override fun onSelectItem(controller: DecoListControllerHorizEmbed, assetContent: VLAssetContent) {
            curAssetData = assetContent as VLAssetBlendContent
            onBlendModeChanged(curAssetData)
        }

        override fun onDeleteItem(embed: DecoListControllerHorizEmbed, content: VLAssetContent) {
            super.onDeleteItem(embed, content)
        }
    }

    private fun updateRuler() {
        // This does nothing before the binder is inflated; otherwise it shows the value at the
        // current time in display units.
        val rulerView: RulerView? = if (::binder.isInitialized) binder.rulerBlendingStrength else null
        rulerView?.currentValue = uxValueSpec.convertInternalToDisplay(curValue())
    }

    //--------------------------------------------------------------------------------
    // UI Actions
    //--------------------------------------------------------------------------------

    fun onBtnDone() {
        VLUserAnalytics.onEvent("btnDone")
        mDelegate?.onFinish(this, true)
    }

    //--------------------------------------------------------------------------------
    // Override & Callback
    //--------------------------------------------------------------------------------

    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && info is OverlayDecoData
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerSubmenuBlendingBinding.inflate(inflater, container, false)
        return binder
    }

    override fun controlledHandleBack(): Boolean {
        // If the base class doesn't handle back, it counts as Done and locks interaction.
        // Returning true in every case stops back from reaching the parent.
        if (!super.controlledHandleBack()) {
            onBtnDone()
            lockInteractionForDuration(LOCK_DURATION_DEFAULT)
        }
        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun onDestroy() {
        // Clearing these references turns the later ?.-guarded calls into no-ops and stops the
        // controller from holding the deco or the delegate.
        mDecoData = null
        mDelegate = null

        super.onDestroy()
    }

    override fun onReleaseUI(view: View) {
        if (::binder.isInitialized) {
            // The ruler's own destroy is called only when a binder was created.
            binder.rulerBlendingStrength?.destroy()
        }

        super.onReleaseUI(view)
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        configureUI()
        addEventHandlers()
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // The new target must also be an OverlayDecoData, otherwise the cast throws; later
        // refreshes read blend mode and strength from it.
        mDecoData = nextTarget as OverlayDecoData
    }

    override fun updateState() {
        // This returns without doing anything once the view is gone, because blendSelector and the
        // ruler come from view setup.
        if (isViewDestroyed) return

        super.updateState()

        // This re-resolves the asset from the deco's stored name, so the selector highlight
        // follows changes made to the deco elsewhere.
        curAssetData = assetProvider.contentByNameIncludingDeprecated(curBlendModeName()) as VLAssetBlendContent
        blendSelector.selectItem(curAssetData)
        updateRuler()
    }

    override fun updateToTime(targetTime: CMTime) {
        // The blend mode doesn't depend on time, so a time change only refreshes the keyframed
        // strength on the ruler.
        if (isViewDestroyed) return

        super.updateToTime(targetTime)
        updateRuler()
    }

    /**
     * This is assigned in the primary constructor, in updateState and on each selector pick.
     */
    private lateinit var curAssetData: VLAssetBlendContent
}
