package com.syletia.vimoutil.util

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Converts NSDictionary and NSArray to JSONObject and JSONArray respectively.
 */
object PlistJsonConverter {

    /**
     * JSONException from put is not caught; it ends the whole conversion.
     */
    @Throws(JSONException::class)
    fun convertNSArrayToJsonArray(nsarray: NSArray): JSONArray {
        val jsonArray = JSONArray()
        for (i in 0 until nsarray.count()) {
            val elm = nsarray.objectAtIndex(i)
            // Nested dictionaries and arrays are converted recursively. Any other element is put
            // as the NSObject itself.
            when (elm) {
                is NSDictionary -> jsonArray.put(
                    convertNSDictionaryToJsonObject(elm)
                )

                is NSArray -> jsonArray.put(
                    convertNSArrayToJsonArray(elm)
                )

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

                else -> jsonObject.put(key, value)
            }
        }
        return jsonObject
    }
}
