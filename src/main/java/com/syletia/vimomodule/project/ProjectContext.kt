package com.syletia.vimomodule.project

import java.io.File

/**
 * The folder that clips and decos of one project resolve their internal (project-relative) paths
 * against.
 */
class ProjectContext {
    var path: String? = null

    fun compPath(relPath: String?): String? {
        val folder = path ?: return null
        if (relPath == null) return null
        return File(folder, relPath).path
    }
}
