/*
 * Checks a key-frame ruler on a new filter layer. The first test sets process-wide contexts and
 * the animation managers, then shows a CommonKeyFrameSingleController under a Conductor router
 * with a strength spec. It reads the RulerView's title, range and value, and sends a value change
 * through the ruler's delegate. The keyframe set that arrives in didFinishSession is then checked
 * for the stored fraction. The second test checks that the clip animation cell provider gives an
 * "overall" track a VLAssetClipVisualOverallAnimationContentVH.
 */
package com.selvatix.vimo.controllers.editor.common

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetClipVisualAnimationVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetClipVisualOverallAnimationContentVH
import com.selvatix.vimo.editor.deco.UXValueSpecFactory
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioInAnimationManager
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOverallAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetVisualAnimationContent
import com.syletia.vimoutil.util.DpConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The single key-frame ruler (filter strength, opacity, volume...) shows the stored value in the
 * display units of its spec and hands the changed value back in stored units.
 */
@RunWith(RobolectricTestRunner::class)
class KeyFrameSingleRulerTest {
    @Test
    fun rulerShowsStrengthInPercentAndStoresTheFraction() {
        // setup() takes the activity through create, start and resume, so it can host the router's
        // container right away.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // These assignments write process-wide fields, so they are made before the controller or
        // any view is built, and they stay set after the test.
        DpConverter.mContext = activity
        VimoModuleInfo.appContext = activity.application
        // a deco names its in/out animations from these, as the start's ResourceLoader sets them up
        for (manager in listOf(VLAssetDecoVisualInAnimationManager, VLAssetDecoVisualOverallAnimationManager,
                VLAssetDecoVisualOutAnimationManager, VLAssetAudioInAnimationManager, VLAssetAudioOutAnimationManager)) {
            manager.setup(activity.application)
        }
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // No saved state is passed, so the router starts with an empty backstack and the
        // controller pushed next becomes its root.
        val router = Conductor.attachRouter(activity, container, null)

        val filter = FxFilterData()   // a new filter layer starts at strength 0.6
        // This is written only by didFinishSession. It stays null if no editing session ends, and
        // the !! below then fails the test.
        var finished: DecoKeyFrameSet? = null
        val delegate = object : CommonKeyFrameSingleController.Delegate {
            override fun onFinish(controller: CommonKeyFrameSingleController) {}
            override fun willStartSession(controller: CommonKeyFrameSingleController) {}
            override fun didFinishSession(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) { finished = keyFrame }
            override fun isChangingInSession(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {}
            override fun onSetKeyFrameDiscrete(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {}
            override fun onApplyToMulti(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {}
        }
        // The layer key "intensity" must match the key read back from the finished keyframe set.
        // The title "Strength" is what the ruler is expected to show.
        val config = CommonKeyFrameSingleController.Configuration("intensity", "Strength") { UXValueSpecFactory.createStrengthSpec() }
        val controller = CommonKeyFrameSingleController(0, filter, config, delegate)
        router.setRoot(RouterTransaction.with(controller))
        // Runs the work that setRoot posted to the main looper, so the controller's view and its
        // ruler are set up before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        val ruler = controller.view!!.findViewById<RulerView>(R.id.ruler_value)
        assertEquals("Strength", ruler.title)
        assertEquals(0.0, ruler.minValue, 1e-6)
        assertEquals(100.0, ruler.maxValue, 1e-6)
        // The stored 0.6 appears on the 0 to 100 ruler as 60.0, so the spec scales by 100 for
        // display.
        assertEquals(60.0, ruler.currentValue, 1e-6)

        // The change arrives in display units, as the ruler reports it. The test relies on this
        // call ending a session synchronously, because finished is read next with no looper idle
        // in between.
        ruler.delegate!!.Ruler_didChangeValue(ruler, 25.0)
        val frame = finished!!.getFrameByLayer("intensity")!!
        // Display 25.0 goes back through the same scale: 25 / 100 = 0.25, checked to within 1e-6.
        assertEquals(0.25f, KeyFrameWrapperSingleFloat(frame).value, 1e-6f)
    }

    @Test
    fun overallClipAnimationCellGetsTheOverallHolder() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DpConverter.mContext = activity
        // Only DpConverter's context is set for this test; the animation managers are not set up
        // here.
        val provider = VLAssetClipVisualAnimationVHProvider()
        val overall = VLAssetVisualAnimationContent().apply { track = "overall" }
        val viewType = provider.viewTypeForContent(overall)
        // The layout is inflated against a throwaway FrameLayout with attachToRoot false, so its
        // layout params resolve without adding the cell to any parent.
        val cell = LayoutInflater.from(activity).inflate(provider.contentLayoutResId(viewType), FrameLayout(activity), false)
        // The holder class depends on both the view type picked from the track and the layout
        // inflated for that type.
        assertTrue(provider.assetContentVH(cell, viewType) is VLAssetClipVisualOverallAnimationContentVH)
    }
}
