/*
 * Application class: it sets up the image loader for the whole app and owns the chat client and
 * its receive listener. getApi builds a client for the current user, and builds a new one when the
 * user changes. Received messages go into a static per-target list, which chat screens show
 * directly. Private text and image messages are also written into the local chat history database.
 * The list map is static, so it lasts as long as the process and is shared by every client built
 * here.
 */
package com.galteza.kl.jpush;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.galteza.kl.activity.chat.GotyeService;
import com.galteza.kl.db.DBChatManager;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：初始化图片加载器；持有聊天客户端和每个会话的消息列表，收到的私信存入聊天记录
 */
public class KL_Application extends Application {

	/** 聊天服务的应用 key */
	private static final String CHAT_APP_KEY = "kl-chat";

	/** 每个会话对象一份消息列表，聊天界面直接显示这份列表 */
	private static final Map<GotyeTargetable, List<GotyeMessage>> messageLists = new HashMap<GotyeTargetable, List<GotyeMessage>>();

	private GotyeAPI api;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any screen calls ImageLoader.getInstance().displayImage; BaseActivity
		// and the adapters depend on this.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 当前用户（uid）的聊天客户端，换了用户就换一个
	 */
	public GotyeAPI getApi() {
		// Element 0 of the stored user data is the chat username.
		String username = GotyeService.getUser(this)[0];
		// A new client is built for the first call and whenever the stored username changes. The
		// listener is attached only to the new client.
		if (api == null || !api.getUsername().equals(username)) {
			api = new GotyeAPI(CHAT_APP_KEY, username);
			api.addChatListener(chatListener);
		}
		return api;
	}

	/**
	 * 会话对象（用户、聊天室）的消息列表，每次返回同一份
	 */
	public static List<GotyeMessage> getMessageListByTarget(GotyeTargetable target) {
		// Get-or-create: the first request for a target puts an empty list in the map, and later
		// calls return that same list.
		List<GotyeMessage> list = messageLists.get(target);
		if (list == null) {
			list = new ArrayList<GotyeMessage>();
			messageLists.put(target, list);
		}
		return list;
	}

	/**
	 * Simple alert with one OK button whose text comes from the given string resource.
	 */
	public static Dialog createErrorDialog(Context context, int messageRes) {
		return new AlertDialog.Builder(context).setTitle("提示").setMessage(messageRes)
				.setPositiveButton("确定", null).create();
	}

	/**
	 * 收到的私聊文字和图片存入聊天记录（type '2' 对方发的）
	 */
	private void saveChat(String uid, GotyeMessage msg) {
		// Only one-to-one messages are stored; room messages and other targets return here.
		if (!(msg.getTarget() instanceof GotyeUser)) {
			return;
		}
		DBChatManager dbManager = new DBChatManager(this);
		// Opened only so that a missing database file is built from its script; it is then closed
		// and reopened directly by path for the inserts.
		dbManager.openDateBase();
		dbManager.closeDatabase();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DBChatManager.DB_PATH + "/"
				+ "chat_history.db", null);
		try {
			String other_id = msg.getSender().getUsername();
			if (msg instanceof GotyeTextMessage) {
				// The values are bound as parameters, so quotes in the message text cannot break
				// the SQL. Type is fixed at '2', meaning received.
				database.execSQL("INSERT INTO chat_history(user_id,other_id,message,type) VALUES (?,?,?,'2')",
						new Object[] { uid, other_id, ((GotyeTextMessage) msg).getText() });
			} else if (msg instanceof GotyeImageMessage) {
				// 图片存到 51klpic 目录，记录里存文件名
				GotyeImageMessage imageMessage = (GotyeImageMessage) msg;
				// The record ID names the file, so each received image gets its own file name.
				String pic_name = msg.getRecordID() + ".jpg";
				File dir = new File(Environment.getExternalStorageDirectory() + "/51klpic/");
				dir.mkdirs();
				try {
					FileOutputStream out = new FileOutputStream(new File(dir, pic_name));
					// Writes the full image when present and the thumbnail otherwise.
					out.write(imageMessage.getImageData() != null ? imageMessage.getImageData()
							: imageMessage.getThumbnailData());
					out.close();
				} catch (IOException | NullPointerException e) {
					e.printStackTrace();
				}
				database.execSQL("INSERT INTO chat_history(user_id,other_id,message,type,pic,talk_detail)"
						+ " VALUES (?,?,?,'2',?,'image')",
						new Object[] { uid, other_id, pic_name, String.valueOf(imageMessage.getDownloadUrl()) });
			}
		} finally {
			// Closed in finally, so an SQL failure does not leave the connection open.
			database.close();
		}
	}

	private final GotyeChatListener chatListener = new GotyeChatListener() {

		@Override
		public void onReceiveMessage(String appKey, String username, GotyeMessage msg) {
			// 聊天室的消息由打开的聊天界面自己加入；私聊的会话对象是发送者
			if (msg.getTarget() instanceof GotyeRoom) {
				// Room messages are neither listed here nor saved.
				return;
			}
			// For a private message the target is this user, so the list is keyed by the sender,
			// which is the conversation partner. Other targets are used as they are.
			GotyeTargetable target = msg.getTarget() instanceof GotyeUser ? msg.getSender() : msg.getTarget();
			getMessageListByTarget(target).add(msg);
			// The username of the receiving client is stored as user_id.
			saveChat(username, msg);
		}

		// The remaining listener callbacks do nothing here.
		@Override
		public void onSendMessage(String appKey, String username, GotyeMessage msg, int code) {
		}

		@Override
		public void onGetHistoryMessages(String appKey, String username, GotyeTargetable target,
				String messageID, List<GotyeMessage> historyMsgs, boolean includeStart, int code) {
		}

		@Override
		public void onGetOfflineMessage(String appKey, String username, List<GotyeMessage> msgs, int code) {
		}

		@Override
		public void onReceiveVoiceMessage(String appKey, String username, GotyeTargetable sender,
				GotyeTargetable target) {
		}

		@Override
		public void onVoiceMessageEnd(String appKey, String username, GotyeTargetable sender,
				GotyeTargetable target) {
		}

		@Override
		public void onStartTalkTo(String appKey, String username, GotyeTargetable target, WhineMode mode,
				boolean isRealTime) {
		}

		@Override
		public void onStopTalkTo(String appKey, String username, GotyeTargetable target, WhineMode mode,
				boolean isRealTime, GotyeVoiceMessage message, long duration, int code) {
		}
	};
}
