/*
 * Supplies the splash controller from ModuleSplashController to Dagger. The root calls the static
 * provideSplashController directly. It calls the module's provider and throws NullPointerException
 * if that returns null. get repeats this on the stored module, and nothing is cached.
 */
package com.selvatix.vimo;

import com.selvatix.vimo.controllers.SplashControllerBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleSplashController_ProvideSplashControllerFactory implements Factory<SplashControllerBase> {
  private final ModuleSplashController module;

  public ModuleSplashController_ProvideSplashControllerFactory(ModuleSplashController module) {
    this.module = module;
  }

  @Override
  public SplashControllerBase get() {
    return provideSplashController(module);
  }

  public static ModuleSplashController_ProvideSplashControllerFactory create(
      ModuleSplashController module) {
    return new ModuleSplashController_ProvideSplashControllerFactory(module);
  }

  public static SplashControllerBase provideSplashController(ModuleSplashController instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSplashController());
  }
}
