/*
 * Shows a preview of an achievement or travel image and posts it to Qzone, Sina Weibo, WeChat
 * friends or WeChat Moments through ShareSDK. onCreate reads the intent extras. initView chooses
 * the preview view and the title and summary from the "info" extra, then fetches the four platform
 * handles. onClick() wires the share bar. Each button records its target in `share`, then either
 * shares at once when the platform is already authorized or starts authorization; ShareSDK
 * callbacks post messages through UIHandler to handleMessage, which reads `share` to finish the
 * pending share.
 */
package com.caltadex.track;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.global.Config;
import com.caltadex.track.global.ShareTool;
import com.caltadex.track.utils.ScreenUtils;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.ShareBottom;

import java.util.HashMap;

/**
 * 分享张贴页面
 * 成就
 *
 */
public class AccAndWorldShareActivity extends BaseActivity implements OnClickListener, PlatformActionListener, Handler.Callback {
    /**
     * Message codes posted by the ShareSDK callbacks and switched on in handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    /**
     * Remote image address from the "path" extra; it is shown in the preview, loaded into a
     * bitmap, and passed as the image for the Qzone, WeChat and Moments shares.
     */
    private String url = "";
    private String summary = "";
    /**
     * Link attached to every share call in this class as the target page.
     */
    private String wapurl = "http://www.routeapp.example";
    /**
     * Default title, kept only when "info" matches none of the three cases in initView.
     */
    private String title = "我的路";
    private String info = "";
    private String htmlurl = "";
    /**
     * When true, a WeChat friend share sends the bitmap decoded from localPath instead of the
     * remote url.
     */
    private boolean from = false;
    /**
     * platform is Qzone, platform1 Sina Weibo, platform2 WeChat and platform4 WeChat Moments; each
     * is fetched again before it is authorized.
     */
    private Platform platform, platform1, platform2, platform4;
    private LinearLayout back;
    private TextView titleName;
    private ImageView iv_world_share;
    private WebView wv;
    /**
     * Set by each share button before sharing or authorizing, so handleMessage can finish the
     * right share after authorization; "w_" and the initial empty value both fall into
     * handleMessage's final else branch.
     */
    private String share;// 判断那个平台  weibo  qq_kongjian  w_friend  w_
    private DisplayImageOptions options;
    private ShareBottom bottom;
    private CustomDialog dialog;
    /**
     * Starts as the "localPath" extra and is replaced by the saved file path once the remote image
     * finishes loading.
     */
    private String localPath;
    /**
     * Stays null until the image loader completes, so the Weibo dialog can open without a preview
     * image.
     */
    private Bitmap bitmap=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share_acc_world);
        // The SDK is started before initView fetches platforms and stopped in onDestroy.
        ShareSDK.initSDK(this);
        // The loading dialog is built here but shown only when a share button is tapped.
        dialog = new CustomDialog(this, 220, 160, R.layout.dialog,
                R.style.MyDialogStyle);
        ((TextView) dialog.findViewById(R.id.message)).setText("正在加载");
        // Must be present: initView calls info.equals on it directly.
        info = getIntent().getStringExtra("info");
        url = getIntent().getStringExtra("path");
        htmlurl = getIntent().getStringExtra("htmlurl");
        localPath = getIntent().getStringExtra("localPath");
        from = getIntent().getBooleanExtra("from", false);
        System.out.println("localPath1111" + localPath);
        // initView must run first, because onClick() uses the share bar it finds.
        initView();
        onClick();
    }

    private void initView() {
        share = "";
        View v = findViewById(R.id.setting_title);
        back = (LinearLayout) v.findViewById(R.id.back);
        titleName = (TextView) v.findViewById(R.id.title);
        titleName.setText("分享预览");
        back.setOnClickListener(this);
        wv = (WebView) findViewById(R.id.wv);
        // The page is loaded in every case, even when the branches below hide the web view.
        wv.loadUrl(htmlurl);
        iv_world_share = (ImageView) findViewById(R.id.iv_world_share);
        // Power-of-two subsampling and RGB_565 keep the decoded bitmap small in memory.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(url, iv_world_share, options);
        // displayImage only fills the view; this second load obtains the Bitmap itself, which is
        // saved to a file and kept for the Weibo dialog.
        loader.loadImage(url, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // From here on, the Weibo send and the WeChat bitmap share use this saved file
                // rather than the path from the intent.
                localPath = ScreenUtils.saveMyBitmap(AccAndWorldShareActivity.this, loadedImage, "wrold.jpg");
                bitmap =loadedImage;
            }

        });
        bottom = (ShareBottom) findViewById(R.id.bottom1);
        // "环游世界" and "成就奖状" show the image and hide the page; "成就" shows the page; any other value
        // keeps the layout's visibility and the default texts.
        if (info.equals("环游世界")) {
            summary = "愿环游世界的梦想早日实现";
            title = "环游世界";
            wv.setVisibility(View.GONE);
            iv_world_share.setVisibility(View.VISIBLE);
        } else if (info.equals("成就")) {
            summary = "一起来挑战世界之王";
            title = "成就勋章";
            wv.setVisibility(View.VISIBLE);
            iv_world_share.setVisibility(View.GONE);
        } else if (info.equals("成就奖状")) {
            summary = "一起来挑战世界之王";
            title = "成就勋章";
            wv.setVisibility(View.GONE);
            iv_world_share.setVisibility(View.VISIBLE);
        }
        // These handles are checked with isValid() on each tap to decide between sharing directly
        // and authorizing.
        platform = ShareSDK.getPlatform(this, QZone.NAME);
        platform1 = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        platform2 = ShareSDK.getPlatform(this, Wechat.NAME);
        platform4 = ShareSDK.getPlatform(this, WechatMoments.NAME);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is routed here; the share bar has its own listeners set
        // in onClick().
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    // 进行授权操作
    public void authorize(Platform plat) {
        // A null platform returns quietly. The listener must be set before authorize();
        // showUser(null) requests user info, whose results come back to onComplete, onError and
        // onCancel as ACTION_USER_INFOR, the only action those callbacks forward.
        if (plat == null) {
            return;
        }
        plat.setPlatformActionListener(this);
        plat.authorize();
        plat.showUser(null);
    }

    // 第三方回调
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {

        // Failures of other actions are only printed, so the loading dialog stays open for them.
        if (arg1 == Platform.ACTION_USER_INFOR) {
            arg0.removeAccount();// 移除授权状态和本地缓存，下次再登陆会重新授权
            // The dialog and toasts are handled in handleMessage via UIHandler rather than inside
            // this callback.
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        arg2.printStackTrace();
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // A cancelled user-info request closes the dialog and shows a toast through handleMessage.
        if (arg1 == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }

    }

    // 第三方授权成功，获取用户资料
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // 授权成功
        if (arg1 == Platform.ACTION_USER_INFOR) {
            // Completion of the user-info request is where the share chosen before authorization
            // is carried out.
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
        }

    }

    // handler处理
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                dialog.dismiss();
                Toast.makeText(this, "授权取消", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                dialog.dismiss();
                Toast.makeText(this, "授权错误", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                try {
                    // Dispatches on the target stored by the tapped button: "weibo" opens the edit
                    // dialog, "qq_kongjian" shares on Qzone, "w_friend" on Moments, and anything
                    // else on WeChat friends.
                    if (share.equals("weibo")) {
                        ShareTool share = new ShareTool(AccAndWorldShareActivity.this);
                        sinaWebDialog(share);
                    } else if (share.equals("qq_kongjian")) {
                        ShareTool sharenow = new ShareTool(AccAndWorldShareActivity.this);
                        sharenow.share(platform, title, wapurl, summary, url, null);
                    } else if (share.equals("w_friend")) {
                        ShareTool sharenow = new ShareTool(AccAndWorldShareActivity.this);
                        sharenow.share(platform4, title, wapurl, summary, url, null);
                    } else {
                        ShareTool share = new ShareTool(AccAndWorldShareActivity.this);
                        if (from) {
                            // BitmapFactory.decodeFile returns null when the file cannot be read
                            // or decoded.
                            Bitmap bp = BitmapFactory.decodeFile(localPath);
                            share.wechatShare(platform2, title, wapurl, summary, bp);
                        } else {
                            share.share(platform2, title, wapurl, summary, url, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        return false;
    }

    /**
     * Wires the four share bar buttons; called once from onCreate after initView.
     */
    public void onClick() {
        bottom.setOnShareFriendClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    // WeChat is checked for installation before the network, so with no client the
                    // network check is skipped.
                    if (!ShareTool.isAvilibleWechat(AccAndWorldShareActivity.this, "YOUR_WECHAT_APP_ID")) {
                        Toast.makeText(
                                AccAndWorldShareActivity.this, "微信客户端未安装",
                                Toast.LENGTH_SHORT).show();
                    } else if (Config
                            .checkNetwork(AccAndWorldShareActivity.this)) {
                        // Recorded before authorizing so the callback path knows this was a
                        // Moments share.
                        share = "w_friend";
                        dialog.show();
                        // An authorized handle shares immediately; otherwise a fresh handle is
                        // authorized and the dialog stays open until handleMessage or onResume
                        // closes it.
                        if (platform4.isValid()) {
                            try {
                                ShareTool sharenow = new ShareTool(
                                        AccAndWorldShareActivity.this);
                                if (from) {
                                    sharenow.share(platform4, title, wapurl,
                                            summary, url, null);
                                } else {
                                    sharenow.share(platform4, title, wapurl,
                                            summary, url, null);
                                }
                            } catch (Exception e) {
                                dialog.dismiss();
                            }
                            // Closes the dialog right after the direct share call returns.
                            dialog.dismiss();
                        } else {
                            platform4 = ShareSDK.getPlatform(
                                    AccAndWorldShareActivity.this,
                                    WechatMoments.NAME);
                            authorize(platform4);
                        }
                    } else {
                        Toast.makeText(
                                AccAndWorldShareActivity.this,
                                "无法连接到网络，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bottom.setOnShareWechatFavoriteClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    if (!ShareTool.isAvilibleWechat(AccAndWorldShareActivity.this, "YOUR_WECHAT_APP_ID")) {
                        Toast.makeText(
                                AccAndWorldShareActivity.this, "微信客户端未安装",
                                Toast.LENGTH_SHORT).show();
                    } else if (Config
                            .checkNetwork(AccAndWorldShareActivity.this)) {
                        // "w_" is matched by the final else branch in handleMessage, which shares
                        // to WeChat friends.
                        share = "w_";
                        dialog.show();
                        if (platform2.isValid()) {
                            try {
                                ShareTool sharenow = new ShareTool(
                                        AccAndWorldShareActivity.this);
                                if (from) {
                                    // With `from` set, the share carries the local image file
                                    // instead of the remote url.
                                    Bitmap bp = BitmapFactory.decodeFile(localPath);
                                    sharenow.wechatShare(platform2, title, wapurl,
                                            summary, bp);
                                } else {
                                    sharenow.share(platform2, title, wapurl,
                                            summary, url, null);
                                }

                            } catch (Exception e) {
                                dialog.dismiss();
                            }
                            dialog.dismiss();
                        } else {
                            platform2 = ShareSDK.getPlatform(
                                    AccAndWorldShareActivity.this,
                                    Wechat.NAME);
                            authorize(platform2);
                        }
                    } else {
                        Toast.makeText(
                                AccAndWorldShareActivity.this,
                                "无法连接到网络，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        bottom.setOnShareQQClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Qzone and Weibo need no installed client check, only a network connection.
                    if (Config.checkNetwork(AccAndWorldShareActivity.this)) {
                        share = "qq_kongjian";
                        dialog.show();
                        if (platform.isValid()) {
                            try {
                                ShareTool sharenow = new ShareTool(
                                        AccAndWorldShareActivity.this);
                                sharenow.share(platform, title, wapurl, summary,
                                        url, null);
                            } catch (Exception e) {
                                dialog.dismiss();
                            }
                            dialog.dismiss();
                        } else {
                            platform = ShareSDK.getPlatform(
                                    AccAndWorldShareActivity.this, QZone.NAME);
                            authorize(platform);
                        }
                    } else {
                        Toast.makeText(
                                AccAndWorldShareActivity.this,
                                "无法连接到网络，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        bottom.setOnShareSinaClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    if (Config.checkNetwork(AccAndWorldShareActivity.this)) {
                        share = "weibo";
                        dialog.show();
                        // Even when authorized, Weibo does not post here; it opens the edit
                        // dialog, and the post happens on its send button.
                        if (platform1.isValid()) {
                            try {
                                ShareTool share = new ShareTool(
                                        AccAndWorldShareActivity.this);
                                sinaWebDialog(share);
                            } catch (Exception e) {
                                dialog.dismiss();
                            }
                            dialog.dismiss();
                        } else {
                            platform1 = ShareSDK.getPlatform(
                                    AccAndWorldShareActivity.this,
                                    SinaWeibo.NAME);
                            authorize(platform1);
                        }
                    } else {
                        Toast.makeText(
                                AccAndWorldShareActivity.this,
                                "无法连接到网络，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen after switching to WeChat closes the loading dialog; Qzone
        // and Weibo leave it to the click handler or handleMessage.
        if (share.equals("w_friend") || share.equals("w_")) {
            dialog.dismiss();
        }
        // Umeng page tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initSDK in onCreate.
        ShareSDK.stopSDK(this);

    }

    @Override
    public void onBackPressed() {
        // Uses the same slide-right transition as the title bar's back button.
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * Opens an editable Weibo post prefilled with the summary and the loaded bitmap; send posts
     * the edited text on platform1 and back only closes the dialog.
     */
    private void sinaWebDialog(final ShareTool share) {
        final View view = getLayoutInflater().inflate(R.layout.sinaweibo, null);
        AlertDialog.Builder sina_dialog = new AlertDialog.Builder(this);
        sina_dialog.setView(view);
        final View view_title = view.findViewById(R.id.sinaweibo_share);
        final ImageView sinaweibo = (ImageView) view.findViewById(R.id.imageView_send_sinaweibo);
        final EditText editText_send = (EditText) view.findViewById(R.id.edit_send_sinaweibo);
        editText_send.setText(summary);
        sinaweibo.setImageBitmap(bitmap);
        LinearLayout back = (LinearLayout) view_title.findViewById(R.id.back);
        LinearLayout send = (LinearLayout) view_title.findViewById(R.id.send);
        final Dialog dialog_dismiss = sina_dialog.show();
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo takes localPath as the image, unlike the other platforms, which take the
                // remote url.
                share.share(platform1, title, wapurl,
                        editText_send.getText().toString(), localPath, null);
                dialog_dismiss.dismiss();
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here posts nothing.
                dialog_dismiss.dismiss();
            }
        });

    }


}
