/*
 * Presents a list of paid items and reports the user's choice through a Delegate. The
 * list-and-delegate constructor supplies the data. The Bundle constructor leaves the list empty
 * and the delegate null, so the buttons then only log analytics events. Once the view is bound,
 * the recycler view gets an adapter over paidItems, and the buttons get click handlers that log an
 * event and then call the delegate.
 */
package com.selvatix.vimo.controllers.paid_item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerPaidItemDisplayBinding
import com.selvatix.vimo.databinding.RvCellPaidItemBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class PaidItemDisplayController : ControllerBase {
    interface Delegate {
        fun onCancel()
        fun onGoToStore()
    }

    private lateinit var binder: ControllerPaidItemDisplayBinding

    private var paidItems = emptyList<PaidItem>()
    private var delegate: Delegate? = null

    constructor(args: Bundle?) : super(args)

    constructor(paidItems: List<PaidItem>, delegate: Delegate) {
        this.paidItems = paidItems
        this.delegate = delegate
    }

    /**
     *
     * View
     */

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerPaidItemDisplayBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        initRecyclerView()
        addEventHandlers()
    }

    override fun onDestroyView(view: View) {
        // The adapter is detached before the view is torn down, so the recycler view lets go of it
        // and its holders.
        binder.paidItemContainer.adapter = null
        super.onDestroyView(view)
    }

    /**
     *
     * Handle back button.
     */

    override fun controlledHandleBack(): Boolean {
        // Back is always consumed: if the base class does not handle it, it is treated like
        // pressing cancel.
        if (!super.controlledHandleBack()) {
            onBtnCancel()
        }

        return true
    }

    /**
     *
     * Recycler view
     */

    private fun initRecyclerView() {
        val adapter = object : RecyclerView.Adapter<PaidItemVH>() {
            override fun getItemCount(): Int {
                return paidItems.size
            }

            override fun onBindViewHolder(holder: PaidItemVH, position: Int) {
                // Guards against a position past the end of the list, which leaves the holder
                // unconfigured.
                if (position >= paidItems.size) {
                    return
                }

                holder.configure(paidItems[position])
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaidItemVH {
                val itemBinder = RvCellPaidItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                return PaidItemVH(itemBinder)
            }
        }

        binder.paidItemContainer.run {
            // Declares that adapter changes do not change the recycler view's own size.
            setHasFixedSize(true)
            // Landscape shows two items per row, and portrait uses a single vertical list.
            layoutManager = if (isLandscape()) {
                GridLayoutManager(context, 2)
            } else {
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
            this.adapter = adapter
        }
    }

    /**
     *
     * Event handlers
     */

    private fun addEventHandlers() {
        binder.run {
            btnCancel.setOnClickListener { onBtnCancel() }
            // A tap anywhere on the root that no child handles also cancels.
            root.setOnClickListener { onBtnCancel() }
            btnGoToStore.setOnClickListener { onBtnGotoStore() }
        }
    }

    private fun onBtnCancel() {
        // The analytics event is sent before the delegate call, and it is sent even when no
        // delegate is set.
        VLUserAnalytics.onEvent("btnCancel")
        delegate?.onCancel()
    }

    private fun onBtnGotoStore() {
        VLUserAnalytics.onEvent("btnGotoStore")
        delegate?.onGoToStore()
    }
}
