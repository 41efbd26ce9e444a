/*
 * Converts between the in-memory project summary and the database row. Both directions copy the
 * same thirteen fields without changing their values. A summary written with
 * resItemFromProjectItem and read back with projectItemFromResItem therefore keeps each of those
 * fields.
 */
package com.syletia.vimomodule.project.database

import com.syletia.vimomodule.project.VLProjectSummary

object VLResProjectAdapter {
    fun resItemFromProjectItem(summary: VLProjectSummary): VLResProjectItem {
        return VLResProjectItem(
            name = summary.name,
            type = summary.type,
            tag = summary.tag,
            displayName = summary.displayName,
            duration = summary.duration,
            thumbnailPath = summary.thumbnailPath,
            createdTime = summary.createdTime,
            lastModificationTime = summary.lastModificationTime,
            lastEditTime = summary.lastEditTime,
            pixelsPerSec = summary.pixelsPerSec,
            editCount = summary.editCount,
            deleteTime = summary.deleteTime,
            isDeleted = summary.isDeleted
        )
    }

    /**
     * Each field is assigned after VLProjectSummary() builds the object, so the row's values
     * replace whatever the constructor set.
     */
    fun projectItemFromResItem(item: VLResProjectItem): VLProjectSummary {
        return VLProjectSummary().also {
            it.name = item.name
            it.type = item.type
            it.tag = item.tag
            it.displayName = item.displayName
            it.duration = item.duration
            it.thumbnailPath = item.thumbnailPath
            it.createdTime = item.createdTime
            it.lastModificationTime = item.lastModificationTime
            it.lastEditTime = item.lastEditTime
            it.pixelsPerSec = item.pixelsPerSec
            it.editCount = item.editCount
            it.deleteTime = item.deleteTime
            it.isDeleted = item.isDeleted
        }
    }
}
