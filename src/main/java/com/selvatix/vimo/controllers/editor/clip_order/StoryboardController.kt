/*
 * Shows a project's clips as a grid of numbered thumbnails where the user selects, copies, deletes
 * and drags clips into a new order, then hands the outcome to a delegate as project backups.
 * setupUI builds a grid in which insertion cells (thin drop markers) alternate with content cells,
 * and converts grid positions to clip indices. Selection lives in multiSelector, and every change
 * ends in updateState, which rebinds the whole grid and refreshes the top preview through
 * PreviewSupport. Copy, delete and drop edit the project directly and report each change through
 * the delegate's add and delete calls. The backup and time taken at construction are what Cancel
 * and Done hand back.
 */
package com.selvatix.vimo.controllers.editor.clip_order

import android.content.ClipDescription
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerStoryboardBinding
import com.selvatix.vimo.databinding.RvCellStoryboardItemBinding
import com.selvatix.vimo.editor.clip.timeline.ThumbnailView
import com.selvatix.vimo.editor.common.provider.DecoThumbnailProvider
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.utils.VLMultiSelector
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.DpConverter
import java.lang.ref.WeakReference
import java.util.UUID

class StoryboardController : ControllerBase {

    /**
     * onDone receives both the backup taken when the storyboard opened and a fresh one, so the
     * receiver can diff or undo; onCancel receives only the opening backup. The add and delete
     * calls mirror each project edit as it happens.
     */
    interface Delegate {
        fun onDone(beforeTime: CMTime, beforeBackup: Project.ProjectBackup, afterBackup: Project.ProjectBackup, focusClipId: UUID?)
        fun onCancel(beforeTime: CMTime, beforeBackup: Project.ProjectBackup, focusClipId: UUID?)

        fun onDeleteClips(clipList: List<OverlayDecoData>)
        fun onAddClips(clipList: List<OverlayDecoData>, index: Int)
    }

    /**
     * Holds one clip cell; it reads the controller's selection and drag session while binding, so
     * it must be rebound (updateState does this) whenever either changes.
     */
    inner class ContentViewHolder constructor(contentView: View) : RecyclerView.ViewHolder(contentView) {
        val binder: RvCellStoryboardItemBinding = RvCellStoryboardItemBinding.bind(contentView)

        lateinit var clip: OverlayDecoData
            private set

        /**
         * index is the 1-based number shown in the badge, not the adapter position.
         */
        fun configure(clip: OverlayDecoData, index: Int) {
            this.clip = clip

            setThumbnail(clip, binder.ivThumbnail)
            binder.tvIndex.text = index.toString()
            binder.tvDuration.text = TimeToString.timeToStringMMSS(clip.displayTimeRange.duration.milliseconds.toLong())

            // Two separate checks: any selected clip gets the border, but only the most recently
            // selected one gets the highlighted index badge.
            val isSelected = multiSelector.isSelectedItem(getUuid())
            val isLastSelected = multiSelector.isLastSelectedItem(getUuid())

            setFocus(isSelected, isLastSelected)
            // Clips in the active drag's target list are dimmed; with no drag session the list is
            // null and nothing is dimmed.
            val dim = sessionDragNDrop.targetList?.contains(getUuid()) ?: false
            setDim(dim)
        }

        fun getUuid(): UUID {
            return clip.identifier
        }

        fun setDim(dim: Boolean) {
            binder.dimView.visibility = if (dim) View.VISIBLE else View.GONE
        }

        fun setFocus(isSelected: Boolean, isLastSelected: Boolean) {
            // INVISIBLE rather than GONE keeps the border's space in the layout, so toggling
            // selection does not shift the cell's content.
            binder.vSelectedBorder.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE

            val indexBackColor = if (isLastSelected) 0xFF09FBAE.toInt() else 0xFF000000.toInt()
            val indexTextColor = if (isLastSelected) 0xFF000000.toInt() else 0xFFD1D1D1.toInt()

            binder.tvIndex.setBackgroundColor(indexBackColor)
            binder.tvIndex.setTextColor(indexTextColor)
        }
    }

    /**
     * A thin cell standing between clips in the grid; it marks where a drop would land.
     */
    inner class InsertionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // 프로젝트에서의 위치를 말한다.
        var posInProject = -1

        /**
         * posInProject is the clip index a drop here inserts before, so 0 is before the first clip
         * and clipCount is after the last. The cell at the end of one row and the cell at the
         * start of the next share the same value.
         */
        fun configure(posInProject: Int) {
            this.posInProject = posInProject
            turnOff()
        }

