/*
 * Lets the user resize a text decoration with a ruler, either scaling the whole text or changing
 * the font scale of selected characters. A strip of word and character buttons, rebuilt from the
 * text's VMTextHelper split, feeds a VLMultiSelector of CharComp items, and the buttons only
 * mirror that selector. When none or every character is selected, ruler drags go to
 * textDecoSizeDelegate, which reports a new width. Otherwise they go to fontScaleDelegate, which
 * edits per-character font scales. Both report through Delegate, and the ruler's position is
 * recomputed from the keyframed transform width and the selected attribute's font scale whenever
 * time, selection or text changes.
 */
package com.selvatix.vimo.controllers.editor.deco_menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerDecoSubmenuTextFontSizeBinding
import com.selvatix.vimo.databinding.TextStyleSelectCharBinding
import com.selvatix.vimo.databinding.TextStyleSelectWordBinding
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.key_frame.KeyFrameWrapperTransform
import com.syletia.vimomodule.utils.VLMultiSelector
import com.syletia.vimomodule.vl_text_engine.VMAttrText
import com.syletia.vimomodule.vl_text_engine.VMTextAttribute
import com.syletia.vimomodule.vl_text_engine.VMTextHelper
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.DpConverter

import java.util.ArrayList
import java.util.LinkedList

import kotlin.math.roundToInt

class DecoTextFontSizeSubmenuController: TimedControllerBase {
    companion object {
        /**
         * Ruler units per unit of width ratio: a transform width equal to standardFontWidth sits
         * at 50000 on the ruler.
         */
        private const val SCALING_FACTOR = 50000
        /**
         * Pixel size of 40dp; the trailing blank view in the selection strip is three times this
         * wide.
         */
        private val COMP_SIZE = DpConverter.dpToPx(40)
    }

    /**
     * Zero hides the top spacer view; any other value becomes the spacer's height in pixels.
     */
    private var topSpace = 0
    private lateinit var decoData: TextDecoData

    private var delegate: Delegate? = null
    private lateinit var binder: ControllerDecoSubmenuTextFontSizeBinding

    /**
     * When true, the next word or character tap clears the whole selection before toggling;
     * selectAll resets it to false.
     */
    private var isStyleChanged: Boolean = false
    private val mWordSelectBtns = ArrayList<WordSelectButton>()
    private val mCharSelectBtns = ArrayList<CharButton>()
    /**
     * The single source of truth for which characters are selected; both button lists only reflect
     * its state in updateTextSelection.
     */
    private val mCharSelector = VLMultiSelector<VMTextHelper.CharComp>()


    constructor(topSpace: Int, decoData: TextDecoData, delegate: Delegate?) {
        this.topSpace = topSpace
        this.decoData = decoData
        this.delegate = delegate
    }

    constructor(args: Bundle?) : super(args)

    /**
     * Accepts a target only if the base check passes and it is a TextDecoData, which
     * onSwitchTarget later casts to without a check.
     */
    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && info is TextDecoData
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // The spacer is hidden for zero rather than given a zero height.
        if (topSpace == 0) {
            binder.viewTopSpace.visibility = View.GONE
        } else {
            binder.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
        }

        binder.menuFinish.setListener(finishMenuListener)

