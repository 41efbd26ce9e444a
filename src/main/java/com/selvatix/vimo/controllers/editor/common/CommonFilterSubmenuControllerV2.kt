/*
 * Edits the filter of an overlay: the user picks a filter from a horizontal asset list, sets its
 * strength on a ruler, resets it, applies it to many items, or restores a filter whose asset was
 * deleted. Most committed changes go through setAndNotify, which writes filterInfo and an
 * intensity keyframe at the current time, reports the before and after values to the delegate,
 * then refreshes the list selection, the tiles and the ruler. While the ruler is being dragged,
 * only the strength is written and no change is reported; one change is reported on release.
 * decoData, curAssetData and the backed-up deleted filter are shared by every handler, and
 * configureUI must run before addEventHandler and updateUI, since those use the binder's listeners
 * and filterListController.
 */
package com.selvatix.vimo.controllers.editor.common

import android.content.res.ColorStateList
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
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerClipFilterSubmenuBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.editor.deco.UXValueSpecFactory
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterContent
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime

class CommonFilterSubmenuControllerV2: TimedControllerBase {

    /**
     * Callbacks to the host. didChangeFilter carries both the old and the new filter and strength,
     * so the host gets the whole change in one call; isChangingFilter fires on every ruler move
     * during a drag and carries no values.
     */
    interface Delegate {
        fun onApplyToMulti(controller: CommonFilterSubmenuControllerV2, filterInfo: OverlayDecoData.FilterInfo?, filterStrength: Double)
        fun onTryPaidFeatures(controller: CommonFilterSubmenuControllerV2)
        fun didChangeFilter(controller: CommonFilterSubmenuControllerV2, beforeInfo: OverlayDecoData.FilterInfo?, beforeStrength: Double, afterInfo: OverlayDecoData.FilterInfo?, afterStrength: Double)
        fun isChangingFilter(controller: CommonFilterSubmenuControllerV2)
        fun onFinish(controller: CommonFilterSubmenuControllerV2)
    }

    // view binding
    private lateinit var binder: ControllerClipFilterSubmenuBinding

    // UXValueSpec
    internal val uxValueSpec = UXValueSpecFactory.createStrengthSpec()
    /**
     * Strength of the backed-up deleted filter. It is refreshed by backUpDeletedFilterInfo and
     * reset to the spec default whenever the current filter is not a deleted one.
     */
    private var deletedFilterStrength = uxValueSpec.internalDefault

    // deleted filter
    private var deletedFilterInfo: OverlayDecoData.FilterInfo? = null

    // data Provider
    internal val assetProvider = VLAssetFilterManager
    private val assetVHProvider = VLAssetFilterVHProvider()

    // cur data
    internal lateinit var decoData: OverlayDecoData
    private lateinit var delegate: Delegate
    /**
     * Asset that matches the current filter, or null. updateUI and onSelectItem set it, and onDone
     * adds its family to the recent list.
     */
    private var curAssetData: VLAssetFilterContent? = null

    // height of the space above the menu; 0 hides it
    private var topSpace: Int = 0

    // Controllers
    internal lateinit var filterListController: DecoListControllerHorizEmbed

    // MARK: - Initialize
    constructor(topSpace: Int, decoData: OverlayDecoData, delegate: Delegate) : super() {
        // Both constructors set the same tag with the value "intensity", which is the one keyframe
        // property this controller edits.
        this.setTag("key_frame_layer", "intensity")

        this.decoData = decoData
        this.delegate = delegate

        this.topSpace = topSpace
    }

    /**
     * Used when the controller is restored from a saved bundle; only the tag is set here.
     */
    constructor(bundle: Bundle?) : super(bundle) {
        this.setTag("key_frame_layer", "intensity")
    }

    // MARK: - Override
    override fun checkTypeCasting(info: Any?): Boolean {
        // Accepts only OverlayDecoData targets, on top of the base class check.
        return super.checkTypeCasting(info) && info is OverlayDecoData
    }

