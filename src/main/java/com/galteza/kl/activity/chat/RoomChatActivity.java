/*
 * Runs a single chat screen for the room, user or group passed in the "extra_target" intent extra,
 * using the Gotye API for sending, receiving, voice and room membership. On create it opens
 * chat_history.db directly, builds the views and loads the message list that ChatAdapter renders.
 * For one-to-one chats it replaces that list with rows stored locally, and it registers this
 * activity as a Gotye listener. Rooms are entered through an AsyncDialog, after which server
 * history is paged backward using curMessageID and loadHistoryFu. Outgoing text and images are
 * appended to msgList right away and, for user targets, written to chat_history; text is also
 * posted to the app server by Chat_History. onDestroy undoes the receiver, listeners, database
 * handle and room membership that onCreate and enterRoom set up.
 */
package com.galteza.kl.activity.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.job_search_scd.R;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.GotyeLoginListener;
import com.gotye.api.GotyeRoomListener;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeImageMessage;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRichTextMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;
import com.gotye.api.net.GotyeRequestFuture;
import com.gotye.api.utils.ImageUtils;
import com.gotye.api.utils.TimeUtil;
import com.gotye.api.utils.UriImage;
import com.galteza.kl.db.DBChatManager;
import com.galteza.kl.jpush.KL_Application;
import com.galteza.kl.tools.Constant;
import com.galteza.kl.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class RoomChatActivity extends GotyeApiActivity implements GotyeChatListener,
        GotyeRoomListener, GotyeLoginListener, GotyeUserListener {
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (REQUEST_PIC) apart from a
     * camera capture (REQUEST_CAMERA).
     */
    private static final int REQUEST_PIC = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Handle to chat_history.db, opened in _onCreate and closed in onDestroy. sendTextMessage,
     * sendImageMessage and getChat_text all use it on the UI thread, so none of them may run after
     * onDestroy.
     */
    SQLiteDatabase database_base;
    public MyBroadcastReceiverUtil downloadNotify;
    /**
     * Usernames currently talking, including the local user while recording. Every change is
     * rendered into speakListView through dump, and contains() checks keep each name from
     * appearing twice.
     */
    private ArrayList<String> speakList = new ArrayList<String>();
    private ChatAdapter adapter;
    private Dialog errorDialog;
    private AsyncDialog enterRoomDialog;
    /**
     * The same list instance is handed to ChatAdapter, so it is only ever changed in place
     * (clear/add) and then followed by a notify; assigning a new list here would detach it from
     * the adapter.
     */
    private List<GotyeMessage> msgList = null;
    /**
     * Written by onEnterRoom from every room callback, before the callback is matched against
     * target.
     */
    long mRoomId = 0;
    private Handler handler = new Handler();
    /**
     * Non-null while a history request is in flight. The load-history header ignores clicks until
     * onGetHistoryMessages clears it, and onDestroy cancels any request still pending.
     */
    private GotyeRequestFuture loadHistoryFu;
    /**
     * Paging cursor for room history. onEnterRoom seeds it, each page moves it to the oldest
     * loaded record, and an empty page resets it to null. It is also compared with the callback's
     * messageID, so responses for any other cursor are dropped.
     */
    private String curMessageID = null;
    /**
     * Filled from GotyeService.getUser; element 1 is kept as the login password that onResume
     * passes to login().
     */
    public String[] mLastUser = null;
    private Dialog mDlgLoading;
    private Dialog mDlgUse;
    public String mUserLoginPsd;
    private TextView top_title;
    private Button top_back;
    private Button mButMember;
    private Button mButDetail;
    String uid;
    private Button sendTextBtn;
    private View sendPicBtn;
    private EditText sendTextEdit;
    private ListView chatListView;
    private View changeModeBtn;
    private View textModeView;
    private View voiceModeView;
    private TextView voiceSendBen;
    private ToggleButton voiceModeBtn;
    private TextView speakListView;

    private TextView stateTip;
    /**
     * Conversation partner, which must be non-null: the callbacks below call target.equals(...)
     * directly.
     */
    private GotyeTargetable target;
    public String head_pic;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        super._onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_room_chat);


        // The manager is opened and closed at once; after that, database_base opens
        // DB_PATH/chat_history.db on its own and is the only handle this activity reads and
        // writes.
        DBChatManager dbManagers = new DBChatManager(this);

        dbManagers.openDateBase();
        dbManagers.closeDatabase();
        database_base = SQLiteDatabase.openOrCreateDatabase(DBChatManager.DB_PATH + "/"
                + "chat_history.db", null);
        SharedPreferences isfist = getSharedPreferences("isfist", Context.MODE_PRIVATE);
        // uid falls back to "" when nothing is stored. It becomes user_id in local rows, the
        // prefix of saved picture names and the uid in server requests.
        uid = isfist.getString("uid", "");
        downloadNotify = new GotyeApiActivity.MyBroadcastReceiverUtil();
        IntentFilter filter = new IntentFilter("com.gotye.download_completed");
        // The receiver is registered on the application context, so onDestroy must unregister it
        // on that same context.
        getApplication().registerReceiver(downloadNotify, filter);


        // mLastUser[1] is read without a length check, so getUser must return at least two
        // elements.
        mLastUser = GotyeService.getUser(this);
        mUserLoginPsd = mLastUser[1];

        top_title = (TextView) findViewById(R.id.top_title);
        top_back = (Button) findViewById(R.id.top_back);
        mButMember = (Button) findViewById(R.id.memberBut);
        mButDetail = (Button) findViewById(R.id.detailBut);
        top_title.setText(getIntent().getStringExtra("name"));

        head_pic = getIntent().getStringExtra("head_pic");
        target = (GotyeTargetable) getIntent()
                .getSerializableExtra("extra_target");
        // Room titles use the room name and user titles use the username; one-to-one chats also
        // hide the member button. A group target changes neither.
        if (target instanceof GotyeRoom) {
            setTitle(((GotyeRoom) target).getRoomName());
        } else if (target instanceof GotyeUser) {
            setTitle(((GotyeUser) target).getUsername());
            mButMember.setVisibility(View.GONE);
        }
        top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        stateTip = (TextView) findViewById(R.id.onlineState);

        sendPicBtn = findViewById(R.id.pannelBtn);

        sendPicBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();

            }
        });


        voiceModeBtn = (ToggleButton) findViewById(R.id.voiceModeBtn);
        changeModeBtn = findViewById(R.id.msgModeBtn);
        // The check uses the voice panel's visibility as the current mode. Only the switch back to
        // text resets this button's background.
        changeModeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (voiceModeView.getVisibility() == View.VISIBLE) {
                    toTextMode();
                    changeModeBtn.setBackgroundResource(R.drawable.chatting_setmode_voice_btn);
                } else {
                    toVoiceMode();
                }
            }
        });
        textModeView = findViewById(R.id.textMode);
        voiceModeView = findViewById(R.id.voiceMode);

        voiceSendBen = (TextView) findViewById(R.id.voiceSendBtn);
        // For user and group targets the toggle is frozen, so the isChecked() value passed to
        // startTalkTo stays at whatever the layout set.
        if (target instanceof GotyeUser) {
            voiceModeBtn.setClickable(false);
        } else if (target instanceof GotyeGroup) {
            voiceModeBtn.setClickable(false);
        }
        // Press-and-hold recording: ACTION_DOWN starts talking to target with a 60000 ms limit and
        // ACTION_UP stops it. Returning true consumes the gesture, which is what keeps the later
        // ACTION_UP coming to this listener.
        voiceSendBen.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        voiceSendBen.setPressed(true);
                        voiceSendBen.setText("松开 结束");

                        getApi().startTalkTo(target, WhineMode.DEFAULT,
                                voiceModeBtn.isChecked(), 60000);
                        break;
                    case MotionEvent.ACTION_UP:
                        voiceSendBen.setText("按住 说话");
                        voiceSendBen.setPressed(false);
                        getApi().stopTalk();
                        break;
                }
                return true;
            }
        });
        sendTextBtn = (Button) findViewById(R.id.sendTextBtn);
        sendTextBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });

        sendTextEdit = (EditText) findViewById(R.id.sendTextEdit);
        sendTextEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch (focus, cursor,
                // keyboard) after the list has been scrolled to the end.
                refreshAdapterToTail();
                return false;
            }
        });
        speakListView = (TextView) findViewById(R.id.speakList);
        chatListView = (ListView) findViewById(R.id.chatList);
        chatListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // Stores the pressed message as the list's tag so a context menu can read it. Long presses
        // on the user's own messages return false, so no menu opens for them.
        chatListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                GotyeMessage msg = (GotyeMessage) chatListView
                        .getItemAtPosition(position);
                chatListView.setTag(msg);
                if (msg.getSender().equals(
                        new GotyeUser(getApi().getUsername()))) {
                    return false;
                }
                chatListView.showContextMenu();
                return true;
            }
        });

        // Load-history header button. It is hidden for group and user targets, so only rooms page
        // server history. Each click asks for 10 messages older than curMessageID, and clicks are
        // ignored while a request is pending.
        Button nextPage = new Button(this);
        nextPage.setText(R.string.loadhistory);
        if (target instanceof GotyeGroup || target instanceof GotyeUser) {
            nextPage.setVisibility(View.GONE);
        }
        nextPage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadHistoryFu == null) {
                    setProgressBarIndeterminateVisibility(true);
                    loadHistoryFu = getApi()
                            .getHistoryMessage(target, curMessageID, 10, false);
                }
            }
        });
        LinearLayout historyHeader = new LinearLayout(this);
        LayoutParams headerParams = new LayoutParams(LayoutParams.FILL_PARENT,
                GraphicsUtil.dipToPixel(50));
        headerParams.weight = 1;
        historyHeader.addView(nextPage, headerParams);

        // The header is added before setAdapter, as older ListView versions require, and it is
        // passed as not selectable.
        chatListView.addHeaderView(historyHeader, null, false);
        msgList = KL_Application.getMessageListByTarget(target);
        chatListView.setAdapter(adapter = new ChatAdapter(this, msgList, uid, head_pic));
        // 本地聊天记录只为单聊保存
        String Username = target instanceof GotyeUser ? ((GotyeUser) target).getUsername() : null;
        List<GotyeMessage> msgList_his = Username == null ? null : getChat_text(Username);

        // getChat_text always returns a list, so for a user target msgList is always cleared, even
        // when the local table has no rows. The contents are copied in place so the adapter keeps
        // the same list.
        if (msgList_his != null) {
            msgList.clear();
            for (int i = 0; i < msgList_his.size(); i++) {
                msgList.add(msgList_his.get(i));
            }
        }
        refreshAdapterToTail();
        // Every listener added here is removed in onDestroy; the two blocks must stay paired so
        // callbacks stop reaching this activity once it is destroyed.
        getApi().addChatListener(this);
        getApi().addLoginListener(this);
        getApi().addRoomListener(this);
        getApi().addUserListener(this);
        getApi().addGroupListener(this);

        // Only the room-entry request starts here; the room's history is requested later, in
        // onEnterRoom, once entry succeeds.
        if (target instanceof GotyeRoom) {
            enterRoom((GotyeRoom) target);
        }
        toTextMode();
        voiceSendBen.setText("按住 说话");
    }

    @Override
    protected void onResume() {
        // When offline it shows the tip and logs in again with the stored password. onLogin then
        // hides the tip and, for rooms, enters the room again.
        super.onResume();

        // 根据当前状态 显示 在线状态
        if (getApi().isOnline()) {
            stateTip.setVisibility(View.GONE);

        } else {
            stateTip.setVisibility(View.VISIBLE);
            getApi().login(mUserLoginPsd);
        }

    }

    String text_detail;

    /**
     * Empty input is ignored. Otherwise the text is saved as an own-message row (type '1') for
     * user targets, posted to the server and sent through the Gotye API. It is then appended to
     * the list at once, without waiting for onSendMessage.
     */
    private void sendTextMessage() {
        String text = sendTextEdit.getText().toString();
        // Chat_History reads text_detail later, on its background thread, so the request carries
        // whatever text this field holds when the task runs.
        text_detail = text;
        if (!TextUtils.isEmpty(text)) {
            GotyeTextMessage textMessage = new GotyeTextMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target,
                    new GotyeUser(getApi().getUsername()));
            textMessage.setText(text);
            database_base.beginTransaction();
            try {
                if (target instanceof GotyeUser) {
                    String Username = ((GotyeUser) target).getUsername();
                    database_base.execSQL("INSERT INTO chat_history(user_id,other_id,message,type)" + " VALUES " + "(?,?,?,'1')",
                            new Object[]{uid, String.valueOf(Username), text});
                }
                database_base.setTransactionSuccessful();
            } finally {
                database_base.endTransaction();
            }
            // The server post happens for every target type, not just user chats.
            new Chat_History().execute();
            // 发送消息的文本
            GotyeRichTextMessage richTextMessage = new GotyeRichTextMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target,
                    new GotyeUser(getApi().getUsername()));
            richTextMessage.setRichText(text.getBytes());

            // 描述消息的额外信息，可以记录文件名称，或者扩张属性
            richTextMessage.setExtraData("gotye".getBytes());
            textMessage.setExtraData("gotye".getBytes());
            // Only textMessage is sent; its extra data is set beforehand because it goes out with
            // the message.
            getApi().sendMessageToTarget(textMessage);
            msgList.add(textMessage);
            refreshAdapterToTail();
            sendTextEdit.setText("");

        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 60 and sends it. For user targets it records a row
     * with the saved file name pic_name in message, the message download URL in pic, and
     * talk_detail 'image'.
     */
    private void sendImageMessage(Bitmap bitmap) {
        hideKeyboard();
        GotyeImageMessage imageMessage = new GotyeImageMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target, new GotyeUser(
                getApi().getUsername()));
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, 60, bout);

        imageMessage.setImageData(bout.toByteArray());
        imageMessage.setExtraData("image".getBytes());
        getApi().sendMessageToTarget(imageMessage);
        database_base.beginTransaction();
        try {
            if (target instanceof GotyeUser) {
                String Username = ((GotyeUser) target).getUsername();
                // handlePic calls saveBitmap before this method, so pic_name already names the
                // file just written for this image; getChat_text later reloads the picture by that
                // name.
                database_base
                        .execSQL("INSERT INTO chat_history(user_id,other_id,message,type,pic,talk_detail)"
                                + " VALUES " + "(?,?,?,'1',?,'image')",
                                new Object[]{uid, String.valueOf(Username), pic_name,
                                        String.valueOf(imageMessage.getDownloadUrl())});
                Log.i("TAG", "INSERT INTO chat_history(user_id,other_id,message,type,pic,talk_detail)"
                        + " VALUES " + "('" + uid + "'," + "'"
                        + Username + "'," + "'" + pic_name + "'," + "'1','" + imageMessage.getDownloadUrl() + "','image')");
            }
            database_base.setTransactionSuccessful();
        } finally {
            database_base.endTransaction();
        }
        msgList.add(imageMessage);
        refreshAdapterToTail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadHistoryFu != null) {
            loadHistoryFu.cancel(true);
        }
        if (enterRoomDialog != null) {
            enterRoomDialog.dismissDilaog();
            enterRoomDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        if (downloadNotify != null)
            getApplication().unregisterReceiver(downloadNotify);

        if (getApi() != null)
            getApi().stopPlayStream();
        database_base.close();

        // 退出房间
        if (target instanceof GotyeRoom) {
            getApi().leaveRoom((GotyeRoom) target);
        }

        if (getApi() != null) {
            /* 界面退出，取消相关回调监听 */
            getApi().removeChatListener(this);
            getApi().removeLoginListener(this);
            getApi().removeRoomListener(this);
            getApi().removeUserListener(this);
            getApi().removeGroupListener(this);
        }
    }

    /**
     * The null check stops a second entry request and dialog while one is pending. onEnterRoom
     * clears the field, so a later onLogin can enter again.
     */
    private void enterRoom(final GotyeRoom room) {
        if (enterRoomDialog == null) {
            enterRoomDialog = new AsyncDialog(this);
            enterRoomDialog.runAsync(new Runnable() {
                @Override
                public void run() {
                    getApi().enterRoom(room);
                }
            }, null, R.string.dialog_title_enter_room);
        }
    }

    @Override
    public void onGetHistoryMessages(String arg0, String arg1, GotyeTargetable who,
                                     String messageID, List<GotyeMessage> historyMsgs, boolean arg5, int code) {
        Log.d("", "xxxxx " + historyMsgs);
        if (TextUtils.equals(curMessageID, messageID)) {
            loadHistoryFu = null;
            setProgressBarIndeterminateVisibility(false);
            if (code == 0) {
                // An empty page clears the cursor and returns early, leaving the list as it was.
                if (historyMsgs.size() == 0) {
                    curMessageID = null;
                    return;
                }
                for (int i = 0; i < historyMsgs.size(); ++i) {
                    // Voice history may need its audio fetched; OffLine.downloadVoice is given the
                    // handler so it can report back on this thread.
                    OffLine.downloadVoice(getApi(), this, handler,
                            historyMsgs.get(i));
                    msgList.add(0, historyMsgs.get(i));
                }
                try {

                    curMessageID = msgList.get(0).getRecordID();
                } catch (Exception e) {

                }
                refreshAdapter();
            } else {
                Toast.makeText(this, "拉取历史失败 " + code, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Goes through chatListView.post, so the notify runs on the UI thread whichever thread the
     * callback arrived on.
     */
    private void refreshAdapter() {
        if (chatListView != null && adapter != null) {
            chatListView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Unlike refreshAdapter, this method notifies the adapter directly and so must be called on
     * the UI thread. It then selects the last row twice: 300 ms later, and again on the next post
     * after clearFocus, so the selection holds after layout.
     */
    private void refreshAdapterToTail() {
        if (chatListView != null && adapter != null) {
            if (chatListView.getLastVisiblePosition()
                    - chatListView.getFirstVisiblePosition() <= chatListView.getCount()) {
                chatListView.setStackFromBottom(false);
            } else
                chatListView.setStackFromBottom(true);
            adapter.notifyDataSetChanged();
            chatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The count includes the history header: with the header and 5 messages,
                    // getCount() is 6, so position 5, the last message, is selected.
                    chatListView.setSelection(chatListView.getAdapter().getCount() - 1);
                    chatListView.post(new Runnable() {
                        @Override
                        public void run() {
                            chatListView.clearFocus();
                            chatListView.setSelection(chatListView.getAdapter().getCount() - 1);
                        }
                    });
                }
            }, 300);
        }
    }

    @Override
    public void onReceiveMessage(String arg0, String arg1, GotyeMessage msg) {
        Log.d("OnReceive", "arg0" + arg0 + "arg1=" + arg1 + " msg= " + msg);
        // 判断当前消息的发送方是否是当前界面正在交谈的双方，非当前交谈消息不在本页面显示
        if (target.equals(msg.getTarget()) || target.equals(msg.getSender())) {
            if (target instanceof GotyeGroup) {
            } else if (target instanceof GotyeUser) {
            } else {
                msgList.add(msg);
                OffLine.downloadVoice(getApi(), this, handler, msg);
            }
            refreshAdapterToTail();
        }
    }

    @Override
    public void onSendMessage(String arg0, String arg1, GotyeMessage msg,
                              int code) {
        if (code == 0) {
            Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
        } else if (code == 500) {
            Toast.makeText(this, "已被禁言", Toast.LENGTH_SHORT).show();
        } else if (code == 501) {
            // 全局应用管理员禁言
            showUseDialog();

        } else if (code == 502) {
            Toast.makeText(this, "不能向自己发送消息  " + code, Toast.LENGTH_SHORT).show();
        } else if (code == 402) {
            Toast.makeText(this, "您不在房间，发送失败  " + code, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "发送失败" + code, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEnterRoom(String arg0, String arg1, GotyeRoom room,
                            String messageID, int code) {
        mRoomId = room.getRoomID();
        Log.d("UserList", "roomId = " + room.getRoomID());
        if (target.equals(room)) {
            if (enterRoomDialog != null) {
                enterRoomDialog.dismissDilaog();
                enterRoomDialog = null;
            }
            if (code == 0) {
                curMessageID = messageID;
                setProgressBarIndeterminateVisibility(true);
                loadHistoryFu = getApi()
                        .getHistoryMessage(target, curMessageID, 2, true);
                if (msgList != null) {
                    msgList.clear();
                    refreshAdapter();
                }
            } else if (code == 401) {
                Toast.makeText(this, "房间已满,进群失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Keeps at most one error dialog. Code 0 builds none. Dismissing the dialog finishes the
     * activity, and show() is skipped when the activity is already finishing.
     */
    private void showErrorDilaog(int code) {
        if (errorDialog == null) {
            if (code == 0) {
            } else if (code == 401) {
                errorDialog = KL_Application.createErrorDialog(this,
                        R.string.error_room_full);
            } else if (code == 400) {
                errorDialog = KL_Application.createErrorDialog(this,
                        R.string.error_room_not_exsits);
            } else {
                errorDialog = KL_Application.createErrorDialog(this,
                        R.string.error_network);
            }

            if (errorDialog != null) {
                hideKeyboard();
                errorDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                                errorDialog = null;
                            }
                        });
                if (!isFinishing())
                    errorDialog.show();
            }
        }
    }

    @Override
    public void onGetRoomList(String arg0, String arg1, int arg2,
                              List<GotyeRoom> arg3, int arg4) {

    }

    @Override
    public void onGetRoomUserList(String arg0, String arg1, GotyeRoom room,
                                  int arg2, List<GotyeUser> arg3, int arg4) {

    }

    @Override
    public void onLeaveRoom(String arg0, String arg1, GotyeRoom arg2, int arg3) {

    }

    @Override
    public void onLogin(String arg0, String arg1, int code) {
        if (code == 0) {
            if (target instanceof GotyeRoom) {
                enterRoom((GotyeRoom) target);
            }

        }
        if (code == 0) {
            stateTip.setVisibility(View.GONE);
        } else {
            stateTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLogout(String arg0, String arg1, int arg2) {
        stateTip.setVisibility(View.VISIBLE);

    }

    @Override
    public void onReceiveVoiceMessage(String arg0, String arg1,
                                      GotyeTargetable sender, GotyeTargetable target) {
        if (this.target.equals(target)) {
            GotyeUser user = (GotyeUser) sender;
            if (!speakList.contains(user.getUsername())) {
                speakList.add(user.getUsername());
                speakListView.setText(dump(speakList));
            }
        }

    }

    @Override
    public void onVoiceMessageEnd(String arg0, String arg1,
                                  GotyeTargetable sender, GotyeTargetable target) {
        if (this.target.equals(target)) {
            GotyeUser user = (GotyeUser) sender;
            speakList.remove(user.getUsername());
            speakListView.setText(dump(speakList));
        }
    }

    @Override
    public void onStartTalkTo(String arg0, String arg1,
                              GotyeTargetable target, WhineMode arg3, boolean isRealTime) {
        if (this.target.equals(target)) {
            if (!isRealTime)
                refreshAdapterToTail();
            Log.d("", "start talk");
            if (!speakList.contains(getApi().getUsername())) {
                speakList.add(getApi().getUsername());
                speakListView.setText(dump(speakList));
            }
        }
    }

    @Override
    public void onStopTalkTo(String arg0, String arg1, GotyeTargetable target,
                             WhineMode arg3, boolean isRealTime, GotyeVoiceMessage message,
                             long duration, int code) {
        if (this.target.equals(target)) {
            Log.d("", "stop talk" + duration);
            speakList.remove(getApi().getUsername());
            speakListView.setText(dump(speakList));
            if (code == 504) {
                Toast.makeText(this, "录音时间到", Toast.LENGTH_SHORT).show();
            }
            // For realtime talk, codes 503, 600 and 500 share one toast, and code 304 gets its
            // own.
            if (isRealTime
                    && (code == 503
                    || code == 600 || code == 500)) {
                Toast.makeText(this, "抢麦失败", Toast.LENGTH_SHORT).show();
            } else if (!isRealTime) {
                if ((code == 0 || code == 504)
                        && message != null) {
                    if (duration < 1000) {
                        Toast.makeText(this, "录音时间过短", Toast.LENGTH_SHORT).show();
                    } else {
                        msgList.add(message);
                        refreshAdapterToTail();

                        message.setExtraData("voice msg extra data".getBytes());
                        getApi().sendMessageToTarget(message);
                    }
                } else
                    Toast.makeText(this, "录音错误", Toast.LENGTH_SHORT).show();
            }
            if (isRealTime
                    && code == 304) {
                Toast.makeText(this, "实时语音出现网络断开", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds one line per speaker, each ending in a newline; an empty list returns "", which
     * clears the view.
     */
    private String dump(ArrayList<String> speakList) {
        StringBuffer sb = new StringBuffer();
        for (String str : speakList) {
            sb.append(str + " 正在讲话").append("\n");
        }
        return sb.toString();
    }

    /**
     * Index 0 opens the gallery and index 1 the camera; showDialog's switch relies on this order.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};

    private void takePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PIC);
    }

    /**
     * The camera writes into one fixed file, gotye/gotyecamera, which is reused for every capture
     * and read back from the same path in onActivityResult. If the file cannot be created, the
     * error is only logged and no camera opens.
     */
    private void takePhoto() {
        File cameraDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/gotye/");
        cameraDir.mkdirs();
        File cameraTmp = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/gotye/gotyecamera");
        try {
            cameraTmp.createNewFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraTmp));
            startActivityForResult(intent, REQUEST_CAMERA);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    String pic_name = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PIC) {
            if (resultCode == RESULT_OK) {
                Uri originalUri = data.getData();
                if (handlePic(originalUri, 0))
                    return;
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                File cameraTmp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/gotye/gotyecamera");
                int degree = ImageUtils.getBitmapOritation(cameraTmp.getAbsolutePath());
                if (handlePic(Uri.fromFile(cameraTmp), degree))
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resizes the picture to the screen size with a 60 * 1024 byte cap and decodes it. The file is
     * saved before rotation, so the copy on disk keeps the original orientation, while the rotated
     * bitmap is the one sent. Returns false when decoding gives no bitmap.
     */
    private boolean handlePic(Uri uri, int degree) {

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        UriImage uriImage = new UriImage(this, uri);
        byte[] data = uriImage.getResizedImage(width, height, 60 * 1024);
        Bitmap photo = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (photo != null)
            saveBitmap(photo);
        photo = ImageUtils.ratoteBitmap(photo, degree);
        if (photo != null) {
            sendImageMessage(photo);
            return true;
        } else {
            return false;
        }
    }

    public void createSDCardDir() {
        // The directory is created only while external storage is mounted; otherwise nothing is
        // created and saveBitmap's write fails.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 创建一个文件夹对象，赋值为外部存储器的目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            //得到一个路径，内容是sdcard的文件夹路径和名字
            String path = sdcardDir.getPath() + "/51klpic";
            File picDir = new File(path);
            if (!picDir.exists()) {
                //若不存在，创建目录
                picDir.mkdirs();

            }
        }
    }

    /**
     * Names the file uid plus the current milliseconds, e.g. uid "42" at 1000 gives "421000.jpg",
     * and stores it in pic_name for sendImageMessage. The bitmap is written as PNG, where Android
     * ignores the quality argument 70. Write errors are only logged.
     */
    public void saveBitmap(Bitmap bm) {
        // 指定我们想要存储文件的地址
        createSDCardDir();
        long dataTake = System.currentTimeMillis();
        pic_name = uid + dataTake + ".jpg";
        File f = new File(Environment.getExternalStorageDirectory() + "/51klpic/", pic_name);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 70, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 底部选择语音文字 start
     **/
    private void toTextMode() {
        // hideKeyboard runs after requestFocus, so the edit box has focus but the keyboard stays
        // closed until the user taps it.
        textModeView.setVisibility(View.VISIBLE);
        voiceModeView.setVisibility(View.GONE);
        sendTextEdit.requestFocus();
        hideKeyboard();
    }

    private void toVoiceMode() {
        textModeView.setVisibility(View.GONE);
        voiceModeView.setVisibility(View.VISIBLE);
        sendTextEdit.clearFocus();
        hideKeyboard();
    }

    /**
     * Uses sendTextEdit's window token, which closes the keyboard whichever view in the window has
     * focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(sendTextEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 底部选择语音文字 end
     **/

    @Override
    public void onModifyUser(String appKey, String username, GotyeUser user,
                             int resultCode) {

    }

    @Override
    public void onGetUser(String appKey, String username, GotyeUser user,
                          int resultCode) {

    }

    @Override
    public void onReport(String appKey, String username, GotyeUser user,
                         int resultCode) {
        Toast.makeText(this, "举报结果 " + resultCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGagged(String appKey, String username, GotyeUser user,
                         boolean isGag, GotyeRoom fromRoom, long time) {
        Toast.makeText(this, user + "被禁言 " + isGag + fromRoom + " time " + time,
                Toast.LENGTH_SHORT).show();
    }

    private void showUseDialog() {

    }

    @Override
    public void onCreateGroup(String appKey, String username, GotyeGroup group, int code) {
    }

    @Override
    public void onJoinGroup(String appKey, String username, GotyeGroup group, int code) {
    }

    @Override
    public void onLeaveGroup(String appKey, String username, GotyeGroup group, int code) {

    }

    @Override
    public void onDismissGroup(String appKey, String username, GotyeGroup group, int code) {
    }

    @Override
    public void onKickUser(String appKey, String username, GotyeGroup group, GotyeUser kickedUser,
                           int code) {
    }

    @Override
    public void onReceiveGroupInvite(String appKey, String username, GotyeGroup group, GotyeUser fromGroup, String reason) {
    }

    @Override
    public void onGetGroupList(String appKey, String username, List<GotyeGroup> groupList, int code) {

    }

    @Override
    public void onGetGroupDetail(String appKey, String username, GotyeGroup group, int code) {

    }

    @Override
    public void onGetGroupUserList(String appKey, String username, GotyeGroup group, List<GotyeUser> userList, int realRoomSize, int code) {

    }

    @Override
    public void onUserJoinGroup(String appKey, String username, GotyeGroup group,
                                GotyeUser user) {
        Log.d("ErrorCode", "---onUserJoinGroup---user = " + user
                + " username = " + username + " group = " + group);
        GotyeGroupMessage textMsg = new GotyeGroupMessage(null, 0, null, null);
        textMsg.setText(user.getUsername() + "加入了本群");
        msgList.add(textMsg);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserLeaveGroup(String appKey, String username, GotyeGroup group, GotyeUser user) {
        Log.d("ErrorCode", "---onUserLeaveGroup---user = " + user
                + " username = " + username + " group = " + group);
        GotyeGroupMessage textMsg = new GotyeGroupMessage(null, 0, null, null);
        textMsg.setText(user.getUsername() + "离开了本群");
        msgList.add(textMsg);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserKickedFromGroupByUser(String appKey, String username, GotyeGroup group, GotyeUser actor, GotyeUser kicked) {
        Log.d("ErrorCode", "---onUserKickedFromGroupByUser--- username = "
                + username + " group = " + group + " actor = " + actor + " kicked = " + kicked);
        GotyeGroupMessage textMsg = new GotyeGroupMessage(null, 0, null, null);
        textMsg.setText(kicked.getUsername() + "被群主踢出了本群");
        msgList.add(textMsg);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupDismissedByUser(String appKey, String username, GotyeGroup group,
                                       GotyeUser user) {
        Log.d("ErrorCode", "---onGroupDismissedByUser---user = " + user
                + " username = " + username + " group = " + group);
        GotyeGroupMessage textMsg = new GotyeGroupMessage(null, 0, null, null);
        textMsg.setText("群主解散了本群");
        msgList.add(textMsg);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onGetOfflineMessage(String arg0, String arg1,
                                    List<GotyeMessage> msgs, int code) {


    }


    @Override
    protected void onDownloadCompeted(Intent intent) {
        super.onDownloadCompeted(intent);
        refreshAdapter();
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, padding each byte to two digits: byte 0x0a
     * gives "0a", because toHexString alone would give "a".
     */
    protected String md5(String input) {
        byte[] bytes = null;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Rebuilds messages from the rows for (uid, other_id). Type "1" is an own message and any
     * other type is the partner's; a null talk_detail means text and "image" means a picture file.
     * Each message gets a fresh UUID and the current time because the rows store neither. There is
     * no ORDER BY, so rows come in whatever order SQLite returns.
     */
    private List<GotyeMessage> getChat_text(String other_id) {
        List<GotyeMessage> msgLists = new ArrayList<GotyeMessage>();
        Cursor cursor = database_base.rawQuery("SELECT * FROM chat_history WHERE chat_history.user_id=?" + " AND chat_history.other_id=?",
                new String[]{uid, String.valueOf(other_id)});
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            if (cursor.getString(cursor.getColumnIndex("type")).equals("1")) {
                //自己 1
                if (cursor.getString(cursor.getColumnIndex("talk_detail")) == null) {
                    GotyeTextMessage textMessage = new GotyeTextMessage(
                            UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target, new GotyeUser(
                            getApi().getUsername()));
                    textMessage.setText(cursor.getString(cursor.getColumnIndex("message")));
                    textMessage.setSender(new GotyeUser(uid));
                    Log.i("TAG", "我的" + uid);
                    msgLists.add(textMessage);
                } else if (cursor.getString(cursor.getColumnIndex("talk_detail")).equals("image")) {
                    // Own images are reloaded from /51klpic/ by the file name kept in the message
                    // column. When the file is missing, the message is still added, but with no
                    // image data and no sender set.
                    Bitmap photo=getDiskBitmap(Environment.getExternalStorageDirectory() + "/51klpic/", cursor.getString(cursor.getColumnIndex("message")));
                    Log.i("TAG", "" + photo);
                    GotyeImageMessage imageMessage = new GotyeImageMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target, new GotyeUser(getApi().getUsername()));
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    if (photo != null) {
                        photo.compress(CompressFormat.JPEG, 70, bout);
                        imageMessage.setImageData(bout.toByteArray());
                        imageMessage.setExtraData("image".getBytes());
                        imageMessage.setThumbnailData(bout.toByteArray());
                        imageMessage.setSender(new GotyeUser(uid));

                    }
                    msgLists.add(imageMessage);
                }
            } else {
                //别人 2
                if (cursor.getString(cursor.getColumnIndex("talk_detail")) == null) {
                    GotyeTextMessage textMessage = new GotyeTextMessage(
                            UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target, new GotyeUser(
                            cursor.getString(cursor.getColumnIndex("other_id"))));
                    textMessage.setText(cursor.getString(cursor.getColumnIndex("message")));
                    textMessage.setSender(new GotyeUser(cursor.getString(cursor.getColumnIndex("other_id"))));
                    Log.i("TAG", "它的" + cursor.getString(cursor.getColumnIndex("other_id")));
                    msgLists.add(textMessage);
                } else if (cursor.getString(cursor.getColumnIndex("talk_detail")).equals("image")) {
                    // Partner images always get their sender and the download URL from the pic
                    // column, even when no local file decodes.
                    Bitmap photo=getDiskBitmap(Environment.getExternalStorageDirectory() + "/51klpic/", cursor.getString(cursor.getColumnIndex("message")));
                    Log.i("TAG", "" + photo);
                    GotyeImageMessage imageMessage = new GotyeImageMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target, new GotyeUser(getApi().getUsername()));
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    if (photo != null) {
                        photo.compress(CompressFormat.JPEG, 70, bout);
                        imageMessage.setImageData(bout.toByteArray());
                        imageMessage.setExtraData("image".getBytes());
                        imageMessage.setThumbnailData(bout.toByteArray());
                    }
                    imageMessage.setSender(new GotyeUser(cursor.getString(cursor.getColumnIndex("other_id"))));
                    imageMessage.setDownloadUrl(cursor.getString(cursor.getColumnIndex("pic")));
                    msgLists.add(imageMessage);
                }
            }
        }
        cursor.close();
        return msgLists;
    }

    private void showDialog() {
        new AlertDialog.Builder(this).setTitle("设置图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePic();

                                break;
                            case 1:
                                takePhoto();
                                break;
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                    }
                }).show();
    }

    /**
     * The existence check joins path and name through File, while decoding concatenates the
     * strings. Callers pass a path ending in "/", so both point to the same file. Any exception
     * yields null.
     */
    private Bitmap getDiskBitmap(String pathString,String name)
    {
        Bitmap bitmap = null;
        try
        {
            File file = new File(pathString,name);
            if(file.exists())
            {
                Log.i("TAG",pathString + name);
                bitmap = BitmapFactory.decodeFile(pathString + name);
            }
        } catch (Exception e)
        {
        }

        return bitmap;
    }
    /**
     * Posts each sent text to the app server's save-chat-info endpoint. The request sends to_id
     * from the "talk_to" intent extra and the shared text_detail field.
     */
    public class Chat_History extends AsyncTask<Void, Void, byte[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected byte[] doInBackground(Void... params) {

            SharedPreferences isfist = getSharedPreferences("isfist", Context.MODE_PRIVATE);
            String uid = isfist.getString("uid", "");
            // sign is the md5 of "uid=" + uid + "|" + a fixed suffix and is sent next to the uid
            // in the query string.
            String path = Constant.URL.HOST1 + "xmember/save-chat-info" + "?uid=" + uid + "&sign=" + md5("uid=" + uid + "|YOUR_SIGN_KEY");
            byte[] response = null;
            Map<String, String> map = new HashMap<String, String>();
            String talk_to = getIntent().getStringExtra("talk_to");
            map.put("to_id", talk_to);
            map.put("contents", text_detail);
            try {
                response = Tools.sendHttpPost(path, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);

            // A null result (network failure) is ignored. A "false" success shows the server's
            // info text, and JSON errors are only logged.
            if (result != null) {
                try {
                    String str = new String(result, "UTF-8");
                    JSONObject json = new JSONObject(str);
                    if (json.getString("success").equals("true")) {

                    } else if (json.getString("success").equals("false")) {

                        Toast.makeText(RoomChatActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }


    }

}
