package com.selvatix.vimo.controllers.media_selection

import com.syletia.vimomodule.project.VLProjectSummary

/**
 * A saved project picked as a source: its clips, resources and decos are copied in.
 */
class ProjectSourceItem : SourceItemBase() {
    var projectSummary: VLProjectSummary? = null

    override val uniqueContentID: String
        get() = "project:" + (projectSummary?.name ?: "")
}
