/*
 * Renders cards as timeline rows showing the time cut to hours and minutes, the start position or
 * a prompt, optional mood text and the card's first image. The image's view size is chosen by its
 * orientation. An image comes from an http or https URL or a local file path; an empty img field
 * or a missing file hides the picture. Tapping the mood block or the position opens CardAct with
 * the card's date, time and the adapter's flag. Tapping the edit block opens FAQActivity with the
 * card's positions and row index. Each is started for a result from the hosting Activity. The
 * whole bind sits inside one try/catch, so a row that throws is returned filled only as far as it
 * got.
 */
package com.caltadex.track.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.caltadex.track.CardAct;
import com.caltadex.track.FAQActivity;
import com.caltadex.track.R;
import com.caltadex.track.entity.Card;
import com.caltadex.track.photo.BitmapCache;
import com.caltadex.track.utils.FontUtils;
import com.caltadex.track.utils.ImageUtil;

import java.io.File;
import java.util.List;

public class trail_addcardAdapter extends BaseAdapter {

    /**
     * The card list is held by reference; getCount calls size() on it directly.
     */
    private List<Card> card;
    private Context context;
    private LayoutInflater inflate;
    /**
     * Passed through unchanged: as "flag" to CardAct and as "key" to FAQActivity.
     */
    private String flag;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public trail_addcardAdapter(Context context, List<Card> card_list, String flag) {
        this.context = context;
        this.card = card_list;
        this.flag = flag;
        // 创建视图容器并设置上下文
        inflate = LayoutInflater.from(context);
        // 获取到ImageLoader的实例
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, subsampled by powers of two and decoded as
        // RGB_565. No loading, failure or empty-URI drawables are set here.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return card.size();
    }

