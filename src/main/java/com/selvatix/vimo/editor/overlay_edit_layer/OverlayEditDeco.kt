/*
 * Keeps an edit frame view placed, sized and rotated over one overlay item, and shows only the
 * handles that item permits. Setting targetItem runs reconfigure and then refresh; setting
 * targetRect or calling refresh reruns updateToTime with the last stored time. updateToTime reads
 * the item's action frame at that time and maps it into targetRect's pixel space. preventEditAll
 * hides every handle, and allowEditAllAvailable restores them from the item's capabilities.
 */
package com.selvatix.vimo.editor.overlay_edit_layer

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.frame.ActionFrameOverlay
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGRect

open class OverlayEditDeco(var mContext: Context) {

    /**
     * Handle visibility is set first by reconfigure, then refresh lays the frame out and may hide
     * it again if the current time falls outside the item.
     */
    var targetItem: OverlayDecoData? = null
        set(value) {
            field = value
            reconfigure()
            refresh()
        }

    var targetRect: CGRect = CGRect.kZero()
        set(value) {
            field = value.copy()
            // Reruns layout at the stored time so the frame follows the new rectangle.
            refresh()
        }

    var editView: OverlayEditView = OverlayEditView(mContext)

    /**
     * Last time given to updateToTime, reused by refresh. It starts at zero until a time is
     * supplied.
     */
    private var currentTime: CMTime = CMTime.kZero()

    /**
     * Hides the whole frame when there is no item or it is not screen editable. Otherwise it shows
     * the border and each handle according to the matching item capability, and one flag drives
     * all four free-resize buttons.
     */
    private fun reconfigure() {
        if (targetItem == null) {
            editView.visibility = View.INVISIBLE
            return
        }
        if (!targetItem!!.isScreenEditable())   {
            editView.visibility = View.INVISIBLE
            return
        }

        editView.visibility = View.VISIBLE
        editView.binder?.let {
            it.viewBorder.visibility = View.VISIBLE
            it.btnDelete.visibility = if (targetItem!!.canDelete()) View.VISIBLE else View.GONE
            it.btnRotate.visibility = if (targetItem!!.canRotate()) View.VISIBLE else View.GONE
            it.btnResizeAspect.visibility = if (targetItem!!.canResizeAspect()) View.VISIBLE else View.GONE
            val modeResizeFree = targetItem!!.canResizeFree()
            it.btnResizeUp.visibility = if (modeResizeFree) View.VISIBLE else View.GONE
            it.btnResizeDown.visibility = if (modeResizeFree) View.VISIBLE else View.GONE
            it.btnResizeLeft.visibility = if (modeResizeFree) View.VISIBLE else View.GONE
            it.btnResizeRight.visibility = if (modeResizeFree) View.VISIBLE else View.GONE
            it.containerCropControl.visibility = if (targetItem!!.canCropByHandle()) View.VISIBLE else View.GONE
        }
        return
    }

    fun onStartGesture() { }
    fun onFinishGesture() { }

    fun onMove() { }
    fun onZoom() { }
    fun onRotate() { }
    fun onCrop() { }

    val contentWidth: Int
        get() = editView.contentWidth
    val contentHeight: Int
        get() = editView.contentHeight

    val btnCropLeft: View? get() = editView.binder?.btnCropLeft
    val btnCropRight: View? get() = editView.binder?.btnCropRight
    val btnCropTop: View? get() = editView.binder?.btnCropTop
    val btnCropBottom: View? get() = editView.binder?.btnCropBottom

    val btnDelete: View? get() = editView.binder?.btnDelete
    val btnRotation: View? get() = editView.binder?.btnRotate

    val btnResizeAspect: View? get() = editView.binder?.btnResizeAspect
    val btnResizeUp: View? get() = editView.binder?.btnResizeUp
    val btnResizeDown: View? get() = editView.binder?.btnResizeDown
    val btnResizeLeft: View? get() = editView.binder?.btnResizeLeft
    val btnResizeRight: View? get() = editView.binder?.btnResizeRight


    val view: FrameLayout
        get() = editView

    fun refresh() {
        updateToTime(currentTime)
    }

