/*
 * Rebuilds screens the way Conductor does after the process is killed, through their Bundle
 * constructor, and checks what they do once shown. For each screen type, a fresh activity and
 * router get a dialog as root. The screen is first pushed on top, then placed beneath a second
 * dialog that is popped, and each time only the root may remain. The preview test saves one
 * router's state into a Bundle, restores it into a second host, and reads the VideoView's URI
 * through its Robolectric shadow.
 */
package com.selvatix.vimo.controllers.utils

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.ProjectSettingsController2
import com.selvatix.vimo.controllers.editor.common.CommonMultiSelectController
import com.selvatix.vimo.controllers.editor.common.CutEditController
import com.selvatix.vimo.controllers.editor.common.FoldableController
import com.selvatix.vimo.controllers.editor.deco_add.record.AudioRecordControllerV2
import com.selvatix.vimo.controllers.export.ShareController as ExportInfoShareController
import com.selvatix.vimo.controllers.export.share.ShareController
import com.selvatix.vimo.controllers.export.VideoGenerationController
import com.selvatix.vimo.controllers.main.ProjectRenameController
import com.selvatix.vimo.controllers.media_selection.AlbumItemListController
import com.selvatix.vimo.controllers.media_selection.MediaSelectionController
import com.selvatix.vimo.controllers.projects.DecoLoadingController
import com.selvatix.vimo.controllers.projects.ProjectSettingsController3
import com.syletia.vimoutil.util.DpConverter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * Screens made again from their saved state after the process was killed: those whose live
 * objects (items, project, wrapped screen, album, delegate, loader, ad unit, exported file,
 * generator) no Bundle carries close themselves; the media
 * preview shows the same media again.
 */
@RunWith(RobolectricTestRunner::class)
class RestoredScreensTest {
    @Test
    fun screensWithoutTheirLiveStateCloseThemselves() {
        // Each entry is a Bundle constructor taken as a function, the way the router makes a
        // screen on restore. An empty Bundle gives it no live objects.
        for (restored in listOf<(Bundle) -> Controller>(::CommonMultiSelectController, ::CutEditController,
                ::FoldableController, ::MediaSelectionController, ::AlbumItemListController, ::ProjectSettingsController2,
                ::ProjectSettingsController3, ::ProjectRenameController, ::IconHDialogController, ::RewardedAdController,
                ::DecoLoadingController, ::AudioRecordControllerV2, ::ShareController, ::ExportInfoShareController,
                ::VideoGenerationController)) {
            // on top: it closes once its view is bound
            val (activity, router) = host()
            router.setRoot(RouterTransaction.with(DialogController("title", "desc", arrayOf("ok"), null)))
            router.pushController(RouterTransaction.with(restored(Bundle())))
            shadowOf(Looper.getMainLooper()).idle()
            // A backstack of 1 means the pushed screen popped itself and left only the root
            // dialog.
            assertEquals(1, router.backstackSize)

            // beneath a dialog: it closes when the dialog does
            router.setBackstack(listOf(router.backstack[0], RouterTransaction.with(restored(Bundle())),
                RouterTransaction.with(DialogController("title", "desc", arrayOf("ok"), null))), null)
            activity.pause().resume()
            // Popping the dialog uncovers the rebuilt screen, which must then close as well.
            router.popCurrentController()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, router.backstackSize)
        }
    }

    @Test
    fun aPreviewMadeAgainFromItsSavedStateShowsItsMedia() {
        val uri = Uri.parse("content://media/external/video/media/7")
        val state = Bundle()
        host().second.run {
            setRoot(RouterTransaction.with(MediaPreviewController(MediaPreviewController.TYPE_VIDEO, uri, null)))
            saveInstanceState(state)
        }

        // The second host is a new activity. restoreInstanceState rebuilds the preview from the
        // saved state, and rebindIfNeeded attaches its view.
        val router = host().second.apply { restoreInstanceState(state); rebindIfNeeded() }
        shadowOf(Looper.getMainLooper()).idle()

        // single() also fails unless exactly one controller was restored.
        val video = router.backstack.single().controller.view!!.findViewById<VideoView>(R.id.vv_video)
        assertEquals(View.VISIBLE, video.visibility)
        assertEquals(uri.toString(), shadowOf(video).videoURIString)
    }

    private fun host(): Pair<ActivityController<Activity>, Router> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // DpConverter gets the activity as its context before any screen is built.
        DpConverter.mContext = activity.get()
        val container = FrameLayout(activity.get())
        activity.get().setContentView(container)
        return activity to Conductor.attachRouter(activity.get(), container, null)
    }
}
