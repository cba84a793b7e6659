/*
 * Renders one achievement certificate from the bean passed in the Intent, filling in its badge,
 * title, description, the user's name and today's date, and lets the user share a snapshot of the
 * certificate. The share button checks the network, then shows a ShareWindow; when its button is
 * pressed, the rl_ahievement layout is captured as a bitmap and handed to ShareWindow.share
 * together with title and summary strings. A single loading dialog is created up front and reused:
 * it is shown while sharing, dismissed by the share callbacks, and also dismissed whenever the
 * activity resumes.
 */
package com.caltadex.track;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.AccomplishBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.ShareWindow;
import com.caltadex.track.utils.grid.RotateTextView;
import com.caltadex.track.view.CustomDialog;

import java.util.Calendar;
import java.util.HashMap;

public class Accomplish_jiangzhuang extends BaseActivity implements View.OnClickListener {


    private View title_view;
    private RelativeLayout rl_achievement;
    /**
     * Created again on every press of the share button; the inner callback reads this field to
     * call share.
     */
    private ShareWindow shareWindow = null;
    /**
     * Built in onCreate before the layout is set, so it already exists by the time onResume and
     * the share callbacks use it.
     */
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new CustomDialog(this,220,160,
                R.layout.dialog,R.style.MyDialogStyle);
        TextView messageTextView = (TextView)dialog.findViewById(R.id.message);
        messageTextView.setText("正在上传");

        setContentView(R.layout.accomplish_jiangzhuang);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the user comes back while the dialog is still up, for example after leaving for an
        // external share screen, it is closed here.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void loadData() {
        // 获得成就数据
        Intent intent = getIntent();
        // The bean is the one passed by AccomplishActivity under the "bean" extra; every view
        // below takes its data from it.
        AccomplishBean bean = (AccomplishBean) intent.getSerializableExtra("bean");

        // 成就图标
        ImageView huizhang = (ImageView) findViewById(R.id.huizhang);
        ImageLoader.getInstance().displayImage(bean.picUrl, huizhang);

        // 成就标题
        TextView titleName = (TextView) findViewById(R.id.sidai_name);
        titleName.setText(bean.title);
        //成就标题
        TextView title = (TextView) findViewById(R.id.textView5);
        // The title is written to two separate TextViews in the layout.
        title.setText(bean.title);

        // 成就描述
        TextView achievementDesc = (TextView) findViewById(R.id.textView1);
        achievementDesc.setText(bean.desc);

        // 用户名
        TextView username = (TextView) findViewById(R.id.accomplishment_username);
        User user = User.getInstance();
        username.setText(user.getName(this));
        
        RotateTextView r1 =	(RotateTextView)findViewById(R.id.text_new);
        // Tilts the date text by 345 degrees.
        r1.setDegrees(345);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); 
        // Calendar.MONTH counts from 0, so 1 is added; the fifth day of the third month prints as
        // year/3/5, with no zero padding.
        int month=c.get(Calendar.MONTH)+1;
        int day=c.get(Calendar.DAY_OF_MONTH);
        r1.setText(year+"/"+month+"/"+day);

        // 标题
        title_view = findViewById(R.id.setting_title);
        LinearLayout back = (LinearLayout) title_view
                .findViewById(R.id.back);
        back.setOnClickListener(this);
        LinearLayout right = (LinearLayout) title_view
                .findViewById(R.id.right);
        right.setOnClickListener(this);
        // Makes the right-hand title button visible, since it serves as the share button on this
        // screen.
        right.setVisibility(View.VISIBLE);

        rl_achievement = (RelativeLayout) findViewById(R.id.rl_ahievement);
    }

   
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                if(!Config.checkNetwork(this)) {
                      Toast.makeText(this,"无法连接到网络，请稍后再试", Toast.LENGTH_LONG).show();
                      return;
                }
                // The dialog is shown only once the user presses the button inside the
                // ShareWindow, not when the window opens.
                shareWindow = new ShareWindow(this, new ShareWindow.ShareButtonListener() {
                    @Override
                    public void shareButtonClick() {
                        dialog.show();
                        String summary = getString(R.string.share_achievement_summary);
                        String title = getString(R.string.share_achievement_title);
                        
                        // The snapshot is taken at the moment of sharing, so it reflects the
                        // certificate as currently drawn.
                        Bitmap share_pic = getSharePic();
                        shareWindow.share(share_pic, title, summary, new ShareWindow.ShareCallBackListener() {
                            @Override
                            public void onComplete(int type, HashMap<String, Object> map) {
                            	dialog.dismiss();
                                // The dialog is always dismissed first; for type 1 it is shown
                                // again right after, along with a toast.
                                if (type == 1) {
                                	dialog.show();
                                    Toast.makeText(Accomplish_jiangzhuang.this, "授权成功", Toast.LENGTH_SHORT).show();
                                }
                                if (type == 9) {
                                	// The toast for type 9 is posted through runOnUiThread, while
                                	// the type 1 toast is shown directly.
                                	runOnUiThread(new Runnable() {

                						@Override
                						public void run() {
                							Toast.makeText(Accomplish_jiangzhuang.this, "分享成功", Toast.LENGTH_SHORT).show();
                						}
                					});
                                   
                                }
                            }

                            @Override
                            public void onError(int type, Throwable throwable) {
                            	dialog.dismiss();
                                // Types other than 1 and 9 only dismiss the dialog, with no toast.
                                if (type == 1) {
                                    Toast.makeText(Accomplish_jiangzhuang.this, "授权出错", Toast.LENGTH_SHORT).show();
                                }
                                if (type == 9) {

                                    Toast.makeText(Accomplish_jiangzhuang.this, "分享出错", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancel(int type) {
                            	dialog.dismiss();
                                if (type == 1) {
                                    Toast.makeText(Accomplish_jiangzhuang.this, "授权取消", Toast.LENGTH_SHORT).show();
                                }
                                if (type == 9) {
                                    Toast.makeText(Accomplish_jiangzhuang.this, "分享取消", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

                // Anchors the share window at the bottom centre of the certificate layout.
                shareWindow.showAtLocation((View) findViewById(R.id.rl_ahievement), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            default:
                break;
        }
    }

    private void share() {

    }
    //获取图片内容
    public Bitmap getSharePic(){

        // Paints a white background first so the captured bitmap has an opaque backdrop behind the
        // certificate.
        rl_achievement.setBackgroundColor(Color.parseColor("#ffffff"));
        rl_achievement.setDrawingCacheEnabled(true);
        rl_achievement.buildDrawingCache();
        // Returns the bitmap held in the view's drawing cache, built by the call just above;
        // drawing-cache mode stays enabled after this method.
        Bitmap share_pic = rl_achievement.getDrawingCache();
        return share_pic;
    }
}
