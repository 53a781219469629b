/* Stand-in for the music SDK's checked exception. */
package com.fenberen.imuapp.app;

public class MusicException extends Exception {
	public MusicException(String message) {
		super(message);
	}
}
