/*
 * Wraps one media path in up to two DRMediaDecoder objects, one for video and one for audio, and
 * keeps only those that find a format. Callers pass times relative to the item, and each decode
 * and seek adds mTimeRange.start before reaching the decoders. Attaching the first Surface primes
 * the decoders and shows a first frame. retain and release keep a reference count, and the
 * decoders and surface are dropped when it reaches zero.
 */
package com.selvatix.drmedia;

import android.media.AudioTrack;
import android.view.Surface;

public class DRMediaPlayerItem {
	public interface Callback{
		public void mediaPlayerItemSeekDone();
	}
	
	private static int mItemCount = 0;
	/**
	 * Item window in decoder time: start is added to every requested time. It stays null when
	 * neither decoder has a format, which is why callers check mAvailable or a decoder first.
	 */
	public DRMediaTimeRange mTimeRange;

	/**
	 * Starts at 1, so the creator already holds one reference without calling retain.
	 */
	protected int mRetainCount = 1;
	protected String mItemPath;
	
	public Surface mSurface;
	protected boolean mAvailable;
	
	public DRMediaDecoder mVideoDecoder;//first try video decoder
	public DRMediaDecoder mAudioDecoder;
	
	public Callback mCallback;
	
	
	public DRMediaPlayerItem(String itemPath){
		mItemPath = itemPath;
		mVideoDecoder = new DRMediaDecoder(mItemPath, true);
		// A decoder with a null mFormat is discarded. The video duration sets the time range, so
		// the audio duration is used only when there is no video decoder.
		if(mVideoDecoder.mFormat==null){
			mVideoDecoder = null;
		}else{
			mTimeRange = new DRMediaTimeRange(0, mVideoDecoder.getDuration());
		}
		mAudioDecoder = new DRMediaDecoder(mItemPath, false);
		if(mAudioDecoder.mFormat == null){
			mAudioDecoder = null;
		}else{
			if(mTimeRange==null){
				mTimeRange = new DRMediaTimeRange(0, mAudioDecoder.getDuration());
			}
		}
		mAvailable = (mVideoDecoder!=null || mAudioDecoder != null);
	}
	
	public boolean isAvailable(){
		return mAvailable;
	}

	/**
	 * Acts only when the surface actually changes. Swapping one surface for another just hands it
	 * to the video decoder. Only the first non-null surface (exist false) triggers priming: decode
	 * at 0, pull until a video buffer arrives, then return to the start.
	 */
	public void setSurface(Surface surface){
		boolean exist = mSurface != null;
		if(mSurface != surface){
			mSurface = surface;
			if(mVideoDecoder != null){
				mVideoDecoder.setSurface(mSurface);
				if(exist==false){
					mVideoDecoder.decode(0, false);
					if(mAudioDecoder != null) mAudioDecoder.decode(0, false);
					getFirstVideoBuffer();
					// With a zero start the decoder is rewound directly. Otherwise seek(0) maps to
					// mTimeRange.start and also fires mCallback.
					if(mTimeRange.start==0){
						mVideoDecoder.seekOnly(0);
					}else{
						seek(0);
					}
				}
			}
		}
	}
	
	public Surface getSurface(){
		return mSurface;
	}
	
