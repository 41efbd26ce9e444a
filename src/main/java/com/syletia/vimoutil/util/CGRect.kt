/*
 * Models a float rectangle as a mutable origin plus size. Edges, centers and vertex arrays are
 * computed from those two fields on every read, so changes made through the public fields or the x
 * and y setters show up at once. scaleBy changes this rect in place, while scaledBy and shrinkedBy
 * return new rects.
 */
package com.syletia.vimoutil.util

import android.graphics.Rect

class CGRect {
    @JvmField var origin: CGPoint
    @JvmField var size: CGSize

    constructor() {
        origin = CGPoint.kZero()
        size = CGSize.kZero()
    }

    constructor(x: Float, y: Float, width: Float, height: Float) {
        origin = CGPoint(x, y)
        size = CGSize(width, height)
    }

    constructor(origin: CGPoint, size: CGSize) {
        this.origin = origin.copy()
        this.size = size.copy()
    }

    var x: Float
        get() = origin.x
        set(newX) {
            origin.x = newX
        }

    var y: Float
        get() = origin.y
        set(newY) {
            origin.y = newY
        }

    val width: Float
        get() = size.width
    val height: Float
        get() = size.height

    val maxX: Float
        get() = origin.x + size.width
    val maxY: Float
        get() = origin.y + size.height

    val centerX: Float
        get() = origin.x + size.width / 2
    val centerY: Float
        get() = origin.y + size.height / 2

    /**
     * Emits the corners as (x0,y0), (x1,y0), (x0,y1), (x1,y1) so that two triangles cover the
     * rect; for (1,2,3,4) this gives [1,2,4,2,1,6,4,6].
     */
    val asTriangleStrip: FloatArray
        get() {
            val x0 = origin.x
            val y0 = origin.y
            val x1 = origin.x + size.width
            val y1 = origin.y + size.height

            return floatArrayOf(x0, y0, x1, y0, x0, y1, x1, y1)
        }

    /**
     * Uses exact float equality, so a rect that only rounds to the unit rect does not count.
     */
    val isUnitRect: Boolean
        get() = origin.x == 0f && origin.y == 0f && size.width == 1f && size.height == 1f

    /**
     * toInt drops the fraction toward zero, so x=1.7 and width=2.6 give left 1 and right 4.
     */
    fun asRect(): Rect {
        return Rect(x.toInt(), y.toInt(), maxX.toInt(), maxY.toInt())
    }

    /**
     * Every edge is inclusive, so a point exactly on maxX or maxY is contained.
     */
    fun containsPoint(point: CGPoint): Boolean {
        return (origin.x <= point.x) && (point.x <= maxX) && (origin.y <= point.y) && (point.y <= maxY)
    }

    fun copy(): CGRect {
        return CGRect(origin.x, origin.y, size.width, size.height)
    }

    fun scaleBy(scale: Float): CGRect {
        // Mutates and return the current CGRect
        origin.scaleBy(scale)
        size.scaleBy(scale)
        return this
    }

    /**
     * Origin is scaled along with size; for (10,20,30,40) with 2 and 0.5 the result is
     * (20,10,60,20).
     */
    fun scaledBy(wScale: Float, hScale: Float): CGRect {
        val rect = CGRect()
        rect.origin.x = origin.x * wScale
        rect.origin.y = origin.y * hScale
        rect.size.width = size.width * wScale
        rect.size.height = size.height * hScale
        return rect
    }

    /**
     * Insets each side by dx and dy; for (0,0,10,10) with 2 and 3 the result is (2,3,6,4). The
     * width goes negative when 2*dx exceeds it.
     */
    fun shrinkedBy(dx: Float, dy: Float): CGRect {
        val rect = CGRect()
        rect.origin.x = origin.x + dx
        rect.origin.y = origin.y + dy
        rect.size.width = size.width - 2 * dx
        rect.size.height = size.height - 2 * dy
        return rect
    }

    companion object {
        @JvmStatic
        fun kZero(): CGRect {
            return CGRect()
        }

        /** The rect (0, 0, 1, 1). */
        @JvmStatic
        fun kUnitRect() = CGRect(0f, 0f, 1f, 1f)

        /** The older name of CGRect(x, y, width, height). */
        @JvmStatic
        fun New(x: Float, y: Float, width: Float, height: Float) = CGRect(x, y, width, height)

        /** The older name of kZero(). */
        @JvmStatic
        fun CGRectZero() = kZero()
    }
}
