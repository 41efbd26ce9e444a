/*
 * Shows one in-app toast at a time inside a host FrameLayout, which init must supply before any
 * show call. Each public show function fixes a position code and offsets, then funnels into
 * checkAndShowToast. On the main dispatcher, that function compares priorities against the toast
 * on screen, builds an inflated view with layout params and a fade animation set, and swaps it in.
 * currentToast is the shared state: a new toast of equal or higher priority replaces it, a lower
 * one is dropped, and a delayed handler callback removes each toast after its exposure time unless
 * it was already replaced.
 */
package com.selvatix.vimo

import android.content.Context.LAYOUT_INFLATER_SERVICE
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.selvatix.vimo.databinding.ToastWithIconBinding
import com.syletia.vimoutil.util.DpConverter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ToastSupportUtil {
    /**
     * Milliseconds; each value is both the time on screen and the span the fade-in and fade-out
     * are fitted into.
     */
    const val LENGTH_SHORT = 2000L
    const val LENGTH_LONG = 5000L

    enum class Priority {
        DEFAULT,
        HIGH,
    }

    /**
     * Codes picked by the public show functions and matched in setPosition; an unmatched code
     * would leave only the 16dp side margins and no gravity.
     */
    private const val POSITION_TOP = 10
    private const val POSITION_TOP_RIGHT = 11
    private const val POSITION_MIDDLE = 20
    private const val POSITION_BOTTOM = 30

    private val BACKGROUND_COLOR_ID_DEFAULT = R.color.bg_color_level_2_alpha_70
    private val BACKGROUND_COLOR_ID_HIGHLIGHT = R.color.vllo_main_color

    /**
     * Must be set through init before any toast is created, or reading this lateinit property
     * throws.
     */
    private lateinit var toastLayer: FrameLayout
    /**
     * In the shown code this is read and written only inside Dispatchers.Main coroutines and
     * main-looper callbacks, so its updates happen on the main thread.
     */
    private var currentToast: Toast? = null
    private val toastHandler: Handler = Handler(Looper.getMainLooper())

    data class Toast(
        val view: View,
        val exposureTime: Long,
        val priority: Priority,
    )

    fun init(layout: FrameLayout) {
        toastLayer = layout
        currentToast = null
    }

    /**
     * distanceDp becomes the bottom margin and is converted to pixels in setPosition.
     */
    fun showToastAtBottomWithDistance(
        msg: String,
        iconResId: Int? = null,
        timeInMilli: Long = LENGTH_SHORT,
        priority: Priority = Priority.DEFAULT,
        distanceDp: Int,
    ) {
        checkAndShowToast(
            iconResId = iconResId,
            msg = msg,
            timeInMilli = timeInMilli,
            priority = priority,
            position = POSITION_BOTTOM,
            xOffset = 0,
            yOffset = distanceDp,
        )
    }

    /**
     * angle is applied as View.rotation in degrees; offsets are zero because centre gravity uses
     * no vertical margin.
     */
    fun showToastAtMiddle(
        msg: String,
        iconResId: Int? = null,
        timeInMilli: Long = LENGTH_SHORT,
        priority: Priority = Priority.DEFAULT,
        angle : Float = 0f,
    ) {
        checkAndShowToast(
            iconResId = iconResId,
            msg = msg,
            timeInMilli = timeInMilli,
            priority = priority,
            position = POSITION_MIDDLE,
            xOffset = 0,
            yOffset = 0,
            rotation = angle,
        )
    }

    fun showToastAtTopRightWithDistance(
        msg: String,
        iconResId: Int? = null,
        timeInMilli: Long = LENGTH_SHORT,
        priority: Priority = Priority.DEFAULT,
        xDistanceDp: Int,
        yDistanceDp: Int,
    ) {
        checkAndShowToast(
            iconResId = iconResId,
            msg = msg,
            timeInMilli = timeInMilli,
            priority = priority,
            position = POSITION_TOP_RIGHT,
            xOffset = xDistanceDp,
            yOffset = yDistanceDp,
        )
    }

    fun showToastAtTopWithDistance(
        msg: String,
        iconResId: Int? = null,
        timeInMilli: Long = LENGTH_SHORT,
        priority: Priority = Priority.DEFAULT,
        distanceDp: Int
    ) {
        checkAndShowToast(
            iconResId = iconResId,
            msg = msg,
            timeInMilli = timeInMilli,
            priority = priority,
            position = POSITION_TOP,
            xOffset = 0,
            yOffset = distanceDp,
        )
    }

    private fun checkAndShowToast(
        iconResId: Int?,
        msg: String,
        timeInMilli: Long,
        priority: Priority,
        position: Int,
        xOffset: Int,
        yOffset: Int,
        rotation: Float = 0f,
    ) {
        // A fresh scope per call lets callers on any thread enqueue work on the main thread; the
        // priority check runs when the coroutine executes, not when the function is called.
        CoroutineScope(Dispatchers.Main).launch {
            if (canShowToast(priority).not()) {
                return@launch
            }

            val toast = createToast(
                iconResId = iconResId,
                msg = msg,
                timeInMilli = timeInMilli,
                priority = priority,
                position = position,
                xOffset = xOffset,
                yOffset = yOffset,
                rotation = rotation,
            )

            showToast(toast)
        }
    }

    private fun createToast(
        iconResId: Int?,
        msg: String,
        timeInMilli: Long,
        priority: Priority,
        position: Int,
        xOffset: Int,
        yOffset: Int,
        rotation: Float,
    ): Toast {
        // Create View
        val toastView = createToastView(
            iconResId = iconResId,
            msg = msg,
            priority = priority,
        )

        // Set Position
        setPosition(
            toastView = toastView,
            position = position,
            xOffset = xOffset,
            yOffset = yOffset,
            rotation = rotation,
        )

        // Set animation for show / hide
        setAnimation(
            toastView = toastView,
            timeInMilli = timeInMilli,
        )

        return Toast(toastView, timeInMilli, priority)
    }

    /**
     * HIGH priority gets the highlight tint and DEFAULT gets the translucent background; the icon
     * is hidden entirely when iconResId is null.
     */
    private fun createToastView(iconResId: Int?, msg: String, priority: Priority): View {
        val backgroundColor = when (priority) {
            Priority.DEFAULT -> BACKGROUND_COLOR_ID_DEFAULT
            Priority.HIGH -> BACKGROUND_COLOR_ID_HIGHLIGHT
        }

        // The binding is inflated without a parent, so the root has no layout params from the
        // layout file; setPosition assigns them afterwards.
        val layoutInflater = toastLayer.context.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val toastWithIconBinding = ToastWithIconBinding.inflate(layoutInflater)
        toastWithIconBinding.root.backgroundTintList = ColorStateList.valueOf(toastWithIconBinding.root.resources.getColor(backgroundColor, null))

        if (iconResId == null) {
            toastWithIconBinding.toastIcon.visibility = View.GONE
        } else {
            toastWithIconBinding.toastIcon.also {
                it.visibility = View.VISIBLE
                it.setImageResource(iconResId)
            }
        }

        toastWithIconBinding.toastMsg.text = msg

        return toastWithIconBinding.root
    }

    /**
     * Toast is a data class, so this compares view, exposure time and priority. Each toast has its
     * own freshly inflated view, so a late callback for a replaced toast never matches and leaves
     * the newer one alone.
     */
    private fun removeToast(toast: Toast) {
        if (toast != currentToast) {
            return
        }

        // Clearing the animation first makes the layer drop the view at once, instead of keeping
        // it drawn as a disappearing view until its animation ends.
        toast.view.animation = null
        toastLayer.removeView(toast.view)
        currentToast = null
    }

    private fun setAnimation(toastView: View, timeInMilli: Long) {
        val fadeIn = AnimationUtils.loadAnimation(toastLayer.context, R.anim.screen_appear_fade_in)
        val fadeOut = AnimationUtils.loadAnimation(toastLayer.context, R.anim.screen_disappear_fade_out)

        // If the two fades don't fit, each is given half the time. For example, with 300 ms fades
        // and timeInMilli 400, 400 < 600, so each fade becomes 200 ms. With LENGTH_SHORT the fades
        // stay at 300 ms.
        if (timeInMilli < fadeIn.duration + fadeOut.duration) {
            val newDuration = timeInMilli / 2
            fadeIn.duration = newDuration
            fadeOut.duration = newDuration
        }

        // This makes the fade-out end exactly at timeInMilli, matching the delayed removal. In the
        // examples above it starts at 200 ms and at 1700 ms.
        fadeOut.startOffset = timeInMilli - fadeOut.duration

        // shareInterpolator is false, so each fade keeps its own interpolator; assigning
        // view.animation lets the set begin when the view is first drawn after addView.
        AnimationSet(false).apply {
            addAnimation(fadeIn)
            addAnimation(fadeOut)
        }.also {
            toastView.animation = it
        }
    }

    private fun setPosition(
        toastView: View,
        position: Int,
        xOffset: Int,
        yOffset: Int,
        rotation: Float,
    ) {
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            // Default side margins; TOP_RIGHT replaces the right one with xOffset.
            leftMargin = DpConverter.dpToPx(16)
            rightMargin = DpConverter.dpToPx(16)

            when (position) {
                POSITION_TOP -> {
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    topMargin = DpConverter.dpToPx(yOffset)
                }

                POSITION_TOP_RIGHT -> {
                    gravity = Gravity.TOP or Gravity.RIGHT
                    topMargin = DpConverter.dpToPx(yOffset)
                    rightMargin = DpConverter.dpToPx(xOffset)
                }

                POSITION_MIDDLE -> {
                    gravity = Gravity.CENTER
                }

                POSITION_BOTTOM -> {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = DpConverter.dpToPx(yOffset)
                }
            }
        }.also {
            toastView.layoutParams = it
            toastView.rotation = rotation
        }
    }

    /**
     * Enum comparison uses declaration order, so DEFAULT < HIGH. Equal priority replaces the
     * current toast, and a DEFAULT request while a HIGH toast is showing returns false and is
     * dropped.
     */
    private fun canShowToast(newToastPriority: Priority): Boolean {
        val toast = currentToast ?: return true
        return newToastPriority >= toast.priority
    }

    private fun showToast(toast: Toast) {
        // Passing currentToast itself always passes removeToast's equality check, so the old view
        // is gone before the new one is added.
        currentToast?.let {
            removeToast(it)
        }

        toastLayer.addView(toast.view)
        // The callback captures this specific toast; if another toast has replaced it by then,
        // removeToast returns without effect.
        toastHandler.postDelayed({
            removeToast(toast)
        }, toast.exposureTime)
        // Assigned after the old toast's removal has cleared the field, so it ends up pointing at
        // the new toast.
        currentToast = toast
    }
}
