package com.syletia.vimomodule.renderer.input_data

import android.graphics.Bitmap
import android.graphics.Matrix

import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

class DecoRenderInfo {
    companion object {
        const val INPUT_NONE = 0
        const val INPUT_BITMAP = 1
        const val INPUT_SURFACE_TEXTURE = 2
    }

    // 초기화 필요
    var imageSize: CGSize? = null // 렌더링할 이미지(리소스 이미지 or video frame)의 크기

    // input data를 할당하면, 그 이후에는 inputType을 해당 데이터에 맞춰 설정해주어야 함
    var inputType: Int = INPUT_NONE
    var inputBitmap: Bitmap? = null
    var inputSurfaceTexture: VMSurfaceTexture? = null
    var recycleInputBitmapAfterUse = true   // 리소스 이미지처럼 bitmap 데이터 자체를 재사용하여 렌더링 이후에 recycle하면 안 되는 경우에만 false로 설정

    // 초기값이 필요없는 정보
    var sourceSize: CGSize? = null

    // 기본값이 설정되어 있는 정보
    var position: CGPoint? = null
    var cropRect: CGRect? = null // cropRect가 원점을 포함하지 않을 수 있음! 예시) (100,100) ~ (200,200) cropRect이 주어지는 경우 // 이미지 크기: (1080, 720) 일 때, crop region은 좌측 상단 꼭지점이 (540, 360), rotation 0도 일 때 crop 넓이와 높이는 각각  crop X 영상 넓이, crop X 영상 높이.
    var flip: Matrix? = null
    var rotation: Matrix? = null
    var alpha: Float = 1F

    var filterName: String = ""
    var filterStrength: Float = 0F

    var blendName: String = ""
    var blurSigma: Double = 0.0

    var chromaKeyHsv: FloatArray? = null // 0, 1: 모드 사이 최소 값과 최대 값에 대한 normalize된 HSV, 2, 3: 두 값 사이에 마스크 적용할 범위를 결정하는 thresjold값들
    var chromaKeyHsvThreshold: FloatArray? = null

    var colorAdjust: FxAdjustApplyInfo? = null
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

    fun useFilter(): Boolean {
        // The filter applies only when the name is applicable and the strength is positive. The
        // default strength 0 disables even a valid name.
        return VLAssetFilterManager.isApplicable(filterName) && filterStrength > 0F
    }

}
