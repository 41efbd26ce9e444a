/*
 * Dagger module that provides a MainControllerForRememberDecoPositionTest wherever a
 * MainControllerBase is injected.
 */
package com.selvatix.vimo

import com.selvatix.vimo.controllers.main.MainControllerBase
import com.selvatix.vimo.controllers.main.MainControllerForRememberDecoPositionTest

import dagger.Module
import dagger.Provides

@Module
class ModuleMainControllerForRememberDecoPositionTest {
    @Provides
    fun provideMainMenuController(): MainControllerBase {
        return MainControllerForRememberDecoPositionTest()
    }
}
