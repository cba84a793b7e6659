/*
 * Lists the current user's events tagged 已标注 through an AddressMannageAdapter and runs an edit
 * mode from the title bar. The right button switches its label between 编辑 and 取消, tells the
 * adapter setCancle(true) or setCancle(false), and shows or hides the ll_dialog bar that holds the
 * select-all and delete actions. The label text is the only record of the current mode, so every
 * path that leaves edit mode resets it to 编辑.
 */
package com.caltadex.track.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltadex.track.R;
import com.caltadex.track.adapter.AddressMannageAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.User;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 地点管理界面的activity
 */
public class AddressManageActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview_manage;
    private AddressMannageAdapter addressMannageAdapter;
    //地点管理页面的控件
    private LinearLayout manage_setting_title;
    private LinearLayout back;
    private LinearLayout right;
    private TextView tv_text_dec;
    private TextView tv_edit;
    //地点管理页面的编辑按钮
    private LinearLayout ll_dialog;
    private TextView all_check;
    private TextView tv_remove;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressmanage_activity);
        initView();
        initData();
    }

    private void initData() {
        //设置地点管理页面ListView数据
        List<Event> list = DataSupport.where("tag=? and uid=?", "已标注", User.getInstance().getUid(this)).find(Event.class);
        addressMannageAdapter = new AddressMannageAdapter(this, list);
        listview_manage.setAdapter(addressMannageAdapter);
    }

    private void initView() {
        //地点管理页面的ListView
        listview_manage = (ListView) findViewById(R.id.listview_manage);
        //地点管理页面的标题
        manage_setting_title = (LinearLayout) findViewById(R.id.manage_setting_title);
        // back, right and the title texts are looked up inside the title layout rather than in the
        // whole activity.
        back = (LinearLayout) manage_setting_title.findViewById(R.id.back);
        right = (LinearLayout) manage_setting_title.findViewById(R.id.right);
        right.setOnClickListener(this);
        tv_text_dec = (TextView) manage_setting_title.findViewById(R.id.tv_text_dec);
        tv_edit = (TextView) manage_setting_title.findViewById(R.id.tv_edit);
        tv_edit.setText("编辑");
        tv_text_dec.setText("管理");
        tv_text_dec.setTextSize(18);
        // Back only finishes the activity; nothing is saved here.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressManageActivity.this.finish();
            }
        });
        //地点管理页面的编辑操作
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        // The select-all and delete views are found in the activity layout and both route their
        // clicks to onClick.
        all_check = (TextView) findViewById(R.id.all_check);
        tv_remove = (TextView) findViewById(R.id.tv_remove);
        all_check.setOnClickListener(this);
        tv_remove.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //地点管理的更多操作
            case R.id.right:
                // 编辑 means edit mode is off and 取消 means it is on; a label that matches neither
                // leaves everything unchanged.
                if (tv_edit.getText().equals("编辑")) {
                    tv_edit.setText("取消");
                    addressMannageAdapter.setCancle(true);
                    ll_dialog.setVisibility(View.VISIBLE);
                } else if (tv_edit.getText().equals("取消")) {
                    tv_edit.setText("编辑");
                    addressMannageAdapter.setCancle(false);
                    ll_dialog.setVisibility(View.GONE);
                }
                break;
            //地点管理的全选
            case R.id.all_check:
                // Marks every item through the adapter; the bar stays open so the user can delete
                // next.
                addressMannageAdapter.SelectAll();
                break;
            //地点管理的删除多选地点
            case R.id.tv_remove:
                // After the checked items are deleted, the action bar is hidden, the adapter
                // leaves edit mode and the button reads 编辑 again.
                addressMannageAdapter.deletCheck();
                tv_edit.setText("编辑");
                ll_dialog.setVisibility(View.GONE);
                addressMannageAdapter.setCancle(false);
                break;
        }
    }

}
