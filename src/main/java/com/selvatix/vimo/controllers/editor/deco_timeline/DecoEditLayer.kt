/*
 * Lets the user edit one selected deco on the timeline by trimming its start or end and dragging
 * it along time. The selected deco's view is moved into a target layer and framed by a
 * DecoAdjustView, whose touch gestures drive a TimeRangeAdjustControl for trimming and a
 * TimeRangeMoveControl for moving. The controls' listener callbacks write new ranges straight into
 * the deco's data, snap them to the scroll position and forward each step to the Delegate. All
 * state is read through editingDecoView, and setup must run before entering edit mode because the
 * project and scroll view are only stored there.
 */
package com.selvatix.vimo.controllers.editor.deco_timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView

import androidx.core.view.children

import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.editor.EditorLayoutGuide
import com.selvatix.vimo.editor.deco.timelines.DecoAdjustView
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineView
import com.selvatix.vimo.editor.timecontroll.TimeRangeAdjustControl
import com.selvatix.vimo.editor.timecontroll.TimeRangeMoveControl
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.utils.MagnetHelper
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.DpConverter

import kotlin.math.max

class DecoEditLayer: DecoLayer {
    companion object {
        val MODE_EDITING_HEIGHT = EditorLayoutGuide.HEIGHT_CLIP_TIMELINE_NET + DecoTimelineView.MODE_SHRINKING_HEIGHT
    }

    /**
     * Callbacks follow each gesture's will/is/did sequence; isStart says whether the start edge or
     * the end edge is being trimmed. The first three are passed to the base layer through the
     * adapter built in setup.
     */
    interface Delegate {
        fun onSelectDeco(decoLayer: DecoEditLayer, decoData: DecoData)
        fun willMoveDecoTimelineView(decoLayer: DecoEditLayer, decoData: DecoData)
        fun isMovingDecoTimelineView(decoLayer: DecoEditLayer, decoData: DecoData)
        fun didMoveDecoTimelineView(decoLayer: DecoEditLayer, decoData: DecoData)
        fun willChangeDecoTimeRange(decoLayer: DecoEditLayer, decoData: DecoData, isStart: Boolean)
        fun isChangingDecoStartTime(decoLayer: DecoEditLayer, decoData: DecoData)
        fun isChangingDecoEndTime(decoLayer: DecoEditLayer, decoData: DecoData)
        fun didChangeDecoTimeRange(decoLayer: DecoEditLayer, decoData: DecoData, isStart: Boolean)

        fun requestMoveToTime(decoLayer: DecoEditLayer, decoData: DecoData, displayTime: CMTime)
        fun visibleTimeRange(): CMTimeRange
        fun refreshTimeline(decoLayer: DecoEditLayer)
    }

    /**
     * Snap distance in pixels, two dp converted for the screen density, passed to
     * MagnetHelper.applyMagnet1D.
     */
    private val magnetMargin = DpConverter.dpToPx(2)
    /**
     * Index of the magnet point currently snapped to, or -1 when none, so the vibration fires once
     * per new snap instead of on every drag event.
     */
    private var prevMagnetIndex = -1

    private var delegate: Delegate? = null

    override val defaultViewMode = DecoTimelineView.ViewMode.SHRINK

