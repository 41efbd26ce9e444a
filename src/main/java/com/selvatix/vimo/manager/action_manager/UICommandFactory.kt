/*
 * Builds UICommand objects that pair a command type string with a deferred UI action, plus short
 * lists of them for common deco and clip edits. Each builder calls the matching method of the
 * UIActionProvider registered through setup at build time, so that provider method runs
 * immediately and only the lambda it returns runs later, when UIUpdater calls command.action().
 * The type string also selects the command's attributes from UICommandDefs, which UIUpdater reads
 * to bucket, deduplicate and merge commands. UIUpdater calls createParentTypeUICommand to turn
 * repeated per-item updates into one broader update.
 */
package com.selvatix.vimo.manager.action_manager

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimoutil.time.CMTime

object UICommandFactory {
    /////////////////////////////////////////////////
    //
    // UICommand Creation
    //
    /////////////////////////////////////////////////
    private fun createUICommand(commandType: String, action: () -> Unit) : UICommand {
        // The attribute is looked up by type on every call, and the action is stored without being
        // run, so building a command changes no UI until UIUpdater invokes its action.
        val attr = UICommandDefs.getUICommandAttr(commandType)
        return UICommand(commandType, attr, action)
    }


    /**
     * Maps a child type to the builder of its broader counterpart: "clip_timeline_update_clip"
     * yields the "clip_timeline_update" command, and "deco_timeline_update_deco" yields
     * "deco_timeline_update". Any other type yields a command of type "null" whose action does
     * nothing. UIUpdater calls this for each type that was counted two or more times.
     */
    fun createParentTypeUICommand(commandType: String) : UICommand {
        return when (commandType) {
            "clip_timeline_update_clip" -> updateClipTimeline()
            "deco_timeline_update_deco" -> updateDecoTimeline()
            else -> createUICommand("null") {}
        }
    }







    /////////////////////////////////////////////////
    //
    // Abstraction Macro Commands
    //
    /////////////////////////////////////////////////
    fun removeDecoFromUI(decoData: DecoData) : List<UICommand> {
        // The timeline removal is listed before the deletion notice. This list order sets their
        // run order only if UIUpdater puts both into the same ExecutionOrder bucket, because
        // buckets run in ExecutionOrder order.
        val uiCommandList = mutableListOf<UICommand>()
        uiCommandList.add(decoTimelineRemoveDeco(decoData))
        uiCommandList.add(onDecoDeleted(decoData))

        return uiCommandList
    }


    /**
     * Returns a one-element list so callers can pass it to UIUpdater.add(List) like the other
     * macro builders. Unlike replaceDecoInUI, it adds no preview update.
     */
    fun addDecoToUI(decoData: DecoData) : List<UICommand> {
        val uiCommandList = mutableListOf<UICommand>()
        uiCommandList.add(decoTimelineAddDeco(decoData))

        return uiCommandList
    }


    fun replaceDecoInUI(beforeDecoData: DecoData, afterDecoData: DecoData) : List<UICommand> {
        val uiCommandList = mutableListOf<UICommand>()
        uiCommandList.add(decoTimelineReplaceDeco(beforeDecoData, afterDecoData))
        // A general preview update follows the replace, rather than previewUpdateForDeco, so
        // neither the old nor the new deco is passed to the preview.
        uiCommandList.add(previewUpdate())

        return uiCommandList
    }


    /**
     * Collects every update tied to one deco: its preview, its timeline entry, the deco menu, the
     * visual edit layer and the export lock. Each provider method is called here, so targetDeco is
     * fixed in the returned lambdas at build time.
     */
    fun allDecoRelated(targetDeco: DecoData) : List<UICommand> {
        val ret = mutableListOf<UICommand>()
        ret.add(previewUpdateForDeco(targetDeco))
        ret.add(updateDecoTimelineDeco(targetDeco))
        ret.add(updateDecoMenu())
        ret.add(updateVisualEditLayer())
        ret.add(updateExportLock())

        return ret
    }

    fun allClipRelated(targetClip: OverlayDecoData) : List<UICommand> {
        val ret = mutableListOf<UICommand>()
        // This call compiles because OverlayDecoData can be passed where DecoData? is expected.
        // The clip gets a targeted preview update, and updateAll then covers the rest instead of
        // listing each clip update.
        ret.add(previewUpdateForDeco(targetClip))
        ret.add(updateAll())

        return ret
    }


    /////////////////////////////////////////////////
    //
    // UI Delegate Provider
    //
    /////////////////////////////////////////////////
    interface UIActionProvider
    {
        // Every method returns an action instead of performing it. The factory calls the method
        // while building a command and keeps the returned lambda, so arguments such as targetDeco
        // or index are fixed when the command is built, not when it runs.
        fun updateAll()                                         : () -> Unit
        fun updateEmptyUI()                                     : () -> Unit
        fun updateState()                                       : () -> Unit
        fun updateToTime(time: CMTime)                          : () -> Unit
        fun updateTimeInfo()                                    : () -> Unit
        fun updateExportLock()                                  : () -> Unit

