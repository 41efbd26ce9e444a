package com.selvatix.vimo.shop

import android.widget.ExpandableListView
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.VLLOApplication
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.tutorial.controller.CopyrightController
import com.selvatix.vimo.controllers.tutorial.controller.FAQController
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController
import com.selvatix.vimo.manager.ResourceLoader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 13: the store's help button opens the help pages: the FAQ first, then the copyright page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HelpJobTest {
    @Test
    fun storeHelpOpensFaqAndCopyrightPages() {
        val activity = ShopRun.launch()
        // The splash loads the asset databases and the help content once the storage permission is granted.
        runBlocking { ResourceLoader.startLoading(activity.applicationContext) }
        val store = VLLOApplication.appComponent.createStoreController()
        ShopRun.push(ControllerBase.newTransaction(store, SimpleSwapChangeHandler(false), SimpleSwapChangeHandler()))

        ShopRun.tap(store, R.id.btn_help)

        val help = ShopRun.mainRouter().backstack.map { it.controller }.filterIsInstance<MainTutorialController>().single()
        val pages = help.childRouters.single()
        val faq = pages.backstack.last().controller as FAQController
        assertTrue(faq.view!!.findViewById<ExpandableListView>(R.id.faq_exlist).expandableListAdapter.groupCount > 0)

        ShopRun.tap(help, R.id.btn_copyrights)
        val copyright = pages.backstack.last().controller as CopyrightController
        assertTrue(copyright.view!!.findViewById<ExpandableListView>(R.id.copyright_exlist).expandableListAdapter.groupCount > 0)
    }
}
