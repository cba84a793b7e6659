/*
 * Shows a detail screen for one region of the travel footprint, chosen by the "name" extra. The
 * screen has a header with an image, title and count, a grid of explored places (gridview_new) and
 * a grid of the remaining places (gridview). onCreate reads the intent extras and the string
 * resources, then maps the name to a type code. It then calls init to bind the views and fill the
 * header, followed by one or two filler methods. Each filler walks a drawable array and a name
 * array in step, builds one Picture per index and sets an adapter on a grid. The setInfo fillers
 * append to the shared list field, and each path calls exactly one of them.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.adapter.AccomplistChinaAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Address;
import com.caltadex.track.utils.Constants;
import com.caltadex.track.utils.grid.Picture;
import com.caltadex.track.utils.grid.WorldAdapter1;
import com.caltadex.track.utils.grid.WorldAdapter2;
import com.caltadex.track.utils.grid.WorldAdapter3;
import com.caltadex.track.utils.grid.WorldAdapter_new;
import com.caltadex.track.view.MyGradView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity that also acts as the click listener for its own back button; init registers it on that
 * view.
 */
public class ZhoucontentAct_new1 extends BaseActivity implements View.OnClickListener{
	private WorldAdapter1 adapter1;
	private WorldAdapter_new adapter_new ;
	private ListView listview;
	private ProgressBar dengji_progress;
	private TextView titleName, zhou_num,textView_1, text_zhongguo;
	private ImageView  imageView_1, imageView_zhongguo;
	private LinearLayout back;
	/**
	 * Name arrays are loaded in onCreate from string resources. Each is read index by index beside
	 * the drawable array of the same region, so both must list places in the same order and be at
	 * least as long as the filler's loop bound.
	 */
	private String[] chengshi = null;
	private String[] zhongguo = null;
	private String[] feizhou = null;
	private String[] beimeizhou = null;
	private String[] nanmeizhou = null;
	private String[] ouzhou = null;
	private String[] dayangzhou = null;
	private String[] nanjizhou = null;
	/**
	 * world and world1 are both loaded from R.array.countries. setInfo reads indices 0 to 41 of
	 * world, and setInfo1 reads indices 0 to 194 of world1.
	 */
	private String[] world = null;
	private String[] world1 = null;
	/**
	 * Drawables for the Asia grid: 42 entries, matching setInfo's loop of i from 0 to 41, where
	 * entry i pairs with world[i].
	 */
	private Integer[] world_img = new Integer[] { R.drawable.menggu,
			R.drawable.chaoxian, R.drawable.hanguo, R.drawable.riben,
			R.drawable.yuenan, R.drawable.laowo, R.drawable.jianpuzhai,
			R.drawable.miandian, R.drawable.taiguo, R.drawable.malaixiya,
			R.drawable.wenlai, R.drawable.xinjiapo, R.drawable.yindunixiya,
			R.drawable.dongdiwen, R.drawable.niboer, R.drawable.budan,
			R.drawable.mengjiala, R.drawable.yindu, R.drawable.bajisitan,
			R.drawable.sililanka, R.drawable.maerdaifu, R.drawable.jierjisi,
			R.drawable.tajikesitan, R.drawable.wuzibiekesitan,
			R.drawable.tuwalu, R.drawable.afuhan, R.drawable.yilake,
			R.drawable.yilang, R.drawable.yuedan, R.drawable.libanen,
			R.drawable.yiselie, R.drawable.bajisitan, R.drawable.balin,
			R.drawable.kataer, R.drawable.keweite, R.drawable.alabo,
			R.drawable.aman, R.drawable.yemen, R.drawable.yameiniya,
			R.drawable.asaibaijiang, R.drawable.tuerqi, R.drawable.saipulusi };
	
