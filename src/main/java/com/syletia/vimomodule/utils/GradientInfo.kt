/*
 * Describes a gradient as a type, control points relative to the filled bounds, colors and their
 * stop offsets, and converts it to and from JSON and a plist NSDictionary. Whenever stops are
 * read, offsets is used in place of locations, so archiving, copy, equals and hashCode all treat
 * null locations as [0, 1]. rotateCCW rewrites positions in place. fillShader scales the first and
 * last positions to a Rect to build an Android LinearGradient, with colors whose alpha
 * getColorArray can replace.
 */
package com.syletia.vimomodule.utils

import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Shader

import com.dd.plist.NSDictionary
import com.syletia.vimomodule.compat.CompatUtil
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGUtil
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONArray
import org.json.JSONObject

class GradientInfo {
    companion object {
        const val kIDENTIFIER: String = "identifier"
        const val kSUB_CONTENT_INDEX: String = "subContentIndex"
        const val kTYPE: String = "type"
        const val kPOSITIONS: String = "positions"
        const val kCOLORS: String = "colors"
        const val kLOCATIONS: String = "locations"

        const val TYPE_LINEAR: String = "linear"
        const val TYPE_RADIAL: String = "radial"
        const val TYPE_REFLECT: String = "reflect"
        const val TYPE_DIAMOND: String = "diamond"

        const val DEFAULT_GRADIENT_ANGLE: Float = -90.0f
        const val GRADIENT_ROTATION_ANGLE: Float = 45.0f
    }

    var identifier: String
    var type = TYPE_LINEAR
    var positions: MutableList<CGPoint>
    var locations: MutableList<Float>?
    var colors: MutableList<Int>
    var subContentIndex: Int = 0

    val isLinear: Boolean
        get() = type == TYPE_LINEAR

    val isRadial: Boolean
        get() = type == TYPE_RADIAL

    val offsets: List<Float>
        get() {
            // Only null falls back to [0, 1]. An empty locations list, which the String
            // constructor leaves, is returned empty.
            return locations ?: mutableListOf(0.0f, 1.0f)
        }

    // Positions with the y axis flipped.
    val glPositionArray: FloatArray
        get() {
            // Interleaves each point as x, 1 - y, so (0.2, 0.3) becomes 0.2, 0.7. A new array is
            // built on every read.
            var array: FloatArray = FloatArray(positions.size * 2)
            for (i in 0..positions.size-1) {
                array[Math.min(i * 2, array.size - 1)] = positions[i].x
                array[Math.min((i * 2 + 1), array.size - 1)] = 1.0f - positions[i].y
            }
            return array
        }

    val positionAsFloatArray: FloatArray
        get() {
            // Uses the same interleaving without the flip. rotateCCW depends on getting a fresh
            // array here, because mapPoints writes into it.
            var array: FloatArray = FloatArray(positions.size * 2)
            for (i in 0..positions.size-1) {
                array[Math.min(i * 2, array.size - 1)] = positions[i].x
                array[Math.min((i * 2 + 1), array.size - 1)] = positions[i].y
            }
            return array
        }

    constructor(type: String) {
        this.identifier = ""
        this.positions = mutableListOf()
        this.colors = mutableListOf()
        this.locations = mutableListOf()

        this.type = type
    }

    constructor(jsonObject: JSONObject) {
        // Each missing key gets a default: an empty identifier, linear type, index 0, no positions
        // or colors, and stops [0, 1]. A present array key holding another kind of value makes
        // getJSONArray throw JSONException.
        this.identifier = if (jsonObject.has(kIDENTIFIER)) jsonObject.getString(kIDENTIFIER) else ""
        this.type = if (jsonObject.has(kTYPE)) jsonObject.getString(kTYPE) else TYPE_LINEAR
        this.subContentIndex = JsonUtil.getInt(jsonObject, kSUB_CONTENT_INDEX, 0)

        this.positions = if (jsonObject.has(kPOSITIONS)) {
            CGUtil.pointListFromJsonArray(jsonObject.getJSONArray(kPOSITIONS)).toMutableList()
        } else {
            mutableListOf()
        }
        this.locations = if (jsonObject.has(kLOCATIONS)) {
            CGUtil.floatListFromJSONArray(jsonObject.getJSONArray(kLOCATIONS)).toMutableList()
        } else {
            mutableListOf(0.0f, 1.0f)
        }
        this.colors = if (jsonObject.has(kCOLORS)) {
            CGUtil.intListFromJSONArray(jsonObject.getJSONArray(kCOLORS)).toMutableList()
        } else {
            mutableListOf()
        }
    }

