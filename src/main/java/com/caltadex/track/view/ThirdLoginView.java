/*
 * Row of third-party login buttons. Each child of the inflated layout is tagged with a platform
 * number, and a tap starts a login through LoginUtils whose result is passed to the LoginListener
 * set here. setLoginListener must be called before any tap, because the click handler calls
 * mLoginListener without a null check.
 */
package com.caltadex.track.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltadex.track.R;
import com.caltadex.track.entity.UserInfo;
import com.caltadex.track.utils.LoginUtils;

/**
 * @Description: 第三方登录
 */
public class ThirdLoginView extends LinearLayout implements View.OnClickListener {
    private int platform;
    private LoginListener mLoginListener;

    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }


    public ThirdLoginView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.third_login, this);

        // rootView is this view, since the layout is attached to it, so child 0 is the layout's
        // own root and its children are the buttons.
        ViewGroup totalLinearLayout = (ViewGroup) (((ViewGroup) rootView)
                .getChildAt(0));

        int count = totalLinearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            // 平台编号从101开始
            totalLinearLayout.getChildAt(i).setTag(101 + i);
            totalLinearLayout.getChildAt(i).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // onStart fires before the login begins, and the tag set in init then
                            // names the platform.
                            mLoginListener.onStart();
                            Log.e("ThirdLoginView", "v.getTag:" + v.getTag());
                            platform = (Integer) (v.getTag());
                            thirdLogin(getContext(), platform);
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {

    }

    @SuppressWarnings("unused")
    private void thirdLogin(Context context, int login_type) {
        Log.e("ThirdLoginView", "in thirdLogin" + login_type);
        // Both outcomes go straight to mLoginListener, and onSuccess passes the UserData on
        // unchanged.
        LoginUtils.thirdLogin(context, login_type, new LoginUtils.LoginListener() {

            @Override
            public void onSuccess(UserInfo.UserData userData) {
                Log.e("ThirdLoginView", "final success:" + userData.getUserid());
                mLoginListener.onSuccess(userData);
            }

            @Override
            public void onFailure(Throwable throwble) {
                mLoginListener.onFailure(throwble);

            }


        });
    }

    @SuppressWarnings("unused")
    public ThirdLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("unused")
    public ThirdLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Callers get onStart on a tap, then either onSuccess with the user data or onFailure with the
     * error.
     */
    public interface LoginListener {
        public void onSuccess(UserInfo.UserData userData);

        public void onFailure(Throwable throwable);

        public void onStart();
    }
}
