/*
 * Supplies a MainControllerForMediaStockPreviewTest as the MainControllerBase binding for any
 * Dagger component that installs this module.
 */
package com.selvatix.vimo

import com.selvatix.vimo.controllers.main.MainControllerBase
import com.selvatix.vimo.controllers.main.MainControllerForMediaStockPreviewTest
import dagger.Module
import dagger.Provides

@Module
class ModuleMainControllerForMediaStockPreviewTest {

    @Provides
    fun provideMainMenuController(): MainControllerBase {
        return MainControllerForMediaStockPreviewTest()
    }
}