	/**
	 * Drawables for the whole-world grid. It begins with the same 42 entries as world_img and
	 * continues with the other regions; setInfo1 pairs its first 195 entries with world1.
	 */
	private Integer[] world_img1 = new Integer[] { R.drawable.menggu,
			R.drawable.chaoxian, R.drawable.hanguo, R.drawable.riben,
			R.drawable.yuenan, R.drawable.laowo, R.drawable.jianpuzhai,
			R.drawable.miandian, R.drawable.taiguo, R.drawable.malaixiya,
			R.drawable.wenlai, R.drawable.xinjiapo, R.drawable.yindunixiya,
			R.drawable.dongdiwen, R.drawable.niboer, R.drawable.budan,
			R.drawable.mengjiala, R.drawable.yindu, R.drawable.bajisitan,
			R.drawable.sililanka, R.drawable.maerdaifu, R.drawable.jierjisi,
			R.drawable.tajikesitan, R.drawable.wuzibiekesitan,
			R.drawable.tuwalu, R.drawable.afuhan, R.drawable.yilake,
			R.drawable.yilang, R.drawable.yuedan, R.drawable.libanen,
			R.drawable.yiselie, R.drawable.bajisitan, R.drawable.balin,
			R.drawable.kataer, R.drawable.keweite, R.drawable.alabo,
			R.drawable.aman, R.drawable.yemen, R.drawable.yameiniya,
			R.drawable.asaibaijiang, R.drawable.tuerqi, R.drawable.saipulusi,

			R.drawable.fenlan, R.drawable.ruidian
			, R.drawable.nuowei, R.drawable.bingdao
			, R.drawable.danmai, R.drawable.faluoqundao,
			R.drawable.latuoweiya, R.drawable.litaowan
			, R.drawable.baieluosi, R.drawable.eluosi
			, R.drawable.wukelan, R.drawable.moerduowa,R.drawable.jieke, 
			R.drawable.siluofake, R.drawable.xiongyali, R.drawable.deguo, R.drawable.aodili,R.drawable.ruishi,
			R.drawable.liezhidunshideng, R.drawable.yingguo
			,R.drawable.aierlan, R.drawable.bilishi, R.drawable.lusenbao, R.drawable.faguo, R.drawable.luomaniya,
			R.drawable.baojialiya
			,R.drawable.saierweiya, R.drawable. maqidun, R.drawable.aerbaniya, R. drawable.xila
			, R.drawable.siluowenniya, R.drawable.keluodiya, R.drawable.yidali
			,R.drawable.fandigang, R.drawable.shengmalinuo, R.drawable.maerta, R.drawable.xibanya, R.drawable.putaoya,
			R.drawable. andaoer
			,R.drawable.aerjiliya, R.drawable.angela, R.drawable.beining, R.drawable.bociwana, R.drawable.bujinafasuo, R.drawable. bulongdi
			, R.drawable. gemailong , R.drawable. fodejiao , R.drawable. zhongfei , R.drawable. kemoluo , R.drawable. gangguojin ,
			R.drawable. ketediwa  , R.drawable. jibuti 
			, R.drawable. aiji, R.drawable. chidaojineiya, R.drawable. eliteliya, R.drawable. aiseebiya, R.drawable. jiapeng
			,R.drawable. jiana, R.drawable. jineiya, R.drawable. jineiyabishao, R.drawable. kenniya, R.drawable.  laisuotuo
			,R.drawable. libiliya, R.drawable. libiya, R.drawable. madajiasijia, R.drawable. malawei, R.drawable. mali
			,R.drawable. maolitaniya, R.drawable. maoliqiusi, R.drawable. moluoge, R.drawable. mosangbike
			,R.drawable. nirier, R.drawable. niriliya, R.drawable. liuniwang, R.drawable. luwangda, R.drawable. shenghelena, R.drawable. shengduomei
			,R.drawable. saineijiaer, R.drawable. saisheer, R.drawable. sailaliang, R.drawable. suomali, R.drawable. sudan, R.drawable. siweishilan
			,R.drawable. tansangniya, R.drawable. duoge, R.drawable. tunisi, R.drawable. wuganda, R.drawable. xisahala, R.drawable. zanbiya
			,R.drawable. jinbabuwei
			,R.drawable. samoya, R.drawable. aodaliya
			,R.drawable. kukequndao, R.drawable. bolinixiya, R.drawable. guandao, R.drawable. jilibasi, R.drawable. mashaoer, R.drawable. luonixiya, R.drawable. naolu, R.drawable. xingeliduoniya
			,R.drawable. xinxilan, R.drawable. niuai, R.drawable. beima, R.drawable. palao, R.drawable. babuya
			,R.drawable. samoya, R.drawable. suoluomen, R.drawable. tuokelao, R.drawable. tangjia, R.drawable. tuwalu, R.drawable. wanuatu, R.drawable. walisi
			,R.drawable. anguila, R.drawable. antigua, R.drawable. aluba, R.drawable. bahama, R.drawable. bolizi, R.drawable. baimuda
			,R.drawable. weierjing, R.drawable. jianada, R.drawable. kaimanqundao, R.drawable. duominijia, R.drawable. duominike, R.drawable. saerwaduo,R.drawable. guadeluopu
			,R.drawable. weidimala, R.drawable. haidi, R.drawable. hongdulasi, R.drawable. yamaijia, R.drawable. matinike, R.drawable. moxige
			,R.drawable. mengtesailate, R.drawable. heshuandiliesi, R.drawable. nijialagua, R.drawable. banama, R.drawable. boduolige, R.drawable. shengjici
			,R.drawable. shengluxiya, R.drawable. shengwensente, R.drawable. telinida, R.drawable. meiguo
			,R.drawable. meishuweierjing,R.drawable. agenting, R.drawable. boliweiya, R.drawable. baxi, R.drawable. gelunbiya, R.drawable. eguaduoer
			,R.drawable. guiyana, R.drawable. fashuguiyana, R.drawable. balagui, R.drawable. sulinan, R.drawable. wulagui, R.drawable. weineiruila };
	/**
	 * Image for the single explored card that yitansuo1 builds on the Asia and whole-world
	 * screens, paired with zhongguo[0].
	 */
	private Integer[] world_zhongguo = new Integer[] { R.drawable.zhongguoqi };
	/**
	 * 34 province images that setInfo3 pairs with chengshi. The same 34 is the denominator of the
	 * China count that init shows.
	 */
	private Integer[] chengshi_img = new Integer[] {
		R.drawable.zuji04_liaoning, R.drawable.zuji04_jilin, R.drawable.zuji04_heilongjiang, R.drawable.zuji04_hebei, R.drawable.zuji04_shanxi,
        R.drawable.zuji04_shanximian, R.drawable.zuji04_gansu, R.drawable.zuji04_qinghai, R.drawable.zuji04_shandong, R.drawable.zuji04_anhui, 
        R.drawable.zuji04_jiangsu, R.drawable.zuji04_zhejiang, R.drawable.zuji04_henan, R.drawable.zuji04_hubei, R.drawable.zuji04_hunan,
        R.drawable.zuji04_jiangxi, R.drawable.zuji04_taiwan, R.drawable.zuji04_fujian, R.drawable.zuji04_yunnan,R.drawable.zuji04_hainan,
        R.drawable.zuji04_sichuan, R.drawable.zuji04_guizhou, R.drawable.zuji04_guangdong, R.drawable.zuji04_mengguzizhiq, R.drawable.zuji04_xizangzizhiqu,
        R.drawable.zuji04_guangxizizhiqu,R.drawable.zuji04_xizangzizhiqu,R.drawable.zuji04_ningxiazizhiqu, R.drawable.zuji04_shanghai, 
        R.drawable.zuji04_tianjin, R.drawable.zuji04_chongqing, R.drawable.zuji04_xianggang, 
        R.drawable.zuji04_aomen,R.drawable.zuji04_beijingshi
		};
	/**
	 * 51 entries, equal to setInfo4's loop bound; entry i pairs with feizhou[i].
	 */
	private Integer[] world_feizhou = new Integer[] { R.drawable.aerjiliya,
		R.drawable.angela, R.drawable.beining, R.drawable.bociwana,
		R.drawable.bujinafasuo, R.drawable.bulongdi, R.drawable.gemailong, 
		R.drawable.fodejiao,  R.drawable.zhongfei,R.drawable.kemoluo, 
		R.drawable.gangguojin,  R.drawable.ketediwa, R.drawable.jibuti,
		R.drawable.aiji,  R.drawable.chidaojineiya,R.drawable.eliteliya,
		R.drawable.aiseebiya, R.drawable.jiapeng,R.drawable.jiana,
		R.drawable.jineiya , R.drawable.jineiyabishao, R.drawable.kenniya,
		R.drawable.laisuotuo,R.drawable.libiliya, R.drawable.libiya, 
		R.drawable.madajiasijia, R.drawable.malawei, R.drawable.mali,
		R.drawable. maolitaniya,R.drawable.maoliqiusi,R.drawable.moluoge,
		R.drawable.mosangbike,R.drawable.nirier, R.drawable.niriliya, 
		R.drawable.liuniwang, R.drawable.luwangda,R.drawable.shenghelena,
		R.drawable.shengduomei,R.drawable.saineijiaer, R.drawable.saisheer,
		R.drawable.sailaliang, R.drawable.suomali, R.drawable.sudan, 
		R.drawable.siweishilan,R.drawable.tansangniya, R.drawable.duoge, 
		R.drawable.tunisi, R.drawable.wuganda,R.drawable.xisahala,
		R.drawable.zanbiya,  R.drawable.jinbabuwei
		};
	
