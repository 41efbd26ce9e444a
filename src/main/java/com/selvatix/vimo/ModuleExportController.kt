package com.selvatix.vimo

import com.selvatix.vimo.controllers.export.ExportControllerBase
import com.selvatix.vimo.controllers.export.ExportControllerV2
import com.syletia.vimomodule.project.Project
import dagger.Module
import dagger.Provides

/**
 * Supplies the export screen for the project bound in ExportControllerComponent.
 */
@Module
class ModuleExportController {

    @Provides
    fun provideExportController(project: Project): ExportControllerBase = ExportControllerV2(project)

}
