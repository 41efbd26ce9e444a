/*
 * Plays a media composition by running every control action as a numbered command on one command
 * thread, and drives playback there as a self-rescheduling tick about every 41 ms. Each tick
 * delivers that interval's buffered audio to the delegate, moves video to the current time,
 * reports the time, then either reports end of stream or advances by one play interval. A second
 * thread decodes audio up to 100 intervals ahead; the composition hands the decoded audio back
 * through the data delegate, where Sonic converts it and queues it per audio item until a tick
 * delivers it. beginUpdate and commitUpdate must be called as a pair around edits; they hold the
 * single-permit update semaphore that ticks also take.
 */
package com.syletia.vimomodule.VMMediaFramework.player;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.syletia.vimomodule.vl_media_framework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaComposition;
import com.syletia.vimomodule.vl_media_framework.composition.VMMediaTrack;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.thread.DispatchQueue;
import com.syletia.vimoutil.time.CMTime;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.vinuxproject.sonic.Sonic;

public class VMMediaPlayer implements VMMediaComposition.InitDelegate, VMMediaComposition.DataDelegate
{
    /**
     * Callbacks to the owner; surface requests and video frames come from the composition, and
     * audio and time callbacks come from playback ticks.
     */
    public interface Delegate
    {
        void VMMediaPlayer_willFinish(VMMediaPlayer mediaPlayer);

        VMSurfaceTexture VMMediaPlayer_requestSurfaceTexture(VMMediaPlayer mediaPlayer);
        void VMMediaPlayer_releaseSurfaceTexture(VMMediaPlayer mediaPlayer, VMSurfaceTexture surfaceTexture);

        float VMMediaPlayer_audioGainForItem(VMMediaPlayer mediaPlayer, CMTime time, VMAudioItem audioItem);

        void VMMediaPlayer_onUpdateTime(VMMediaPlayer mediaPlayer, CMTime cmTime);

        void VMMediaPlayer_onDrawVideoFrame(VMMediaPlayer mediaPlayer, CMTime cmTime, List<VMVideoPlayUnit> playUnitList);

        void VMMediaPlayer_onPlayAudio(VMMediaPlayer mediaPlayer, CMTime cmTime, VMAudioItem audioItem, List<ByteBuffer> playBufferList);
        void VMMediaPlayer_onFinishAudioUnit(VMMediaPlayer mediaPlayer, VMAudioPlayUnit playUnit);

        void VMMediaPlayer_onReachEOS(VMMediaPlayer mediaPlayer);
    }

    /**
     * UNINITIALIZED until the first commitUpdate, so play() does nothing before that; LOADING
     * between beginUpdate and commitUpdate; STOPPING only while a stop command runs.
     */
    public enum StateDefs
    {
        UNINITIALIZED,
        READY,
        LOADING,
        STOPPING,
        PLAYING,
        DESTROYED
    }

    private Delegate                        mDelegate = null;

    private CMTime                          mCurrentTime = null;
    private VMMediaComposition              mComposition = null;

    private DispatchQueue                   mCommandThread = null;
    private VMCommandQueue                  mCommandQueue = null;

    /**
     * One permit, held either by an open beginUpdate/commitUpdate block or by a running playback
     * tick, so edits and ticks never overlap.
     */
    private Semaphore                       mUpdateSema = new Semaphore(1);
    private StateDefs                       mState = StateDefs.UNINITIALIZED;
    /**
     * Bumped by each stop command; a tick scheduled before the bump sees a different value and
     * does nothing, so no old tick outlives a stop.
     */
    private int                             mPlaybackGeneration = 0;

    public VMMediaPlayer(Delegate delegate)
    {
        mDelegate = delegate;
        mCurrentTime = CMTime.kCMTimeZero();

        mComposition = new VMMediaComposition(this);
        mComposition.useImageCache(true);
        mComposition.setDataDelegate(this);
        // Random suffix keeps thread names distinct when several players exist.
        mComposition.setAssignPolicy(new VMMediaComposition.AssignPolicyAlternating());

        // command thread setup
        final String COMMAND_THREAD_NAME = "MediaPlayerCommandThread";
        mCommandThread = new DispatchQueue(COMMAND_THREAD_NAME + UUID.randomUUID().toString(), null);
        mCommandQueue = new VMCommandQueue();

        initAudioSystem();
    }