	/**
	 * 30 entries, equal to setInfo5's loop bound; entry i pairs with beimeizhou[i].
	 */
	private Integer[] world_beimeizhou = new Integer[] {  
			R.drawable.anguila,R.drawable.antigua,R.drawable.aluba, R.drawable.bahama,
			R.drawable.bolizi, R.drawable.baimuda,R.drawable.weierjing, R.drawable. jianada, R.drawable.kaimanqundao,
			R.drawable.duominijia,R.drawable.duominike, R.drawable.saerwaduo, R.drawable.guadeluopu, 
			R.drawable.weidimala,R.drawable.haidi,R.drawable.hongdulasi, R.drawable.yamaijia, R.drawable. matinike,
			R.drawable.moxige,R.drawable.mengtesailate, R.drawable.heshuandiliesi, R.drawable.nijialagua,
			R.drawable.banama,R.drawable.boduolige, R.drawable.shengjici, R.drawable.shengluxiya,R.drawable.shengwensente,
			R.drawable.telinida,R.drawable.meiguo,R.drawable.meishuweierjing
			};
	/**
	 * 11 entries, equal to setInfo6's loop bound; entry i pairs with nanmeizhou[i].
	 */
	private Integer[] world_nanmeizhou = new Integer[] { 
			 R.drawable.agenting, R.drawable.boliweiya, R.drawable.baxi,R.drawable.gelunbiya, R.drawable.eguaduoer,
			R.drawable.guiyana,  R.drawable.fashuguiyana,R.drawable.balagui,  R.drawable.sulinan, R.drawable.wulagui,
			R.drawable.weineiruila
			};
	/**
	 * 39 entries, equal to setInfo7's loop bound; entry i pairs with ouzhou[i].
	 */
	private Integer[] world_ouzhou = new Integer[] {
			 R.drawable.fenlan, R.drawable.ruidian, R.drawable.nuowei, R.drawable.bingdao,R.drawable.danmai, R.drawable.faluoqundao,
		R.drawable.latuoweiya, R.drawable.litaowan,R.drawable.baieluosi, R.drawable.eluosi,R.drawable.wukelan, R.drawable.moerduowa,
		 R.drawable.jieke, R.drawable.siluofake, R.drawable.xiongyali, R.drawable.deguo, R.drawable.aodili,R.drawable.ruishi,R.drawable.liezhidunshideng,
		 R.drawable.yingguo, R.drawable.aierlan,  R.drawable.bilishi, R.drawable.lusenbao,R.drawable.faguo, R.drawable.luomaniya,
	    R.drawable.baojialiya, R.drawable.saierweiya, R.drawable. maqidun,R.drawable.aerbaniya, R. drawable.xila,R.drawable.siluowenniya,
	    R.drawable.keluodiya, R.drawable.yidali,R.drawable.fandigang, R.drawable.shengmalinuo, R.drawable.maerta, R.drawable.xibanya, 
	    R.drawable.putaoya, R. drawable.andaoer
			};
	/**
	 * 22 entries, equal to setInfo8's loop bound; entry i pairs with dayangzhou[i].
	 */
	private Integer[] world_dayangzhou = new Integer[] {
			 R.drawable. samoya, R.drawable. aodaliya,R.drawable. kukequndao, R.drawable. bolinixiya, R.drawable. guandao, R.drawable. jilibasi, R.drawable. mashaoer, R.drawable. luonixiya, R.drawable. naolu, R.drawable. xingeliduoniya,
			 R.drawable. xinxilan, R.drawable. niuai, R.drawable. beima, R.drawable. palao, R.drawable. babuya,
			 R.drawable. samoya, R.drawable. suoluomen, R.drawable. tuokelao, R.drawable. tangjia, R.drawable. tuwalu, R.drawable. wanuatu, R.drawable. walisi
			};
	private Integer[] world_nanjizhou = new Integer[] { 
			R.drawable.nanjizhou_guoqi
			};
	private String name;
	private String zg_num;
	private List<Address> visitedAddress;
	private MyGradView gridview;
	private MyGradView gridview_new;
	private RelativeLayout quanshijie_1, quanshijie_2, quanshijie_3,
			quanshijie_4,quanshijie_5;
	/**
	 * Cards for the lower grid. The list starts empty and is appended to by the one setInfo method
	 * the chosen path calls. The yitansuo methods build their own local lists instead.
	 */
	private List<Picture> list = new ArrayList<Picture>();
	
