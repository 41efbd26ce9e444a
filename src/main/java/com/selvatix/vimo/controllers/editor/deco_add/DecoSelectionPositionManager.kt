/*
 * Keeps, for the whole process, one last selection position per asset type string; put replaces
 * any earlier entry for that type and reset forgets all of them.
 */
package com.selvatix.vimo.controllers.editor.deco_add

object DecoSelectionPositionManager {
    open class LastPositionBase(val assetType: String, val pageOrTabNo: Int, val itemNo: Int, val offsetX: Int, val offsetY: Int)
    /**
     * Audio entries carry -1 for all four indices.
     */
    class LastPositionAudio(assetType: String) : LastPositionBase(assetType, -1, -1, -1, -1)

    private var typeToPosition = mutableMapOf<String, LastPositionBase>()

    fun get(assetType: String) : LastPositionBase? = typeToPosition[assetType]
    fun hasSavedPosition(assetType: String) : Boolean = get(assetType) != null
    fun put(assetType: String, position: LastPositionBase) {
        typeToPosition[assetType] = position
    }

    fun reset() {
        typeToPosition = mutableMapOf()
    }
}
