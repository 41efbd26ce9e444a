package com.syletia.vimomodule.vl_media_framework.composition.play_units;

import com.syletia.vimoutil.time.CMTime;

import java.nio.ByteBuffer;

public interface VLInterfaceAudioPlayUnit {
    /**
     * Buffers audio up to targetTime; callback receives each PCM buffer and may be null.
     */
    void bufferToTime(CMTime targetTime, DataReadyCallback callback);

    interface DataReadyCallback {
        void onDataReady(VLInterfacePlayUnit playUnit, ByteBuffer pcmBuf, long displayPTS);
    }
}
