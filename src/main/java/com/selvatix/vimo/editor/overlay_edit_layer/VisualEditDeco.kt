/*
 * Places and sizes one edit frame over a visual deco item at the current time, and chooses which
 * of its handles are shown. Setting targetItem first picks the handles from the item's
 * capabilities (reconfigure), then lays the frame out (refresh). Setting targetRect or calling
 * updateToTime only lays the frame out again. The frame's size, position and rotation come from
 * the item's transform keyframe at currentTime, scaled into targetRect. onStartGesture hides every
 * handle except those for the gesture, and onFinishGesture rebuilds them with the same
 * reconfigure-then-refresh order.
 */
package com.selvatix.vimo.editor.overlay_edit_layer

import android.content.Context
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout

import com.syletia.vimomodule.deco.overlays.VisualDecoData
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.key_frame.KeyFrameWrapperTransform
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGRect

// The edit frame a VisualEditDeco places is the one the overlay edit layer uses.
typealias VisualEditView = OverlayEditView

class VisualEditDeco (var mContext: Context) {
    enum class GestureType {
        GENERAL,
        RESIZE_ASPECT,
        RESIZE_FREESTYLE,
        RESIZE_SIDE,
        ROTATE,
        CROP
    }

    /**
     * Holds the last time given to updateToTime so refresh() can redo the layout without a new
     * time; it starts at kZero until the first update.
     */
    private var currentTime: CMTime = CMTime.kZero()
    var targetItem: VisualDecoData? = null
        set(value) {
            field = value
            // reconfigure must run before refresh: it may hide the frame for a non-editable item,
            // and refresh may then hide it again for an out-of-range time.
            reconfigure()
            refresh()
        }

    var targetRect: CGRect = CGRect.kZero()
        set(value) {
            // Stores value.copy() rather than the caller's instance, then re-lays out the frame
            // against the new rect.
            field = value.copy()
            refresh()
        }

    var editView: VisualEditView = VisualEditView(mContext)

    fun refresh() {
        updateToTime(currentTime)
    }

    /**
     * Hides the whole frame when there is no item or it is not screen editable. Otherwise it shows
     * the border and sets each handle from the item's can* checks.
     */
    private fun reconfigure() {
        val targetItem = this.targetItem
        if (targetItem == null || !targetItem.isScreenEditable()) {
            editView.visibility = View.INVISIBLE
            return
        }

        editView.run {
            visibility = View.VISIBLE

            val binder = editView.binder
            if (binder != null) {
                // Every handle except delete also needs the item's isValid to be true.
                val asCropOnly = targetItem.isValid
                binder.run {
                    viewBorder.visibility = View.VISIBLE

                    btnDelete.visibility = if (targetItem.canDelete()) View.VISIBLE else View.GONE
                    btnRotate.visibility = if (asCropOnly && targetItem.canRotate()) VISIBLE else GONE
                    btnResizeAspect.visibility = if (asCropOnly && targetItem.canResizeAspect()) VISIBLE else GONE
                    btnResizeUp.visibility = if (asCropOnly && targetItem.canResizeFree()) VISIBLE else GONE
                    btnResizeDown.visibility = if (asCropOnly && targetItem.canResizeFree()) VISIBLE else GONE
                    btnResizeLeft.visibility = if (asCropOnly && targetItem.canResizeFree()) VISIBLE else GONE
                    btnResizeRight.visibility = if (asCropOnly && targetItem.canResizeFree()) VISIBLE else GONE

                    containerCropControl.visibility = if (asCropOnly && targetItem.canCropByHandle()) VISIBLE else GONE
                }
            }
        }
    }

    fun updateToTime(time: CMTime) {
        // The copy is stored before the checks, so a later refresh() reuses this time even if the
        // frame is hidden now.
        currentTime = time.copy()

        val targetItem = this.targetItem
        // Only the frame's visibility changes here; the handle visibilities set by reconfigure
        // stay as they were.
        if (targetItem == null || !targetItem.isScreenEditable() || !time.isValid || !targetItem.containsTime(time)) {
            editView.visibility = View.INVISIBLE
            return
        }

        editView.visibility = View.VISIBLE
        updateToTimeWithKeyFrameSet(time)
    }

    /**
     * Reads currentTime, which updateToTime has just set to a copy of time.
     */
    private fun updateToTimeWithKeyFrameSet(time: CMTime) {
        // Not null here: the only caller returns early when targetItem is null.
        val targetItem = this.targetItem!!
        // When the item has no transform keyframe, a new KeyFrameWrapperTransform at currentTime
        // is used instead.
        val tfs =
                targetItem.genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM).transform ?: KeyFrameWrapperTransform(currentTime)

        val borderSize = VisualEditView.BORDER_TOTAL

        // Content width is a fraction of targetRect's width, and height follows from the item's
        // aspect ratio. For example, 1000 × 0.5 = 500 wide, and at aspect ratio 2 that gives 250
        // high; the frame adds BORDER_TOTAL on each side of both.
        val vcontentWidth = targetRect.width * tfs.width
        val vcontentHeight = vcontentWidth / targetItem.aspectRatio(currentTime)
        val vWith = vcontentWidth.toInt() + borderSize * 2
        val vHeight = vcontentHeight.toInt() + borderSize * 2
        // Shifting by half the frame size centres the frame on the scaled transform position, and
        // targetRect.origin moves it into the rect's coordinates.
        val position = tfs.position.newByScale(targetRect.width, targetRect.height).sub(vWith / 2f, vHeight / 2f).add(targetRect.origin)

