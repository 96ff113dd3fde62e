package com.cydetia.mobile.android.framework.component.media;

import android.media.MediaPlayer;

/** The app's one audio player (voice in feeds and chats); a screen that goes away stops it. */
public class DJPlayer {

	private static final DJPlayer PLAYER = new DJPlayer();

	private MediaPlayer mediaPlayer;

	public static DJPlayer player() {
		return PLAYER;
	}

	/** Stops and releases what is playing, if anything. */
	public synchronized void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
