package com.selvatix.vimo.controllers.tutorial.tutorial_room

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the tutorial database's `content` table. */
open class VLResTutorialContent : VLResContent("tutorial") {
    var description: String? = null
}
