/*
 * Clip in-animation manager: the base class given its asset and user database names and
 * numRecentNew.
 */
package com.syletia.vimomodule.resource_database.animation.visual

object VLAssetClipVisualInAnimationManager : VLAssetVisualAnimationManagerBase(
    assetMainDBName = "clip_visual_ani_in_content.sqlite3",
    userDBName = "clip_visual_ani_in_content_v1.sqlite3",
    numRecentNew = 3,
)
