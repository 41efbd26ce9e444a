/*
 * Room database over the tutorial and version tables at schema version 2, reached through one DAO.
 */
package com.selvatix.vimo.controllers.tutorial.tutorial_room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = arrayOf(TutorialEntity::class, VersionEntity::class), version = 2, exportSchema = false)
abstract class TutorialDatabase : RoomDatabase() {
    abstract fun tutorialDao(): TutorialDAO
}
