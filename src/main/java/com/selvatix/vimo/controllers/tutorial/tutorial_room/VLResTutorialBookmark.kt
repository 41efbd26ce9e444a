package com.selvatix.vimo.controllers.tutorial.tutorial_room

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the tutorial database's `bookmark` table. */
class VLResTutorialBookmark : VLResBookmark()
