/*
 * A circular dial turns a touch point into a direction and a strength, stored both as an angle in
 * degrees with a distance from 0 to 1 and as an x/y offset on the unit circle. Touches on the
 * background image compute these values, move the handle, redraw the background's line and notify
 * the delegate. setOffset sets the values from outside without notifying anyone. After the first
 * layout, the four angle labels are placed around the dial and update() runs once. Screen y grows
 * downward, so 90° points below the centre, which is why tvAngle90 sits at the bottom.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.TextStyleControlAngleBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class TextStyleAngleControl : VLFrameLayout {
    interface Delegate {
        fun onValueChanging(control: TextStyleAngleControl, angle: Float, distance: Float, offsetX: Float, offsetY: Float)
        fun onValueChanged(control: TextStyleAngleControl, angle: Float, distance: Float, offsetX: Float, offsetY: Float)
    }

    var angle = 0.0f
        private set

    var distance = 0.0f
        private set

    var offsetX = 0.0f
        private set

    var offsetY = 0.0f
        private set

    fun setDelegate(delegate: Delegate?) {
        mDelegate = delegate
    }

    private var mDelegate: Delegate? = null
    private var binder: TextStyleControlAngleBinding? = null

    constructor(context: Context) : super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        customInit()
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = TextStyleControlAngleBinding.inflate(inflater, this)
        return binder!!
    }

    /**
     * A square image that draws a white line from its centre toward the stored offset, scaled by
     * half its width; an offset of (1, 0) reaches the right edge.
     */
    internal class AngleImageView : AppCompatImageView {
        var mOffsetX = 0.0f
        var mOffsetY = 0.0f

        private var mPaint: Paint? = null

        constructor(context: Context) : super(context)

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The smaller spec is used for both axes, so a 300×500 space measures as 300×300.
            val limitSize = if (View.MeasureSpec.getSize(widthMeasureSpec) <= View.MeasureSpec.getSize(heightMeasureSpec)) widthMeasureSpec else heightMeasureSpec
            super.onMeasure(limitSize, limitSize)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            // The paint is created on the first draw and reused afterwards.
            if (mPaint == null) {
                mPaint = Paint()
                mPaint!!.color = Color.WHITE
                mPaint!!.strokeWidth = 3f
            }

            // Half the width serves as both centre coordinates because the view is square.
            val hx = (width / 2).toFloat()
            canvas.drawLine(hx, hx, hx + hx * mOffsetX, hx + hx * mOffsetY, mPaint!!)
        }
    }

    private fun customInit() {
        val me = this

        // The children have sizes only after layout, so the labels are placed here, and the
        // listener removes itself so this runs a single time.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                me.viewTreeObserver.removeOnGlobalLayoutListener(this)

                binder?.let { binder ->
                    val x1 = (width / 2 - binder.tvAngle0.width / 2).toFloat()
                    val y1 = (height / 2 - binder.tvAngle0.height / 2).toFloat()

                    binder.tvAngle270.x = x1
                    binder.tvAngle270.y = binder.ivAngleControlBg.top.toFloat()

                    binder.tvAngle0.x = (binder.ivAngleControlBg.right - binder.tvAngle0.width).toFloat()
                    binder.tvAngle0.y = y1

                    binder.tvAngle90.x = x1
                    binder.tvAngle90.y = (binder.ivAngleControlBg.bottom - binder.tvAngle0.height).toFloat()

                    binder.tvAngle180.x = (binder.ivAngleControlBg.left).toFloat()
                    binder.tvAngle180.y = y1
                }

                update()
            }
        })

        // The touch listener is attached only if the binding already exists when customInit runs.
        binder?.ivAngleControlBg?.let {view ->
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    val cx = view.width.toFloat() / 2
                    val dx = event.x - cx
                    // The width is also used for the vertical centre, which relies on the dial
                    // being square.
                    val dy = (event.y - view.width.toFloat() / 2).toDouble()

                    val angleRadian = atan2(dy, dx.toDouble()).toFloat()

                    // The distance is clamped to the radius and then normalised. With radius 100
                    // and a touch at dx 60, dy 80, the distance is 1.0, the angle about 53.1° and
                    // the offsets (0.6, 0.8). A touch outside the circle keeps its angle but gets
                    // distance 1.
                    distance = min(sqrt(dx * dx + dy * dy).toFloat(), cx) / cx
                    angle = (angleRadian * 180 / Math.PI).toFloat()

                    offsetX = (distance * cos(angleRadian.toDouble())).toFloat()
                    offsetY = (distance * sin(angleRadian.toDouble())).toFloat()

                    update()

                    // ACTION_UP reports the final value only when a single pointer is down; other
                    // actions update the dial without notifying.
                    when (event.action) {
                        MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN -> mDelegate?.onValueChanging(me, angle, distance, offsetX, offsetY)
                        MotionEvent.ACTION_UP -> if (event.pointerCount == 1) {
                            mDelegate?.onValueChanged(me, angle, distance, offsetX, offsetY)
                        }
                    }
                    return true
                }
            })
        }

    }

    /**
     * The offsets are not clamped here, so the distance can exceed 1: an offset of (3, 4) gives a
     * distance of 5.
     */
    fun setOffset(offsetX: Float, offsetY: Float) {
        this.offsetX = offsetX
        this.offsetY = offsetY
        val angleRadian = atan2(offsetY.toDouble(), offsetX.toDouble()).toFloat()
        this.distance = sqrt(this@TextStyleAngleControl.offsetX * this@TextStyleAngleControl.offsetX + this@TextStyleAngleControl.offsetY * offsetY.toDouble()).toFloat()
        this.angle = (angleRadian * 180 / Math.PI).toFloat()

        update()
    }

    /**
     * Centres the handle on the dial centre plus the offset times the radius and hands the offset
     * to the background for its line. With radius 100 and offset (0.6, 0.8), the handle sits 60
     * right of and 80 below the centre. Nothing happens before the binding exists.
     */
    fun update() {
        binder?.let {binder ->
            val radius = binder.ivAngleControlBg.width.toFloat() / 2

            binder.ivHandle.x = binder.ivAngleControlBg.x + radius + offsetX * radius - binder.ivHandle.width / 2
            binder.ivHandle.y = binder.ivAngleControlBg.y + radius + offsetY * radius - binder.ivHandle.height / 2
            binder.ivAngleControlBg.mOffsetX = offsetX
            binder.ivAngleControlBg.mOffsetY = offsetY
            binder.ivAngleControlBg.postInvalidate()
        }
    }
}
