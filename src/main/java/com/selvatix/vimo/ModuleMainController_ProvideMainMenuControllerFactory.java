/*
 * Supplies the main-menu controller from ModuleMainController to Dagger. The root component calls
 * the static provideMainMenuController directly. It calls the module's provider and throws
 * NullPointerException if that returns null. get does the same through the module stored by
 * create.
 */
package com.selvatix.vimo;

import com.selvatix.vimo.controllers.main.MainControllerBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleMainController_ProvideMainMenuControllerFactory implements Factory<MainControllerBase> {
  private final ModuleMainController module;

  public ModuleMainController_ProvideMainMenuControllerFactory(ModuleMainController module) {
    this.module = module;
  }

  @Override
  public MainControllerBase get() {
    return provideMainMenuController(module);
  }

  public static ModuleMainController_ProvideMainMenuControllerFactory create(
      ModuleMainController module) {
    return new ModuleMainController_ProvideMainMenuControllerFactory(module);
  }

  public static MainControllerBase provideMainMenuController(ModuleMainController instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainMenuController());
  }
}
