/*
 * Holds the state of one storyboard drag-and-drop session and moves it through a fixed sequence of
 * calls. init disables controller interaction and creates an empty holder list. register records
 * the dragged clip and the allowed target ids, collects the matching on-screen content holders,
 * and fills in the drag thumbnail and count. start dims those holders and launches the platform
 * drag from targetView, or ends the session through the controller if none were found. finish
 * undims the holders, clears every field and re-enables interaction; register needs init first,
 * because only init creates targetVHList.
 */
package com.selvatix.vimo.controllers.editor.clip_order

import android.content.ClipData
import android.content.ClipDescription
import android.os.Build
import android.view.View
import com.selvatix.vimo.controllers.editor.clip_order.StoryboardController.ContentViewHolder
import com.selvatix.vimo.controllers.editor.clip_order.StoryboardController.InsertionViewHolder
import com.syletia.vimomodule.project.Project
import java.util.UUID

class SessionDragNDrop(private val controller: StoryboardController) {
    var clipIdStartDrag: UUID? = null
    var targetList: List<UUID>? = null
    private var targetVHList: ArrayList<ContentViewHolder>? = null

    /**
     * Constant drag payload, built once and passed to every drag this session object starts.
     */
    private val dragData = ClipData("moving_clip", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item("moving_clip"))
    /**
     * Must be assigned before start, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var targetView: View

    /**
     * The setter turns off the old insertion holder before storing and lighting the new one, so at
     * most one slot is lit; assigning null only turns off the current one.
     */
    var lastSelectedInsertionVH: InsertionViewHolder? = null
        set(insertionVH) {
            (field)?.turnOff()
            field = insertionVH
            insertionVH?.turnOn()
        }

    private val project: Project
        get() {
            return controller.project
        }

    /**
     * Scans only the RecyclerView's attached children, so a clip that is scrolled off screen
     * yields null even though it exists in the project.
     */
    private fun findTargetVHForID(id: UUID): ContentViewHolder? {
        val contentRV = controller.binder.rvContents

        val numChild = contentRV.childCount
        for (i in 0 until numChild) {
            val child = contentRV.getChildAt(i)
            val vh = contentRV.getChildViewHolder(child)
            if (vh is ContentViewHolder) {
                if (vh.getUuid() == id) {
                    return vh
                }
            }
        }

        return null
    }

    /**
     * Walks clips in project order and appends their holders, so the list follows project order
     * rather than targetList order; with clips A,B,C, targetList [C,A] and only A,B visible, the
     * result is [holder A].
     */
    private fun findTargetVHOnScreen() {
        val proj = project
        for (i in 0 until proj.clipCount) {
            val clip = proj.getClipAtIndex(i)!!
            val id = clip.identifier

            // without a target list every clip on screen is a target
            if (targetList != null && !targetList!!.contains(id))
                continue

            val vh = findTargetVHForID(id)
            if (vh != null) {
                targetVHList!!.add(vh)
            }
        }
    }

    fun finish() {
        // Collects holders again so cells that scrolled into view during the drag are undimmed
        // too; a holder added twice is just undimmed twice.
        findTargetVHOnScreen()
        targetVHList?.forEach {
            it.setDim(false)
        }

        clipIdStartDrag = null
        targetList = null
        targetVHList = null

        lastSelectedInsertionVH = null

        controller.enableInteraction(true)
    }


    fun init() {
        controller.enableInteraction(false)
        clipIdStartDrag = null
        targetList = null
        targetVHList = ArrayList()
        lastSelectedInsertionVH = null
    }

    fun register(clipIdStartDrag: UUID, targetList: List<UUID>) {
        this.clipIdStartDrag = clipIdStartDrag
        this.targetList = targetList

        findTargetVHOnScreen()
        // The thumbnail comes from the first target in project order, which need not be
        // clipIdStartDrag; the count covers only targets visible on screen.
        targetVHList?.firstOrNull()?.let {
            controller.setThumbnail(it.clip, controller.binder.dragNDropThumbnail)
            controller.binder.dragNDropNum.text = targetVHList?.size?.toString() ?: ""
        }
    }

    fun start() {
        // With no visible targets, nothing is dimmed and the session is ended through the
        // controller.
        if (targetVHList.isNullOrEmpty()) {
            controller.finishDragNDrop()
            return
        }

        (targetVHList)?.forEach {
            it.setDim(true)
        }

        val view: View = targetView
        // An empty subclass keeps the default shadow, which draws the view itself.
        val shadowBuilder = object : View.DragShadowBuilder(view) {}

        val sdk = Build.VERSION.SDK_INT
        // startDragAndDrop exists from API 24; older devices use startDrag with the same payload,
        // no local state and no flags.
        if (sdk >= Build.VERSION_CODES.N) {
            view.startDragAndDrop(
                    dragData,
                    shadowBuilder,
                    null,
                    0)
        }
        else {
            view.startDrag(
                    dragData,
                    shadowBuilder,
                    null,
                    0)
        }
    }
}
