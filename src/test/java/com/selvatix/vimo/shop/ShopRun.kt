package com.selvatix.vimo.shop

import android.app.Activity
import android.os.Looper
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.controllers.base.ControllerBase
import org.robolectric.Shadows.shadowOf

/**
 * The shop jobs' way in: the host (host/VimoHost) launches VLLOMainActivity with its device set-up,
 * and the job's first screen goes onto the main router as MainControllerV4 pushes it.
 */
object ShopRun {
    private val host = Class.forName("com.selvatix.vimo.host.VimoHost")

    fun launch(): Activity {
        val launch = host.getDeclaredMethod("launch").apply { isAccessible = true }
        return launch.invoke(null) as Activity
    }

    /** Pushes [transaction] onto the main router, as MainControllerV4's buttons do. */
    fun push(transaction: RouterTransaction) {
        ControllerBase.pushControllerOnMainRouter(transaction)
        idle()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun mainRouter(): Router = ControllerBase.gMainRouter!!

    fun top(): Controller? = mainRouter().backstack.lastOrNull()?.controller

    /** The user taps the view [id] of [controller]'s screen. */
    fun tap(controller: Controller, id: Int) {
        val view = controller.view!!.findViewById<View>(id)!!
        view.performClick()
        idle()
    }
}
