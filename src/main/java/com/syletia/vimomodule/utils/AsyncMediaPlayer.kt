package com.syletia.vimomodule.utils

import android.media.MediaPlayer
import android.view.Surface

/**
 * Plays one file through MediaPlayer, prepared in the background. start() may come before
 * prepare(): playback then begins once preparing ends.
 */
class AsyncMediaPlayer(private val filePath: String) {
    private val mediaPlayer = MediaPlayer()
    private var isPrepared = false
    private var startWhenPrepared = false

    fun prepare() {
        mediaPlayer.setDataSource(filePath)
        mediaPlayer.setOnPreparedListener {
            isPrepared = true
            if (startWhenPrepared) it.start()
        }
        mediaPlayer.prepareAsync()
    }

    fun start() {
        if (isPrepared) mediaPlayer.start() else startWhenPrepared = true
    }

    fun setSurface(surface: Surface) {
        mediaPlayer.setSurface(surface)
    }

    fun release() {
        mediaPlayer.release()
    }
}