	private Map<String, List<Address>> map;
	private AccomplistChinaAdapter chinaAdapter ;
	private WorldAdapter2 adapter2;
	private WorldAdapter3 adapter3;
	private WorldAdapter3 adapter4;
	private List<String> list_new ;
	private List<String> list_hanzi ;
	private List<String> list_hanzi_new ;
	/**
	 * Region code: 0 for "中国", 1 for "亚洲", 2 for "全世界" and 4 to 9 for the other continents. It
	 * keeps its default of 0 when name matches none of them. init reads it to pick the header
	 * image, title and count.
	 */
	private int type;
	/**
	 * The extras and arrays are read first because every filler indexes into them. The "name"
	 * extra must be present, since name.equals is called on it directly.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.continent_detail);
		visitedAddress = (List<Address>) getIntent().getSerializableExtra(
				"visitedAddress");
		name = getIntent().getStringExtra("name");
		zg_num = getIntent().getStringExtra("zg_num");
		list_new = (List<String>) getIntent().getSerializableExtra("list_new");
		list_hanzi=(List<String>) getIntent().getSerializableExtra("list_hanzi");
		System.out.print("55555555555555555555555"+list_hanzi);
		world = getResources().getStringArray(R.array.countries);
		world1 = getResources().getStringArray(R.array.countries);
		chengshi = getResources().getStringArray(R.array.sheng_name);
		zhongguo = getResources().getStringArray(R.array.zhongguo);
		feizhou = getResources().getStringArray(R.array.feizhou);
		beimeizhou = getResources().getStringArray(R.array.beimeizhou);
		nanmeizhou = getResources().getStringArray(R.array.nanmeizhou);
		ouzhou = getResources().getStringArray(R.array.ouzhou);
		dayangzhou = getResources().getStringArray(R.array.dayangzhou);
		nanjizhou = getResources().getStringArray(R.array.nanjizhou);
		// type must be assigned here, before any call to init, because init branches on it.
		if(name.equals("中国"))type=0;else if(name.equals("亚洲"))type=1;
		else if(name.equals("全世界"))type=2;else if(name.equals("非洲"))type=4;
		else if(name.equals("北美洲"))type=5;else if(name.equals("南美洲"))type=6;
		else if(name.equals("欧洲"))type=7;else if(name.equals("大洋洲"))type=8;else if(name.equals("南极洲"))type=9;
		// 当为中国的时候
		if(name.equals("中国")){
			init();
			// yitansuo3 must run before setInfo3: it shortens list_hanzi to the short
			// names that setInfo3 compares against.
			yitansuo3() ;
			setInfo3() ;
		}else
		// 当为亚洲的时候
		if (name.equals("亚洲")) {
			init();
			// Asia gets one explored card from yitansuo1, then 42 unexplored flags from setInfo.
			yitansuo1() ;
			setInfo();
		} else 
		// 当为非洲的时候
		if (name.equals("非洲")) {
			init();
			// This branch and the other single-continent branches below fill only the lower grid;
			// gridview_new gets no adapter on these paths.
			setInfo4();
		} else 
		// 当为北美洲的时候
		if (name.equals("北美洲")) {
			init();
			setInfo5();
		} else
		// 当为南美洲的时候
		if (name.equals("南美洲")) {
			init();
			setInfo6();
		} else 
		// 当为欧洲的时候
		if (name.equals("欧洲")) {
			init();
			setInfo7();
		} else 
		// 当为大洋洲的时候
		if (name.equals("大洋洲")) {
			init();
			setInfo8();
		} else 
		// 当为南极洲的时候
		if (name.equals("南极洲")) {
			init();
			setInfo9();
		} else 
		// 当为全世界的时候
		if (name.equals("全世界")) {
			init();
			yitansuo1() ;
			setInfo1();
		}
		// These two lines run on every path and rely on init having assigned gridview and
		// textView_1. They leave initial focus on the header text rather than on the grid.
		gridview.setFocusable(false);
		textView_1.requestFocus();
	}
	// 当为南极州的时候
		private void setInfo9() {
			// Builds one card from index 0 of world_nanjizhou and nanjizhou.
			for (int i = 0; i <1; i++) {
				// 创建一个javabean对象
				Picture zhou = new Picture();
				// 给javabean对象赋值
				zhou.setImg("" + world_nanjizhou[i]);
				zhou.setName(nanjizhou[i]);
				// 将javabean对象添加为list集合的参数
				list.add(zhou);
			}
			// A new adapter wraps the shared list field, which on this screen holds only this
			// region's cards.
			adapter1 = new WorldAdapter1(this, list);
			gridview.setAdapter(adapter1);
		}
	// 当为大洋洲的时候
		private void setInfo8() {
			// Bound 22 equals the length of world_dayangzhou, so dayangzhou must have at least 22
			// names.
			for (int i = 0; i <22; i++) {
				// 创建一个javabean对象
				Picture zhou = new Picture();
				// 给javabean对象赋值
				zhou.setImg("" + world_dayangzhou[i]);
				zhou.setName(dayangzhou[i]);
				// 将javabean对象添加为list集合的参数
				list.add(zhou);
			}
			adapter1= new WorldAdapter1(this, list);
			gridview.setAdapter(adapter1);
		}
	// 当为欧洲的时候
		private void setInfo7() {
			// Bound 39 equals the length of world_ouzhou; ouzhou must have at least 39 names.
			for (int i = 0; i <39; i++) {
				// 创建一个javabean对象
				Picture zhou = new Picture();
				// 给javabean对象赋值
				zhou.setImg("" + world_ouzhou[i]);
				zhou.setName(ouzhou[i]);
				// 将javabean对象添加为list集合的参数
				list.add(zhou);
			}
			adapter1 = new WorldAdapter1(this, list);
			gridview.setAdapter(adapter1);
		}
	// 当为南美洲的时候
		private void setInfo6() {
			// Bound 11 equals the length of world_nanmeizhou; nanmeizhou must have at least 11
			// names.
			for (int i = 0; i <11; i++) {
				// 创建一个javabean对象
				Picture zhou = new Picture();
				// 给javabean对象赋值
				zhou.setImg("" + world_nanmeizhou[i]);
				zhou.setName(nanmeizhou[i]);
				// 将javabean对象添加为list集合的参数
				list.add(zhou);
			}
			adapter1 = new WorldAdapter1(this, list);
			gridview.setAdapter(adapter1);
		}
	// 当为北美洲的时候
		private void setInfo5() {
			// Bound 30 equals the length of world_beimeizhou; beimeizhou must have at least 30
			// names.
			for (int i = 0; i < 30; i++) {
				// 创建一个javabean对象
				Picture zhou = new Picture();
				// 给javabean对象赋值
				zhou.setImg("" + world_beimeizhou[i]);
				zhou.setName(beimeizhou[i]);
				// 将javabean对象添加为list集合的参数
				list.add(zhou);
			}
			adapter1 = new WorldAdapter1(this, list);
			gridview.setAdapter(adapter1);
		}
	// 当为非洲的时候
		private void setInfo4() {
			// Bound 51 equals the length of world_feizhou; feizhou must have at least 51 names.
			for (int i = 0; i < 51; i++) {
				// 创建一个javabean对象
				Picture zhou = new Picture();
				// 给javabean对象赋值
				zhou.setImg("" + world_feizhou[i]);
				zhou.setName(feizhou[i]);
				// 将javabean对象添加为list集合的参数
				list.add(zhou);
			}
			adapter1 = new WorldAdapter1(this, list);
			gridview.setAdapter(adapter1);
		}
	/**
	 * 用list_hanzi的第一项填充中国已探索的gridview
	 */
	private void yitansuo3_new() {
		List<Picture>list = new ArrayList<Picture>();
		// A single Picture instance is created before the loop and added on each pass.
		Picture zhou = new Picture();
		// The loop runs list_hanzi.size() times but always reads get(0). Every card therefore
		// carries the first entry's name and the image id the province map gives for it. When
		// list_hanzi is empty, the body never runs, get(0) is not reached and the grid gets an
		// empty adapter.
		for (int i = 0; i < list_hanzi.size(); i++) {
			HashMap<String, Integer> map1= Constants.getProvinceLocalName_ResourceIDMap();
			Integer spell = map1.get(list_hanzi.get(0));
			zhou.setImg("" + spell);
			zhou.setName(list_hanzi.get(0));
			list.add(zhou);
		}
		
		adapter_new = new WorldAdapter_new(this, list);
		gridview_new.setAdapter(adapter_new);
	}
	/**
	 * Replaces each entry exactly equal to "北京市" with "北京" at the same index. Calling remove and
	 * then add at i keeps the size unchanged, so the loop index stays valid.
	 */
	private void city_new() {
		for (int i = 0; i < list_hanzi.size(); i++) {
		if(list_hanzi.get(i).equals("北京市")){
			list_hanzi.remove(i);
			list_hanzi.add(i,"北京");
		}
		}
	}

