/*
 * Opens a named project from its list cell. The project is loaded through ProjectLoadHelper, and
 * the rest happens in the callback once the project is ready.
 */
package com.selvatix.vimo.controllers.main

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.selvatix.vimo.controllers.ProjectLoadHelper
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.GreatVideoEditorController
import com.selvatix.vimo.controllers.utils.BGMCopyrightPopupController
import com.selvatix.vimo.controllers.utils.ProjectHelper
import com.selvatix.vimo.manager.AdImpressionHelper

internal class ProjectCellLoadAction(private val projectName: String, private val controller: MainControllerV6) : () -> Unit {
    override fun invoke() {
        val context = controller.binder.root.context
        // The callback receives the loaded project and a flag. When the flag is true, the project
        // list is refreshed first.
        ProjectLoadHelper.load(projectName, context) { tmpProject, registered ->
            if (registered) {
                controller.projectListComp?.update()
            }

            // Replaces the top controller rather than pushing, so the editor takes the place of
            // the current screen.
            ControllerBase.replaceTopControllerOnMainRouter(
                RouterTransaction.with(GreatVideoEditorController(tmpProject))
                    .pushChangeHandler(SimpleSwapChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
                    .tag("GreatVideoEditorController")
            )

            val deprecatedBGMDecoList = ProjectHelper.getDeprecatedBGMDecoList(tmpProject)
            BGMCopyrightPopupController.checkAndShowBGMCopyrightPopup(deprecatedBGMDecoList)

            AdImpressionHelper.showOneTimeAd(controller.activity!!)
        }
    }
}
