/*
 * Describes a full-frame colour adjustment deco. It is square, its default transform spans width
 * 1, and it adds a keyframed "adjustment" layer to the inherited layers. It is billed at category
 * level and may overlap other decos. It refuses every on-screen edit, such as flip, rotate, resize
 * and crop.
 */
package com.syletia.vimomodule.deco.overlays.effects

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet

class FxAdjustData : EffectDecoBase() {
    override fun newInstance(): FxAdjustData {
        return FxAdjustData()
    }

    override fun type(): String {
        return "filter_adjust"
    }

    override fun orgAspectRatio(): Float {
        return 1f
    }

    // 기본 width 는 1.0 이다.
    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        return super.defaultKeyFrameSet().apply {
            this.transform?.width = 1f
        }
    }

    override fun getKeyFrameLayerSet(): Set<String> {
        return super.getKeyFrameLayerSet() + setOf("adjustment")
    }

    /**
     * Only the adjustment layer can be set partially, even though this deco still has the
     * inherited keyframe layers.
     */
    override fun getPartialSettableLayers(): Set<String> {
        return setOf("adjustment")
    }

    override val paidItemsInfo: DecoData.PaidItemsInfo
        get() {
            // Takes the inherited paid info, marks the whole category as paid and drops any
            // per-source paid entry.
            return super.paidItemsInfo.apply {
                isCategoryPaid = true
                paidSourceInfo = null
            }
        }

    override fun isScreenEditable(): Boolean {
        return false
    }

    override fun canFlip(): Boolean {
        return false
    }

    override fun canRotate(): Boolean {
        return false
    }

    override fun canResizeAspect(): Boolean {
        return false
    }

    override fun canResizeFree(): Boolean {
        return false
    }

    override fun canCropByHandle(): Boolean {
        return false
    }

    override fun canCropByControl(): Boolean {
        return false
    }

    override fun allowOverlap(): Boolean {
        return true
    }

}
