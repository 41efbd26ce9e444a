package com.selvatix.vimo.controllers.tutorial.tutorial_room

import androidx.room.RoomDatabase

/** The tutorial asset database (its tables and Room code are in VLResTutorialDB_Impl). */
abstract class VLResTutorialDB : RoomDatabase() {
    abstract fun dao(): IVLResTutorialDao
}
