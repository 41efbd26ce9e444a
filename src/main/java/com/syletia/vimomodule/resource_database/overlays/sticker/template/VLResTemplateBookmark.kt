package com.syletia.vimomodule.resource_database.overlays.sticker.template

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the template database's `bookmark` table. */
class VLResTemplateBookmark : VLResBookmark()
