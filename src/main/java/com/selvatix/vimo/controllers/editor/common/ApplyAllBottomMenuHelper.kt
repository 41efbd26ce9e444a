/*
 * Shows a bottom drawer menu that offers to apply the current edit to all clips or to all items of
 * the same type, or to cancel, and maps the chosen menu tag to callbacks the caller supplies. Each
 * entry point picks a clip or decoration layout and builds a MenuProvider. The option variants
 * also fill an OptionProvider from the caller's pairs. Every menu then goes through
 * showBottomMenuController onto the main router. Each delegate pops the current controller from
 * the main router before anything else, so the drawer is gone before a callback runs.
 */
package com.selvatix.vimo.controllers.editor.common

import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.utils.bottom_drawer_menu.BottomDrawerController
import com.selvatix.vimo.controllers.utils.bottom_drawer_menu.MenuProvider
import com.selvatix.vimo.controllers.utils.bottom_drawer_menu.OptionProvider
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoData

object ApplyAllBottomMenuHelper {

    /**
     * These tags identify the chosen row in onSelectMenu. No branch ever matches MENU_CANCEL, so
     * picking it only dismisses the drawer.
     */
    private const val MENU_APPLY_TO_ALL_CLIPS = "apply_to_all_clips"
    private const val MENU_APPLY_TO_ALL_SAME_TYPE = "apply_to_all_same_type"
    private const val MENU_CANCEL = "cancel"

    /**
     * Picks the label for the same-type row from the clip's type string; for example, a "gif" clip
     * gets editor_clip_apply_all_gif_only. A null clip or any other type yields -1, which is
     * passed to addMenu unchanged.
     */
    private fun getApplyAllClipStringId(clip: VLClip?) : Int = when (clip?.clipType) {
        "video" -> R.string.editor_clip_apply_all_video_only
        "photo" -> R.string.editor_clip_apply_all_image_only
        "gif" -> R.string.editor_clip_apply_all_gif_only
        "blank" -> R.string.editor_clip_apply_all_blank_only
        else -> -1
    }

    private fun showBottomMenuController(menuProvider: MenuProvider,
                                         optionProvider: OptionProvider?,
                                         delegate: BottomDrawerController.Delegate) {
        // Wraps the drawer in a transaction with fade change handlers and pushes it on the main
        // router, where the delegate callbacks below later pop it.
        val bottomDrawerController = BottomDrawerController(menuProvider, optionProvider, delegate)
        ControllerBase.pushControllerOnMainRouter(ControllerBase.newTransaction(bottomDrawerController, FadeChangeHandler(false), FadeChangeHandler()))
    }

    /**
     * Routes by the item's type. "media_clip" gets the clip menu with both actions, while anything
     * else, including a null decoData, gets the decoration menu, where actionApplyToAll is never
     * offered.
     */
    fun showBottomMenu(decoData: DecoData?, actionApplyToAll: () -> Unit, actionApplyToAllSameType: () -> Unit) {
        if (decoData?.type() == "media_clip") {
            // The cast assumes that any DecoData reporting "media_clip" is a VLClip; if it is not,
            // it throws ClassCastException.
            showClipBottomMenu((decoData as VLClip), actionApplyToAll, actionApplyToAllSameType)
        } else {
            showDecoBottomMenu(actionApplyToAllSameType)
        }
    }

    /**
     * Same routing as showBottomMenu, but each callback receives the option list the drawer
     * reports with the selection.
     */
    fun showBottomMenuWithOptions(decoData: DecoData?,
                                  actionApplyToAll: (List<String>) -> Unit,
                                  actionApplyToAllSameType: (List<String>) -> Unit,
                                  options: List<Pair<String, Int>>) {
        if (decoData?.type() == "media_clip") {
            showClipBottomMenuWithOptions((decoData as VLClip), actionApplyToAll, actionApplyToAllSameType, options)
        } else {
            showDecoBottomMenuWithOptions(actionApplyToAllSameType, options)
        }
    }

    fun showClipBottomMenu(clip: VLClip,
                           actionApplyToAll: () -> Unit,
                            actionApplyToAllSameType: () -> Unit) {

        showBottomMenuController(
                MenuProvider()
                        .addMenu(MENU_APPLY_TO_ALL_CLIPS, R.string.editor_clip_apply_all_clips)
                        .addMenu(MENU_APPLY_TO_ALL_SAME_TYPE, getApplyAllClipStringId(clip))
                        .addMenu(MENU_CANCEL, R.string.common_cancel),
                null,
                object : BottomDrawerController.Delegate {
                    override fun onCancel() {
                        ControllerBase.popCurrentControllerFromMainRouter()
                    }

                    // Pops before dispatching, so the action runs with the drawer already removed.
                    // MENU_CANCEL and any other tag fall through the when without a call.
                    override fun onSelectMenu(menuTag: String, options: List<String>?) {
                        ControllerBase.popCurrentControllerFromMainRouter()

                        when (menuTag) {
                            MENU_APPLY_TO_ALL_CLIPS -> actionApplyToAll()
                            MENU_APPLY_TO_ALL_SAME_TYPE -> actionApplyToAllSameType()
                        }
                    }
                }
        )
    }

