/*
 * Fixed place-name tables, plus lookups from a place name to a picture. Provinces resolve through
 * HashMaps keyed by short name. Countries resolve by position: a name is matched in countiesArr,
 * and the entry at the same index of countryPinyinArr is taken. The lookup maps are built fresh on
 * every call, so a caller may change its copy without affecting others. The arrays are shared
 * static fields, so changing an entry changes what every lookup and caller sees.
 */
package com.caltadex.track.utils;

import com.caltadex.track.R;

import java.util.HashMap;

/** Place names shared by the medals, the region pages and the offline geocoder's assets. */
public class Constants {

    /** The 34 province-level divisions of China, by short name (as china.json names them). */
    public static String[] provinceNameArr = {
            "北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西",
            "山东", "河南", "湖北", "湖南", "广东", "海南", "四川", "贵州", "云南", "陕西", "甘肃", "青海", "台湾", "内蒙古",
            "广西", "西藏", "宁夏", "新疆", "香港", "澳门" };

    /** Asia (42), as R.array.countries[0..41]. */
    public static String[] asiaCountries = {
            "蒙古", "朝鲜", "韩国", "日本", "越南", "老挝", "柬埔寨", "缅甸", "泰国", "马来西亚", "文莱", "新加坡", "印度尼西亚",
            "东帝汶", "尼泊尔", "不丹", "孟加拉国", "印度", "巴基斯坦", "斯里兰卡", "马尔代夫", "吉尔吉斯斯坦", "塔吉克斯坦", "乌兹别克斯坦",
            "土库曼斯坦", "阿富汗", "伊拉克", "伊朗", "约旦", "黎巴嫩", "以色列", "巴勒斯坦", "巴林", "卡塔尔", "科威特", "沙特阿拉伯",
            "阿曼", "也门", "亚美尼亚", "阿塞拜疆", "土耳其", "塞浦路斯" };

    /** Europe (39), as R.array.ouzhou. */
    public static String[] europeCountries = {
            "芬兰", "瑞典", "挪威", "冰岛", "丹麦", "法罗群岛", "拉脱维亚", "立陶宛", "白俄罗斯", "俄罗斯", "乌克兰", "摩尔多瓦", "捷克",
            "斯洛伐克", "匈牙利", "德国", "奥地利", "瑞士", "列支敦士登", "英国", "爱尔兰", "比利时", "卢森堡", "法国", "罗马尼亚",
            "保加利亚", "塞尔维亚", "马其顿", "阿尔巴尼亚", "希腊", "斯洛文尼亚", "克罗地亚", "意大利", "梵蒂冈", "圣马力诺", "马耳他",
            "西班牙", "葡萄牙", "安道尔" };

    /** North America (30), as R.array.beimeizhou. */
    public static String[] northAmericaCountries = {
            "安圭拉", "安提瓜和巴布达", "阿鲁巴", "巴哈马", "伯利兹", "百慕大", "(英属)维尔京群岛", "加拿大", "开曼群岛", "多米尼加",
            "多米尼克", "萨尔瓦多", "瓜德罗普", "危地马拉", "海地", "洪都拉斯", "牙买加", "马提尼克", "墨西哥", "蒙特塞拉特", "荷属安的列斯",
            "尼加拉瓜", "巴拿马", "波多黎各", "圣基茨和尼维斯", "圣卢西亚", "圣文森特和格林纳丁斯", "特立尼达和多巴哥", "美国", "美属维尔京群岛" };

    /** South America (11), as R.array.nanmeizhou. */
    public static String[] southAmericaCountries = {
            "阿根廷", "玻利维亚", "巴西", "哥伦比亚", "厄瓜多尔", "圭亚那", "法属圭亚那", "巴拉圭", "苏里南", "乌拉圭", "委内瑞拉" };

    /** Oceania (22), as R.array.dayangzhou. */
    public static String[] pacificCountries = {
            "美属萨摩亚", "澳大利亚", "库克群岛", "(法属)波利尼西亚", "关岛", "基里巴斯", "马绍尔群岛", "(密克)罗尼西亚", "瑙鲁", "新喀里多尼亚",
            "新西兰", "纽埃", "北马里亚纳群岛", "帕劳", "巴布亚新几内亚", "萨摩亚", "所罗门群岛", "托克劳", "汤加", "图瓦卢", "瓦努阿图",
            "瓦利斯和富图纳" };

    /** Antarctica, as R.array.nanjizhou. */
    public static String[] antarcticaCountries = {
            "南极洲" };

