/*
 * Wraps the editor screen's view binding: it passes user input from buttons, touch gesture
 * recognizers and the deco/wave visibility control to an EventDelegate, and exposes setters that
 * return this so the controller can chain changes to visibility, icons, text and timeline scroll.
 * Construction tags the bottom tab buttons, attaches all listeners, then registers a one-shot
 * global layout listener that records measurements before calling the view-ready callback, so
 * editorWidth, menuAreaHeight and the visible range stay zero-based until that callback runs. The
 * delegate is null until setEventDelegate, and input arriving before then is dropped. Per-button
 * sets of session keys let several callers hide the same button independently, and
 * checkSessionPair verifies that every hide was matched by a show.
 */
package com.selvatix.vimo.controllers.editor

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase.Companion.LOCK_DURATION_DEFAULT
import com.selvatix.vimo.controllers.base.ControllerBase.Companion.LOCK_DURATION_LONG
import com.selvatix.vimo.controllers.base.ViewImplBase
import com.selvatix.vimo.controllers.editor.IGVECView.EventDelegate
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer
import com.selvatix.vimo.controllers.editor.misc.DecoWaveVisibilityControl
import com.selvatix.vimo.controllers.editor.misc.WaveformLayer
import com.selvatix.vimo.databinding.ControllerGreatVideoEditorV2Binding
import com.selvatix.vimo.utils.ui.VLColorRibbonTextButton
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimoutil.event.DRLongGestureRecognizer
import kotlin.math.max

