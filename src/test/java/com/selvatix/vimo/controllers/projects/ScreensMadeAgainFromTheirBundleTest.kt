package com.selvatix.vimo.controllers.projects

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.controllers.main.ProjectRenameController
import com.selvatix.vimo.controllers.media_selection.AlbumItemListController
import com.selvatix.vimo.controllers.media_selection.MediaSelectionController
import com.selvatix.vimo.controllers.utils.DialogController
import com.syletia.vimoutil.util.DpConverter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The new video's screens (media selection, its album list, project settings) and the project
 * rename screen, made again from their saved state as after the process was killed: the delegate
 * and data source that only their callers hold don't come back, so each closes itself.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensMadeAgainFromTheirBundleTest {
    @Test
    fun screensMadeAgainFromTheirBundleCloseThemselves() {
        // once its view is bound (on top, or when the screen above closes) it closes and the screen below shows
        for (restored in listOf<(Bundle) -> Controller>(::MediaSelectionController, ::AlbumItemListController,
                ::ProjectSettingsController3, ::ProjectRenameController)) {
            val activity = Robolectric.buildActivity(Activity::class.java).setup()
            DpConverter.mContext = activity.get()
            val container = FrameLayout(activity.get())
            activity.get().setContentView(container)
            val router = Conductor.attachRouter(activity.get(), container, null)
            router.setRoot(RouterTransaction.with(DialogController("title", "desc", arrayOf("ok"), null)))
            router.pushController(RouterTransaction.with(restored(Bundle())))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, router.backstackSize)

            router.setBackstack(listOf(router.backstack[0], RouterTransaction.with(restored(Bundle())),
                RouterTransaction.with(DialogController("title", "desc", arrayOf("ok"), null))), null)
            activity.pause().resume()
            router.popCurrentController()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, router.backstackSize)
        }
    }
}
