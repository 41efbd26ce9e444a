package com.syletia.vimomodule.resource_database.sound.sound_fx

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the sound_fx asset database. */
@Dao
interface IVLResSfxDao : IVLResDAOTemplate<VLResSfxPackage, VLResSfxFamily, VLResSfxContent, VLResSfxBookmark, VLResSfxRecent, VLResSfxHot, VLResSfxNew>
