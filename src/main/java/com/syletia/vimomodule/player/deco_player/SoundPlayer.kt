/*
 * Plays sound decorations with Android MediaPlayer instances kept in a map keyed by each SoundData
 * identifier, driven by the current playback time. Each time update while playing runs
 * preparePlayList, which releases players whose range has ended, creates or reuses players for
 * sounds covering the current time, preloads those starting soon, and queues the idle ones.
 * startPlayList then drains that queue and starts the players in it. preparePlayback can build the
 * queue before startPlayback sets isPlaying, and stop releases every mapped player and empties
 * both the map and the queue.
 */
package com.syletia.vimomodule.player.deco_player

import android.content.Context
import android.media.MediaPlayer

import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.sound.SoundData
import com.syletia.vimomodule.utils.SoundHelper
import com.syletia.vimoutil.time.CMTime

import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.max

class SoundPlayer(context: Context?) : DecoPlayer(context) {
    /**
     * Pool of reusable MediaPlayer objects split into idle and in-use lists; it starts with
     * DEFAULT_MEDIA_PLAYER_COUNT idle players, and every method locks on the pool.
     */
    class MediaPlayerPool {
        var mPlayerInUse: MutableList<MediaPlayer> = LinkedList<MediaPlayer>()
        var mPlayerPool: MutableList<MediaPlayer> = LinkedList<MediaPlayer>()

        init {
            for (i in 0..DEFAULT_MEDIA_PLAYER_COUNT - 1) {
                val mediaPlayer: MediaPlayer = SoundHelper.createMediaPlayer()
                mPlayerPool.add(mediaPlayer)
            }
        }

        @Synchronized 
        fun recycle(mediaPlayer: MediaPlayer?) {
            // Resets the player and moves it back to the idle list; a reset failure is logged, and
            // the player is still returned to the pool.
            if (mediaPlayer == null) return
            try {
                mediaPlayer.reset()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mPlayerInUse.remove(mediaPlayer)
            mPlayerPool.add(mediaPlayer)
        }

        @Synchronized 
        fun release() {
            for (mediaPlayer in mPlayerPool) {
                mediaPlayer.release()
            }
            for (mediaPlayer in mPlayerInUse) {
                mediaPlayer.release()
            }
            mPlayerPool.clear()
            mPlayerInUse.clear()
        }

        @Synchronized 
        fun request(): MediaPlayer? {
            var mediaPlayer: MediaPlayer?
            if (mPlayerPool.size > 0) {
                mediaPlayer = mPlayerPool.removeAt(0)
                mPlayerInUse.add(mediaPlayer)
            } else {
                mediaPlayer = MediaPlayer()
                mPlayerInUse.add(mediaPlayer)
            }
            return mediaPlayer
        }

        @Synchronized 
        fun request(filePath: String): MediaPlayer? {
            var mediaPlayer: MediaPlayer? = null
            // Returns a player already prepared with the file, or null when setDataSource or
            // prepare throws.
            try {
                mediaPlayer = request()
                mediaPlayer!!.setDataSource(filePath)
                mediaPlayer.prepare()
            } catch (e: Exception) {
                e.printStackTrace()
                mediaPlayer = null
            }
            return mediaPlayer
        }
    }

    /**
     * Holds one player per SoundData identifier, from preload until the sound's range ends or stop
     * runs.
     */
    private val mMapMediaPlayer: MutableMap<UUID, MediaPlayer> = HashMap<UUID, MediaPlayer>()
    /**
     * Each element is the batch of players that one preparePlayList call found ready to start.
     */
    private val mPlayListQueue = ConcurrentLinkedQueue<MutableList<MediaPlayer>>()

    override fun clear() {
        stop()
        super.clear()
    }

    /**
     * Seeks into the source so that playback lines up with currentSeconds, scaling elapsed display
     * time by the speed. Example: with source start 1.0 s, display start 10 s, current 12 s and
     * speed 2, the offset is 1 + 2 × 2 = 5 s, so seekTo(5000). For a preload at 9 s the value 1 +
     * (−1) × 2 = −1 is clamped by max to 1.0 s.
     */
    private fun prepareMediaPlayer(soundData: SoundData, currentSeconds: Double): MediaPlayer? {
        val rate: Float = soundData.speed.toFloat()
        var mediaPlayer: MediaPlayer? = SoundHelper.createMediaPlayerFromFile(soundData.sourcePath2, rate)
        if (mediaPlayer == null) {
            return null
        }
        try {
            val startSeconds: Double = soundData.sourceTimeRange.start.seconds
            val offsetSeconds: Double = max(
                startSeconds,
                startSeconds + (currentSeconds - soundData.displayTimeRange.start.seconds) * rate
            )
            val offsetMillisecond: Int = (offsetSeconds * 1000).toInt()
            mediaPlayer.seekTo(offsetMillisecond)
            mediaPlayer.setLooping(false)
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the new player is released and null is returned, so no caller gets a
            // half-set-up player.
            mediaPlayer.release()
            mediaPlayer = null
        }
        return mediaPlayer
    }

