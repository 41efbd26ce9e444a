/*
 * Draws a time ruler of labelled tab cells and plain dot cells at the tick times TimeGaugePolicy
 * picks for the visible time range. init must run first, because refreshGaugeUnits calls the
 * lateinit visibleTimeRangeProvider; update and updateWithOffsetX then redraw. Cell views are
 * reused across redraws: views already on screen are taken first, then detached views from the
 * pools, and only then are new ones inflated. Leftovers are removed and pooled at the end.
 */
package com.selvatix.vimo.controllers.editor.misc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.TimeGaugeDotCellBinding
import com.selvatix.vimo.databinding.TimeGaugeLayerBinding
import com.selvatix.vimo.databinding.TimeGaugeTextCellBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

class TimeGaugeLayer : VLFrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // View Binder
    private lateinit var binder : TimeGaugeLayerBinding
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = TimeGaugeLayerBinding.inflate(inflater, this, true)
        return binder
    }

    /** Override **/
    override fun hasOverlappingRendering(): Boolean {
        return false
    }



    /**
     * Initializing
     */
    private var offsetX = 0f
    /**
     * This is queried on every refresh, so the gauge follows whatever range the caller reports at
     * that moment.
     */
    private lateinit var visibleTimeRangeProvider: () -> CMTimeRange

    fun init(offsetX: Float, visibleTimeRangeProvider: () -> CMTimeRange) {
        this.offsetX = offsetX
        this.visibleTimeRangeProvider = visibleTimeRangeProvider
    }


    fun update() {
        refreshGaugeUnits()
    }

    fun updateWithOffsetX(offsetX : Int) {
        this.offsetX = offsetX.toFloat()
        update()
    }


    /**
     * View Cycler
     */
    private val dotPool = mutableListOf<View>()
    private var currentDotViews = mutableListOf<View>()

    private val textPool = mutableListOf<TextView>()
    private var currentTextViews = mutableListOf<TextView>()


    private fun createDotView(): View {
        val binding = TimeGaugeDotCellBinding.inflate(LayoutInflater.from(context))
        // The view is inflated without a parent, so layout params are set here; the width of 1 is
        // replaced by the unit width on each refresh.
        binding.root.layoutParams = ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)

        return binding.root
    }

    private fun createTextView(): TextView {
        val binding = TimeGaugeTextCellBinding.inflate(LayoutInflater.from(context))
        binding.root.layoutParams = ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)

        return binding.root
    }

    private fun recycleDotView(): Pair<View, Boolean> {
        // The Boolean is true only for a view taken from currentDotViews, which is still attached
        // to containerMain, and that tells the caller to skip addView.
        return when {
            currentDotViews.isNotEmpty() -> {
                currentDotViews.removeAt(0) to true // 화면에 있던 뷰
            }

            dotPool.isNotEmpty() -> {
                dotPool.removeAt(0) to false       // 풀(Pool)에 있는 뷰
            }

            else -> {
                createDotView() to false          // 신규 생성한 뷰
            }
        }
    }

    private fun recycleTextView(): Pair<TextView, Boolean> {
        return when {
            currentTextViews.isNotEmpty() -> {
                currentTextViews.removeAt(0) to true // 화면에 있던 뷰
            }

            textPool.isNotEmpty() -> {
                textPool.removeAt(0) to false       // 풀(Pool)에 있는 뷰
            }

            else -> {
                createTextView() to false           // 신규 생성한 뷰
            }
        }
    }

    private fun refreshGaugeUnits() {
        // 1. Units 정책 결정
        val (unitTime, unitStep) = TimeGaugePolicy.determineDisplayUnit()

        // This is the pixel width of one gauge unit, and every cell gets this width.
        val gaugeWidth = TimePixelConverter.timeToPixel(
            CMTime.newWithMicroSeconds(TimeGaugePolicy.framesToMicros(unitTime))
        ).toInt()

        // 2. 3. 4. 위치 산출 + 텍스트 산출 + 탭 산출
        val cellPoints = TimeGaugePolicy.cellPointsFor(
            unitTime, unitStep, visibleTimeRangeProvider.invoke()
        )

        // 5. View 재사용 / 재배치
        val newDotViews = mutableListOf<View>()
        val newTextViews = mutableListOf<TextView>()

        // Cells shift left by half a unit so each is centred on its tick: with offsetX 100 and
        // gaugeWidth 40, a tick at 200 px gets x = 280 and spans 280 to 320. The division is
        // integer division, so an odd width rounds down.
        val originX = offsetX - gaugeWidth / 2

        for ((x, tab, text) in cellPoints) {
            val (view, isRecycled) = if (tab) {
                val pair = recycleTextView()

                pair.first.text = text
                newTextViews.add(pair.first)

                pair
            } else {
                val pair = recycleDotView()
                newDotViews.add(pair.first)
                pair
            }

            // The x from cellPoints is in microseconds and is turned into pixels at the current
            // scale.
            view.x = (originX + TimePixelConverter.timeToPixel(CMTime.newWithMicroSeconds(x))).toFloat()
            view.layoutParams.width = gaugeWidth

            if (!isRecycled) {      // 재사용이면(= isRecycled True) 이미 addView 되어 있음.
                binder.containerMain.addView(view)
            }
        }

        // 6. 마지막, 현재 화면에 있으나 이번 view 에서는 다 쓴 것들 pool 로 회수
        for (dotView in currentDotViews) {
            // By this point currentDotViews holds only the views this pass did not reuse, because
            // the recycle calls removed the rest.
            binder.containerMain.removeView(dotView)
            dotPool.add(dotView)
        }

        for (textView in currentTextViews) {
            binder.containerMain.removeView(textView)
            textPool.add(textView)
        }

        // The lists built in this pass become the on-screen sets that the next refresh recycles
        // from.
        currentDotViews = newDotViews
        currentTextViews = newTextViews
    }
}
