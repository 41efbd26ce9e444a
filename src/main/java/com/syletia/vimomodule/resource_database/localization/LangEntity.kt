package com.syletia.vimomodule.resource_database.localization

/**
 * One localized asset string: its key and the text per language (en is always there; a null
 * language falls back to en).
 */
class LangEntity(
    var key: String = "",
    var en: String = "",
    var ko: String? = null,
    var ja: String? = null,
    var zhrCN: String? = null,
    var zhrTW: String? = null,
    var fr: String? = null,
    var de: String? = null,
    var pt: String? = null,
    var es: String? = null,
    var th: String? = null,
    var it: String? = null,
    var ru: String? = null,
    var indonesian: String? = null
)
