package com.selvatix.vimo.shop

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.SettingsController
import com.selvatix.vimo.controllers.store.StoreController4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 14: the main screen's settings button opens the settings with their items, each with its word, and the app version; the premium item opens the store, and review now on a device with no app store leaves the settings open. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsJobTest {
    @Test
    fun settingsShowItsItemsAndOpenTheStore() {
        val run = ShopRun.openMainScreen()
        val view = run.tapTo<SettingsController>(R.id.btn_settings).view!!
        for (id in listOf(R.id.item_vllo_premium, R.id.item_tutorial, R.id.item_help, R.id.item_review, R.id.item_privacy, R.id.item_exit)) {
            assertEquals(View.VISIBLE, view.findViewById<View>(id).visibility)
            assertTrue((view.findViewById<ViewGroup>(id).getChildAt(0) as TextView).text.isNotBlank())
        }
        assertEquals("Ver 1.0", view.findViewById<TextView>(R.id.text_app_version_code).text.toString())

        run.tapTo<StoreController4>(R.id.item_vllo_premium)
    }

    @Test
    fun reviewNowOnADeviceWithNoAppStoreLeavesTheSettingsOpen() {
        val run = ShopRun.openMainScreen()
        run.tapTo<SettingsController>(R.id.btn_settings)
        // as on a device: an intent that no installed app handles is not started
        shadowOf(run.activity.application).checkActivities(true)

        run.tap(R.id.item_review)
        assertTrue("on top: ${run.top()}", run.top() is SettingsController)
    }
}
