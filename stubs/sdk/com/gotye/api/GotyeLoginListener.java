/*
 * Stand-in for the chat SDK's sign-in callbacks (the vendor's chat service can't be had here).
 */
package com.gotye.api;

public interface GotyeLoginListener {

	void onLogin(String appKey, String username, int code);

	void onLogout(String appKey, String username, int code);
}
