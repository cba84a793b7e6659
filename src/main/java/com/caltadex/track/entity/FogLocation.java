/*
 * Data holder for a geohash-keyed coordinate with ids and a flag starting at 0.
 */
package com.caltadex.track.entity;

public class FogLocation {
    private String geoHash;
    private long id;
    private String uid;
    private double latitude;
    private double longitude;
    private int flag = 0;

}
