/*
 * Supplies a MediaStockItemListControllerBase from ModuleMediaStockListController to Dagger. The
 * root component calls the static provideMediaStockListController directly. It calls the module's
 * no-argument provider and throws NullPointerException when that returns null. get repeats this
 * with the module stored at construction, and nothing is cached.
 */
package com.selvatix.vimo;

import com.selvatix.vimo.controllers.media_selection.MediaStockItemListControllerBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleMediaStockListController_ProvideMediaStockListControllerFactory implements Factory<MediaStockItemListControllerBase> {
  private final ModuleMediaStockListController module;

  public ModuleMediaStockListController_ProvideMediaStockListControllerFactory(
      ModuleMediaStockListController module) {
    this.module = module;
  }

  @Override
  public MediaStockItemListControllerBase get() {
    return provideMediaStockListController(module);
  }

  public static ModuleMediaStockListController_ProvideMediaStockListControllerFactory create(
      ModuleMediaStockListController module) {
    return new ModuleMediaStockListController_ProvideMediaStockListControllerFactory(module);
  }

  public static MediaStockItemListControllerBase provideMediaStockListController(
      ModuleMediaStockListController instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMediaStockListController());
  }
}
