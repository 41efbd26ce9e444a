package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.selvatix.vimo.R
import com.selvatix.vimo.editor.timecontroll.TimeScaleView
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.DpConverter

/**
 * One deco on the deco timeline: its duration bar (DecoDuration) and a small preview
 * (DecoPreview), placed at the deco's display time range. The mode sets how much is shown:
 * NORMAL is the full bar of a deco layer, SHRINK the thin bar under the clip timeline with the
 * preview beside it, EDIT and ADD the tall bar of the deco being edited (ADD while it is new).
 * Subclasses inflate the binding that holds the two parts.
 */
abstract class DecoTimelineView : TimeScaleView {
    companion object {
        val MODE_NORMAL_HEIGHT = DpConverter.getDimensionPixelSize(R.dimen.deco_layer_height)
        val MODE_SHRINKING_HEIGHT = DpConverter.getDimensionPixelSize(R.dimen.deco_timeline_shrinking_height)
        val MODE_EDITING_DURATION_HEIGHT = DpConverter.getDimensionPixelSize(R.dimen.deco_timeline_editing_duration_height)
        private val PREVIEW_SIZE = DpConverter.getDimensionPixelSize(R.dimen.deco_timeline_preview_size)
    }

    enum class ViewMode {
        NORMAL,
        SHRINK,
        ADD,
        EDIT,
    }

    interface Delegate {
        fun onSelect(decoTimelineView: DecoTimelineView)
        fun requestMoveToTime(decoTimelineView: DecoTimelineView, displayTime: CMTime)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    abstract val decoDuration: DecoDuration
    protected abstract val decoPreview: DecoPreview

    var delegate: Delegate? = null

    lateinit var decoData: DecoData
        private set

    var viewMode = ViewMode.NORMAL
        private set

    /**
     * Previews of decos starting in the same second are shifted right by one third of a preview
     * per step, so they do not cover each other completely.
     */
    var previewOverlapStep = 0

    var activeKeyFrameLayer: String?
        get() = decoDuration.activeKeyFrameLayer
        set(value) {
            decoDuration.activeKeyFrameLayer = value
        }

    var currentTime: CMTime = CMTime.kZero()
        set(value) {
            field = value.copy()
            decoDuration.setCurrentTime(field)
        }

    override var timeRange: CMTimeRange?
        get() = decoData.displayTimeRange
        set(value) {}

    private var color = 0

    open fun configure(decoData: DecoData, color: Int) {
        this.decoData = decoData
        this.color = color

        decoDuration.configure(decoData, color)
        decoDuration.setDelegate(object : DecoDuration.Delegate {
            override fun requestMoveToTime(decoDuration: DecoDuration, displayTime: CMTime) {
                delegate?.requestMoveToTime(this@DecoTimelineView, displayTime)
            }

            override fun onSelect(decoDuration: DecoDuration) {
                delegate?.onSelect(this@DecoTimelineView)
            }
        })

        decoPreview.configure(decoData, color)
        decoPreview.setDelegate(object : DecoPreview.Delegate {
            override fun onSelect(decoPreview: DecoPreview) {
                delegate?.onSelect(this@DecoTimelineView)
            }
        })

        updatePreviewImage()
    }

    /**
     * Both parts show the deco's thumbnail.
     */
    protected open fun updatePreviewImage() {
        decoDuration.setPreviewImage(decoData.thumbnail)
        decoPreview.setPreviewImage(decoData.thumbnail)
    }

    // DecoLayer2 names the modes by number: 1 the deco being edited, 2 the others while editing, 0 not editing
    fun changeMode(mode: Int) = changeMode(when (mode) { 1 -> ViewMode.EDIT; 2 -> ViewMode.SHRINK; else -> ViewMode.NORMAL })

    fun changeMode(viewMode: ViewMode) {
        this.viewMode = viewMode

        val layoutGuide = when (viewMode) {
            ViewMode.NORMAL -> DecoDuration.LayoutGuide(MODE_NORMAL_HEIGHT, showSeparator = true, showDetails = true)
            ViewMode.SHRINK -> DecoDuration.LayoutGuide(MODE_SHRINKING_HEIGHT, showSeparator = false, showDetails = false)
            ViewMode.ADD, ViewMode.EDIT -> DecoDuration.LayoutGuide(MODE_EDITING_DURATION_HEIGHT, showSeparator = false, showDetails = true)
        }
        decoDuration.setLayoutGuide(layoutGuide)
        decoPreview.setLayoutGuide(DecoPreview.LayoutGuide(PREVIEW_SIZE, PREVIEW_SIZE))

        // Only a shrunk bar needs the preview to tell the decos apart.
        decoPreview.visibility = if (viewMode == ViewMode.SHRINK) View.VISIBLE else View.GONE
    }

    fun setContentsMargin(leftMargin: Float, rightMargin: Float) {
        decoDuration.setContentsMargin(leftMargin, rightMargin)
    }

    open fun updateState() {
        updateLayout()
        decoDuration.updateState()
        decoPreview.updateState()
        decoPreview.translationX = previewOverlapStep * PREVIEW_SIZE / 3f
    }

    open fun updateToTime(curTime: CMTime) {
        currentTime = curTime
        decoDuration.updateToTime(curTime)
    }

    /**
     * Rebuilds the layout and labels, then re-applies the last stored time.
     */
    fun update() {
        updateState()
        updateToTime(currentTime)
    }

    /**
     * Reads the deco again (after its content changed) and refreshes.
     */
    fun reload() {
        configure(decoData, color)
        update()
    }

    override fun destroy() {
        delegate = null
        decoDuration.destroy()
        decoPreview.destroy()
        super.destroy()
    }

    override fun hasOverlappingRendering(): Boolean {
        return false
    }
}
