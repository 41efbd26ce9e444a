/*
 * A NestedScrollView that keeps an optional header view pinned to the top of the visible area once
 * scrolling passes it. After each global layout it records the header's laid-out top. On each
 * scroll it shifts the header down by how far the scroll offset exceeds that top, and clears the
 * shift otherwise. The layout listener is added at construction and removed on detach.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView

class StickyScrollView: NestedScrollView, ViewTreeObserver.OnGlobalLayoutListener {
    constructor(context: Context): this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        overScrollMode = OVER_SCROLL_NEVER

        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    var stickyHeaderView: View? = null
        set(value) {
            field = value
            // The raised Z makes the header draw above siblings that have no elevation, so content
            // scrolls beneath it.
            value?.translationZ = 1f
        }

    private var headerInitPosition: Float = 0f

    private fun freeHeader() {
        stickyHeaderView?.translationY = 0f
    }

    private fun stickHeader(position: Float) {
        stickyHeaderView?.translationY = position
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // With no header the recorded position is 0.
        val headerTop = stickyHeaderView?.top ?: 0

        headerInitPosition = headerTop.toFloat()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        val offset = t.toFloat()

        // Example: header top 200 and scroll offset 350 give translationY 150, which holds the
        // header at the viewport top.
        if (offset > headerInitPosition) {
            stickHeader(offset - headerInitPosition)
        } else {
            freeHeader()
        }
    }
}
