package com.selvatix.vimo.shop

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.main.MainControllerV4
import com.selvatix.vimo.controllers.main.UpdateNewsController
import com.selvatix.vimo.host.VimoHost
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The shop jobs' way in, as a user goes: the host (host/VimoHost) launches VLLOMainActivity, passes
 * the splash and the storage permission, the user closes the first-start update news, and then taps
 * the buttons of the screens on top.
 */
class ShopRun private constructor(val activity: Activity) {
    companion object {
        private const val MAX_STEPS = 900

        /** From launch to the main screen (MainControllerV4) alone on the main router. */
        fun openMainScreen(): ShopRun {
            val run = ShopRun(VimoHost.launch())
            run.until { run.top() is UpdateNewsController || (run.top() is MainControllerV4 && run.top()!!.isAttached) }
            if (run.top() is UpdateNewsController) run.tap(R.id.btn_cancel)
            run.until { run.top() is MainControllerV4 && run.mainRouter().backstackSize == 1 }
            assertTrue("on top: ${run.top()}", run.top() is MainControllerV4)
            return run
        }
    }

    fun mainRouter(): Router = VimoHost.router(activity, R.id.controller_container)

    /** The controller on top: a dialog of the aux router, else the top of the main router. */
    fun top(): Controller? = VimoHost.topController(activity) as Controller?

    /** The user taps the shown view [id] (the one drawn last, so the top screen's), and the device runs on. */
    fun tap(id: Int) {
        val view = VimoHost.findShown(activity.window.decorView as ViewGroup, id)
        assertTrue("view ${activity.resources.getResourceEntryName(id)} is shown", view != null)
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Taps [id] and waits for a screen of type [T] on top. */
    inline fun <reified T : Controller> tapTo(id: Int): T {
        tap(id)
        until { top() is T && top()!!.isAttached }
        assertTrue("on top: ${top()}", top() is T)
        return top() as T
    }

    /** Runs the device (the host's steps) until [done], for at most 90 s of its time (a loaded machine gives the background loaders less per step). */
    fun until(done: () -> Boolean) {
        for (i in 0 until MAX_STEPS) {
            if (done()) return
            VimoHost.step(activity, true)
        }
    }
}
