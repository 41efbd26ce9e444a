package com.selvatix.drmedia;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Plays a DRMediaPlayerItem on the main thread: while the rate is above 0 it decodes the item up to
 * the playing time every frame interval, shows the video on the layer's surface and writes the
 * audio. Times are in ms relative to the item's range; with audioTimeRange set, seek times are
 * relative to its start and the play ends at its end. Callbacks come on the main thread.
 */
public class DRMediaPlayer {
	public interface Callback {
		void mediaPlayerReady(DRMediaPlayer player);

		/** Called every frame while playing; returning false pauses the player. */
		boolean mediaPlayerPlaying(DRMediaPlayer player);

		void mediaPlayerPlayEnd(DRMediaPlayer player);

		void mediaPlayerSeekDone(DRMediaPlayer player);
	}

	private static final long FRAME_INTERVAL_MS = 1000 / 30;

	public DRMediaPlayerItem item;
	public String itemPath;
	public Callback callback;
	public boolean audioMute = false;
	public float mMusicVolume = 1.0f;
	public DRMediaTimeRange audioTimeRange;
	/** Kept for the caller: the timeline time at which the current loop of the music started. */
	public long restartTime = 0;

	private float mRate = 0;
	private long mStartClock;
	private long mStartPosition;
	private DRMediaPlayerLayer mLayer;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mRate <= 0 || item == null) return;
			long position = mStartPosition + (long) ((SystemClock.uptimeMillis() - mStartClock) * mRate);
			boolean videoEnd = item.decodeVideo(position);
			boolean audioEnd = item.decodeAudio(position, !audioMute);
			if (callback != null && !callback.mediaPlayerPlaying(DRMediaPlayer.this)) {
				pause();
				return;
			}
			boolean rangeEnd = audioTimeRange != null && item.mTimeRange.start + position >= audioTimeRange.end();
			if ((videoEnd && audioEnd) || rangeEnd) {
				pause();
				if (callback != null) callback.mediaPlayerPlayEnd(DRMediaPlayer.this);
				return;
			}
			mHandler.postDelayed(this, FRAME_INTERVAL_MS);
		}
	};

	public void setItem(DRMediaPlayerItem playerItem) {
		setItem(playerItem, mMusicVolume);
	}

	/** The item is released with the player. volume is 0 to 1. */
	public void setItem(DRMediaPlayerItem playerItem, float volume) {
		pause();
		if (item != null && item != playerItem) item.release();
		item = playerItem;
		mMusicVolume = volume;
		if (item == null) return;
		applyVolume();
		if (mLayer != null) attachLayer();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null && item != null) callback.mediaPlayerReady(DRMediaPlayer.this);
			}
		});
	}

	public void setMediaPlayerLayer(DRMediaPlayerLayer layer) {
		mLayer = layer;
		if (item != null) attachLayer();
	}

	private void attachLayer() {
		if (mLayer.getSurface() != null) item.setSurface(mLayer.getSurface());
		if (mLayer.getLayoutParams() != null) mLayer.updateTextureRect();
	}

	private void applyVolume() {
		if (item != null && item.mAudioDecoder != null && item.mAudioDecoder.mAudioTrack != null) {
			item.mAudioDecoder.mAudioTrack.setVolume(mMusicVolume);
		}
	}

	public void play() {
		setRate(1.0f);
	}

	public void pause() {
		mRate = 0;
		mHandler.removeCallbacks(mTick);
		if (item != null) item.flush();
	}

	public float getRate() {
		return mRate;
	}

	/** A rate above 0 plays from the current position at that speed; 0 pauses. */
	public void setRate(float rate) {
		if (rate <= 0) {
			pause();
			return;
		}
		if (item == null || !item.isAvailable()) return;
		mHandler.removeCallbacks(mTick);
		mRate = rate;
		applyVolume();
		mStartPosition = item.getCurrentTime();
		mStartClock = SystemClock.uptimeMillis();
		mHandler.post(mTick);
	}

	/** Moves to timeInMS and shows the frame there; a playing player goes on from it. */
	public void seek(long timeInMS) {
		if (item == null || !item.isAvailable()) return;
		long position = timeInMS + (audioTimeRange != null ? audioTimeRange.start - item.mTimeRange.start : 0);
		item.seek(position);
		item.decodeVideo(position);
		mStartPosition = position;
		mStartClock = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null && item != null) callback.mediaPlayerSeekDone(DRMediaPlayer.this);
			}
		});
	}

	/** The length that plays: the audio range when set, else the item's duration. */
	public long getAudioDuration() {
		if (audioTimeRange != null) return audioTimeRange.duration;
		return item == null ? 0 : item.getDuration();
	}

	public void release() {
		pause();
		mHandler.removeCallbacksAndMessages(null);
		if (item != null) item.release();
		item = null;
		mLayer = null;
	}
}
