package com.syletia.vimomodule.resource_database.overlays.sticker.template

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the template database's `recents` table. */
class VLResTemplateRecent : VLResRecent()
