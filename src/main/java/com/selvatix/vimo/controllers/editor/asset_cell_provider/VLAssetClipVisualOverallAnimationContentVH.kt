/*
 * Reuses the blur-free visual animation view holder, only returning
 * R.drawable.video_animation_thumbnail as its thumbnail resource.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View

import com.selvatix.vimo.R

class VLAssetClipVisualOverallAnimationContentVH(itemView: View) : VLAssetVisualAnimationWithoutBlurContentVH(itemView) {

    override val thumbnailResId: Int
        get() = R.drawable.video_animation_thumbnail

}
