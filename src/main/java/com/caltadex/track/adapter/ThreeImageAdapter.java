package com.caltadex.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.R;
import com.caltadex.track.activity.EventPagePics;
import com.caltadex.track.photo.Bimp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**最多显示三张图片的适配器
 */
public class ThreeImageAdapter extends RecyclerView.Adapter {
    private final LayoutInflater layoutInflater;
    /**
     * This must be an ArrayList. The click handler casts it for putStringArrayListExtra, and any
     * other List type throws ClassCastException on tap.
     */
    private List<String> localList;
    private Context context;
    private Handler myhandler;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ThreeImageAdapter(Context context, List<String> localList) {
        this.context = context;
        this.localList = localList;
        layoutInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the item layout params from
        // threeimage_item while RecyclerView does the attaching.
        View view = layoutInflater.inflate(R.layout.threeimage_item, viewGroup, false);
        return new ThreeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        ThreeViewHolder threeViewholder = (ThreeViewHolder) viewHolder;
        String s = localList.get(i);
        if (s.contains("http://") || s.contains("https://")){
            imageLoader.getInstance().displayImage(s, threeViewholder.iv_imag, options);
        }else {
            Bitmap bitmap = null;
            try {
                // If decoding fails, bitmap stays null and setImageBitmap(null) clears the view,
                // so a recycled holder shows no old image.
                bitmap = Bimp.revitionImageSize(s);
            } catch (IOException e) {
                e.printStackTrace();
            }
            threeViewholder.iv_imag.setImageBitmap(bitmap);
        }
        // The listener captures i from this bind, and it also sends the full list, not just the
        // visible three.
        threeViewholder.iv_imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EventPagePics.class);
                intent.putExtra("position", i);
                intent.putStringArrayListExtra("list", (ArrayList<String>) localList);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is capped at three, so five entries give 3 and two entries give 2.
        return localList.size() <= 3 ? localList.size() : 3;
    }

    class ThreeViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_imag;
        public ThreeViewHolder(View itemView) {
            super(itemView);
            iv_imag = (ImageView) itemView.findViewById(R.id.iv_imag);
        }
    }
}
