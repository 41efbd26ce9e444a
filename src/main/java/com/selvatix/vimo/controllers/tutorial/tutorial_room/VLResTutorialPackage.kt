package com.selvatix.vimo.controllers.tutorial.tutorial_room

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the tutorial database's `package` table. */
class VLResTutorialPackage : VLResPackage("tutorial") {
}
