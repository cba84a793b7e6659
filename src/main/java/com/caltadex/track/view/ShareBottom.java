/*
 * Bottom bar that inflates four share buttons into itself and lets callers attach a click listener
 * to each. init runs from both constructors, so the buttons exist before any setter is called.
 */
package com.caltadex.track.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltadex.track.R;

/**
 * @Description: 底部分享
 */
public class ShareBottom extends RelativeLayout {
    private View view;
    private Context context;
    private LinearLayout wechat_share, wechatfriend_share,sina_share, qq_share;

    public ShareBottom(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ShareBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout to this view, so view is this and the
        // lookups search its descendants.
        view = LayoutInflater.from(context).inflate(R.layout.share_bottom, this);
        wechat_share = (LinearLayout) view.findViewById(R.id.wechat_share);
        wechatfriend_share = (LinearLayout) view.findViewById(R.id.wechatfriend_share);
        qq_share = (LinearLayout) view.findViewById(R.id.qq_share);
        sina_share = (LinearLayout) view.findViewById(R.id.sina_share);
    }

    public void setOnShareQQClickListener(View.OnClickListener listener) {
        qq_share.setOnClickListener(listener);
    }

    /**
     * Binds wechat_share, while setOnShareWechatFavoriteClickListener binds wechatfriend_share;
     * each setter replaces any earlier listener on that button.
     */
    public void setOnShareFriendClickListener(View.OnClickListener listener) {
        wechat_share.setOnClickListener(listener);
    }

    public void setOnShareSinaClickListener(View.OnClickListener listener) {
        sina_share.setOnClickListener(listener);
    }

    public void setOnShareWechatFavoriteClickListener(View.OnClickListener listener) {
        wechatfriend_share.setOnClickListener(listener);
    }
}
