/*
 * Builds the achievement list for the current user from their level, explored area and visited
 * place names. getDefaultMedalBeanList reads those values through User and VisitedHelper. It then
 * calls getTravelZone, which splits the visited names into nine region lists and, as a side
 * effect, refills the continents field. Each achievement's percentage comes from one small scoring
 * method, either from a per-name count over the visited list or from whether a region map holds
 * any true value. The beans get asset image URIs in build order and are then sorted.
 */
package com.caltadex.track.utils.grid.achievementsUtils;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.caltadex.track.backend.VisitedHelper;
import com.caltadex.track.entity.AccomplishBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Zhou;
import com.caltadex.track.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * 
 * 成就各个项目成就值
 * 
 */
public class AchievementsManager {

	/**
	 * These eight fields are positions in the list that getTravelZone returns. Their order must
	 * match the travelSpot, continentsTitles and continentsImgs arrays there, with position 8
	 * holding the whole-world list.
	 */
	static private int Constants_provinceNameArr = 0;// 中国34省
	static private int Constants_asiaCountries = 1;// 亚洲国家
	static private int Constants_europeCountries = 2;// 欧洲国家
	static private int Constants_northAmericaCountries = 3;// 北美洲国家
	static private int Constants_southAmericaCountries = 4;// 南美洲国家
	static private int Constants_pacificCountries = 5;// 大洋洲国家
	static private int Constants_antarcticaCountries = 6;// 南极洲国家
	static private int Constants_africaCountries = 7;// 非洲国家

	/**
	 * Returns null until getDefaultMedalBeanList has run, because only getTravelZone assigns the
	 * field and it has no initializer.
	 */
	public List<Zhou> getContinents() {
		return continents;
	}

	/**
	 * Holds one Zhou per region in travelSpot order, so index 0 is China and index 8 is the whole
	 * world. Each call to getTravelZone replaces it.
	 */
	private List<Zhou> continents;// 大洲去过地点列表

	/**
	 * 将去过的地点按照大洲划分，返回各个大洲去过地点
	 */
	private List<TreeMap<String, Boolean>> getTravelZone(List<String> placesGone) {
		// All three parallel arrays (spots, titles, image names) are read with the same index i,
		// so adding or reordering a region means changing all three and the index constants
		// together.
		String[][] travelSpot = { Constants.provinceNameArr,
				Constants.asiaCountries, Constants.europeCountries,
				Constants.northAmericaCountries, Constants.southAmericaCountries,
				Constants.pacificCountries, Constants.antarcticaCountries,
				Constants.africaCountries, Constants.countiesArr };
		List<TreeMap<String, Boolean>> list = new ArrayList<TreeMap<String, Boolean>>(9);
		int len = travelSpot.length;
		String[] continentsTitles = { "中国", "亚洲", "欧洲", "北美洲", "南美洲", "大洋洲",
				"南极洲", "非洲", "全世界" };
		String[] continentsImgs = { "continents/zhongguo",
				"continents/yazhou", "continents/ouzhou",
				"continents/beimeizhou", "continents/nanmeizhou",
				"continents/dayangzhou", "continents/nanjizhou",
				"continents/feizhou", "continents/quanshijie" };
		List<Zhou> tempContinents = new ArrayList<Zhou>(len);
		for (int i = 0; i < len; i++) {
			String[] travelSpotContinent = travelSpot[i];
			String title = continentsTitles[i];
			// The TreeMap sorts keys by String natural order. A name listed twice in one region
			// array collapses to one key, but it still lands twice in the gone or notGone list.
			TreeMap<String, Boolean> map = new TreeMap<String, Boolean>();
			Zhou zhou = new Zhou();
			zhou.setTitle(title);
			// For the Asia entry this gives "continents/yazhou.png" and
			// "continents/yazhoubig.png".
			zhou.setImg(continentsImgs[i] + ".png");
			zhou.setImgbig(continentsImgs[i] + "big.png");
			List<String> gone = new ArrayList<String>(travelSpotContinent.length);
			List<String> notGone = new ArrayList<String>(travelSpotContinent.length);
			for (String name : travelSpotContinent) {
				boolean isGone = false;
				// This is a linear scan using exact String.equals, so a visited name only matches
				// if it is spelled exactly as in the Constants arrays. The cost is region names
				// times visited places.
				for (String spot : placesGone) {
					if (spot.equals(name)) {
						isGone = true;
						break;
					}
				}
				if (isGone) {// 去过的地点
					gone.add(name);
				} else {
					notGone.add(name);
				}
				// Every region name is stored, true or false. Later code therefore asks
				// containsValue(true) to mean at least one visit in that region, and an empty
				// region array yields an empty map that never counts.
				map.put(name, isGone);
			}
			zhou.setPlaceGone(gone);
			zhou.setPlaceNotGone(notGone);
			list.add(map);
			tempContinents.add(zhou);
		}
		// The field is assigned only after the loop, so it is never left holding a partly built
		// list.
		continents = tempContinents;
		return list;
	}

