/*
 * Builds FAQController on its own router, with the FAQ data loaded and the global main router set.
 * It then clicks a question in the controller's expandable list and checks that an
 * FAQItemController for that question is on top. tearDown clears the global router so that the
 * next test starts without it.
 */
package com.selvatix.vimo.store

import android.app.Activity
import android.os.Looper
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.TextView
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.tutorial.controller.FAQController
import com.selvatix.vimo.controllers.tutorial.controller.FAQItemController
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.syletia.vimoutil.util.DpConverter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The FAQ list opens the question the user taps. */
@RunWith(RobolectricTestRunner::class)
class StoreFAQTest {
    @After
    fun tearDown() {
        ControllerBase.gMainRouter = null
    }

    @Test
    fun tappingAQuestionOpensIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DpConverter.mContext = activity
        // The FAQ data is loaded before the controller is made; the expected question is read from
        // the same data at the end.
        TutorialDataProvider.setUp(activity)
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val router = Conductor.attachRouter(activity, container, null)
        // Set to this router so the pushed question lands here, where the test looks for it;
        // tearDown clears it.
        ControllerBase.gMainRouter = router
        val faq = FAQController()
        router.setRoot(RouterTransaction.with(faq))
        shadowOf(Looper.getMainLooper()).idle()

        // The first category opens expanded, so flat position 1 is its first question.
        val list = faq.view!!.findViewById<ExpandableListView>(R.id.faq_exlist)!!
        // Passes a null view and id 0, so only the flat position picks the row.
        list.performItemClick(null, 1, 0)
        shadowOf(Looper.getMainLooper()).idle()

        val top = ControllerBase.topControllerOnRouter(router)
        assertTrue(top is FAQItemController)
        val question = TutorialDataProvider.getFaqList()[0].questions[0].question
        // The text matches the first category's first question, so the click opened that question
        // and not just any screen.
        assertEquals(question, top!!.view!!.findViewById<TextView>(R.id.text_question)!!.text.toString())
    }
}
