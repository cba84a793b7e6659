/*
 * Shows one topic group: a header with the topic's title, follower and note counts, summary,
 * picture and a join or quit control, above a paged list of notes. onCreate reads topicid from the
 * intent, builds the views and starts a loading animation, then init_data checks the network and
 * initData posts for the first page with lasttime "0". parseString fills the header, replaces the
 * note list and adapter, and keeps the last note's dateline in lasttime as the paging cursor. When
 * scrolling stops on the footer row, initMore sends that cursor and parseStringMore appends the
 * next page. Pull-to-refresh and a successful return from the publish screen reload the first
 * page, while lists, lasttime, mLoadingMore and followed are shared across these callbacks.
 */
package com.caltadex.track;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.adapter.TopicContentListAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.topicContentbean;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.NetworkUtil;
import com.caltadex.track.utils.RefreshView;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CircleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TopicContent extends BaseActivity implements AbsListView.OnScrollListener, RefreshView.RefreshListener,
		View.OnClickListener {
	private String newsid = "59462";
	private LinearLayout loadProgressBar;
	private TextView title;
	private LinearLayout back;
	private TextView news_title;
	private TextView news_num;
	private TextView news_taolun;
	private TextView add_group;
    private RelativeLayout rl_elephant;
    private ImageView iv_elephant;
	private CircleImageView news_img;
	private TextView summary;
	private TextView toumingdu;
	/**
	 * Notes on screen; null until the first successful load, replaced by each first-page load and
	 * grown in place by parseStringMore.
	 */
	private List<topicContentbean.DataBean.NotesBean> lists;
	private ListView listview;
	/**
	 * Paging cursor, the dateline of the last note shown; "0" asks for the first page and also
	 * keeps onScrollStateChanged from loading more.
	 */
	private String lasttime = "0";
	private String platform = "android";
	private TopicContentListAdapter topicContentAdapter;

	private topicContentbean topicContentbean;
	private TextView tv_publish;
	private View nextView;
	/**
	 * Membership flag from the server, "0" not joined and "1" joined; onClick compares it, so join
	 * and quit taps do nothing while it holds any other value.
	 */
	private String followed;
	private int position = -1;

	private int topicid;
	private String topicTitle;

	/**
	 * Adapter position of the last visible row, counting the header row at position 0; set by
	 * onScroll.
	 */
	private int mLastItem = 0;
	/**
	 * True while an initMore request is in flight and cleared in its onFinish, so repeated idle
	 * scroll events can't start a second page request.
	 */
	private boolean mLoadingMore = false;
	private RefreshView mRefreshView;
	private RelativeLayout rl_qx_group;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView tv_net_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_content);
		Intent intent = getIntent();
		// Falls back to -1 when the extra is absent; the value is sent unchanged in every request.
		topicid = intent.getIntExtra("topicid", -1);
		topicTitle = intent.getStringExtra("topicTitle");
		initViews();
		initRefreshView();
		// The loading animation stays up until the first request finishes or the network check
		// fails.
		rl_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setVisibility(View.VISIBLE);
        iv_elephant.setImageResource(R.drawable.dialog_elephant);
        // The cast expects dialog_elephant to be an animation list, and the drawable must be read
        // after setImageResource so the new one is started.
        AnimationDrawable anim = (AnimationDrawable) iv_elephant.getDrawable();
        anim.start();
		init_data();
	}

	protected void initViews() {
		View view_top = findViewById(R.id.top_title);
		rl_elephant=(RelativeLayout) findViewById(R.id.rl_elephant);
		iv_elephant=(ImageView) findViewById(R.id.iv_elephant);
		back = (LinearLayout) view_top.findViewById(R.id.back);
		title = (TextView) view_top.findViewById(R.id.title);
		tv_net_error = (TextView) findViewById(R.id.tv_net_error);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		tv_publish.setOnClickListener(this);
		tv_net_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				init_data();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) this.findViewById(R.id.lv_hot_list);
		// The header sits at adapter position 0, so note i appears at position i + 1, which the
		// scroll check in onScrollStateChanged relies on.
		View headView = LayoutInflater.from(this).inflate(R.layout.topic_content_head, null);
        add_group=(TextView) headView.findViewById(R.id.add_group);
		rl_qx_group=(RelativeLayout) headView.findViewById(R.id.rl_qx_group);
		rl_qx_group.setOnClickListener(this);
		add_group.setOnClickListener(this);
		news_title = (TextView) headView.findViewById(R.id.news_title);
		news_num = (TextView) headView.findViewById(R.id.news_num);
		news_taolun = (TextView) headView.findViewById(R.id.news_taolun);
		news_img = (CircleImageView) headView.findViewById(R.id.news_img);
		summary = (TextView) headView.findViewById(R.id.summary);
		listview.addHeaderView(headView);
		listview.setOnScrollListener(this);
		// The footer holds the load-more progress bar; parseString removes it after a short page
		// and adds it back on a later full reload.
		nextView = LayoutInflater.from(this).inflate(R.layout.nextlayout, null);
		loadProgressBar = (LinearLayout) nextView.findViewById(R.id.load_id);
		listview.addFooterView(nextView);
		// The same placeholder icon shows while loading, on failure and for an empty URI; RGB_565
		// and power-of-two sampling shrink each bitmap in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.name_icon) // resource or
															// drawable
				.showImageOnFail(R.drawable.name_icon) // resource or drawable
				.showImageForEmptyUri(R.drawable.name_icon) // resource or
															// drawable
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Offline, it shows the retry text and hides the animation so the screen doesn't stay in a
	 * loading state; the retry tap calls this method again.
	 */
	private void init_data() {
		if (Config.checkNetwork(this)) {
			tv_net_error.setVisibility(View.GONE);
			initData();
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			tv_net_error.setVisibility(View.VISIBLE);
			rl_elephant.setVisibility(View.GONE);
			iv_elephant.setVisibility(View.GONE);
		}
	}

	private void initRefreshView() {
		mRefreshView = (RefreshView) findViewById(R.id.pk_list_refresh);
		mRefreshView.setRefreshListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 notes, rows run header 0, notes 1 to 10 and footer 11, so mLastItem must equal
		// 11 (the footer is the last visible row) and scrolling must have stopped.
		if (lists != null && mLastItem == lists.size() + 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// A cursor of "0" means no page has loaded yet.
			if (lasttime != null && !lasttime.equals("0") && !mLoadingMore) {
				initMore(lasttime);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, rows 8, 9 and 10 visible gives 8 + 3 - 1 = 10.
		mLastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onRefresh(RefreshView view) {
		// Offline, pull-to-refresh just closes the spinner and leaves the list as it is.
		try {
			boolean isNet;
			isNet = NetworkUtil.isNetworkConnected(this);
			if (isNet) {
				initData();
			} else {
				mRefreshView.finishRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the same endpoint as initData but with the saved cursor; the progress bar stays
	 * visible until onFinish.
	 */
	private void initMore(String lasttime) {
		mLoadingMore = true;
		loadProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("token", User.getInstance().getToken(this));
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", platform);
		params.put("topicid", topicid);
		params.put("lasttime", lasttime);
		Log.i("text", "" + topicid);
		Log.i("text", "开始解析");
		HttpRestClient.post("http://api.trackapp.example/topic/groups/view", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {

			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the flag is cleared either way.
				super.onFinish();
				loadProgressBar.setVisibility(View.GONE);
				mLoadingMore = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				parseStringMore(content);
			}
		});
	}

	private void parseStringMore(String content) {
		try {
			JSONObject response = new JSONObject(content);
			// The body is read twice: as a JSONObject for the result code and by FastJson into the
			// bean for the notes.
			topicContentbean = FastJsonTools.parseObject(content, topicContentbean.class);
			int result = response.getInt("result");
			if (1 == result) {
				List<topicContentbean.DataBean.NotesBean> listMore = topicContentbean.getData().getNotes();
				// An empty page leaves lists and lasttime as they were.
				if (listMore != null && listMore.size() != 0) {
					lists.addAll(listMore);
					topicContentAdapter.notifyDataSetChanged();
					// Moves the cursor to the dateline of the last appended note.
					lasttime = lists.get(lists.size() - 1).getDateline();
				}
			}
			mRefreshView.finishRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 发表成功回来后重新加载，新笔记显示在小组里
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the publish launch in onClick; reloading the first page brings
		// the new note into the list.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			initData();
		}
	}

	/**
	 * Always sends lasttime "0" for the first page; used by the first load, the retry tap,
	 * pull-to-refresh and the return from publishing.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("token", User.getInstance().getToken(this));
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", platform);
		params.put("topicid", topicid);
		params.put("lasttime", "0");
		HttpRestClient.post("http://api.trackapp.example/topic/groups/view", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
                rl_elephant.setVisibility(View.GONE);
                iv_elephant.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				// Hides the animation and closes the refresh spinner after success or failure.
				super.onFinish();
                rl_elephant.setVisibility(View.GONE);
                iv_elephant.setVisibility(View.GONE);
                mRefreshView.finishRefresh();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				parseString(content);
			}
		});
	}

	private void parseString(String content) {
		try {
			JSONObject response = new JSONObject(content);
			topicContentbean = FastJsonTools.parseObject(content, topicContentbean.class);
			int result = response.getInt("result");
			// Any other result leaves the header and list unchanged, but the refresh still closes
			// below.
			if (1 == result) {
				// Replacing the reference drops any pages appended earlier; a new adapter is built
				// below.
				lists = topicContentbean.getData().getNotes();
				followed = topicContentbean.getData().getFollowed();
				// A value other than "0" or "1" leaves both controls as they were.
				if (followed.equals("0")) { //0没有加入群组
					add_group.setVisibility(View.VISIBLE);
					rl_qx_group.setVisibility(View.GONE);
				} else if(followed.equals("1")){
					rl_qx_group.setVisibility(View.VISIBLE);
					add_group.setVisibility(View.GONE);
				}
				title.setText(topicContentbean.getData().getTopic());
				title.setVisibility(View.VISIBLE);
				news_title.setText(topicContentbean.getData().getTopic());
				news_num.setText(topicContentbean.getData().getFollownum());
				news_taolun.setText(topicContentbean.getData().getNotenum());
				summary.setText(topicContentbean.getData().getSummary());
				String url = topicContentbean.getData().getPic();
				// A null or empty URL is passed as "" so the options show the empty-URI
				// placeholder.
				if (url != null && !url.equals("")) {
					imageLoader.getInstance().displayImage(url, news_img, options);
				} else {
					imageLoader.getInstance().displayImage("", news_img, options);
				}
				if (lists != null && lists.size() != 0) {
					topicContentAdapter = new TopicContentListAdapter(this, lists);
					// A previous short page may have removed the footer, so it is put back before
					// the adapter is set.
					if (listview.getFooterViewsCount() == 0) {
						listview.addFooterView(nextView);
					}
					listview.setAdapter(topicContentAdapter);
					// Fewer than 10 notes counts as the last page: without the footer the last row
					// is the final note, e.g. 7 notes end at position 7, never 8, so no more pages
					// are requested.
					if (lists.size() < 10) {
						listview.removeFooterView(nextView);
						loadProgressBar.setVisibility(View.GONE);
					}
					lasttime = lists.get(lists.size() - 1).getDateline();
				} else {
					// An empty or null list still gets a new adapter, which clears rows from an
					// earlier load.
					listview.setAdapter(topicContentAdapter = new TopicContentListAdapter(this, lists));
				}
			}
			mRefreshView.finishRefresh();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On result 1 it swaps the controls and sets followed to "1" locally, without reloading the
	 * topic.
	 */
	private void addGroup(int topicid) {
		RequestParams params = new RequestParams();
		params.put("token", User.getInstance().getToken(this));
		params.put("topicid", topicid);
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", "android");
		HttpRestClient.post("http://api.trackapp.example/topic/groups/join", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				// An empty body or a result other than 1 gives no feedback.
				if (!StringUtils.isNullOrEmpty(s)) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						int result = jsonObject.getInt("result");
						if (1 == result) {
							Toast.makeText(getApplicationContext(), "加入成功", Toast.LENGTH_SHORT).show();
							rl_qx_group.setVisibility(View.VISIBLE);
							add_group.setVisibility(View.GONE);
							followed = "1";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	//退出群组
	private void quitGroup(int topicid) {
		RequestParams params = new RequestParams();
		params.put("token", User.getInstance().getToken(this));
		params.put("topicid", topicid);
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", "android");
		HttpRestClient.post("http://api.trackapp.example/topic/groups/quit", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				if (!StringUtils.isNullOrEmpty(s)) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						int result = jsonObject.getInt("result");
						if (1 == result) {
							Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT).show();
							rl_qx_group.setVisibility(View.GONE);
							add_group.setVisibility(View.VISIBLE);
							followed = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_publish:
				// A uid of "-1" is treated as no signed-in user.
				if (!User.getInstance().getUid(this).equals("-1")) {
					Intent intent = new Intent(this, NearMood.class);
					// The key here is "topicId", while onCreate reads "topicid".
					intent.putExtra("topicId", topicid);
					intent.putExtra("topicTitle", topicTitle);
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(this, "未登录", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.add_group:
				// The checks run in order: followed must be "0", then a signed-in user, then a
				// network connection, before addGroup is called.
				if (followed.equals("0")) {
					if (!User.getInstance().getUid(this).equals("-1")) {
						if (Config.checkNetwork(this)) {
							addGroup(topicid);
						} else {
							Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "未登录", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.rl_qx_group:
				if (followed.equals("1")) {
					if (!User.getInstance().getUid(this).equals("-1")) {
						if (Config.checkNetwork(this)) {
							quitGroup(topicid);
						} else {
							Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "未登录", Toast.LENGTH_LONG).show();
					}
				}
				break;
		}
	}
}
