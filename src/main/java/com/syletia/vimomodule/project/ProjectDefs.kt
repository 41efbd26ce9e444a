package com.syletia.vimomodule.project

object ProjectDefs {
    /**
     * Replaced by the localised "untitled" string at start-up (SplashController).
     */
    var PROJECT_DEFAULT_DISPLAY_NAME = "Untitled"

    const val PROJECT_COPY_SUFFIX = "copy"

    /**
     * Sub-folders of a project folder that hold its derived media.
     */
    val PROJECT_SUB_FOLDER_LIST = listOf("converted_video", "still_cut")
}
