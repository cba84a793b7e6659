/*
 * Shows search results as rows with an avatar, name, origin and one button whose look and action
 * depend on each InviteBean's status. Status 2 means already added and has no action, 0 offers
 * add, and any other value offers accept. add and accept each show a loading dialog and post the
 * token, the target user id, the device id and the platform string to their friend endpoint. When
 * the server answers with result "1", markAdded sets status 2 on the matching beans and refreshes,
 * so the row redraws as added. updateListView swaps in a whole new list and refreshes.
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

public class searchAdapter extends BaseAdapter {

    /**
     * The list is replaced wholesale by updateListView and may be null, which getCount treats as
     * empty.
     */
    private List<InviteBean> beans;
    private Context context;
    private LayoutInflater inflate;
    /**
     * Becomes true once an add or accept request is answered with result "1", and is never reset.
     */
    private boolean success = false;

    public searchAdapter(Context context, List<InviteBean> beans) {
        this.context = context;
        this.beans = beans;
        // 创建视图容器并设置上下文
        inflate = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged, so the list view asks getCount and
     * getView again against the new list. Buttons tapped after this index into the new list by
     * position.
     */
    public void updateListView(List<InviteBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so the adapter can be built before results arrive.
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
        final InviteBean bean = beans.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate.inflate(R.layout.invite_list_item, null);
            holder.iv_invite_head = (CircleImageView) convertView.findViewById(R.id.iv_invite_head);
            holder.tv_invite_name = (TextView) convertView.findViewById(R.id.tv_invite_name);
            holder.tv_invite_origin = (TextView) convertView.findViewById(R.id.tv_invite_origin);
            holder.invite_button = (Button) convertView.findViewById(R.id.invite_button);
            convertView.setTag(holder);

        } else {
            // A recycled row reuses the holder stored in its tag when it was first inflated.
            holder = (searchAdapter.ViewHolder) convertView.getTag();
        }
        // No display options are passed, so ImageLoader's global default configuration applies to
        // these avatars.
        ImageLoader.getInstance().displayImage(beans.get(position).getAvatar(), holder.iv_invite_head);
         // Border width 5 and white color are applied on every bind and passed straight to
         // CircleImageView.
         holder.iv_invite_head.setBorderWidth(5);
         holder.iv_invite_head.setBorderColor(Color.WHITE);
        holder.tv_invite_name.setText(beans.get(position).getName());
        holder.tv_invite_origin.setText(beans.get(position).getOrigin());
        int status = beans.get(position).getStatus();
        // Status 2 styles the button as already added and clears the click handler a recycled row
        // may carry.
        if (status == 2) {
            holder.invite_button.setOnClickListener(null);
            holder.invite_button.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.invite_button.setTextColor(Color.parseColor("#999999"));
            holder.invite_button.setText("已添加");
        } else if (status == 0) {
            holder.invite_button.setBackgroundColor(Color.GRAY);
            holder.invite_button.setTextColor(Color.BLACK);
            holder.invite_button.setText("添加");
            holder.invite_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token and device id are read when tapped. If Config.checkNetwork returns
                    // false, the tap does nothing.
                    User user = User.getInstance();
                    // 发送添加好友请求
                    if (Config.checkNetwork(searchAdapter.this.context)) {
                        add(user.getToken(searchAdapter.this.context), beans.get(position).getUserid(), Config.getDeviceId(searchAdapter.this.context),
                                "android");
                    }
                }
            });
        } else {
            // Reached for any status other than 0 or 2, for example 1. The button sends a
            // friend-agree request.
            holder.invite_button.setBackgroundColor(Color.parseColor("#3AD1B2"));
            holder.invite_button.setTextColor(Color.WHITE);
            holder.invite_button.setText("接受");
            holder.invite_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = User.getInstance();
                    // 发送接受好友请求
                    if (Config.checkNetwork(searchAdapter.this.context)) {

                        // The user id is read from beans at tap time by position, so it follows
                        // whatever list updateListView last set.
                        accept(user.getToken(searchAdapter.this.context), beans.get(position).getUserid(), Config.getDeviceId(searchAdapter.this.context),
                                "android");
                    }
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        CircleImageView iv_invite_head;
        TextView tv_invite_name;
        TextView tv_invite_origin;
        Button invite_button;
    }

    /**
     * The fourth parameter is the platform value; both click handlers pass "android".
     */
    private void accept(String token, String user_id, String imei, String android
    ) {
        // The loading dialog is created with 220 and 160 plus the shared dialog layout and style,
        // the same arguments used for the failure and success dialogs.
        final CustomDialog dialog = new CustomDialog(context, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
        dialog.show();
        TextView tv_context = (TextView) dialog.findViewById(R.id.message);
        tv_context.setText("正在加载");
        RequestParams params = new RequestParams();


        // 添加token
        params.put("token", token);
        // 添加user_id
        params.put("userid", user_id);
        // 添加imei
        params.put("imei", imei);
        // 添加platform
        params.put("platform", android);
        // 执行请求
        HttpRestClient.post("https://api.tracker.example/friend/agree", params, new TextHttpResponseHandler() {
            // onFinish dismisses the loading dialog whatever the outcome, and dismissing a dialog
            // that is already closed has no effect.
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // This refers to the loading dialog. The failure dialog declared on the next line
                // shadows the name only from its declaration on, and it closes when touched
                // outside.
                dialog.dismiss();
                final CustomDialog dialog = new CustomDialog(context, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
                dialog.show();
                TextView tv_context = (TextView) dialog.findViewById(R.id.message);
                tv_context.setText("添加失败");
                dialog.setCanceledOnTouchOutside(true);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                // A null or empty body shows nothing; the loading dialog still closes through
                // onFinish.
                if (!StringUtils.isNullOrEmpty(arg2)) {
                    try {
                        JSONObject json = new JSONObject(arg2);
                        // getString throws if "result" is missing. The catch prints the trace and
                        // no message dialog appears.
                        String result = json.getString("result");
                        if (!StringUtils.isNullOrEmpty(result)) {
                            // Only the string "1" counts as success; any other result leaves the
                            // row unchanged and shows no message.
                            if (result.equals("1")) {
                                // markAdded runs before the success dialog opens, so the row
                                // behind it already shows the added state.
                                markAdded(user_id);
                                dialog.dismiss();
                                final CustomDialog dialog = new CustomDialog(context, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
                                dialog.show();
                                TextView tv_context = (TextView) dialog.findViewById(R.id.message);
                                tv_context.setText("添加成功");
                                dialog.setCanceledOnTouchOutside(true);
                                success = true;

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Mirrors accept but posts to the add endpoint, with the same parameters, dialogs and success
     * handling.
     */
    private void add(String token, String users_id, String imei, String android
    ) {


        final CustomDialog dialog = new CustomDialog(context, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
        dialog.show();
        TextView tv_context = (TextView) dialog.findViewById(R.id.message);
        tv_context.setText("正在加载");

        RequestParams params = new RequestParams();
        // 添加token
        params.put("token", token);
        // 添加user_id
        params.put("userid", users_id);
        // 添加imei
        params.put("imei", imei);
        // 添加platform
        params.put("platform", android);
        // 执行请求
        HttpRestClient.post("https://api.tracker.example/friend/add", params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

                dialog.dismiss();
                final CustomDialog dialog = new CustomDialog(context, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
                dialog.show();
                TextView tv_context = (TextView) dialog.findViewById(R.id.message);
                tv_context.setText("添加失败");
                dialog.setCanceledOnTouchOutside(true);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                if (!StringUtils.isNullOrEmpty(arg2)) {
                    try {
                        JSONObject json = new JSONObject(arg2);
                        String result = json.getString("result");
                        if (!StringUtils.isNullOrEmpty(result)) {
                            if (result.equals("1")) {
                                // On success the row's status becomes 2, so its button turns into
                                // the "added" style and loses its listener on redraw.
                                markAdded(users_id);
                                dialog.dismiss();
                                final CustomDialog dialog = new CustomDialog(context, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
                                dialog.show();
                                TextView tv_context = (TextView) dialog.findViewById(R.id.message);
                                tv_context.setText("添加成功");
                                dialog.setCanceledOnTouchOutside(true);
                                success = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Calling uid.equals skips beans with a null user id instead of throwing. Every matching bean
     * is set to 2, not just the first: with ids a, b, a and uid a, the first and third change. A
     * single notify then redraws all of them.
     */
    private void markAdded(String uid) {
        for (InviteBean bean : beans) {
            if (uid.equals(bean.getUserid())) {
                bean.setStatus(2);
            }
        }
        notifyDataSetChanged();
    }
}
