package com.syletia.vimomodule.resource_database.animation.audio

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the audio_animation asset database. */
@Dao
interface IVLResAudioAnimationDao : IVLResDAOTemplate<VLResAudioAnimationPackage, VLResAudioAnimationFamily, VLResAudioAnimationContent, VLResAudioAnimationBookmark, VLResAudioAnimationRecent, VLResAudioAnimationHot, VLResAudioAnimationNew>
