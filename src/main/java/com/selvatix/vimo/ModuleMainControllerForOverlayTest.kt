/*
 * Binds MainControllerBase to a MainControllerForOverlayRenderTest, built on each provision, for
 * any Dagger component installing this module.
 */
package com.selvatix.vimo

import com.selvatix.vimo.controllers.main.MainControllerBase
import com.selvatix.vimo.controllers.main.MainControllerForOverlayRenderTest
import dagger.Module
import dagger.Provides

@Module
class ModuleMainControllerForOverlayTest: Any() {

    @Provides
    fun provideMainMenuController(): MainControllerBase {
        return MainControllerForOverlayRenderTest()
    }
}
