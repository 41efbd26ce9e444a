/*
 * Holds the settings of a mosaic overlay on top of the common overlay data: blur or pixel style,
 * oval or rectangle shape, and a radius. It moves these settings to and from a plist dictionary.
 * Both the dictionary constructor and applyRepresentation read the three keys, and each setting
 * falls back to its default when its key is absent. representation writes the keys back after the
 * parent's fields, and copy round-trips through that dictionary.
 */
package com.syletia.vimomodule.deco.Overlay.mosaic

import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoType
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData
import com.syletia.vimomodule.frame.ActionFrameOverlay
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGSize

/**
 * 모자이크 효과 정보
 *
 */
class FxMosaicData : OverlayDecoData {
    var mosaicType: Int = TYPE_BLUR /** 모자이크 종류 */
    var mosaicShape: Int = SHAPE_OVAL /** 모자이크 모양 */
    var mosaicRadius: Float = RADIUS_DEF /** 모자이크 반경 */

    constructor() : super() {
        this.mosaicType = TYPE_BLUR
        this.mosaicShape = SHAPE_OVAL
        this.mosaicRadius = RADIUS_DEF
    }

    constructor(representation: NSDictionary) : super(representation) {
        applyMosaicRepresentation(representation)
    }

    override fun applyRepresentation(representation: NSDictionary?) {
        super.applyRepresentation(representation)

        representation?.let { applyMosaicRepresentation(it) }
    }

    /**
     * A present key is cast to NSNumber, so a value of another plist type throws
     * ClassCastException. The radius is not clamped to RADIUS_MIN..RADIUS_MAX here, so a stored
     * 1.5 stays 1.5.
     */
    private fun applyMosaicRepresentation(representation: NSDictionary) {
        mosaicType = if (representation.containsKey(kMosaicType)) {
            (representation[kMosaicType] as NSNumber).intValue()
        } else {
            TYPE_BLUR
        }
        mosaicShape = if (representation.containsKey(kMosaicShape)) {
            (representation[kMosaicShape] as NSNumber).intValue()
        } else {
            SHAPE_OVAL
        }
        mosaicRadius = if (representation.containsKey(kMosaicRadius)) {
            (representation[kMosaicRadius] as NSNumber).floatValue()
        } else {
            RADIUS_DEF
        }
    }

    /**
     * Reports a unit size of 1 by 1 rather than a pixel size.
     */
    override fun actualSize(): CGSize {
        return CGSize.CGSizeMake(1f, 1f)
    }

    override fun aspectRatio(time: CMTime): Float {
        // The ratio comes from the frame generated for the given time. That frame is cast to
        // ActionFrameOverlay, so the call throws if another frame type is returned.
        val frame = genActionFrameProper(time) as ActionFrameOverlay
        return frame.mTransform.mAspectRatio
    }

    override fun canResizeAspect(): Boolean {
        return true
    }

    override fun canResizeFree(): Boolean {
        return true
    }

    override fun canRotate(): Boolean {
        return true
    }

    /**
     * 효과 정보 복사 생성
     *
     * @return 효과 정보 복사 객체
     */
    override fun copy(): DecoData {
        // The copy is rebuilt from the serialized dictionary, so only fields written by
        // representation carry over. layerID is set separately afterwards.
        val dataCopy = FxMosaicData(representation())
        dataCopy.layerID = this.layerID

        return dataCopy
    }

    override fun isEditable(): Boolean {
        return true
    }

    override fun type(): String {
        return DecoType.DECO_TYPE_FX_MOSAIC
    }

    /**
     * Mosaic keys are added to the dictionary the parent builds, so a parent key with the same
     * name would be overwritten.
     */
    override fun representation(): NSDictionary {
        val representation = super.representation()
        representation.apply {
            put(kMosaicType, mosaicType)
            put(kMosaicShape, mosaicShape)
            put(kMosaicRadius, mosaicRadius)
        }
        return representation
    }

    companion object {
        /** 모자이크 종류: 블러 */
        const val TYPE_BLUR: Int = 0

        /** 모자이크 종류: 픽셀 */
        const val TYPE_PIXEL: Int = 1

        /** 모자이크 모양: 원형 */
        const val SHAPE_OVAL: Int = 0

        /** 모자이크 모양: 사각형 */
        const val SHAPE_RECT: Int = 1

        /** 반경 최소 */
        const val RADIUS_MIN: Float = 0.0f

        /** 반경 최대 */
        const val RADIUS_MAX: Float = 1.0f

        /** 반경 기본 */
        const val RADIUS_DEF: Float = 0.7f

        /** 반경 조절 단위 */
        const val RADIUS_UNIT: Float = 0.02f

        /**
         * Reading and writing share these keys. Changing one makes previously saved dictionaries
         * fall back to the defaults on load.
         */
        const val kMosaicType = "MosaicType"
        const val kMosaicShape = "MosaicShape"
        const val kMosaicRadius = "MosaicRadius"
    }
}
