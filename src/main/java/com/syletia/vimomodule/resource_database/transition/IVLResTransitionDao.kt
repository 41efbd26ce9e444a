package com.syletia.vimomodule.resource_database.transition

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the transition asset database. */
@Dao
interface IVLResTransitionDao : IVLResDAOTemplate<VLResTransitionPackage, VLResTransitionFamily, VLResTransitionContent, VLResTransitionBookmark, VLResTransitionRecent, VLResTransitionHot, VLResTransitionNew> {
    /** Contents of one resource type ("none", "json" or "swf"), deprecated ones too. */
    fun getContentListByResourceTypeIncludingDeprecated(resourceType: String): List<VLResTransitionContent>
}
