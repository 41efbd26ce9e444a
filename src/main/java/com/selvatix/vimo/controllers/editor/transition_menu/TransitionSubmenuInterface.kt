/*
 * Lets a transition submenu be handed the clip transition it reflects.
 */
package com.selvatix.vimo.controllers.editor.transition_menu

import com.syletia.vimomodule.clip.transition.VisualClipTransition

interface TransitionSubmenuInterface {
    fun setTransitionObject(transition: VisualClipTransition)
}
