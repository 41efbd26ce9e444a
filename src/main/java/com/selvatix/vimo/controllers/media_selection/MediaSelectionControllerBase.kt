package com.selvatix.vimo.controllers.media_selection

import android.os.Bundle
import com.selvatix.vimo.controllers.base.ControllerBase

/**
 * A screen that lets the user pick media and reports the picks through Delegate.
 *
 * Main tabs: 0 album, 1 media stock, 3 projects. Album tabs are album media types, each mapped to
 * the filter spec of the album list: 0 photo, 1 video (as AlbumMediaItem's types), 2 GIF, 3 all.
 */
abstract class MediaSelectionControllerBase : ControllerBase {

    interface Delegate {
        fun onComplete(selector: MediaSelectionControllerBase, itemList: List<SourceItemBase>)
        fun onCancel(selector: MediaSelectionControllerBase)
        fun checkValidAlbumMediaItem(item: AlbumMediaItem): AlbumHelperV2.MediaCheckResult
    }

    constructor() : super()

    constructor(args: Bundle) : super(args)

    companion object {
        val MAIN_TAB_LIST_ALL: List<Int> = listOf(0, 1, 3)
        val MAIN_TAB_LIST_ALBUM_ONLY: List<Int> = listOf(0)

        val ALBUM_TAB_LIST_ALL: List<Int> = listOf(3, 1, 0, 2)
        val ALBUM_TAB_LIST_PHOTO_ONLY: List<Int> = listOf(0)

        val MAP_ALBUM_TAB_TO_ALBUM_SPEC: Map<Int, AlbumItemListControllerBase.MediaClassSpec> = mapOf(
            0 to AlbumItemListControllerBase.MENU_SPEC_PHOTO,
            1 to AlbumItemListControllerBase.MENU_SPEC_VIDEO,
            2 to AlbumItemListControllerBase.MENU_SPEC_GIF,
            3 to AlbumItemListControllerBase.MENU_SPEC_ALL
        )

        fun albumTabListToAlbumSpecList(albumTabList: List<Int>): List<AlbumItemListControllerBase.MediaClassSpec> {
            return albumTabList.mapNotNull { MAP_ALBUM_TAB_TO_ALBUM_SPEC[it] }
        }
    }
}
