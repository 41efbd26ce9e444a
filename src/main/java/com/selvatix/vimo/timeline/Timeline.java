/*
 * A millisecond clock that runs between startTime and startTime + duration. play starts a Timer
 * that calls updateTime every 41 ms. Each call steps one frame forwards, or backwards when reverse
 * is set. At an end it wraps when replay is set and otherwise stops. setCurrentTime clamps the
 * time to the range and posts a change notification to observers through a Handler.
 */
package com.selvatix.vimo.timeline;

import android.os.Handler;

import com.selvatix.vimo.observe.ObservingService;

import java.util.Timer;
import java.util.TimerTask;

public class Timeline {

	protected Timer timer;
	protected TimerTask task;


	public static final String TimelineChangeCurrentTimeNotification = "TimelineChangeCurrentTimeNotification";

	public long startTime = 0;
	public long duration = 0;
	public boolean replay = false;
	public boolean reverse = false;

	protected long currentTime = 0;

	/**
	 * Created on the thread that constructs the Timeline; notifications run there rather than on
	 * the Timer thread.
	 */
	protected Handler handler = new Handler();
	protected Runnable notification = new Runnable() {

		@Override
		public void run() {
			ObservingService.postNotification(null, TimelineChangeCurrentTimeNotification, Timeline.this);
		}
	};

	/**
	 * @return the current_time
	 */
	public long getCurrentTime() {
		return currentTime;
	}

	/**
	 * @param currentTime the current_time to set
	 */
	public void setCurrentTime(long currentTime) {
		// Clamps to startTime..startTime + duration, then notifies observers.
		this.currentTime = Math.min(Math.max(startTime, currentTime), startTime + duration);

		handler.post(notification);
	}

	public void updateTime() {
		synchronized (this) {
			if (reverse) {
				// Reverse playback at startTime wraps to the end when replaying, otherwise it
				// stops at startTime.
				if (this.currentTime <= this.startTime) {
					if (replay) {
						this.currentTime = this.startTime + duration;
					} else {
						this.currentTime = this.startTime;

						stop();
					}
				} else {
					this.currentTime -= Time.get1FrameMilliSecond();
				}
			} else {
				// The forward end has been reached once currentTime is at or beyond startTime +
				// duration.
				if ((this.startTime + this.duration) <= this.currentTime) {
					if (replay) {
						this.currentTime = this.startTime;
					} else {
						stop();
					}
				} else {

					this.currentTime += Time.get1FrameMilliSecond();
				}
			}

			// Routes through setCurrentTime so an overshoot is clamped, e.g. a step from 10 ms
			// before the end lands exactly on the end, and observers are notified even after stop.
			this.setCurrentTime(currentTime);
		}
	}

	public synchronized void play() {
		// Calling play while already running does nothing.
		if (timer == null) {
			task = new TimerTask() {

				@Override
				public void run() {
					updateTime();
				}
			};
			timer = new Timer();
			timer.schedule(task, 0, Time.get1FrameMilliSecond());
		}
	}

	public synchronized void stop() {
		if (timer != null) {
			// Can run from updateTime on the timer thread; cancel prevents any further runs.
			timer.purge();

			timer.cancel();
			task.cancel();

			task = null;
			timer = null;
		}
	}

}
