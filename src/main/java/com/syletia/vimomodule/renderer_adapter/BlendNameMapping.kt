package com.syletia.vimomodule.renderer_adapter

import com.syletia.vimomodule.renderer.shaders.VLGLBlendShaderDefs2

/**
 * Blend asset names read "blend_mode_<group>_<mode>" (a family name carries an "fml_" prefix), e.g.
 * "blend_mode_contrast_hard_light"; the mode is the name of the renderer's blend shader.
 */
object BlendNameMapping {
    private const val PREFIX = "blend_mode_"

    /**
     * The renderer's blend name for a blend asset name, or null when the name has no blend shader.
     */
    fun internalBlendNameOf(blendModeName: String): String? {
        val at = blendModeName.indexOf(PREFIX)
        if (at < 0) return null
        val groupAndMode = blendModeName.substring(at + PREFIX.length)
        val mode = groupAndMode.substringAfter('_', "")
        return mode.takeIf { VLGLBlendShaderDefs2.blendNameToFragmentShader.containsKey(it) }
    }
}