	/**
	 * 设置中国已探索省份的gridview
	 */
	private void yitansuo3() {
		// 创建一个List集合
		List<Picture> list = new ArrayList<Picture>();
		
		// The map goes from province names to drawable ids. Each key contained in a shortened
		// entry yields one card, so an entry containing two keys gives two cards, in the HashMap's
		// key order.
		HashMap<String, Integer> map1 = Constants.getProvinceLocalName_ResourceIDMap();
		Set<String> keys = map1.keySet();
		for (int i = 0; i < list_hanzi.size(); i++) {
			// Entries containing 省, 市 or 自治区 are cut in place to their first two characters
			// (黑龙江 and 内蒙古 are kept whole and handled below), for
			// example 河北省 becomes 河北. The shortened list stays in the list_hanzi field for
			// setInfo3.
			if(list_hanzi.get(i).contains("省") && !list_hanzi.get(i).contains("黑龙江")){
				String shortName = list_hanzi.get(i).substring(0, 2);
				list_hanzi.set(i, shortName);
			}
			// This check sees the value left by the 省 step, so a name already cut to two
			// characters is cut again only if it still holds 市; for example, "上海市" becomes "上海".
			if(list_hanzi.get(i).contains("市")){
				String shortCity = list_hanzi.get(i).substring(0, 2);
				list_hanzi.set(i, shortCity);
			}
			// For example, "广西壮族自治区" becomes "广西". "内蒙古自治区" is excluded here so that the next
			// steps can keep its three characters.
			if(list_hanzi.get(i).contains("自治区") && !list_hanzi.get(i).contains("内蒙古")){
				String shortRegion = list_hanzi.get(i).substring(0, 2);
				list_hanzi.set(i, shortRegion);
			}
			// Any entry still containing 黑龙江 is replaced by exactly that text, which drops a
			// trailing 省. Calling remove and then add at i keeps both the list size and the loop
			// position.
			if(list_hanzi.get(i).contains("黑龙江")){
				list_hanzi.remove(i);
				list_hanzi.add(i,"黑龙江");
			}
			if(list_hanzi.get(i).contains("内蒙古")){
				list_hanzi.remove(i);
				list_hanzi.add(i,"内蒙古");
			}
			// Matching uses contains, so a key must be a substring of the shortened name. An entry
			// that matches no key gets no explored card but stays shortened in list_hanzi.
			for (String key : keys) {
				if (list_hanzi.get(i).contains(key)) {
					Picture mPicture = new Picture();
					Log.e("ZhoucontentAct_", key);
					Integer value = map1.get(key);
					mPicture.setImg("" + value);
					mPicture.setName(list_hanzi.get(i));
					list.add(mPicture);
				}
			}
		}
		 // The explored grid gets its own adapter over the local list; the field list is left
		 // untouched here.
		 adapter_new = new WorldAdapter_new(this, list);
		gridview_new.setAdapter(adapter_new);
	}
	

