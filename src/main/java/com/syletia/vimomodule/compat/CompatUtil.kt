/*
 * Thin wrappers over FileUtil and CGUtil that turn Kotlin float, int and point collections into
 * plist arrays and write a plist object to a path.
 */
package com.syletia.vimomodule.compat

import com.dd.plist.NSArray
import com.dd.plist.NSObject
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGUtil

/**
 * Property-list helpers of the older (plist) project files, used by the compat steps and the
 * plist archives.
 */
object CompatUtil {
    fun writeNSObjectToFile(nsObject: NSObject, path: String): Boolean {
        return FileUtil.writeNSObjectToFile(nsObject, path)
    }

    fun floatsToNSArray(values: FloatArray): NSArray {
        return CGUtil.floatsToNSArray(values)
    }

    fun intListToNSArray(values: List<Int>): NSArray {
        return CGUtil.intsToNSArray(values.toIntArray())
    }

    /**
     * Element i holds CGUtil.pointToNSArray's result for the i-th point, so list order is kept; an
     * empty list gives an empty array.
     */
    fun pointListToNSArray(points: List<CGPoint>): NSArray {
        val array = NSArray(points.size)
        points.forEachIndexed { i, point -> array.setValue(i, CGUtil.pointToNSArray(point)) }
        return array
    }
}
