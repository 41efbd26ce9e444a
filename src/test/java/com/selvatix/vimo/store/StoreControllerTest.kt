/*
 * Puts StoreController4 as the root of a Conductor router on a plain Robolectric activity, with
 * the app-wide values the screen reads set by hand. The tests drive it by clicking its views and
 * idling the main looper. They read the visibility of the purchased page and the restore button,
 * and ask VLBusinessModel whether paid assets unlock. tearDown destroys the activity and clears
 * the global router and the test purchases, so each test starts with nothing bought.
 */
package com.selvatix.vimo.store

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.store.StoreController4
import com.selvatix.vimo.controllers.utils.DialogController
import com.syletia.vimomodule.billing_module.VLBillingManager
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.billing_module.VLProductDefs
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.util.DpConverter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The store screen (StoreController4) over the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoreControllerTest {
    /**
     * Kept so that tests and tearDown can pause, resume and destroy the activity, not only read
     * it.
     */
    private lateinit var activityController: ActivityController<Activity>
    private lateinit var router: Router
    private lateinit var store: StoreController4

    @Before
    fun setUp() {
        activityController = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = activityController.get()
        // The app's start sets these; dialogs read their texts and sizes through them.
        DpConverter.mContext = activity
        VimoModuleInfo.appContext = activity.application
        val container = FrameLayout(activity)
        activity.setContentView(container)
        router = Conductor.attachRouter(activity, container, null)
        // The global main router points at this router until tearDown sets it back to null.
        ControllerBase.gMainRouter = router

        // Billing is set up before the store is created and attached.
        VLBusinessModel.setup(activity)
        store = StoreController4()
        router.setRoot(RouterTransaction.with(store))
        // Lets the attach, and any work it posted, finish before a test reads views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        // closing the app detaches the store, which hands the billing callbacks back
        activityController.pause().stop().destroy()
        ControllerBase.gMainRouter = null
        VLBillingManager.clearPurchasesForTest()
    }

    /**
     * Non-null is asserted on both the store's view and the child, so a missing view fails here
     * rather than later.
     */
    private fun view(id: Int): View = store.view!!.findViewById<View>(id)!!

    private fun click(id: Int) {
        view(id).performClick()
        // Idles after each click so that work posted by the click has run before the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsPricedProductsAndAPurchaseAttemptLeavesThemUnpaid() {
        assertEquals(View.VISIBLE, view(R.id.layout_in_app_premium).visibility)
        for (id in listOf(R.id.subs_weekly_text, R.id.subs_monthly_text, R.id.subs_yearly_text, R.id.premium_text)) {
            assertTrue((view(id) as TextView).text.contains("$"))
        }

        click(R.id.billing_btn)

        // After the attempt, the premium layout is still shown and the purchased page stays
        // hidden.
        assertEquals(View.VISIBLE, view(R.id.layout_in_app_premium).visibility)
        assertEquals(View.INVISIBLE, view(R.id.layout_purchased).visibility)
        assertFalse(VLBusinessModel.isAssetAvailable("sticker", "paid"))
    }

    @Test
    fun restoreFindsNothing() {
        click(R.id.btn_restore)
        // Restore ends in a dialog on top, which is popped so the store is on top again.
        assertTrue(ControllerBase.topControllerOnRouter(router) is DialogController)
        router.popCurrentController()

        // Coming back to the app sets billing up again, which re-reads what the user owns.
        activityController.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()

        // Still nothing is owned after billing reloads: the purchased page stays hidden and the
        // restore button stays shown.
        assertEquals(View.INVISIBLE, view(R.id.layout_purchased).visibility)
        assertEquals(View.VISIBLE, view(R.id.btn_restore).visibility)
    }

    @Test
    fun premiumMarkedBoughtByTheTestShowsThePurchasedPageAndUnlocksPaidAssets() {
        // No click is made here: the mark alone, once the looper has run, shows the purchased page
        // and unlocks paid stickers.
        VLBillingManager.markPurchasedForTest(listOf(VLProductDefs.CURRENT_SELLING_INAPP_PREMIUM))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, view(R.id.layout_purchased).visibility)
        assertTrue(VLBusinessModel.isAssetAvailable("sticker", "paid"))
    }
}
