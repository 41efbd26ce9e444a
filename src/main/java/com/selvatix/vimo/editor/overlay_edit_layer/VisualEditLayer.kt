/*
 * Turns touch gestures on the selected visual decoration into edits of its transform keyframe at
 * `currentTime`. The constructor builds a `VisualEditLayerView` holding a `VisualEditDeco`. It
 * gives each deco handle its own pan recognizer and handler, and keeps one general recognizer for
 * dragging, pinching and rotating anywhere on the layer. Each handler runs start, then drag, then
 * finish or cancel: start records a baseline and calls `onBeginEditSession`. Each drag step
 * regenerates the keyframe at `currentTime`, changes its transform and reports it through
 * `isChangingInKeyFrameSession`. Finish sends `didFinishKeyFrameSession`, then
 * `onFinishEditSession`. The handlers share `targetItem`, `targetRect` (the pixel space that
 * normalized transform values scale against), `currentTime` and the magnet grid arrays.
 */
package com.selvatix.vimo.editor.overlay_edit_layer

import android.animation.Animator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.utils.ToastHelper
import com.selvatix.vimo.editor.common.item_selection.ItemSelectionProvider
import com.selvatix.vimo.editor.common.item_selection.RadioSelector
import com.selvatix.vimo.editor.deco.DecoUXHelper
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.VisualDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimomodule.utils.DisplayItemModificationResult
import com.syletia.vimomodule.utils.MagnetHelper
import com.syletia.vimoutil.customer_data.VLUserAnalytics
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

class VisualEditLayer(context: Context) {

    companion object {
        /**
         * With 4 sections per axis, `setupMagnetParams` produces 5 snap lines per axis, including
         * both edges.
         */
        private const val GRID_X_SECTIONS = 4
        private const val GRID_Y_SECTIONS = 4
        /**
         * Passed to `MagnetHelper.magnetRotate` by both rotation paths as the alignment step and
         * the tolerance.
         */
        private const val MAGNET_ANGLE_ALIGN_DEGREE  = 90.0f
        private const val MAGNET_ANGLE_MARGIN_DEGREE = 2.0f
        /**
         * Pixel tolerance given to `MagnetHelper.checkMagnetIndex1D` when a drag is tested against
         * the grid lines.
         */
        private val MAGNET_MOVE_MARGIN_PIXEL = DpConverter.dpToPx(2)

        /**
         * Edge codes shared by `ResizeSideGestureHandler` and `CropSideGestureHandler`; each
         * handle's handler stores one of them.
         */
        private const val DIRECTION_UP    = 0
        private const val DIRECTION_DOWN  = 1
        private const val DIRECTION_LEFT  = 2
        private const val DIRECTION_RIGHT = 3

        /**
         * `animateBounce` scales the edit view to 1.2 (up) or 0.8 (down) over 200 ms, then back to
         * 1.
         */
        private const val BOUNCE_SCALE: Float = 0.2f
    }

    // listener //

    interface Listener {
        /**
         * Every handler's `onStart` calls this; the general handler passes `targetItem`, and the
         * handle handlers pass null.
         */
        fun onBeginEditSession(visualEditLayer: VisualEditLayer, decoData: DecoData?)

        /**
         * The general handler passes the current target, which may be null; a confirmed single tap
         * passes null.
         */
        fun onFinishEditSession(visualEditLayer: VisualEditLayer, decoData: DecoData?)

        /**
         * Called only from the fill-mode toggle, with the keyframe already rescaled to the current
         * fill mode.
         */
        fun onSetKeyFrameDiscrete(visualEditLayer: VisualEditLayer, decoData: DecoData, afterFrame: DecoKeyFrameSet)

        /**
         * Called on every drag, zoom or rotate step with the keyframe just modified for
         * `currentTime`.
         */
        fun isChangingInKeyFrameSession(visualEditLayer: VisualEditLayer, decoData: DecoData, afterFrame: DecoKeyFrameSet)

        /**
         * Sent at the end of a gesture, and only while the target is screen-editable; `editResult`
         * carries which kinds of change happened.
         */
        fun didFinishKeyFrameSession(visualEditLayer: VisualEditLayer, decoData: DecoData, editResult: DisplayItemModificationResult)

        /**
         * `eventType` is one of "position", "scale", "rotate" or "crop"; the side and freestyle
         * resize handlers report "position" even though they also change size.
         */
        fun showKeyFrameInfoByEvent(visualEditLayer: VisualEditLayer, keyFrameSet: DecoKeyFrameSet, eventType: String)

        /**
         * Reported only when the current general session has not moved the deco.
         */
        fun onSingleTapConfirmed(visualEditLayer: VisualEditLayer, touchPoint: CGPoint)

        fun onDoubleTapDeco(visualEditLayer: VisualEditLayer, touchPoint: CGPoint)

        /**
         * Forwarded from the option selector's delegate with the raw option string, not its
         * display name.
         */
        fun onChangeOption(visualEditLayer: VisualEditLayer, decoData: DecoData, option: String)

        /**
         * Fired by the delete button with `targetItem` as it is at click time; nothing happens
         * when there is no target.
         */
        fun onDeleteDeco(visualEditLayer: VisualEditLayer, decoData: DecoData)
    }

    // properties //

    var mainView: VisualEditLayerView? = null
        private set

