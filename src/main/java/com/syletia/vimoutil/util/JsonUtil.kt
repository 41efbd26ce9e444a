/*
 * Reads typed values from org.json objects and loads JSON files, falling back instead of failing.
 * Each getter returns the caller's default whenever the JSONObject accessor throws, so a missing
 * key and an unconvertible value look alike to the caller. The File loadJson reports a failure to
 * FBCrash and rethrows it, while the String loadJson turns any failure, or an empty path, into
 * null.
 */
package com.syletia.vimoutil.util

import com.syletia.vimoutil.customer_data.FBCrash
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonUtil {
    fun getBoolean(jsonObject: JSONObject, key: String, default: Boolean): Boolean {
        return try {
            jsonObject.getBoolean(key)
        } catch (e: Exception) {
            default
        }
    }

    fun getDouble(jsonObject: JSONObject, key: String, default: Double): Double {
        return try {
            jsonObject.getDouble(key)
        } catch (e: Exception) {
            default
        }
    }

    fun getFloat(jsonObject: JSONObject, key: String, default: Float): Float {
        return try {
            // Reads the value as a double and then narrows it, so a large or precise number loses
            // precision instead of falling back to the default.
            jsonObject.getDouble(key).toFloat()
        } catch (e: Exception) {
            default
        }
    }

    fun getInt(jsonObject: JSONObject, key: String, default: Int): Int {
        return try {
            jsonObject.getInt(key)
        } catch (e: Exception) {
            default
        }
    }

    fun getJsonArray(jsonObject: JSONObject, key: String, default: JSONArray?): JSONArray? {
        return try {
            jsonObject.getJSONArray(key)
        } catch (e: Exception) {
            default
        }
    }

    fun getJsonObject(jsonObject: JSONObject, key: String, default: JSONObject?): JSONObject? {
        return try {
            jsonObject.getJSONObject(key)
        } catch (e: Exception) {
            default
        }
    }

    fun getLong(jsonObject: JSONObject, key: String, default: Long): Long {
        return try {
            jsonObject.getLong(key)
        } catch (e: Exception) {
            default
        }
    }

    fun getString(jsonObject: JSONObject, key: String, default: String): String {
        return try {
            jsonObject.getString(key) ?: default
        } catch (e: Exception) {
            default
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun loadJson(jsonFile: File): JSONObject? {
        var jsonString = ""
        try {
            // Sizes the buffer from the file length converted to Int, plus four spare bytes; a
            // single read fills it, and the whole buffer is then decoded as UTF-8.
            val size = jsonFile.length().toInt()
            jsonString = ByteArray(size + 4).let {
                val inputStream = FileInputStream(jsonFile)
                inputStream.use { stream -> stream.read(it) }
                it.toString(Charsets.UTF_8)
            }
            return JSONObject(jsonString)
        } catch (e: Exception) {
            e.printStackTrace()
            // Logs the path, the error message and whatever text was read; jsonString is still
            // empty if reading failed before decoding.
            FBCrash.recordException(Exception("VLLO Exception: failed to parse json file at path: ${jsonFile.absolutePath}\n message:${e.message}\n jsonString=$jsonString"))
            // Rethrown so callers see the failure; the String overload catches it and returns
            // null.
            throw e
        }
    }

    fun loadJson(jsonPath: String): JSONObject? {
        if(jsonPath.isEmpty()){ return null }

        return try {
            loadJson(jsonFile = File(jsonPath))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
