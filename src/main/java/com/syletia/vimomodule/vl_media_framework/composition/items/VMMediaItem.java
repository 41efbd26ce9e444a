package com.syletia.vimomodule.vl_media_framework.composition.items;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.Comparator;
import java.util.HashMap;
import java.util.UUID;

/**
 * A media source placed on the composition's timeline: the file, its display range and the
 * source range it plays at speedScale. Tracks and play units take items of one type.
 * Written in Java so callers may use the accessors as properties or as setter calls.
 */
public abstract class VMMediaItem {

    public enum TypeDef {
        AUDIO_ITEM,
        VISUAL_ITEM,
    }

    private static int sDebugCount = 0;

    /** Orders items by the start of their display range. */
    public static final Comparator<VMMediaItem> itemComparator =
            (o1, o2) -> o1.getDisplayTimeRange().start.compareTo(o2.getDisplayTimeRange().start);

    private final TypeDef type;
    private final UUID identifier = UUID.randomUUID();
    public final int mDebugID = ++sDebugCount;
    public int mSubType = 0;

    private String filePath = null;
    private MediaExtractor extractor = null;
    private MediaFormat mediaFormat = null;
    private String mimeType = null;
    private boolean valid = false;
    private CMTimeRange displayTimeRange = null;
    private CMTimeRange sourceTimeRange = null;
    private double speedScale = 1.0;
    private final HashMap<String, Object> mUserData = new HashMap<>();

    protected VMMediaItem(TypeDef type) {
        this.type = type;
    }

    public TypeDef getType() { return type; }

    public UUID getIdentifier() { return identifier; }

    public String getFilePath() { return filePath; }

    public void setFilePath(String filePath) { this.filePath = filePath; }

    public MediaExtractor getExtractor() { return extractor; }

    public void setExtractor(MediaExtractor extractor) { this.extractor = extractor; }

    public MediaFormat getMediaFormat() { return mediaFormat; }

    public void setMediaFormat(MediaFormat mediaFormat) { this.mediaFormat = mediaFormat; }

    public String getMimeType() { return mimeType; }

    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    public boolean isValid() { return valid; }

    public void setValid(boolean valid) { this.valid = valid; }

    public CMTimeRange getDisplayTimeRange() { return displayTimeRange; }

    public void setDisplayTimeRange(CMTimeRange displayTimeRange) { this.displayTimeRange = displayTimeRange; }

    public CMTimeRange getSourceTimeRange() { return sourceTimeRange; }

    public void setSourceTimeRange(CMTimeRange sourceTimeRange) { this.sourceTimeRange = sourceTimeRange; }

    public double getSpeedScale() { return speedScale; }

    public void setSpeedScale(double speedScale) { this.speedScale = speedScale; }

    public void putUserData(String key, Object value) { mUserData.put(key, value); }

    public Object getUserData(String key) { return mUserData.get(key); }

    public long getSourceStartTimeUs() {
        return sourceTimeRange != null ? sourceTimeRange.start.getMicroseconds() : 0L;
    }

    public long getDisplayStartTimeUs() {
        return displayTimeRange != null ? displayTimeRange.start.getMicroseconds() : 0L;
    }

    /**
     * Display time to source time: the offset from the display start, scaled by speedScale, from
     * the source start. At speed 2 a display range starting at 1 s over a source starting at 3 s
     * maps 2 s to 5 s.
     */
    public CMTime timeInSource(CMTime time) {
        long offsetUs = time.getMicroseconds() - getDisplayStartTimeUs();
        return CMTime.newWithMicroSeconds(getSourceStartTimeUs() + (long) (offsetUs * speedScale));
    }

    /** Opens the extractor the play unit reads; true when the item can be played. */
    public boolean prepareExtractor() {
        return true;
    }

    public void releaseExtractor() {
        if (extractor != null) {
            extractor.release();
        }
        extractor = null;
    }

    public void print() {
        Log.d("vmlog", "{ media item " + mDebugID + " type=" + type + " path=" + filePath + " }");
    }

    public void release() {
        releaseExtractor();
        mUserData.clear();
    }
}
