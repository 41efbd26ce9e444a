package com.selvatix.vimo.controllers.editor

import com.selvatix.vimo.R
import com.selvatix.vimo.editor.common.key_frame.KeyFrameUXDefs
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionBatch
import com.selvatix.vimo.manager.action_manager.ActionCompound
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.VisualDecoData
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData
import com.syletia.vimomodule.deco.overlays.effects.FxEffectData
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

class VideoEditorActionProvider {
    
    //--- ActionDeco Classes
    abstract inner class ActionDecoBase(protected var mDecoID: UUID, beforeTime: CMTime): ActionSingle(beforeTime)
    {
        /**
         * The deco is looked up by ID on every access. It is null once the deco is no longer in
         * the project, and every step below then does nothing.
         */
        val targetItem: DecoData?
            get() = this@VideoEditorActionProvider.project.findDecoByID(mDecoID)

        override val type: Action.Type = Action.Type.DECO
    }

    abstract inner class ActionDecoCompoundBase(protected var mDecoID: UUID, beforeTime: CMTime): ActionCompound(beforeTime)
    {
        val targetItem: DecoData?
            get() = this@VideoEditorActionProvider.project.findDecoByID(mDecoID)

        override val type: Action.Type = Action.Type.DECO
    }

    //--- Actions : Overlay Base
    inner class ActionDecoSetBlendMode(
            decoID: UUID,
            beforeTime: CMTime,
            private val mAfterBlendMode: String
    ) : ActionDecoBase(decoID, beforeTime) {
        private var mBeforeBlendMode: String = ""

        override val displayNameBody: String =
                this@VideoEditorActionProvider.context.resources!!.getString(R.string.common_blending)

        private fun setBlendMode(blendModeName: String) {
            (this.targetItem as? OverlayDecoData)?.let { it.blendModeName = blendModeName }
        }

        /**
         * Only overlay decos are backed up. Any other target is skipped by both do and undo.
         */
        override fun backupData() {
            (this.targetItem as? OverlayDecoData)?.let { this.mBeforeBlendMode = it.blendModeName }
        }

        override fun doUpdateDataInternal() {
            this.setBlendMode(this.mAfterBlendMode)
        }

        override fun undoUpdateDataInternal() {
            this.setBlendMode(this.mBeforeBlendMode)
        }

        /**
         * The same refresh is queued for do and undo, since both change only the blend mode.
         */
        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            this.targetItem?.let {
                uiUpdater.add(UICommandFactory.previewUpdateForDeco(it))
                uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(it))
            }
        }
    }

    //--- Actions : Still Deco
    inner class ActionDecoFreeze(decoID: UUID, beforeTime: CMTime, stillCutDeco: DecoData): ActionDecoCompoundBase(decoID, beforeTime)
    {
        override val displayNameBody: String = this@VideoEditorActionProvider.context.resources!!.getString(R.string.editor_common_freeze)

        init {
            // If the deco cannot be found, the compound stays empty.
            this.targetItem?.let { decoData: DecoData ->
                val MIN_DURATION_TIME = VimoModuleConfig.DECO_MIN_DURATION_CMTIME
                // Shrinking the range by the minimum duration at both ends means a split happens
                // only when the freeze time leaves at least that much of the deco on each side.
                // For example, with a range of 0–10 s and a 1 s minimum, the shrunk range is 1–9
                // s, so a freeze at 0.5 s does not split.
                val displayTimeRange = decoData.displayTimeRange.copy().expandBoth(MIN_DURATION_TIME * -1.0)

                val needSplit = (displayTimeRange.duration >= MIN_DURATION_TIME) && displayTimeRange.containsTime(beforeTime)
                if (needSplit)
                    addAction(ActionDecoSplit(decoData.identifier, beforeTime, decoData.copyUnloaded()))

                val splitOffset = if (needSplit) 1 else 0
                val parentDeco = this@VideoEditorActionProvider.project.getDecoIndexOf(decoData)
                // The still cut goes right after the original deco. When a split was added, it
                // goes one slot further, after the second half. For example, with the original at
                // index 3, it is inserted at 4, or at 5 after a split.
                addAction(ActionDecoAdd(stillCutDeco.identifier, beforeTime, stillCutDeco.copyUnloaded(), parentDeco + 1 + splitOffset))
            }
        }
    }

    //--- Multi Actions

    abstract inner class MultiActionDecoBase(
            protected val mDecoID: UUID,
            beforeTime: CMTime,
            targetDecos: Collection<DecoData>,
            targetValues: Any,
            displayNamePrefixResId: Int
    ) : ActionBatch(beforeTime)
    {
        override val type: Action.Type = Action.Type.DECO

        /**
         * This resolves only the primary deco. The targets passed in are used once, during
         * construction.
         */
        val targetItem: DecoData?
            get() = this@VideoEditorActionProvider.project.findDecoByID(this.mDecoID)

        override val displayNamePrefix: String

        /**
         * This runs inside the base constructor, before any subclass property initializer.
         * Overrides of isApplicable and createAndAddAction must not read subclass fields, and
         * displayNameBody is not set yet at this point.
         */
        init {
            for (decoData in targetDecos) {
                if (this.isApplicable(decoData, targetValues)) {
                    this.createAndAddAction(decoData, targetValues)
                }
            }

            displayNamePrefix = this@VideoEditorActionProvider.context.resources!!.getString(displayNamePrefixResId)
        }

        protected abstract fun createAndAddAction(targetDeco: DecoData, targetValues: Any)

        protected abstract fun isApplicable(deco: DecoData, targetValues: Any): Boolean
    }

    inner class MultiActionDecoMicroTransform(
        decoID: UUID,
        beforeTime: CMTime,
        targetDecos: Collection<DecoData>,
        afterValue: DecoKeyFrameSet,
        xFlip: Boolean,
        yFlip: Boolean,
        options: MutableList<String>,
        displayNamePrefixResId: Int
    ) : MultiActionDecoBase(decoID, beforeTime, targetDecos,
        MultiMicroTransformValues(afterValue, xFlip, yFlip, options),
        displayNamePrefixResId) {

        override val displayNameBody: String = this@VideoEditorActionProvider.context.resources!!.getString(R.string.common_transform)

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            // The cast cannot fail, because isApplicable admits only VisualDecoData.
            val visualDeco = targetDeco as VisualDecoData
            val afterValues = (targetValues as MultiMicroTransformValues)
            val options = afterValues.options
            // Throws if the applied set has no "transform" layer. The same source frame is applied
            // to every transform key frame of the target.
            val transformKeyFrame = (targetValues as MultiMicroTransformValues).keyFrame.getFrameByLayer("transform")!!

            // Rotate & Scale
            visualDeco.forAllKeyFrameInLayer("transform") { keyFrame: KeyFrame ->
                addAction(ActionDecoMicroTransformKeyFrame(targetDeco.identifier, beforeTime, keyFrame, transformKeyFrame, options))
            }

            // Flip
            if (options.contains("flip")) {
                addAction(ActionDecoXFlip(targetDeco.identifier, beforeTime, afterValues.xFlip))
                addAction(ActionDecoYFlip(targetDeco.identifier, beforeTime, afterValues.yFlip))
            }
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return (deco is VisualDecoData) && deco.isScreenEditable
        }
    }

    inner class MultiActionDecoSetKeyFrame(
            decoID: UUID,
            beforeTime: CMTime,
            targetDecos: Collection<DecoData>,
            targetKeyFrame: DecoKeyFrameSet,
            displayNamePrefixResId: Int
    ) : MultiActionDecoBase(decoID, beforeTime, targetDecos, targetKeyFrame, displayNamePrefixResId)
    {
        override val displayNameBody: String

        init {
            // The name follows the primary deco, not each target. first() throws if the key-frame
            // set has no layers.
            val displayNameBodyResId = if (this.targetItem is FxEffectData) R.string.common_intensity
                                                else KeyFrameUXDefs.nameResIDOfLayer(targetKeyFrame.layerSet.first())

            this.displayNameBody = this@VideoEditorActionProvider.context.getString(displayNameBodyResId)
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val afterKeyFrame: DecoKeyFrameSet = targetValues as DecoKeyFrameSet

            for (layerName in afterKeyFrame.layerSet) {
                // Throws if a listed layer has no frame.
                val sourceFrame: KeyFrame = afterKeyFrame.getFrameByLayer(layerName)!!

                targetDeco.forAllKeyFrameInLayer(layerName) { keyFrame: KeyFrame ->
                    addAction(ActionDecoSetKeyFrame(targetDeco.identifier, beforeTime, layerName, keyFrame, sourceFrame))
                }
            }
        }

        override fun isApplicable(deco: DecoData, targetValues: Any) : Boolean {
            val targetLayerSet = (targetValues as DecoKeyFrameSet).layerSet

            // Only the first layer matched below decides. A set holding both "volume" and
            // "opacity" is judged on volume alone.
            return when {
                targetLayerSet.contains("volume") -> (deco is IVLAudibleComp) && deco.audioAvailable

                targetLayerSet.contains("opacity") -> (deco is OverlayDecoData)

                targetLayerSet.contains("intensity") ->
                    (deco is FxFilterData) || (deco is FxEffectData && deco.intensityAvailable)

                targetLayerSet.contains("adjustment") -> (deco is FxAdjustData)

                targetLayerSet.contains("value") -> (deco is FxEffectData) && deco.valueAvailable

                targetLayerSet.contains("feather") -> (deco is FxMosaicData)

                else -> false
            }
        }
    }

    inner class MultiActionDecoChangeBlendSettings(
            decoID: UUID,
            beforeTime: CMTime,
            targetDecos: Collection<DecoData>,
            targetBlendMode: String,
            targetKeyFrame: DecoKeyFrameSet,
            displayNamePrefixResId: Int
    ) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(targetBlendMode, targetKeyFrame), displayNamePrefixResId)
    {
        override val displayNameBody: String = this@VideoEditorActionProvider.context.resources!!.getString(R.string.common_blending)

        init {
            // The base init has already added one blend-mode action per overlay deco, so this
            // key-frame batch always comes after them.
            addAction(MultiActionDecoSetKeyFrame(decoID, beforeTime, targetDecos, targetKeyFrame, displayNamePrefixResId))
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val afterValues = targetValues as Pair<String, DecoKeyFrameSet>
            addAction(ActionDecoSetBlendMode(targetDeco.identifier, beforeTime, afterValues.first))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            // Only overlay decos get a blend-mode action. The nested key-frame batch filters by
            // its own layers.
            return (deco is OverlayDecoData)
        }
    }

    inner class MultiActionDecoChangeSpeed(
            decoID: UUID,
            beforeTime: CMTime,
            targetDecos: Collection<DecoData>,
            targetApplyData: Pair<Double, Boolean>,
            displayNamePrefixResId: Int
    ) : MultiActionDecoBase(decoID, beforeTime, targetDecos, targetApplyData, displayNamePrefixResId)
    {
        /**
         * This records the playhead in the primary deco's source time before the speed change.
         * calcAfterTime maps it back, so the playhead stays on the same source frame once the
         * deco's timing changes.
         */
        private val beforeTimeInTargetSource = this.targetItem?.globalToSourceTime(beforeTime) ?: beforeTime

        override fun calcAfterTime() {
            // If the primary deco is gone, afterTime is left unchanged.
            afterTime = this.targetItem?.sourceToGlobalTime(beforeTimeInTargetSource) ?: afterTime
        }

        override val displayNameBody: String = this@VideoEditorActionProvider.context.resources!!.getString(R.string.common_speed)

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val afterValues = targetValues as Pair<Double, Boolean>

            addAction(ActionDecoChangeSpeed(targetDeco.identifier, beforeTime, afterValues.first, afterValues.second))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            // Speed applies to every target, whatever its type.
            return true
        }
    }

    // Values that MultiActionDecoMicroTransform applies to each target deco.
    private inner class MultiMicroTransformValues(val keyFrame: DecoKeyFrameSet, val xFlip: Boolean, val yFlip: Boolean, val options: MutableList<String>)
}
