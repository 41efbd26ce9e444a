/*
 * Binds MainControllerBase to a new MainControllerForEffectTest for any Dagger component that
 * installs this module.
 */
package com.selvatix.vimo

import com.selvatix.vimo.controllers.main.MainControllerBase
import com.selvatix.vimo.controllers.main.MainControllerForEffectTest
import dagger.Module
import dagger.Provides

@Module
class ModuleMainControllerForEffectTest: Any() {

    @Provides
    fun provideMainMenuController(): MainControllerBase {
        return MainControllerForEffectTest()
    }
}
