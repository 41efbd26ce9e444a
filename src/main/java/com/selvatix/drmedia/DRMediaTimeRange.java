/*
 * Holds a start and a duration, in the millisecond scale the player items use. Both constructors
 * that take a duration clamp it to at least zero. It round-trips through "start,duration" text.
 */
package com.selvatix.drmedia;

public class DRMediaTimeRange {
	
	public long start = 0;
	public long duration = 0;
	private static final String mDelimiter = ",";

	public DRMediaTimeRange(){
		this.start = 0;
		this.duration = 0;
	}
	public DRMediaTimeRange(long start, long duration){
    	this.start = start;
    	this.duration = Math.max(0, duration);
    }
    
	public DRMediaTimeRange(DRMediaTimeRange timeRange){
    	this.start = timeRange.start;
    	this.duration = Math.max(0, timeRange.duration);
    }
    
	/**
	 * Parses the form written by toString; unlike the other constructors, this one does not clamp
	 * the duration.
	 */
	public DRMediaTimeRange(String toString){
    	String[] tempStr = toString.split(mDelimiter);
    	this.start = Long.parseLong(tempStr[0]);
    	this.duration = Long.parseLong(tempStr[1]);
    }
	
	public long end(){
		return this.start+this.duration;
	}
	
	@Override
	public String toString() {
		return Long.toString(this.start) + mDelimiter + Long.toString(this.duration);
	}
}
