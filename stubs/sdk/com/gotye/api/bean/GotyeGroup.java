/*
 * Stand-in for the chat SDK's group bean (the vendor's chat service can't be had here), equal
 * by group id. The relay has no groups; the app only tests for this type.
 */
package com.gotye.api.bean;

public class GotyeGroup implements GotyeTargetable {

	private static final long serialVersionUID = 1L;

	private final long groupID;

	public GotyeGroup(long groupID) {
		this.groupID = groupID;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GotyeGroup && ((GotyeGroup) o).groupID == groupID;
	}

	@Override
	public int hashCode() {
		return (int) groupID;
	}
}
