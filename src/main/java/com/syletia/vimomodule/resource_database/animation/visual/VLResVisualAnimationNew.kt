package com.syletia.vimomodule.resource_database.animation.visual

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the visual_animation database's `new` table. */
class VLResVisualAnimationNew : VLResNew()
