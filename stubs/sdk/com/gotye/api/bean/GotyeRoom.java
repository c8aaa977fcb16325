/*
 * Stand-in for the chat SDK's chat-room bean (the vendor's chat service can't be had here),
 * equal by room id.
 */
package com.gotye.api.bean;

public class GotyeRoom implements GotyeTargetable {

	private static final long serialVersionUID = 1L;

	private final long roomID;
	private final String roomName;

	public GotyeRoom(long roomID, String roomName) {
		this.roomID = roomID;
		this.roomName = roomName;
	}

	public long getRoomID() {
		return roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GotyeRoom && ((GotyeRoom) o).roomID == roomID;
	}

	@Override
	public int hashCode() {
		return (int) roomID;
	}
}
