/*
 * Renders one video item onto a VMSurfaceTexture. Video is decoded by a MediaCodec straight onto
 * the texture's surface, while a still image is drawn onto it once as a bitmap. For video,
 * configure starts the decoder and confirmReady does a trial decode to the display start before
 * rewinding and queuing a few samples. seekToTime either keeps decoding forward or flushes and
 * reseeks, then decodeToTime alternates between draining one frame and feeding one sample until
 * the target source time is rendered. Image items skip the decoder: readiness and seek calls
 * return early, and reloadDynamicContents redraws the bitmap.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.selvatix.vimo.utils.caches.LRUCache;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMVideoItem;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;

import java.nio.ByteBuffer;
import java.util.UUID;

public class VMVideoPlayUnit extends VMPlayUnit {

    /**
     * Optional cache keyed by item identifier; when it is null, every image load reads the file
     * again.
     */
    private LRUCache<UUID, Bitmap> mImageCache = null;
    private VMSurfaceTexture mSurfaceTexture = null;

    public VMVideoPlayUnit() {
        mDecodeTime = DECODE_TIME_INVALID;
    }

    public VMVideoItem getVideoItem() {
        return (VMVideoItem)mMediaItem;
    }

    public VMSurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }
    public void setSurfaceTexture(VMSurfaceTexture aSurfaceTexture) {
        mSurfaceTexture = aSurfaceTexture;
    }

    public synchronized void setImageCache(LRUCache<UUID, Bitmap> aImageCache) {
        mImageCache = aImageCache;
    }

    public void reloadDynamicContents() {
        loadImageContent();
    }

    public void reset() {
        mDecodeTime = DECODE_TIME_INVALID;
        super.reset();
    }

    public synchronized boolean configure() {
        VMVideoItem tMediaItem = (VMVideoItem)getMediaItem();
        // A surface texture must be set before configure, since both decoded frames and image
        // bitmaps are drawn onto it.
        if (tMediaItem == null || mSurfaceTexture == null) return false;

        if (tMediaItem.isImage()) {
            loadImageContent();
            // Image items need no decoder, so any decoder left from an earlier configuration is
            // released.
            releaseDecoder();
        } else {
            MediaFormat tFormat = tMediaItem.getMediaFormat();
            try {
                mDecoder = MediaCodec.createDecoderByType(tMediaItem.getMimeType());
                tFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
                // Output goes to the texture's surface, so frames are displayed by releasing
                // output buffers with render set to true rather than by copying bytes.
                mDecoder.configure(tFormat, mSurfaceTexture.reSurface(), null, 0);
                mDecoder.start();
            } catch (Exception e) {
                e.printStackTrace();
                // hasError reports this failure until a later configure succeeds or reset runs.
                mError = true;
                return false;
            }

            confirmReady();
        }


        mIsConfigured = true;
        mError = false;

        return true;
    }

    public void makeReady() {
        VMVideoItem tMediaItem = (VMVideoItem)getMediaItem();
        // Image items have no decoder, so readiness does nothing for them.
        if (!mIsConfigured || tMediaItem == null || tMediaItem.isImage()) return;
        if (CMTime.Compare(mCurrentTime,mMediaItem.getDisplayTimeRange().start) == 0) return;

        try {
            mDecodeTime = DECODE_TIME_INVALID;
            mBufferInfo = new MediaCodec.BufferInfo();
            // Unlike the audio unit, this leaves mInputEOS as it is.
            mEOS = false;

            mDecoder.flush();
            seekSourceToStart();
            mCurrentTime = mMediaItem.getDisplayTimeRange().start.copy();
            fillDecoderInput(PREBUFFER_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forceReady() {
        VMVideoItem tMediaItem = (VMVideoItem)getMediaItem();
        if (!mIsConfigured || tMediaItem == null || tMediaItem.isImage()) return;

        try {
            mDecodeTime = DECODE_TIME_INVALID;
            mBufferInfo = new MediaCodec.BufferInfo();
            mEOS = false;

            mDecoder.flush();
            seekSourceToStart();
            mCurrentTime = mMediaItem.getDisplayTimeRange().start.copy();
            fillDecoderInput(PREBUFFER_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekToTime(CMTime aTime) {
        VMVideoItem tMediaItem = (VMVideoItem)getMediaItem();
        if (!mIsConfigured || tMediaItem == null || tMediaItem.isImage()) {
            return;
        }

        // flush and seek
        float tCurrentTime = (float) mCurrentTime.getSeconds();
        float tNewTime = (float) aTime.getSeconds();
        // Forward jumps within 2 seconds divided by speed decode on from the current position.
        // Backward jumps, longer jumps and a finished stream flush and reseek.
        float tFlowTime = (float) (MIN_TIME_DISTANCE / tMediaItem.getSpeedScale());
        if (tNewTime < tCurrentTime || tNewTime > (tCurrentTime + tFlowTime) || mEOS) {
            mDecodeTime = DECODE_TIME_INVALID;
            mEOS = false;
            mDecoder.flush();
            mBufferInfo = new MediaCodec.BufferInfo();

            seekSourceToTime(aTime);
        }

        // process frames
        decodeToTime(aTime);
        mCurrentTime = aTime.copy();
    }

    public void release() {
        mSurfaceTexture = null;
        super.release();
    }

    /**
     * When the item has a file path, uses the cached bitmap if the cache holds the item's
     * identifier; otherwise loads the file with the item's size limit and caches the result. Items
     * without a path supply their own bitmap. The texture is then resized to the bitmap and the
     * bitmap is drawn at the origin.
     */
    private synchronized void loadImageContent() {
        VMVideoItem tMediaItem = (VMVideoItem)getMediaItem();
        if (tMediaItem == null || !tMediaItem.isImage()) {
            return;
        }

        Bitmap tBitmap;
        if (tMediaItem.getFilePath() != null) {
            UUID tIdentifier = tMediaItem.getIdentifier();
            if (mImageCache != null && mImageCache.contains(tIdentifier)) {
                tBitmap = mImageCache.get(tIdentifier);
            } else {
                tBitmap = BitmapUtil.loadBitmap(tMediaItem.getFilePath(), tMediaItem.getMaxSizeConstraint(), true);
                if (mImageCache != null) {
                    mImageCache.put(tIdentifier, tBitmap);
                }
            }
        } else {
            tBitmap = tMediaItem.getImage();
        }

        // An unreadable image leaves the surface unchanged.
        if (tBitmap == null) {
            Log.d("vmdev", "VMVideoPlayUnit() - 이미지를 읽어올 수 없습니다 - " + tMediaItem.getFilePath());
            return;
        }

        mSurfaceTexture.resize(CGSize.CGSizeMake(tBitmap.getWidth(), tBitmap.getHeight()));
        Canvas tCanvas = mSurfaceTexture.lockCanvas();
        tCanvas.drawBitmap(tBitmap, 0, 0, null);

        mSurfaceTexture.unlockCanvasAndPost(tCanvas);
    }

    /**
     * Decodes from the display start so that frame is rendered. It then flushes and reseeks,
     * leaving PREBUFFER_COUNT samples queued for later playback.
     */
    private void confirmReady() {
        mDecodeTime = DECODE_TIME_INVALID;

        seekSourceToStart();
        mCurrentTime = mMediaItem.getDisplayTimeRange().start.copy();
        decodeToTime(mCurrentTime);

        mDecoder.flush();
        mDecodeTime = DECODE_TIME_INVALID;
        seekSourceToStart();
        fillDecoderInput(PREBUFFER_COUNT);
    }

    private void decodeToTime(CMTime aTime) {
        // Converts the source time to microseconds through seconds, so 1.5 s becomes 1,500,000.
        long tNotePT = (long)(mMediaItem.timeInSource(aTime).getSeconds() * 1000000);
        // The target is already rendered, so nothing is decoded.
        if (mDecodeTime >= tNotePT) return;

        while(!mEOS) {
            mDecodeTime = consumeDecoderOutput(tNotePT);
            if (mDecodeTime >= tNotePT) break;

            if (feedDecoderInput() < 0) continue;
            advanceSource();
        };

        fillDecoderInput(PREBUFFER_COUNT);
    }
    // 입력이 다 차있으면 바로 리턴 됨.
    private void fillDecoderInput(int aCount) {
        int tCount = 0;
        while (tCount < aCount) {
            // decoder에 input buffer를 모두 채운다. --> 나중에 먹이기 위해
            if (mEOS) break;
            // Stops at the first unavailable slot or at extractor exhaustion, so fewer than aCount
            // samples may be queued.
            if (feedDecoderInput() < 0) break;

            ++tCount;
            advanceSource();
        }
    }
    /**
     * Returns the queued sample's source time. It returns -1 when the item has no extractor, no
     * slot frees within 500 µs, or the extractor is exhausted; in the last case an end-of-stream
     * buffer is queued first.
     */
    private long feedDecoderInput() {
        MediaExtractor tExtractor = mMediaItem.getExtractor();
        if (tExtractor == null) {
            Log.d("vmdev", "feedDecoderInput() - extractor is null. " + mMediaItem.getFilePath());
            return -1;
        }

        int tIndex;

        tIndex = mDecoder.dequeueInputBuffer(500L);
        if (tIndex < 0) return -1;

        ByteBuffer tBuffer = mDecoder.getInputBuffer(tIndex);
        int tCount = tExtractor.readSampleData(tBuffer, 0);
        if (tCount < 0) {
            mDecoder.queueInputBuffer(tIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

            return -1;
        }
        long tPT = tExtractor.getSampleTime();

        mDecoder.queueInputBuffer(tIndex, 0, tCount, tPT, 0);

        return tPT;
    }

    // 주의: 무한루프에 빠질 수 있음.
    private long consumeDecoderOutput(long aNoteTime) {
        try {
            int tDecoderStatus = mDecoder.dequeueOutputBuffer(mBufferInfo, 500L);
            mEOS = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

            if (tDecoderStatus >= 0) {
                boolean tIsValid = mBufferInfo.size > 0;
                long tPTS = tIsValid ? mBufferInfo.presentationTimeUs : -1;

                // Non-empty frames are rendered to the surface as they are released; empty ones
                // are dropped.
                mDecoder.releaseOutputBuffer(tDecoderStatus, tIsValid);

                return tPTS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("vmdev", "내가 미쳤어");
        }

        return -1;
    }
    /**
     * Prefixes a log message with the class name and the unit's tag.
     */
    private String debugMsg(String aLog) {
        return "VMVideoPlayUnit(" + mTag + ")." + aLog;
    }

    @Override
    public void debugString(StringBuilder sb, int aTabLevel) {
        for (int i = 0; i < aTabLevel; ++i) sb.append("\t");
        sb.append("<VideoPlayUnit");
        if (getVideoItem() != null) {
            sb.append(" isImage=");
            sb.append(getVideoItem().isImage());
        }
        sb.append(" configured=");
        sb.append(mIsConfigured);
        sb.append(" iEOS=");
        sb.append(mInputEOS);
        sb.append(" EOS=");
        sb.append(mEOS);
        sb.append("/>\n");
    }

}
