package com.syletia.vimomodule.resource_database.overlays.sticker.label

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the label asset database. */
@Dao
interface IVLResLabelDao : IVLResDAOTemplate<VLResLabelPackage, VLResLabelFamily, VLResLabelContent, VLResLabelBookmark, VLResLabelRecent, VLResLabelHot, VLResLabelNew>
