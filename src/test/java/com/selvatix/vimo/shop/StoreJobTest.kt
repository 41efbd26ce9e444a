package com.selvatix.vimo.shop

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.main.MainControllerV4
import com.selvatix.vimo.controllers.store.StoreController4
import com.syletia.vimomodule.billing_module.VLBusinessModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 12: the main screen's premium button opens the store with its prices and worded purchase bars; buying premium with the unpaid billing service leaves paid items locked. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StoreJobTest {
    @Test
    fun storeShowsPricesAndAPurchaseAttemptLeavesPaidItemsLocked() {
        val run = ShopRun.openMainScreen()
        val store = run.tapTo<StoreController4>(R.id.btn_premium)
        val view = store.view!!
        for (id in listOf(R.id.subs_weekly_text, R.id.subs_monthly_text, R.id.subs_yearly_text, R.id.premium_text)) {
            assertTrue(view.findViewById<TextView>(id).text.contains("$"))
        }
        for (id in listOf(R.id.subs_weekly, R.id.subs_monthly, R.id.subs_yearly, R.id.in_app_premium)) {
            assertTrue((view.findViewById<ViewGroup>(id).getChildAt(0) as TextView).text.isNotBlank())
        }

        run.tap(R.id.in_app_premium)
        run.tap(R.id.billing_btn)

        assertSame(store, run.top())
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.layout_purchased).visibility)
        assertFalse(VLBusinessModel.isAssetAvailable("sticker", "paid"))

        // closing the store goes back to the main screen
        run.tapTo<MainControllerV4>(R.id.btn_close)
    }
}
