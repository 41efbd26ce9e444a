package com.syletia.vimomodule.renderer.render_units

import com.syletia.vimomodule.renderer.shaders.VLGLParamsBase
import com.syletia.vimomodule.renderer.shaders.VLGLProgramBase
import com.syletia.vimomodule.renderer.textures.VMTexture2D
import com.syletia.vimoutil.util.CGSize

/**
 * One draw command: run programBase with params into outTex (resized to outSize), or into the
 * current EGL surface when outTex is null.
 */
class VLRenderElement @JvmOverloads constructor(
    val programBase: VLGLProgramBase,
    val params: VLGLParamsBase,
    val outTex: VMTexture2D?,
    val outSize: CGSize,
    val renderOption: VMRenderOption = VMRenderOption()
)
