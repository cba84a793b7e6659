/*
 * Shows one region's detail screen. A serialized Zhou is read from the "continent" extra, its
 * title fills the header, and it is handed to ContinentDetailAdapter in a four-column RecyclerView
 * grid. Both the header back button and system back leave with a slide-right animation.
 */
package com.caltadex.track.continentDetail;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltadex.track.R;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Zhou;

/**
 * 一个地区的详情：去过和没去过的国家（或省份）的旗帜。
 */
public class ZhoucontentAct extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.continent);
        // The extra must be present; a null continent fails on the next line.
        Zhou continent = (Zhou) getIntent().getSerializableExtra("continent");
        View title = findViewById(R.id.chengjiu_info);
        ((TextView) title.findViewById(R.id.title)).setText(continent.getTitle());
        title.findViewById(R.id.back).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.detail_continent);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new ContinentDetailAdapter(continent, this));
    }

    @Override
    public void onClick(View v) {
        // Routing through onBackPressed gives the header button the same exit animation as system
        // back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition takes effect only right after the finish triggered by super,
        // so the order matters.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
