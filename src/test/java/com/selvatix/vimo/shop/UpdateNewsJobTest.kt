package com.selvatix.vimo.shop

import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.main.UpdateNewsController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 15: update news opens on its first news page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class UpdateNewsJobTest {
    @Test
    fun updateNewsOpensOnItsFirstPage() {
        val activity = ShopRun.launch()
        val news = UpdateNewsController()
        ShopRun.push(ControllerBase.newTransaction(news, VerticalChangeHandler(500L, false), VerticalChangeHandler()))

        assertTrue(news.isAttached)
        val pager = news.view!!.findViewById<ViewPager2>(R.id.vp_update_news)
        assertEquals(2, pager.adapter!!.itemCount)
        val title = news.view!!.findViewById<TextView>(R.id.tv_news_title)
        assertEquals(activity.getString(R.string.new_2201_bgms), title.text.toString())
    }
}
