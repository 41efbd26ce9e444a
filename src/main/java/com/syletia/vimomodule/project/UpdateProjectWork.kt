package com.syletia.vimomodule.project

import android.graphics.Bitmap
import com.syletia.vimoutil.FileUtil

/**
 * updateProject: saves the project as content-modified (which updates its VLProjectSummary
 * in DB and in the in-memory list), then saves its thumbnail if one is given.
 *
 * Empty projects are skipped.
 */
internal suspend fun updateProjectWork(project: Project, thumbnail: Bitmap?) {
    // Checked first, so nothing is saved for an empty project.
    if (project.isEmpty()) {
        return
    }

    ProjectManager.saveProject(project, true)

    thumbnail?.let {
        // This is the same path that saveProjectWork stores as the summary's thumbnailPath.
        val thumbnailPath = project.projectCompPath("thumbnail.jpg");
        FileUtil.saveBitmapToFile(thumbnail, thumbnailPath);
    }
}
