/*
 * Empty marker interface, implemented by DecoColorSubmenuController.
 */
package com.selvatix.vimo.controllers.editor.deco_menu

interface OptionalType {

}
