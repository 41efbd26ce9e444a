/*
 * Shows a horizontally paged list of news items, each an image with a title, above a row of dots
 * that highlights the current page. Building the pager and the dots waits for the root view's
 * first global layout. That listener removes itself when it runs and sets isListenerCalled, so
 * onDestroyView removes it only if no layout ever happened. Both resource arrays are read at the
 * same page position, and the page callback recolors every dot in newsIndicatorViewArr on each
 * page change.
 */
package com.selvatix.vimo.controllers

import android.graphics.PorterDuff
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
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.databinding.ControllerUpdateNewsBinding
import com.selvatix.vimo.databinding.RvCellNewsItemBinding
import com.syletia.vimoutil.util.DpConverter

class UpdateNewsController : TAControllerBase {
    private var binder: ControllerUpdateNewsBinding? = null
    /**
     * The page count comes from this array's size, so newsTitleArr must hold at least as many
     * entries because both are read at the same position.
     */
    private var newsImageArr = arrayOf(
        R.drawable.new_image_2101_bgm,
        R.drawable.new_image_2101_graphic
    )
    private var newsTitleArr = arrayOf(
        R.string.new_retro2101,
        R.string.new_diary2101
    )

    /**
     * Dots in page order: the dot at index i is recolored for page i.
     */
    private val newsIndicatorViewArr = ArrayList<View>()

    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * True once the layout listener has been removed, either by itself after running or by
     * onDestroyView, so removal happens at most once.
     */
    private var isListenerCalled = false
    
    private fun addEventHandlers() {
        binder?.btnCancel?.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnBack() }
    }

    private fun onBtnBack() {
        ControllerBase.popCurrentControllerFromMainRouter()
    }

    private fun initViewPager() {
        binder?.vpUpdateNews?.let {
            it.orientation = ViewPager2.ORIENTATION_HORIZONTAL

            it.adapter = object : RecyclerView.Adapter<NewsItemHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsItemHolder {
                    return NewsItemHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.rv_cell_news_item, parent, false) as ViewGroup)
                }

                override fun onBindViewHolder(holder: NewsItemHolder, position: Int) {
                    holder.configure(position)
                }

                override fun getItemCount(): Int = newsImageArr.size
            }

            it.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // highlight the indicator of the selected page
                    newsIndicatorViewArr.forEachIndexed { index, view ->
                        val indicatorColor = if (index == position) ContextCompat.getColor(getApplicationContext()!!, R.color.color_dark_black)
                        else ContextCompat.getColor(getApplicationContext()!!, R.color.text_gray_color)
                        // SRC_IN keeps the round shape's outline and replaces its color with the
                        // tint.
                        view.background.setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN)
                    }
                }
            })
        }
    }

    private fun initNewsIndicator() {
        // Cleared first so the list holds only the dots created in this call.
        newsIndicatorViewArr.clear()
        // A single page, or none, gets no dots at all.
        if (newsImageArr.size < 2) {
            return
        }

        for (i in newsImageArr.indices) {
            val smallView = View(getApplicationContext())

            val params = LinearLayout.LayoutParams(
                DpConverter.dpToPx(8),
                DpConverter.dpToPx(8)
            )

            // Each dot is 8 dp square, with an 8 dp gap before every dot but the first, so two
            // dots span 8 + 8 + 8 = 24 dp.
            if (i != 0) {
                params.leftMargin = DpConverter.dpToPx(8)
            }
            smallView.layoutParams = params

            smallView.background = ContextCompat.getDrawable(getApplicationContext()!!, R.drawable.shape_round)

            newsIndicatorViewArr.add(smallView)

            binder?.llNewsIndicatorContainer?.addView(smallView)
        }
    }

    constructor() : super()

    constructor(args: Bundle) : super(args)

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val vb = ControllerUpdateNewsBinding.inflate(inflater, container, false)
        binder = vb

        return vb
    }

    override fun onDestroyView(view: View) {
        // After the first layout the listener has already removed itself, so this only runs when
        // that layout never came.
        if (isListenerCalled == false) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            isListenerCalled = true
        }

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Runs once: it unregisters itself, then builds the pager and after that the dots.
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                vb.root.viewTreeObserver.removeOnGlobalLayoutListener (this)
                isListenerCalled = true

                initViewPager()
                initNewsIndicator()
            }
        }
        vb.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        // Marks the listener as still registered so onDestroyView knows to remove it.
        isListenerCalled = false

        addEventHandlers()
    }

    inner class NewsItemHolder(view: ViewGroup) : RecyclerView.ViewHolder(view) {
        private var binder: RvCellNewsItemBinding

        init {
            binder = RvCellNewsItemBinding.bind(view)
        }

        fun configure(position: Int) {
            binder.ivNewsItem.setImageResource(newsImageArr[position])
            binder.tvNewsTitle.text = resources!!.getString(newsTitleArr[position])
        }
    }
}
