/*
 * Drives the text-style submenu of the deco editor. The user picks characters or whole words of a
 * TextDecoData's attributed text, then picks one of seven style menus. The child controller for
 * that menu sits on a child router and reports edits back through the delegate objects held here.
 * Each apply method writes the value into the VMAttrText for the selected indices (or for the
 * whole text, for spacing and alignment), and reflectDecoChange then passes it to the outer
 * Delegate, either as a live change or as a commit paired with the pre-edit snapshot. onSetUpUI
 * must create the child router before configureUI runs, and onOpenSession must take the first
 * snapshot before any commit.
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
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu.TextColorDelegate
import com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu.TextStyleAlignmentController
import com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu.TextStyleColorController
import com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu.TextStyleEmphasisController
import com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu.TextStyleOutlineController
import com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu.TextStyleShadowController
import com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu.TextStyleSpacingController
import com.selvatix.vimo.databinding.ControllerDecoSubmenuStyleBinding
import com.selvatix.vimo.databinding.TextStyleSelectCharBinding
import com.selvatix.vimo.databinding.TextStyleSelectWordBinding
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.utils.VLMultiSelector
import com.syletia.vimomodule.vl_text_engine.VMAttrText
import com.syletia.vimomodule.vl_text_engine.VMTextAttribute
import com.syletia.vimomodule.vl_text_engine.VMTextHelper
import com.syletia.vimomodule.vl_text_engine.VMTextHelper.CharComp
import com.syletia.vimomodule.vl_text_engine.VMTextHelper.WordComp
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.DpConverter
import java.util.LinkedList

class DecoTextStyleSubmenuController : TimedControllerBase {
    companion object {
        /**
         * Used only to size the trailing placeholder in reconfigureTextSelection; 40 dp is
         * converted to pixels once, when the class loads.
         */
        private val COMP_SIZE = DpConverter.dpToPx(40)
    }

    /**
     * isChangingTextAttrs fires on every live step of a slider or picker. didChangeTextAttrs fires
     * on commit, with the text as it was before the edit and the options touched. onApplyToMulti
     * fires when the user asks to copy the style options to other decos. onFinish fires when Done
     * or an unhandled back press closes the menu.
     */
    interface Delegate {
        fun isChangingTextAttrs(controller: DecoTextStyleSubmenuController, decoData: DecoData)
        fun didChangeTextAttrs(controller: DecoTextStyleSubmenuController, decoData: DecoData, beforeAttrText: VMAttrText, applyOptions: List<VMAttrText.Option>)
        fun onApplyToMulti(controller: DecoTextStyleSubmenuController, decoData: DecoData, options: List<VMAttrText.Option>)
        fun onFinish(controller: DecoTextStyleSubmenuController)
    }

    private lateinit var binder: ControllerDecoSubmenuStyleBinding
    /**
     * Height in pixels of the spacer above the menu; 0 hides the spacer in onSetUpUI.
     */
    private var topSpace = 0

    constructor(topSpace: Int, decoData: DecoData, delegate: Delegate?) {
        this.topSpace = topSpace
        // The cast throws ClassCastException for any deco that is not text, so callers must pass a
        // TextDecoData.
        mDecoData = decoData as TextDecoData
        mDelegate = delegate
        mCurrentMenu = MenuOptions.MENU_TEXT_COLOR
    }

    // restore constructor
    constructor(args: Bundle) : super(args) {
    }

    /**
     * Word and character buttons are kept in text order; getFirstSelectedIndex and isAllSelected
     * depend on that order. reconfigureTextSelection rebuilds both lists from scratch.
     */
    private val mWordSelectBtns = mutableListOf<WordSelectButton>()
    private val mCharSelectBtns = mutableListOf<CharButton>()
    /**
     * Snapshot of the text before the current committed edit. It is set in onOpenSession,
     * refreshed after each commit, and read as the before state by reflectDecoChange, so a commit
     * before onOpenSession would read an uninitialized lateinit.
     */
    private lateinit var mBeforeAttrText: VMAttrText

    /**
     * Holds the selection per character; a word counts as selected only when all of its characters
     * are.
     */
    private val mCharSelector = VLMultiSelector<CharComp>()

    private enum class MenuOptions {
        MENU_TEXT_COLOR,
        MENU_TEXT_BG_COLOR,
        MENU_TEXT_OUTLINE,
        MENU_TEXT_SHADOWS,
        MENU_TEXT_EMPHASIS,
        MENU_TEXT_SPACING,
        MENU_TEXT_ALIGNMENT
    }

    private var mCurrentMenu = MenuOptions.MENU_TEXT_COLOR
    private lateinit var mMenuBtns: MutableList<VLIconButtonWithTitle>

    /**
     * The child controller now on top of submenuRouter. updateMenu casts it to the type that
     * matches mCurrentMenu, which holds because changeTopControllerBy keeps the two in step.
     */
    private lateinit var currentController: ControllerBase

    private lateinit var submenuRouter: Router


    private lateinit var mDecoData: TextDecoData

    private var mDelegate: Delegate? = null

    /**
     * True after any style edit. The next word or character tap then clears the whole selection
     * first, so it starts a new selection instead of adding to the one just styled. Only selectAll
     * resets it.
     */
    private var isStyleChanged = false

    /**
     * Both actions are throttled with lockInteractionForDuration(500); a tap made while the lock
     * holds returns early and does nothing.
     */
    private val finishMenuListener = object: VLApplyAllDone.Listener {
        override fun onApplyAll() {
            if (!this@DecoTextStyleSubmenuController.lockInteractionForDuration(500)) {
                return
            }

            VLUserAnalytics.onEvent("btnApplyAll")

            // All seven options are sent, one per MenuOptions entry, so Apply All copies every
            // style category and not only the menu that is open.
            val options = listOf(
                    VMAttrText.Option.TEXT_COLOR,
                    VMAttrText.Option.OUTLINE,
                    VMAttrText.Option.BG_COLOR,
                    VMAttrText.Option.SHADOW,
                    VMAttrText.Option.EMPHASIS,
                    VMAttrText.Option.SPACING,
                    VMAttrText.Option.ALIGNMENT
            )

            mDelegate?.onApplyToMulti(this@DecoTextStyleSubmenuController, mDecoData, options)
        }

        override fun onDone() {
            if (!this@DecoTextStyleSubmenuController.lockInteractionForDuration(500)) {
                return
            }

            VLUserAnalytics.onEvent("btnDone")

            mDelegate?.onFinish(this@DecoTextStyleSubmenuController)
        }
    }

    //////////////////////////////////////////////
    // text selection

    private val mWordSelectListener = View.OnClickListener {
        if (this.isStyleChanged) {
            selectAll(false)
        }
        toggleWordSelection((it as WordSelectButton).getWordComp())
        updateTextSelection()
    }

    private val mCharSelectListener = View.OnClickListener {
        if (this.isStyleChanged) {
            selectAll(false)
        }
        toggleCharSelection((it as CharButton).getCharComp())
        updateTextSelection()
    }

    private fun isSomeSelected(): Boolean = mCharSelector.hasSelected()
    private fun isNoneSelected(): Boolean = !isSomeSelected()
    /**
     * Walks every character button and returns false at the first unselected one; with no buttons,
     * as for empty text, it returns true.
     */
    private fun isAllSelected(): Boolean {
        for (btn in mCharSelectBtns) {
            if (!mCharSelector.isSelectedItem(btn.getCharComp())) {
                return false
            }
        }
        return true
    }

    private fun isWordSelected(wordComp: WordComp): Boolean {
        return mCharSelector.areSelectedItems(wordComp.charCompList)
    }

    /**
     * If any character of the word is unselected, the whole word is selected; only a fully
     * selected word gets cleared. For example, a three-letter word with one letter selected
     * becomes fully selected on the first tap.
     */
    private fun toggleWordSelection(wordComp: WordComp) {
        if (!isWordSelected(wordComp)) {
            mCharSelector.selectItems(wordComp.charCompList)
        } else {
            mCharSelector.deselectItems(wordComp.charCompList)
        }
    }

    private fun toggleCharSelection(charComp: CharComp) {
        mCharSelector.toggle(charComp)
    }

    /**
     * Acts only on characters that have buttons, then clears isStyleChanged.
     */
    private fun selectAll(select: Boolean) {
        mCharSelectBtns.forEach {
            if (select) {
                mCharSelector.selectItem(it.getCharComp())
            } else {
                mCharSelector.deselectItem(it.getCharComp())
            }
        }
        isStyleChanged = false
    }

    /**
     * Rebuilds the selection strip from the current text. Every selection is dropped, and each
     * word gets a word button followed by one button per character, all in one container in text
     * order.
     */
    private fun reconfigureTextSelection() {
        mWordSelectBtns.clear()
        mCharSelectBtns.clear()

        mCharSelector.clear()

        binder.containerTextSelection.removeAllViews()

        val text = mDecoData.mAttrText.text
        val words = VMTextHelper.splitText(text)
        for (wordComp in words) {

            // add word select button
            val wordBtn = WordSelectButton(activity!!)
            wordBtn.setWordComp(wordComp)
            wordBtn.setOnClickListener(this@DecoTextStyleSubmenuController.mWordSelectListener)
            binder.containerTextSelection.addView(wordBtn)
            mWordSelectBtns.add(wordBtn)

            for (charComp in wordComp.charCompList) {
                // add char select button
                val charBtn = CharButton(activity!!)
                charBtn.setCharComp(charComp)
                charBtn.setOnClickListener(this@DecoTextStyleSubmenuController.mCharSelectListener)
                binder.containerTextSelection.addView(charBtn)
                mCharSelectBtns.add(charBtn)
            }
        }

        // add placeholder on last
        val placeHolder = FrameLayout(activity!!)
        // Integer arithmetic runs left to right, so the width comes out as COMP_SIZE * 3. With
        // COMP_SIZE at 120 px that is 480 / 4 * 3 = 360 px.
        placeHolder.layoutParams = LinearLayout.LayoutParams(4 * COMP_SIZE / 4 * 3, ViewGroup.LayoutParams.MATCH_PARENT)
        binder.containerTextSelection.addView(placeHolder)
    }

    /**
     * Expands each selected CharComp into the positions it covers, so a comp with startIndex 3 and
     * length 2 yields 3 and 4. Returns null when nothing is selected, and that null is passed
     * as-is to the VMAttrText setters. The list follows the selector's item order, not text order.
     */
    private fun collectSelectedIndices(): List<Int>? {
        if (isNoneSelected()) {
            return null
        }

        val indices = LinkedList<Int>()
        for (comp in mCharSelector.selectedItems) {
            for (i in comp.startIndex until comp.startIndex + comp.length) {
                indices.add(i)
            }
        }

        return indices
    }

    /**
     * Because the buttons are in text order, this is the lowest start index among selected
     * characters; -1 when none is selected.
     */
    private fun getFirstSelectedIndex(): Int {
        for (charBtn in mCharSelectBtns) {
            if (mCharSelector.isSelectedItem(charBtn.getCharComp())) {
                return charBtn.getCharComp().startIndex
            }
        }

        return -1
    }

    private fun getNewColorController(selectedColor: ColorInfo): TextStyleColorController {
        return TextStyleColorController(selectedColor, colorDelegate)
    }

    private fun getNewOutlineController(selectedColor: ColorInfo): TextStyleOutlineController {
        return TextStyleOutlineController(selectedColor, outlineDelegate, colorDelegate)
    }

    private fun getNewShadowController(selectedColor: ColorInfo): TextStyleShadowController {
        return TextStyleShadowController(selectedColor, shadowDelegate, colorDelegate)
    }

    private fun getNewEmphasisController(): TextStyleEmphasisController {
        return TextStyleEmphasisController(emphasisDelegate)
    }

    private fun getNewSpacingController(): TextStyleSpacingController {
        return TextStyleSpacingController(spacingDelegate)
    }

    private fun getNewAlignmentController(): TextStyleAlignmentController {
        return TextStyleAlignmentController(alignmentDelegate)
    }

    /**
     * Keeps one child controller per menu, tagged with the enum name. A menu seen before is moved
     * back to the top of the stack rather than recreated, so selectedColor is used only when a new
     * controller is built. Text colour and background colour get separate TextStyleColorController
     * instances under different tags.
     */
    private fun changeTopControllerBy(menu: MenuOptions, selectedColor: ColorInfo) {

        // check to target controller is already inside the stack (remove & add to top)
        val target = checkAndMoveToTopController(menu.name)
        if (target != null) {
            currentController = target
            return
        }

        // Outline and shadow controllers also receive colorDelegate, so their colour pickers go
        // through applyColor and applyAlpha.
        val newController: ControllerBase = when (menu) {
            MenuOptions.MENU_TEXT_COLOR -> getNewColorController(selectedColor)
            MenuOptions.MENU_TEXT_OUTLINE -> getNewOutlineController(selectedColor)
            MenuOptions.MENU_TEXT_BG_COLOR -> getNewColorController(selectedColor)
            MenuOptions.MENU_TEXT_SHADOWS -> getNewShadowController(selectedColor)
            MenuOptions.MENU_TEXT_SPACING -> getNewSpacingController()
            MenuOptions.MENU_TEXT_ALIGNMENT -> getNewAlignmentController()
            MenuOptions.MENU_TEXT_EMPHASIS -> getNewEmphasisController()
        }

        // RETAIN_DETACH keeps the child's view while it is detached, so a menu pushed down the
        // stack keeps its state when it comes back to the top.
        newController.retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
        val pushTransaction = RouterTransaction.with(newController).tag(menu.name)
        submenuRouter.pushController(pushTransaction)

        currentController = newController
    }

    /**
     * Moves the transaction with the given tag to the end of the backstack, which is the top, and
     * applies the reordered list with setBackstack. It returns right after editing the list, so
     * the loop never resumes over the changed list. Returns null when no transaction has that tag.
     */
    private fun checkAndMoveToTopController(tag: String): ControllerBase? {
        val backstack = submenuRouter.backstack
        for (trans in backstack) {
            if (trans.tag() == tag) {
                backstack.remove(trans)
                backstack.add(trans)
                submenuRouter.setBackstack(backstack, null)
                return trans.controller as ControllerBase
            }
        }
        return null
    }


    private fun getMAttrText(): VMAttrText {
        return mDecoData.mAttrText
    }

    /**
     * Picks the style that the submenus show: the attribute at the first selected character, used
     * only when it reports isActive. Otherwise the text's default attribute is used, including
     * when nothing is selected and the index is -1.
     */
    private fun getSelectedAttribute(): VMTextAttribute {
        val firstSelectedIdx = getFirstSelectedIndex()
        var attr = getMAttrText().getAttributeAt(firstSelectedIdx)
        if (attr?.isActive != true) {
            attr = null
        }

        attr = attr ?: getMAttrText().getDefaultAttribute()

        return attr
    }

    /**
     * A category that is switched off on the selected attribute is shown as ColorInfo.NONE().
     * Emphasis, spacing and alignment have no colour and also get NONE.
     */
    private fun getSelectedColor(option: MenuOptions): ColorInfo {
        return when (option) {
            MenuOptions.MENU_TEXT_COLOR -> if (getSelectedAttribute().textColorEnabled) getSelectedAttribute().textColor.copy() else ColorInfo.NONE()
            MenuOptions.MENU_TEXT_OUTLINE -> if (getSelectedAttribute().strokeEnabled) getSelectedAttribute().strokeColor.copy() else ColorInfo.NONE()
            MenuOptions.MENU_TEXT_BG_COLOR -> if (getSelectedAttribute().bgColorEnabled) getSelectedAttribute().bgColor.copy() else ColorInfo.NONE()
            MenuOptions.MENU_TEXT_SHADOWS -> if (getSelectedAttribute().shadowEnabled) getSelectedAttribute().shadowColor.copy() else ColorInfo.NONE()
            else -> ColorInfo.NONE()
        }
    }

    /**
     * Marks the deco's fit contents invalid before notifying the delegate. A live change only
     * previews. A commit hands over the snapshot taken before the edit and then takes a new one,
     * so the next commit's before state is this result.
     */
    private fun reflectDecoChange(isChanging: Boolean, applyOptions: List<VMAttrText.Option>) {

        mDecoData.invalidateFitContents()

        if (isChanging) {
            mDelegate?.isChangingTextAttrs(this, mDecoData)
        } else {
            mDelegate?.didChangeTextAttrs(this, mDecoData, mBeforeAttrText, applyOptions)
            mBeforeAttrText = VMAttrText(mDecoData.mAttrText)
        }
    }

    private fun updateMenuIcon() {
        val alignment = getMAttrText().horizontalAlignment
        // 0: left, 2: right, otherwise center
        val resId = when (alignment) {
            VMAttrText.VLLO_ALIGN_NORMAL -> R.drawable.text_alignment_left
            VMAttrText.VLLO_ALIGN_OPPOSITE -> R.drawable.text_alignment_right
            else -> R.drawable.text_alignment_center
        }

        binder.btnTextAlignment.setImageResource(resId)
    }

    /**
     * Shared by the colour, outline and shadow submenus. Which attribute changes is decided by
     * mCurrentMenu at the time of the call, not by which submenu sent it.
     */
    private val colorDelegate = object : TextColorDelegate {
        override fun isColorChanging(color: ColorInfo) {
            applyColor(color, true)
        }

        override fun didColorChanged(beforeColor: ColorInfo, afterColor: ColorInfo) {
            applyColor(afterColor, false)
        }

        override fun isAlphaChanging(alpha: Int) {
            applyAlpha(alpha, true)
        }

        override fun didAlphaChanged(beforeAlpha: Int, afterAlpha: Int) {
            applyAlpha(afterAlpha, false)
        }

        override fun getRouterForColorPicker(): Router = router

    }

    /**
     * Choosing ColorInfo.NONE() turns the current category off for the selection, and any other
     * colour turns it on; the colour is stored either way. The four colour options are always
     * reported, whichever category changed.
     */
    private fun applyColor(color: ColorInfo, isChanging: Boolean) {
        val enable = color != ColorInfo.NONE()

        val indices = collectSelectedIndices()

        when (mCurrentMenu) {
            MenuOptions.MENU_TEXT_COLOR -> {
                getMAttrText().enableTextColor(indices, enable)
                getMAttrText().setTextColor(indices, color)
            }

            MenuOptions.MENU_TEXT_BG_COLOR -> {
                getMAttrText().enableBGColor(indices, enable)
                getMAttrText().setBGColor(indices, color)
            }

            MenuOptions.MENU_TEXT_OUTLINE -> {
                getMAttrText().enableStroke(indices, enable)
                getMAttrText().setStrokeColor(indices, color)
            }

            MenuOptions.MENU_TEXT_SHADOWS -> {
                getMAttrText().enableShadow(indices, enable)
                getMAttrText().setShadowColor(indices, color)
            }

            else -> {}
        }

        reflectDecoChange(isChanging, arrayListOf(VMAttrText.Option.TEXT_COLOR, VMAttrText.Option.OUTLINE, VMAttrText.Option.BG_COLOR, VMAttrText.Option.SHADOW))
        isStyleChanged = true
    }

    /**
     * Changes only the alpha of the current category and leaves its enabled flag untouched.
     */
    private fun applyAlpha(alpha: Int, isChanging: Boolean) {
        val indices = collectSelectedIndices()

        when (mCurrentMenu) {
            MenuOptions.MENU_TEXT_COLOR -> {
                getMAttrText().setTextAlpha(indices, alpha)
            }

            MenuOptions.MENU_TEXT_BG_COLOR -> {
                getMAttrText().setBGAlpha(indices, alpha)
            }

            MenuOptions.MENU_TEXT_OUTLINE -> {
                getMAttrText().setStrokeAlpha(indices, alpha)
            }

            MenuOptions.MENU_TEXT_SHADOWS -> {
                getMAttrText().setShadowAlpha(indices, alpha)
            }

            else -> {}
        }

        reflectDecoChange(isChanging, arrayListOf(VMAttrText.Option.TEXT_COLOR, VMAttrText.Option.OUTLINE, VMAttrText.Option.BG_COLOR, VMAttrText.Option.SHADOW))
        isStyleChanged = true
    }

    /**
     * Stores half the slider radius as the stroke width: a radius of 8 becomes 4.0, and updateMenu
     * divides by 0.5 to show 8 again.
     */
    private fun applyOutline(radius: Double, isChanging: Boolean) {
        val indices = collectSelectedIndices()
        getMAttrText().setStrokeWidth(indices, (radius * 0.5).toFloat())
        reflectDecoChange(isChanging, arrayListOf(VMAttrText.Option.OUTLINE))
        isStyleChanged = true
    }

    private val outlineDelegate = object: TextStyleOutlineController.Delegate {
        override fun onOutlineWidthChanged(
                control: TextStyleOutlineController,
                radius: Double
        ) {
            applyOutline(radius, false)
        }

        override fun onOutlineWidthChanging(
                control: TextStyleOutlineController,
                radius: Double
        ) {
            applyOutline(radius, true)
        }
    }

    /**
     * Offsets are stored at a third of the slider value, so an ox of 6 becomes about 2.0;
     * updateMenu divides by the same factor to restore the slider position.
     */
    private fun applyShadowOffset(ox: Float, oy: Float, isChanging: Boolean) {
        val indices = collectSelectedIndices()
        getMAttrText().setShadowOffset(indices, ox * 0.33333334f, oy * 0.33333334f)
        reflectDecoChange(isChanging, arrayListOf(VMAttrText.Option.SHADOW))
        isStyleChanged = true
    }

    /**
     * Uses the same one-third scaling as the offsets: a radius of 9 is stored as 3.0 and shown as
     * 9 again by updateMenu.
     */
    private fun applyShadowRadius(radius: Double, isChanging: Boolean) {
        val indices = collectSelectedIndices()
        getMAttrText().setShadowRadius(indices, (radius * 0.3333333333333333).toFloat())
        reflectDecoChange(isChanging, arrayListOf(VMAttrText.Option.SHADOW))
        isStyleChanged = true
    }

    private val shadowDelegate = object: TextStyleShadowController.Delegate {
        override fun onShadowOffsetChanged(
                controller: TextStyleShadowController,
                offsetX: Float,
                offsetY: Float
        ) {
            applyShadowOffset(offsetX, offsetY, false)
        }

        override fun onShadowOffsetChanging(
                controller: TextStyleShadowController,
                offsetX: Float,
                offsetY: Float
        ) {
            applyShadowOffset(offsetX, offsetY, true)
        }

        override fun onShadowRadiusChanged(
                controller: TextStyleShadowController,
                radius: Double
        ) {
            applyShadowRadius(radius, false)
        }

        override fun onShadowRadiusChanging(
                controller: TextStyleShadowController,
                radius: Double
        ) {
            applyShadowRadius(radius, true)
        }
    }

    /**
     * Spacing ignores the character selection and sets the value on the whole VMAttrText, for
     * letter spacing as well as line spacing; this is why updateMenu hides the selection strip for
     * this menu.
     */
    private fun applyLineSpacing(lineSpacing: Double, isChanging: Boolean) {
        getMAttrText().lineSpacing = lineSpacing.toFloat()
        reflectDecoChange(isChanging, arrayListOf(VMAttrText.Option.SPACING))
        isStyleChanged = true
    }

    private fun applyLetterSpacing(letterSpacing: Double, isChanging: Boolean) {
        getMAttrText().letterSpacing = letterSpacing.toFloat()
        reflectDecoChange(isChanging, arrayListOf(VMAttrText.Option.SPACING))
        isStyleChanged = true
    }

    private val spacingDelegate = object: TextStyleSpacingController.Delegate {
        override fun didLineSpacingChanged(lineSpacing: Double) {
            applyLineSpacing(lineSpacing, false)
        }

        override fun isLineSpacingChanging(lineSpacing: Double) {
            applyLineSpacing(lineSpacing, true)
        }

        override fun didLetterSpacingChanged(letterSpacing: Double) {
            applyLetterSpacing(letterSpacing, false)
        }

        override fun isLetterSpacingChanging(letterSpacing: Double) {
            applyLetterSpacing(letterSpacing, true)
        }

    }

    /**
     * Emphasis toggles are one-shot, so each change goes straight to a commit with no live phase.
     */
    private val emphasisDelegate = object: TextStyleEmphasisController.Delegate {

        override fun changeBoldEnabled(enable: Boolean) {
            getMAttrText().enableBold(collectSelectedIndices(), enable)
            reflectDecoChange(false, arrayListOf(VMAttrText.Option.EMPHASIS))
            isStyleChanged = true
        }

        override fun changeItalicEnabled(enable: Boolean) {
            getMAttrText().enableItalic(collectSelectedIndices(), enable)
            reflectDecoChange(false, arrayListOf(VMAttrText.Option.EMPHASIS))
            isStyleChanged = true
        }

        override fun changeUnderlineEnabled(enable: Boolean) {
            getMAttrText().enableUnderline(collectSelectedIndices(), enable)
            reflectDecoChange(false, arrayListOf(VMAttrText.Option.EMPHASIS))
            isStyleChanged = true
        }

        override fun changeStrikethroughEnabled(enable: Boolean) {
            getMAttrText().enableStrikethrough(collectSelectedIndices(), enable)
            reflectDecoChange(false, arrayListOf(VMAttrText.Option.EMPHASIS))
            isStyleChanged = true
        }
    }

    /**
     * Alignment applies to the whole text; after it is stored, the menu button icon is redrawn to
     * match.
     */
    private val alignmentDelegate = object: TextStyleAlignmentController.Delegate {
        override fun onAlignmentChanged(alignment: Int) {
            getMAttrText().horizontalAlignment = alignment
            reflectDecoChange(false, arrayListOf(VMAttrText.Option.ALIGNMENT))
            isStyleChanged = true
            updateMenuIcon()
        }

    }

    /**
     * Brings everything in line with mCurrentMenu: button focus, which child controller is on top,
     * whether the selection strip shows, and the child's values read from the first selected
     * character. Returns early once the view is destroyed, since it reads binder views.
     */
    private fun updateMenu() {
        if (this.isViewDestroyed) {
            return
        }

        for (btn in mMenuBtns) {
            val opt = btn.tag as MenuOptions
            btn.setFocus(mCurrentMenu == opt)
        }

        val attr = getSelectedAttribute()

        val color = getSelectedColor(mCurrentMenu)

        changeTopControllerBy(mCurrentMenu, color)

        // Spacing and alignment act on the whole text, so the strip is hidden. INVISIBLE is used
        // rather than GONE, so the strip still takes up its space.
        binder.textSectionArea.visibility = when (mCurrentMenu) {
            MenuOptions.MENU_TEXT_SPACING, MenuOptions.MENU_TEXT_ALIGNMENT -> View.INVISIBLE
            else -> View.VISIBLE
        }

        // Each cast relies on changeTopControllerBy having put the matching controller type on top
        // for this menu.
        when (mCurrentMenu) {
            MenuOptions.MENU_TEXT_COLOR, MenuOptions.MENU_TEXT_BG_COLOR -> {
                (currentController as TextStyleColorController).updateCurrentColor(color)
            }

            MenuOptions.MENU_TEXT_OUTLINE -> {
                val outlineController = (currentController as TextStyleOutlineController)
                outlineController.updateCurrentColor(color)
                // Converts the stored width back to slider units, undoing the 0.5 factor applied
                // in applyOutline.
                outlineController.setOutlineWidth(attr.strokeWidth / 0.5)
            }

            MenuOptions.MENU_TEXT_SHADOWS -> {
                val shadowController = (currentController as TextStyleShadowController)
                shadowController.updateCurrentColor(color)
                shadowController.setShadowParams(attr.shadowOffsetX / 0.33333334f,
                        attr.shadowOffsetY / 0.33333334f,
                        attr.shadowRadius / 0.3333333333333333)
            }

            MenuOptions.MENU_TEXT_SPACING -> {
                val spacingController = currentController as TextStyleSpacingController
                spacingController.updateUI(getMAttrText())
            }

            MenuOptions.MENU_TEXT_ALIGNMENT -> {
                val alignmentController = currentController as TextStyleAlignmentController
                alignmentController.updateBtnFocus(getMAttrText().horizontalAlignment)
            }

            MenuOptions.MENU_TEXT_EMPHASIS -> {
                val emphasisController = currentController as TextStyleEmphasisController
                emphasisController.updateBtnFocus(getSelectedAttribute())
            }

        }
    }

    /**
     * Repaints the strip from the selector: the cancel-all icon is tinted by whether anything is
     * selected, and a word button shows as selected only when all its characters are. updateMenu
     * then refreshes the submenu for the new first selection.
     */
    private fun updateTextSelection() {
        if (this.isViewDestroyed) {
            return
        }

        binder.btnTextCancelAll.setColorFilter(if (isSomeSelected()) 0xFF09FBAE.toInt() else 0xFF888888.toInt())

        for (btn in mWordSelectBtns) {
            btn.isSelected = mCharSelector.areSelectedItems(btn.getWordComp().charCompList)
        }

        for (btn in mCharSelectBtns) {
            btn.isSelected = mCharSelector.isSelectedItem(btn.getCharComp())
        }

        updateMenu()
    }

    // check type casting
    override fun checkTypeCasting(info: Any?): Boolean {
        // Accepts only text decos, on top of the base checks.
        return super.checkTypeCasting(info) && (info is TextDecoData)
    }

    /**
     * Tags each menu button with its MenuOptions. onBtnMenu and updateMenu read the menu back from
     * the tag, so this must run before either.
     */
    private fun configureButtonList() {
        val btns = arrayOf(
                binder.btnTextColor,
                binder.btnTextBgColor,
                binder.btnTextOutline,
                binder.btnTextShadows,
                binder.btnTextEmphasis,
                binder.btnTextSpacing,
                binder.btnTextAlignment
        )

        mMenuBtns = arrayListOf(*btns)

        binder.btnTextColor.tag = MenuOptions.MENU_TEXT_COLOR
        binder.btnTextBgColor.tag = MenuOptions.MENU_TEXT_BG_COLOR
        binder.btnTextOutline.tag = MenuOptions.MENU_TEXT_OUTLINE
        binder.btnTextShadows.tag = MenuOptions.MENU_TEXT_SHADOWS
        binder.btnTextEmphasis.tag = MenuOptions.MENU_TEXT_EMPHASIS
        binder.btnTextSpacing.tag = MenuOptions.MENU_TEXT_SPACING
        binder.btnTextAlignment.tag = MenuOptions.MENU_TEXT_ALIGNMENT
    }

    /**
     * Shows the purchase button when VLBusinessModel reports this deco's type as unavailable.
     */
    private fun configureLockedUI() {
        val needLock = !VLBusinessModel.isAssetAvailableFromType(mDecoData.type())
        binder.btnPurchaseTextStyle.visibility = if (needLock) View.VISIBLE else View.GONE
    }

    /**
     * Runs from onSetUpUI after submenuRouter exists, and pushes the first child controller for
     * the current menu.
     */
    private fun configureUI() {
        configureButtonList()
        configureLockedUI()

        val color = getSelectedColor(mCurrentMenu)

        changeTopControllerBy(mCurrentMenu, color)
    }

    /**
     * Detaches the text listener, so later text edits no longer rebuild views that are being
     * released.
     */
    override fun onReleaseUI(view: View) {
        mDecoData.setOnTextChangeListener(null)

        super.onReleaseUI(view)
    }

    override fun connectViewBinding(
            inflater: LayoutInflater,
            container: ViewGroup
    ): ViewBinding {
        binder = ControllerDecoSubmenuStyleBinding.inflate(inflater, container, false)
        return binder
    }

    /**
     * The child router must exist before configureUI pushes the first submenu. The text listener
     * is attached last, once the buttons and their handlers are in place.
     */
    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        val menuAreaContainer = binder.containerMenuArea as ViewGroup
        submenuRouter = getChildRouter(menuAreaContainer)

        // A topSpace of 0 removes the spacer; any other value becomes its height in pixels, at
        // full width.
        if (topSpace == 0) {
            binder.viewTopSpace.visibility = View.GONE
        } else {
            binder.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
        }

        binder.menuFinish.setListener(finishMenuListener)

        configureUI()

        addEventHandlers()

        mDecoData.setOnTextChangeListener(textChangeListener)
    }

    /**
     * A text edit invalidates every CharComp, so the strip is rebuilt, which also clears the
     * selection. It is then repainted and the alignment icon refreshed.
     */
    private val textChangeListener = object: TextDecoData.OnTextChangedListener {
        override fun onTextChanged() {
            reconfigureTextSelection()
            updateTextSelection()
            updateMenuIcon()
        }
    }

    /**
     * Back is always consumed. If the base handling returns false, back acts like Done, including
     * Done's 500 ms throttle.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            finishMenuListener.onDone()
        }

        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // Refreshes selection highlights and the submenu each time the view attaches.
        updateTextSelection()
    }

    override fun onDestroy() {
        // Drops the outer delegate, so later callbacks from child controllers notify no one.
        mDelegate = null

        super.onDestroy()
    }

    /**
     * Takes the first before-snapshot and rebuilds the strip from the current text. When the top
     * child is a colour controller, its mode is set from the selected colour's type, and the type
     * string "null" is passed as "argb".
     */
    override fun onOpenSession() {
        super.onOpenSession()

        mBeforeAttrText = VMAttrText(mDecoData.mAttrText)
        reconfigureTextSelection()
        updateMenuIcon()

        val colorController = (currentController as? TextStyleColorController)
        if (colorController != null) {
            val colorType = getSelectedColor(mCurrentMenu).type
            colorController.changeMenu(if (colorType == "null") "argb" else colorType)
        }
    }

    /**
     * Moves the text listener from the old deco to the new one only while the view exists;
     * otherwise onSetUpUI later attaches it to whichever deco is current.
     */
    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        val isViewReady = !isViewDestroyed
        if (isViewReady) {
            mDecoData.setOnTextChangeListener(null)
        }
        mDecoData = nextTarget as TextDecoData
        if (isViewReady) {
            mDecoData.setOnTextChangeListener(textChangeListener)
        }
    }

    /**
     * Does nothing once the view is destroyed; otherwise it refreshes the selection and submenu
     * after the base update.
     */
    override fun updateState() {
        if (isViewDestroyed) {
            return
        }

        super.updateState()

        updateTextSelection()
    }

    /**
     * Ignored while interaction is disabled; otherwise it stops playback and clears every selected
     * character.
     */
    private fun onBtnCancelAllText() {
        if (!isInteractionEnabled) {
            return
        }

        VLUserAnalytics.onEvent("btnCancelAllText")

        EditorNotiHelper.stopPlayback()

        selectAll(false)

        updateTextSelection()
    }

    /**
     * Tapping the menu that is already open is logged and stops playback, but changes nothing
     * else.
     */
    private fun onBtnMenu(v: View) {
        if (!isInteractionEnabled) {
            return
        }

        VLUserAnalytics.onEvent("btnMenu", mapOf("name" to v.tag))

        EditorNotiHelper.stopPlayback()

        if (mCurrentMenu == v.tag as MenuOptions) {
            return
        }

        mCurrentMenu = v.tag as MenuOptions
        updateMenu()
    }

    private fun addEventHandlers() {
        binder.btnTextCancelAll.setOnClickListener { onBtnCancelAllText() }

        binder.btnTextColor.setOnClickListener { onBtnMenu(it) }
        binder.btnTextOutline.setOnClickListener { onBtnMenu(it) }
        binder.btnTextBgColor.setOnClickListener { onBtnMenu(it) }
        binder.btnTextShadows.setOnClickListener { onBtnMenu(it) }
        binder.btnTextEmphasis.setOnClickListener { onBtnMenu(it) }
        binder.btnTextSpacing.setOnClickListener { onBtnMenu(it) }
        binder.btnTextAlignment.setOnClickListener { onBtnMenu(it) }
    }

    /**
     * Button over one word in the strip. setSelected is overridden to only tint its icon, without
     * calling the base method; the selected state itself comes from the selector in
     * updateTextSelection.
     */
    class WordSelectButton(context: Context) : VLFrameLayout(context) {

        private lateinit var binder: TextStyleSelectWordBinding
        private lateinit var wordComp: WordComp

        fun getWordComp() = wordComp
        fun setWordComp(wordComp: WordComp) {
            this.wordComp = wordComp
        }

        override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
            binder = TextStyleSelectWordBinding.inflate(inflater, this, true)
            return binder
        }

        override fun setSelected(select: Boolean) {
            binder.ivSelect.setColorFilter(if (select) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt())
        }

    }

    class CharButton(context: Context) : VLFrameLayout(context) {

        private lateinit var binder: TextStyleSelectCharBinding
        private lateinit var charComp: CharComp

        fun getCharComp() = charComp
        /**
         * Writes the character into the inflated layout, so binder must already be set by
         * connectViewBinding when this is called.
         */
        fun setCharComp(charComp: CharComp) {
            this.charComp = charComp
            binder.tvContent.text = charComp.char
        }

        override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
            binder =  TextStyleSelectCharBinding.inflate(inflater, this, true)
            return binder
        }

        /**
         * Shows or hides the border without calling the base setSelected.
         */
        override fun setSelected(select: Boolean) {
            binder.viewBorder.visibility = if (select) View.VISIBLE else View.GONE
        }

    }
}
