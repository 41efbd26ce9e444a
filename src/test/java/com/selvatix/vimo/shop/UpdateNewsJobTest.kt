/*
 * Opens the update news from the main screen through ShopRun and checks its pager: two pages, with
 * a title that shows the first page's string resource.
 */
package com.selvatix.vimo.shop

import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.main.UpdateNewsController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 15: the main screen's update-news button opens the news on its first page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class UpdateNewsJobTest {
    @Test
    fun updateNewsOpensOnItsFirstPage() {
        val run = ShopRun.openMainScreen()
        val news = run.tapTo<UpdateNewsController>(R.id.btn_update_news)

        val pager = news.view!!.findViewById<ViewPager2>(R.id.vp_update_news)
        assertEquals(2, pager.adapter!!.itemCount)
        val title = news.view!!.findViewById<TextView>(R.id.tv_news_title)
        // The title is compared with the string resource read from the activity, so the check
        // holds in whatever language the resources supply.
        assertEquals(run.activity.getString(R.string.new_2201_bgms), title.text.toString())
    }
}
