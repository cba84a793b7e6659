/*
 * Lists comment items, each row showing the commenter's avatar, name and time, the post title and
 * the comment text, plus a quoted block when the item carries a quote. Rows reuse views through a
 * ViewHolder stored as the view tag, so every getView call resets visibility and listeners for
 * both the quoted and unquoted cases. Taps open HotPageContent, either on the post or on the
 * comment with extra identifiers, through a per-row TextviewClickListener or an inline listener.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.HotPageContent;
import com.caltadex.track.R;
import com.caltadex.track.entity.MeCommentBean;
import com.caltadex.track.view.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflate;
	/**
	 * Must be non-null, and each item needs non-null getUser(), getNote() and getQuoteBean(),
	 * since getView dereferences them directly.
	 */
	private List<MeCommentBean> listComment;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public CommentAdapter(Context context, List<MeCommentBean> listComment) {
		super();
		this.context = context;
		this.listComment = listComment;
		inflate = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The name_icon drawable stands in while loading, on failure and for empty URLs; RGB_565
		// halves memory per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.name_icon)
				.showImageOnFail(R.drawable.name_icon)
				.showImageForEmptyUri(R.drawable.name_icon).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return listComment.size();
	}

	@Override
	public Object getItem(int position) {
		return listComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so root layout params in the row layout are not applied.
			convertView = inflate.inflate(R.layout.activity_comment_itme, null);
			holder.iv_zan_head = (CircleImageView) convertView
					.findViewById(R.id.iv_zan_head);
			holder.tv_zan_name = (TextView) convertView
					.findViewById(R.id.tv_zan_name);
			holder.tv_zan_time = (TextView) convertView
					.findViewById(R.id.tv_zan_time);
			holder.tv_coment = (TextView) convertView
					.findViewById(R.id.tv_coment);
			holder.post_title = (TextView) convertView
					.findViewById(R.id.post_title);
			holder.ll_tiezi = (LinearLayout) convertView
					.findViewById(R.id.ll_tiezi);

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_name_ohter = (TextView) convertView
					.findViewById(R.id.tv_name_ohter);
			holder.ll_pl_me = (LinearLayout) convertView
					.findViewById(R.id.ll_pl_me);
			holder.tv_context = (TextView) convertView
					.findViewById(R.id.tv_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String url = listComment.get(position).getUser().getAvatar();
		// Both branches make the same call; a null or empty avatar URL shows name_icon through
		// showImageForEmptyUri.
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, holder.iv_zan_head,
					options);
		} else {
			ImageLoader.getInstance().displayImage(url, holder.iv_zan_head,
					options);
		}
		holder.tv_zan_time.setText(listComment.get(position).getGmdate()); //评论时间
		holder.tv_zan_name.setText(listComment.get(position).getUser()
				.getUsername()); //别人回复我的人

		holder.tv_zan_name.getPaint().setFakeBoldText(true);// 设置粗体
		holder.post_title.setText(listComment.get(position).getNote().getTitle());
		holder.tv_coment.setText(listComment.get(position).getContent());

		// A quote with a non-empty gmdate fills and shows the quoted block. Both the comment text
		// and the post row become clickable.
		if (listComment.get(position).getQuoteBean().getGmdate() != null
				&& !listComment.get(position).getQuoteBean().getGmdate()
						.equals("")) { // 我的评论
			holder.tv_name_ohter.setText(listComment.get(position)
					.getQuoteBean().getUser().getUsername());
			holder.tv_context.setText(listComment.get(position).getQuoteBean()
					.getContent());
			holder.tv_time.setText(listComment.get(position).getQuoteBean()
					.getGmdate());

            // Visibility and listeners are set in both branches because a recycled row may still
            // carry the other case's state.
            holder.ll_pl_me.setVisibility(View.VISIBLE);
            // A new listener per bind ties the click to this row's current position rather than
            // the position the recycled view was first built for.
            TextviewClickListener tcl = new TextviewClickListener(position);
            holder.tv_coment.setOnClickListener(tcl);
            holder.ll_tiezi.setOnClickListener(tcl);

		} else {
			holder.ll_pl_me.setVisibility(View.GONE);
			holder.tv_coment.setOnClickListener(null);
			// Without a quote, only the post row reacts (a recycled row's text listener is
			// dropped). It opens the post with noteid and position, with no commentid.
			holder.ll_tiezi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent LLintent = new Intent(context,
							HotPageContent.class);
					LLintent.putExtra("noteid", listComment.get(position)
							.getNote().getNoteid());
					LLintent.putExtra("positions", position);
					context.startActivity(LLintent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		CircleImageView iv_zan_head; // 头像
		TextView tv_zan_name; // 名称
		TextView tv_zan_time; // 评论的时间
		TextView tv_coment; //别人回复我
		TextView post_title; //帖子的标题
		LinearLayout ll_tiezi;
		TextView tv_time; //我的时间
		TextView tv_name_ohter; //我的名字
		LinearLayout ll_pl_me;
		TextView tv_context; // 我的回复

	}

    /**
     * One instance serves both the comment text and the post row, choosing its action by the
     * clicked view's id; any other id does nothing.
     */
    private  final  class   TextviewClickListener implements View.OnClickListener{
    private  int  position = 0 ;

        public  TextviewClickListener(int  position){

            this.position= position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Opening from the comment text also passes the comment id, the commenter's name
                // and flag "1".
                case  R.id.tv_coment:
                    Intent intent = new Intent(context,
                            HotPageContent.class);
                    intent.putExtra("noteid", listComment.get(position)
                            .getNote().getNoteid());
                    intent.putExtra("commentid", listComment.get(position)
                            .getCommentid());
                    intent.putExtra("name", listComment.get(position).getUser().getUsername());
                    intent.putExtra("flag", "1");
                    intent.putExtra("positions", position);
                    context.startActivity(intent);

                    break;

                // The post row passes only noteid and positions, the same extras as the inline
                // listener used for rows without a quote.
                case  R.id.ll_tiezi:
                    Intent towIntent = new Intent(context,
                            HotPageContent.class);
                    towIntent.putExtra("noteid", listComment.get(position)
                            .getNote().getNoteid());
                    towIntent.putExtra("positions",position);
                    context.startActivity(towIntent);
                    break;
            }
        }
    }



}
