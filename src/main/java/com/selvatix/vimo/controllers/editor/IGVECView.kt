/*
 * Declares the contract between the video editor controller and its screen. The controller drives
 * the view through show, update, enable and scroll methods, and most of them are declared to
 * return IGVECView, so several changes can be written as one chained call. User actions travel the
 * other way, through the nested EventDelegate registered with setEventDelegate. Readiness and
 * liveness are exchanged as callbacks rather than polled values.
 */
package com.selvatix.vimo.controllers.editor

import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer
import com.selvatix.vimo.controllers.editor.misc.WaveformLayer

interface IGVECView {
    /**
     * These three methods share an optional sessionKey that defaults to null, so calls that pass
     * no key still compile.
     */
    fun showPlayButton(show: Boolean, sessionKey: String? = null): IGVECView
    fun showFullScreenButton(show: Boolean, sessionKey: String? = null): IGVECView
    fun showUndoRedo(show: Boolean, sessionKey: String? = null): IGVECView

    fun showSubEditComponent(show: Boolean): IGVECView
    fun updateTimeGaugeLayer(): IGVECView
    fun showStoryboardControl(show: Boolean): IGVECView
    /**
     * Returns Unit, unlike most members, so it cannot sit inside a chain of view calls.
     */
    fun setEventDelegate(eventDelegate: EventDelegate)

    fun updateProjectInfo(title: String, aspectString: String): IGVECView
    fun updateUndo(canUndo: Boolean): IGVECView
    fun updateRedo(canRedo: Boolean): IGVECView
    fun updateCurrentTimeInfo(strMMSS: String, frame: String): IGVECView
    fun updateDurationInfo(duration: String): IGVECView
    fun setPlayable(canPlay: Boolean): IGVECView
    val menuAreaHeight: Int
    fun adjustDecoTimelinePosition(y: Float): IGVECView
    fun adjustTimeGaugeLayerPosition(offset: Int): IGVECView
    fun checkSessionPair()
    fun showEditLayerOptions(show: Boolean): IGVECView

    fun updateGridStatus(on: Boolean): IGVECView
    fun updateMagnetStatus(on: Boolean): IGVECView
    fun showTimelineDecoWaveVisibilityControl(show: Boolean): IGVECView
    fun enableTimelineDecoVisibilityControl(enabled: Boolean): IGVECView
    fun updateDecoVisibilityStatus(on: Boolean): IGVECView

    fun showTopMenu(show: Boolean): IGVECView
    fun enableProjectSettings(enabled: Boolean): IGVECView
    fun showDecoTimelineContainer(show: Boolean): IGVECView
    fun showDecoAddContainer(show: Boolean): IGVECView
    /**
     * Gives the visible timeline span as two Doubles rather than Ints, so fractional pixel
     * positions survive.
     */
    fun getVisibleTimelineRangeInPixel(): Pair<Double, Double>

    fun showClipAddControls(show: Boolean, shrink: Boolean): IGVECView
    fun showClipMenuContainer(show: Boolean): IGVECView
    fun showDecoMenuContainer(show: Boolean): IGVECView

    fun showDecoVisibilityStatus(show: Boolean): IGVECView
    fun showDecoGroupMenu(show: Boolean): IGVECView
    fun updateDecoGroupMenu(curPage: Int): IGVECView
    fun updateExportOption(paid: Boolean): IGVECView

    val editorWidth: Int
    fun setTimelineContentOffset(offset: Float): IGVECView
    fun enableClipFrameMoveControls(enabled: Boolean): IGVECView

    /**
     * Takes a function instead of a Boolean, so the answer is computed each time the view invokes
     * it, not fixed when it is registered.
     */
    fun setLivenessChecker(isAlive: () -> Boolean)
    fun stopScrolling(): IGVECView
    fun scrollTo(x: Int): IGVECView
    fun scrollBy(dx: Int): IGVECView
    fun scrollToNoCallback(pixelPos: Int): IGVECView
    fun enableScroll(enabled: Boolean): IGVECView
    fun enableScrollCallback(enabled: Boolean): IGVECView
    /**
     * onComplete defaults to null, so callers that need no completion notice can omit it.
     */
    fun scrollToAnimated(pixelPos: Int, onComplete: (() -> Unit)? = null): IGVECView
    fun enableScrollAndScale(enabled: Boolean): IGVECView

    fun showWaitingScreen(show: Boolean): IGVECView

    fun setOnViewReadyListener(action: () -> Unit)

    fun showTimeGaugeLayer(on: Boolean): IGVECView

    fun enableExport(enabled: Boolean): IGVECView

    fun finalize()

    // Event Delegate
    interface EventDelegate {
        fun onAddClip()
        fun onClickPlayButton()
        fun onBeginFwdRewControl()

        // Each direction has a single-frame callback plus a start and end pair for repeated
        // stepping.
        fun onRewindFrame()
        fun onStartRewindRepeat()
        fun onEndRewindRepeat()

        fun onForwardFrame()
        fun onStartForwardRepeat()
        fun onEndForwardRepeat()

        fun onMoveToFirstClip()
        fun onMoveToLastClip()
        fun onMoveToPrevClip()
        fun onMoveToNextClip()
        fun onUndo()
        fun onRedo()
        fun onExport()
        fun onEnterFullScreenMode()
        fun onToggleGridVisibility()
        fun onToggleScreenMagnet()
        fun onToggleDecoVisibility()
        // Each visibility callback carries the mode chosen for its layer.
        fun onChangeWaveformVisibility(mode: WaveformLayer.VisibilityMode)
        fun onChangeTimelineDecoVisibility(mode: DecoLayer.VisibilityMode)
        fun onEnterProjectSettings()
        fun onShowTutorial()
        fun onBack()
        fun onSelectDecoTimelinePage(pageNo: Int)
        fun onEnterStoryboard()
    }
}
