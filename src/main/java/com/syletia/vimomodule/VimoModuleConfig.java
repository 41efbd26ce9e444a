package com.syletia.vimomodule;

import com.syletia.vimoutil.time.CMTime;

/**
 * The older name of the engine constants, kept for the older callers; the values are those of
 * base_definitions.VimoModuleConfig.
 */
public final class VimoModuleConfig {
    public static final CMTime MEDIA_PLAY_INTERVAL_CMTIME = com.syletia.vimomodule.base_definitions.VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME;
    public static final CMTime MEDIA_PLAY_AUDIO_BUFFER_DURATION = com.syletia.vimomodule.base_definitions.VimoModuleConfig.MEDIA_PLAY_AUDIO_BUFFER_DURATION;
    public static final CMTime MOTION_PHOTO_DEFAULT_PLAY_TIME = com.syletia.vimomodule.base_definitions.VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME;
    public static final CMTime Thumbnail_Min_Period = com.syletia.vimomodule.base_definitions.VimoModuleConfig.THUMB_MIN_PERIOD;
}
