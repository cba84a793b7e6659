/*
 * Searches the user's friends by keyword through a server POST and shows the matches in a paged
 * list. A search from the keyboard empties the shared beans list and requests the first page at
 * offset 0. Scrolling to the bottom and stopping requests the next page at the offset held in
 * count, 50 rows further each time, until count passes the server's total. Each response appends
 * parsed rows to beans and refreshes one adapter, which is created on the first successful page.
 * requestSeq ties each callback to the search that started it, so a response from an older search
 * is dropped.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.adapter.searchAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.InviteBean;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.CharacterParser;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.PinyinComparator;
import com.caltadex.track.utils.SortModel;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.EditTextView;
import com.caltadex.track.view.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class searchActivity extends BaseActivity {

	private ListView sortListView;

	private EditTextView mClearEditText; // 搜索框

	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;

	private PinyinComparator pinyinComparator;// 名字排序

	private LinearLayout back;// 返回键

	private searchAdapter adapter;

	/**
	 * keywords holds the text of the last search accepted from the editor; Enter and every page
	 * load after the first reuse it.
	 */
	private String token, keywords, imei;

	private SideBar sideBar;

	private TextView dialog;

	/**
	 * Results of the current search in server order; it is emptied in place rather than replaced,
	 * so the list object passed to the adapter at creation stays the one being filled.
	 */
	private List<InviteBean> beans = new ArrayList<InviteBean>();

	private String platform = "android";

	/**
	 * Row count from the last successful response; while it is still 0, only a next-page offset of
	 * 0 passes the count <= total check.
	 */
	private int total = 0;

	/**
	 * Start offset for the next page request. Example with total 120: a search sends 0 and sets
	 * 50, then scrolls send 50 and 100, leaving 150, which fails 150 <= 120 and stops paging.
	 */
	private int count = 0;// 控制加载

	/**
	 * Bumped only by offset-0 requests, that is by each new search; later pages reuse the current
	 * value.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		token = Config.getInstance().getToken(searchActivity.this);
		imei = Config.getDeviceId(searchActivity.this);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Enter repeats the search with the stored keywords, not the box's current text, and an empty
	 * keyword only empties the list; returning false leaves the key to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (!StringUtils.isNullOrEmpty(keywords)) {
				beans.removeAll(beans);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				initNetData(token, keywords, 0, imei, platform);
				// Set right after the asynchronous call, so the next page offset is already 50
				// before the first page arrives.
				count = 50;
			} else {
				beans.removeAll(beans);
				if (adapter != null) {
					adapter.updateListView(beans);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	};

	private void initViews() {
		back = (LinearLayout) findViewById(R.id.search_setting_title)
				.findViewById(R.id.search_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sortListView = (ListView) findViewById(R.id.country_lvcountry);

		mClearEditText = (EditTextView) findViewById(R.id.filter_edit);

		mClearEditText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Any of these four IME actions starts a search and returning true
						// consumes it; any other action returns false.
						if (actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_NEXT) {

							// The text is also kept in keywords so page loads and Enter use this
							// search term.
							String kk = keywords = mClearEditText.getText().toString();
							if (!StringUtils.isNullOrEmpty(kk)) {
								beans.removeAll(beans);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								initNetData(token, kk, 0, imei, platform);
								count = 50;
							} else {
								// Empty input only clears the results and sends no request.
								beans.removeAll(beans);
								if (adapter != null) {
									adapter.updateListView(beans);
								}
							}

							return true;
						}

						return false;
					}
				});
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/*
		 * listview下滑到最下面加载更多的监听事件、、、、、
		 */
		sortListView.setOnScrollListener(new OnScrollListener() {

			// The next page loads only when scrolling stops with the last row visible and count
			// has not passed total.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (count <= total) {
							initNetData(token, keywords, count, imei, platform);
							count += 50;
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	// 加载数据
	private void initNetData(String token, String keywords, final int start_num1,
			String imei, String platform) {
		// Each request shows its own loading dialog; onFinish closes it after either success or
		// failure.
		final CustomDialog dialog = new CustomDialog(this, 220, 160,
				R.layout.dialog, R.style.MyDialogStyle);
		dialog.show();
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText("正在加载");
		// A first-page request starts a new search generation; the value captured below marks
		// which generation this callback belongs to.
		if (start_num1 == 0) {
			requestSeq++;
		}
		final int seq = requestSeq;
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("keywords", keywords);
		params.put("startnum", start_num1);
		params.put("imei", imei);
		params.put("platform", platform);
		HttpRestClient.post("http://api.trackapp.example/friend/search", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Only the current search rolls count back to this request's offset, so
						// the same page is asked for on the next scroll; e.g. page 50 fails after
						// count moved to 100, so count returns to 50.
						if (seq == requestSeq) {
							count = start_num1;
						}
						dialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						request(responseString);

					}

					private void request(String responseBody) {
						// Responses from a superseded search return here, so their rows never mix
						// into the newer results.
						if (seq != requestSeq) {
							return;
						}
						try {
							JSONObject response = new JSONObject(responseBody);
							int result = response.getInt("result");
							// Any result other than 1 leaves beans, the adapter and total
							// unchanged.
							if (1 == result) {
								JSONObject jObject = response
										.getJSONObject("data");
								JSONArray list = jObject.getJSONArray("list");
								if (list != null) {
									for (int i = 0; i < list.length(); i++) {
										JSONObject jsonData = list
												.getJSONObject(i);
										InviteBean bean = new InviteBean();
										bean.setAvatar(jsonData
												.getString("avatar"));
										bean.setUserid(jsonData
												.getString("userid"));
										bean.setName(jsonData
												.getString("username"));
										bean.setTime(jsonData
												.getString("dateline"));
										bean.setOrigin(jsonData
												.getString("origin"));
										String status = jsonData
												.getString("status");
										// A non-numeric status throws into the catch below; rows
										// parsed before it stay in beans.
										int status_int = Integer
												.parseInt(status);
										bean.setStatus(status_int);
										beans.add(bean);
									}
								}
								// The adapter is built on the first successful page and reused
								// after; later pages only need the refresh below.
								if (adapter == null) {
									adapter = new searchAdapter(
											searchActivity.this, beans);
									sortListView.setAdapter(adapter);
								}
								adapter.notifyDataSetChanged();
								String to = jObject.getString("total");
								// The scroll listener compares the next offset against this value.
								total = Integer.parseInt(to);
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Any JSON or number error ends here with a load-failure toast.
							Toast.makeText(searchActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
}
