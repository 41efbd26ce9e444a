package com.syletia.vimoutil.util

import org.json.JSONArray
import org.json.JSONException

object CGUtil {
    /**
     * Entries that fail to read as numbers are skipped, so the list can be shorter than the array.
     */
    fun floatListFromJSONArray(array: JSONArray): List<Float> {
        val resultArray = ArrayList<Float>(array.length())
        for (index in 0 until array.length()) {
            try {
                resultArray.add(array.getDouble(index).toFloat())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return resultArray
    }

    fun floatsFromJsonArray(array: JSONArray): FloatArray {
        // Entries that fail to read stay 0, so the length always matches the array.
        val resultArray = FloatArray(array.length())
        for (index in 0 until array.length()) {
            try {
                resultArray[index] = array.getDouble(index).toFloat()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return resultArray
    }

    fun intListFromJSONArray(array: JSONArray): List<Int> {
        val resultArray = ArrayList<Int>(array.length())
        for (index in 0 until array.length()) {
            try {
                resultArray.add(array.getInt(index))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return resultArray
    }

    fun makeIntColor(alpha: Int, red: Int, green: Int, blue: Int): Int {
        // Kotlin infix operators apply left to right, so alpha is masked and then shifted. Each
        // channel is cut to 8 bits: (255, 255, 0, 0) gives 0xFFFF0000, and 256 becomes 0.
        return (alpha and 0xFF shl 24 or
                (red and 0xFF shl 16) or
                (green and 0xFF shl 8) or
                (blue and 0xFF))
    }

    fun pointFromJsonArray(array: JSONArray?): CGPoint? {
        // Needs at least two entries. Extra entries are ignored, and any read failure gives null.
        if (array == null || array.length() < 2) {
            return null
        }
        return try {
            CGPoint(array.getDouble(0).toFloat(), array.getDouble(1).toFloat())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun pointListFromJsonArray(array: JSONArray): List<CGPoint> {
        // The array is read as flat pairs [x0, y0, x1, y1, ...]. Unreadable entries become 0, and
        // an odd count throws on the last index.
        val coords: FloatArray = floatsFromJsonArray(array)
        val points = ArrayList<CGPoint>(coords.size / 2 + 1)
        var i = 0
        while (i < coords.size) {
            points.add(CGPoint(coords[i], coords[i + 1]))
            i += 2
        }
        return points
    }

    fun pointListToJsonArray(pointList: List<CGPoint>): JSONArray? {
        // Written in the same flat [x0, y0, x1, y1, ...] layout that pointListFromJsonArray reads.
        val floatArray = FloatArray(pointList.size * 2)

        for (i in 0 until pointList.size) {
            val point = pointList[i]
            var index = i * 2

            floatArray[index++] = point.x
            floatArray[index] = point.y
        }

        var jsonArrayValue: JSONArray? = null

        try {
            // Any exception during conversion makes the result null.
            jsonArrayValue = JSONArray(floatArray)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return jsonArrayValue
    }

    fun pointToJsonArray(point: CGPoint): JSONArray? {
        var jsonArray: JSONArray? = null
        try {
            jsonArray = JSONArray(point.asFloatArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray
    }

    fun rectFromJsonArray(array: JSONArray?): CGRect? {
        // Expects four entries, in the same order rectToJsonArray writes them. Extra entries are
        // ignored, and any read failure gives null.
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

    fun sizeFromJsonArray(array: JSONArray?): CGSize? {
        return if (array == null || array.length() < 2) {
            null
        } else {
            // Unlike point and rect, an unreadable entry becomes 0 here instead of making the
            // result null.
            val sizeArray: FloatArray = floatsFromJsonArray(array)
            CGSize(sizeArray[0], sizeArray[1])
        }
    }

    fun sizeToJsonArray(size: CGSize): JSONArray? {
        var jsonArray: JSONArray? = null
        try {
            jsonArray = JSONArray(floatArrayOf(size.width, size.height))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray
    }
}
