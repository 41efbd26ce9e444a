/*
 * Turns a plist dictionary describing an effect into the matching data object, and turns overlay
 * effect data into the view-side object that renders it. createDecoDataFromAsset picks a data
 * class from the dictionary's "Type" string, compared against the DecoType constants.
 * createOverlayDecoFromData picks a view class from the data's own type() and hands the data to
 * the new object through setDecoData. The two check methods classify data as overlay or sound by
 * runtime class alone. Both factories log and return null for null input, and return null for any
 * type they do not handle.
 */
package com.syletia.vimomodule.deco

import android.util.Log

import com.dd.plist.NSDictionary
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.deco.Overlay.Actor.Actor
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData
import com.syletia.vimomodule.deco.Overlay.OverlayDeco
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDeco2
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2
import com.syletia.vimomodule.deco.Overlay.label.LabelActor
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData
import com.syletia.vimomodule.deco.Overlay.mosaic.MosaicDeco
import com.syletia.vimomodule.deco.Overlay.pip.PIPGIFData
import com.syletia.vimomodule.deco.Overlay.pip.PIPGIFDeco
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageData
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageDeco
import com.syletia.vimomodule.deco.Overlay.template.TemplateActor
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData
import com.syletia.vimomodule.deco.Overlay.text.TextDeco
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData
import com.syletia.vimomodule.deco.Overlay.transition.TransitionActor
import com.syletia.vimomodule.deco.Overlay.transition.TransitionActorData
import com.syletia.vimomodule.deco.filter.FxAdjustData
import com.syletia.vimomodule.deco.filter.FxFilterData
import com.syletia.vimomodule.deco.sound.SoundBGMData
import com.syletia.vimomodule.deco.sound.SoundData
import com.syletia.vimomodule.deco.sound.SoundEffectData
import com.syletia.vimomodule.deco.sound.SoundRecordData

/**
 * 그래픽 효과 유틸리티
 *
 * 효과 유형에 따른 객체 생성 및 동작 분류 지원
 */
object DecoHelper {
    /**
     * Each handled type builds its data class straight from the same dictionary, so the dictionary
     * must also hold whatever fields that constructor reads. For example, a Type of "fx_mosaic"
     * yields FxMosaicData, which then fills its mosaic fields from that dictionary.
     */
    fun createDecoDataFromAsset(representation: NSDictionary?): DecoData? {
        if (representation == null) {
            Log.d("choi", "${DecoHelper::class.java.simpleName}::createDecoDataFromAsset(null) error")
            return null
        }

        var decoData: DecoData? = null
        // The value under "Type" is matched as a string. Anything not listed, including "none",
        // leaves decoData null.
        when ((representation.objectForKey("Type").toString())) {
            DecoType.DECO_TYPE_ACTOR ->
                decoData = ActorData(representation)
            DecoType.DECO_TYPE_TRANSITION ->
                decoData = TransitionActorData(representation)
            DecoType.DECO_TYPE_TEMPLATE ->
                decoData = TemplateActorData(representation)
            DecoType.DECO_TYPE_TEXT ->
                decoData = TextDecoData(representation)
            DecoType.DECO_TYPE_CAPTION ->
                decoData = CaptionDecoData2(representation)
            DecoType.DECO_TYPE_LABEL ->
                decoData = LabelActorData(representation)
            // PIP video is recognised but has no data class here, so it returns null just like an
            // unknown type.
            DecoType.DECO_TYPE_PIP_VIDEO -> {}
            DecoType.DECO_TYPE_PIP_GIF ->
                decoData = PIPGIFData(representation)
            DecoType.DECO_TYPE_PIP_IMAGE ->
                decoData = PIPImageData(representation)
            DecoType.DECO_TYPE_FILTER_ADJUST ->
                decoData = FxAdjustData(representation)
            DecoType.DECO_TYPE_FILTER_FX ->
                decoData = FxFilterData(representation)
            DecoType.DECO_TYPE_SOUND_BGM ->
                decoData = SoundBGMData(representation)
            DecoType.DECO_TYPE_SOUND_FX ->
                decoData = SoundEffectData(representation)
            DecoType.DECO_TYPE_SOUND_RECORD ->
                decoData = SoundRecordData(representation)
            DecoType.DECO_TYPE_FX_MOSAIC ->
                decoData = FxMosaicData(representation)
        }
        return decoData
    }

    /**
     * Every overlay object is built with the module-wide VimoModuleInfo.context rather than one
     * supplied by the caller.
     */
    fun createOverlayDecoFromData(decoData: OverlayDecoData?): OverlayDeco? {
        if (decoData == null) {
            Log.d("choi", "${DecoHelper::class.java.simpleName}::createOverlayDecoFromData(null) error")
            return null
        }

        var decoOverlay: OverlayDeco? = null
        // Only overlay types are matched here. Sound and filter types, PIP video and "none"
        // produce no object.
        when (decoData.type()) {
            DecoType.DECO_TYPE_ACTOR ->
                decoOverlay = Actor(VimoModuleInfo.context)
            DecoType.DECO_TYPE_TRANSITION ->
                decoOverlay = TransitionActor(VimoModuleInfo.context)
            DecoType.DECO_TYPE_TEMPLATE ->
                decoOverlay = TemplateActor(VimoModuleInfo.context)
            DecoType.DECO_TYPE_TEXT ->
                decoOverlay = TextDeco(VimoModuleInfo.context)
            DecoType.DECO_TYPE_CAPTION ->
                decoOverlay = CaptionDeco2(VimoModuleInfo.context)
            DecoType.DECO_TYPE_LABEL ->
                decoOverlay = LabelActor(VimoModuleInfo.context)
            DecoType.DECO_TYPE_PIP_VIDEO -> {}
            DecoType.DECO_TYPE_PIP_GIF ->
                decoOverlay = PIPGIFDeco(VimoModuleInfo.context)
            DecoType.DECO_TYPE_PIP_IMAGE ->
                decoOverlay = PIPImageDeco(VimoModuleInfo.context)
            DecoType.DECO_TYPE_FX_MOSAIC ->
                decoOverlay = MosaicDeco(VimoModuleInfo.context)
        }
        // Data is attached only after construction. When no branch matched, the ?. call skips this
        // step and null is returned.
        decoOverlay?.setDecoData(decoData)
        return decoOverlay
    }

    /**
     * A null argument is an instance of no type, so both checks return false for null.
     */
    fun checkIsOverlayDeco(decoData: DecoData?): Boolean {
        return (decoData is OverlayDecoData)
    }

    /**
     * Like the overlay check, this depends only on the runtime class, never on the type() string.
     */
    fun checkIsSoundDeco(decoData: DecoData?): Boolean {
        return (decoData is SoundData)
    }
}
