/*
 * Edits the transition at the end of one overlay clip leading into the next one. A horizontal
 * asset list chooses the transition type, a ruler sets its duration, and a done bar with an
 * apply-all option closes the menu. Both the list selection and the ruler changes go through
 * setAndNotify, which clamps the duration and reports it to the Delegate. updateState later reads
 * clip.endTransition back to refresh the list, the ruler and the premium UI. curAssetData is
 * shared by maxDuration, the finish listener and the premium UI, so updateState or selectDecoItem
 * must set it before any of those read it.
 */
package com.selvatix.vimo.controllers.editor.transition_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.deco_add.DecoListControllerHorizEmbed
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.databinding.ControllerTransitionMenu2Binding
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionContent
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import kotlin.math.min

class TransitionMenuController : TimedControllerBase
{
    // args
    private lateinit var clip : OverlayDecoData
    private lateinit var nextClip : OverlayDecoData
    private var delegate : Delegate? = null
    private var topSpace = 0

    // A topSpace of 0 hides the spacer view; any other value becomes the spacer's height in
    // onSetUpUI.
    constructor(topSpace: Int, clip: OverlayDecoData, nextClip: OverlayDecoData, delegate: Delegate?) : super() {
        this.clip = clip
        this.nextClip = nextClip
        this.delegate = delegate
        this.topSpace = topSpace
    }

    constructor(args: Bundle) : super(args)

    // member data
    private var assetProvider : VLAssetTransitionManager = VLAssetTransitionManager
    private lateinit var transitionSelector : DecoListControllerHorizEmbed
    private lateinit var curAssetData : VLAssetTransitionContent
    private var binder : ControllerTransitionMenu2Binding? = null

    // Takes 0.4 of each clip's display duration, keeps the shorter result, and doubles it when the
    // current asset does not require the clips to overlap. For example, clips of 5 s and 3 s give
    // 2.0 and 1.2, so the limit is 1.2 s, or 2.4 s without the overlap rule. It reads
    // curAssetData, so that value must already be set.
    private val maxDuration : CMTime
        get() {
            val maxDurationCurrent = clip.displayTimeRange.durationFraction(0.4)
            val maxDurationNext = nextClip.displayTimeRange.durationFraction(0.4)
            var maxDuration = CMTime.min(maxDurationCurrent, maxDurationNext)
            if (!curAssetData.requireClipOverlap) {
                maxDuration = maxDuration.times(2.0)
            }

            return maxDuration
        }

    interface Delegate
    {
        fun onChangeTransition(controller: TransitionMenuController, clip: OverlayDecoData,
                               afterType: String, afterDuration: CMTime, afterUpdate: Boolean)

        fun onApplyTransitionToMulti(controller: TransitionMenuController, clip: OverlayDecoData, transition: TransitionData)

        fun onComplete(controller: TransitionMenuController)
        fun onTryPaidFeatures(controller: TransitionMenuController)
        fun onPurchase()
    }

    // Stops playback before the dialog opens. A purchase is handed to the delegate, and the other
    // choice replaces the transition with "transition_none" at zero duration.
    private fun onBtnRemovePremium()
    {
        VLUserAnalytics.onEvent("btnRemovePaidItems")

        EditorNotiHelper.stopPlayback()
        CommonUIHelper.openMainDialogToHandlePremiumFeatures(
            { delegate?.onPurchase() },
            { setAndNotify("transition_none", 0.0, afterUpdate = true) }
        )
    }

    // When the base class does not consume back, the press acts like Done; it always returns true,
    // so back never leaves the menu by default.
    override fun controlledHandleBack() : Boolean
    {
        if (super.controlledHandleBack() == false) {
            finishMenuListener.onDone()
        }

        return true
    }

    // Handles the done bar; both actions share a 500 ms interaction lock, and a press is dropped
    // when the lock refuses it.
    private val finishMenuListener = object : VLApplyAllDone.Listener {
        private fun addAssetToRecent() {
            // 최근 사용한 에셋 관리.
            if (curAssetData.resourceType != "none") {
                assetProvider.addRecentFamily(curAssetData.familyName)
            }
        }

        // Records the asset family as recent, unless its type is "none". It reports paid-feature
        // use for an unavailable asset, then always calls onComplete, in that order.
        override fun onDone() {
            if (lockInteractionForDuration(500) == false) {
                return
            }

            VLUserAnalytics.onEvent("btnDone", mapOf("name" to curAssetData.name))
            addAssetToRecent()

            if (curAssetData.isAvailable() == false) {
                delegate?.onTryPaidFeatures(this@TransitionMenuController)
            }

            // completion
            delegate?.onComplete(this@TransitionMenuController)
        }

        override fun onApplyAll() {
            if (lockInteractionForDuration(500) == false) {
                return
            }

            VLUserAnalytics.onEvent("btnApplyAll", mapOf("name" to curAssetData.name))

            // Sends the clip's current end transition, which is asserted to be non-null, for the
            // delegate to apply to several clips.
            delegate?.onApplyTransitionToMulti(this@TransitionMenuController, clip, clip.endTransition!!)
        }
    }

