/*
 * Shows the user's achievements in a list that can be switched between every achievement and only
 * the completed ones, and lets the user share them. The full list arrives in the launching Intent.
 * loadData runs on each resume and on each tab click: it attaches the adapter the first time, and
 * afterwards swaps the adapter's list to match whichever of the quanbu or yihuode buttons is
 * selected. Tapping a completed row opens Accomplish_jiangzhuang for that bean. The share button
 * posts to the server and, on a usable reply, opens AccAndWorldShareActivity with the returned
 * picture and page URLs.
 */
package com.caltadex.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.adapter.AccomplishAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.AccomplishBean;
import com.caltadex.track.entity.AccomplishShareBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.ToastUtil;
import com.caltadex.track.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AccomplishActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Exactly one of quanbu and yihuode is selected at a time, and that selection decides which
     * list loadData hands to the adapter.
     */
    private Button quanbu;

    private Button yihuode;

    private LinearLayout back, right;

    /**
     * The full list read from the "achievement_list" extra in onCreate and never reassigned
     * afterwards.
     */
    private List<AccomplishBean> accomplishBeans;

    /**
     * Filtered subset of accomplishBeans, built the first time yihuode is shown and then reused;
     * this is sound because accomplishBeans is never replaced.
     */
    private List<AccomplishBean> accomplishedBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accomplish);
        accomplishBeans = (List<AccomplishBean>) getIntent()
                .getSerializableExtra("achievement_list");
        initView();
    }

    private void initView() {
        View titleView = findViewById(R.id.setting_title);
        back = (LinearLayout) titleView.findViewById(R.id.back);
        right = (LinearLayout) titleView.findViewById(R.id.right);
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        quanbu = (Button) findViewById(R.id.all_achievement);
        yihuode = (Button) findViewById(R.id.achieved_achievement);
        // Start with quanbu selected and yihuode not; reverseSelectStatus flips both and depends
        // on them always being opposite.
        yihuode.setSelected(false);
        quanbu.setSelected(true);
        quanbu.setOnClickListener(this);
        yihuode.setOnClickListener(this);
        ListView mListView = (ListView) findViewById(R.id.accomplish_listview);
        // No adapter is set here; the first loadData call from onResume attaches it.
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloads on every resume, so the first resume builds the adapter and later resumes
        // reapply the current tab.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void loadData() {
        ListView listView = (ListView) findViewById(R.id.accomplish_listview);
        AccomplishAdapter listAdapter = (AccomplishAdapter) listView.getAdapter();
        // The first call shows the full list without checking the buttons, which matches the
        // quanbu selection made in initView.
        if (listAdapter == null) {
            listAdapter = new AccomplishAdapter(this, accomplishBeans);
            listView.setAdapter(listAdapter);
        } else {
            if (quanbu.isSelected()) {
                listAdapter.setBeans(accomplishBeans);
            } else {
                if (accomplishedBeans == null) {
                    accomplishedBeans = new ArrayList<AccomplishBean>(30);
                    // Keeps beans whose percentage is 1 or more; a bean at 0 is left out, while
                    // beans at 1 or above are kept.
                    for (AccomplishBean bean : accomplishBeans) {
                        if (bean.percentage >= 1) {
                            accomplishedBeans.add(bean);
                        }
                    }
                }
                listAdapter.setBeans(accomplishedBeans);
            }

            // Tells the ListView to rebuild its rows from the list just given to setBeans.
            listAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_achievement:
                // 全部
                if (!quanbu.isSelected()) reverseSelectStatus();
                loadData();
                break;
            case R.id.achieved_achievement:
                // 已获得
                if (!yihuode.isSelected()) reverseSelectStatus();
                loadData();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.right:
                //分享
                if (!Config.checkNetwork(this)) {
                    Toast.makeText(this, "无法连接到网络，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                getAccomplishShare();
                break;
            default:
                break;
        }
    }

    private void reverseSelectStatus() {
        yihuode.setSelected(!yihuode.isSelected());
        quanbu.setSelected(!quanbu.isSelected());
    }

    private void getAccomplishShare() {
        // The loading dialog stays up until onFinish dismisses it, whatever the outcome.
        final CustomDialog dialog = new CustomDialog(this, 220, 160,
                R.layout.dialog, R.style.MyDialogStyle);
        dialog.show();
        TextView mMessage = (TextView) dialog.findViewById(R.id.message);
        User usr = User.getInstance();
        mMessage.setText("正在加载");
        RequestParams params = new RequestParams();
        params.put("userid", usr.getUid(this));
        params.put("imei", Config.getDeviceId(this));
        params.put("platform", "android");
        // Sends the user id, device id and platform; the reply is read as text and parsed in
        // onSuccess.
        HttpRestClient.post("http://api.sample-app.example/share/achievement", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                if (!StringUtils.isNullOrEmpty(responseString)) {
                    AccomplishShareBean bean = FastJsonTools
                            .parseObject(responseString,
                                    AccomplishShareBean.class);
                    if (bean != null) {
                        String result = bean.getResult();
                        // Any result other than "1", including an empty one, shows the server's
                        // error text in a toast.
                        if (!StringUtils.isNullOrEmpty(result)
                                && result.equals("1")) { // 正常
                            AccomplishShareBean.AccomplishShareBeanResult shareResultURL =
                                    bean.getData();
                            if (shareResultURL != null) {
                                String picURL = shareResultURL
                                        .getPicurl();
                                String htmlURL = shareResultURL
                                        .getHtmlurl();
                                // The share screen opens only when a picture URL came back;
                                // htmlurl is passed along even when it is empty.
                                if (!StringUtils.isNullOrEmpty(picURL)) {
                                    Intent intent = new Intent(
                                            AccomplishActivity.this,
                                            AccAndWorldShareActivity.class);
                                    intent.putExtra("info", "成就");
                                    intent.putExtra("path", picURL);
                                    intent.putExtra("htmlurl", htmlURL);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            ToastUtil
                                    .creatToast(AccomplishActivity.this,
                                            bean.getError()).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Toast.makeText(AccomplishActivity.this, "分享失败，请稍后再试", Toast.LENGTH_SHORT).show();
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
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        final ListView listView = (ListView) adapterView;

        AccomplishAdapter adapter = (AccomplishAdapter) listView.getAdapter();

        // Position i indexes the adapter's current list, which is the filtered one after a switch
        // to yihuode, so it matches the tapped row.
        AccomplishBean bean = adapter.getBeans().get(i);

        // Only completed beans open the certificate screen; taps on other rows do nothing.
        if (bean.percentage >= 1) { // 已获得的成就才能查看奖状
            Intent intent = new Intent();
            intent.setClass(this, Accomplish_jiangzhuang.class);
            intent.putExtra("bean", bean);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
