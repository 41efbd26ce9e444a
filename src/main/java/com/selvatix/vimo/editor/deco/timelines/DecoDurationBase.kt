/*
 * A timeline bar for one decoration that shows its span, switches between a compact normal look
 * and a taller edit look, and in edit mode places one button per action frame at that frame's
 * time. configure() must be called before any refresh, because decoData is lateinit. reload()
 * re-applies the colors and then runs update(), which lays the bar out, syncs the action-frame
 * buttons and info, and then highlights the button at mCurrentTime. Button clicks and the select
 * button are sent to the Listener, which is told which bar was picked and, for action frames,
 * which frame.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import butterknife.BindView
import com.selvatix.vimo.R
import com.selvatix.vimo.editor.timecontroll.TimeScaleView
import com.selvatix.vimo.utils.ui.PerformClickFrameLayout
import com.selvatix.vimo.utils.ui.VLHScrollView
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.frame.ActionFrame
import com.syletia.vimoutil.observe.ObservingService
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGRange2
import com.syletia.vimoutil.util.DpConverter
import java.util.LinkedList

open class DecoDurationBase : TimeScaleView, ActionFrameButton.OnCallback {

    /**
     * Callbacks fired when the select button or an action-frame button is tapped.
     */
    interface Listener {
        fun onSelect(decoDuration: DecoDurationBase)
        fun onSelectActionFrame(decoDuration: DecoDurationBase, actionFrame: ActionFrame)
    }

    companion object {
        /**
         * Body heights for normal and edit mode, and the action-frame button size, all converted
         * from dp to pixels.
         */
        val BODY_HEIGHT = DpConverter.dpToPx(24)
        val BODY_EDIT_HEIGHT = DpConverter.dpToPx(45)
        protected val ACTION_FRAME_SIZE = DpConverter.dpToPx(24)
    }

    /**
     * Set by configure(); reading it before then throws, as with any uninitialized lateinit
     * property.
     */
    lateinit var decoData: DecoData
        protected set

    @BindView(R.id.action_frame_container)
    lateinit var mActionFrameContainer: FrameLayout
    @BindView(R.id.v_separator)
    lateinit var mSeparator: View
    @BindView(R.id.body_view)
    lateinit var mBodyView: PerformClickFrameLayout
    @BindView(R.id.btn_select)
    lateinit var mBtnSelect: Button

    /**
     * Buttons are reused by index across refreshes, so index i always shows the i-th action frame.
     */
    private val mActionFrameButtonList: MutableList<ActionFrameButton> = LinkedList()
    protected var mCurrentTime: CMTime = CMTime.kCMTimeZero()

    var editModeColor: Int = 0
        private set

    private var mNormalColor: Int = 0
    var isEdit: Boolean = false
        protected set

    override fun hasLayoutResource(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.deco_duration_base
    }

    private var mScrollView: VLHScrollView? = null
    protected var mListener: Listener? = null

    val moveModeColor: Int
        get() = mNormalColor

    /**
     * Horizontal pixel span of this bar, corrected by offsetX, trimmed so that neither edge maps
     * to a time outside the deco's range.
     */
    val pixelRange: CGRange2
        get() {
            // Example: start 100 px and width 50 px; if pixel 100 maps before the deco start, the
            // range becomes 101 and 49; if the end also maps past the deco end, the length becomes
            // 48.
            val range = CGRange2.newRange(x - offsetX, totalWidth)
            // Trim a pixel at each edge that maps outside the deco's time range
            val startTime = TimePixelConverter.pixelToTime(range.mStart)
            if (CMTime.Compare(startTime, decoData.timeRange.start) < 0) {
                range.mStart += 1f
                range.mLength -= 1f
            }

            val endTime = TimePixelConverter.pixelToTime(range.max)
            if (CMTime.Compare(endTime, decoData.timeRange.end) > 0) {
                range.mLength -= 1f
            }

            // Keeps a one- or two-pixel range from going negative after both trims.
            range.mLength = Math.max(range.mLength, 0f)
            return range
        }

    constructor(context: Context) : super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        customInit()
    }

    private fun customInit() {
        mBtnSelect.setOnClickListener { if (mListener != null) mListener!!.onSelect(this) }
    }

    /**
     * Builds an action frame from the tapped button's time and passes it to the listener; nothing
     * happens without a listener.
     */
    override fun onActionFrameButtonClick(actionFrameButton: ActionFrameButton?) {
        if (mListener != null) {
            val time = actionFrameButton!!.time
            val actionFrame = decoData.genActionFrame(time, decoData.hasMultiActionFrames)
            mListener!!.onSelectActionFrame(this, actionFrame)
        }
    }

    /**
     * Reads and writes go straight to decoData; assigning null throws because of the non-null
     * assertion.
     */
    override var timeRange: CMTimeRange?
        get() = decoData.timeRange
        set(timeRange) {
            decoData.setTimeRange(timeRange!!)
        }

    /**
     * The background depends on the current isEdit, so configure can be called again in either
     * mode.
     */
    open fun configure(decoData: DecoData, normalColor: Int, editColor: Int) {
        this.decoData = decoData
        this.mNormalColor = normalColor
        this.editModeColor = editColor
        mBodyView.setBackgroundColor(if (isEdit) this.editModeColor else this.mNormalColor)
    }

    fun setMoveModeColor(color: Int) {
        mBodyView.setBackgroundColor(color)
    }

    open fun updateInfo() {

    }

    /**
     * Only a button whose time equals curTime exactly is highlighted; the copy keeps later changes
     * to the caller's object out of mCurrentTime.
     */
    open fun updateToTime(curTime: CMTime) {
        mCurrentTime = curTime.copy()

        for (actionFrameButton in mActionFrameButtonList) {
            actionFrameButton.setHighlight(CMTime.Compare(actionFrameButton.time, curTime) == 0)
        }
    }

    /**
     * Drops the scroll view reference and removes every observer registered with this view as its
     * context.
     */
    override fun destroy() {
        super.destroy()
        mScrollView = null

        ObservingService.removeObserversInContext(this)
    }

    fun reload() {
        configure(decoData, mNormalColor, editModeColor)
        update()
    }

    /**
     * The layout and buttons must be current before the highlight pass runs over them.
     */
    fun update() {
        updateState()
        updateToTime(mCurrentTime)
    }

    fun updateState() {
        updateLayout()
        updateActionFrameList()
        updateInfo()
    }

    /**
     * Buttons appear only in edit mode and only for decos with multiple action frames; otherwise
     * all of them are removed.
     */
    fun updateActionFrameList() {
        if (isEdit && decoData.hasMultiActionFrames) {
            val frameCount = decoData.actionFrameCount()
            for (i in 0..frameCount - 1) {
                // A new button is made only when the list is shorter than the frame count;
                // existing ones are reused.
                if (mActionFrameButtonList.size <= i) {
                    val actionFrameButton = ActionFrameButton(context)
                    val params = FrameLayout.LayoutParams(ACTION_FRAME_SIZE, ACTION_FRAME_SIZE)
                    params.gravity = Gravity.CENTER_VERTICAL
                    actionFrameButton.layoutParams = params
                    actionFrameButton.setOnCallback(this)

                    mActionFrameContainer.addView(actionFrameButton)
                    mActionFrameButtonList.add(actionFrameButton)
                }

                val actionFrameButton = mActionFrameButtonList[i]

                val actionFrame = decoData.actionFrameAt(i)
                actionFrameButton.time = actionFrame!!.time

                val actionFrameTime = CMTime.Sub(actionFrameButton.time, decoData.timeRange.start)
                // The offset from the deco start becomes a pixel position, moved left by half the
                // button size so the button centers on the frame's time.
                actionFrameButton.x = TimePixelConverter.timeToPixel(actionFrameTime) - ACTION_FRAME_SIZE / 2
                actionFrameButton.setHighlight(CMTime.Compare(mCurrentTime, actionFrameButton.time) == 0)
            }

            // Drops extra buttons from the end; with 5 buttons and 3 frames, the last two are
            // removed from the container and the list.
            while (mActionFrameButtonList.size > decoData.actionFrameCount()) {
                mActionFrameContainer.removeView(mActionFrameButtonList[mActionFrameButtonList.size - 1])
                mActionFrameButtonList.remove(mActionFrameButtonList[mActionFrameButtonList.size - 1])
            }
        } else {
            for (actionFrameButton in mActionFrameButtonList) {
                actionFrameButton.visibility = View.GONE
                mActionFrameContainer.removeView(actionFrameButton)
            }

            mActionFrameButtonList.clear()
        }
    }

    fun setCurrentTime(currentTime: CMTime) {
        mCurrentTime = currentTime.copy()
    }

    open fun setEdit(edit: Boolean, scrollView: VLHScrollView?) {
        // isEdit must be set before updateActionFrameList(), which reads it to decide whether
        // buttons are shown.
        isEdit = edit
        mScrollView = scrollView

        updateActionFrameList()

        // Edit mode uses the taller body and the edit color and hides the select button and
        // separator; normal mode restores them.
        if (isEdit) {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, BODY_EDIT_HEIGHT)
            params.gravity = Gravity.CENTER
            mBodyView.layoutParams = params
            mBodyView.setBackgroundColor(editModeColor)
            mBtnSelect.visibility = View.GONE
            mSeparator.visibility = View.GONE

        } else {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, BODY_HEIGHT)
            params.gravity = Gravity.CENTER
            mBodyView.layoutParams = params
            mBodyView.setBackgroundColor(mNormalColor)
            mSeparator.visibility = View.VISIBLE
            mBtnSelect.visibility = View.VISIBLE

            // Leaving edit mode removes any long-click or touch handlers left on the body.
            mBodyView.setOnLongClickListener(null)
            mBodyView.setOnTouchListener(null)
        }
    }

    fun setListener(listener: Listener?) {
        mListener = listener
    }
}
