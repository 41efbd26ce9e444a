/*
 * Builds an in-memory table that maps each key to its per-language strings from the localization
 * database, and answers lookups in the device language. setUp must be called first. It sets up the
 * database, loads every row, and then derives langCode from the default locale. Until then mapLang
 * is empty, so every lookup returns its key. At load time, any missing translation is filled in
 * with the English text.
 */
package com.syletia.vimomodule.resource_database.localization

import android.content.Context
import android.util.Log
import java.util.Locale

object LocalizationProvider {
    private val mapLang = mutableMapOf<String, Map<String, String>>()
    private var langCode: String = ""

    /**
     * Written only by localizedString, when a loaded key has no value for either langCode or en.
     */
    val unmappedKeyTable: MutableMap<String, String> = mutableMapOf()

    fun debugOutUnmappedKey() {
        Log.d("LocalizationDebug", "$unmappedKeyTable")
    }

    fun localizedString(key: String) : String {
        if (key.isEmpty()) return ""
        // A key that was never loaded is returned unchanged and is not recorded in
        // unmappedKeyTable.
        val arrLang = mapLang[key] ?: return key

        // langCode에 해당되는 디바이스 언어와 매핑되는 값이 있으면 그 값을 리턴, 없으면 en 을 리턴, 둘 다 없으면 key 값을 리턴
        return arrLang[langCode] ?: arrLang["en"] ?: key.also {
            unmappedKeyTable[key] = key
        }
    }

    fun setUp(context: Context) {
        LocalizationManager.dbSetUp(context)

        val preDataList = LocalizationManager.getAllData()
        for (data in preDataList) {
            // If two rows share a key, the row read later overwrites the earlier one.
            mapLang[data.key] = mapOf(
                Pair("en",data.en),
                Pair("ko", data.ko ?: data.en),
                Pair("ja", data.ja ?: data.en),
                Pair("zh-cn", data.zhrCN ?: data.en),
                Pair("zh-tw", data.zhrTW ?: data.en),
                Pair("fr", data.fr ?: data.en),
                Pair("de", data.de ?: data.en),
                Pair("pt", data.pt ?: data.en),
                Pair("es", data.es ?: data.en),
                Pair("th", data.th ?: data.en),
                Pair("it", data.it ?: data.en),
                Pair("ru", data.ru ?: data.en),
                Pair("in", data.indonesian ?: data.en)
            )
        }

        val deviceLang = Locale.getDefault().language
        val deviceLangWithTag = Locale.getDefault().toLanguageTag()

        // LangCode key: (en,ko,ja,zh-cn,zh-tw,fr,de,pt,es,th,it,ru,in)
        langCode = when {
            // The script and region checks are tested first. For example, "zh-Hant-HK" gives zh-tw
            // and "zh-CN" gives zh-cn, while "pt-BR" falls through to "pt".
            deviceLangWithTag.startsWith("zh-Hans") -> "zh-cn"
            deviceLangWithTag.startsWith("zh-Hant") -> "zh-tw"
            deviceLangWithTag.startsWith("zh-CN") -> "zh-cn"
            deviceLangWithTag.startsWith("zh-TW") -> "zh-tw"
            else -> deviceLang
        }
    }
}
