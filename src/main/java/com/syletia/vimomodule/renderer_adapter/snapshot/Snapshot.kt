package com.syletia.vimomodule.renderer_adapter.snapshot

import com.syletia.vimomodule.utils.ColorInfo

/**
 * 주어진 시간의 프로젝트 상태 (렌더 입력 생성용)
 */
class Snapshot(
    val aspectRatio: Float,
    val bgColor: ColorInfo?,
    val clipSnapshots: List<ClipSnapshot>,
    val decoSnapshots: List<DecoSnapshot>,
    val graphicTransitions: List<DecoSnapshot>
)
