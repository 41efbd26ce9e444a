package com.selvatix.vimo.editor.common.key_frame

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.selvatix.vimo.databinding.KeyFrameButtonBinding
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.DpConverter

/**
 * A key frame marker on a timeline: shows the layer's marker icon at the key frame's (local) time
 * and reports a click to its listener.
 */
class KeyFrameButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Main marks the active layer's row, Small the other layers' rows; size is in pixels. */
    enum class Mode(private val sizeDp: Int) {
        Main(20),
        Small(12);

        val size: Int
            get() = DpConverter.dpToPx(sizeDp)
    }

    interface Listener {
        fun onKeyFrameButtonClick(keyFrameButton: KeyFrameButton)
    }

    private val binder = KeyFrameButtonBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: Listener? = null

    var time: CMTime = CMTime.kZero()

    var mode: Mode = Mode.Main
        set(value) {
            field = value
            layoutParams = LayoutParams(value.size, value.size)
        }

    init {
        binder.keyFrameIcon.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setOnClickListener { listener?.onKeyFrameButtonClick(this) }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setIcon(resId: Int) {
        binder.keyFrameIcon.setImageResource(resId)
    }

    fun setHighlight(highlight: Boolean) {
        binder.keyFrameIcon.isSelected = highlight
    }
}
