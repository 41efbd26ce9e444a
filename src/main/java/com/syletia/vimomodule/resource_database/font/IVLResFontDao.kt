package com.syletia.vimomodule.resource_database.font

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the font asset database. */
@Dao
interface IVLResFontDao : IVLResDAOTemplate<VLResFontPackage, VLResFontFamily, VLResFontContent, VLResFontBookmark, VLResFontRecent, VLResFontHot, VLResFontNew>