    // Rotates the positions counter-clockwise around the center (0.5, 0.5).
    fun rotateCCW(degrees: Float) {
        // Post-concatenation moves the center to the origin, rotates, then moves it back. Matrix
        // rotation is clockwise in y-down coordinates, so the angle is negated. For 90 degrees,
        // (1, 0.5) shifts to (0.5, 0), rotates to (0, -0.5) and lands at (0.5, 0), moving from
        // right to top.
        var matrix: Matrix = Matrix()
        matrix.postTranslate(-0.5f, -0.5f)
        matrix.postRotate(-degrees)
        matrix.postTranslate(0.5f, 0.5f)

        var pointArray: FloatArray = positionAsFloatArray
        matrix.mapPoints(pointArray)
        var newPoints = ArrayList<CGPoint>(positions.size)
        var count = pointArray.size - 1
        var index = 0
        // Reads the mapped array back in x, y pairs into a new list, which replaces positions.
        while (index <= count) {
            newPoints.add(CGPoint(pointArray[index], pointArray[index + 1]))
            index += 2
        }
        positions = newPoints
    }

    fun archive(): NSDictionary {
        var dictionary: NSDictionary = NSDictionary()
        dictionary.put(kIDENTIFIER, this.identifier)
        dictionary.put(kTYPE, this.type)
        dictionary.put(kSUB_CONTENT_INDEX, this.subContentIndex)
        dictionary.put(kPOSITIONS, CompatUtil.pointListToNSArray(this.positions))
        // Writes offsets, so a null locations is stored as [0, 1].
        dictionary.put(kLOCATIONS, CompatUtil.floatsToNSArray(this.offsets.toFloatArray()))
        dictionary.put(kCOLORS, CompatUtil.intListToNSArray(this.colors))
        return dictionary
    }

    fun archiveToJsonObject(): JSONObject {
        var jsonObject: JSONObject = JSONObject()
        jsonObject.put(kIDENTIFIER, this.identifier)
        jsonObject.put(kTYPE, this.type)
        jsonObject.put(kSUB_CONTENT_INDEX, this.subContentIndex)
        jsonObject.put(kPOSITIONS, CGUtil.pointListToJsonArray(this.positions))
        jsonObject.put(kLOCATIONS, JSONArray(this.offsets))
        jsonObject.put(kCOLORS, JSONArray(this.colors))

        return jsonObject
    }

    fun copy(): GradientInfo {
        var newGradient: GradientInfo = GradientInfo(this.type)
        newGradient.subContentIndex = this.subContentIndex
        newGradient.positions = this.positions.toMutableList()
        // Copying offsets means the copy never has null locations.
        newGradient.locations = this.offsets.toMutableList()
        newGradient.colors = this.colors.toMutableList()
        newGradient.identifier = this.identifier
        return newGradient
    }

    override fun equals(other: Any?): Boolean {
        if (other !is GradientInfo) return false
        if (this.identifier != other.identifier) return false
        if (this.type != other.type) return false
        if (this.subContentIndex != other.subContentIndex) return false
        if (this.offsets != other.offsets) return false

        // Point and color lists are compared element by element in order, so the same colors in
        // another order are unequal.
        if (this.positions.size != other.positions.size) return false
        for (i in 0..this.positions.size-1) {
            if (this.positions[i] != other.positions[i]) return false
        }

        if (this.colors.size != other.colors.size) return false
        for (i in 0..this.colors.size-1) {
            if (this.colors[i] != other.colors[i]) return false
        }

        return true
    }

    // Built from the same fields equals compares, so equal gradients hash alike.
    override fun hashCode(): Int {
        return listOf(identifier, type, subContentIndex, offsets, positions, colors).hashCode()
    }

    fun fillShader(bounds: Rect, opacity: Int? = null): Shader? {
        // Any type other than the four named constants yields null.
        return when (type) {
            TYPE_LINEAR -> {
                // Positions are fractions of the bounds size and are not offset by bounds.left or
                // bounds.top. Bounds of 200 by 100 with points (0, 0.5) and (1, 0.5) give a line
                // from (0, 50) to (200, 50). At least one position is needed, and middle points
                // are ignored.
                val startX = bounds.width() * positions[0].x
                val startY = bounds.height() * positions[0].y
                val endX = bounds.width() * positions.last().x
                val endY = bounds.height() * positions.last().y
                LinearGradient(startX, startY, endX, endY, getColorArray(opacity), offsets.toFloatArray(), Shader.TileMode.CLAMP)
            }
            TYPE_RADIAL, TYPE_REFLECT, TYPE_DIAMOND -> {
                TODO("Need to implement")
            }
            else -> null
        }
    }

    /**
     * When opacity is set, each color keeps its RGB and takes the low byte of opacity as its
     * alpha, replacing the old alpha rather than scaling it. For example, 0x80FF0000 with 255
     * gives 0xFFFF0000, and an opacity of 300 gives alpha 0x2C. Null returns the colors unchanged.
     */
    fun getColorArray(opacity: Int? = null): IntArray {
        return colors.map { c ->
            var color = c
            opacity?.let { o ->
                color = (c and 0x00FFFFFF) or ((o and 0xFF) shl 24)
            }
            color
        }.toIntArray()
    }
}