	/**
	 * Builds the unexplored-province grid. chengshi[i] is skipped when it equals a name left in
	 * list_hanzi by yitansuo3, or when it was already added, which mList records. A name repeated
	 * in chengshi is therefore shown once. For example, a list_hanzi of ["河北", "上海"] leaves out
	 * chengshi entries equal to those two.
	 */
	private void setInfo3() {
		List mList = new ArrayList();
			// The bound 34 matches chengshi_img's length, and chengshi must hold at least 34
			// names.
			for (int i = 0; i < 34; i++) {
				if (list_hanzi.contains(chengshi[i])||mList.contains(chengshi[i])){
				}else{
					// 创建一个javabean对象
					Picture zhou = new Picture();
					// 给javabean对象赋值
					zhou.setImg("" + chengshi_img[i]);
					zhou.setName(chengshi[i]);
					mList.add(chengshi[i]);
					// 将javabean对象添加为list集合的参数
					list.add(zhou);
				}

			}

		// The China grid uses WorldAdapter3, whereas the other regions' lower grids use
		// WorldAdapter1.
		adapter3 = new WorldAdapter3(this, list);
		gridview.setAdapter(adapter3);
	}

	/**
	 * 该方法用于给亚洲的第一块的gridview设置值
	 */
	private void yitansuo1() {
		// 创建一个List集合，泛型为JavaBean
		List<Picture> list = new ArrayList<Picture>();
		// Only one card is made, whatever list_hanzi holds, and it goes to gridview_new.
		Picture zhou = new Picture();
		zhou.setImg("" + world_zhongguo[0]);
		zhou.setName(zhongguo[0]);
		list.add(zhou);
		adapter_new = new WorldAdapter_new(this, list);
		gridview_new.setAdapter(adapter_new);
	}

