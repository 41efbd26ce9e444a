/*
 * A visual media item that can be a video, an image, a GIF or a solid-fill blank, with the kind
 * held in a sub-type set by one of four companion factories. Each factory builds the item through
 * the private constructor and calls the matching init method. That method first resets all state
 * through initDefault, then sets the sub-type and source. For video, the track format comes from
 * the caller or from briefly opening an extractor, and its width and height become videoSize.
 */
package com.syletia.vimomodule.vl_media_framework.composition.items

import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log

import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.util.CGSize

class VMVideoItem private constructor() : VMMediaItem(TypeDef.VISUAL_ITEM) {
    companion object {
        const val SUB_TYPE_NONE = 0

        const val SUB_TYPE_VIDEO = 1

        const val SUB_TYPE_IMAGE = 2

        const val SUB_TYPE_GIF = 3

        const val SUB_TYPE_BLANK = 4

        @JvmStatic
        fun createForBlank(fillInfo: BGInfo): VMVideoItem {
            val videoItem = VMVideoItem()
            videoItem.initWithFillInfo(fillInfo)

            return videoItem
        }

        fun createForGIF(mediaPath: String): VMVideoItem {
            val gifItem = VMVideoItem()
            gifItem.initWithGIF(mediaPath)

            return gifItem
        }

        fun createForImage(mediaPath: String, maxSize: CGSize): VMVideoItem {
            val videoItem = VMVideoItem()
            videoItem.initWithImage(mediaPath, maxSize)

            return videoItem
        }

        fun createForVideo(mediaPath: String, mediaFormat: MediaFormat? = null): VMVideoItem {
            val item = VMVideoItem()
            item.initWithVideo(mediaPath, mediaFormat)
            return item
        }
    }

    private var mImage : Bitmap ?= null

    var fillInfo: BGInfo? = null
        set(value) {
            // Stores the result of value.copy() rather than the caller's object; assigning null
            // clears the fill.
            field = value?.copy()
        }

    var image: Bitmap?
        get() {
            // The bitmap is exposed only for the image sub-type; for any other sub-type reads
            // return null and writes are silently ignored.
            return if(this.isImage) {
                mImage;
            } else {
                null;
            }
        }
        set(value) {
            if(!this.isImage) {
                return
            }

            mImage = value;
        }

    var maxSizeConstraint: CGSize ?= null
        private set

    val isImage: Boolean
        get() = mSubType == SUB_TYPE_IMAGE

    // 기본 값으로 초기화.
    fun initDefault() {
        // Every init method calls this first, so a reused item keeps nothing from an earlier init;
        // maxSizeConstraint becomes a zero size rather than null.
        mSubType = SUB_TYPE_NONE
        filePath = null
        maxSizeConstraint = CGSize.kZero()
        mImage = null
        fillInfo = null
        extractor = null
        mediaFormat = null
    }

    fun initWithFillInfo(bgInfo: BGInfo) {
        this.initDefault()
        mSubType = SUB_TYPE_BLANK
        fillInfo = bgInfo
    }

    fun initWithGIF(mediaPath: String) {
        initDefault()
        mSubType = SUB_TYPE_GIF
        filePath = mediaPath
    }

    fun initWithImage(mediaPath: String, maxSize: CGSize) {
        this.initDefault()
        mSubType = SUB_TYPE_IMAGE
        filePath = mediaPath
        maxSizeConstraint = maxSize
    }

    fun initWithVideo(mediaPath: String, mediaFormat: MediaFormat? = null) {
        this.initDefault()
        mSubType = SUB_TYPE_VIDEO
        filePath = mediaPath
        //media format을 미리 가지고 있는 경우
        if(mediaFormat != null){
            this.mediaFormat = mediaFormat
            mimeType = mediaFormat.getString(MediaFormat.KEY_MIME)
            isValid = true
        }else if (prepareExtractor())
            releaseExtractor()// mediaformat만 필요하고 extractor는 필요 없다
        // This runs for a format from either path; if no format was obtained, videoSize is not
        // updated.
        this.mediaFormat?.apply {
            val width = this.getInteger(MediaFormat.KEY_WIDTH)
            val height = this.getInteger(MediaFormat.KEY_HEIGHT)
            videoSize = CGSize(width, height)
        }
    }

    override fun prepareExtractor(): Boolean {
        // Only a video item without an open extractor does any work; other sub-types, or an
        // already open extractor, return true at once.
        if(this.mSubType == SUB_TYPE_VIDEO && this.extractor == null) {
            super.prepareExtractor()
            try {
                extractor = MediaExtractor()
                extractor!!.setDataSource(filePath!!)
                val mediaFormat = MediaUtil.getAndSelectVideoTrack(extractor!!)
                // A null result means no usable video track, so the item is marked invalid.
                if (mediaFormat == null) {
                    isValid = false
                } else {
                    // valid video track-item의 경우
                    isValid = true
                    this.mediaFormat = mediaFormat
                    mimeType = this.mediaFormat!!.getString(MediaFormat.KEY_MIME)
                }
            }catch (e: Exception) {
                e.printStackTrace()
                isValid = false
            }
            // On failure the extractor is released and cleared, so no half-opened extractor
            // remains; the return value mirrors isValid.
            if(!isValid) {
                extractor?.release()
                extractor = null
            }
            return isValid
        }
        return true
    }

    // 영상 트랙의 크기
    var videoSize : CGSize = CGSize.kZero()

    override fun print() {
        // displayTimeRange must be set before calling, or the !! throws.
        Log.d("vmlog","{ video item\n" +
                " displayTime = (${displayTimeRange!!.start.seconds}, ${displayTimeRange!!.endExclusive.seconds})\n" +
                " subType:${mSubType}\n" +
                "}\n");
    }

    override fun release() {
        // Drops this item's bitmap reference before the base class releases the shared state.
        mImage = null;
        super.release()
    }
}
