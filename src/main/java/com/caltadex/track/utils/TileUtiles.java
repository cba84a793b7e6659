/*
 * Renders map tile bitmaps in which icons at given coordinates are cut out of a translucent grey
 * layer. It also provides tile helpers: PNG encoding of a bitmap and the Web Mercator conversion
 * from tile indices to a tile's north-west corner. drawTile maps each point linearly within the
 * tile's bounds and sizes each cut-out by a per-zoom radius from rForZoom.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

public class TileUtiles {

    /**
     * 渲染瓦片
     *
     * @param icon       图标Bitmap
     * @param width      瓦片宽度
     * @param height     瓦片高度
     * @param latlngSet  绘制图标的中心的坐标
     * @param zoom       zoom级别
     * @param innerbound 绘制区域的西南，东北两个地理坐标
     * @param alpha      背景颜色的灰度值
     * @return Bitmap
     */
    public static Bitmap drawTile(Bitmap icon, int width, int height, Set<LatLng> latlngSet,
                                  int zoom, LatLngBounds innerbound, int alpha) {

		/*
         *建立画布及画笔
		 */
        Bitmap bitmapout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        // Fills the tile with grey whose three RGB components all equal alpha, at a fixed alpha of
        // 140, so the layer is partly see-through.
        Canvas canvas = new Canvas(bitmapout);

        canvas.drawColor(Color.argb(140, alpha, alpha,
                alpha));
        Paint paint = new Paint();
        // DST_OUT removes the destination wherever the icon is opaque, so each icon punches a hole
        // in the grey instead of painting over it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		/*
		图标的原始参数
		 */
        Rect mSrcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());

		/*绘制区域坐标范围*/
        LatLng sw = innerbound.southwest;
        LatLng ne = innerbound.northeast;

        /*绘图区域的最小经度和最大纬度，即左上角的经纬度*/
        double s_x = sw.longitude;
        double n_y = ne.latitude;

        /*绘图区域的经纬跨度*/
        double lngspan = (ne.longitude - sw.longitude);
        double latspan = (ne.latitude - sw.latitude);

        /*将经纬跨度转换为256像素瓦片的像素跨度*/
        double Para_lng = 256.0 / lngspan;
        double Para_lat = 256.0 / latspan;

        double rzoom = rForZoom(zoom);

        /*构造外部查找区域*/
        LatLng outsw = new LatLng(sw.latitude - rzoom, sw.longitude
                - rzoom);
        LatLng outne = new LatLng(ne.latitude + rzoom, ne.longitude
                + rzoom);

        LatLngBounds outerBounds = new LatLngBounds(outsw, outne);

        // The radius in pixels uses the longitude scale for both axes, so the icon box is square.
        // For example, zoom 14 gives 0.002 × 25600 = 51.2, truncated to 51.
        int r = (int) (rzoom * Para_lng);

		/*逐个绘制图标*/
        for (LatLng latlng : latlngSet) {

            if (!outerBounds.contains(latlng))
                continue;

            Rect mDestRect;

			/*经纬度点在绘图区域的映射位置，左上角为0 0 像素下标*/
            int numlng = (int) Math.round((latlng.longitude - s_x)
                    * Para_lng);
            int numlat = (int) Math
                    .round((n_y - latlng.latitude) * Para_lat);

            mDestRect = new Rect(numlng - r, numlat - r, numlng + r, numlat
                    + r);

            // The whole icon is scaled into the square box around the point.
            canvas.drawBitmap(icon, mSrcRect, mDestRect, paint);

        }

        return bitmapout;
    }

    /**
     * Bitmap到byte[]
     *
     * @param bm
     * @return
     */
    public static byte[] toRawData(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG ignores the quality argument, so the output is lossless.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] rawData = baos.toByteArray();
        return rawData;
    }

    public static LatLng toLnglat(int xtile, int ytile, int zoom) {
        // Standard Web Mercator tile math for the tile's north-west corner. For example, zoom 1, x
        // 1, y 1 gives n = 2, longitude 0 and latitude atan(sinh(0)) = 0.
        double n = Math.pow(2, zoom);
        double lng_deg = xtile * 360.0 / n - 180.0;
        double lat_rad = Math.atan(Math.sinh(Math.PI * (1 - 2 * ytile / n)));
        double lat_deg = 180.0 * lat_rad / Math.PI;
        return new LatLng(lat_deg, lng_deg);

    }

    /*根据级别计算分隔经纬度*/
    static private double rForZoom(final int zoom) {

        double radius = 0;

        // Zoom levels outside 3 to 19 fall through with radius 0, so r is 0 and every icon box is
        // empty.
        switch (zoom) {
            /*这里radius的单位是经纬度*/
            case 3:
                radius = 1;
                break;
            case 4:
                radius = 1;
                break;
            case 5:
                radius = 0.7;
                break;
            case 6:
                radius = 0.1;
                break;
            case 7:
                radius = 0.06;
                break;
            case 8:
                radius = 0.06;
                break;
            case 9:
                radius = 0.03;
                break;
            case 10:
                radius = 0.01;
                break;
            case 11:
                radius = 0.006;
                break;
            case 12:
                radius = 0.004;
                break;
            case 13:
                radius = 0.003;
                break;
            case 14:
                radius = 0.002;
                break;
            case 15:
                radius = 0.001;
                break;
            case 16:
                radius = 0.001;
                break;
            case 17:
                radius = 0.0003;
                break;
            case 18:
                radius = 0.0001;
                break;
            case 19:
                radius = 0.0001;
                break;
        }
        return radius;

    }

    /**
     * 将bitmap保存到缓存目录
     *
     * @param context 上下文
     * @param bitmap  图片
     * @param x       瓦片x
     * @param y       瓦片y
     * @param zoom    zoom级别
     * @return String 文件名
     * @throws IOException
     */
    @Deprecated
    private String saveBitmap(Context context, Bitmap bitmap, int x, int y,
                              int zoom) throws IOException {
        File file;
        // The file name encodes the tile as zoom_x_y; for example, zoom 15, x 3, y 7 gives
        // "15_3_7". Any existing file with that name is deleted first.
        String name = zoom + "_" + x + "_" + y;
        file = new File(context.getCacheDir(), name);
        if (file.exists()) {
            file.delete();
        }
        // Failures to open or write the file are printed and swallowed, so the name is returned
        // even when nothing was saved.
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return name;
    }

}
