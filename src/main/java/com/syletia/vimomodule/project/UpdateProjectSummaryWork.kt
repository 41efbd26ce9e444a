/*
 * Writes one summary row through the shared dao on the caller's context, leaving the in-memory
 * list unchanged.
 */
package com.syletia.vimomodule.project

import com.syletia.vimomodule.project.database.VLResProjectAdapter

/**
 * updateProjectSummary: updates VLProjectSummary in DB.
 */
internal suspend fun updateProjectSummaryWork(projectSummary: VLProjectSummary) {
    ProjectManager.dao.add(VLResProjectAdapter.resItemFromProjectItem(projectSummary))
}
