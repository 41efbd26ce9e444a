/*
 * Holds the media items of one type for a track, kept sorted by display start and free of overlaps
 * because canAddMediaItem is checked before each insertion. The duration property is refreshed
 * only by computeDuration, so that must be called after items change; mediaItemAfter uses the
 * cached value to tell when a time lies past the end. Every range check unwraps displayTimeRange,
 * so an item without one throws.
 */
package com.syletia.vimomodule.vl_media_framework.composition

import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

class VMMediaTrack(
    trackType: VMMediaItem.TypeDef,
    tagStr: String,
) {

    val identifier: UUID = UUID.randomUUID()

    val type: VMMediaItem.TypeDef = trackType

    private val mMediaItems = mutableListOf<VMMediaItem>()
    val mediaItemList: List<VMMediaItem>
        get() = mMediaItems
    var duration: CMTime = CMTime.kZero()
        private set
    val tag: String = tagStr
    val mediaItemCount: Int
        get() = mMediaItems.size

    /**
     * Returns the index of the first item starting strictly later: with starts 0, 5 and 10, an
     * item starting at 7 goes to index 2, and equal starts land after existing ones.
     */
    private fun insertLocation(insertItem: VMMediaItem): Int {
        val start = insertItem.displayTimeRange!!.start
        mMediaItems.indices.forEach { index ->
            val mediaItem = mMediaItems[index]
            if (start < mediaItem.displayTimeRange!!.start)
                return index
        }

        return mMediaItems.size
    }

    fun addMediaItem(mediaItem: VMMediaItem): Boolean {
        val canAdd = canAddMediaItem(mediaItem)
        if (canAdd) {
            mMediaItems.add(insertLocation(mediaItem), mediaItem)
        }

        return canAdd
    }

    fun canAddMediaItem(mediaItem: VMMediaItem): Boolean{
        // The membership check uses the list's equality, so an item equal to one already present
        // is rejected.
        if (this.containsMediaItem(mediaItem)) {
            return false
        }
        if (this.type != mediaItem.type) {
            return false
        }
        val mediaItemRange = mediaItem.displayTimeRange!!
        mMediaItems.forEach { item ->
            val itemRange = item.displayTimeRange!!
            if (mediaItemRange.intersectsWith(itemRange)) {
                return false
            }
        }
        return true
    }

    fun clear() {
        mMediaItems.clear()
    }

    fun computeDuration(): CMTime {
        var duration = CMTime.kZero()
        mMediaItems.forEach { mediaItem ->
            duration = CMTime.max(duration, mediaItem.displayTimeRange!!.endExclusive)
        }
        this.duration = duration

        return duration
    }

    fun containsMediaItem(mediaItem: VMMediaItem): Boolean {
        return mMediaItems.contains(mediaItem)
    }

    fun debugString(
        builder: StringBuilder,
        depth: Int,
    ) {
        (0 until depth).forEach { _ ->
            builder.append("\t")
        }
        builder.append("<MediaTrack tag=")
        builder.append(this.tag)
        builder.append(">\n")

        mMediaItems.indices.forEach { index ->
            (0 until depth + 1).forEach { _ ->
                builder.append("\t")
            }
            val item = mMediaItems[index]
            builder.append("<itemID = ")
            builder.append(item.mDebugID)
            builder.append(" s=")
            builder.append(item.displayTimeRange!!.start.seconds)
            builder.append(" d=")
            builder.append(item.displayTimeRange!!.duration.seconds)
            builder.append(" e=")
            builder.append(item.displayTimeRange!!.endExclusive.seconds)
            builder.append(" mime=")
            builder.append(item.mimeType)
            builder.append("/>\n")
        }

        (0 until depth).forEach { _ ->
            builder.append("\t")
        }
        builder.append("</MediaTrack>\n")
    }

    fun mediaItemAfter(time: CMTime): VMMediaItem? {
        if (mMediaItems.size == 0){
            return null
        }

        // A time past the cached duration wraps to the first item.
        if (time > duration) {
            return mMediaItems[0]
        } else {
            // Items are in start order, so this returns the item covering the time or the next to
            // start: with items at [0,4) and [6,9), time 5 picks the second. If nothing matches,
            // the first item is returned.
            mMediaItems.indices.forEach { index ->
                val mediaItem = mMediaItems[index]
                if (mediaItem.displayTimeRange!!.containsTime(time) ||
                    mediaItem.displayTimeRange!!.start >= time) {
                    return mediaItem
                }
            }
        }
        return mMediaItems[0]
    }

    fun removeMediaItem(mediaItem: VMMediaItem): Boolean {
        return mMediaItems.remove(mediaItem)
    }
}
