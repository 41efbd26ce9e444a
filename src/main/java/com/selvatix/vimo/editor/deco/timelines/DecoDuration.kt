/*
 * Renders one decoration as a strip on the timeline: its icon, name, duration, preview image, an
 * error marker and tappable key-frame markers. `configure` must run first to supply the `DecoData`
 * and colour. `update`/`updateState` then refresh the labels and set the width, and the first
 * layout pass afterwards rebuilds the markers. Markers for `activeKeyFrameLayer` are drawn large
 * in one row, and up to three other enabled layers get small markers in stacked rows. Both marker
 * sets are pooled buttons that are reused, added or trimmed to match the key-frame counts, and
 * tapping one asks the delegate to seek to that frame's global time.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.DecoDurationBinding
import com.selvatix.vimo.editor.common.key_frame.KeyFrameButton
import com.selvatix.vimo.editor.common.key_frame.KeyFrameUXDefs
import com.selvatix.vimo.editor.deco.DecoUXDef
import com.selvatix.vimo.editor.timecontroll.TimeScaleView
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.TimeToString

open class DecoDuration : TimeScaleView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Sizing and visibility settings passed to `setLayoutGuide`; `showDetails` toggles both the
     * top and main containers together.
     */
    data class LayoutGuide(
        val bodyViewHeight: Int,
        val showSeparator: Boolean,
        val showDetails: Boolean
    )

    /**
     * Uninitialized until `configure`; `updateState`, `setLayoutGuide`, `timeRange` and the marker
     * updates all read it and throw if it is still unset.
     */
    protected lateinit var decoData: DecoData
    /**
     * Null until `connectViewBinding` runs, so most view updates use safe calls and silently do
     * nothing before then.
     */
    protected var binder: DecoDurationBinding? = null

    interface Delegate {
        fun requestMoveToTime(decoDuration: DecoDuration, displayTime: CMTime)
        fun onSelect(decoDuration: DecoDuration)
    }

    /**
     * Must be set before the view is clicked or a marker is tapped, otherwise the lateinit access
     * throws.
     */
    private lateinit var delegate: Delegate
    /**
     * Layer whose key frames are shown as large markers; it is excluded from the small-marker
     * rows.
     */
    var activeKeyFrameLayer: String? = null
    protected var bgColor: Int = Color.parseColor("#ffd6bb70")

    /**
     * Pooled buttons: entry i always shows key frame i of the active layer, so buttons are reused
     * across updates rather than recreated.
     */
    private val mainKeyFrameButtonList = mutableListOf<KeyFrameButton>()
    /**
     * Flattened pool for the small rows: each layer's frames follow the previous layer's, in
     * `nonMainLayerList` order.
     */
    private val nonMainKeyFrameButtonList = mutableListOf<KeyFrameButton>()

    /**
     * Kept so that `update()` can reapply marker highlighting after a refresh.
     */
    private var currentTime: CMTime = CMTime.kZero()
    var bodyAlpha = 1.0f

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    /**
     * Stores the colour and paints it now if the binding exists; it does not refresh labels, so
     * call `update` afterwards.
     */
    open fun configure(decoData: DecoData, color: Int) {
        this.decoData = decoData

        bgColor = color
        binder?.bodyView?.setBackgroundColor(bgColor)
    }


    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // Inflated with attach = true, so the binding's root is already a child of this view.
        binder = DecoDurationBinding.inflate(inflater, this, true)
        return binder as DecoDurationBinding
    }

    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    protected open fun updateLayoutSize() {
        // Each call adds a new one-shot listener, so markers are rebuilt once on the next layout
        // pass, after container heights are known. The small-row vertical positions divide that
        // height and would all be 0 before layout.
        layoutParams = FrameLayout.LayoutParams(totalWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed before rebuilding so later layouts do not rebuild again.
                removeOnLayoutChangeListener(this)
                updateKeyFrameList()
            }
        })
    }

    open fun updateState() {
        updateLayoutSize()

        // The width and marker rebuild are still scheduled even when there is no binding yet.
        val b = binder ?: return
        b.bodyView.alpha = bodyAlpha

        // Unavailable decos show the premium icon instead of their type icon.
        val iconRes = getDecoIconRes()
        b.ivIcon.setImageResource(iconRes!!)

        val displayName = DecoUXDef.decoUIDisplayNameFor(context, decoData)
        b.tvDisplayName.text = displayName

        // The display-range duration in milliseconds, truncated to Long for the MM:SS formatter.
        val duration = decoData.displayTimeRange.duration.milliseconds
        b.tvDuration.text = TimeToString.timeToStringMMSS(duration.toLong())

        b.ivError.visibility = if (decoData.isValid) View.GONE else View.VISIBLE
    }

    open fun updateToTime(curTime: CMTime) {
        currentTime = curTime.copy()
        mainKeyFrameButtonList.forEach {
            // Key-frame times are local to the deco, so each is converted to global before an
            // exact equality check. Small markers are never highlighted.
            it.setHighlight(decoData.localToGlobalTime(it.time) == currentTime)
        }
    }

    /**
     * Stores the time without re-highlighting; it takes effect on the next `update()`.
     */
    fun setCurrentTime(currentTime: CMTime) {
        this.currentTime = currentTime.copy()
    }

    open fun setLayoutGuide(layoutGuide: LayoutGuide) {
        binder?.let {
            val bodyHeight = layoutGuide.bodyViewHeight
            // Integer split into one third and two thirds, e.g. 90 → 30 and 60. For 100 it gives
            // 33 and 66, leaving 1 px unused.
            val topHeight = bodyHeight / 3
            val mainHeight = topHeight * 2

            it.root.layoutParams.height = bodyHeight
            it.bodyView.layoutParams.height = bodyHeight
            it.startSeparator.layoutParams.height = bodyHeight

            it.topContainer.layoutParams.height = topHeight
            it.mainContainer.layoutParams.height = mainHeight

            it.ivPreview.layoutParams.apply {
                // The preview width follows the ratio, e.g. a main height of 60 and a ratio of 2
                // give a width of 120.
                width =
                    mainHeight * DecoUXDef.decoUIPreviewRatioFor(decoData)
                height = mainHeight
            }

            it.startSeparator.visibility =
                if (layoutGuide.showSeparator) View.VISIBLE else View.GONE
            it.topContainer.visibility = if (layoutGuide.showDetails) View.VISIBLE else View.GONE
            it.mainContainer.visibility = if (layoutGuide.showDetails) View.VISIBLE else View.GONE
        }
    }

    fun setContentsMargin(leftMargin: Float, rightMargin: Float) {
        binder?.let {
            // Translation shifts the left-side content right and the duration left without
            // changing layout bounds.
            it.ivIcon.translationX = leftMargin
            it.tvDisplayName.translationX = leftMargin
            it.ivPreview.translationX = leftMargin

            it.tvDuration.translationX = -rightMargin
        }
    }

    /**
     * Always reports the deco's display range; assignments are ignored.
     */
    override var timeRange: CMTimeRange?
        get() = decoData.displayTimeRange
        set(value) {}

    fun setPreviewImage(bitmap: Bitmap?) {
        binder?.ivPreview?.setImageBitmap(bitmap)
    }

    init {
        setOnClickListener {
            delegate.onSelect(this)
        }
    }

    fun update() {
        // The state refresh only schedules the marker rebuild, so buttons created on the next
        // layout are not highlighted until `updateToTime` runs again.
        updateState()
        updateToTime(currentTime)
    }


    private fun getDecoIconRes(): Int? {
        if (!decoData.isAvailable()) {
            return R.drawable.common_category_thumb_icon_premium
        }
        return DecoUXDef.decoUITypeIconResIDFor(decoData.type())
    }

    private val keyFrameListener = object : KeyFrameButton.Listener {
        override fun onKeyFrameButtonClick(keyFrameButton: KeyFrameButton) {
            // Marker times are local, so they are converted to timeline time before the seek
            // request.
            delegate.requestMoveToTime(this@DecoDuration, decoData.localToGlobalTime(keyFrameButton.time))
        }
    }

    private fun updateKeyFrameList() {
        updateMainKeyFrameList()
        updateNonMainKeyFrameList()
    }

    private fun updateMainKeyFrameList() {
        // a missing binding counts as visible; only a hidden container skips the markers
        val visible = binder?.let { it.mainKeyFrameContainer.visibility == View.VISIBLE } ?: true
        val activeKeyFrameLayer = this.activeKeyFrameLayer

        // Markers appear only when the row is visible, a layer is active and that layer has
        // partial setting enabled; otherwise the else branch clears them.
        if (visible && activeKeyFrameLayer != null && decoData.isPartialSettingEnabled(activeKeyFrameLayer)) {
            binder?.mainKeyFrameCenterLine?.visibility = View.VISIBLE

            // Assumes that an enabled layer always has a sequence; a null here throws.
            val kfLayer = decoData.keyFrameContainer.getSequenceRef(activeKeyFrameLayer)!!

            val icon = KeyFrameUXDefs.markerIconOfLayer(activeKeyFrameLayer)
            for (i in 0 until kfLayer.getCount()) {
                // prepare buttons
                if (mainKeyFrameButtonList.size <= i) {
                    KeyFrameButton(context).also {
                        it.mode = KeyFrameButton.Mode.Main
                        it.setListener(keyFrameListener)
                        binder?.mainKeyFrameContainer?.addView(it)
                        mainKeyFrameButtonList.add(it)
                    }
                }
                val button = mainKeyFrameButtonList[i]

                // matching button attribute

                val keyFrame = kfLayer.getFrameAtIndex(i)!!
                button.time = keyFrame.time
                // Centres the button on the frame's pixel, e.g. frame at 200 px with size 24 gives
                // x = 188.
                val pos =
                    TimePixelConverter.timeToPixel(button.time) - button.mode.size / 2

                button.x = pos.toFloat()
                button.setIcon(icon)

            }

            // remove no-mapped buttons
            while (mainKeyFrameButtonList.size > kfLayer.getCount()) {
                val button = mainKeyFrameButtonList.last()
                binder?.mainKeyFrameContainer?.removeView(button)
                mainKeyFrameButtonList.remove(button)
            }

        } else {
            // Discards the whole pool and hides the centre line, so the next visible update
            // recreates the buttons.
            mainKeyFrameButtonList.forEach {
                binder?.mainKeyFrameContainer?.removeView(it)
            }
            mainKeyFrameButtonList.clear()
            binder?.mainKeyFrameCenterLine?.visibility = View.GONE
        }
    }

    private fun updateNonMainKeyFrameList() {
        // Other enabled layers, capped at the first three in `getPartialSettableLayers` order.
        val nonMainLayerList = decoData.getPartialSettableLayers()
            .filter { it != activeKeyFrameLayer && decoData.isPartialSettingEnabled(it) }
            .take(3)

        // a missing binding counts as visible; only a hidden container skips the markers
        val visible = binder?.let { it.nonMainKeyFrameContainer.visibility == View.VISIBLE } ?: true

        if (visible && nonMainLayerList.isNotEmpty()) {
            var buttonCount = 0
            nonMainLayerList.forEachIndexed { index, layer ->

                val kfLayer = decoData.keyFrameContainer.getSequenceRef(layer) ?: return@forEachIndexed

                val icon = KeyFrameUXDefs.markerIconOfLayer(layer)
                // Evenly spaced rows, with integer division done first: a height of 60 with 3
                // layers gives 60/4 = 15, so rows sit at 15, 30 and 45.
                val vPos =
                    (binder?.nonMainKeyFrameContainer?.height ?: 0) / (nonMainLayerList.size + 1) * (index + 1)

                for (i in 0 until kfLayer.getCount()) {
                    // prepare buttons
                    val buttonIndex = buttonCount + i
                    if (nonMainKeyFrameButtonList.size <= buttonIndex) {
                        KeyFrameButton(context).also {
                            it.mode = KeyFrameButton.Mode.Small
                            it.setListener(keyFrameListener)
                            binder?.nonMainKeyFrameContainer?.addView(it)
                            nonMainKeyFrameButtonList.add(it)
                        }
                    }
                    val button = nonMainKeyFrameButtonList[buttonIndex]

                    // matching button attribute

                    val keyFrame = kfLayer.getFrameAtIndex(i)!!
                    button.time = keyFrame.time
                    val hPos =
                        TimePixelConverter.timeToPixel(button.time) - button.mode.size / 2

                    button.x = hPos.toFloat()
                    button.y = (vPos - button.mode.size / 2).toFloat()
                    button.setIcon(icon)
                }
                // Advances the offset so the next layer writes after this layer's buttons, and the
                // trim below knows the total in use.
                buttonCount += kfLayer.getCount()
            }

            // remove no-mapped buttons
            while (nonMainKeyFrameButtonList.size > buttonCount) {
                val button = nonMainKeyFrameButtonList.last()
                binder?.nonMainKeyFrameContainer?.removeView(button)
                nonMainKeyFrameButtonList.remove(button)
            }

        } else {
            nonMainKeyFrameButtonList.forEach {
                binder?.nonMainKeyFrameContainer?.removeView(it)
            }
            nonMainKeyFrameButtonList.clear()
        }
    }
}
