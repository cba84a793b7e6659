/*
 * Buffers candidate places while a trip is standing, to detect movement away from a resting spot.
 * handleLocation acts only when a previous place exists and the status equals TripStatus's
 * standing code. A new place is buffered if it lies at least span from the previous place and,
 * after the first entry, more than 20 from the last buffered place. Callers read the list through
 * getTempNodes and empty it with clearNodes.
 */
package com.caltadex.track.service;

import android.content.Context;
import android.util.Log;

import com.galrifen.test.Test;
import com.caltadex.track.entity.Place;
import com.caltadex.track.utils.DistanceCalculator;
import com.caltadex.track.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TripNodeBuffer {

    /**
     * Distance threshold from the previous place, in the units DistanceCalculator returns.
     */
    private static int span = 30;
    private List<Place> tempNodes = new ArrayList<Place>(10);

    /**
     * Counts buffered places lying more than 200 from the previous place; clearNodes does not
     * reset it.
     */
    private int outCounter = 0;

    public void handleErrorLocations() {
    }

    //每次有位置跟新时尝试将其与之前点比较，形成缓存点列表
    public void handleLocation(Context context, Place lastPlace, Place newPlace, int statu) {
        if (lastPlace == null) return;
        if (statu == TripStatus.ZCLocationManagerStatusStanding) {
            handleStandLocationChange(context,lastPlace, newPlace);
        }
    }

    private boolean handleStandLocationChange(Context context,Place lastPlace, Place newPlace) {
        Log.e("trip buffer","handle standing location change");

        // 时间差，已静止的点过久了，之前的那些点都算错的
        if (!tempNodes.isEmpty() && newPlace.getTimestamp() - tempNodes.get(tempNodes.size()-1).getTimestamp() > 10*60l) {
            tempNodes.clear();
            ToastUtil.creatToast(context,"删除扰动点");
        }

        //获取两点间距离
        int distance = (int) DistanceCalculator.get_distance(newPlace.getLongitude(),
                newPlace.getLatitude(),
                lastPlace.getLongitude(),
                lastPlace.getLatitude());
        // A distance exactly equal to span passes here. It is buffered only when the list is
        // empty, because the later check needs more than span.
        if (distance < span) {
            return false;
        }
        if (tempNodes.isEmpty()) {
            tempNodes.add(newPlace);
            ToastUtil.creatToast(context, "adding buffer first");
            Log.e("trip buffer","adding buffer first");
        } else {
            Place temp = tempNodes.get(tempNodes.size()-1);
            int distanceTemp = (int) DistanceCalculator.get_distance(temp.getLongitude(),
                    temp.getLatitude(),
                    newPlace.getLongitude(),
                    newPlace.getLatitude());
            // Example: distance 45 and 25 from the last buffered place adds the new place; with 15
            // from it, nothing is added.
            if (distance > span && distanceTemp > 20) { //距离已经大于span
                tempNodes.add(newPlace);
                Log.e("trip buffer","adding buffer count:" + tempNodes.size());
                Test.writeToFile("trip buffer"+"adding buffer count:" + tempNodes.size());

                ToastUtil.creatToast(context, "adding buffer first");
                if (distance>200) outCounter++;
                if (outCounter > 1 && tempNodes.size() > 1) { //已经离开localspring
                    return true;
                }
                return true;
            }  else {
                return false;
            }
        }
        return false;
    }

    public boolean judgeIfNeedChangeStatus(int statu) {
        if (statu == 0 && tempNodes.size() > 0) {
        }
        return true;
    }

    /**
     * Returns the live list, so changes made by callers alter the buffer itself.
     */
    public List<Place> getTempNodes() {
        return tempNodes;
    }

    public void clearNodes() {
        tempNodes.clear();
    }
}
