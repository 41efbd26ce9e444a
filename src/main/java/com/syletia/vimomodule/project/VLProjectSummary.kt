package com.syletia.vimomodule.project

/**
 * One project as listed by ProjectManager (one row of the project database).
 */
class VLProjectSummary {
    var name: String = ""
    var type: String = ""
    var tag: String? = null
    var displayName: String = ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME
    var duration: Double = 0.0
    var thumbnailPath: String = ""
    var createdTime: Long = 0
    var lastModificationTime: Long = 0
    var lastEditTime: Double = 0.0
    var pixelsPerSec: Float = 0.0f
    var editCount: Int = 0
    var deleteTime: Long = 0
    var isDeleted: Boolean = false
}
