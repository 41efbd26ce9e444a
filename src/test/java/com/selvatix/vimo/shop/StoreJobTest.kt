package com.selvatix.vimo.shop

import android.view.View
import android.widget.TextView
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.VLLOApplication
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.store.StoreControllerBase
import com.syletia.vimomodule.billing_module.VLBusinessModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 12: the store shows its prices; buying premium with the unpaid billing service leaves paid items locked. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StoreJobTest {
    @Test
    fun storeShowsPricesAndAPurchaseAttemptLeavesPaidItemsLocked() {
        val activity = ShopRun.launch()
        // The splash sets billing up once the storage permission is granted.
        VLBusinessModel.setup(activity.applicationContext)
        val store = VLLOApplication.appComponent.createStoreController()
        store.delegate = object : StoreControllerBase.Delegate {
            override fun onComplete(controller: StoreControllerBase) {
                ControllerBase.popCurrentControllerFromMainRouter()
            }
        }
        ShopRun.push(ControllerBase.newTransaction(store, SimpleSwapChangeHandler(false), SimpleSwapChangeHandler()))
        val view = store.view!!

        for (id in listOf(R.id.subs_weekly_text, R.id.subs_monthly_text, R.id.subs_yearly_text, R.id.premium_text)) {
            assertTrue(view.findViewById<TextView>(id).text.contains("$"))
        }

        ShopRun.tap(store, R.id.in_app_premium)
        ShopRun.tap(store, R.id.billing_btn)

        assertSame(store, ShopRun.top())
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.layout_purchased).visibility)
        assertFalse(VLBusinessModel.isAssetAvailable("sticker", "paid"))
    }
}
