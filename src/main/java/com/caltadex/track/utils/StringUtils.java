/*
 * Validates user input with regular expressions and turns lists of places, weather records, cards
 * and bitmaps into strings for upload. The list builders append each element as a JSON object
 * followed by a comma, then cut at the last comma and close the bracket. Each of them therefore
 * expects at least one element: with none, lastIndexOf returns -1 and substring throws
 * StringIndexOutOfBoundsException. Picture fields carry Base64 text produced by ImageUtil, and
 * getEventJSONString builds its object with org.json instead.
 */
package com.caltadex.track.utils;

import android.graphics.Bitmap;

import com.caltadex.track.entity.Card;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Weather;
import com.caltadex.track.global.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    private static final String TAG = StringUtils.class.getName();

    // 判断手机号码
    public static boolean isMobileNO(String mobiles) {
        // Requires eleven digits: a three-digit prefix from the listed ranges plus eight more. For
        // example, "13912345678" passes, while "15412345678" fails because 15 may not be followed
        // by 4. The pattern is compiled on every call.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|14[57]|17[0678])\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean isNullOrEmpty(String phone) {
        // A null, empty or single-space string counts as empty; a string of two spaces does not.
        return null == phone || "".equals(phone) || " ".equals(phone) || phone.isEmpty();
    }

    // 密码不含空格，长度6到20位
    public static boolean isValidPWD(String pwd) {
        // Anchored at both ends, so "abc 123" fails on the space and "abc12" fails with only five
        // characters.
        Pattern p = Pattern.compile("^\\S{6,20}$");
        Matcher m = p.matcher(pwd);
        return m.matches();
    }

    public static boolean isValidName(String name) {
        // Accepts only 4 to 16 characters from the CJK Unified Ideographs range U+4E00 to U+9FA5,
        // so any Latin letter, digit or space rejects the name.
        Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]{4,16}$");
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * 封装上传坐标点到服务器JSON
     *
     * @param places
     */
    public static String getJSONString(List<Place> places) {
        StringBuilder builder = new StringBuilder("[");
        for (Place p : places) {
            builder.append("{");
            builder.append("\"coordinateid\":").append(p.getId() + ",");
            builder.append("\"trackid\":").append(p.getId() + ",");
            builder.append("\"latitude\":").append(p.getLatitude() + ",");
            builder.append("\"longitude\":").append(p.getLongitude() + ",");
            builder.append("\"site\":\"").append(p.getAddress() + "\",");
            builder.append("\"type\":").append(p.getMod() + ",");
            builder.append("\"dateline\":\"").append(p.getTimestamp() + "\",");
            builder.append("\"distance\":").append(p.getDistance() + "},");
        }
        // Drops the trailing comma after the last object before the array is closed.
        String s = builder.toString().substring(0, builder.toString().lastIndexOf(","));
        s += "]";
        return s;
    }

    /**
     * 封装天气JSON发送服务器
     *
     * @param weathers
     * @return weahter json to string
     */
    public static String getJSONStringWithWeather(List<Weather> weathers) {
        StringBuilder builder = new StringBuilder("[");
        for (Weather w : weathers) {
            builder.append("{");
            builder.append("\"city\":\"").append(w.getCity() + "\",");
            // Status codes are remapped before sending: 5 and 8 go out as 6, 6 goes out as 5, and
            // every other status is sent unchanged. The three checks are mutually exclusive, so
            // each object gets exactly one weather key.
            if (w.getStatus() == 8 || w.getStatus() == 5) {
                builder.append("\"weather\":").append("6,");
            }
            if (w.getStatus() == 6) {
                builder.append("\"weather\":").append("5,");
            }
            if (w.getStatus() != 5 && w.getStatus() != 6 && w.getStatus() != 8) {
                builder.append("\"weather\":").append(w.getStatus() + ",");
            }
            // parseInt throws NumberFormatException when the temperature text is not a whole
            // number, which aborts the whole list.
            builder.append("\"mintemperature\":")
                    .append(Integer.parseInt(w.getTemperature()) + ",");
            builder.append("\"maxtemperature\":")
                    .append(Integer.parseInt(w.getTemperature()) + ",");
            // The timestamp is cast to int, so a value beyond int range wraps around.
            builder.append("\"dateline\":").append((int) w.getTimestamp() + "},");
        }
        String s = builder.toString().substring(0, builder.toString().lastIndexOf(","));
        s += "]";
        return s;
    }

    /**
     * 封装心情卡片上传JSON
     *
     * @param cards
     * @return String
     */
    public static String getCardJSONString(List<Card> cards) {
        StringBuilder builder = new StringBuilder("[");
        for (Card c : cards) {
            builder.append("{");
            builder.append("\"moodid\":").append(c.getId() + ",");
            builder.append("\"trackid\":").append(c.getSection() + ",");
            builder.append("\"tagname\":\"").append(c.getLabel() + "\",");
            builder.append("\"weather\":\"").append(c.getWeather() + "\",");
            builder.append("\"mood\":\"").append(c.getMood() + "\",");
            builder.append("\"description\":\"").append(c.getContent() + "\",");
            builder.append("\"startsite\":\"").append(c.getStartPos() + "\",");
            builder.append("\"endsite\":\"").append(c.getEndPos() + "\",");
            // The card's date and time are joined with one space into a single string.
            builder.append("\"tracktime\":\"").append(c.getDate() + " " + c.getTime() + "\",");
            builder.append("\"moodtime\":\"").append(c.getcDate() + " " + c.getcTime() + "\"},");
        }
        String s = builder.toString().substring(0, builder.toString().lastIndexOf(","));
        s += "]";
        return s;
    }

    /**
     * 封装图片上传JSON String
     *
     * @param cards
     * @return String
     */
    public static String getPicString(List<Card> cards) {
        StringBuilder builder = new StringBuilder("[");
        for (Card card : cards) {
            // Logs each card's raw image path list through Config.debug.
            Config.debug(TAG, card.getImg());
            String pics = "";
            String img = card.getImg();
            // A card without images still yields an empty object "{}", so the array keeps one
            // entry per card.
            if (isNullOrEmpty(img)) {
                builder.append("{},");
                continue;
            }
            // img holds comma-separated file paths. Each file is read and Base64-encoded, and the
            // encodings are joined with commas in the same order; for example, "a.jpg,b.jpg"
            // becomes "A,B" where A and B are the encodings.
            String[] strings = img.split(",");
            for (int i = 0; i < strings.length; i++) {
                pics += ImageUtil.encodeToBase64(ImageUtil.readFile(strings[i])) + ",";
            }
            pics = pics.substring(0, pics.lastIndexOf(","));
            // The cover file is encoded separately into its own field.
            String cover = ImageUtil.encodeToBase64(ImageUtil.readFile(card.getCover()));
            builder.append("{");
            builder.append("\"picid\":").append(card.getId() + ",");
            builder.append("\"trackid\":").append(card.getSection() + ",");
            builder.append("\"picture\":\"").append(pics + "\",");
            builder.append("\"cover\":\"").append(cover + "\"},");
        }
        String s = builder.toString().substring(0, builder.toString().lastIndexOf(","));
        s += "]";
        return s;
    }

    /**
     * 将话题图片字符串化
     *
     * @param picList bitmap列表
     * @return String
     * @throws IOException
     */
    public static String getTopicPic(List<Bitmap> picList) throws IOException {
        String s;
        // An empty list returns an empty string instead of reaching the comma trim.
        if (picList.size() == 0) {
            s = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (Bitmap bp : picList) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the bytes.
                bp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                stream.close();
                // Encoded images are joined with commas, and the final comma is removed
                // afterwards.
                String img = ImageUtil.encodeToBase64(byteArray);
                builder.append(img).append(",");

            }
            s = builder.toString().substring(0, builder.toString().lastIndexOf(","));
        }
        return s;
    }

    /**
     * 事件上传封装数据成json
     *
     * @param lngStr     经度
     * @param latStr     纬度
     * @param addrstr    位置描述
     * @param desc       描述
     * @param sum        摘要
     * @param iconres    图标图片
     * @param stayTime   时长
     * @param image      图片base64
     * @param createtime 创建时间
     * @return json格式的string
     */
    public static String getEventJSONString(double lngStr, double latStr, String addrstr,
                                            String desc, String sum, int iconres, long stayTime, String image, long createtime)
            throws JSONException {
        // org.json escapes string values. Putting a null value removes that key, and a NaN or
        // infinite coordinate makes put throw JSONException.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("longitude", lngStr);
        jsonObject.put("latitude", latStr);
        jsonObject.put("site", addrstr);
        jsonObject.put("title", desc);
        jsonObject.put("summary", sum);
        jsonObject.put("icon", iconres);
        jsonObject.put("staytime", stayTime);
        jsonObject.put("pics", image);
        jsonObject.put("dateline", createtime);
        String string = jsonObject.toString();
        return string;

    }

}
