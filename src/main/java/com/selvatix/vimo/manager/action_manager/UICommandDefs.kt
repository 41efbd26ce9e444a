/*
 * Lookup tables keyed by UI command type name. attrTable gives a known type its execution bucket
 * and repeatable flag, in the UICommandAttr shape whose two values UICommand copies. parentTable
 * lists, for some types, the broader types above them. Neither lookup fails: a name missing from a
 * table gets defaultAttr or an empty parent list, so an unknown type is treated as a root of the
 * STATE bucket.
 */
package com.selvatix.vimo.manager.action_manager

/**
 * Attributes of the UI command types: when a command runs, whether several of one type may be
 * queued (commands that name a clip or deco), and which broader commands make it redundant.
 */
object UICommandDefs {
    /** Buckets run in this order: structure changes, timelines, preview, menus, then editor state. */
    enum class ExecutionOrder {
        /**
         * Declaration order is the run order, so moving a constant moves every command of its
         * bucket. STRUCTURE holds the adding, removing, replacing, repositioning and reloading of
         * clips and decos, plus editor_on_deco_deleted.
         */
        STRUCTURE,
        /**
         * Holds the whole-timeline refreshes, the per-clip and per-deco timeline updates, and
         * edit_deco_available_time_range_update.
         */
        TIMELINE,
        PREVIEW,
        MENU,
        STATE
    }

    /**
     * A read-only pair; defaultAttr is one shared instance returned for every unknown type.
     */
    class UICommandAttr(val executionOrder: ExecutionOrder, val repeatable: Boolean)

    /**
     * Every STRUCTURE entry is repeatable. Elsewhere only clip_timeline_update_clip,
     * deco_timeline_update_deco, preview_reload_aux and preview_update_for_deco are, and no MENU
     * or STATE entry is. With mapOf, a repeated key would keep only its last value.
     */
    private val attrTable: Map<String, UICommandAttr> = mapOf(
        "clip_timeline_add_clip_list"           to UICommandAttr(ExecutionOrder.STRUCTURE, true),
        "clip_timeline_remove_clip_list"        to UICommandAttr(ExecutionOrder.STRUCTURE, true),
        "clip_timeline_replace_clip"            to UICommandAttr(ExecutionOrder.STRUCTURE, true),
        "clip_timeline_change_clip_position"    to UICommandAttr(ExecutionOrder.STRUCTURE, true),
        "clip_timeline_reload_clip"             to UICommandAttr(ExecutionOrder.STRUCTURE, true),
        "deco_timeline_add_deco"                to UICommandAttr(ExecutionOrder.STRUCTURE, true),
        "deco_timeline_remove_deco"             to UICommandAttr(ExecutionOrder.STRUCTURE, true),
        "deco_timeline_replace_deco"            to UICommandAttr(ExecutionOrder.STRUCTURE, true),
        "editor_on_deco_deleted"                to UICommandAttr(ExecutionOrder.STRUCTURE, true),

        "clip_timeline_update"                  to UICommandAttr(ExecutionOrder.TIMELINE, false),
        "clip_timeline_update_clip"             to UICommandAttr(ExecutionOrder.TIMELINE, true),
        "deco_timeline_update"                  to UICommandAttr(ExecutionOrder.TIMELINE, false),
        "deco_timeline_update_deco"             to UICommandAttr(ExecutionOrder.TIMELINE, true),
        "edit_deco_available_time_range_update" to UICommandAttr(ExecutionOrder.TIMELINE, false),

        "preview_reload_all"                    to UICommandAttr(ExecutionOrder.PREVIEW, false),
        "preview_reload_aux"                    to UICommandAttr(ExecutionOrder.PREVIEW, true),
        "preview_relayout"                      to UICommandAttr(ExecutionOrder.PREVIEW, false),
        "preview_update"                        to UICommandAttr(ExecutionOrder.PREVIEW, false),
        "preview_update_for_deco"               to UICommandAttr(ExecutionOrder.PREVIEW, true),
        "preview_refresh"                       to UICommandAttr(ExecutionOrder.PREVIEW, false),
        "visual_edit_layer_refresh"             to UICommandAttr(ExecutionOrder.PREVIEW, false),
        "visual_edit_layer_update"              to UICommandAttr(ExecutionOrder.PREVIEW, false),

        "clip_menu_update"                      to UICommandAttr(ExecutionOrder.MENU, false),
        "transition_menu_update"                to UICommandAttr(ExecutionOrder.MENU, false),
        "deco_menu_update"                      to UICommandAttr(ExecutionOrder.MENU, false),

        "editor_update_all"                     to UICommandAttr(ExecutionOrder.STATE, false),
        "editor_update_empty_ui"                to UICommandAttr(ExecutionOrder.STATE, false),
        "editor_update_state"                   to UICommandAttr(ExecutionOrder.STATE, false),
        "editor_update_to_time"                 to UICommandAttr(ExecutionOrder.STATE, false),
        "editor_update_time_info"               to UICommandAttr(ExecutionOrder.STATE, false),
        "editor_update_export_lock"             to UICommandAttr(ExecutionOrder.STATE, false)
    )

    /** Unknown types (such as "null") run last, once. */
    private val defaultAttr = UICommandAttr(ExecutionOrder.STATE, false)

    /** For each type, the broader types that already do its work. */
    private val parentTable: Map<String, List<String>> = mapOf(
        "clip_timeline_update_clip"  to listOf("clip_timeline_update", "editor_update_all"),
        "deco_timeline_update_deco"  to listOf("deco_timeline_update", "editor_update_all"),
        "clip_timeline_update"       to listOf("editor_update_all"),
        "deco_timeline_update"       to listOf("editor_update_all"),
        "clip_menu_update"           to listOf("editor_update_all"),
        "transition_menu_update"     to listOf("editor_update_all"),
        "deco_menu_update"           to listOf("editor_update_all"),
        "editor_update_state"        to listOf("editor_update_all"),
        "editor_update_time_info"    to listOf("editor_update_all"),
        "editor_update_export_lock"  to listOf("editor_update_all"),
        "preview_update_for_deco"    to listOf("preview_update", "preview_reload_all"),
        "preview_refresh"            to listOf("preview_update", "preview_reload_all"),
        "preview_update"             to listOf("preview_reload_all"),
        "preview_reload_aux"         to listOf("preview_reload_all")
    )

    /**
     * Matches the name exactly and case-sensitively: a misspelt "preview_Update" gets defaultAttr
     * (STATE, not repeatable) instead of the PREVIEW entry, with no error.
     */
    fun getUICommandAttr(commandType: String): UICommandAttr = attrTable[commandType] ?: defaultAttr

    /**
     * Each listed chain is written out in full, not one level at a time: clip_timeline_update_clip
     * names both clip_timeline_update and editor_update_all, and preview_update_for_deco names
     * both preview_update and preview_reload_all. Types without an entry, such as every STRUCTURE
     * type and editor_update_all itself, get an empty list.
     */
    fun parentListForCmd(commandType: String): List<String> = parentTable[commandType] ?: emptyList()

    /** A root command has no broader command above it. */
    fun isRootCmd(commandType: String): Boolean = parentListForCmd(commandType).isEmpty()
}