    private val transitionSelectorDelegate = object : DecoListControllerHorizEmbed.Delegate {
        override fun onSelectItem(controller: DecoListControllerHorizEmbed, assetContent: VLAssetContent) {
            selectDecoItem(assetContent as VLAssetTransitionContent)
        }

        override fun onDeleteItem(embed: DecoListControllerHorizEmbed, content: VLAssetContent) {
            super.onDeleteItem(embed, content)
        }
    }

    // curAssetData is assigned first so that maxDuration uses the newly chosen asset's overlap
    // rule when clamping its default duration.
    private fun selectDecoItem(assetContent: VLAssetTransitionContent)
    {
        curAssetData = assetContent
        setAndNotify(assetContent.name, curAssetData.defaultDuration, afterUpdate = true)
    }

    // For example, a 1.0 s default duration with a 0.6 s limit is sent as 0.6 s.
    private fun setAndNotify(type: String, duration: Double, afterUpdate: Boolean)
    {
        // duration is clamped to the allowed maximum; nothing is computed without a delegate.
        delegate?.onChangeTransition(this, clip, type,
            CMTime.newWithSeconds(min(duration, maxDuration.seconds)), afterUpdate)
    }

    // Swaps the clip pair the menu edits and refreshes the UI for the new pair's transition.
    fun switchTransition(ownerClip: OverlayDecoData, nextClip: OverlayDecoData) {
        this.clip = ownerClip
        this.nextClip = nextClip
        update()
    }

    // The premium button and the dividing line are shown together, only while the current asset is
    // not available.
    private fun updatePremiumUI() {
        val isAvailable = curAssetData.isAvailable()
        binder?.btnVlloPremium?.visibility = if (!isAvailable) View.VISIBLE else View.GONE
        binder?.dividingLine?.visibility = if (isAvailable) View.GONE else View.VISIBLE
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerTransitionMenu2Binding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun onDestroy() {
        delegate = null

        super.onDestroy()
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        binder?.let { binder ->
            if (topSpace == 0) {
                binder.viewTopSpace.visibility = View.GONE
            }
            else {
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
                binder.viewTopSpace.layoutParams = params
            }

            binder.menuFinish.setListener(finishMenuListener)
            binder.menuFinish.setUseApplyAll(true)


            // Only the final ruler value is acted on, with the intermediate drag callbacks left
            // empty; the value is sent with the clip's existing transition type.
            binder.rulerDuration.setDelegate(object : RulerView.Delegate {
                override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {

                }

                override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                    val type = clip.endTransition.type
                    setAndNotify(type, value, afterUpdate = true)
                }

                override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {

                }
            })

            // The premium button uses the long click lock so that repeated taps do not open the
            // dialog twice.
            setOnControlledClickListener(binder.btnVlloPremium, LOCK_DURATION_LONG) { onBtnRemovePremium() }

            // transition selector.
            transitionSelector = DecoListControllerHorizEmbed(
                assetProvider,
                VLAssetTransitionVHProvider() as IVLAssetVHProvider,
                null,
                true,
                true,
                transitionSelectorDelegate
            )

            // The selector is the root of a child router inside containerSelector, and it must
            // exist before updateState calls selectItem on it.
            val childRouter = getChildRouter(binder.containerSelector)
            childRouter.setRoot(RouterTransaction.with(transitionSelector))
        }
    }

    // Rebuilds the UI from the clip's current end transition and returns early once the view is
    // destroyed.
    override fun updateState() {
        if (isViewDestroyed) {
            return
        }

        super.updateState()

        // transition selector
        curAssetData = assetProvider.contentByName(clip.endTransition.type!!) as VLAssetTransitionContent
        transitionSelector.selectItem(curAssetData)

        // transition 지속시간
        binder?.rulerDuration?.isEnabled = curAssetData.adjustableDuration
        // The ruler is enabled only for adjustable assets; otherwise it is disabled and keeps its
        // earlier range. Its range runs from the asset's minimum up to the smaller of maxDuration
        // and the asset's maximum, in 0.1 s steps. For example, a 1.2 s limit with an asset
        // maximum of 2.0 s and a 0.5 s default gives a top of 1.2 and a default of 0.5.
        if (curAssetData.adjustableDuration)
        {
            val maxDuration = maxDuration
            val maxDefaultDuration = min(maxDuration.seconds, curAssetData.defaultDuration)
            val maxMaxDuration = min(maxDuration.seconds, curAssetData.maxDuration)

            binder?.rulerDuration?.let { rulerDuration ->
                rulerDuration.beginUpdate()
                rulerDuration.setValueRange(curAssetData.minDuration, maxMaxDuration, maxDefaultDuration, 0.1)
                rulerDuration.setCurrentValue(clip.endTransition.duration.seconds)
                rulerDuration.commitUpdate()
            }
        }

        updatePremiumUI()
    }

    // Ignores time updates after the view is destroyed and passes the rest to the base class.
    override fun updateToTime(targetTime: CMTime) {
        if (isViewDestroyed) {
            return
        }

        super.updateToTime(targetTime)
    }
}
