/*
 * Base view holder for a grid of selectable cells. configure stores the cell's DecoData identifier
 * and its selection state. The click listener reads that state on each tap to pick one of two
 * callbacks. Because uuid and config are lateinit, configure must run before binding clicks is
 * relied on.
 */
package com.selvatix.vimo.controllers.editor.multi_select_cell_provider

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syletia.vimomodule.deco.DecoData
import java.util.UUID

abstract class MultiSelectVH(itemView: View): RecyclerView.ViewHolder(itemView) {

    class MultiSelectVHConfig(
        val index: Int = -1,
        val isAnchor: Boolean = false,
        val isActive: Boolean = false,
        val isSelected: Boolean = false,
        val isLastSelected: Boolean = false,
    )

    lateinit var uuid: UUID
    lateinit var config: MultiSelectVHConfig
        protected set

    open fun configure(decoData: DecoData, config: MultiSelectVHConfig, userConfig: Any?) {
        uuid = decoData.identifier
        this.config = config
    }

    // Anchor cells ignore clicks; other cells report whether they can be selected.
    open fun setOnClickListener(onSelectable: () -> Unit,
                        onNotSelectable: () -> Unit) {
        // The listener reads config when the tap happens, so a later configure call changes which
        // callback runs without setting the listener again.
        itemView.setOnClickListener {
            if (!config.isAnchor) {
                if (config.isActive) {
                    onSelectable.invoke()
                } else {
                    onNotSelectable.invoke()
                }
            }
        }
    }
}
