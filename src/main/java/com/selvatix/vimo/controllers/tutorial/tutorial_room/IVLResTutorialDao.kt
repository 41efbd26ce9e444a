package com.selvatix.vimo.controllers.tutorial.tutorial_room

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate

/** Queries of the tutorial asset database. */
@Dao
interface IVLResTutorialDao : IVLResDAOTemplate<VLResTutorialPackage, VLResTutorialFamily, VLResTutorialContent, VLResTutorialBookmark, VLResTutorialRecent, VLResTutorialHot, VLResTutorialNew>
