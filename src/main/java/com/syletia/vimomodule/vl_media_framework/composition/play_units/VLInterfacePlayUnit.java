package com.syletia.vimomodule.vl_media_framework.composition.play_units;

import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimoutil.time.CMTime;

/**
 * A unit that plays one media item of a track at a time. Configuring opens the item's decoder;
 * preparing moves a ready unit back to its item's start in the background.
 * Written in Java so implementations override the accessors as functions while callers read them
 * as properties.
 */
public interface VLInterfacePlayUnit {

    VMMediaItem getMediaItem();

    void setMediaItem(VMMediaItem mediaItem);

    String getTag();

    void setTag(String tag);

    int getCurrentState();

    void beginConfig();

    boolean commitConfig();

    void beginPreparing();

    void commitPreparing();

    boolean isConfiguringState();

    boolean isUninitState();

    boolean isPreparingState();

    boolean isReadyState();

    boolean isErrorState();

    boolean containsTime(CMTime time);

    void seekToTime(CMTime targetTime);

    void moveToStart();

    void forceMoveToStart();

    /**
     * Blocks until a matching notifyPrepared call.
     */
    void waitForPrepare();

    /**
     * Blocks until a matching notifyReady call.
     */
    void waitForReady();

    void notifyPrepared();

    void notifyReady();

    default void invalidate() {
    }

    default void reset() {
    }

    default void release() {
    }

    void debugString(StringBuilder builder, int depth);
}
