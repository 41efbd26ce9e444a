/*
 * A float interval stored as a start plus a length, with a flag that marks the unbounded range.
 * getMin, getMax, contains and valueInRange check the flag first, because the infinite range's
 * stored fields (start -1e10, length 1e10) would otherwise end at 0.
 */
package com.syletia.vimoutil.util;

public class CGRange2
{
	public static final int INFINITE_VALUE = 99;
	public static final int NORMAL_VALUE = 0;

	public static final float NEGATIVE_INFINITY = (float)-1e10;
	public static final float POSITIVE_INFINITY = (float)1e10;

	public float mStart;
	public float mLength;
	public int mFlag;

	public CGRange2() {
		mStart = 0;
		mLength = 0;
		mFlag = NORMAL_VALUE;
	}

	protected CGRange2(float start, float length, int flag) {
		mStart = start;
		mLength = length;
		mFlag = flag;
	}

	public static CGRange2 newFromTo(float start, float end) {
		return new CGRange2(start, (end - start), NORMAL_VALUE);
	}

	public static CGRange2 newInfiniteRange() {
		return new CGRange2(NEGATIVE_INFINITY, POSITIVE_INFINITY, INFINITE_VALUE);
	}

	public static CGRange2 newRange(float start, float length) {
		return new CGRange2(start, length, NORMAL_VALUE);
	}

	public static CGRange2 newZeroRange() {
		return new CGRange2();
	}

	public boolean contains(float targetValue) {
		if (isInfiniteRange())
			return true;
		// Both ends are inclusive: for the range 2 to 5, both 2 and 5 are contained.
		return (targetValue >= mStart) && (targetValue <= mStart + mLength); 
	}

	public CGRange2 copy() {
		CGRange2 newRange = new CGRange2();
		newRange.mStart = mStart;
		newRange.mLength = mLength;
		newRange.mFlag = mFlag;
		return newRange;
	}

	public float getMax() {
		if (isInfiniteRange())
			return POSITIVE_INFINITY;
		return mStart + mLength;
	}

	public float getMin() {
		if (isInfiniteRange())
			return NEGATIVE_INFINITY;
		return mStart;
	}

	public boolean isInfiniteRange() {
		return mFlag == INFINITE_VALUE;
	}

	public CGRange2 shiftedBy(float delta) {
		// Always builds a NORMAL_VALUE range, so the infinite flag is not carried over.
		return CGRange2.newRange(mStart + delta, mLength);
	}

	public float valueInRange(float value) {
		if (isInfiniteRange())
			return value;
		// Clamps the value: for the range 2 to 5, 7 gives 5 and 1 gives 2.
		return Math.max(Math.min(value, getMax()), getMin());
	}
}