    /** Africa (51), as R.array.feizhou. */
    public static String[] africaCountries = {
            "阿尔及利亚", "安哥拉", "贝宁", "博茨瓦纳", "布基纳法索", "布隆迪", "喀麦隆", "佛得角", "中非", "科摩罗", "刚果(金)",
            "科特迪瓦", "吉布提", "埃及", "赤道几内亚", "厄立特里亚", "埃塞俄比亚", "加蓬", "加纳", "几内亚", "几内亚比绍", "肯尼亚",
            "莱索托", "利比里亚", "利比亚", "马达加斯加", "马拉维", "马里", "毛里塔尼亚", "毛里求斯", "摩洛哥", "莫桑比克", "尼日尔",
            "尼日利亚", "留尼汪", "卢旺达", "圣赫勒拿", "圣多美和普林西比", "塞内加尔", "塞舌尔", "塞拉利昂", "索马里", "苏丹", "斯威士兰",
            "坦桑尼亚", "多哥", "突尼斯", "乌干达", "西撒哈拉", "赞比亚", "津巴布韦" };

    /** All 195 countries: Asia, Europe, Africa, Oceania, North America, South America (as R.array.countries). */
    public static String[] countiesArr = {
            "蒙古", "朝鲜", "韩国", "日本", "越南", "老挝", "柬埔寨", "缅甸", "泰国", "马来西亚", "文莱", "新加坡", "印度尼西亚",
            "东帝汶", "尼泊尔", "不丹", "孟加拉国", "印度", "巴基斯坦", "斯里兰卡", "马尔代夫", "吉尔吉斯斯坦", "塔吉克斯坦", "乌兹别克斯坦",
            "土库曼斯坦", "阿富汗", "伊拉克", "伊朗", "约旦", "黎巴嫩", "以色列", "巴勒斯坦", "巴林", "卡塔尔", "科威特", "沙特阿拉伯",
            "阿曼", "也门", "亚美尼亚", "阿塞拜疆", "土耳其", "塞浦路斯", "芬兰", "瑞典", "挪威", "冰岛", "丹麦", "法罗群岛", "拉脱维亚",
            "立陶宛", "白俄罗斯", "俄罗斯", "乌克兰", "摩尔多瓦", "捷克", "斯洛伐克", "匈牙利", "德国", "奥地利", "瑞士", "列支敦士登",
            "英国", "爱尔兰", "比利时", "卢森堡", "法国", "罗马尼亚", "保加利亚", "塞尔维亚", "马其顿", "阿尔巴尼亚", "希腊", "斯洛文尼亚",
            "克罗地亚", "意大利", "梵蒂冈", "圣马力诺", "马耳他", "西班牙", "葡萄牙", "安道尔", "阿尔及利亚", "安哥拉", "贝宁", "博茨瓦纳",
            "布基纳法索", "布隆迪", "喀麦隆", "佛得角", "中非", "科摩罗", "刚果(金)", "科特迪瓦", "吉布提", "埃及", "赤道几内亚",
            "厄立特里亚", "埃塞俄比亚", "加蓬", "加纳", "几内亚", "几内亚比绍", "肯尼亚", "莱索托", "利比里亚", "利比亚", "马达加斯加",
            "马拉维", "马里", "毛里塔尼亚", "毛里求斯", "摩洛哥", "莫桑比克", "尼日尔", "尼日利亚", "留尼汪", "卢旺达", "圣赫勒拿",
            "圣多美和普林西比", "塞内加尔", "塞舌尔", "塞拉利昂", "索马里", "苏丹", "斯威士兰", "坦桑尼亚", "多哥", "突尼斯", "乌干达",
            "西撒哈拉", "赞比亚", "津巴布韦", "美属萨摩亚", "澳大利亚", "库克群岛", "(法属)波利尼西亚", "关岛", "基里巴斯", "马绍尔群岛",
            "(密克)罗尼西亚", "瑙鲁", "新喀里多尼亚", "新西兰", "纽埃", "北马里亚纳群岛", "帕劳", "巴布亚新几内亚", "萨摩亚", "所罗门群岛",
            "托克劳", "汤加", "图瓦卢", "瓦努阿图", "瓦利斯和富图纳", "安圭拉", "安提瓜和巴布达", "阿鲁巴", "巴哈马", "伯利兹", "百慕大",
            "(英属)维尔京群岛", "加拿大", "开曼群岛", "多米尼加", "多米尼克", "萨尔瓦多", "瓜德罗普", "危地马拉", "海地", "洪都拉斯", "牙买加",
            "马提尼克", "墨西哥", "蒙特塞拉特", "荷属安的列斯", "尼加拉瓜", "巴拿马", "波多黎各", "圣基茨和尼维斯", "圣卢西亚",
            "圣文森特和格林纳丁斯", "特立尼达和多巴哥", "美国", "美属维尔京群岛", "阿根廷", "玻利维亚", "巴西", "哥伦比亚", "厄瓜多尔", "圭亚那",
            "法属圭亚那", "巴拉圭", "苏里南", "乌拉圭", "委内瑞拉" };

