package com.selvatix.vimo.controllers.editor.clip_menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.ProjectPreviewController
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetVisualAnimationVHProvider
import com.selvatix.vimo.controllers.editor.common.CommonAnimationSelectionController
import com.selvatix.vimo.controllers.editor.common.CommonKeyFrameSingleController
import com.selvatix.vimo.databinding.ControllerClipMenuBinding
import com.selvatix.vimo.editor.EditorLayoutGuide
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.editor.common.submenu.SubmenuItem
import com.selvatix.vimo.editor.deco.UXValueSpec
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetVisualOverallAnimationManager
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.DpConverter

class ClipMenuController : TimedControllerBase {

    /**
     * Pages override only what they need. The time and state updates do nothing by default.
     */
    abstract inner class QuickMenuVH(view: View) : RecyclerView.ViewHolder(view) {
        open fun updateToTime(time: CMTime) {}
        open fun updateState() {}
        abstract fun addEvents()
    }

    companion object {
        // Quick menu page ids, also used as view types and stable item ids
        private const val kQuickMenuId_Range = 10000
        private const val kQuickMenuId_Move = 20000

        /**
         * This order sets both the page order and the indicator order.
         */
        private val QUICK_MENU_PAGES = listOf(kQuickMenuId_Range, kQuickMenuId_Move)
    }

    /// View binding
    private var binder: ControllerClipMenuBinding? = null

    /**
     * Holds one dot per quick menu page, in page order.
     */
    private val quickMenuPageIndicators = mutableListOf<View>()

    /**
     * Keyframe add and delete act on this layer. Null turns both into no-ops.
     */
    internal var activeKeyFrameLayer: String? = "transform"

    private lateinit var gKeyFrameSingleListener: CommonKeyFrameSingleController.Delegate

    /// Objects
    private var clip: OverlayDecoData? = null
    private lateinit var mPlayer: ProjectPreviewController
    private var mDelegate: Delegate? = null

    private fun handleBtnVisualAnimation() {
        val animationVHProvider = VLAssetVisualAnimationVHProvider()
        // The track keys must match the ids in the first list. One view holder provider is shared
        // by all three tracks.
        val animationSpec = CommonAnimationSelectionController.SelectorItemSpec(
                arrayListOf("in", "overall", "out"),
                arrayListOf("In", "Overall", "Out"),
                arrayListOf(R.drawable.common_icon_animation_in, R.drawable.common_icon_animation_overall, R.drawable.common_icon_animation_out),
                mapOf(
                        "in" to VLAssetVisualInAnimationManager,
                        "overall" to VLAssetVisualOverallAnimationManager,
                        "out" to VLAssetVisualOutAnimationManager
                ),
                mapOf(
                        "in" to animationVHProvider,
                        "overall" to animationVHProvider,
                        "out" to animationVHProvider
                ),
                true
        )

        val animationDataSource = object : CommonAnimationSelectionController.DataSource {
            override fun getDuration(): CMTime = getClip().displayTimeRange.duration
            // The controller gets a copy of the applied animation, and every track must have one
            // or this throws.
            override fun getCurrentAnimation(track: String): VLAnimation = getClip().getAppliedVisualAnimation(track)!!.copy()
            override fun getDecoData(): DecoData = getClip() as DecoData
        }

        val listener = object : CommonAnimationSelectionController.Delegate {
            override fun onFinish(controller: CommonAnimationSelectionController) {
                closeSubmenuController()
            }

            override fun onChangeAnimation(animation: VLAnimation) {
                mDelegate?.onChangeClipVisualAnimation(this@ClipMenuController, getClip(), animation)
            }

            override fun willChangeAnimationDuration(controller: CommonAnimationSelectionController) {
                mDelegate?.willChangeAnimationDuration(this@ClipMenuController, getClip())
            }

            override fun onApplyToMulti(controller: CommonAnimationSelectionController, options: List<String>) {
                val menuName: String? = controller.getTag("menuName") as? String
                // Without a "menuName" tag the clip type set is empty.
                val clipTypes = if (menuName != null) clipTypesForMenu(menuName) else setOf()

                // All three tracks must have an applied animation here or this throws.
                mDelegate?.onApplyVisualAnimationToMulti(
                        this@ClipMenuController,
                        getClip(),
                        getClip().getAppliedVisualAnimation("in")!!,
                        getClip().getAppliedVisualAnimation("overall")!!,
                        getClip().getAppliedVisualAnimation("out")!!,
                        options, clipTypes
                )
            }
        }

        showSubmenuController(
                CommonAnimationSelectionController(EditorLayoutGuide.Y_CLIP_TIMELINE_END_NO_MARGIN, animationSpec, animationDataSource, listener),
                SubmenuItem.ANIMATION
        )
    }


