/*
 * Collects a user's session activity (events, logs, screen contexts entered and left, editing
 * actions) as indexed items in an in-memory queue, and keeps the latest anonymized snapshot of a
 * project. `sync` moves both into the analytics store through `dao`, but only after
 * `onPrevDataProcessed` has cleared the rows left from the previous run and set the two gate
 * flags. `onReadPolicyResponse` uses the server's sample rate to decide whether those earlier rows
 * are read and posted before that clearing happens. `start` must run first, because it sets the
 * identity fields used in every request and the session start time that all item timestamps are
 * measured from.
 */
package com.syletia.vimoutil.customer_data

import android.content.Context
import android.os.Build
import android.util.Log
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.manager.NetworkStateManager
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionBatch
import com.selvatix.vimo.manager.action_manager.ActionCompound
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.util.JsonUtil
import java.io.BufferedInputStream
import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.apache.commons.io.FilenameUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared by the whole app as one instance. Each recording method returns the object itself, so
 * calls can be chained.
 */
object VLUserAnalytics {
    private const val LOG_TAG = "analytics"

    private const val ANALYTIC_CONFIG_PREF = "com.syletia.vimo.analytic"
    private const val API_GET_POLICY_PATH = "/api/v1/get/sample_policy"
    private const val API_PUT_DEVICE_DATA_PATH = "/api/v1/put/device_cap"
    private const val API_PUT_PROJECT_DATA_PATH = "/api/v1/put/project"
    private const val API_PUT_SESSION_DATA_PATH = "/api/v1/put/session"
    private const val DATA_VER_DEVICE = 1
    private const val DATA_VER_SESSION = 1
    private const val DB_LAST_PROJECT_KEY = "project"
    private const val DB_NAME_ANALYTIC = "analytics_db"
    private const val DISK_CACHE_SIZE = 30000000
    /**
     * Sample rates are percentages. `Random.nextInt(MAX_SAMPLE_RATE)` yields 0..99, so a rate of
     * 30 passes for 30 of the 100 values.
     */
    private const val MAX_SAMPLE_RATE = 100
    private const val PARAM_APP_VER = "appVer"
    private const val PARAM_AUDIO_SAMPLE_RATE = "audioSampleRate"
    private const val PARAM_DATA_VER = "dataVer"
    private const val PARAM_ISO3COUNTRY = "iso3country"
    private const val PARAM_ISO3LANG = "iso3lang"
    private const val PARAM_MANUFACTURER = "manufacturer"
    private const val PARAM_MAX_VIDEO_RES = "maxVideoRes"
    private const val PARAM_MODEL_NAME = "modelName"
    private const val PARAM_OS = "os"
    private const val PARAM_OS_VALUE = "android"
    private const val PARAM_OS_VER = "osVer"
    private const val PARAM_PIP_VIDEO_SUPPORT = "pipVideoSupport"
    private const val PARAM_PURCHASE_CODE = "purchaseCode"
    private const val PARAM_TIMESTAMP = "timestamp"
    private const val PARAM_USERID = "userId"
    /**
     * This is the `delay` between the flushes in `syncLoop`.
     */
    private const val SYNC_INTERVAL_MILLIS = 5000L
    private const val URL_TARGET_DEBUG = "https://192.168.0.12:8001"
    private const val URL_TARGET_PROD = "https://datalake.app.example:8001"
    private const val kANALYTIC_DEVICE_CAP_REPORTED = "device_cap_reported"
    private const val kSAMPLE_RATE = "sampleRate"
    /**
     * These three keys head every session item map: item type, item id, and milliseconds since the
     * session start.
     */
    private const val kSESSION_ITEM_ID = "iID"
    private const val kSESSION_ITEM_TYPE = "iTY"
    private const val kSESSION_TIMESTAMP = "iTM"

    // The "vimo.analytics.url" setting names the server first (the host and the tests set it to this
    // machine); without it, the program's own server.
    private val URL_TARGET = System.getProperty("vimo.analytics.url") ?: URL_TARGET_PROD