    override fun updateToTime(targetTime: CMTime) {
        // The binder belongs to the view, so nothing is touched once the view is gone.
        if (this.isViewDestroyed) {
            return
        }

        super.updateToTime(targetTime)

        // The keyframes can interpolate the strength differently at each time, so the ruler is set
        // to the strength at targetTime, converted to display units.
        this.binder.rulerFilterStrength.setCurrentValue(this.uxValueSpec.convertInternalToDisplay(this.getCurStrength()))
    }

    override fun updateState() {
        if (this.isViewDestroyed) {
            return
        }

        super.updateState()

        // The "deleted filter" tile is shown only while the current filter names an asset that the
        // provider no longer knows.
        this.binder.containerDeletedFilter.visibility = if (this.isDeletedFilter()) View.VISIBLE else View.GONE

        // The backup runs before updateUI so the tile can bring the deleted filter back after the
        // user picks another one.
        this.backUpDeletedFilterInfo()
        this.updateUI()
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // With topSpace 0 the spacer is removed; otherwise it spans the full width and is topSpace
        // pixels tall.
        if (this.topSpace == 0) {
            this.binder.viewTopSpace.visibility = View.GONE
        }
        else {
            this.binder.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.topSpace)
        }

        this.configureUI()
        this.addEventHandler()

