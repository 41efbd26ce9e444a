/*
 * Receives the end of a loading screen. A cancel pops only the top controller. On completion the
 * delegate unwinds to the main screen, saves the project and opens it in the editor.
 */
package com.selvatix.vimo.controllers.main

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.GreatVideoEditorController
import com.selvatix.vimo.controllers.projects.DecoLoadingController
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectManager

class MainProjectLoadingDelegate(private val mainProject: Project) : DecoLoadingController.Delegate {
    override fun onCancel(controller: DecoLoadingController?) {
        ControllerBase.popCurrentControllerFromMainRouter()
    }

    override fun onComplete(controller: DecoLoadingController?) {
        // Pops back to the controller tagged "MainController" with an instant swap. The editor
        // pushed below then sits directly on the main screen.
        ControllerBase.popControllersToTagFromMainRouter("MainController", SimpleSwapChangeHandler())
        ProjectManager.updateProject(mainProject, null)

        // The editor appears with an instant swap and slides away horizontally when popped.
        ControllerBase.pushControllerOnMainRouter(
            RouterTransaction.with(GreatVideoEditorController(mainProject))
                .pushChangeHandler(SimpleSwapChangeHandler())
                .popChangeHandler(HorizontalChangeHandler())
                .tag("GreatVideoEditorController")
        )
    }
}
