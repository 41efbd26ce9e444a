/*
 * Shows a looping banner carousel in a ViewPager2 whose adapter reports Int.MAX_VALUE pages and
 * maps each position onto bannerItemList by modulo. Attaching starts a one-shot four-second timer
 * that advances the pager. The page callback cancels it while the user drags and reschedules it
 * when scrolling goes idle, so every idle period restarts the countdown. Tapping a normal banner
 * pushes an UpdatePopUpController on the main router and reports the popup to the delegate as
 * shown, then hidden on close. Tapping a survey banner opens its link. updateState replaces the
 * item list and rebuilds the pager.
 */
package com.selvatix.vimo.controllers.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.bumptech.glide.Glide
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerUpdateBannerBinding
import com.selvatix.vimo.databinding.RvCellUpdateBannerBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.helper.AdjustHelper
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.DpConverter
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

class UpdateBannerController : ControllerBase {

    /**
     * Receives true when the popup is pushed and false when its close callback runs.
     */
    interface Delegate {
        fun onPopupShow(controller: UpdateBannerController, show: Boolean)
    }

    /**
     * Stays null after the Bundle constructor, so popup visibility is then reported to no one.
     */
    private var delegate: Delegate? = null

    constructor(delegate: Delegate) : super() {
        this.delegate = delegate
    }

    constructor(bundle: Bundle) : super(bundle)

