/*
 * Shows a full-width bottom panel of share targets and forwards the chosen target to ShareHelper.
 * The constructor inflates the layout, hides the cancel row, and hides the WeChat or QQ entries
 * when those clients are unavailable. Tapping a target only stores its platform code in a field
 * and notifies ShareButtonListener. The caller then invokes share, shareUrl or shareUrlImage,
 * which read that field, so one of them must follow a tap. Their callbacks are adapted to
 * ShareCallBackListener, dropping the Platform argument.
 */
package com.caltadex.track.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.caltadex.track.R;
import com.caltadex.track.global.ShareTool;

import java.util.HashMap;

/*
 * 分享调用类
 */
public class ShareWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Notified after every click that onClick handles, so the caller can gather its content and
     * then call one of the share methods.
     */
    private ShareButtonListener shareButtonListener;
    private View mMenuView;
    private LinearLayout shareChat, shareFriend, shareQQ, shareSina; // 微信朋友圈,微信好友,qq,微博
    private TextView cancel; // 取消
    private Context context;
    /**
     * Holds 0 until a target is tapped; the share methods pass whatever value it holds when they
     * run.
     */
    private int platform; // 平台 10新浪，11QQ，12微信好友，13微信朋友圈 (ShareHelper)

    @SuppressLint("InflateParams")
    public ShareWindow(Context context, ShareButtonListener shareButtonListener) {
        super(context);
        this.shareButtonListener = shareButtonListener;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so any layout params on the root are not applied; the popup
        // sets its own width and height below.
        mMenuView = inflater.inflate(R.layout.share_window, null);
        shareChat = (LinearLayout) mMenuView.findViewById(R.id.wechat_share);
        shareFriend = (LinearLayout) mMenuView.findViewById(R.id.wechatfriend_share);
        shareQQ = (LinearLayout) mMenuView.findViewById(R.id.qq_share);
        shareSina = (LinearLayout) mMenuView.findViewById(R.id.sina_share);
        cancel = (TextView) mMenuView.findViewById(R.id.cancel_share_buttom);
        // Hidden, so although a listener is attached it cannot be tapped; dismissal comes from
        // touches above the panel instead.
        cancel.setVisibility(View.GONE);
        shareChat.setOnClickListener(this);
        shareFriend.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareSina.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Must run after the four target views are looked up, since it hides some of them.
        initViewForClient();

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key events such as back.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.pop_anim);
        // The background drawable set here is fully transparent (alpha 0x00), so only the inflated
        // layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                // This is the top edge of pop_layout in mMenuView coordinates. A finger lifted
                // above it (for example y = 40 when the top is 120) lies over the area above the
                // panel and dismisses the popup.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every event, so touches on the root are consumed whether or not
                // they dismiss.
                return true;
            }
        });
    }

    private void initViewForClient() {
        // Both WeChat entries depend on the same availability check, so they are hidden together.
        if (!ShareTool.isAvilibleWechat(context, "YOUR_WECHAT_APP_ID")) {
            shareChat.setVisibility(View.GONE);
            shareFriend.setVisibility(View.GONE);
        }
        if (!ShareTool.isQQClientAvailable(context)) {
            shareQQ.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Maps each target view to its platform code; for example, the QQ row sets 11. Any other
        // view leaves the code unchanged but still triggers shareButtonClick.
        switch (view.getId()) {
            case R.id.wechat_share:
                platform = 13;
                break;
            case R.id.wechatfriend_share:
                platform = 12;
                break;
            case R.id.qq_share:
                platform = 11;
                break;
            case R.id.sina_share:
                platform = 10;
                break;
            default:
                break;
        }

        shareButtonListener.shareButtonClick();
    }

    /**
     * Shares a bitmap on the platform stored by onClick, handing words ahead of title to
     * sharePicWithPlatForm, and relays each outcome with its action code and data.
     */
    public void share(final Bitmap pic, String title, String words,
                      final ShareCallBackListener shareCallBackListener) {
        ShareHelper.sharePicWithPlatForm(platform, pic, words, title,
                new ShareHelper.ShareCallBackListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        shareCallBackListener.onComplete(i, hashMap);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        shareCallBackListener.onError(i, throwable);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        shareCallBackListener.onCancel(i);
                    }
                });
    }

    /**
     * Same relay as share, but for a link with an icon bitmap; the current platform code is logged
     * at error level first.
     */
    public void shareUrl(String url, String title, String words, final Bitmap icon,
                         final ShareCallBackListener shareCallBackListener) {
        Log.e("sharewindow", platform + "");
        ShareHelper.shareURLWithPlatForm(platform, url, title, words, icon,
                new ShareHelper.ShareCallBackListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        shareCallBackListener.onComplete(i, hashMap);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        shareCallBackListener.onError(i, throwable);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        shareCallBackListener.onCancel(i);
                    }
                });
    }

    /**
     * Like shareUrl, except the image is given as a URL string and sent through
     * shareImageWithPlatForm.
     */
    public void shareUrlImage(String url, String title, String words, final String imageUrl,
                              final ShareCallBackListener shareCallBackListener) {
        Log.e("sharewindow", platform + "");
        ShareHelper.shareImageWithPlatForm(platform, url, title, words, imageUrl,
                new ShareHelper.ShareCallBackListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        shareCallBackListener.onComplete(i, hashMap);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        shareCallBackListener.onError(i, throwable);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        shareCallBackListener.onCancel(i);
                    }
                });
    }

    /**
     * Implemented by the caller to learn that a target was tapped; it takes no argument because
     * the choice stays inside this window.
     */
    public interface ShareButtonListener {
        public abstract void shareButtonClick();

    }

    /**
     * Platform-free form of ShareHelper's callback; action is the integer that ShareHelper
     * reports.
     */
    public interface ShareCallBackListener {

        void onComplete(int action, HashMap<String, Object> data);

        void onError(int action, Throwable throwable);

        void onCancel(int action);
    }

}