@Suppress("LocalVariableName")
class GVECViewImpl(private val binder: ControllerGreatVideoEditorV2Binding) : ViewImplBase(), IGVECView, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * These page indices are stored as the bottom buttons' tags, sent to onSelectDecoTimelinePage,
     * and compared in updateDecoGroupMenu, so the three places must agree.
     */
    companion object {
        private const val PAGE_AUDIO = 0
        private const val PAGE_GRAPHIC = 1
        private const val PAGE_TEXT = 2
        private const val PAGE_PIP = 3
        private const val PAGE_FX = 4

        /**
         * Factor applied to half the editor width. With a width of 1001 px, integer division gives
         * 500, and 500 * 1.2 = 600.0.
         */
        private const val VISIBLE_RANGE_WEIGHT = 1.2
    }

    /**
     * Every forward uses ?., so events fired before setEventDelegate are silently ignored.
     */
    private var eventDelegate: EventDelegate? = null

    /**
     * Defaults to always alive, so animation frames apply until a real checker is installed.
     */
    private var _isAlive: () -> Boolean = { true }
    private fun isAlive() = _isAlive()
    override fun setLivenessChecker(isAlive: () -> Boolean) {
        _isAlive = isAlive
    }
    private fun isExpired() = !isAlive()

    private var onViewReadyListener: () -> Unit = { }
    override fun setOnViewReadyListener(action: () -> Unit) {
        onViewReadyListener = action
    }

    // Visible Width
    override fun onGlobalLayout() {
        // Removing the listener first makes the measurement run only once; later relayouts or
        // resizes do not update the stored sizes.
        binder.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

        _editorWidth = binder.scrollviewTimeline.width
        _menuAreaHeight = binder.containerControlArea.height
        _halfVisibleWidth = _editorWidth / 2 * VISIBLE_RANGE_WEIGHT
        // Called last, so the listener can already read editorWidth and menuAreaHeight.
        onViewReadyListener()
    }
    private var _editorWidth: Int = 0
    override val editorWidth: Int
        get() = _editorWidth
    private var _menuAreaHeight: Int = 0
    override val menuAreaHeight: Int
        get() = _menuAreaHeight

    private var _halfVisibleWidth = 0.0 // Half the editor width, widened by VISIBLE_RANGE_WEIGHT.
    /**
     * Converts the scroll position to content coordinates by subtracting the content view's x
     * offset set by setTimelineContentOffset, then extends it by _halfVisibleWidth on both sides.
     * Example: scrollX 2000, offset 300, half width 600 gives base 1700 and range (1100, 2300).
     * Only the start is clamped at 0 (scrollX 100, offset 0 gives (0, 700)); the end is not
     * limited to the content length.
     */
    override fun getVisibleTimelineRangeInPixel(): Pair<Double, Double> {
        val scroll = binder.scrollviewTimeline
        val baseX = scroll.scrollX - binder.timelineContentView.x.toDouble()

        val fromX = max(0.0, baseX - _halfVisibleWidth)
        val toX = baseX + _halfVisibleWidth

        return Pair(fromX, toX)
    }

    // [Start] Session Management
    private val btnHiddenSessionKeys = mutableMapOf<Int, MutableSet<String>>()

    /**
     * A button that was never given a session key has no entry and counts as visible.
     */
    private fun isBtnVisible(btnId: Int) = btnHiddenSessionKeys[btnId]?.isEmpty() ?: true
    /**
     * Because a set is used, hiding twice with the same key records it once, and showing with a
     * key that was never added does nothing.
     */
    private fun setBtnVisibility(btnId: Int, sessionKey: String, show: Boolean) {
        val set = btnHiddenSessionKeys.getOrPut(btnId) { mutableSetOf() }

        if (show)   set.remove(sessionKey)
        else        set.add(sessionKey)
    }

    /**
     * Throws if any button still has an outstanding hide key, meaning some session hid a button
     * without a matching show. The message includes the whole map.
     */
    override fun checkSessionPair() {
        btnHiddenSessionKeys.values.find { it.isNotEmpty() }?.let {
            throw Exception("[VLLO Exception] 세션의 Pair가 맞지 않는다! (btnHiddenSessionKeys = $btnHiddenSessionKeys)")
        }
    }

    /**
     * Tags are assigned before listeners are attached, and the layout listener is registered last.
     */
    init {
        setupBottomMenu()
        addEvents()

        binder.root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun setEventDelegate(eventDelegate: EventDelegate) {
        this.eventDelegate = eventDelegate
    }

    /**
     * Also removes the layout listener, which is still registered if no layout ever happened, and
     * clears the forward/rewind touch recognizers attached in addEvents.
     */
    override fun finalize() {
        binder.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        binder.viewWaiting.release()

        binder.containerBtnForward.setOnTouchListener(null)
        binder.containerBtnRewind.setOnTouchListener(null)
    }

    // [End] Session Management

    //------------------------------------------------------------------------------------------------------------------
    // [Region] Timeline 관련

    // Move/Scrolling
    override fun scrollBy(dx: Int): IGVECView {
        // Scrolls only horizontally; the vertical delta is always 0.
        binder.scrollviewTimeline.scrollBy(dx, 0)
        return this
    }

    override fun scrollTo(x: Int): IGVECView {
        binder.scrollviewTimeline.scrollTo(x, 0)
        return this
    }

    /**
     * Animates scrollX from its current value to pixelPos over 100 ms with ease-in/ease-out
     * timing, writing each frame through setScrollX_NoCallbacks, the same call scrollToNoCallback
     * uses.
     */
    override fun scrollToAnimated(pixelPos: Int, onComplete: (() -> Unit)?): IGVECView {
        val scroll = binder.scrollviewTimeline

        val animator = ValueAnimator.ofInt(scroll.scrollX, pixelPos)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 100L
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                // onComplete runs here and also when the animation is cancelled, so callers get
                // notified either way.
                onComplete?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                onComplete?.invoke()
            }
        })

        animator.addUpdateListener {
            // Once expired, frames stop touching the view, but the animator keeps running to its
            // end and onComplete still fires.
            if (isExpired()) return@addUpdateListener

            // The cast holds because the animator was built with ofInt.
            val value = it.animatedValue as Int
            scroll.setScrollX_NoCallbacks(value)
        }
        animator.start()

        return this
    }

    override fun scrollToNoCallback(pixelPos: Int): IGVECView {
        binder.scrollviewTimeline.setScrollX_NoCallbacks(pixelPos)
        return this
    }

    override fun stopScrolling(): IGVECView {
        // Smooth-scrolling to the current position stops any ongoing scroll
        val scroll = binder.scrollviewTimeline
        scroll.smoothScrollTo(scroll.scrollX,0)
        return this
    }

    override fun adjustTimeGaugeLayerPosition(offset: Int): IGVECView {
        binder.timeGaugeLayer.updateWithOffsetX(offset)
        return this
    }

    // Options
    override fun enableExport(enabled: Boolean): IGVECView {
        binder.btnTopExport.run {
            // Disabled state dims to the configured alpha and sets isClickable to false; the
            // button stays visible.
            alpha = if (enabled) 1.0f else VimoModuleConfig.dim_Alpha
            isClickable = enabled
        }
        return this
    }

    override fun enableProjectSettings(enabled: Boolean): IGVECView {
        binder.containerProjectInfo.run {
            alpha = if (enabled) 1.0f else VimoModuleConfig.dim_Alpha
            isClickable = enabled
        }
        return this
    }

    override fun enableClipFrameMoveControls(enabled: Boolean) : IGVECView {
        // The dim overlays are the inverse of the flag: enabling the controls hides the overlays,
        // and disabling shows them.
        binder.containerPrevBtnDim.visibility = if (enabled) View.GONE else View.VISIBLE
        binder.containerNextBtnDim.visibility = if (enabled) View.GONE else View.VISIBLE

        return this
    }

    override fun updateUndo(canUndo: Boolean): IGVECView {
        binder.btnUndo.run {
            // Unlike export, undo and redo use isEnabled and a fixed 0.3 alpha when unavailable.
            alpha = if (canUndo) 1.00f else 0.3f
            isEnabled = canUndo
        }
        return this
    }

    override fun updateRedo(canRedo: Boolean): IGVECView {
        binder.btnRedo.run {
            alpha = if (canRedo) 1.00f else 0.3f
            isEnabled = canRedo
        }
        return this
    }

    // Visibility
    override fun showWaitingScreen(show: Boolean): IGVECView {
        binder.viewWaiting.run {
            if (show)   show()
            else        hide()
        }
        return this
    }

    override fun showStoryboardControl(show: Boolean): IGVECView {
        binder.btnClipStoryboard.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    override fun showSubEditComponent(show: Boolean): IGVECView {
        val subComponentVisibility = if (show) View.VISIBLE else View.GONE
        binder.containerEditorSub.visibility = subComponentVisibility
        return this
    }

    override fun showTopMenu(show: Boolean): IGVECView {
        val topVisibility = if (show) View.VISIBLE else View.GONE
        binder.btnTopBack.visibility = topVisibility
        binder.btnTopTutorial.visibility = topVisibility
        binder.containerProjectInfo.visibility = topVisibility
        binder.btnTopExport.visibility = topVisibility
        return this
    }

    override fun showDecoGroupMenu(show: Boolean): IGVECView {
        // INVISIBLE keeps the menu's layout space, unlike the GONE used by most other toggles; the
        // tab buttons are also enabled or disabled along with it.
        binder.containerBottomMenu.visibility = if (show) View.VISIBLE else View.INVISIBLE
        binder.btnBottomSticker.isEnabled   = show
        binder.btnBottomAudio.isEnabled     = show
        binder.btnBottomText.isEnabled      = show
        binder.btnBottomPip.isEnabled       = show
        binder.btnBottomFilter.isEnabled    = show
        return this
    }

    override fun showTimelineDecoWaveVisibilityControl(show: Boolean): IGVECView {
        binder.editDecoWaveVisibilityControl.run {
            visibility = if (show) View.VISIBLE else View.GONE
            // close() runs whether the control is shown or hidden, so toggling always leaves it
            // closed.
            close()
        }
        return this
    }

    override fun showTimeGaugeLayer(on: Boolean): IGVECView {
        // On clears the overlay with a transparent color; off places the black_alpha_70 color as a
        // foreground over the gauge.
        @ColorRes val resId = if (on) R.color.transparent else R.color.black_alpha_70
        @ColorInt val colorOverlay = binder.root.context.getColor(resId)

        binder.timeGaugeLayer.foreground = ColorDrawable(colorOverlay)

        return this
    }

    override fun showEditLayerOptions(show: Boolean) : IGVECView {
        binder.containerEditLayerOptions.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    // Data Update

    override fun updateProjectInfo(title: String, aspectString: String): IGVECView {
        binder.tvProjectName.text = title
        binder.tvProjectAspect.text = aspectString
        return this
    }

    override fun updateCurrentTimeInfo(strMMSS: String, frame: String): IGVECView {
        binder.tvCurTime.text = strMMSS
        binder.tvCurFrame.text = frame
        return this
    }

    override fun updateDurationInfo(duration: String): IGVECView {
        binder.tvDuration.text = duration
        return this
    }

    override fun updateTimeGaugeLayer(): IGVECView {
        binder.timeGaugeLayer.update()
        return this
    }

    /**
     * The paid state tints the export button with the main color and swaps in the premium icon;
     * otherwise the tint is cleared and the plain export icon restored.
     */
    override fun updateExportOption(paid: Boolean): IGVECView {
        if (paid) {
            binder.btnTopExport.backgroundTintList = ContextCompat.getColorStateList(binder.root.context, R.color.vllo_main_color)
            binder.ivExport.setImageResource(R.drawable.common_category_thumb_icon_premium)
        }
        else {
            binder.btnTopExport.backgroundTintList = null
            binder.ivExport.setImageResource(R.drawable.editor_top_icon_export)
        }

        return this
    }

    // Deco Group Menu
    override fun updateDecoGroupMenu(curPage: Int): IGVECView {
        // Only the button whose tag constant equals curPage gets focus; a value outside 0..4
        // leaves all five unfocused.
        binder.btnBottomAudio.setFocus(  curPage == PAGE_AUDIO)
        binder.btnBottomSticker.setFocus(curPage == PAGE_GRAPHIC)
        binder.btnBottomText.setFocus(   curPage == PAGE_TEXT)
        binder.btnBottomPip.setFocus(    curPage == PAGE_PIP)
        binder.btnBottomFilter.setFocus( curPage == PAGE_FX)

        return this
    }

    override fun adjustDecoTimelinePosition(y: Float): IGVECView {
        // Starts a property animation with the default duration; a new call retargets the running
        // animation.
        binder.containerDecoTimeline.animate().translationY(y)
        return this
    }

    // Child Views
    override fun showDecoAddContainer(show: Boolean): IGVECView {
        binder.containerDecoAdd.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    override fun showClipMenuContainer(show: Boolean): IGVECView {
        binder.containerClipMenu.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    override fun showDecoMenuContainer(show: Boolean): IGVECView {
        binder.containerDecoMenu.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    override fun showDecoTimelineContainer(show: Boolean): IGVECView {
        binder.containerDecoTimeline.visibility = if (show) View.VISIBLE else View.INVISIBLE
        return this
    }

    override fun showClipAddControls(show: Boolean, shrink: Boolean): IGVECView {
        // Both buttons are reset to GONE first, so at most one is visible and show=false hides
        // both.
        binder.btnClipAdd.visibility = View.GONE
        binder.btnClipAddShrink.visibility = View.GONE

        if (show) {
            if (shrink) binder.btnClipAddShrink.visibility = View.VISIBLE
            else        binder.btnClipAdd.visibility = View.VISIBLE
        }

        return this
    }

    override fun showDecoVisibilityStatus(show: Boolean): IGVECView {
        binder.btnDecoVisibility.visibility = if (show) View.VISIBLE else View.INVISIBLE
        return this
    }

    /**
     * With a key, the call records a hide or removes it; the result is visible only if no keys
     * remain and show is true. Example: hide with "a" gives {a}; showUndoRedo(true, null) stays
     * hidden; showUndoRedo(true, "a") empties the set and shows. With a null key, false hides only
     * for this call and records nothing.
     */
    override fun showUndoRedo(show: Boolean, sessionKey: String?): IGVECView {
        val id = binder.btnUndo.id
        if (sessionKey != null) setBtnVisibility(id, sessionKey, show)
        val state = isBtnVisible(id) && show
        binder.btnUndo.visibility = if (state) View.VISIBLE else View.GONE
        binder.btnRedo.visibility = if (state) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Same session rule as undo/redo, but hiding uses INVISIBLE so the layout does not shift.
     */
    override fun showPlayButton(show: Boolean, sessionKey: String?): IGVECView {
        val id = binder.btnPlay.id
        if (sessionKey != null) setBtnVisibility(id, sessionKey, show)
        val state = isBtnVisible(id) && show
        binder.btnPlay.visibility = if (state) View.VISIBLE else View.INVISIBLE
        return this
    }

    /**
     * Same session rule and INVISIBLE hiding as the play button.
     */
    override fun showFullScreenButton(show: Boolean, sessionKey: String?): IGVECView {
        val id = binder.btnFullScreen.id
        if (sessionKey != null) setBtnVisibility(id, sessionKey, show)
        val state = isBtnVisible(id) && show
        binder.btnFullScreen.visibility = if (state) View.VISIBLE else View.INVISIBLE
        return this
    }

    override fun enableScrollAndScale(enabled: Boolean): IGVECView {
        binder.scrollviewTimeline.setScrollAndScaleEnabled(enabled)
        return this
    }

    override fun enableScroll(enabled: Boolean): IGVECView {
        binder.scrollviewTimeline.setScrollEnable(enabled)
        return this
    }

    override fun setTimelineContentOffset(offset: Float): IGVECView {
        // This x offset is what getVisibleTimelineRangeInPixel subtracts from scrollX.
        binder.timelineContentView.x = offset
        return this
    }
    override fun enableScrollCallback(enabled: Boolean): IGVECView {
        // The scroll view takes a prevent flag, so the value is inverted.
        binder.scrollviewTimeline.setPreventScrollCallback(!enabled)
        return this
    }

    override fun enableTimelineDecoVisibilityControl(enabled: Boolean): IGVECView {
        binder.editDecoWaveVisibilityControl.enableDecoOption(enabled)
        return this
    }

    // Misc
    override fun setPlayable(canPlay: Boolean): IGVECView {
        // canPlay shows the play icon; otherwise the pause icon is shown.
        @DrawableRes
        val imgRes = if (canPlay) R.drawable.editor_screen_icon_play else R.drawable.editor_screen_icon_pause
        binder.btnPlay.setImageResource(imgRes)

        return this
    }

    override fun updateGridStatus(on: Boolean): IGVECView {
        val iconRes = if (on) R.drawable.clip_top_icon_grid_on else R.drawable.clip_top_icon_grid
        binder.btnGrid.setImageResource(iconRes)
        return this
    }
    override fun updateMagnetStatus(on: Boolean): IGVECView {
        val iconRes = if (on) R.drawable.clip_top_icon_magnet_on else R.drawable.clip_top_icon_magnet
        binder.btnMagnet.setImageResource(iconRes)
        return this
    }
    override fun updateDecoVisibilityStatus(on: Boolean): IGVECView {
        val iconRes = if (on) R.drawable.clip_top_icon_eye_on else R.drawable.clip_top_icon_eye
        binder.btnDecoVisibility.setImageResource(iconRes)
        return this
    }


    //------------------------------------------------------------------------------------------------------------------
    // [Region] Private Methods

    // UI Event Handling
    private fun addEvents() {
        // The context is needed to build the long-gesture recognizers below.
        val context = binder.root.context

        // Top Buttons
        binder.btnTopBack.setOnControlledClickListener(500L) { eventDelegate?.onBack() }
        // Top and clip-add buttons pass a fixed 500 ms to setOnControlledClickListener, playback,
        // undo/redo and tabs use LOCK_DURATION_DEFAULT, and the overlay toggles use
        // LOCK_DURATION_LONG.
        binder.containerProjectInfo.setOnControlledClickListener(500L) { eventDelegate?.onEnterProjectSettings() }
        binder.btnTopTutorial.setOnControlledClickListener(500L) { eventDelegate?.onShowTutorial() }
        binder.btnTopExport.setOnControlledClickListener(500L) { eventDelegate?.onExport() }
        binder.btnFullScreen.setOnControlledClickListener(500L) { eventDelegate?.onEnterFullScreenMode() }

        // Video Control
        binder.btnPlay.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { eventDelegate?.onClickPlayButton() }

        // Long press on prev/next jumps to the first or last clip, and the lambdas return true to
        // report the long press as handled; a plain click steps one clip.
        binder.btnPrevClip.setOnControlledLongClickListener(LOCK_DURATION_DEFAULT) { eventDelegate?.onMoveToFirstClip(); true }
        binder.btnNextClip.setOnControlledLongClickListener(LOCK_DURATION_DEFAULT) { eventDelegate?.onMoveToLastClip(); true }
        binder.btnPrevClip.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { eventDelegate?.onMoveToPrevClip() }
        binder.btnNextClip.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { eventDelegate?.onMoveToNextClip() }

        // Both sizes of the add button and the empty-state button all lead to onAddClip.
        binder.btnClipAdd.setOnControlledClickListener(500L) { eventDelegate?.onAddClip() }
        binder.btnClipAddShrink.setOnControlledClickListener(500L) { eventDelegate?.onAddClip() }

        binder.btnEmptyAdd.setOnControlledClickListener(500L) { eventDelegate?.onAddClip() }

        binder.btnClipStoryboard.setOnControlledClickListener(500L) { eventDelegate?.onEnterStoryboard() }
        binder.btnUndo.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { eventDelegate?.onUndo() }
        binder.btnRedo.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { eventDelegate?.onRedo() }

        // Bottom Menu
        binder.btnBottomAudio.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnBottomMenu(it) }
        // All tabs share onBtnBottomMenu, which tells them apart only by the tag set in
        // setupBottomMenu.
        binder.btnBottomSticker.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnBottomMenu(it) }
        binder.btnBottomText.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnBottomMenu(it) }
        binder.btnBottomPip.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnBottomMenu(it) }
        binder.btnBottomFilter.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnBottomMenu(it) }

        // Time Scroll Control
        binder.btnDecoVisibility.setOnControlledClickListener(LOCK_DURATION_LONG) { eventDelegate?.onToggleDecoVisibility() }
        // These toggles only notify the delegate; icons change when the controller calls the
        // matching update method.
        binder.btnGrid.setOnControlledClickListener(LOCK_DURATION_LONG) { eventDelegate?.onToggleGridVisibility() }
        binder.btnMagnet.setOnControlledClickListener(LOCK_DURATION_LONG) { eventDelegate?.onToggleScreenMagnet() }

        // Forward and rewind use touch gesture recognizers rather than click listeners so press,
        // long press, release and cancel can be told apart.
        binder.containerBtnForward.setOnTouchListener(DRLongGestureRecognizer(context, createFwdGestureListener()))
        binder.containerBtnRewind.setOnTouchListener(DRLongGestureRecognizer(context, createRewGestureListener()))

        // Mode changes from the deco/wave control are passed through to the delegate.
        binder.editDecoWaveVisibilityControl.delegate = createTimelineDecoWaveVisibilityListener()
    }

    /**
     * Tags must be Int page constants because onBtnBottomMenu casts them back with as Int.
     */
    private fun setupBottomMenu() {
        binder.btnBottomAudio.tag   = PAGE_AUDIO
        binder.btnBottomSticker.tag = PAGE_GRAPHIC
        binder.btnBottomText.tag    = PAGE_TEXT
        binder.btnBottomPip.tag     = PAGE_PIP
        binder.btnBottomFilter.tag  = PAGE_FX
    }

    private fun onBtnBottomMenu(v: View) {
        // Assumes every bottom tab is a VLColorRibbonTextButton. A click on the already-focused
        // tab returns early, so reselecting the current page sends nothing.
        val tabButton = v as VLColorRibbonTextButton
        if (tabButton.isFocus) return

        val clickedTabType = tabButton.tag as Int
        eventDelegate?.onSelectDecoTimelinePage(clickedTabType)
    }

    /**
     * Touch down sends onBeginFwdRewControl, a long press starts repeating, and release ends the
     * repeat and then steps one frame forward. Cancel only ends the repeat, with no frame step.
     * The frame step on release happens whether or not a long press occurred, and every handler
     * returns true.
     */
    private fun createFwdGestureListener(): DRLongGestureRecognizer.DRGestureHandler {
        return object : DRLongGestureRecognizer.DRGestureHandler {
            override fun onStart(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean {
                eventDelegate?.onBeginFwdRewControl()
                return true
            }

            override fun onLongPress(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean {
                eventDelegate?.onStartForwardRepeat()
                return true
            }

            override fun onFinish(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean {
                eventDelegate?.onEndForwardRepeat()
                eventDelegate?.onForwardFrame()
                return true
            }

            override fun onCancel(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean {
                eventDelegate?.onEndForwardRepeat()
                return true
            }
        }
    }
    /**
     * Mirror of the forward handler with the rewind calls: a release ends the repeat and steps one
     * frame back, and a cancel only ends the repeat.
     */
    private fun createRewGestureListener(): DRLongGestureRecognizer.DRGestureHandler {
        return object : DRLongGestureRecognizer.DRGestureHandler {
            override fun onStart(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean {
                eventDelegate?.onBeginFwdRewControl()
                return true
            }

            override fun onLongPress(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean {
                eventDelegate?.onStartRewindRepeat()
                return true
            }

            override fun onFinish(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean {
                eventDelegate?.onEndRewindRepeat()
                eventDelegate?.onRewindFrame()
                return true
            }

            override fun onCancel(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean {
                eventDelegate?.onEndRewindRepeat()
                return true
            }
        }
    }

    /**
     * Only mode changes reach the delegate; opening and closing the control are ignored.
     */
    private fun createTimelineDecoWaveVisibilityListener(): DecoWaveVisibilityControl.Delegate {
        return object : DecoWaveVisibilityControl.Delegate {
            override fun onChangeDecoVisibilityMode(control: DecoWaveVisibilityControl, mode: DecoLayer.VisibilityMode) {
                eventDelegate?.onChangeTimelineDecoVisibility(mode)
            }

            override fun onChangeWaveVisibilityMode(control: DecoWaveVisibilityControl, mode: WaveformLayer.VisibilityMode) {
                eventDelegate?.onChangeWaveformVisibility(mode)
            }

            override fun onOpen(control: DecoWaveVisibilityControl) = Unit

            override fun onClose(control: DecoWaveVisibilityControl) = Unit
        }
    }




}
