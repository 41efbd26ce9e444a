/*
 * Supplies the main menu controller for the remember-deco-position test module through Dagger's
 * Factory interface. Each get() call forwards to the module's provideMainMenuController. A null
 * result is rejected instead of being returned to the caller.
 */
package com.selvatix.vimo;

import com.selvatix.vimo.controllers.main.MainControllerBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleMainControllerForRememberDecoPositionTest_ProvideMainMenuControllerFactory implements Factory<MainControllerBase> {
    private final ModuleMainControllerForRememberDecoPositionTest module;

    public ModuleMainControllerForRememberDecoPositionTest_ProvideMainMenuControllerFactory(ModuleMainControllerForRememberDecoPositionTest module) {
        this.module = module;
    }

    /**
     * The static create and provideMainMenuController entry points give the same result as
     * building a factory and calling get().
     */
    public static ModuleMainControllerForRememberDecoPositionTest_ProvideMainMenuControllerFactory create(ModuleMainControllerForRememberDecoPositionTest module) {
        return new ModuleMainControllerForRememberDecoPositionTest_ProvideMainMenuControllerFactory(module);
    }

    public static MainControllerBase provideMainMenuController(ModuleMainControllerForRememberDecoPositionTest instance) {
        // Dagger's checkNotNullFromProvides throws a NullPointerException if the module method
        // returns null, so get() never yields null.
        return Preconditions.checkNotNullFromProvides(instance.provideMainMenuController());
    }

    public MainControllerBase get() {
        return provideMainMenuController(this.module);
    }
}
