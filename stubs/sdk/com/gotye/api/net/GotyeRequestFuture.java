/*
 * Stand-in for the chat SDK's handle of a pending request (the vendor's chat service can't be
 * had here): a cancelled request no longer calls back.
 */
package com.gotye.api.net;

public class GotyeRequestFuture {

	private volatile boolean cancelled;

	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
