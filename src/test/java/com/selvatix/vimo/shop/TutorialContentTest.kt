/*
 * Exercises the tutorial content and the help screens without launching the app. The first test
 * sets up VLAssetTutorialManager and watches a content's availability follow the presence of its
 * file under the app's files directory. The next two save a help screen and a question screen from
 * one router into a Bundle, restore them on a router in a new activity, and compare what the
 * restored view shows. The last binds TutorialMainAdapter's view holders directly, to check that a
 * reused holder drops the highlight of the row it showed before.
 */
package com.selvatix.vimo.shop

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.tutorial.controller.FAQItemController
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController
import com.selvatix.vimo.controllers.tutorial.controller.TutorialMainAdapter
import com.selvatix.vimo.controllers.tutorial.model.MainTutorialIconData
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.resource_database.tutorial.VLAssetTutorialContent
import com.syletia.vimomodule.resource_database.tutorial.VLAssetTutorialManager
import com.syletia.vimoutil.util.DpConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The bundled tutorial videos (the help's Tutorial tab) are downloaded: one is shown once its file is in place. */
@RunWith(RobolectricTestRunner::class)
class TutorialContentTest {
    @Test
    fun aTutorialVideoIsAvailableOnlyOnceItsFileIsDownloaded() {
        val context = RuntimeEnvironment.getApplication()
        // Set before setup, so module code reading the app context finds this application.
        VimoModuleInfo.appContext = context
        VLAssetTutorialManager.setup(context)

        // Cast to the tutorial content type to reach the name, description, download URL and local
        // path.
        val videos = VLAssetTutorialManager.allContents().map { it as VLAssetTutorialContent }
        assertEquals(listOf("ctt_tutorial_1", "ctt_tutorial_2"), videos.map { it.name })
        val first = videos[0]
        assertEquals("How to start", first.description)
        assertTrue(first.downloadURL.startsWith("http://127.0.0.1/"))
        // The expected path sits under filesDir, so the test can write the file there itself.
        assertEquals(File(context.filesDir, "tutorial/tutorial_1.mp4").path, first.localFullPath())
        // Nothing has been written yet, so the content starts out unavailable.
        assertFalse(first.isContentAvailable)

        // the download writes the file where the content expects it
        File(first.localFullPath()).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)) }

        // Sixteen bytes written at that path are enough to make the first video available, while
        // the second video, with no file, stays unavailable.
        assertTrue(first.isContentAvailable)
        assertFalse(videos[1].isContentAvailable)
    }

    @Test
    fun theHelpMadeAgainFromItsSavedStateKeepsItsBackButton() {
        val context = RuntimeEnvironment.getApplication()
        VimoModuleInfo.appContext = context
        // Both the tutorial contents and the FAQ data are loaded before the help screen is made
        // and before it is made again from its saved state.
        VLAssetTutorialManager.setup(context)
        TutorialDataProvider.setUp(context)
        val state = Bundle()
        // The first host only saves; the second, on a new activity, restores, so the view read
        // below is built from state alone.
        host().apply {
            // Built with ExitType.BACK. The checks below find the back button shown and the done
            // button gone after restoring, so the exit type comes through the Bundle.
            setRoot(RouterTransaction.with(MainTutorialController(null, MainTutorialController.TAP_FAQ, MainTutorialController.ExitType.BACK)))
            saveInstanceState(state)
        }

        // the system brings the app back: the router makes the help again from its saved state
        val router = host().apply { restoreInstanceState(state); rebindIfNeeded() }
        // Runs any work the restored screen posted before its views are read.
        shadowOf(Looper.getMainLooper()).idle()

        val view = router.backstack.single().controller.view!!
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_back).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.btn_done).visibility)
    }

    @Test
    fun aQuestionMadeAgainFromItsSavedStateShowsIt() {
        val context = RuntimeEnvironment.getApplication()
        TutorialDataProvider.setUp(context)
        // The first question of the first category, from the FAQ data loaded just above.
        val question = TutorialDataProvider.getFaqList()[0].questions[0]
        val state = Bundle()
        // run returns the first view, kept to compare with the restored one.
        val shown = host().run {
            setRoot(RouterTransaction.with(FAQItemController(question)))
            saveInstanceState(state)
            backstack.single().controller.view!!
        }

        // the system brings the app back: the router makes the question again from its saved state
        val router = host().apply { restoreInstanceState(state); rebindIfNeeded() }
        shadowOf(Looper.getMainLooper()).idle()

        val view = router.backstack.single().controller.view!!
        // The restored screen must show the same question text and the same number of answer rows
        // as the screen that was saved.
        assertEquals(shown.findViewById<TextView>(R.id.text_question).text.toString(), view.findViewById<TextView>(R.id.text_question).text.toString())
        assertEquals(shown.findViewById<ViewGroup>(R.id.answer_list).childCount, view.findViewById<ViewGroup>(R.id.answer_list).childCount)
    }

    @Test
    fun theHighlightedRowsViewShowsNoTintWhenItShowsAnotherRow() {
        // A parent with a real activity context, so rows can be inflated into it.
        val parent = FrameLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Two identical rows, so any difference between holders can come only from the highlight.
        val rows = List(2) { MainTutorialIconData(R.drawable.editor_top_icon_tutorial, R.string.common_ok) }
        // The second argument, 0, marks row 0 as the highlighted one, which the rebinding below
        // relies on.
        val adapter = TutorialMainAdapter(rows, 0)
        // This holder has only ever shown row 1, so it is the reference for the plain look.
        val plain = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 1) }

        // the list scrolls: the highlighted row's view is recycled for the other row
        val recycled = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }
        // The same holder that showed row 0 now shows row 1.
        adapter.onBindViewHolder(recycled, 1)

        // The icon has no colour filter left and the text colour equals the plain holder's, so
        // binding row 1 undid what binding row 0 set.
        assertNull(recycled.viewBinding.itemIconIv.colorFilter)
        assertEquals(plain.viewBinding.itemIconTxt.currentTextColor, recycled.viewBinding.itemIconTxt.currentTextColor)
    }

    private fun host(): Router {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DpConverter.mContext = activity
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        return Conductor.attachRouter(activity, container, null)
    }
}