    private var visualEditDeco: VisualEditDeco? = null
    private var optionSelector: ItemSelectionProvider? = null
    /**
     * The `targetItem!!` holds because a selector only exists while a target with at least two
     * options is set, and replacing the target removes the old selector first.
     */
    private val optionDelegate: ItemSelectionProvider.Delegate = object : ItemSelectionProvider.Delegate {
        override fun onSelectItem(provider: ItemSelectionProvider, item: String) {
            listener?.onChangeOption(this@VisualEditLayer, targetItem!!, item)
        }

        override fun onViewSizeConfirmed() {
            updateOptionSelectorPosition()
        }
    }
    /**
     * Re-centres the option selector each time the edit deco view lays out. It is added only when
     * a selector is created and removed with that selector.
     */
    private val onEditViewLayoutChangedListener =
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateOptionSelectorPosition() }

    var listener: Listener? = null

    /**
     * Order matters: the deco gets the new target first, then the selector is rebuilt from the new
     * target's options (the old one is removed even for null), then `update` redraws at
     * `currentTime`.
     */
    var targetItem: VisualDecoData? = null
        set(value) {
            field = value

            visualEditDeco?.setTargetItem(value)
            configureOptionSelector(value)
            update()
        }

    /**
     * Width over height of `targetRect`; the default 100×100 rect gives 1.0.
     */
    private val screenAspect: Float
        get() = targetRect.width / targetRect.height

    private fun isEditing(): Boolean {
        return targetItem != null
    }

    /**
     * True only with a target whose own `isScreenEditable` agrees; every gesture handler checks it
     * before changing a keyframe.
     */
    private fun isScreenEditable(): Boolean {
        return isEditing() && targetItem!!.isScreenEditable()
    }

    /**
     * A selector appears only when the target has at least two applied options. With one option,
     * or with a null target, the layer is left without any selector.
     */
    private fun configureOptionSelector(decoData: VisualDecoData?) {
        removeOptionSelector()

        decoData?.let {
            val options = it.getAppliedOptions()
            if (options.size < 2) {
                // This `return` leaves `configureOptionSelector` itself, because `let` is inlined.
                return
            }

            createAndAddOptionSelector(it.type(), options)
        }
    }

    /**
     * Positioning is deferred: the selector is added with wrap-content size, and
     * `onViewSizeConfirmed` then calls `updateOptionSelectorPosition` once its size is known.
     */
    private fun createAndAddOptionSelector(decoType: String, options: List<String>) {
        mainView?.let {
            val displayNames = DecoUXHelper.mapOptionToDisplayName(it.context, decoType, options)

            optionSelector = RadioSelector(it.context, options, displayNames).apply {
                delegate = optionDelegate
            }

            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            it.addView(optionSelector!!.view, layoutParams)
            visualEditDeco?.view?.addOnLayoutChangeListener(onEditViewLayoutChangedListener)
        }
    }

    /**
     * Tears down in reverse of creation: the layout listener is removed, then the view, then the
     * delegate is cleared so a late callback cannot reach this layer.
     */
    private fun removeOptionSelector() {
        if (optionSelector == null) {
            return
        }

        visualEditDeco?.view?.removeOnLayoutChangeListener(onEditViewLayoutChangedListener)

        mainView?.removeView(optionSelector!!.view)
        optionSelector!!.delegate = null
        optionSelector = null
    }

    /**
     * Must run after `setupViews`, because the handle buttons belong to the `visualEditDeco` built
     * there. Each handle gets a fresh recognizer and handler, so per-gesture state is never shared
     * between handles.
     */
    private fun setupGestureHandlers(context: Context) {
        this.mGlobalGestureHandler = DRGestureRecognizer(context, GeneralGestureHandler())

        visualEditDeco?.run {
            btnResizeAspect?.setOnTouchListener(DRPanGestureRecognizer(context, ResizeAspectFitGestureHandler()))

            btnRotation?.setOnTouchListener(DRPanGestureRecognizer(context, RotateGestureHandler()))

            // Inside `run`, `this` is the deco, so the layer's `targetItem` and `listener` need
            // the labelled `this@VisualEditLayer`.
            btnDelete?.setOnClickListener {
                this@VisualEditLayer.targetItem?.let {
                    this@VisualEditLayer.listener?.onDeleteDeco(this@VisualEditLayer, it)
                }
            }

            // One handler instance per edge; the direction passed here fixes which axis that
            // handle resizes.
            btnResizeUp?.setOnTouchListener(DRPanGestureRecognizer(context, ResizeSideGestureHandler(DIRECTION_UP)))
            btnResizeDown?.setOnTouchListener(DRPanGestureRecognizer(context, ResizeSideGestureHandler(DIRECTION_DOWN)))
            btnResizeLeft?.setOnTouchListener(DRPanGestureRecognizer(context, ResizeSideGestureHandler(DIRECTION_LEFT)))
            btnResizeRight?.setOnTouchListener(DRPanGestureRecognizer(context, ResizeSideGestureHandler(DIRECTION_RIGHT)))

            // Crop handles reuse the same direction codes; here they choose which edge of the
            // normalized crop rect moves.
            btnCropTop?.setOnTouchListener(DRPanGestureRecognizer(context, CropSideGestureHandler(DIRECTION_UP)))
            btnCropBottom?.setOnTouchListener(DRPanGestureRecognizer(context, CropSideGestureHandler(DIRECTION_DOWN)))
            btnCropLeft?.setOnTouchListener(DRPanGestureRecognizer(context, CropSideGestureHandler(DIRECTION_LEFT)))
            btnCropRight?.setOnTouchListener(DRPanGestureRecognizer(context, CropSideGestureHandler(DIRECTION_RIGHT)))
        }
    }

    /**
     * The initial value does not go through the setter. The magnet arrays are filled only when
     * this property is assigned, so it must be assigned before a magnet-enabled drag dereferences
     * them.
     */
    var targetRect: CGRect = CGRect(0f, 0f, 100f, 100f)
        set(targetRect){
            field = targetRect.copy()

            updateLayout(field)
        }

    private var mMagnetXPos: FloatArray? = null
    private var mMagnetYPos: FloatArray? = null

    /**
     * Builds evenly spaced snap lines from 0 to the full size. For example, a width of 800 gives x
     * lines at 0, 200, 400, 600 and 800, in `targetRect`-relative pixels.
     */
    private fun setupMagnetParams() {
        mMagnetXPos = FloatArray(GRID_X_SECTIONS + 1)
        mMagnetYPos = FloatArray(GRID_Y_SECTIONS + 1)

        val w = this.targetRect.width
        val xSection = w / GRID_X_SECTIONS.toFloat()
        var accumX = 0f
        for (i in 0..GRID_X_SECTIONS) {
            mMagnetXPos!![i] = accumX
            accumX += xSection
        }

        val h = this.targetRect.height
        val ySection = h / GRID_Y_SECTIONS.toFloat()
        var accumY = 0f
        for (i in 0..GRID_Y_SECTIONS) {
            mMagnetYPos!![i] = accumY
            accumY += ySection
        }
    }

    /**
     * Recomputes the grid before passing the rect to the deco and view, so snapping and the drawn
     * grid lines share the same spacing.
     */
    private fun updateLayout(rect: CGRect) {
        setupMagnetParams()

        visualEditDeco?.setTargetRect(rect)
        mainView?.configureLayout(rect, GRID_X_SECTIONS, GRID_Y_SECTIONS)
    }

    var gridEnabled: Boolean = true
        private set

    var magnetEnabled: Boolean = true
        private set

    /**
     * The time at which every handler generates or modifies the transform keyframe; `updateToTime`
     * replaces it.
     */
    var currentTime: CMTime = CMTime.kZero()

    /**
     * Advanced by `onToggleFillMode` through the cycle 0, 2, 1, 0.
     */
    private var fillMode: Int = 0

    // public methods //

    private fun setupViews(context: Context) {
        // The deco view is inserted at index 0, so it sits beneath the option selector and any
        // other children added later.
        this.mainView = VisualEditLayerView(context)
        this.visualEditDeco = VisualEditDeco(context)

        this.mainView!!.addView(visualEditDeco!!.view, 0)
        this.mainView?.setListener(layerViewListener)
    }

    /**
     * Turning gestures off removes only the general recognizer; the handle buttons keep their own
     * touch listeners.
     */
    fun enableGesture(enabled: Boolean) {
        this.mainView!!.setOnTouchListener(if (enabled) mGlobalGestureHandler else null)
    }

    fun toggleGrid() {
        gridEnabled = !gridEnabled
        mainView?.updateGridUI(gridEnabled)
    }

    fun toggleMagnet() {
        magnetEnabled = !magnetEnabled
    }

    /**
     * Unlike `update`, this skips `updateState` and only re-applies `currentTime` to the deco.
     */
    fun refresh() {
        updateToTime(currentTime)
    }

    fun update() {
        updateState()
        updateToTime(currentTime)
    }

    fun animateBounce(isUp: Boolean) {
        AnimationHelper.scaleAnimation(
            visualEditDeco?.editView,
            1f + if (isUp) BOUNCE_SCALE else -BOUNCE_SCALE,
            200L,
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // Starts a second 200 ms animation back to scale 1 once the bounce finishes; a
                // cancelled bounce does not trigger this restore.
                override fun onAnimationEnd(animation: Animator) {
                    // restore the original scale
                    AnimationHelper.scaleAnimation(
                        visualEditDeco?.editView,
                        1f,
                        200L,
                        null
                    )
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    fun updateState() {
        // Controls are enabled exactly while a target is set.
        this.mainView?.setControlEnabled(isEditing())

        this.mainView?.run {
            updateGridUI(this@VisualEditLayer.gridEnabled)
            updateFillMode(this@VisualEditLayer.fillMode)
        }
    }

    fun updateToTime(time: CMTime) {
        // Stored before the deco updates, so gestures during or after this call use the new time.
        this.currentTime = time.copy()

        this.visualEditDeco?.updateToTime(time)
    }

    fun getSelectedOption(): String? {
        // Returns null while the selector is hidden or absent, even if it holds a current item.
        return if (optionSelector?.isVisibleOnScreen() == true) optionSelector?.getCurrentItem() else null
    }

    fun showEditOptionSelector(option: String?) {
        if (option == null) { return }

        // Only a `RadioSelector` is selected and shown; a null option returns early and leaves
        // visibility unchanged.
        if (optionSelector is RadioSelector) {
            (optionSelector as RadioSelector).selectItem(option)

            optionSelector?.view?.visibility = View.VISIBLE
        }
    }

    fun hideEditOptionSelector() {
        // Uses `INVISIBLE` rather than `GONE`, so the selector keeps its size and position for
        // when it is shown again.
        optionSelector?.view?.visibility = View.INVISIBLE
    }

    fun showFillBtnIfSupported(show: Boolean) {
        // The button is shown only if the caller asks for it and `DecoUXHelper` allows it for the
        // current target.
        val fillBtnAllowed = DecoUXHelper.isFillBtnAllowed(targetItem)
        mainView?.showFillBtn(show && fillBtnAllowed)
    }

    fun allowEditAllAvailable() {
        // Restores the touch listener and view listener that `preventEditAll` replaced or cleared.
        mainView?.setOnTouchListener(mGlobalGestureHandler)
        mainView?.setListener(layerViewListener)
        visualEditDeco?.allowEditAllAvailable()
        showFillBtnIfSupported(true)
        mainView?.showGridLines(true)
    }

    fun preventEditAll() {
        // A listener that returns true for every event consumes all touches, so the general
        // recognizer never runs and nothing below the layer receives them.
        mainView?.setOnTouchListener { _, _  -> true }
        mainView?.setListener(null)
        visualEditDeco?.preventEditAll()
        mainView?.showFillBtn(false)
        mainView?.showGridLines(false)
    }

    // private methods //
    private val layerViewListener: VisualEditLayerView.Listener = object : VisualEditLayerView.Listener {
        override fun onToggleFillMode() {
            // The keyframe is rescaled to the mode held before this toggle; the mode then
            // advances. With no target, the keyframe step is skipped, but the toast and the mode
            // change still happen.
            transformKeyFrame()?.let {
                it.transform?.scaleToFillMode(fillMode, targetItem!!.aspectRatio(currentTime), screenAspect)
                listener?.onSetKeyFrameDiscrete(this@VisualEditLayer, targetItem!!, it)
            }

            val fillModeDescription = mainView?.context?.getString(R.string.common_resize) + "\n" + mainView?.fillModeDisplayName
            ToastHelper.showShortToastAboveEditArea(fillModeDescription)

            // cycle to the next fill mode
            fillMode = when (fillMode) {
                0 -> 2
                1 -> 0
                else -> 1
            }
            // Logs the mode after it has advanced.
            VLUserAnalytics.onEvent("btnVELFillMode", mapOf("value" to fillMode))

            mainView?.updateFillMode(fillMode)
        }
    }

    /**
     * Null when no target is set. Otherwise it is the transform keyframe for `currentTime`, which
     * every handler edits in place.
     */
    private fun transformKeyFrame(): DecoKeyFrameSet? {
        return targetItem?.genKeyFrameProperAtDisplayTime(
                currentTime,
                KeyFrameDefs.LAYER_SET_TRANSFORM)
    }

    /**
     * Its null initializer runs before the `init` block below, which then replaces it; placing
     * `init` above this line would let the initializer overwrite the recognizer with null.
     */
    private var mGlobalGestureHandler: DRGestureRecognizer? = null

    // init
    init {
        // Views come first, because `setupGestureHandlers` reads the deco's handle buttons.
        setupViews(context)
        setupGestureHandlers(context)
    }

    /**
     * Handles whole-layer gestures: a one-finger drag moves the deco, a pinch scales its width,
     * and a two-finger twist rotates it; taps go to the listener.
     */
    private inner class GeneralGestureHandler : DRGestureRecognizer.DRGestureHandler {
        /**
         * Flags which kinds of change happened in the current session; `onStart` resets it, and
         * `didFinishKeyFrameSession` receives it.
         */
        private var editResult: DisplayItemModificationResult = DisplayItemModificationResult()

        private fun finishSession() {
            // The keyframe session is closed only when the target is screen-editable, but
            // `onFinishEditSession` is sent in every case, even with a null target.
            if (isScreenEditable()) {
                visualEditDeco?.onFinishGesture()
                visualEditDeco?.refresh()
                listener?.didFinishKeyFrameSession(this@VisualEditLayer, targetItem!!, editResult)
            }

            listener?.onFinishEditSession(this@VisualEditLayer, targetItem)
        }

        override fun onStart(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            editResult = DisplayItemModificationResult()

            // Assumes the deco view exists; it is created in the constructor.
            this@VisualEditLayer.visualEditDeco!!.onStartGesture(VisualEditDeco.GestureType.GENERAL)

            listener?.onBeginEditSession(this@VisualEditLayer, targetItem)
            return true
        }

        override fun onFinish(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            // Updated before finishing the session, so that the snap highlight from the last drag
            // step is not left on screen.
            this@VisualEditLayer.mainView?.changeGridLineColor(this@VisualEditLayer.gridEnabled)
            finishSession()
            return false
        }

        override fun onCancel(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            finishSession()
            return false
        }

        /**
         * Both the target and the deco view must allow screen edits. Returning false lets the
         * recognizer treat the drag as not handled.
         */
        override fun onDrag(recognizer: DRGestureRecognizer, e: MotionEvent, dx: Float, dy: Float): Boolean {
            if (isScreenEditable() && visualEditDeco?.isScreenEditable() == true) {
                editResult.moved = true

                val delta = CGPoint(dx, dy)

                val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                        currentTime,
                        KeyFrameDefs.LAYER_SET_TRANSFORM)

                keyFrameSet.transform?.let {
                    // The normalized position is converted to pixels, offset by the drag and, if
                    // magnet is on, snapped. For example, a width of 800 with x 0.5 gives 400; a
                    // dx of 3 gives 403, and if the helper returns index 2, x becomes the 400 line
                    // and stores back as 0.5.
                    var xPos = it.x * targetRect.width + delta.x
                    var yPos = it.y * targetRect.height + delta.y

                    // magnet position
                    if (magnetEnabled) {
                        val xFoundInx = MagnetHelper.checkMagnetIndex1D(xPos, mMagnetXPos!!, MAGNET_MOVE_MARGIN_PIXEL)
                        val yFoundInx = MagnetHelper.checkMagnetIndex1D(yPos, mMagnetYPos!!, MAGNET_MOVE_MARGIN_PIXEL)

                        if (xFoundInx >= 0) {
                            xPos = mMagnetXPos!![xFoundInx]
                        }
                        if (yFoundInx >= 0) {
                            yPos = mMagnetYPos!![yFoundInx]
                        }

                        // Called even when no line matched, so the view receives the negative
                        // indices the helper returns.
                        this@VisualEditLayer.mainView?.highlightGridLines(xFoundInx, yFoundInx)
                    }

                    it.x = xPos / targetRect.width
                    it.y = yPos / targetRect.height
                }

                listener?.isChangingInKeyFrameSession(this@VisualEditLayer, targetItem!!, keyFrameSet)
                listener?.showKeyFrameInfoByEvent(this@VisualEditLayer, keyFrameSet, "position")

                visualEditDeco?.onMove()

                return true
            }

            return false
        }

        /**
         * Only `width` is scaled; the aspect ratio is left unchanged, so the height follows. For
         * example, width 0.5 at factor 1.2 gives 0.6, capped at `maxScale`. The method returns
         * true even when the target cannot resize.
         */
        override fun onZoom(recognizer: DRGestureRecognizer, e: MotionEvent, scaleFactor: Float): Boolean {
            if (isScreenEditable() && visualEditDeco?.isScreenEditable() == true) {
                if (targetItem?.canResizeAspect() == true || targetItem?.canResizeFree() == true) {
                    editResult.scaled = true

                    val keyFrameSet =
                        targetItem!!.genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)
                            keyFrameSet.transform?.let {
                                it.width = min(it.width * scaleFactor, targetItem!!.maxScale.toFloat())
                            }

                    listener?.isChangingInKeyFrameSession(this@VisualEditLayer, targetItem!!, keyFrameSet)
                    listener?.showKeyFrameInfoByEvent(this@VisualEditLayer, keyFrameSet, "scale")

                    visualEditDeco?.onZoom()
                }
            }

            return true
        }

        override fun onRotate(recognizer: DRGestureRecognizer, e: MotionEvent, deltaDegree: Float): Boolean {
            // Returns true even when rotation is refused, so the recognizer still sees the event
            // as consumed.
            if (!isScreenEditable() || visualEditDeco?.isScreenEditable() != true) { return true }
            if (targetItem?.canRotate() == false) { return true }

            editResult.rotated = true

            val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                    currentTime,
                    KeyFrameDefs.LAYER_SET_TRANSFORM)
            keyFrameSet.transform?.let {
                // The twist delta is added to the stored angle, then may be snapped to the 90°
                // alignment.
                var newDegree = it.rotateDegree + deltaDegree

                // magnet rotation
                if (magnetEnabled) {
                    newDegree = MagnetHelper.magnetRotate(newDegree, MAGNET_ANGLE_ALIGN_DEGREE, MAGNET_ANGLE_MARGIN_DEGREE)
                }

                it.rotateDegree = newDegree
            }

            listener?.isChangingInKeyFrameSession(this@VisualEditLayer, targetItem!!, keyFrameSet)
            listener?.showKeyFrameInfoByEvent(this@VisualEditLayer, keyFrameSet, "rotate")

            visualEditDeco?.onRotate()

            return true
        }

        override fun onSingleTapConfirmed(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            // A tap that ends a session in which the deco moved is not reported as a tap.
            if (!editResult.moved) {
                listener?.onSingleTapConfirmed(
                        this@VisualEditLayer,
                        CGPoint(e.x, e.y))

                listener?.onFinishEditSession(this@VisualEditLayer, null)
            }

            return true
        }

        override fun onDoubleTap(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            listener?.onDoubleTapDeco(this@VisualEditLayer, CGPoint(e.x, e.y))

            return true
        }

        override fun onLongPress(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean {
            return false
        }

        override fun onFling(recognizer: DRGestureRecognizer, e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) : Boolean { return false }
    }

    private fun updateOptionSelectorPosition() {
        // Aligns the selector to the top middle of the deco view's current frame; it does nothing
        // while either the selector or the view is absent.
        if (visualEditDeco != null && visualEditDeco?.view != null && optionSelector != null) {
            optionSelector?.moveToTopMiddle(
                    visualEditDeco!!.view!!.x,
                    visualEditDeco!!.view!!.y,
                    visualEditDeco!!.view!!.width,
                    visualEditDeco!!.view!!.height)
        }
    }

    /**
     * Resizes width and height independently from a fixed start snapshot, ignoring rotation; each
     * drag is measured from the touch point recorded in `onStart`.
     */
    private inner class ResizeFreestyleGestureHandler: DRPanGestureRecognizer.DRGestureHandler {
        private var editResult: DisplayItemModificationResult = DisplayItemModificationResult()
        private var mStartTouchPoint = CGPoint.kZero()
        private var mStartPos = CGPoint.kZero()
        private var mStartWidth = 1.0f
        private var mStartHeight = 1.0f

        private fun finishSession() {
            if (!isScreenEditable()) { return }

            visualEditDeco?.onFinishGesture()
            visualEditDeco?.refresh()

            listener?.didFinishKeyFrameSession(this@VisualEditLayer, targetItem!!, editResult)
            // When the target is not screen-editable, neither end callback is sent, unlike in
            // `GeneralGestureHandler`.
            listener?.onFinishEditSession(this@VisualEditLayer, targetItem!!)
        }

        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isScreenEditable()) { return false }

            this.mStartTouchPoint = CGPoint.kZero()
            CoordConverter.convertCoordinate(recognizer.targetView, this@VisualEditLayer.mainView, CGPoint(e.x, e.y), this.mStartTouchPoint)

            val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)

            // The baseline is kept in pixels: width times the `targetRect` width, and height
            // derived from the aspect ratio.
            keyFrameSet.transform?.let {
                this.mStartPos = it.position.copy()
                this.mStartWidth = it.width * targetRect.width
                this.mStartHeight = mStartWidth / it.aspectRatio
            }

            editResult = DisplayItemModificationResult()

            visualEditDeco!!.onStartGesture(VisualEditDeco.GestureType.RESIZE_FREESTYLE)

            listener?.onBeginEditSession(this@VisualEditLayer, null)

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

        override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
            if (!isScreenEditable()) { return false }

            editResult.scaled = true

            val endTouchPoint = CGPoint.kZero()
            CoordConverter.convertCoordinate(recognizer.targetView, this@VisualEditLayer.mainView, CGPoint(e.x, e.y), endTouchPoint)

            // `pointDiff` is start minus current, so moving left or up gives positive values.
            // Moving left 20 px from a width of 200 gives 220, and the centre shifts 10 px left,
            // keeping the right edge fixed. Moving down 20 px raises the height by 20, and the
            // centre moves 10 px down.
            val pointDiff = CGPoint.sub(mStartTouchPoint, endTouchPoint)
            // Clamped to at least 1 px, so the width-over-height aspect can never divide by zero.
            val width = max(1.0f, mStartWidth + pointDiff.x)
            val height = max(1.0f, mStartHeight - pointDiff.y)
            val newWidth = width / targetRect.width
            val newAspectRatio = width / height

            val newPos = mStartPos.newByOffset(
                    pointDiff.x * -0.5f / targetRect.width,
                    pointDiff.y * -0.5f / targetRect.height)

            val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                    currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)

            keyFrameSet.transform?.let {
                it.position = newPos
                it.width = newWidth
                it.aspectRatio = newAspectRatio
            }

            listener?.isChangingInKeyFrameSession(this@VisualEditLayer, targetItem!!, keyFrameSet)
            listener?.showKeyFrameInfoByEvent(this@VisualEditLayer, keyFrameSet, "position")

            visualEditDeco!!.onZoom()

            return true
        }
    }

    /**
     * Scales the deco uniformly by dragging its corner handle: the distance from the deco centre
     * to the finger is projected onto the width axis.
     */
    private inner class ResizeAspectFitGestureHandler: DRPanGestureRecognizer.DRGestureHandler {
        private var editResult = DisplayItemModificationResult()
        private var mTouchOffset = CGPoint.kZero()
        private var mCenterPos = CGPoint.kZero()
        private var mBaseAngle = 0f

        private fun finishSession() {
            if (!isScreenEditable()) { return }

            this@VisualEditLayer.visualEditDeco?.onFinishGesture()
            this@VisualEditLayer.visualEditDeco?.refresh()

            listener?.run {
                didFinishKeyFrameSession(this@VisualEditLayer, this@VisualEditLayer.targetItem!!, editResult)

                onFinishEditSession(this@VisualEditLayer, this@VisualEditLayer.targetItem!!)
            }
        }

        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isScreenEditable()) { return false }

            // Records how far the finger is from the handle's centre, so later drags track the
            // handle centre rather than the finger.
            val touchPoint = CGPoint(e.x, e.y)
            val centerPoint = CGPoint(recognizer.targetView.width / 2f, recognizer.targetView.height / 2f)
            mTouchOffset = CGPoint.sub(touchPoint, centerPoint)

            val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)

            val cgPos = keyFrameSet.transform!!.position
            // Deco centre in pixels: the normalized position is scaled by the `targetRect` size,
            // then offset by its origin.
            this.mCenterPos =
                    cgPos.newByScale(targetRect.width, targetRect.height)
                            .newByOffset(targetRect.x, targetRect.y)

            // The angle of the half-diagonal above the width axis. For an aspect ratio of 1 it is
            // 45°; for 2 it is about 26.6°.
            this.mBaseAngle = atan2(1.0, targetItem!!.aspectRatio(currentTime).toDouble()).toFloat()

            editResult = DisplayItemModificationResult()

            this@VisualEditLayer.visualEditDeco!!.onStartGesture(VisualEditDeco.GestureType.RESIZE_ASPECT)

            listener?.onBeginEditSession(this@VisualEditLayer, null)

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

        override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
            if (!isScreenEditable()) { return false }

            editResult.scaled = true

            val moveMiddlePoint = CGPoint(e.x, e.y).sub(mTouchOffset)
            val movePointFromRoot = CGPoint(0f, 0f)
            CoordConverter.convertCoordinate(recognizer.targetView, this@VisualEditLayer.mainView, moveMiddlePoint, movePointFromRoot)
            val dist = CGPoint.distance(movePointFromRoot, this.mCenterPos)
            // Width is twice the projection of the centre-to-handle distance minus the handle
            // inset. For an aspect of 1 and a distance of 141.4 px, cos 45° gives 100 px, so the
            // width is 2 × (100 − `BORDER_IN`).
            val resultWidth = 2 * (dist * Math.cos(this.mBaseAngle.toDouble()).toFloat() - VisualEditView.BORDER_IN)

            val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)

            keyFrameSet.transform?.let {
                // `abs` keeps the width positive if the projection falls inside the inset; the
                // result is then capped at the target's `maxScale`.
                it.width = min(Math.abs(resultWidth / targetRect.width), targetItem!!.maxScale.toFloat())
            }

            listener?.isChangingInKeyFrameSession(this@VisualEditLayer, targetItem!!, keyFrameSet)
            listener?.showKeyFrameInfoByEvent(this@VisualEditLayer, keyFrameSet, "scale")

            visualEditDeco!!.onZoom()

            return true
        }
    }

    /**
     * Moves one edge of the deco along its rotated axis while the opposite edge stays where it was
     * at the start of the drag.
     */
    private inner class ResizeSideGestureHandler(private val mDirection: Int) : DRPanGestureRecognizer.DRGestureHandler {
        private var editResult = DisplayItemModificationResult()

        private var mUnitVector = CGPoint.kZero()
        private var mStartTouchPoint = CGPoint.kZero()
        private var mStartPos = CGPoint.kZero()
        private var mStartWidth = 1.0f
        private var mStartHeight = 1.0f

        private fun finishSession() {
            if (!isScreenEditable()) { return }

            visualEditDeco?.onFinishGesture()
            visualEditDeco?.refresh()

            listener?.didFinishKeyFrameSession(this@VisualEditLayer, targetItem!!, editResult)
            listener?.onFinishEditSession(this@VisualEditLayer, targetItem!!)
        }

        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isScreenEditable()) { return false }

            mStartTouchPoint = CGPoint.kZero()
            CoordConverter.convertCoordinate(recognizer.targetView, this@VisualEditLayer.mainView, CGPoint(e.x, e.y), mStartTouchPoint)

            val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)

            keyFrameSet.transform?.let {
                this.mStartPos = it.position.copy()
                this.mStartWidth = it.width * targetRect.width
                this.mStartHeight = mStartWidth / it.aspectRatio
            }

            // The outward normal of the dragged edge, in screen axes. At rotation 0 it is (0,−1)
            // for up, (0,1) for down, (−1,0) for left and (1,0) for right; an unknown direction
            // gives a zero vector, so drags change nothing.
            val rad = keyFrameSet.transform!!.rotateRadian
            val cosVal = cos(rad).toFloat()
            val sinVal = sin(rad).toFloat()

            // up, down, left, right order
            mUnitVector = when (mDirection) {
                DIRECTION_UP -> CGPoint(sinVal, -cosVal)
                DIRECTION_DOWN -> CGPoint(-sinVal, cosVal)
                DIRECTION_LEFT -> CGPoint(-cosVal, -sinVal)
                DIRECTION_RIGHT -> CGPoint(cosVal, sinVal)
                else -> CGPoint.kZero()
            }

            // reset and prepare
            editResult = DisplayItemModificationResult()

            visualEditDeco!!.onStartGesture(VisualEditDeco.GestureType.RESIZE_SIDE)

            listener?.onBeginEditSession(this@VisualEditLayer, null)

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

        override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
            if (!isScreenEditable()) { return false }

            editResult.scaled = true

            val endTouchPoint = CGPoint.kZero()
            CoordConverter.convertCoordinate(recognizer.targetView, this@VisualEditLayer.mainView, CGPoint(e.x, e.y), endTouchPoint)

            // The drag is measured from the start point each time, not incrementally. Its dot
            // product with the normal is how far the edge moved outward; negative values shrink
            // the deco.
            val pointDiff = CGPoint.sub(endTouchPoint, mStartTouchPoint)
            val scalarPosAndSize = CGPoint.dotProduct(mUnitVector, pointDiff)

            var w = mStartWidth
            var h = mStartHeight

            when (mDirection) {
                DIRECTION_UP, DIRECTION_DOWN -> {
                    h += scalarPosAndSize
                }
                DIRECTION_LEFT, DIRECTION_RIGHT -> {
                    w += scalarPosAndSize
                }
            }

            // Each side is kept at least 1 px, so the width and aspect ratio stay positive.
            w = max(1.0f, w)
            h = max(1.0f, h)

            val newWidth = w / targetRect.width
            val newAspectRatio = w / h
            // The centre moves half the edge's travel along the normal. For example, dragging the
            // right handle 40 px at rotation 0 widens the deco by 40 px and shifts the centre 20
            // px, stored as 20 divided by the `targetRect` width.
            val halfScalar = scalarPosAndSize * 0.5f
            val posDiff = mUnitVector.newByScale(halfScalar / targetRect.width, halfScalar / targetRect.height)
            val newPos = CGPoint.add(mStartPos, posDiff)

            val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)

            keyFrameSet.transform?.let {
                it.position = newPos
                it.width = newWidth
                it.aspectRatio = newAspectRatio
            }

            listener?.isChangingInKeyFrameSession(this@VisualEditLayer, targetItem!!, keyFrameSet)
            listener?.showKeyFrameInfoByEvent(this@VisualEditLayer, keyFrameSet, "position")

            visualEditDeco!!.onZoom()

            return true
        }
    }

    /**
     * Rotates the deco by following the angle of the finger around the centre of the deco view,
     * applied as an incremental delta on each drag.
     */
    private inner class RotateGestureHandler: DRPanGestureRecognizer.DRGestureHandler {
        private var editResult = DisplayItemModificationResult()
        private var mPrevDegree = 0.0

        private fun finishSession() {
            if (!isScreenEditable()) { return }

            visualEditDeco?.onFinishGesture()
            visualEditDeco?.refresh()

            listener?.didFinishKeyFrameSession(this@VisualEditLayer, targetItem!!, editResult)
            listener?.onFinishEditSession(this@VisualEditLayer, targetItem!!)
        }

        /**
         * The touch on the rotation button is converted into `mainView` coordinates, and `atan2`
         * is taken against the deco view's centre, so results fall between −180 and 180 degrees.
         */
        private fun computeDegree(e: MotionEvent): Double {
            val ex = e.getX()
            val ey = e.getY()

            val eventPt = CGPoint(ex, ey)
            val eventConverted = CGPoint(0f, 0f)
            CoordConverter.convertCoordinate(visualEditDeco!!.btnRotation, this@VisualEditLayer.mainView, eventPt, eventConverted)
            val mid = CGPoint(
                visualEditDeco!!.view.x + visualEditDeco!!.view.width / 2f,
                visualEditDeco!!.view.y + visualEditDeco!!.view.height / 2f
            )
            val delta = (eventConverted.y.toDouble() - mid.y) to (eventConverted.x.toDouble() - mid.x)

            return Math.toDegrees(Math.atan2(delta.first, delta.second))
        }

        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isScreenEditable()) { return false }

            editResult = DisplayItemModificationResult()
            this.mPrevDegree = computeDegree(e)

            visualEditDeco!!.onStartGesture(VisualEditDeco.GestureType.ROTATE)
            listener?.onBeginEditSession(this@VisualEditLayer, null)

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

        override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
            if (!isScreenEditable()) { return false }

            editResult.rotated = true

            val newDegree: Double = computeDegree(e)
            // A raw delta jumps by about 360 when the finger crosses the ±180° seam.
            var deltaDegree = newDegree - mPrevDegree

            // correction rotation
            if (newDegree * mPrevDegree < 0
                    && newDegree < -90) {
                deltaDegree += 360
            }
            else if (mPrevDegree * newDegree < 0
                    && newDegree > 90) {
                deltaDegree -= 360
            }

            val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)
            var finalDegree = keyFrameSet.transform!!.rotateDegree + deltaDegree.toFloat()

            // magnet rotation
            if (magnetEnabled) {
                finalDegree = MagnetHelper.magnetRotate(finalDegree, MAGNET_ANGLE_ALIGN_DEGREE, MAGNET_ANGLE_MARGIN_DEGREE)
            }

            keyFrameSet.transform!!.rotateDegree = finalDegree

            listener?.isChangingInKeyFrameSession(this@VisualEditLayer, targetItem!!, keyFrameSet)
            listener?.showKeyFrameInfoByEvent(this@VisualEditLayer, keyFrameSet, "rotate")

            visualEditDeco!!.onRotate()

            // Updated only after the keyframe is written, so the next step's delta is measured
            // from this event.
            this.mPrevDegree = newDegree

            return true
        }
    }

    /**
     * Moves one edge of the normalized crop rect, where 0 to 1 spans the deco content. Each drag
     * applies only the movement since the previous event.
     */
    private inner class CropSideGestureHandler(private val mDirection: Int) : DRPanGestureRecognizer.DRGestureHandler {
        private var editResult = DisplayItemModificationResult()

        private var prevCropRect: CGRect = CGRect.kZero()
        private var prevPt: CGPoint = CGPoint.kZero()

        private fun finishSession() {
            if (!isScreenEditable()) { return }

            visualEditDeco?.onFinishGesture()
            visualEditDeco?.refresh()

            listener?.didFinishKeyFrameSession(this@VisualEditLayer, targetItem!!, editResult)
            listener?.onFinishEditSession(this@VisualEditLayer, targetItem!!)
        }

        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isScreenEditable()) { return false }

            val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)

            // The crop rect and the recognizer point are snapshotted here; each drag then advances
            // both, so the movement accumulates step by step.
            prevCropRect = keyFrameSet.transform!!.cropRect.copy()
            prevPt = recognizer.currentPoint.copy()

            editResult = DisplayItemModificationResult()

            visualEditDeco!!.onStartGesture(VisualEditDeco.GestureType.CROP)
            listener?.onBeginEditSession(this@VisualEditLayer, null)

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

        override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
            if (!isScreenEditable()) { return false }

            editResult.cropped = true

            val currentPt = recognizer.currentPoint
            val diffPt = CGPoint.sub(currentPt, prevPt)
            // Pixel movement is divided by the content size to get crop units; the `max` with 1
            // prevents a division by zero for empty content.
            val diffPtNormX = diffPt.x / max(visualEditDeco!!.contentWidth, 1f)
            val diffPtNormY = diffPt.y / max(visualEditDeco!!.contentHeight, 1f)

            var resultX: Float = prevCropRect.x
            var resultY: Float = prevCropRect.y
            var resultWidth: Float = prevCropRect.width
            var resultHeight: Float = prevCropRect.height

            when (mDirection) {
                DIRECTION_LEFT -> {
                    // The left edge moves between 0 and the current right edge, and the width
                    // shrinks by the same amount. For example, x 0.1 and width 0.8 with a +50 px
                    // drag over 500 px of content give x 0.2 and width 0.7.
                    resultX = min(max(0f, prevCropRect.x + diffPtNormX), prevCropRect.maxX)
                    resultWidth -= (resultX - prevCropRect.x)
                }
                DIRECTION_RIGHT -> {
                    // The right edge grows or shrinks but cannot pass 1. For example, x 0.1 and
                    // width 0.8 with +0.2 would give 1.0 and is capped at 0.9.
                    resultWidth = min(max(0f, prevCropRect.width + diffPtNormX), 1f - prevCropRect.x)
                }
                DIRECTION_UP -> {
                    // Mirrors the left edge vertically: y is kept between 0 and the current
                    // bottom, and the height absorbs the change.
                    resultY = min(max(0f, prevCropRect.y + diffPtNormY), prevCropRect.maxY)
                    resultHeight -= (resultY - prevCropRect.y)
                }
                DIRECTION_DOWN -> {
                    resultHeight = min(max(0f, prevCropRect.height + diffPtNormY), 1f - prevCropRect.y)
                }
            }

            val keyFrameSet = targetItem!!.genKeyFrameProperAtDisplayTime(
                currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)

            keyFrameSet.transform?.cropRect = CGRect(resultX, resultY, resultWidth, resultHeight)

            // set new rect
            prevCropRect = CGRect(resultX, resultY, resultWidth, resultHeight)
            prevPt = currentPt.copy()

            listener?.isChangingInKeyFrameSession(this@VisualEditLayer, targetItem!!, keyFrameSet)
            listener?.showKeyFrameInfoByEvent(this@VisualEditLayer, keyFrameSet, "crop")

            visualEditDeco?.onCrop()

            return true
        }
    }
}
