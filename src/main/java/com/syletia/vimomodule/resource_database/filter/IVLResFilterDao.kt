package com.syletia.vimomodule.resource_database.filter

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the filter asset database. */
@Dao
interface IVLResFilterDao : IVLResDAOTemplate<VLResFilterPackage, VLResFilterFamily, VLResFilterContent, VLResFilterBookmark, VLResFilterRecent, VLResFilterHot, VLResFilterNew>
