/*
 * Builds share images from map bitmaps. shareMapPicWithCircleData extends a map downward by a
 * quarter of its height and draws a progress ring centred on the seam, a caption on each side of
 * it, and four value/label columns. shareWorldPicWithInfo fills a layout's tagged children with
 * level, progress and area and renders it off screen to a bitmap. It then hands that bitmap and
 * the map to ScreenUtils.getShareWorldPic.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltadex.track.R;

public class SharePicUtils {
    public static Bitmap shareMapPicWithCircleData(Bitmap mapBitMap,int progress,String level,String area,String distance,String hour)
    {
        int canvasWidth = mapBitMap.getWidth();
        int canvasHeight = mapBitMap.getHeight();

        // For a 1000×800 map the strip is 200 px tall, so the result is 1000×1000.
        int circleHeight=(int)(canvasHeight*0.25);             //底部数据区高度

        //延拓底图
        Bitmap bitmapOut = Bitmap.createBitmap(canvasWidth, canvasHeight+circleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapOut);
        Paint paint = new Paint();
        canvas.drawBitmap(mapBitMap, 0, 0, paint);

        paint.setColor(Color.argb(255,255,255,255));
        canvas.drawRect(0,canvasHeight,canvasWidth,canvasHeight+circleHeight,paint);

        //中心圆点
        float circleX = canvasWidth*0.5f;                          //圆心中心
        // The circle is centred on the map's bottom edge, so its upper half covers the map. For a
        // 1000-wide map the radius is 125.
        float circleY = canvasHeight;
        float radius = canvasWidth*0.125f;                         //半径
        canvas.drawCircle(circleX, circleY, radius, paint);

        //圆环
        float circleRIng = 0.1f*radius;                      //圆环宽度
        paint.setStrokeWidth(circleRIng);
        paint.setStrokeCap(Paint.Cap.ROUND);           //圆弧端点为圆形
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(255, 255, 0, 0));
        // The arc starts at 12 o'clock (-90°) and sweeps 3.6° per point, so progress 50 draws 180°
        // and 100 draws a full ring.
        canvas.drawArc(new RectF(circleX-radius, circleY-radius, circleX+radius, circleY+radius), -90, 3.6f*progress, false, paint);

        //百分比数值
        float fontSizeCenter = 0.7f*radius;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(fontSizeCenter);
        p.setColor(Color.RED);
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // The baseline is chosen from the font's top and bottom offsets so that the text's
        // vertical centre sits on circleY.
        float baseline = (2*circleY-fontMetrics.bottom-fontMetrics.top)*0.5f;
        // Centre alignment stays set on p, so every later drawText call centres its string on the
        // given x.
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress+"%", circleX, baseline, p);

        //超过了
        p.setColor(Color.BLACK);
        p.setTextSize(0.7f*fontSizeCenter);
        // x is the middle of the space left of the circle, (500 − 125) × 0.5 = 187.5 for a
        // 1000-wide map. "的网友" below mirrors it at 1000 − 750 × 0.25 = 812.5.
        canvas.drawText("超过了", (float)(((float)canvasWidth*0.5-radius)*0.5),canvasHeight+0.75f*radius,p);

        //超过了多少网友
        canvas.drawText("的网友",canvasWidth-((float)canvasWidth-2f*radius)*0.25f,canvasHeight+0.75f*radius,p);

        //字符串数组
        p.setColor(Color.RED);
        p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        float width1 = 0.125f*canvasWidth;
        // This is midway between the circle's bottom and the image bottom: (800 + 125 + 1000) / 2
        // = 962.5 for the 1000×800 example.
        float height = (canvasHeight+radius+(canvasHeight+circleHeight))*0.5f;
        int i=0;
        for(String perStr:new String[]{level,area+" km²",distance+"km",hour+"h"})
        {
            // (2i+1)·width1 gives the centres of four equal columns, at 125, 375, 625 and 875 px
            // on a 1000-px image. The values are drawn 10 px above height.
            canvas.drawText(perStr , (2*i+1)* width1, height-10,p);//位置微调整
            i++;
        }

        //字符串数组
        p.setTextSize(0.5f*fontSizeCenter);
        p.setColor(Color.GRAY);
        p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        fontMetrics = p.getFontMetrics();
        // Each label's vertical centre sits midway between height and the image bottom, at 981.25
        // in the example, below its value.
        baseline = (canvasHeight+circleHeight+height-fontMetrics.bottom-fontMetrics.top)*0.5f;
        int j=0;
        for(String perStr:new String[]{"等级", "世界探索面积", "总路程", "总时间"})
        {
            canvas.drawText(perStr , (2*j+1)* width1, baseline,p);
            j++;
        }

        return bitmapOut;
    }

    public static Bitmap shareWorldPicWithInfo(Context context,Bitmap aroundMapBitMap,int progress,String level,String area){
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated without a parent, so it gets its size only from the explicit
        // measure and layout below.
        ViewGroup world_share_info = (ViewGroup)inflater.inflate(R.layout.world_share_title, null);

        int child_size = world_share_info.getChildCount();
        for(int i=0;i<child_size;i++){
            // Only direct children are checked. A child with no tag gives "null" and matches none
            // of the cases.
            String tag = String.valueOf(world_share_info.getChildAt(i).getTag());
            if(tag.equals("101")){
                TextView world_share_level = (TextView)world_share_info.getChildAt(i);
                world_share_level.setText(level);
            }
            if (tag.equals("102")) {
                ProgressBar world_share_progress = (ProgressBar)world_share_info.getChildAt(i);
                world_share_progress.setProgress(progress);
            }
            if (tag.equals("103")) {
                TextView world_share_area = (TextView)world_share_info.getChildAt(i);
                // area must be a decimal string, so "12.345" becomes "12.3km²", and a non-numeric
                // value makes parseDouble throw.
                double area_num = Double.parseDouble(area);
                String areaData = String.format("%.1f",area_num)+"km²";
                world_share_area.setText(areaData);
            }
        }

        world_share_info.setBackgroundColor(Color.parseColor("#ffffff"));
        world_share_info.setDrawingCacheEnabled(true);

        // The view is measured to exactly the screen width and 300 px high, then laid out, because
        // a detached view has no size to draw into a bitmap.
        world_share_info.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        world_share_info.layout(0,0,world_share_info.getMeasuredWidth(),world_share_info.getMeasuredHeight());

        Bitmap info_bp = Bitmap.createBitmap(world_share_info.getWidth(),world_share_info.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas= new Canvas(info_bp);
        world_share_info.draw(canvas);

        Bitmap bitmapOut = ScreenUtils.getShareWorldPic(aroundMapBitMap,info_bp);

        return bitmapOut;
    }

}
