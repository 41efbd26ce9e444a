package com.syletia.vimomodule.renderer.input_data

import java.util.UUID

/**
 * What the preview draws while editing: which layers show, whether clip effects (filters,
 * adjustments, transitions) apply, and per-deco properties. The editor switches states (for
 * example while a chroma key is picked) and restores the saved one afterwards.
 */
class RenderControlStateManager {

    class ControlProperties(
        var effectsEnabled: Boolean = true,
        var alpha: Float = 1f
    ) {
        fun copy() = ControlProperties(effectsEnabled, alpha)
    }

    class ControlState {
        var layersEnabled: Boolean = true
        var isClipEffectsEnabled: Boolean = true
        var clipControlProperties: ControlProperties = ControlProperties()
        var decoControlProperties: ControlProperties = ControlProperties()

        fun isLayerEnabled(layerID: String?): Boolean {
            return layersEnabled
        }

        fun getControlPropertiesForDeco(identifier: UUID, layerID: String?): ControlProperties {
            return decoControlProperties
        }

        fun copy(): ControlState {
            return ControlState().also {
                it.layersEnabled = layersEnabled
                it.isClipEffectsEnabled = isClipEffectsEnabled
                it.clipControlProperties = clipControlProperties.copy()
                it.decoControlProperties = decoControlProperties.copy()
            }
        }
    }

    var curState: ControlState = ControlState()
        private set

    private var savedState: ControlState? = null

    var showGrid: Boolean = false
    var magnetEnabled: Boolean = true

    /**
     * Hides or shows every layer deco in the preview.
     */
    var showDecos: Boolean = true
        set(value) {
            field = value
            curState.layersEnabled = value
        }

    fun saveState() {
        savedState = curState.copy()
    }

    /**
     * Goes back to the state saved last; without one, nothing changes.
     */
    fun restoreState() {
        savedState?.let { curState = it }
        savedState = null
    }

    /**
     * Everything drawn, as when the editor opens.
     */
    fun setResetState() {
        curState = ControlState().also { it.layersEnabled = showDecos }
        savedState = null
    }

    /**
     * While a chroma key colour is picked, only the clip itself shows: no layer decos and no clip
     * effects.
     */
    fun setChromaKeyMenuState() {
        curState = ControlState().also {
            it.layersEnabled = false
            it.isClipEffectsEnabled = false
            it.clipControlProperties = ControlProperties(effectsEnabled = false)
        }
    }
}
