package com.syletia.vimomodule.project.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of the project database: the stored form of a VLProjectSummary.
 */
@Entity(tableName = "project_table")
class VLResProjectItem(
    @PrimaryKey @ColumnInfo(name = "prj_name") var name: String,
    @ColumnInfo(name = "prj_type") var type: String,
    @ColumnInfo(name = "prj_tag") var tag: String?,
    @ColumnInfo(name = "prj_display_name") var displayName: String,
    @ColumnInfo(name = "prj_duration") var duration: Double,
    @ColumnInfo(name = "prj_thumbnail_path") var thumbnailPath: String,
    @ColumnInfo(name = "prj_created_time") var createdTime: Long,
    @ColumnInfo(name = "prj_last_modification_time") var lastModificationTime: Long,
    @ColumnInfo(name = "prj_last_edit_time") var lastEditTime: Double,
    @ColumnInfo(name = "prj_pixels_per_sec") var pixelsPerSec: Float,
    @ColumnInfo(name = "prj_edit_count") var editCount: Int,
    @ColumnInfo(name = "prj_delete_time") var deleteTime: Long,
    @ColumnInfo(name = "prj_is_deleted") var isDeleted: Boolean
)
