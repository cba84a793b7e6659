/*
 * A SurfaceView that keeps filling its surface with a translucent fog colour from a background
 * thread. resume creates the thread and starts it only if the surface already exists; otherwise
 * surfaceCreated starts it. surfaceDestroyed and pause stop it by setting a flag and joining.
 * setWhiteFog and setBlackFog flip a flag that the loop reads on every frame, and setExplored
 * stores a list of locations.
 */
package com.caltadex.track.location.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.caltadex.track.location.ApproximateLocation;

import java.util.ArrayList;
import java.util.List;

public class SurfaceOverlay extends SurfaceView implements
        SurfaceHolder.Callback {

    /** 控制单元画面循环 */
    MySurfaceViewThread mySurfaceViewThread;
    /** Surface是否已创建 */
    boolean hasSurface;
    /** 画面控制单元 */
    SurfaceHolder holder;
    /** 画面背影色值 */
    boolean backColor = true;

    /**
     * Replaced only by a non-empty list from setExplored, and the caller's list reference itself
     * is kept.
     */
    private List<ApproximateLocation>mLocations = null;

    public SurfaceOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SurfaceOverlay(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 获得SurfaceHolder对象
        holder = getHolder();
        // 为SurfaceView添加状态监听
        holder.addCallback(this);
        // 初始化变量参数
        hasSurface = false;
        mLocations = new  ArrayList<ApproximateLocation>();
    }

    /**
     * resume the drawing thread
     * 
     */
    public void resume() {
        if (mySurfaceViewThread == null) {
            mySurfaceViewThread = new MySurfaceViewThread();
            // If the surface has not been created yet, the thread stays unstarted until
            // surfaceCreated runs.
            if (hasSurface == true)
                mySurfaceViewThread.start();
        }
    }

    /**
     * pause the drawing thread. Thread will be finished.
     * 
     */
    public void pause() {
        if (mySurfaceViewThread != null) {
            // Blocks the caller until the drawing loop finishes its current frame and leaves the
            // loop.
            mySurfaceViewThread.requestExitAndWait();
            mySurfaceViewThread = null;
        }
    }

    /**
     * 实现的回调接口方法 表示SurfaceView创建的回调方法
     * 
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 标记Surface已创建
        hasSurface = true;
        // 如果线程存在就开启
        if (mySurfaceViewThread != null) {
            mySurfaceViewThread.start();
        }
    }

    /**
     * 实现的回调接口方法 表示SurfaceView发生改变的回调方法
     * 
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        if (mySurfaceViewThread != null) {
            mySurfaceViewThread.onWindowResize(width, height);
        }
    }

    /**
     * 实现的回调接口方法 表示SurfaceView销毁的回调方法
     * 
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before pause, so a later resume creates a new thread but leaves starting it to
        // the next surfaceCreated.
        hasSurface = false;
        // 停止线程
        pause();
    }

    /** 使用白色系的迷雾 */
    public void setWhiteFog() {
        backColor = false;
    }

    /** 使用黑色系的迷雾 */
    public void setBlackFog() {
        backColor = true;
    }

    /**
     * 提供指定的路径数据
     * @param locations 一系列经纬度坐标点
     *
     */
    public void setExplored(List<ApproximateLocation> locations){
        // A null or empty argument leaves the previous list in place.
        if(locations!=null && !locations.isEmpty()){
            mLocations = locations;
        }
    }
    class MySurfaceViewThread extends Thread {

        /**
         * volatile so that the drawing loop sees the flag set by whichever thread calls
         * requestExitAndWait.
         */
        private volatile boolean done = false;

        /**
         * Redraws continuously with no delay between frames, and each lockCanvas is paired with
         * unlockCanvasAndPost to show the frame.
         */
        @Override
        public void run() {
            /** 拿到SurfaceHolder */
            SurfaceHolder mholder = holder;
            /** 当线程没有退出循环的时候 */
            while (done == false) {

                /** 从SurfaceHolder里得的图像 */
                Canvas canvas = mholder.lockCanvas();
                /** 更新图像 */
                if (backColor) {
                    // Black fog: an opaque white fill first replaces the previous frame, then a
                    // black layer at alpha 178 out of 255 darkens it.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawARGB(178, 0, 0, 0); // 改变透明度的黑色系
                } else
                    canvas.drawARGB(158, 255, 255, 255); // 改变透明度的白色系
                /** 更新结束之后，继续更新 */
                mholder.unlockCanvasAndPost(canvas);
            }
        }

        public void requestExitAndWait() {
            done = true;
            try {
                join();
            } catch (InterruptedException ex) {

            }
        }

        public void onWindowResize(int w, int h) {

        }
    }
}
