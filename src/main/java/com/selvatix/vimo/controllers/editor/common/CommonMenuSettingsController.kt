/*
 * A screen controller for reordering a list of submenu items by drag: each row shows a 1-based
 * number, an icon and a title, and a reset button restores the default order. The constructor
 * copies the given order into submenuList. The adapter renders from that list, and the
 * ItemTouchHelper lambdas change it through moveMenuPosition while recording the drag's start and
 * end indices. isMoving makes updateState skip full refreshes during a drag. onMoveFinished then
 * rebinds only the rows whose numbers changed. Done hands the delegate a copy of the final order,
 * and cancel or back only notifies the delegate.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.deco_menu.callback.ItemTouchCallback
import com.selvatix.vimo.databinding.ControllerCommonMenuSettingsBinding
import com.selvatix.vimo.databinding.RvCellMenuOrderItemBinding
import com.selvatix.vimo.editor.common.submenu.SubmenuItem
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle.ButtonInfo
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import kotlin.math.max
import kotlin.math.min

/**
 * submenuList holds the working order the adapter renders; defaultMenuList is the order that reset
 * restores and that the reset button's visibility is compared against.
 */
class CommonMenuSettingsController: ControllerBase {
    private lateinit var binder: ControllerCommonMenuSettingsBinding

    internal var submenuList = mutableListOf<SubmenuItem>()
    private var defaultMenuList = listOf<SubmenuItem>()
    /**
     * Supplies each row's icon and title; every item in submenuList must have an entry, or
     * configure throws on the !! lookup.
     */
    private var mapMenuToBtnInfo = mapOf<SubmenuItem,ButtonInfo>()

    /**
     * Item whose row shows the focus border during a drag; null when no drag is in progress.
     */
    private var focusItem: SubmenuItem? = null
    internal var isMoving = false
    private lateinit var menuListAdapter: RecyclerView.Adapter<MenuOrderItemVH>

