package com.syletia.vimomodule.resource_database.overlays.sticker.template

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the template asset database. */
@Dao
interface IVLResTemplateDao : IVLResDAOTemplate<VLResTemplatePackage, VLResTemplateFamily, VLResTemplateContent, VLResTemplateBookmark, VLResTemplateRecent, VLResTemplateHot, VLResTemplateNew>