	/**
	 * 该方法用于给全世界的gridview设置值
	 */
		private void setInfo1() {
				
				// Reads indices 0 to 194, so world_img1 and the countries array must each have at
				// least 195 entries. The count shown for this screen is the fixed "1/225" that
				// init sets.
				for (int i = 0; i < 195; i++) {
					// 创建一个javabean对象
					Picture zhou = new Picture();
					// 给javabean对象赋值
					zhou.setImg("" + world_img1[i]);
					zhou.setName(world1[i]);
					// 将javabean对象添加为list集合的参数
					list.add(zhou);
				}
			adapter1 = new WorldAdapter1(this, list);
			gridview.setAdapter(adapter1);
		}	

	/**
	 * 该方法用于给亚洲的gridview设置值
	 */
	private void setInfo() {

		// The condition <= 41 gives 42 cards, equal to world_img's length.
		for (int i = 0; i <= 41; i++) {
			// 创建一个javabean对象
			Picture zhou = new Picture();
			// 给javabean对象赋值
			zhou.setImg("" + world_img[i]);
			zhou.setName(world[i]);
			// 将javabean对象添加为list集合的参数
			list.add(zhou);
		}
		adapter1 = new WorldAdapter1(this, list);
		gridview.setAdapter(adapter1);
	}