        fun turnOff() {
            itemView.visibility = View.INVISIBLE
        }

        fun turnOn() {
            itemView.visibility = View.VISIBLE
        }
    }

    // ============================================================================================== //
    // Variable
    // ============================================================================================== //
    internal lateinit var binder: ControllerStoryboardBinding

    /**
     * Cleared in onDestroy, so layout callbacks that fire later reach no delegate.
     */
    private var delegate: Delegate? = null

    internal lateinit var project: Project
    /**
     * Both captured once at construction, before any storyboard edit, and returned unchanged on
     * Cancel and Done.
     */
    private lateinit var beforeTime: CMTime
    private lateinit var beforeBackup: Project.ProjectBackup

    private val previewSupport = PreviewSupport(this)

    /**
     * True while the multi-select button is on; it decides whether tapping a clip adds to the
     * selection or replaces it.
     */
    private var multiSelectable = false
    /**
     * Holds selected clip UUIDs and remembers which one was selected last; the grid, the preview
     * and copy, delete and drag all read it.
     */
    internal val multiSelector = VLMultiSelector<UUID>(VLMultiSelector.DefaultOrderManager())

    /**
     * Per-drag state: the dragged clips, the clip the drag started from, and the insertion cell
     * currently under the pointer.
     */
    private val sessionDragNDrop = SessionDragNDrop(this)
    private lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    // ============================================================================================== //
    // Constructor
    // ============================================================================================== //
    constructor(project: Project, beforeTime: CMTime, delegate: Delegate?) : super() {
        this.project = project
        this.beforeTime = beforeTime
        this.delegate = delegate

        // The backup is taken here rather than when the view is bound, so it reflects the project
        // exactly as it was when the storyboard was opened.
        this.beforeBackup = project.projectBackup()
    }

    constructor(args: Bundle?) : super(args)

    // ============================================================================================== //
    // Swipe back 처리
    // ============================================================================================== //
    override fun controlledHandleBack(): Boolean {
        // When the base class does not consume back or swipe-back, it is routed to the same path
        // as the Cancel button. Returning true consumes the gesture in every case.
        if (!super.controlledHandleBack()) {
            binder.menuFinish.listener?.onCancel()
        }

        return true
    }

    // ============================================================================================== //
    // Life cycle
    // ============================================================================================== //
    override fun onDestroy() {
        // Layout listeners hold only weak references and call the delegate with a null-safe call,
        // so clearing it here silences any callback still pending.
        delegate = null

        super.onDestroy()
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerStoryboardBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onDestroyView(view: View) {
        // Detaches the adapter, which closes over this controller and the project, from the
        // RecyclerView before the view goes away.
        binder.rvContents.adapter = null

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        setupUI()
        addEvent()

        // Starts with the clip under the editor's playhead selected, so the preview and the badge
        // highlight open on it. Only the first match is used.
        val beforeUuid = project.findClipAtDisplayTime(beforeTime)

        beforeUuid.firstOrNull()?.let {
            multiSelector?.selectItem(it.identifier)
        }

        updateState()
    }

    override fun updateState() {
        super.updateState()

        // Full rebind: selection, dimming and item count can all change at once, so every cell is
        // refreshed rather than tracking single changes.
        adapter.notifyDataSetChanged()

        previewSupport.update()

        val textNColor = if (multiSelectable) R.color.vllo_sub_color else R.color.text_color_default
        val textColorStates = ContextCompat.getColorStateList(binder.root.context, textNColor)
        binder.btnMultiSelect.backgroundTintList = textColorStates
        binder.iconMultiSelect.backgroundTintList = textColorStates
        binder.textMultiSelect.setTextColor(textColorStates)

        // Cancel-all is only visible in multi-select mode, and its icon is highlighted only when
        // something is selected.
        val iconNColor = if (multiSelector.hasSelected()) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt()
        binder.btnCancelAll.visibility = if (multiSelectable) View.VISIBLE else View.INVISIBLE
        binder.btnCancelAll.setColorFilter(iconNColor)

        // The cover over the bottom area is shown while nothing is selected.
        binder.bottomAreaCover.visibility = if (multiSelector.hasSelected()) View.GONE else View.VISIBLE
    }

    // ============================================================================================== //
    // Event
    // ============================================================================================== //
    fun addEvent() {
        binder.btnFold.setOnControlledClickListener(LOCK_DURATION_LONG) {
            onBtnFold()
        }

        binder.btnMultiSelect.setOnControlledClickListener(LOCK_DURATION_LONG) {
            onBtnMultiSelect()
        }

        binder.btnCancelAll.setOnControlledClickListener(LOCK_DURATION_LONG) {
            onBtnCancelAll()
        }

        binder.btnCopy.setOnControlledClickListener(LOCK_DURATION_LONG) {
            onBtnCopy()
        }

        binder.btnDelete.setOnControlledClickListener(LOCK_DURATION_LONG) {
            onBtnDelete()
        }

        binder.menuFinish.listener = object : VLTryCancelDone.Listener {
            override fun onCancel() {
                // lockInteraction guards against a second Done or Cancel while the first is still
                // in progress.
                if (!lockInteraction()) return

                VLUserAnalytics.onEvent("btnCancel")

                // The delegate is not called directly. The listener fires on the next layout of
                // the "processing" label, so the label is laid out before the delegate's possibly
                // slow work runs.
                binder.tvProcessing.addOnLayoutChangeListener(CancelLayoutChangeListener(this@StoryboardController))
                binder.tvProcessing.visibility = View.VISIBLE
            }

            override fun onDone() {
                if (!lockInteraction()) return

                VLUserAnalytics.onEvent("btnDone")

                binder.tvProcessing.addOnLayoutChangeListener(DoneLayoutChangeListener(this@StoryboardController))
                binder.tvProcessing.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Fires once on the processing label's layout pass and reports Cancel with the opening backup.
     */
    @Suppress("UNUSED_PARAMETER")
    private class CancelLayoutChangeListener constructor(ctrl: StoryboardController)
        : View.OnLayoutChangeListener {

        /**
         * Weak, so the view tree holding this listener does not keep the controller alive.
         */
        private var ctrlRef: WeakReference<StoryboardController> = WeakReference(ctrl)

        override fun onLayoutChange(
            view: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            val ctrl = ctrlRef.get()

            if (ctrl == null) {
                return
            }

            // A null focus clip is passed; the listener removes itself afterwards so later layouts
            // of the label do not report again.
            ctrl.delegate?.onCancel(ctrl.beforeTime, ctrl.beforeBackup, null)

            ctrl.binder.tvProcessing.removeOnLayoutChangeListener(this)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private class DoneLayoutChangeListener constructor(ctrl: StoryboardController)
        : View.OnLayoutChangeListener {

        private var ctrlRef: WeakReference<StoryboardController> = WeakReference(ctrl)

        override fun onLayoutChange(
            view: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            val ctrl = ctrlRef.get()

            if (ctrl == null) {
                return
            }

            // Done differs from Cancel only in also passing a backup of the project as it is now,
            // after the storyboard's edits.
            ctrl.delegate?.onDone(ctrl.beforeTime, ctrl.beforeBackup, ctrl.project.projectBackup(), null)

            ctrl.binder.tvProcessing.removeOnLayoutChangeListener(this)
        }
    }

    private fun onBtnFold() {
        previewSupport.toggleFold()

        VLUserAnalytics.onEvent("btnFold", mapOf("value" to previewSupport.isFolded()))
    }

    private fun onBtnMultiSelect() {
        // Leaving multi-select mode also drops the current selection, so single-select starts
        // empty.
        multiSelectable = !multiSelectable

        VLUserAnalytics.onEvent("btnMultiSelect", mapOf("value" to multiSelectable))

        if (!multiSelectable) {
            // 다시 multi 를 빠져나갈때, 선택한 것들을 다 없앤다.
            multiSelector?.clear()
        }

        updateState()
    }

    private fun onBtnCancelAll() {
        VLUserAnalytics.onEvent("btnCancelAll")

        multiSelector?.clear()

        updateState()
    }

    private fun onBtnCopy() {
        VLUserAnalytics.onEvent("btnCopy")

        // With nothing selected, Copy only logs the event.
        if (!multiSelector.hasSelected()) return

        val clips = mutableListOf<VLClip>()

        // 프로젝트 순서대로 선택된 클립을 깊은 복사하여 집어 넣는다.
        var lastSelectedClipPos = 0
        // Walks the project in order so the copies keep project order regardless of selection
        // order. lastSelectedClipPos ends as the highest selected index.
        val clipsCount = project.clipCount
        for (i in 0 until clipsCount) {
            val clip = project.getClipAtIndex(i)!!
            if (multiSelector?.isSelectedItem(clip.identifier) == true) {
                val copiedClip = (clip as DecoData).copy() as VLClip
                clips.add(copiedClip)

                lastSelectedClipPos = i
            }
        }

        // Copies go right after the last selected clip. For example, with clips 1 and 3 selected
        // out of 0 to 5, the two copies are inserted at index 4.
        val insertPos = lastSelectedClipPos + 1
        project.beginUpdate()
        project.addClipListRaw(clips, insertPos)
        project.commitUpdate()

        // The delegate is told about the exact list and index used for the project insertion.
        delegate?.onAddClips(clips, insertPos)

        val copiedUuidList = clips.map {
            it.identifier
        }

        // 붙여넣기가 되었으니, 복사된 아이템들을 선택한다.
        multiSelector?.clear()
        // The selection is replaced by the new copies, passed in reverse order.
        multiSelector?.selectItems(copiedUuidList.reversed())

        updateState()
    }

    private fun onBtnDelete() {
        VLUserAnalytics.onEvent("btnDelete")

        if (!multiSelector.hasSelected()) return

        val dialog = DialogController.Builder()
            .withTitleResID(R.string.editor_storyboard_delete_clips)
            .withDescResID(R.string.editor_storyboard_delete_clips_confirm_msg)
            .addButton(null, R.string.common_delete)
            .addButton(null, R.string.common_cancel)
            .build()
        // The dialog's buttons are Delete at index 0 and Cancel at index 1; only index 0 deletes.
        CommonUIHelper.openDialogOnMainRouter(dialog, { selectedIndex ->
            if (0 == selectedIndex) {
                deleteClips()
            }
        }, {})
    }

    // ============================================================================================== //
    // Handler Implementation
    // ============================================================================================== //
    private fun setupUI() {
        // 여기서는 전환에 대한 캡쳐가 필요 없으므로 일단 무조건 지운다.
        binder.viewTopSpace.visibility = View.GONE

        //// RV 설정  ////
        // width 를 컨텐츠 수에 맞추어 조정하자.
        val screenSize = DeviceManager.screenWidthInPx
        // Cell sizing. Each row holds getRvContentCellInRow clips plus one more insertion cell
        // than clips. For example, with a 1080 px screen and margins of 60, 3 and 15 px, the
        // maximum width is 1020. (1020 − 5×3) / 4 − 30 gives containerWidth 221, and cells are
        // square.
        val maxRvWidth = screenSize - RV_HORIZONTAL_MARGIN
        val containerWidth = ((maxRvWidth - RV_INSERTION_CELL_WIDTH * getRvInsertionCellInRow()) / getRvContentCellInRow() - RV_CELL_MARGIN * 2).toInt()
        val containerHeight = containerWidth

        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            private fun onCreateContentViewHolder(parent: ViewGroup): ContentViewHolder {
                val context = parent.context
                val rvCellView = LayoutInflater.from(context).inflate(R.layout.rv_cell_storyboard_item, parent, false)

                // 셀 크기와 마진을 적용할 LayoutParams 를 직접 만들고 세팅한다.
                val oldParam = rvCellView.layoutParams
                // The inflated view's params are wrapped as GridLayout params so the computed size
                // and margins can be set on them.
                val layoutParam = GridLayout.LayoutParams(oldParam)

                layoutParam.width = containerWidth
                layoutParam.height = containerHeight
                layoutParam.leftMargin = RV_CELL_MARGIN
                layoutParam.rightMargin = RV_CELL_MARGIN
                layoutParam.bottomMargin = RV_CELL_MARGIN * 2
                rvCellView.layoutParams = layoutParam

                return ContentViewHolder(rvCellView)
            }

            private fun onCreateInsertionViewHolder(parent: ViewGroup): InsertionViewHolder {
                val context = parent.context
                val v = View(context)
                v.setBackgroundColor(0xFF09FBAE.toInt())

                // An insertion cell is a plain colored view the full height of a clip cell, with
                // the same bottom margin so rows line up.
                val layoutParams = GridLayout.LayoutParams(
                    ViewGroup.LayoutParams(
                        RV_INSERTION_CELL_WIDTH,
                        containerHeight
                    )
                )
                layoutParams.bottomMargin = RV_CELL_MARGIN * 2
                v.layoutParams = layoutParams
                return InsertionViewHolder(v)
            }

            override fun getItemViewType(position: Int): Int {
                // Because a row holds an odd number of cells and starts with an insertion cell,
                // even offsets within a row are insertion cells and odd ones are clips. With 4
                // clips per row, offsets 0, 2, 4, 6 and 8 are insertion cells.
                return if ((position % getRvCellInRow() % 2) == 0) {
                    RV_CELL_TYPE_INSERTION
                } else {
                    RV_CELL_TYPE_CONTENT
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (getItemViewType(position) == RV_CELL_TYPE_CONTENT) {
                    val contentVH = holder as ContentViewHolder
                    onBindContentViewHolder(contentVH, position)
                } else {
                    val insertionVH = holder as InsertionViewHolder
                    onBindInsertionViewHolder(insertionVH, position)
                }
            }

            private fun onBindContentViewHolder(holder: ContentViewHolder, position: Int) {
                // Clip cells read their clip from the project on every bind, so the grid always
                // matches the project's current order.
                val positionInProject = convertPositionFromAdapterToProject(position)
                val clip = project.getClipAtIndex(positionInProject)!!

                // The badge shows 1-based numbers.
                val orderAtDisplay = positionInProject + 1
                holder.configure(clip, orderAtDisplay)

                // 클립 선택 - Click
                holder.itemView.setOnControlledClickListener(LOCK_DURATION_DEFAULT, SelectClipOnClick(this@StoryboardController, holder))

                // Drag n Drop - Long click
                holder.itemView.setOnControlledLongClickListener(100, StartDragOnLongClick(this@StoryboardController, holder))

                // The content description carries the adapter position, so each cell is labeled by
                // where it sits in the grid.
                holder.itemView.contentDescription = "content_$position"
            }

            private fun onBindInsertionViewHolder(holder: InsertionViewHolder, position: Int) {
                val positionInProject = convertPositionFromAdapterToProject(position)
                holder.configure(positionInProject)

                holder.itemView.contentDescription = "insertion_$position"
            }

            override fun getItemCount(): Int {
                val clipCount = project.clipCount

                // Full rows contribute getRvCellInRow cells each. A partial last row contributes
                // its clips plus one insertion cell more. For example, 6 clips at 4 per row give 9
                // + (2×2 + 1) = 14 cells, and 0 clips give 0.
                val containerCount = clipCount / getRvContentCellInRow()
                val remained = clipCount % getRvContentCellInRow()

                val itemCount = (containerCount * getRvCellInRow())
                return if (remained != 0) {
                    itemCount + (remained * 2 + 1)
                } else {
                    itemCount
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return if (viewType == RV_CELL_TYPE_CONTENT) {
                    onCreateContentViewHolder(parent)
                } else {
                    onCreateInsertionViewHolder(parent)
                }
            }
        }

        binder.rvContents.adapter = adapter
        binder.rvContents.setHasFixedSize(true)

        // The span count is the row width in pixels, so each cell's span size is simply its width
        // in pixels.
        val contentSpanCount = maxRvWidth.toInt()
        val layoutManager = GridLayoutManager(binder.rvContents.context, contentSpanCount, RecyclerView.VERTICAL, false)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position)==RV_CELL_TYPE_CONTENT) {
                    // Clip cells span their width plus both side margins.
                    containerWidth + RV_CELL_MARGIN * 2
                } else {
                    if ((position + 1) % getRvCellInRow() == 0) {
                        // The last insertion cell of a full row takes whatever width is left,
                        // absorbing rounding. With the numbers above, 1020 − 4 × (221 + 30 + 3) =
                        // 4.
                        contentSpanCount - getRvContentCellInRow() * (containerWidth + RV_CELL_MARGIN * 2 + RV_INSERTION_CELL_WIDTH)
                    } else {
                        RV_INSERTION_CELL_WIDTH
                    }
                }
            }
        }

        binder.rvContents.layoutManager = layoutManager

        ////  DragNDrop 설정 ////
        val thumbnailViewParam = binder.dragNDropThumbnail.layoutParams
        thumbnailViewParam.width = containerWidth
        thumbnailViewParam.height = containerHeight

        val numberLP = binder.dragNDropNum.layoutParams as ConstraintLayout.LayoutParams
        // Offsetting by half of DRAG_N_DROP_TARGET_NUM_WIDTH centers a badge of that width
        // containerWidth in from the left and bottom constraints.
        numberLP.leftMargin = containerWidth - DRAG_N_DROP_TARGET_NUM_WIDTH / 2
        numberLP.bottomMargin = containerWidth - DRAG_N_DROP_TARGET_NUM_WIDTH / 2

        // The drag preview starts with the first clip's thumbnail; nothing is set when the project
        // has no clips.
        val firstClip = project.firstClip
        setThumbnail(firstClip, binder.dragNDropThumbnail)

        // The drag target view stays hidden until a drag session uses it.
        binder.dragNDropTarget.visibility = View.INVISIBLE
        sessionDragNDrop.targetView = binder.dragNDropTarget
    }

    internal fun setThumbnail(clip: OverlayDecoData?, thumbnailView: ThumbnailView) {
        clip?.let {
            // Blank clips have no frame to show, so their fill color is drawn instead of a
            // thumbnail.
            if (clip is VLBlank) {
                thumbnailView.setColorInfo(clip.bgInfo.fillInfo)
            } else {
                thumbnailView.setThumbnail(DecoThumbnailProvider.defaultThumbnailOfDeco(clip as DecoData))
            }
        }
    }

    private fun convertPositionFromAdapterToProject(position: Int): Int {
        // Maps an adapter position to a clip index. It removes one cell per completed row, then
        // halves the result. With 9 cells per row, position 1 gives 0, 3 gives 1, 10 gives (10 −
        // 1) / 2 = 4, and insertion positions 8 and 9 both give 4.
        return (position - position / getRvCellInRow()) / 2
    }

    private fun deleteClips() {
        val deleteClips = mutableListOf<VLClip>()
        // Selected IDs with no matching clip in the project are skipped.
        multiSelector.selectedItems?.forEach {
            project.findClipById(it)?.also { clip ->
                deleteClips.add(clip)
            }
        }

        project.beginUpdate()
        project.removeClipListRaw(deleteClips)
        project.commitUpdate()

        // The delegate receives the same clip list that was removed from the project.
        delegate?.onDeleteClips(deleteClips)

        // After a delete the storyboard returns to single-select mode with nothing selected.
        multiSelectable = false

        multiSelector.clear()

        updateState()
    }

    internal fun selectClip(uuid: UUID) {
        // 다중 선택 모드가 아니면서 선택되지 않은 클립이면 기존 선택을 지운다.
        if (!multiSelectable && !multiSelector.isSelectedItem(uuid)) {
            multiSelector.clear()
        }

        // With the preview folded, tapping a clip deselects it only if it is the last-selected
        // one; any other clip is selected. For example, tapping a selected but not last-selected
        // clip selects it rather than removing it.
        if (previewSupport.isFolded()) {
            if (multiSelector.isLastSelectedItem(uuid)) {
                multiSelector.deselectItem(uuid)
            } else {
                multiSelector.selectItem(uuid)
            }
        } else {
            // Unfolded, a tap toggles the clip. In single-select mode, tapping the only selected
            // clip therefore leaves nothing selected.
            multiSelector.toggle(uuid)
        }

        updateState()
    }

    // ============================================================================================== //
    // Drag And Drop
    // ============================================================================================== //
    internal fun prepareDragNDrop(clipUUID: UUID) {
        // The session is reset and the grid's drag listener attached before the drag begins;
        // finishDragNDrop detaches it.
        sessionDragNDrop.init()
        binder.rvContents.setOnDragListener(dragListener)

        val selectedIdList = ArrayList<UUID>()
        // Long-pressing a selected clip drags the whole selection; long-pressing an unselected
        // clip drags only that clip and leaves the selection as it is.
        if (multiSelector.isSelectedItem(clipUUID)) {
            selectedIdList.addAll(multiSelector.selectedItems)
        } else {
            selectedIdList.add(clipUUID)
        }

        sessionDragNDrop.register(clipUUID, selectedIdList)
    }

    internal fun startDragNDrop() {
        VLUserAnalytics.onEvent("evtDragBegin")

        sessionDragNDrop.start()
    }

    internal fun finishDragNDrop() {
        VLUserAnalytics.onEvent("evtDragEnd")

        // The listener is detached first, so no further location or drop event from this drag
        // reaches the grid.
        binder.rvContents.setOnDragListener(null)
        sessionDragNDrop.finish()
    }

    private fun handleDrag(x: Float, y: Float) {
        handleScroll(x, y)

        findTargetInsertion(x, y)
    }

    private fun handleDrop(@Suppress("UNUSED_PARAMETER") x: Float, @Suppress("UNUSED_PARAMETER") y: Float) {
        // Without an insertion cell found during the drag, the drop changes nothing.
        val destHolder = sessionDragNDrop.lastSelectedInsertionVH
        destHolder?.run {
            val destPosInProject = this.posInProject

            val earlierClipList = mutableListOf<VLClip>()
            val laterClipList = mutableListOf<VLClip>()

            val clipCount = project.clipCount
            // Splits the dragged clips, in project order, into those before the drop slot and
            // those at or after it.
            for (i in 0 until clipCount) {
                val clip = project.getClipAtIndex(i)!!
                if (!(sessionDragNDrop.targetList?.contains(clip.identifier) ?: false)) continue

                if (i < destPosInProject) {
                    earlierClipList.add(clip)
                } else {
                    laterClipList.add(clip)
                }
            }

            // Droup 지점보다 더 진행된 놈들을 먼저 이동시킨다.
            laterClipList.reversed().forEach {
                // Later clips are each moved to the slot itself in reverse order. Each move lands
                // in front of the ones already moved, so they keep their original relative order.
                project.moveClip(it, destPosInProject)
            }
            delegate?.onDeleteClips(laterClipList)
            delegate?.onAddClips(laterClipList, destPosInProject)

            // Drop 지점보다 더 이전인 놈들을 나중 이동시킨다.
            earlierClipList.forEach {
                // Earlier clips are moved afterwards, each to the index just before the slot, in
                // forward order.
                project.moveClip(it, destPosInProject - 1)
            }
            delegate?.onDeleteClips(earlierClipList)
            // The delegate is told the earlier group starts at the slot minus its size. For
            // example, two earlier clips dropped at slot 5 are reported at index 3.
            delegate?.onAddClips(earlierClipList, destPosInProject - earlierClipList.size)

            // 이동 했으니, 기존의 선택한 것들을 새롭게 갱신하자.
            multiSelector?.also { selector ->
                selector.clear()

                // The dragged clips stay selected. The clip the drag started from is selected
                // again last, after the rest.
                selector.selectItems(sessionDragNDrop.targetList!!)
                selector.selectItem(sessionDragNDrop.clipIdStartDrag!!)
            }

            updateState()
        }
    }

    private fun handleScroll(@Suppress("UNUSED_PARAMETER") x: Float, y: Float) {
        // A 30 dp band at the top and bottom edge of the grid triggers auto-scroll while dragging.
        val threshHold = DpConverter.dpToPx(30).toFloat()
        val upperBound = binder.rvContents.top + threshHold
        val lowerBound = binder.rvContents.bottom - threshHold

        // Drag coordinates are relative to the RecyclerView; adding its top puts them in the same
        // frame as the bounds.
        val ny = y + binder.rvContents.top

        if (ny < upperBound) {
            // The scroll step is half the distance into the band. For example, with top 200, a 90
            // px band and y 30, ny is 230 against 290, so the grid scrolls by −30 (upward).
            binder.rvContents.scrollBy(0, ((ny - upperBound) / 2).toInt())
        } else if (ny > lowerBound) {
            binder.rvContents.scrollBy(0, ((ny - lowerBound) / 2).toInt())
        }
    }

    private fun findTargetInsertion(x: Float, y: Float) {
        // When the pointer is over no cell, the previously found insertion cell is kept.
        val targetView = binder.rvContents.findChildViewUnder(x, y)

        targetView?.also {
            val targetCellVH = binder.rvContents.findContainingViewHolder(targetView)
            targetCellVH?.also {
                val targetPos = binder.rvContents.getChildAdapterPosition(targetView)

                if (targetCellVH.itemViewType == RV_CELL_TYPE_CONTENT) {
                    // Over a clip, the pointer's side of the clip's center picks the insertion
                    // cell before or after it.
                    val centerX = (targetView.left + targetView.right) / 2

                    var nearInsertionView: InsertionViewHolder? = null
                    if (x < centerX) {
                        val beforeTargetView = binder.rvContents.findViewHolderForAdapterPosition(targetPos - 1)
                        if (beforeTargetView is InsertionViewHolder) {
                            nearInsertionView = beforeTargetView
                        }
                    } else {
                        val afterTargetView = binder.rvContents.findViewHolderForAdapterPosition(targetPos + 1)
                        if (afterTargetView is InsertionViewHolder) {
                            nearInsertionView = afterTargetView
                        }
                    }

                    // When the neighbor is not laid out or is not an insertion cell, this becomes
                    // null and a drop there does nothing.
                    sessionDragNDrop.lastSelectedInsertionVH = nearInsertionView
                } else {
                    // Directly over an insertion cell, that cell becomes the drop target.
                    sessionDragNDrop.lastSelectedInsertionVH = targetCellVH as InsertionViewHolder
                }
            }
        }
    }

    /**
     * Routes the grid's drag events: location events scroll and track the drop slot, a drop
     * reorders the clips, and the end of the drag closes the session.
     */
    private val dragListener = View.OnDragListener { _, event ->
        when (event.action) {
            DragEvent.ACTION_DRAG_ENTERED -> {
                // 드래그 포인터가 뷰 안으로 들어온 경우이다.
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                // 드래그 세션을 종료한다.
                finishDragNDrop()
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                // 드래그 위치에 따라 스크롤하고 삽입 위치를 찾는다.
                handleDrag(event.x, event.y)
            }

            DragEvent.ACTION_DRAG_STARTED -> {
                // plain text 데이터를 가진 드래그만 받는다.
                val clipDescription = event.clipDescription
                // Returning false here means location and drop events for this drag no longer
                // reach this listener.
                return@OnDragListener clipDescription != null && clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
            }

            DragEvent.ACTION_DROP -> {
                // 마지막으로 찾은 Insertion Cell 위치로 클립들을 이동시킨다.
                handleDrop(event.x, event.y)
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                // 현재 onDragListener 의 뷰 위에 있던 포인터가 뷰 밖으로 나간 경우이다.
            }

            else -> return@OnDragListener false
        }

        // Every handled action reports the event as consumed.
        true
    }

    // ============================================================================================== //
    // Utilities
    // ============================================================================================== //
    private fun getRvCellInRow(): Int {
        // Total cells per row, always odd. Portrait gives 4 + 5 = 9 and landscape gives 7 + 8 =
        // 15.
        return getRvContentCellInRow() + getRvInsertionCellInRow()
    }

    private fun getRvInsertionCellInRow(): Int {
        // One insertion cell before each clip plus one closing the row.
        return getRvContentCellInRow() + 1
    }

    private fun getRvContentCellInRow(): Int {
        // Landscape shows 7 clips per row, portrait 4. The value is read each time, so sizing,
        // mapping and item counts follow the current orientation.
        return if (isLandscape()) {
            RV_CONTENT_CELL_IN_ROW_ON_BIGSCREEN
        } else {
            RV_CONTENT_CELL_IN_ROW
        }
    }

    // ============================================================================================== //
    // Companion
    // ============================================================================================== //
    companion object{
        private const val RV_CELL_TYPE_CONTENT = 0
        private const val RV_CELL_TYPE_INSERTION = 1

        private const val RV_CONTENT_CELL_IN_ROW = 4
        private const val RV_CONTENT_CELL_IN_ROW_ON_BIGSCREEN = 7

        /**
         * Converted to pixels once, when the class is first loaded.
         */
        private val RV_HORIZONTAL_MARGIN = DpConverter.dpToPx(20)
        private val RV_INSERTION_CELL_WIDTH = DpConverter.dpToPx(1)
        private val RV_CELL_MARGIN = DpConverter.dpToPx(5)

        private val DRAG_N_DROP_TARGET_NUM_WIDTH = DpConverter.dpToPx(26)
    }
}

/**
 * The storyboard's top preview: the thumbnail of the last selected clip, or the hint message while
 * nothing is selected. Folded, the preview and its message are hidden so the clip grid gets the
 * room, and the fold icon is turned over.
 */
internal class PreviewSupport(private val controller: StoryboardController) {
    /**
     * Also changes tap behavior in StoryboardController.selectClip, not only the layout.
     */
    private var folded = false

    fun isFolded(): Boolean = folded

    fun toggleFold() {
        folded = !folded
        update()
    }

    /**
     * Reads the controller's binding and selection, so it may only run once the view is bound.
     * updateState calls it after every change.
     */
    fun update() {
        val binder = controller.binder
        binder.iconFold.rotation = if (folded) 180f else 0f

        if (folded) {
            binder.topPreview.visibility = View.GONE
            binder.topPreviewMsg.visibility = View.GONE
            return
        }

        // Tracks the last selected clip; when its ID is no longer in the project, this is null and
        // the hint is shown.
        val clip = controller.multiSelector.lastSelectedItem?.let { controller.project.findClipById(it) }
        binder.topPreview.visibility = View.VISIBLE
        if (clip != null) {
            controller.setThumbnail(clip, binder.topPreview)
            binder.topPreviewMsg.visibility = View.GONE
        } else {
            binder.topPreview.setThumbnail(null)
            binder.topPreviewMsg.visibility = View.VISIBLE
        }
    }
}