        // Runs after layout, because the tile's measured height is needed. The width and height
        // come from the list cell guide, which uses the provider's recommended size and margin for
        // index 0, so the tile lines up with the list cells.
        this.binder.root.afterGlobalLayout {
            val (guideWidth, guideHeight) = VLUILayoutUtil.computeRVLinearLayoutHorizontalGuide(this.assetVHProvider.recommendedContentViewSize(0), this.assetVHProvider.recommendedContentViewMargin(0), this.binder.deletedFilterItem.root.height)
            val layoutParams = this.binder.deletedFilterItem.root.layoutParams
            layoutParams.width = guideWidth
            layoutParams.height = guideHeight
            this.update()
        }
    }

    override fun onOpenSession() {
        super.onOpenSession()

        this.backUpDeletedFilterInfo()
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)
        this.decoData = nextTarget as OverlayDecoData
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        this.binder = ControllerClipFilterSubmenuBinding.inflate(inflater, container,false)
        return this.binder
    }

    /**
     * When the base class does not consume back, it acts as Done. It always returns true, so back
     * never goes past this controller.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            this.binder.finishApplyAllDone.listener?.onDone()
            this.lockInteractionForDuration(LOCK_DURATION_DEFAULT)
        }

        return true
    }

    // MARK: - Internal Function
    internal fun getCurStrength(): Double {
        // Reads the intensity keyframe at the current time. When there is no intensity value, the
        // spec's internal default is used.
        return this.decoData.genKeyFrameProperAtDisplayTime(this.currentTime, setOf("intensity")).intensity?.value?.toDouble() ?: this.uxValueSpec.internalDefault
    }

    private fun configureUI() {
        this.binder.finishApplyAllDone.useReset = true

        this.binder.rulerFilterStrength.setValueRange(this.uxValueSpec.displayMin, this.uxValueSpec.displayMax, this.uxValueSpec.displayDefault, this.uxValueSpec.displayUnit)
        // willChange stores the start value in display units, and isChanging writes each value
        // straight into the keyframe. didChange reports one change for the whole drag, with the
        // same filterInfo on both sides. For example, a drag from display 50 to 80 gives many
        // silent writes, then setAndNotify(info, internal(50), info, internal(80)).
        this.binder.rulerFilterStrength.delegate = object: RulerView.Delegate {
            private var mStartValue = 0.0
            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) { this.mStartValue = value }
            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                val curSK = this@CommonFilterSubmenuControllerV2.uxValueSpec.convertDisplayToInternal(this.mStartValue)
                val endSK = this@CommonFilterSubmenuControllerV2.uxValueSpec.convertDisplayToInternal(value)
                // The keyframe already holds the end value from isChanging, so setAndNotify
                // rewrites the same value and mainly reports the change and refreshes the UI.
                this@CommonFilterSubmenuControllerV2.setAndNotify(this@CommonFilterSubmenuControllerV2.decoData.filterInfo, curSK, this@CommonFilterSubmenuControllerV2.decoData.filterInfo, endSK)
            }
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                val curStrength = this@CommonFilterSubmenuControllerV2.uxValueSpec.convertDisplayToInternal(value)
                this@CommonFilterSubmenuControllerV2.setFilterStrength(this@CommonFilterSubmenuControllerV2.decoData, curStrength)
                this@CommonFilterSubmenuControllerV2.delegate.isChangingFilter(this@CommonFilterSubmenuControllerV2)
            }
        }

        // Hosts the filter list. Selecting a cell builds the new FilterInfo, and deleting a cell
        // asks for confirmation first.
        this.filterListController = DecoListControllerHorizEmbed(this.assetProvider, this.assetVHProvider, null, true, true, object: DecoListControllerHorizEmbed.Delegate {
            override fun onSelectItem(controller: DecoListControllerHorizEmbed, assetContent: VLAssetContent) {
                val fc = assetContent as VLAssetFilterContent
                this@CommonFilterSubmenuControllerV2.curAssetData = fc

                val adjustInfo = fc.filterAdjustInfo
                val adjust: KeyFrameWrapperColorAdjust? = adjustInfo?.toKeyFrameAdjust()

                val name = assetContent.name
                val afterInfo: OverlayDecoData.FilterInfo?
                val afterSK: Double
                // A filter with a color adjust keeps that adjust, and its strength is derived from
                // the adjust's intensity. A plain filter is stored by name with the default
                // strength.
                if (adjust != null) {
                    afterInfo = OverlayDecoData.FilterInfo(myFilterName = name, myFilterColorAdjust = adjust)
                    afterSK = FxFilterData.convertAdjustIntensityToStrength(adjust.intensity)
                }
                else {
                    afterInfo = OverlayDecoData.FilterInfo(name)
                    afterSK = this@CommonFilterSubmenuControllerV2.uxValueSpec.internalDefault
                }

                // The before values come from the data as it is now, so the delegate sees the real
                // previous filter and strength.
                this@CommonFilterSubmenuControllerV2.setAndNotify(this@CommonFilterSubmenuControllerV2.decoData.filterInfo, this@CommonFilterSubmenuControllerV2.getCurStrength(), afterInfo, afterSK)
            }

            override fun onDeleteItem(controller: DecoListControllerHorizEmbed, assetContent: VLAssetContent) {
                val dialog = DialogController.Builder()
                        .withTitleResID(R.string.delete_my_filter)
                        .withDescResID(R.string.are_you_sure_you_want_to_delete_the_selected_my_filter)
                        .addButton(null, R.string.common_delete)
                        .addButton(null, R.string.common_no)
                        .build()
                // Button index 0 is Delete, the first button added; index 1 (No) and dismissal do
                // nothing.
                CommonUIHelper.openDialogOnMainRouter(dialog, { buttonIdx ->
                    if (buttonIdx == 0) {
                        // If the deleted asset is the filter in use, the filter is cleared first,
                        // while the asset still exists, so the reported change still names it.
                        if (this@CommonFilterSubmenuControllerV2.decoData.filterInfo?.getValidFilterName() == assetContent.name) {
                            this@CommonFilterSubmenuControllerV2.setAndNotify(this@CommonFilterSubmenuControllerV2.decoData.filterInfo, this@CommonFilterSubmenuControllerV2.getCurStrength(), null, this@CommonFilterSubmenuControllerV2.uxValueSpec.internalDefault)
                        }

                        this@CommonFilterSubmenuControllerV2.assetProvider.deleteUserAssetContent(assetContent)
                        // The list is refreshed so the deleted cell disappears.
                        this@CommonFilterSubmenuControllerV2.filterListController.updateState()
                    }
                }, { })
            }
        })

        // The list controller lives in a child router inside containerSelector.
        val deletedFilterRouter = this.getChildRouter(binder.containerSelector as ViewGroup)
        deletedFilterRouter.setRoot(RouterTransaction.with(this.filterListController))

        this.binder.deletedFilterItem.clContentContainer.clipToOutline = true

        // The tile is fixed in look: no bookmark, delete button or image, and its label reads "in
        // use". The lock shows only when not all features are available.
        this.binder.deletedFilterItem.ivBookmark.visibility = View.GONE
        this.binder.deletedFilterItem.btnDelete.visibility = View.GONE
        this.binder.deletedFilterItem.ivLock.visibility = if (!VLBusinessModel.isAllFeaturesAvailable()) View.VISIBLE else View.GONE
        this.binder.deletedFilterItem.tvDeletedFilter.visibility = View.VISIBLE
        this.binder.deletedFilterItem.ivImage.visibility = View.GONE
        this.binder.deletedFilterItem.vBorderSelectedItem.visibility = View.VISIBLE
        this.binder.deletedFilterItem.tvName.text = this.resources!!.getString(R.string.common_in_use)
        this.binder.deletedFilterItem.tvName.setTextColor(this.resources!!.getColor(R.color.vllo_sub_color, null))
    }

    /**
     * Keeps the current filter and strength only while that filter is a deleted one; otherwise it
     * clears them to null and the default strength.
     */
    private fun backUpDeletedFilterInfo() {
        val curDelete = this.isDeletedFilter()
        this.deletedFilterInfo = if (curDelete) this.decoData.filterInfo else null
        this.deletedFilterStrength = if (curDelete) this.getCurStrength() else this.uxValueSpec.internalDefault
    }

    private fun addEventHandler() {
        this.binder.finishApplyAllDone.listener = object: VLApplyAllDone.Listener {
            override fun onReset() {
                // lockInteractionForDuration returns false while a lock is active, so repeated
                // taps within the lock are dropped.
                if (!this@CommonFilterSubmenuControllerV2.lockInteractionForDuration(LOCK_DURATION_DEFAULT)) {
                    return
                }

                VLUserAnalytics.onEvent("btnReset")
                this@CommonFilterSubmenuControllerV2.setAndNotify(this@CommonFilterSubmenuControllerV2.decoData.filterInfo, this@CommonFilterSubmenuControllerV2.getCurStrength(), null, this@CommonFilterSubmenuControllerV2.uxValueSpec.internalDefault)
            }

            override fun onApplyAll() {
                if (!this@CommonFilterSubmenuControllerV2.lockInteractionForDuration(500)) {
                    return
                }

                VLUserAnalytics.onEvent("btnApplyAll")
                this@CommonFilterSubmenuControllerV2.delegate.onApplyToMulti(this@CommonFilterSubmenuControllerV2, this@CommonFilterSubmenuControllerV2.decoData.filterInfo, this@CommonFilterSubmenuControllerV2.getCurStrength())
            }

            override fun onDone() {
                if (!this@CommonFilterSubmenuControllerV2.lockInteractionForDuration(500)) {
                    return
                }

                VLUserAnalytics.onEvent("btnDone")
                // A filter that is not allowed makes the host offer paid features, but Done still
                // continues to onFinish.
                if (!this@CommonFilterSubmenuControllerV2.decoData.isFilterAllowed()) {
                    this@CommonFilterSubmenuControllerV2.delegate.onTryPaidFeatures(this@CommonFilterSubmenuControllerV2)
                }

                this@CommonFilterSubmenuControllerV2.curAssetData?.let {
                    this@CommonFilterSubmenuControllerV2.assetProvider.addRecentFamily(it.familyName)
                }

                this@CommonFilterSubmenuControllerV2.delegate.onFinish(this@CommonFilterSubmenuControllerV2)
            }
        }

        this.binder.deletedFilterItem.root.setOnControlledClickListener(LOCK_DURATION_LONG) {
            VLUserAnalytics.onEvent("btnDeletedFilter")
            // Nothing to do when the backed-up filter is already the current one, for example
            // after the tile was tapped once.
            if (this@CommonFilterSubmenuControllerV2.decoData.filterInfo == this@CommonFilterSubmenuControllerV2.deletedFilterInfo) { return@setOnControlledClickListener }
            // Restores the backed-up info and strength as one reported change.
            this@CommonFilterSubmenuControllerV2.setAndNotify(this@CommonFilterSubmenuControllerV2.decoData.filterInfo, this@CommonFilterSubmenuControllerV2.getCurStrength(), this@CommonFilterSubmenuControllerV2.deletedFilterInfo, this@CommonFilterSubmenuControllerV2.deletedFilterStrength)
        }
    }

    /**
     * Only filters with a myFilterName can count as deleted: a name that the provider no longer
     * recognizes. Filters without that name always return false.
     */
    private fun isDeletedFilter(): Boolean {
        val filterName = this.decoData.filterInfo?.myFilterName
        return filterName != null && !this.assetProvider.isValidFilter(filterName)
    }

    /**
     * Deleted state shows the sub color on the text and border and shows the label. Otherwise the
     * text and border are plain and the label is hidden but keeps its space.
     */
    private fun updateDeletedFilterItem() {
        val isDeleted = this.isDeletedFilter()
        this.binder.deletedFilterItem.tvDeletedFilter.setTextColor(this.resources!!.getColor(if (isDeleted) R.color.vllo_sub_color else R.color.text_color_default, null))
        this.binder.deletedFilterItem.tvName.visibility = if (isDeleted) View.VISIBLE else View.INVISIBLE
        this.binder.deletedFilterItem.vBorderSelectedItem.backgroundTintList = ColorStateList.valueOf(this.resources!!.getColor(if (isDeleted) R.color.vllo_sub_color else R.color.black_color, null))
    }

    private fun updateUI() {
        // Null when there is no filter, no valid name, or no matching filter asset, which clears
        // the list selection.
        this.curAssetData = this.decoData.filterInfo?.getValidFilterName()?.let { this.assetProvider.contentByName(it) as? VLAssetFilterContent }

        this.filterListController.selectItem(this.curAssetData)
        this.updateDeletedFilterItem()

        // Reset needs a filter to clear, and Apply All is turned off for a deleted filter.
        this.binder.finishApplyAllDone.enableReset(this.decoData.filterInfo != null)
        this.binder.finishApplyAllDone.enableApplyAll(!this.isDeletedFilter())

        // INVISIBLE rather than GONE, so the layout keeps its size when no filter is set.
        this.binder.rulerFilterStrength.visibility = if (this.decoData.filterInfo != null) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Order matters: the data is written first, so the delegate, updateUI and updateToTime all
     * read the new filter and strength.
     */
    internal fun setAndNotify(beforeInfo:OverlayDecoData.FilterInfo?, beforeSK: Double, afterInfo:OverlayDecoData.FilterInfo?, afterSK: Double) {
        this.decoData.filterInfo = afterInfo
        this.setFilterStrength(this.decoData, afterSK)

        this.delegate.didChangeFilter(this, beforeInfo, beforeSK, afterInfo, afterSK)

        this.updateUI()
        this.updateToTime(this.currentTime)
    }

    private fun setFilterStrength(target: OverlayDecoData, strength: Double) {
        // Gets the current intensity properties, replaces the intensity with a keyframe at
        // currentTime, then writes the properties back to target.
        val props = this.decoData.genKeyFrameProperAtDisplayTime(this.currentTime, setOf("intensity"))
        props.intensity = KeyFrameWrapperSingleFloat(this.currentTime, strength.toFloat())

        target.setKeyFrame(props)
    }

}
