package com.syletia.vimomodule.resource_database.animation.visual

import androidx.room.RoomDatabase

/** The visual_animation asset database (its tables and Room code are in VLResVisualAniDB_Impl). */
abstract class VLResVisualAniDB : RoomDatabase() {
    abstract fun dao(): IVLResVisualAnimationDao
}