        configureUI()
        addEventHandlers()
        // Registered here and removed in onReleaseUI, so the listener is attached only while the
        // view exists.
        decoData.setOnTextChangeListener(textChangeListener)
    }

    /**
     * A text edit invalidates every CharComp, so the buttons are rebuilt (clearing the selection)
     * and then restyled along with the ruler.
     */
    private val textChangeListener = object : TextDecoData.OnTextChangedListener {
        override fun onTextChanged() {
            reconfigureTextSelection()
            updateTextSelection()
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        updateTextSelection()
    }

    override fun onReleaseUI(view: View) {
        decoData.setOnTextChangeListener(null)
        binder.rulerSizeRatio.destroy()

        super.onReleaseUI(view)
    }

    override fun onDestroy() {
        delegate = null

        super.onDestroy()
    }

    /**
     * The text-change listener must move from the old data to the new one, but only when the view
     * exists, matching the setup/release pairing.
     */
    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        val isViewReady = !isViewDestroyed
        if (isViewReady) {
            decoData.setOnTextChangeListener(null)
        }
        decoData = nextTarget as TextDecoData
        if (isViewReady) {
            decoData.setOnTextChangeListener(textChangeListener)
        }
    }

    override fun onOpenSession() {
        super.onOpenSession()

        // The ruler is set before the rebuild, so at this point it reflects whatever selection
        // existed before reconfigureTextSelection clears it.
        binder.rulerSizeRatio.setCurrentValue(calcRulerValue())
        reconfigureTextSelection()
    }

    /**
     * On time changes only the ruler is refreshed, because the keyframed transform width can
     * differ at the new time.
     */
    override fun updateToTime(targetTime: CMTime) {
        if (isViewDestroyed) return

        super.updateToTime(targetTime)

        binder.rulerSizeRatio.setCurrentValue(calcRulerValue())
    }

    override fun updateState() {
        if (isViewDestroyed) return

        super.updateState()

        updateTextSelection()
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerDecoSubmenuTextFontSizeBinding.inflate(inflater, container, false)
        return binder
    }

    /**
     * Back is always consumed: if the base class does not handle it, it behaves like the done
     * button.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            finishMenuListener.onDone()
        }
        return true
    }

    /**
     * Example: transform width 200, standardFontWidth 100 gives ratio 2, times 50000 is 100000,
     * and a selected font scale of 1.5 yields 150000. Without a keyframe at the current time, a
     * fresh KeyFrameWrapperTransform stands in.
     */
    private fun calcRulerValue(): Double {
        val transform = decoData.genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM).transform ?: KeyFrameWrapperTransform(currentTime)
        val scale = ((transform.width / decoData.standardFontWidth) * SCALING_FACTOR).roundToInt().toDouble()

        return scale * selectedAttribute.fontScale.toDouble()
    }

    /**
     * Uses the attribute at the first selected character, or the default attribute when nothing is
     * selected (index -1), the lookup is null, or the attribute is inactive.
     */
    private val selectedAttribute: VMTextAttribute
        get() {
            var selectedAttrText: VMTextAttribute? = mAttrText.getAttributeAt(getFirstSelectedIndex())
            if (selectedAttrText == null || !selectedAttrText.isActive) {
                selectedAttrText = mAttrText.getDefaultAttribute()
            }

            return selectedAttrText!!
        }

    //------------------------------ text/font size ------------------------------//
    private val textDecoSizeDelegate = object : RulerView.Delegate {
        // Converts the ruler value back to a width: 150000 / 50000 = 3, times standardFontWidth
        // 100 gives 300, which is reported live but not stored here.
        override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
            val scale = value / SCALING_FACTOR
            val size = scale * decoData.standardFontWidth

            delegate?.isChangingTextSize(this@DecoTextFontSizeSubmenuController, decoData, size.toFloat())
        }

        override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
            delegate?.didChangedTextSize(this@DecoTextFontSizeSubmenuController)
        }

        // Before a whole-text resize, any non-1.0 font scales on the attributes returned for a
        // null target are reset to 1.0, and the reset is reported with the prior state so it can
        // be recorded.
        override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
            if (mAttrText.getTargetAttrs(null).all{it.fontScale == 1.0f}) return

            val beforeAttrText = VMAttrText(mAttrText)
            mAttrText.setFontScaleAt(null, 1.0f)
            delegate?.didChangedFontScale(this@DecoTextFontSizeSubmenuController, decoData, beforeAttrText, mAttrText)
        }
    }
    /**
     * Keeps the ruler value, starting font scale and prior attribute text from the start of a
     * drag, so each move scales relative to the drag's start.
     */
    private val fontScaleDelegate = object : RulerView.Delegate {
        private var beforeValue: Double? = null
        private var backupAttrText: VMAttrText? = null
        private var startFontScale: Float = 1.0f

        // A null beforeValue means no drag was started here, so there is nothing to report.
        override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
            if (beforeValue == null) return

            delegate?.didChangedFontScale(this@DecoTextFontSizeSubmenuController, decoData, backupAttrText!!, mAttrText)

            beforeValue = null
            backupAttrText = null
        }

        // Example: drag starts at 100000 with font scale 1.2; at 150000 the ratio is 1.5, so every
        // selected index gets 1.8 and the fit is recomputed.
        override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
            val scale = value / beforeValue!!
            val fontScale = startFontScale * scale.toFloat()
            mAttrText.setFontScaleAt(collectSelectedIndices(), fontScale)
            decoData.invalidateFitContents()

            delegate?.isChangingFontScale(this@DecoTextFontSizeSubmenuController, decoData)
        }

        override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
            // Ignores a repeated start while a drag is already in progress, keeping the first
            // baseline.
            if (beforeValue != null) return

            beforeValue = value
            startFontScale = selectedAttribute.fontScale
            backupAttrText = VMAttrText(mAttrText)
        }
    }

    /**
     * Expands each selected CharComp into its character indices, e.g. startIndex 3 and length 2
     * give 3 and 4; null means no selection.
     */
    private fun collectSelectedIndices(): List<Int>? {
        if (isNoneSelected) {
            return null
        }
        val indices = LinkedList<Int>()
        for (charComp in mCharSelector.selectedItems) {
            var i = charComp.startIndex
            val n = charComp.startIndex + charComp.length
            while (i < n) {
                indices.add(i)
                i++
            }
        }

        return indices
    }

    //------------------------------ helper functions ------------------------------//
    private fun configureLockedUI() {
        // Shows the purchase button only when the business model reports the decoration's asset
        // type as unavailable.
        val bt = decoData.type()
        val isOpened = VLBusinessModel.isAssetAvailableFromType(bt)

        binder.btnPurchaseTextStyle.visibility = if(isOpened) View.GONE else View.VISIBLE
    }

    private fun configureUI() {
        configureLockedUI()

        binder.rulerSizeRatio.setDelegate(object : RulerView.Delegate {
            // Evaluated on every callback, so the will/is/did calls of one drag reach the same
            // delegate only while the selection stays unchanged.
            private val isTextDecoSizeMode: Boolean
                get() = isNoneSelected || isAllSelected

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                if (isTextDecoSizeMode) {
                    textDecoSizeDelegate.Ruler_isChangingValue(ruler, value)
                } else {
                    fontScaleDelegate.Ruler_isChangingValue(ruler, value)
                }
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtSizeEnd")
                // The selection block view is shown from drag start until drag end.
                binder.viewTextSelectionBlock.visibility = View.GONE

                if (isTextDecoSizeMode) {
                    textDecoSizeDelegate.Ruler_didChangeValue(ruler, value)
                } else {
                    fontScaleDelegate.Ruler_didChangeValue(ruler, value)
                }
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtSizeBegin")
                binder.viewTextSelectionBlock.visibility = View.VISIBLE

                if (isTextDecoSizeMode) {
                    textDecoSizeDelegate.Ruler_willChangeValue(ruler, value)
                } else {
                    fontScaleDelegate.Ruler_willChangeValue(ruler, value)
                }
            }
        })
    }

    private fun addEventHandlers() {
        binder.btnTextCancelAll.setOnClickListener {
            onBtnCancelAllText()
        }
    }

    /**
     * Scans character buttons in strip order and returns the text index of the first selected one,
     * or -1 when none is selected.
     */
    private fun getFirstSelectedIndex(): Int {
        for (wordSelectBtn in mCharSelectBtns) {
            if (mCharSelector.isSelectedItem(wordSelectBtn.getCharComp())) {
                return wordSelectBtn.getCharComp().startIndex
            }
        }

        return -1
    }

    private val mAttrText : VMAttrText
        get() = decoData.mAttrText

    /**
     * True for an empty button list as well, since all() of nothing is true.
     */
    private val isAllSelected: Boolean
        get() = mCharSelectBtns.all{ mCharSelector.isSelectedItem(it.getCharComp()) }

    private val isNoneSelected: Boolean
        get() = !isSomeSelected

    private val isSomeSelected: Boolean
        get() = mCharSelector.hasSelected()


    /**
     * A word counts as selected only when every one of its characters is.
     */
    private fun isWordSelected(wordComp: VMTextHelper.WordComp): Boolean {
        return mCharSelector.areSelectedItems(wordComp.charCompList)
    }

    //------------------------------ text selection ------------------------------//
    private fun updateTextSelection() {
        if (isViewDestroyed) {
            return
        }
        binder.btnTextCancelAll.setColorFilter(if (isSomeSelected) -0xf60452 else -0x777778)

        for (mWordSelectButton in mWordSelectBtns) {
            // A word button shows as selected only when all its characters are selected.
            mWordSelectButton.setSelected(mCharSelector.areSelectedItems(mWordSelectButton.getWordComp().charCompList))
        }

        for (mCharSelectButton in mCharSelectBtns) {
            mCharSelectButton.setSelected(mCharSelector.isSelectedItem(mCharSelectButton.getCharComp()))
        }

        binder.rulerSizeRatio.setCurrentValue(calcRulerValue())
    }

    /**
     * Discards all buttons and the selection, then rebuilds the strip with each word button
     * followed by its character buttons, and ends it with a blank spacer.
     */
    private fun reconfigureTextSelection() {
        mWordSelectBtns.clear()
        mCharSelectBtns.clear()
        mCharSelector.clear()

        binder.containerTextSelection.removeAllViews()

        val sentence = decoData.mAttrText.text
        val wordComps = VMTextHelper.splitText(sentence)
        for (wordComp in wordComps) {
            // Needs an attached activity, since the buttons are built from it.
            val wordSelectButton = WordSelectButton(activity!!)
            wordSelectButton.setWordComp(wordComp)
            wordSelectButton.setOnClickListener(mWordSelectListener)

            binder.containerTextSelection.addView(wordSelectButton)
            mWordSelectBtns.add(wordSelectButton)

            val charComps = wordComp.charCompList
            for (charComp in charComps) {
                val charSelectButton = CharButton(activity!!)
                charSelectButton.setCharComp(charComp)
                charSelectButton.setOnClickListener(mCharSelectListener)

                binder.containerTextSelection.addView(charSelectButton)
                mCharSelectBtns.add(charSelectButton)
            }
        }

        val blankView = FrameLayout(activity!!)
        blankView.setLayoutParams(LinearLayout.LayoutParams(COMP_SIZE * 3, ViewGroup.LayoutParams.MATCH_PARENT))

        binder.containerTextSelection.addView(blankView)
    }

    private fun toggleWordSelection(wordComp: VMTextHelper.WordComp) {
        // A partly selected word becomes fully selected; only a fully selected word is deselected.
        if (!isWordSelected(wordComp)) {
            mCharSelector.selectItems(wordComp.charCompList)
        } else {
            mCharSelector.deselectItems(wordComp.charCompList)
        }
    }

    private fun toggleCharSelection(charComp: VMTextHelper.CharComp) {
        mCharSelector.toggle(charComp)
    }

    //------------------------------ UI listeners ------------------------------//
    private val finishMenuListener = object : VLApplyAllDone.Listener {
        override fun onApplyAll() {
            // The tap is ignored when the interaction lock cannot be taken for 500 ms.
            if (!lockInteractionForDuration(500L)) {
                return
            }

            VLUserAnalytics.onEvent("btnApplyAll")

            val transform = decoData.genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM).transform ?: KeyFrameWrapperTransform(currentTime)

            // The same unscaled width ratio the ruler shows, e.g. 2.0 for width 200 over
            // standardFontWidth 100, is handed on for other items.
            val widthRatio = transform.width / decoData.standardFontWidth
            delegate?.onApplyToMulti(this@DecoTextFontSizeSubmenuController, decoData, widthRatio)
        }

        override fun onDone() {
            if (!lockInteractionForDuration(500L)) {
                return
            }

            VLUserAnalytics.onEvent("btnDone")
            delegate?.onFinish(this@DecoTextFontSizeSubmenuController)
        }
    }
    /**
     * Ignored while interaction is disabled; otherwise stops playback before clearing the
     * selection.
     */
    private fun onBtnCancelAllText() {
        if (!isInteractionEnabled) {
            return
        }

        EditorNotiHelper.stopPlayback()
        VLUserAnalytics.onEvent("btnCancelAllText")

        selectAll(false)
        updateTextSelection()
    }

    /**
     * Works through character buttons, so only characters currently shown in the strip are
     * affected.
     */
    private fun selectAll(doSelection: Boolean) {
        for (charSelectButton in mCharSelectBtns) {
            if (doSelection) {
                mCharSelector.selectItem(charSelectButton.getCharComp())
            } else {
                mCharSelector.deselectItem(charSelectButton.getCharComp())
            }
        }

        isStyleChanged = false
    }

    /**
     * Taps go through the selector, then updateTextSelection restyles the buttons and ruler.
     */
    private val mWordSelectListener = View.OnClickListener { v: View? ->
        VLUserAnalytics.onEvent("clkWord")
        if (isStyleChanged) {
            selectAll(false)
        }

        toggleWordSelection((v as WordSelectButton).getWordComp())
        updateTextSelection()
    }

    private val mCharSelectListener = View.OnClickListener { v: View? ->
        VLUserAnalytics.onEvent("clkChar")
        if (isStyleChanged) {
            selectAll(false)
        }

        toggleCharSelection((v as CharButton).getCharComp())
        updateTextSelection()
    }


    //------------------------------ components ------------------------------//
    class WordSelectButton(context: Context) : VLFrameLayout(context) {
        private lateinit var binder: TextStyleSelectWordBinding
        private lateinit var wordComp: VMTextHelper.WordComp

        override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
            binder = TextStyleSelectWordBinding.inflate(inflater, this, true)
            return binder
        }

        fun getWordComp(): VMTextHelper.WordComp {
            return wordComp
        }

        fun setWordComp(wordComp: VMTextHelper.WordComp) {
            this.wordComp = wordComp
        }

        override fun setSelected(selected: Boolean) {
            // Selection is shown only by tinting the select icon.
            binder.ivSelect.setColorFilter(if (selected) -0xf60452 else -0x2e2e2f)
        }
    }

    /**
     * Button for one character; the border view's visibility shows selection.
     */
    class CharButton(context: Context) : VLFrameLayout(context) {
        private lateinit var binder: TextStyleSelectCharBinding
        private lateinit var charComp: VMTextHelper.CharComp

        override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
            binder = TextStyleSelectCharBinding.inflate(inflater, this, true)
            return binder
        }

        fun getCharComp(): VMTextHelper.CharComp {
            return charComp
        }

        // Also shows the character on the button.
        fun setCharComp(charComp: VMTextHelper.CharComp) {
            this.charComp = charComp
            binder.tvContent.text = charComp.char
        }

        override fun setSelected(selected: Boolean) {
            binder.viewBorder.visibility = if (selected) View.VISIBLE else GONE
        }
    }


    //------------------------------ delegate ------------------------------//
    interface Delegate {
        /**
         * Called on every ruler move in whole-text mode with the new width in pixels derived from
         * the ruler value.
         */
        fun isChangingTextSize(controller: DecoTextFontSizeSubmenuController, decoData: TextDecoData, width: Float)
        fun didChangedTextSize(controller: DecoTextFontSizeSubmenuController)
        fun onFinish(controller: DecoTextFontSizeSubmenuController)
        /**
         * widthRatio is the current transform width divided by standardFontWidth.
         */
        fun onApplyToMulti(controller: DecoTextFontSizeSubmenuController, decoData: TextDecoData, widthRatio: Float)

        fun isChangingFontScale(controller: DecoTextFontSizeSubmenuController, decoData: TextDecoData)
        /**
         * Receives the attribute text from before a font-scale change and the live attribute text
         * after it.
         */
        fun didChangedFontScale(controller: DecoTextFontSizeSubmenuController, decoData: TextDecoData, beforeAttrText: VMAttrText, afterAttrText: VMAttrText)
    }
}