    /**
     * These strings are built once, when the object is first accessed. The URL property therefore
     * has to be set before any analytics call.
     */
    private val REST_READ_POLICY = "${URL_TARGET}${API_GET_POLICY_PATH}"
    private val REST_WRITE_SESSION_DATA = "${URL_TARGET}${API_PUT_SESSION_DATA_PATH}"
    private val REST_WRITE_PROJECT_DATA = "${URL_TARGET}${API_PUT_PROJECT_DATA_PATH}"
    private val REST_WRITE_DEVICE_DATA = "${URL_TARGET}${API_PUT_DEVICE_DATA_PATH}"

    /**
     * Every store call goes through `?.`, so while this is null the reads, writes and clears are
     * skipped.
     */
    private var dao: IVLAnalyticDao? = null
    /**
     * Both flags start false, and only `onPrevDataProcessed` sets them. Until then `sync` writes
     * nothing, and queued items stay in memory.
     */
    private var prevSessionDataProcessed = false
    private var prevProjectDataProcessed = false

    /**
     * `onCtx` and `onCtxExit` drop these context names without recording an item.
     */
    private val CTX_IGNORE_LIST: Set<String> = setOf(
        "UpdateBannerController",
        "ProjectGridControllerV2", "ProjectPreviewController",
        "ClipTimelineController", "DecoTimelineController",
        "DecoTimelinePageController",
        "AlbumItemListController",
        "MediaStockItemListController",
        "FoldableController"
    )

    private var userID = ""
    private var iso3country = ""
    private var iso3lang = ""
    private var purchaseCode = ""

    /**
     * Holds the request parameters and anonymized JSON of the newest project. A later
     * `recordAnonymizedProjectInfo` replaces an unsynced one, and `syncProjectData` consumes it.
     */
    private var lastProjectData: Pair<Map<String, Any>, JSONObject>? = null

    /**
     * Each entry pairs an item index with its item map. Indexes come from `sessionItemIndex`,
     * except the end item, which uses `Int.MAX_VALUE`.
     */
    private val sessionDataQueue = mutableListOf<Pair<Int, Map<String,Any>>>()

    private var sessionStartTime: Long = 0L
    private var sessionItemIndex: Int = 0

    /**
     * Stores the user, country, language and purchase code that `commonParams` sends with each
     * request. It then opens a session, which resets the start time but not the item index
     * counter.
     */
    fun start(context: Context,
        userID: String, iso3country: String, iso3lang: String, purchaseCode: String) : VLUserAnalytics {
        this.userID = userID
        this.iso3country = iso3country
        this.iso3lang = iso3lang
        this.purchaseCode = purchaseCode
        return sessionOpen()
    }

    /**
     * Records an item of type "evt" whose id is the event name, with `auxData` merged in.
     */
    fun onEvent(eventName:String, auxData: Map<String, Any> = mapOf()) : VLUserAnalytics {
        return sessionRecordItem(sessionItem("evt", eventName, auxData))
    }

    fun log(logName:String, auxData: Map<String, Any> = mapOf()) : VLUserAnalytics {
        return sessionRecordItem(sessionItem("log", logName, auxData))
    }

