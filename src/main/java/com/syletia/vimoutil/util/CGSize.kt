/*
 * Mutable float width and height with geometry helpers. scaleBy and add change the size in place
 * and return it, while scaledBy, extendedBy, aligned, normalized and copy return new sizes.
 * aspectRatio and normalized return 0 or kZero when height is not positive. aspectRatioString
 * reduces the truncated integer sides by small primes into a display ratio.
 */
package com.syletia.vimoutil.util

import kotlin.math.roundToInt

class CGSize(@JvmField var width: Float, @JvmField var height: Float) {
  constructor(width: Int, height: Int) : this(
    java.lang.Float.valueOf(width.toFloat()),
    java.lang.Float.valueOf(height.toFloat())
  )

  constructor() : this(0.0f, 0.0f)

  fun add(dw: Float, dh: Float): CGSize {
    width += dw
    height += dh
    return this
  }

  fun aligned(xAlign: Int, yAlign: Int): CGSize {
    val width0 = width.roundToInt()
    val height0 = height.roundToInt()
    // Rounds to the nearest int, then drops the remainder: 1921.6 rounds to 1922, which with
    // xAlign 16 becomes 1920. An alignment of 0 throws ArithmeticException.
    val width1 = width0 - width0 % xAlign
    val height1 = height0 - height0 % yAlign
    // Negative results are clamped to 0.
    return CGSize(maxOf(width1, 0), maxOf(height1, 0))
  }

  fun area() = width * height

  val aspectRatio: Float
    get() = if (height > 0) width / height else 0f

  // Divides both sides by common small primes until both drop below 20;
  // if that fails and a side is still 30 or more, odd sides are made even and it is tried again.
  fun aspectRatioString(): String {
    val precisionAspectRatio = 30
    // Sides are truncated, so a side below 1 gives an empty string.
    var numerator = width.toInt()
    var denominator = height.toInt()
    val primeList = intArrayOf(2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37)
    if (numerator > 0 && denominator > 0) {
      var foundACD = false
      while (!foundACD) {
        for (p in primeList) {
          while (numerator % p == 0 && denominator % p == 0) {
            // Reduction stops as soon as both sides are under 20, even while a factor is still
            // shared, so 4 x 2 stays "4 : 2".
            if (numerator < 20 && denominator < 20) {
              foundACD = true
              break
            }
            numerator /= p
            denominator /= p
          }
          if (foundACD) {
            break
          }
        }

        if (foundACD) {
          break
        }

        // 1920 x 1080 reduces through 2, 3 and 5 to 16 and 9 and stops here; above 30, the
        // even-rounding step below forces a further pass.
        if (numerator < precisionAspectRatio && denominator < precisionAspectRatio) {
          break
        }

        // not found
        numerator += numerator % 2
        denominator += denominator % 2
      }
      return "$numerator : $denominator"
    } else {
      return ""
    }
  }

  fun copy() = CGSize(width, height)

  override fun equals(other: Any?): Boolean {
    val size = other as? CGSize ?: return false
    return width == size.width && height == size.height
  }

  // Adding 0f turns -0f into 0f, so sizes that compare equal also hash equal.
  override fun hashCode(): Int {
    // For example, both -0f and 0f hash the same.
    return 31 * (width + 0f).hashCode() + (height + 0f).hashCode()
  }

  fun extendedBy(dw: Float, dh: Float) = CGSize(width + dw, height + dh)

  val hasZeroArea: Boolean
    get() = width.toInt() == 0 || height.toInt() == 0

  val maxSide: Float
    get() = Math.max(width, height)

  val minSide: Float
    get() = Math.min(width, height)

  val normalized: CGSize
    get() = if (height > 0) CGSize(width / height, 1F) else kZero()

  /**
   * Changes this size; scaledBy returns a new one instead.
   */
  fun scaleBy(scale: Float): CGSize {
    width *= scale
    height *= scale
    return this
  }

  fun scaleBy(xScale: Float, yScale: Float): CGSize {
    width *= xScale
    height *= yScale
    return this
  }

  fun scaledBy(scale: Float): CGSize {
    return scaledBy(scale, scale)
  }

  fun scaledBy(xScale: Float, yScale: Float): CGSize {
    return CGSize(width * xScale, height * yScale)
  }

  override fun toString(): String {
    return "CGSize: ($width, $height)"
  }

  companion object {
    @JvmStatic
    fun kZero() = CGSize(0.0f, 0.0f)

    /** The older name of CGSize(width, height). */
    @JvmStatic
    fun CGSizeMake(width: Float, height: Float) = CGSize(width, height)

    @JvmStatic
    fun CGSizeMake(width: Int, height: Int) = CGSize(width.toFloat(), height.toFloat())
  }
}
