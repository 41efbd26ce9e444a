package com.syletia.vimomodule.renderer.input_data

import android.graphics.Bitmap

import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize

/**
 * What the frame renderer needs to draw one overlay deco (and, through ClipRenderInfo, one main
 * clip): its input, crop/flip/filter, colour adjust, chroma key, special effect, blur and blend.
 */
open class OverlayDecoRenderInfo : VisualDecoRenderInfo() {
    companion object {
        const val INPUT_NONE = 0
        const val INPUT_BITMAP = 1
        const val INPUT_SURFACE_TEXTURE = 2
    }

    // input data를 할당하면, 그 이후에는 inputType을 해당 데이터에 맞춰 설정해주어야 함
    var inputType: Int = INPUT_NONE
    var inputBitmap: Bitmap? = null
    var inputSurfaceTexture: VMSurfaceTexture? = null
    var recycleInputBitmapAfterUse = true   // 리소스 이미지처럼 bitmap 데이터 자체를 재사용하여 렌더링 이후에 recycle하면 안 되는 경우에만 false로 설정

    // 초기값이 필요없는 정보
    var sourceSize: CGSize? = null

    // 기본값이 설정되어 있는 정보
    var alpha: Float = 1F

    var filterName: String = ""
    var filterStrength: Float = 0F

    var blendName: String = ""

    /** The VLGLBlendShaderDefs2 name the frame renderer blends with. */
    var blendNameInternal: String = "normal"
    var blurSigma: Double = 0.0

    var chromaKeyHsv: FloatArray? = null // 0, 1: 모드 사이 최소 값과 최대 값에 대한 normalize된 HSV, 2, 3: 두 값 사이에 마스크 적용할 범위를 결정하는 thresjold값들
    var chromaKeyHsvThreshold: FloatArray? = null

    var colorAdjust: FxAdjustApplyInfo? = null
    var filterAdjust: FxAdjustApplyInfo? = null // colour adjust of a filter that is only a colour adjustment
    var effectApplyInfo: FxEffectApplyInfo? = null
    var bgOption: BGInfo? = null
    var bgImageAbsPath: String? = null // non null when the bg option is image
    var globalBg: ColorInfo? = null // non null when global bg exists

    /**
     * These checks read only inputType, never the input fields, so the type must match the data
     * assigned.
     */
    fun hasNoInput(): Boolean {
        return (inputType == INPUT_NONE)
    }

    fun hasBitmapInput(): Boolean {
        return (inputType == INPUT_BITMAP)
    }

    fun hasTextureInput(): Boolean {
        return (inputType == INPUT_SURFACE_TEXTURE)
    }

    fun isVisible(): Boolean {
        return alpha > 0F
    }

    // functions for filter apply chaining
    fun useBlur(): Boolean {
        // A sigma of exactly 1.0 or below counts as no blur. The default 0.0 therefore leaves blur
        // off.
        return blurSigma > 1.0
    }

    /**
     * Only chromaKeyHsv is checked here. chromaKeyHsvThreshold is not checked.
     */
    fun useChromaKey(): Boolean {
        return chromaKeyHsv != null
    }

    /**
     * Despite the name, this never calls recycle on the bitmap. It only drops the reference and
     * resets inputType to INPUT_NONE, so hasNoInput becomes true afterwards. Shared bitmaps with
     * the flag set to false keep both.
     */
    fun recycleBitmapIfNeeded() {
        if (hasBitmapInput() && recycleInputBitmapAfterUse) {
            inputBitmap = null
            inputType = INPUT_NONE
        }
    }

    // functions for fx apply chaining
    fun useColorAdjust(): Boolean {
        // A null colorAdjust means no adjustment.
        colorAdjust?.let { return it.needApply }
        return false
    }

    fun useFilterAdjust(): Boolean {
        filterAdjust?.let { return it.needApply }
        return false
    }

    fun useSpecialEffect(): Boolean {
        return effectApplyInfo != null
    }

    /**
     * True when the crop rect is not the whole image.
     */
    fun useCrop(): Boolean {
        return cropRect?.isUnitRect == false
    }

    /**
     * True when the flip matrix flips an axis.
     */
    fun useFlip(): Boolean {
        return flip?.isIdentity == false
    }

    fun useFilter(): Boolean {
        // The filter applies only when the name is applicable and the strength is positive. The
        // default strength 0 disables even a valid name.
        return VLAssetFilterManager.isApplicable(filterName) && filterStrength > 0F
    }

}
