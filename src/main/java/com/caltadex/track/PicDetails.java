/*
 * Fetches one note by id from the note-view endpoint and shows its first picture, closing the
 * screen when the picture is tapped. onCreate reads the 'noteid' extra (-1 when absent) and builds
 * disk-cached RGB_565 image options. It then calls init before initDate, because initDate attaches
 * the tap listener to the view that init finds. The POST response goes to parseString, which maps
 * it into the content bean and, when result is 1, starts the image load. The dialog field from
 * init is shown while the image loads, while the request itself uses a separate dialog local to
 * initDate.
 */
package com.caltadex.track;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.hotepage_content_bean;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.view.CustomDialog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PicDetails  extends BaseActivity{
    private ImageView picHeight;
    private ImageView picWidth;
    private TextView tupian_weizhi;
    private TextView tupian_zongshu;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String uul;
    private hotepage_content_bean hotepage_content_bean;
    private List<hotepage_content_bean.NewsData.pics> list_pics;
    private CustomDialog dialog;
    private int position;
    /**
     * Sent as the 'platform' request parameter.
     */
    private String platform="android";
    private int noteid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picdetails);
        noteid = getIntent().getIntExtra("noteid",-1);
        Log.e("555555",""+noteid);

        options=new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        init();
        initDate();//加载网络
    }

    private void initDate() {
        // This local dialog covers only the network request and shadows the field of the same
        // name. It is dismissed in onFinish, which runs after either success or failure.
        final CustomDialog dialog=new CustomDialog(this,220,160,R.layout.dialog,R.style.MyDialogStyle);
        dialog.show();
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("正在加载");
        RequestParams paramss = new RequestParams();
        // The request carries the user token, the device id, the platform and the note id.
        paramss.put("token", User.getInstance().getToken(this));
        paramss.put("imei",Config.getDeviceId(this));
        paramss.put("platform",platform);
        paramss.put("noteid",noteid);

        HttpRestClient.post("http://api.notes.example/note/view", paramss, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                parseString(s);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(PicDetails.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });

        picHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void parseString(String s) {
        try {
            JSONObject jsonObject=new JSONObject(s);
            // The same text is parsed twice: as a JSONObject to read 'result', and into the bean
            // to reach the picture list.
            hotepage_content_bean=FastJsonTools.parseObject(s,hotepage_content_bean.class);//内容
            int result=jsonObject.getInt("result");
            if (1==result) {
                Log.i("text", "正在解析");
                // Only the first picture is displayed. An empty list makes get(0) throw, and the
                // catch below turns that into the failure toast; it does the same for malformed
                // JSON or a missing 'result'.
                list_pics = hotepage_content_bean.getData().getPics();

                uul=list_pics.get(0).getPic();
                Log.e("555555",""+uul);
                // getInstance is static, so the call goes to the library's shared loader rather
                // than through the field. The listener shows the field dialog when loading starts
                // and dismisses it on failure, completion or cancel.
                imageLoader.getInstance().displayImage(uul, picHeight,options,new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        dialog.show();
                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        dialog.dismiss();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PicDetails.this, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void init(){
        dialog=new CustomDialog(this,220,160,R.layout.dialog,R.style.MyDialogStyle);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("正在加载");
        picHeight = (ImageView) findViewById(R.id.picHeight);
        tupian_weizhi = (TextView) findViewById(R.id.tupian_weizhi);
        tupian_zongshu = (TextView) findViewById(R.id.tupian_zongshu);
        // The counter is fixed at 1 of 1. position is never assigned, so it stays 0 and the shown
        // index is 1.
        tupian_zongshu.setText("1");
        tupian_weizhi.setText("" + (position + 1));

    }
}
