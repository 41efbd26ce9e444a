package com.syletia.vimomodule.resource_database.overlays.text

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the text asset database. */
@Dao
interface IVLResTextDao : IVLResDAOTemplate<VLResTextPackage, VLResTextFamily, VLResTextContent, VLResTextBookmark, VLResTextRecent, VLResTextHot, VLResTextNew>
