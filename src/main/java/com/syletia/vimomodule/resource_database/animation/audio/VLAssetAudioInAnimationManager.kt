package com.syletia.vimomodule.resource_database.animation.audio

/**
 * Audio fade-in animations of clips and sounds.
 */
object VLAssetAudioInAnimationManager : VLAssetAudioAnimationManagerBase(
    assetMainDBName = "audio_ani_in_content.sqlite3",
    userDBName = "audio_ani_in_content_v1.sqlite3",
    numRecentNew = 1,
)
