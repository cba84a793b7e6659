/*
 * Shows the photos of the mood being edited in a pager, starting at the "position" extra, with a
 * current/total counter, and deletes the shown photo from the shared Bimp lists. Bimp.bmp,
 * Bimp.drr and Bimp.path are treated as lists aligned by index. The pages and the counter both
 * follow the size of Bimp.bmp, and the activity closes once the last photo is deleted.
 */
package com.caltadex.track;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltadex.track.adapter.BuildImagePagerAdapter;
import com.caltadex.track.photo.Bimp;

/**
 * 查看正在编辑的图片（extra position），可删除当前这张
 */
public class BuildMoodPics extends Activity {
    private ViewPager pager;
    private BuildImagePagerAdapter adapter;
    private TextView weizhi, zongshu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.build_mood_pic);
        LinearLayout shanchu_title = (LinearLayout) findViewById(R.id.shanchu_title);
        weizhi = (TextView) findViewById(R.id.tupian_weizhi);
        zongshu = (TextView) findViewById(R.id.tupian_zongshu);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new BuildImagePagerAdapter(this, shanchu_title);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is refreshed on every page change, whether it comes from a swipe or
                // from setCurrentItem.
                count();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        // Also called directly, because setCurrentItem fires no page change when the extra is 0,
        // the pager's starting page.
        count();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same index is removed from all three lists so they stay aligned, and
                // Bimp.max drops by one with them; deleting the second of three photos leaves a
                // total of 2.
                int i = pager.getCurrentItem();
                Bimp.bmp.remove(i);
                Bimp.drr.remove(i);
                Bimp.path.remove(i);
                Bimp.max--;
                if (Bimp.bmp.isEmpty()) {
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                    count();
                }
            }
        });
    }

    /**
     * weizhi shows the page as 1-based, so item 0 reads "1", and zongshu shows the photo count.
     */
    private void count() {
        weizhi.setText((pager.getCurrentItem() + 1) + "");
        zongshu.setText(Bimp.bmp.size() + "");
    }
}