    public void release()
    {
        // Stops first, so audio buffering is already torn down before its thread is released
        // below.
        stop();
        mState = StateDefs.DESTROYED;
        if(mDelegate != null)
            mDelegate.VMMediaPlayer_willFinish(this);

        // kill command thread
        if(mCommandThread != null)
        {
            DispatchQueue.releaseBlocking(mCommandThread);
            mCommandThread = null;
        }

        // clear cmd queue
        if(mCommandQueue != null)
        {
            mCommandQueue.clear();
            mCommandQueue = null;
        }

        releaseAudioSystem();

        mComposition.release();
        mDelegate = null;
    }

    public void releaseCodecs()
    {
        stop();
        if(mComposition != null)
            mComposition.releaseCodecs();
    }

    public void setDelegate(Delegate delegate)
    {
        mDelegate = delegate;
    }

    public CMTime getCurrentTime()
    {
        return mCurrentTime;
    }

    public boolean isReady()
    {
        return mState == StateDefs.READY;
    }

    public boolean isPlaying()
    {
        return mState == StateDefs.PLAYING;
    }

    public boolean isDestroyed()
    {
        return mState == StateDefs.DESTROYED;
    }

    /**
     * Seek to a specific time
     *
     * @param cmTime        time index
     * @param seekDoneCall  seek done completion.
     */
    public void seekToTime(final CMTime cmTime, final Runnable seekDoneCall)
    {
        // A null time is ignored.
        if(cmTime == null)
            return;

        // Set at once so getCurrentTime reflects the seek before the command runs; the command
        // sets it again in case a tick advanced it meanwhile.
        mCurrentTime = cmTime.copy();
        final Runnable action = () ->
        {
            if(mState == StateDefs.DESTROYED)
                return;

            mCurrentTime = cmTime.copy();
            mComposition.gotoTime(cmTime, true, false, false);
            if(seekDoneCall != null)
                seekDoneCall.run();
        };
        // A seek without a callback may take the place of a pending seek of the same kind, so fast
        // scrubbing does not build a backlog; a seek with a callback is always queued.
        if(seekDoneCall == null)
        {
            // for non-critical commands(ex. timeline scrubbing)
            // replaces previous same command.
            mCommandQueue.replace(new VMCommandQueue.VMCommand(102, action));
        }
        else
        {
            // for normal commands
            mCommandQueue.enqueue(new VMCommandQueue.VMCommand(101, action));
        }
        scheduleCommandExec();
    }

    /**
     * Start playback.
     */
    public void play()
    {
        // Only a READY player starts, so calls while uninitialized, loading, already playing or
        // destroyed return at once.
        if(isReady() == false)
        {
            Log.d("devlog", "VMMediaPlayer.play() already playing quit");
            return;
        }

        final Semaphore waitSema = new Semaphore(0);
        final Runnable action = () ->
        {
            // Checked again on the command thread because the state may have changed between the
            // caller's check and this command running.
            boolean alreadyPlay = isPlaying() || isDestroyed();
            if(alreadyPlay)
            {
                Log.d("devlog", "VMMediaPlayer.play() already playing quit2");
                waitSema.release();
                return;
            }

            mState = StateDefs.PLAYING;
            // Blocks this command until 20 intervals of audio are buffered or 300 ms pass, so the
            // first tick has audio to deliver.
            startAudioBuffering();

            // start playback
            schedulePlayback(41L);
            waitSema.release();
        };
        mCommandQueue.enqueue(new VMCommandQueue.VMCommand(201, action));

        scheduleCommandExec();
        // The caller blocks until the command has run, so isPlaying() is accurate on return.
        waitSema.acquireUninterruptibly();
    }

