/*
 * A horizontal timeline row for one deco layer: it keeps the layer's decos in order, builds one
 * timeline view per deco keyed by its identifier, and, while one deco is being edited, lays an
 * adjust view with trim handles and a move area over that deco's view. Touches on that adjust view
 * go to TimeRangeAdjustControl (trimming start or end) and TimeRangeMoveControl (shifting the
 * whole range). Their listener objects write the new ranges into editingDecoData and pass the
 * event on to this layer's Listener. applyDecoSpec must run before identifier, addDeco and the
 * update methods, and setProject before any edit mode starts, because both back lateinit fields.
 * While editing, the edited view is re-added last so it draws on top, and the views of the other
 * decos sit behind it.
 */
package com.selvatix.vimo.controllers.editor.deco_timeline

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.DecoLayerBinding
import com.selvatix.vimo.editor.EditorLayoutGuide
import com.selvatix.vimo.editor.deco.DecoUXDef
import com.selvatix.vimo.editor.deco.timelines.DecoAdjustView
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineView
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewAudio
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewFilter
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewPip
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewPipVideo
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewSticker
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewText
import com.selvatix.vimo.editor.timecontroll.TimeRangeAdjustControl
import com.selvatix.vimo.editor.timecontroll.TimeRangeMoveControl
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLRangedComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.DpConverter
import java.util.HashMap
import java.util.LinkedList
import java.util.UUID

class DecoLayer2 : VLFrameLayout {
    /**
     * Callbacks to the owner. The range and move callbacks pass the edited deco's view, looked up
     * with !!, so they expect a deco to be in edit mode with a registered view. requestMoveToTime
     * and onSelectDeco forward whichever view raised them.
     */
    interface Listener {
        fun requestMoveToTime(decoLayer: DecoLayer2, decoTimelineView: DecoTimelineView, displayTime: CMTime)
        fun onSelectDeco(decoLayer: DecoLayer2, decoTimelineView: DecoTimelineView)
        fun isChangingDecoStartTime(decoLayer: DecoLayer2, decoTimelineView: DecoTimelineView)
        fun isChangingDecoEndTime(decoLayer: DecoLayer2, decoTimelineView: DecoTimelineView)
        fun willMoveDecoTimelineView(decoLayer: DecoLayer2, decoTimelineView: DecoTimelineView)
        fun isMovingDecoTimelineView(decoLayer: DecoLayer2, decoTimelineView: DecoTimelineView)
        fun didMoveDecoTimelineView(decoLayer: DecoLayer2, decoTimelineView: DecoTimelineView)
        /**
         * isStart tells whether the start handle (true) or the end handle (false) is being
         * dragged.
         */
        fun willChangeDecoTimeRange(decoLayer: DecoLayer2, decoTimelineView: DecoTimelineView, isStart: Boolean)
        fun didChangeDecoTimeRange(decoLayer: DecoLayer2, decoTimelineView: DecoTimelineView, isStart: Boolean)
    }

    /**
     * Set by connectViewBinding. Every container call goes through ?., so before binding those
     * calls do nothing.
     */
    private var binder: DecoLayerBinding? = null

    // data
    private var mCurrentTime: CMTime = CMTime.kZero()
    /**
     * Decos in the order they were added; enterEditMode and exitEditMode walk this list, while
     * updateState walks the view table instead.
     */
    private val mDecoDataList = LinkedList<DecoData>()
    /**
     * Read by setupAdjust, updateDecoTimeRange and didMove to get a deco's adjustable and movable
     * limits, so setProject must come first.
     */
    private lateinit var mProject: Project
    /**
     * Backs identifier, decoTypes and isAvailable and the availability checks; reading any of them
     * before applyDecoSpec throws because the field is lateinit.
     */
    private lateinit var mLayerSpec: DecoUXDef.DecoLayerSpec
    private var mParentScrollView: HorizontalScrollView? = null
    /**
     * Copied into a view's offsetX only when that view is created, so a later setHorizMargin
     * leaves existing views where they are.
     */
    private var mHorizMargin: Float = 0f

