/*
 * Supplies an export controller for a given Project to Dagger. The static provideExportController
 * calls the module with the project and throws NullPointerException on a null result; the export
 * child component calls it directly with its stored project. An instance built by create instead
 * reads the project from a Provider on each get.
 */
package com.selvatix.vimo;

import com.selvatix.vimo.controllers.export.ExportControllerBase;
import com.syletia.vimomodule.project.Project;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModuleExportController_ProvideExportControllerFactory implements Factory<ExportControllerBase> {
  private final ModuleExportController module;

  private final Provider<Project> projectProvider;

  public ModuleExportController_ProvideExportControllerFactory(ModuleExportController module,
      Provider<Project> projectProvider) {
    this.module = module;
    this.projectProvider = projectProvider;
  }

  @Override
  public ExportControllerBase get() {
    // The project is read from the provider on every get, so the provider decides which Project
    // each controller receives.
    return provideExportController(module, projectProvider.get());
  }

  public static ModuleExportController_ProvideExportControllerFactory create(
      ModuleExportController module, Provider<Project> projectProvider) {
    return new ModuleExportController_ProvideExportControllerFactory(module, projectProvider);
  }

  public static ExportControllerBase provideExportController(ModuleExportController instance,
      Project project) {
    return Preconditions.checkNotNullFromProvides(instance.provideExportController(project));
  }
}
