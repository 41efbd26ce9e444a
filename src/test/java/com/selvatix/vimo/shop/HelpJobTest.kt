/*
 * Walks through the help screens as a user would, using ShopRun: it opens the main screen, taps
 * into the store, taps help, then switches the help's tabs and reads each page.
 * MainTutorialController shows its pages in one child router, so the page on view is read as the
 * last entry of that router's backstack, afresh after each tap.
 */
package com.selvatix.vimo.shop

import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.store.StoreController4
import com.selvatix.vimo.controllers.tutorial.controller.CopyrightController
import com.selvatix.vimo.controllers.tutorial.controller.FAQController
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController
import com.selvatix.vimo.controllers.tutorial.controller.TutorialController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 13: the store's help button opens the help pages: the FAQ first, then the tutorial videos and the copyright page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HelpJobTest {
    @Test
    fun storeHelpOpensFaqTutorialAndCopyrightPages() {
        val run = ShopRun.openMainScreen()
        run.tapTo<StoreController4>(R.id.btn_premium)
        val help = run.tapTo<MainTutorialController>(R.id.btn_help)
        // single() fails if the help has no child router or more than one, so the pages are read
        // from exactly one.
        val pages = help.childRouters.single()
        val faq = pages.backstack.last().controller as FAQController
        val faqList = faq.view!!.findViewById<ExpandableListView>(R.id.faq_exlist)
        assertTrue(faqList.expandableListAdapter.groupCount > 0)
        // the list lies on the screen, under the help's tab buttons
        assertTrue(faqList.getGlobalVisibleRect(android.graphics.Rect()))

        // the tutorial tab lists the bundled tutorial videos by their titles
        run.tap(R.id.btn_tutorial)
        // Read again after the tap, because the tab switch puts a new page at the end of the same
        // child router's backstack.
        val tutorial = pages.backstack.last().controller as TutorialController
        val videos = tutorial.view!!.findViewById<RecyclerView>(R.id.tutorial_items)
        assertEquals(2, videos.adapter!!.itemCount)
        // The adapter count is known before any row is bound. until runs the device until row 0
        // has a view holder, up to ShopRun's step limit.
        run.until { videos.findViewHolderForAdapterPosition(0) != null }
        assertEquals("tutorial_1", videos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.item_title).text.toString())

        run.tap(R.id.btn_copyrights)
        val copyright = pages.backstack.last().controller as CopyrightController
        assertTrue(copyright.view!!.findViewById<ExpandableListView>(R.id.copyright_exlist).expandableListAdapter.groupCount > 0)
    }
}
