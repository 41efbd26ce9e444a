/*
 * Saves a project's summary row to the database and keeps the in-memory summary list in step. It
 * reuses the list entry whose name matches the project or builds a new summary, writes the row on
 * the IO dispatcher, then puts the entry at the front of the list.
 */
package com.syletia.vimomodule.project

import com.syletia.vimomodule.project.database.VLResProjectAdapter
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveProjectWork(project: Project, contentModified: Boolean) {
    project.saveToJsonObject()

    val index = ProjectManager.indexOfProjectByName(project.name, ProjectManager.mainPrjList);
    // An index of -1 means no summary with this name is in mainPrjList; the index is used again
    // later by removeAt.
    val containedByList = (index != -1);

    val prjSummary = if (containedByList) {
        ProjectManager.mainPrjList[index];
    } else {
        // Only new summaries get a created time; a reused entry keeps its own.
        VLProjectSummary().also {
            it.createdTime = Date().time; // created time
        }
    }

    prjSummary.name = project.name;
    prjSummary.type = project.type;
    prjSummary.tag = project.tag;
    prjSummary.displayName = project.displayName;
    prjSummary.duration = project.duration.seconds;
    prjSummary.thumbnailPath = project.projectCompPath("thumbnail.jpg");

    // When contentModified is false, the times and pixelsPerSec stay as they were and a listed
    // entry keeps its position.
    if (contentModified) {
        prjSummary.lastModificationTime = Date().time;
        prjSummary.lastEditTime = project.lastEditTime;
        prjSummary.pixelsPerSec = project.pixelsPerSec;
    }

    withContext(Dispatchers.IO) {
        ProjectManager.dao.add(VLResProjectAdapter.resItemFromProjectItem(prjSummary));
    }

    if(!containedByList) {
        // add to the list in memory
        ProjectManager.mainPrjList.add(0, prjSummary);
        // Only new summaries are added to mainPrjMap here.
        ProjectManager.mainPrjMap[prjSummary.name] = prjSummary;
    } else if (contentModified) {
        // update : means move to the first.
        ProjectManager.mainPrjList.removeAt(index);
        ProjectManager.mainPrjList.add(0, prjSummary);
    }
}
