/*
 * Supplies a MainControllerBase from ModuleMainControllerForVectorAssetTest to Dagger. get hands
 * off to the static provideMainMenuController, which calls the module's no-argument provider and
 * throws NullPointerException when it returns null. The constructor and create only store the
 * module, and no controller is kept between calls.
 */
package com.selvatix.vimo;

import com.selvatix.vimo.controllers.main.MainControllerBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleMainControllerForVectorAssetTest_ProvideMainMenuControllerFactory implements Factory<MainControllerBase> {
  private final ModuleMainControllerForVectorAssetTest module;

  public ModuleMainControllerForVectorAssetTest_ProvideMainMenuControllerFactory(
      ModuleMainControllerForVectorAssetTest module) {
    this.module = module;
  }

  @Override
  public MainControllerBase get() {
    return provideMainMenuController(module);
  }

  public static ModuleMainControllerForVectorAssetTest_ProvideMainMenuControllerFactory create(
      ModuleMainControllerForVectorAssetTest module) {
    return new ModuleMainControllerForVectorAssetTest_ProvideMainMenuControllerFactory(module);
  }

  public static MainControllerBase provideMainMenuController(
      ModuleMainControllerForVectorAssetTest instance) {
    // Every call reaches the module again, so the module alone decides whether instances repeat.
    return Preconditions.checkNotNullFromProvides(instance.provideMainMenuController());
  }
}
