/*
 * Integer codes for trip state; the standing code enables buffering in TripNodeBuffer.
 */
package com.caltadex.track.service;

public class TripStatus {

    public static int ZCLocationManagerStatusStanding = 10;
    public static int ZCLocationManagerStatusMoving = 11;
    public static int ZCLocationManagerStatusUnknown = 12;
}
