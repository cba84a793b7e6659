/*
 * Lists comments fetched from the server, with three views chosen from a popup under the title:
 * all comments, the "in" list and the "out" list. Opening the screen checks the network and loads
 * all comments, showing a retry text when offline. Each request posts the user's token, device id
 * and platform through HttpRestClient. Responses are read twice: JSONObject gives the result code
 * and FastJson gives the comment beans. The popup views reuse one adapter by replacing the
 * contents of listComment in place.
 */
package com.caltadex.track.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.R;
import com.caltadex.track.adapter.CommentAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.ComBean;
import com.caltadex.track.entity.MeCommentBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private User user;
	private ListView zan_list;
	private TextView tv_text_dec;
	private CommentAdapter adapter;
	private ImageView sanjiao;
	private View nextView;
	private PopupWindow popupWindow;
	private LinearLayout back;
	private RelativeLayout rl_zan;
	private String platform = "android";
	/**
	 * Set to the dateline of the last comment after the all-comments load, though that request
	 * itself always sends "0".
	 */
	private String lasttime = "0";
	private int mLastItem = 0;
	private int width;
	/**
	 * Horizontal popup offset in pixels, computed in setDataList.
	 */
	private int i;
	/**
	 * Backing list of the adapter; the "in" and "out" loads clear and refill it in place, so
	 * notifyDataSetChanged redraws without a new adapter.
	 */
	List<MeCommentBean> listComment;
	private ComBean commentBean;
	private TextView tv_net_error;
	private LinearLayout loadProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		user = User.getInstance();
		init();
		initLoading();
	}

	private void init() {
		View view = findViewById(R.id.zan_setting_title);
		rl_zan = (RelativeLayout) view.findViewById(R.id.rl_zan_des);
		sanjiao = (ImageView) view.findViewById(R.id.iv_sanjiao);
		back = (LinearLayout) view.findViewById(R.id.back);
		tv_text_dec = (TextView) view.findViewById(R.id.tv_text_dec);
		tv_text_dec.setText("全部评论");
		zan_list = (ListView) findViewById(R.id.zan_list);
		back.setOnClickListener(this);
		// The next setOnClickListener on rl_zan replaces this one, so a tap on it opens the popup
		// through setDataList and never reaches onClick.
		rl_zan.setOnClickListener(this);
		rl_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDataList();
			}
		});
		tv_net_error = (TextView) findViewById(R.id.tv_net_error);
		// Tapping the error text retries the network check and the load.
		tv_net_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initLoading();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles back and the three popup entries registered in setDataList; each entry turns the
		// arrow down, retitles the screen, closes the popup and loads its list. popupWindow exists
		// only after setDataList has run.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.all_zan:
			sanjiao.setImageResource(R.drawable.sanjiao_me_xia);
			tv_text_dec.setText("全部评论");
			popupWindow.dismiss();
			initLoading();
			break;
		case R.id.me_zan:
			sanjiao.setImageResource(R.drawable.sanjiao_me_xia);
			tv_text_dec.setText("评论我的");
			popupWindow.dismiss();
			getSendComment();
			break;
		case R.id.receive_zan:
			sanjiao.setImageResource(R.drawable.sanjiao_me_xia);
			tv_text_dec.setText("我的评论");
			popupWindow.dismiss();
			getObtainComment();
			break;
		}

	}

	/**
	 * Builds a new popup on each tap and turns the arrow up while it is open.
	 */
	private void setDataList() {
		sanjiao.setImageResource(R.drawable.sanjiao_me_shang);
		View contentView = LayoutInflater.from(CommentActivity.this).inflate(
				R.layout.me_comment_pop, null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(contentView);
		TextView all_zan = (TextView) contentView.findViewById(R.id.all_zan);
		TextView me_zan = (TextView) contentView.findViewById(R.id.me_zan);
		TextView receive_zan = (TextView) contentView
				.findViewById(R.id.receive_zan);
		all_zan.setOnClickListener(this);
		me_zan.setOnClickListener(this);
		receive_zan.setOnClickListener(this);
		popupWindow.setFocusable(true);
		// A background drawable together with outside touch lets a tap outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// Offset in pixels from rl_zan's left edge: width 1080 px at density 3 gives 540 - 360 =
		// 180 px.
		i = width / 2 - dip2px(120);
		popupWindow.showAsDropDown(rl_zan, i, 0);
	}

	/**
	 * 初始化打开界面
	 */
	private void initLoading() {
		// Without a network, nothing is requested; the list keeps its old state and the retry text
		// is shown.
		if (Config.checkNetwork(this)) {
			tv_net_error.setVisibility(View.GONE);
			initData();
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			tv_net_error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// The custom slide transition is applied right after finish, before the default back
		// handling runs.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	private void initData() {
		final CustomDialog dialog = new CustomDialog(this, 220, 160,
				R.layout.dialog, R.style.MyDialogStyle);
		dialog.show();
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText("正在加载");
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(this));
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", platform);
		// Always requests from the start, never from lasttime.
		params.put("lasttime", "0");
		HttpRestClient.post("http://api.tracker.example/note/comment/all", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						// After success, onFinish still runs and closes the dialog.
						parseString(arg2);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						dialog.dismiss();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}
				});
	}

	/**
	 * A result code of 1 means success; any other code leaves the list untouched. The list
	 * returned by FastJson becomes listComment and backs a new adapter.
	 */
	private void parseString(String arg2) {
		try {
			JSONObject object = new JSONObject(arg2);
			commentBean = FastJsonTools.parseObject(arg2, ComBean.class);
			int result = object.getInt("result");
			if (1 == result) {
				listComment = commentBean.getData().getComments();
				if (listComment == null || listComment.size() == 0) {
					zan_list.setVisibility(View.GONE);
				} else {
					adapter = new CommentAdapter(this, listComment);
					zan_list.setAdapter(adapter);
					// Fewer than ten comments removes the footer view and hides the progress bar
					// if one exists.
					if (listComment.size() < 10) {
						zan_list.removeFooterView(nextView);
						if (loadProgressBar != null) {
							loadProgressBar.setVisibility(View.GONE);
						}
					}
					zan_list.setVisibility(View.VISIBLE);
					// With 12 comments, lasttime takes the dateline of the item at index 11.
					lasttime = listComment.get(listComment.size() - 1).getDateline();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "网络错误",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getSendComment() {
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(this));
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", platform);
		HttpRestClient.post("http://api.tracker.example/note/comment/in", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						sendCommentString(arg2);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Toast.makeText(getApplicationContext(), "网络错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Fills the list from the "in" endpoint; an empty result hides the list, and a result code
	 * other than 1 changes nothing.
	 */
	private void sendCommentString(String arg2) {
		try {
			JSONObject object = new JSONObject(arg2);
			commentBean = FastJsonTools.parseObject(arg2, ComBean.class);
			int result = object.getInt("result");
			if (1 == result) {
				List<MeCommentBean> listCommentIn = commentBean.getData()
						.getComments();
				if (listCommentIn == null || listCommentIn.size() == 0) {
					zan_list.setVisibility(View.GONE);
				} else {
					// ensureAdapter runs first, so the list and adapter exist even if the
					// all-comments load never succeeded; clearing and refilling keeps the
					// adapter's list reference.
					ensureAdapter();
					listComment.clear();
					listComment.addAll(listCommentIn);
					adapter.notifyDataSetChanged();
					zan_list.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "网络错误",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getObtainComment() {
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(this));
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", platform);
		HttpRestClient.post("http://api.tracker.example/note/comment/out", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						sendObtainString(arg2);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Toast.makeText(getApplicationContext(), "网络错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Fills the list from the "out" endpoint; unlike sendCommentString, a result code other than 1
	 * also hides the list.
	 */
	private void sendObtainString(String arg2) {
		try {
			JSONObject object = new JSONObject(arg2);
			commentBean = FastJsonTools.parseObject(arg2, ComBean.class);
			int result = object.getInt("result");
			if (1 == result) {
				List<MeCommentBean> listCommentOut = commentBean.getData()
						.getComments();
				if (listCommentOut != null && listCommentOut.size() != 0) {
					ensureAdapter();
					listComment.clear();
					listComment.addAll(listCommentOut);
					adapter.notifyDataSetChanged();
					zan_list.setVisibility(View.VISIBLE);
				} else {
					zan_list.setVisibility(View.GONE);
				}
			} else {
				zan_list.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "网络错误",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Creates an empty list and an adapter over it together when either is missing, so the two
	 * always refer to the same list.
	 */
	private void ensureAdapter() {
		if (adapter == null || listComment == null) {
			listComment = new ArrayList<MeCommentBean>();
			adapter = new CommentAdapter(this, listComment);
			zan_list.setAdapter(adapter);
		}
	}

	// ================================== 从dp的单位转换成px单位
	private int dip2px(float dipValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values: 120 dp at
		// density 1.5 gives 180.5, so 180 px.
		float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
