/*
 * Stand-in for the chat SDK's message target (a user, a room or a group); the vendor's chat
 * service can't be had here. Serializable so a target travels in an Intent extra.
 */
package com.gotye.api.bean;

import java.io.Serializable;

public interface GotyeTargetable extends Serializable {
}