    /**
     * Like showClipBottomMenu but without the apply-to-all-clips row, so only the same-type action
     * can be chosen.
     */
    fun showClipBottomMenuForOnlySameType(clip: VLClip, actionApplyToAllSameType: () -> Unit) {
        showBottomMenuController(
                MenuProvider()
                        .addMenu(MENU_APPLY_TO_ALL_SAME_TYPE, getApplyAllClipStringId(clip))
                        .addMenu(MENU_CANCEL, R.string.common_cancel),
                null,
                object : BottomDrawerController.Delegate {
                    override fun onCancel() {
                        ControllerBase.popCurrentControllerFromMainRouter()
                    }

                    override fun onSelectMenu(menuTag: String, options: List<String>?) {
                        ControllerBase.popCurrentControllerFromMainRouter()

                        if (menuTag == MENU_APPLY_TO_ALL_SAME_TYPE) {
                            actionApplyToAllSameType()
                        }
                    }
                }
        )
    }

    fun showClipBottomMenuWithOptions(clip: VLClip,
                                      actionApplyToAll: (List<String>) -> Unit,
                                      actionApplyToAllSameType: (List<String>) -> Unit,
                                      options: List<Pair<String, Int>>) {
        // Adds each pair in list order, passing first and second to addOption. An empty options
        // list leaves the provider empty.
        val optionProvider = OptionProvider().run {
            options.forEach {
                this.addOption(it.first, it.second)
            }

            this
        }

        val menuProvider = MenuProvider()
                .addMenu(MENU_APPLY_TO_ALL_CLIPS, R.string.editor_clip_apply_all_clips)
                .addMenu(MENU_APPLY_TO_ALL_SAME_TYPE, getApplyAllClipStringId(clip))
                .addMenu(MENU_CANCEL, R.string.common_cancel)

        showBottomMenuController(menuProvider, optionProvider, object : BottomDrawerController.Delegate {
            override fun onCancel() {
                ControllerBase.popCurrentControllerFromMainRouter()
            }

            override fun onSelectMenu(menuTag: String, options: List<String>?) {
                ControllerBase.popCurrentControllerFromMainRouter()

                // A null or empty selection skips both actions even though the drawer is already
                // popped, so the callbacks only ever receive a non-empty list.
                if (options.isNullOrEmpty()) {
                    return
                }

                when (menuTag) {
                    MENU_APPLY_TO_ALL_CLIPS -> actionApplyToAll(options)
                    MENU_APPLY_TO_ALL_SAME_TYPE -> actionApplyToAllSameType(options)
                }
            }
        })
    }

    /**
     * Decoration variant with a single apply row labelled common_apply_all, bound to the same-type
     * tag, plus cancel.
     */
    fun showDecoBottomMenu(actionApplyToAllSameType: () -> Unit) {
        showBottomMenuController(
                MenuProvider()
                        .addMenu(MENU_APPLY_TO_ALL_SAME_TYPE, R.string.common_apply_all)
                        .addMenu(MENU_CANCEL, R.string.common_cancel),
                null,
                object : BottomDrawerController.Delegate {
                    override fun onCancel() {
                        ControllerBase.popCurrentControllerFromMainRouter()
                    }

                    override fun onSelectMenu(menuTag: String, options: List<String>?) {
                        ControllerBase.popCurrentControllerFromMainRouter()

                        if (menuTag == MENU_APPLY_TO_ALL_SAME_TYPE) {
                            actionApplyToAllSameType()
                        }
                    }
                }
        )
    }

    fun showDecoBottomMenuWithOptions(actionApplyToAllSameType: (List<String>) -> Unit,
                                      options: List<Pair<String, Int>>) {
        // Builds the option provider the same way as the clip variant, one addOption call per pair
        // in order.
        val optionProvider = OptionProvider().run {
            options.forEach { this.addOption(it.first, it.second) }

            this
        }

        val menuProvider = MenuProvider()
                .addMenu(MENU_APPLY_TO_ALL_SAME_TYPE, R.string.common_apply_all)
                .addMenu(MENU_CANCEL, R.string.common_cancel)

        showBottomMenuController(menuProvider, optionProvider, object : BottomDrawerController.Delegate {
            override fun onCancel() {
                ControllerBase.popCurrentControllerFromMainRouter()
            }

            override fun onSelectMenu(menuTag: String, options: List<String>?) {
                ControllerBase.popCurrentControllerFromMainRouter()

                if (options.isNullOrEmpty()) {
                    return
                }

                // Only the same-type tag triggers the callback; any other tag that arrives with a
                // non-empty option list does nothing beyond the pop above.
                when (menuTag) {
                    MENU_APPLY_TO_ALL_SAME_TYPE -> actionApplyToAllSameType(options)
                }
            }
        })
    }
}
