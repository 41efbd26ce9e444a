/*
 * A timed editor submenu that picks a filter for a clip from a horizontal asset list and sets its
 * intensity at the current time with a ruler. onOpenSession records the starting name and
 * strength. Every committed change from list selection, ruler release, reset or cancel then goes
 * through setAndNotify. That method writes the clip's filterName and an intensity keyframe,
 * reports the before and after values to the delegate and calls update(). updateState and
 * updateToTime pull the list selection, ruler value, ruler visibility and reset state back out of
 * the clip, and the clip must be non-null whenever these paths run.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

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
import com.selvatix.vimo.databinding.ControllerClipFilterSubmenuBinding
import com.selvatix.vimo.editor.deco.UXValueSpecFactory
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimoutil.time.CMTime

class ClipFilterSubmenuControllerV2 : TimedControllerBase {
    /**
     * Host callbacks: didChangeFilter receives the before and after name and strength of every
     * change made through setAndNotify, while isChangingFilter fires on each live ruler move.
     */
    interface Delegate {
        fun onFinish(controller: ClipFilterSubmenuControllerV2, complete: Boolean)
        fun onTryPaidFeatures(controller: ClipFilterSubmenuControllerV2)
        fun onApplyToMulti(controller: ClipFilterSubmenuControllerV2, filterName: String, filterRatio: Double)
        fun isChangingFilter(controller: ClipFilterSubmenuControllerV2)
        fun didChangeFilter(controller: ClipFilterSubmenuControllerV2, beforeRatio: Double, beforeName: String?,
                            afterIntensity: Double, afterName: String?)
    }

    /**
     * Holds the VLAssetFilterManager object itself, which is handed to the list controller and
     * used for name lookups in updateState.
     */
    private var assetProvider = VLAssetFilterManager

    /**
     * The filter content matching the clip's current name, reassigned on list selection and in
     * updateState; it is null when no filter content has that name.
     */
    private var curAssetData: VLAssetFilterContent? = null
        private set(value) {
            field = value
        }

    /**
     * Height given to the top spacer view; 0 hides the spacer entirely.
     */
    private var topSpace: Int = 0

    private var delegate: Delegate? = null
    private lateinit var filterListController: DecoListControllerHorizEmbed

    /**
     * Converts between the ruler's display scale and the internal strength stored in keyframes;
     * its internal default is applied on selection and reset.
     */
    private val uxValueSpec = UXValueSpecFactory.createStrengthSpec()

    //region UI Components
    private var binder: ControllerClipFilterSubmenuBinding? = null
    //endregion UI Components

    private var initFilterName: String = ""
    /**
     * Together with initFilterName, this is the state restored on cancel and the fallback when the
     * clip or its intensity keyframe is missing.
     */
    private var initFilterStrength: Double = uxValueSpec.internalDefault

    private var clip: VLClip? = null

    //******************************************************************************************************
    //region Life Cycle
    //******************************************************************************************************

    // For Restore state from Bundle
    constructor(bundle: Bundle) : super(bundle) {
        // Both constructors set the same tag pair, so a controller restored from a Bundle carries
        // it as well.
        setTag("key_frame_layer", "intensity")
    }

    constructor(topSpace: Int, clip: VLClip?, delegate: Delegate?) : super() {
        setTag("key_frame_layer", "intensity")

        this.clip = clip
        this.delegate = delegate
        this.topSpace = topSpace
    }

    /**
     * Accepts a target only when the base check passes and it is a VLClip, matching the cast in
     * onSwitchTarget.
     */
    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && (info is VLClip)
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerClipFilterSubmenuBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)
        // Later reads and writes in this controller go to the newly targeted clip.
        this.clip = nextTarget as VLClip
    }

    override fun onOpenSession() {
        super.onOpenSession()

        // Snapshot for cancel; this requires the clip to be set before the session opens.
        initFilterName = clip!!.filterName
        initFilterStrength = getCurStrength()
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // A value of 0 removes the spacer from layout; otherwise it gets full width and a height
        // of topSpace.
        if (topSpace == 0) {
            binder?.viewTopSpace?.visibility = View.GONE
        } else {
            val param = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
            binder?.viewTopSpace?.layoutParams = param
        }

        configureUI()
        addEventHandler()

        // A one-shot listener that removes itself on the first global layout, so update() runs
        // once after the views have been measured.
        binder?.root?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binder?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                update()
            }
        })
    }

    override fun onDestroy() {
        this.clip = null
        delegate = null

        super.onDestroy()
    }
    //endregion Life Cycle

    //******************************************************************************************************
    //region handle UI events
    //******************************************************************************************************

    private fun addEventHandler() {

        binder?.finishApplyAllDone?.setListener(object: VLApplyAllDone.Listener {
            override fun onDone() {
                // Taps are ignored while an earlier interaction still holds the lock, and each
                // accepted tap takes the lock for 100.
                if (!lockInteractionForDuration(100)) return

                // A locked, paid filter only notifies the delegate here; finishing still continues
                // below.
                if (isLocked()) {
                    delegate?.onTryPaidFeatures(this@ClipFilterSubmenuControllerV2)
                }

                curAssetData?.let {
                    VLAssetFilterManager.addRecentFamily(it.familyName)
                }

                delegate?.onFinish(this@ClipFilterSubmenuControllerV2, complete = true)
            }

            override fun onReset() {
                if (!lockInteractionForDuration(100)) return

                // Reset clears the filter: the name becomes "" and the strength becomes the
                // internal default, which also hides the ruler.
                setAndNotify(clip!!.filterName, getCurStrength(),
                    "", uxValueSpec.internalDefault)
            }

            override fun onApplyAll() {
                if (!lockInteractionForDuration(100)) return

                // Passes the current name and strength so the host can copy them to other clips.
                delegate?.onApplyToMulti(this@ClipFilterSubmenuControllerV2, getCurFilterName(), getCurStrength())
            }
        })
    }

    //endregion handle UI events

    //******************************************************************************************************
    //region UI
    //******************************************************************************************************

    private fun configureUI() {
        binder?.apply {
            finishApplyAllDone.setUseReset(true)

            // The ruler works in display units; every value is converted through uxValueSpec
            // before it reaches the clip.
            rulerFilterStrength.setValueRange(uxValueSpec.displayMin, uxValueSpec.displayMax,
                uxValueSpec.displayDefault, uxValueSpec.displayUnit)
            rulerFilterStrength.setDelegate(object : RulerView.Delegate {
                // Display value captured when a drag starts, used as the before strength when the
                // drag ends.
                var mStartValue: Double = 0.0

                override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                    val startX = uxValueSpec.convertDisplayToInternal(mStartValue)
                    val targetX = uxValueSpec.convertDisplayToInternal(value)

                    // The filter name is the same on both sides, so only the strength changes in
                    // the reported change.
                    setAndNotify(clip!!.filterName, startX, clip!!.filterName, targetX)
                }

                override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                    val valueX = uxValueSpec.convertDisplayToInternal(value)

                    // Live drags write the keyframe directly, skipping setAndNotify, so the
                    // delegate sees only isChangingFilter until the drag ends.
                    clip?.setKeyFrame(genKeyFrame(valueX))

                    delegate?.isChangingFilter(this@ClipFilterSubmenuControllerV2)
                }

                override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                    mStartValue = value
                }
            })

            // Adds a List Controller
            filterListController = DecoListControllerHorizEmbed(
                assetProvider = assetProvider,
                vhProvider = VLAssetFilterVHProvider(),
                sampleData = null,
                alignStartEdge = true,
                deny224x224 = true,
                delegate = object: DecoListControllerHorizEmbed.Delegate {
                    override fun onSelectItem(controller: DecoListControllerHorizEmbed, assetContent: VLAssetContent) {
                        // Picking a filter resets its strength to the internal default, while the
                        // before values record the previous name and strength.
                        curAssetData = assetContent as VLAssetFilterContent
                        setAndNotify(clip!!.filterName, getCurStrength(), curAssetData!!.name, uxValueSpec.internalDefault)
                    }

                    override fun onLicenseInfo(controller: DecoListControllerHorizEmbed, license: String) {
                    }
                })

            // The list is hosted in a child router on containerSelector as that router's root.
            val childRouter = getChildRouter(containerSelector as ViewGroup)
            childRouter.setRoot(RouterTransaction.with(filterListController))
        }
    }

    override fun updateToTime(targetTime: CMTime) {
        // Skipped after view destruction because it touches binder views.
        if (isViewDestroyed()) return

        super.updateToTime(targetTime)

        // Ruler
        binder?.rulerFilterStrength?.setCurrentValue(uxValueSpec.convertInternalToDisplay(getCurStrength()))
    }

    private fun updateRulerVisibility() {
        // An empty filter name hides the ruler but keeps its space, because it uses INVISIBLE
        // rather than GONE.
        binder?.rulerFilterStrength?.visibility = if (getCurFilterName() == "") View.INVISIBLE else View.VISIBLE
    }

    override fun updateState() {
        if (isViewDestroyed()) return

        super.updateState()

        // Looked up again from the clip's name so the list selection follows the clip rather than
        // the last tap.
        curAssetData = assetProvider.contentByName(getCurFilterName()) as? VLAssetFilterContent
        filterListController.selectItem(curAssetData)

        updateResetUI()
        updateRulerVisibility()
    }

    private fun updateResetUI() {
        // Reset is enabled only when the current content exists and its name passes isValidFilter.
        val valid = curAssetData?.let {
            VLAssetFilterManager.isValidFilter(it.name)
        } ?: false

        binder?.finishApplyAllDone?.enableReset(valid)
    }
    //endregion UI

    //******************************************************************************************************
    //region helpers
    //******************************************************************************************************

    override fun controlledHandleBack(): Boolean {
        // When the base does not consume back, cancel restores the snapshot and finishes with
        // complete=false; back is always reported as handled.
        if (!super.controlledHandleBack()) {
            onBtnCancel()

            lockInteractionForDuration(100)
        }

        return true
    }

    private fun onBtnCancel() {
        // The before values are the live state and the after values are the session snapshot, so
        // the host sees a change back to the starting values.
        setAndNotify(clip!!.filterName, getCurStrength(),
            initFilterName, initFilterStrength)

        delegate?.onFinish(this, complete = false)
    }

    private fun getCurKeyFrame(): DecoKeyFrameSet {
        // Builds the keyframe set for the current display time, limited to the "intensity"
        // property.
        return clip!!.genKeyFrameProperAtDisplayTime(currentTime, setOf("intensity"))
    }

    /**
     * Replaces the intensity in the current keyframe set with one at currentTime, narrowed to
     * Float (e.g. 0.75 becomes 0.75f).
     */
    private fun genKeyFrame(value: Double): DecoKeyFrameSet {
        val curKeyFrame = getCurKeyFrame()

        // intensity
        curKeyFrame.intensity = KeyFrameWrapperSingleFloat(currentTime, value.toFloat())

        return curKeyFrame
    }

    private fun getCurFilterName(): String {
        // Falls back to the snapshot only when the clip is null.
        return clip?.filterName ?: initFilterName
    }

    private fun getCurStrength(): Double {
        // If the keyframe has no intensity, the session's starting strength is returned instead of
        // 0.
        return getCurKeyFrame().intensity?.value?.toDouble() ?: initFilterStrength
    }

    /**
     * The order matters: the name is written first, then the keyframe, then the delegate is
     * notified, and the UI is refreshed last.
     */
    private fun setAndNotify(beforeName: String, beforeStrength: Double,
                             afterName: String, afterStrength: Double) {
        // intensity
        clip!!.filterName = afterName
        // genKeyFrame reads the keyframe set from the clip after its name has been changed.
        clip?.setKeyFrame(genKeyFrame(afterStrength))

        delegate?.didChangeFilter(this, beforeStrength, beforeName, afterStrength, afterName)
        update()
    }

    private fun isLocked(): Boolean {
        val filterContent = VLAssetFilterManager.contentByNameIncludingDeprecated(getCurFilterName())
        // Unknown or empty names count as unlocked; only existing content that is not available is
        // locked.
        return if (filterContent == null || filterContent.isAvailable) false else true
    }
    //endregion helpers
}
