package com.selvatix.vimo.controllers.tutorial.tutorial_room

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the tutorial database's `hot` table. */
class VLResTutorialHot : VLResHot()
