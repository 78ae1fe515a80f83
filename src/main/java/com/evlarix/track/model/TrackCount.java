/*
 * Holds shared static flags and integer codes for track recording, drawing messages and start/end
 * markers; nothing here reads or changes them, so callers decide their use.
 */
package com.evlarix.track.model;

public class TrackCount {
	public static boolean isRecord = false;
	public static final int MESSAGE_DRAWLINE = 0;
	public static final int MESSAGE_DRAWTRACK = 1;
	public static final int MESSAGE_TRACKOVER = 2;
	public static boolean isFirst = true;
	public static boolean isGPSinit = false;
	public static boolean isTrack = false;
	public static boolean isCompete = false;
	public final static int MARKERT_START = 0;
	public final static int MARKERT_END = 1;

}
