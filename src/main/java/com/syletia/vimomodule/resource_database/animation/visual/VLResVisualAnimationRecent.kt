package com.syletia.vimomodule.resource_database.animation.visual

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the visual_animation database's `recents` table. */
class VLResVisualAnimationRecent : VLResRecent()