        fun updateClipTimeline()                                : () -> Unit
        // The nullable targets here and below are forwarded by the factory unchanged, so the
        // implementation decides what a null target means.
        fun updateClipTimelineClip(targetClip: OverlayDecoData?) : () -> Unit
        fun updateClipMenu()                                    : () -> Unit
        fun updateTransitionMenu()                              : () -> Unit

        fun updateDecoTimeline()                                : () -> Unit
        fun updateDecoTimelineDeco(targetDeco: DecoData?)       : () -> Unit
        fun updateEditDecoAvailableTimeRange()                  : () -> Unit
        fun updateDecoMenu()                                    : () -> Unit

        fun previewRefresh()                                    : () -> Unit
        fun previewRelayout()                                   : () -> Unit
        fun previewUpdate()                                     : () -> Unit
        fun previewUpdateForDeco(targetDeco: DecoData?)         : () -> Unit
        fun previewReloadAux(targetDeco: DecoData?)             : () -> Unit
        fun previewReloadAll()                                  : () -> Unit

        // The factory passes index and animated through without checking them; any range rule
        // belongs to the implementation.
        fun clipTimelineAddClipList(clipList: List<OverlayDecoData>, index: Int, animated: Boolean)             : () -> Unit
        fun clipTimelineRemoveClipList(clipList: List<OverlayDecoData>, animated: Boolean)                      : () -> Unit
        fun clipTimelineReplaceClip(beforeClip: OverlayDecoData, afterClip: OverlayDecoData, index: Int)        : () -> Unit
        fun clipTimelineChangeClipPosition(clip: OverlayDecoData, targetIndex: Int)                             : () -> Unit
        fun clipTimelineReloadClip(clip: OverlayDecoData)                                                       : () -> Unit

        fun decoTimelineAddDeco(targetDeco: DecoData)                                                           : () -> Unit
        fun decoTimelineRemoveDeco(decoData: DecoData)                                                          : () -> Unit
        fun decoTimelineReplaceDeco(beforeDecoData: DecoData, afterDecoData: DecoData)                          : () -> Unit

        fun onDecoDeleted(decoData: DecoData)                                                                   : () -> Unit

        fun refreshVisualEditLayer()                                                                            : () -> Unit
        fun updateVisualEditLayer()                                                                             : () -> Unit
    }


    /**
     * Must be assigned through setup before any builder below is called, because reading an
     * unassigned lateinit property throws UninitializedPropertyAccessException. Calling setup
     * again affects only commands built afterward; commands already built keep their lambdas.
     */
    private lateinit var uiActionProvider: UIActionProvider
    fun setup(uiActionProvider: UIActionProvider) {
        this.uiActionProvider = uiActionProvider
    }

    /////////////////////////////////////////////////
    //
    // Simple UI Commands
    //
    /////////////////////////////////////////////////
    fun updateAll() : UICommand { return createUICommand("editor_update_all", uiActionProvider.updateAll()) }
    /**
     * Every simple builder has this shape. The type string must match the strings that
     * UICommandDefs and UIUpdater compare against, such as the child and parent names in
     * createParentTypeUICommand, or deduplication and merging will not see the command.
     */
    fun updateEmptyUI() : UICommand { return createUICommand("editor_update_empty_ui", uiActionProvider.updateEmptyUI()) }
    fun updateState() : UICommand { return createUICommand("editor_update_state", uiActionProvider.updateState()) }
    fun updateToTime(time: CMTime) : UICommand { return createUICommand("editor_update_to_time", uiActionProvider.updateToTime(time)) }
    fun updateTimeInfo() : UICommand { return createUICommand("editor_update_time_info", uiActionProvider.updateTimeInfo()) }
    fun updateExportLock() : UICommand { return createUICommand("editor_update_export_lock", uiActionProvider.updateExportLock()) }

    /**
     * "clip_timeline_update" is the parent that createParentTypeUICommand builds for repeated
     * "clip_timeline_update_clip" commands.
     */
    fun updateClipTimeline() : UICommand {
        return createUICommand("clip_timeline_update", uiActionProvider.updateClipTimeline())
    }
    /**
     * This per-clip child can be merged into updateClipTimeline when UIUpdater counts it two or
     * more times, which requires the type to be repeatable and not a root command.
     */
    fun updateClipTimelineClip(targetClip: OverlayDecoData?) : UICommand {
        return createUICommand("clip_timeline_update_clip", uiActionProvider.updateClipTimelineClip(targetClip))
    }
    fun updateClipMenu() : UICommand { return createUICommand("clip_menu_update", uiActionProvider.updateClipMenu()) }
    fun updateTransitionMenu() : UICommand { return createUICommand("transition_menu_update", uiActionProvider.updateTransitionMenu()) }

