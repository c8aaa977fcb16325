/*
 * Stand-in for the chat SDK's user bean (the vendor's chat service can't be had here): a chat
 * account known by its username, equal by username.
 */
package com.gotye.api.bean;

public class GotyeUser implements GotyeTargetable {

	private static final long serialVersionUID = 1L;

	private final String username;

	public GotyeUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GotyeUser && String.valueOf(username).equals(String.valueOf(((GotyeUser) o).username));
	}

	@Override
	public int hashCode() {
		return String.valueOf(username).hashCode();
	}

	@Override
	public String toString() {
		return username;
	}
}
