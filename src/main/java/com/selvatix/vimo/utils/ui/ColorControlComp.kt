/*
 * Shows a horizontal strip of color cells (a default cell, a "show more" cell, then the history
 * list for the current menu) together with an opacity ruler and an eyedropper button. Taps, ruler
 * drags, eyedropper results and picker screens all funnel into currentColor and selectedContentNo,
 * then report old and new values to the Delegate and redraw through updateState. Setup runs
 * through afterGlobalLayout in every constructor. The eyedropper observer is added on attach and
 * removed on detach. The picker screens are pushed on a Router supplied by the delegate, and
 * nothing opens without one.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.common.ColorItemSelectionControllerV2
import com.selvatix.vimo.controllers.editor.common.ColorPickerController
import com.selvatix.vimo.databinding.ViewColorControlCompBinding
import com.selvatix.vimo.editor.overlay_spoid_layer.OverlaySpoidNotiHelper
import com.selvatix.vimo.manager.ColorHistoryManager
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.observe.ObservingService
import java.util.Observer
import kotlin.math.roundToInt

class ColorControlComp : VLFrameLayout {
    companion object {
        /**
         * Upper end of the alpha range. The ruler's 0 to 100 scale maps onto 0 to 255.
         */
        private const val MAX_OPACITY = 255

        /**
         * Position 0 is always the default cell, position 1 the "show more" cell, and every later
         * position a history item.
         */
        private const val VIEW_TYPE_DEFAULT = 0
        private const val VIEW_TYPE_SHOW_MORE = 1
        private const val VIEW_TYPE_COLOR_ITEM = 2
    }

    /**
     * The did callbacks carry committed before/after values, while the is callbacks fire
     * repeatedly during a drag or live edit.
     */
    interface Delegate {
        fun didAlphaChanged(beforeAlpha: Int, afterAlpha: Int)
        fun isAlphaChanging(alpha: Int)
        fun didColorChanged(beforeColor: ColorInfo, afterColor: ColorInfo)
        fun isColorChanging(color: ColorInfo)

        fun getRouterForColorPicker(): Router?
    }

    /**
     * Set in connectViewBinding. Touching it before inflation throws, since it is lateinit.
     */
    private lateinit var binder: ViewColorControlCompBinding

    var delegate: Delegate? = null

    /**
     * Kept so the same observer instance can be removed in onDetachedFromWindow.
     */
    private var observer: Observer? = null

    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    /**
     * Sub-content index of the selected item. Repeated taps on that item cycle it.
     */
    private var selectedContentNo: Int = 0

    private enum class Menu {
        SolidColor,
        Gradient,
        Pattern
    }
    /**
     * Chooses which history list the strip shows and which screen "show more" opens.
     */
    private var currentMenu = Menu.SolidColor

    // data values
    private var currentColor: ColorInfo = ColorInfo.NONE()
    /**
     * Value shown in cell 0. It may be NONE.
     */
    private var defaultColor: ColorInfo = ColorInfo.NONE()

    /**
     * configureUI must run before updateState, because updateState can only refresh the list once
     * the adapter exists.
     */
    constructor(context: Context) : super(context) {
        afterGlobalLayout {
            configureUI()
            addEventHandlers()
            updateState()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        afterGlobalLayout {
            configureUI()
            addEventHandlers()
            updateState()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        afterGlobalLayout {
            configureUI()
            addEventHandlers()
            updateState()
        }
    }

    /**
     * Inflates the layout attached to this view and keeps the binding for all later view access.
     */
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        val binding = ViewColorControlCompBinding.inflate(inflater, this, true)
        this.binder = binding
        return binding
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        configureObserver()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Removes the observer with the same context and name pair used when it was added, so a
        // re-attach does not stack listeners.
        this.observer?.let {
            ObservingService.removeObserver("OverlaySpoidContext", "NotiSpoidColorSelected", it)
        }
        this.observer = null
    }

    /**
     * The eyedropper result arrives as a notification whose parameter is an Int color. It is
     * wrapped, added to history and reported against the old currentColor before
     * changeCurrentColor replaces it. The overlay is detached even when the parameter is not an
     * Int.
     */
    private fun configureObserver() {
        val observer = ObservingService.addObserver("OverlaySpoidContext", "NotiSpoidColorSelected") { _, param ->
            (param as? Int)?.let { color ->
                val colorItem = ColorInfo(color)
                ColorHistoryManager.addColorItem(colorItem)
                this.delegate?.didColorChanged(currentColor, colorItem)
                changeCurrentColor(colorItem)
            }
            OverlaySpoidNotiHelper.detachOverlaySpoidLayer()
        }
        this.observer = observer
    }

    private fun configureUI() {
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                // The two fixed cells come first. For example, five history entries give seven
                // items.
                return getColorList().size + 2
            }

            override fun getItemViewType(position: Int): Int {
                return when (position) {
                    0 -> VIEW_TYPE_DEFAULT
                    1 -> VIEW_TYPE_SHOW_MORE
                    else -> VIEW_TYPE_COLOR_ITEM
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val layoutId = when(viewType) {
                    VIEW_TYPE_DEFAULT -> R.layout.ui_view_color_default_cell
                    VIEW_TYPE_SHOW_MORE -> R.layout.ui_view_color_more_cell
                    else -> R.layout.ui_view_color_cell
                }

                val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

                return when(viewType) {
                    VIEW_TYPE_DEFAULT -> {
                        ColorItemDefaultViewHolder(view)
                    }
                    VIEW_TYPE_SHOW_MORE -> {
                        ColorItemMoreViewHolder(view)
                    }
                    else -> {
                        // History cells are made square, with both sides equal to the list's
                        // height.
                        view.layoutParams.apply {
                            width = parent.height
                            height = parent.height
                        }
                        ColorItemViewHolder(view)
                    }
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                when(holder) {
                    is ColorItemDefaultViewHolder -> {
                        // The default cell shows its focus marker when currentColor equals
                        // defaultColor.
                        holder.setData(defaultColor = defaultColor, isFocused = isSelectedItem(defaultColor))
                        holder.itemView.setOnClickListener {
                            delegate?.didColorChanged(currentColor, defaultColor)
                            changeCurrentColor(defaultColor)
                        }
                    }
                    is ColorItemMoreViewHolder -> {
                        holder.itemView.setOnClickListener {
                            onBtnShowMore()
                        }
                    }
                    is ColorItemViewHolder -> {
                        // Subtracts the two fixed cells, so adapter position 2 reads list index 0.
                        val item = getColorList()[position - 2]
                        // The selected item shows the live selectedContentNo, and the others show
                        // their own stored index.
                        holder.setData(colorInfo = item, subContentNo = subContentNo(item), isFocused = isSelectedItem(item))
                        holder.setOnClickListener {
                            onSelectItem(item)
                        }
                    }
                }
            }
        }

        binder.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = this@ColorControlComp.adapter
        }
    }

    internal fun addEventHandlers() {
        // Only shows the overlay. The picked color comes back through the observer from
        // configureObserver.
        binder.btnEyedropper.setOnClickListener {
            OverlaySpoidNotiHelper.attachOverlaySpoidLayer()
        }

        binder.rulerView.setDelegate(object: RulerView.Delegate {
            // Captured when a drag starts, so the final callback can report the alpha from before
            // the drag.
            private var beforeAlpha: Int? = null

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                beforeAlpha = convertRulerToAlpha(value)
            }

            // If willChange never fired, beforeAlpha stays null, and neither the callback nor the
            // opacity update happens.
            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                beforeAlpha?.let { beforeAlpha ->
                    val value = convertRulerToAlpha(value)
                    delegate?.didAlphaChanged(beforeAlpha, value)
                    currentColor.opacity = value
                }
            }
            // Opacity is written straight into currentColor during the drag, with no updateState,
            // because the ruler already shows the value.
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                val value = convertRulerToAlpha(value)
                delegate?.isAlphaChanging(value)
                currentColor.opacity = value
            }
        })
    }

    private fun subContentNo(colorInfo: ColorInfo): Int {
        return if (isSelectedItem(colorInfo)) {
            this.selectedContentNo
        } else {
            colorInfo.subContentIndex
        }
    }

    /**
     * The default is stored first so that the redraw inside changeCurrentColor already shows the
     * new default cell.
     */
    fun setContents(defaultColor: ColorInfo, currentColor: ColorInfo) {
        this.defaultColor = defaultColor
        changeCurrentColor(currentColor)
    }

    /**
     * Resets selectedContentNo to the new color's stored index and redraws. It does not notify the
     * delegate; callers that need that call it themselves.
     */
    fun changeCurrentColor(currentColor: ColorInfo) {
        this.currentColor = currentColor.copy()
        this.selectedContentNo = currentColor.subContentIndex
        updateState()
    }

    /**
     * Rebinds every cell and moves the ruler. For example, opacity 128 sets the ruler to about
     * 50.2.
     */
    fun updateState() {
        this.adapter?.let {
            it.notifyDataSetChanged()
        }

        binder.rulerView.setCurrentValue(convertAlphaToRuler(currentColor.opacity))
    }

    private fun getColorList(): List<ColorInfo> {
        return when (currentMenu) {
            Menu.SolidColor -> ColorHistoryManager.getColorList()
            Menu.Gradient -> ColorHistoryManager.getGradientList()
            Menu.Pattern -> ColorHistoryManager.getPatternList()
        }
    }

    /**
     * Selection depends on ColorInfo equality with currentColor, not on position, so the same
     * color can appear focused in the default cell and in a history cell.
     */
    private fun isSelectedItem(colorInfo: ColorInfo): Boolean {
        return currentColor == colorInfo
    }

    /**
     * Scales 0–100 to 0–255 and rounds. For example, 50.0 gives 127.5, which becomes 128.
     */
    fun convertRulerToAlpha(value: Double): Int {
        return (value / 100.0 * MAX_OPACITY).roundToInt()
    }

    /**
     * Inverse scaling without rounding. For example, 128 gives 128 / 255 × 100 ≈ 50.196.
     */
    private fun convertAlphaToRuler(alpha: Int): Double {
        return alpha / MAX_OPACITY.toDouble() * 100.0
    }

    /**
     * A tap on the selected item advances its sub-content with wraparound. With a count of 3 and
     * the index at 2, the next tap gives 0. subContentCount must be positive, or the modulo
     * throws. A tap on another item selects it at its stored index.
     */
    private fun onSelectItem(colorInfo: ColorInfo) {
        val beforeColor = currentColor.copy()
        if (currentColor == colorInfo) {
            selectedContentNo = (selectedContentNo + 1) % colorInfo.subContentCount
        } else {
            currentColor = colorInfo.copy()
            selectedContentNo = colorInfo.subContentIndex
        }
        // The delegate receives the generated sub-content, while currentColor keeps a copy of the list item.
        // That way the next tap on the same item still matches isSelectedItem.
        delegate?.didColorChanged(beforeColor, currentColor.generateSubContent(selectedContentNo))

        // Redraws the list so the focus markers and sub-content indexes follow the new selection.
        updateState()
    }

    /**
     * Solid colors open the full picker, while gradients and patterns open the item selector.
     */
    private fun onBtnShowMore() {
        when(currentMenu) {
            Menu.SolidColor -> openSolidColorPicker()
            Menu.Gradient -> openExtendedColorItemSelector()
            Menu.Pattern -> openExtendedColorItemSelector()
        }
    }

    /**
     * These setters only change the menu. The strip is redrawn by the next updateState.
     */
    fun selectSolidColorMenu() {
        currentMenu =  Menu.SolidColor
    }

    fun selectGradientMenu() {
        currentMenu =  Menu.Gradient
    }

    fun selectPatternMenu() {
        currentMenu =  Menu.Pattern
    }

    private fun openSolidColorPicker() {
        // Without a router from the delegate, no picker opens.
        val router = delegate?.getRouterForColorPicker() ?: return

        // The picker starts from currentColor only when it is a plain ARGB color, and otherwise
        // from the default.
        val initialColor = if (currentColor.isARGB) currentColor else defaultColor

        val colorPickerController = ColorPickerController(defaultColor, initialColor, true, object: ColorPickerController.ColorDelegate {
            // Holds currentColor from before the first live change. onColorChanging overwrites
            // currentColor, so the committed callback would otherwise report the last dragged
            // value as "before".
            private var colorBackup: ColorInfo? = null

            // Only a non-null result is added to history and redrawn. Live changes already applied
            // stay applied either way.
            override fun onDone(controller: ColorPickerController, color: ColorInfo?) {
                router.popCurrentController()

                color?.let {
                    ColorHistoryManager.addColorItem(it)
                    this@ColorControlComp.updateState()
                }
            }

            override fun onColorChanged(controller: ColorPickerController, color: ColorInfo) {
                this@ColorControlComp.delegate?.let { delegate ->
                    delegate.didColorChanged(this.colorBackup ?: this@ColorControlComp.currentColor, color.copy())
                }
                // Clearing the backup lets the next drag capture a fresh starting color.
                this@ColorControlComp.changeCurrentColor(color.copy())
                colorBackup = null
            }

            override fun onColorChanging(controller: ColorPickerController, color: ColorInfo) {
                if (this.colorBackup == null) {
                    this.colorBackup = this@ColorControlComp.currentColor.copy()
                }
                this@ColorControlComp.delegate?.isColorChanging(color.copy())
                // Assigned without a redraw. The committed change in onColorChanged redraws later.
                this@ColorControlComp.currentColor = color
            }
        })

        router.pushController(
                RouterTransaction.with(colorPickerController)
                        .pushChangeHandler(VerticalChangeHandler(false))
                        .popChangeHandler(VerticalChangeHandler()))
    }

    private fun openExtendedColorItemSelector() {
        val router = delegate?.getRouterForColorPicker() ?: return

        // Reaching this with SolidColor simply returns, since only gradient and pattern lists
        // exist here.
        val userColorList = when(currentMenu) {
            Menu.Gradient -> ColorManager2.getGradientColorsAll()
            Menu.Pattern -> ColorManager2.getPatternColorsAll()
            else -> return
        }

        val controller = ColorItemSelectionControllerV2(userColorList, currentColor, object : ColorItemSelectionControllerV2.Delegate {
            // The last item picked. Only onComplete adds it to history. A cancel pops the screen
            // but leaves the selection already applied.
            private var finalColor: ColorInfo? = null

            override fun onSelect(controller: ColorItemSelectionControllerV2, colorItem: ColorInfo) {
                finalColor = colorItem.copy()
                delegate?.didColorChanged(currentColor, colorItem)
                changeCurrentColor(colorItem)
            }

            override fun onCancel(controller: ColorItemSelectionControllerV2) {
                router.popCurrentController()
            }

            override fun onComplete(controller: ColorItemSelectionControllerV2) {
                router.popCurrentController()

                finalColor?.let {
                    ColorHistoryManager.addColorItem(it)
                    updateState()
                }
            }
        })

        router.pushController(
                RouterTransaction.with(controller)
                        .pushChangeHandler(VerticalChangeHandler(false))
                        .popChangeHandler(VerticalChangeHandler()))
    }

    /**
     * The adapter is detached from the list before super.destroy() runs.
     */
    override fun destroy() {
        binder.recyclerView.adapter = null
        adapter = null

        super.destroy()
    }
}
