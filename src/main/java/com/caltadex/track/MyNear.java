package com.caltadex.track;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.caltadex.track.frangment.NearFrangment;

/**
 * 社区：hotpage、group、near_page 三个切换分别在 fg_3 里显示热门 (HotPage)、小组 (Topic)
 * 和附近 (NearFrangment)。
 */
public class MyNear extends FragmentActivity implements View.OnClickListener {

    private TextView hotpage, group, near_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_content_new);
        hotpage = (TextView) findViewById(R.id.hotpage);
        group = (TextView) findViewById(R.id.group);
        near_page = (TextView) findViewById(R.id.near_page);
        hotpage.setOnClickListener(this);
        group.setOnClickListener(this);
        near_page.setOnClickListener(this);
        if (savedInstanceState == null) {
            onClick(hotpage);
        }
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        if (v == group) {
            fragment = new Topic();
        } else if (v == near_page) {
            fragment = new NearFrangment();
        } else {
            fragment = new HotPage();
        }
        for (TextView tab : new TextView[] { hotpage, group, near_page }) {
            tab.setTextColor(getResources().getColor(tab == v ? R.color.text_selected : R.color.text_unselected));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fg_3, fragment).commit();
    }
}
