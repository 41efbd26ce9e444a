/*
 * Computes how to scale and place one size inside another: aspect-fit lies fully inside the
 * target, aspect-fill covers it, and both are centred through genCenteredScaledRect.
 */
package com.syletia.vimoutil.util

import kotlin.math.max
import kotlin.math.min

object RectUtil {
    /**
     * Matches long side to long side and short side to short side, ignoring orientation: src
     * 100x200 in bound 400x300 gives min(400/200, 300/100) = 2.
     */
    @JvmStatic
    fun computeFitScale(srcSize: CGSize, boundSize: CGSize): Float = min(boundSize.maxSide / srcSize.maxSide, boundSize.minSide / srcSize.minSide)

    @JvmStatic
    fun computeAspectFitRect(src: CGSize, tgt: CGSize): CGRect {
        if (src.width == 0F || src.height == 0F) return CGRect.kZero()

        // For src 100x50 in tgt 200x200, min(2, 4) = 2 gives a 200x100 rect at (0, 50).
        val scale = min(tgt.width / src.width, tgt.height / src.height)
        return genCenteredScaledRect(src, tgt, scale)
    }

    @JvmStatic
    fun computeAspectFillRect(src: CGSize, tgt: CGSize): CGRect {
        if (src.width == 0F || src.height == 0F) return CGRect.kZero()

        // The same example with max gives 4: a 400x200 rect at (-100, 0) that overflows the target
        // on both sides.
        val scale = max(tgt.width / src.width, tgt.height / src.height)
        return genCenteredScaledRect(src, tgt, scale)
    }

    /** scales src by ratio and returns the resulting rect centered within tgt */
    @JvmStatic
    fun genCenteredScaledRect(src: CGSize, tgt: CGSize, ratio: Float): CGRect {
        val outW = src.width * ratio
        val outH = src.height * ratio
        val outX = (tgt.width - outW) / 2F
        val outY = (tgt.height - outH) / 2F
        return CGRect(outX, outY, outW, outH)
    }

    @JvmStatic
    fun limitWithin(srcSize: CGSize, targetSize: CGSize): CGSize {
        // Only shrinks: a size already within the target is returned unchanged.
        return if (srcSize.width == 0f || srcSize.height == 0f) CGSize.kZero()
        else if (srcSize.width > targetSize.width || srcSize.height > targetSize.height) {
            computeAspectFitRect(srcSize, targetSize).size
        }
        else srcSize
    }

    /** srcSize scaled to cover targetRect and centred on it (the older call). */
    @JvmStatic
    fun rectAspectFill(targetRect: CGRect, srcSize: CGSize): CGRect {
        val rect = computeAspectFillRect(srcSize, targetRect.size)
        rect.origin.x += targetRect.origin.x
        rect.origin.y += targetRect.origin.y
        return rect
    }
}
