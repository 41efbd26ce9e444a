package com.syletia.vimomodule.resource_database.animation.audio

import androidx.room.RoomDatabase

/** The audio_animation asset database (its tables and Room code are in VLResAudioAniDB_Impl). */
abstract class VLResAudioAniDB : RoomDatabase() {
    abstract fun dao(): IVLResAudioAnimationDao
}
