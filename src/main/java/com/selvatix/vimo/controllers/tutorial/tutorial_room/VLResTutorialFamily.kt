package com.selvatix.vimo.controllers.tutorial.tutorial_room

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the tutorial database's `family` table. */
class VLResTutorialFamily : VLResFamily("tutorial") {
}
