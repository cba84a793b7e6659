/*
 * Lists friend-invite candidates, each row with a button whose look and action follow the entry's
 * status. Status 2 means already added, 0 means the user can send an add request, and any other
 * value means the other user asked first and can be accepted. A tap posts the user's token, the
 * target user id, the device id and the platform to a friend endpoint through HttpRestClient while
 * a loading dialog is shown. When the JSON reply carries result "1", markAdded sets every entry
 * with that id to status 2 and redraws the list, so the button switches to the added label.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltadex.track.R;
import com.caltadex.track.entity.InviteBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CircleImageView;
import com.caltadex.track.view.CustomDialog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class InviteAdapter extends BaseAdapter{
	private Context context;
	private List<InviteBean> beans;
	private LayoutInflater inflate;
	private boolean success = false;
	
	public InviteAdapter(Context context, List<InviteBean> beans){
		this.context = context;
		this.beans = beans;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per inflated row and reused through the tag. Because of this, the
		// button's colors, text and listener are set in every status branch on each bind.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.invite_list_item, null);
			holder.iv_invite_head = (CircleImageView) convertView.findViewById(R.id.iv_invite_head);
			holder.tv_invite_name = (TextView) convertView.findViewById(R.id.tv_invite_name);
			holder.tv_invite_origin = (TextView) convertView.findViewById(R.id.tv_invite_origin);
			holder.invite_button = (Button)convertView.findViewById(R.id.invite_button);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// No display options are passed, so the ImageLoader's configured defaults apply to the
		// avatar.
		ImageLoader.getInstance().displayImage(beans.get(position).getAvatar(), holder.iv_invite_head);
		holder.tv_invite_name.setText(beans.get(position).getName());
		holder.tv_invite_origin.setText(beans.get(position).getOrigin());
		
		//当为2时  表示已添加；为0时可添加；为其它值，表示此用户发过邀请请求
		int status = beans.get(position).getStatus();
		// Status 2 shows a grey "added" label, and any recycled listener is cleared in this branch.
		if(status == 2){
			holder.invite_button.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder.invite_button.setTextColor(Color.parseColor("#999999"));
			holder.invite_button.setText("已添加");
			holder.invite_button.setOnClickListener(null);
		}
		else if(status == 0){
			holder.invite_button.setBackgroundColor(Color.parseColor("#EEEEEE"));
			holder.invite_button.setTextColor(Color.BLACK);
			holder.invite_button.setText("添加");
			// A new listener is created on each bind and captures this position. The user id is
			// read from the list only when the tap happens.
			holder.invite_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//添加好友
					User user = User.getInstance();
					// The request is sent asynchronously. The status is set to 2 and the list
					// redrawn once the server reports success.
					add(user.getToken(context), beans.get(position).getUserid(), Config.getDeviceId(context), "android");
				}
			});
		}else{
			//status为其它时，表示对方请求添加自己
			holder.invite_button.setBackgroundColor(Color.parseColor("#3AD1B2"));
			holder.invite_button.setTextColor(Color.WHITE);
			
			
			holder.invite_button.setText("接受");
			holder.invite_button.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					//接受好友请求
					User user = User.getInstance();
					// This is the same local update as the add branch. The accept request is
					// posted and the row turns to status 2 once the server reports success.
					accept(user.getToken(context), beans.get(position).getUserid(), Config.getDeviceId(context), "android");
				}
			});
		}
		
		return convertView;
	}
	
	 /**
	  * Shows a loading dialog, then posts the accept request. The dialog is dismissed in onFinish,
	  * which the library calls once the request completes, whether it succeeded or failed.
	  */
	 private void accept(String token, String uid, String deviceId, String platform) {
		final CustomDialog dialog = new CustomDialog(context, 220, 160,
				R.layout.dialog, R.style.MyDialogStyle);
		// 设置Dialog提示信息
		dialog.show();
		((TextView) dialog.findViewById(R.id.message)).setText("正在加载");

		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userid", uid);
		params.put("imei", deviceId);
		params.put("platform", platform);
		HttpRestClient.post("https://api.maker.example/friend/agree", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {

						// This dismiss still refers to the loading dialog. The declaration right
						// after it shadows that name inside this method, and the new failure
						// dialog stays open until the user closes it.
						dialog.dismiss();
						final CustomDialog dialog = new CustomDialog(context,
								220, 160, R.layout.dialog, R.style.MyDialogStyle);
						// 设置Dialog提示信息
						dialog.show();
						((TextView) dialog.findViewById(R.id.message)).setText("添加失败");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {

						// A reply counts as success only when it is non-empty, parses as JSON and
						// has result equal to "1". If the key is missing, getString throws; the
						// exception is caught and printed, and no success dialog appears. Any
						// other result value only closes the loading dialog.
						if (!StringUtils.isNullOrEmpty(arg2)) {
							try {
								JSONObject object = new JSONObject(arg2);
								String result = object.getString("result");
								if (!StringUtils.isNullOrEmpty(result)
										&& result.equals("1")) {
									// The row data is updated before the dialogs, so the list has
									// already been redrawn with status 2 when the success message
									// appears.
									markAdded(uid);
									dialog.dismiss();
									final CustomDialog dialog = new CustomDialog(
											context, 220, 160, R.layout.dialog,
											R.style.MyDialogStyle);
									// 设置Dialog提示信息
									dialog.show();
									((TextView) dialog
											.findViewById(R.id.message))
											.setText("添加成功");
									
									success = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	/**
	 * Follows accept step for step, with the same dialogs, parameters and success test. It differs
	 * only in the endpoint path it posts to.
	 */
	private void add(String token, String uid, String deviceId, String platform) {
		final CustomDialog dialog = new CustomDialog(context, 220, 160,
				R.layout.dialog, R.style.MyDialogStyle);
		// 设置Dialog提示信息
		dialog.show();
		((TextView) dialog.findViewById(R.id.message)).setText("正在加载");

		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userid", uid);
		params.put("imei", deviceId);
		params.put("platform", platform);
		HttpRestClient.post("https://api.maker.example/friend/add", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {

						dialog.dismiss();
						final CustomDialog dialog = new CustomDialog(context,
								220, 160, R.layout.dialog, R.style.MyDialogStyle);
						// 设置Dialog提示信息
						dialog.show();
						((TextView) dialog.findViewById(R.id.message)).setText("添加失败");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {

						if (!StringUtils.isNullOrEmpty(arg2)) {
							try {
								JSONObject object = new JSONObject(arg2);
								String result = object.getString("result");
								if (!StringUtils.isNullOrEmpty(result)
										&& result.equals("1")) {
									markAdded(uid);
									dialog.dismiss();
									final CustomDialog dialog = new CustomDialog(
											context, 220, 160, R.layout.dialog,
											R.style.MyDialogStyle);
									// 设置Dialog提示信息
									dialog.show();
									((TextView) dialog
											.findViewById(R.id.message))
											.setText("添加成功");
									
									success = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
	}
	
	/**
	 * Every entry whose id equals uid is changed, not only the first. For example, entries with
	 * ids A and B and uid B leave A as it was and set B to 2. notifyDataSetChanged then makes
	 * getView rebind each visible row, and B's button takes the status-2 branch with its listener
	 * cleared.
	 */
	private void markAdded(String uid) {
		for (InviteBean bean : beans) {
			if (uid.equals(bean.getUserid())) {
				bean.setStatus(2);
			}
		}
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView tv_invite_name;
		TextView tv_invite_origin;
		Button invite_button;
		CircleImageView iv_invite_head;
	}
}