    /**
     * Also false when updateToTime hid the frame because the time was invalid or outside the
     * item's range.
     */
    val isScreenEditable: Boolean
        get() = when {
            targetItem == null || !targetItem!!.isScreenEditable() -> false
            editView.visibility != View.VISIBLE -> false
            else -> true
        }

    fun updateToTime(time: CMTime) {
        // Stored before the checks below, so a later refresh re-evaluates the same time even if
        // this call hides the frame.
        this.currentTime = time.copy()

        if (targetItem == null || !targetItem!!.isScreenEditable() || !time.isValid() || !targetItem!!.containsTime(time))  {
            editView.visibility = View.INVISIBLE
            return
        }
        editView.visibility = View.VISIBLE

        // The cast throws if the item returns a frame of another type.
        val actionFrame = targetItem!!.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay
        // configure edit view
        run {
            val borderTotal = OverlayEditView.BORDER_TOTAL
            val borderSpace = borderTotal.toFloat() * 2
            // Width comes from targetRect but height from the aspect ratio, not targetRect.height.
            // For example, a frame width of 0.5 over an 800 wide rect gives 400, and aspect 2
            // gives 200, so the view is 400 + 2·border by 200 + 2·border.
            val itemWidth = (actionFrame.width * targetRect.width)
            val itemHeight = (itemWidth / targetItem!!.aspectRatio(currentTime))
            val editViewWidth = itemWidth.toInt() + borderTotal * 2
            val editViewHeight = itemHeight.toInt() + borderTotal * 2

            // The scaled item position is the frame's centre, so half the view size is subtracted
            // before adding the rect origin. For example, (0.5, 0.5) in an 800×600 rect at (0,
            // 100) centres the frame at (400, 400).
            val screenPos = actionFrame.position.newByScale(targetRect.width, targetRect.height)
                    .sub(editViewWidth / 2f, editViewHeight / 2f)
                    .add(targetRect.origin)

            // update frame size
            val editViewLayoutParam = (editView.layoutParams
                    ?: FrameLayout.LayoutParams(editViewWidth, editViewHeight))
            // Existing layout params are reused when present; assigning them back makes the view
            // lay out again.
            editViewLayoutParam.width = editViewWidth
            editViewLayoutParam.height = editViewHeight
            editView.layoutParams = editViewLayoutParam

            // update crop control rect.
            if (targetItem!!.canCropByHandle()) {
                val cropRect = actionFrame.cropRect
                // cropRect is a fraction of the item size, and two border widths are added. A crop
                // width of 0.5 on a 400 wide item gives 200 + 2·border.
                val cropControlWidth = (cropRect.width * itemWidth + borderSpace).toInt()
                val cropControlHeight = (cropRect.height * itemHeight + borderSpace).toInt()
                val cropControlX = cropRect.x * itemWidth
                val cropControlY = cropRect.y * itemHeight
                editView.binder?.containerCropControl?.let {
                    it.x = cropControlX
                    it.y = cropControlY

                    val cropControlLayoutParam = (it.layoutParams
                            ?: FrameLayout.LayoutParams(cropControlWidth, cropControlHeight))
                    cropControlLayoutParam.width = cropControlWidth
                    cropControlLayoutParam.height = cropControlHeight
                    it.layoutParams = cropControlLayoutParam
                }

            }

            // update position
            editView.x = screenPos.x
            editView.y = screenPos.y
            // Rotation is applied around the view's pivot, which by default is its centre.
            editView.rotation = actionFrame.rotateDegree
        }
    }

    /**
     * Undoes preventEditAll by recomputing handles from the item, then repositions.
     */
    fun allowEditAllAvailable() {
        reconfigure()
        refresh()
    }

    /**
     * Leaves the border shown and the frame's own visibility and position unchanged; only the
     * handles and crop container are hidden.
     */
    fun preventEditAll() {
        editView.binder?.let {
            it.viewBorder.visibility = View.VISIBLE
            it.btnDelete.visibility = View.GONE
            it.btnRotate.visibility = View.GONE
            it.btnResizeAspect.visibility = View.GONE
            it.btnResizeUp.visibility = View.GONE
            it.btnResizeDown.visibility = View.GONE
            it.btnResizeLeft.visibility = View.GONE
            it.btnResizeRight.visibility = View.GONE
            it.containerCropControl.visibility = View.GONE
        }
    }
}
