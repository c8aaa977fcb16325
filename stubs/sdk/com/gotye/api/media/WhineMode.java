/*
 * Stand-in for the chat SDK's voice effect modes (the vendor's chat service can't be had here).
 */
package com.gotye.api.media;

public enum WhineMode {
	DEFAULT
}
