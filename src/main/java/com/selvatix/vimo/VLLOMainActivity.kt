package com.selvatix.vimo

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ActivityVimoMainBinding
import com.selvatix.vimo.manager.NetworkStateManager
import com.syletia.vimomodule.renderer.gl_context.GLContextManager

/**
 * The one activity of the program. It hosts the main and the aux Conductor routers (the aux one
 * lies above the main one, for dialogs) and the toast layer above both, and starts with the
 * splash. Permission and activity results reach the controllers through Conductor's lifecycle
 * handler, which the routers install.
 */
class VLLOMainActivity : AppCompatActivity() {

    @JvmField
    var mContentView: ViewGroup? = null

    @JvmField
    var mAuxContentView: ViewGroup? = null

    private lateinit var binder: ActivityVimoMainBinding

    private lateinit var mainRouter: Router
    private lateinit var auxRouter: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binder = ActivityVimoMainBinding.inflate(layoutInflater)
        setContentView(binder.root)

        mContentView = binder.controllerContainer
        mAuxContentView = binder.auxControllerContainer

        ToastSupportUtil.init(binder.vlToastLayer)

        // The GL contexts' ground surfaces (ResourceLoader waits for them before setting up GL).
        GLContextManager.setupGroundSurfaces(applicationContext, binder.root)

        VLLOApplication.appComponent.inject(this)

        NetworkStateManager.registerNetworkCallback(this)

        // Back on the last controller leaves the activity instead of leaving an empty screen.
        mainRouter = Conductor.attachRouter(this, binder.controllerContainer, savedInstanceState)
            .setPopRootControllerMode(Router.PopRootControllerMode.NEVER)
        auxRouter = Conductor.attachRouter(this, binder.auxControllerContainer, savedInstanceState)
            .setPopRootControllerMode(Router.PopRootControllerMode.POP_ROOT_CONTROLLER_AND_VIEW)

        ControllerBase.gMainRouter = mainRouter
        ControllerBase.gAuxRouter = auxRouter

        if (!mainRouter.hasRootController()) {
            mainRouter.setRoot(RouterTransaction.with(VLLOApplication.appComponent.createSplashController()))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A dialog on the aux router takes back first.
        if (auxRouter.handleBack()) return
        if (mainRouter.handleBack()) return

        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    override fun onDestroy() {
        NetworkStateManager.unregisterNetworkCallback(this)

        // Routers of a finished activity must not take further navigation.
        if (ControllerBase.gMainRouter === mainRouter) ControllerBase.gMainRouter = null
        if (ControllerBase.gAuxRouter === auxRouter) ControllerBase.gAuxRouter = null

        super.onDestroy()
    }
}
