/*
 * Supplies a MainControllerBase through Dagger's Factory interface by delegating to
 * ModuleMainControllerForTest.provideMainMenuController. Both get and the static helper end in a
 * null check, so a null from the module becomes a NullPointerException instead of being injected.
 */
package com.selvatix.vimo;

import com.selvatix.vimo.controllers.main.MainControllerBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleMainControllerForTest_ProvideMainMenuControllerFactory implements Factory<MainControllerBase> {
  private final ModuleMainControllerForTest module;

  public ModuleMainControllerForTest_ProvideMainMenuControllerFactory(
      ModuleMainControllerForTest module) {
    this.module = module;
  }

  @Override
  public MainControllerBase get() {
    return provideMainMenuController(module);
  }

  public static ModuleMainControllerForTest_ProvideMainMenuControllerFactory create(
      ModuleMainControllerForTest module) {
    return new ModuleMainControllerForTest_ProvideMainMenuControllerFactory(module);
  }

  /**
   * Each call asks the module again, and nothing in this class caches the result.
   */
  public static MainControllerBase provideMainMenuController(ModuleMainControllerForTest instance) {
    return Preconditions.checkNotNull(instance.provideMainMenuController(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
