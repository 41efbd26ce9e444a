/*
 * Runs the menu that edits the transition between a clip and the clip after it, with a horizontal
 * asset list, a duration ruler, a premium button and a done/apply-all bar. List picks, ruler
 * releases and the premium dialog's second callback all go through setAndNotify, which caps the
 * duration and reports it to the Delegate; no shown line writes the clip's transition itself.
 * updateState reads clip.endTransition back to reselect the asset, set up the ruler and toggle the
 * premium views, so the UI shows a change only once the delegate has applied it. onSetUpUI has to
 * run before updateState, because it creates transitionSelector.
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
import com.selvatix.vimo.controllers.editor.deco_add.DecoListControllerHorizEmbed
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.databinding.ControllerTransitionMenu2Binding
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionContent
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime

class TransitionMenuController2 : TimedControllerBase {

    //region Properties
    interface Delegate {
        /**
         * Every call in this controller passes true for afterUpdate.
         */
        fun onChangeTransition(controller: TransitionMenuController2, clip: VLClip, afterType: String, afterDuration: CMTime, afterUpdate: Boolean);
        fun onComplete(controller: TransitionMenuController2);
        fun onPurchase();
        fun onApplyTransitionToMulti(controller: TransitionMenuController2, clip: VLClip, transition: TransitionData);
        fun onTryPaidFeatures(controller: TransitionMenuController2);
    }

    private var binder: ControllerTransitionMenu2Binding? = null
    private var topSpace = 0;

    private var delegate : Delegate? = null

    private var assetProvider = VLAssetTransitionManager

    /**
     * Set by updateState or selectDecoItem; the listeners below read it, so they rely on one of
     * those having run first.
     */
    private lateinit var curAssetData : VLAssetTransitionContent
    private lateinit var clip : VLClip
    /**
     * Read only by maxDuration, to cap the transition by the following clip's length too.
     */
    private lateinit var nextClip : VLClip

    // deco list view
    private lateinit var transitionSelector: DecoListControllerHorizEmbed

    private val transitionSelectorDelegate = object : DecoListControllerHorizEmbed.Delegate {
        override fun onSelectItem(controller: DecoListControllerHorizEmbed, assetContent: VLAssetContent) {
            // The cast assumes the transition asset provider only yields transition content.
            selectDecoItem(assetContent as VLAssetTransitionContent)
        }
    }

    // finish view
    private val finishMenuListener = object : VLApplyAllDone.Listener {
        private fun addAssetToRecent() {
            // Assets whose resourceType is "none" are not added to the recent families.
            if (curAssetData.resourceType == "none") return
            assetProvider.addRecentFamily(curAssetData.familyName)
        }

        override fun onDone() {
            // A false result from the 500 ms lock means a tap arrived too soon, and it is dropped.
            if (!lockInteractionForDuration(500)) return
            VLUserAnalytics.onEvent("btnDone", mapOf(Pair("name", curAssetData.name)))

            addAssetToRecent()

            // An unavailable asset triggers the paid-feature callback, but onComplete still
            // follows in either case.
            if (!curAssetData.isAvailable) {
                delegate?.onTryPaidFeatures(this@TransitionMenuController2)
            }

            delegate?.onComplete(this@TransitionMenuController2)
        }

        override fun onApplyAll() {
            if (!lockInteractionForDuration(500)) return
            VLUserAnalytics.onEvent("btnApplyAll", mapOf(Pair("name", curAssetData.name)))

            // Sends the clip's stored endTransition, so it carries whatever the delegate last
            // applied, not curAssetData directly.
            delegate?.onApplyTransitionToMulti(this@TransitionMenuController2, clip, clip.endTransition)
        }
    }

    /**
     * Caps the transition by both neighbouring clips. If the two fractions come out at 2 s and 1.2
     * s, the smaller, 1.2 s, is the limit for an overlapping transition, and 2.4 s for one that
     * needs no overlap.
     */
    private val maxDuration: CMTime
        get() {
            var onlyOneAdjust = clip.displayTimeRange.durationFraction(0.4)
            onlyOneAdjust = CMTime.min(onlyOneAdjust, nextClip.displayTimeRange.durationFraction(0.4))
            return if (curAssetData.requireClipOverlap) onlyOneAdjust else onlyOneAdjust * 2.0
        }
    //endregion

    //region LifeCycle
    constructor(topSpace : Int, clip: VLClip, nextClip: VLClip, delegate : Delegate?) : super() {
        this.clip = clip
        this.nextClip = nextClip
        this.delegate = delegate
        this.topSpace = topSpace
    }

    constructor(args: Bundle) : super(args)

    override fun onDestroy() {
        // Cleared so callbacks arriving after destruction reach no delegate.
        delegate = null
        super.onDestroy()
    }

    override fun onSetUpUI(binding: ViewBinding) {
        super.onSetUpUI(binding)
        // binder is filled in connectViewBinding; without it no views are set up.
        val binder = this.binder ?: return

        // A zero topSpace hides the spacer; any other value gives it that fixed height with full
        // width, replacing its layout params.
        if (topSpace == 0) {
            binder.viewTopSpace.visibility = View.GONE
        } else {
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
            binder.viewTopSpace.layoutParams = params
        }

        // top menu views
        binder.menuFinish.setListener(finishMenuListener)
        binder.menuFinish.setUseApplyAll(true)

        binder.rulerDuration.setDelegate(object : RulerView.Delegate {
            override fun Ruler_isChangingValue(sender: RulerView, value: Double) {
            }

            override fun Ruler_willChangeValue(sender: RulerView, value: Double) {
            }

            // Only a finished drag is reported, and it keeps the current transition type while
            // changing the duration.
            override fun Ruler_didChangeValue(sender: RulerView, value: Double) {
                this@TransitionMenuController2.setAndNotify(clip.endTransition.type, value, true)
            }
        })

        setOnControlledClickListener(binder.btnVlloPremium, LOCK_DURATION_LONG) {
            onBtnRemovePremium()
        }

        // deco list view
        val vh = VLAssetTransitionVHProvider()
        transitionSelector = DecoListControllerHorizEmbed(assetProvider, vh, null, true, true, transitionSelectorDelegate)
        val childRouter = getChildRouter(binder.containerSelector)
        childRouter.setRoot(RouterTransaction.with(transitionSelector))
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    //endregion

    //region Functions
    private fun onBtnRemovePremium() {
        VLUserAnalytics.onEvent("btnRemovePaidItems")

        EditorNotiHelper.stopPlayback()
        CommonUIHelper.openMainDialogToHandlePremiumFeatures({
            delegate?.onPurchase()
        }, {
            // The second dialog callback removes the paid transition by switching to
            // "transition_none" with zero duration.
            setAndNotify("transition_none", 0.0, true)
        })
    }

    private fun selectDecoItem(assetContent : VLAssetTransitionContent) {
        curAssetData = assetContent

        setAndNotify(curAssetData.name, curAssetData.defaultDuration, true)
    }

    private fun setAndNotify(type : String, duration: Double, afterUpdate: Boolean) {
        // The requested duration is capped at maxDuration, so a 3.0 s request with a 1.2 s cap is
        // sent as 1.2 s.
        delegate?.onChangeTransition(this@TransitionMenuController2, clip, type, CMTime.newWithSeconds(duration.coerceAtMost(maxDuration.seconds)), afterUpdate)
    }

    /**
     * Retargets the menu to another clip pair and refreshes it without rebuilding the views.
     */
    fun switchTransition(ownerClip: VLClip, nextClip : VLClip) {
        clip = ownerClip
        this.nextClip = nextClip

        update()
    }
    //endregion

    //region Update
    override fun updateState() {
        if (isViewDestroyed) return
        super.updateState()

        // The cast assumes the stored type names a transition asset known to the provider.
        val asset = assetProvider.contentByName(clip.endTransition.type)
        curAssetData = asset as VLAssetTransitionContent
        transitionSelector.selectItem(curAssetData)

        binder?.rulerDuration?.setEnabled(curAssetData.adjustableDuration);
        if (curAssetData.adjustableDuration) {
            // Both the default and the upper bound are capped by maxDuration; an asset maximum of
            // 2.0 s with a 1.2 s cap gives a ruler range ending at 1.2 s.
            val durationValue = maxDuration.seconds.coerceAtMost(curAssetData.defaultDuration)
            val maxDurationValue = maxDuration.seconds.coerceAtMost(curAssetData.maxDuration)

            binder?.rulerDuration?.let { ruler ->
                ruler.beginUpdate()
                ruler.setValueRange(curAssetData.minDuration, maxDurationValue, durationValue, 0.1)
                ruler.setCurrentValue(clip.endTransition.duration.seconds)
                ruler.commitUpdate()
            }
        }

        updatePremiumUI()
    }

    override fun updateToTime(targetTime: CMTime) {
        if (isViewDestroyed) return
        super.updateToTime(targetTime)
    }

    private fun updatePremiumUI() {
        val isAvailable = curAssetData.isAvailable
        // The premium button and its divider appear only while the selected asset is unavailable.
        binder?.btnVlloPremium?.visibility = if(isAvailable) View.GONE else View.VISIBLE
        binder?.dividingLine?.visibility = if(isAvailable) View.GONE else View.VISIBLE
    }
    // endregion

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // Inflated without attaching, and kept in binder for onSetUpUI and updateState.
        val binding = ControllerTransitionMenu2Binding.inflate(inflater, container, false)
        binder = binding

        return binding
    }

    override fun controlledHandleBack(): Boolean {
        // When the base class does not consume back, it acts like Done; returning true in both
        // cases means back is never passed further up.
        if (!super.controlledHandleBack()) {
            finishMenuListener.onDone()
        }
        return true
    }
}
