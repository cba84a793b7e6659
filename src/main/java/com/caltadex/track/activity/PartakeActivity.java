/*
 * Lets a signed-in user join a topic. The topic id comes from the launching intent and, on
 * publish, is handed to NearMood before this screen closes. A user id of "-1" counts as signed out
 * and only shows a toast. Any other click simply finishes.
 */
package com.caltadex.track.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.caltadex.track.NearMood;
import com.caltadex.track.R;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;

/**
 * 参与话题：话题页里的参与链接打开这里 (extra topicid)，发表一条笔记到这个话题。
 */
public class PartakeActivity extends BaseActivity implements View.OnClickListener {

    private int topicid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partake_activity);
        // Stays -1 when the extra is absent, and is passed on unchanged in that case too.
        topicid = getIntent().getIntExtra("topicid", -1);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_publish) {
            if (!User.getInstance().getUid(this).equals("-1")) {
                // The outgoing extra key is spelled "topicId", unlike the incoming "topicid".
                startActivity(new Intent(this, NearMood.class).putExtra("topicId", topicid));
                finish();
            } else {
                Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only the back view and publish have this listener, so this branch is the back
            // button.
            finish();
        }
    }
}
