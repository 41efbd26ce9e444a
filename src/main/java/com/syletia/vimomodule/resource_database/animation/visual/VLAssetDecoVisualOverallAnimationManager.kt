/*
 * Deco overall-animation manager: the base class given its asset and user database names and
 * numRecentNew.
 */
package com.syletia.vimomodule.resource_database.animation.visual

object VLAssetDecoVisualOverallAnimationManager : VLAssetVisualAnimationManagerBase(
    assetMainDBName = "deco_visual_ani_overall_content.sqlite3",
    userDBName = "deco_visual_ani_overall_content_v1.sqlite3",
    numRecentNew = 2,
)
