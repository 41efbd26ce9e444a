package com.syletia.vimomodule.resource_database.blend

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the blend asset database. */
@Dao
interface IVLResBlendDao : IVLResDAOTemplate<VLResBlendPackage, VLResBlendFamily, VLResBlendContent, VLResBlendBookmark, VLResBlendRecent, VLResBlendHot, VLResBlendNew>
