/*
 * Backs a RecyclerView for one continent: a header with its name, icon and a visited-count
 * progress bar, flag tiles for the bean's gone list, a second header, then flag tiles for the
 * notGone list. Positions are laid out as 0 for the first header, 1 to gone.size() for gone
 * places, gone.size()+1 for the second header and the rest for notGone places. getItemViewType,
 * onBindViewHolder and the span lookup all decode positions with that same arithmetic.
 */
package com.caltadex.track.continentDetail;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.caltadex.track.R;
import com.caltadex.track.entity.Zhou;
import com.caltadex.track.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ContinentDetailAdapter extends RecyclerView.Adapter {

    /**
     * HeaderView1 items type
     */
    public static final int TYPE_HEADER1 = 0;
    /**
     * HeaderView2 items type
     */
    public static final int TYPE_HEADER2 = 1;
    public static final int TYPE_NORMAL = 2;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private Context ctx;

    /**
     * Places shown first at full opacity and counted as done in the header; notGone holds the
     * rest, drawn at half opacity.
     */
    private List<String> gone;
    private List<String> notGone;
    public Zhou bean;

    public ContinentDetailAdapter(Zhou bean, Context ctx) {
        gone = bean.getPlaceGone();
        notGone = bean.getPlaceNotGone();

        this.ctx = ctx;
        this.bean = bean;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zhongguo)
                .showImageOnFail(R.drawable.zhongguo)
                .showImageForEmptyUri(R.drawable.zhongguo)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getItemViewType(int position) {
        // With three gone places, position 0 is the first header, 1 to 3 are gone tiles, 4 is the
        // second header and 5 onward are notGone tiles; with none gone the second header sits at
        // position 1.
        return position == 0 ? TYPE_HEADER1 : position == gone.size() + 1 ? TYPE_HEADER2 : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own holder class and onBindViewHolder casts by type, so the two
        // methods must stay in step.
        if (viewType == TYPE_HEADER1) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.continent_explored_section, parent, false);
            ExploredViewHolder holder = new ExploredViewHolder(layout);
            return holder;
        } else if (viewType == TYPE_HEADER2) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.continent_unexplored_section, parent, false);
            UnexploredViewHolder holder = new UnexploredViewHolder(layout);
            return holder;
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.flag_item, parent, false);
        Holder holder = new Holder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER1) {
            ExploredViewHolder holder = (ExploredViewHolder) viewHolder;
            holder.continentName.setText(bean.getTitle());
            imageLoader.displayImage(ImageDownloader.Scheme.ASSETS.wrap(bean.getImg()), holder.continentIcon);

            // Share done as a percentage, truncated by the int cast: 3 gone and 5 not gone give 3
            // / 8 * 100 = 37.5, shown as 37. With both lists empty this is 0 / 0, which is NaN and
            // casts to 0.
            double progress = (double) gone.size() * 1.0 / (double) (gone.size() + notGone.size()) * 100;
            holder.gone_progress.setProgress((int) progress);

            String gone_not_gone = gone.size() + " / " + (gone.size() + notGone.size());
            holder.gone_divide_notgone.setText(gone_not_gone);
            if (gone.size() == 0)
                holder.gone_view.setVisibility(View.GONE);
        } else if (getItemViewType(position) == TYPE_HEADER2) {
        } else {
            // Skips the headers before this position to index the right list: with three gone
            // places, position 2 becomes gone index 1 and position 6 becomes notGone index 6 - 3 -
            // 2 = 1.
            int realPosition = position < gone.size() + 1 ? position - 1 : position - gone.size() - 2; //去除Header1和Header2的Item
            Holder holder = (Holder) viewHolder;

            String title = position < gone.size() + 1 ? gone.get(realPosition) : notGone.get(realPosition);
            holder.text.setText(title);
            // Opacity is the only visual difference between gone and notGone tiles.
            float f = position < gone.size() + 1 ? 1.0f : 0.5f;
            holder.itemView.setAlpha(f);
            // The flag is read synchronously on each bind from assets/flags, named by
            // Constants.pinyinForName of the title; if it cannot be opened the bitmap is null and
            // the image view is cleared.
            String picname = Constants.pinyinForName(title);
            holder.flag.setImageBitmap(getImageFromAssetsFile("flags/" + picname + ".jpg", ctx));
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the headers, so the count is at least 2 even when both lists are
        // empty.
        return gone.size() + notGone.size() + 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take the full span count so each sits on its own row; each tile
                    // takes one cell.
                    return (getItemViewType(position) == TYPE_HEADER1 || getItemViewType(position) == TYPE_HEADER2) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView flag;

        public Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.flag_item_title);
            flag = (ImageView) itemView.findViewById(R.id.flagIcon);
        }
    }

    class ExploredViewHolder extends RecyclerView.ViewHolder {
        TextView continentName;
        ImageView continentIcon;
        TextView gone_divide_notgone;
        ProgressBar gone_progress;
        View gone_view;

        public ExploredViewHolder(View itemView) {
            super(itemView);

            continentName = (TextView) itemView.findViewById(R.id.continent_name);
            continentIcon = (ImageView) itemView.findViewById(R.id.continent_icon);
            gone_divide_notgone = (TextView) itemView.findViewById(R.id.gone_divide_notgone);
            gone_progress = (ProgressBar) itemView.findViewById(R.id.gone_progress);
            gone_view = itemView.findViewById(R.id.gone_view);
        }
    }

    /**
     * The second header shows only its static layout, so its holder keeps no view references.
     */
    class UnexploredViewHolder extends RecyclerView.ViewHolder {

        public UnexploredViewHolder(View itemView) {
            super(itemView);

        }
    }

    interface OnItemClickListener {
        public void onItemClick(int id, String addr);
    }

    /**
     * 从Assets中读取图片
     */
    private Bitmap getImageFromAssetsFile(String fileName, Context ctx) {
        // Returns null when the asset cannot be opened, after printing the stack trace, and also
        // when BitmapFactory cannot decode the stream.
        Bitmap image = null;
        AssetManager am = ctx.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

}
