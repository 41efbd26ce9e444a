/*
 * Builds the app's Dagger dependency graph. factory() yields a Factory whose create(Context)
 * builds one ApplicationComponentImpl, which holds four controller modules and the context. That
 * root hands out splash, main, store and media-stock controllers by passing each request to the
 * matching static provide method. It also opens two child components through factories that keep a
 * reference back to it. The device-manager child reads the root's stored context for its three
 * analyzers, and the export child carries a Project given when it is created.
 */
package com.selvatix.vimo;

import android.content.Context;

import com.selvatix.vimo.controllers.SplashController;
import com.selvatix.vimo.controllers.SplashControllerBase;
import com.selvatix.vimo.controllers.export.ExportControllerBase;
import com.selvatix.vimo.controllers.main.MainControllerBase;
import com.selvatix.vimo.controllers.media_selection.MediaStockItemListControllerBase;
import com.selvatix.vimo.controllers.store.StoreControllerBase;
import com.selvatix.vimo.manager.DeviceManager;
import com.syletia.vimomodule.project.Project;

import dagger.internal.Preconditions;

public final class DaggerApplicationComponent {
  private DaggerApplicationComponent() {
  }

  /**
   * Each call returns a new Factory, and each create on it builds a separate root with its own new
   * modules.
   */
  public static ApplicationComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements ApplicationComponent.Factory {
    @Override
    public ApplicationComponent create(Context context) {
      // A null context throws NullPointerException here instead of failing later, when a device
      // analyzer first reads it.
      Preconditions.checkNotNull(context);
      // The four controller modules are built with no arguments. The device-manager and export
      // modules are made per child component instead, inside the child factories.
      return new ApplicationComponentImpl(new ModuleSplashController(), new ModuleMainController(), new ModuleStoreController(), new ModuleMediaStockListController(), context);
    }
  }

  /**
   * Keeps the root so that each child it creates can read the root's context.
   */
  private static final class DeviceManagerComponentFactory implements DeviceManagerComponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private DeviceManagerComponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public DeviceManagerComponent create() {
      // Each create makes a new child with a new ModuleDeviceManager, so two children share the
      // root but not the module.
      return new DeviceManagerComponentImpl(applicationComponentImpl, new ModuleDeviceManager());
    }
  }

  private static final class ExportControllerComponentFactory implements ExportControllerComponent.Factory {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ExportControllerComponentFactory(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ExportControllerComponent createFactory(Project project) {
      // A null project throws NullPointerException here, before any child component holds it.
      Preconditions.checkNotNull(project);
      // Each call yields a separate child bound to this one project, so export controllers for
      // different projects come from different children.
      return new ExportControllerComponentImpl(applicationComponentImpl, new ModuleExportController(), project);
    }
  }

  /**
   * All three analyzer methods pass this child's module and the root's context into the static
   * provider methods.
   */
  private static final class DeviceManagerComponentImpl implements DeviceManagerComponent {
    private final DeviceManagerComponentImpl deviceManagerComponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ModuleDeviceManager moduleDeviceManager;

    private DeviceManagerComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ModuleDeviceManager moduleDeviceManagerParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.moduleDeviceManager = moduleDeviceManagerParam;
    }

    @Override
    public DeviceManager.IDeviceMetricAnalyzer createMetricAnalyzer() {
      // The context is the root's field, which is the one passed to Factory.create.
      return ModuleDeviceManager_ProvideDeviceMetricAnalyzerFactory.provideDeviceMetricAnalyzer(moduleDeviceManager, applicationComponentImpl.context);
    }

    @Override
    public DeviceManager.IDeviceCodecCapAnalyzer createCodecAnalyzer() {
      return ModuleDeviceManager_ProvideDeviceCodecAnalyzerFactory.provideDeviceCodecAnalyzer(moduleDeviceManager, applicationComponentImpl.context);
    }

    @Override
    public DeviceManager.IDeviceAudioAnalyzer createAudioAnalyzer() {
      return ModuleDeviceManager_ProvideDeviceAudioAnalyzerFactory.provideDeviceAudioAnalyzer(moduleDeviceManager, applicationComponentImpl.context);
    }
  }

  private static final class ExportControllerComponentImpl implements ExportControllerComponent {
    private final ExportControllerComponentImpl exportControllerComponentImpl = this;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ModuleExportController moduleExportController;

    private final Project project;

    private ExportControllerComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ModuleExportController moduleExportControllerParam, Project projectParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.moduleExportController = moduleExportControllerParam;
      this.project = projectParam;
    }

    @Override
    public ExportControllerBase create() {
      // The module is called on every create, always with the project captured at construction.
      return ModuleExportController_ProvideExportControllerFactory.provideExportController(moduleExportController, project);
    }
  }

  /**
   * Root component; parent of both child factories, which reach its context through the reference
   * they keep.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private final ApplicationComponentImpl applicationComponentImpl = this;

    private final ModuleSplashController moduleSplashController;

    private final ModuleMainController moduleMainController;

    private final ModuleStoreController moduleStoreController;

    private final ModuleMediaStockListController moduleMediaStockListController;

    private final Context context;

    private ApplicationComponentImpl(ModuleSplashController moduleSplashControllerParam,
        ModuleMainController moduleMainControllerParam,
        ModuleStoreController moduleStoreControllerParam,
        ModuleMediaStockListController moduleMediaStockListControllerParam, Context contextParam) {
      this.moduleSplashController = moduleSplashControllerParam;
      this.moduleMainController = moduleMainControllerParam;
      this.moduleStoreController = moduleStoreControllerParam;
      this.moduleMediaStockListController = moduleMediaStockListControllerParam;
      this.context = contextParam;
    }

    @Override
    public void inject(VLLOMainActivity vllomainActivity) {
    }

    @Override
    public void inject(SplashController splashController) {
    }

    @Override
    public StoreControllerBase createStoreController() {
      // Each controller method calls the static provider and stores nothing, so every call reaches
      // the module again. A null result from the module throws NullPointerException.
      return ModuleStoreController_ProvideStoreControllerFactory.provideStoreController(moduleStoreController);
    }

    @Override
    public MainControllerBase createMainController() {
      return ModuleMainController_ProvideMainMenuControllerFactory.provideMainMenuController(moduleMainController);
    }

    @Override
    public DeviceManagerComponent.Factory deviceManagerComp() {
      // Returns a new factory on each call, and each one points at this root.
      return new DeviceManagerComponentFactory(applicationComponentImpl);
    }

    @Override
    public ExportControllerComponent.Factory exportControllerComp() {
      return new ExportControllerComponentFactory(applicationComponentImpl);
    }

    @Override
    public SplashControllerBase createSplashController() {
      return ModuleSplashController_ProvideSplashControllerFactory.provideSplashController(moduleSplashController);
    }

    @Override
    public MediaStockItemListControllerBase createMediaStockController() {
      return ModuleMediaStockListController_ProvideMediaStockListControllerFactory.provideMediaStockListController(moduleMediaStockListController);
    }
  }
}