	/**
	 * Prefers the video decoder's extractor. The sample time is scaled down by 1000 and shifted by
	 * the range start, so 5,000,000 with start 1000 gives 4000. A negative sample time reports the
	 * full duration instead.
	 */
	public long getCurrentTime(){
		long ret = 0;
		
		if(mAvailable){
			
			DRMediaDecoder decoder = null;
			if(mVideoDecoder==null){
				decoder = mAudioDecoder;
			}else{
				decoder = mVideoDecoder;
			}
			
			if(decoder!=null && decoder.mExtractor!=null){
				long sampleTime = decoder.mExtractor.getSampleTime();
				
				if( sampleTime < 0){
					ret = mTimeRange.duration;
				}else{
					ret = (sampleTime/1000) - mTimeRange.start;
				}
			}
		}
		
		return ret;
	}

	
	/**
	 * Returns true when there is no video or the shifted time is past the range end; otherwise it
	 * returns the decoder's own result. For example, with start 2000 and duration 3000,
	 * decodeVideo(3500) decodes at 5500, which is beyond 5000, so it returns true.
	 */
	public boolean decodeVideo(long timeInMS){
		boolean ret = false;
		if(mVideoDecoder == null){
			
			ret = true;
		}else{
			timeInMS += mTimeRange.start;
			ret = mVideoDecoder.decode(timeInMS, false);
			if(mTimeRange.end()<timeInMS){
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Same shifting and end-of-range rule as decodeVideo. The audio track is started first when
	 * playAudio is set and it is not already playing.
	 */
	public boolean decodeAudio(long timeInMS, boolean playAudio){
		boolean ret = false;
		if(mAudioDecoder == null){
			ret = true;
		}else{
			if(playAudio && mAudioDecoder.mAudioTrack.getPlayState()!=AudioTrack.PLAYSTATE_PLAYING){
				mAudioDecoder.mAudioTrack.play();
			}
			timeInMS += mTimeRange.start;
			ret = mAudioDecoder.decode(timeInMS, playAudio);
			if(mTimeRange.end()<timeInMS){
				ret = true;
			}
		}	
		
		return ret;
	}
	
	
	/**
	 * Shifts by the range start, seeks every present decoder, then notifies mCallback
	 * synchronously on the calling thread.
	 */
	public void seek(long timeInMS){
		if (mAvailable) {
			timeInMS += mTimeRange.start;
			if (mVideoDecoder != null)
				mVideoDecoder.seek(timeInMS);

			if (mAudioDecoder != null)
				mAudioDecoder.seek(timeInMS);

			if (mCallback != null) {
				mCallback.mediaPlayerItemSeekDone();
			}
		}
	}
	
	/**
	 * Stops and flushes only the audio track, and only when it is initialized; the video decoder
	 * is left untouched.
	 */
	public void flush(){
		if (mAudioDecoder != null && mAudioDecoder.mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioDecoder.mAudioTrack.stop();
			mAudioDecoder.mAudioTrack.flush();
		}
	}
	
	public void retain(){
		mRetainCount++;
	}
	
	/**
	 * Only the call that brings the count to exactly zero frees the decoders and drops the
	 * surface; later calls just push the count below zero.
	 */
	public void release(){
		mRetainCount--;
		
		if(mRetainCount==0){
			if (mVideoDecoder != null){
				mVideoDecoder.release();
			}
			
			mVideoDecoder = null;
			if(mAudioDecoder !=null)
				mAudioDecoder.release();
			
			mAudioDecoder = null;
			
			mSurface = null;
		}
	}
	
	public int getRetainCount(){
		return mRetainCount;
	}
	
	/**
	 * Decodes repeatedly at the extractor's current sample time until the decoder sets
	 * mGetVideoBuffer.
	 */
	protected void getFirstVideoBuffer() {
		if (mVideoDecoder != null) {
			do {
				mVideoDecoder.decode(mVideoDecoder.mExtractor.getSampleTime() / 1000, false);
			} while (mVideoDecoder.mGetVideoBuffer == false);
		}
	}
	
	/**
	 * This and the following size, rotation and frame-rate getters return 0 when there is no video
	 * decoder.
	 */
	public int getWidth(){
		return mVideoDecoder==null ? 0:mVideoDecoder.getWidth();
	}

	public int getHeight() {
		return mVideoDecoder == null ? 0 : mVideoDecoder.getHeight();
	}

	public int getNaturalWidth() {
		return mVideoDecoder == null ? 0 : mVideoDecoder.getNaturalWidth();
	}

	public int getNaturalHeight() {
		return mVideoDecoder == null ? 0 : mVideoDecoder.getNaturalHeight();
	}

	public int getRotation() {
		return mVideoDecoder == null ? 0 : mVideoDecoder.getRotation();
	}
	
	public double getFrameRate() {
		return mVideoDecoder == null ? 0 : mVideoDecoder.getFrameRate();
	}
	/**
	 * Reads the duration from the decoder, not from mTimeRange, so any range start is not
	 * reflected.
	 */
	public long getDuration(){
		if(mVideoDecoder != null){
			return mVideoDecoder.getDuration();
		}else if(mAudioDecoder != null){
			return mAudioDecoder.getDuration();
		}else{
			return 0;
		}
	}
}