    private val timeAdjustDelegate = object: TimeRangeAdjustControl.Listener {
        override fun willChangeTimeRange(control: TimeRangeAdjustControl, sideStart: Boolean) {
            if (mDestroy) return

            // Expects a deco to be under edit when a trim begins.
            delegate?.willChangeDecoTimeRange(this@DecoEditLayer, editingDecoData!!, sideStart)
        }

        override fun didChangeTimeRange(control: TimeRangeAdjustControl, sideStart: Boolean) {
            if (mDestroy) return

            val editingDecoData = editingDecoData ?: return
            delegate?.didChangeDecoTimeRange(this@DecoEditLayer, editingDecoData, sideStart)
            // Keeps the move control's range in step with the trimmed range, so the next drag
            // starts from the new bounds.
            timeMoveControl.currentTimeRange = editingDecoData.displayTimeRange.copy()
        }

        // The only magnet point is scrollX, so the dragged start snaps to that pixel and is then
        // aligned to a pixel boundary.
        override fun onAdjustStartTime(adjustControl: TimeRangeAdjustControl, _startTime: CMTime): CMTime {
            val scrollStartTime = parentScrollView!!.scrollX
            val newStartTime = applyMagnet(listOf(scrollStartTime), _startTime)
            return TimePixelConverter.pixelAlignedTime(newStartTime)
        }

        override fun onAdjustEndTime(adjustControl: TimeRangeAdjustControl, _endTime: CMTime): CMTime {
            val scrollStartTime = parentScrollView!!.scrollX
            val retTime = applyMagnet(listOf(scrollStartTime), _endTime)
            // Unlike the start side, the snapped end is mapped to the last time inside its pixel,
            // so the end edge covers that whole pixel.
            return TimePixelConverter.pixelToLastTime(TimePixelConverter.timeToPixel(retTime))
        }

        override fun onChangeStartTime(adjustControl: TimeRangeAdjustControl, startTime: CMTime?) {
            if (mDestroy) return

            val decoData = editingDecoData ?: return
            val displayTimeRange = adjustControl.getCurrentTimeRange()!!
            // Positive when the start moves earlier: an old start of 5s and a new start of 3s give
            // 2s, which is passed to shiftKeyFrameTimeBy and, for overlays, converted by
            // timeToOffset and subtracted from the fx offset.
            val timeOffset = decoData.displayTimeRange.start - displayTimeRange.start
            // The new source start is computed while displayTimeRange still holds the old range;
            // the source end is kept.
            decoData.sourceTimeRange = CMTimeRange.newFromTo(decoData.globalToSourceTime(displayTimeRange.start), decoData.sourceTimeRange.endExclusive)
            decoData.displayTimeRange = displayTimeRange
            decoData.shiftKeyFrameTimeBy(timeOffset)

            val overlayDecoData = decoData as? OverlayDecoData
            overlayDecoData?.let {
                it.fxApplyInfo.setOffset(it.fxApplyInfo.getOffset() - it.timeToOffset(timeOffset))
            }

            delegate?.isChangingDecoStartTime(this@DecoEditLayer, decoData)
        }

        override fun onChangeEndTime(adjustControl: TimeRangeAdjustControl, endTime: CMTime?) {
            if (mDestroy) return

            val decoData = editingDecoData ?: return

            val displayTimeRange = adjustControl.getCurrentTimeRange()!!
            // Only the source end follows the new display end, so key frames and the fx offset
            // stay as they are on this side.
            decoData.sourceTimeRange = CMTimeRange.newFromTo(decoData.sourceTimeRange.start, decoData.globalToSourceTime(displayTimeRange.endExclusive))
            decoData.displayTimeRange = displayTimeRange

            delegate?.isChangingDecoEndTime(this@DecoEditLayer, decoData)
        }

        // The control may scroll the view while dragging, so the timeline is redrawn.
        override fun scrollChanged(adjustControl: TimeRangeAdjustControl) {
            delegate?.refreshTimeline(this@DecoEditLayer)
        }
    }

    private val timeMoveDelegate = object: TimeRangeMoveControl.Listener {
        override fun willMove(moveControl: TimeRangeMoveControl) {
            if (mDestroy) return

            // The handle is dimmed while dragging and restored to full alpha in didMove.
            adjustView.changeAlpha(0.5f)
            delegate?.willMoveDecoTimelineView(this@DecoEditLayer, editingDecoData!!)
        }

        override fun didMove(moveControl: TimeRangeMoveControl) {
            if (mDestroy) return

            adjustView.changeAlpha(1f)

            val editingDecoData = editingDecoData ?: return

            delegate?.didMoveDecoTimelineView(this@DecoEditLayer, editingDecoData)

            timeRangeControl.setCurrentTimeRange(editingDecoData.displayTimeRange.copy())
            // Moving changes which neighbours surround the deco, so the trim limits are looked up
            // again from the project.
            timeRangeControl.setAvailableTimeRange(project.findDecoAdjustableTimeRange(editingDecoData))
        }

        // targetEndTime is really the proposed new start. Snapping it to scrollX puts the start on
        // the scroll position, and snapping it to scrollX minus the duration width puts the end
        // there. For example, with a start at 100px, a width of 50px and scrollX at 300, a
        // proposed start of 249px can snap to 250, so the end lands on 300; the corrected move
        // delta is returned.
        override fun onAdjustMoveTime(moveControl: TimeRangeMoveControl, moveTime: CMTime): CMTime {
            val currentTimeRange = moveControl.currentTimeRange!!
            val targetStartTime = currentTimeRange.start
            val targetEndTime = targetStartTime + moveTime
            val durationWidth = TimePixelConverter.timeToPixel(moveControl.currentTimeRange!!.duration).toInt()
            val startX = parentScrollView!!.scrollX
            // Snap either the start or the end of the range to the scroll position.
            val magnetPoints = listOf(startX, parentScrollView!!.scrollX - durationWidth)
            val newStartTime = applyMagnet(magnetPoints, targetEndTime)
            return newStartTime - targetStartTime
        }

        override fun onMoveTimeRange(moveControl: TimeRangeMoveControl, moveTime: CMTime) {
            if (mDestroy) return

            val decoData = editingDecoData ?: return
            // Only the display range shifts; the source range and key frames are left unchanged.
            decoData.displayTimeRange = decoData.displayTimeRange.shifted(moveTime)
            delegate?.isMovingDecoTimelineView(this@DecoEditLayer, decoData)
        }

        override fun scrollChanged(moveControl: TimeRangeMoveControl) {
            delegate?.refreshTimeline(this@DecoEditLayer)
        }
    }

