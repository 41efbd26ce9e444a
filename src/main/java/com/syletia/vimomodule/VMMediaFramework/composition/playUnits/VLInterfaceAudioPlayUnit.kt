/*
 * Declares how an audio unit buffers toward a target time and hands back PCM data, with its
 * presentation time, through a callback.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits

import com.syletia.vimoutil.time.CMTime

import java.nio.ByteBuffer

interface VLInterfaceAudioPlayUnit {
    fun bufferToTime(targetTime: CMTime, callback: DataReadyCallback?)

    fun interface DataReadyCallback {
        fun onDataReady(playUnit: VLInterfacePlayUnit, pcmBuf: ByteBuffer, displayPTS: Long)
    }
}
