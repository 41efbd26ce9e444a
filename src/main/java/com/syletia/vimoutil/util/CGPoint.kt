/*
 * Mutable two-dimensional float point. add, sub and scaleBy change this point and return it for
 * chaining, while newByOffset, newByScale, copy and the companion functions build new points and
 * leave their operands untouched. equals compares exact float values, and hashCode folds -0F into
 * 0F so that it agrees with equals.
 */
package com.syletia.vimoutil.util

class CGPoint(
  @JvmField var x: Float,
  @JvmField var y: Float
) {
  constructor(point: CGPoint) : this(point.x, point.y)

  fun add(pt: CGPoint): CGPoint {
    x += pt.x
    y += pt.y
    return this
  }

  fun add(x: Float, y: Float): CGPoint {
    this.x += x
    this.y += y
    return this
  }

  fun asFloatArray() = floatArrayOf(x, y)

  fun copy() = CGPoint(x, y)

  override fun equals(other: Any?): Boolean {
    // Null or any other type compares unequal.
    val pt = other as? CGPoint ?: return false
    return x == pt.x && y == pt.y
  }

  override fun hashCode(): Int {
    // -0F and 0F compare equal above, so both hash as 0F.
    val hx = if (x == 0F) 0F else x
    val hy = if (y == 0F) 0F else y
    return 31 * hx.hashCode() + hy.hashCode()
  }

  val isZero: Boolean
    get() = x == 0F && y == 0F

  fun newByOffset(offX: Float, offY: Float) = CGPoint(x + offX, y + offY)

  /** The older name of newByOffset. */
  fun offset(offX: Float, offY: Float) = newByOffset(offX, offY)

  /** The older name of newByScale. */
  fun scaled(xScale: Float, yScale: Float) = newByScale(xScale, yScale)

  fun newByScale(scale: Float): CGPoint {
    return newByScale(scale, scale)
  }

  fun newByScale(xScale: Float, yScale: Float): CGPoint {
    return CGPoint(x * xScale, y * yScale)
  }

  /**
   * Changes this point; use newByScale to keep the original.
   */
  fun scaleBy(scale: Float): CGPoint {
    x *= scale
    y *= scale
    return this
  }

  fun sub(dx: Float, dy: Float): CGPoint {
    x -= dx
    y -= dy
    return this
  }

  fun sub(pt: CGPoint): CGPoint {
    x -= pt.x
    y -= pt.y
    return this
  }

  override fun toString() = "($x, $y)"

  companion object {
    /** The older name of CGPoint(x, y). */
    @JvmStatic
    fun CGPointMake(x: Float, y: Float) = CGPoint(x, y)

    /** The older name of kZero(). */
    @JvmStatic
    fun CGPointZero() = kZero()

    @JvmStatic
    fun add(pt1: CGPoint, pt2: CGPoint) = CGPoint(pt1.x + pt2.x, pt1.y + pt2.y)

    @JvmStatic
    fun distance(pt1: CGPoint, pt2: CGPoint): Float {
      val dx = pt1.x - pt2.x
      val dy = pt1.y - pt2.y
      // Computed in double, then narrowed: (0,0) to (3,4) gives 5.
      return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    @JvmStatic
    fun dotProduct(pt1: CGPoint, pt2: CGPoint) = pt1.x * pt2.x + pt1.y * pt2.y

    /**
     * Each call returns a fresh instance, so a caller can mutate the result without affecting
     * anyone else.
     */
    @JvmStatic
    fun kZero() = CGPoint(0F, 0F)

    @JvmStatic
    fun sub(pt1: CGPoint, pt2: CGPoint) = CGPoint(pt1.x - pt2.x, pt1.y - pt2.y)
  }
}
