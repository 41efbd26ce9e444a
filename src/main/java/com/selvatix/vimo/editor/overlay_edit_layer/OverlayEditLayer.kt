/*
 * Turns touch gestures on an overlay editing layer into edits of the selected overlay's action
 * frame at currentTime, and reports each edit through Listener. Callers set targetRect, which lays
 * out the views and rebuilds the snap grid, then targetItem, which picks the overlay, rebuilds the
 * option selector and refreshes the controls, and then currentTime through updateToTime. The
 * constructor builds an OverlayEditLayerView holding an OverlayEditDeco and gives each deco button
 * its own pan handler. A general recognizer for move, zoom and rotate is installed on the whole
 * layer only on request. Each handler runs a session: onStart resets a
 * DisplayItemModificationResult and calls onBeginEditSession, and every drag rebuilds the frame
 * from targetItem, edits it and sends isChangingInActionFrameSession with
 * showActionFrameInfoByEvent. Finish or cancel then sends didFinishActionFrameSession, but only
 * while the item is still screen-editable.
 */
package com.selvatix.vimo.editor.overlay_edit_layer

import android.animation.Animator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.editor.common.item_selection.ItemSelectionProvider
import com.selvatix.vimo.editor.common.item_selection.RadioSelector
import com.selvatix.vimo.editor.deco.DecoUXHelper
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.frame.ActionFrame
import com.syletia.vimomodule.frame.ActionFrameOverlay
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimomodule.utils.DisplayItemModificationResult
import com.syletia.vimomodule.utils.MagnetHelper
import com.syletia.vimoutil.event.DRGestureRecognizer
import com.syletia.vimoutil.event.DRPanGestureRecognizer
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CoordConverter
import com.syletia.vimoutil.util.DpConverter
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class OverlayEditLayer(context: Context) {
    /**
     * Each gesture builds a modified ActionFrame from targetItem and hands it to these callbacks;
     * the layer itself keeps only the toggle state, the snap grid and the per-gesture session
     * data.
     */
    interface Listener {
        /**
         * The general recognizer passes targetItem here, while every button handler passes null.
         */
        fun onBeginEditSession(overlayEditLayer: OverlayEditLayer, decoData: DecoData?)
        /**
         * Sent with null after a confirmed single tap, and with targetItem when a gesture session
         * finishes or is cancelled.
         */
        fun onFinishEditSession(overlayEditLayer: OverlayEditLayer, decoData: DecoData?)
        /**
         * Called on every drag, zoom or rotate step with the frame already edited for that step,
         * so it can fire many times per session.
         */
        fun isChangingInActionFrameSession(
            overlayEditLayer: OverlayEditLayer,
            decoData: DecoData,
            afterFrame: ActionFrame
        )

        /**
         * Called once per finished or cancelled session while the item is screen-editable;
         * editResult carries the moved, scaled, rotated or cropped flags set during that session.
         */
        fun didFinishActionFrameSession(
            overlayEditLayer: OverlayEditLayer,
            decoData: DecoData,
            editResult: DisplayItemModificationResult
        )

        /**
         * eventName is 0 from cropping, 1 from both rotate paths, 2 from moving and side resizing,
         * and 3 from zooming and the corner resize handle.
         */
        fun showActionFrameInfoByEvent(
            overlayEditLayer: OverlayEditLayer,
            actionFrame: ActionFrame,
            eventName: Int
        )

        /**
         * Used for a one-step change outside any gesture session, as the fill mode toggle does.
         */
        fun onSetActionFrameDiscrete(
            overlayEditLayer: OverlayEditLayer,
            decoData: DecoData,
            afterFrame: ActionFrame
        )

        /**
         * touchPoint is in mainView's local coordinates, because the general recognizer is
         * installed on mainView.
         */
        fun onDoubleTapOverlayDeco(overlayEditLayer: OverlayEditLayer, touchPoint: CGPoint)
        fun onSingleTapConfirmed(overlayEditLayer: OverlayEditLayer, touchPoint: CGPoint)
        /**
         * Sent by the delete button with the current target; nothing is sent when there is no
         * target, and nothing is removed here.
         */
        fun onDeleteOverlayDeco(overlayEditLayer: OverlayEditLayer, decoData: DecoData)
        fun onToggleDecoVisibility(overlayEditLayer: OverlayEditLayer, visibility: Boolean)
        /**
         * option is the item string chosen in the option selector.
         */
        fun onChangeOption(overlayEditLayer: OverlayEditLayer, decoData: DecoData, option: String)
    }

    /**
     * Assigned once during construction by setupViews and kept for the life of the layer.
     */
    var mainView: OverlayEditLayerView? = null
        private set
    /**
     * Holds the edit frame view and every resize, crop, rotate and delete button; the handlers
     * read its isScreenEditable, content size and view geometry.
     */
    private var overlayEditDeco: OverlayEditDeco? = null
    /**
     * Created in setupGestureHandlers but attached to mainView only by
     * allowOverlayEditAllAvailable or enableGesture(true).
     */
    private var mGlobalGestureHandler: DRGestureRecognizer? = null
    /**
     * Cycles 0, 2, 1, 0; onToggleFillMode scales with the value held before it advances.
     */
    private var fillMode: Int = 0

    /**
     * Snap line positions in pixels inside targetRect, rebuilt whenever targetRect is assigned;
     * they stay null until the first assignment, so targetRect must be set before a magnet drag.
     */
    private var mMagnetXPos: FloatArray? = null
    private var mMagnetYPos: FloatArray? = null
    /**
     * Present only while the target has at least two applied options.
     */
    private var optionSelector: ItemSelectionProvider? = null

    /**
     * Kept here and pushed to the view in updateState; the listener is told whenever the user
     * toggles it.
     */
    var decoVisibilityEnabled = true
    private var gridEnabled = true
    private var magnetEnabled = true

    // public property
    var targetItem: OverlayDecoData? = null
        set(value) {
            // Order matters: the deco gets the item first, then the selector is rebuilt for its
            // options, then update redraws the controls and the frame at currentTime.
            field = value

            overlayEditDeco?.setTargetItem(field)
            configureOptionSelector(field)
            update()
        }

    var targetRect = CGRect(0.0f, 0.0f, 100.0f, 100.0f)
        set(value) {
            field = value.copy()

            // Every assignment re-lays out the deco, the grid and the snap positions; the initial
            // value never passes through this setter, so nothing is laid out until the first
            // assignment.
            updateLayout(rect = field)
        }

    /**
     * Every gesture handler reads the frame at this time, so edits apply at the moment the caller
     * last passed to updateToTime.
     */
    var currentTime = CMTime.kZero()

    var listener: Listener? = null

    /**
     * For a 400 x 300 target this is about 1.333; onToggleFillMode passes it as the screen aspect.
     */
    private val screenAspect: Float
        get() = targetRect.width / targetRect.height

    private val isEditing: Boolean
        get() = targetItem != null

    /**
     * Requires both a target and that target's own flag; the gesture handlers check it at start,
     * on every drag and again at finish.
     */
    private val isScreenEditable: Boolean
        get() = isEditing && targetItem!!.isScreenEditable

    /**
     * Returns null when there is no target or the generated frame is not an ActionFrameOverlay,
     * and callers then skip the change.
     */
    private fun actionFrameCopy(): ActionFrameOverlay? {
        val frame = targetItem?.genActionFrameProperAtDisplayTime(currentTime)
        return frame as? ActionFrameOverlay
    }

    /**
     * Builds a RadioSelector from the options with display names from DecoUXHelper and wraps it to
     * its content size; its position is set later by updateOptionSelectorPosition.
     */
    private fun createAndAddOptionSelector(decoType: String, options: List<String>) {
        val mainView = mainView ?: return

        val selectedOption = options
        val optionDisplayNames = DecoUXHelper.mapOptionToDisplayName(
            mainView.context,
            decoType,
            selectedOption
        )
        optionSelector = RadioSelector(mainView.context, options, optionDisplayNames)
        optionSelector!!.setDelegate(optionDelegate)

        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mainView.addView(optionSelector!!.view, params)
    }

    /**
     * Clears the delegate as well as the view, so the dropped selector no longer reaches
     * optionDelegate.
     */
    private fun removeOptionSelector() {
        if (optionSelector == null)
            return

        mainView?.removeView(optionSelector!!.view)
        optionSelector!!.setDelegate(null)
        optionSelector = null
    }

    /**
     * Always removes the old selector first, so switching or clearing targets never stacks
     * selectors; a null target or a single option leaves none.
     */
    private fun configureOptionSelector(decoData: OverlayDecoData?) {
        removeOptionSelector()

        if (decoData == null) return

        val appliedOptions = decoData.appliedOptions
        if (appliedOptions.size < 2)
            return

        createAndAddOptionSelector(decoData.type(), appliedOptions)
    }

    /**
     * Runs after setupViews, because every button is reached through overlayEditDeco. Each button
     * gets its own recognizer and handler instance, so one handle's start point or baseline never
     * mixes with another's.
     */
    private fun setupGestureHandlers(context: Context) {
        mGlobalGestureHandler = DRGestureRecognizer(context, GeneralGestureHandler())

        overlayEditDeco?.let { overlayEditDeco ->
            overlayEditDeco.btnResizeAspect?.setOnTouchListener(
                DRPanGestureRecognizer(
                    context,
                    ResizeAspectFitGestureHandler()
                )
            )
            overlayEditDeco.btnRotation?.setOnTouchListener(
                DRPanGestureRecognizer(
                    context,
                    RotateGestureHandler()
                )
            )
            // Only reports the delete; removing the overlay is left to the listener.
            overlayEditDeco.btnDelete?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    targetItem?.let { targetItem ->
                        listener?.onDeleteOverlayDeco(this@OverlayEditLayer, targetItem)
                    }
                }
            })

            overlayEditDeco.btnResizeUp?.setOnTouchListener(
                DRPanGestureRecognizer(
                    context,
                    ResizeSideGestureHandler(DIRECTION_UP)
                )
            )
            overlayEditDeco.btnResizeDown?.setOnTouchListener(
                DRPanGestureRecognizer(
                    context,
                    ResizeSideGestureHandler(DIRECTION_DOWN)
                )
            )
            overlayEditDeco.btnResizeLeft?.setOnTouchListener(
                DRPanGestureRecognizer(
                    context,
                    ResizeSideGestureHandler(DIRECTION_LEFT)
                )
            )
            overlayEditDeco.btnResizeRight?.setOnTouchListener(
                DRPanGestureRecognizer(
                    context,
                    ResizeSideGestureHandler(DIRECTION_RIGHT)
                )
            )
            // Crop buttons reuse the direction constants, but CropSideGestureHandler edits the
            // crop rect instead of the size.
            overlayEditDeco.btnCropTop?.setOnTouchListener(
                DRPanGestureRecognizer(
                    context,
                    CropSideGestureHandler(DIRECTION_UP)
                )
            )
            overlayEditDeco.btnCropBottom?.setOnTouchListener(
                DRPanGestureRecognizer(
                    context,
                    CropSideGestureHandler(
                        DIRECTION_DOWN
                    )
                )
            )
            overlayEditDeco.btnCropLeft?.setOnTouchListener(
                DRPanGestureRecognizer(
                    context,
                    CropSideGestureHandler(
                        DIRECTION_LEFT
                    )
                )
            )
            overlayEditDeco.btnCropRight?.setOnTouchListener(
                DRPanGestureRecognizer(
                    context,
                    CropSideGestureHandler(
                        DIRECTION_RIGHT
                    )
                )
            )
        }
    }

    /**
     * With a 400 x 300 target and 4 sections, the arrays become x = 0, 100, 200, 300, 400 and y =
     * 0, 75, 150, 225, 300, covering both edges and three inner lines.
     */
    private fun setupMagnetParams() {
        mMagnetXPos = FloatArray(GRID_X_SECTIONS + 1)
        mMagnetYPos = FloatArray(GRID_Y_SECTIONS + 1)

        val xInterval = targetRect.width / GRID_X_SECTIONS.toFloat()
        var x = 0.0f
        for (i in 0..GRID_X_SECTIONS) {
            mMagnetXPos!![i] = x
            x += xInterval
        }

        val yInterval = targetRect.height / GRID_Y_SECTIONS.toFloat()
        var y = 0.0f
        for (i in 0..GRID_Y_SECTIONS) {
            mMagnetYPos!![i] = y
            y += yInterval
        }
    }

    /**
     * Builds the view tree once: the root layer view, then the deco view inside it, then the
     * control listener.
     */
    private fun setupViews(context: Context) {
        // compose layer
        mainView = OverlayEditLayerView(context)

        // deco layer
        overlayEditDeco = OverlayEditDeco(context).also {
            // Index 0 puts the deco view beneath the layer's other children, such as its controls
            // and the option selector added later.
            mainView!!.addView(it.view, 0)
        }

        // Buttons
        mainView?.setListener(layerViewListener)
    }

    /**
     * Snap positions are rebuilt first from the new targetRect, then the deco frame and the grid
     * lines are laid out with the same section counts.
     */
    private fun updateLayout(rect: CGRect) {
        setupMagnetParams()
        overlayEditDeco?.setTargetRect(rect)
        mainView?.configureLayout(rect, GRID_X_SECTIONS, GRID_Y_SECTIONS)

        // The deco view's x, y, width and height are only current after the next layout pass, so
        // the selector is placed then; the listener removes itself so it runs once per
        // updateLayout.
        overlayEditDeco?.view?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                overlayEditDeco?.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                updateOptionSelectorPosition()
            }
        })
    }

    /**
     * Centers the selector above the deco frame using the deco view's position inside mainView;
     * nothing happens without a deco view or a selector.
     */
    private fun updateOptionSelectorPosition() {
        val view = overlayEditDeco?.view ?: return

        optionSelector?.moveToTopMiddle(
            view.x,
            view.y,
            view.width,
            view.height
        )
    }

    /**
     * Undoes preventOverlayEditAll by reinstalling the general recognizer and the control
     * listener, then re-enables the deco buttons.
     */
    fun allowOverlayEditAllAvailable() {
        mainView?.setOnTouchListener(mGlobalGestureHandler)
        mainView?.setListener(layerViewListener)

        overlayEditDeco?.allowEditAllAvailable()
    }

    /**
     * With BOUNCE_SCALE 0.2 the edit view scales to 1.2 when isUp is true and to 0.8 otherwise,
     * then returns to 1 when the first animation ends; both use duration 200.
     */
    fun animateBounce(isUp: Boolean) {
        val mark = if (isUp) 1 else -1
        AnimationHelper.scaleAnimation(
            overlayEditDeco?.editView,
            1 + mark * BOUNCE_SCALE,
            200,
            object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    AnimationHelper.scaleAnimation(
                        overlayEditDeco?.editView,
                        1f,
                        200,
                        null
                    )
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
    }

    /**
     * Only the general recognizer on mainView is switched; the button handlers stay attached to
     * the deco buttons.
     */
    fun enableGesture(enabled: Boolean) {
        mainView!!.setOnTouchListener(if (enabled) mGlobalGestureHandler else null)
    }

    fun hideOverlayEditOptionSelector() {
        optionSelector?.view?.visibility = View.INVISIBLE
    }

    /**
     * Returning true for every touch consumes it, so neither the general recognizer nor the views
     * below see it; clearing the listener also stops the toggle controls.
     */
    fun preventOverlayEditAll() {
        // swallow every touch while editing is blocked
        mainView?.setOnTouchListener { _, _ -> true }
        mainView?.setListener(null)
        overlayEditDeco?.preventEditAll()
    }

    /**
     * Re-applies the stored time, for example after the item changed outside a gesture.
     */
    fun refresh() {
        updateToTime(currentTime)
    }

    /**
     * A null option changes nothing, and only a RadioSelector can be reselected and shown again.
     */
    fun showOverlayEditOptionSelector(option: String?) {
        if (option != null) {
            (optionSelector as? RadioSelector)?.also { selector ->
                selector.selectItem(option)
                selector.view?.visibility = View.VISIBLE
            }
        }
    }

    fun update() {
        updateState()
        updateToTime(currentTime)
    }

    /**
     * Controls are enabled only while a target exists; the four toggles are pushed every time so
     * the view matches the stored state.
     */
    fun updateState() {
        mainView?.setControlEnabled(isEditing)

        mainView?.also { mainView ->
            mainView.updateDecoVisibilityUI(decoVisibilityEnabled)
            mainView.updateGridUI(gridEnabled)
            mainView.updateMagnetUI(magnetEnabled)
            mainView.updateFillMode(fillMode)
        }
    }

    fun updateToTime(time: CMTime) {
        // The time is kept for later refresh and gestures, then the deco redraws at that time and
        // the selector follows the deco's new position.
        currentTime = time.copy()

        overlayEditDeco?.updateToTime(time)

        updateOptionSelectorPosition()
    }

    /*
     * View event listener
     */
    private val layerViewListener: OverlayEditLayerView.Listener = object : OverlayEditLayerView.Listener {
        // The user's choice is both shown and forwarded to the listener; the grid and magnet
        // toggles below stay local.
        override fun onToggleDecoVisibility() {
            decoVisibilityEnabled = decoVisibilityEnabled.not()
            mainView?.updateDecoVisibilityUI(decoVisibilityEnabled)
            listener?.onToggleDecoVisibility(this@OverlayEditLayer, decoVisibilityEnabled)
        }

        // The grid and magnet toggles stay inside the layer; the magnet flag decides on each
        // gesture whether snapping runs.
        override fun onToggleGrid() {
            gridEnabled = gridEnabled.not()
            mainView?.updateGridUI(gridEnabled)
        }

        override fun onToggleMagnetic() {
            magnetEnabled = magnetEnabled.not()
            mainView?.updateMagnetUI(magnetEnabled)
        }

        override fun onToggleFillMode() {
            // Scales the frame with the mode held before this toggle and sends it as one discrete
            // change; with no target it is skipped, but the toast and the mode cycle still run.
            actionFrameCopy()?.apply {
                scaleToFillMode(
                    fillMode,
                    targetItem!!.aspectRatio(currentTime),
                    screenAspect
                )

                listener?.onSetActionFrameDiscrete(this@OverlayEditLayer, targetItem!!, this)
            }

            // The toast combines the resize label with the view's name for the fill mode.
            var stringBuilder = StringBuilder()
            stringBuilder.append(mainView?.context?.getString(R.string.common_resize))
                .append("\n")
                .append(mainView?.fillModeDisplayName)
            ToastHelper.showShortToastAboveEditArea(stringBuilder.toString())


            // Advances 0 to 2, 1 to 0, and any other value to 1, so starting from 0 the modes go
            // 0, 2, 1, 0.
            fillMode = when (fillMode) {
                0 -> 2
                1 -> 0
                else -> 1
            }
            mainView?.updateFillMode(fillMode)
        }
    }

/*
 * Gesture Controller Classes
 */

    /* Gesture general event handler */
    private inner class GeneralGestureHandler : DRGestureRecognizer.DRGestureHandler {
        /**
         * Collects what one touch session did; onStart replaces it, so the flags never carry into
         * the next session.
         */
        private var editResult = DisplayItemModificationResult()

        override fun onStart(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            editResult = DisplayItemModificationResult()

            listener?.onBeginEditSession(this@OverlayEditLayer, targetItem)

            return true
        }

        /**
         * Finishing and cancelling both close the session, so the listener always gets a matching
         * onFinishEditSession.
         */
        override fun onFinish(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            mainView?.changeGridLineColor(gridEnabled)
            finishSession()
            return false
        }

        override fun onCancel(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        /**
         * Reported even when nothing is editable, so the listener can react to double taps on any
         * overlay.
         */
        override fun onDoubleTap(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            listener?.onDoubleTapOverlayDeco(this@OverlayEditLayer, CGPoint(e.x, e.y))

            return true
        }

        override fun onDrag(
            recognizer: DRGestureRecognizer,
            e: MotionEvent,
            dx: Float,
            dy: Float
        ): Boolean {
            // Both the target's flag and the deco's flag must allow screen editing before anything
            // moves.
            if (!isScreenEditable || overlayEditDeco?.isScreenEditable != true) return false

            editResult.moved = true

            val pos = CGPoint(dx, dy)
            val targetItem = targetItem!!
            val actionFrame = targetItem.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay

            // The normalized position is turned into pixels and the drag delta is added: with
            // position x 0.5, a 400 pixel width and dx 3, posAbs.x is 203.
            var posAbs = CGPoint(actionFrame.position.x * targetRect.width + pos.x, actionFrame.position.y * targetRect.height + pos.y)
            // MagnetHelper returns an index into the snap arrays, and only a non-negative index
            // snaps; with x index 2 on a 400 pixel width, posAbs.x becomes 200.
            if (magnetEnabled) {
                val magX = MagnetHelper.checkMagnetIndex1D(
                    posAbs.x,
                    mMagnetXPos!!,
                    MAGNET_MOVE_MARGIN_PIXEL
                )
                val magY = MagnetHelper.checkMagnetIndex1D(
                    posAbs.y,
                    mMagnetYPos!!,
                    MAGNET_MOVE_MARGIN_PIXEL
                )

                if (magX >= 0) {
                    posAbs.x = mMagnetXPos!![magX]
                }
                if (magY >= 0) {
                    posAbs.y = mMagnetYPos!![magY]
                }

                // Both indices are passed on, so the view can highlight whichever lines were hit.
                mainView?.highlightGridLines(magX, magY)
            }

            // Dividing by the target size returns the position to the normalized form, so 200 on a
            // 400 pixel width stores 0.5.
            actionFrame.position.x = posAbs.x / targetRect.width
            actionFrame.position.y = posAbs.y / targetRect.height

            listener?.isChangingInActionFrameSession(this@OverlayEditLayer, targetItem, actionFrame)
            listener?.showActionFrameInfoByEvent(this@OverlayEditLayer, actionFrame, 2)

            overlayEditDeco?.onMove()

            return true
        }

        override fun onZoom(
            recognizer: DRGestureRecognizer,
            e: MotionEvent,
            zoomScale: Float
        ): Boolean {
            // Returns true without editing when editing is blocked, so the zoom is still taken but
            // has no effect.
            if (!isScreenEditable || overlayEditDeco?.isScreenEditable != true) return true

            val targetItem =  targetItem!!
            // Either the aspect or the free resize capability is enough to allow zooming.
            if (!targetItem.canResizeAspect()
                && !targetItem.canResizeFree()
            ) return true

            editResult.scaled = true

            val actionFrame =  targetItem.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay
            // Width is a fraction of the target width, multiplied and capped by maxScale: width
            // 0.5 with zoomScale 1.2 gives 0.6, and with maxScale 1 a step to 1.2 stops at 1.
            actionFrame.width = min(actionFrame.width * zoomScale, targetItem.maxScale.toFloat())

            listener?.isChangingInActionFrameSession(this@OverlayEditLayer, targetItem, actionFrame)
            listener?.showActionFrameInfoByEvent(this@OverlayEditLayer, actionFrame, 3)

            overlayEditDeco?.onZoom()

            return true
        }

        override fun onRotate(
            recognizer: DRGestureRecognizer,
            e: MotionEvent,
            degreeChange: Float
        ): Boolean {
            if (!isScreenEditable || overlayEditDeco?.isScreenEditable != true) return true

            val targetItem = targetItem!!
            if (!targetItem.canRotate()) return true


            editResult.rotated = true

            val actionFrame = targetItem.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay
            // The change is added to the frame's current angle, so each rotate step builds on the
            // value targetItem reports at currentTime.
            var newRotateDegree: Float = actionFrame.rotateDegree + degreeChange
            // With the magnet on, MagnetHelper.magnetRotate gets the 90-degree alignment step and
            // the 2-degree margin; otherwise the raw sum is kept.
            newRotateDegree = if (magnetEnabled) {
                MagnetHelper.magnetRotate(
                    newRotateDegree,
                    MAGNET_ANGLE_ALIGN_DEGREE,
                    MAGNET_ANGLE_MARGIN_DEGREE
                )
            } else {
                newRotateDegree
            }
            actionFrame.rotateDegree = newRotateDegree

            listener?.isChangingInActionFrameSession(this@OverlayEditLayer, targetItem, actionFrame)
            listener?.showActionFrameInfoByEvent(this@OverlayEditLayer, actionFrame, 1)

            overlayEditDeco?.onRotate()

            return true
        }

        override fun onSingleTapConfirmed(
            recognizer: DRGestureRecognizer,
            e: MotionEvent
        ): Boolean {
            // A tap counts only if this session did not move the item, so a drag that ends on the
            // spot is not reported as a tap.
            if (!editResult.moved) {
                listener?.onSingleTapConfirmed(this@OverlayEditLayer, CGPoint(e.x, e.y))
                listener?.onFinishEditSession(this@OverlayEditLayer, null)
            }

            return true
        }

        override fun onLongPress(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            return false
        }

        override fun onFling(
            recognizer: DRGestureRecognizer,
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return false
        }

        /**
         * The frame-change report needs a screen-editable target, but onFinishEditSession is
         * always sent, so a begun session is always closed.
         */
        private fun finishSession() {
            if (isScreenEditable) {
                overlayEditDeco?.onFinishGesture()
                overlayEditDeco?.refresh()

                listener?.didFinishActionFrameSession(this@OverlayEditLayer, targetItem!!, editResult)
            }
            listener?.onFinishEditSession(this@OverlayEditLayer, targetItem)
        }
    }

    /* Resize AspectFit (Both side) */
    private inner class ResizeAspectFitGestureHandler :
        DRPanGestureRecognizer.DRGestureHandler {
        private var mBaseAngle: Float = 0f // 테두리 버튼 기본 각도
        private var mTouchOffset = CGPoint.kZero()
        private var mCenterPos = CGPoint.kZero()
        private var editResult = DisplayItemModificationResult()

        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            // Returning false on a blocked start declines the gesture, so the matching drag and
            // finish steps do not report anything.
            if (!isScreenEditable) return false

            // Stores how far the touch is from the handle's center, so onDrag tracks the handle's
            // center and not the finger.
            mTouchOffset = CGPoint.sub(
                CGPoint(e.x, e.y),
                CGPoint(recognizer.targetView.width / 2f, recognizer.targetView.height / 2f)
            )

            val actionFrame = targetItem!!.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay
            // The normalized position is scaled to pixels and shifted by the target origin:
            // position (0.5, 0.5) in a 400 x 300 target at (10, 20) gives (210, 170).
            mCenterPos = actionFrame.position
                .newByScale(targetRect.width, targetRect.height)
                .newByOffset(targetRect.x, targetRect.y)

            // For a box of width to height ratio a:1, atan2(1, a) is the angle of its corner
            // diagonal; aspect 1 gives 45 degrees and aspect 2 gives about 26.6 degrees.
            mBaseAngle = Math.atan2(1.0, targetItem!!.aspectRatio(currentTime).toDouble()).toFloat()

            editResult = DisplayItemModificationResult()

            overlayEditDeco!!.onStartGesture()
            listener?.onBeginEditSession(this@OverlayEditLayer, null)

            return true
        }

        override fun onDrag(
            recognizer: DRPanGestureRecognizer,
            e: MotionEvent,
            dx: Float,
            dy: Float,
            pt: CGPoint
        ): Boolean {
            if (!isScreenEditable) return false

            editResult.scaled = true

            // The stored offset is removed before converting to mainView coordinates, so the
            // result is comparable with mCenterPos.
            val currentPoint: CGPoint = CGPoint(e.x, e.y).sub(mTouchOffset)
            val absolutePoint = CGPoint(0f, 0f)
            CoordConverter.convertCoordinate(
                recognizer.targetView,
                mainView,
                currentPoint,
                absolutePoint
            )

            // 1. pt 에서 중심까지의 거리 : r
            val r = CGPoint.distance(absolutePoint, mCenterPos)
            // 2. 거리와 각도로 x 증분값 계산
            val dxPixel =
                2 * (r * cos(mBaseAngle) - OverlayEditView.BORDER_IN)

            val actionFrame = targetItem!!.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay
            // r times cos of the base angle is half the width plus the border inset; with r 141.4,
            // 45 degrees and an inset of 0 the new width is 200 pixels, stored as 0.5 of a 400
            // pixel target and capped at maxScale.
            actionFrame.width = Math.min(Math.abs(dxPixel / targetRect.width), targetItem!!.maxScale.toFloat())

            listener?.isChangingInActionFrameSession(this@OverlayEditLayer, targetItem!!, actionFrame)
            listener?.showActionFrameInfoByEvent(this@OverlayEditLayer, actionFrame, 3)

            overlayEditDeco!!.onZoom()

            return true
        }

        override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        /**
         * Unlike the general handler, this handler closes nothing when editing was blocked, which
         * matches onStart declining such a gesture.
         */
        private fun finishSession() {
            if (!isScreenEditable) return

            overlayEditDeco?.onFinishGesture()
            overlayEditDeco?.refresh()

            listener?.didFinishActionFrameSession(this@OverlayEditLayer, targetItem!!, editResult)
            listener?.onFinishEditSession(this@OverlayEditLayer, targetItem)
        }
    }

    /* Rotation using center */
    private inner class RotateGestureHandler : DRPanGestureRecognizer.DRGestureHandler {
        private var mPrevDegree = 0.0
        private var editResult = DisplayItemModificationResult()

        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isScreenEditable) return false

            editResult = DisplayItemModificationResult()

            // The angle at touch-down is the baseline, so only later movement around the center
            // rotates the item, never the handle's starting angle.
            mPrevDegree = computeDegree(e)
            overlayEditDeco!!.onStartGesture()

            listener?.onBeginEditSession(this@OverlayEditLayer, null)

            return true
        }

        override fun onDrag(
            recognizer: DRPanGestureRecognizer,
            e: MotionEvent,
            dx: Float,
            dy: Float,
            pt: CGPoint
        ): Boolean {
            if (!isScreenEditable) return false

            editResult.rotated = true

            // 1. get degree at finger
            val newDegree: Double = computeDegree(e)

            // 2. compute degree delta
            var deltaDegree: Double = newDegree - mPrevDegree

            // 3. handle cross over
            if (newDegree * mPrevDegree < 0.0 && newDegree < -90.0) {
                // Crossing 180 degrees flips the sign, so newDegree < prevDegree. Adjust it.
                deltaDegree += 360.0
            } else if (mPrevDegree * newDegree < 0.0 && newDegree > 90.0) {
                // Crossing -180 degrees flips the sign, so newDegree > prevDegree.
                deltaDegree -= 360.0
            }

            // 4. apply the delta to the overlay rotation
            val actionFrame = targetItem!!.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay

            // With a previous angle of 170 and a new one of -175, the raw delta of -345 becomes 15
            // after the crossover fix, so the item turns 15 degrees and does not jump almost a
            // full turn.
            var newRotateDegree: Float = (actionFrame.rotateDegree + deltaDegree.toFloat())
            newRotateDegree = if (magnetEnabled) {
                MagnetHelper.magnetRotate(
                    newRotateDegree,
                    MAGNET_ANGLE_ALIGN_DEGREE,
                    MAGNET_ANGLE_MARGIN_DEGREE
                )
            } else {
                newRotateDegree
            }
            actionFrame.rotateDegree = newRotateDegree

            listener?.isChangingInActionFrameSession(this@OverlayEditLayer, targetItem!!, actionFrame)
            listener?.showActionFrameInfoByEvent(this@OverlayEditLayer, actionFrame, 1)


            overlayEditDeco!!.onRotate()

            // 5. update prev degree
            mPrevDegree = newDegree

            return true
        }

        override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        /**
         * Converts the finger from btnRotation coordinates to mainView coordinates and measures
         * its angle around the deco view's center; atan2 gives -180 to 180 degrees.
         */
        private fun computeDegree(e: MotionEvent): Double {
            val fingerPoint = CGPoint(e.x, e.y)
            val fingerPositionAbs = CGPoint(0f, 0f)
            CoordConverter.convertCoordinate(
                overlayEditDeco!!.btnRotation,
                mainView,
                fingerPoint,
                fingerPositionAbs
            )
            // The deco view's x and y are its position in mainView, so adding half its size gives
            // its center in the same coordinates as the finger.
            val centerPos = CGPoint(
                overlayEditDeco!!.view.x + overlayEditDeco!!.view.width / 2f,
                overlayEditDeco!!.view.y + overlayEditDeco!!.view.height / 2f
            )

            return Math.toDegrees(
                atan2(
                    fingerPositionAbs.y.toDouble() - centerPos.y,
                    fingerPositionAbs.x.toDouble() - centerPos.x
                )
            )
        }

        private fun finishSession() {
            if (!isScreenEditable) return

            overlayEditDeco?.onFinishGesture()
            overlayEditDeco?.refresh()

            listener?.didFinishActionFrameSession(this@OverlayEditLayer, targetItem!!, editResult)
            listener?.onFinishEditSession(this@OverlayEditLayer, targetItem)
        }
    }

    /* Resize one side by direction */
    private inner class ResizeSideGestureHandler(private val mDirection: Int) :
        DRPanGestureRecognizer.DRGestureHandler {
        /**
         * Direction of the dragged side in screen pixels, turned with the item; the drag is
         * projected onto it.
         */
        private var mUnitVector = CGPoint.kZero()

        /**
         * These start values are captured once in onStart, and each drag is measured against them,
         * not against the previous drag.
         */
        private var mStartTouchPoint = CGPoint.kZero()
        private var mStartPos = CGPoint.kZero()
        private var mStartWidth = 1.0f
        private var mStartHeight = 1.0f

        private var editResult = DisplayItemModificationResult()

        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isScreenEditable) return false

            mStartTouchPoint = CGPoint.kZero()
            CoordConverter.convertCoordinate(
                recognizer.targetView,
                mainView,
                CGPoint(e.x, e.y),
                mStartTouchPoint
            )

            val actionFrame = targetItem!!.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay
            mStartPos = actionFrame.position.copy()
            mStartWidth = actionFrame.width * targetRect.width
            // Height comes from width and the frame's aspect ratio: 200 pixels wide with aspect 2
            // gives 100 pixels tall.
            mStartHeight = mStartWidth / actionFrame.aspectRatio

            val radian = actionFrame.rotateRadian
            val cosT = cos(radian).toFloat()
            val sinT = sin(radian).toFloat()

            // Screen y points down, so at 0 degrees up is (0, -1) and right is (1, 0); at 90
            // degrees right becomes (0, 1), the side that now faces down.
            mUnitVector = when (mDirection) {
                DIRECTION_UP -> CGPoint(sinT, -cosT)
                DIRECTION_DOWN -> CGPoint(-sinT, cosT)
                DIRECTION_LEFT -> CGPoint(-cosT, -sinT)
                DIRECTION_RIGHT -> CGPoint(cosT, sinT)
                else -> CGPoint.kZero()
            }


            editResult = DisplayItemModificationResult()

            overlayEditDeco!!.onStartGesture()

            listener?.onBeginEditSession(this@OverlayEditLayer, null)

            return true
        }

        override fun onDrag(
            recognizer: DRPanGestureRecognizer,
            e: MotionEvent,
            dx: Float,
            dy: Float,
            pt: CGPoint
        ): Boolean {
            if (!isScreenEditable) return false

            editResult.scaled = true

            val currentPoint = CGPoint.kZero()
            CoordConverter.convertCoordinate(
                recognizer.targetView,
                mainView,
                CGPoint(e.x, e.y),
                currentPoint
            )

            val pointGap: CGPoint = CGPoint.sub(currentPoint, mStartTouchPoint)
            // Only motion along the side's axis counts: at 0 degrees with RIGHT, a drag of (40,
            // 15) projects to 40 and the 15 is ignored.
            val projectedVal = CGPoint.dotProduct(mUnitVector, pointGap)

            var newWidth = mStartWidth
            var newHeight = mStartHeight
            // Up and down change only the height and left and right only the width, so the other
            // size stays as it was at touch-down.
            when (mDirection) {
                DIRECTION_UP, DIRECTION_DOWN -> newHeight += projectedVal

                DIRECTION_LEFT, DIRECTION_RIGHT -> newWidth += projectedVal
            }

            // Both sides are kept at least 1 pixel, so the aspect ratio below never divides by
            // zero or goes negative.
            newWidth = Math.max( 1f, newWidth) // min size
            newHeight = Math.max( 1f, newHeight) // min size

            val newScale = newWidth / targetRect.width
            // The center moves by half the projection along the axis, so the opposite side stays
            // in place: 40 pixels on a 400 pixel target shifts position x by 0.05.
            val newPos = CGPoint.add(
                mStartPos,
                mUnitVector.newByScale(
                    projectedVal * 0.5f / targetRect.width,
                    projectedVal * 0.5f / targetRect.height
                )
            )

            val actionFrame = targetItem!!.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay
            actionFrame.position = newPos
            actionFrame.width = newScale
            // Width and aspect ratio are stored together, so width 240 and height 100 give scale
            // 0.6 of a 400 pixel target and aspect 2.4.
            actionFrame.aspectRatio = newWidth / newHeight

            listener?.isChangingInActionFrameSession(this@OverlayEditLayer, targetItem!!, actionFrame)
            listener?.showActionFrameInfoByEvent(this@OverlayEditLayer, actionFrame, 2)

            overlayEditDeco!!.onZoom()

            return true
        }

        override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        private fun finishSession() {
            if (!isScreenEditable) return

            overlayEditDeco?.onFinishGesture()
            overlayEditDeco?.refresh()

            listener?.didFinishActionFrameSession(this@OverlayEditLayer, targetItem!!, editResult)
            listener?.onFinishEditSession(this@OverlayEditLayer, targetItem)
        }
    }

    /* Free multidirection resizing*/
    private inner class ResizeFreestyleGestureHandler :
        DRPanGestureRecognizer.DRGestureHandler {
        /**
         * Keeps the touch-down point and the frame's pixel size, and edits both width and height
         * from one drag.
         */
        private var mStartTouchPoint = CGPoint.kZero()
        private var mStartPos = CGPoint.kZero()
        private var mStartWidth = 1.0f
        private var mStartHeight = 1.0f

        private var editResult = DisplayItemModificationResult()

        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isScreenEditable) return false

            mStartTouchPoint = CGPoint.kZero()
            CoordConverter.convertCoordinate(
                recognizer.targetView,
                mainView,
                CGPoint(e.x, e.y),
                mStartTouchPoint
            )

            val actionFrame = targetItem!!.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay

            mStartPos = actionFrame.position.copy()
            mStartWidth = actionFrame.width * targetRect.width
            mStartHeight = mStartWidth / actionFrame.aspectRatio

            editResult = DisplayItemModificationResult()

            overlayEditDeco!!.onStartGesture()

            listener?.onBeginEditSession(this@OverlayEditLayer, null)

            return true
        }

        override fun onDrag(
            recognizer: DRPanGestureRecognizer,
            e: MotionEvent,
            dx: Float,
            dy: Float,
            pt: CGPoint
        ): Boolean {
            if (!isScreenEditable) return false

            editResult.scaled = true

            val currentPoint = CGPoint.kZero()
            CoordConverter.convertCoordinate(
                recognizer.targetView,
                mainView,
                CGPoint(e.x, e.y),
                currentPoint
            )

            // The gap is start minus current, so moving 30 pixels left gives gap x 30 and adds 30
            // to the width, while moving 20 pixels down gives gap y -20 and adds 20 to the height.
            val pointGap: CGPoint = CGPoint.sub(mStartTouchPoint, currentPoint)
            var newWidth = Math.max( 1f,mStartWidth + pointGap.x) // min size
            var newHeight = Math.max(1f,mStartHeight - pointGap.y) // min size

            val newScale = newWidth / targetRect.width
            // The center shifts by half the gap in the other direction, so with the gap above
            // position moves 15 pixels left and 10 pixels down, each divided by the target size.
            val newPos = mStartPos.newByOffset(
                pointGap.x * -0.5f / targetRect.width,
                pointGap.y * -0.5f / targetRect.height
            )

            val actionFrame = targetItem!!.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay
            actionFrame.position = newPos
            actionFrame.width = newScale
            actionFrame.aspectRatio = newWidth / newHeight

            listener?.isChangingInActionFrameSession(this@OverlayEditLayer, targetItem!!, actionFrame)
            listener?.showActionFrameInfoByEvent(this@OverlayEditLayer, actionFrame, 2)

            overlayEditDeco!!.onZoom()

            return true
        }

        override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        private fun finishSession() {
            if (!isScreenEditable) return

            overlayEditDeco?.onFinishGesture()
            overlayEditDeco?.refresh()

            listener?.didFinishActionFrameSession(this@OverlayEditLayer, targetItem!!, editResult)
            listener?.onFinishEditSession(this@OverlayEditLayer, targetItem)
        }
    }

    /**
     * Edits the frame's crop rect, which is normalized to 0..1 of the content, by moving one side;
     * unlike the resize handlers it works step by step from the previous point.
     */
    private inner class CropSideGestureHandler(private val mDirection: Int) :
        DRPanGestureRecognizer.DRGestureHandler {
        private var editResult = DisplayItemModificationResult()
        private var prevCropRect = CGRect.kZero()
        private var prevPt = CGPoint.kZero()

        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isScreenEditable) return false

            val actionFrame = targetItem!!.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay
            prevCropRect = actionFrame.cropRect.copy()
            // The recognizer's current point is the baseline, and onDrag advances it after every
            // step.
            prevPt = recognizer.currentPoint.copy()

            editResult = DisplayItemModificationResult()
            overlayEditDeco!!.onStartGesture()

            listener?.onBeginEditSession(this@OverlayEditLayer, null)

            return true
        }

        override fun onDrag(
            recognizer: DRPanGestureRecognizer,
            e: MotionEvent,
            dx: Float,
            dy: Float,
            pt: CGPoint
        ): Boolean {
            if (!isScreenEditable) return false

            editResult.cropped = true


            val curPt = recognizer.currentPoint
            val deltaPt = CGPoint.sub(curPt, prevPt)

            // Pixel deltas become content fractions; the 1-pixel floor avoids dividing by zero
            // before the deco knows its content size.
            val relX = deltaPt.x / max(overlayEditDeco!!.contentWidth, 1f)
            val relY = deltaPt.y / max(overlayEditDeco!!.contentHeight, 1f)

            var minX = prevCropRect.x
            var minY = prevCropRect.y
            var width = prevCropRect.width
            var height = prevCropRect.height

            when (mDirection) {
                DIRECTION_UP -> {
                    // The top edge moves between 0 and the bottom edge, and the height shrinks by
                    // the same amount: y 0.1, height 0.8 and relY 0.05 give y 0.15 and height
                    // 0.75, capped at maxY 0.9.
                    minY = min(max(0f, prevCropRect.y + relY), prevCropRect.maxY)
                    height -= minY - prevCropRect.y
                }
                DIRECTION_DOWN -> {
                    // The bottom edge grows or shrinks but never passes the content's bottom: y
                    // 0.1, height 0.8 and relY 0.2 give min(1.0, 0.9) = 0.9.
                    height = min(max(0f, height + relY), 1f - prevCropRect.y)
                }
                DIRECTION_LEFT -> {
                    minX = min(max(0f, prevCropRect.x + relX), prevCropRect.maxX)
                    width -= minX - prevCropRect.x
                }
                DIRECTION_RIGHT -> {
                    width = min(max(0f, width + relX), 1f - prevCropRect.x)
                }
            }

            val actionFrame = targetItem!!.genActionFrameProperAtDisplayTime(currentTime) as ActionFrameOverlay
            actionFrame.cropRect = CGRect(minX, minY, width, height)

            // The clamped rect becomes the new baseline, so a drag past a limit resumes from the
            // limit and not from where the finger went.
            prevCropRect = CGRect(minX, minY, width, height)
            prevPt = curPt.copy()

            listener?.isChangingInActionFrameSession(this@OverlayEditLayer, targetItem!!, actionFrame)
            listener?.showActionFrameInfoByEvent(this@OverlayEditLayer, actionFrame, 0)

            overlayEditDeco?.onCrop()

            return true
        }

        override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        private fun finishSession() {
            if (!isScreenEditable) return

            overlayEditDeco?.onFinishGesture()
            overlayEditDeco?.refresh()

            listener?.didFinishActionFrameSession(this@OverlayEditLayer, targetItem!!, editResult)
            listener?.onFinishEditSession(this@OverlayEditLayer, targetItem)
        }
    }

    // listener for event from internal view
    private val optionDelegate: ItemSelectionProvider.Delegate =
        object : ItemSelectionProvider.Delegate {
            // Forwards the chosen option for the current target; the selector exists only while a
            // target is set.
            override fun onSelectItem(provider: ItemSelectionProvider, item: String) {
                listener?.onChangeOption(this@OverlayEditLayer, targetItem!!, item)
            }
        }

    /**
     * Placed after layerViewListener and optionDelegate, since Kotlin runs initializers in order
     * and setupViews needs the listener to be set; setupViews must also run before
     * setupGestureHandlers.
     */
    init {
        setupViews(context)
        setupGestureHandlers(context)
    }

    companion object {
        /**
         * Four sections per axis give five snap lines each, counting both edges.
         */
        private const val GRID_X_SECTIONS = 4
        private const val GRID_Y_SECTIONS = 4
        /**
         * The move snap margin is 2 dp turned into pixels for the device's density.
         */
        private val MAGNET_MOVE_MARGIN_PIXEL = DpConverter.dpToPx(2)
        /**
         * The rotation snap uses a 90-degree step and a 2-degree margin, both passed to
         * MagnetHelper.magnetRotate.
         */
        private const val MAGNET_ANGLE_ALIGN_DEGREE = 90.0f
        private const val MAGNET_ANGLE_MARGIN_DEGREE = 2.0f

        private const val BOUNCE_SCALE = 0.2f

        /**
         * Shared by the side resize and crop handlers; any other value yields a zero unit vector
         * or an unchanged crop.
         */
        private const val DIRECTION_UP = 0
        private const val DIRECTION_DOWN = 1
        private const val DIRECTION_LEFT = 2
        private const val DIRECTION_RIGHT = 3
    }
}
