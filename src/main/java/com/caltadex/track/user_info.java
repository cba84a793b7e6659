/*
 * Shows the current User's profile and routes each tapped row to its editing screen. onCreate only
 * looks up views and registers this activity as the click listener for six ids. onResume reads
 * everything from User.getInstance() again each time the page becomes visible, so the page always
 * shows what User holds at that moment. Logout hands the uid and device id to LoginUtils and
 * closes the page only on success.
 */
package com.caltadex.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.LoginUtils;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.ToastUtil;
import com.caltadex.track.wxapi.PhoneBind;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人资料: 头像、昵称(修改)、地区, 修改密码、绑定手机、绑定账号, 退出登录
 */
public class user_info extends BaseActivity implements View.OnClickListener {
    private ImageView head;
    private TextView nickname, location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        head = (ImageView) findViewById(R.id.head_new);
        nickname = (TextView) findViewById(R.id.user_nickname);
        location = (TextView) findViewById(R.id.user_location);
        // Each of these ids must exist in the layout, or findViewById returns null and the
        // setOnClickListener call throws.
        for (int id : new int[]{R.id.back, R.id.ll_nickname, R.id.ll_alterpwd, R.id.ll_binding_phone,
                R.id.ll_setting_bangding, R.id.logout_new}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = User.getInstance();
        nickname.setText(user.getName(this));
        location.setText(user.getCity(this));
        // An empty avatar or "-1" counts as no avatar, and the image already in the layout stays.
        if (!StringUtils.isNullOrEmpty(user.getAvatar(this)) && !"-1".equals(user.getAvatar(this))) {
            ImageLoader.getInstance().displayImage(user.getAvatar(this), head);
        }
        String phone = user.getPhone(this);
        // The bind-phone row is shown only when no phone is stored, meaning it is empty or "-1".
        findViewById(R.id.ll_binding_phone).setVisibility(
                StringUtils.isNullOrEmpty(phone) || "-1".equals(phone) ? View.VISIBLE : View.GONE);
        // Each account icon is visible only when its origin field equals the exact lowercase
        // string tested.
        findViewById(R.id.setting_qq_new).setVisibility("qq".equals(user.getQQOrigin(this)) ? View.VISIBLE : View.GONE);
        findViewById(R.id.setting_weixin_new).setVisibility("weixin".equals(user.getWeixinOrigin(this)) ? View.VISIBLE : View.GONE);
        findViewById(R.id.setting_sina_new).setVisibility("weibo".equals(user.getSinaOrigin(this)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_nickname:
                startActivity(new Intent(this, AlterNickActivity.class));
                break;
            case R.id.ll_alterpwd:
                // Reuses the password screen, passing its label under the key "name".
                startActivity(new Intent(this, FindPWDActivity.class).putExtra("name", "修改密码"));
                break;
            case R.id.ll_binding_phone:
                startActivity(new Intent(this, PhoneBind.class));
                break;
            case R.id.ll_setting_bangding:
                startActivity(new Intent(this, Setting_bangdingAct.class));
                break;
            case R.id.logout_new:
                LoginUtils.logout(this, User.getInstance().getUid(this), Config.getDeviceId(this),
                        new LoginUtils.QuitListener() {
                            @Override
                            public void onSuccess() {
                                finish();
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                // String.valueOf turns a null message into the text "null" rather
                                // than failing.
                                ToastUtil.creatToast(user_info.this, String.valueOf(error.getMessage())).show();
                            }
                        });
                break;
            default:
                break;
        }
    }
}
