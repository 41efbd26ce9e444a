/*
 * Keeps video and audio media items and tracks, places the items on tracks with a pluggable
 * policy, and drives one play unit per track to a requested time. Callers add tracks and items,
 * then call commitUpdate, which runs the policy for each media kind, recomputes the total duration
 * and clears every play unit's item. Seek and update calls then ask each track for its item at the
 * time, reload a play unit when that item changed (inline or on a background queue), and seek or
 * buffer it. Video frames and decoded audio go out through DataDelegate, and surface textures come
 * from InitDelegate. mMapPlayUnit, keyed by track identifier, is the state that the track, update
 * and release code all share.
 */
package com.syletia.vimomodule.VMMediaFramework.composition;

import android.graphics.Bitmap;

import com.syletia.vimoutil.data_collection.LRUCache;
import com.syletia.vimomodule.vl_media_framework.composition.VMMediaTrack;
import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem;
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfacePlayUnit;
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio;
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.thread.DispatchQueue;
import com.syletia.vimoutil.time.CMTime;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class VMMediaCompositionV2
{
	/**
	 * Supplies a surface texture for each video play unit when it is created, and takes it back
	 * when that unit is destroyed.
	 */
	public interface InitDelegate
	{
		VMSurfaceTexture VMMediaComposition_requestSurfaceTexture(final VMMediaCompositionV2 composition);
		void VMMediaComposition_releaseSurfaceTexture(final VMMediaCompositionV2 composition, final VMSurfaceTexture surfaceTexture);
	}
	/**
	 * Receives output: one frame call per render, listing the play units whose range holds the
	 * time, and one audio call for each chunk that an audio play unit hands back while buffering.
	 */
	public interface DataDelegate
	{
		void VMMediaComposition_onReadyVideoFrame(final VMMediaCompositionV2 composition, final CMTime workTime,
		                                          final List<VLPlayUnitVideo> textureUnitList);
		void VMMediaComposition_onReadyAudioData(final VMMediaCompositionV2 composition, final CMTime workTime,
		                                         final VLPlayUnitAudio playUnit,
		                                         final ByteBuffer soundBuffer, final long decodedPCMTimeUs);
	}
	/**
	 * Contract: clear both output lists and every track, sort mediaItems in place, then put each
	 * item on a track or in unassignedItems; mPolicyName is only printed by debugString.
	 */
	public static abstract class AssignPolicy
	{
		public String mPolicyName;
		public abstract void assignItemsToTracks(final List<VMMediaItem> mediaItems, final List<VMMediaTrack> tracks,
		                                         final List<VMMediaItem> assignedItems, final List<VMMediaItem> unassignedItems);
	}
	public static class AssignPolicyAlternating extends VMMediaCompositionV2.AssignPolicy
	{
		public AssignPolicyAlternating()
		{
			mPolicyName = "AssignPolicyAlternating";
		}
		/**
		 * Tries tracks in index order, skipping excludeIndex, and returns the first index whose
		 * addMediaItem accepts the item, or -1; with tracks 0 and 1 and excludeIndex 0, only track
		 * 1 is tried.
		 */
		private int assignMediaItemToTrackList(final VMMediaItem mediaItem, final List<VMMediaTrack> tracks, final int excludeIndex)
		{
			for (int trackIndex = 0; trackIndex < tracks.size(); ++trackIndex)
			{
				if (trackIndex == excludeIndex) continue;
				if (tracks.get(trackIndex).addMediaItem(mediaItem)) return trackIndex;
			}
			return -1;
		}
		public void assignItemsToTracks(final List<VMMediaItem> mediaItems, final List<VMMediaTrack> tracks,
		                                final List<VMMediaItem> assignedItems, final List<VMMediaItem> unassignedItems)
		{
			/// Clear tracks and assignment result
			assignedItems.clear();
			unassignedItems.clear();
			for (final VMMediaTrack track : tracks) track.clear();

			// -1 lets the first item go on any track; each later item skips the track the previous
			// placed item went to, so with a single track every item after the first placed one
			// ends up unassigned.
			int lastTrackIndex = -1;
			// Sorting changes the caller's list itself, so the composition's own item list is
			// reordered after each commit.
			Collections.sort(mediaItems, VMMediaItem.itemComparator);
			for (final VMMediaItem item : mediaItems)
			{
				int assignedTrackIndex = assignMediaItemToTrackList(item, tracks, lastTrackIndex);
				if (assignedTrackIndex < 0)
				{
					unassignedItems.add(item);
				}
				else
				{
					lastTrackIndex = assignedTrackIndex;
					assignedItems.add(item);
				}
			}
		}
	}
	public static class AssignPolicyFirstAvailable extends VMMediaCompositionV2.AssignPolicy
	{
		public AssignPolicyFirstAvailable()
		{
			mPolicyName = "AssignPolicyFirstAvailable";
		}
		/**
		 * Returns the index of the first track that accepts the item, or -1 if every track refuses
		 * it or the list is empty.
		 */
		private int assignMediaItemToTrackList(final VMMediaItem mediaItem, final List<VMMediaTrack> tracks)
		{
			for (int trackIndex = 0; trackIndex < tracks.size(); ++trackIndex)
			{
				if (tracks.get(trackIndex).addMediaItem(mediaItem)) return trackIndex;
			}
			return -1;
		}
		@Override
		public void assignItemsToTracks(final List<VMMediaItem> mediaItems, final List<VMMediaTrack> tracks,
		                                final List<VMMediaItem> assignedItems, final List<VMMediaItem> unassignedItems)
		{
			/// Clear tracks and assignment result
			assignedItems.clear();
			unassignedItems.clear();
			for (final VMMediaTrack track : tracks) track.clear();

			Collections.sort(mediaItems, VMMediaItem.itemComparator);
			for (final VMMediaItem item : mediaItems)
			{
				if (assignMediaItemToTrackList(item, tracks) < 0)
				{
					unassignedItems.add(item);
				}
				else
				{
					assignedItems.add(item);
				}
			}
		}
	}

	/* ==================================================================================================== */
	/** @name * Configuration */
	/* ==================================================================================================== */

	private static final int IMAGE_CACHE_CAPA = 8;

	/* ==================================================================================================== */
	/** @name ///				MARK: - ///         Private Member Variables                             	*/
	/* ==================================================================================================== */

	/** Render targets */
	private InitDelegate mInitDelegate;
	private VMMediaCompositionV2.DataDelegate mDataDelegate;
	private VMMediaCompositionV2.AssignPolicy mAssignPolicy;

	/** Contained tracks */
	private List<VMMediaTrack> mVideoTracks;
	private List<VMMediaTrack> mAudioTracks;

	/** Media items */
	private List<VMMediaItem> mVideoItems;
	private List<VMMediaItem> mAudioItems;

	/** Assigned Media items */
	private List<VMMediaItem> mAssignedVideoItems;
	private List<VMMediaItem> mAssignedAudioItems;

	/** Unassigned Media items */
	private List<VMMediaItem> mUnassignedVideoItems;
	private List<VMMediaItem> mUnassignedAudioItems;

	/** Time related items */
	private CMTime mTotalDuration;
	private CMTime mCurrentTime;

	/** Play Units for each track */
	private Map<UUID, VLInterfacePlayUnit> mMapPlayUnit;

	/** Require Flags */
	private boolean mRequireTrackReload;

	/** Worker for Audio */
	private DispatchQueue mAudioThread;

	/** Background loading thread */
	private DispatchQueue mBgLoadThread;

	/** Image Cache */
	private LRUCache<String, Bitmap> mImageCache;


/* ==================================================================================================== */
/** @name ///				MARK: - ///         	Initializer                             		        */
/* ==================================================================================================== */

	public VMMediaCompositionV2(final InitDelegate delegate)
	{
		mInitDelegate = delegate;
		mAssignPolicy = new VMMediaCompositionV2.AssignPolicyFirstAvailable();

		mVideoTracks = new LinkedList<>();
		mAudioTracks = new LinkedList<>();

		mVideoItems = new LinkedList<>();
		mAudioItems = new LinkedList<>();

		mAssignedVideoItems = new LinkedList<>();
		mAssignedAudioItems = new LinkedList<>();

		mUnassignedVideoItems = new LinkedList<>();
		mUnassignedAudioItems = new LinkedList<>();

		mTotalDuration = CMTime.kCMTimeZero();
		mCurrentTime = CMTime.kCMTimeZero();

		mMapPlayUnit = new HashMap<>();

		mRequireTrackReload = true;

		// A random UUID is appended so that queues from separate compositions get different names.
		mAudioThread = new DispatchQueue("MediaComposition_AudioThread" + UUID.randomUUID().toString(), null);
		mBgLoadThread = new DispatchQueue("LoadingThread" + UUID.randomUUID().toString(), null);

		// The cache stays off until useImageCache(true); video play units created before then are
		// given null.
		mImageCache = null;
	}

/* ==================================================================================================== */
/** @name ///				MARK: - ///         	Accessors                                			 	*/
/* ==================================================================================================== */

	public void setAssignPolicy(VMMediaCompositionV2.AssignPolicy assignPolicy)
	{
		mAssignPolicy = assignPolicy;
	}

	public void setInitDelegate(VMMediaCompositionV2.InitDelegate delegate)
	{
		mInitDelegate = delegate;
	}
	public void setDataDelegate(VMMediaCompositionV2.DataDelegate delegate)
	{
		mDataDelegate = delegate;
	}

	/* ==================================================================================================== */
	/** @name ///				MARK: - ///         	Private Methods - Handy Funcs                    		 */
	/* ==================================================================================================== */

	private String debugMsg(final String message)
	{
		return "VMMediaComposition." + message;
	}

	/* ==================================================================================================== */
	/** @name ///				MARK: - ///         	Private Methods - Tracks                          		 */
	/* ==================================================================================================== */

	private List<VMMediaTrack> mediaTracksOfType(final VMMediaItem.TypeDef type)
	{
		switch (type)
		{
			case VISUAL_ITEM:
			{
				return mVideoTracks;
			}
			case AUDIO_ITEM:
			{
				return mAudioTracks;
			}
			default:
				return null;
		}
	}

	/**
	 * Linear search of the video tracks, then the audio tracks; UUID compareTo returning 0 means
	 * equal ids, and null comes back when no track matches.
	 */
	private VMMediaTrack findMediaTrack(final UUID trackId)
	{
		for (final VMMediaTrack track : mVideoTracks)
		{
			if (track.getIdentifier().compareTo(trackId) == 0) return track;
		}
		for (final VMMediaTrack track : mAudioTracks)
		{
			if (track.getIdentifier().compareTo(trackId) == 0) return track;
		}
		return null;
	}

/* ==================================================================================================== */
/** @name ///				MARK: - ///         	Private Methods - Play Unit                               */
/* ==================================================================================================== */

	/// Creates or removes play unit, then update to given time
	private VLInterfacePlayUnit configurePlayUnit(final VMMediaTrack targetTrack, final CMTime time, final boolean needsThread)
	{
		// A null track yields null, which the update methods treat as nothing to do.
		if (targetTrack == null) return null;

		VLInterfacePlayUnit playUnit = mMapPlayUnit.get(targetTrack.getIdentifier());
		// An empty track gets its play unit reset and its extractor released, and null is returned
		// so the caller skips seeking and buffering.
		if (targetTrack.getMediaItemCount() == 0)
		{
			// Clear item if there's no item on this track
			resetPlayUnit(playUnit);
			return null;
		}

		/// When target item has been changed
		final VMMediaItem currentItem = playUnit.getMediaItem();

		// The item for this time is compared with the item the unit holds; after commitUpdate or
		// releaseCodecs that held item is null, so equals fails and the unit reloads.
		final VMMediaItem targetItem = targetTrack.mediaItemAfter(time);
		boolean didChangeItem = playUnit.isUninitState() || !(targetItem.equals(currentItem));

		if (didChangeItem)
		{
			// The old item's extractor is released before the new item is attached, so a changed
			// item never leaves the previous extractor open.
			invalidatePlayUnit(playUnit);
			playUnit.setMediaItem(targetItem);
			playUnit.beginConfig();
			// With needsThread, extractor preparation and commitConfig run on the background queue
			// and notifyReady wakes waitForReady in the update methods; otherwise both run here
			// and the unit is configured when this returns.
			if (needsThread)
			{
				mBgLoadThread.postRunnable(() ->
				{
					targetItem.prepareExtractor();
					playUnit.commitConfig();
					playUnit.notifyReady();
				});
			}
			else
			{
				targetItem.prepareExtractor();
				playUnit.commitConfig();
			}
		}
		else
		{
			currentItem.getExtractor();
		}

		return playUnit;
	}

	/// PlayUnit for Video
	private VLPlayUnitVideo createVideoPlayUnit(final String TAG)
	{
		// New units take the current image cache, have no item yet, and get a surface texture only
		// when an InitDelegate is set.
		final VLPlayUnitVideo playUnit = new VLPlayUnitVideo();
		playUnit.setImageCache(mImageCache);
		playUnit.setTag(TAG);
		playUnit.setMediaItem(null);
		if (mInitDelegate != null)
		{
			final VMSurfaceTexture surfaceTexture = mInitDelegate.VMMediaComposition_requestSurfaceTexture(this);
			playUnit.setSurfaceTexture(surfaceTexture);
		}
		return playUnit;
	}

	private void destroyVideoPlayUnit(final VLPlayUnitVideo playUnit)
	{
		// The unit is reset before its surface texture goes back to the delegate, and released
		// last.
		playUnit.reset();
		if (mInitDelegate != null)
		{
			mInitDelegate.VMMediaComposition_releaseSurfaceTexture(this, playUnit.getSurfaceTexture());
		}
		playUnit.release();
	}

	/// PlayUnit for Audio
	private VLPlayUnitAudio createAudioPlayUnit(final String TAG)
	{
		final VLPlayUnitAudio playUnit = new VLPlayUnitAudio();
		playUnit.setTag(TAG);
		return playUnit;
	}

	private void destroyAudioPlayUnit(final VLPlayUnitAudio playUnit)
	{
		playUnit.reset();
		playUnit.release();
	}

	/**
	 * Releases the held item's extractor, invalidates the unit and detaches its item; a null unit
	 * is ignored.
	 */
	private void invalidatePlayUnit(final VLInterfacePlayUnit playUnit)
	{
		if (playUnit == null) return;
		final VMMediaItem item = playUnit.getMediaItem();
		if (item != null) item.releaseExtractor();
		playUnit.invalidate();
		playUnit.setMediaItem(null);
	}

	/**
	 * Same as invalidatePlayUnit except that it calls reset on the unit instead of invalidate.
	 */
	private void resetPlayUnit(final VLInterfacePlayUnit playUnit)
	{
		if (playUnit == null) return;
		final VMMediaItem item = playUnit.getMediaItem();
		if (item != null) item.releaseExtractor();
		playUnit.reset();
		playUnit.setMediaItem(null);
	}

/* ==================================================================================================== */
/** @name ///				MARK: - ///         	Private Methods - Core                                	 */
/* ==================================================================================================== */

	private void updateAudioPlayUnitOnTrack(final VMMediaTrack targetTrack, final CMTime targetTime, final boolean forPlay, final boolean needsThread)
	{
		// The cast relies on addMediaTrack putting a VLPlayUnitAudio under every audio track's
		// identifier.
		final VLPlayUnitAudio playUnit = (VLPlayUnitAudio) configurePlayUnit(targetTrack, targetTime, needsThread);
		if (playUnit == null || playUnit.isErrorState()) return;

		if (playUnit.containsTime(targetTime))
		{
			// When loading was posted to the background queue, this blocks until the unit reaches
			// the ready or error state before it is used.
			if (needsThread && !(playUnit.isReadyState() || playUnit.isErrorState()))
			{
				playUnit.waitForReady();
			}
			if (playUnit.isReadyState())
			{
				if (forPlay)
				{
					// Buffer ahead while playing
					final CMTime targetEndTime = CMTime.Min(CMTime.Add(targetTime, VimoModuleConfig.MEDIA_PLAY_AUDIO_BUFFER_DURATION),
					                                        playUnit.getMediaItem().getDisplayTimeRange().getEnd());
					// The callback hands each chunk to the delegate with the requested time as
					// workTime; the delegate is read when the chunk arrives, so chunks are dropped
					// once it is null.
					playUnit.bufferToTime(targetEndTime, (unit, data, dataTime) ->
					{
						if (mDataDelegate != null)
						{
							mDataDelegate.VMMediaComposition_onReadyAudioData(VMMediaCompositionV2.this, targetTime, (VLPlayUnitAudio) unit, data, dataTime);
						}
					});
				}
				else
				{
					playUnit.seekToTime(targetTime);
				}
			}
		}
		else
		{
			// When the time falls outside this unit's range, a ready unit is returned to its
			// start.
			if (playUnit.isReadyState()) playUnit.moveToStart();
		}
	}

	private void updateAudioPlayUnits(final CMTime targetTime, final boolean forPlayback, final boolean needsThread)
	{
		for (final VMMediaTrack track : mAudioTracks)
		{
			updateAudioPlayUnitOnTrack(track, targetTime, forPlayback, needsThread);
		}
	}

	private void updateVideoPlayUnitOnTrack(final VMMediaTrack targetTrack, final CMTime targetTime, final boolean forReverse, final boolean needsThread)
	{
		final VLInterfacePlayUnit playUnit = configurePlayUnit(targetTrack, targetTime, needsThread);
		if (playUnit == null || playUnit.isErrorState()) return;

		// Seeks only when the unit's range contains the time and it is ready; waiting covers the
		// background-load case.
		if (playUnit.containsTime(targetTime))
		{
			if (needsThread && !(playUnit.isReadyState() || playUnit.isErrorState()))
			{
				playUnit.waitForReady();
			}
			if (playUnit.isReadyState()) playUnit.seekToTime(targetTime);
		}
		else
		{
			if (playUnit.isReadyState()) playUnit.moveToStart();
		}
	}

	private void updateVideoPlayUnits(final CMTime targetTime, final boolean forReverse, final boolean needsThread)
	{
		for (final VMMediaTrack track : mVideoTracks)
		{
			updateVideoPlayUnitOnTrack(track, targetTime, forReverse, needsThread);
		}
	}

	private void renderVideoOutput(final CMTime outputTime)
	{
		// Collects the play units whose range holds outputTime; tracks with no map entry are
		// skipped.
		final List<VLPlayUnitVideo> playUnits = new LinkedList<>();
		for (final VMMediaTrack track : mVideoTracks)
		{
			final VLPlayUnitVideo playUnit = (VLPlayUnitVideo) mMapPlayUnit.get(track.getIdentifier());
			if (playUnit == null) continue;
			if (playUnit.containsTime(outputTime)) playUnits.add(playUnit);
		}

		// Orders units by their item's display start ascending, so items starting at 1 s and 3 s
		// are listed in that order.
		Collections.sort(playUnits, (o1, o2) ->
		{
			return CMTime.Compare(o1.getMediaItem().getDisplayTimeRange().start,
			                      o2.getMediaItem().getDisplayTimeRange().start);
		});

		if (mDataDelegate != null)
		{
			mDataDelegate.VMMediaComposition_onReadyVideoFrame(VMMediaCompositionV2.this, outputTime, playUnits);
		}
	}

	/* ==================================================================================================== */
	/** @name ///				MARK: - ///         	Public Methods                                 		     */
	/* ==================================================================================================== */

	public void beginUpdate()
	{
	}

	/**
	 * Reassigns both media kinds, recomputes the duration, clamps the current time, and clears the
	 * item of every play unit so that the next update reloads them.
	 */
	public void commitUpdate()
	{
		mAssignPolicy.assignItemsToTracks(mVideoItems, mVideoTracks,
		                                  mAssignedVideoItems, mUnassignedVideoItems);
		mAssignPolicy.assignItemsToTracks(mAudioItems, mAudioTracks,
		                                  mAssignedAudioItems, mUnassignedAudioItems);

		mRequireTrackReload = false;

		/// Totol duration management
		{
			// The total is the longest track of either kind: video tracks of 10 s and 4 s plus an
			// audio track of 12 s give 12 s, and a current time of 15 s is then clamped to 12 s.
			mTotalDuration = CMTime.kCMTimeZero();
			for (final VMMediaTrack track : mVideoTracks)
			{
				final CMTime trackDuration = track.computeDuration();
				mTotalDuration = CMTime.Max(trackDuration, mTotalDuration);
			}

			for (final VMMediaTrack track : mAudioTracks)
			{
				final CMTime trackDuration = track.computeDuration();
				mTotalDuration = CMTime.Max(trackDuration, mTotalDuration);
			}

			// The copy keeps mCurrentTime a separate object from whatever Min returns.
			mCurrentTime = CMTime.Min(mCurrentTime, mTotalDuration).copy();
		}

		/// Invalidate all playunits
		{
			for (final Map.Entry<UUID, VLInterfacePlayUnit> entry : mMapPlayUnit.entrySet())
			{
				invalidatePlayUnit(entry.getValue());
			}
		}
	}

	/**
	 * Writes an indented opening tag naming the policy, then each video track followed by its play
	 * unit, then each audio track the same way, all one tab deeper, and closes at the original
	 * indent.
	 */
	public void debugString(final StringBuilder result, final int tab)
	{
		for (int li = 0; li < tab; ++li) result.append("\t");
		result.append("<MediaComposition assignPolicy=");
		if (mAssignPolicy != null) result.append(mAssignPolicy.mPolicyName);
		result.append(">\n");

		final int tap1 = tab + 1;
		for (int ti = 0; ti < mVideoTracks.size(); ++ti)
		{
			VMMediaTrack track = mVideoTracks.get(ti);
			track.debugString(result, tap1);
			VLInterfacePlayUnit playUnit = mMapPlayUnit.get(mVideoTracks.get(ti).getIdentifier());
			playUnit.debugString(result, tap1);
		}
		for (int ti = 0; ti < mAudioTracks.size(); ++ti)
		{
			VMMediaTrack track = mAudioTracks.get(ti);
			track.debugString(result, tap1);
			VLInterfacePlayUnit playUnit = mMapPlayUnit.get(mAudioTracks.get(ti).getIdentifier());
			playUnit.debugString(result, tap1);
		}

		for (int li = 0; li < tab; ++li) result.append("\t");
		result.append("</MediaComposition>\n");
	}


	/**
	 * Runs a full commit at once, reassigning items and resetting durations and play units.
	 */
	public void forceUpdate()
	{
		beginUpdate();
		mRequireTrackReload = true;
		commitUpdate();
	}

	/* ==================================================================================================== */
	/** @name 				MARK: - Actions     				 	                 */
	/* ==================================================================================================== */

	public void invalidate()
	{
		for (final Map.Entry<UUID, VLInterfacePlayUnit> entry : mMapPlayUnit.entrySet())
		{
			entry.getValue().forceMoveToStart();
		}
	}

	/**
	 * Runs the blocking queue cleanup on each queue that still exists; both are null after
	 * release.
	 */
	public void stop()
	{
		if (mAudioThread != null) mAudioThread.cleanUpWorkQueueBlocking();
		if (mBgLoadThread != null) mBgLoadThread.cleanUpWorkQueueBlocking();
	}

	/* ==================================================================================================== */
	/** @name 				MARK: - Release                         	 	                 */
	/* ==================================================================================================== */

	public void release()
	{
		// clean up threads
		if (mAudioThread != null)
		{
			DispatchQueue.releaseBlocking(mAudioThread);
			mAudioThread = null;
		}
		if (mBgLoadThread != null)
		{
			DispatchQueue.releaseBlocking(mBgLoadThread);
			mBgLoadThread = null;
		}

		/// Release PlayUnits
		{
			if (mMapPlayUnit != null)
			{
				for (final Map.Entry<UUID, VLInterfacePlayUnit> entry : mMapPlayUnit.entrySet())
				{
					final VLInterfacePlayUnit playUnit = entry.getValue();
					// Dispatches by runtime type so each unit is torn down the way it was built,
					// and video surfaces go back to the delegate.
					if (playUnit instanceof VLPlayUnitVideo)
					{
						destroyVideoPlayUnit((VLPlayUnitVideo) playUnit);
					}
					else if (playUnit instanceof VLPlayUnitAudio)
					{
						destroyAudioPlayUnit((VLPlayUnitAudio) playUnit);
					}
				}
				mMapPlayUnit.clear();
				mMapPlayUnit = null;
			}
		}

		// delegate
		mInitDelegate = null;
		mDataDelegate = null;

		// track and items
		if (mVideoTracks != null)
		{
			mVideoTracks.clear();
			mVideoTracks = null;
		}
		if (mAudioTracks != null)
		{
			mAudioTracks.clear();
			mAudioTracks = null;
		}

		if (mVideoItems != null)
		{
			mVideoItems.clear();
			mVideoItems = null;
		}
		if (mAudioItems != null)
		{
			mAudioItems.clear();
			mAudioItems = null;
		}

		mImageCache = null;
	}

	/**
	 * Resets every play unit and releases its item's extractor while tracks and assignments stay,
	 * so the next update reloads each unit's item.
	 */
	public void releaseCodecs()
	{
		for (final Map.Entry<UUID, VLInterfacePlayUnit> entry : mMapPlayUnit.entrySet())
		{
			resetPlayUnit(entry.getValue());
		}
	}

	/* ==================================================================================================== */
	/** @name 				MARK: - Media Items			 		 	                 */
	/* ==================================================================================================== */

	public void addMediaItem(final VMMediaItem item)
	{
		// Null is ignored, and so are types other than visual or audio; the item is appended even
		// if already present, and it reaches a track only at the next commitUpdate.
		if (item == null) return;

		boolean acceptType = true;
		switch (item.getType())
		{
			case VISUAL_ITEM:
			{
				mVideoItems.add(item);
				break;
			}
			case AUDIO_ITEM:
			{
				mAudioItems.add(item);
				break;
			}
			default:
			{
				acceptType = false;
				break;
			}
		}

		if (acceptType) mRequireTrackReload = true;
	}

	public void addMediaItemList(final List<VMMediaItem> itemList)
	{
		if (itemList == null || itemList.size() == 0) return;
		for (final VMMediaItem item : itemList)
		{
			addMediaItem(item);
		}
	}

	/**
	 * Removes the first equal occurrence from the list of the item's type; the change reaches
	 * tracks only at the next commitUpdate.
	 */
	public void removeMediaItem(final VMMediaItem item)
	{
		if (item == null) return;

		boolean acceptType = true;
		switch (item.getType())
		{
			case VISUAL_ITEM:
			{
				mVideoItems.remove(item);
				break;
			}
			case AUDIO_ITEM:
			{
				mAudioItems.remove(item);
				break;
			}
			default:
			{
				acceptType = false;
				break;
			}
		}

		if (acceptType) mRequireTrackReload = true;
	}

	/* ==================================================================================================== */
	/** @name ///				MARK: -	Tracks    	 	                 */
	/* ==================================================================================================== */

	public VMMediaTrack addMediaTrack(final VMMediaItem.TypeDef type, final String TAG)
	{
		// Video and audio tracks get a matching play unit mapped under the track identifier; for
		// any other type the track is still created and returned but is neither stored nor mapped.
		final VMMediaTrack track = new VMMediaTrack(type, TAG);
		switch (type)
		{
			case VISUAL_ITEM:
			{
				mVideoTracks.add(track);
				final VLPlayUnitVideo playUnit = createVideoPlayUnit(TAG);
				mMapPlayUnit.put(track.getIdentifier(), playUnit);
				break;
			}

			case AUDIO_ITEM:
			{
				mAudioTracks.add(track);
				final VLPlayUnitAudio playUnit = createAudioPlayUnit(TAG);
				mMapPlayUnit.put(track.getIdentifier(), playUnit);
				break;
			}

			default:
				break;
		}
		mRequireTrackReload = true;

		return track;
	}

	public void clearItems()
	{
		// Queued work is cleaned up before play units are reset, so that background loads do not
		// run on units being cleared; tracks and play units themselves stay.
		stop();

		for (Map.Entry<UUID, VLInterfacePlayUnit> entry : mMapPlayUnit.entrySet())
		{
			resetPlayUnit(entry.getValue());
		}

		for (final VMMediaTrack track : mVideoTracks)
		{
			track.clear();
		}
		for (final VMMediaTrack track : mAudioTracks)
		{
			track.clear();
		}

		/// Clear tracks and assignment result
		mVideoItems.clear();
		mAudioItems.clear();
		mAssignedAudioItems.clear();
		mAssignedVideoItems.clear();
		mUnassignedVideoItems.clear();
		mUnassignedAudioItems.clear();

		mRequireTrackReload = true;
	}

	public void removeMediaTrack(final VMMediaTrack track)
	{
		if (track == null) return;
		final UUID identifier = track.getIdentifier();

		// The play unit is fetched before its map entry is removed so that it can still be
		// destroyed; tracks of other types return without changing anything.
		VLPlayUnitVideo playUnitVideo = null;
		VLPlayUnitAudio playUnitAudio = null;
		switch (track.getType())
		{
			case VISUAL_ITEM:
			{
				playUnitVideo = (VLPlayUnitVideo) mMapPlayUnit.get(identifier);
				mVideoTracks.remove(track);
				mMapPlayUnit.remove(identifier);
				destroyVideoPlayUnit(playUnitVideo);
				break;
			}

			case AUDIO_ITEM:
			{
				playUnitAudio = (VLPlayUnitAudio) mMapPlayUnit.get(identifier);
				mAudioTracks.remove(track);
				mMapPlayUnit.remove(identifier);
				destroyAudioPlayUnit(playUnitAudio);
				break;
			}

			default:
				return;
		}

		mRequireTrackReload = true;
	}

	public void removeMediaTrackByID(final UUID identifier)
	{
		// A null id is ignored; an unknown id passes null to removeMediaTrack, which also ignores
		// it.
		if (identifier == null) return;
		removeMediaTrack(findMediaTrack(identifier));
	}

	/* ==================================================================================================== */
	/** @name 				MARK: - Accessors     				 	                 */
	/* ==================================================================================================== */

	public CMTime getTotalDuration()
	{
		return mTotalDuration;
	}

	public CMTime getCurrentTime()
	{
		return mCurrentTime;
	}

	/**
	 * Returns the live list filled by the last commitUpdate, not a copy, and null for types other
	 * than visual or audio.
	 */
	public List<VMMediaItem> getAssignedMediaItems(final VMMediaItem.TypeDef type)
	{
		switch (type)
		{
			case VISUAL_ITEM:
			{
				return mAssignedVideoItems;
			}
			case AUDIO_ITEM:
			{
				return mAssignedAudioItems;
			}
			default:
				return null;
		}
	}

	public List<VMMediaItem> getUnassignedMediaItems(final VMMediaItem.TypeDef type)
	{
		switch (type)
		{
			case VISUAL_ITEM:
			{
				return mUnassignedVideoItems;
			}
			case AUDIO_ITEM:
			{
				return mUnassignedAudioItems;
			}
			default:
				return null;
		}
	}

	public List<VMMediaItem> getMediaItemList(final VMMediaItem.TypeDef type)
	{
		switch (type)
		{
			case VISUAL_ITEM:
			{
				return mVideoItems;
			}
			case AUDIO_ITEM:
			{
				return mAudioItems;
			}
			default:
				return null;
		}
	}

	public int getMediaTrackCount(final VMMediaItem.TypeDef type)
	{
		switch (type)
		{
			case VISUAL_ITEM:
			{
				return mVideoTracks.size();
			}
			case AUDIO_ITEM:
			{
				return mAudioTracks.size();
			}
			default:
				return 0;
		}
	}

	public VMMediaTrack getMediaTrack(final VMMediaItem.TypeDef type, final int index)
	{
		final List<VMMediaTrack> trackList = mediaTracksOfType(type);
		// Returns null when the index is past the end of the list.
		return (index < trackList.size()) ? trackList.get(index) : null;
	}

	/* ==================================================================================================== */
	/** @name 				MARK: - Play Control     				 	                 */
	/* ==================================================================================================== */

	public void setCurrentTime(final CMTime newTime)
	{
		// Clamps the time to the total duration: with a 12 s total, a request for 20 s stores 12
		// s.
		mCurrentTime = CMTime.Min(newTime, mTotalDuration).copy();
	}

	/**
	 * Thread Policy
	 *
	 * @param time
	 * @param useAudioThread : true = Audio Thread , false = Current Thread (MAIN or RENDER)
	 */
	public void seekToTime(final CMTime time, final boolean useAudioThread)
	{
		setCurrentTime(time);

		/// Update each track
		final Semaphore doneSemaphore = new Semaphore(0);
		// With useAudioThread the audio update runs on the audio thread at the same time as the video update below. It
		// seeks rather than buffers and loads synchronously on that thread.
		if (useAudioThread)
		{
			mAudioThread.postRunnable(() ->
			{
				updateAudioPlayUnits(mCurrentTime, false, false);
				doneSemaphore.release();
			});
		}
		else
		{
			updateAudioPlayUnits(mCurrentTime, false, false);
		}

		// Video is always updated and rendered on the calling thread, with loading done inline.
		updateVideoPlayUnits(mCurrentTime, false, false);
		renderVideoOutput(mCurrentTime);

		// Waiting only after the video render lets audio and video work overlap, while the call
		// still returns only after both are finished.
		if (useAudioThread) doneSemaphore.acquireUninterruptibly();
	}

	public void updateVideoFrame()
	{
		renderVideoOutput(mCurrentTime);
	}

	public void updateVideoToTime(final CMTime time, final boolean output, final boolean needsThread)
	{
		/// Update each track
		updateVideoPlayUnits(time, true, needsThread);
		if (output) renderVideoOutput(time);
	}

	public void updateAudioToTime(final CMTime time, final boolean forPlayback, final boolean needsThread)
	{
		// With forPlayback set, each ready audio unit buffers ahead through the data delegate
		// instead of seeking.
		updateAudioPlayUnits(time, forPlayback, needsThread);
	}

	/* ==================================================================================================== */
	/** @name 				MARK: - Image Cache     				 	                 */
	/* ==================================================================================================== */

	public void useImageCache(final boolean enable)
	{
		// Each call builds a fresh cache or null and pushes it to every video track's play unit;
		// the cast relies on addMediaTrack mapping a VLPlayUnitVideo to each video track.
		mImageCache = (enable) ? new LRUCache<String, Bitmap>(IMAGE_CACHE_CAPA) : null;
		for (VMMediaTrack track : mVideoTracks)
		{
			((VLPlayUnitVideo) mMapPlayUnit.get(track.getIdentifier())).setImageCache(mImageCache);
		}
	}
}