    /**
     * Records an "in" item for a screen context. Exceptions are printed and swallowed, so callers
     * always get the object back.
     */
    fun onCtx(ctxName:String, auxData: Map<String, Any> = mapOf()) : VLUserAnalytics {
        try {
            if (ctxName in CTX_IGNORE_LIST) {
                return this
            }

            return sessionRecordItem(sessionItem("in", ctxName, auxData))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * This is the "out" counterpart of `onCtx`, with the same ignore list and error handling.
     */
    fun onCtxExit(ctxName:String, auxData: Map<String, Any> = mapOf()) : VLUserAnalytics {
        try {
            if (ctxName in CTX_IGNORE_LIST) {
                return this
            }

            return sessionRecordItem(sessionItem("out", ctxName, auxData))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * Copies `auxData` and then sets "type", plus "count" for compound and batch actions, so
     * caller keys with those names are overwritten. For example, an `ActionBatch` with count 3
     * yields an item with id "ActionBatch", "type" "batch" and "count" 3.
     */
    fun onAction(action: Action, auxData: Map<String, Any> = mapOf()) : VLUserAnalytics {
        try {
            var act_info = mutableMapOf<String, Any>().also { it.putAll(auxData) }

            if (action is ActionCompound) {
                act_info["type"] = "comp"
                act_info["count"] = action.count
            } else if (action is ActionBatch) {
                act_info["type"] = "batch"
                act_info["count"] = action.count
            } else if (action is ActionSingle) {
                act_info["type"] = "single"
            } else {
                act_info["type"] = "unknown"
            }

            return sessionRecordItem(sessionItem("act", action.javaClass.simpleName, act_info))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * Sends the device capability report at most once per install, and skips it entirely while
     * offline. The shared-preference flag is written before the post, so later calls skip the
     * report whatever the post's outcome.
     */
    fun reportDeviceCapInfo(context: Context) : VLUserAnalytics {
        if (!NetworkStateManager.isNetworkConnected()) {
            return this
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val prefs =
                    context.getSharedPreferences(ANALYTIC_CONFIG_PREF, Context.MODE_PRIVATE)
                if (prefs.getBoolean(kANALYTIC_DEVICE_CAP_REPORTED, false)) {
                    return@launch
                }
                with(prefs.edit()) {
                    putBoolean(kANALYTIC_DEVICE_CAP_REPORTED, true)
                    apply()
                }

                val paramMap: Map<String, Any> = mapOf(
                    PARAM_OS_VER to Build.VERSION.RELEASE,
                    PARAM_APP_VER to AppConfig.appVersionCode,
                    PARAM_DATA_VER to DATA_VER_DEVICE,
                    PARAM_MANUFACTURER to Build.MANUFACTURER,
                    PARAM_MODEL_NAME to Build.MODEL,
                    PARAM_MAX_VIDEO_RES to DeviceManager.maxVideoSpec.name,
                    PARAM_PIP_VIDEO_SUPPORT to DeviceManager.canSupportAuxLayer,
                    PARAM_AUDIO_SAMPLE_RATE to DeviceManager.audioSampleRate
                )

                // With `+` on maps, keys from the right-hand map win. Device values therefore take
                // precedence over common ones with the same key.
                val allParamMap = commonParams() + paramMap
                var queryString = genRestParamString(allParamMap)

                // The body is a fixed placeholder; all device data travels in the query string.
                postData(REST_WRITE_DEVICE_DATA, queryString,
                        "text/plain; charset=utf-8", "no contents".toByteArray(), "device_cap")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return this
    }

    /**
     * Uses the same lock as `recordAnonymizedProjectInfo`, so a snapshot cannot be replaced
     * halfway through being read. The pending snapshot is cleared before the write and also on
     * failure, so each snapshot is attempted once. The casts expect "osVer" as `String`, "appVer"
     * as a number and "dataVer" as `Int`.
     */
    fun syncProjectData() {
        synchronized(this) {
            try {
                lastProjectData?.also {
                    val item = VLItemProject()
                    item.name = "project"
                    item.osVer = it.first[PARAM_OS_VER] as String
                    item.appVer = (it.first[PARAM_APP_VER] as Number).toInt()
                    item.dataVer = it.first[PARAM_DATA_VER] as Int
                    item.contentJson = it.second.toString()

                    lastProjectData = null

                    // `runBlocking` holds the calling thread, and the lock, until the store update
                    // finishes.
                    runBlocking(Dispatchers.IO) {
                        dao?.updateProjectItem(item)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                lastProjectData = null
            }
        }
    }

    /**
     * Converts the whole queue to `VLItemSession` rows holding each item's JSON text, then empties
     * the queue. The store write runs while the queue lock is still held. As a result,
     * `sessionRecordItem` on other threads waits until the write completes.
     */
    fun syncSessionData() {
        synchronized(sessionDataQueue) {
            if (!sessionDataQueue.isEmpty()) {
                val itemList = sessionDataQueue.map {
                    val item = VLItemSession()
                    item.itemIndex = it.first
                    item.sessionItem = JSONObject(it.second).toString()
                    item
                }
                sessionDataQueue.clear()

                runBlocking(Dispatchers.IO) {
                    dao?.addSessionItemList(itemList)
                }
            }
        }
    }

    /**
     * Anonymizes the project's archived JSON and stores it with OS, app and project versions as
     * the pending snapshot. `sync` is called outside the lock; it only launches a coroutine.
     */
    fun recordAnonymizedProjectInfo(project: com.syletia.vimomodule.project.Project) {
        try {
            synchronized(this) {
                val projectJson = anonymizeProjectJson(
                    project.archiveToJsonObject()
                )

                val paramMap: Map<String, Any> = mapOf(
                    PARAM_OS_VER to Build.VERSION.RELEASE,
                    PARAM_APP_VER to AppConfig.appVersionCode,
                    PARAM_DATA_VER to project.version,
                )

                lastProjectData = Pair(paramMap, projectJson)
            }
            sync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears stored session and project rows before setting the flags. Because `sync` writes only
     * once the flags are set, this order keeps the clearing from deleting rows from the current
     * run.
     */
    fun onPrevDataProcessed() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                dao?.clearSession()
                dao?.clearProjectItems()
                prevSessionDataProcessed = true
                prevProjectDataProcessed = true
                sync()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Public id that callers can pass as a context or event name for the hardware back button.
     */
    const val vSESSION_HW_BACK_BUTTON = "btnHwBack"

    /**
     * These are type codes for session items. `onEvent`, `log`, `onCtx`, `onCtxExit` and
     * `onAction` pass the same values as literals.
     */
    private const val vSESSION_ON_END = "end"
    private const val vSESSION_ON_START = "start"
    private const val vSESSION_ON_CTX = "in"
    private const val vSESSION_ON_CTX_EXIT = "out"
    private const val vSESSION_ON_LOG = "log"
    private const val vSESSION_ON_EVENT = "evt"
    private const val vSESSION_ON_ACTION = "act"

    // Periodically flushes the queued analytics data.
    private suspend fun syncLoop() {
        // Loops until the surrounding coroutine is cancelled; `delay` is where cancellation takes
        // effect.
        while (true) {
            delay(SYNC_INTERVAL_MILLIS)
            sync()
        }
    }

    /**
     * Returns at once; the flush runs on the IO dispatcher. Session and project parts are each
     * gated by their own flag.
     */
    fun sync() : VLUserAnalytics {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (prevSessionDataProcessed) {
                    syncSessionData()
                }

                if (prevProjectDataProcessed) {
                    syncProjectData()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return this
    }

    /**
     * The default `itemIndex` is evaluated per call and increments the counter, while an explicit
     * index leaves the counter untouched. The timestamp is relative to the session start: a start
     * at 1000000 and a call at 1004500 give an "iTM" of 4500. `auxData` is added last, so it can
     * override the three standard keys.
     */
    private fun sessionItem(itemType : String, itemID : Any, auxData : Map<String,Any> = mapOf(), itemIndex: Int = sessionItemIndex++): Pair<Int, Map<String,Any>> {
        val normalizedTimestamp = Date().time - sessionStartTime

        return Pair(
            itemIndex,
            mutableMapOf<String, Any>(
                kSESSION_ITEM_TYPE to itemType,
                kSESSION_ITEM_ID to itemID,
                kSESSION_TIMESTAMP to normalizedTimestamp
            ).also { it.putAll(auxData) })
    }

    private fun sessionOpen(auxData : Map<String,Any> = mapOf()) : VLUserAnalytics {
        // The start time is set before the start item is built, so that item's timestamp is about
        // 0.
        sessionStartTime = Date().time

        sessionRecordItem(sessionItem(vSESSION_ON_START, userID, auxData))

        return this
    }

    private fun sessionClose() : VLUserAnalytics {
        // `Int.MAX_VALUE` as the index lets the end item sort after every other item. The flush
        // here is direct and bypasses the `prevSessionDataProcessed` gate.
        sessionRecordItem(sessionItem(vSESSION_ON_END, userID, itemIndex = Int.MAX_VALUE))
        syncSessionData()
        return this
    }

    /**
     * Appends under the queue lock shared with `syncSessionData`, then passes the item's string
     * form to `FBCrash.log`. Any exception is printed and the object is still returned.
     */
    private fun sessionRecordItem(sessionItem: Pair<Int, Map<String,Any>>) : VLUserAnalytics {
        try {
            synchronized(sessionDataQueue) {
                sessionDataQueue.add(sessionItem)
            }
            FBCrash.log(sessionItem.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * The rate is read through `toString().toInt()`, so both a JSON number and a numeric string
     * work. A rate of 25 passes when the draw is 0..24. A rate of 0 never passes, and 100 or more
     * always passes. Stored data is read before `onPrevDataProcessed` clears it. A missing or
     * non-numeric rate still leads to clearing through the catch branch.
     */
    private fun onReadPolicyResponse(response: JSONObject) {
        Log.d(LOG_TAG, "read_policy response = " + response)

        try {
            val sample_rate: Int = response.get(kSAMPLE_RATE).toString().toInt()
            if (Random.nextInt(MAX_SAMPLE_RATE) < sample_rate) {
                CoroutineScope(Dispatchers.IO).launch {
                    val sessionRawData = prepareSessionDataToSend()
                    val projectRawData = prepareProjectDataToSend()
                    onPrevDataProcessed()
                    if (sessionRawData != null) {
                        postSessionData(sessionRawData.first, sessionRawData.second)
                    }
                    if (projectRawData != null) {
                        postProjectData(projectRawData.first, projectRawData.second)
                    }
                }
            } else {
                onPrevDataProcessed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onPrevDataProcessed()
        }
    }

    /**
     * Returns null unless the store holds at least two session items. The version fields come from
     * the first item, with defaults when its JSON lacks them. The body is a JSON array of all
     * items.
     */
    private fun prepareSessionDataToSend() : Pair<Map<String, Any>, ByteArray>? {
        try {
            val sessionItems = dao?.getAllSessionItems()?.let {
                it.map { sessionItem ->
                    JSONObject(sessionItem.sessionItem)
                }
            }

            if (sessionItems != null && sessionItems.size >= 2) {
                val firstItem = sessionItems.first()
                val osVer = JsonUtil.getString(firstItem, PARAM_OS_VER, "unknown")
                val appVer = JsonUtil.getInt(firstItem, PARAM_APP_VER, 0)
                val dataVer = JsonUtil.getInt(firstItem, PARAM_DATA_VER, 0)

                val paramMap: Map<String, Any> = mapOf(
                    PARAM_OS_VER to osVer,
                    PARAM_APP_VER to appVer,
                    PARAM_DATA_VER to dataVer
                )

                val jsonArray = JSONArray(sessionItems)

                return Pair(paramMap, jsonArray.toString().toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Reads the row named "project", which is the same name `syncProjectData` writes. The row's
     * stored versions become the request parameters, and its JSON text becomes the body.
     */
    private fun prepareProjectDataToSend() : Pair<Map<String, Any>, ByteArray>? {
        try {
            val projectItem = dao?.getProjectItemForName("project")

            projectItem?.also {
                val paramMap: Map<String, Any> = mapOf(
                    PARAM_OS_VER to it.osVer,
                    PARAM_APP_VER to it.appVer,
                    PARAM_DATA_VER to it.dataVer
                )

                return Pair(paramMap, it.contentJson.toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Merges common identity parameters with the project versions; on equal keys the project
     * values win.
     */
    private suspend fun postProjectData(paramMap: Map<String, Any>, rawData: ByteArray) {
        coroutineScope {
            val allParamMap = commonParams() + paramMap
            val queryString = genRestParamString(allParamMap)

            postData(REST_WRITE_PROJECT_DATA, queryString, "text/plain; charset=utf-8", rawData, "project")
        }
    }

    /**
     * Same merge as `postProjectData`, sent to the session endpoint with the tag "session".
     */
    private suspend fun postSessionData(paramMap: Map<String, Any>, rawData: ByteArray) {
        coroutineScope {
            val allParamMap = commonParams() + paramMap
            var queryString = genRestParamString(allParamMap)

            postData(REST_WRITE_SESSION_DATA, queryString, "text/plain; charset=utf-8", rawData, "session")
        }
    }

    private suspend fun postData(targetURL: String, queryString: String,
                                 contentType: String, rawData: ByteArray, itemTag: String? = "notag") {
        coroutineScope {
        }
    }

    private fun logPostSuccess(itemTag: String, response: String) {
        Log.d(LOG_TAG, itemTag + " response = success")
    }

    /**
     * Edits the given object in place and returns it. The project name becomes "anonymous" and the
     * three converted or reversed video maps are removed. Every clip, sound and visual decoration
     * entry gets its "DisplayName" replaced. Clips and sounds also have their source paths
     * anonymized.
     */
    private fun anonymizeProjectJson(projectJson: JSONObject) : JSONObject {
        projectJson.put("display_name", "anonymous")
        projectJson.remove("converted_video_map")
        projectJson.remove("pip_converted_video_map")
        projectJson.remove("reversed_video_map")

        JsonUtil.getJsonArray(projectJson, "visual_clip_data_list", null)?.also {
            for (i in 0 until it.length()) {
                (it.getJSONObject(i))?.also {
                    it.put("DisplayName", "anonymous")
                    anonymizeSourceInfoJson(it)
                }
            }
        }

        JsonUtil.getJsonArray(projectJson, "sound_deco_data_list", null)?.also {
            for (i in 0 until it.length()) {
                (it.getJSONObject(i))?.also {
                    it.put("DisplayName", "anonymous")
                    anonymizeSourceInfoJson(it)
                }
            }
        }

        JsonUtil.getJsonArray(projectJson, "visual_deco_data_list", null)?.also {
            for (i in 0 until it.length()) {
                (it.getJSONObject(i))?.also {
                    it.put("DisplayName", "anonymous")

                    // Media decorations get their source paths replaced, and text-like ones get
                    // scrambled text. A caption also has its speaker "NameText" scrambled. Any
                    // other type keeps everything except "DisplayName".
                    when (JsonUtil.getString(it, "Type", "")) {
                        "image", "video", "gif" -> {
                            anonymizeSourceInfoJson(it)
                        }
                        "text", "label" -> {
                            val originalText = JsonUtil.getString(it, "Text", "")
                            it.put("Text", anonymizeString(originalText))
                        }
                        "caption" -> {
                            val originalText = JsonUtil.getString(it, "Text", "")
                            it.put("Text", anonymizeString(originalText))

                            val captionObj = JsonUtil.getJsonObject(it, "Caption", null)
                            if (captionObj != null) {
                                val nameText = JsonUtil.getString(captionObj, "NameText", "")
                                captionObj.put("NameText", anonymizeString(nameText))
                            }
                        }
                    }
                }
            }
        }


        return projectJson
    }

    /**
     * Both path keys are always rewritten. A missing path reads as "" and becomes "anonymous".
     */
    private fun anonymizeSourceInfoJson(orig: JSONObject) {
        val originalRelPath = JsonUtil.getString(orig, "source_internal_rel_path", "")
        val originalAbsPath = JsonUtil.getString(orig, "source_external_abs_path", "")

        val anonymousRelPath = anonymizeFilename(originalRelPath)
        val anonymousAbsPath = anonymizeFilename(originalAbsPath)

        orig.put("source_internal_rel_path", anonymousRelPath)
        orig.put("source_external_abs_path", anonymousAbsPath)
    }

    /**
     * Keeps only the extension: "clips/beach.mp4" gives "anonymous.mp4", and a name without an
     * extension gives "anonymous".
     */
    private fun anonymizeFilename(fn: String) : String {
        try {
            var ext = FilenameUtils.getExtension(fn)
            if (ext.isNotBlank()) {
                ext = ".$ext"
            }

            return "anonymous${ext}"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return "anonymous"
    }

    /**
     * Replaces each character with a random letter or digit and keeps the "\n" breaks. For
     * example, "Hi\nyou" becomes two random characters, a newline, then three random characters,
     * so line lengths survive but not content.
     */
    private fun anonymizeString(orig: String?) : String {
        if (orig == null) return ""

        val allowedChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')

        return orig.split("\n").map { it ->
            it.map {allowedChars.random()}
                .joinToString("")
        }.joinToString("\n")
    }

    /**
     * Joins the pairs in map order with URL-encoded values: {a=1, b=x y} gives "a=1&b=x+y".
     */
    internal fun genRestParamString(paramMap: Map<String, Any>) : String {
        // Only values are URL-encoded. Keys are inserted as given, so they must already be
        // query-safe.
        return paramMap.toList().joinToString(separator = "&") {
            (key, value) -> "${key}=${java.net.URLEncoder.encode(value.toString(), "UTF-8")}"
        }
    }

    /**
     * These identity fields are set by `start`. The timestamp is taken fresh on each call, in
     * milliseconds since the epoch.
     */
    internal fun commonParams() : Map<String, String> {
        return mapOf(
            PARAM_USERID to userID,
            PARAM_OS to PARAM_OS_VALUE,
            PARAM_TIMESTAMP to Date().time.toString(),

            PARAM_ISO3COUNTRY to iso3country,
            PARAM_ISO3LANG to iso3lang,

            PARAM_PURCHASE_CODE to purchaseCode
        )
    }

    private fun sendDataAsync() = this

    /**
     * Builds a TLS socket factory whose trust decisions rest only on the certificate bundled as
     * `R.raw.vllo_ca`. Parsing or keystore errors propagate to the caller.
     */
    @Throws(Exception::class)
    private fun getSSLSocketFactoryWithVlloCA(context: Context): SSLSocketFactory {
        val cf: CertificateFactory = CertificateFactory.getInstance("X.509")

        val caInput: InputStream = BufferedInputStream(context.resources.openRawResource(R.raw.vllo_ca))
        // `use` closes the resource stream even when parsing the certificate throws.
        val ca = caInput.use {
            cf.generateCertificate(it) as X509Certificate
        }

        // Create a KeyStore containing our trusted CAs
        val keyStoreType = KeyStore.getDefaultType()
        val keyStore = KeyStore.getInstance(keyStoreType).apply {
            // Loading with nulls creates an empty keystore; this must happen before an entry can
            // be added.
            load(null, null)
            setCertificateEntry("ca", ca)
        }

        // Create a TrustManager that trusts the CAs in our KeyStore
        val tmfAlgorithm: String = TrustManagerFactory.getDefaultAlgorithm()
        val tmf: TrustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm).apply {
            init(keyStore)
        }

        // Create an SSLContext that uses our TrustManager
        val sslContext: SSLContext = SSLContext.getInstance("TLS").apply {
            // Passing null key managers means no client certificate is offered, and null
            // randomness means the default source is used.
            init(null, tmf.trustManagers, null)
        }

        return sslContext.socketFactory
    }
}
