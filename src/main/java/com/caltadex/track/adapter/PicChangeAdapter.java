package com.caltadex.track.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.R;
import com.caltadex.track.photo.Bimp;

import java.io.IOException;
import java.util.List;

/**图片的适配器
 */
public class PicChangeAdapter extends BaseAdapter{
    private List<String> list_pics ;
    private LayoutInflater inflate;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * This is the target width in pixels for local images, and it is the numerator in both height
     * calculations in getView.
     */
    private int with;
    public PicChangeAdapter(Context context,List<String> list_pics,int with){
        this.context = context;
        this.list_pics = list_pics;
        this.inflate = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.with = with;
        // jiazai_bg covers failed loads and empty URIs. Remote images are cached in memory and on
        // disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.jiazai_bg)
                .showImageForEmptyUri(R.drawable.jiazai_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    @Override
    public int getCount() {
        // list_pics must not be null, because its size is read directly.
        return list_pics.size();
    }

    @Override
    public Object getItem(int position) {
        return list_pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = inflate.inflate(R.layout.hopage_gridview_item,null);
            holder = new ViewHolder();
            holder.zhou_img1 = (ImageView) convertView.findViewById(R.id.zhou_img1);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String bigPicUrl =  list_pics.get(position);
        // A URL is detected by a substring anywhere in the string, not only as a prefix.
        if (bigPicUrl.contains("http://") || bigPicUrl.contains("https://")){
            imageLoader.getInstance().displayImage(bigPicUrl, holder.zhou_img1, options);
        }else{
            Bitmap bitmap = null;
            try {
                // If decoding fails, the view shows jiazai_bg and the method returns early, which
                // skips the sizing code.
                bitmap = Bimp.revitionImageSize(bigPicUrl);
            } catch (IOException e) {
                e.printStackTrace();
                holder.zhou_img1.setImageResource(R.drawable.jiazai_bg);
                return convertView;
            }
            int picHeight = bitmap.getHeight();
            int picWidth = bitmap.getWidth();
            // A bitmap wider than the target is sized to exactly `with`, and its height shrinks in
            // proportion. With with = 300 and a 600×400 bitmap, the height is 300*400/600 = 200.
            if (picWidth > with) {
                ViewGroup.LayoutParams para = holder.zhou_img1.getLayoutParams();
                int completeHeight = (with * picHeight) / picWidth;
                para.height = completeHeight;
                para.width = with;
                holder.zhou_img1.setLayoutParams(para);
                if (bigPicUrl != null && !bigPicUrl.equals("")) {
                    holder.zhou_img1.setImageBitmap(bitmap);
                }
            }else{
                // 图片比要求的窄时宽度铺满父布局
                ViewGroup.LayoutParams paraTwo = holder.zhou_img1.getLayoutParams();
                // The height still uses `with`, so with = 300 and a 200×100 bitmap give
                // 300*100/200 = 150. Integer division drops any remainder.
                paraTwo.width = ViewGroup.LayoutParams.MATCH_PARENT;
                paraTwo.height = (with * picHeight) / picWidth;
                holder.zhou_img1.setLayoutParams(paraTwo);
                if (bigPicUrl != null && !bigPicUrl.equals("")) {
                    holder.zhou_img1.setImageBitmap(bitmap);
                }
            }
        }

        return convertView;
    }
    class ViewHolder {
        ImageView zhou_img1;
    }

}
