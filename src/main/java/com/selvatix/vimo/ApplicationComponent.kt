/*
 * Declares the Dagger graph that the application builds once from a Context. Four unscoped modules
 * supply the screen controllers, and two subcomponent factories open child graphs that share the
 * bound context.
 */
package com.selvatix.vimo

import android.content.Context
import com.selvatix.vimo.controllers.SplashController
import com.selvatix.vimo.controllers.SplashControllerBase
import com.selvatix.vimo.controllers.main.MainControllerBase
import com.selvatix.vimo.controllers.media_selection.MediaStockItemListControllerBase
import com.selvatix.vimo.controllers.store.StoreControllerBase
import dagger.BindsInstance
import dagger.Component

/**
 * The application graph. DaggerApplicationComponent is its generated implementation; the
 * Application builds it once with the application context.
 */
@Component(modules = [
    ModuleSplashController::class,
    ModuleMainController::class,
    ModuleStoreController::class,
    ModuleMediaStockListController::class
])
interface ApplicationComponent {

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): ApplicationComponent
    }

    fun inject(activity: VLLOMainActivity)

    fun inject(controller: SplashController)

    fun createSplashController(): SplashControllerBase

    fun createMainController(): MainControllerBase

    fun createStoreController(): StoreControllerBase

    fun createMediaStockController(): MediaStockItemListControllerBase

    /**
     * Child graphs see the parent's bindings, and each factory call yields a new child. Unscoped
     * providers build a new object on every request.
     */
    fun deviceManagerComp(): DeviceManagerComponent.Factory

    fun exportControllerComp(): ExportControllerComponent.Factory
}
