/*
 * Supplies the store controller from ModuleStoreController to Dagger. The root calls the static
 * provideStoreController directly. It calls the module's provider and throws NullPointerException
 * if that returns null. get repeats this on the stored module, and nothing is cached.
 */
package com.selvatix.vimo;

import com.selvatix.vimo.controllers.store.StoreControllerBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleStoreController_ProvideStoreControllerFactory implements Factory<StoreControllerBase> {
  private final ModuleStoreController module;

  public ModuleStoreController_ProvideStoreControllerFactory(ModuleStoreController module) {
    this.module = module;
  }

  @Override
  public StoreControllerBase get() {
    return provideStoreController(module);
  }

  public static ModuleStoreController_ProvideStoreControllerFactory create(
      ModuleStoreController module) {
    return new ModuleStoreController_ProvideStoreControllerFactory(module);
  }

  public static StoreControllerBase provideStoreController(ModuleStoreController instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideStoreController());
  }
}