    /** Short province name to its pinyin, e.g. 北京 to beijing (陕西 is shaanxi, 山西 shanxi). */
    public static HashMap<String, String> getProvinceLocalName_PinyinMap() {
        // Keys are the same short names as in provinceNameArr. A full name, such as one ending in
        // 省 or 市, finds nothing, and get returns null.
        HashMap<String, String> map = new HashMap<String, String>();
        // Keep this map in step with provinceNameArr. A province added there without an entry here
        // gets no pinyin, and pinyinForName sends it to the Antarctica fallback.
        map.put("北京", "beijing");
        map.put("天津", "tianjin");
        map.put("上海", "shanghai");
        map.put("重庆", "chongqing");
        map.put("河北", "hebei");
        map.put("山西", "shanxi");
        map.put("辽宁", "liaoning");
        map.put("吉林", "jilin");
        map.put("黑龙江", "heilongjiang");
        map.put("江苏", "jiangsu");
        map.put("浙江", "zhejiang");
        map.put("安徽", "anhui");
        map.put("福建", "fujian");
        map.put("江西", "jiangxi");
        map.put("山东", "shandong");
        map.put("河南", "henan");
        map.put("湖北", "hubei");
        map.put("湖南", "hunan");
        map.put("广东", "guangdong");
        map.put("海南", "hainan");
        map.put("四川", "sichuan");
        map.put("贵州", "guizhou");
        map.put("云南", "yunnan");
        map.put("陕西", "shaanxi");
        map.put("甘肃", "gansu");
        map.put("青海", "qinghai");
        // 台湾, 香港 and 澳门 are keyed like the rest, so pinyinForName treats them as provinces.
        map.put("台湾", "taiwan");
        map.put("内蒙古", "neimenggu");
        map.put("广西", "guangxi");
        map.put("西藏", "xizang");
        map.put("宁夏", "ningxia");
        map.put("新疆", "xinjiang");
        map.put("香港", "xianggang");
        map.put("澳门", "aomen");
        // Each call returns a new map, so pinyinForName rebuilds every entry whenever it runs.
        return map;
    }

    /** Flag picture names under assets/flags, paired by index with countiesArr. */
    private static String[] countryPinyinArr = {
            "menggu", "chaoxian", "hanguo", "riben", "yuenan", "laowo", "jianpuzhai", "miandian", "taiguo",
            "malaixiya", "wenlai", "xinjiapo", "yindunixiya", "dongdiwen", "niboer", "budan", "mengjiala",
            "yindu", "bajisitan", "sililanka", "maerdaifu", "jierjisi", "tajikesitan", "wuzibiekesitan",
            "tukumansitan", "afuhan", "yilake", "yilang", "yuedan", "libanen", "yiselie", "balesitan",
            "balin", "kataer", "keweite", "alabo", "aman", "yemen", "yameiniya", "asaibaijiang", "tuerqi",
            "saipulusi", "fenlan", "ruidian", "nuowei", "bingdao", "danmai", "faluoqundao", "latuoweiya",
            "litaowan", "baieluosi", "eluosi", "wukelan", "moerduowa", "jieke", "siluofake", "xiongyali",
            "deguo", "aodili", "ruishi", "liezhidunshideng", "yingguo", "aierlan", "bilishi", "lusenbao",
            "faguo", "luomaniya", "baojialiya", "saierweiya", "maqidun", "aerbaniya", "xila", "siluowenniya",
            "keluodiya", "yidali", "fandigang", "shengmalinuo", "maerta", "xibanya", "putaoya", "andaoer",
            "aerjiliya", "angela", "beining", "bociwana", "bujinafasuo", "bulongdi", "gemailong", "fodejiao",
            "zhongfei", "kemoluo", "gangguojin", "ketediwa", "jibuti", "aiji", "chidaojineiya", "eliteliya",
            "aiseebiya", "jiapeng", "jiana", "jineiya", "jineiyabishao", "kenniya", "laisuotuo", "libiliya",
            "libiya", "madajiasijia", "malawei", "mali", "maolitaniya", "maoliqiusi", "moluoge", "mosangbike",
            "nirier", "niriliya", "liuniwang", "luwangda", "shenghelena", "shengduomei", "saineijiaer",
            "saisheer", "sailaliang", "suomali", "sudan", "siweishilan", "tansangniya", "duoge", "tunisi",
            "wuganda", "xisahala", "zanbiya", "jinbabuwei", "meishusamoya", "aodaliya", "kukequndao",
            "bolinixiya", "guandao", "jilibasi", "mashaoer", "luonixiya", "naolu", "xingeliduoniya",
            "xinxilan", "niuai", "beima", "palao", "babuya", "samoya", "suoluomen", "tuokelao", "tangjia",
            "tuwalu", "wanuatu", "walisi", "anguila", "antigua", "aluba", "bahama", "bolizi", "baimuda",
            "weierjing", "jianada", "kaimanqundao", "duominijia", "duominike", "saerwaduo", "guadeluopu",
            "weidimala", "haidi", "hongdulasi", "yamaijia", "matinike", "moxige", "mengtesailate",
            "heshuandiliesi", "nijialagua", "banama", "boduolige", "shengjici", "shengluxiya",
            "shengwensente", "telinida", "meiguo", "meishuweierjing", "agenting", "boliweiya", "baxi",
            "gelunbiya", "eguaduoer", "guiyana", "fashuguiyana", "balagui", "sulinan", "wulagui",
            "weineiruila" };