        editView.run {
            // Reuses the existing layout params when there are any; otherwise it creates
            // FrameLayout params of the computed size.
            val params = layoutParams?.apply {
                width = vWith
                height = vHeight
            } ?: FrameLayout.LayoutParams(vWith, vHeight)
            layoutParams = params

            // The crop container sits at cropRect's fractional origin within the content and spans
            // cropRect's fraction of it plus both borders. For example, with width 0.5 of 500
            // content pixels it is 250 + 2 × BORDER_TOTAL wide.
            if (targetItem.canCropByHandle()) {
                val cropRect = tfs.cropRect
                val vCropWith = (borderSize * 2 + cropRect.width * vcontentWidth).toInt()
                val vCropHeight = (borderSize * 2 + cropRect.height * vcontentHeight).toInt()

                val binder = editView.binder
                if (binder != null) {
                    binder.containerCropControl.run {
                        x = cropRect.x * vcontentWidth
                        y = cropRect.y * vcontentHeight

                        layoutParams = layoutParams?.apply {
                            width = vCropWith
                            height = vCropHeight
                        } ?: FrameLayout.LayoutParams(vCropWith, vCropHeight)
                    }
                }
            }

            x = position.x
            y = position.y
            rotation = tfs.rotateDegree
        }
    }

    val view: FrameLayout
        get() {
            return editView
        }

    /**
     * False whenever updateToTime has hidden the frame, for example for a time outside the item,
     * even if the item itself is editable.
     */
    val isScreenEditable: Boolean
        get() {
            if (targetItem != null) {
                if (targetItem!!.isScreenEditable() && editView.visibility == View.VISIBLE)
                    return true
            }
            return false
        }

    /**
     * Does nothing until the binding exists. The handle shown for the gesture type is set without
     * checking the item's capabilities. GENERAL only dims the border to 0.4, and RESIZE_FREESTYLE
     * leaves every handle hidden.
     */
    fun onStartGesture(type: GestureType) {
        val binder = editView.binder ?: return

        preventEditAll()

        when(type) {
            GestureType.GENERAL -> {
                binder.run {
                    viewBorder.alpha = .4f
                }
            }

            GestureType.RESIZE_ASPECT -> {
                binder.run {
                    btnResizeAspect.visibility = View.VISIBLE
                }
            }

            GestureType.RESIZE_SIDE -> {
                binder.run {
                    btnResizeUp.visibility = View.VISIBLE
                    btnResizeRight.visibility = View.VISIBLE
                    btnResizeDown.visibility = View.VISIBLE
                    btnResizeLeft.visibility = View.VISIBLE
                }
            }

            GestureType.ROTATE -> {
                binder.run {
                    btnRotate.visibility = View.VISIBLE
                }
            }

            GestureType.CROP -> {
                binder.run {
                    containerCropControl.visibility = View.VISIBLE
                }
            }

            GestureType.RESIZE_FREESTYLE -> { /* nothing */ }
        }
    }

    /**
     * Restores full border opacity, then rebuilds the handles from the item's capabilities and
     * lays the frame out again.
     */
    fun onFinishGesture() {
        editView.binder?.viewBorder?.alpha = 1f
        allowEditAllAvailable()
    }

    fun onMove() { }
    fun onZoom() { }
    fun onRotate() { }
    fun onCrop() { }

    val contentWidth: Int
        get() {
            return editView.getContentWidth()
        }
    val contentHeight: Int
        get() {
            return editView.getContentHeight()
        }

    /**
     * Each handle accessor returns null while the edit view has no binding.
     */
    val btnDelete: View?
        get() {
            return editView.binder?.btnDelete
        }
    val btnRotation: View?
        get() {
            return editView.binder?.btnRotate
        }
    val btnResizeAspect: View?
        get() {
            return editView.binder?.btnResizeAspect
        }
    val btnResizeUp: View?
        get() {
            return editView.binder?.btnResizeUp
        }
    val btnResizeRight: View?
        get() {
            return editView.binder?.btnResizeRight
        }
    val btnResizeDown: View?
        get() {
            return editView.binder?.btnResizeDown
        }
    val btnResizeLeft: View?
        get() {
            return editView.binder?.btnResizeLeft
        }
    val btnCropTop: View?
        get() {
            return editView.binder?.btnCropTop
        }
    val btnCropRight: View?
        get() {
            return editView.binder?.btnCropRight
        }
    val btnCropBottom: View?
        get() {
            return editView.binder?.btnCropBottom
        }
    val btnCropLeft: View?
        get() {
            return editView.binder?.btnCropLeft
        }

    /**
     * Hides every handle but keeps the border visible.
     */
    fun preventEditAll() {
        val binder = editView.binder
        if (binder != null) {
            binder.run {
                viewBorder.visibility = View.VISIBLE

                btnDelete.visibility = View.GONE
                btnRotate.visibility = View.GONE
                btnResizeAspect.visibility = View.GONE
                btnResizeUp.visibility = View.GONE
                btnResizeDown.visibility = View.GONE
                btnResizeLeft.visibility = View.GONE
                btnResizeRight.visibility = View.GONE
                containerCropControl.visibility = View.GONE
            }
        }
    }

    /**
     * Same order as the targetItem setter, so the frame ends up hidden again when the current time
     * falls outside the item.
     */
    fun allowEditAllAvailable() {
        reconfigure()
        refresh()
    }
}
