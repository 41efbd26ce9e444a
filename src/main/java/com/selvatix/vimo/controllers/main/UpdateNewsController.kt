/*
 * Shows a dismissible pager of update-news pages, each with an image, a title and a description,
 * plus a row of dots marking the current page. The pages come from companion arrays that share one
 * index. The dots are built after the root view's first layout pass and recolored when the page
 * changes. The companion also keeps a boolean in AppConfig so callers can record and check whether
 * this news was consumed.
 */
package com.selvatix.vimo.controllers.main

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerUpdateNewsBinding
import com.selvatix.vimo.databinding.RvCellNewsItemBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimoutil.util.DpConverter

class UpdateNewsController : ControllerBase {

    private var binder: ControllerUpdateNewsBinding? = null
    /**
     * One dot per page, in page order, so a dot's index matches the pager position in
     * onPageSelected.
     */
    private val newsIndicatorViewArr = arrayListOf<View>()

    constructor(): super()
    constructor(args: Bundle): super(args)

    companion object {
        // Both companion functions use this key; the value stays false until consumeLatestNews
        // stores true.
        private const val UPDATE_NEWS_KEY = "kUpdate_News_20220123_2"
        // Titles, descriptions and images are read with the same index, but the page count comes
        // from newsImageArr, so the other two arrays need at least as many entries.
        private val newsTitleArr = arrayOf(R.string.new_2201_bgms, R.string.new_2201_assets)
        private val newsDescArr = arrayOf(R.string.new_2201_bgms_desc, R.string.new_2201_assets_desc)
        // The phone or large-screen banner set is chosen once, when the companion is first
        // initialized.
        private val newsImageArr = if (DeviceManager.isBigScreenDevice())
            arrayOf(R.drawable.new_banner_2201_bgm_pad, R.drawable.new_banner_2201_asset_pad) else arrayOf(R.drawable.new_banner_2201_bgm_phone, R.drawable.new_banner_2201_asset_phone)

        fun consumeLatestNews(context: Context) {
            AppConfig.setBooleanConfigValue(context, UPDATE_NEWS_KEY, true)
        }

        fun isLatestNewsConsumed(context: Context): Boolean {
            return AppConfig.getBooleanConfigValue(context, UPDATE_NEWS_KEY, false)
        }
    }

    private fun addEventHandlers() {
        // The cancel button and the whole container both close the screen; LOCK_DURATION_LONG is
        // passed to limit repeated taps.
        binder?.btnCancel?.let {
            it.setOnControlledClickListener(LOCK_DURATION_LONG) {
                onBtnBack()
            }
        }

        binder?.containerUpdateNews?.let {
            it.setOnControlledClickListener(LOCK_DURATION_LONG) {
                onBtnBack()
            }
        }
    }

    private fun initViewPager() {
        binder?.vpUpdateNews?.let {
            it.orientation = ViewPager2.ORIENTATION_HORIZONTAL

            it.adapter = object:RecyclerView.Adapter<NewsItemHolder>() {

                override fun onBindViewHolder(holder: NewsItemHolder, position: Int) {
                    holder.configure(position)
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsItemHolder {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_news_item, parent, false)
                    return NewsItemHolder(view as ViewGroup)
                }

                override fun getItemCount(): Int {
                    return newsImageArr.size
                }

            }

            it.registerOnPageChangeCallback(object:ViewPager2.OnPageChangeCallback() {
                // Turns only the selected dot dark and every other dot gray; with fewer than two
                // pages the list is empty and nothing changes.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // highlight the indicator of the selected page
                    newsIndicatorViewArr.forEachIndexed { index, view ->
                        val color = if (index == position) ContextCompat.getColor(applicationContext!!, R.color.color_dark_black) else ContextCompat.getColor(applicationContext!!, R.color.text_gray_color)
                        view.background.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }
                }
            })
        }
    }

    private fun initNewsIndicator() {
        // Emptying the list first keeps it from holding dots from an earlier call.
        newsIndicatorViewArr.clear()
        // A single page gets no dots; the two pages here give two 8dp dots, the second with an 8dp
        // left margin, making the row 24dp wide.
        if (newsImageArr.size >= 2) {
            newsImageArr.forEachIndexed { index, _ ->
                val view = View(getApplicationContext())
                val params = LinearLayout.LayoutParams(DpConverter.dpToPx(8), DpConverter.dpToPx(8))
                if (index != 0) {
                    params.leftMargin = DpConverter.dpToPx(8)
                }
                view.layoutParams = params
                view.background = ContextCompat.getDrawable(applicationContext!!, R.drawable.shape_round)
                newsIndicatorViewArr.add(view)

                binder?.llNewsIndicatorContainer?.addView(view)
            }
        }
    }

    inner class NewsItemHolder(view: ViewGroup): RecyclerView.ViewHolder(view) {

        /**
         * Each holder binds its own cell layout once, and configure reuses it on every rebind.
         */
        private val binder = RvCellNewsItemBinding.bind(view)

        /**
         * The adapter position picks the matching image, title and description.
         */
        fun configure(position: Int) {
            binder.ivNewsItem.setImageResource(newsImageArr[position])
            binder.tvNewsTitle.text = resources!!.getString(newsTitleArr[position])
            binder.tvNewsDesc.text = resources!!.getString(newsDescArr[position])
        }

    }

    private fun onBtnBack() {
        popCurrentControllerFromMainRouter()
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val binding = ControllerUpdateNewsBinding.inflate(inflater, container, false)
        // Kept so the other methods can reach the views; it is null until this runs, which is why
        // they use safe calls.
        binder = binding
        return binding
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // build the pager and its indicators once the first layout pass is done
        vb.root.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed first so the setup runs only once; otherwise every later
                // layout pass would add another page callback and another set of dots.
                vb.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

                initViewPager()
                initNewsIndicator()
            }
        })

        // Click handlers are attached right away rather than waiting for layout.
        addEventHandlers()
    }

}