    /**
     * "deco_timeline_update" is the parent built for repeated "deco_timeline_update_deco"
     * commands.
     */
    fun updateDecoTimeline() : UICommand {
        return createUICommand("deco_timeline_update", uiActionProvider.updateDecoTimeline())
    }
    /**
     * This per-deco child is used by allDecoRelated, so two such calls in one UIUpdater can merge
     * into updateDecoTimeline.
     */
    fun updateDecoTimelineDeco(targetDeco: DecoData?) : UICommand {
        return createUICommand("deco_timeline_update_deco", uiActionProvider.updateDecoTimelineDeco(targetDeco))
    }
    fun updateEditDecoAvailableTimeRange() : UICommand {
        return createUICommand("edit_deco_available_time_range_update", uiActionProvider.updateEditDecoAvailableTimeRange())
    }
    fun updateDecoMenu() : UICommand {
        return createUICommand("deco_menu_update", uiActionProvider.updateDecoMenu())
    }

    fun previewRefresh() : UICommand { return createUICommand("preview_refresh", uiActionProvider.previewRefresh()) }
    fun previewRelayout() : UICommand { return createUICommand("preview_relayout", uiActionProvider.previewRelayout()) }
    fun previewUpdate() : UICommand { return createUICommand("preview_update", uiActionProvider.previewUpdate()) }
    /**
     * allClipRelated also calls this with an OverlayDecoData, so this one type covers previews for
     * both decos and clips.
     */
    fun previewUpdateForDeco(targetDeco: DecoData?) : UICommand {
        return createUICommand("preview_update_for_deco", uiActionProvider.previewUpdateForDeco(targetDeco))
    }
    fun previewReloadAux(targetDeco: DecoData?) : UICommand {
        return createUICommand("preview_reload_aux", uiActionProvider.previewReloadAux(targetDeco))
    }
    fun previewReloadAll() : UICommand { return createUICommand("preview_reload_all", uiActionProvider.previewReloadAll()) }

    /**
     * The provider receives clipList, index and animated here, at build time, not when the command
     * runs.
     */
    fun clipTimelineAddClipList(clipList: List<OverlayDecoData>, index: Int, animated: Boolean) : UICommand {
        return createUICommand("clip_timeline_add_clip_list", uiActionProvider.clipTimelineAddClipList(clipList, index, animated))
    }
    fun clipTimelineRemoveClipList(clipList: List<OverlayDecoData>, animated: Boolean) : UICommand {
        return createUICommand("clip_timeline_remove_clip_list", uiActionProvider.clipTimelineRemoveClipList(clipList, animated))
    }

    fun clipTimelineReplaceClip(beforeClip: OverlayDecoData, afterClip: OverlayDecoData, index: Int) : UICommand {
        return createUICommand("clip_timeline_replace_clip", uiActionProvider.clipTimelineReplaceClip(beforeClip, afterClip, index))
    }

    fun clipTimelineChangeClipPosition(clip: OverlayDecoData, targetIndex: Int) : UICommand {
        return createUICommand("clip_timeline_change_clip_position", uiActionProvider.clipTimelineChangeClipPosition(clip, targetIndex))
    }

    fun clipTimelineReloadClip(clip: OverlayDecoData) : UICommand {
        return createUICommand("clip_timeline_reload_clip", uiActionProvider.clipTimelineReloadClip(clip))
    }





    /**
     * addDecoToUI builds this command; it is the counterpart of decoTimelineRemoveDeco, which
     * removeDecoFromUI uses.
     */
    fun decoTimelineAddDeco(targetDeco: DecoData) : UICommand {
        return createUICommand("deco_timeline_add_deco",
            uiActionProvider.decoTimelineAddDeco(targetDeco)
        )
    }

    fun decoTimelineRemoveDeco(decoData: DecoData) : UICommand {
        return createUICommand("deco_timeline_remove_deco",
            uiActionProvider.decoTimelineRemoveDeco(decoData)
        )
    }

    fun decoTimelineReplaceDeco(beforeDecoData: DecoData, afterDecoData: DecoData) : UICommand {
        return createUICommand("deco_timeline_replace_deco",
            uiActionProvider.decoTimelineReplaceDeco(beforeDecoData, afterDecoData)
        )
    }

    /**
     * In this object only removeDecoFromUI builds this command, and it lists the command after the
     * timeline removal.
     */
    fun onDecoDeleted(decoData: DecoData) : UICommand {
        return createUICommand("editor_on_deco_deleted",
            uiActionProvider.onDecoDeleted(decoData)
        )
    }

    /**
     * "visual_edit_layer_refresh" and "visual_edit_layer_update" are different types, so UIUpdater
     * never treats one as a duplicate of the other. allDecoRelated uses only the update variant.
     */
    fun refreshVisualEditLayer() : UICommand {
        return createUICommand("visual_edit_layer_refresh",
            uiActionProvider.refreshVisualEditLayer()
        )
    }

    fun updateVisualEditLayer() : UICommand {
        return createUICommand("visual_edit_layer_update",
            uiActionProvider.updateVisualEditLayer()
        )
    }
}
