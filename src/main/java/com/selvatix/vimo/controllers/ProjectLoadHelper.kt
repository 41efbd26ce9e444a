/*
 * Opens saved projects. load reads a project by name in a background task behind an uncancellable
 * waiting screen. Its completion lambda either shows an error dialog for a missing or empty
 * project or runs loadProject. loadProject chains two loading screens on the main router: the clip
 * screen is pushed first, and when it completes it is replaced by the deco screen. When the deco
 * screen completes, the project is updated through ProjectManager and the caller's callback runs.
 * Cancelling either screen only pops it, so the callback is not called. A separate popup reports a
 * failed duplication.
 */
package com.selvatix.vimo.controllers

import android.content.Context
import android.util.Log
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.projects.DecoLoadingController
import com.selvatix.vimo.controllers.projects.ProjectLoadingController
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.utils.WaitingController
import com.selvatix.vimo.editor.clip.loader.ClipLoaderForClip
import com.selvatix.vimo.editor.clip.loader.DecoLoader
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimoutil.customer_data.VLUserAnalytics

object ProjectLoadHelper {
    private fun loadProject(project: Project, onDone: () -> Unit) {
        // Loads the project's clips, then the decos it uses, into the app cache directory, behind
        // loading screens pushed on the main router.
        val items = DecoLoader.collectItemsToLoadFromProject(project)

        // Both the clip loader and the deco loader write under this same cache directory.
        val cacheDirPath = VimoModuleInfo.appContext.cacheDir.absolutePath

        val loader = DecoLoader(items, project, cacheDirPath, null)

        val delegate = object : DecoLoadingController.Delegate {
            override fun onCancel(controller: DecoLoadingController?) {
                ControllerBase.popCurrentControllerFromMainRouter()
            }

            // The project is passed to ProjectManager.updateProject before onDone, so the caller
            // gets control only after that update.
            override fun onComplete(controller: DecoLoadingController?) {
                ProjectManager.updateProject(project, null)
                onDone.invoke()
            }
        }

        val decoLoadingController = DecoLoadingController(loader, delegate)
        // The clips (VLClip, which the DecoLoader's clip filter does not take) are loaded first by
        // the clip loader, as for a new video: thumbnails, reversed and down-scaled paths. Its
        // screen then gives way to the decos' one.
        val clipLoadingController = ProjectLoadingController(project, true, ClipLoaderForClip(project, true, cacheDirPath, null), object : ProjectLoadingController.Delegate {
            override fun onCancel(prjLoadingVC: ProjectLoadingController) = ControllerBase.popCurrentControllerFromMainRouter()
            // Replacing rather than pushing puts the deco screen in the clip screen's place, so
            // cancelling it with a pop goes back to the screen under both.
            override fun onComplete(prjLoadingVC: ProjectLoadingController) = ControllerBase.replaceTopControllerOnMainRouter(
                ControllerBase.newTransaction(decoLoadingController, null, HorizontalChangeHandler()))
        })
        ControllerBase.pushControllerOnMainRouter(
            ControllerBase.newTransaction(clipLoadingController,
                HorizontalChangeHandler(),
                HorizontalChangeHandler())
        )
    }

    private fun showProjectErrorPopup(desc: String) {
        val vb = DialogController.Builder()
            .withTitleResID(R.string.common_error)
            .withDesc(desc)
            .addButton(null, R.string.common_ok)
            .build()

        // Both dialog callbacks are empty; the dialog only informs.
        CommonUIHelper.openDialogOnMainRouter(vb, { }, { })
    }

    fun load(projectName: String, context: Context, onLoaded: (project: Project, projectExpired: Boolean) -> Unit) {
        // Written by the background lambda and read by the completion lambda; as a captured var it
        // cannot be smart-cast, hence the !! after the null check.
        var project: Project? = null

        WaitingController.performUncancellableTaskInBackground(context.resources.getString(R.string.inapp_processing_request),
            { project = ProjectManager.loadProjectByName(projectName) },
            {
                // A missing project and an empty one get different analytics events and messages,
                // and neither reaches loadProject.
                if (project == null) {
                    Log.d("devtag", "Project is null")

                    VLUserAnalytics.onEvent("errProjectError")

                    showProjectErrorPopup(context.resources.getString(R.string.project_error_cannot_load))
                } else if (project!!.isEmpty()) {
                    Log.d("devtag", "Empty project.")

                    VLUserAnalytics.onEvent("errProjectEmpty")

                    showProjectErrorPopup(context.resources.getString(R.string.project_error_empty))
                }
                else {
                    loadProject(project!!) {
                        // projectExpired is always false on this path.
                        onLoaded.invoke(project!!, false)
                    }
                }
            })
    }

    /**
     * Unrelated to loading: shows a one-button failure dialog from fixed string resources, with
     * no-op callbacks.
     */
    fun showDuplicateFailPopup() {
        val vb = DialogController.Builder()
            .withTitleResID(R.string.project_duplicate_fail_title)
            .withDescResID(R.string.project_duplicate_fail_desc)
            .addButton(null, R.string.common_ok)
            .build()

        CommonUIHelper.openDialogOnMainRouter(vb, { }, { })
    }
}
