package com.drabera.tianjinair.bean;

import java.util.ArrayList;

/**
 * One flight of a SearchFlights answer.
 */
public class FlightInfo {

	/**
	 * ContactActivity finds a segment among these by flight number, through
	 * Common.getSegmentByFltNo.
	 */
	private ArrayList<Segment> segments;		//航段

	public ArrayList<Segment> getSegments() {
		return segments;
	}
	public void setSegments(ArrayList<Segment> segments) {
		this.segments = segments;
	}
}
