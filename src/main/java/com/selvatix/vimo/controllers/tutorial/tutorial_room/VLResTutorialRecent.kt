package com.selvatix.vimo.controllers.tutorial.tutorial_room

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the tutorial database's `recents` table. */
class VLResTutorialRecent : VLResRecent()