    @Override
    public Object getItem(int position) {
        return card.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception during binding is caught and printed, and convertView is still returned.
        // For example, a cTime without ':' throws at the split index, leaving the position, mood
        // and listeners unset for that pass.
        try {
            ViewHolder holder;
            // Inflating and looking up views happens only for new rows; the holder is then reused
            // through the tag.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.trail_card_item, null);
                holder = new ViewHolder();
                // 三角
                holder.lu_sanjiao2 = (ImageView) convertView.findViewById(R.id.lu_sanjiao2);
                // 心情
                holder.mood2 = (TextView) convertView.findViewById(R.id.mood2);
                // 图片
                holder.pic2 = (ImageView) convertView.findViewById(R.id.pic2);
                // 心情布局，点击跳转
                holder.lu_xinqing2 = (LinearLayout) convertView.findViewById(R.id.lu_xinqing2);
                // 分界线
                holder.lu_line2 = (TextView) convertView.findViewById(R.id.lu_line2);
                // 修改布局
                holder.lu_xiugai2 = (LinearLayout) convertView.findViewById(R.id.lu_xiugai2);
                // 路程
                holder.lu_lucheng2 = (TextView) convertView.findViewById(R.id.lu_lucheng2);
                // 时间
                holder.lu_time2 = (TextView) convertView.findViewById(R.id.lu_time2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (card != null) {
                //设置时间为helloetica字体
                holder.lu_time2.setTypeface(FontUtils.getTypeface(context, "fonts/HELVETICAEXTOBLNORMAL.TTF"));
                String url = card.get(position).getImg();

                //加载图片
                if (url != null && !"".equals(url)) {
                    // img may hold several comma-separated paths and only the first is shown, so
                    // "a.jpg,b.jpg" displays "a.jpg".
                    url = card.get(position).getImg().split(",")[0];
                    holder.pic2.setVisibility(View.VISIBLE);
                    // The check uses contains, so a string with either scheme anywhere in it is
                    // treated as remote.
                    if (url.contains("http://") || url.contains("https://")) {
                        try {
                            // This bitmap only picks the view size; ImageLoader does the actual
                            // display. Taller than wide gives 250 by 300 pixels, wider than tall
                            // gives 300 by 250, and square gives 300 by 300. A null bitmap leaves
                            // the view's current layout params in place.
                            Bitmap bit = ImageUtil.GetLocalOrNetBitmap(url);
                            if (bit != null) {
                                if (bit.getHeight() > bit.getWidth()) {
                                    holder.pic2.setLayoutParams(new LinearLayout.LayoutParams(250, 300));
                                } else if (bit.getHeight() < bit.getWidth()) {
                                    holder.pic2.setLayoutParams(new LinearLayout.LayoutParams(300, 250));
                                } else {
                                    holder.pic2.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
                                }
                            }
                            // The image is displayed even when the sizing bitmap came back null.
                            imageLoader.displayImage(url, holder.pic2, options);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without an http or https scheme, the string is taken as a local file
                        // path.
                        File file = new File(url);
                        // 判断图片是否存在，不存在就隐藏图片
                        if (file.exists()) {
                            try {
                                BitmapCache cache = new BitmapCache(context);
                                // As with the remote case, the returned bitmap is used only to
                                // choose among the same three sizes.
                                Bitmap bit = cache.revitionImageSize(url);
                                if (bit != null) {
                                    if (bit.getHeight() > bit.getWidth()) {
                                        holder.pic2.setLayoutParams(new LinearLayout.LayoutParams(250, 300));
                                    } else if (bit.getHeight() < bit.getWidth()) {
                                        holder.pic2.setLayoutParams(new LinearLayout.LayoutParams(300, 250));
                                    } else {
                                        holder.pic2.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
                                    }
                                }
                                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(url.split(",")[0]), holder.pic2, options);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Visibility is reset on both paths because a recycled row may have
                            // shown or hidden the picture last time.
                            holder.pic2.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.pic2.setVisibility(View.GONE);
                }

                // Keeps the first two colon-separated fields, so "08:30:15" shows "08:30".
                holder.lu_time2.setText(card.get(position).getcTime().split(":")[0]
                        + ":" + card.get(position).getcTime().split(":")[1]);
                // A null or empty start position shows the prompt text instead.
                if (card.get(position).getStartPos() != null && !card.get(position).getStartPos().equals("")) {
                    holder.lu_lucheng2.setText(card.get(position).getStartPos());
                } else {
                    holder.lu_lucheng2.setText("未知位置,戳右侧图标添加吧");
                }

                // With no content the mood view is hidden, and it is made visible again whenever
                // content exists.
                if (card.get(position).getContent() != null && !card.get(position).getContent().equals("")) {
                    holder.mood2.setText(card.get(position).getContent());
                    holder.mood2.setVisibility(View.VISIBLE);
                } else {
                    holder.mood2.setVisibility(View.GONE);
                }
                // The listener reads the card at tap time by position. It starts CardAct with
                // request code 0 on the context cast to Activity, then applies the slide animation
                // on that Activity's parent. Any exception, including a context that is not an
                // Activity, is caught and printed.
                holder.lu_xinqing2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(context, CardAct.class);
                            intent.putExtra("date", card.get(position).getcDate());
                            intent.putExtra("time", card.get(position).getcTime());
                            intent.putExtra("flag", flag);
                            intent.putExtra("style", "tingliu");
                            ((Activity) context).startActivityForResult(intent, 0);
                            ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Tapping the position text opens CardAct with the same extras and request code as
                // the mood block.
                holder.lu_lucheng2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            Intent intent = new Intent(context, CardAct.class);
                            intent.putExtra("date", card.get(position).getcDate());
                            intent.putExtra("time", card.get(position).getcTime());
                            intent.putExtra("flag", flag);
                            intent.putExtra("style", "tingliu");
                            ((Activity) context).startActivityForResult(intent, 0);
                            ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Request code 2 lets the Activity's onActivityResult tell this edit launch apart
                // from the CardAct launches, which use 0. The row index travels as "potion", and
                // "map_card" goes out as "flag".
                holder.lu_xiugai2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(context, FAQActivity.class);
                            intent.putExtra("flag", "map_card");
                            intent.putExtra("date", card.get(position).getcDate());
                            intent.putExtra("time", card.get(position).getcTime());
                            intent.putExtra("startpos", card.get(position).getStartPos());
                            intent.putExtra("endpos", card.get(position).getEndPos());
                            intent.putExtra("style", "tingliu");
                            intent.putExtra("key", flag);
                            intent.putExtra("potion", position);
                            ((Activity) context).startActivityForResult(intent, 2);
                            ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
                //对应各个组件的点击事件结束
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    // 界面组件
    class ViewHolder {
        ImageView lu_sanjiao2; // 三角
        TextView lu_line2; // 分界线
        /**
         * Layout params and visibility are set again on each bind because holders are reused
         * across cards.
         */
        ImageView pic2;
        LinearLayout lu_xinqing2; // 点击布局，跳到编辑页面
        TextView mood2, lu_lucheng2, lu_time2; // 最后一次心情、目的地
        LinearLayout lu_xiugai2; // 修改布局
    }

}
