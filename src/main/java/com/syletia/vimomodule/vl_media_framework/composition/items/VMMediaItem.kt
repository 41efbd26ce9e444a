package com.syletia.vimomodule.vl_media_framework.composition.items

import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log

import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

import java.util.UUID

/**
 * A media source placed on the composition's timeline: the file, its display range and the
 * source range it plays at speedScale. Tracks and play units take items of one type.
 */
abstract class VMMediaItem(val type: TypeDef) {

    enum class TypeDef {
        AUDIO_ITEM,
        VISUAL_ITEM,
    }

    companion object {
        private var sDebugCount = 0

        /** Orders items by the start of their display range. */
        @JvmField
        val itemComparator: Comparator<VMMediaItem> = Comparator { o1, o2 ->
            o1.displayTimeRange!!.start.compareTo(o2.displayTimeRange!!.start)
        }
    }

    val identifier: UUID = UUID.randomUUID()

    val mDebugID: Int = ++sDebugCount

    var mSubType: Int = 0

    var filePath: String? = null

    var extractor: MediaExtractor? = null

    var mediaFormat: MediaFormat? = null

    var mimeType: String? = null

    var isValid: Boolean = false

    var displayTimeRange: CMTimeRange? = null

    var sourceTimeRange: CMTimeRange? = null

    var speedScale: Double = 1.0

    private val mUserData = HashMap<String, Any?>()

    fun putUserData(key: String, value: Any?) {
        mUserData[key] = value
    }

    fun getUserData(key: String): Any? = mUserData[key]

    val sourceStartTimeUs: Long
        get() = sourceTimeRange?.start?.microseconds ?: 0L

    val displayStartTimeUs: Long
        get() = displayTimeRange?.start?.microseconds ?: 0L

    /**
     * Display time to source time: the offset from the display start, scaled by speedScale, from
     * the source start. At speed 2 a display range starting at 1 s over a source starting at 3 s
     * maps 2 s to 5 s.
     */
    fun timeInSource(time: CMTime): CMTime {
        val offsetUs = time.microseconds - displayStartTimeUs
        return CMTime.newWithMicroSeconds(sourceStartTimeUs + (offsetUs * speedScale).toLong())
    }

    /** Opens the extractor the play unit reads; true when the item can be played. */
    open fun prepareExtractor(): Boolean {
        return true
    }

    open fun releaseExtractor() {
        extractor?.release()
        extractor = null
    }

    open fun print() {
        Log.d("vmlog", "{ media item $mDebugID type=$type path=$filePath }")
    }

    open fun release() {
        releaseExtractor()
        mUserData.clear()
    }
}
