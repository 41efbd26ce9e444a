package com.selvatix.vimo

import com.selvatix.vimo.controllers.media_selection.MediaStockItemListController
import com.selvatix.vimo.controllers.media_selection.MediaStockItemListControllerBase
import dagger.Module
import dagger.Provides

/**
 * Supplies the media stock list shown as a tab of the media selection screen.
 */
@Module
class ModuleMediaStockListController {

    @Provides
    fun provideMediaStockListController(): MediaStockItemListControllerBase = MediaStockItemListController()

}
