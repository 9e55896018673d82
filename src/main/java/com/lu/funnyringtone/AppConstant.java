/*
 * Holds the one chosen ringtone in a static field that every screen reads.
 */
package com.lu.funnyringtone;

public class AppConstant {
	/**
	 * The ringtone chosen in the list, shared by both screens and the player service.
	 */
	public static class MP3INFO {
		public static Mp3Info mp3info;
	}
}
