/*
 * Stand-in for the chat SDK's client (the vendor's chat service can't be had here). Its real work
 * is a small in-process relay: logged-in clients are kept by username; a message sent to a
 * GotyeUser whose client is logged in reaches that client's chat listeners, a message sent to a
 * room reaches the clients that entered it, and the sender gets onSendMessage code 0. Every
 * conversation keeps its history. Login succeeds for any non-empty username (sign-in stand-in).
 * There is no microphone or speaker here (device stand-in): a "recording" is silence of the
 * measured length (8 bytes per millisecond) and playback lasts as long as the data says.
 * All callbacks come on the main thread.
 */
package com.gotye.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;
import com.gotye.api.net.GotyeRequestFuture;
import com.gotye.api.utils.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GotyeAPI {

	/** Voice data per millisecond (8 kHz, 8 bit). */
	static final int BYTES_PER_MS = 8;

	/* the relay, shared by every client of the process */
	private static final Map<String, GotyeAPI> clients = new HashMap<String, GotyeAPI>();
	private static final Map<String, List<GotyeMessage>> histories = new HashMap<String, List<GotyeMessage>>();
	private static final Map<Long, Set<String>> roomMembers = new HashMap<Long, Set<String>>();

	private final String appKey;
	private final String username;
	private boolean online;
	private final Handler main = new Handler(Looper.getMainLooper());

	private final List<GotyeChatListener> chatListeners = new CopyOnWriteArrayList<GotyeChatListener>();
	private final List<GotyeLoginListener> loginListeners = new CopyOnWriteArrayList<GotyeLoginListener>();
	private final List<GotyeRoomListener> roomListeners = new CopyOnWriteArrayList<GotyeRoomListener>();
	private final List<GotyeUserListener> userListeners = new CopyOnWriteArrayList<GotyeUserListener>();
	private final List<GotyeGroupListener> groupListeners = new CopyOnWriteArrayList<GotyeGroupListener>();

	private GotyeTargetable talkTarget;
	private WhineMode talkMode;
	private boolean talkRealTime;
	private long talkStart;
	private final Runnable talkTimeUp = new Runnable() {
		@Override
		public void run() {
			finishTalk(504);
		}
	};

	private GotyeStreamPlayListener playing;
	private final Runnable playEnd = new Runnable() {
		@Override
		public void run() {
			stopPlayStream();
		}
	};

	public GotyeAPI(String appKey, String username) {
		this.appKey = appKey;
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public boolean isOnline() {
		return online;
	}

	/** Signs in; any non-empty username is accepted and the password is not checked. */
	public void login(String password) {
		final int code;
		if (username != null && username.length() > 0) {
			synchronized (GotyeAPI.class) {
				clients.put(username, this);
			}
			online = true;
			code = 0;
		} else {
			code = 1;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				for (GotyeLoginListener l : loginListeners) {
					l.onLogin(appKey, username, code);
				}
			}
		});
	}

	public void sendMessageToTarget(final GotyeMessage msg) {
		final List<GotyeAPI> receivers = new ArrayList<GotyeAPI>();
		final int code;
		GotyeTargetable target = msg.getTarget();
		synchronized (GotyeAPI.class) {
			if (!online) {
				code = 1;
			} else if (target instanceof GotyeUser && username.equals(((GotyeUser) target).getUsername())) {
				code = 502;
			} else {
				code = 0;
				history(target).add(msg);
				if (target instanceof GotyeUser) {
					GotyeAPI to = clients.get(((GotyeUser) target).getUsername());
					if (to != null && to.online) {
						receivers.add(to);
					}
				} else if (target instanceof GotyeRoom) {
					for (String member : members((GotyeRoom) target)) {
						if (!member.equals(username) && clients.get(member) != null) {
							receivers.add(clients.get(member));
						}
					}
				}
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				for (GotyeAPI to : receivers) {
					for (GotyeChatListener l : to.chatListeners) {
						l.onReceiveMessage(to.appKey, to.username, msg);
					}
				}
				for (GotyeChatListener l : chatListeners) {
					l.onSendMessage(appKey, username, msg, code);
				}
			}
		});
	}

	/**
	 * Up to count messages of the conversation with target older than messageID (the latest ones
	 * when messageID is null), newest first; includeStart also gives messageID's own message.
	 */
	public GotyeRequestFuture getHistoryMessage(final GotyeTargetable target, final String messageID,
			int count, final boolean includeStart) {
		final List<GotyeMessage> found = new ArrayList<GotyeMessage>();
		synchronized (GotyeAPI.class) {
			List<GotyeMessage> all = history(target);
			int end = all.size();
			for (int i = 0; messageID != null && i < all.size(); i++) {
				if (messageID.equals(all.get(i).getRecordID())) {
					end = includeStart ? i + 1 : i;
				}
			}
			for (int i = end - 1; i >= 0 && found.size() < count; i--) {
				found.add(all.get(i));
			}
		}
		final GotyeRequestFuture future = new GotyeRequestFuture();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (future.isCancelled()) {
					return;
				}
				for (GotyeChatListener l : chatListeners) {
					l.onGetHistoryMessages(appKey, username, target, messageID, found, includeStart, 0);
				}
			}
		});
		return future;
	}

	/** Gives a voice message its data from the relay; false when the relay has none. */
	public boolean downloadMessage(GotyeVoiceMessage msg) {
		// 私聊消息发给自己时，会话的另一方是发送者
		GotyeTargetable conversation = new GotyeUser(username).equals(msg.getTarget()) ? msg.getSender() : msg.getTarget();
		synchronized (GotyeAPI.class) {
			for (GotyeMessage m : history(conversation)) {
				if (m.getRecordID().equals(msg.getRecordID()) && m instanceof GotyeVoiceMessage
						&& ((GotyeVoiceMessage) m).getVoiceData() != null) {
					msg.setVoiceData(((GotyeVoiceMessage) m).getVoiceData());
					return true;
				}
			}
		}
		return false;
	}

	public void enterRoom(final GotyeRoom room) {
		final String lastID;
		synchronized (GotyeAPI.class) {
			members(room).add(username);
			List<GotyeMessage> all = history(room);
			lastID = all.isEmpty() ? null : all.get(all.size() - 1).getRecordID();
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				for (GotyeRoomListener l : roomListeners) {
					l.onEnterRoom(appKey, username, room, lastID, 0);
				}
			}
		});
	}

	public void leaveRoom(final GotyeRoom room) {
		synchronized (GotyeAPI.class) {
			members(room).remove(username);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				for (GotyeRoomListener l : roomListeners) {
					l.onLeaveRoom(appKey, username, room, 0);
				}
			}
		});
	}

	/** Starts a "recording" to target; it ends at stopTalk, or by itself after maxDuration ms (code 504). */
	public void startTalkTo(final GotyeTargetable target, final WhineMode mode, final boolean isRealTime,
			int maxDuration) {
		talkTarget = target;
		talkMode = mode;
		talkRealTime = isRealTime;
		talkStart = SystemClock.elapsedRealtime();
		main.postDelayed(talkTimeUp, maxDuration);
		main.post(new Runnable() {
			@Override
			public void run() {
				for (GotyeChatListener l : chatListeners) {
					l.onStartTalkTo(appKey, username, target, mode, isRealTime);
				}
			}
		});
	}

	public void stopTalk() {
		finishTalk(0);
	}

	private void finishTalk(final int code) {
		if (talkTarget == null) {
			return;
		}
		main.removeCallbacks(talkTimeUp);
		final GotyeTargetable target = talkTarget;
		final WhineMode mode = talkMode;
		final boolean realTime = talkRealTime;
		final long duration = SystemClock.elapsedRealtime() - talkStart;
		talkTarget = null;
		GotyeVoiceMessage message = null;
		if (!realTime) {
			message = new GotyeVoiceMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(),
					target, new GotyeUser(username));
			message.setDuration(duration);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// A 1500 ms talk gives 12000 zero bytes, whereas the real SDK records from the
			// microphone.
			data.write(new byte[(int) (duration * BYTES_PER_MS)], 0, (int) (duration * BYTES_PER_MS));
			message.setVoiceData(data);
		}
		final GotyeVoiceMessage voice = message;
		main.post(new Runnable() {
			@Override
			public void run() {
				for (GotyeChatListener l : chatListeners) {
					l.onStopTalkTo(appKey, username, target, mode, realTime, voice, duration, code);
				}
			}
		});
	}

	/** "Plays" the voice data: onPlayStart now, onPlayStop when its length has passed or at stopPlayStream. */
	public void startPlayStream(InputStream in, final GotyeStreamPlayListener listener) {
		stopPlayStream();
		long length = 0;
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				length += n;
			}
			in.close();
		} catch (IOException e) {
			length = 0;
		}
		playing = listener;
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onPlayStart();
			}
		});
		// 12000 bytes end playback after 1500 ms; nothing is played, unlike the real SDK, which
		// plays the audio.
		main.postDelayed(playEnd, length / BYTES_PER_MS);
	}

	public void stopPlayStream() {
		main.removeCallbacks(playEnd);
		GotyeStreamPlayListener listener = playing;
		playing = null;
		if (listener != null) {
			listener.onPlayStop();
		}
	}

	public void addChatListener(GotyeChatListener l) {
		chatListeners.add(l);
	}

	public void removeChatListener(GotyeChatListener l) {
		chatListeners.remove(l);
	}

	public void addLoginListener(GotyeLoginListener l) {
		loginListeners.add(l);
	}

	public void removeLoginListener(GotyeLoginListener l) {
		loginListeners.remove(l);
	}

	public void addRoomListener(GotyeRoomListener l) {
		roomListeners.add(l);
	}

	public void removeRoomListener(GotyeRoomListener l) {
		roomListeners.remove(l);
	}

	public void addUserListener(GotyeUserListener l) {
		userListeners.add(l);
	}

	public void removeUserListener(GotyeUserListener l) {
		userListeners.remove(l);
	}

	public void addGroupListener(GotyeGroupListener l) {
		groupListeners.add(l);
	}

	public void removeGroupListener(GotyeGroupListener l) {
		groupListeners.remove(l);
	}

	/** The history of this client's conversation with target (both sides of a private chat share it). */
	private List<GotyeMessage> history(GotyeTargetable target) {
		String key;
		if (target instanceof GotyeUser) {
			String other = ((GotyeUser) target).getUsername();
			key = "user:" + (username.compareTo(other) < 0 ? username + "|" + other : other + "|" + username);
		} else if (target instanceof GotyeRoom) {
			key = "room:" + ((GotyeRoom) target).getRoomID();
		} else {
			key = "other:" + target;
		}
		List<GotyeMessage> list = histories.get(key);
		if (list == null) {
			list = new ArrayList<GotyeMessage>();
			histories.put(key, list);
		}
		return list;
	}

	private static Set<String> members(GotyeRoom room) {
		Set<String> set = roomMembers.get(room.getRoomID());
		if (set == null) {
			set = new HashSet<String>();
			roomMembers.put(room.getRoomID(), set);
		}
		return set;
	}
}
