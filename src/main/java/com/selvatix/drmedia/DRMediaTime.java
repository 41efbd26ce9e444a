/*
 * Holds a time as a rational number, mValue divided by mTimeScale. A zero scale means the time is
 * invalid and reads as zero seconds.
 */
package com.selvatix.drmedia;

public class DRMediaTime {
	public DRMediaTime(float second, long timeScale) {
		mTimeScale = timeScale;
		// The cast truncates: 1.5 seconds at scale 600 gives 900, but 0.0017 seconds gives 1.
		mValue = (long) (mTimeScale * second);
	}

	public DRMediaTime(long value, long timeScale) {
		mValue = value;
		mTimeScale = timeScale;
	}

	public long mValue = 0;
	public long mTimeScale = 0;

	boolean isValid() {
		return mTimeScale == 0 ? false : true;
	}

	float getSecond() {
		return isValid() ? (float) mValue / mTimeScale : 0f;
	}

	public long getMillisecond() {
		return (long) (getSecond() * 1000);
	}

	/**
	 * Integer division truncates: a value of 1001 at scale 600, converted to scale 1000, becomes
	 * 1668.
	 */
	void convertTimeScale(long timeScale) {
		mValue = (mValue * timeScale) / mTimeScale;
		mTimeScale = timeScale;
	}

	int compare(DRMediaTime value) {
		return (getSecond() > value.getSecond()) ? 1 : ((getSecond() < value.getSecond()) ? -1 : 0);
	}

	/**
	 * Converts the argument in place, so the caller's object is left at this object's scale.
	 */
	void add(DRMediaTime value) {
		value.convertTimeScale(mTimeScale);
		mValue += value.mValue;
	}

	void sub(DRMediaTime value) {
		value.convertTimeScale(mTimeScale);
		mValue -= value.mValue;
	}

}
