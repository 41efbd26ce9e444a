package com.syletia.vimomodule.resource_database.overlays.sticker

import android.content.Context

object VLAssetStickerManagerCompat {
    /**
     * Migrates entries renamed or removed between content versions 24 and 28.
     */
    private fun migrateV24ToV28(dao: IVLResStickerDao) {
        // Delete invalid(renamed/deleted) content
        dao.allContentListRaw.filter {
            // Only names that are keys of the map are deleted; unmapped content is kept.
            stickerCttNameMapV24toV28.get(it.name) != null
        }.map { it.name }.also {
            dao.forceDeleteContentByNameList(it)
        }

        // Delete invalid(renamed/deleted) family
        dao.allFamilyListRaw.filter {
            stickerFmlNameMapV24toV28.get(it.name) != null
        }.map { it.name }.also {
            dao.forceDeleteFamilyByNameList(it)
        }

        // Update bookmark list
        val targetDeleteList = mutableListOf<String>()
        val targetAddList = mutableListOf<VLResStickerBookmark>()

        dao.allBookmarkList.forEach { bm ->
            val newName = stickerFmlNameMapV24toV28.get(bm.name)
            // Entries whose name is not in the map are left as they are; the original date is
            // copied so their order by date is kept.
            if (newName != null) {
                // Map bookmark to new name
                val newRecent = VLResStickerBookmark()
                newRecent.name = newName
                newRecent.date = bm.date

                targetAddList.add(newRecent)
                targetDeleteList.add(bm.name)
            }
        }
        // FIXME: check logic when overlapping occurs.
        dao.deleteBookmarksByNameList(targetDeleteList)
        dao.addBookmarkList(targetAddList)

        // Update recent list
        val targetDeleteNameList = mutableListOf<String>()
        val targetAddRecentList = mutableListOf<VLResStickerRecent>()

        dao.allRecentList.forEach { recent ->
            val newName = stickerFmlNameMapV24toV28.get(recent.name)
            if (newName != null) {
                // Map recent to new name
                val newRecent = VLResStickerRecent()
                newRecent.name = newName
                newRecent.date = recent.date

                targetAddRecentList.add(newRecent)
                targetDeleteNameList.add(recent.name)
            }
        }
        // FIXME: check logic when overlapping occurs.
        dao.deleteRecentsByNameList(targetDeleteNameList)
        dao.addRecentList(targetAddRecentList)
    }

    /**
     * This function should be called before database version update
     *
     * @param prevDBContentVersion
     *      Version of DB which before prepopulate asset loaded
     */
    fun ensureCompatibility(
        @Suppress("UNUSED_PARAMETER")
        context: Context,
        dao: IVLResStickerDao,
        prevDBContentVersion: Int
    ) {
        // Migrate data of content versions below 28
        if (prevDBContentVersion < 28) {
            migrateV24ToV28(dao)
        }
    }
}
