package com.syletia.vimomodule.resource_database.overlays.sticker.frame

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the frame asset database. */
@Dao
interface IVLResFrameDao : IVLResDAOTemplate<VLResFramePackage, VLResFrameFamily, VLResFrameContent, VLResFrameBookmark, VLResFrameRecent, VLResFrameHot, VLResFrameNew>
