/*
 * Supplies a Dagger binding so any injection of MainControllerBase receives a
 * MainControllerForTest.
 */
package com.selvatix.vimo

import com.selvatix.vimo.controllers.main.MainControllerBase
import com.selvatix.vimo.controllers.main.MainControllerForTest

import dagger.Module
import dagger.Provides

@Module
class ModuleMainControllerForTest {

    @Provides
    fun provideMainMenuController(): MainControllerBase = MainControllerForTest()

}
