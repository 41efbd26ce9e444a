package com.syletia.vimomodule.resource_database.overlays.sticker

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the sticker asset database. */
@Dao
interface IVLResStickerDao : IVLResDAOTemplate<VLResStickerPackage, VLResStickerFamily, VLResStickerContent, VLResStickerBookmark, VLResStickerRecent, VLResStickerHot, VLResStickerNew>
