package com.syletia.vimomodule.base_definitions

import org.json.JSONObject

/**
 * An object that writes itself into a JSONObject and reads itself back. elementParser builds the
 * nested elements (children) whose class is only known from their JSON.
 */
interface IJsonArchiver {
    fun archiveIntoJsonObject(jsonObject: JSONObject)

    fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser? = null)

    fun archiveToJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        archiveIntoJsonObject(jsonObject)
        return jsonObject
    }
}
