/*
 * Shows the first-run guide as pager pages, one per string in R.array.guid, each page with a skip
 * button that opens HomeActivity and closes the guide.
 */
package com.caltadex.track;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 首次启动的引导页，页面内容来自 R.array.guid，点击按钮进入首页(登录、注册或跳过)。
 */
public class VerticalViewPagerSimple extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verticalviewpager);
        final String[] pages = getResources().getStringArray(R.array.guid);
        ViewPager pager = (ViewPager) findViewById(R.id.verticalviewpager_vvp_display);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count equals the array length, so an empty array gives a guide with no
                // pages.
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The two match because instantiateItem returns the inflated page view itself as
                // its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with attachToRoot set to false and then added by hand below, since a
                // PagerAdapter must add its own page views to the container.
                View item = LayoutInflater.from(VerticalViewPagerSimple.this)
                        .inflate(R.layout.vertical_item, container, false);
                ((TextView) item.findViewById(R.id.yindao)).setText(pages[position]);
                item.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(VerticalViewPagerSimple.this, HomeActivity.class));
                        finish();
                        // The transition is set right after finish so the guide slides out to the
                        // left as the home screen slides in.
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that the pager drops are removed from the container, so only the pages
                // near the current one stay inflated.
                container.removeView((View) object);
            }
        });
    }
}
