/*
 * Shows a grid of continents passed in the intent and lets the user open one or share the grid.
 * Tapping a cell starts ZhoucontentAct with that Zhou as the "continent" extra. The title-bar
 * right button first checks the network, then opens a share window. The window's button captures
 * the grid's drawing cache, has SharePicUtils add the user's level percent, level and area, and
 * shares the result, while the dialog and toasts report the outcome.
 */
package com.caltadex.track;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.adapter.WorldAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.continentDetail.ZhoucontentAct;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Zhou;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.SharePicUtils;
import com.caltadex.track.utils.ShareWindow;
import com.caltadex.track.view.CustomDialog;

import java.util.HashMap;
import java.util.List;

public class WorldAct extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private GridView gridView;
	private View title_view;
	private ShareWindow menuWindow = null;
	/**
	 * Shown by getSharePic while the picture is built; closed by each share callback and in
	 * onResume.
	 */
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huanyouworld);
		dialog = new CustomDialog(WorldAct.this, 220, 160, R.layout.dialog,
				R.style.MyDialogStyle);
		((TextView) dialog.findViewById(R.id.message)).setText("正在上传");

		// Unchecked cast: the extra must be a serialized List of Zhou, and whatever it holds, null
		// included, goes straight to the adapter.
		@SuppressWarnings("unchecked")
		List<Zhou> continents = (List<Zhou>) getIntent().getSerializableExtra(
				"visitedAddressList");

		loadData(continents);
	}

	private void loadData(List<Zhou> continents) {
		title_view = findViewById(R.id.setting_title);
		TextView title = (TextView) title_view.findViewById(R.id.title);
		title.setText("环游世界");
		LinearLayout shareL = (LinearLayout) title_view
				.findViewById(R.id.right);
		shareL.setVisibility(View.VISIBLE);
		shareL.setOnClickListener(this);
		LinearLayout back = (LinearLayout) title_view.findViewById(R.id.back);
		back.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.world_gridView);
		gridView.setOnItemClickListener(this);
		// An adapter is created only when the grid has none, so running loadData again keeps the
		// first list.
		WorldAdapter adapter = (WorldAdapter) gridView.getAdapter();
		if (adapter == null) {
			WorldAdapter newAdapter = new WorldAdapter(this, continents);
			gridView.setAdapter(newAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		WorldAdapter adapter = (WorldAdapter) adapterView.getAdapter();
		// 获取所选大洲
		Zhou continent = adapter.getContinents().get(position);
		// 组装数据
		Intent intent = new Intent(this, ZhoucontentAct.class);
		intent.putExtra("continent", continent);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(WorldAct.this);
		// Closes a dialog left open by a share that took the user to another screen.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(WorldAct.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			WorldAct.this.finish();
			WorldAct.this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.right:
			// Without a network connection the share window is never opened and only a toast is
			// shown.
			if (!Config.checkNetwork(this)) {
				Toast.makeText(this, "无法连接到网络，请稍后再试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			menuWindow = new ShareWindow(WorldAct.this,
					new ShareWindow.ShareButtonListener() {

						@Override
						public void shareButtonClick() {
							// The window is dismissed before capturing, and the capture takes only
							// the grid's drawing cache.
							menuWindow.dismiss();
							Bitmap share_pic = getSharePic();
							String info = getString(R.string.share_world_summary);
							String title = getString(R.string.share_world_title);
							menuWindow.share(share_pic, title, info,
									new ShareWindow.ShareCallBackListener() {

										@Override
										public void onComplete(int action,
												HashMap<String, Object> output) {
											// Same handling as the trip screen: the dialog is
											// closed first. Action 1 shows it again with a toast,
											// and action 9's success toast is posted through
											// runOnUiThread.
											dialog.dismiss();
											if (action == 1) {
												dialog.show();
												Toast.makeText(WorldAct.this,
														"授权成功",
														Toast.LENGTH_SHORT)
														.show();
											}
											if (action == 9) {
												WorldAct.this
														.runOnUiThread(new Runnable() {
															public void run() {
																Toast.makeText(
																		WorldAct.this,
																		"分享成功",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														});

											}

										}

										@Override
										public void onError(int action,
												Throwable t) {
											dialog.dismiss();
											if (action == 1) {
												Toast.makeText(WorldAct.this,
														"授权出错",
														Toast.LENGTH_SHORT)
														.show();
											}
											if (action == 9) {
												Toast.makeText(WorldAct.this,
														"分享出错",
														Toast.LENGTH_SHORT)
														.show();
											}

										}

										@Override
										public void onCancel(int action) {
											dialog.dismiss();
											if (action == 1) {
												Toast.makeText(WorldAct.this,
														"授权取消",
														Toast.LENGTH_SHORT)
														.show();
											}
											if (action == 9) {
												Toast.makeText(WorldAct.this,
														"分享取消",
														Toast.LENGTH_SHORT)
														.show();
											}

										}
									});
						}

					});
			// The window is anchored to the bottom centre over the grid.
			menuWindow.showAtLocation((View) findViewById(R.id.world_gridView),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Captures the grid as it is currently drawn by building its drawing cache. The dialog is
	 * shown before SharePicUtils composes the final picture, which can take some time.
	 */
	private Bitmap getSharePic() {
		User user = User.getInstance();
		gridView.setDrawingCacheEnabled(true);
		gridView.buildDrawingCache();
		Bitmap bp = gridView.getDrawingCache();
		dialog.show();
		Bitmap share_pic = SharePicUtils.shareWorldPicWithInfo(this, bp,
				user.getLevelPercent(this), user.getLevel(this),
				user.getArea(this));
		return share_pic;
	}

}
