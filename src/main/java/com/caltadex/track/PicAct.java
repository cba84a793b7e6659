/*
 * Shows one track entry: a location line, a trimmed time, a text, and a swipeable image pager. All
 * of it comes from intent extras read once in onCreate. init must run before setInfo, because
 * setInfo writes into the views that init looks up. When no image list arrives, a comma-joined
 * list of eight bundled background names goes to the pager adapter instead. The on-screen back
 * button and the system back key both leave with the same right-slide animation.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.adapter.ImagePagerAdapter;
import com.caltadex.track.baseactivity.BaseActivity;

public class PicAct extends BaseActivity {

    private LinearLayout back;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private LinearLayout linearLayout1;
    private TextView content,data,address;
    private String img;//图片列表
    /**
     * Fallback image names, joined in this order by setInfo when the 'img' extra is null or empty.
     */
    private String[] pic = {"bg01.jpg","bg02.jpg","bg03.jpg","bg04.jpg",
            "bg05.jpg","bg06.jpg","bg07.jpg","bg08.jpg"};
    /**
     * Holds the joined fallback list. It stays null when a non-empty 'img' extra is given, so the
     * adapter gets a usable value in only one of its two list arguments.
     */
    private String img_;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic);
        init();
        setInfo();
    }
    private void init(){
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.pager);
        content = (TextView) findViewById(R.id.content);
        data = (TextView) findViewById(R.id.data);
        address = (TextView) findViewById(R.id.address);
        linearLayout1=(LinearLayout)findViewById(R.id.linearLayout1);
    }
    private void setInfo(){
        //设置位置信息
        String startpos = getIntent().getStringExtra("StartPos");//start
        String endpos = getIntent().getStringExtra("EndPos");//end
        // The end marker "tingliu" means a stop, so only the start position is shown. If the start
        // is null or empty, the unknown-location text is shown instead.
        if(endpos!=null&&endpos.equals("tingliu")){//如果是停留显示开始地址
            if (startpos!=null&&!(startpos.equals(""))){
                address.setText(startpos);
            }else{
                address.setText("未知地理位置");
            }
        }else{
            // For a trip, each missing side (null or empty) is replaced by the unknown-location
            // text. For example, start "A" with end "" gives "A-" plus that text, and both missing
            // gives the text alone with no dash.
            if (startpos!=null&&!(startpos.equals(""))&&(endpos!=null&&!(endpos.equals("")))){
                address.setText(startpos+"-"+endpos);
            }else if ((startpos==null||startpos.equals(""))&&(endpos==null||endpos.equals(""))){
                address.setText("未知地理位置");
            } else if (startpos==null||startpos.equals("")){
                address.setText("未知地理位置"+"-"+endpos);
            }else if (startpos!=null&&!(startpos.equals(""))&&(endpos==null||endpos.equals(""))){
                address.setText(startpos+"-"+"未知地理位置");
            }
        }
        //set the time
        data.setText(getIntent().getStringExtra("time").substring(0,getIntent().getStringExtra("time").lastIndexOf(":")));
        content.setText(getIntent().getStringExtra("content"));
        img = getIntent().getStringExtra("img");
        //没有图片时使用默认图片
        if (img==null||img.equals("")){
            img_="";
            // Builds "bg01.jpg,bg02.jpg,...,bg08.jpg": a comma follows every name except the last.
            for(int j=0;j<pic.length;j++){
                String s = pic[j];
                if (j < (pic.length - 1)) {
                    img_ = img_ + s + ",";
                } else {
                    img_ = img_ + s;
                }
            }
        }
        // The adapter receives the given list, the fallback list and linearLayout1 together.
        pagerAdapter = new ImagePagerAdapter(PicAct.this, img,img_,linearLayout1);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking here is paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }
}
