/*
 * Edits a decoration's display time range by moving its start or end to the bounds of the
 * available range or to the player's current time. Each button handler inherited from
 * TimeRangeController builds a new range that keeps one end of the current range, and hands it to
 * the delegate instead of changing the DecoData itself. updateToTime turns the two "now" buttons
 * on or off as playback moves. onDestroy releases the deco, range, player and delegate.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.View;

import com.selvatix.vimo.controllers.editor.ProjectPreviewController;
import com.selvatix.vimo.controllers.editor.common.TimeRangeController;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

public class DecoTimeRangeSubmenuController extends TimeRangeController {
	//// delegate
	public interface Delegate {
		void onChange(DecoTimeRangeSubmenuController controller, CMTimeRange changedTimeRange);
		void onFinish(DecoTimeRangeSubmenuController controller);
	}
	
	public DecoTimeRangeSubmenuController(int topSpace, DecoData decoData, CMTimeRange availableTimeRange, ProjectPreviewController player, Delegate delegate) {
		super();
		
		mTopSpace = topSpace;
		mDecoData = decoData;
		mAvailableTimeRange = availableTimeRange;
		mPlayer = player;
		mDelegate = delegate;
	}

	/**
	 * Passes args to the superclass only; the deco, range, player and delegate stay null, so the
	 * button handlers report nothing.
	 */
	public DecoTimeRangeSubmenuController(Bundle args) {
		super(args);
	}
	
	//// public methods

	@Override
	public boolean handleBack() {
		// The superclass gets the first chance at back; otherwise back acts like Done and is
		// always consumed.
		if (super.handleBack())
			return true;

		if (mDelegate != null)
			mDelegate.onFinish(this);

		return true;
	}

	//// override methods
	@Override
	protected void onViewBound(View view) {
		super.onViewBound(view);
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
	}

	@Override
	protected void onDestroy() {
		mDelegate = null;
		mDecoData = null;
		mPlayer = null;
		mAvailableTimeRange = null;
		super.onDestroy();
	}

	//// implement TimeRangeController
	protected void onBtnDone() {
		if (mDelegate != null)
			mDelegate.onFinish(this);
	}

	protected void onBtnFromStart() {
		if (mDelegate != null) {
			// Keeps the current end and moves the start to the available start, e.g. available
			// 0–10s and deco 3–7s give 0–7s.
			CMTimeRange changedTimeRange = CMTimeRange.MakeFromTo(mAvailableTimeRange.start, mDecoData.getDisplayTimeRange().getEnd());
			mDelegate.onChange(this, changedTimeRange);
		}
	}

	protected void onBtnFromNow() {
		if (mDelegate != null) {
			CMTimeRange changedTimeRange = CMTimeRange.MakeFromTo(mPlayer.getCurrentTime(), mDecoData.getDisplayTimeRange().getEnd());
			mDelegate.onChange(this, changedTimeRange);
		}
	}

	protected void onBtnToEnd() {
		if (mDelegate != null) {
			CMTimeRange changedTimeRange = CMTimeRange.MakeFromTo(mDecoData.getDisplayTimeRange().start, mAvailableTimeRange.getEnd());
			mDelegate.onChange(this, changedTimeRange);
		}
	}

	protected void onBtnToNow() {
		if (mDelegate != null) {
			// Keeps the current start and ends the range at the playhead.
			CMTimeRange changedTimeRange = CMTimeRange.MakeFromTo(mDecoData.getDisplayTimeRange().start, mPlayer.getCurrentTime());
			mDelegate.onChange(this, changedTimeRange);
		}
	}

	@Override
	public void updateToTime(CMTime time)
	{
		if (isViewDestroyed())
			return;

		super.updateToTime(time);
		// A playhead outside the available range cannot become a range bound, so both "now"
		// buttons are disabled.
		if (!mAvailableTimeRange.containsTime(time)) {
			mFromNowBtn.setEnabled(false);
			mUntilNowBtn.setEnabled(false);

		} else {
			// the range must keep at least this much time on either side of the current time
			CMTime interval = CMTime.NewWithSeconds(0.1f, 1000000000L);

			// With a deco ending at 5s, a time of 4.95s is past 4.9s, so From Now is disabled.
			boolean enableFromNow = (CMTime.Compare(time, CMTime.Sub(mDecoData.getDisplayTimeRange().getEnd(), interval)) <= 0);
			mFromNowBtn.setEnabled(enableFromNow);

			// Until Now needs the playhead at least 0.1s after the deco's start.
			boolean enableUntilNow = (CMTime.Compare(time, CMTime.Add(mDecoData.getDisplayTimeRange().start, interval)) >= 0);
			mUntilNowBtn.setEnabled(enableUntilNow);
		}
	}

	//// private members
	private DecoData mDecoData = null;
	private CMTimeRange mAvailableTimeRange;
	private ProjectPreviewController mPlayer = null;

	private Delegate mDelegate = null;
}
