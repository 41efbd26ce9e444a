/*
 * Click handler that asks the storyboard controller to select the clip whose UUID its holder
 * currently reports.
 */
package com.selvatix.vimo.controllers.editor.clip_order

import android.view.View

internal class SelectClipOnClick(private val controller: StoryboardController, private val holder: StoryboardController.ContentViewHolder) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        controller.selectClip(holder.getUuid())
    }

}