    /**
     * A place's picture name under assets/flags: a province's pinyin, or a country's, or
     * nanjizhou for Antarctica.
     */
    public static String pinyinForName(String name) {
        // Provinces are tried first; only a name absent from the province map goes on to the
        // country scan.
        String pinyin = getProvinceLocalName_PinyinMap().get(name);
        if (pinyin != null) {
            return pinyin;
        }
        // Linear scan with equals, so the match must be exact, including brackets as in (英属)维尔京群岛.
        for (int i = 0; i < countiesArr.length; i++) {
            if (countiesArr[i].equals(name)) {
                // Relies on countiesArr and countryPinyinArr keeping the same order; for example,
                // 日本 at index 3 gives riben. Inserting or removing a country in one array but not
                // the other shifts every later flag to the wrong country. A countiesArr longer
                // than countryPinyinArr throws ArrayIndexOutOfBoundsException for the unmatched
                // tail.
                return countryPinyinArr[i];
            }
        }
        // Fallback for every name found nowhere above. 南极洲 is not in countiesArr, so it lands here
        // and gets nanjizhou. An unknown or null name also lands here and so shows the same
        // picture.
        return "nanjizhou";
    }

    /** Short province name to its card picture. */
    public static HashMap<String, Integer> getProvinceLocalName_ResourceIDMap() {
        // Uses the same short-name keys as the pinyin map. Any other name, including a country,
        // gets null, which throws if unboxed straight to int.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("辽宁", R.drawable.zuji04_liaoning);
        map.put("吉林", R.drawable.zuji04_jilin);
        map.put("黑龙江", R.drawable.zuji04_heilongjiang);
        map.put("河北", R.drawable.zuji04_hebei);
        map.put("山西", R.drawable.zuji04_shanxi);
        // 陕西 and 山西 are distinct keys with distinct pictures; swapping them would show the wrong
        // province.
        map.put("陕西", R.drawable.zuji04_shanximian);
        map.put("甘肃", R.drawable.zuji04_gansu);
        map.put("青海", R.drawable.zuji04_qinghai);
        map.put("山东", R.drawable.zuji04_shandong);
        map.put("安徽", R.drawable.zuji04_anhui);
        map.put("江苏", R.drawable.zuji04_jiangsu);
        map.put("浙江", R.drawable.zuji04_zhejiang);
        map.put("河南", R.drawable.zuji04_henan);
        map.put("湖北", R.drawable.zuji04_hubei);
        map.put("湖南", R.drawable.zuji04_hunan);
        map.put("江西", R.drawable.zuji04_jiangxi);
        map.put("台湾", R.drawable.zuji04_taiwan);
        map.put("福建", R.drawable.zuji04_fujian);
        map.put("云南", R.drawable.zuji04_yunnan);
        map.put("海南", R.drawable.zuji04_hainan);
        map.put("四川", R.drawable.zuji04_sichuan);
        map.put("贵州", R.drawable.zuji04_guizhou);
        map.put("广东", R.drawable.zuji04_guangdong);
        // Keys stay short names even where the picture name differs from the pinyin, as for 内蒙古,
        // 西藏, 广西, 新疆 and 宁夏.
        map.put("内蒙古", R.drawable.zuji04_mengguzizhiq);
        map.put("西藏", R.drawable.zuji04_xizangzizhiqu);
        map.put("广西", R.drawable.zuji04_guangxizizhiqu);
        map.put("新疆", R.drawable.zuji04_weizuzizhiqu);
        map.put("宁夏", R.drawable.zuji04_ningxiazizhiqu);
        map.put("上海", R.drawable.zuji04_shanghai);
        map.put("天津", R.drawable.zuji04_tianjin);
        map.put("重庆", R.drawable.zuji04_chongqing);
        map.put("香港", R.drawable.zuji04_xianggang);
        map.put("澳门", R.drawable.zuji04_aomen);
        // A second put with an existing key would replace the earlier id without notice.
        map.put("北京", R.drawable.zuji04_beijingshi);
        // Entries are inserted in a different order from provinceNameArr, which makes no
        // difference to a HashMap, whose iteration order is unspecified either way.
        return map;
    }
}