    private fun handleBtnVolume() {
        // Playback is stopped before the volume editor opens.
        EditorNotiHelper.stopPlayback()

        val title = resources!!.getString(R.string.editor_common_volume)
        val config = CommonKeyFrameSingleController.Configuration(
                "volume",
                title,
                { UXValueSpec(0.0f, 2.0f, 1.0f) }
        )

        showSubmenuController(
                CommonKeyFrameSingleController(EditorLayoutGuide.Y_WAVEFORM_END, getClip(), config, gKeyFrameSingleListener),
                SubmenuItem.VOLUME
        )
    }

    /**
     * The switch slides left by its own width over 200 ms. On end, x is reset to 0 so a later show
     * starts from rest.
     */
    private fun hideKeyFrameSwitchWithAnimation(onFinished: () -> Unit = {}) {
        binder?.let {
            val containerKeyFrameSwitch = it.containerKeyFrameMenu.containerKeyFrameSwitch
            AnimationHelper.animationXPosFromTo(containerKeyFrameSwitch,
                    containerKeyFrameSwitch.x.toInt(),
                    -containerKeyFrameSwitch.width,
                    200,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            it.containerKeyFrameMenu.containerTimeAdjust.visibility = View.GONE
                            it.containerKeyFrameMenu.containerKeyFrameSwitch.x = 0f

                            onFinished.invoke()
                        }
                    }
            )
        }
    }

    /**
     * QuickMenu
     */

    private fun initQuickMenu() {
        binder?.run {
            containerQuickMenuList.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            val adapter = object : RecyclerView.Adapter<QuickMenuVH>() {
                override fun getItemCount(): Int = QUICK_MENU_PAGES.count()

                // Page ids are distinct constants, so they can serve as the stable ids enabled
                // below.
                override fun getItemId(position: Int): Long = QUICK_MENU_PAGES[position].toLong()

                // Positions are always below the page count here, so the fallback to the first
                // page is never reached.
                override fun getItemViewType(position: Int): Int {
                    return if (position < QUICK_MENU_PAGES.count()) {
                        QUICK_MENU_PAGES[position]
                    } else {
                        QUICK_MENU_PAGES[0]
                    }
                }

                // Any view type other than the range page gets the move page.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickMenuVH {
                    return if (viewType == kQuickMenuId_Range) {
                        onCreateQuickMenuRangeVH(parent)
                    } else {
                        onCreateQuickMenuMoveVH(parent)
                    }
                }

                private fun onCreateQuickMenuRangeVH(parent: ViewGroup): QuickMenuVH {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.clip_quick_menu_range, parent, false)
                    return QuickMenuRangeVH(view)
                }

                private fun onCreateQuickMenuMoveVH(parent: ViewGroup): QuickMenuVH {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.clip_quick_menu_move, parent, false)
                    return QuickMenuMoveVH(view)
                }

                override fun onBindViewHolder(holder: QuickMenuVH, position: Int) {
                    // Events are attached at bind time, not at creation, so each rebind calls
                    // addEvents again.
                    holder.addEvents()
                }
            }
            adapter.setHasStableIds(true)

            containerQuickMenuList.adapter = adapter
            containerQuickMenuList.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    VLUserAnalytics.onEvent("evtSwitchQuickMenu", mapOf("index" to position))

                    // Indicator indexes match page positions. With fewer than two pages the list
                    // is empty and this loop does nothing.
                    quickMenuPageIndicators.forEachIndexed { index, view ->
                        val resource: Int
                        if (index == position) {
                            resource = R.color.vimo_common_focus
                        } else {
                            resource = R.color.text_dark_gray_color
                        }

                        // SRC_IN keeps the dot's shape and alpha and replaces its colour, so only
                        // the selected page's dot shows the focus colour.
                        view.background.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(applicationContext!!, resource), PorterDuff.Mode.SRC_IN)
                    }

                    // The newly shown page is brought up to the current playhead and state, since
                    // it may have been off-screen while those changed.
                    updateToTimeOfQuickMenu(currentTime)
                    updateStateOfQuickMenu()
                }
            })
        }
    }

    private fun initQuickMenuIndicator() {
        // A single page gets no indicator dots.
        if (QUICK_MENU_PAGES.count() < 2) return

        for (i in QUICK_MENU_PAGES.indices) {
            val view = View(applicationContext)
            val params = LinearLayout.LayoutParams(DpConverter.dpToPx(4), DpConverter.dpToPx(4))
            // The 4dp dots are spaced 5dp apart with no margin before the first, so two pages take
            // 4 + 5 + 4 = 13dp.
            if (i != 0) {
                params.leftMargin = DpConverter.dpToPx(5)
            }
            view.layoutParams = params
            view.background = ContextCompat.getDrawable(applicationContext!!, R.drawable.shape_round)
            quickMenuPageIndicators.add(view)

            binder?.llNewsIndicatorContainer?.addView(view)
        }
    }

    private fun onBtnAddKeyFrame() {
        VLUserAnalytics.onEvent("btnAddKeyFrame")

        // With no active layer the button only logs the event. The keyframe is generated for the
        // active layer alone.
        val layer = activeKeyFrameLayer ?: return
        val time = mPlayer.currentTime
        val newKeyFrame = getClip().genKeyFrameProperAtDisplayTime(time, setOf(layer))
        mDelegate?.onSetKeyFrameDiscrete(this, time, newKeyFrame)
    }

    private fun onBtnDeleteKeyFrame() {
        VLUserAnalytics.onEvent("btnDeleteKeyFrame")

        val layer = activeKeyFrameLayer ?: return
        val time = mPlayer.currentTime
        mDelegate?.onRemoveKeyFrame(this, time, setOf(layer))
    }

    private fun onBtnDeleteClip() {
        VLUserAnalytics.onEvent("btnDeleteClip")
        mDelegate?.onDeleteClip(this)
    }

    private fun onBtnDone() {
        // Taps within 200 ms of an accepted one are dropped before anything is logged.
        if (!lockInteractionForDuration(200)) return

        VLUserAnalytics.onEvent("btnDone")

        // An unavailable clip triggers the paid-feature prompt, but finishing still proceeds.
        if (!getClip().isAvailable()) {
            mDelegate?.onTryPaidFeatures(this)
        }

        mDelegate?.onFinish(this)
    }

    private fun onBtnFromNow() {
        VLUserAnalytics.onEvent("btnFromNow")

        // The playhead is in global time and is converted to source time, so the new range starts
        // at the playhead and keeps the current source end.
        val start = getClip().globalToSourceTime(currentTime)
        val tr = CMTimeRange.newFromTo(start, getClip().sourceTimeRange.endExclusive)

        mDelegate?.onChangeTimeRange(this, tr, 2)
    }

    private fun onBtnFromStart() {
        VLUserAnalytics.onEvent("btnFromStart")

        // The range restarts at source time zero and keeps the current source end.
        val start = CMTime.kZero()
        val tr = CMTimeRange.newFromTo(start, getClip().sourceTimeRange.endExclusive)

        mDelegate?.onChangeTimeRange(this, tr, 1)
    }

}
