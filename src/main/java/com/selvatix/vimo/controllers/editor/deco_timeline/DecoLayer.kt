/*
 * A horizontal timeline strip of deco views, each kept in a table keyed by its deco identifier and
 * placed in either the active or the inactive child layer. Setup order matters: connectViewBinding
 * must run before anything touches binder, and setup should run before decos are added, because
 * new views take horizMargin as their offset and the delegate supplies the visible time range.
 * Updates pass through a visibility filter that hides views outside the delegate's range and
 * refreshes only those inside it. View callbacks go back out through Delegate with this layer and
 * the view's deco attached.
 */
package com.selvatix.vimo.controllers.editor.deco_timeline

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.DecoLayerBinding
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineView
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewAudio
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewFilter
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewPip
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewPipVideo
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewSticker
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineViewText
import com.selvatix.vimo.utils.ui.NonOverlappingFrameLayout
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import java.util.UUID

abstract class DecoLayer : VLFrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    enum class VisibilityMode {
        ALL,
        SAME_TYPE,
    }

    interface Delegate {
        fun requestMoveToTime(decoLayer: DecoLayer, decoData: DecoData, displayTime: CMTime)
        fun onSelectDeco(decoLayer: DecoLayer, decoData: DecoData)
        fun visibleTimeRange(): CMTimeRange
    }

    protected lateinit var binder: DecoLayerBinding
    private var delegate: Delegate? = null

    /**
     * Setting null hides dimView with GONE, while any set, even an empty one, shows it. The setter
     * does not move views already added; only views added later are placed by it.
     */
    var activeDecoLayerIDs: Set<String>? = null
        set(value) {
            field = value
            // binder is lateinit, so setting this before connectViewBinding throws
            // UninitializedPropertyAccessException.
            binder.dimView.visibility = if (field == null) {
                View.GONE
            }
            else {
                View.VISIBLE
            }
        }

    protected var horizMargin = 0f

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = DecoLayerBinding.inflate(inflater, this, true)

        // Both child layers drop their disappearing animations, so removed views leave at once.
        disableDisappearingTransition(binder.activeLayer)
        disableDisappearingTransition(binder.inactiveLayer)

        // The dim overlay's height is set to the shrinking-mode row height.
        binder.dimView.layoutParams.height = DecoTimelineView.MODE_SHRINKING_HEIGHT

        return binder
    }

    /**
     * Maps each deco identifier to its view; it is the only record of which views this layer owns.
     */
    private var viewTable: MutableMap<UUID, DecoTimelineView>  = mutableMapOf()
    var currentTime: CMTime = CMTime.kZero()

    /**
     * Used by addDeco; pushDecoTimelineViews passes its own mode.
     */
    protected open val defaultViewMode: DecoTimelineView.ViewMode
        get() = DecoTimelineView.ViewMode.NORMAL

    fun setup(horizMargin: Float, delegate: Delegate) {
        this.horizMargin = horizMargin
        this.delegate = delegate
    }

    private fun addDecoTimelineView(decoTimelineView: DecoTimelineView, viewMode: DecoTimelineView.ViewMode) {
        // A second view with the same identifier replaces the earlier entry in the table.
        viewTable[decoTimelineView.decoData.identifier] = decoTimelineView
        decoTimelineView.delegate = decoTimelineViewDelegate
        decoTimelineView.changeMode(viewMode)
        decoTimelineView.update()

        // hide decoView that is outside of current visibleTimeRange
        if (decoTimelineView.decoData.intersectsTimeRange(visibleTimeRange)) {
            decoTimelineView.visibility = visibilityFor(decoTimelineView.decoData)
        }
        else {
            decoTimelineView.visibility = View.INVISIBLE
        }

        // Attached last, after mode, update and visibility are set.
        getTargetLayer(decoTimelineView).addView(decoTimelineView)
    }

    fun addDeco(decoData: DecoData) {
        addDecoTimelineView(createDecoTimelineView(decoData), defaultViewMode)
    }

    protected fun getTargetLayer(decoTimelineView: DecoTimelineView): NonOverlappingFrameLayout {
        // With null IDs, every view goes to activeLayer; with IDs {"a"}, a deco whose layerID is
        // "b" goes to inactiveLayer.
        return activeDecoLayerIDs?.let {
            if (it.contains(decoTimelineView.decoData.layerID)) {
                binder.activeLayer
            } else {
                binder.inactiveLayer
            }
        } ?: binder.activeLayer
    }

    /**
     * Picks the view subclass from the type string, configures it with the deco and a per-type
     * color, then offsets it by horizMargin, so setup must come first.
     */
    private fun createDecoTimelineView(decoData: DecoData): DecoTimelineView {
        // timeline color of the deco, chosen by its type
        var color = 0xFF877FE9.toInt()
        val view: DecoTimelineView? = when(decoData.type()) {
            "image", "gif" -> {
                DecoTimelineViewPip(context)
            }
            "video" -> {
                DecoTimelineViewPipVideo(context)
            }
            "text", "label", "caption" -> {
                color = 0xFF6AA891.toInt()
                DecoTimelineViewText(context)
            }
            "sticker", "template", "frame" -> {
                color = 0xFFD6BB70.toInt()
                DecoTimelineViewSticker(context)
            }
            "effect", "filter_adjust", "filter_fx", "fx_mosaic" -> {
                color = 0xFFCB9ECC.toInt()
                DecoTimelineViewFilter(context)
            }
            "sound_bgm", "sound_record", "sound_fx" -> {
                color = 0xFF6EACDE.toInt()
                DecoTimelineViewAudio(context)
            }
            else -> {
                color = 0xFF08C78A.toInt()
                null
            }
        }

        view!!.configure(decoData, color)
        view.offsetX = horizMargin

        return view
    }

    /**
     * 현재 DecoLayer가 가지는 VisibilityMode.
     */
    protected var decoVisibilityMode: VisibilityMode = VisibilityMode.ALL

    /**
     * DecoLayer의 VisibilityMode를 바꾸고 상태를 갱신한다.
     * @param mode 새로 적용할 VisibilityMode.
     */
    fun changeDecoVisibility(mode: VisibilityMode) {
        // An unchanged mode returns early and skips a full updateState pass.
        if (decoVisibilityMode == mode) {
            return
        }

        decoVisibilityMode = mode;

        updateState()
    }

    fun reloadDeco(decoData: DecoData) {
        getDecoTimelineView(decoData)?.let {
            it.reload()
        }
    }

    open fun removeDeco(decoData: DecoData) {
        // remove returns null for an unknown identifier, so unknown decos are a no-op; otherwise
        // the view is detached and destroyed.
        viewTable.remove(decoData.identifier)?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
    }

    open fun updateState() {
        filterVisibleViewsOnly().forEach {
            it.updateState()
        }
    }

    open fun updateDeco(decoData: DecoData) {
        // Only a view inside the visible range is updated; an out-of-range one is just hidden.
        filterVisibleView(getDecoTimelineView(decoData))?.let {
            it.update()
        }
    }

    fun update() {
        // Refreshes state, then reapplies the last stored time so positions match it.
        updateState()
        updateToTime(currentTime)
    }

    open fun updateToTime(curTime: CMTime) {
        // Stored so that update can replay the time later.
        currentTime = curTime.copy()

        filterVisibleViewsOnly().forEach {
            it.updateToTime(curTime)
        }
    }

    protected open fun visibilityFor(decoData: DecoData) = View.VISIBLE

    protected val visibleTimeRange: CMTimeRange
        get() = delegate?.visibleTimeRange() ?: CMTimeRange.kZeroRange()

    // updates the visibility of every view and returns those inside the visible range
    private fun filterVisibleViewsOnly(): List<DecoTimelineView> {
        // Read once and shared, so the delegate is asked one time per pass rather than once per
        // view.
        val curVisibleRange = this.visibleTimeRange
        val filtered = mutableListOf<DecoTimelineView>()

        viewTable.values.forEach {
            filterVisibleView(it, curVisibleRange)?.let {
                filtered.add(it)
            }
        }

        return filtered
    }

    /**
     * Callers for a single view pass no range and it is fetched here; batch callers pass a shared
     * one.
     */
    private fun filterVisibleView(decoTimelineView: DecoTimelineView?, useVisibleRange: CMTimeRange? = null): DecoTimelineView? {
        if (decoTimelineView == null) {
            return null
        }

        val curVisibleRange = useVisibleRange ?: this.visibleTimeRange

        return if (decoTimelineView.decoData.intersectsTimeRange(curVisibleRange)) {
            // A view that was hidden skipped earlier updates, so its state is refreshed as it
            // comes back into range.
            if (decoTimelineView.visibility == View.INVISIBLE) {
                decoTimelineView.updateState()
            }

            decoTimelineView.visibility = visibilityFor(decoTimelineView.decoData)

            decoTimelineView
        }
        else {
            decoTimelineView.visibility = View.INVISIBLE

            null
        }
    }

    fun getDecoTimelineView(decoData: DecoData): DecoTimelineView? {
        return viewTable[decoData.identifier]
    }

    /**
     * Views are detached and dropped from the table but not destroyed; the caller owns them, for
     * example to pass them to another layer through pushDecoTimelineViews.
     */
    fun popAllDecoTimelineView(): List<DecoTimelineView> {
        val res = viewTable.values.toList()
        viewTable.clear()

        res.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
        }

        return res
    }

    /**
     * Each view is registered again, gets the given mode and is placed by the current
     * activeDecoLayerIDs.
     */
    fun pushDecoTimelineViews(decoTimelineViews: List<DecoTimelineView>, viewMode: DecoTimelineView.ViewMode) {
        decoTimelineViews.forEach {
            addDecoTimelineView(it, viewMode)
        }
    }

    override fun destroy() {
        // Cleared first so that no view callback reaches the outer delegate during teardown.
        delegate = null;

        viewTable.forEach {
            it.value.destroy()
        }
        viewTable.clear()

        super.destroy()
    }

    /**
     * Adapts per-view callbacks into Delegate calls that carry this layer and the view's deco.
     */
    private val decoTimelineViewDelegate = object : DecoTimelineView.Delegate {
        override fun onSelect(decoTimelineView: DecoTimelineView) {
            delegate?.onSelectDeco(this@DecoLayer, decoTimelineView.decoData)
        }

        override fun requestMoveToTime(decoTimelineView: DecoTimelineView, displayTime: CMTime) {
            delegate?.requestMoveToTime(this@DecoLayer, decoTimelineView.decoData, displayTime)
        }
    }

    /**
     * Returning false lets Android apply alpha to this layer without an offscreen buffer.
     */
    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    private fun disableDisappearingTransition(viewGroup: ViewGroup) {
        val layoutTransition = LayoutTransition()
        // Only removal animations are disabled; appearing and change animations keep the
        // LayoutTransition defaults.
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING)
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)

        viewGroup.layoutTransition = layoutTransition
    }
}
