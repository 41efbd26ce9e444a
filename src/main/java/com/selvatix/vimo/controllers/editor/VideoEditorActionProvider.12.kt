package com.selvatix.vimo.controllers.editor

import android.content.Context
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.VisualDecoData
import com.syletia.vimomodule.deco.overlays.caption.CaptionDecoData
import com.syletia.vimomodule.deco.overlays.label.LabelActorData
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

class VideoEditorActionProvider(val project: Project, val context: Context) {

    /**
     * Holds only the deco ID, not the deco object, so every step looks the deco up again in the
     * project when it runs.
     */
    abstract inner class ActionDecoBase(protected var mDecoID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        private val type = Action.Type.DECO

        /**
         * Returns null when no deco in the project has the ID. The steps below then return early
         * or do nothing.
         */
        fun getTargetItem(): DecoData? {
            return project.findDecoByID(mDecoID)
        }

        override fun getType(): Action.Type {
            return type
        }
    }

    /**
     * Only isPaused is backed up. pausedTimeUS is not, so both do and undo write the same
     * pauseTimeUS.
     */
    inner class ActionDecoPauseMotion(decoID: UUID, beforeTime: CMTime, private val mAfterState: Boolean, private val pauseTimeUS: Long) : ActionDecoBase(decoID, beforeTime) {

        private val displayNameBody: String
        private var mBeforeState: Boolean = false

        init {
            displayNameBody = context.resources.getString(R.string.editor_deco_pause_motion)
        }

        private fun setDecoPauseMotion(pause: Boolean, pauseTimeUS: Long) {
            val overlayDeco = getTargetItem() ?: return
            overlayDeco.isPaused = pause
            overlayDeco.pausedTimeUS = pauseTimeUS
        }

        /**
         * Must run before doUpdateDataInternal, or undo restores false. If the deco is missing
         * here, mBeforeState also stays false.
         */
        override fun backupData() {
            val overlayDeco = getTargetItem() ?: return
            mBeforeState = overlayDeco.isPaused
        }

        /**
         * isDo is ignored, so do and undo refresh the same views.
         */
        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val deco = getTargetItem() ?: return
            uiUpdater.add(UICommandFactory.previewUpdateForDeco(deco))
            uiUpdater.add(UICommandFactory.updateDecoMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(deco))
        }

        override fun doUpdateDataInternal() {
            setDecoPauseMotion(mAfterState, pauseTimeUS)
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun undoUpdateDataInternal() {
            setDecoPauseMotion(mBeforeState, pauseTimeUS)
        }
    } // end of class ActionDecoPauseMotion

    inner class ActionDecoChangeChromaKeySettings(decoID: UUID, beforeTime: CMTime, beforeValue: OverlayDecoData.ChromaKeyInfo?, afterValue: OverlayDecoData.ChromaKeyInfo?) : ActionDecoBase(decoID, beforeTime) {
        private val displayNameBody: String
        private val mBeforeValue: OverlayDecoData.ChromaKeyInfo?
        private val mAfterValue: OverlayDecoData.ChromaKeyInfo?

        init {
            // Copies are stored so that later edits to the caller's objects don't change what do
            // and undo apply. Null on either side clears the chroma key on the deco.
            mBeforeValue = beforeValue?.copy()
            mAfterValue = afterValue?.copy()

            displayNameBody = context.resources!!.getString(R.string.common_chromakey)
        }

        /**
         * Copies again on every apply, so the deco never shares an instance with the stored values
         * and a later undo still has the original. A target that is not an OverlayDecoData is left
         * unchanged.
         */
        private fun setClipChromaKeySettings(chromaKeyValue: OverlayDecoData.ChromaKeyInfo?) {
            (getTargetItem() as? OverlayDecoData)?.
                chromaKeyInfo = chromaKeyValue?.copy()
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val overlayDeco = getTargetItem() ?: return
            uiUpdater.add(UICommandFactory.previewUpdateForDeco(overlayDeco))
            uiUpdater.add(UICommandFactory.updateDecoMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(overlayDeco))
        }

        override fun doUpdateDataInternal() {
            setClipChromaKeySettings(mAfterValue)
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun undoUpdateDataInternal() {
            setClipChromaKeySettings(mBeforeValue)
        }
    } // end of class ActionDecoChangeChromaKeySettings


    inner class ActionDecoXFlip(decoID: UUID, beforeTime: CMTime, private val mAfterState: Boolean) : ActionDecoBase(decoID, beforeTime) {

        private val displayNameBody: String
        private var mBeforeState: Boolean = false

        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_xflip)
        }

        private fun setDecoXFlip(flip: Boolean) {
            val visualDeco = getTargetItem() as? VisualDecoData ?: return
            visualDeco.isXFlip = flip
        }

        /**
         * A target that is not a VisualDecoData is backed up as not flipped.
         */
        override fun backupData() {
            val visualDeco = getTargetItem() as? VisualDecoData

            mBeforeState = visualDeco?.isXFlip ?: false
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val deco = getTargetItem() ?: return
            uiUpdater.add(UICommandFactory.allDecoRelated(deco))
        }

        override fun doUpdateDataInternal() {
            setDecoXFlip(mAfterState)
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun undoUpdateDataInternal() {
            setDecoXFlip(mBeforeState)
        }
    } // end of class ActionDecoXFlip

    inner class ActionDecoYFlip(decoID: UUID, beforeTime: CMTime, afterState: Boolean) : ActionDecoBase(decoID, beforeTime) {

        private val displayNameBody: String
        private val mAfterState: Boolean
        private var mBeforeState: Boolean = false

        init {

            mAfterState = afterState
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_yflip)
        }

