/*
 * Shows deco items in a grid and lets the user choose a subset of the applicable ones, while
 * `multiSelector` tracks both the chosen IDs and which one was selected last. Items and rules
 * arrive through the full constructor. When the view is bound, `setupUI` builds the grid,
 * `addEvent` wires select-all and cancel/done, and `updateState` redraws. Every tap goes through
 * `selectItem` or `onBtnSelectAll`, each of which changes `multiSelector`, reports to the delegate
 * through `onSelect` and then calls `updateState`. Done hands the chosen IDs to the delegate,
 * after a rewarded-ad sequence when ad removal has not been purchased and something is selected.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.multi_select_cell_provider.MultiSelectUXRuleProvider
import com.selvatix.vimo.controllers.editor.multi_select_cell_provider.MultiSelectVH
import com.selvatix.vimo.controllers.utils.RewardedAdHelper
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.databinding.ControllerCommonMultiSelectBinding
import com.selvatix.vimo.editor.VLUILayoutUtil
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.utils.VLMultiSelector
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

class CommonMultiSelectController: ControllerBase {
    private lateinit var binder: ControllerCommonMultiSelectBinding

    // Constructor arguments
    private lateinit var allItems: ArrayList<DecoData>
    /**
     * Only these IDs can be chosen; select-all compares the selection against them, and they give
     * the denominator of the count label.
     */
    private lateinit var applicableItemIds: Set<UUID>
    /**
     * Cells whose identifier equals this ID are flagged as the anchor in their bind config.
     */
    private lateinit var anchorItemId: UUID
    lateinit var uxRuleProvider: MultiSelectUXRuleProvider
    private lateinit var beforeTime: CMTime

    var delegate: Delegate? = null
    /**
     * Holds the selected set and the last selected item, which drive the cell states, the delegate
     * callbacks and the done result.
     */
    internal var multiSelector = VLMultiSelector<UUID>(VLMultiSelector.DefaultOrderManager())

    // Local variables
    lateinit var rvLayoutGuide: VLUILayoutUtil.VLGridLayoutGuide
    private lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    /**
     * Built this way, the lateinit fields stay unset, and `onViewBound` closes the controller
     * before anything reads them.
     */
    constructor (args: Bundle): super(args)
    constructor(allItems: List<DecoData>,
                applicableItemIds: Set<UUID>,
                anchorItemId: UUID,
                uxRuleProvider: MultiSelectUXRuleProvider,
                beforeTime: CMTime,
                delegate: Delegate?): super() {
        this.allItems = ArrayList(allItems)
        this.applicableItemIds = applicableItemIds
        this.anchorItemId = anchorItemId
        this.uxRuleProvider = uxRuleProvider
        this.beforeTime = beforeTime
        this.delegate = delegate
    }

    /**
     * Works as a toggle: if every applicable ID is already selected it clears everything;
     * otherwise it selects all applicable IDs.
     */
    private fun onBtnSelectAll() {
        if (multiSelector.areSelectedItems(applicableItemIds)) {
            VLUserAnalytics.onEvent("btnDeselectAll")
            multiSelector.clear()
        } else {
            VLUserAnalytics.onEvent("btnSelectAll")
            // last selectedItemId
            var lastSelectedItemId: UUID? = this.getLastSelectedItemId()
            if (lastSelectedItemId == null) {
                // With nothing selected, the first applicable item in `allItems` order becomes the
                // focus; `first` throws if no item has an applicable ID.
                lastSelectedItemId = allItems.first { applicableItemIds.contains(it.identifier)  }.identifier
            }
            multiSelector.selectItems(applicableItemIds)
            // This call comes after `selectItems` so that this ID is the one selected last.
            multiSelector.selectItem(lastSelectedItemId!!)
        }

        // call delegate method
        delegate?.let { it.onSelect(this, this.getLastSelectedItemId()) }

        updateState()
    }

    /**
     * `pos` must be the index of `uuid` in `allItems`, because the nearest-neighbour search scans
     * outward from it. The delegate receives the tapped ID whether the tap selected or deselected
     * it.
     */
    internal fun selectItem(uuid: UUID, pos: Int) {
        val lastSelectedItemId: UUID? = this.getLastSelectedItemId()

        multiSelector.toggle(uuid)

        // If the last selected item was deselected, pick another selected item as the last one
        if (multiSelector.hasSelected() && lastSelectedItemId != null && !multiSelector.isSelectedItem(lastSelectedItemId)) {
            // Try to select front item
            var isTargetFound = false
            // Example: with A B C D at 0..3, B and D selected and D last, tapping D at pos 3
            // deselects it; the scan checks C, then B, and makes B the last selected.
            for (i in pos - 1 downTo 0) {
                val selectedCandidate: UUID = allItems[i].identifier
                if (multiSelector.isSelectedItem(selectedCandidate)) {
                    multiSelector.selectItem(selectedCandidate)
                    isTargetFound = true
                    break
                }
            }

            // When failed to select front item, Try to select rear item
            if (!isTargetFound) {
                // This range is empty when `pos` is the final index, and it runs only when nothing
                // before `pos` is still selected.
                for (i in pos + 1 .. allItems.size - 1) {
                    val selectedCandidate: UUID = allItems[i].identifier
                    if (multiSelector.isSelectedItem(selectedCandidate)) {
                        multiSelector.selectItem(selectedCandidate)
                        break
                    }
                }
            }
        }

        // call delegate method
        delegate?.let { it.onSelect(this, uuid) }

        updateState()
    }

    private fun setupUI() {
        // Cell size is derived from the full screen width and the provider's column count, aspect
        // ratio and margin; the grid below uses the same column count.
        rvLayoutGuide = VLUILayoutUtil.computeSquareGridLayoutGuide(
            uxRuleProvider.getNumOfCellInRow(),
            uxRuleProvider.getCellAspectRatio(),
            uxRuleProvider.getCellMargin(),
            DeviceManager.getScreenWidthInPx().toInt())

        adapter = (object: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The count comes from the provider, not `allItems.size`, and binding indexes
            // `allItems` by position, so the provider must not report more than `allItems` holds.
            override fun getItemCount(): Int
                = uxRuleProvider.getItemCount(allItems)

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
                = uxRuleProvider.createVH(parent, rvLayoutGuide)

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val data = allItems[position]
                // On the last cell this is null.
                val nextData = allItems.getOrNull(position + 1)
                // Carries a 1-based index, then the anchor, applicable, selected and last-selected
                // flags for this item.
                val config = MultiSelectVH.MultiSelectVHConfig(
                    position + 1,
                    data.identifier == anchorItemId,
                    applicableItemIds.contains(data.identifier),
                    multiSelector.isSelectedItem(data.identifier),
                    multiSelector.isLastSelectedItem(data.identifier)
                )

                (holder as MultiSelectVH).configure(data, config, nextData)

                // While a lock is active, `lockInteractionForDuration` returns false and the tap
                // is dropped. The first handler toggles selection; the second only shows a toast
                // saying the item is not a target.
                holder.setOnClickListener({
                    if(lockInteractionForDuration(LOCK_DURATION_DEFAULT)) {
                        VLUserAnalytics.onEvent("clkSelectable")

                        // `position` is captured at bind time, which stays current because every
                        // `updateState` rebinds all cells.
                        selectItem((holder as MultiSelectVH).uuid, position)
                    }
                }, {
                    if (lockInteractionForDuration(LOCK_DURATION_DEFAULT)) {
                        VLUserAnalytics.onEvent("clkUnselectable")

                        val resource = resources!!
                        ToastHelper.showShortToastAboveEditArea(resource.getString(R.string.editor_multi_toast_not_target))
                    }
                })
            }
        })

        binder.rvContents.adapter = adapter
        binder.rvContents.setHasFixedSize(true)
        // A vertical grid whose span count matches the column count used to size the cells.
        binder.rvContents.layoutManager = GridLayoutManager(binder.rvContents.context, uxRuleProvider.getNumOfCellInRow(), GridLayoutManager.VERTICAL, false)
    }

    fun addEvent() {
        binder.btnSelectAll.setOnControlledClickListener(LOCK_DURATION_LONG) {
            this.onBtnSelectAll()
        }

        binder.menuFinish.listener = object : VLTryCancelDone.Listener {
            override fun onCancel() {
                if (!lockInteractionForDuration(LOCK_DURATION_LONG)) return

                VLUserAnalytics.onEvent("btnCancel")

                delegate?.onCancel(this@CommonMultiSelectController)
            }

            override fun onDone() {
                if (!lockInteractionForDuration(LOCK_DURATION_LONG)) return

                VLUserAnalytics.onEvent("btnDone")

                // The ad gate is skipped when nothing is selected, so an empty result reaches
                // `onDone` directly.
                if (!VLBusinessModel.isRemoveAdsPurchased() && multiSelector.hasSelected()) {
                    // The first callback sends the delegate to its purchase flow; the second
                    // finishes with the current selection.
                    RewardedAdHelper.showRewardedAdSequence(
                        "ca-app-pub-0000000000000000/0000000000",
                        R.string.apply_at_once,
                        R.string.watch_ad_and_edit_at_once,
                        {
                            delegate?.onPurchase(this@CommonMultiSelectController)
                        },
                        {
                            delegate?.onDone(this@CommonMultiSelectController, this@CommonMultiSelectController.multiSelector.selectedItems)
                        }
                    )
                } else {
                    delegate?.onDone(this@CommonMultiSelectController, this@CommonMultiSelectController.multiSelector.selectedItems)
                }
            }
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerCommonMultiSelectBinding.inflate(inflater, container, false)
        return binder
    }

    override fun controlledHandleBack(): Boolean {
        // Back counts as cancel when the base class did not handle it, and returning true always
        // consumes the event.
        if (!super.controlledHandleBack()) {
            binder.menuFinish.listener?.onCancel()
        }

        return true
    }

    fun getLastSelectedItemId(): UUID? {
        return multiSelector.lastSelectedItem
    }

    /**
     * Returns null when nothing is selected or the last ID is not in `allItems`.
     */
    fun getLastSelectedItem(): DecoData? {
        val lastSelectedItemId = this.getLastSelectedItemId()

        return this.allItems.firstOrNull { lastSelectedItemId == it.identifier }
    }

    override fun onDestroy() {
        // Cleared so that no callback can reach the owner after destruction.
        delegate = null

        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        // Detaching the adapter releases the grid from this binding when the view is torn down.
        binder.rvContents.adapter = null

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle, it has no items, rules or delegate to act for; it closes.
        if (!::uxRuleProvider.isInitialized) { router.popController(this); return }

        // `setupUI` must run before `updateState`, which reads the lateinit `adapter`.
        setupUI()
        addEvent()
        updateState()
    }

    // Override ControllerBase methods
    override fun updateState() {
        super.updateState()

        // Update UI
        adapter.notifyDataSetChanged()

        // The label offers "deselect all" only when every applicable ID is selected, matching the
        // branch taken in `onBtnSelectAll`.
        binder.tvSelectAll.setText(if (multiSelector.areSelectedItems(applicableItemIds)) R.string.project_deselect_all else R.string.project_select_all)

        val selectedItemsCount = multiSelector.selectedItems.size
        // For example, 3 selected out of 5 applicable items reads "( 3 / 5 )".
        binder.tvSelectedCount.setText("( $selectedItemsCount / ${applicableItemIds.size} )")
    }

    /**
     * Implemented by the owner to receive the result. `onSelect` fires after every change to the
     * selection; `onSelect` from select-all passes the new last-selected ID, which is null after
     * clearing.
     */
    interface Delegate {
        fun onCancel(controller: CommonMultiSelectController)
        fun onPurchase(controller: CommonMultiSelectController)
        fun onDone(controller: CommonMultiSelectController, selectedItems: Set<UUID>)

        fun onSelect(controller: CommonMultiSelectController, uuid: UUID?)
    }

}
