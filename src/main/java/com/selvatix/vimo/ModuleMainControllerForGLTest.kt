/*
 * Binds MainControllerBase to a new MainControllerForGLTest for any Dagger component that installs
 * this module.
 */
package com.selvatix.vimo

import com.selvatix.vimo.controllers.main.MainControllerBase
import com.selvatix.vimo.controllers.main.MainControllerForGLTest
import dagger.Module
import dagger.Provides

@Module
class ModuleMainControllerForGLTest: Any() {

    @Provides
    fun provideMainMenuController(): MainControllerBase {
        return MainControllerForGLTest()
    }
}