    inner class MenuOrderItemVH(private val binder: RvCellMenuOrderItemBinding) : RecyclerView.ViewHolder(binder.root) {
        fun configure(submenuItem: SubmenuItem, position: Int) {
            // Positions are 0-based but shown from 1, so position 0 displays "1".
            binder.number.text = (position + 1).toString()
            mapMenuToBtnInfo[submenuItem]!!.let { info ->
                binder.menuIcon.applyNewIconInfo(info.iconInfo)
                binder.menuTitle.text = info.title
            }

            // focus
            setFocus(submenuItem == focusItem)

            // set move handle & drag
            binder.iconMoveHandle.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // The drag starts as soon as the handle is pressed, with no long-press;
                    // returning true consumes every touch on the handle.
                    itemTouchHelper.startDrag(this)
                }
                true
            }
        }

        fun setFocus(focus: Boolean) {
            binder.focusItemBorder.visibility = if(focus) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only forwards args to the base; the lists and map keep their empty initial values and the
     * delegate stays null.
     */
    constructor(args: Bundle): super(args)

    constructor(   submenuList: List<SubmenuItem>, defaultMenuList: List<SubmenuItem>
            , mapMenuToBtnInfo: Map<SubmenuItem,ButtonInfo>
            ,             delegate: Delegate?): super(){
        // Copied into a new mutable list so drags reorder this controller's list, not the
        // caller's.
        this.submenuList = submenuList.toMutableList()
        this.defaultMenuList = defaultMenuList
        this.mapMenuToBtnInfo = mapMenuToBtnInfo

        this.delegate = delegate
    }

    interface Delegate {
        fun onComplete(result: List<SubmenuItem>)
        fun onCancel()
    }
    internal var delegate: Delegate? = null

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        ControllerCommonMenuSettingsBinding.inflate(inflater,container,false).also {
            binder = it
        }
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        configureUI()
        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        updateState()
    }

    override fun onDestroy() {
        // Dropped so no result is delivered to the delegate after destruction.
        delegate = null

        super.onDestroy()
    }

    /**
     * When the base does not handle back, it is treated as a cancel, including the
     * interaction-lock check; back is always reported as consumed.
     */
    override fun controlledHandleBack(): Boolean {
        if( !super.controlledHandleBack()) {
            finishMenuListener.onCancel()
        }
        return true
    }

    private fun configureUI() {
        // RecyclerViews
        binder.rvMenuList.let { rv ->
            rv.setHasFixedSize(true)
            rv.layoutManager = LinearLayoutManager(rv.context)

            menuListAdapter = object: RecyclerView.Adapter<MenuOrderItemVH>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuOrderItemVH {
                    return MenuOrderItemVH(RvCellMenuOrderItemBinding.inflate(LayoutInflater.from(parent.context),parent,false))
                }

                override fun onBindViewHolder(holder: MenuOrderItemVH, position: Int) {
                    holder.configure(submenuList[position],position)
                }

                override fun getItemCount(): Int = submenuList.size

                // notifyItemMoved does not rebind rows, so a reattached row is reconfigured here
                // to refresh its number and focus; a holder with NO_POSITION is skipped.
                override fun onViewAttachedToWindow(holder: MenuOrderItemVH) {
                    super.onViewAttachedToWindow(holder)
                    holder.absoluteAdapterPosition.let { position ->
                        if (position != RecyclerView.NO_POSITION) {
                            holder.configure(submenuList[position],position)
                        }
                    }
                }
            }
            rv.adapter = menuListAdapter
            itemTouchHelper.attachToRecyclerView(rv)
        }
    }

    private fun addEventHandlers() {
        binder.btnReset.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnReset() }
        binder.menuFinish.setListener(finishMenuListener)
    }

    private val finishMenuListener = object: VLTryCancelDone.Listener {
        override fun onCancel() {
            // A false result makes the handler return without acting, which blocks repeated taps
            // within the lock window.
            if( !lockInteractionForDuration(LOCK_DURATION_LONG) ) { return }
            VLUserAnalytics.onEvent("btnCancel")

            delegate?.onCancel()
        }

        override fun onTry() {

        }

        override fun onDone() {
            if( !lockInteractionForDuration(LOCK_DURATION_LONG) ) { return }
            VLUserAnalytics.onEvent("btnDone")

            // A snapshot, so later edits to submenuList do not change the list handed over.
            delegate?.onComplete(submenuList.toList())
        }

    }

    override fun updateState() {
        // A full notifyDataSetChanged would rebind every row while a drag is still moving one, so
        // refreshes are skipped until it ends.
        if( isViewDestroyed() || isMoving ) {
            return
        }

        super.updateState()
        menuListAdapter.notifyDataSetChanged()
        // List equality compares element by element in order, so the button shows only when the
        // current order differs from the default.
        binder.btnReset.visibility = if( submenuList != defaultMenuList ) View.VISIBLE else View.GONE
    }

    private fun onBtnReset() {
        VLUserAnalytics.onEvent("btnReset")
        // A fresh mutable copy, so later drags never modify defaultMenuList.
        submenuList = defaultMenuList.toMutableList()
        updateState()
    }

    /**
     * Menu Move
     */
    private fun changeFocusItem(focusItem: SubmenuItem?) {
        // Only rows that currently have a visible holder are updated here; other rows pick up
        // focus from configure when they are bound.
        this.focusItem.let { preFocusItem ->
            submenuList.indexOf(preFocusItem).let { index ->
                (binder.rvMenuList.findViewHolderForAdapterPosition(index) as? MenuOrderItemVH)?.let { item -> item.setFocus(false) }
            }
        }

        this.focusItem = focusItem

        submenuList.indexOf(this.focusItem).let { index ->
            (binder.rvMenuList.findViewHolderForAdapterPosition(index) as? MenuOrderItemVH)?.let { item -> item.setFocus(true) }
        }
    }
    /**
     * -1 means no index has been recorded; onMoveFinished ignores the move in that case.
     */
    private var startPosition = -1
    private var endPosition = -1
    /**
     * Three lambdas: the first records the start index and takes the interaction lock, the second
     * applies each step, and the third finishes the drag and releases the lock.
     */
    private val itemTouchHelper = ItemTouchHelper(ItemTouchCallback({ position ->
                                                                        if( !lockInteraction() ) { return@ItemTouchCallback }

                                                                        AppSupportUtil.vibrate()
                                                                        VLUserAnalytics.onEvent("evtMoveBegin")

                                                                        // With a null position no start is recorded, so
                                                                        // onMoveFinished only clears focus.
                                                                        position?.let {
                                                                            startPosition = it
                                                                            isMoving = true

                                                                            onMoveStart(it)
                                                                        }
                                                                    },
                                                                    { pre, new ->
                                                                        endPosition = new

                                                                        AppSupportUtil.vibrate()
                                                                        // endPosition is overwritten on every step, so after
                                                                        // A→B→C it holds the last target, C.
                                                                        moveMenuPosition(pre,new)
                                                                    },
                                                                    {
                                                                        VLUserAnalytics.onEvent("evtMoveEnd")

                                                                        isMoving = false
                                                                        // Runs before the reset below because it needs both
                                                                        // indices; resetting them lets the next drag start
                                                                        // clean.
                                                                        onMoveFinished(startPosition,endPosition)
                                                                        startPosition = -1
                                                                        endPosition = -1

                                                                        // Pairs with lockInteraction in the first lambda.
                                                                        unlockInteraction()
                                                                    } ))

    /**
     * Removes the item, then inserts it at the target index. For example, [A,B,C,D] moved from 1
     * to 3 becomes [A,C,D] and then [A,C,D,B]; moves in either direction work this way.
     */
    internal fun moveMenuPosition(fromPosition: Int, toPosition: Int) {
        submenuList[fromPosition].let {
            submenuList.removeAt(fromPosition)
            submenuList.add(toPosition,it)
        }

        // Animates the move without rebinding, so row numbers stay stale until onMoveFinished.
        menuListAdapter.notifyItemMoved(fromPosition,toPosition)
    }

    internal fun onMoveStart(position: Int) {
        // Highlights the row that is being dragged.
        changeFocusItem(submenuList.get(position))
    }

    internal fun onMoveFinished(startPosition: Int, endPosition: Int) {
        changeFocusItem(null)

        // A negative value means no start was recorded or no step happened, since endPosition
        // stays -1.
        if( startPosition < 0 || endPosition < 0 ) {
            return
        }

        // The item ended where it began, so no numbers changed.
        if( startPosition == endPosition ) {
            return
        }

        // Only rows between the two indices shift. For a start of 1 and an end of 4, rows 1
        // through 4 are rebound (count 4 - 1 + 1 = 4), which renumbers them.
        val min = min(startPosition, endPosition)
        val max = max(startPosition, endPosition)
        menuListAdapter.notifyItemRangeChanged(min, max - min + 1)
        binder.btnReset.visibility = if( submenuList != defaultMenuList ) View.VISIBLE else View.GONE
    }
}
