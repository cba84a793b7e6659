/*
 * Switches the community screen between three fragments in fg_3, one per tab text, and colours the
 * chosen tab. Each fragment is added on its first selection under the tag "page0", "page1" or
 * "page2". After that it is only shown or hidden, and each switch is a single transaction.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
        onClick(hotpage);
    }

    @Override
    public void onClick(View v) {
        // 每页只建一次，切换时显示或隐藏，页面保持原状态 (一次定位的回调也总有页面接着)
        int shown = v == group ? 1 : v == near_page ? 2 : 0;
        // The array index matches the tag number, so the chosen tab is 1 for group, 2 for
        // near_page and 0 for anything else, the hot page.
        TextView[] tabs = { hotpage, group, near_page };
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // For example, clicking group after start: page0 exists and is hidden, page1 is missing
        // and chosen so a Topic is added, and page2 is missing and not chosen so it is left alone.
        for (int i = 0; i < tabs.length; i++) {
            Fragment page = manager.findFragmentByTag("page" + i);
            tabs[i].setTextColor(getResources().getColor(i == shown ? R.color.text_selected : R.color.text_unselected));
            if (page != null && i != shown) {
                transaction.hide(page);
            } else if (page != null) {
                transaction.show(page);
            } else if (i == shown) {
                transaction.add(R.id.fg_3, i == 1 ? new Topic() : i == 2 ? new NearFrangment() : new HotPage(), "page" + i);
            }
        }
        transaction.commit();
    }
}
