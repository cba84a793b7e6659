/*
 * Hosts five tab screens under one bottom RadioGroup and shows one of them at a time in the
 * container. Checking a button calls showTab, which starts or reuses that tab's activity in the
 * LocalActivityManager and swaps its window's decor view into the container. This activity's
 * lifecycle calls are forwarded to the manager, so the embedded activities resume, pause, stop and
 * are destroyed along with it. A preference listener on "messagestatus" keeps the red dot in step
 * with Config.getMessageStatus.
 */
package com.caltadex.track;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.caltadex.track.TripListActivity.TrailActivity;
import com.caltadex.track.activity.MeActivity;
import com.caltadex.track.global.Config;

/**
 * 主界面：底部的 rg_main 切换各个标签页。The tab screens are activities embedded through a
 * LocalActivityManager, so their getParent() is this activity.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    public static RadioGroup rg_main;

    private LocalActivityManager manager;

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // With singleMode set to true, the manager keeps only one embedded activity resumed at a
        // time.
        manager = new LocalActivityManager(this, true);
        // Hands the saved state to the manager before the first tab is started by the check below.
        manager.dispatchCreate(savedInstanceState);
        container = (FrameLayout) findViewById(R.id.container);
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        // The listener is set before check() so that the initial check already shows the map tab.
        rg_main.setOnCheckedChangeListener(this);
        rg_main.check(R.id.map_item);
        // The listener is kept in a field so it stays strongly reachable, because
        // SharedPreferences holds its listeners only weakly; it is removed again in onDestroy.
        getSharedPreferences("messagestatus", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(messageDot);
        // A direct call with null arguments sets the dot once at start, which works because the
        // lambda ignores both arguments.
        messageDot.onSharedPreferenceChanged(null, null);
    }

    /** 有新消息(赞、邀请、系统消息)时显示小红点: it follows the stored message status. */
    private final SharedPreferences.OnSharedPreferenceChangeListener messageDot = (prefs, key) ->
            findViewById(R.id.radio_red).setVisibility(Config.getMessageStatus(this) ? View.VISIBLE : View.GONE);

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 各标签页在此接入 (the tab screens are joined here as they are built)
        if (checkedId == R.id.map_item) {
            showTab("map", FogMapActy.class);
        }
        if (checkedId == R.id.accomplish_item) {
            showTab("accomplish", Accomplish_listpage.class);
        }
        if (checkedId == R.id.trail_item) {
            showTab("trail", TrailActivity.class);
        }
        if (checkedId == R.id.data_item) {
            showTab("data", DataActivity.class);
        }
        if (checkedId == R.id.setting_item) {
            showTab("setting", MeActivity.class);
        }
    }

    /**
     * 显示一个标签页，已创建的页面保持原状态
     */
    private void showTab(String id, Class<? extends Activity> cls) {
        // The id is the tab's key in the manager; with FLAG_ACTIVITY_SINGLE_TOP, an id started
        // before keeps its running activity and receives the intent through onNewIntent instead of
        // being recreated.
        Window window = manager.startActivity(id, new Intent(this, cls)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        View view = window.getDecorView();
        // Only one decor view sits in the container at a time; the previous tab's view is detached
        // but its activity keeps running in the manager.
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the embedded activities are finishing together
        // with this one.
        manager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSharedPreferences("messagestatus", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(messageDot);
        manager.dispatchDestroy(isFinishing());
    }
}
