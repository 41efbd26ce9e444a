/*
 * Lets the tutorial list pass an entry that needs downloading to its owner.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import com.selvatix.vimo.controllers.tutorial.tutorial_room.TutorialEntity

interface DownloadCallback {
    fun startDownload(data: TutorialEntity)
}
