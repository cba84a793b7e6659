/*
 * Shows the photo album for one place, named by the addressTag extra. onCreate loads the user's
 * events tagged 已标注 at that address, works out a width from the screen and builds an
 * AddressPhotoAdapter. The title's right button opens a popup that toggles the adapter between two
 * layouts and offers sharing. Sharing posts the place's name and first coordinates to the server,
 * parses the reply as a ShareBean, and on result 1 opens a ShareWindow for the returned link, with
 * toasts reporting each outcome. isClick keeps the current layout across popups, because each
 * popup is built anew.
 */
package com.caltadex.track.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.R;
import com.caltadex.track.adapter.AddressPhotoAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.ShareBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.ShareWindow;
import com.caltadex.track.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * 地点相册的activity
 */
public class AddressPhoto extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private AddressPhotoAdapter addressPhotoAdapter;
    //地点相册页面的控件
    private LinearLayout photo_setting_title;
    private LinearLayout back;
    private LinearLayout right;
    private TextView tv_text_dec;
    private TextView tv_edit;
    private ImageView image;
    private List<Event> events;
    private String addressTag;
    //更多操作的控件
    private TextView tv_share;
    private TextView tv_big_pic;

    /**
     * Screen width in pixels minus 30, passed to the adapter; for example, a width of 1080 gives
     * 1050.
     */
    private int with;
    /**
     * True while the adapter is in setChange(false), so the popup offers 大图浏览; false after
     * switching, when it offers 网格浏览.
     */
    private boolean isClick = true;
    private User user;
    /**
     * Created only after a successful share request, and read again from inside its own share
     * button callback.
     */
    private ShareWindow menuWindow; //分享界面
    /**
     * Filled from the server reply before the share window opens.
     */
    private String shareurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressphoto_activity);
        user = User.getInstance();
        addressTag = getIntent().getStringExtra("addressTag");
        // A missing extra becomes the text "null" through the string concatenation and is queried
        // as is.
        events = DataSupport.where("address=? and tag=? and uid=?", "" + addressTag, "已标注", user.getUid(this)).find(Event.class);
        WindowManager wm = this.getWindowManager();
        with = wm.getDefaultDisplay().getWidth() - 30;
        initView();
        initdata();
    }

    /**
     * 对个性相册的listView数据的初始化
     */
    private void initdata() {
        addressPhotoAdapter = new AddressPhotoAdapter(this, events, with);
        listView.setAdapter(addressPhotoAdapter);
    }

    /**
     * 对个性相册页面的控件初始化
     */
    private void initView() {
        //listView
        listView = (ListView) findViewById(R.id.listview_address_photo);
        //个性相册的标题
        photo_setting_title = (LinearLayout) findViewById(R.id.photo_setting_title);
        back = (LinearLayout) photo_setting_title.findViewById(R.id.back);
        right = (LinearLayout) photo_setting_title.findViewById(R.id.right);
        tv_text_dec = (TextView) photo_setting_title.findViewById(R.id.tv_text_dec);
        tv_edit = (TextView) photo_setting_title.findViewById(R.id.tv_edit);
        image = (ImageView) photo_setting_title.findViewById(R.id.image);
        //设置个性相册的右边图标样式
        image.setImageResource(R.drawable.new_more);
        image.setVisibility(View.VISIBLE);
        // The label is cleared so that the right area shows only the more icon.
        tv_edit.setText("");
        tv_edit.setTextSize(18);
        tv_text_dec.setText("地点相册");
        right.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                tagPopuWindow();
                break;
        }
    }

    /**
     * 个性相册更多操作
     */
    private void tagPopuWindow() {
        // The popup content is inflated anew on every tap, so its label is set from isClick each
        // time.
        View contentView = LayoutInflater.from(this).inflate(R.layout.address_photo, null);
        tv_share = (TextView) contentView.findViewById(R.id.tv_share);
        tv_big_pic = (TextView) contentView.findViewById(R.id.tv_big_pic);
        tv_share.setOnClickListener(this);
        tv_big_pic.setOnClickListener(this);
        if (isClick) {
            tv_big_pic.setText("大图浏览");
        } else {
            tv_big_pic.setText("网格浏览");
        }
        // A focusable popup wrapped to its content and shown directly under the right button.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(right, 0, 0);
        // This listener replaces the one set above, so taps on the popup items go to these
        // handlers rather than to onClick.
        tv_big_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the adapter mode, redraws the list and swaps the label while the
                // popup stays open.
                if (isClick) {
                    addressPhotoAdapter.setChange(true);
                    addressPhotoAdapter.notifyDataSetChanged();
                    tv_big_pic.setText("网格浏览");
                    isClick = false;
                } else {
                    addressPhotoAdapter.setChange(false);
                    addressPhotoAdapter.notifyDataSetChanged();
                    tv_big_pic.setText("大图浏览");
                    isClick = true;
                }
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharePic();
            }
        });
    }

    /**
     * 分享
     */
    private void getSharePic() {
        // 获取网址
        RequestParams params = new RequestParams();
        // The coordinates come from the first event, so events must not be empty; get(0) throws
        // when the place has no events.
        params.put("token", user.getToken(this));
        params.put("imei", Config.getDeviceId(this));
        params.put("platform", "android");
        params.put("longitude", Double.valueOf(events.get(0).getLongitude()));
        params.put("latitude", Double.valueOf(events.get(0).getLatitude()));
        params.put("site", addressTag);
        // A failed request only shows 分享失败.
        HttpRestClient.post("https://api.trackapp.example/share/site", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Empty or null replies are ignored without a toast.
                if (!StringUtils.isNullOrEmpty(responseString) && responseString != null) {
                    try {
                        if (!responseString.equals("")) {
                            ShareBean getEventBean = FastJsonTools.parseObject(responseString, ShareBean.class);
                            if (getEventBean != null) {
                                // Only result 1 opens the share window; any other result is
                                // dropped silently.
                                if (getEventBean.getResult() == 1) {
                                    ShareBean.DataBean data = getEventBean.getData();
                                    shareurl = data.getShareurl();
                                    menuWindow = new ShareWindow(getApplicationContext(), new ShareWindow.ShareButtonListener() {
                                        @Override
                                        public void shareButtonClick() {
                                            // The icon is decoded again on each share tap.
                                            Bitmap shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                                            menuWindow.shareUrl(shareurl, "地图相册", "记录你点点滴滴的回忆", shareIcon, new ShareWindow.ShareCallBackListener() {
                                                // 1: 授权, 9: 分享
                                                @Override
                                                public void onComplete(int platform, HashMap<String, Object> stringObjectHashMap) {
                                                    if (platform == 1) {
                                                        Toast.makeText(AddressPhoto.this, "授权成功", Toast.LENGTH_SHORT).show();
                                                    }
                                                    if (platform == 9) {
                                                        // The share-success toast is posted through
                                                        // runOnUiThread, while the other toasts are shown
                                                        // directly from the callback.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(AddressPhoto.this, "分享成功", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });

                                                    }
                                                }

                                                @Override
                                                public void onError(int platform, Throwable t) {
                                                    if (platform == 1) {
                                                        Toast.makeText(AddressPhoto.this, "授权出错", Toast.LENGTH_SHORT).show();
                                                    }
                                                    if (platform == 9) {
                                                        Toast.makeText(AddressPhoto.this, "分享出错", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onCancel(int platform) {
                                                    if (platform == 1) {
                                                        Toast.makeText(AddressPhoto.this, "授权取消", Toast.LENGTH_SHORT).show();
                                                    }
                                                    if (platform == 9) {
                                                        Toast.makeText(AddressPhoto.this, "分享取消", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                        }
                                    });
                                    // The share window is shown at the bottom centre of the window
                                    // that holds the title view.
                                    menuWindow.showAtLocation((View) AddressPhoto.this.findViewById(R.id.photo_setting_title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parsing or display errors are printed, and the user sees no message.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
