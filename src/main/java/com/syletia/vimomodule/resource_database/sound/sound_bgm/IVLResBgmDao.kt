package com.syletia.vimomodule.resource_database.sound.sound_bgm

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the sound_bgm asset database. */
@Dao
interface IVLResBgmDao : IVLResDAOTemplate<VLResBgmPackage, VLResBgmFamily, VLResBgmContent, VLResBgmBookmark, VLResBgmRecent, VLResBgmHot, VLResBgmNew>
