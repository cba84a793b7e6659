/*
 * Shows the logged-in user's step ranking pages in a WebView, switching between a nearby ranking
 * and a friends ranking, and lets the user share them. A single high-accuracy location fix
 * supplies the coordinates, or the last place stored in the database when the fix fails. onResume
 * supplies today's step count from LitePal and the token and IMEI. fujin and haoyou post these to
 * the ranking endpoints and load the returned page URL. The right header button reloads the
 * current tab and requests a share link, which opens a ShareWindow popup. When no user is logged
 * in, the WebView is hidden behind a login background, and the first flag makes sure the login
 * screen opens by itself only once.
 */
package com.caltadex.track;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.AccomplishShareBean;
import com.caltadex.track.entity.Address;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.StepBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.ShareWindow;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.ToastUtil;
import com.caltadex.track.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 成就被功能代码
 */

public class Accomplish_listpage extends BaseActivity implements
        AMapLocationListener, View.OnClickListener {

    /**
     * Ranking page view: the ranking requests load their returned URLs into it, and its load
     * progress drives the pull-to-refresh spinner.
     */
    private WebView4Scroll webView;
    /**
     * Share popup. Each successful share request builds a new one, and its own share-button
     * callback reads this field again to start the share.
     */
    private ShareWindow menuWindow = null;
    public static String icon_url = "file:///android_asset/share_icon.png";
    /**
     * Share link from the latest successful share request; it is read only when the popup's share
     * button is pressed, so a later request changes what an open popup shares.
     */
    private String share_url;
    private String android_2;
    private boolean location_status = true;
    private ImageView right;
    private LinearLayout back;
    private TextView fujin, haoyou;
    private TextView title;
    private SwipeRefreshLayout swipeLayout;
    private static final String TAG = Accomplish_listpage.class.getName();
    private String userid;
    private CustomDialog dialog;
    /**
     * True while the nearby tab is selected and false for friends; it decides which ranking reload
     * and share request the right header button sends.
     */
    private Boolean Tag;
    private String token;
    private String imei;
    /**
     * URL of the last nearby ranking page loaded; the detail-mode back button reloads it to leave
     * a linked page.
     */
    private String URL;
    /**
     * Both coordinates stay 0 until onLocationChanged stores a fix or the stored fallback place;
     * every ranking request reads them as they are at call time.
     */
    float latitude;
    float longitude;
    /**
     * Today's step count, refreshed from the database on every onResume and sent with nearby
     * ranking and nearby share requests.
     */
    int step;
    List<Address> addresses;
    Set<String> visitedAddress;
    ImageLoader loader;
    private String platform = android_2;
    private String share_title = "我的路排行榜";
    private String text1 = "我今天已经走了";
    private String text2 = Integer.toString(step);
    private String text3 = "步，奈何一个人不成江湖，快来加入一决高下！";
    /**
     * Field initializers run while step still holds 0, so text first reads with a count of "0";
     * onResume rebuilds it with the real count before any share can use it.
     */
    private String text = text1 + text2 + text3;
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Today's date in the format used by the StepBean today column; it is recomputed on every
     * onResume, so the step query follows the current day whenever the page comes back.
     */
    private static String CURRENT_DATE = ""; //当前日期
    private User user = User.getInstance();
    private String pic_url;

    private boolean once = true;
    /**
     * Login redirect gate: onResume clears it when it opens the login screen for a logged-out user
     * and sets it again after a logged-in resume. So coming back still logged out does not reopen
     * login, and coming back logged in triggers one nearby ranking load.
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accomplish_listpage);
        // Loading dialog shared by onResume and the friends share request; the other requests each
        // build their own dialog.
        dialog = new CustomDialog(this, 220, 160, R.layout.dialog,
                R.style.MyDialogStyle);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("正在加载");
        ShareSDK.initSDK(this);

        userid = User.getInstance().getUid(this);
        // Starts the location request before the views are set up; the fix is delivered later
        // through onLocationChanged, which calls fujin and uses the WebView that init creates.
        initLocation();
        init();
        // Nearby is the initial tab, matching Tag = true below.
        fujin.setSelected(true);
        Tag = true;
    }

    //初始化需要请求数据
    private void initRequestData() {
        // Rereads the credentials on each resume, so a login completed on the login screen is
        // picked up before the next request; token stays null until the first onResume.
        userid = User.getInstance().getUid(this);
        token = User.getInstance().getToken(this);
        imei = Config.getInstance().getImei(this);
    }

    /*
     * 初始化定位
     */
    private void initLocation() {
        // Builds the client and its options only when none exists; a repeated call reuses them and
        // just restarts location.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * Destroys the location client and drops both references; the null check skips this when the
     * client was never created or was already released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    private void init() {
        View view = findViewById(R.id.setting_title);
        back = (LinearLayout) view.findViewById(R.id.back);
        right = (ImageView) view.findViewById(R.id.right);
        fujin = (TextView) view.findViewById(R.id.fujin);
        haoyou = (TextView) view.findViewById(R.id.haoyou);
        title = (TextView) view.findViewById(R.id.title);
        this.webView = (WebView4Scroll) findViewById(R.id.webview);
        // JavaScript is enabled for the ranking pages, including opening windows without a user
        // gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        RelativeLayout bg = (RelativeLayout) findViewById(R.id.accomplish_bg);
        bg.setOnClickListener(this);
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        fujin.setOnClickListener(this);
        haoyou.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        webView.setSwipeRefreshLayout(swipeLayout);
        // Pull to refresh reloads whatever page is current, which can be a linked detail page
        // rather than the ranking itself.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.loadUrl(webView.getUrl());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 stops the spinner; any lower value starts it only if it is not
                // already running, so loads triggered by tabs, links or requests also show it.
                if (newProgress == 100) {
                    swipeLayout.setRefreshing(false);
                } else {
                    if (!swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        CURRENT_DATE = getTodayDate();
        //查询LitePal数据库中当天的步数
        List<StepBean> steps = DataSupport.where("today=?", CURRENT_DATE).find(StepBean.class);
        // No row for today means 0 steps, and exactly one row is parsed as the count; with two or
        // more rows, step keeps its previous value.
        if (steps.size() == 0 || steps.isEmpty()) {
            step = 0;
        } else {
            if (steps.size() == 1) {
                step = Integer.parseInt(steps.get(0).getStep());
            }
        }
        // Rebuilds the share text with today's count; for example, 3200 steps gives text1, then
        // 3200, then text3.
        text = text1 + step + text3;
        // Closes the shared loading dialog if a friends share request or an earlier resume left it
        // open.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        RelativeLayout bg = (RelativeLayout) findViewById(R.id.accomplish_bg);
        //获取导航栏布局
        ViewGroup navibar = (ViewGroup) findViewById(R.id.setting_title);
        initRequestData();
        // A uid of "-1" counts as logged out: the page is replaced by the login background, and
        // every header child, the back button included, is hidden.
        if (user.getUid(this).equals("-1")) {      //没登录的情况
            webView.setVisibility(View.GONE);
            bg.setVisibility(View.VISIBLE);
            for (int i = 0; i < navibar.getChildCount(); i++) {
                navibar.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            // Only the first logged-out resume opens the login screen; after that, the user
            // reaches login by tapping the background, which goes through onClick.
            if (first) {
                first = false;
                Intent intent = new Intent(Accomplish_listpage.this, LoginActivity.class);
                intent.putExtra("flag", "accomplish");
                startActivity(intent);
                return;
            }
        } else {        //登录了
            webView.setVisibility(View.VISIBLE);
            bg.setVisibility(View.GONE);
            // Starts at index 1, so the first header child keeps whatever visibility it already
            // had.
            for (int i = 1; i < navibar.getChildCount(); i++) {
                View child = navibar.getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }
            // Reached only when the previous resume had opened the login screen; the coordinates
            // can still be 0 if no location has been stored yet.
            if (!first) {   //登录后回来，加载附近排行榜
                fujin(token, imei, longitude, latitude, step, "android");
            }
            // Re-arms the gate so that a later logged-out resume opens login again.
            first = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accomplish_bg:    //登录背景
                Intent loginIntent = new Intent(Accomplish_listpage.this, LoginActivity.class);
                loginIntent.putExtra("flag", "accomplish");
                startActivity(loginIntent);
                break;
            case R.id.back:
                Intent intent = new Intent();
                // A logged-in user goes to WorldAct with the visited addresses as a String array,
                // or an empty array when the set is null; otherwise login opens with the
                // accomplish flag.
                if (!User.getInstance().getUid(this).equals("-1")) {
                    intent.setClass(Accomplish_listpage.this, WorldAct.class);
                    intent.putExtra("visitedAddressArrr", visitedAddress == null ? new String[0] : visitedAddress
                            .toArray(new String[visitedAddress.size()]));
                    startActivity(intent);
                } else {
                    intent.setClass(Accomplish_listpage.this, LoginActivity.class);
                    intent.putExtra("flag", "accomplish");
                    startActivity(intent);
                }
                // The slide-in transition is applied through getParent() rather than this
                // activity.
                getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.right:
                // Sharing needs the network; without it, only a toast appears and no request is
                // sent.
                if (!Config.checkNetwork(Accomplish_listpage.this)) {
                    Toast.makeText(Accomplish_listpage.this, "无法连接到网络，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Nearby tab: reloads the nearby page and fetches its share link. Friends tab:
                // reloads the friends page and fetches that link. The two requests in each pair
                // run independently, so the page and the popup can arrive in either order.
                if (Tag) {
                    fujin(token, imei, longitude, latitude, step, "android");
                    fujinfenxiang();
                } else {
                    haoyou(token, imei, longitude, latitude, "android");
                    haoyoufenxiang();
                }
                break;
            case R.id.fujin:
                //附近排行榜的按钮被点击
                fujin(token, imei, longitude, latitude, step, "android");
                fujin.setSelected(true);
                haoyou.setSelected(false);
                Tag = true;
                // The selected tab's text uses color_bb and the other tab's uses white; the haoyou
                // case below mirrors this.
                fujin.setTextColor(getResources().getColor(R.color.color_bb));
                haoyou.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.haoyou:
                //好友排行榜的按钮被点击
                haoyou(token, imei, longitude, latitude, "android");
                Tag = false;
                fujin.setSelected(false);
                haoyou.setSelected(true);
                haoyou.setTextColor(getResources().getColor(R.color.color_bb));
                fujin.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Fetches the friends ranking share link and, on result 1, opens the share popup at the bottom
     * of the WebView. It uses the activity's shared dialog, which onFinish dismisses after success
     * or failure.
     */
    private void haoyoufenxiang() {
        dialog.show();
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("正在加载");
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("imei", imei);
        params.put("platform", android_2);
        String userURL = "http://api.stepboard.example/user/ranking";
        HttpRestClient.post(userURL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                   Throwable arg3) {
                // Failure is only printed; onFinish still closes the dialog.
                System.out.println("kkkkkk------------" + arg2);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                requestfujin(arg2);
            }

            private void requestfujin(String jsonString) {
                try {
                    JSONObject response = new JSONObject(jsonString);
                    int result = response.getInt("result");
                    // Any result other than 1 leaves the popup closed without a message.
                    if (1 == (result)) {

                        JSONObject jObject = response.getJSONObject("data");
                        // The url key must be present: getString throws JSONException when a key
                        // is missing, which skips the popup. Only shareurl is kept.
                        jObject.getString("url");

                        share_url = jObject.getString("shareurl");
                        // A new popup, built with the application context, replaces the previous
                        // one on each success.
                        menuWindow = new ShareWindow(
                                Accomplish_listpage.this.getApplicationContext(),
                                new ShareWindow.ShareButtonListener() {

                                    @Override
                                    public void shareButtonClick() {
                                        // Shows the loading dialog while the share runs; each
                                        // callback below dismisses it first.
                                        dialog.show();
                                        // 获取分享的图片
                                        Bitmap share_icon = BitmapFactory
                                                .decodeResource(getResources(),
                                                        R.drawable.icon);
                                        // Shares share_url with the fixed title, the step text
                                        // built in onResume and the app icon decoded as a bitmap.
                                        menuWindow

                                                .shareUrl(
                                                        share_url,
                                                        share_title,
                                                        text,
                                                        share_icon,

                                                        new ShareWindow.ShareCallBackListener() {

                                                            @Override
                                                            public void onError(
                                                                    int paramInt,
                                                                    Throwable paramThrowable) {
                                                                dialog.dismiss();
                                                                // Code 1 shows the authorization toast and code 9
                                                                // the share toast; any other code only dismisses the
                                                                // dialog.
                                                                if (paramInt == 1) {
                                                                    Toast.makeText(Accomplish_listpage.this, "授权出错",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                }

                                                                if (paramInt == 9) {

                                                                    Toast.makeText(Accomplish_listpage.this, "分享出错",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();

                                                                }
                                                            }

                                                            @Override
                                                            public void onComplete(
                                                                    int paramInt,
                                                                    HashMap<String, Object> paramHashMap) {
                                                                dialog.dismiss();
                                                                // On code 1 the dialog is dismissed and then shown
                                                                // again, so it stays up after authorization
                                                                // succeeds.
                                                                if (paramInt == 1) {
                                                                    dialog.show();
                                                                    Toast.makeText(Accomplish_listpage.this, "授权成功",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                }

                                                                if (paramInt == 9) {
                                                                    // The share-success toast is posted through
                                                                    // runOnUiThread, so it shows on the main thread
                                                                    // whichever thread runs this callback.
                                                                    runOnUiThread(
                                                                            new Runnable() {

                                                                                @Override
                                                                                public void run() {
                                                                                    Toast.makeText(Accomplish_listpage.this, "分享成功",
                                                                                            Toast.LENGTH_SHORT)
                                                                                            .show();
                                                                                }
                                                                            });


                                                                }


                                                            }

                                                            @Override
                                                            public void onCancel(
                                                                    int paramInt) {
                                                                // Cancellation follows the same pattern as onError:
                                                                // dismiss, then a toast only for code 1 or 9.
                                                                dialog.dismiss();
                                                                if (paramInt == 1) {
                                                                    Toast.makeText(Accomplish_listpage.this, "授权取消",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                }

                                                                if (paramInt == 9) {

                                                                    Toast.makeText(Accomplish_listpage.this, "分享取消",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();

                                                                }

                                                            }
                                                        }

                                                );
                                    }
                                });
                        // 显示窗口
                        menuWindow.showAtLocation((View) findViewById(R.id.webview),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示的位置
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the dialog closes even when no popup is
                // shown.
                dialog.dismiss();

            }
        });
    }

    /**
     * Same flow as haoyoufenxiang, but it uses the nearby endpoint, sends the step count and has
     * its own loading dialog captured by the callbacks.
     */
    private void fujinfenxiang() {

        // This local dialog hides the field of the same name, so show and dismiss here never touch
        // the shared dialog.
        final CustomDialog dialog = new CustomDialog(Accomplish_listpage.this,
                220, 160, R.layout.dialog, R.style.MyDialogStyle);
        dialog.show();
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("正在加载");
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("imei", imei);
        // step is sent as text; for example, 3200 becomes "3200".
        params.put("step", step + "");
        params.put("platform", android_2);
        String userURL = "http://api.stepboard.example/data/nearby";
        HttpRestClient.post(userURL, params, new TextHttpResponseHandler() {
            // Failure is silent; onFinish still dismisses the dialog.
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                   Throwable arg3) {
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                System.out.println("kkkkkk" + arg2);
                requestfujin(arg2);
            }

            private void requestfujin(String jsonString) {
                try {
                    JSONObject response = new JSONObject(jsonString);
                    int result = response.getInt("result");
                    if (1 == (result)) {

                        JSONObject jObject = response.getJSONObject("data");
                        // As in the friends share, both url and shareurl must exist in data for
                        // the popup to appear.
                        jObject.getString("url");
                        share_url = jObject.getString("shareurl");

                        menuWindow = new ShareWindow(
                                Accomplish_listpage.this.getApplicationContext(),
                                new ShareWindow.ShareButtonListener() {

                                    @Override
                                    public void shareButtonClick() {
                                        // Reopens this request's dialog, already dismissed by
                                        // onFinish, as the indicator while the share runs.
                                        dialog.show();
                                        // 获取分享的图片
                                        Bitmap share_icon = BitmapFactory
                                                .decodeResource(getResources(),
                                                        R.drawable.icon);
                                        menuWindow

                                                .shareUrl(
                                                        share_url,
                                                        share_title,
                                                        text,
                                                        share_icon,
                                                        new ShareWindow.ShareCallBackListener() {

                                                            @Override
                                                            public void onError(
                                                                    int paramInt,
                                                                    Throwable paramThrowable) {
                                                                dialog.dismiss();
                                                                if (paramInt == 1) {
                                                                    Toast.makeText(Accomplish_listpage.this, "授权出错",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                }

                                                                if (paramInt == 9) {

                                                                    Toast.makeText(Accomplish_listpage.this, "分享出错",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();

                                                                }
                                                            }

                                                            @Override
                                                            public void onComplete(
                                                                    int paramInt,
                                                                    HashMap<String, Object> paramHashMap) {
                                                                dialog.dismiss();
                                                                if (paramInt == 1) {
                                                                    dialog.show();
                                                                    Toast.makeText(Accomplish_listpage.this, "授权成功",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                }

                                                                if (paramInt == 9) {

                                                                    runOnUiThread(
                                                                            new Runnable() {

                                                                                @Override
                                                                                public void run() {
                                                                                    Toast.makeText(Accomplish_listpage.this, "分享成功",
                                                                                            Toast.LENGTH_SHORT)
                                                                                            .show();
                                                                                }
                                                                            });


                                                                }


                                                            }

                                                            @Override
                                                            public void onCancel(
                                                                    int paramInt) {
                                                                dialog.dismiss();
                                                                if (paramInt == 1) {
                                                                    Toast.makeText(Accomplish_listpage.this, "授权取消",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                }

                                                                if (paramInt == 9) {

                                                                    Toast.makeText(Accomplish_listpage.this, "分享取消",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();

                                                                }

                                                            }
                                                        }

                                                );
                                    }
                                });
                        // 显示窗口
                        menuWindow.showAtLocation((View) findViewById(R.id.webview),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示的位置
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();

            }
        });
    }

    //附近排行榜
    private void fujin(String token, String imei, float longitude,
                       float latitude, int step, String platfrom) {


        // Posts the token, coordinates, step count and platform to the nearby endpoint. On result
        // 1 it loads the returned ranking page and installs the link handler. Each call creates
        // and shows its own dialog, which onFinish dismisses.
        final CustomDialog dialog = new CustomDialog(Accomplish_listpage.this,
                220, 160, R.layout.dialog, R.style.MyDialogStyle);
        dialog.show();
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("正在加载");
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("imei", imei);
        params.put("step", step + "");
        params.put("platform", platfrom);
        String userURL = "http://api.stepboard.example/data/nearby";
        HttpRestClient.post(userURL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                   Throwable arg3) {
                // Failure shows a retry toast; the dialog closes in onFinish.
                Toast.makeText(Accomplish_listpage.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                System.out.println("kkkkkk" + arg2);
                requestfujin(arg2);
            }

            private void requestfujin(String jsonString) {
                try {
                    JSONObject response = new JSONObject(jsonString);
                    int result = response.getInt("result");
                    if (1 == (result)) {

                        JSONObject jObject = response.getJSONObject("data");
                        String url = jObject.getString("url");
                        // shareurl is required here too: getString throws when it is missing, and
                        // the page load below is then skipped.
                        jObject.getString("shareurl");

                        webView.loadUrl(url);

                        // Stored so the detail-mode back button can return to this ranking page.
                        URL = url;
                        // The client is replaced on each successful nearby load and handles all
                        // later link navigations in the WebView, including those on friends pages.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                if ("local".equals(url.substring(0, 5))) {
                                    if ("invitefriend".equals(url.substring(8, 20))) {      //调到自定义的邀请好友的activity中
                                        Intent intent = new Intent(Accomplish_listpage.this, searchActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Any other link loads in place and switches the header to
                                    // detail mode: back and title are shown, the tabs are hidden
                                    // and the right button is made invisible.
                                    view.loadUrl(url);
                                    back.setVisibility(View.VISIBLE);
                                    title.setVisibility(View.VISIBLE);
                                    haoyou.setVisibility(View.GONE);
                                    fujin.setVisibility(View.GONE);
                                    right.setVisibility(View.INVISIBLE);
                                    // This replaces the activity's onClick handling for back, so
                                    // after the first detail link, back only returns to the stored
                                    // ranking URL and no longer opens WorldAct.
                                    back.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            webView.loadUrl(URL);
                                            back.setVisibility(View.GONE);
                                            title.setVisibility(View.GONE);
                                            fujin.setVisibility(View.VISIBLE);
                                            haoyou.setVisibility(View.VISIBLE);
                                            right.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }

                                // Returning true tells the WebView the link was handled here, so
                                // it does not load the URL by itself.
                                return true;
                            }
                        });
                        System.out.println("qqqqqqqqqq" + url);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();

            }
        });
    }


    /**
     * 好友排行榜
     */
    private void haoyou(String token, String imei, float longitude,
                        float latitude, String platfrom) {

        // Friends ranking: the same request shape without the step count, and the coordinates are
        // sent as strings, so 31.2 becomes "31.2". On result 1 the returned page is loaded.
        final CustomDialog dialog = new CustomDialog(Accomplish_listpage.this,
                220, 160, R.layout.dialog, R.style.MyDialogStyle);
        dialog.show();
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("正在加载");
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("imei", imei);
        params.put("longitude", longitude + "");
        params.put("latitude", latitude + "");
        params.put("platform", platfrom);


        String userURL = "http://api.stepboard.example/user/ranking";

        HttpRestClient.post(userURL, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                   Throwable arg3) {
                // Dismisses here as well as in onFinish; dismissing a dialog that is already
                // closed does nothing.
                dialog.dismiss();
                Toast.makeText(Accomplish_listpage.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                requesthaoyou(arg2);

            }

            private void requesthaoyou(String jsonString) {

                try {
                    JSONObject response = new JSONObject(jsonString);
                    int result = response.getInt("result");

                    if (1 == (result)) {

                        JSONObject jObject = response.getJSONObject("data");
                        String url = jObject.getString("url");
                        // shareurl must exist as well, or the JSONException skips the page load.
                        jObject.getString("shareurl");


                        // Friends pages are handled by whatever WebViewClient the last nearby load
                        // installed, and URL is not updated here.
                        webView.loadUrl(url);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();

            }
        });
    }

    /**
     * Requests the achievement share image for the user. On result "1" with a non-empty picture
     * URL, it opens AccAndWorldShareActivity with the label, the picture path and the detail page
     * URL.
     */
    private void getAccomplishShare() {
        final CustomDialog dialog = new CustomDialog(Accomplish_listpage.this,
                220, 160, R.layout.dialog, R.style.MyDialogStyle);
        dialog.show();
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("正在加载");
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        // The device id comes from Config.getDeviceId, not from the imei field read in
        // initRequestData.
        params.put("imei", Config.getDeviceId(this));
        params.put("platform", "android");
        String userURL = "http://api.stepboard.example/share/achievement";
        HttpRestClient.post(userURL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                   Throwable arg3) {
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                // Empty bodies and beans that fail to parse are ignored; only a parsed bean whose
                // result is not "1" shows the server's error text.
                if (!StringUtils.isNullOrEmpty(arg2)) {
                    AccomplishShareBean accBean = FastJsonTools.parseObject(arg2, AccomplishShareBean.class);
                    if (accBean != null) {
                        String result = accBean.getResult();
                        if (!StringUtils.isNullOrEmpty(result) && result.equals("1")) {
                            AccomplishShareBean.AccomplishShareBeanResult resultURL = accBean.getData();
                            if (resultURL != null) {
                                //获取图片url，用于获取图片并传递到分享界面
                                String picURL = resultURL.getPicurl();
                                //获取查看详情的web地址
                                String htmlURL = resultURL.getHtmlurl();
                                // Without a picture URL nothing opens, even when a detail URL is
                                // present.
                                if (!StringUtils.isNullOrEmpty(picURL)) {
                                    Intent intent = new Intent(Accomplish_listpage.this, AccAndWorldShareActivity.class);
                                    intent.putExtra("info", "成就");
                                    intent.putExtra("path", picURL);
                                    intent.putExtra("htmlurl", htmlURL);
                                    startActivity(intent);
                                    getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            }
                        } else {
                            ToastUtil.creatToast(Accomplish_listpage.this, accBean.getError());
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes with the right-slide transition before the superclass handles the back press.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }


    /*
     用户定位改变的监听
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a usable fix; the coordinates are narrowed to float to match the
        // fields the requests send.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            latitude = (float) aMapLocation.getLatitude();
            longitude = (float) aMapLocation.getLongitude();
            Log.e("location", "lat:" + latitude + "lng:" + longitude);
            // Each accepted fix loads the nearby ranking, using the token and IMEI held at that
            // moment.
            fujin(token, imei, longitude, latitude, step, "android");
        } else {
            //定位失败获取定位点
            Place place = DBUtils.findLastPlaceInDB(Config.getInstance().getUid(this));
            //获取当前活动类型经纬度
            latitude = (float) place.getLatitude();
            longitude = (float) place.getLongitude();
            fujin(token, imei, longitude, latitude, step, "android");
        }
    }

    /*
     获取当前日期
     */
    private String getTodayDate() {
        // Formats the current time in the device's default time zone as yyyy-MM-dd, the value the
        // StepBean today column is queried with.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

}
