/*
 * Frame timing at 24 frames per second, with one frame taken as 41 ms, which is 1000/24 rounded
 * down.
 */
package com.selvatix.vimo.timeline;

public class Time {

	public static final long FPS = 24;

	public static long get1FrameMilliSecond() {
		return 41;
	}
}