    ///////////////////////////////////////////////////////////////////////////
    //
    //         binding
    //
    ///////////////////////////////////////////////////////////////////////////
    private lateinit var binder: ControllerUpdateBannerBinding

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerUpdateBannerBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Each attach starts a fresh countdown, and onDetach cancels it.
        setAutoScrollTimer()
    }

    override fun onDetach(view: View) {
        // Cancelled before super so no pending tick scrolls a detached pager.
        bannerAutoScrollTimer?.cancel()
        super.onDetach(view)
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //         initialize
    //
    ///////////////////////////////////////////////////////////////////////////
    private var bannerItemList: List<BannerItem> = arrayListOf()
    /**
     * Indexed like bannerItemList: onPageSelected gives the entry matching the wrapped position
     * alpha 1.0 and all others 0.5.
     */
    private val bannerIndicatorViewList: List<View> = arrayListOf()

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        initBannerIndicator()
        initViewPager()
    }

    override fun updateState() {
        super.updateState()

        // The list is replaced before the adapter is rebuilt, because onBindViewHolder reads the
        // field at bind time.
        bannerItemList = arrayListOf()

        initBannerIndicator()
        initViewPager()
    }

    private fun initBannerIndicator() {
    }

    // ViewPager2
    companion object {
        /**
         * Lives in the companion, so it is shared by every instance, and the first-click Adjust
         * event is sent at most once per process.
         */
        private var bannerClicked = false
    }

    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private fun initViewPager() {
        binder.vpUpdateBanner.adapter = object : RecyclerView.Adapter<UpdateBannerItemHolder>() {
            override fun getItemCount(): Int {
                // The huge count gives practically endless forward paging; with 3 items, position
                // 7 binds item 7 % 3 = 1.
                return Int.MAX_VALUE
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpdateBannerItemHolder {
                return UpdateBannerItemHolder(RvCellUpdateBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }

            override fun onBindViewHolder(holder: UpdateBannerItemHolder, position: Int) {
                // With no items the holder is left with whatever content it had before.
                if (bannerItemList.isEmpty()) return

                // the page count is unbounded, so wrap the position into the item list
                val bannerItem = bannerItemList[position % bannerItemList.count()]
                holder.configure(bannerItem)

                holder.itemView.setOnClickListener {
                    // Logged for every tap before the type-specific action.
                    VLUserAnalytics.onEvent("clkBanner", mapOf("name" to bannerItem.name))

                    if (bannerItem is BannerNormalItem) {
                        showUpdatePopUp(bannerItem.popupItem)
                    } else if (bannerItem is BannerSurveyItem) {
                        AppSupportUtil.visitURI(activity!!, bannerItem.getLink())
                    }
                }
            }
        }

        // initViewPager runs from both onViewBound and updateState; removing the old callback
        // keeps callbacks from stacking and each restarting the timer.
        pageChangeCallback?.let { binder.vpUpdateBanner.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Dragging stops auto-advance so it doesn't fight the user; IDLE restarts the full
                // four-second wait.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    bannerAutoScrollTimer?.cancel()
                }
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    setAutoScrollTimer()
                }
            }

            override fun onPageSelected(position: Int) {
                bannerIndicatorViewList.forEachIndexed { i, view ->
                    view.alpha = if (i == position % bannerItemList.count()) 1.0f else 0.5f
                }
            }
        }
        binder.vpUpdateBanner.registerOnPageChangeCallback(pageChangeCallback!!)

        setPageTransformer(binder.vpUpdateBanner)
    }

    private var bannerAutoScrollTimer: Timer? = null
    private fun setAutoScrollTimer() {
        val tt = object: TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    // The scroll this triggers ends in SCROLL_STATE_IDLE, which reschedules the
                    // timer, so the one-shot task keeps the carousel moving.
                    val nextItem = binder.vpUpdateBanner.currentItem + 1
                    binder.vpUpdateBanner.currentItem = nextItem
                }
            }
        }

        // The previous timer is cancelled so only one is live; its task runs on the Timer thread,
        // hence runOnUiThread.
        bannerAutoScrollTimer?.cancel()
        bannerAutoScrollTimer = Timer()
        // Scheduled once, not at a fixed rate.
        bannerAutoScrollTimer!!.schedule(tt, 4 * 1000L)
    }

    private fun setPageTransformer(targetViewPager2: ViewPager2) {
        // Keeps two pages on each side laid out so neighbours can show at the edges.
        targetViewPager2.offscreenPageLimit = 2

        val pageMargin = resources!!.getDimensionPixelOffset(R.dimen.update_banner_page_margin)
        val offset = DpConverter.dpToPx(20)
        targetViewPager2.setPageTransformer { page, position ->
            if (DeviceManager.isLandscape()) {
                // Landscape only: pulls each page toward the centre by (2 × margin − offset) ×
                // position; with a 30 px margin and a 40 px offset, the page at position 1 shifts
                // −20 px.
                page.translationX = -(pageMargin * 2 - offset) * position
            }

            val minAlpha = 0.1f
            // Linear fade with distance: position −0.25 gives 0.75, 0.6 gives 0.4, and beyond ±1
            // gives 0.1; max keeps the result at 0.1 or above.
            val absAlpha = when {
                position < -1f -> minAlpha
                position > 1f -> minAlpha
                position == 0f -> 1f
                position <= 0f -> position + 1f
                else -> 1f - position
            }
            page.alpha = max(minAlpha, absAlpha)
        }
    }

    /**
     * Holders are recycled across both banner types, so each configure path resets the views it
     * uses.
     */
    class UpdateBannerItemHolder(private val binder: RvCellUpdateBannerBinding) : RecyclerView.ViewHolder(binder.root) {

        private fun configureNormalBanner(normalItem: BannerNormalItem) {
            // Shown again because a recycled holder may have hidden it for a survey banner.
            binder.bannerContent.visibility = View.VISIBLE

            // text
            binder.bannerTitle.setText(normalItem.titleResId)
            binder.bannerSubtitle.setText(normalItem.subtitleResId)

            // Image
            Glide.with(itemView).load(normalItem.bgImageResId).into(binder.bannerBgImage)

            if (normalItem.imageResId == null) {
                // INVISIBLE keeps the image's space in the layout.
                binder.bannerImage.visibility = View.INVISIBLE
            } else {
                binder.bannerImage.visibility = View.VISIBLE
                Glide.with(itemView).load(normalItem.imageResId).into(binder.bannerImage)
            }

            // color
            binder.bannerTitle.setTextColor(normalItem.tintColor)
            binder.bannerSubtitle.setTextColor(normalItem.tintColor)

            // badges
            binder.bannerBadges.removeAllViews()
            //New
            val newBadgeView = createBadgeImageView(R.drawable.main_icon_new_badge, normalItem.tintColor)
            binder.bannerBadges.addView(newBadgeView)
            //Youtube
            if (normalItem.popupItem is PopupYoutubeItem) {
                val youtubeBadgeView = createBadgeImageView(R.drawable.main_icon_youtube_badge, normalItem.tintColor)
                binder.bannerBadges.addView(youtubeBadgeView)
            }
        }

        private fun configureSurveyBanner(linkItem: BannerSurveyItem) {
            // GONE hides the title, subtitle and badges for survey banners.
            binder.bannerContent.visibility = View.GONE

            // Image
            binder.bannerImage.visibility = View.INVISIBLE
            Glide.with(itemView).load(linkItem.bgImageResId).into(binder.bannerBgImage)
        }

        private fun createBadgeImageView(@DrawableRes badgeIconRes: Int, tintColor: Int): ImageView {
            val iv = ImageView(itemView.context)
            // The 10 right margin is in pixels, not dp.
            iv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { setMargins(0, 0, 10, 0) }
            iv.adjustViewBounds = true
            iv.setImageResource(badgeIconRes)
            // Tinted with the same colour as the title text.
            iv.setColorFilter(tintColor)

            return iv
        }

        fun configure(bannerItem: BannerItem) {
            // Other BannerItem types leave the holder as it was last bound.
            if (bannerItem is BannerNormalItem) {
                configureNormalBanner(bannerItem)
            } else if (bannerItem is BannerSurveyItem) {
                configureSurveyBanner(bannerItem)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //         action
    //
    ///////////////////////////////////////////////////////////////////////////
    internal fun showUpdatePopUp(popupItem: PopupItem) {
        // On close, the top controller of the main router is popped, and then the delegate hears
        // that the popup is hidden.
        val popUpController = UpdatePopUpController(popupItem, object : UpdatePopUpController.Delegate {
            override fun onClose(controller: UpdatePopUpController) {
                popCurrentControllerFromMainRouter()
                delegate?.onPopupShow(this@UpdateBannerController, false)
            }
        })

        // The delegate is told before the push starts.
        delegate?.onPopupShow(this, true)
        pushControllerOnMainRouter(newTransaction(popUpController, VerticalChangeHandler(false), VerticalChangeHandler()))

        if (!bannerClicked) {
            bannerClicked = true
            AdjustHelper.sendEvent("ko0pra")
        }

        // Each popup may carry its own Adjust token, which is sent on every click.
        popupItem.clickEventToken?.let {
            AdjustHelper.sendEvent(it)
        }
    }
}
