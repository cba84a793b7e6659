/*
 * Declares the operations on explored points, returned either as ApproximateLocation lists or as
 * map LatLng points filtered by a bounding box and a user token.
 */
package com.caltadex.track.backend;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.caltadex.track.location.ApproximateLocation;

import java.util.List;

/**
 * 提供探索到的地点的数据库访问接口
 */
public interface ExploredProvider {

    public long insert(ApproximateLocation target);

    public void deleteAll();

    public List<ApproximateLocation> selectAll();


     /**
      * start is the north-west corner and end is the south-east corner, as LocationRecorder reads
      * them.
      */
     List<ApproximateLocation> selectVisited(String token, ApproximateLocation start, ApproximateLocation end);
    public List<LatLng> latlngsForMapBounds(LatLngBounds bond, String token);
    public void destroy();
}
