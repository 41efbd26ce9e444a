package com.syletia.vimomodule.renderer_adapter.snapshot

import com.syletia.vimoutil.time.CMTimeRange

import java.util.UUID

/**
 * 한 시점의 데코 상태 (렌더 입력 생성용)
 */
open class DecoSnapshot(
    val identifier: UUID,
    val layerID: String?,
    val displayTimeRange: CMTimeRange
)
