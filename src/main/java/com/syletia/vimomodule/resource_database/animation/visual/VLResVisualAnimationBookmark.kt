package com.syletia.vimomodule.resource_database.animation.visual

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the visual_animation database's `bookmark` table. */
class VLResVisualAnimationBookmark : VLResBookmark()
