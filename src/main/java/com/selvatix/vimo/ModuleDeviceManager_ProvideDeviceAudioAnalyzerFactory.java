/*
 * Supplies the device-manager module's audio analyzer to Dagger. The static
 * provideDeviceAudioAnalyzer calls the module with a context and throws NullPointerException if
 * the module returns null; the root graph calls it directly. The instance made through create
 * keeps a context Provider and reads it on each get.
 */
package com.selvatix.vimo;

import android.content.Context;

import com.selvatix.vimo.manager.DeviceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModuleDeviceManager_ProvideDeviceAudioAnalyzerFactory implements Factory<DeviceManager.IDeviceAudioAnalyzer> {
  private final ModuleDeviceManager module;

  private final Provider<Context> contextProvider;

  public ModuleDeviceManager_ProvideDeviceAudioAnalyzerFactory(ModuleDeviceManager module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceManager.IDeviceAudioAnalyzer get() {
    // A context is fetched from the provider on every get, so the provider decides whether it is
    // the same each time.
    return provideDeviceAudioAnalyzer(module, contextProvider.get());
  }

  public static ModuleDeviceManager_ProvideDeviceAudioAnalyzerFactory create(
      ModuleDeviceManager module, Provider<Context> contextProvider) {
    return new ModuleDeviceManager_ProvideDeviceAudioAnalyzerFactory(module, contextProvider);
  }

  public static DeviceManager.IDeviceAudioAnalyzer provideDeviceAudioAnalyzer(
      ModuleDeviceManager instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceAudioAnalyzer(context));
  }
}
