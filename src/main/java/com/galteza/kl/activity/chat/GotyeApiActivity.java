/*
 * Base for chat screens. onCreate hands off to the _onCreate hook, getApi returns the chat client
 * held by KL_Application, and the inner receiver turns the "com.gotye.download_completed"
 * broadcast into a call to onDownloadCompeted.
 */
package com.galteza.kl.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroupListener;
import com.galteza.kl.jpush.KL_Application;

/**
 * 聊天界面的基类：取得应用的聊天客户端，语音下载完成时通知子类
 */
public abstract class GotyeApiActivity extends Activity implements GotyeGroupListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses override _onCreate rather than onCreate, so super.onCreate has always run
		// first.
		_onCreate(savedInstanceState);
	}

	/**
	 * 子类在这里初始化界面
	 */
	protected void _onCreate(Bundle savedInstanceState) {
	}

	/**
	 * 应用的聊天客户端（当前用户）
	 */
	public GotyeAPI getApi() {
		return ((KL_Application) getApplication()).getApi();
	}

	/**
	 * 语音消息下载完成（广播 com.gotye.download_completed）
	 */
	protected void onDownloadCompeted(Intent intent) {
	}

	/**
	 * This class never registers the receiver. A subclass must register and unregister it to get
	 * onDownloadCompeted.
	 */
	public class MyBroadcastReceiverUtil extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.gotye.download_completed".equals(intent.getAction())) {
				onDownloadCompeted(intent);
			}
		}
	}
}
