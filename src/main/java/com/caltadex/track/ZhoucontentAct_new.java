/*
 * Shows a detail screen for the region named in the intent's name extra, and sets a type code from
 * that name. For China only, it also splits the visited addresses into a municipality group and a
 * province group in a sorted map. init then binds the header views and fills them for the chosen
 * type. Last, a grid lists the image files at the root of external storage and answers taps with a
 * toast.
 */
package com.caltadex.track;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.adapter.AccomplistChinaAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Address;
import com.caltadex.track.utils.grid.FileUtil;
import com.caltadex.track.utils.grid.PictureAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ZhoucontentAct_new extends  BaseActivity implements  View.OnClickListener{
	private  int type;//0是中国，1是亚洲，2是全世界，3是其他
	private LinearLayout back;
	private TextView titleName;
	/**
	 * Filled only for China. A key is present only if at least one address fell into that group,
	 * so an empty list gives an empty map; other regions leave it null.
	 */
	private Map<String, List<Address>> map;
	private AccomplistChinaAdapter chinaAdapter;
    private List<Address> visitedAddress;
    private RelativeLayout quanshijie_1,quanshijie_2,quanshijie_3,quanshijie_4,quanshijie_5;
    private ImageView imageView_1;
    private TextView textView_1,zhou_num;
    private String name,province;
    private String imageUrl;
    private Bitmap bitmap;
    private ProgressBar dengji_progress;
	private ListView listview;
	private GridView gridview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.continent_detail);
        visitedAddress = (List<Address>) getIntent().getSerializableExtra("visitedAddress");
        // The name extra is required: without it the equals call below throws
        // NullPointerException, and for China visitedAddress must also be non-null.
        name = getIntent().getStringExtra("name");
        if (name.equals("中国")) {
    		type=0;
            // Same as natural String order; by UTF-16 code units "直辖市" (U+76F4) sorts before "省市"
            // (U+7701).
            map = new TreeMap<String, List<Address>>(
                    new Comparator<String>() {

                        @Override
                        public int compare(String obj1, String obj2) {
                            // 升序排序
                            return obj1.compareTo(obj2);
                        }
                    });
            List<Address> address = new ArrayList<Address>();
            List<Address> otherAddress = new ArrayList<Address>();
            // Each address goes to one list by substring match: "北京市" contains "北京" and joins the
            // municipality list, while "广东省" goes to the province list. Putting the same list
            // again on each pass only rebinds the key to that list.
            for (int i = 0; i < visitedAddress.size(); i++) {
                String province = visitedAddress.get(i).getProvince();
                if (province.contains("北京") || province.contains("上海")
                        || province.contains("天津") || province.contains("重庆")) {
                    address.add(visitedAddress.get(i));
                    map.put("直辖市", address);
                } else {
                    otherAddress.add(visitedAddress.get(i));
                    map.put("省市", otherAddress);
                }
            }
           
        }else if (name.equals("亚洲")) {
    		type=1;
        }
        else if (name.equals("全世界")) {
    		type=2;
        }else {
    		type=3;
		}
 
		// Must follow the type assignment, since init branches on it, and precede the grid setup,
		// since init assigns gridview.
		init();
    	
        String[] imageNames = FileUtil.getImageNames(Environment.getExternalStorageDirectory().getPath());
        // Built index for index, so name i and path i describe one file: root /storage/emulated/0
        // and a.jpg give /storage/emulated/0/a.jpg.
        String[] path =new String[imageNames.length];
        for (int i = 0; i < imageNames.length; i++) {
			path[i]=Environment.getExternalStorageDirectory().getPath()+"/"+imageNames[i];
		}
        PictureAdapter pictureAdapter=new PictureAdapter(imageNames,path,this);
        gridview.setAdapter(pictureAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int arg2, long arg3) {
                // Positions are zero-based, so the first cell reports 1.
                Toast.makeText(ZhoucontentAct_new.this, "你点击了"
                        + (arg2 + 1), Toast.LENGTH_SHORT).show();


            }
        });
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0,
                                           View arg1, int arg2, long arg3) {
                Toast.makeText(ZhoucontentAct_new.this, "你长按了" + (arg2 + 1),
                        Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so the plain click toast does not also
                // fire.
                return true;
            }
        });

	}
	
	private void init() {
		// Back button and title sit inside the included title bar, so they are looked up within
		// it.
		View title = findViewById(R.id.setting_title);
		back = (LinearLayout) title.findViewById(R.id.back);
		titleName = (TextView) title.findViewById(R.id.title);
		titleName.setText(getIntent().getStringExtra("name"));
		back.setOnClickListener(this);
		System.out.println("type------>"+type);		
		quanshijie_1=(RelativeLayout) findViewById(R.id.quanshijie_1);
		quanshijie_2=(RelativeLayout) findViewById(R.id.quanshijie_2);
		quanshijie_3=(RelativeLayout) findViewById(R.id.quanshijie_3);
		quanshijie_4=(RelativeLayout) findViewById(R.id.quanshijie_4);
		quanshijie_5=(RelativeLayout) findViewById(R.id.quanshijie_5);
		imageView_1=(ImageView) findViewById(R.id.imageView_1);
		textView_1=(TextView) findViewById(R.id.textView1);
		zhou_num=(TextView) findViewById(R.id.zhou_num);
		dengji_progress=(ProgressBar) findViewById(R.id.zhou_progress);
		gridview=(GridView) findViewById(R.id.gridview);
				
		//此处判断展示哪个洲的信息
		if (type==0) {
			imageView_1.setImageResource(R.drawable.zhongguo_new);
			textView_1.setText("中国");
			zhou_num.setText("1/34");
		}else if (type==1) {
			imageView_1.setImageResource(R.drawable.yazhou_new);
			textView_1.setText("亚洲");
			zhou_num.setText("1/48");
		}else if (type==2) {
			imageView_1.setImageResource(R.drawable.quanshijie_new);
			textView_1.setText("全世界");
			zhou_num.setText("1/225");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time how long this screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Set right after finish so the closing screen slides out to the right.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
    	finish();
    	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

}
