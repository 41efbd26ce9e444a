package com.selvatix.vimo.controllers.editor

/**
 * The editor host as the screens it opens see it. They keep it, and ask nothing of it yet.
 */
interface VideoEditorUIDelegate