    /**
     * Stop.
     */
    public void stop()
    {
        // Only a playing player has anything to stop, so repeated calls are cheap.
        boolean alreadyStop = isPlaying() == false || isDestroyed() ;
        if(alreadyStop)
            return;

        final Semaphore waitSema = new Semaphore(0);
        Runnable action = () ->
        {
            mState = StateDefs.STOPPING;
            // Cancels any tick already posted but not yet run; see schedulePlayback.
            mPlaybackGeneration++;

            stopAudioBuffering();
            mComposition.stop();

            mState = StateDefs.READY;
            waitSema.release();
        };
        mCommandQueue.enqueue(new VMCommandQueue.VMCommand(202, action));

        scheduleCommandExec();
        // Waits so the caller sees READY and the audio system reset on return.
        waitSema.acquireUninterruptibly();
    }

    public void flushCommandQueue()
    {
        final Semaphore waitSema = new Semaphore(0);
        // The posted runnable only releases the semaphore, so the caller waits until the command
        // thread has reached it.
        mCommandThread.postRunnable(() -> waitSema.release());
        waitSema.acquireUninterruptibly();
    }

    public void update()
    {
        mComposition.updateVideoFrame();
    }

    public void invalidate()
    {
        if(mComposition != null)
            mComposition.invalidate();
    }

    /**
     * Begin media update.
     */
    public void beginUpdate()
    {
        // Playback must end before edits, otherwise a tick would block on the update semaphore
        // mid-edit.
        stop();

        flushCommandQueue();
        // Held until commitUpdate; a tick that starts meanwhile waits here too.
        mUpdateSema.acquireUninterruptibly();
        mState = StateDefs.LOADING;

        mComposition.beginUpdate();
    }

    /**
     * Commit media update.
     */
    public void commitUpdate()
    {
        // Must follow beginUpdate on a path that holds the semaphore; calling it alone would add a
        // second permit.
        mComposition.commitUpdate();

        mState = StateDefs.READY;
        mUpdateSema.release();
    }

    /**
     * Add a media track.
     * @param typeDef   Media type
     * @param trackID   Track identifier.
     */
    public VMMediaTrack addMediaTrack(VMMediaItem.TypeDef typeDef, String trackID)
    {
        return mComposition.addMediaTrack(typeDef, trackID);
    }

    /**
     * Get total number of media tracks.
     * @param typeDef   Media type
     * @return          Number of valid media tracks.
     */
    public int getMediaTrackCount(VMMediaItem.TypeDef typeDef)
    {
        return mComposition.getMediaTrackCount(typeDef);
    }

    /**
     * Get a media track instance by index.
     * @param typeDef       Media type
     * @param trackIndex    Media index in a media track type.
     * @return              Media track
     */
    public VMMediaTrack getMediaTrack(VMMediaItem.TypeDef typeDef, int trackIndex)
    {
        return mComposition.getMediaTrack(typeDef, trackIndex);
    }

    /**
     * Add a new media item.
     * @param mediaItem     Media item to add.
     */
    public void addMediaItem(VMMediaItem mediaItem)
    {
        mComposition.addMediaItem(mediaItem);
    }

    /**
     * Remove a media item.
     * @param mediaItem     Media item to remove.
     */
    public void removeMediaItem(VMMediaItem mediaItem)
    {
        mComposition.removeMediaItem(mediaItem);
    }

