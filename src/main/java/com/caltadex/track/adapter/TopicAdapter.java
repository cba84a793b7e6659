/*
 * Shows a two-section list of topic groups: a header row, the user's groups from Mylist, a second
 * header, then suggested groups from OtherList. getView picks a header or group row from the
 * position, and group rows map positions back into the two lists by subtracting the header
 * offsets. Tapping a row opens TopicContent with the topic id. Tapping the join button on a
 * suggested row moves that entry from OtherList into Mylist at once and posts the join request,
 * whose failure callback moves it back. Both lists are held by reference and changed in place, so
 * the caller's lists change too.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.R;
import com.caltadex.track.TopicContent;
import com.caltadex.track.entity.GroupBean;
import com.caltadex.track.entity.GroupInfo;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 话题适配器
 */
public class TopicAdapter extends BaseAdapter {

    /**
     * Used to build intents and toasts and to read the user id, token and device id.
     */
    private Context context;
    /**
     * Own-group entries; any entry with topicid -1 gets no click action, and one at index 0 is
     * cleared by the first successful tap on a join button.
     */
    private List<GroupInfo> Mylist;
    private List<GroupInfo> OtherList;
    private LayoutInflater inflate;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private GroupBean groupBean;

    public TopicAdapter(Context context, List<GroupInfo> MyList,List<GroupInfo> OtherList) {
        this.context = context;
        this.Mylist = MyList;
        this.OtherList = OtherList;
        this.inflate = LayoutInflater.from(context);
        // Shared image options: name_icon stands in while loading, on error and for an empty url;
        // images are cached in memory and on disk, downsampled by powers of two and decoded as
        // RGB_565.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.name_icon)
                .showImageOnFail(R.drawable.name_icon)
                .showImageForEmptyUri(R.drawable.name_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // Two extra rows for the section headers. Example: 2 own groups and 3 suggestions give 7
        // rows: header 0, own groups 1–2, header 3, suggestions 4–6.
        return Mylist.size() + OtherList.size() + 2;
    }

    @Override
    public int getViewTypeCount() {
        // Header rows and group rows inflate different layouts, so two types keep ListView from
        // handing a header view to a group row or the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers sit at 0 and right after the last own group, at Mylist.size()+1; with an empty
        // Mylist they are rows 0 and 1.
        if (position == 0 || Mylist.size() + 1 == position) {
            return 0;

        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Entries are not handed out here; rows are looked up by position inside getGroupView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        // Type 0 goes to the header binder, every other position to the group binder.
        return viewType==0?getTitleView(position,convertView):getGroupView(position,convertView);
    }

    @Nullable
    private View getGroupView(final int position, View convertView) {
        // Any exception while binding is printed and the view is returned as far as it got, which
        // can be null if inflation failed, hence @Nullable.
        try {
            ViewHolder viewHolder;
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = inflate.inflate(R.layout.topic, null);
                viewHolder.news_img = (ImageView) convertView.findViewById(R.id.news_img);
                viewHolder.news_title = (TextView) convertView.findViewById(R.id.news_title);
                viewHolder.news_context = (TextView) convertView.findViewById(R.id.news_context);
                viewHolder.add_goup = (TextView) convertView.findViewById(R.id.add_group);
                viewHolder.topic = (RelativeLayout) convertView.findViewById(R.id.topic);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Own-group rows run from 1 to Mylist.size(), so subtracting 1 gives the Mylist index.
            if(position>0 && position < Mylist.size()+1){
                final GroupInfo groupInfo = Mylist.get(position - 1);
                if(groupInfo != null){
                    String url = groupInfo.getPic();
                    if(url != null && !url.equals("")){
                        // Both branches make the same call; a null or empty url falls to the
                        // name_icon placeholder set through showImageForEmptyUri.
                        imageLoader.getInstance().displayImage(url, viewHolder.news_img, options);
                    }else {
                        imageLoader.getInstance().displayImage(url, viewHolder.news_img, options);
                    }
                    viewHolder.news_title.setText(groupInfo.getTopic());
                    viewHolder.news_context.setText(groupInfo.getSummary());
                    // Own groups are already joined, so the join button is hidden on these rows.
                    viewHolder.add_goup.setVisibility(View.GONE);

                    // Recycled views keep their old listeners, so an entry with topicid -1 has its
                    // listener cleared explicitly rather than inheriting one from another row.
                    if(groupInfo.getTopicid() != -1 ){
                        viewHolder.topic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context,TopicContent.class);
                                // The position is captured when the row is bound;
                                // notifyDataSetChanged rebinds rows after the lists change, which
                                // keeps the captured index in step.
                                intent.putExtra("topicid", Mylist.get(position - 1).getTopicid());
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        viewHolder.topic.setOnClickListener(null);
                    }
                }
            }else if(position>=Mylist.size()+2){
                // Suggestions start after both headers; with 2 own groups, row 4 maps to OtherList
                // index 4 - 2 - 2 = 0.
                final GroupInfo groupInfo = OtherList.get((position - 2) - Mylist.size());
                if(groupInfo != null ){
                    String url = groupInfo.getPic();
                    if(url != null && !url.equals("")){
                        imageLoader.getInstance().displayImage(url, viewHolder.news_img, options);
                    }else {
                        imageLoader.getInstance().displayImage(url, viewHolder.news_img, options);
                    }
                    viewHolder.news_title.setText(groupInfo.getTopic());
                    viewHolder.news_context.setText(groupInfo.getSummary());
                    // Made visible again because a recycled view may come from an own-group row
                    // where it was hidden.
                    viewHolder.add_goup.setVisibility(View.VISIBLE);
                    viewHolder.topic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,TopicContent.class);
                            intent.putExtra("topicid",OtherList.get((position - 2) - Mylist.size()).getTopicid());
                            context.startActivity(intent);
                        }
                    });
                }

            }

            // The join listener is attached to every group row, but the button is only visible on
            // suggestion rows, which is what its index arithmetic assumes.
            viewHolder.add_goup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = User.getInstance().getUid(context);
                    // A uid of "-1" means nobody is logged in; the user gets a "not logged in"
                    // toast and nothing changes. Without a network a "please connect to a network"
                    // toast is shown instead.
                    if(!uid.equals("-1")){
                        boolean isNet = Config.checkNetwork(context);
                        if(isNet){
                            // Id and name are read before the entry is removed, since the removal
                            // below shifts OtherList.
                            int toipcid = OtherList.get((position - 2) - Mylist.size()).getTopicid();
                            String topic = OtherList.get((position - 2) - Mylist.size()).getTopic();
                            // The request is asynchronous; the lists below change right away
                            // without waiting for the reply.
                            addGroup(toipcid, topic);
                            GroupInfo groupInfo = OtherList.remove((position - 2) - Mylist.size());
                            // A topicid -1 entry at the head of Mylist is dropped so the joined
                            // group replaces it rather than following it.
                            if (!Mylist.isEmpty() && Mylist.get(0).getTopicid() == -1) {
                                Mylist.clear();
                            }
                            Mylist.add(groupInfo);
                            // Rebinding moves the second header and shifts later rows; going from
                            // 2 to 3 own groups puts that header at row 4.
                            TopicAdapter.this.notifyDataSetChanged();
                        }else{
                            Toast.makeText(context,"请连接网络",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(context,"未登录",Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }

    //调用http请求加入了那些小组
    private void addGroup(final int topicid ,final String topic ) {
        // Sends the token, the topic id, the device id from Config under the key "imei" and the
        // platform name.
        RequestParams params = new RequestParams();
        User uesrs = User.getInstance();
        params.put("token",uesrs.getToken(context));
        params.put("topicid",topicid);
        params.put("imei", Config.getDeviceId(context));
        params.put("platform", "android");
        HttpRestClient.post("http://api.app-host.example/topic/groups/join", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Undoes the move made on tap: the first Mylist entry with the same topic id goes
                // back to the end of OtherList, not to its old slot.
                for (int k = 0; k < Mylist.size(); k++) {
                    if (Mylist.get(k).getTopicid() == topicid) {
                        OtherList.add(Mylist.remove(k));
                        break;
                    }
                }
                TopicAdapter.this.notifyDataSetChanged();
                // Tells the user that joining the named group failed.
                Toast.makeText(context,"加入"+topic+"小组失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // An empty body or a result other than 1 shows nothing and leaves the entry in
                // Mylist; a body that is not JSON or lacks result is only printed.
                if(!StringUtils.isNullOrEmpty(s)){
                    try {
                        JSONObject object = new JSONObject(s);
                        int result = object.getInt("result");
                        if(result == 1){
                            Toast.makeText(context,"成功加入"+topic+"小组",Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }

    @Nullable
    private View getTitleView(int position, View convertView) {
        try {
            ViewHolder viewHolder;
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = inflate.inflate(R.layout.topic_title, null);
                viewHolder.title_name = (TextView) convertView.findViewById(R.id.title_name);
                viewHolder.view_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is the "My groups" header without the divider line; the other header reads
            // "Groups you may be interested in" and shows the line, separating it from the own
            // groups above.
            if(position == 0){
                viewHolder.view_line.setVisibility(View.GONE);
                viewHolder.title_name.setText("我的小组");
            }else{
                viewHolder.view_line.setVisibility(View.VISIBLE);
                viewHolder.title_name.setText("你可能感兴趣的小组");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * One holder type serves both layouts; header views fill only title_name and view_line, group
     * views the rest.
     */
    class ViewHolder {
        private ImageView news_img;
        private TextView news_context;
        private TextView news_title;
        private TextView add_goup;
        private TextView title_name;
        private RelativeLayout topic;
        private View view_line;
    }

}
