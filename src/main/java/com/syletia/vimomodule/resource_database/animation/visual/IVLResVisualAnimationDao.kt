package com.syletia.vimomodule.resource_database.animation.visual

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the visual_animation asset database. */
@Dao
interface IVLResVisualAnimationDao : IVLResDAOTemplate<VLResVisualAnimationPackage, VLResVisualAnimationFamily, VLResVisualAnimationContent, VLResVisualAnimationBookmark, VLResVisualAnimationRecent, VLResVisualAnimationHot, VLResVisualAnimationNew>
