/*
 * Shows the decos present at targetTime as a reorderable list and reports each reorder to a
 * Delegate. The list comes from DataSource.getDecoList, reversed so the source's last element is
 * row 0, and is held in targetDecoList, which the adapter reads directly. Dragging by the handle
 * moves rows locally on every step and reports a single onChangeDecoOrder on release, while the
 * top and bottom buttons move the focused deco and report at once. updateState reloads from the
 * data source but is skipped while a drag is running, so a refresh never overwrites the local
 * order mid-gesture.
 */
package com.selvatix.vimo.controllers.editor.deco_menu

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.EditMenuControllerBase
import com.selvatix.vimo.controllers.editor.deco_menu.callback.ItemTouchCallback
import com.selvatix.vimo.databinding.ControllerDecoSubmenuOrderV2Binding
import com.selvatix.vimo.databinding.RvCellDecoOrderItemBinding
import com.selvatix.vimo.editor.common.provider.DecoCategoryProvider
import com.selvatix.vimo.editor.common.provider.DecoThumbnailProvider
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

 class DecoOrderSubmenuControllerV2 : EditMenuControllerBase {

     private lateinit var binder: ControllerDecoSubmenuOrderV2Binding
     var targetTime = CMTime.kZero()

     companion object {
         // Fallback icons for decos without a default thumbnail; getIconThumbnail looks types up
         // with !!, so only types listed here can fall back to an icon.
         private val decoTypeToIconId = mapOf(
                 "filter_fx" to R.drawable.editor_arrangement_icon_filter,
                 "filter_adjust" to R.drawable.editor_arrangement_icon_filter,
                 "effect" to R.drawable.editor_arrangement_icon_effect,
                 "fx_mosaic" to R.drawable.clip_icon_mosaic
         )
     }

     /**
      * onChangeDecoOrder receives the moved deco plus the neighbour it ended up beside, which
      * onMoveFinished derives.
      */
     interface Delegate {
         fun onStartMoving()
         fun onEndMoving()
         fun onFocusDecoChanged(controller: DecoOrderSubmenuControllerV2, decoData: DecoData)
         fun onChangeDecoOrder(controller: DecoOrderSubmenuControllerV2, targetDeco: DecoData, arrivalDeco: DecoData)
         fun onMoveDecoToTop(controller: DecoOrderSubmenuControllerV2, targetDeco: DecoData)
         fun onMoveDecoToBottom(controller: DecoOrderSubmenuControllerV2, targetDeco: DecoData)
         fun onFinish(controller: DecoOrderSubmenuControllerV2)
     }

     interface DataSource {
         fun getDecoList(targetTime: CMTime): List<DecoData>
     }

     /**
      * Loads the list right away so the adapter has rows before the view is set up; the time is
      * copied.
      */
     constructor(time: CMTime, focusDeco: DecoData, dataSource: DataSource, delegate: Delegate?) : super() {
         this.targetTime = time.copy()
         this.focusDecoData = focusDeco
         this.dataSource = dataSource
         this.mDelegate = delegate
         this.reloadData()
     }

     constructor(args: Bundle) : super(args)

     private lateinit var focusDecoData: DecoData
     private var targetDecoList: MutableList<DecoData> = mutableListOf()
     /**
      * Keyed by deco identifier; no code in this class removes entries, so each thumbnail is built
      * at most once per controller.
      */
     private val decoThumbnailCache: MutableMap<UUID, Bitmap> = mutableMapOf()
     private lateinit var dataSource: DataSource

     private var mDelegate: Delegate? = null

     private lateinit var decoListAdapter: RecyclerView.Adapter<DecoOrderItemVH>

     override fun onOpenSession() {
         super.onOpenSession()
         this.updateState()
         this.scrollToFocusDeco()
     }

     override fun onSetUpUI(vb: ViewBinding) {
         super.onSetUpUI(vb)

         this.setupUI()
         this.addEventHandlers()

         // Runs the refresh again after the first layout pass, so the list shows current data and
         // the focused row is scrolled into view once the RecyclerView has been laid out.
         vb.root.afterGlobalLayout {
             this.updateState()
             this.scrollToFocusDeco()
         }
     }

     private fun scrollToFocusDeco() {
         // indexOf compares with equals and gives -1 when the focused deco is not in the current
         // list.
         val pos = this.targetDecoList.indexOf(this.focusDecoData)
         binder.rvDecoList.scrollToPosition(pos)
     }

     private fun addEventHandlers() {
         binder.btnDone.setOnControlledClickListener(LOCK_DURATION_LONG) {
             this.onBtnDone()
         }

         binder.btnToTop.setOnControlledClickListener(LOCK_DURATION_LONG) {
             this.onBtnToTop()
         }

         binder.btnToBottom.setOnControlledClickListener(LOCK_DURATION_LONG) {
             this.onBtnToBottom()
         }
     }

     private val itemTouchHelper = ItemTouchHelper(ItemTouchCallback(
             onSelectPosition = {
                 if (this.lockInteraction()) {
                     // All drag start work sits behind lockInteraction; when it refuses,
                     // startPosition stays -1, so onMoveFinished reports nothing even though
                     // onMoveItems may still run.
                     AppSupportUtil.vibrate()
                     VLUserAnalytics.onEvent("evtMoveBegin")

                     // A null position means no row was selected, so no move state is set.
                     if (it != null) {
                         this.startPosition = it
                         mIsMoving = true
                         mDelegate?.onStartMoving()

                         // Makes the dragged deco the focus, which onMoveFinished relies on when
                         // it passes focusDecoData as the moved deco.
                         this.onMoveStart(it)
                     }
                 }
             },
             onMoveItems = { oldPosition, newPosition ->
                 this.endPosition = newPosition
                 AppSupportUtil.vibrate()

                 this.moveDecoPosition(oldPosition, newPosition)
             },
             onClearView = {
                 VLUserAnalytics.onEvent("evtMoveEnd")

                 this.onMoveFinished(this.startPosition, this.endPosition)
                 this.startPosition = -1
                 this.endPosition = -1

                 this.mIsMoving = false
                 mDelegate?.onEndMoving()

                 this.unlockInteraction()
             }
     ))
     /**
      * -1 means no drag; endPosition keeps only the last step, so a drag that passes through
      * several rows still yields one report.
      */
     private var startPosition = -1
     private var endPosition = -1

     /**
      * While true, updateState returns early so a reload cannot replace targetDecoList during a
      * drag.
      */
     private var mIsMoving = false

     /**
      * Dropping back on the start row, or a drag that never recorded both ends, reports nothing.
      */
     private fun onMoveFinished(startPosition: Int, endPosition: Int) {
         if (startPosition >= 0 && endPosition >= 0 && startPosition != endPosition) {
             // Full rebind renumbers every row, since notifyItemMoved only moves views and leaves
             // their number text stale.
             this.decoListAdapter.notifyDataSetChanged()

             // The neighbour on the side the deco came from: in [A,B,C,D], dragging A from 0 to 2
             // gives [B,C,A,D] and index 1, C; dragging D from 3 to 1 gives [A,D,B,C] and index 2,
             // B.
             val arrivalDeco = this.targetDecoList[endPosition + (if (startPosition > endPosition) 1 else -1)]
             mDelegate?.onChangeDecoOrder(this, this.focusDecoData, arrivalDeco)
         }
     }

     private fun onMoveStart(position: Int) {
         val newDeco = this.targetDecoList[position]
         this.changeFocusDeco(newDeco)

         mDelegate?.onFocusDecoChanged(this, newDeco)
     }

     /**
      * When the base does not consume back, it acts as Done; back is always reported as handled.
      */
     override fun controlledHandleBack(): Boolean {
         if (!super.controlledHandleBack()) {
             this.onBtnDone()
         }

         return true
     }

     override fun updateState() {
         if (this.isViewDestroyed()) {
             return
         }

         if (mIsMoving == true) {
             return
         }

         super.updateState()

         // Replaces the list with fresh data, discarding any local order not yet reflected by the
         // data source.
         this.reloadData()
         this.decoListAdapter.notifyDataSetChanged()
     }

     override fun onDestroy() {
         // Cleared before the base teardown so no delegate callback can fire during or after
         // destruction.
         mDelegate = null
         super.onDestroy()
     }

     private fun reloadData() {
         // asReversed is a reversed view; toMutableList copies it, so local moves change only this
         // controller's list.
         this.targetDecoList = this.dataSource.getDecoList(this.targetTime).asReversed().toMutableList()
     }

     override fun onSwitchTarget(nextTarget: DecoData) {
         super.onSwitchTarget(nextTarget)

         this.changeFocusDeco(nextTarget)
     }

     private fun changeFocusDeco(decoData: DecoData) {
         // Clears the old highlight before switching focus; rows off screen have no view holder
         // here and pick up their state from configure when bound.
         var vh = binder.rvDecoList.findViewHolderForAdapterPosition(this.targetDecoList.indexOf(this.focusDecoData)) as? DecoOrderItemVH
         vh?.onItemClear()
         this.focusDecoData = decoData

         vh = binder.rvDecoList.findViewHolderForAdapterPosition(this.targetDecoList.indexOf(this.focusDecoData)) as? DecoOrderItemVH
         vh?.onItemSelected()
     }

     private fun setupUI() {
         binder.rvDecoList.apply {
             this.setHasFixedSize(true)

             this.layoutManager = LinearLayoutManager(this.context)

             // The adapter reads the targetDecoList property on each call, so a list reassigned by
             // reloadData is seen after the next notify.
             decoListAdapter = object : RecyclerView.Adapter<DecoOrderItemVH>() {
                 override fun getItemCount(): Int {
                     return targetDecoList.size
                 }

                 override fun onBindViewHolder(holder: DecoOrderItemVH, position: Int) {
                     holder.configure(targetDecoList[position], position)
                 }

                 override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DecoOrderItemVH {
                     return DecoOrderItemVH(RvCellDecoOrderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                 }

                 // Reconfigures on reattach so number and highlight match the current list even if
                 // a moved holder was not rebound.
                 override fun onViewAttachedToWindow(holder: DecoOrderItemVH) {
                     super.onViewAttachedToWindow(holder)

                     val pos = holder.absoluteAdapterPosition
                     if (pos != RecyclerView.NO_POSITION) {
                         holder.configure(targetDecoList[pos], pos)
                     }
                 }
             }

             this.adapter = decoListAdapter

             this@DecoOrderSubmenuControllerV2.itemTouchHelper.attachToRecyclerView(this)
         }
     }

     inner class DecoOrderItemVH(private val binder: RvCellDecoOrderItemBinding) : RecyclerView.ViewHolder(binder.root) {
         @SuppressLint("ClickableViewAccessibility")
         fun configure(decoData: DecoData, position: Int) {
             val context = binder.root.context

             // Rows are shown 1-based: row 0 displays 1.
             binder.number.text = (position + 1).toString()

             binder.thumbnail.setImageBitmap(this@DecoOrderSubmenuControllerV2.getThumbnail(context, decoData))

             binder.category.text = DecoCategoryProvider.getCategoryName(context, decoData)

             binder.details.text = decoData.displayName

             if (decoData == this@DecoOrderSubmenuControllerV2.focusDecoData) {
                 onItemSelected()
             } else {
                 onItemClear()
             }

             binder.root.setOnClickListener {
                 this@DecoOrderSubmenuControllerV2.changeFocusDeco(decoData)

                 this@DecoOrderSubmenuControllerV2.mDelegate?.onFocusDecoChanged(this@DecoOrderSubmenuControllerV2, decoData)
             }

             // Starts the drag on ACTION_DOWN and consumes every touch on the handle; since
             // unfocused rows keep the handle INVISIBLE, which Android does not dispatch touches
             // to, only the focused row can be dragged this way.
             binder.iconMoveHandle.setOnTouchListener { _, event ->
                 if (event.action == MotionEvent.ACTION_DOWN) {
                     this@DecoOrderSubmenuControllerV2.itemTouchHelper.startDrag(this)
                 }

                 true
             }
         }

         fun onItemSelected() {
             binder.focusItemBorder.visibility = View.VISIBLE
             binder.iconMoveHandle.visibility = View.VISIBLE
         }

         fun onItemClear() {
             binder.focusItemBorder.visibility = View.GONE
             // INVISIBLE keeps the handle's space so unfocused rows keep the same layout.
             binder.iconMoveHandle.visibility = View.INVISIBLE
         }
     }

     private fun getThumbnail(context: Context, decoData: DecoData): Bitmap {
         // Builds lazily: the default thumbnail first, else the type's icon; either way the entry
         // is set before the !! read below.
         if (this.decoThumbnailCache[decoData.identifier] == null) {
             this.decoThumbnailCache[decoData.identifier] = DecoThumbnailProvider.defaultThumbnailOfDeco(decoData)
                     ?: this.getIconThumbnail(context, decoData.type())
         }

         return this.decoThumbnailCache[decoData.identifier]!!
     }

     private fun getIconThumbnail(context: Context, decoType: String): Bitmap {
         // Scales the icon into a square whose sides are both ICON_THUMB_HEIGHT.
         val reqHeight = DecoThumbnailProvider.ICON_THUMB_HEIGHT
         val iconResId = decoTypeToIconId[decoType]!!
         return Bitmap.createScaledBitmap(
                 BitmapFactory.decodeResource(context.resources, iconResId),
                 reqHeight, reqHeight, false
         )
     }

     private fun onBtnDone() {
         VLUserAnalytics.onEvent("btnDone")
         mDelegate?.onFinish(this)
     }

     private fun onBtnToTop() {
         VLUserAnalytics.onEvent("btnMoveToTop")
         // Captured before the move so the delegate gets the same deco the list moved.
         val focusDeco = this.focusDecoData
         this.moveDecoToEdge(this.targetDecoList.indexOf(focusDeco), true)
         mDelegate?.onMoveDecoToTop(this, focusDeco)
     }

     private fun onBtnToBottom() {
         VLUserAnalytics.onEvent("btnMoveToBottom")
         val focusDeco = this.focusDecoData
         this.moveDecoToEdge(this.targetDecoList.indexOf(focusDeco), false)
         mDelegate?.onMoveDecoToBottom(this, focusDeco)
     }

     private fun moveDecoToEdge(fromPosition: Int, toTop: Boolean) {
         // Row 0 is the top, which is the last element of the data source's list.
         val toPosition = if (toTop) 0 else this.targetDecoList.size - 1
         this.moveDecoPosition(fromPosition, toPosition)
         // Full refresh renumbers all rows after the single move.
         this.decoListAdapter.notifyDataSetChanged()
         this.scrollToFocusDeco()
     }

     private fun moveDecoPosition(fromPosition: Int, toPosition: Int) {
         // Removes and then inserts, so toPosition indexes the shortened list: [A,B,C] moved from
         // 0 to 2 gives [B,C,A].
         val temp = this.targetDecoList[fromPosition]
         this.targetDecoList.removeAt(fromPosition)
         this.targetDecoList.add(toPosition, temp)

         this.decoListAdapter.notifyItemMoved(fromPosition, toPosition)
     }

     override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
         this.binder = ControllerDecoSubmenuOrderV2Binding.inflate(inflater, container, false)
         return binder
     }
 }
