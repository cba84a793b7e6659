/*
 * Lets the user add a new event, or edit an existing one, with a title, some content, an address,
 * pictures and a tag icon; it saves the event to the local database through DBUtils and posts it
 * to the server. Add or edit mode comes from the "times" extra: 0 or the default -1 means add, and
 * any other value means edit with the fields filled in. Pictures live in the static Bimp lists:
 * drr holds the chosen file paths, MyGridViewAdapter.loading decodes them into bmp on a background
 * thread while moving Bimp.max forward, and its handler refreshes the grid. The "next" button
 * opens a popup where a tag must be picked before saving. Completing a save or pressing back
 * clears the Bimp lists, so the next screen starts with no pictures.
 */
package com.caltadex.track.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltadex.track.BuildMoodPics;
import com.caltadex.track.PhotoAct;
import com.caltadex.track.R;
import com.caltadex.track.ShenBianSearch;
import com.caltadex.track.adapter.EventAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.photo.Bimp;
import com.caltadex.track.photo.FileUtils;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.GeoDecoder;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.ImageUtil;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.MyGradView;
import com.jasonbroker.OfflineReverseGeocoding.City;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves the six suggested-title labels, the address label and the "next"
 * button; other views use their own anonymous listeners.
 */
public class AddEventActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = AddEventActivity.class.getName();

    private LinearLayout back;

    private LinearLayout tag_setting_title;
    private TextView tv_text_dec, tv_edit;
    private MyGridViewAdapter adapter; // 图片列表适配器
    private Button cameraBtn, photoBtn, cancelBtn; // 拍照，相册，取消
    private EditText ed_title_edit;
    private ImageView iv_cancle;
    private TextView map_rizhi_texi_qidian2, tv_one, tv_two, tv_three, tv_four, tv_five, tv_six;
    private RelativeLayout rl_gone;
    private LinearLayout ll_grid;
    private EditText map_rizhi_edit; // 内容
    private MyGradView map_rizhi_pic_gridview; // 图片
    private MyGradView gridview_zan;
    private LinearLayout ll_viewgroup;
    private PopupWindow popupWindow;
    /**
     * Request code for the camera; the address picker uses the literal 5, and onActivityResult
     * dispatches on both.
     */
    private static final int TAKE_PICTURE = 0; // 拍照（快速拍摄模式）
    private static final String DIRPATH = "/Mood/Camera"; // 文件夹名称

    /**
     * The camera writes its image into this file; its path is put in the saved instance state so a
     * result that arrives after the activity is recreated still finds it.
     */
    File tempFile = null; // 拍摄到的图片 临时文件

    private Intent intent;
    /**
     * times is 0 or -1 in add mode, and otherwise is the key of the event being edited; timestamp
     * is the key used when adding.
     */
    private long timestamp, stay, times;
    private double longitude, latitude, staytime;
    private String id, date, data, location, title, content, url, img, cover, localurl;
    private String addchange, addressTag;
    private String uid;
    private String[] pics;
    private User user;
    private String picPosition;
    /**
     * Suggested titles, shuffled so the first six fill the six labels.
     */
    private List<String> list;
    private String time;
    /**
     * Index of the tag cell last tapped in the popup; it indexes pics and eventList alike and is
     * sent to the server in the event JSON.
     */
    private int point;
    private EventAdapter eventAdapter;
    private List<Event> events;

    private DisplayMetrics dm;
    private int NUM = 6; // 总数
    private int LIEWIDTH;
    /**
     * Asset names built from pics in the same order, so a grid position maps straight back to
     * pics[point].
     */
    private List<String> eventList = new ArrayList<String>();
    private int num = 140; // 内容最大字数
    /**
     * Set by a tap in the tag grid and cleared once a save goes ahead; saving while it is false
     * shows a prompt and keeps the popup open.
     */
    private boolean isSelect = false;
    /**
     * Builds the "~"-joined list of picture paths that is stored in picsb.
     */
    private StringBuilder sb = null;
    private String title1 = "";
    private String content1 = "";
    private String picsb = "";

    private Handler handler;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<String> bl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the layout is set, so a camera result delivered after recreation can
        // still add tempFile to Bimp.drr.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        setContentView(R.layout.addevent_activity);
        user = User.getInstance();
        uid = user.getUid(AddEventActivity.this);
        intent = getIntent();
        id = intent.getStringExtra("id");
        // A missing extra reads as -1, which initEdit and onClick treat the same as 0, that is,
        // add mode.
        times = intent.getLongExtra("times", -1L);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        url = intent.getStringExtra("url");
        localurl = intent.getStringExtra("localurl");
        addressTag = intent.getStringExtra("address");
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        data = intent.getStringExtra("data");
        date = intent.getStringExtra("date");
        timestamp = intent.getLongExtra("timestamp", -1L);
        time = intent.getStringExtra("time");
        staytime = intent.getDoubleExtra("staytime", 0);
        bl = new ArrayList<String>();
        // The order matters: initEvent fills eventList, initView binds the views that the later
        // calls use, and initEditext creates the adapter that initEdit notifies.
        initEvent();
        initView();
        initData();
        iniRandom();
        initEditext();
        initEdit();
    }

    /**
     * In edit mode, fills in the title, content and address, and appends each stored picture path
     * to Bimp.drr; onResume then runs loading, which decodes the new paths into bitmaps.
     */
    private void initEdit() {
        if (times != 0 && times != -1) {
            ed_title_edit.setText(title);
            map_rizhi_edit.setText(content);
            map_rizhi_texi_qidian2.setText(addressTag);
            List<String> localList = new ArrayList<String>();
            if (localurl != null && !localurl.equals("")) {
                // localurl uses the same "~" separator the save paths write, so "a.jpg~b.jpg"
                // yields two entries.
                String[] str = localurl.split("~");
                for (int i = 0; i < str.length; i++) {
                    String s = str[i];
                    localList.add(s);
                }
                for (int i = 0; i < localList.size(); i++) {
                    Bimp.drr.add(localList.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initEditext() {
        // Caps the content field at num characters.
        map_rizhi_edit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp; // 当前文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns once the length reaches the limit exactly, for example at the 140th
                // character.
                if (map_rizhi_edit.getText().length() == num) {
                    Toast.makeText(getApplicationContext(), "输入字数已达到" + num + "字", Toast.LENGTH_SHORT)
                            .show();
                }
                selectionStart = map_rizhi_edit.getSelectionStart();
                selectionEnd = map_rizhi_edit.getSelectionEnd();
                // When the text is longer than num, the range from one character before the
                // selection start up to the selection end is deleted, which drops the character
                // just typed at the cursor, and the text is written back.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    map_rizhi_edit.setText(s);
                    map_rizhi_edit.setSelection(tempSelection);
                }
            }
        });
        // The adapter is created only after initView has bound the grid view; initEdit and
        // onResume both depend on it existing.
        adapter = new MyGridViewAdapter(this);
        map_rizhi_pic_gridview.setAdapter(adapter);
    }

    /**
     * Shuffles fifteen phrases and shows the first six; it runs in onCreate and in every onResume,
     * so the suggestions change each time the screen returns. The list must keep at least six
     * entries or get(5) fails.
     */
    private void iniRandom() {
        list = new ArrayList<String>();
        list.add("和男朋友约会");
        list.add("和同学聚会");
        list.add("陪小明看电影");
        list.add("跟女友去爬山");
        list.add("结婚纪念日");
        list.add("同闺蜜去逛街");
        list.add("去健身房锻炼");
        list.add("生病");
        list.add("失恋");
        list.add("和同学打架");
        list.add("又遇堵车");
        list.add("学习");
        list.add("苦逼加班");
        list.add("吃大餐");
        list.add("妈妈生日");

        Collections.shuffle(list);

        tv_one.setText(list.get(0));
        tv_two.setText(list.get(1));
        tv_three.setText(list.get(2));
        tv_four.setText(list.get(3));
        tv_five.setText(list.get(4));
        tv_six.setText(list.get(5));
    }

    /**
     * Eighteen tag ids; eventList gets entries such as "event/01.png", and the pics entry at the
     * tapped index is what gets stored as picPosition.
     */
    private void initEvent() {
        pics = new String[] {
                "event/01", "event/02", "event/03", "event/04", "event/05", "event/06", "event/07",
                "event/08", "event/09", "event/10", "event/11", "event/12", "event/13", "event/14",
                "event/15", "event/16", "event/17", "event/18",
        };
        for (int i = 0; i < pics.length; i++) {
            String event = pics[i] + ".png";
            eventList.add(event);
        }
    }

    /**
     * Shows the address passed in the intent; edit mode sets it again in initEdit.
     */
    private void initData() {
        map_rizhi_texi_qidian2.setText(addressTag);
    }

    /**
     * The back button, the title text and the "next" button are found inside the add_event_title
     * bar instead of the whole layout.
     */
    private void initView() {
        ed_title_edit = (EditText) findViewById(R.id.ed_title_edit);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_six = (TextView) findViewById(R.id.tv_six);

        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        tv_four.setOnClickListener(this);
        tv_five.setOnClickListener(this);
        tv_six.setOnClickListener(this);
        tag_setting_title = (LinearLayout) findViewById(R.id.add_event_title);

        map_rizhi_edit = (EditText) findViewById(R.id.map_rizhi_edit);
        map_rizhi_texi_qidian2 = (TextView) findViewById(R.id.map_rizhi_texi_qidian2);
        map_rizhi_texi_qidian2.setOnClickListener(this);
        back = (LinearLayout) tag_setting_title.findViewById(R.id.back);
        tv_text_dec = (TextView) tag_setting_title.findViewById(R.id.tv_text_dec);
        tv_edit = (TextView) tag_setting_title.findViewById(R.id.tv_edit);
        map_rizhi_pic_gridview = (MyGradView) findViewById(R.id.map_rizhi_pic_gridview);
        ll_viewgroup = (LinearLayout) findViewById(R.id.ll_viewgroup);
        rl_gone = (RelativeLayout) findViewById(R.id.rl_gone);
        iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
        ll_grid = (LinearLayout) findViewById(R.id.ll_grid);

        tv_edit.setText("下一步");
        tv_text_dec.setText("添加事件");
        tv_text_dec.setTextSize(18);
        tv_edit.setOnClickListener(this);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AddEventActivity.this.finish();

            }
        });
        // The close icon hides both the rl_gone and ll_grid sections.
        iv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_gone.setVisibility(View.GONE);
                ll_grid.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Popup for add mode. It hides the keyboard, shows the tag grid centred over the screen and
     * dims the window to 0.4 alpha; the dismiss listener sets it back to 1.
     */
    private void tagPopuWindow() {
        input();
        View contentView = LayoutInflater.from(this).inflate(R.layout.addevent_popu, null);
        gridview_zan = (MyGradView) contentView.findViewById(R.id.gridview_zan);
        ImageView iv_redcancle = (ImageView) contentView.findViewById(R.id.iv_redcancle);
        RelativeLayout rl_comple = (RelativeLayout) contentView.findViewById(R.id.rl_comple);

        eventAdapter = new EventAdapter(this, eventList);
        gridview_zan.setAdapter(eventAdapter);
        // The popup is focusable, so it takes input while it is shown.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(ll_viewgroup, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.4f);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        iv_redcancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rl_comple.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A uid of "-1" means no user is logged in; saving is refused with a prompt to log
                // in.
                if (!user.getUid(AddEventActivity.this).equals("-1")) {
                    title1 = ed_title_edit.getText().toString().trim();
                    content1 = map_rizhi_edit.getText().toString().trim();
                    addchange = map_rizhi_texi_qidian2.getText().toString().trim();
                    try {
                        // The checks run in order: title at most 10 characters, title not empty,
                        // address not empty, then content or a picture, then a tag. Each failure
                        // shows a toast and returns, which leaves the popup open.
                        if (title1.length() > 10) {
                            Toast.makeText(getApplicationContext(), "添加失败,标题最多只能添加10个字",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else if (title1.equals("")) {
                            Toast.makeText(getApplication(), "添加失败,标题不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!addchange.equals("") && addchange != null) {
                            // A save needs either non-empty content or a non-empty picture string
                            // built from Bimp.bmp.
                            if (content1.equals("") && StringUtils.getTopicPic(Bimp.bmp).equals("")) {
                                Toast.makeText(getApplicationContext(), "添加失败,内容与图片不能同时为空",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (isSelect) {
                                    // For example, tapping the third cell gives point 2 and
                                    // picPosition "event/03".
                                    picPosition = pics[point];
                                    isSelect = false;
                                    // Joins the paths with "~" and removes the trailing separator,
                                    // so ["a","b"] becomes "a~b", the format initEdit splits.
                                    if (Bimp.drr.size() > 0) {
                                        sb = new StringBuilder();
                                        for (String s4 : Bimp.drr) {
                                            Log.e("trk", s4 + "bimp.drr");
                                            sb.append(s4).append("~");
                                        }
                                        if (sb.length() > 0) {
                                            sb.deleteCharAt(sb.length() - 1);
                                        }

                                    }
                                    // When no builder was made, picsb keeps its earlier value,
                                    // which is empty at first.
                                    if (sb != null) {
                                        picsb = sb.toString();
                                    }
                                    Log.e("trk", timestamp + "timestamp11111111111");
                                    // In add mode, timestamp is passed in both key positions.
                                    DBUtils.updateAddEvent("已标注", addchange, latitude, longitude, picsb,
                                            date, data, addchange, content1, title1, time, picPosition,
                                            (long) staytime, timestamp,timestamp);
                                    String text = "事件添加成功";
                                    // The server post starts after the local write; a network
                                    // failure only shows a toast and leaves the local record in
                                    // place.
                                    pushEvent(text, timestamp);
                                } else {
                                    Toast.makeText(getApplication(), "请选择标签", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "添加失败，地址不能为空，请选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only after a save or an exception. Clearing the static Bimp state
                    // lets the next screen start with no pictures.
                    popupWindow.dismiss();
                    AddEventActivity.this.finish();
                    img = "";
                    Bimp.bmp.clear();
                    Bimp.drr.clear();
                    Bimp.max = 0;
                    Bimp.path.clear();
                } else {
                    Toast.makeText(getApplicationContext(), "请登录后在添加事件", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // A tap highlights the cell, records its index in point and marks a tag as chosen.
        gridview_zan.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {

                eventAdapter.setSeclection(position);
                eventAdapter.notifyDataSetChanged();
                point = position;
                isSelect = true;
                String s = eventList.get(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each suggestion label copies its text into the title field.
            case R.id.tv_two:
                ed_title_edit.setText(tv_two.getText());
                break;

            case R.id.tv_one:
                ed_title_edit.setText(tv_one.getText());
                break;
            case R.id.tv_three:
                ed_title_edit.setText(tv_three.getText());
                break;
            case R.id.tv_four:
                ed_title_edit.setText(tv_four.getText());
                break;
            case R.id.tv_five:
                ed_title_edit.setText(tv_five.getText());
                break;
            case R.id.tv_six:
                ed_title_edit.setText(tv_six.getText());
                break;
            case R.id.map_rizhi_texi_qidian2:
                Intent intent = new Intent(AddEventActivity.this, ShenBianSearch.class);
                // The offline reverse geocoder turns the current coordinates into a city name, or
                // null when none is found. ShenBianSearch is opened with request code 5, and its
                // "location" comes back in onActivityResult.
                City city = GeoDecoder.quaryCityOffline((float) latitude, (float) longitude, this);
                intent.putExtra("city", city == null ? null : city.getCityName());
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivityForResult(intent, 5);
                break;
            case R.id.tv_edit:
                // Both modes require a trimmed, non-empty title before a popup opens.
                if (times == 0 || times == -1) { // 判断是否为编辑,默认是添加
                    if (ed_title_edit.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplication(), "标题不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        tagPopuWindow();
                    }
                } else {
                    if (ed_title_edit.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplication(), "标题不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        IdpopuWindow();
                    }
                }
                break;
        }

    }

    /**
     * Popup for edit mode. It uses the same layout and tag grid as tagPopuWindow, but it has no
     * login or address check and does not hide the keyboard; it uses times as the key and returns
     * a result to the caller.
     */
    private void IdpopuWindow() {
        View contentView = LayoutInflater.from(this).inflate(com.caltadex.track.R.layout.addevent_popu, null);
        gridview_zan = (MyGradView) contentView.findViewById(com.caltadex.track.R.id.gridview_zan);
        ImageView iv_redcancle = (ImageView) contentView.findViewById(com.caltadex.track.R.id.iv_redcancle);
        RelativeLayout rl_comple = (RelativeLayout) contentView.findViewById(com.caltadex.track.R.id.rl_comple);

        eventAdapter = new EventAdapter(this, eventList);
        gridview_zan.setAdapter(eventAdapter);
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(ll_viewgroup, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.4f);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        iv_redcancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rl_comple.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order: title length, empty title, content or picture, then
                // tag. Each failure shows a toast and returns with the popup open.
                title1 = ed_title_edit.getText().toString().trim();
                content1 = map_rizhi_edit.getText().toString().trim();
                addchange = map_rizhi_texi_qidian2.getText().toString().trim();
                try {
                    if (title1.length() > 10) {
                        Toast.makeText(getApplicationContext(), "添加失败,标题最多只能添加10个字",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (title1.equals("")) {
                        Toast.makeText(getApplication(), "添加失败,标题不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (content1.equals("") && StringUtils.getTopicPic(Bimp.bmp).equals("")) {
                            Toast.makeText(getApplicationContext(), "添加失败,内容与图片不能同时为空",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (isSelect) {
                                picPosition = pics[point];
                                isSelect = false;
                                if (Bimp.drr.size() > 0) {
                                    sb = new StringBuilder();
                                    for (String s4 : Bimp.drr) {
                                        sb.append(s4).append("~");
                                    }
                                    if (sb.length() > 0) {
                                        sb.deleteCharAt(sb.length() - 1);
                                    }

                                }
                                if (sb != null) {
                                    picsb = sb.toString();
                                }
                                // In edit mode, times is passed in both key positions, and the
                                // place's address is then updated under the same key.
                                DBUtils.updateAddEvent("已标注", addchange, latitude, longitude, picsb,
                                        date, data, addchange, content1, title1, time, picPosition,
                                        (long) staytime, times,times);
                                DBUtils.updatePlaceAddressUpdate(times, addchange);
                                String text = "事件修改成功";
                                pushEvent(text, times);
                            } else {
                                Toast.makeText(getApplication(), "请选择标签", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popupWindow.dismiss();
                // The caller receives RESULT_OK with the chosen address and the coordinates. This
                // also runs when the save threw, because the catch block falls through.
                Intent resultIntent = new Intent(AddEventActivity.this, AnnotatedActivity.class);
                resultIntent.putExtra("addchange", addchange);
                resultIntent.putExtra("latitude", latitude);
                resultIntent.putExtra("longitude", longitude);
                setResult(RESULT_OK, resultIntent);
                AddEventActivity.this.finish();
                img = "";
                Bimp.bmp.clear();
                Bimp.drr.clear();
                Bimp.max = 0;
                Bimp.path.clear();

            }
        });

        gridview_zan.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {

                eventAdapter.setSeclection(position);
                eventAdapter.notifyDataSetChanged();
                point = position;
                isSelect = true;
                String s = eventList.get(position);
            }
        });
    }

    /**
     * Dims the activity window by lowering its alpha, for example to 0.4 while a popup is shown;
     * the popups' dismiss listeners set it back to 1.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * adapter.update starts loading, which decodes any paths added to Bimp.drr while the screen
     * was away, such as from the camera, PhotoAct or initEdit. The suggestions are also
     * reshuffled.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.update();
        iniRandom();
    }

    /**
     * Needs mounted storage. It creates a file under DIRPATH and launches the camera with
     * EXTRA_OUTPUT pointing at it, so the image lands in tempFile; nothing is launched if
     * createFile returns null.
     */
    public void photo() {
        try {
            if (!ImageUtil.isMounted()) {
                Toast.makeText(this, "请检查SD卡", Toast.LENGTH_SHORT).show();
            } else {
                tempFile = ImageUtil.createFile(this, DIRPATH);
                if (tempFile != null) {
                    Uri imageUri = Uri.fromFile(tempFile);
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    openCameraIntent.putExtra("return-data", true);
                    startActivityForResult(openCameraIntent, TAKE_PICTURE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tempFile is saved only once a camera launch has created it.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A photo path is added only on RESULT_OK and while fewer than nine paths exist;
                // it is decoded later, when onResume runs loading.
                if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    Bimp.drr.add(tempFile.getAbsolutePath());
                }
                break;
            case 5:
                // The address label takes the "location" returned by the picker.
                if (resultCode == RESULT_OK) {
                    location = data.getStringExtra("location");
                    map_rizhi_texi_qidian2.setText(location);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the static picture state the same way a completed save does, so an abandoned event
     * leaves no pictures behind.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        img = "";
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        Bimp.path.clear();
        finish();
    }

    /**
     * 收起键盘
     */
    public void input() {
        // Hides the keyboard using the decor view's window token; tagPopuWindow calls it first.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * staytime is truncated to a whole number, so 125.9 becomes 125. The form holds the token, the
     * device id, the platform and a JSON string of the event built from the current fields, the
     * tag index point and the picture string.
     */
    private void pushEvent(final String text, final long timestamp) throws IOException, JSONException {

        stay = new Double(staytime).longValue();
        RequestParams params = new RequestParams();
        params.put("token", user.getToken(AddEventActivity.this));
        params.put("imei", Config.getDeviceId(AddEventActivity.this));
        params.put("platform", "android");
        params.put("data",
                StringUtils.getEventJSONString(longitude, latitude, addchange,
                        title1, content1, point, stay, StringUtils.getTopicPic(Bimp.bmp),
                        timestamp));
        HttpRestClient.post("http://api.trackapp.example/event/save", params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        Toast.makeText(getApplicationContext(), "网络数据添加失败，请检查网络",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {

                        // The success toast shows only when the body parses and its "result" is
                        // "1". A missing "error" key throws, and that exception is caught and
                        // printed.
                        if (!StringUtils.isNullOrEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String result = jsonObject.getString("result");
                                String error = jsonObject.getString("error");
                                Log.e("trk", result + "result");
                                if (result.equals("1")) {
                                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
                                            .show();
                                }

                            } catch (final Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Shows one cell per decoded bitmap in Bimp.bmp and adds a trailing add cell while there are
     * fewer than nine.
     */
    class MyGridViewAdapter extends BaseAdapter {
        // 1: 刷新图片列表, 2: 打开相机
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        try {
                            Thread.sleep(250);
                            photo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        private Context context;
        private LayoutInflater inflate;

        public MyGridViewAdapter(Context context) {
            this.context = context;
            inflate = LayoutInflater.from(this.context);
        }

        /**
         * For example, 3 bitmaps give 4 cells, the last being the add cell, and 9 bitmaps give 9
         * cells with no add cell.
         */
        public int getCount() {

            return (Bimp.bmp.size() < 9) ? (Bimp.bmp.size() + 1) : Bimp.bmp.size();
        }

        public void update() {
            loading();
        }

        /**
         * Cells are addressed by position in the Bimp lists, not by item objects.
         */
        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * The layout is inflated only when there is no recycled view, and the holder is kept in
         * the view's tag. The position equal to the bitmap count is the add cell, which opens the
         * camera/album dialog.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = inflate.inflate(com.caltadex.track.R.layout.map_rizhi_pic_item, null);
                    holder = new ViewHolder();
                    holder.avatar = (ImageView) convertView
                            .findViewById(com.caltadex.track.R.id.selectfriends_item_avatar);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (Bimp.bmp.size() < 9) {
                    if (position == Bimp.bmp.size()) {
                        holder.avatar.setImageBitmap(BitmapFactory.decodeResource(
                                context.getResources(), com.caltadex.track.R.drawable.add));
                        holder.avatar.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {

                                final Dialog dialog = new Dialog(AddEventActivity.this,
                                        com.caltadex.track.R.style.customAlertDialog);
                                View view = LayoutInflater.from(AddEventActivity.this).inflate(
                                        com.caltadex.track.R.layout.pop, null);

                                cameraBtn = (Button) view.findViewById(com.caltadex.track.R.id.camerabtn);
                                photoBtn = (Button) view.findViewById(com.caltadex.track.R.id.photobtn);
                                cancelBtn = (Button) view
                                        .findViewById(com.caltadex.track.R.id.cancelbtn);
                                Window window = dialog.getWindow();
                                window.setWindowAnimations(com.caltadex.track.R.style.pop_anim);
                                window.setGravity(Gravity.BOTTOM);
                                setDialogListener(dialog);
                                dialog.setContentView(view);
                                dialog.show();
                            }
                        });
                    } else {
                        if (Bimp.path.get(position).contains("http://")) {
                            imageLoader.displayImage(Bimp.path.get(position), holder.avatar, options);
                        } else {
                            holder.avatar.setImageBitmap(Bimp.bmp.get(position));
                        }
                        holder.avatar.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(AddEventActivity.this,
                                            BuildMoodPics.class);
                                    // BuildMoodPics receives the tapped index so it can open that
                                    // picture.
                                    intent.putExtra("position", position);
                                    startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in,
                                            android.R.anim.fade_out);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    if (Bimp.path.get(position).contains("http://")) {
                        imageLoader.displayImage(Bimp.path.get(position), holder.avatar, options);
                    } else {
                        holder.avatar.setImageBitmap(Bimp.bmp.get(position));
                    }
                    holder.avatar.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(AddEventActivity.this,
                                        BuildMoodPics.class);
                                intent.putExtra("position", position);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            ImageView avatar;
        }

        /**
         * Uses the buttons that the add cell's click handler assigned just before this call. The
         * camera button posts message 2 so photo() runs from the handler after a 250 ms sleep; the
         * album button opens PhotoAct; cancel only dismisses the dialog.
         */
        private void setDialogListener(final Dialog dialog) {
            cameraBtn.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            });
            photoBtn.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(AddEventActivity.this, PhotoAct.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            cancelBtn.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }

        /**
         * On a new thread, decodes each path from Bimp.drr[Bimp.max] onward, appends the bitmap to
         * Bimp.bmp, saves a copy, moves max forward and posts a refresh. Once max equals the size
         * of drr, it posts a final refresh and stops.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        while (true) {
                            if (Bimp.max == Bimp.drr.size()) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                break;
                            } else {
                                try {
                                    String path = Bimp.drr.get(Bimp.max);
                                    Config.debug(TAG, path);
                                    Bitmap bm = Bimp.revitionImageSize(path);
                                    Bimp.bmp.add(bm);
                                    // The saved name is the file's base name plus its index:
                                    // "/x/IMG_1.jpg" at max 2 gives "IMG_12".
                                    String newStr = path.substring(path.lastIndexOf("/") + 1,
                                            path.lastIndexOf("."))
                                            + Bimp.max;
                                    FileUtils.saveBitmap(bm, "" + newStr);
                                    Bimp.max += 1;
                                    // Rebuilds img as the comma-joined Bimp.path, such as "p0,p1",
                                    // and takes the first path as the cover.
                                    if (Bimp.drr.size() != 0 && Bimp.bmp.size() != 0 && Bimp.path.size() != 0) {
                                        cover = Bimp.path.get(0);
                                        String img2 = "";
                                        for (int i = 0; i < Bimp.path.size(); i++) {
                                            String img1 = Bimp.path.get(i);
                                            if (i < Bimp.path.size() - 1) {
                                                img2 += img1 + ",";
                                            } else {
                                                img2 += img1;
                                            }
                                        }
                                        img = img2;
                                    }
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // On an IOException the failing path is removed from drr and
                                    // max stays the same, so the loop goes on with the next path.
                                    Bimp.drr.remove(Bimp.max);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
