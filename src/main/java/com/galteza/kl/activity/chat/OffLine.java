/*
 * Fetches the data of voice messages that arrived without it. A static map shared with chat
 * screens records each message's download status, and a broadcast tells them to refresh when a
 * download ends.
 */
package com.galteza.kl.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.gotye.api.GotyeAPI;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeVoiceMessage;

import java.util.HashMap;

/**
 * 下载语音消息的数据（历史消息、离线消息只带语音的描述）
 */
public class OffLine {

	/**
	 * 每条还没有数据的语音消息的下载状态，显示在语音行的文字后面
	 */
	public static HashMap<GotyeMessage, String> voiceDownloadStatusMap = new HashMap<GotyeMessage, String>();

	/**
	 * 不是语音或已有数据的消息不用下载；下载完成后发广播 com.gotye.download_completed
	 */
	public static void downloadVoice(final GotyeAPI api, final Context context, final Handler handler,
			final GotyeMessage msg) {
		// Calling this again while a download is running starts a second download, because the
		// status map is not checked here.
		if (!(msg instanceof GotyeVoiceMessage) || ((GotyeVoiceMessage) msg).getVoiceData() != null) {
			return;
		}
		voiceDownloadStatusMap.put(msg, "  下载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The blocking download runs on its own thread. The result is posted to the
				// handler so that the map and the broadcast are updated on that handler's thread.
				final boolean ok = api.downloadMessage((GotyeVoiceMessage) msg);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							voiceDownloadStatusMap.remove(msg);
						} else {
							voiceDownloadStatusMap.put(msg, "  下载失败");
						}
						// Sent on both success and failure, so listeners redraw either the removed
						// status or the failure text.
						context.sendBroadcast(new Intent("com.gotye.download_completed"));
					}
				});
			}
		}).start();
	}
}