	/**
	 * Binds the views and sets the header. It must run after type is set and before any filler,
	 * since the fillers use gridview and gridview_new. The title text comes straight from the
	 * "name" extra.
	 */
	private void init() {
		View view = findViewById(R.id.setting_title);
		back = (LinearLayout) view.findViewById(R.id.back);
		titleName = (TextView) view.findViewById(R.id.title);
		titleName.setText(getIntent().getStringExtra("name"));
		back.setOnClickListener(this);

		
		System.out.println("type------>" + type);
		quanshijie_1 = (RelativeLayout) findViewById(R.id.quanshijie_1);
		quanshijie_2 = (RelativeLayout) findViewById(R.id.quanshijie_2);
		quanshijie_3 = (RelativeLayout) findViewById(R.id.quanshijie_3);
		quanshijie_4 = (RelativeLayout) findViewById(R.id.quanshijie_4);
		quanshijie_5 = (RelativeLayout) findViewById(R.id.quanshijie_5);
		imageView_1=  (ImageView) findViewById(R.id.imageView_1);
		textView_1=(TextView) findViewById(R.id.textView1);
		zhou_num=(TextView) findViewById(R.id.zhou_num);
		dengji_progress = (ProgressBar) findViewById(R.id.zhou_progress);
		gridview = (MyGradView) findViewById(R.id.gridview);
		// The explored cards have their own grid above the unexplored one.
		gridview_new = (MyGradView) findViewById(R.id.explored_gridview);
		// For China, the count is zg_num over 34; for example, zg_num "5" gives "5/34", and a
		// missing extra shows as "null/34". The other regions use fixed count strings.
		if(type==0){
			imageView_1.setImageResource(R.drawable.zhongguo_new);
			textView_1.setText("中国");
			zhou_num.setText(zg_num+"/34");
		}else if(type==1) {
			imageView_1.setImageResource(R.drawable.yazhou_new);
			textView_1.setText("亚洲");
			zhou_num.setText("1/48");
		}else if(type==2){
			imageView_1.setImageResource(R.drawable.quanshijie_new);
			textView_1.setText("全世界");
			zhou_num.setText("1/225");
		}else if(type==4){
			imageView_1.setImageResource(R.drawable.feizhou_new);
			textView_1.setText("非洲");
			zhou_num.setText("0/59");
			// quanshijie_4 is hidden for types 4 to 9, the paths that leave gridview_new without
			// an adapter.
			quanshijie_4.setVisibility(View.GONE);
		}else if(type==5){
			imageView_1.setImageResource(R.drawable.beimeizhou_new);
			textView_1.setText("北美洲");
			zhou_num.setText("0/36");
			quanshijie_4.setVisibility(View.GONE);
		}else if(type==6){
			imageView_1.setImageResource(R.drawable.nanmeizhou_new);
			textView_1.setText("南美洲");
			zhou_num.setText("0/13");
			quanshijie_4.setVisibility(View.GONE);
		}else if(type==7){
			imageView_1.setImageResource(R.drawable.ouzhou_new);
			textView_1.setText("欧洲");
			zhou_num.setText("0/44");
			quanshijie_4.setVisibility(View.GONE);
		}
		else if(type==8){
			imageView_1.setImageResource(R.drawable.dayangzhou_new);
			textView_1.setText("大洋洲");
			zhou_num.setText("0/24");
			quanshijie_4.setVisibility(View.GONE);
		}
		else if(type==9){
			imageView_1.setImageResource(R.drawable.nanjizhou_new);
			textView_1.setText("南极洲");
			zhou_num.setText("0/1");
			quanshijie_4.setVisibility(View.GONE);
		}

	}

	/**
	 * The screen's resume and pause are reported to Umeng's MobclickAgent so it can time each
	 * visit. The two calls must stay paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Only the back view is registered with this listener, in init. finish comes before
	 * overridePendingTransition so that the slide-right animations apply to this closing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

	/**
	 * Closes with the same slide animation as the back button, then runs the default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

}
