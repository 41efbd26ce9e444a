package com.selvatix.vimo

import com.selvatix.vimo.controllers.store.StoreController4
import com.selvatix.vimo.controllers.store.StoreControllerBase
import dagger.Module
import dagger.Provides

/**
 * Supplies the store screen opened from the main screen and from export.
 */
@Module
class ModuleStoreController {

    @Provides
    fun provideStoreController(): StoreControllerBase = StoreController4()

}
