package com.selvatix.vimo

import com.selvatix.vimo.controllers.main.MainControllerBase
import com.selvatix.vimo.controllers.main.MainControllerV4

import dagger.Module
import dagger.Provides

/**
 * Supplies the main screen that replaces the splash; unscoped, so each call builds a new one.
 */
@Module
class ModuleMainController {

    @Provides
    fun provideMainMenuController(): MainControllerBase = MainControllerV4()

}
