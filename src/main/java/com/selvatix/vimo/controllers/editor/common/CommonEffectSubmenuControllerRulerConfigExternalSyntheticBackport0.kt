/*
 * Declares an empty class with no members in this package.
 */
package com.selvatix.vimo.controllers.editor.common

class CommonEffectSubmenuControllerRulerConfigExternalSyntheticBackport0
