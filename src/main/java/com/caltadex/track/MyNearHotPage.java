/*
 * Lists the signed-in user's own notes. A single POST carrying the token, user id and device id
 * fetches the user detail. When the result is 1, the array under data.note.list is parsed with
 * fastjson into MyHotPageData items for MyHotPageAdapter. The list gets no adapter when the
 * request fails.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.adapter.MyHotPageAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.MyHotPage;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpRestClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发过的帖子: the signed-in user's own notes from /user/detail (data.note.list), newest first;
 * a row opens the note.
 */
public class MyNearHotPage extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynear_hotpage);
		listView = (ListView) findViewById(R.id.listview);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		User user = User.getInstance();
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(this));
		params.put("userid", user.getUid(this));
		params.put("imei", Config.getDeviceId(this));
		HttpRestClient.post("http://api.track.example/user/detail", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject object = new JSONObject(response);
					// Any other result, a missing key or malformed text leaves the list without an
					// adapter; JSON errors are only printed.
					if (object.getInt("result") == 1) {
						// The array is turned back into a string so that fastjson can bind it to
						// MyHotPageData.
						String notes = object.getJSONObject("data").getJSONObject("note").getJSONArray("list").toString();
						listView.setAdapter(new MyHotPageAdapter(MyNearHotPage.this,
								JSON.parseArray(notes, MyHotPage.MyHotPageData.class)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super.onBackPressed so the closing screen slides out to the right; the
		// title's back button also goes through this method.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
