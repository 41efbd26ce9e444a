/*
 * Holds a saved project's summary, read from and written back to a property-list dictionary
 * through dd-plist, with both directions using the same key strings.
 */
package com.syletia.vimomodule.project

import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber

class ProjectSummary {

    companion object {
        const val PROJECT_SUMMARY_KEY_NAME        = "Name"
        const val PROJECT_SUMMARY_KEY_TYPE        = "Type"
        const val PROJECT_SUMMARY_KEY_DURATION    = "Duration"
        const val PROJECT_SUMMARY_KEY_THUMBNAIL_PATH = "ThumbnailPath"
        const val PROJECT_SUMMARY_KEY_LAST_MODIFICATION_TIME = "LastModificationTime"
        const val PROJECT_SUMMARY_KEY_DISPLAY_NAME = "display_name"
        const val PROJECT_SUMMARY_KEY_EDIT_COUNT = "editCount"
    }

    lateinit var name: String
    lateinit var type: String
    var duration: Float = 0.0f
    lateinit var thumbnailPath: String
    var lastModificationTime: Long = 0
    lateinit var displayName: String // 下書き名
    var editCount: Int = 0
    var wipeDate: Long = 0


    /**
     * Leaves the lateinit strings unset, so reading them, as archive() does, throws until they are
     * assigned.
     */
    constructor()

    constructor(info: NSDictionary) {
        // A missing string key yields the text "null" rather than failing. A missing or non-number
        // Duration or LastModificationTime makes the cast throw.
        name = info["Name"].toString()
        type = info["Type"].toString()
        duration = (info["Duration"] as NSNumber).floatValue()
        thumbnailPath = info["ThumbnailPath"].toString()
        lastModificationTime = (info["LastModificationTime"] as NSNumber).longValue()
        displayName = if (info.containsKey(PROJECT_SUMMARY_KEY_DISPLAY_NAME)) {
            info["display_name"].toString()
        } else {
            ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME
        }

        editCount = if (info.containsKey(PROJECT_SUMMARY_KEY_EDIT_COUNT)) {
            (info[PROJECT_SUMMARY_KEY_EDIT_COUNT] as NSNumber).intValue()
        } else {
            2
        }
        // wipeDate is never read from or written to the dictionary, so it is 0 after loading and
        // is dropped by archive().
        wipeDate = 0
    }


    fun archive(): NSDictionary {
        val archive = NSDictionary()
        archive.put("Name", name)
        archive.put("Type", type)
        archive.put("Duration", duration)
        archive.put("ThumbnailPath", thumbnailPath)
        archive.put("LastModificationTime", lastModificationTime)
        archive.put("display_name", displayName)
        archive.put("editCount", editCount)
        return archive
    }

    fun isMotionPhotoProject(): Boolean {
        // This is an exact, case-sensitive match on the stored type string.
        return type == "motion_photo"
    }

    fun isGreatVideoProject(): Boolean {
        return type == "great_video"
    }
}
