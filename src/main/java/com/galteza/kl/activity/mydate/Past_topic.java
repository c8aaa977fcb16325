/*
 * Shows one user's topic activity as a paged list, loaded from the get-gambit endpoint with the
 * viewer uid, see_uid and page number. onResume and pull-to-refresh load page 1 and replace the
 * list and its adapter, while load-more raises page and appends to the same list. The load-more
 * footer is hidden once the list holds gambit_num entries. Tapping a row fetches that entry's
 * detail from get-gambit-info, wraps it in a Topic_Info and opens NearByList. The fields page,
 * recentList and replyAdapter are shared by these callbacks, and constructUrl reads page, so page
 * must be set before the path is built.
 */
package com.galteza.kl.activity.mydate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.NearByList;
import com.galteza.kl.activity.info.Topic_Info;
import com.galteza.kl.tools.BaseActivity;
import com.galteza.kl.tools.Constant;
import com.galteza.kl.tools.GetTime;
import com.galteza.kl.tools.My_ListView;
import com.galteza.kl.tools.Tools;
import com.galteza.kl.tools.domain.HomeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Past_topic extends BaseActivity {

	private My_ListView past_list;
	private Button reply;
	private Button done;
	private Button top_back;
	private TextView top_title;
	/**
	 * Page sent by constructUrl: onResume and onRefresh reset it to 1, and onLoad raises it before
	 * building the path.
	 */
	private int page = 1;
	/**
	 * Rows on screen; a page-1 load replaces it with a new list, and load-more appends to this
	 * same object, which the adapter also holds.
	 */
	private List<Recent> recentList;
	private RecentAdapter replyAdapter;
	private AllAsyncTask asyncTask;
	/**
	 * Total entry count from the intent, kept as a string and parsed with Integer.valueOf at each
	 * size check, so a non-numeric value throws there.
	 */
	private String gambit_num;
	private String see_uid;
	/**
	 * Copied from the tapped row just before the detail request and read by its background thread.
	 */
	String type;
	String Object_id;
	ProgressDialog dialogs;
	/**
	 * Holds the one HomeInfo built from a detail response; it is cleared before each fill, so the
	 * Topic_Info passed on carries only the tapped entry.
	 */
	List<HomeInfo> reply_lv_list = new ArrayList<HomeInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_list);
		init();
	
		// dialogs is built once here and reused by every detail request, so it must exist before
		// any row can be tapped.
		proDialog();
		reply.setVisibility(View.GONE);
		done.setVisibility(View.GONE);
		top_title.setText("话题");
		// The launching intent must carry extras with see_uid and gambit_num; getExtras()
		// returning null would throw here.
		see_uid = getIntent().getExtras().getString("see_uid");
		gambit_num = getIntent().getExtras().getString("gambit_num");
	
		past_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list index is position-1, so row position 1 reads recentList element 0.
				Object_id = recentList.get(position-1).getObject_id();
				type = recentList.get(position-1).getType();
			if (!dialogs.isShowing()) {
				dialogs.show();
			}
			
				new AsyncTask<Void, Void, byte[]>() {

					@Override
					protected byte[] doInBackground(Void... params) {
						String path = Constant.URL.HOST1 + "xmember/get-gambit-info";
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", Object_id + "");
						map.put("type", type + "");
						map.put("uid", getUid());
						map.put("gambit_type", "1");
						// The signed text lists the same four parameters in alphabetical key
						// order, joined by "|", with the signing key at the end.
						map.put("sign", md5(("gambit_type=1" + "|id=" + Object_id + "|type=" + type + "|uid="+ getUid()) + "|YOUR_SIGN_KEY"));

						byte[] data = null;
						try {
							// Any exception leaves data null, and onPostExecute then reports a
							// network error.
							data = Tools.sendHttpGet(path, map);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return data;
					}

					@Override
					protected void onPostExecute(byte[] result) {
						super.onPostExecute(result);
					// The dialog is dismissed only on this branch or in the null branch below.
					if (result != null) {
						if (dialogs.isShowing()) {
							dialogs.dismiss();
						}
						String str = "";
							try {
								str = new String(result, "UTF-8");
							
							JSONObject json = new JSONObject(str);
							String success = json.getString("success");
							if (success.equals("true")) {
								reply_lv_list.clear();
								JSONObject data = json.getJSONObject("list");
								HomeInfo list_info = new HomeInfo();
								list_info.setName(data.getString("nike_name"));
								list_info.setId(data.getString("uid"));
								list_info.setOrigtext(data.getString("contents"));
								list_info.setFrom(data.getString("title"));
								GetTime time = new GetTime();
								list_info.setFrom(time.getDate(data.getString("ctime")));
								String pic = data.getString("pic");
								// An empty pic string still gives one empty element, so imageList
								// is never empty.
								String[] pic_de = pic.split(",");
								List<CharSequence>  imageList = new ArrayList<CharSequence>();
								for(int i = 0;i<pic_de.length;i++){
									imageList.add(pic_de[i]);
								}
								list_info.setAge(data.getString("age"));
								list_info.setFrom(time.getDate(data.getString("ctime")));
								list_info.setIs_focus("false");
								list_info.setImageList(imageList);
								list_info.setAcceptor_id(data.getString("uid"));
								list_info.setTheme_id(data.getString("theme_id"));
								list_info.setHead(data.getString("avatar"));
								list_info.setTheme_name(data.getString("theme_name"));
								list_info.setLogo(data.getString("logo"));
								list_info.setGender(data.getString("gender"));
								list_info.setGambit_id(data.getString("gambit_id"));
								list_info.setPraise(data.getString("remark_num"));
								list_info.setCount(data.getInt("praise"));
								reply_lv_list.add(list_info);
								// The detail opens in NearByList, with the single-entry list at
								// index 0 and an empty room_types extra.
								Intent intent = new Intent(Past_topic.this, NearByList.class);
								Bundle bundle = new Bundle();
								Topic_Info topic_info = new Topic_Info(reply_lv_list, 0);
								bundle.putSerializable("topic_info", topic_info);
								intent.putExtras(bundle);
								intent.putExtra("room_types", "");
								startActivity(intent);
							}else if (success.equals("false")) {
								Toast.makeText(Past_topic.this, json.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						dialogs.dismiss();
						Toast.makeText(Past_topic.this, R.string.error_network, Toast.LENGTH_SHORT).show();
					}
				}
				}.execute();

			}
		});
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		past_list.setonLoadListener(new My_ListView.OnLoadListener()  {

			@Override
			public void onLoad() {
				page=page+1;
				String path = Constant.URL.HOST1 + "xmember/get-gambit" + constructUrl();
				asyncTask=new AllAsyncTask();
				asyncTask.execute(path);
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

					@Override
					public void callBackJson(String str) {
						List<Recent> nextPage = JsonUtil.jsonReply(str);
						// Appending to the list the adapter already holds means
						// notifyDataSetChanged is enough and the scroll position is kept.
						recentList.addAll(nextPage);
						replyAdapter.notifyDataSetChanged();
						past_list.onLoadComplete();
						// The footer hides once all gambit_num entries are listed.
						if(recentList.size() >= Integer.valueOf(gambit_num)){
							past_list.hideFootView();
						}
						
					}
				});
			}
		});
	past_list.setonRefreshListener(new My_ListView.OnRefreshListener() {  
            public void onRefresh() {  
            	page = 1;
            	// Refresh drops all loaded pages and asks for page 1 again.
            	String path = Constant.URL.HOST1 + "xmember/get-gambit" + constructUrl();
    			asyncTask = new AllAsyncTask();
    			asyncTask.execute(path);
    			asyncTask.setBackJson(new AllAsyncTask.callBackJson() {
    				@Override
    				public void callBackJson(String str) {
    					recentList = JsonUtil.jsonReply(str);
    					// A new adapter is needed because recentList now points to a new list
    					// object.
    					replyAdapter = new RecentAdapter(Past_topic.this, recentList,see_uid,getUid());
    					past_list.setAdapter(replyAdapter);
    					past_list.onRefreshComplete();
    					// The footer is shown again first, in case an earlier load hid it, and
    					// then hidden if page 1 already covers gambit_num.
    					past_list.showFootView();
    					if(recentList.size() >= Integer.valueOf(gambit_num)){
    						past_list.hideFootView();
    					}
    				}
    			});

            }             
        }); 

	}
	/*
	 * 再次跳回加载数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including right after onCreate. Like onRefresh it
		// reloads from page 1 and replaces recentList and the adapter with that response.
		page = 1;
		String path = Constant.URL.HOST1 + "xmember/get-gambit" + constructUrl();ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载数据....");
		Log.i("URL", path);
		asyncTask = new AllAsyncTask(dialog);
		asyncTask.execute(path);
		asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

			@Override
			public void callBackJson(String str) {
				recentList = JsonUtil.jsonReply(str);
				replyAdapter = new RecentAdapter(Past_topic.this, recentList,see_uid,getUid());
				past_list.setAdapter(replyAdapter);
				past_list.showFootView();
				if(recentList.size() >= Integer.valueOf(gambit_num)){
					past_list.hideFootView();
				}
				past_list.onLoadComplete();
			}
		});
	}
	/*
	 * 话题列表请求的查询参数（含签名）
	 */
	private String constructUrl(){
		// Example: with uid 5, see_uid 7 and page 2 the query is "?uid=5&see_uid=7&page=2&sign="
		// followed by the md5 of "page=2|see_uid=7|uid=5|" and the signing key, with keys in
		// alphabetical order.
		return "?uid=" + getUid() + "&see_uid=" + see_uid + "&page=" + page + "&sign="
				+ md5("page=" + page + "|see_uid=" + see_uid + "|uid=" + getUid() + "|YOUR_SIGN_KEY");
	}
	public void proDialog(){
		dialogs =new ProgressDialog(this);
		  dialogs.setMessage("正在加载信息……");    
		  dialogs.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		  dialogs.setCanceledOnTouchOutside(false);
	}
	/**
	 * Looks up views in the layout set by setContentView, so it has to run after that call.
	 */
	public void init(){
		past_list=(My_ListView) findViewById(R.id.topic_list);
		reply=(Button) findViewById(R.id.reply);
		done=(Button) findViewById(R.id.done);
		top_title=(TextView) findViewById(R.id.top_title);
		top_back=(Button) findViewById(R.id.top_back);
	}

}
