/*
 * Reads explored points from the Position table managed by LitePal and turns them into
 * ApproximateLocation or LatLng lists. The constructor obtains the LitePal database through
 * Connector, and the queries go through DataSupport. The box queries build a where clause with the
 * uid as the only bound placeholder. The longitude and latitude limits are concatenated into the
 * SQL text as numbers. Every returned point carries only latitude and longitude.
 */
package com.caltadex.track.backend;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.caltadex.track.entity.Position;
import com.caltadex.track.location.ApproximateLocation;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

/**
 * 根据用户探索的点信息查询探索区域
 */
public class LocationRecorder implements ExploredProvider {
    private static final String TAG =  LocationRecorder.class.getName() ;
    private SQLiteDatabase db;
    private Handler handler;
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    /**
     * Connector.getDatabase makes LitePal create or open its database, so the Position table
     * exists before any DataSupport query runs.
     */
    public LocationRecorder() {
        db = Connector.getDatabase();
    }


    @Override
    public long insert(ApproximateLocation target) {
        return 0;
    }


    @Override
    public void deleteAll() {

    }

    @Override
    public List<ApproximateLocation> selectAll() {
        // findAll returns every Position row regardless of uid. Each row becomes an
        // ApproximateLocation labelled Visited.
        List<Position> postions = DataSupport.findAll(Position.class);
        List<ApproximateLocation> list = new ArrayList<ApproximateLocation>();
        if (postions != null) {
            for (Position post : postions) {
                ApproximateLocation loc = new ApproximateLocation("Visited");
                loc.setLatitude(post.getLatitude());
                loc.setLongitude(post.getLongitude());
                list.add(loc);
            }
        }
        return list;
    }

    @Override
    public List<ApproximateLocation> selectVisited(String uid,ApproximateLocation start, ApproximateLocation end) {
        List<ApproximateLocation> list = new ArrayList<ApproximateLocation>();
        double left = start.getLongitude();//左上 西北
        double up = start.getLatitude();
        double right = end.getLongitude();//右下 东南
        double down = end.getLatitude();
        // Only uid is bound as a parameter. The four limits are written into the SQL as Java
        // double strings.
        String condition = "uid=?" +" AND " + LONGITUDE + " >= " + left + " AND " + LONGITUDE + " <= " + right + " AND " + LATITUDE + " >= " + down + " AND " + LATITUDE + " <= " + up;
        List<Position> postions = DataSupport.where(condition, uid).find(Position.class);
        if (postions != null) {
            for (Position post : postions) {
                ApproximateLocation loc = new ApproximateLocation("Visited");
                loc.setLatitude(post.getLatitude());
                loc.setLongitude(post.getLongitude());
                list.add(loc);
            }
        }
        return list;
    }

    @Override
    public List<LatLng> latlngsForMapBounds(LatLngBounds bounds, String uid) {
        List<LatLng> list = new ArrayList<LatLng>();
        double left = bounds.southwest.longitude;//左上 西北
        double up = bounds.northeast.latitude;
        double right = bounds.northeast.longitude;//右下 东南
        double down = bounds.southwest.latitude;
        // The margin is 5% of the visible longitude span and is added to all four edges, including
        // the latitude edges. Example: left 113.0 and right 115.0 give a margin of 0.1, so the
        // query covers longitude 112.9 to 115.1 and latitude down-0.1 to up+0.1.
        double zoomx_y= (right - left) * 0.05;
        Log.e("88888",""+left + "," + right + "," + down + "," + up);
        String condition = "uid=?" +" AND " + LONGITUDE + " >= " + (left-zoomx_y) + " AND " + LONGITUDE + " <= " + (right+zoomx_y) + " AND " + LATITUDE + " >= " + (down-zoomx_y) + " AND " + LATITUDE + " <= " + (up+zoomx_y);
        List<Position> postions = DataSupport.where(condition, uid).find(Position.class);
        Log.i("postions", postions.size() + "");
        if (postions != null) {
            for (Position post : postions) {
                // LatLng takes latitude first, then longitude.
                LatLng loc = new LatLng(post.getLatitude(),post.getLongitude());
                list.add(loc);
            }
        }
        return list;
    }

    @Override
    public void destroy() {

    }
}