    public List<VMMediaItem> getMediaItemList(VMMediaItem.TypeDef typeDef)
    {
        return mComposition.getMediaItemList(typeDef);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // VMMediaComposition.InitDelegate
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public VMSurfaceTexture VMMediaComposition_requestSurfaceTexture(VMMediaComposition mediaComposition)
    {
        // Without a delegate the composition gets null as its surface.
        return mDelegate != null
                ? mDelegate.VMMediaPlayer_requestSurfaceTexture(this)
                : null;
    }

    @Override
    public void VMMediaComposition_releaseSurfaceTexture(VMMediaComposition mediaComposition, VMSurfaceTexture surfaceTexture)
    {
        if(mDelegate != null)
        {
            mDelegate.VMMediaPlayer_releaseSurfaceTexture(this, surfaceTexture);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // VMMediaComposition.DataDelegate
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void VMMediaComposition_onReadyVideoFrame(VMMediaComposition mediaComposition, CMTime cmTime, List<VMVideoPlayUnit> playUnitList)
    {
        if(mDelegate != null)
        {
            mDelegate.VMMediaPlayer_onDrawVideoFrame(this, cmTime, playUnitList);
        }
    }

    /**
     * Receives audio the composition decoded during buffering and queues it per audio item.
     */
    @Override
    public void VMMediaComposition_onReadyAudioData(VMMediaComposition mediaComposition, CMTime cmTime, VMAudioPlayUnit audioPlayUnit, ByteBuffer playBuffer, long timestamp)
    {
        // Audio produced while not playing (for example the reset in stopAudioBuffering) is
        // dropped.
        if(isPlaying() == false)
            return;

        final VMAudioItem audioItem = (VMAudioItem) audioPlayUnit.getMediaItem();
        UUID audioUUID = audioItem.getIdentifier();
        AudioElement audioElement = mMapAudioElement.get(audioUUID);
        // First data for an item gets its own converter from the pool, set to that item's sample
        // rate and speed, so the constructor's defaults do not apply.
        if(audioElement == null)
        {
            audioElement = new AudioElement();
            audioElement.mAudioItem = audioItem;
            audioElement.mTimestamps = new LinkedList<Long>();
            audioElement.mBuffer = new LinkedList<ByteBuffer>();
            mMapAudioElement.put(audioUUID, audioElement);
            audioElement.mAudioConverter = pollAudioConverter();
            audioElement.mAudioConverter.flush();

            audioElement.mAudioConverter.setSampleRate(audioItem.getSampleRate());
            audioElement.mAudioConverter.setSpeed((float) audioItem.getSpeedScale());
            audioElement.mAudioConverter.setVolume(1.0f);
        }
        // Gain is asked for on every chunk, so volume changes apply chunk by chunk; with no
        // delegate the gain is 0 and the item is silent.
        float gainScale = mDelegate != null ? mDelegate.VMMediaPlayer_audioGainForItem(this, cmTime, audioItem) : 0.0f;
        audioElement.mAudioConverter.setVolume(gainScale);

        // May return null while Sonic holds too little input to produce output; nothing is queued
        // then.
        ByteBuffer audioData = convertAudioData(audioElement, playBuffer);
        if(audioData != null)
        {
            // Locks the map because the command thread reads and trims these lists in
            // consumeAudioData.
            synchronized (mMapAudioElement)
            {
                audioElement.mTimestamps.add(timestamp);
                audioElement.mBuffer.add(audioData);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Internal functions for playback
    //////////////////////////////////////////////////////////////////////////////////////

    private void scheduleCommandExec()
    {
        // Does nothing once released, so a late call after release neither posts work nor touches
        // the cleared queue.
        if(mCommandThread == null)
            return;

        if(mState == StateDefs.DESTROYED)
            return;

        mCommandThread.postRunnable(() ->
        {
            if(mState == StateDefs.DESTROYED)
                return;

            execCommand();
        });
    }

    /**
     * Runs exactly one queued command per post; each public action posts once, so commands run one
     * at a time in queue order.
     */
    private synchronized void execCommand()
    {
        if(mState == StateDefs.DESTROYED)
            return;

        VMCommandQueue.VMCommand command = mCommandQueue.dequeue();
        if(command != null)
            command.mAction.run();
    }

    private void schedulePlayback(long delayMillis)
    {
        // Captured when the tick is scheduled; stop() changes the field so this tick can tell it
        // is stale.
        final int generation = mPlaybackGeneration;
        mCommandThread.postRunnable(() ->
        {
            // The tick goes through the command queue rather than running directly, so it is
            // ordered with seeks and stops queued before it.
            final Runnable action = () ->
            {
                if(mState == StateDefs.DESTROYED || generation != mPlaybackGeneration)
                    return;

                playback();
            };
            mCommandQueue.enqueue(new VMCommandQueue.VMCommand(203, action));

            scheduleCommandExec();
        }, delayMillis);
    }

    private void playback()
    {
        if(mState != StateDefs.PLAYING)
            return;

        // Waits here if an update is open, so a tick never reads a half-edited composition.
        mUpdateSema.acquireUninterruptibly();
        final long START_TIME = System.currentTimeMillis();

        // Each tick covers one play interval starting at the current time.
        final CMTime PLAY_END_TIME = CMTime.Add(mCurrentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);

        // Consume audio for the time range.
        consumeAudioData(mCurrentTime, PLAY_END_TIME);

        // Move internals to a certain time index.
        mComposition.updateVideoToTime(mCurrentTime, true, true);
        // Video is moved to the start of the interval while audio up to its end is handed out
        // above.
        mComposition.setCurrentTime(mCurrentTime);

        // update time
        if(mDelegate != null)
            mDelegate.VMMediaPlayer_onUpdateTime(this, mCurrentTime);

        // Stops once the interval would run past the total duration; no further tick is scheduled
        // but the state stays PLAYING, so stop() is still needed before playing again.
        if(CMTime.Compare(PLAY_END_TIME, mComposition.getTotalDuration()) > 0)
        {
            // reached end of video
            if(mDelegate != null)
                mDelegate.VMMediaPlayer_onReachEOS(this);

            mUpdateSema.release();
            return;
        }

        mCurrentTime = PLAY_END_TIME;

        // About 24 ticks per second.
        final long FRAME_TIME_GAP = 41L;
        // Subtracts the time this tick took; for example, a 10 ms tick waits 31 ms and a 50 ms
        // tick gives a negative value clamped to 0, so the next tick runs at once.
        long delayMillis = FRAME_TIME_GAP - (System.currentTimeMillis() - START_TIME);
        if(delayMillis < 0)
            delayMillis = 0;

        schedulePlayback(delayMillis);
        mUpdateSema.release();
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Internal functions for audio buffering
    //////////////////////////////////////////////////////////////////////////////////////

    private Semaphore           mAudioBufferSema = null;
    /**
     * Counts down once per buffered interval; play waits on it for the preload.
     */
    private CountDownLatch      mPreloadLatch = null;
    private DispatchQueue       mAudioBufferThread = null;
    /**
     * Read by the buffer loop after each wake to leave early on stop.
     */
    private boolean             mCancelAudioBuffering = false;

    private static final int    MIN_AUDIO_PRELOAD_COUNT = 20;
    /**
     * Starting permits of the buffer semaphore: the loop can run at most this many intervals ahead
     * of playback.
     */
    private static final int    MAX_AUDIO_PREBUFFER_FRAMES = 100;
    private static final int    AUDIO_PRELOAD_TIMEOUT_MILLIS = 300;
    private void startAudioBuffering()
    {
        mPreloadLatch = new CountDownLatch(MIN_AUDIO_PRELOAD_COUNT);
        // The loop starts from the current time, so a seek before play sets where buffering
        // begins.
        mAudioBufferThread.postRunnable(() -> audioBufferLoop());

        try
        {
            mPreloadLatch.await(AUDIO_PRELOAD_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void stopAudioBuffering()
    {
        mCancelAudioBuffering = true;
        // Wakes a loop blocked on the semaphore so it sees the cancel flag; two permits is enough
        // even if one is taken just before the flag is read.
        mAudioBufferSema.release(2);
        // Waits on the buffer thread's queue so the loop has ended before state is reset below.
        mAudioBufferThread.cleanUpWorkQueueBlocking();

        // reset audio player.
        mComposition.updateAudioToTime(mCurrentTime, false, false);

        // Refills the pool, drops queued audio and restores the permit count for the next start.
        resetAudioSystem();
        // Cleared only after the loop is gone, so the next start's loop is not cancelled at once.
        mCancelAudioBuffering = false;
    }

    private void audioBufferLoop()
    {
        final CMTime END_TIME = mComposition.getTotalDuration();
        CMTime currentTime = mCurrentTime;
        // Inclusive bound: an interval starting exactly at the total duration is still buffered.
        while(CMTime.Compare(currentTime, END_TIME) <= 0)
        {
            // Takes one permit per interval; consumeAudioData gives one back per tick, keeping the
            // lead bounded.
            mAudioBufferSema.acquireUninterruptibly();
            if(mCancelAudioBuffering)
                break;

            // buffer audio every play time interval.
            mComposition.updateAudioToTime(currentTime, true, false);

            currentTime = CMTime.Add(currentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME);
            mPreloadLatch.countDown();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Internal functions for audio playback
    //////////////////////////////////////////////////////////////////////////////////////

    private static class AudioElement
    {
        /**
         * Kept in step with mBuffer: index i of each list refers to the same chunk, and both are
         * only appended at the end and removed from the front.
         */
        public List<Long>       mTimestamps;
        public List<ByteBuffer> mBuffer;
        public VMAudioItem      mAudioItem;
        public Sonic            mAudioConverter;

        public AudioElement()
        {
            mTimestamps = null;
            mBuffer = null;
            mAudioItem = null;
            mAudioConverter = null;
        }
    }

    /**
     * Every converter ever made, so release can close them all; mAudioConverterPool holds only the
     * free ones.
     */
    private List<Sonic>                 mAudioConverterList     = null;
    private Queue<Sonic>                mAudioConverterPool     = null;
    /**
     * A Hashtable, so single calls are synchronized; compound reads and edits also lock it.
     */
    private Map<UUID, AudioElement>     mMapAudioElement        = null;

    /**
     * Scratch buffers reused across calls and grown on demand; their contents are copied out
     * before returning.
     */
    private byte[]                      mAudioChTmpBuffer       = null;
    private byte[]                      mAudioConvTmpBuffer     = null;

    private void initAudioSystem()
    {
        final String AUDIO_THREAD_NAME = "AudioBufferThread";
        mAudioBufferThread = new DispatchQueue(AUDIO_THREAD_NAME + UUID.randomUUID().toString(), null);
        mAudioBufferSema = new Semaphore(MAX_AUDIO_PREBUFFER_FRAMES);
        mAudioConverterList = new ArrayList<Sonic>();
        mAudioConverterPool = new LinkedList<Sonic>();
        // Two converters are made ahead of time; more are created in pollAudioConverter when
        // needed.
        for(int i = 0; i < 2; ++i)
        {
            Sonic sonic = createAudioConverter();
            mAudioConverterPool.offer(sonic);
            mAudioConverterList.add(sonic);
        }
        mMapAudioElement = new Hashtable<UUID, AudioElement>();
        mAudioChTmpBuffer = new byte[16 * 1024];
        mAudioConvTmpBuffer = new byte[16 * 1024];
    }

    private Sonic createAudioConverter()
    {
        // The first argument only matters until onReadyAudioData calls setSampleRate for the item.
        int preferMinBufferSize = 3 * AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);
        // Two channels, matching the stereo data convertAudioData feeds it.
        Sonic audioConv = new Sonic(preferMinBufferSize, 2);
        audioConv.setSpeed(1.0f);
        audioConv.setRate(1.0f);
        audioConv.setVolume(1.0f);
        return audioConv;
    }

    private void releaseAudioSystem()
    {
        if(mAudioBufferThread != null)
        {
            DispatchQueue.releaseBlocking(mAudioBufferThread);
            mAudioBufferThread = null;
        }
        // Closes every converter, including those still in use by items.
        for(Sonic audioConv: mAudioConverterList)
        {
            audioConv.flush();
            audioConv.close();
        }
        mAudioConverterList.clear();
        mAudioConverterPool.clear();
        mMapAudioElement.clear();
    }

    private void consumeAudioData(CMTime startTime, CMTime endTime)
    {
        synchronized (mMapAudioElement)
        {
            // Chunks are delivered by their decode timestamp, in microseconds, against the end of
            // this tick's interval.
            final long END_TIME_MICROS = endTime.getMicroseconds();
            for (Map.Entry<UUID, AudioElement> entry: mMapAudioElement.entrySet())
            {
                AudioElement audioElement = entry.getValue();

                // runtime buffer
                List<ByteBuffer> playBuffer = new LinkedList<ByteBuffer>();

                // add play buffer.
                int bufferCount = 0;
                // Takes chunks from the front until the first one past the end, so timestamps are
                // taken to be ascending; for example, end 2,000,000 with timestamps 1,950,000,
                // 1,990,000 and 2,030,000 delivers the first two and keeps the third.
                while (bufferCount < audioElement.mTimestamps.size())
                {
                    long timestamp = audioElement.mTimestamps.get(bufferCount);
                    if (timestamp > END_TIME_MICROS)
                        break;

                    ByteBuffer buffer = audioElement.mBuffer.get(bufferCount);
                    playBuffer.add(buffer);
                    ++bufferCount;
                }

                // play audio data
                if (mDelegate != null && playBuffer.size() > 0)
                    mDelegate.VMMediaPlayer_onPlayAudio(this, startTime, audioElement.mAudioItem, playBuffer);

                // remove audio data
                for (int i = 0; i < bufferCount; i++)
                {
                    audioElement.mTimestamps.remove(0);
                    audioElement.mBuffer.remove(0);
                }
            }
            // Called while still holding the lock, as pruneAudioBuffer expects.
            pruneAudioBuffer(endTime);
        }

        // One interval consumed, so the buffer loop may decode one more.
        mAudioBufferSema.release();
    }

    private void pruneAudioBuffer(CMTime cmTime)
    {
        // Keys are gathered first and removed in a second pass, so the map is not changed while it
        // is being iterated.
        List<UUID> pruneMediaList = new ArrayList<>();
        for (Map.Entry<UUID, AudioElement> entry: mMapAudioElement.entrySet())
        {
            AudioElement audioElement = entry.getValue();

            // An item is dropped once the interval end is past its display range end; any chunks
            // it still has queued are discarded with it.
            int compareID = CMTime.Compare(cmTime, audioElement.mAudioItem.getDisplayTimeRange().getEnd());
            if (compareID > 0)
                pruneMediaList.add(entry.getKey());
        }

        for (UUID pruneID : pruneMediaList)
        {
            AudioElement audioElement = mMapAudioElement.get(pruneID);
            if(audioElement.mAudioConverter != null)
            {
                audioElement.mAudioConverter.flush();
                reclaimAudioConverter(audioElement.mAudioConverter);
            }
            mMapAudioElement.remove(pruneID);
        }
    }

    private void resetAudioSystem()
    {
        // Rebuilt from the full list, so converters held by items go back to the pool after being
        // flushed.
        mAudioConverterPool.clear();
        for(Sonic audioConv: mAudioConverterList)
        {
            flushAudioConverter(audioConv);
            mAudioConverterPool.offer(audioConv);
        }
        mMapAudioElement.clear();
        // Draining then releasing sets exactly 100 permits, undoing the extra two from stop and
        // the ones given back by ticks.
        mAudioBufferSema.drainPermits();
        mAudioBufferSema.release(MAX_AUDIO_PREBUFFER_FRAMES);
    }

    private Sonic pollAudioConverter()
    {
        // Locks the map so this cannot race with pruneAudioBuffer returning a converter to the
        // pool.
        synchronized (mMapAudioElement)
        {
            Sonic audioConv = mAudioConverterPool.poll();
            if(audioConv == null)
            {
                audioConv = createAudioConverter();
                // New converters are added to the list so release closes them too.
                mAudioConverterList.add(audioConv);
            }
            audioConv.flush();
            return audioConv;
        }
    }

    private void reclaimAudioConverter(Sonic audioConv)
    {
        if(audioConv != null)
        {
            flushAudioConverter(audioConv);
            mAudioConverterPool.offer(audioConv);
        }
    }

    private ByteBuffer convertAudioData(AudioElement audioElement, ByteBuffer originalBuffer)
    {
        // pre-convert channel layout
        final int CHANNEL_COUNT = audioElement.mAudioItem.getChannelCount();
        // Stereo data with no converter is returned as is, the same buffer object, without
        // copying.
        if(CHANNEL_COUNT == 2 && audioElement.mAudioConverter == null)
        {
            // passthrough
            return originalBuffer;
        }

        byte[] srcBuffer = null;
        int bufferLen = 0;

        if(CHANNEL_COUNT != 2)
        {
            // Room for the data converted to two channels plus a margin; for example, 4096 bytes
            // of mono give 2*4096/1+16 = 8208, and the buffer grows to twice that if too small.
            final int DST_BUFFER_LEN = 2 * originalBuffer.remaining() / CHANNEL_COUNT + 16;
            if ((mAudioChTmpBuffer.length) < DST_BUFFER_LEN)
                mAudioChTmpBuffer = new byte[DST_BUFFER_LEN * 2];

            // Reads from the start of the backing array for the remaining byte count; the returned
            // length is the stereo byte count.
            bufferLen = VMAudioUtil.convertPCMChannels(mAudioChTmpBuffer, 2, originalBuffer.array(), originalBuffer.remaining(), CHANNEL_COUNT);
            srcBuffer = mAudioChTmpBuffer;
        }
        else
        {
            srcBuffer = originalBuffer.array();
            bufferLen = originalBuffer.remaining();
        }

        ByteBuffer audioData = null;
        try
        {
            if(audioElement.mAudioConverter != null)
            {
                Sonic audioConv = audioElement.mAudioConverter;
                audioConv.putBytes(srcBuffer, bufferLen);
                int samplesAvail = audioConv.availableBytes();
                // Sonic may hold input until it has enough to produce output; null means nothing
                // to queue yet.
                if(samplesAvail <= 0)
                    return null;

                if(mAudioConvTmpBuffer.length < samplesAvail)
                    mAudioConvTmpBuffer = new byte[samplesAvail * 2];

                audioConv.receiveBytes(mAudioConvTmpBuffer, samplesAvail);
                // A fresh buffer is needed because the scratch buffer is overwritten by the next
                // call while this data waits in the queue.
                audioData = ByteBuffer.allocate(samplesAvail);
                audioData.put(mAudioConvTmpBuffer, 0, samplesAvail);
            }
            else
            {
                audioData = ByteBuffer.allocate(bufferLen);
                audioData.put(srcBuffer, 0, bufferLen);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        ((Buffer) audioData).position(0);
        return audioData;
    }

    private void flushAudioConverter(Sonic audioConv)
    {
        if(audioConv == null)
            return;

        // flush pushes Sonic's held input to its output; the loop then reads and discards all of
        // it so the converter starts empty for its next item.
        audioConv.flush();
        while(true)
        {
            int numAvail = audioConv.availableBytes();
            if(numAvail <= 0)
                return;

            byte[] tmpBuffer = new byte[numAvail + 4];
            audioConv.receiveBytes(tmpBuffer, numAvail);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Debug & Test
    //////////////////////////////////////////////////////////////////////////////////////

    public void debugString(StringBuilder out, int indent)
    {
        // Tabs for nesting depth; the composition is written one level deeper.
        for(int i = 0;i < indent;i++)
            out.append("\t");
        out.append("<MediaPlayer>\n");

        // composition content
        mComposition.debugString(out, indent + 1);


        for(int i = 0;i < indent;i++)
            out.append("\t");
        out.append("</MediaPlayer>\n");
    }
}