	public List<AccomplishBean> getDefaultMedalBeanList(Context context) {
		final User user = User.getInstance();
		String uid = user.getUid(context);
		// Integer.parseInt and Double.parseDouble throw NumberFormatException on text that isn't a
		// number, and then no list is returned.
		int level = Integer.parseInt(user.getLevel(context));// 等级
		level = Integer.parseInt(user.getLevel(context));
		double area = Double.parseDouble(user.getArea(context));// 探索面积
		VisitedHelper helper = new VisitedHelper(context);
		List<String> placesGone = helper.getVisited(uid);// 到过地点
		// Writes every visited name to the Android log at error level under a fixed tag.
		for (String string : placesGone) {
			Log.e("hahahhah---",string);
		}
		List<TreeMap<String, Boolean>> travelZone = getTravelZone(placesGone);// 获取各个大洲到过地点，0 为中国
		// This entry is put into the map only after getTravelZone has built the Zhou objects, so
		// Asia's Zhou lists don't gain it. From here on, any visited province makes Asia count as
		// visited.
		if (travelZone.get(0).containsValue(true)) {// 去过中国即去过亚洲
			travelZone.get(Constants_asiaCountries).put("中国", true);
		}
		int continentTotal = travelZone.size();
		// Despite its name, this counts regions rather than places. Visits to a province plus
		// France give Asia and Europe, so the count is 2.
		int totalPlacesGone = 0;
		// The loop covers the continents, indices 1 to 7; the whole-world list at 8 is no continent.
		for (int i = 1; i < continentTotal - 1; i++) { // 跳过中国，从1开始。
			TreeMap<String, Boolean> map = travelZone.get(i);
			if (map.containsValue(true)) {// 如果一个大洲存在一个去过的地点，则标示次洲去过
				totalPlacesGone++;
			}
		}
		// The capacity matches the 30 beans added below.
		List<AccomplishBean> achievementsBean = new ArrayList<AccomplishBean>(
				30);
		// 1、新手上路
		AccomplishBean accomplish1 = new AccomplishBean();
		accomplish1.title = "新手上路";
		accomplish1.goal = "达到等级5";
		accomplish1.desc = "恭喜你达到第5级，新手任务已完成。";
		accomplish1.shareWords = "我的等级达到了第5级，新手任务已完成。";
		// Grows by 0.2 per level, so level 3 gives 0.6 and level 5 gives 1.0.
		accomplish1.percentage = newComerWithLevel(level);
		achievementsBean.add(accomplish1);
		// 2、观光客
		AccomplishBean accomplish2 = new AccomplishBean();
		accomplish2.title = "观光客";
		accomplish2.goal = "达到等级25";
		accomplish2.desc = "恭喜你达到第25级，获得观光客勋章。";
		accomplish2.shareWords = "我的等级达到了第25级，获得观光客勋章。";
		accomplish2.percentage = visitorWithLevel(level);
		achievementsBean.add(accomplish2);
		// 3、旅游达人
		AccomplishBean accomplish3 = new AccomplishBean();
		accomplish3.title = "旅游达人";
		accomplish3.goal = "达到等级50";
		accomplish3.desc = "恭喜你达到第50级，获得旅游达人勋章。";
		accomplish3.shareWords = "我的等级达到了第50级，获得旅游达人勋章。";
		accomplish3.percentage = travelgeekWithLevel(level);
		achievementsBean.add(accomplish3);
		// 4、资深驴友
		AccomplishBean accomplish4 = new AccomplishBean();
		accomplish4.title = "资深驴友";
		accomplish4.goal = "达到等级100并且去过另外的国家";
		accomplish4.desc = "您的等级已经到达100级，并且您还去过另外的国家，授予您资深驴友的称号。";
		accomplish4.shareWords = "我的等级已经到达100级，并且去过另外的国家，获得资深驴友的称号。";
		// The level half is capped at 1 before weighting and the abroad half is 0 or 1. Level 60
		// with a trip abroad gives 0.6 * 0.5 + 0.5 = 0.8.
		accomplish4.percentage = Math.min(travelExpertWithLevel(level), 1) * 0.5f
				+ outofChinaWithPlacesGone(travelZone) * 0.5f;
		achievementsBean.add(accomplish4);
		// 6、探险家
		AccomplishBean accomplish6 = new AccomplishBean();
		accomplish6.title = "探险家";
		accomplish6.goal = "达到等级250且去过2个大洲";

		// This count is the number of continents visited, capped at 2. Each unit adds 0.25, so
		// level 250 with count 2 gives 0.5 + 0.5 = 1.0.
		int count = totalPlacesGone;
		if (count > 2) {
			count = 2;
		}
		accomplish6.percentage = Math.min(ezeralWithLevel(level), 1) * 0.5 + 0.5 * count * 0.5;
		accomplish6.desc = "你的等级已经到达250级，并在2个大洲留下了你的足记，探险家的称号当之无愧。";
		accomplish6.shareWords = "我的等级已经到达250级，并在2个大洲留下了我的足记，探险家的称号当之无愧。";
		achievementsBean.add(accomplish6);
		// 7、冒险王
		AccomplishBean accomplish7 = new AccomplishBean();
		accomplish7.title = "冒险王";
		accomplish7.goal = "达到等级500且去过五个大洲";
		count = totalPlacesGone;
		if (count >5) {
			count =5;
		}
		// Level 500 gives 500 * 0.002 * 0.5 = 0.5. Five continents give 5 * 0.1 = 0.5. Together
		// they make 1.0.
		accomplish7.percentage = Math.min(onePieceWIthLevel(level), 1) * 0.5 + 0.1f
				* count;
		accomplish7.desc = "你的等级已经到了逆天的500级！你已经超越了99%的网友成为冒险王。";
		accomplish7.shareWords = "我的等级已经到了逆天的500级！我已经超越了99%的网友成为冒险王。";
		achievementsBean.add(accomplish7);
		// 9、世界之王
		AccomplishBean accomplish9 = new AccomplishBean();
		accomplish9.title = "世界之王";
		count = totalPlacesGone;
		if (count > 6) {
			count = 6;
		}
		accomplish9.goal = "探索世界1%的面积，约510万平方公里；去过6个大洲";
		accomplish9.desc = "神一般的你已经探索世界1%的面积（约510万平方公里）走过了6个大洲，获得世界之王";
		accomplish9.shareWords = "神一般的我已经探索世界1%的面积（约510万平方公里）走过了6个大洲，获得世界之王勋章。";
		// Half the score comes from area and half from continents visited. An area of 5,100,000
		// gives 5,100,000 / 510 * 0.0001 * 0.5 = 0.5, and 6 continents give 6 / 6.0 * 0.5 = 0.5.
		accomplish9.percentage = Math.min(area / 510.0 * 0.0001, 1) * 0.5 + count / 6.0 * 0.5;
		achievementsBean.add(accomplish9);

		// 10、商务精英
		AccomplishBean accomplish10 = new AccomplishBean();
		accomplish10.title = "商务精英";
		accomplish10.goal = "去过北上广深";
		accomplish10.desc = "爱出差，也爱旅行。你的足迹到过北京、上海、广州和深圳，成为名副其实的商务精英。";
		accomplish10.shareWords = "爱出差，也爱旅行。我的足迹到过北京、上海、广州和深圳，成为名副其实的商务精英。";
		// Each matching entry adds a quarter, so Beijing and Shanghai give 0.5.
		accomplish10.percentage = bussinessManWithPlacesGone(placesGone);
		achievementsBean.add(accomplish10);
		// 11、北方的狼
		AccomplishBean accomplish11 = new AccomplishBean();
		accomplish11.title = "北方的狼";
		accomplish11.goal = "去过内蒙";
		accomplish11.desc = "走在无垠的旷野中，凄厉的北风吹过，你到过内蒙，成为一匹来自北方的狼。";
		accomplish11.shareWords = "走在无垠的旷野中，凄厉的北风吹过，我到过内蒙，成为一匹来自北方的狼。";
		// Returns the number of matching entries, so one visit gives 1.0.
		accomplish11.percentage = northWolfWithPlacesGone(placesGone);
		achievementsBean.add(accomplish11);
		// 12、江南水乡(江苏、上海、浙江)
		AccomplishBean accomplish12 = new AccomplishBean();
		accomplish12.title = "江南水乡";
		accomplish12.goal = "去过江苏、上海、浙江";
		accomplish12.desc = "小桥流水古镇小城，烟雨蒙蒙如诗如画的江苏、上海、浙江三座城市的行程已完成，获得了江南水乡勋章。";
		accomplish12.shareWords = "小桥流水古镇小城，烟雨蒙蒙如诗如画的江苏、上海、浙江三座城市的行程已完成，获得了江南水乡勋章。";
		// Three matches give 3 * 0.3334 = 1.0002.
		accomplish12.percentage = waterPalacesWithPlacesGone(placesGone);
		achievementsBean.add(accomplish12);
		// 13、活雷锋(吉林、辽宁、黑龙江)
		AccomplishBean accomplish13 = new AccomplishBean();
		accomplish13.title = "活雷锋";
		accomplish13.goal = "去过东北三省";
		accomplish13.desc = "雄伟的长白山，绵延的黑龙江，孕育出了东北人豪放的性格，也留下了你的足迹。";
		accomplish13.shareWords = "雄伟的长白山，绵延的黑龙江，孕育出了东北人豪放的性格，也留下了你的足迹。";
		accomplish13.percentage = leifengWithPlacesGone(placesGone);
		achievementsBean.add(accomplish13);
		// 14、丝绸之路
		AccomplishBean accomplish14 = new AccomplishBean();
		accomplish14.title = "丝绸之路";
		accomplish14.goal = "去过陕西、宁夏、新疆";
		accomplish14.desc = "你到过了陕西、宁夏、甘肃还有新疆。您已经走过了一个丝路商人一生的旅途。";
		accomplish14.shareWords = "我到过了陕西、宁夏、甘肃还有新疆。您已经走过了一个丝路商人一生的旅途。";
		// Four names count here, so Shaanxi and Xinjiang together give 0.5.
		accomplish14.percentage = sichouRoadWithPlacesGone(placesGone);
		achievementsBean.add(accomplish14);
		// 15、天路之旅（西藏、青海）
		AccomplishBean accomplish15 = new AccomplishBean();
		accomplish15.title = "天路之旅";
		accomplish15.goal = "去过西藏、青海";
		accomplish15.desc = "西藏和青海让眼睛和心灵都得到了洗礼，神奇的天路之旅已完成。";
		accomplish15.shareWords = "西藏和青海让眼睛和心灵都得到了洗礼，神奇的天路之旅已完成。";

		accomplish15.percentage = hollyRoadWithPlacesGone(placesGone);
		achievementsBean.add(accomplish15);
		// 16、麻辣诱惑（四川、重庆）
		AccomplishBean accomplish16 = new AccomplishBean();
		accomplish16.title = "麻辣诱惑";
		accomplish16.goal = "去过四川、重庆";
		accomplish16.desc = "你已经走过了四川和重庆，尝过火锅，看过美女，授予你麻辣诱惑勋章。";
		accomplish16.shareWords = "我已经走过了四川和重庆，尝过火锅，看过美女，我拿到了麻辣诱惑勋章。";
		accomplish16.percentage = stunningHotWithPlacesGone(placesGone);
		achievementsBean.add(accomplish16);		
		// 19、醉苗乡（贵州、云南）
		AccomplishBean accomplish19 = new AccomplishBean();
		accomplish19.title = "醉苗乡";
		accomplish19.goal = "去过云南、贵州";
		accomplish19.desc = "您已去过背包客的天堂，云贵高原醉苗乡。";
		accomplish19.shareWords = "我已去过背包客的天堂，云贵高原醉苗乡。";
		accomplish19.percentage = yunguiWithPlacesGone(placesGone);
		achievementsBean.add(accomplish19);
		// 20、港澳通（香港、澳门）
		AccomplishBean accomplish20 = new AccomplishBean();
		accomplish20.title = "港澳通";
		accomplish20.goal = "去过香港、澳门";
		accomplish20.desc = "东方之珠、购物天堂，奢华的赌场，香港、澳门两个特别行政区已踏上了你的脚印。";
		accomplish20.shareWords = "东方之珠、购物天堂，奢华的赌场，香港、澳门两个特别行政区已踏上了我的脚印。";
		accomplish20.percentage = gangaoPlacesGone(placesGone);
		achievementsBean.add(accomplish20);
		// 21、长江之滨（重庆、湖北、湖南、安徽、江苏、上海）
		AccomplishBean accomplish21 = new AccomplishBean();
		accomplish21.title = "长江之滨";
		accomplish21.goal = "去过重庆、湖北、湖南、安徽、江苏、上海";
		accomplish21.desc = "幽幽山峡，长江之滨，渝、鄂、湘、皖、苏、沪的缤纷景色尽收眼底";
		accomplish21.shareWords = "幽幽山峡，长江之滨，渝、鄂、湘、皖、苏、沪的缤纷景色尽收眼底";
		// Six matches give 6 * 0.1667 = 1.0002.
		accomplish21.percentage = changjiangWithPlacesGone(placesGone);
		achievementsBean.add(accomplish21);
		// 22、黄河母亲（河南 山西 山东 陕西 甘肃 青海 宁夏）
		AccomplishBean accomplish22 = new AccomplishBean();
		accomplish22.title = "黄河母亲";
		accomplish22.goal = "去过青海、甘肃、宁夏、陕西、河南、山西、山东";
		accomplish22.desc = "你走遍了青海、甘肃、宁夏、陕西、河南、山西、山东，完成了黄河母亲勋章。";
		accomplish22.shareWords = "我走遍了青海、甘肃、宁夏、陕西、河南、山西、山东，完成了黄河母亲勋章。";
		accomplish22.percentage = riverHuangWithPlacesGone(placesGone);
		achievementsBean.add(accomplish22);
		// 23、边疆卫士（西藏 新疆 内蒙古 黑龙江 吉林 辽宁 云南 广西 海南）
		AccomplishBean accomplish23 = new AccomplishBean();
		accomplish23.title = "边疆卫士";
		accomplish23.goal = "去过西藏、新疆、内蒙古、黑龙江、吉林、辽宁、云南、广西、海南";
		accomplish23.desc = "您的足迹遍布西藏、新疆、内蒙古、黑龙江、吉林、辽宁、云南、广西、海南，走过了祖国的九大边疆，获得了边疆卫士称号，此乃爱国卫士一枚呀。";
		accomplish23.shareWords = "我的足迹遍布西藏、新疆、内蒙古、黑龙江、吉林、辽宁、云南、广西、海南，走过了祖国的九大边疆，获得了边疆卫士称号，此乃爱国卫士一枚呀。";
		accomplish23.percentage = bianjiangWithPlacesGone(placesGone);
		achievementsBean.add(accomplish23);
		// 24、游遍祖国（中国所有的省）
		AccomplishBean accomplish24 = new AccomplishBean();
		accomplish24.title = "游遍祖国";
		accomplish24.goal = "去过中国所有的省，包括港澳台";
		accomplish24.desc = "你是一个爱好旅游的土豪，祖国大地上遍布了我的足迹，你们谁敢比。";
		accomplish24.shareWords = "我是一个爱好旅游的土豪，祖国大地上遍布了我的足迹，你们谁敢比。";
		// Compares against the whole province array, so half of 34 matches gives 0.5.
		accomplish24.percentage = allchinaWithWithPlacesGone(placesGone);
		achievementsBean.add(accomplish24);
		// 5、踏出国门
		AccomplishBean accomplish5 = new AccomplishBean();
		accomplish5.title = "踏出国门";
		accomplish5.goal = "去过任何一个其他国家";
		accomplish5.desc = "你的一小步，成就了你人生的一大步，踏出国门，你比男足强太多。";
		accomplish5.shareWords = "我的一小步，成就了我人生的一大步，踏出国门，我比男足强太多。";
		// Uses the same 0-or-1 check that scores the abroad half of 资深驴友.
		accomplish5.percentage = outofChinaWithPlacesGone(travelZone);
		achievementsBean.add(accomplish5);
		// 8、空中飞人
		AccomplishBean accomplish8 = new AccomplishBean();
		accomplish8.title = "空中飞人";
		accomplish8.goal = "去过5个国家和地区";
		accomplish8.desc = "头等舱、商务舱还是经济舱？不管什么舱，你已经飞过了5个国家！无愧空中飞人的称号。";
		accomplish8.shareWords = "头等舱、商务舱还是经济舱？不管什么舱，我已经飞过了5个国家！无愧空中飞人的称号。";
		// Counts visited entries found in the whole-world array, at 0.2 each.
		accomplish8.percentage = fiveCountriesWithArr(placesGone);
		achievementsBean.add(accomplish8);
		// 13、走遍北美
		AccomplishBean accomplish13_1 = new AccomplishBean();
		accomplish13_1.title = "走遍北美";
		accomplish13_1.goal = "去过美国、加拿大";
		accomplish13_1.desc = "你的足迹已经到过美国和加拿大，看到了雄伟的自由女神，炙热的红色枫叶。";
		accomplish13_1.shareWords = "我的足迹已经到过美国和加拿大，看到了雄伟的自由女神，炙热的红色枫叶。";
		accomplish13_1.percentage = northAmericaWithArr(placesGone);
		achievementsBean.add(accomplish13_1);

		// 14、欧洲之星
		AccomplishBean accomplish14_1 = new AccomplishBean();
		accomplish14_1.title = "欧洲之星";
		accomplish14_1.goal = "去过英国、法国、德国、意大利、西班牙";
		accomplish14_1.desc = "奔驰的欧洲之星列车，连接着欧罗巴的浪漫。你的足迹走过了英国、德国、法国、意大利和西班牙，串联起一段美丽的旅程。";
		accomplish14_1.shareWords = "奔驰的欧洲之星列车，连接着欧罗巴的浪漫。我的足迹走过了英国、德国、法国、意大利和西班牙，串联起一段美丽的旅程。";
		accomplish14_1.percentage = europeWithPlacesGone(placesGone);
		achievementsBean.add(accomplish14_1);

		// 15、牧羊人
		AccomplishBean accomplish15_1 = new AccomplishBean();
		accomplish15_1.title = "牧羊人";
		accomplish15_1.goal = "去过澳大利亚、新西兰";
		accomplish15_1.desc = "新西兰巍峨的山峰，澳大利亚广袤的牧场，都留下了您的足迹。";
		accomplish15_1.shareWords = "新西兰巍峨的山峰，澳大利亚广袤的牧场，都留下了我的足迹。";
		accomplish15_1.percentage = autriliaWithPlacesGone(placesGone);
		achievementsBean.add(accomplish15_1);

		// 16、文明古国
		AccomplishBean accomplish16_1 = new AccomplishBean();
		accomplish16_1.title = "文明古国";
		accomplish16_1.goal = "去过中国、埃及、印度、希腊、伊拉克";
		accomplish16_1.desc = "悠久的历史留下了无数的故事，你的足迹已经遍布中国、埃及、印度、希腊和伊拉克，成为了一个传说。";
		accomplish16_1.shareWords = "悠久的历史留下了无数的故事，我的足迹已经遍布中国、埃及、印度、希腊和伊拉克，成为了一个传说。";
		accomplish16_1.percentage = ancientCountriesWihPlacesGOne(placesGone);
		achievementsBean.add(accomplish16_1);

		// 17、马可波罗
		AccomplishBean accomplish17_1 = new AccomplishBean();
		accomplish17_1.title = "马可波罗";
		accomplish17_1.goal = "去过意大利、中国、土耳其、伊朗";
		accomplish17_1.desc = "马可波罗不远万里来到中国，现在你追随者探险家的足迹游遍了意大利、中国、土耳其和伊朗，授予你马可波罗勋章。";
		accomplish17_1.shareWords = "马可波罗不远万里来到中国，现在我追随者探险家的足迹游遍了意大利、中国、土耳其和伊朗，授予你马可波罗勋章。";
		accomplish17_1.percentage = makeboluoWihPlacesGOne(placesGone);
		achievementsBean.add(accomplish17_1);

		// 18、哥伦布
		AccomplishBean accomplish18_1 = new AccomplishBean();
		accomplish18_1.title = "哥伦布";
		accomplish18_1.goal = "去过南美洲和北美洲";
		accomplish18_1.desc = "哥伦布登陆美洲，带来了一段传奇，你的足迹踏上了美洲，留下了一段回忆。";
		accomplish18_1.shareWords = "哥伦布登陆美洲，带来了一段传奇，我的足迹踏上了美洲，留下了一段回忆。";
		// These last three scores read the region maps, so the 中国 entry added to Asia above takes
		// part in them.
		accomplish18_1.percentage = gelunbuNorthAmericaArr(travelZone);
		achievementsBean.add(accomplish18_1);

		// 19、麦哲伦
		AccomplishBean accomplish19_1 = new AccomplishBean();
		accomplish19_1.title = "麦哲伦";
		accomplish19_1.goal = "去过亚洲、南美、欧洲、大洋洲、非洲";
		accomplish19_1.desc = "你很霸气，亚洲、南美、欧洲、大洋洲、非洲统统都在你的掌握中。我的路在手，洲洲都拥有。";
		accomplish19_1.shareWords = "我很霸气，亚洲、南美、欧洲、大洋洲、非洲统统都在你的掌握中。我的路在手，洲洲都拥有。";
		accomplish19_1.percentage = maizhelunWithMaizhelunArr(travelZone);
		achievementsBean.add(accomplish19_1);

		// 20、环游世界
		AccomplishBean accomplish20_1 = new AccomplishBean();
		accomplish20_1.title = "环游世界";
		accomplish20_1.goal = "去过亚洲、南美、北美、欧洲、大洋洲、非洲";
		accomplish20_1.desc = "世界很大，但挡不住你的脚步，地球已经无法满足你，规划一下去外太空吧。";
		accomplish20_1.shareWords = "世界很大，但挡不住我的脚步，地球已经无法满足我了，还是规划一下去外太空吧。";
		accomplish20_1.percentage = travelAroundWorldWithArr(travelZone);
		achievementsBean.add(accomplish20_1);
		// The URI index follows build order before sorting, so cj0.png belongs to 新手上路 and
		// cj20.png to 踏出国门. Moving the sort above this loop or reordering the adds would change
		// which image each bean shows.
		for (int i = 0; i < achievementsBean.size(); i++) {
			AccomplishBean accomBean = achievementsBean.get(i);
			// Universal Image Loader's ASSETS scheme wraps the relative path into an assets URI
			// that its loader resolves from the app's assets folder.
			accomBean.picUrl = ImageDownloader.Scheme.ASSETS.wrap("achievement/cj" + i + ".png");
		}
		// Uses AccomplishBean's own compareTo, so the returned order follows that comparison
		// rather than build order.
		Collections.sort(achievementsBean);
		return achievementsBean;
	}

