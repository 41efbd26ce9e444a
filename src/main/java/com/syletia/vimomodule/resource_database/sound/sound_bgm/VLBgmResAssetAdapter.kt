package com.syletia.vimomodule.resource_database.sound.sound_bgm

import com.syletia.vimomodule.resource_database.sound.VLSoundResAssetAdapter

/** Adapter of the BGM rows: the sound columns, as for every sound database. */
class VLBgmResAssetAdapter : VLSoundResAssetAdapter()
