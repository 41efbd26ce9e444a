package com.syletia.vimomodule.resource_database.animation.visual

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the visual_animation database's `hot` table. */
class VLResVisualAnimationHot : VLResHot()
