/*
 * Long-click handler that prepares and immediately starts a drag for its holder's clip, returning
 * true to consume the event.
 */
package com.selvatix.vimo.controllers.editor.clip_order

import android.view.View

internal class StartDragOnLongClick(private val controller: StoryboardController, private val holder: StoryboardController.ContentViewHolder) : Function1<View, Boolean> {

    override operator fun invoke(it: View): Boolean {
        controller.prepareDragNDrop(holder.getUuid())
        controller.startDragNDrop()

        return true
    }
}
