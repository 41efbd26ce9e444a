package com.syletia.vimomodule.base_definitions

import org.json.JSONObject

/**
 * Builds an element from its archived JSON (the element's class is read from the JSON itself).
 */
interface IJsonParser {
    fun parse(jsonObject: JSONObject): Any?
}
