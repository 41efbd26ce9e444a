package com.selvatix.vimo.controllers.tutorial.tutorial_room

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the tutorial database's `new` table. */
class VLResTutorialNew : VLResNew()
