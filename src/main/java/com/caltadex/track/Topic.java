/*
 * Lists topic groups in a fragment. When the view is created and a network is found, and again on
 * every resume, it posts the user's token, device id and platform to the groups endpoint and shows
 * a looping animation while it waits. On success it parses the reply into two lists, the user's
 * groups and the other groups, and gives both to a new TopicAdapter. Without a network, tapping
 * the error label repeats the check. A failed request only hides the animation; a reply that
 * cannot be parsed shows a toast and keeps the previous adapter.
 */
package com.caltadex.track;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltadex.track.adapter.TopicAdapter;
import com.caltadex.track.entity.GroupBean;
import com.caltadex.track.entity.GroupInfo;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Topic extends Fragment implements View.OnClickListener {
	Context context = null;
	private ImageView iv_elephant;
	private RelativeLayout rl_elephant;
	private View mView;
	private TextView tv_net_error;
	private ListView listview;
	private GroupInfo groupInfo;
	private List<GroupBean.DataBean.OtherBean> OtherList;
	private List<GroupBean.DataBean.MyBean> Mylist;
	private ImageLoader imageLoader;
	private TopicAdapter topicAdapter;
	private View top_topic;
	private String netlasttime="0";
	private static volatile Topic mFragment;
	/**
	 * Sent as the platform request parameter.
	 */
	private String platform="android";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews must run before init_data, which toggles tv_net_error and may start the
		// request.
		mView = inflater.inflate(R.layout.fragment_topic, container, false);
		context = getActivity();
		initViews();
		init_data();
		return mView;
	}

	protected void initViews() {
		rl_elephant = (RelativeLayout) mView.findViewById(R.id.rl_elephant);
		iv_elephant = (ImageView) mView.findViewById(R.id.iv_elephant);
		tv_net_error = (TextView) mView.findViewById(R.id.tv_net_error);
		listview = (ListView) mView.findViewById(R.id.lv_pk_list);
	}

	private void init_data() {
		if (Config.checkNetwork(getActivity())) {
			tv_net_error.setVisibility(View.GONE);
			initData();
		} else {
			Toast.makeText(getActivity(), "请连接网络",Toast.LENGTH_LONG).show();
			tv_net_error.setVisibility(View.VISIBLE);
		}
		// The retry listener is set again on each call, and a tap repeats the whole network check.
		tv_net_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				init_data();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	private void initData() {
		// 显示加载等待动画
		rl_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setImageResource(R.drawable.dialog_elephant);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_elephant
				.getDrawable();
		animationDrawable.start();

		// 使用AsyncHttpClient框架
		RequestParams params = new RequestParams();
		User user=User.getInstance();
		// Token, device id and platform are the only request parameters.
		params.put("token", user.getToken(getActivity()));
		params.put("imei",Config.getDeviceId(getActivity()));
		params.put("platform",platform);
		HttpRestClient.post("https://api.footprint.example/topic/groups", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String content, Throwable throwable) {

						// A failure only hides the loader; no message is shown and the list keeps
						// its earlier contents.
						rl_elephant.setVisibility(View.GONE);
						iv_elephant.setVisibility(View.GONE);
					}

					@Override
					public void onFinish() {
						super.onFinish();

						// Hides the loader whether the request succeeded or failed.
						rl_elephant.setVisibility(View.GONE);
						iv_elephant.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String content) {
						parseString(content);

					}
				});
	}

	/**
	 * Expects {"result":…, "data":{"my":[…], "other":[…]}}. A missing key throws, is logged and
	 * shown as a message, and leaves the current list untouched.
	 */
	private void parseString(String content) {
		try {

			// These local lists, not the fields of the same names, are what the new adapter
			// receives.
			List<GroupInfo> Mylist=new ArrayList<GroupInfo>();
			List<GroupInfo> OtherList=new ArrayList<GroupInfo>();
			JSONObject jsonObject = new JSONObject(content);
			JSONObject jsonObject1=jsonObject.getJSONObject("data");

			JSONArray data_my = jsonObject1.getJSONArray("my");

			JSONArray data_other = jsonObject1.getJSONArray("other");

			// Each entry must be an object with topic, pic, followed, summary and topicid; an
			// empty array just leaves its list empty.
			if ((data_my != null) && data_my.length() != 0) {
				for (int i = 0; i < data_my.length(); i++) {
					JSONObject jData = (JSONObject) data_my.opt(i);
					GroupInfo groupInfo=new GroupInfo();

					groupInfo.setTopic(jData.getString("topic"));
					groupInfo.setPic(jData.getString("pic"));
					groupInfo.setFollowed(jData.getString("followed"));
					groupInfo.setSummary(jData.getString("summary"));
					groupInfo.setTopicid(jData.getInt("topicid"));
					Mylist.add(groupInfo);
				}
			}
			if ((data_other != null) && data_other.length() != 0) {
				for (int i = 0; i < data_other.length(); i++) {
					JSONObject jData = (JSONObject) data_other.opt(i);
					GroupInfo groupInfo=new GroupInfo();
					groupInfo.setTopic(jData.getString("topic"));
					groupInfo.setTopicid(jData.getInt("topicid"));
					groupInfo.setPic(jData.getString("pic"));
					groupInfo.setFollowed(jData.getString("followed"));
					groupInfo.setSummary(jData.getString("summary"));
					OtherList.add(groupInfo);
				}
			}
			// result is read only after both arrays are parsed, so a reply whose result is not 1
			// is fully parsed but leaves the adapter unchanged.
			int result = jsonObject.getInt("result");
			if (1 == result){
				// If the user has no groups, one placeholder row with topicid -1 and an empty pic
				// is added. Example: data.my = [] with result 1 gives a first list of size 1.
				if (Mylist.size()==0 || Mylist==null){
					GroupInfo nogroup=new GroupInfo();
					nogroup.setTopic("您还未加入小组");
					nogroup.setTopicid(-1);
					nogroup.setSummary("请加入下方小组");
					nogroup.setPic("");
					Mylist.add(nogroup);
				}
				topicAdapter=new TopicAdapter(getActivity(),Mylist,OtherList);
				listview.setAdapter(topicAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
		}


	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume without checking the network, including the first resume right
		// after onCreateView.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
        // Clears the static reference before the fragment is destroyed.
        mFragment = null ;
		super.onDestroy();
	}

}