        /**
         * Only OverlayDecoData targets are changed. Other decos keep their flag on both do and
         * undo.
         */
        private fun setDecoYFlip(flip: Boolean) {
            (getTargetItem() as? OverlayDecoData)?.
                    isYFlip = flip
        }

        override fun backupData() {
            val visualDeco = getTargetItem() as? VisualDecoData

            mBeforeState = visualDeco?.isYFlip ?: false
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val deco = getTargetItem() ?: return
            uiUpdater.add(UICommandFactory.allDecoRelated(deco))
        }

        override fun doUpdateDataInternal() {
            setDecoYFlip(mAfterState)
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun undoUpdateDataInternal() {
            setDecoYFlip(mBeforeState)
        }
    } // end of class ActionDecoYFlip


    /**
     * Both colors come from the caller, so there is no backup step. The lookup result, possibly
     * null, goes straight to changeDecoTintColor.
     */
    inner class ActionDecoSetTintColor(decoID: UUID, beforeTime: CMTime, private val beforeColor: ColorInfo, private val afterColor: ColorInfo) : ActionDecoBase(decoID, beforeTime) {
        private val displayNameBody: String

        init {

            displayNameBody = context.resources!!.getString(R.string.action_name_deco_tint_color)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = getTargetItem() ?: return
            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetItem))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetItem))
            uiUpdater.add(UICommandFactory.updateDecoMenu())
        }

        override fun doUpdateDataInternal() {
            changeDecoTintColor(getTargetItem(), afterColor)
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun undoUpdateDataInternal() {
            changeDecoTintColor(getTargetItem(), beforeColor)
        }
    } // end of class ActionDecoSetTintColor

    /**
     * Both positions come from the caller. Only the preview is refreshed, not the timeline or
     * menu.
     */
    inner class ActionDecoSetZOrder(decoID: UUID, beforeTime: CMTime, private val mBeforePos: Int, private val mAfterPos: Int) : ActionDecoBase(decoID, beforeTime) {

        private val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_zorder_change)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        override fun doUpdateDataInternal() {
            val targetItem = getTargetItem() ?: return
            project.moveDeco(targetItem, mAfterPos)
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun undoUpdateDataInternal() {
            val targetItem = getTargetItem() ?: return
            project.moveDeco(targetItem, mBeforePos)
        }
    } //end of class ActionDecoSetZOrder

    inner class ActionDecoMoveZOrder(beforeTime: CMTime, private val targetDecoID: UUID, private val arrivalDecoID: UUID) : ActionDecoBase(targetDecoID, beforeTime) {
        /**
         * A snapshot of the order taken when the action is built, so the action must be built
         * before the move is applied. Undo relies on it.
         */
        private val backupDecoList = project.visualDecoDataList.toList()
        private val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_zorder_change)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        /**
         * If either deco is gone, the move is skipped with no error.
         */
        override fun doUpdateDataInternal() {
            val targetDeco = project.findDecoByID(targetDecoID) ?: return
            val arrivalDeco = project.findDecoByID(arrivalDecoID) ?: return
            project.moveAllAffectedDeco(beforeTime, targetDeco, arrivalDeco)
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun undoUpdateDataInternal() {
            // moving each backed-up deco to the top in turn restores the saved order
            val newIndex = project.visualDecoDataList.size - 1
            // For a saved order A, B, C with newIndex 2, the moves give B, C, A, then C, A, B,
            // then A, B, C.
            backupDecoList.forEach {
                project.moveDeco(it, newIndex)
            }
        }
    } //end of class ActionDecoMoveZOrder

    inner class ActionDecoSetText(decoID: UUID, beforeTime: CMTime, beforeDecoData: DecoData, afterDecoData: DecoData) : ActionDecoBase(decoID, beforeTime) {
        private val displayNameBody: String
        private val mBeforeDecoData: DecoData
        private val mAfterDecoData: DecoData

        init {
            // Snapshots are kept so that later live edits to the deco don't leak into undo or
            // redo.
            mBeforeDecoData = beforeDecoData.copy()
            mAfterDecoData = afterDecoData.copy()
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_text)
        }

        private fun applyText(tgtDecoData: DecoData) {
            (getTargetItem() as? OverlayDecoData)?.apply {
                // Branches on the type string. An unlisted type does nothing. The `as` casts on
                // the stored data throw if its class differs from the target's.
                when (this.type()) {
                    "caption" -> {
                        (this as CaptionDecoData).run {
                            val tgtThis = tgtDecoData as CaptionDecoData
                            // Captions carry two texts, and both are restored together.
                            nameText = tgtThis.nameText
                            text = tgtThis.text
                        }
                    }
                    "label" -> {
                        (this as LabelActorData).run {
                            text = (tgtDecoData as LabelActorData).text
                        }
                    }
                    "text" -> {
                        val source = tgtDecoData as TextDecoData
                        (this as TextDecoData).run {
                            // Reloads the contents first, so the layout is invalidated and
                            // listeners are notified after the text is final.
                            mAttrText.reloadFrom(source.mAttrText)
                            invalidateFitContents()
                            notifyTextChanged()
                        }
                    }
                }
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val overlayDeco = getTargetItem() ?: return
            uiUpdater.add(UICommandFactory.previewUpdateForDeco(overlayDeco))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(overlayDeco))
        }

        override fun doUpdateDataInternal() {
            applyText(mAfterDecoData)
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun undoUpdateDataInternal() {
            applyText(mBeforeDecoData)
        }
    } // end of class ActionDecoSetText
}
