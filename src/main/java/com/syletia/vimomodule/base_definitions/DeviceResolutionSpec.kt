/*
 * A named resolution that reports whether another size fits inside it in either orientation.
 */
package com.syletia.vimomodule.base_definitions

import com.syletia.vimoutil.util.CGSize

class DeviceResolutionSpec(var name: String, var size: CGSize, var duration4GB: Int) {
    fun canHandleSize(targetSize: CGSize): Boolean {
        return targetSize.maxSide <= size.maxSide && targetSize.minSide <= size.minSide
    }
}
