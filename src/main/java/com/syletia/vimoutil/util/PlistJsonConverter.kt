package com.syletia.vimoutil.util

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Converts NSDictionary and NSArray to JSONObject and JSONArray respectively.
 */
object PlistJsonConverter {

    // NaN and infinity have no JSON number form, so they stay text as before.
    private fun jsonValue(number: NSNumber): Any =
        number.toJavaObject().let { if (it is Double && !it.isFinite()) number.toString() else it }

    /**
     * JSONException from put is not caught; it ends the whole conversion.
     */
    @Throws(JSONException::class)
    fun convertNSArrayToJsonArray(nsarray: NSArray): JSONArray {
        val jsonArray = JSONArray()
        for (i in 0 until nsarray.count()) {
            val elm = nsarray.objectAtIndex(i)
            // Nested dictionaries and arrays are converted recursively, numbers and booleans
            // become JSON values. Any other element is put as the NSObject itself.
            when (elm) {
                is NSDictionary -> jsonArray.put(
                    convertNSDictionaryToJsonObject(elm)
                )

                is NSArray -> jsonArray.put(
                    convertNSArrayToJsonArray(elm)
                )

                is NSNumber -> jsonArray.put(jsonValue(elm))

                else -> jsonArray.put(elm)
            }
        }
        return jsonArray
    }

    @Throws(JSONException::class)
    fun convertNSDictionaryToJsonObject(nsdict: NSDictionary): JSONObject {
        val jsonObject = JSONObject()
        // Each dictionary entry keeps its key, and its value is converted like an array element.
        for ((key, value) in nsdict) {
            when (value) {
                is NSDictionary -> jsonObject.put(
                    key,
                    convertNSDictionaryToJsonObject(value)
                )

                is NSArray -> jsonObject.put(
                    key,
                    convertNSArrayToJsonArray(value)
                )

                is NSNumber -> jsonObject.put(key, jsonValue(value))

                else -> jsonObject.put(key, value)
            }
        }
        return jsonObject
    }
}
