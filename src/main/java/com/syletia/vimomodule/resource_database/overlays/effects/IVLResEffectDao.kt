package com.syletia.vimomodule.resource_database.overlays.effects

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the effect asset database. */
@Dao
interface IVLResEffectDao : IVLResDAOTemplate<VLResEffectPackage, VLResEffectFamily, VLResEffectContent, VLResEffectBookmark, VLResEffectRecent, VLResEffectHot, VLResEffectNew>
