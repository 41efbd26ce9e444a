package com.selvatix.vimo.controllers.editor

import com.selvatix.vimo.R
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.caption.CaptionDecoData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimomodule.deco.overlays.label.LabelActorData
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.vl_text_engine.VMAttrText
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

class VideoEditorActionProvider {
    /**
     * The font scale applies only to CaptionDecoData; for any other deco type, do and undo change
     * nothing.
     */
    inner class ActionDecoSetCaptionFontScale(decoID: UUID, beforeTime: CMTime, private val option: String?, private val beforeFontScale: Float, private val afterFontScale: Float) : ActionDecoBase(decoID, beforeTime) {
        /**
         * The display name is read from resources once, when the action is built.
         */
        private val displayNameBody: String = context.resources.getString(R.string.editor_deco_font_size)

        override fun doUpdateDataInternal() {
            (targetItem as? CaptionDecoData)?.setFontScale(option, afterFontScale)
        }

        override fun undoUpdateDataInternal() {
            (targetItem as? CaptionDecoData)?.setFontScale(option, beforeFontScale)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem as? CaptionDecoData ?: return

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetDeco))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetDeco))
        }

        override fun getDisplayNameBody() = displayNameBody
    }

    // font (text, caption, label)
    inner class ActionDecoSetFont(decoID: UUID, beforeTime: CMTime, private val option: String?, private val mBeforeFont: String?, private val mAfterFont: String?) : ActionDecoBase(decoID, beforeTime) {
        private val displayNameBody: String = context.resources.getString(R.string.action_name_deco_font)

        private fun setTextDecoFont(option: String?, fontName: String?) {
            val targetItem = targetItem as? OverlayDecoData ?: return

            // The cast in each branch relies on type() matching the concrete class; any other type
            // is left unchanged.
            when (targetItem.type()) {
                "text" -> {
                    (targetItem as TextDecoData).mAttrText.setFontNameAt(null, fontName)
                    targetItem.invalidateFitContents()
                }
                "label" -> {
                    (targetItem as LabelActorData).setTextFontName(fontName)
                }
                "caption" -> {
                    (targetItem as CaptionDecoData).setFontValue(option, fontName)
                }
            }
        }

        override fun doUpdateDataInternal() {
            setTextDecoFont(option, mAfterFont)
        }

        override fun undoUpdateDataInternal() {
            setTextDecoFont(option, mBeforeFont)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem as? OverlayDecoData ?: return

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetDeco))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetDeco))
        }

        override fun getDisplayNameBody() = displayNameBody
    }

    // attr-text (text)
    inner class ActionDecoSetAttrText(decoID: UUID, beforeTime: CMTime, beforeAttrText: VMAttrText, afterAttrText: VMAttrText, private val options: List<VMAttrText.Option>, displayNameOverride: String? = null) : ActionDecoBase(decoID, beforeTime) {
        /**
         * Copies are kept so later edits to the caller's objects cannot change what do and undo
         * apply.
         */
        private var mBeforeAttrText: VMAttrText = beforeAttrText.copy()
        private var mAfterAttrText: VMAttrText = afterAttrText.copy()

        /**
         * A caller-supplied name takes precedence over the default resource string.
         */
        private val displayNameBody = displayNameOverride
                ?: context.resources.getString(R.string.action_name_deco_attr_text)

// ------------------------------------------------------------------------------------------------------------------------------------------------

        override fun getDisplayNameBody() = displayNameBody

// ------------------------------------------------------------------------------------------------------------------------------------------------

        override fun doUpdateDataInternal() {
            setDecoAttrText(mAfterAttrText)
        }

        override fun undoUpdateDataInternal() {
            setDecoAttrText(mBeforeAttrText)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem as? TextDecoData ?: return

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetDeco))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetDeco))
        }

        private fun setDecoAttrText(attrText: VMAttrText) {
            val targetItem = targetItem as? TextDecoData ?: return

            // Only the attributes named in options are applied, so do and undo touch those
            // attributes and leave the rest of the text as it is.
            targetItem.mAttrText.applyTextAttributes(attrText, options)
            // Font or attribute changes can change the text's extent, so the deco's fit is
            // invalidated after applying them.
            targetItem.invalidateFitContents()
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------

    inner class ActionDecoUpdateContent(decoID: UUID, beforeTime: CMTime, private val beforeDecoBackup: DecoData, private val afterDecoBackup: DecoData) : ActionDecoBase(decoID, beforeTime) {
        private val displayNameBody = context.resources.getString(R.string.action_name_deco_content_update)

        private var requireReloadAux: Boolean = false

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = targetItem ?: return

            if (requireReloadAux) {
                uiUpdater.add(UICommandFactory.previewReloadAux(targetItem))
            }
            uiUpdater.add(UICommandFactory.allDecoRelated(targetItem))
        }

        override fun doUpdateDataInternal() {
            // Overwrites the live deco in place from the snapshot, keeping the same object that
            // the project holds under mDecoID.
            targetItem?.copyFrom(afterDecoBackup)

            // Must run after copyFrom so the flag reflects the state just applied;
            // collectUICommand reads it to decide whether to add the aux reload command.
            requireReloadAux = decoRequireReloadAux(targetItem)
        }

        override fun undoUpdateDataInternal() {
            targetItem?.copyFrom(beforeDecoBackup)

            requireReloadAux = decoRequireReloadAux(targetItem)
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------

    inner class ActionDecoSetTextColor(decoID: UUID, beforeTime: CMTime, private val option: String?, beforeColor: ColorInfo, afterColor: ColorInfo) : ActionDecoBase(decoID, beforeTime) {
        /**
         * Copies are kept so later changes to the caller's ColorInfo objects do not alter this
         * history entry.
         */
        private val mBeforeColor = beforeColor.copy()
        private val mAfterColor = afterColor.copy()

        private val displayNameBody: String = context.resources.getString(R.string.action_name_deco_text_color)

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem as? OverlayDecoData ?: return

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetDeco))
            // The only action here that also refreshes the deco menu along with the preview and
            // timeline.
            uiUpdater.add(UICommandFactory.updateDecoMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetDeco))
        }

        override fun undoUpdateDataInternal() {
            changeDecoTextColor(targetItem, option, mBeforeColor)
        }

        override fun doUpdateDataInternal() {
            changeDecoTextColor(targetItem, option, mAfterColor)
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------
    // Mosaic
    inner class ActionDecoSetMosaicRadius(decoID: UUID, beforeTime: CMTime, private val mAfterRadius: Float) : ActionDecoBase(decoID, beforeTime) {
        /**
         * Starts at 0 and is replaced by backupData with the deco's current radius; undo restores
         * whatever was captured.
         */
        private var mBeforeRadius = 0f

        private val displayNameBody: String = context.resources.getString(R.string.action_name_deco_mosaic_settings)

        private fun setMosaicRadius(radius: Float) {
            val targetItem = targetItem as? FxMosaicData ?: return

            targetItem.mosaicRadius = radius
        }

        override fun getDisplayNameBody() = displayNameBody
        /**
         * Records the value that undo restores; does nothing when the target is missing or is not
         * an FxMosaicData.
         */
        override fun backupData() {
            val targetItem = targetItem as? FxMosaicData ?: return

            mBeforeRadius = targetItem.mosaicRadius
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem as? FxMosaicData ?: return

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetDeco))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetDeco))
        }

        override fun doUpdateDataInternal() {
            setMosaicRadius(mAfterRadius)
        }

        override fun undoUpdateDataInternal() {
            setMosaicRadius(mBeforeRadius)
        }
    }

    inner class ActionDecoSetMosaicSettings(decoID: UUID, beforeTime: CMTime, private val mAfterType: Int, private val mAfterShape: Int, private val afterInvert: Boolean) : ActionDecoBase(decoID, beforeTime) {
        private var mBeforeType = 0
        private var mBeforeShape = 0
        private var beforeInvert = false

        private val displayNameBody: String = context.resources.getString(R.string.action_name_deco_mosaic_settings)

        private fun setMosaic(type: Int, shape: Int, invert: Boolean) {
            val targetItem = targetItem as? FxMosaicData ?: return

            targetItem.mosaicType = type
            targetItem.mosaicShape = shape
            targetItem.mosaicInversion = invert
        }

        override fun getDisplayNameBody() = displayNameBody
        /**
         * Captures type, shape and inversion together so undo restores all three as one step.
         */
        override fun backupData() {
            val targetItem = targetItem as? FxMosaicData ?: return

            mBeforeType = targetItem.mosaicType
            mBeforeShape = targetItem.mosaicShape
            beforeInvert = targetItem.mosaicInversion
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            // Unlike the radius action, this refreshes everything tied to the deco instead of only
            // its preview and timeline item.
            val targetDeco = targetItem ?: return

            uiUpdater.add(UICommandFactory.allDecoRelated(targetDeco))
        }

        override fun doUpdateDataInternal() {
            setMosaic(mAfterType, mAfterShape, afterInvert)
        }

        override fun undoUpdateDataInternal() {
            setMosaic(mBeforeType, mBeforeShape, beforeInvert)
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------

    abstract inner class ActionDecoBase(protected var mDecoID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        private val actionType: Action.Type = Action.Type.DECO

        override fun getType(): Action.Type {
            return actionType
        }

        /**
         * Looked up by ID on every access rather than held, so the action keeps no reference to
         * the deco; if no deco with this ID exists, this is null and do, undo and UI collection
         * become no-ops.
         */
        val targetItem: DecoData?
            get() = project.findDecoByID(mDecoID)
    }

// ------------------------------------------------------------------------------------------------------------------------------------------------

}
