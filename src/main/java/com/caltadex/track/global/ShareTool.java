/*
 * Builds ShareSDK share parameters for the WeChat friends, WeChat Moments, QZone and Sina Weibo
 * platforms, sends them, and reports the result to the user as a toast. Every public share method
 * chooses its fields by comparing the platform's name with a platform class's NAME. It then
 * registers this object as the platform's action listener and calls share. The SDK answers through
 * onComplete, onError or onCancel. For action code 9, these post a message to UIHandler with this
 * object as the callback, so handleMessage shows the toast using the stored context. Two static
 * helpers check whether the needed client apps are installed.
 */
package com.caltadex.track.global;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.caltadex.track.R;
import com.caltadex.track.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class ShareTool implements PlatformActionListener, Handler.Callback
{
    /**
     * Read by handleMessage to show toasts and by share1 and share2 to load the icon bitmap, so it
     * must stay valid for as long as shares may report back.
     */
    private Context context;

    /**
     * Site name that goes into QZone's site field and into the prefix of the Weibo text.
     */
    private String name = "我的路";

    /**
     * Message codes that the listener callbacks pass to UIHandler and that handleMessage matches;
     * they only need to differ from each other.
     */
    private static final int MSG_SHARE_CANCEL = 1;
    private static final int MSG_SHARE_ERROR = 2;
    private static final int MSG_SHARE_COMPLETE = 3;

    public ShareTool(Context context)
    {
        super();
        this.context = context;
    }

    /**
     * Fills parameters only for the Wechat platform, using share type 2 and the bitmap as image
     * data. The text is the title in brackets followed directly by info, so title "Run" with info
     * " 5 km" gives "[Run] 5 km".
     */
    public void wechatShare(Platform platFormName, String title, String url, String info, Bitmap bp)
    {
        @SuppressWarnings("rawtypes")
        Platform.ShareParams sp = null;
        if (platFormName.getName().equals(Wechat.NAME))
        {
            sp = new Wechat.ShareParams();
            sp.setTitle(title);
            sp.setText("[" + title + "]" + info);
            sp.setImageData(bp);
            sp.setUrl(url);
            sp.setShareType(2);
        }

        if (platFormName != null)
        {
            // The listener is set before share so that the SDK reports the outcome to this
            // object's callbacks.
            platFormName.setPlatformActionListener(this);
        }

        platFormName.share(sp);
    }

    /**
     * For Sina Weibo the text is a fixed prefix, then the name field, a colon, the bracketed
     * title, a space and info, with url appended directly after info and no separator.
     */
    public void sinaWeiboShare(Platform platFormName, String title, String url, String info, Bitmap bp)
    {
        @SuppressWarnings("rawtypes")
        Platform.ShareParams sp = new Platform.ShareParams();
        if (platFormName.getName().equals(SinaWeibo.NAME))
        {
            sp.setTitle(title);
            sp.setText("//分享  " + name + ":[" + title + "] " + info + url);
            sp.setImageData(bp);
            sp.setUrl(url);
            sp.setShareType(2);
        }
        if (platFormName != null)
        {
            platFormName.setPlatformActionListener(this);
        }
        platFormName.share(sp);
    }

    /**
     * General share that branches on the platform name. QZone gets a title URL, a site and site
     * URL, and an optional image URL. Weibo gets a local image path. WeChat Moments gets an image
     * URL. Any other platform name receives an empty ShareParams.
     */
    public void share(Platform platFormName, String title, String url, String info, String img, Bitmap bp)
    {
        @SuppressWarnings({ "rawtypes", "unchecked" })
        Platform.ShareParams sp = new Platform.ShareParams();
        if (platFormName.getName().equals(QZone.NAME))
        {
            sp.setTitle(title);
            sp.setText(info);
            if (!StringUtils.isNullOrEmpty(img))
                sp.setImageUrl(img);
            sp.setTitleUrl(url);
            sp.setSite(name);
            sp.setSiteUrl(url);
        } else if (platFormName.getName().equals(SinaWeibo.NAME))
        {
            sp.setTitle(title);
            sp.setText("//分享  " + name + ":[" + title + "] " + info + url);
            if (img != null && !img.equals(""))
            {
                sp.setImagePath(img);
            }
            sp.setSiteUrl(url);
            sp.setShareType(2);
        } else if (platFormName.getName().equals(WechatMoments.NAME))
        {
            sp.setTitle(title);
            sp.setText("[" + title + "]" + info);
            if (!StringUtils.isNullOrEmpty(img))
                sp.setImageUrl(img);
            sp.setUrl(url);
            sp.setShareType(2);
        } else if (platFormName.getName().equals(Wechat.NAME))
        {
            sp.setTitle(title);
            sp.setText("[" + title + "]" + info);
            if (!StringUtils.isNullOrEmpty(img))
                sp.setImageUrl(img);
            else
            {
                // The bitmap is used only when img is null or empty; a non-empty image URL takes
                // precedence.
                sp.setImageData(bp);
            }

            sp.setUrl(url);
            sp.setShareType(2);
        }

        if (platFormName != null)
        {
            platFormName.setPlatformActionListener(this);
        }
        platFormName.share(sp);
    }

    /**
     * Like share, but creates the ShareParams subclass that matches the platform and treats img as
     * a local file path. Both WeChat targets fall back to the bitmap when img is empty, while
     * QZone and Weibo set the path exactly as given.
     */
    public void shareLocalPic(Platform platFormName, String title, String url, String info, String img, Bitmap bm)
    {
        @SuppressWarnings("rawtypes")
        Platform.ShareParams sp = null;
        if (platFormName.getName().equals(Wechat.NAME))
        {
            sp = new Wechat.ShareParams();
            sp.setTitle(title);
            sp.setText("[" + title + "]" + info);
            if (StringUtils.isNullOrEmpty(img))
                sp.setImageData(bm);
            else
                sp.setImagePath(img);
            sp.setUrl(url);
            sp.setShareType(2);
        }

        if (platFormName.getName().equals(WechatMoments.NAME))
        {
            sp = new WechatMoments.ShareParams();
            sp.setTitle(title);
            sp.setText("[" + title + "]" + info);
            if (StringUtils.isNullOrEmpty(img))
                sp.setImageData(bm);
            else
                sp.setImagePath(img);
            sp.setUrl(url);
            sp.setShareType(2);
        }
        if (platFormName.getName().equals(QZone.NAME))
        {
            sp = new QZone.ShareParams();
            sp.setTitle(title);
            sp.setText(info);
            sp.setImagePath(img);
            sp.setTitleUrl(url);
            sp.setSite(name);
            sp.setSiteUrl(url);
        }

        if (platFormName.getName().equals(SinaWeibo.NAME))
        {
            sp = new SinaWeibo.ShareParams();
            sp.setTitle(title);
            sp.setText("//分享  " + name + ":[" + title + "] " + info + url);
            sp.setSiteUrl(url);
            sp.setImagePath(img);
        }
        if (platFormName != null)
        {
            platFormName.setPlatformActionListener(this);
        }
        platFormName.share(sp);
    }

    /**
     * Decodes the app icon from resources on every call and uses it as image data for QZone and
     * both WeChat targets, with share type 4 for WeChat. Weibo gets only the text and site URL.
     */
    public void share1(Platform platFormName, String title, String url, String info, String img)
    {
        @SuppressWarnings("rawtypes")
        Platform.ShareParams sp = new Platform.ShareParams();
        if (platFormName.getName().equals(QZone.NAME))
        {
            sp.setTitle(title);
            sp.setText("[" + title + "]" + info);
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            sp.setImageData(bmp);
            sp.setTitleUrl(url);
            sp.setSite(name);
            sp.setSiteUrl(url);

        } else if (platFormName.getName().equals(SinaWeibo.NAME))
        {
            sp.setTitle(title);
            sp.setText("//分享  " + name + ":[" + title + "] " + info + url);
            sp.setSiteUrl(url);
        } else if (platFormName.getName().equals(WechatMoments.NAME))
        {
            sp.setTitle(title);
            sp.setText("[" + title + "]" + info);
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            sp.setImageData(bmp);
            sp.setUrl(url);
            sp.setShareType(4);
        } else if (platFormName.getName().equals(Wechat.NAME))
        {
            sp.setTitle(title);
            sp.setText("[" + title + "]" + info);
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            sp.setImageData(bmp);
            sp.setUrl(url);
            sp.setShareType(4);
        }
        if (platFormName != null)
        {
            platFormName.setPlatformActionListener(this);
        }
        platFormName.share(sp);
    }

    /**
     * Same as share1, except that QZone and both WeChat targets use info as the text without the
     * bracketed title in front.
     */
    public void share2(Platform platFormName, String title, String url, String info, String img)
    {
        @SuppressWarnings("rawtypes")
        Platform.ShareParams sp = new Platform.ShareParams();
        if (platFormName.getName().equals(QZone.NAME))
        {
            sp.setTitle(title);
            sp.setText(info);
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            sp.setImageData(bmp);
            sp.setTitleUrl(url);
            sp.setSite(name);
            sp.setSiteUrl(url);

        } else if (platFormName.getName().equals(SinaWeibo.NAME))
        {
            sp.setTitle(title);
            sp.setText("//分享  " + name + ":[" + title + "] " + info + url);
            sp.setSiteUrl(url);
        } else if (platFormName.getName().equals(WechatMoments.NAME))
        {
            sp.setTitle(title);
            sp.setText(info);
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            sp.setImageData(bmp);
            sp.setUrl(url);
            sp.setShareType(4);
        } else if (platFormName.getName().equals(Wechat.NAME))
        {
            sp.setTitle(title);
            sp.setText(info);

            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            sp.setImageData(bmp);
            sp.setUrl(url);
            sp.setShareType(4);
        }
        if (platFormName != null)
        {
            platFormName.setPlatformActionListener(this);
        }
        platFormName.share(sp);
    }

    /**
     * Only action code 9 posts the error message, but the stack trace and the log entry are
     * written for every action.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t)
    {
        /** 分享出错 */
        if (action == 9)
        {
            // UIHandler calls back into this object's handleMessage with the given code, so the
            // toast is shown there rather than directly inside the SDK callback.
            UIHandler.sendEmptyMessage(MSG_SHARE_ERROR, this);
        }
        t.printStackTrace();
        Log.e("share", t.toString());
    }

    @Override
    public void onCancel(Platform platform, int action)
    {
        /** 取消分享 */
        if (action == 9)
        {
            UIHandler.sendEmptyMessage(MSG_SHARE_CANCEL, this);
        }
    }

    /**
     * As with cancel and error, a completion for any action other than 9 shows nothing to the
     * user.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result)
    {
        /** 成功的分享 */
        if (action == 9)
        {
            UIHandler.sendEmptyMessage(MSG_SHARE_COMPLETE, this);
        }
    }

    /**
     * Maps the three message codes to short toasts, and codes it does not know are ignored.
     * Returning false tells the Handler.Callback caller that the message may be handled further.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case MSG_SHARE_CANCEL:
        {
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }
            break;
        case MSG_SHARE_ERROR:
        {
            Toast.makeText(context, "分享出错", Toast.LENGTH_SHORT).show();
        }
            break;
        case MSG_SHARE_COMPLETE:
        {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }
            break;
        }
        return false;
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isAvilibleWechat(Context context, String appId)
    {
        // Both conditions must hold: the WeChat app is installed, and it reports support for the
        // SDK's API.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    /**
     * 通过已安装的包名判断QQ客户端是否存在
     */
    public static boolean isQQClientAvailable(Context context)
    {
        // Scans every installed package for an exact match on the package name. It returns false
        // when the list is null or no name matches, and passing 0 requests no extra package
        // details.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null)
        {
            for (int i = 0; i < pinfo.size(); i++)
            {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq"))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
