package com.syletia.vimomodule.renderer.gl_env

import com.syletia.vimomodule.renderer.gl_context.GLContextManager

/**
 * Holds the GL environments shared app-wide. setup() runs once, after GLContextManager.setup(),
 * and builds the aux environment the asset cells draw their animated previews with.
 */
object GLEnvManager {
    lateinit var glAuxEnv: GLAuxEnvForUI
        private set

    fun setup() {
        glAuxEnv = GLAuxEnvForUI(GLContextManager.auxContext2)
    }
}
