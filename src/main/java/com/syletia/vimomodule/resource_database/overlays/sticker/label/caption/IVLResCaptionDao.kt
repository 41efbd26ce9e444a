package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the caption asset database. */
@Dao
interface IVLResCaptionDao : IVLResDAOTemplate<VLResCaptionPackage, VLResCaptionFamily, VLResCaptionContent, VLResCaptionBookmark, VLResCaptionRecent, VLResCaptionHot, VLResCaptionNew>
