package com.syletia.vimomodule.renderer.input_data

import android.graphics.Matrix

import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

/**
 * The transform of one visual deco in the frame (set by the renderer adapter's applyTransform):
 * the base of every item the frame renderer draws over the main clips.
 */
open class VisualDecoRenderInfo {
    // 초기화 필요
    var imageSize: CGSize? = null // 렌더링할 이미지(리소스 이미지 or video frame)의 크기

    // 기본값이 설정되어 있는 정보
    var position: CGPoint? = null
    var cropRect: CGRect? = null // cropRect가 원점을 포함하지 않을 수 있음! 예시) (100,100) ~ (200,200) cropRect이 주어지는 경우 // 이미지 크기: (1080, 720) 일 때, crop region은 좌측 상단 꼭지점이 (540, 360), rotation 0도 일 때 crop 넓이와 높이는 각각  crop X 영상 넓이, crop X 영상 높이.
    var flip: Matrix? = null
    var rotation: Matrix? = null
}