    private lateinit var project: Project

    /**
     * Sole holder of the selection; editingDecoData is derived from it, and null means nothing is
     * being edited.
     */
    var editingDecoView: DecoTimelineView? = null
        private set

    private lateinit var timeRangeControl: TimeRangeAdjustControl
    private lateinit var timeMoveControl: TimeRangeMoveControl

    private lateinit var adjustView: DecoAdjustView

    var isEditing = false
        private set

    /**
     * Its scrollX is the magnet point for every drag callback, which read it with !!, so setup
     * must have run.
     */
    private var parentScrollView: HorizontalScrollView? = null

    constructor(context: Context): super(context) { customInit() }
    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) { customInit() }
    constructor(context: Context, attributeSet: AttributeSet?, styleRes: Int): super(context, attributeSet, styleRes) { customInit() }

    /**
     * Converts the time to an Int pixel, asks MagnetHelper for the snapped index and position, and
     * converts the position back, so the result is pixel-quantized. It vibrates only when a new
     * magnet index becomes active and resets the index when nothing snaps.
     */
    private fun applyMagnet(magnetPositions: List<Int>, _time: CMTime): CMTime {
        val time2Pixel = TimePixelConverter.timeToPixel(_time).toInt()

        val magnetResult = MagnetHelper.applyMagnet1D(time2Pixel, magnetPositions, magnetMargin, false)
        val activatedMagnetIndex = magnetResult.first
        val magnetPosition = magnetResult.second
        if (activatedMagnetIndex >= 0 && activatedMagnetIndex != prevMagnetIndex) {
            AppSupportUtil.vibrate(amplitude = 0.2f)
            prevMagnetIndex = activatedMagnetIndex
        } else if (activatedMagnetIndex < 0) {
            prevMagnetIndex = -1
        }

        return TimePixelConverter.pixelToTime(magnetPosition)
    }

    /**
     * The controls must exist before setupAdjustHandle, because the handle binds their gesture
     * objects.
     */
    private fun customInit() {
        timeRangeControl = TimeRangeAdjustControl(context).apply { setListener(timeAdjustDelegate) }
        timeMoveControl = TimeRangeMoveControl(context).apply { setListener(timeMoveDelegate) }
        setupAdjustHandle()
    }

    /**
     * Sets the edit view's content margins from the current time. Left is the current pixel minus
     * the view's x, and right is the end pixel minus the current pixel minus horizMargin, both
     * clamped at 0. For example, current 800px, view x 500, end 1200 and margin 100 give left 300
     * and right 300.
     */
    private fun fitEditDecoContentsInScreen() {
        val editingDecoData = editingDecoData ?: return

        val pixelPerSecond = TimePixelConverter.timeToPixel(currentTime)
        val currentPixelPosition = pixelPerSecond.toInt().toFloat()
        var leftContentOffset = currentPixelPosition - editingDecoView!!.x
        leftContentOffset = max(leftContentOffset, 0f)

        var rightContentOffset = currentPixelPosition + horizMargin * 2
        val endTimePixel = TimePixelConverter.timeToPixel(editingDecoData.displayTimeRange.endInclusive).toInt()
        rightContentOffset = endTimePixel - rightContentOffset + horizMargin
        rightContentOffset = max(rightContentOffset, 0f)
        editingDecoView!!.setContentsMargin(leftContentOffset, rightContentOffset)
    }

    /**
     * Deco views other than the edited one, taken from both layers, are grouped by equal start
     * seconds. In each group the last three get overlap steps 0, 1 and 2; in a group of five, the
     * first two keep whatever step they already had.
     */
    private fun overlapDecoPreviews() {
        val inactiveLayer = binder.inactiveLayer
        val activeLayer = binder.activeLayer
        (inactiveLayer.children.toList() + activeLayer.children.toList())
            .filterIsInstance<DecoTimelineView>()
            .filter { it.decoData != editingDecoData }
            .groupBy { it.decoData.displayTimeRange.start.seconds }
            .forEach { (_, decoViews) ->
                decoViews.takeLast(3).forEachIndexed { i, decoView ->
                    decoView.previewOverlapStep = i
                    decoView.update()
                }
            }
    }

    /**
     * Listeners are detached before the handle leaves the container, so no gesture reaches the
     * controls afterwards.
     */
    private fun removeAdjustHandle() {
        adjustView.setAdjustTouchListener(null, null)
        adjustView.setOnMoveTouchListener(null)
        binder.containerMain.removeView(adjustView)
    }

    private fun setEditDeco(deco: DecoData, isOnAdding: Boolean) {
        // Returns without changing the selection when no timeline view exists for the deco.
        val decoView = getDecoTimelineView(deco) ?: return
        this.editingDecoView = decoView

        (decoView.parent as? ViewGroup)?.removeView(decoView)

        // Adding at the end places the view above its siblings; changeEditDeco later puts it back
        // at index 0.
        getTargetLayer(decoView).addView(decoView)

        decoView.changeMode(if (isOnAdding) DecoTimelineView.ViewMode.ADD else DecoTimelineView.ViewMode.EDIT)
        decoView.currentTime = currentTime
        decoView.update()

        showAdjustHandle(true)

        updateTimeRangeControl(deco)
        updateAdjustView()
        fitEditDecoContentsInScreen()
    }

    /**
     * translationZ lifts the handle above sibling views. During construction no deco is selected,
     * so canAdjust starts out false.
     */
    private fun setupAdjustHandle() {
        val adjustView = DecoAdjustView(context)
        this.adjustView = adjustView

        adjustView.translationZ = 1.0f

        adjustView.setAdjustTouchListener(timeRangeControl.startGesture, timeRangeControl.endGesture)
        adjustView.setOnMoveTouchListener(timeMoveControl.moveGesture)

        adjustView.canAdjust = editingDecoData?.isValid == true

        binder.containerMain.addView(adjustView)
    }

    /**
     * The width covers two size buttons, the move area and the deco's duration width, and x starts
     * one button plus the move area before the view. With 40px buttons, a 30px move area, a view
     * at x 500 and a 200px duration, the handle is 310px wide at x 430, leaving one button past
     * the end.
     */
    private fun updateAdjustView() {
        if (adjustView.visibility == View.VISIBLE && editingDecoView != null) {
            adjustView.canAdjust = editingDecoData?.isValid == true

            var width = DecoAdjustView.ADJUST_SIZE_BTN_WIDTH * 2 + DecoAdjustView.ADJUST_MOVE_AREA_WIDTH + editingDecoView!!.decoDuration.totalWidth
            val adjustHeight = DecoTimelineView.MODE_EDITING_DURATION_HEIGHT
            val marginTop = editingDecoView!!.layoutParams.let {
                if (it is ViewGroup.MarginLayoutParams) it.topMargin
                else 0
            }
            adjustView.layoutParams = FrameLayout.LayoutParams(width, adjustHeight).apply { topMargin = marginTop }

            val adjustX = editingDecoView!!.x  - DecoAdjustView.ADJUST_SIZE_BTN_WIDTH - DecoAdjustView.ADJUST_MOVE_AREA_WIDTH
            adjustView.x = adjustX

            timeRangeControl.setCurrentTimeRange(editingDecoData!!.displayTimeRange.copy())
            timeMoveControl.currentTimeRange = editingDecoData!!.displayTimeRange.copy()
        }
    }

    /**
     * Trimming is limited by the project's adjustable range and moving by its movable range. Both
     * controls take this layer's parent as their touch target, so the layer must be attached to a
     * ViewGroup.
     */
    private fun updateTimeRangeControl(deco: DecoData) {
        timeRangeControl.setMinimumDuration(VimoModuleConfig.DECO_MIN_DURATION_CMTIME)
        timeRangeControl.setCurrentTimeRange(deco.displayTimeRange.copy())
        timeRangeControl.setAvailableTimeRange(project.findDecoAdjustableTimeRange(deco))
        timeRangeControl.setScrollView(parentScrollView)
        timeRangeControl.setTouchTargetView(parent as ViewGroup)

        timeMoveControl.currentTimeRange = deco.displayTimeRange.copy()
        timeMoveControl.availableTimeRange = project.findDecoMovableTimeRange(deco)
        timeMoveControl.setScrollView(parentScrollView)
        timeMoveControl.setTouchTargetView(parent as ViewGroup)
    }

    /**
     * The delegate is cleared first so teardown triggers no outside callbacks, and listeners are
     * removed before each control's clean.
     */
    override fun destroy() {
        this.delegate = null

        removeAdjustHandle()

        timeRangeControl.setListener(null)
        timeRangeControl.clean()

        timeMoveControl.setListener(null)
        timeMoveControl.clean()

        super.destroy()
    }

    fun setup(project: Project, scrollView: HorizontalScrollView, _horizMargin: Float, delegate: Delegate) {
        // Adapts the base layer's delegate to the outer one, passing this layer in place of the
        // base type.
        super.setup(_horizMargin, object : DecoLayer.Delegate {
            override fun onSelectDeco(decoLayer: DecoLayer, decoData: DecoData) {
                delegate.onSelectDeco(this@DecoEditLayer, decoData)
            }

            override fun requestMoveToTime(decoLayer: DecoLayer, decoData: DecoData, displayTime: CMTime) {
                delegate.requestMoveToTime(this@DecoEditLayer, decoData, displayTime)
            }

            override fun visibleTimeRange(): CMTimeRange {
                return delegate.visibleTimeRange()
            }
        })

        this.project = project

        this.parentScrollView = scrollView

        this.delegate = delegate

        binder.containerMain.setBackgroundResource(R.color.transparent)
    }

    fun enterDecoEditMode(deco: DecoData?, isOnAdding: Boolean) {
        // Calling this again while already editing does nothing. A null deco enters the mode with
        // nothing selected, and the handle stays hidden until setEditDeco shows it.
        if (isEditing) return
        isEditing = true

        showAdjustHandle(false)
        deco?.let { setEditDeco(it, isOnAdding) }

        overlapDecoPreviews()
        updateState()
    }

    fun exitDecoEditMode() {
        isEditing = false
        showAdjustHandle(false)
        editingDecoView = null
    }

    fun changeEditDeco(deco: DecoData?, isOnAdding: Boolean) {
        // The previous view goes back to its layer at index 0, below the others, and shrinks
        // before the new deco is selected.
        editingDecoView?.let {
            (it.parent as? ViewGroup)?.removeView(it)

            getTargetLayer(it).addView(it, 0)

            it.changeMode(DecoTimelineView.ViewMode.SHRINK)
            it.update()
        }
        editingDecoView = null
        showAdjustHandle(false)

        deco?.let { setEditDeco(it, isOnAdding) }

        overlapDecoPreviews()
        updateState()
    }

    fun updateActiveKeyFrameLayer(frameLayer: String?) {
        editingDecoView?.let {
            it.activeKeyFrameLayer = frameLayer
            it.update()
        }
    }

    val editingDecoData: DecoData?
        get() = editingDecoView?.decoData

    /**
     * Call when other decos change, since the trim and move limits depend on the neighbouring
     * decos.
     */
    fun updateEditDecoAvailableTimeRange() {
        val editingDecoData = editingDecoData ?: return

        timeRangeControl.setAvailableTimeRange(project.findDecoAdjustableTimeRange(editingDecoData))
        timeMoveControl.availableTimeRange = project.findDecoMovableTimeRange(editingDecoData)
    }

    override fun updateToTime(curTime: CMTime) {
        super.updateToTime(curTime)

        editingDecoView?.updateToTime(curTime)
        fitEditDecoContentsInScreen()
    }

    override fun updateState() {
        super.updateState()

        if (editingDecoView != null) {
            updateAdjustView()

            fitEditDecoContentsInScreen()
        }
    }

    /**
     * With no deco selected, or one without a layerID, every deco is shown. Otherwise, in any mode
     * other than ALL, decos from other layers become INVISIBLE, so they keep their layout space.
     */
    override fun visibilityFor(decoData: DecoData): Int {
        var visibilityMode = decoVisibilityMode

        val editingDecoData = editingDecoData
        if (editingDecoData?.layerID == null) {
            visibilityMode = VisibilityMode.ALL
        }

        if (visibilityMode != VisibilityMode.ALL && decoData.layerID != editingDecoData?.layerID) {
            return View.INVISIBLE
        }

        return View.VISIBLE
    }

    fun showAdjustHandle(on: Boolean) {
        adjustView.visibility = if (on) View.VISIBLE else View.GONE
    }

    override fun removeDeco(deco: DecoData) {
        super.removeDeco(deco)

        // Equality comparison, unlike the identity check in updateDeco, so an equal but distinct
        // deco also clears the selection.
        if (deco == editingDecoData) {
            editingDecoView = null
            showAdjustHandle(false)
        }
    }

    override fun updateDeco(deco: DecoData) {
        super.updateDeco(deco)

        if (deco === editingDecoData) {
            updateAdjustView()

            fitEditDecoContentsInScreen()
        }
    }
}