	// //////////////////////////////////////计算某一项成就的值//////////////////////////////////////////////////////

	// 1、新手上路,达到等级5
	private double newComerWithLevel(int level) {
		// Level 5 gives 5 * 0.2 = 1.0.
		return level * 0.2;
	}

	// 2、观光客,达到等级25
	private double visitorWithLevel(int level) {
		// Level 25 gives 25 * 0.04 = 1.0.
		return level * 0.04;
	}

	// 3、旅游达人,达到等级50
	private double travelgeekWithLevel(int level) {
		// Level 50 gives 50 * 0.02 = 1.0.
		return level * 0.02;
	}

	// 4、资深驴友,达到等级100
	private double travelExpertWithLevel(int level) {
		// Level 100 gives 1.0. The caller caps this value at 1 before weighting it.
		return level * 0.01;
	}

	// 6、探险家,达到等级250
	private double ezeralWithLevel(int level) {
		// Level 250 gives 250 * 0.004 = 1.0.
		return level * 0.004;
	}

	// 7、冒险王,达到等级500
	private double onePieceWIthLevel(int level) {
		// Level 500 gives 500 * 0.002 = 1.0.
		return level * 0.002;
	}

	// 10、商务精英 北上广深
	private double bussinessManWithPlacesGone(List<String> placesGone) {
		int count = 0;
		// The count is per list entry, not per distinct city, so a name appearing twice in
		// placesGone adds twice. The other per-name counters below behave the same way.
		for (String s : placesGone) {
			if (s.equals("北京") || s.equals("上海") || s.equals("广州")
					|| s.equals("深圳")) {
				count++;
			}
		}
		return count * 0.25;
	}