    /**
     * Both controls are created in customInit; destroy dereferences this one with !!, relying on
     * that.
     */
    private var mTimeRangeAdjustControl: TimeRangeAdjustControl? = null
    private var timeRangeMoveControl: TimeRangeMoveControl? = null
    /**
     * Exists only between setupAdjust and removeAdjustHandles; updateAdjustView skips layout while
     * it is null.
     */
    private var mAdjustView: DecoAdjustView? = null

    /**
     * Written only by applyDecoSpec.
     */
    var decoPageNo: Int = 0
        private set

    // deco
    private val decoTimelineViewTable = HashMap<UUID, DecoTimelineView>()
    /**
     * Null when no deco is being edited; determineDecoDisplayMode, the adjust setup and every
     * control callback read it.
     */
    var editingDecoData: DecoData? = null
        private set

    private var listener: Listener? = null

    /**
     * Each constructor runs customInit in its body, after the property initializers, so the
     * delegate objects handed to the controls already exist.
     */
    constructor(context: Context): super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        customInit()
    }

    /**
     * Returning false lets Android apply this view's alpha without an offscreen layer.
     */
    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    /**
     * Inflates the layout and attaches it to this layer, keeping the binding for the container
     * calls.
     */
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        val binder = DecoLayerBinding.inflate(inflater, this, true)
        this.binder = binder
        return binder
    }

    /**
     * The listener is cleared first, so nothing is reported while views and controls are torn
     * down. The control callbacks also return early once mDestroy is set.
     */
    override fun destroy() {
        listener = null
        mParentScrollView = null

        for (decoTimelineView in decoTimelineViewTable.values) {
            decoTimelineView.destroy()
        }

        mTimeRangeAdjustControl!!.setListener(null)
        mTimeRangeAdjustControl!!.clean()

        mDecoDataList.clear()
        decoTimelineViewTable.clear()

        super.destroy()
    }

    private fun customInit() {
        mTimeRangeAdjustControl = TimeRangeAdjustControl(getContext())
        mTimeRangeAdjustControl!!.setListener(timeAdjustDelegate)

        timeRangeMoveControl = TimeRangeMoveControl(getContext())
        timeRangeMoveControl!!.setListener(timeMoveDelegate)
    }

    /**
     * The view's mode comes from the current edit state, so a deco added during editing shows in
     * mode 2 straight away. The delegate is set before update so the view can report selection.
     */
    private fun addDecoTimelineView(decoData: DecoData) {
        val decoTimelineView = createDecoTimelineView(decoData)
        decoTimelineViewTable[decoData.identifier] = decoTimelineView
        decoTimelineView.delegate = decoTimelineViewDelegate
        binder?.containerMain?.addView(decoTimelineView, childCount - 1)
        decoTimelineView.changeMode(determineDecoDisplayMode(decoData))
        decoTimelineView.update()
    }

    /**
     * The type string picks both the view subclass and its colour. For example, "sound_fx" gives
     * DecoTimelineViewAudio with its own colour, while "pip_gif" gives DecoTimelineViewPip with
     * the default colour. Only the listed type strings produce a view.
     */
    private fun createDecoTimelineView(decoData: DecoData): DecoTimelineView {
        // ARGB colour handed to the timeline view, chosen by deco type
        var color = -2138603543

        var decoTimelineView: DecoTimelineView? = null
        when (decoData.type()) {
            "text", "label", "caption" -> {
                decoTimelineView = DecoTimelineViewText(context)
                color = -2140493679
            }

            "sticker", "template", "frame" -> {
                decoTimelineView = DecoTimelineViewSticker(context)
                color = -2133410960
            }

            "pip_video" -> {
                decoTimelineView = DecoTimelineViewPipVideo(context)
            }

            "pip_image", "pip_gif" -> {
                decoTimelineView = DecoTimelineViewPip(context)
            }

            "filter_fx", "filter_adjust", "fx_mosaic", "effect" -> {
                decoTimelineView = DecoTimelineViewFilter(context)
                color = -2134139188
            }

            "sound_bgm", "sound_fx", "sound_record" -> {
                decoTimelineView = DecoTimelineViewAudio(context)
                color = -2140230434
            }

            else -> {
                color = -2146908278
            }
        }

        // configure receives the chosen colour; the offset comes from the margin stored at this
        // moment.
        decoTimelineView!!.configure(decoData, color)
        decoTimelineView.offsetX = mHorizMargin
        return decoTimelineView
    }

    /**
     * A null deco, as when nothing is being edited, yields null, and callers use this to skip
     * work.
     */
    fun getDecoTimelineView(decoData: DecoData?): DecoTimelineView? {
        return decoTimelineViewTable[decoData?.identifier]
    }

    /**
     * addDeco stamps this value onto each deco's layerID.
     */
    val identifier: String
        get() = mLayerSpec.mLayerID


    val decoTypes:List<String>
        get() = mLayerSpec.supportDecoTypes

    val isAvailable: Boolean
        get() = mLayerSpec.mAvailable

    val isEditing: Boolean
        get() = editingDecoData != null


    fun getCurrentTime(): CMTime {
        return mCurrentTime
    }

    /**
     * Stores a copy, so the caller can keep changing its own CMTime.
     */
    fun setCurrentTime(time: CMTime) {
        mCurrentTime = time.copy()
    }

    /**
     * Refreshes the state first, which also repositions the adjust view, and then pushes the
     * stored time to the edited view.
     */
    fun update() {
        updateState()
        updateToTime(mCurrentTime)
    }

    fun applyDecoSpec(pageNo: Int, layerSpec: DecoUXDef.DecoLayerSpec) {
        mLayerSpec = layerSpec
        decoPageNo = pageNo
    }

    fun setProject(project: Project) {
        mProject = project
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setParentScrollView(scrollView: HorizontalScrollView?) {
        mParentScrollView = scrollView
    }

    fun setHorizMargin(margin: Float) {
        mHorizMargin = margin
    }

    /**
     * layerID is set before the view is created, so configure already sees the deco tied to this
     * layer.
     */
    fun addDeco(decoData: DecoData) {
        mDecoDataList.add(decoData)
        decoData.layerID = identifier
        addDecoTimelineView(decoData)
    }

    /**
     * The view is hidden and detached before destroy, and is taken out of the table so later
     * lookups miss it.
     */
    fun removeDeco(decoData: DecoData) {
        mDecoDataList.remove(decoData)

        val decoID = decoData.identifier
        var decoTimelineView: DecoTimelineView? = null
        if (decoTimelineViewTable.containsKey(decoID)) {
            decoTimelineView = decoTimelineViewTable[decoID]
            decoTimelineViewTable.remove(decoID)
        }

        if (decoTimelineView != null) {
            decoTimelineView.visibility = GONE
            binder?.containerMain?.removeView(decoTimelineView)
            decoTimelineView.destroy()
        }
    }

    /**
     * Switches the edit target without leaving edit mode. The old target goes back to index 0 in
     * mode 2, and its handles are removed before editingDecoData changes. The new target is
     * re-added last so it draws on top, and setupAdjust then builds handles for its range.
     */
    fun changeEditDeco(decoData: DecoData) {
        var decoTimelineView: DecoTimelineView? = getDecoTimelineView(editingDecoData)
        if (decoTimelineView != null) {
            binder?.containerMain?.removeView(decoTimelineView)
            binder?.containerMain?.addView(decoTimelineView, 0)
            decoTimelineView.changeMode(2)
            decoTimelineView.update()
        }

        removeAdjustHandles()

        editingDecoData = decoData
        decoTimelineView = getDecoTimelineView(editingDecoData)
        if (decoTimelineView != null) {
            binder?.containerMain?.removeView(decoTimelineView)
            binder?.containerMain?.addView(decoTimelineView)
            decoTimelineView.changeMode(1)
            decoTimelineView.currentTime = mCurrentTime
            decoTimelineView.update()
        }

        setupAdjust()
    }

    /**
     * Refreshes one deco's view; if it is the edited deco, the adjust view and both controls are
     * re-synced to its current range.
     */
    fun updateDeco(decoData: DecoData?) {
        if (!mLayerSpec.mAvailable) {
            return
        }

        if (decoData == null) {
            return
        }

        val decoTimelineView = getDecoTimelineView(decoData)
        decoTimelineView?.update()

        if (decoData === editingDecoData) {
            updateAdjustView()
        }
    }

    /**
     * Unlike the other update methods, this one does not check whether the layer is available.
     */
    fun setActiveKeyFrameLayer(decoData: DecoData, frameLayer: String?) {
        val decoTimelineView = decoTimelineViewTable[decoData.identifier]
        decoTimelineView?.activeKeyFrameLayer = frameLayer
        decoTimelineView?.update()
    }

    /**
     * Only the edited deco's view receives the time; the other views just keep mCurrentTime for
     * when they become edited.
     */
    fun updateToTime(curTime: CMTime) {
        if (!mLayerSpec.mAvailable) {
            return
        }

        mCurrentTime = curTime.copy()

        val decoTimelineView: DecoTimelineView? = getDecoTimelineView(editingDecoData)
        decoTimelineView?.updateToTime(curTime)
    }

    /**
     * Updates every registered view, then realigns the adjust view if a deco is being edited.
     */
    fun updateState() {
        if (!mLayerSpec.mAvailable) {
            return
        }

        for (decoTimelineView in decoTimelineViewTable.values) {
            decoTimelineView.updateState()
        }

        val selectedDecoTimelineView = getDecoTimelineView(editingDecoData)
        if (selectedDecoTimelineView != null) {
            updateAdjustView()
        }
    }

    /**
     * Reloads the edited deco's adjustable and movable limits from the project, for example after
     * other decos have changed. It does nothing outside edit mode.
     */
    fun updateDecoTimeRange() {
        val working = editingDecoData
        if (working != null) {
            mTimeRangeAdjustControl?.setAvailableTimeRange(mProject.findDecoAdjustableTimeRange(working))
            timeRangeMoveControl?.availableTimeRange = mProject.findDecoMovableTimeRange(working)
        }
    }

    // 1 for the deco being edited, 2 for the others while editing, 0 when not editing
    private fun determineDecoDisplayMode(decoData: DecoData): Int {
        var mode = 0
        if (this.isEditing) {
            // Matches by identifier, whereas enterEditMode matches by reference.
            mode = if (editingDecoData!!.identifier == decoData.identifier) {
                1
            } else {
                2
            }
        }
        return mode
    }

    /**
     * If the target has no view, editing is cleared and no handles are built. Otherwise the target
     * is moved to the top in mode 1 with the current time, each other deco is set to mode 2, and
     * setupAdjust adds the handles last.
     */
    fun enterEditMode(targetDecoData: DecoData) {
        val targetDecoTimelineView = getDecoTimelineView(targetDecoData)
        if (targetDecoTimelineView == null) {
            this.editingDecoData = null
            return
        }

        binder?.containerMain?.setBackgroundResource(R.color.transparent)

        editingDecoData = targetDecoData

        binder?.containerMain?.removeView(targetDecoTimelineView)
        binder?.containerMain?.addView(targetDecoTimelineView)
        targetDecoTimelineView.changeMode(1)
        targetDecoTimelineView.currentTime = mCurrentTime
        targetDecoTimelineView.update()

        for (decoData in mDecoDataList) {
            val decoTimelineView = getDecoTimelineView(decoData)
            if (editingDecoData !== decoData) {
                decoTimelineView?.changeMode(2)
                decoTimelineView?.update()
            }
        }

        setupAdjust()
    }

    /**
     * Every view returns to mode 0, but only the previously edited view is moved back to index 0.
     * The handles are removed before editingDecoData is cleared.
     */
    fun exitEditMode() {
        if (editingDecoData == null) {
            return
        }

        removeAdjustHandles()

        for (decoData in mDecoDataList) {
            val decoTimelineView = getDecoTimelineView(decoData)

            if (decoTimelineView != null) {
                decoTimelineView.changeMode(0)
                decoTimelineView.update()

                if (decoData == editingDecoData) {
                    binder?.containerMain?.removeView(decoTimelineView)
                    binder?.containerMain?.addView(decoTimelineView, 0)
                }
            }
        }

        editingDecoData = null

        binder?.containerMain?.setBackgroundResource(R.color.bg_color_default)
    }

    ////
    //// Deco adjust handler
    ////
    private fun setupAdjust() {
        mTimeRangeAdjustControl?.let { trac ->
            trac.setMinimumDuration(VimoModuleConfig.DECO_MIN_DURATION_CMTIME)
            trac.setCurrentTimeRange(editingDecoData!!.displayTimeRange.copy())
            trac.setAvailableTimeRange(mProject.findDecoAdjustableTimeRange(editingDecoData!!))
            trac.setScrollView(mParentScrollView)
            trac.setTouchTargetView(parent as ViewGroup)
        }

        timeRangeMoveControl?.let { trmc ->
            trmc.currentTimeRange = editingDecoData!!.displayTimeRange.copy()
            trmc.availableTimeRange = mProject.findDecoMovableTimeRange(editingDecoData!!)
            trmc.setScrollView(mParentScrollView)
            trmc.setTouchTargetView(parent as ViewGroup)
        }

        // A new adjust view is built for each edit target. Its start and end handles drive the
        // adjust control and its move area drives the move control; it is added last, above the
        // edited view.
        mAdjustView = DecoAdjustView(context)
        mAdjustView!!.setAdjustTouchListener(mTimeRangeAdjustControl!!.startGesture, mTimeRangeAdjustControl!!.endGesture)
        mAdjustView!!.setOnMoveTouchListener(if (timeRangeMoveControl != null) timeRangeMoveControl!!.moveGesture else null)
        updateAdjustView()
        binder?.containerMain?.addView(mAdjustView)
    }

    /**
     * The width covers two handles, the move area and the deco's width. The x position starts one
     * handle plus the move area to the left of the deco. With handles of 20, a move area of 30 and
     * a deco 100 wide, the width is 170 and x is the deco's x minus 50, leaving 20 past the deco's
     * end for the right handle.
     */
    private fun updateAdjustView() {
        if (mAdjustView != null && editingDecoData != null) {
            val targetDecoTimeline = getDecoTimelineView(editingDecoData) ?: return

            val layoutParams = FrameLayout.LayoutParams(
                DecoAdjustView.ADJUST_SIZE_BTN_WIDTH * 2 + DecoAdjustView.ADJUST_MOVE_AREA_WIDTH + targetDecoTimeline.decoDuration.totalWidth, DecoTimelineView.MODE_EDITING_DURATION_HEIGHT
            )

            val targetDecoTimelineLayoutParams = targetDecoTimeline.getLayoutParams()
            layoutParams.topMargin = if ((targetDecoTimelineLayoutParams is ViewGroup.MarginLayoutParams)) targetDecoTimelineLayoutParams.topMargin else 0
            this.mAdjustView!!.setLayoutParams(layoutParams)
            this.mAdjustView!!.setX(targetDecoTimeline.getX() - DecoAdjustView.ADJUST_SIZE_BTN_WIDTH - DecoAdjustView.ADJUST_MOVE_AREA_WIDTH)
        }

        // These syncs run even without an adjust view; callers reach this method only while a deco
        // is being edited.
        if (mTimeRangeAdjustControl != null) {
            mTimeRangeAdjustControl!!.setCurrentTimeRange(editingDecoData!!.displayTimeRange.copy())
        }

        if (timeRangeMoveControl != null) {
            timeRangeMoveControl!!.currentTimeRange = editingDecoData!!.displayTimeRange.copy()
        }
    }

    /**
     * The touch listeners are detached before the view is removed, so a late touch cannot drive
     * the controls; both controls are then cleaned.
     */
    fun removeAdjustHandles() {
        if (mAdjustView != null) {
            mAdjustView!!.setAdjustTouchListener(null, null)
            mAdjustView!!.setOnMoveTouchListener(null)
            binder?.containerMain?.removeView(mAdjustView)
        }

        mAdjustView = null

        if (mTimeRangeAdjustControl != null) {
            mTimeRangeAdjustControl!!.clean()
        }

        if (timeRangeMoveControl != null) {
            timeRangeMoveControl!!.clean()
        }
    }

    private val timeAdjustDelegate = object: TimeRangeAdjustControl.Listener {
        // This layer's listener has no timeline refresh, so auto scroll needs nothing more here.
        override fun scrollChanged(control: TimeRangeAdjustControl) {}

        // Snaps a proposed start onto the pixel grid of TimePixelConverter.
        override fun onAdjustStartTime(control: TimeRangeAdjustControl, newStartTime: CMTime): CMTime = TimePixelConverter.pixelAlignedTime(newStartTime)

        // Converts the end to a pixel offset and back, so ends falling in the same pixel resolve
        // to one time.
        override fun onAdjustEndTime(control: TimeRangeAdjustControl, newEndTime: CMTime): CMTime {
            val offset = TimePixelConverter.timeToPixel(newEndTime)

            return TimePixelConverter.pixelToLastTime(offset)
        }

        // The shift is taken before displayTimeRange is overwritten. If the old start was 5 s and
        // the handle moves to 3 s, the shift is 2 s; keyframes are shifted by it, and for overlay
        // decos its offset equivalent is subtracted from the fx offset. globalToSourceTime is
        // called while the old display range is still in place, and the source end is kept.
        override fun onChangeStartTime(control: TimeRangeAdjustControl, startTime: CMTime?) {
            if (mDestroy) return

            val trRange = control.getCurrentTimeRange()!!

            val shiftByMoveTime = editingDecoData!!.displayTimeRange.start.minus(trRange.start)

            val decoData = editingDecoData

            if (decoData is IVLRangedComp) {
                decoData.sourceTimeRange =
                    CMTimeRange.newFromTo(
                        decoData.globalToSourceTime(trRange.start), decoData.sourceTimeRange
                            .endExclusive
                    )
            }

            if (editingDecoData != null) {
                editingDecoData!!.displayTimeRange = trRange
                editingDecoData!!.shiftKeyFrameTimeBy(shiftByMoveTime)

                val ovrData = editingDecoData
                if (ovrData is OverlayDecoData) {
                    ovrData.fxApplyInfo.setOffset(
                        (ovrData.fxApplyInfo.getOffset() - (ovrData.timeToOffset(shiftByMoveTime)))
                    )
                }
            }

            listener?.isChangingDecoStartTime(this@DecoLayer2, getDecoTimelineView(editingDecoData)!!)
        }

        // Only the end moves, so the source start is kept and neither keyframes nor the fx offset
        // are shifted.
        override fun onChangeEndTime(control: TimeRangeAdjustControl, endTime: CMTime?) {
            if (mDestroy) return

            val trRange = control.getCurrentTimeRange()!!

            val decoData = editingDecoData

            if (decoData is IVLRangedComp) {
                decoData.sourceTimeRange = (
                    CMTimeRange.newFromTo(decoData.sourceTimeRange.start, decoData.globalToSourceTime(trRange.endExclusive))
                )
            }

            if (editingDecoData != null) {
                editingDecoData!!.displayTimeRange = trRange
            }

            listener?.isChangingDecoEndTime(this@DecoLayer2, getDecoTimelineView(editingDecoData)!!)
        }

        override fun willChangeTimeRange(control: TimeRangeAdjustControl, isStart: Boolean) {
            if (mDestroy) return
            listener?.willChangeDecoTimeRange(this@DecoLayer2, getDecoTimelineView(editingDecoData)!!, isStart)
        }

        // After a trim, the move control receives the new range so the next drag starts from it.
        override fun didChangeTimeRange(control: TimeRangeAdjustControl, isStart: Boolean) {
            if (mDestroy) return
            listener?.didChangeDecoTimeRange(this@DecoLayer2, getDecoTimelineView(editingDecoData)!!, isStart)
            timeRangeMoveControl?.currentTimeRange = editingDecoData!!.displayTimeRange.copy()
        }
    }

    /**
     * During a drag the adjust view is drawn at half alpha and is restored to full alpha in
     * didMove.
     */
    private val timeMoveDelegate = object: TimeRangeMoveControl.Listener {
        override fun willMove(control: TimeRangeMoveControl) {
            if (mDestroy) return

            mAdjustView?.changeAlpha(0.5f)
            listener?.willMoveDecoTimelineView(this@DecoLayer2, getDecoTimelineView(editingDecoData)!!)
        }

        // Each call shifts the stored range by netMove and then reports the move.
        override fun onMoveTimeRange(control: TimeRangeMoveControl, netMove: CMTime) {
            if (mDestroy) return

            editingDecoData!!.displayTimeRange = editingDecoData!!.displayTimeRange.shifted(netMove)

            listener?.isMovingDecoTimelineView(this@DecoLayer2, getDecoTimelineView(editingDecoData)!!)
        }

        // Moving changes which neighbours limit a trim, so the adjust control gets both the new
        // range and fresh limits from the project.
        override fun didMove(control: TimeRangeMoveControl) {
            if (mDestroy) return

            mAdjustView?.changeAlpha(1.0f)
            listener?.didMoveDecoTimelineView(this@DecoLayer2, getDecoTimelineView(editingDecoData)!!)
            mTimeRangeAdjustControl?.setCurrentTimeRange(editingDecoData!!.displayTimeRange.copy())
            mTimeRangeAdjustControl?.setAvailableTimeRange(mProject.findDecoAdjustableTimeRange(editingDecoData!!))
        }
    }

    /**
     * Forwards requests and selections from any deco view, edited or not, with this layer
     * attached.
     */
    private val decoTimelineViewDelegate = object: DecoTimelineView.Delegate {
        override fun requestMoveToTime(decoTimelineView: DecoTimelineView, displayTime: CMTime) {
            listener?.requestMoveToTime(this@DecoLayer2, decoTimelineView, displayTime)
        }

        override fun onSelect(decoTimelineView: DecoTimelineView) {
            listener?.onSelectDeco(this@DecoLayer2, decoTimelineView)
        }
    }

    /**
     * MODE_NORMAL_HEIGHT is 65 dp in pixels. MODE_EDITING_HEIGHT adds the clip timeline's net
     * height to the shrunken deco height. Both are computed once, when the companion is first
     * used.
     */
    companion object {
        val MODE_NORMAL_HEIGHT: Int = DpConverter.dpToPx(65)
        val MODE_EDITING_HEIGHT: Int = EditorLayoutGuide.HEIGHT_CLIP_TIMELINE_NET + DecoTimelineView.MODE_SHRINKING_HEIGHT
    }
}
