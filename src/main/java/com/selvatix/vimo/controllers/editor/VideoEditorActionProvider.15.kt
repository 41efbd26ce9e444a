package com.selvatix.vimo.controllers.editor

import androidx.annotation.StringRes
import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.deco.overlays.caption.CaptionDecoData
import com.syletia.vimomodule.deco.overlays.label.LabelActorData
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.deco.overlays.transition.TransitionActorData
import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.vl_text_engine.VMAttrText
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

class VideoEditorActionProvider(
) {

    /**
     * Transition actors are ActorData too, but isApplicable leaves them out, so the ActorData cast
     * in createAndAddAction holds only for decos that pass isApplicable.
     */
    internal inner class MultiActionDecoSetTintColor(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, targetColor: ColorInfo, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, targetColor, displayNamePrefixResId) {

        private val displayNameBody: String

        init {
            // The name body is read once at construction; a null resources throws here rather than
            // when the name is shown.
            val resources = this@VideoEditorActionProvider.context.resources!!
            this.displayNameBody = resources.getString(R.string.action_name_deco_tint_color)
        }

        override fun getDisplayNameBody(): String {
            return this.displayNameBody
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val targetColor = targetValues as ColorInfo

            addAction(ActionDecoSetTintColor(targetDeco.identifier, this.beforeTime,
                    (targetDeco as ActorData).getTintColor(),
                    targetColor))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            // Keep in step with the ActorData cast in createAndAddAction.
            return deco is ActorData && deco !is TransitionActorData
        }
    }

    internal inner class MultiActionDecoSetTextColor(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, afterCaptionColor: ColorInfo, afterNameColor: ColorInfo, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(afterCaptionColor, afterNameColor), displayNamePrefixResId) {

        private val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            displayNameBody = resources.getString(R.string.action_name_deco_text_color)
        }

        override fun getDisplayNameBody(): String {
            return this.displayNameBody
        }

        /**
         * Label decos ignore option and always report textColor; types other than label or caption
         * yield a default ColorInfo as the before value.
         */
        private fun getAppliedTextColor(decoData: DecoData, option: String): ColorInfo {
            val textColor: ColorInfo

            when (decoData.type()) {
                "label" -> textColor = (decoData as LabelActorData).textColor

                "caption" -> textColor = (decoData as CaptionDecoData).getColorValue(option)

                else -> textColor = ColorInfo()
            }

            return textColor
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            // Expects the Pair(captionColor, nameColor) shape built in this class's constructor;
            // any other shape throws ClassCastException.
            val pair = targetValues as Pair<*, *>
            val captionColor = pair.first as ColorInfo
            val nameColor = pair.second as ColorInfo

            // The "caption" action is added for every target, labels included; only captions that
            // support "name" get a second action.
            val originTextColor = this.getAppliedTextColor(targetDeco, "caption")
            addAction(ActionDecoSetTextColor(targetDeco.identifier, this@MultiActionDecoSetTextColor.beforeTime,
                    "caption",
                    originTextColor, captionColor))

            if (targetDeco.isType("caption")) {
                val captionDecoData = targetDeco as CaptionDecoData

                if (captionDecoData.supportsOption("name")) {
                    val originNameColor = this.getAppliedTextColor(targetDeco, "name")
                    addAction(ActionDecoSetTextColor(targetDeco.identifier, this@MultiActionDecoSetTextColor.beforeTime,
                            "name",
                            originNameColor, nameColor))
                }
            }
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            // Masked labels are skipped even though they are LabelActorData.
            return deco is LabelActorData && !deco.isMasked
        }
    }

    internal inner class MultiActionDecoSetFont(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, afterCaptionFont: String?, afterNameFont: String?, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(afterCaptionFont, afterNameFont), displayNamePrefixResId) {

        private val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            displayNameBody = resources.getString(R.string.action_name_deco_font)
        }

        override fun getDisplayNameBody(): String {
            return this.displayNameBody
        }

        /**
         * Returns null for types with no font branch; for text decos the font is read with a null
         * argument.
         */
        private fun getAppliedFont(decoData: DecoData, option: String): String? {
            var afterFont: String? = null

            when (decoData.type()) {
                "text" -> afterFont = (decoData as TextDecoData).mAttrText.getFontNameAt(null)

                "label" -> afterFont = (decoData as LabelActorData).textFontName

                "caption" -> afterFont = (decoData as CaptionDecoData).getFontValue(option)
            }

            return afterFont
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val pair = targetValues as Pair<*, *>
            val captionFont = pair.first as String?
            val nameFont = pair.second as String?

            val originFont = this.getAppliedFont(targetDeco, "caption")
            // Origin fonts are read before any action is added, so each action records the value
            // shown at beforeTime.
            addAction(ActionDecoSetFont(targetDeco.identifier, this@MultiActionDecoSetFont.beforeTime,
                    "caption",
                    originFont, captionFont))

            if (targetDeco.isType("caption")) {
                val captionDeco = targetDeco as CaptionDecoData

                if (captionDeco.supportsOption("name")) {
                    val originNameFont = this.getAppliedFont(captionDeco, "name")
                    addAction(ActionDecoSetFont(targetDeco.identifier, this@MultiActionDecoSetFont.beforeTime,
                            "name",
                            originNameFont, nameFont))
                }
            }
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            var isApplicable = false

            // Only these three types have a branch in getAppliedFont; other types would record a
            // null origin font.
            when (deco.type()) {
                "text", "label", "caption" -> isApplicable = true
            }

            return isApplicable
        }
    }

    internal inner class MultiActionDecoSetAttrText(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, afterAttrText: VMAttrText, options: List<VMAttrText.Option>, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(afterAttrText, options), displayNamePrefixResId) {

        private val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            displayNameBody = resources.getString(R.string.action_name_deco_attr_text)
        }

        override fun getDisplayNameBody(): String {
            return this.displayNameBody
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val pair = targetValues as Pair<*, *>
            val attrText = pair.first as VMAttrText
            // Unchecked cast: the element type is not verified at runtime, so a wrong list only
            // fails where an element is used.
            val options = pair.second as List<VMAttrText.Option>

            addAction(ActionDecoSetAttrText(targetDeco.identifier, this@MultiActionDecoSetAttrText.beforeTime,
                    (targetDeco as TextDecoData).mAttrText,
                    attrText, options))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return deco is TextDecoData
        }
    }

    internal inner class MultiActionDecoSetTextFontSize(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, widthRatio: Float, afterAttrText: VMAttrText, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(widthRatio, afterAttrText), displayNamePrefixResId) {

        private val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            displayNameBody = resources.getString(R.string.editor_deco_font_size)
        }

        override fun getDisplayNameBody(): String {
            return this.displayNameBody
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            // Guards the TextDecoData smart cast below; non-text targets add no actions.
            if (targetDeco !is TextDecoData) {
                return
            }

            val pairValues = targetValues as Pair<*, *>
            val afterWidthRatio = (pairValues.first as Number).toFloat()
            val afterAttrText = pairValues.second as VMAttrText

            // The transform is generated at beforeTime and its width is overwritten in place. For
            // example, a ratio of 0.5 with a standard font width of 400 gives a width of 200.
            val frameInfoSet = targetDeco.genKeyFrameProperAtDisplayTime(this.beforeTime, KeyFrameDefs.LAYER_SET_TRANSFORM)
            val originKfTransform = frameInfoSet.transform

            if (originKfTransform != null) {
                originKfTransform.width = afterWidthRatio * targetDeco.getStandardFontWidth()
            }

            // Read after the width change, so the replacement frame carries the new width. If the
            // set has no transform frame, no key frames are replaced.
            val kfFrame = frameInfoSet.getFrameByLayer("transform")

            // Every transform key frame takes over the width computed at the edit time.
            targetDeco.forAllKeyFrameInLayer("transform") { keyFrame: KeyFrame ->
                if (kfFrame != null) {
                    // Every existing transform key frame is replaced by the same frame, so they
                    // all share the width and transform computed at beforeTime.
                    addAction(ActionDecoReplaceKeyFrame(targetDeco.identifier, this@MultiActionDecoSetTextFontSize.beforeTime,
                            keyFrame, kfFrame))
                }
            }

            // Only the font ratio is applied from afterAttrText. The other attributes of the
            // deco's text are not part of this action.
            val options = listOf(VMAttrText.Option.FONT_RATIO)
            addAction(ActionDecoSetAttrText(targetDeco.identifier, this@MultiActionDecoSetTextFontSize.beforeTime,
                    targetDeco.mAttrText,
                    afterAttrText, options))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return deco is TextDecoData
        }
    }

    internal inner class MultiActionDecoSetCaptionFontSize(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, afterTextFontScale: Float, afterNameFontScale: Float, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(afterTextFontScale, afterNameFontScale), displayNamePrefixResId) {

        private val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            displayNameBody = resources.getString(R.string.editor_deco_font_size)
        }

        override fun getDisplayNameBody(): String {
            return this.displayNameBody
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            // Relies on isApplicable admitting only CaptionDecoData; any other deco throws
            // ClassCastException.
            val captionDecoData = targetDeco as CaptionDecoData

            val pairValues = targetValues as Pair<*, *>
            // Read through Number so any boxed numeric type is accepted and converted to Float.
            val afterTextFontScale = (pairValues.first as Number).toFloat()
            val afterNameFontScale = (pairValues.second as Number).toFloat()

            addAction(ActionDecoSetCaptionFontScale(targetDeco.identifier, this@MultiActionDecoSetCaptionFontSize.beforeTime,
                    "caption",
                    captionDecoData.textFontScale, afterTextFontScale))

            // The "name" scale is changed only when the caption supports that option;
            // afterNameFontScale is otherwise ignored.
            if (captionDecoData.supportsOption("name")) {
                addAction(ActionDecoSetCaptionFontScale(targetDeco.identifier, this@MultiActionDecoSetCaptionFontSize.beforeTime,
                        "name",
                        captionDecoData.nameFontScale, afterNameFontScale))
            }
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return deco is CaptionDecoData
        }
    }

    internal inner class MultiActionDecoChangeFilterSettings(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, afterInfo: OverlayDecoData.FilterInfo?, afterStrength: Double, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(afterInfo, afterStrength), displayNamePrefixResId) {

        private val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            this.displayNameBody = resources.getString(R.string.common_filter_fx)
        }

        override fun getDisplayNameBody(): String {
            return this.displayNameBody
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val pairValues = targetValues as Pair<*, *>
            val afterInfo = pairValues.first as OverlayDecoData.FilterInfo?
            val afterStrength = (pairValues.second as Number).toDouble()

            // Only the intensity layer is generated, at beforeTime, to capture the strength in
            // effect before the change.
            val infoSet = targetDeco.genKeyFrameProperAtDisplayTime(beforeTime, setOf("intensity"))
            // When no intensity value exists at beforeTime, 0.6 is recorded as the origin
            // strength.
            val originStrength = infoSet.intensity?.value ?: 0.6


            // The cast comes after key frame generation. It holds only for decos that pass
            // isApplicable.
            addAction(ActionDecoChangeFilterSettings(targetDeco.identifier, this@MultiActionDecoChangeFilterSettings.beforeTime,
                    (targetDeco as OverlayDecoData).filterInfo, originStrength, afterInfo, afterStrength))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return deco is OverlayDecoData
        }
    }

}