	// 11、北方的狼 内蒙古
	private double northWolfWithPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("内蒙古")) {
				count++;
			}
		}
		return count * 1;
	}

	// 12、江南水乡 江苏、上海、浙江
	private double waterPalacesWithPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("江苏") || s.equals("上海") || s.equals("浙江")) {
				count++;
			}
		}
		// The factor of 0.3334 makes three matches come to 1.0002 rather than exactly 1.
		return count * 0.3334;
	}

	// 13、活雷锋 吉林、辽宁、黑龙江
	private double leifengWithPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("吉林") || s.equals("辽宁") || s.equals("黑龙江")) {
				count++;
			}
		}
		// Jilin and Liaoning give 2 * 0.3334 = 0.6668.
		return count * 0.3334;
	}

	// 14、丝绸之路 陕西、宁夏、甘肃、新疆
	private double sichouRoadWithPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("陕西") || s.equals("甘肃") || s.equals("宁夏")
					|| s.equals("新疆")) {
				count++;
			}
		}
		return count * 0.25;
	}

	// 15、天路之旅 西藏、青海
	private double hollyRoadWithPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("西藏") || s.equals("青海")) {
				count++;
			}
		}
		// Each of the two regions adds half, so one of them gives 0.5.
		return count * 0.5;
	}

	// 16、麻辣诱惑 四川 重庆
	private double stunningHotWithPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("四川") || s.equals("重庆")) {
				count++;
			}
		}
		return count * 0.5;
	}

	// 19、醉苗乡（云南、贵州）
	private double yunguiWithPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("云南") || s.equals("贵州")) {
				count++;
			}
		}
		return count * 0.5;
	}

	// 20、港澳通（香港、澳门）
	private double gangaoPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("香港") || s.equals("澳门")) {
				count++;
			}
		}
		return count * 0.5;
	}

	// 21、长江之滨（重庆、湖北、湖南、安徽、江苏、上海）
	private double changjiangWithPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("重庆") || s.equals("湖北") || s.equals("湖南")
					|| s.equals("安徽") || s.equals("江苏") || s.equals("上海")) {
				count++;
			}
		}
		return count * 0.1667;
	}

	// 22、黄河母亲（河南 山西 山东 陕西 甘肃 青海 宁夏）
	private double riverHuangWithPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("青海") || s.equals("甘肃") || s.equals("宁夏")
					|| s.equals("陕西") || s.equals("河南") || s.equals("山西")
					|| s.equals("山东")) {
				count++;
			}
		}

		// Three of the seven provinces give 3 / 7.0, about 0.43.
		return (double) count / 7.0;
	}

	// 23、边疆卫士（西藏 新疆 内蒙古 黑龙江 吉林 辽宁 云南 广西 海南）
	private double bianjiangWithPlacesGone(List<String> placesGone) {
		int count = 0;
		for (String s : placesGone) {
			if (s.equals("西藏") || s.equals("新疆") || s.equals("内蒙古")
					|| s.equals("黑龙江") || s.equals("吉林") || s.equals("辽宁")
					|| s.equals("云南") || s.equals("广西") || s.equals("海南")) {
				count++;
			}
		}
		// Nine border regions give 1.0, and each one adds about 0.111.
		return (double) count / 9.0;
	}

	// 24、游遍祖国（中国所有的省）
	private double allchinaWithWithPlacesGone(List<String> placesGone) {
		int count = 0;
		String[] all = Constants.provinceNameArr;
		for (String name : all) {
			// Every equal pair counts, so a province listed twice in placesGone adds 2 to the
			// count.
			for (String gone : placesGone) {
				if (gone.equals(name)) {
					count++;
				}
			}
		}
		// The divisor is the fixed number 34, and 17 matches give 0.5.
		return (double) count / 34.0;
	}

	// 5、踏出国门
	private float outofChinaWithPlacesGone(List<TreeMap<String, Boolean>> list) {
		// Returns 1 if some region other than China has a visit, and 0 otherwise. The loop also
		// covers the whole-world list at index 8.
		int count = 0;
		boolean chinaGone = false;// 是否去过中国
		boolean result = false;
		// Index 0 is the China province map. Any visited province there raises the threshold used
		// in the loop below.
		TreeMap<String, Boolean> treeMap = list.get(0);
		if (treeMap.containsValue(true)) {
			chinaGone = true;
		}
		// China counts in the Asia list, so with China visited a second list with a visit is
		// needed. Without it, one is enough.
		for (int i = 1, size = list.size(); i < size; i++) {
			TreeMap<String, Boolean> map = list.get(i);
			if (map.containsValue(true)) {// 存在一个去过的地点
				count++;
			}
			// The check runs after each region, so the loop stops at the first region that reaches
			// the threshold.
			if (chinaGone) {
				if (count > 1) {
					result = true;
					break;
				}
			} else {
				if (count > 0) {
					result = true;
					break;
				}
			}
		}
		// A float is returned so the 资深驴友 formula can weight it with float factors.
		return result ? 1 : 0;
	}

	// 8、空中飞人：去过5个国家 国家数组Constants.countiesArr
	private double fiveCountriesWithArr(List<String> placesGone) {
		int total = 0;
		String[] all = Constants.countiesArr;
		for (String s : placesGone) {
			for (String name : all) {
				// The break makes each visited entry count at most once, even if the world array
				// repeats a name. Five matching entries give 5 * 0.2 = 1.0.
				if (name.equals(s)) {
					total++;
					break;
				}
			}
		}
		return total * 0.2;
	}

	// 13、走遍北美： 美国 加拿大
	private double northAmericaWithArr(List<String> placesGone) {
		int total = 0;
		for (String s : placesGone) {
			if (s.equals("美国") || (s.equals("加拿大"))) {
				total++;
			}
		}
		// The USA alone gives 0.5.
		return total * 0.5;
	}

	// 14、欧洲之星： 英国 法国 德国 意大利 西班牙
	private double europeWithPlacesGone(List<String> placesGone) {
		int total = 0;
		for (String s : placesGone) {
			if (s.equals("英国") || (s.equals("法国")) || s.equals("德国")
					|| s.equals("意大利") || s.equals("西班牙")) {
				total++;
			}
		}
		// Each of the five countries adds 0.2, so the UK, France and Germany give 0.6.
		return total * 0.2;
	}

	// 15、牧羊人： 澳大利亚 新西兰
	private double autriliaWithPlacesGone(List<String> placesGone) {
		int total = 0;
		for (String s : placesGone) {
			if (s.equals("澳大利亚") || (s.equals("新西兰"))) {
				total++;
			}
		}
		// Australia alone gives 0.5.
		return total * 0.5;
	}

	// 16、文明古国：中国 埃及 印度 希腊 伊拉克
	private double ancientCountriesWihPlacesGOne(List<String> placesGone) {
		int total = 0;
		for (String s : placesGone) {
			// The name 中国 only counts if placesGone contains it literally. The province check that
			// marks Asia works on the region maps, not on this list.
			if (s.equals("中国") || s.equals("埃及") || (s.equals("印度"))
					|| (s.equals("希腊"))|| (s.equals("伊拉克"))) {
				total++;
			}
		}
		return total * 0.2;
	}

	// 17、马可波罗： 意大利 中国 土耳其 伊朗
	private double makeboluoWihPlacesGOne(List<String> placesGone) {
		int total = 0;
		for (String s : placesGone) {
			if (s.equals("中国") || s.equals("意大利") || (s.equals("土耳其"))
					|| (s.equals("伊朗"))) {
				total++;
			}
		}
		// Italy and Turkey give 2 * 0.25 = 0.5.
		return total * 0.25;
	}

	// 18、哥伦布：去过北美洲和南美洲
	private double gelunbuNorthAmericaArr(List<TreeMap<String, Boolean>> list) {
		// North America is read at index 3 and South America at index 4 of the getTravelZone list.
		TreeMap<String, Boolean> trueNorthAmerica = list
				.get(Constants_northAmericaCountries);
		TreeMap<String, Boolean> trueSouthAmerica = list
				.get(Constants_southAmericaCountries);
		int total = 0;
		if (trueNorthAmerica.containsValue(true)) {// 去过北美洲
			total++;
		}
		if (trueSouthAmerica.containsValue(true)) {// 去过南美洲
			total++;
		}
		// Visits in only one of the two Americas give 0.5.
		return total * 0.5;
	}

	// 19、麦哲伦：去过各个大洲(5)
	private double maizhelunWithMaizhelunArr(List<TreeMap<String, Boolean>> list) {
		// North America and Antarctica aren't counted here, so five regions at 0.2 each give 1.0.
		int total = 0;
		// The Asia map holds the 中国 entry added by getDefaultMedalBeanList, so any visited
		// province counts as an Asia visit.
		if (list.get(Constants_asiaCountries).containsValue(true)) {// 去过亚洲
			total++;
		}
		if (list.get(Constants_southAmericaCountries).containsValue(true)) {// 去过南美洲
			total++;
		}
		if (list.get(Constants_pacificCountries).containsValue(true)) {// 去过大洋洲
			total++;
		}
		if (list.get(Constants_europeCountries).containsValue(true)) {// 去过欧洲
			total++;
		}
		if (list.get(Constants_africaCountries).containsValue(true)) {// 去过非洲
			total++;
		}
		return total * 0.2;
	}

	// 20、环游世界：去过各个大洲(6)
	private double travelAroundWorldWithArr(List<TreeMap<String, Boolean>> list) {
		// Six regions are counted, and Antarctica isn't among them.
		int total = 0;
		if (list.get(Constants_asiaCountries).containsValue(true)) {// 去过亚洲
			total++;
		}
		if (list.get(Constants_southAmericaCountries).containsValue(true)) {// 去过南美洲
			total++;
		}
		if (list.get(Constants_northAmericaCountries).containsValue(true)) {// 去过北美洲
			total++;
		}
		if (list.get(Constants_pacificCountries).containsValue(true)) {// 去过大洋洲
			total++;
		}
		if (list.get(Constants_europeCountries).containsValue(true)) {// 去过欧洲
			total++;
		}
		if (list.get(Constants_africaCountries).containsValue(true)) {// 去过非洲
			total++;
		}
		// All six regions give 6 * 0.16667 = 1.00002, and three give about 0.5.
		return total * 0.16667;
	}

}
