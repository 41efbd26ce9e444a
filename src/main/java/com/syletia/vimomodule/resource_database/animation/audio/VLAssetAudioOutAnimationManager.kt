package com.syletia.vimomodule.resource_database.animation.audio

/**
 * Audio fade-out animations of clips and sounds.
 */
object VLAssetAudioOutAnimationManager : VLAssetAudioAnimationManagerBase(
    assetMainDBName = "audio_ani_out_content.sqlite3",
    userDBName = "audio_ani_out_content_v1.sqlite3",
    numRecentNew = 1,
)
