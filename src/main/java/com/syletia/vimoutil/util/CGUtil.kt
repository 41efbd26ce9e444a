/*
 * Converts the geometry types, int colours and plain number arrays to and from JSON arrays through
 * org.json, and to and from property-list NSArrays through com.dd.plist. The layouts are shared by
 * both forms: point [x, y], size [width, height] and rect [x, y, width, height]. JSON element
 * readers catch JSONException per entry and print the stack trace instead of throwing. Point and
 * rect readers return null when the array is null, too short or unreadable. NSArray readers map
 * non-number entries to 0 or false.
 */
package com.syletia.vimoutil.util

import com.dd.plist.NSArray
import com.dd.plist.NSNumber
import org.json.JSONArray
import org.json.JSONException

object CGUtil {
    @JvmStatic
    fun floatListFromJSONArray(array: JSONArray): List<Float> {
        val resultArray = ArrayList<Float>(array.length())
        for (index in 0 until array.length()) {
            try {
                // A failing element is skipped, so the list can be shorter than the input and
                // later values move down one place.
                resultArray.add(array.getDouble(index).toFloat())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return resultArray
    }

    @JvmStatic
    fun floatsFromJsonArray(array: JSONArray): FloatArray {
        val resultArray = FloatArray(array.length())
        for (index in 0 until array.length()) {
            try {
                // A failing element leaves 0f in its slot, so indices stay aligned with the input.
                resultArray[index] = array.getDouble(index).toFloat()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return resultArray
    }

    @JvmStatic
    fun intListFromJSONArray(array: JSONArray): List<Int> {
        val resultArray = ArrayList<Int>(array.length())
        for (index in 0 until array.length()) {
            try {
                // As in floatListFromJSONArray, a failing element is skipped, not zeroed.
                resultArray.add(array.getInt(index))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return resultArray
    }

    @JvmStatic
    fun makeIntColor(alpha: Int, red: Int, green: Int, blue: Int): Int {
        // The infix and, shl and or share one precedence and bind left to right, so each channel
        // is masked to 8 bits before shifting. (255, 255, 0, 0) gives 0xFFFF0000, a negative Int.
        return (alpha and 0xFF shl 24 or
                (red and 0xFF shl 16) or
                (green and 0xFF shl 8) or
                (blue and 0xFF))
    }

    @JvmStatic
    fun pointFromJsonArray(array: JSONArray?): CGPoint? {
        if (array == null || array.length() < 2) {
            return null
        }
        return try {
            // Any non-numeric entry lands in the catch and yields null; entries after the second
            // are ignored.
            CGPoint(array.getDouble(0).toFloat(), array.getDouble(1).toFloat())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun pointListFromJsonArray(array: JSONArray): List<CGPoint> {
        val coords: FloatArray = floatsFromJsonArray(array)
        val points = ArrayList<CGPoint>(coords.size / 2 + 1)
        var i = 0
        // Reads the flat [x0, y0, x1, y1, ...] layout, so [1, 2, 3, 4] gives (1,2) and (3,4);
        // non-numeric entries come through as 0f.
        while (i < coords.size) {
            points.add(CGPoint(coords[i], coords[i + 1]))
            i += 2
        }
        return points
    }

    @JvmStatic
    fun pointListToJsonArray(pointList: List<CGPoint>): JSONArray? {
        val floatArray = FloatArray(pointList.size * 2)

        for (i in 0 until pointList.size) {
            val point = pointList[i]
            // Point i fills slots 2i and 2i+1; for example, point 1 goes to slots 2 and 3.
            var index = i * 2

            floatArray[index++] = point.x
            floatArray[index] = point.y
        }

        var jsonArrayValue: JSONArray? = null

        try {
            // Stays null if construction throws.
            jsonArrayValue = JSONArray(floatArray)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return jsonArrayValue
    }

    @JvmStatic
    fun pointToJsonArray(point: CGPoint): JSONArray? {
        var jsonArray: JSONArray? = null
        try {
            jsonArray = JSONArray(point.asFloatArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray
    }

    @JvmStatic
    fun rectFromJsonArray(array: JSONArray?): CGRect? {
        if (array == null || array.length() < 4) {
            return null
        }
        return try {
            CGRect(
                array.getDouble(0).toFloat(),
                array.getDouble(1).toFloat(),
                array.getDouble(2).toFloat(),
                array.getDouble(3).toFloat()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun rectToJsonArray(rect: CGRect): JSONArray? {
        var jsonArray: JSONArray? = null
        try {
            jsonArray = JSONArray(
                floatArrayOf(
                    rect.origin.x, rect.origin.y,
                    rect.size.width, rect.size.height
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray
    }

    @JvmStatic
    fun sizeFromJsonArray(array: JSONArray?): CGSize? {
        return if (array == null || array.length() < 2) {
            null
        } else {
            // Unlike the point and rect readers, non-numeric entries read as 0f here instead of
            // producing null.
            val sizeArray: FloatArray = floatsFromJsonArray(array)
            CGSize(sizeArray[0], sizeArray[1])
        }
    }

    @JvmStatic
    fun sizeToJsonArray(size: CGSize): JSONArray? {
        var jsonArray: JSONArray? = null
        try {
            jsonArray = JSONArray(floatArrayOf(size.width, size.height))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray
    }

    // Property-list (NSArray) forms, read and written by the older project files.

    private fun nsNumberAt(array: NSArray, index: Int): NSNumber? = array.objectAtIndex(index) as? NSNumber

    @JvmStatic
    fun floatsToNSArray(values: FloatArray): NSArray {
        val array = NSArray(values.size)
        // Each float is widened to double before being stored.
        values.forEachIndexed { i, v -> array.setValue(i, NSNumber(v.toDouble())) }
        return array
    }

    /** Entries that are not numbers read as 0. */
    @JvmStatic
    fun floatsFromNSArray(array: NSArray): FloatArray =
        FloatArray(array.count()) { i -> nsNumberAt(array, i)?.floatValue() ?: 0f }

    @JvmStatic
    fun intsToNSArray(values: IntArray): NSArray {
        val array = NSArray(values.size)
        values.forEachIndexed { i, v -> array.setValue(i, NSNumber(v)) }
        return array
    }

    /**
     * Non-number entries read as 0.
     */
    @JvmStatic
    fun intsFromNSArray(array: NSArray): IntArray =
        IntArray(array.count()) { i -> nsNumberAt(array, i)?.intValue() ?: 0 }

    @JvmStatic
    fun boolsToNSArray(values: BooleanArray): NSArray {
        val array = NSArray(values.size)
        values.forEachIndexed { i, v -> array.setValue(i, NSNumber(v)) }
        return array
    }

    @JvmStatic
    fun boolsFromNSArray(array: NSArray): BooleanArray =
        BooleanArray(array.count()) { i -> nsNumberAt(array, i)?.boolValue() ?: false }

    /**
     * Written as [x, y], the order pointFromNSArray reads.
     */
    @JvmStatic
    fun pointToNSArray(point: CGPoint): NSArray = floatsToNSArray(floatArrayOf(point.x, point.y))

    /** Null when the array holds fewer than two entries. */
    @JvmStatic
    fun pointFromNSArray(array: NSArray?): CGPoint? {
        if (array == null || array.count() < 2) return null
        val v = floatsFromNSArray(array)
        // Entries after the first two are ignored.
        return CGPoint(v[0], v[1])
    }

    @JvmStatic
    fun sizeToNSArray(size: CGSize): NSArray = floatsToNSArray(floatArrayOf(size.width, size.height))

    /** Null when the array holds fewer than two entries. */
    @JvmStatic
    fun sizeFromNSArray(array: NSArray?): CGSize? {
        if (array == null || array.count() < 2) return null
        val v = floatsFromNSArray(array)
        return CGSize(v[0], v[1])
    }

    /** [x, y, width, height], the order rectFromNSArray reads. */
    @JvmStatic
    fun rectToNSArray(rect: CGRect): NSArray =
        floatsToNSArray(floatArrayOf(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height))

    /** Null when the array holds fewer than four entries. */
    @JvmStatic
    fun rectFromNSArray(array: NSArray?): CGRect? {
        if (array == null || array.count() < 4) return null
        val v = floatsFromNSArray(array)
        // Entries after the first four are ignored.
        return CGRect(v[0], v[1], v[2], v[3])
    }
}
