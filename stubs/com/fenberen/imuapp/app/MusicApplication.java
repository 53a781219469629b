/* Stand-in for the music SDK's application class: only the shared UAC cookie it holds. */
package com.fenberen.imuapp.app;

public class MusicApplication {
	public static String UAC_COOKIE = null;
}
