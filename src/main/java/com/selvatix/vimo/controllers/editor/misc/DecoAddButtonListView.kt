/*
 * Hosts a fixed set of twenty icon-and-title buttons inflated from one binding, so callers can
 * fill, mark and clear each one by position. Construction runs in a set order: the binding is
 * created during super construction, then each constructor body gathers the buttons into a list
 * and applies shared styling. After that, every public method looks up a button by index in that
 * same list.
 */
package com.selvatix.vimo.controllers.editor.misc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.DecoAddComponentBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimoutil.util.DpConverter

class DecoAddButtonListView : VLFrameLayout {
    /**
     * Has no initializer, so the value assigned during super construction survives when this
     * class's property initializers run afterwards.
     */
    private lateinit var binder:DecoAddComponentBinding

    /**
     * Its initializer runs after the super constructor, so each constructor body replaces it. List
     * order defines the indices: layer0 is index 0 and layer19 is index 19.
     */
    private var buttonList = listOf<VLIconButtonWithTitle>()


    companion object {
        // Computed once when the companion loads, then used as equal padding on all four sides.
        private val DECO_ADD_BTN_PADDING = DpConverter.dpToPx(3)
    }

    // binder is assigned in connectViewBinding, called during the super constructor
    constructor(context: Context): super(context) {
        buttonList = listOf(binder.layer0, binder.layer1, binder.layer2, binder.layer3, binder.layer4,
                             binder.layer5, binder.layer6, binder.layer7, binder.layer8, binder.layer9,
                             binder.layer10, binder.layer11, binder.layer12, binder.layer13, binder.layer14,
                             binder.layer15, binder.layer16, binder.layer17, binder.layer18, binder.layer19)

        // Must follow filling the list, or forEach would style nothing.
        initButtons()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        buttonList = listOf(binder.layer0, binder.layer1, binder.layer2, binder.layer3, binder.layer4,
                             binder.layer5, binder.layer6, binder.layer7, binder.layer8, binder.layer9,
                             binder.layer10, binder.layer11, binder.layer12, binder.layer13, binder.layer14,
                             binder.layer15, binder.layer16, binder.layer17, binder.layer18, binder.layer19)

        initButtons()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        buttonList = listOf(binder.layer0, binder.layer1, binder.layer2, binder.layer3, binder.layer4,
                             binder.layer5, binder.layer6, binder.layer7, binder.layer8, binder.layer9,
                             binder.layer10, binder.layer11, binder.layer12, binder.layer13, binder.layer14,
                             binder.layer15, binder.layer16, binder.layer17, binder.layer18, binder.layer19)

        initButtons()
    }

    private fun initButtons() {
        // 공통 설정
        buttonList.forEach {
            // The literal is a Long because it exceeds Int range, so it is converted to the signed
            // ARGB Int that Android expects.
            it.setTitleColor(0xFFD1D1D1.toInt())
            it.setTitleSize(11f)

            it.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_sub_2))
            // Every button gets this image. Whether it shows is switched per button by
            // showButtonPaidMark and makeEmptyButton.
            it.setTopLeftOverlayImageResID(R.drawable.common_category_thumb_icon_premium)
            it.setPadding(DECO_ADD_BTN_PADDING, DECO_ADD_BTN_PADDING, DECO_ADD_BTN_PADDING, DECO_ADD_BTN_PADDING)
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = DecoAddComponentBinding.inflate(inflater, this, true)
        return binder
    }

    override fun hasOverlappingRendering(): Boolean {
        // Returning false lets alpha changes draw the children directly instead of through an
        // offscreen layer.
        return false
    }

    /** Moves the column of buttons inside this view, which shows the part at its height. */
    fun adjustOffsetY(y:Float) {
        // Moves the inflated root inside this view, not this view itself.
        binder.root.y = y
    }

    fun show(show:Boolean) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        this.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun getButtonCount() = buttonList.count()
    /**
     * The index must be 0 to 19 or the list access throws. The callback receives that index, not
     * the view.
     */
    fun configureButton(index:Int, titleResId:Int, iconResId:Int, tagInfo:Any, onClick:((Int)->Unit)) {
        buttonList[index].setTitle(titleResId)
        buttonList[index].setImageResource(iconResId)
        buttonList[index].tag = tagInfo
        buttonList[index].setOnClickListener {
            onClick(index)
        }
    }

    fun dimButton(index:Int, dimmed:Boolean) {
        buttonList[index].setDimmed(dimmed)
    }

    fun enableButton(index:Int, enabled:Boolean) {
        buttonList[index].isEnabled = enabled
    }

    fun setButtonClickListener(index:Int, listener:((Int)->Unit)? = null) {
        // A null listener still replaces any earlier one with a handler that does nothing.
        buttonList[index].setOnClickListener {
            listener?.let { it1 -> it1(index) }
        }
    }

    fun makeEmptyButton(index: Int) {
        // Clears what the button shows and disables it, but leaves its tag, background and click
        // listener.
        buttonList[index].setImageDrawable(null)
        buttonList[index].setTitle("")
        buttonList[index].showActiveIcon(false)
        buttonList[index].showTopLeftOverlayImage(false)
        buttonList[index].showTopRightOverlayImage(false)
        buttonList[index].isEnabled = false
    }

    fun showButtonPaidMark(index: Int, show: Boolean) {
        buttonList[index].showTopLeftOverlayImage(show)
    }
}
