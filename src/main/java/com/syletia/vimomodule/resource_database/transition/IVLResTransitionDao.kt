package com.syletia.vimomodule.resource_database.transition

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the transition asset database. */
@Dao
interface IVLResTransitionDao : IVLResDAOTemplate<VLResTransitionPackage, VLResTransitionFamily, VLResTransitionContent, VLResTransitionBookmark, VLResTransitionRecent, VLResTransitionHot, VLResTransitionNew>
