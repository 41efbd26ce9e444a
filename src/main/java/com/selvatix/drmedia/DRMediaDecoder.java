package com.selvatix.drmedia;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Decodes the first video or the first audio track of a file up to a time in ms, for
 * DRMediaPlayerItem. mFormat stays null when the file has no such track. Video frames go to the
 * surface given by setSurface (the decoder starts then); audio starts at once and its PCM goes to
 * mAudioTrack when decode is asked to play.
 */
public class DRMediaDecoder {
	private static final long TIMEOUT_US = 10000;

	public MediaExtractor mExtractor;
	public MediaFormat mFormat;
	public AudioTrack mAudioTrack;
	/** Set when the last decode call took a video frame (or the end of the stream) from the codec. */
	public boolean mGetVideoBuffer = false;

	private final boolean mIsVideo;
	private MediaCodec mCodec;
	private Surface mSurface;
	private boolean mInputDone = false;
	private boolean mOutputDone = false;
	private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

	public DRMediaDecoder(String path, boolean isVideo) {
		mIsVideo = isVideo;
		try {
			mExtractor = new MediaExtractor();
			mExtractor.setDataSource(path);
			for (int i = 0; i < mExtractor.getTrackCount(); i++) {
				MediaFormat format = mExtractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith(isVideo ? "video/" : "audio/")) {
					mExtractor.selectTrack(i);
					mFormat = format;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mFormat == null) {
			release();
			return;
		}
		if (!isVideo) {
			int rate = mFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			int channelMask = mFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
			int minSize = AudioTrack.getMinBufferSize(rate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelMask, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
			startCodec(null);
		}
	}

	private void startCodec(Surface surface) {
		try {
			mCodec = MediaCodec.createDecoderByType(mFormat.getString(MediaFormat.KEY_MIME));
			mCodec.configure(mFormat, surface, null, 0);
			mCodec.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (mCodec != null) mCodec.release();
			mCodec = null;
		}
	}

	public void setSurface(Surface surface) {
		mSurface = surface;
		if (!mIsVideo || mFormat == null || surface == null) return;
		if (mCodec == null) {
			startCodec(surface);
		} else {
			mCodec.setOutputSurface(surface);
		}
	}

	/**
	 * Feeds samples up to timeInMS and takes the decoded output: video frames are rendered to the
	 * surface, audio is written to mAudioTrack when playAudio. Returns true once the end of the
	 * stream came out of the decoder (or there is no decoder).
	 */
	public boolean decode(long timeInMS, boolean playAudio) {
		if (mCodec == null) {
			mGetVideoBuffer = true;
			return true;
		}
		long targetUs = timeInMS * 1000;
		mGetVideoBuffer = false;
		while (!mOutputDone) {
			if (!mInputDone && mExtractor.getSampleTime() <= targetUs) {
				int inIndex = mCodec.dequeueInputBuffer(TIMEOUT_US);
				if (inIndex >= 0) {
					ByteBuffer inBuffer = mCodec.getInputBuffer(inIndex);
					int size = mExtractor.readSampleData(inBuffer, 0);
					if (size < 0) {
						mCodec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						mInputDone = true;
					} else {
						mCodec.queueInputBuffer(inIndex, 0, size, mExtractor.getSampleTime(), 0);
						mExtractor.advance();
					}
				}
			}
			int outIndex = mCodec.dequeueOutputBuffer(mInfo, TIMEOUT_US);
			if (outIndex >= 0) {
				if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) mOutputDone = true;
				if (mIsVideo) {
					mCodec.releaseOutputBuffer(outIndex, mInfo.size > 0 && mSurface != null);
					mGetVideoBuffer = true;
				} else {
					if (playAudio && mInfo.size > 0) {
						ByteBuffer outBuffer = mCodec.getOutputBuffer(outIndex);
						byte[] pcm = new byte[mInfo.size];
						outBuffer.position(mInfo.offset);
						outBuffer.get(pcm, 0, mInfo.size);
						mAudioTrack.write(pcm, 0, pcm.length);
					}
					mCodec.releaseOutputBuffer(outIndex, false);
				}
				if (mInfo.presentationTimeUs >= targetUs) break;
			} else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// Nothing more comes out until more input goes in, and no input is due yet.
				if (mInputDone || mExtractor.getSampleTime() > targetUs) break;
			}
		}
		return mOutputDone;
	}

	/** Moves to the sync sample at or before timeInMS and drops what the decoder holds. */
	public void seek(long timeInMS) {
		seekOnly(timeInMS);
		if (mCodec != null) mCodec.flush();
	}

	/** Moves only the extractor; the decoder keeps what it holds. */
	public void seekOnly(long timeInMS) {
		if (mExtractor == null) return;
		mExtractor.seekTo(timeInMS * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		mInputDone = false;
		mOutputDone = false;
		mGetVideoBuffer = false;
	}

	/** In ms. */
	public long getDuration() {
		return mFormat != null && mFormat.containsKey(MediaFormat.KEY_DURATION) ? mFormat.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
	}

	public int getNaturalWidth() {
		return mFormat != null && mFormat.containsKey(MediaFormat.KEY_WIDTH) ? mFormat.getInteger(MediaFormat.KEY_WIDTH) : 0;
	}

	public int getNaturalHeight() {
		return mFormat != null && mFormat.containsKey(MediaFormat.KEY_HEIGHT) ? mFormat.getInteger(MediaFormat.KEY_HEIGHT) : 0;
	}

	public int getRotation() {
		return mFormat != null && mFormat.containsKey(MediaFormat.KEY_ROTATION) ? mFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;
	}

	/** The size as shown: width and height swap for a rotation of 90 or 270 degrees. */
	public int getWidth() {
		return getRotation() % 180 == 0 ? getNaturalWidth() : getNaturalHeight();
	}

	public int getHeight() {
		return getRotation() % 180 == 0 ? getNaturalHeight() : getNaturalWidth();
	}

	public double getFrameRate() {
		if (mFormat == null || !mFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) return 0;
		try {
			return mFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
		} catch (ClassCastException e) {
			return mFormat.getFloat(MediaFormat.KEY_FRAME_RATE);
		}
	}

	public void release() {
		if (mCodec != null) {
			try {
				mCodec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mCodec.release();
			mCodec = null;
		}
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
		if (mExtractor != null) {
			mExtractor.release();
			mExtractor = null;
		}
		mSurface = null;
	}
}
