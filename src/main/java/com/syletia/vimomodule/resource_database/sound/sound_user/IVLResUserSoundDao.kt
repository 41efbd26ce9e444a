package com.syletia.vimomodule.resource_database.sound.sound_user

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the none asset database. */
@Dao
interface IVLResUserSoundDao : IVLResDAOTemplate<VLResUserSoundPackage, VLResUserSoundFamily, VLResUserSoundContent, VLResUserSoundBookmark, VLResUserSoundRecent, VLResUserSoundHot, VLResUserSoundNew>