    private fun preparePlayList() {
        val decoDataList: List<DecoData> = this.decoDataList
        val currentTime: CMTime = this.currentTime
        val currentSeconds: Double = currentTime.seconds
        val prepareEndTime: CMTime = currentTime.plus(PRELOAD_LOOKAHEAD_TIME)
        val currentPlayerList: MutableList<MediaPlayer> = ArrayList<MediaPlayer>()
        var index = 0
        val count: Int = decoDataList.size
        while (index < count) {
            val soundData = decoDataList.get(index++) as SoundData
            val displayRange = soundData.displayTimeRange
            val identifier: UUID = soundData.identifier
            CMTime.max(
                displayRange.start.minus(VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME),
                CMTime.kZero()
            )
            displayRange.endExclusive.plus(VimoModuleConfig.MEDIA_PLAY_INTERVAL5_CMTIME)

            // release finished media player
            if (currentTime.compareTo(displayRange.endExclusive) >= 0) {
                if (mMapMediaPlayer.containsKey(identifier)) {
                    val releaseMediaPlayer: MediaPlayer? = mMapMediaPlayer.get(identifier)
                    mMapMediaPlayer.remove(identifier)
                    releaseMediaPlayer!!.release()
                }
            } else if (displayRange.containsTime(currentTime)) {
                var currentMediaPlayer: MediaPlayer? = null
                try {
                    // make current play list
                    if (mMapMediaPlayer.containsKey(identifier)) {
                        currentMediaPlayer = mMapMediaPlayer.get(identifier)
                        // An existing player that is already playing is left alone; only idle ones
                        // are queued to start.
                        if (!currentMediaPlayer!!.isPlaying) {
                            currentPlayerList.add(currentMediaPlayer)
                        }
                    } else {
                        currentMediaPlayer = prepareMediaPlayer(soundData, currentSeconds)
                        if (currentMediaPlayer != null) {
                            mMapMediaPlayer.put(identifier, currentMediaPlayer)
                            currentPlayerList.add(currentMediaPlayer)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Volume is reapplied on every call while the sound is in range, using the gain
                // SoundData reports for the current time.
                if (currentMediaPlayer != null) {
                    val volume: Float = soundData.getAudioGainAtDisplayTime(currentTime)
                    currentMediaPlayer.setVolume(volume, volume)
                }
            } else if (displayRange.start.compareTo(prepareEndTime) < 0) {
                // make next play list to ready
                if (!mMapMediaPlayer.containsKey(identifier)) {
                    val prepareMediaPlayer: MediaPlayer? =
                        prepareMediaPlayer(soundData, currentSeconds)
                    if (prepareMediaPlayer != null) {
                        mMapMediaPlayer.put(identifier, prepareMediaPlayer)
                    }
                }
            }
        }

        if (!currentPlayerList.isEmpty()) {
            mPlayListQueue.add(currentPlayerList)
        }
    }

    private fun startPlayList() {
        // Queued batches stay in place while not playing and are started by the next call after
        // isPlaying becomes true.
        if (!isPlaying) return
        while (!mPlayListQueue.isEmpty()) {
            val readyMediaPlayers: MutableList<MediaPlayer>? = mPlayListQueue.poll()
            if (readyMediaPlayers == null) continue
            for (mediaPlayer in readyMediaPlayers) {
                if (isPlaying && !mediaPlayer.isPlaying) {
                    mediaPlayer.start()
                }
            }
        }
    }

    @Synchronized
    fun preparePlayback() {
        // Fills the queue only while stopped, so that startPlayback can start the prepared sounds
        // at once.
        if (isPlaying) return
        preparePlayList()
    }

    override fun replaceDeco(beforeDecoData: DecoData, afterDecoData: DecoData) {
        super.replaceDeco(beforeDecoData, afterDecoData)
        // Replacing an item with an equal one does nothing. Otherwise the new item takes the old
        // one's position, and an old item that is not in the list leaves the list unchanged.
        if (beforeDecoData == afterDecoData) return
        val beforeIndex: Int = getDecoIndexOf(beforeDecoData)
        if (beforeIndex != -1) {
            removeDeco(beforeDecoData)
            addDeco(afterDecoData, beforeIndex)
        }
    }

    @Synchronized
    fun startPlayback() {
        if (isPlaying) return
        isPlaying = true
        startPlayList()
    }

    @Synchronized
    fun stop() {
        // Players are released rather than paused, so the next playback creates fresh players
        // positioned from the current time.
        isPlaying = false
        for (mediaPlayer in mMapMediaPlayer.values) {
            mediaPlayer.release()
        }
        mPlayListQueue.clear()
        mMapMediaPlayer.clear()
    }

    @Synchronized
    override fun updateToTime(currentTime: CMTime) {
        super.updateToTime(currentTime)
        // The time is stored even when stopped, but players are prepared and started only while
        // playing.
        if (isPlaying) {
            preparePlayList()
            startPlayList()
        }
    }

    companion object {
        private val PRELOAD_LOOKAHEAD_TIME: CMTime = CMTime.newWithSeconds(2.0, 1000000L)
        private const val DEFAULT_MEDIA_PLAYER_COUNT: Int = 4
    }
}
