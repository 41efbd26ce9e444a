package com.selvatix.vimo

import com.selvatix.vimo.controllers.SplashController
import com.selvatix.vimo.controllers.SplashControllerBase
import dagger.Module
import dagger.Provides

/**
 * Supplies the splash screen, the root controller of the main activity.
 */
@Module
class ModuleSplashController {

    @Provides
    fun provideSplashController(): SplashControllerBase = SplashController()

}
