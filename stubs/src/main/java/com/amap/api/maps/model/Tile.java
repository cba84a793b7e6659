// Stand-in for the AMap map SDK (a map renderer that is not rebuilt here), written for this
// project; it is not that SDK's code. One tile's picture, as encoded image bytes.
package com.amap.api.maps.model;

public final class Tile {

    public final int width;

    public final int height;

    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
