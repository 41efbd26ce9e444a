package com.selvatix.vimo

import com.selvatix.vimo.controllers.export.ExportControllerBase
import com.syletia.vimomodule.project.Project
import dagger.BindsInstance
import dagger.Subcomponent

/**
 * Builds the export screen for one project, which is bound when the factory is asked.
 */
@Subcomponent(modules = [ModuleExportController::class])
interface ExportControllerComponent {

    @Subcomponent.Factory
    interface Factory {
        fun createFactory(@BindsInstance project: Project): ExportControllerComponent
    }

    fun create(): ExportControllerBase
}
