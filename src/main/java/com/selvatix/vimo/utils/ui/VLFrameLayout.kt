package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import butterknife.ButterKnife

/**
 * Base of the app's compound views. The content is set up during construction, so a subclass can
 * use it in its own constructor: either the layout of getLayoutResourceId(), inflated into this
 * view and bound with ButterKnife (the older way, when hasLayoutResource() is true), or the
 * ViewBinding made by connectViewBinding().
 */
abstract class VLFrameLayout : FrameLayout {
    protected var mDestroy = false

    /** Overridden by the done-button bars, which then show their lock menu. */
    open var isLocked: Boolean = false

    constructor(context: Context) : super(context) {
        setUpContent()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUpContent()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setUpContent()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setUpContent()
    }

    private fun setUpContent() {
        val inflater = LayoutInflater.from(context)
        if (hasLayoutResource()) {
            inflater.inflate(getLayoutResourceId(), this, true)
            ButterKnife.bind(this)
        } else {
            connectViewBinding(inflater)
        }
    }

    protected open fun connectViewBinding(inflater: LayoutInflater): ViewBinding? = null

    protected open fun getLayoutResourceId(): Int = 0

    protected open fun hasLayoutResource(): Boolean = false

    open fun destroy() {
        mDestroy = true
    }

    /** Runs block once, after the next layout pass of this view. */
    fun afterGlobalLayout(block: () -> Unit) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                block()
            }
        })
    }
}
