/*
 * Stand-in for the chat SDK's voice playback callbacks (the vendor's chat service can't be had
 * here). GotyeAPI.startPlayStream calls them on the main thread.
 */
package com.gotye.api;

public interface GotyeStreamPlayListener {

	void onPlayStart();

	void onPlaying(float progress);

	void onPlayStop();
}
